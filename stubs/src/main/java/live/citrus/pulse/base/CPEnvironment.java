// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.base;

import java.io.File;

public class CPEnvironment {

	/** The user's home folder, ending in a separator. */
	public static String callHomePath() {
		return System.getProperty("user.home") + File.separator;
	}

}
