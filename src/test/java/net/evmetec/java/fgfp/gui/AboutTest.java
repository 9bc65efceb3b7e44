package net.evmetec.java.fgfp.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import live.citrus.pulse.fx.stage.CPFxStage;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.AppScreen;
import net.evmetec.java.fgfp.Harness;

/** The about window's update check, through the JVM's standard proxy settings. */
@Order(7)
public class AboutTest {

	@BeforeAll
	static void start() throws Exception {
		Harness.start();
	}

	@Test
	void updateCheckShowsLatestThenUpdateWindow() throws Exception {
		// Each answer removes the first entry, so the answers come in this order; a third request
		// would find the list empty and fail in the handler.
		List<String> versions = new ArrayList<>(List.of(AppDelegate.applicationVersion, "9.9.9.9"));
		List<String> asked = new ArrayList<>();
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", exchange -> {
			// A request sent through a proxy carries the full URL, so this collects the URLs the
			// program asked for.
			asked.add(exchange.getRequestURI().toString());
			byte[] body = ("[{\"version\":\"" + versions.remove(0) + "\",\"date\":\"2099-01-02\",\"url\":\"http://127.0.0.1/dl/\"}]")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		proxy.start();
		// Kept so restore can put back the values, or their absence, after the test.
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
		CPFxStage about = Harness.fx(AppScreen::callAboutStage);
		CPFxStage update = Harness.fx(AppScreen::callUpdateCheckStage);
		try {
			Button check = Harness.fx(() -> {
				about.showAndRefresh();
				// The check button is found by its label among the about pane's buttons.
				return (Button) about.innerPane.childPane.lookupAll(".button").stream()
						.filter(node -> "最新バージョンの確認".equals(((Button) node).getText())).findFirst().get();
			});
			// Fired without waiting, as the modal dialog would block the JavaFX call; answerDialog
			// then waits for it and presses OK.
			Harness.fxLater(check::fire);
			assertEquals("ご利用のアプリは最新バージョンです", Harness.answerDialog(ButtonType.OK));
			// No dialog is expected this time, so waiting for the press is fine.
			Harness.fx(() -> {
				check.fire();
				return null;
			});
			Label version = Harness.field(update.innerPane, "newVersionLabel");
			Label date = Harness.field(update.innerPane, "newDateLabel");
			// One more round trip lets updates queued by the answer run before the labels are
			// read.
			Harness.fx(() -> null);
			assertTrue(Harness.fx(update::isShowing));
			assertEquals("9.9.9.9", Harness.fx(version::getText));
			assertEquals("(2099-01-02)", Harness.fx(date::getText));
			// Exactly two requests, both to the check URL.
			assertEquals(List.of(AppDelegate.UPDATE_CHECK_URL, AppDelegate.UPDATE_CHECK_URL), asked);
		} finally {
			Harness.fx(() -> {
				update.hide();
				about.hide();
				return null;
			});
			restore("http.proxyHost", host);
			restore("http.proxyPort", port);
			proxy.stop(0);
		}
	}

	/**
	 * A property that was unset before is cleared rather than set to null.
	 */
	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}
}
