package net.evmetec.java.fgfp;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.commons.io.FileUtils;

import net.evmetec.java.fgfp.configure.AppConfigure;
import net.evmetec.java.fgfp.gui.AppMain;

/**
 * Test helper: once per JVM, on an empty user.home, starts the game server stand-in and the program
 * (AppMain) with its proxy on a free loopback port, and logs in through the proxy with the first
 * calls of stubs/server/play.sh. Later calls are played on demand, in play.sh's order.
 */
public class Harness {

	public static int serverPort;
	public static int proxyPort;
	private static boolean started;
	private static final List<String[]> calls = new ArrayList<>();
	private static int played;

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		// Removes any existing fgfp folder under user.home, so the run starts with no saved
		// tables.
		FileUtils.deleteDirectory(new File(System.getProperty("user.home"), "fgfp"));
		serverPort = freePort();
		proxyPort = freePort();
		// Runs the single-file stub with the current JVM's java launcher and sends its output to
		// target/gameserver.log.
		Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/server/GameServer.java", String.valueOf(serverPort)).redirectErrorStream(true)
				.redirectOutput(new File("target/gameserver.log")).start();
		// Stops the stub when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		await(() -> listening(serverPort), 60);
		readCalls();
		// Set before AppMain starts, so the proxy listens on the chosen port.
		AppConfigure.proxyListenPort = proxyPort;
		// Platform.startup may be called only once per JVM, which the started flag ensures.
		// Turning off implicit exit keeps the FX thread alive while no window is open.
		Platform.startup(() -> {});
		Platform.setImplicitExit(false);
		// The login calls are played from another thread once the proxy listens, while the FX
		// thread is busy starting AppMain.
		new Thread(() -> {
			try {
				await(() -> listening(proxyPort), 60);
				// Holding the calls lock keeps playUntil from interleaving with the login calls.
				synchronized (calls) {
					playCalls("api_port/port");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		fx(() -> {
			new AppMain().start(null);
			return null;
		});
		await(() -> AppDelegate.started && AppScreen.callFleetHeadquarterStage().isShowing(), 120);
		settle();
	}

	/** play.sh's calls: path and form, a --data-urlencode value encoded into the form. */
	private static void readCalls() throws IOException {
		// Example: call a/b 'x=1' --data-urlencode 'y=p q' gives path a/b and form &x=1&y=p+q.
		// Lines that do not match are skipped.
		Pattern line = Pattern.compile("^call (\\S+)(?: '([^']*)')?(?: --data-urlencode '([^=]*)=([^']*)')?\\s*$");
		for (String one : Files.readAllLines(Paths.get("stubs/server/play.sh"), StandardCharsets.UTF_8)) {
			Matcher m = line.matcher(one);
			if (m.matches()) {
				String form = m.group(2) == null ? "" : "&" + m.group(2);
				if (m.group(3) != null) {
					form += "&" + m.group(3) + "=" + URLEncoder.encode(m.group(4), StandardCharsets.UTF_8);
				}
				calls.add(new String[]{m.group(1), form});
			}
		}
	}

	/** Plays the calls not yet played, through the next call of path, and waits for their effects. */
	public static void playUntil(String path) throws Exception {
		synchronized (calls) {
			playCalls(path);
		}
		settle();
	}

	private static void playCalls(String path) throws Exception {
		// played carries over between calls, so each call is sent once. A path that never matches,
		// such as "", plays every remaining call.
		while (played < calls.size()) {
			String[] call = calls.get(played++);
			// Every form starts with the same fixed token and version.
			post(call[0], "api_token=x&api_verno=1" + call[1]);
			Thread.sleep(1000);
			// The matching call is sent before the loop stops, so it is included in the run.
			if (call[0].equals(path)) {
				break;
			}
		}
	}

	public static void playAll() throws Exception {
		playUntil("");
	}

	public static void post(String path, String form) throws IOException {
		// A plain HTTP request to the stub, routed through the program's proxy so the program sees
		// the exchange.
		URL url = new URL("http://127.0.0.1:" + serverPort + "/kcsapi/" + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection(
				new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxyPort)));
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		if (connection.getResponseCode() != 200) {
			throw new IOException(path + " -> " + connection.getResponseCode());
		}
		// Reads the whole body, so the exchange is complete before the method returns.
		connection.getInputStream().readAllBytes();
	}

	/** Waits for the analyze threads and the events they queued on the JavaFX thread. */
	public static void settle() throws Exception {
		// The fixed sleep covers the analyze threads. The two empty FX tasks then run after events
		// queued by that work, and after any events those events queue in turn.
		Thread.sleep(1500);
		fx(() -> null);
		fx(() -> null);
	}

	public static <T> T fx(Callable<T> task) throws Exception {
		CompletableFuture<T> future = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				future.complete(task.call());
			} catch (Throwable e) {
				future.completeExceptionally(e);
			}
		});
		// Waits up to 180 s; a longer wait throws TimeoutException.
		return future.get(180, TimeUnit.SECONDS);
	}

	public interface Action {
		void run() throws Exception;
	}

	/** Runs a user action on the JavaFX thread and waits for what it queued. */
	public static void run(Action action) throws Exception {
		fx(() -> {
			action.run();
			return null;
		});
		settle();
	}

	/** Runs an action that may open a modal dialog, without waiting for it. */
	public static void fxLater(Runnable task) {
		Platform.runLater(task);
	}

	/** Waits for a dialog, answers it with the button and returns its message. */
	public static String answerDialog(ButtonType button) throws Exception {
		// An array, so the lambda can store the pane it finds.
		DialogPane[] pane = new DialogPane[1];
		await(() -> {
			try {
				pane[0] = fx(() -> {
					for (Window window : Window.getWindows()) {
						// A dialog is any showing Stage whose scene root is a DialogPane.
						if (window instanceof Stage && window.isShowing() && window.getScene().getRoot() instanceof DialogPane) {
							return (DialogPane) window.getScene().getRoot();
						}
					}
					return null;
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return pane[0] != null;
		}, 20);
		// The text is read before the button fires, while the dialog is still open.
		String text = pane[0].getContentText();
		fx(() -> {
			((javafx.scene.control.Button) pane[0].lookupButton(button)).fire();
			return null;
		});
		return text;
	}

	public static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
		// Polls every 100 ms and throws AssertionError once the deadline has passed.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out after " + seconds + " s");
			}
			Thread.sleep(100);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		// Walks up the class chain, so superclass fields are found; the nearest declaration wins.
		for (Class<?> clazz = owner.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			try {
				Field field = clazz.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static boolean listening(int port) {
		// True only if something accepts a connection on that port.
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static int freePort() throws IOException {
		// Port 0 asks the system for a free port. The socket is closed before returning, so the
		// port is only likely to still be free.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
