// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.base;

import java.io.File;

/**
 * Base of the application model.
 */
public abstract class CPDelegate {

	/** The application folder, ending in a separator. Set by launch. */
	public static String appDir;

	/**
	 * Runs before the JavaFX launch: sets appDir from the working folder. It neither starts JavaFX
	 * nor blocks.
	 */
	public static void launch(Class<?> appClass, String[] args) {
		appDir = System.getProperty("user.dir") + File.separator;
	}

	/** The application's start-up hook. */
	public abstract void startup();

}
