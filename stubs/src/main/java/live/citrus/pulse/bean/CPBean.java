// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.bean;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies each map entry such as "api_ship_id" into the matching public field "apiShipId";
 * entries without a field are skipped.
 */
public class CPBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public CPBean(HashMap<String, Object> param) {
		for (Map.Entry<String, Object> entry : param.entrySet()) {
			StringBuilder name = new StringBuilder();
			for (String part : entry.getKey().split("_")) {
				if (name.length() == 0 || part.isEmpty()) {
					name.append(part);
				} else {
					name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
				}
			}
			try {
				Field field = getClass().getField(name.toString());
				field.set(this, entry.getValue());
			} catch (ReflectiveOperationException | IllegalArgumentException e) {
				// no matching field
			}
		}
	}

}
