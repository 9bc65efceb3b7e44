// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.fx;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Ties an entity field to the pane control of this name; read by CPFxParent.bindFromEntity and
 * CPObjectDatabaseRecord.bindFromPane.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CPFX {

	String value();
}
