// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.fx.comparator;

import java.util.Comparator;

/** Sorts cell texts such as "1,234" or "-5" by number; blank or other text sorts first. */
public class IntegerStringComparator implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		return Long.compare(toLong(o1), toLong(o2));
	}

	private static long toLong(String text) {
		try {
			return Long.parseLong(text.replace(",", "").trim());
		} catch (RuntimeException e) {
			return Long.MIN_VALUE;
		}
	}
}
