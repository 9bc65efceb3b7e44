// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.database.object;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a record field to the JSON key named by value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CPOD {
	String value();
}
