// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.variable.string;

public class CPStringUtils {

	/** "" for null or 0, otherwise the number. */
	public static String toStringZeroToBlank(Integer value) {
		if (value == null || value == 0) {
			return "";
		}
		return value.toString();
	}

}
