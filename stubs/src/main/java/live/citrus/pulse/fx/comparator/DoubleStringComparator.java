// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.fx.comparator;

import java.util.Comparator;

/** Sorts cell texts such as "1,234.5" by number; blank or other text sorts first. */
public class DoubleStringComparator implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		return Double.compare(toDouble(o1), toDouble(o2));
	}

	private static double toDouble(String text) {
		try {
			return Double.parseDouble(text.replace(",", "").trim());
		} catch (RuntimeException e) {
			return Double.NEGATIVE_INFINITY;
		}
	}
}
