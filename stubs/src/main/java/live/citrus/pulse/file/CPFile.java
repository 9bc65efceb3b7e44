// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import live.citrus.pulse.log.CPLogger;

public class CPFile {

	public static boolean exist(String filepath) {
		return new File(filepath).exists();
	}

	/** True only when every file exists. */
	public static boolean exists(String... filepaths) {
		for (String one : filepaths) {
			if (!exist(one)) {
				return false;
			}
		}
		return true;
	}

	/** Creates the folder if needed and (over)writes the file in UTF-8; failures are logged. */
	public static void saveText(String dirPath, String fileName, String text) {
		File dir = new File(dirPath);
		try {
			dir.mkdirs();
			Files.write(new File(dir, fileName).toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			CPLogger.debug(e);
		}
	}

}
