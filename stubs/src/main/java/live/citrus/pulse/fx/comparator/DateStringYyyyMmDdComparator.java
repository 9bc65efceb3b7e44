// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.fx.comparator;

import java.util.Comparator;

/** Sorts "yyyy-MM-dd" texts; they sort as text, and blank sorts first. */
public class DateStringYyyyMmDdComparator implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		return (o1 == null ? "" : o1).compareTo(o2 == null ? "" : o2);
	}
}
