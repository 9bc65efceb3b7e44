// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.fx.stage;

import java.net.URL;

import javafx.scene.Scene;
import javafx.stage.Stage;

import live.citrus.pulse.fx.node.CPFxParent;

/** A window whose scene root is one FXML pane. */
public class CPFxStage extends Stage {

	/** The controller of the loaded FXML. */
	public CPFxParent innerPane;

	public Scene scene;

	public CPFxStage() {
	}

	public boolean isLoaded() {
		return innerPane != null;
	}

	/**
	 * Loads fxmlName from resourceBase's package (the controller comes from the FXML) and makes its
	 * root this stage's scene. On failure it throws and the stage stays unloaded.
	 */
	public void loadPane(Class<?> resourceBase, String fxmlName) {
		CPFxParent pane = CPFxParent.loadPane(resourceBase, fxmlName, null);
		pane.parentStage = this;
		scene = new Scene(pane.childPane);
		setScene(scene);
		innerPane = pane;
	}

	public void loadStylesheet(Class<?> resourceBase, String cssName) {
		URL url = resourceBase.getResource(cssName);
		if (url == null) {
			throw new IllegalStateException("Stylesheet not found: " + cssName + " beside " + resourceBase.getName());
		}
		scene.getStylesheets().add(url.toExternalForm());
	}

	public void loadObject(Object object) {
		innerPane.loadObject(object);
	}

	public void showAndRefresh() {
		showAndRefresh(null);
	}

	/** Shows the window in front and hands the object (null means defaults) to the pane. */
	public void showAndRefresh(Object object) {
		show();
		toFront();
		innerPane.loadObject(object);
	}
}
