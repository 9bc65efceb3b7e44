// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.http;

import java.awt.Desktop;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import live.citrus.pulse.log.CPLogger;

public class CPHttp {

	/**
	 * A plain GET through java.net, so the JVM's http.proxyHost settings apply. Returns the body as
	 * UTF-8 text, or "" after logging a failure.
	 */
	public static String getString(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			CPLogger.debug(e);
			return "";
		}
	}

	/** Opens the URL in the desktop browser; where there is none, only logs it. */
	public static void openURL(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				CPLogger.debug("no desktop browser to open " + url);
			}
		} catch (Exception e) {
			CPLogger.debug(e);
		}
	}

}
