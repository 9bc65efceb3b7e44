// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.database.object;

import org.json.JSONObject;

/**
 * Load-time row filter: every static field of this type on a record class is applied to each
 * JSON element, and the element is skipped unless all of them return true.
 */
@FunctionalInterface
public interface CPObjectDatabaseCallback {
	boolean validate(JSONObject jsonObject);
}
