// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.file;

import java.util.Locale;

public class CPFileSize {

	/** A readable size: si uses 1000-based units (kB, MB), otherwise 1024-based (KiB, MiB). */
	public static String formatSizeString(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit) {
			return bytes + " B";
		}
		double size = bytes;
		int index = -1;
		while (size >= unit && index < 5) {
			size /= unit;
			index++;
		}
		return String.format(Locale.ROOT, "%.1f %s%sB", size, (si ? "kMGTPE" : "KMGTPE").charAt(index), si ? "" : "i");
	}

}
