// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.fx.dialog;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.stage.Stage;

/**
 * Modal dialogs that wait for the answer, then run the matching action (null runs nothing); closing
 * a yes/no dialog without an answer counts as no. Call on the JavaFX thread.
 */
public class CPFxDialog {

	public static void showOKAlert(String title, String message, Runnable onOK) {
		show(AlertType.INFORMATION, title, message, ButtonType.OK);
		run(onOK);
	}

	public static void showOKError(String title, String message, Runnable onOK) {
		show(AlertType.ERROR, title, message, ButtonType.OK);
		run(onOK);
	}

	public static void showYesNoAlert(String title, String message, Runnable onYes, Runnable onNo) {
		run(show(AlertType.CONFIRMATION, title, message, ButtonType.YES, ButtonType.NO) == ButtonType.YES ? onYes : onNo);
	}

	private static ButtonType show(AlertType type, String title, String message, ButtonType... buttons) {
		Alert alert = new Alert(type, message, buttons);
		alert.setTitle(title);
		alert.setHeaderText(null);
		// The main window is always on top, so the dialog must be too or it would open behind it.
		((Stage) alert.getDialogPane().getScene().getWindow()).setAlwaysOnTop(true);
		return alert.showAndWait().orElse(null);
	}

	private static void run(Runnable action) {
		if (action != null) {
			action.run();
		}
	}
}
