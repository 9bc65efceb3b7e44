// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named timers: end logs the time since the start with the same label.
 */
public class CPLoggerTimer {

	private static final Map<String, Long> starts = new ConcurrentHashMap<>();

	public static void start(String label) {
		starts.put(label, System.nanoTime());
	}

	public static void end(String label) {
		Long start = starts.remove(label);
		if (start != null) {
			CPLogger.debug(label + " : " + (System.nanoTime() - start) / 1000000L + " ms");
		}
	}

}
