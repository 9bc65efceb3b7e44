// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.variable.collection;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Objects;

public class CPCollectionUtils {

	/** The first element whose public field fieldName equals value, or null. */
	public static <T> T search(Collection<T> list, String fieldName, Object value) {
		for (T one : list) {
			try {
				Field field = one.getClass().getField(fieldName);
				if (Objects.equals(field.get(one), value)) {
					return one;
				}
			} catch (ReflectiveOperationException e) {
				// no such field on this element
			}
		}
		return null;
	}

}
