// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.log;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Debug output with a timestamp, the thread and the calling location.
 */
public class CPLogger {

	private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

	/** Logs the calling location. */
	public static void debug() {
		System.out.println(header());
	}

	public static void debug(String message) {
		System.out.println(header() + " " + message);
	}

	/** Logs the exception with its stack trace to stderr. */
	public static void debug(Exception e) {
		synchronized (System.err) {
			System.err.println(header() + " " + e);
			e.printStackTrace();
		}
	}

	private static String header() {
		// [0] header, [1] debug, [2] the caller
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		return LocalDateTime.now().format(TIMESTAMP) + " [" + Thread.currentThread().getName() + "] "
				+ caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
	}

}
