// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.fx.node;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;

import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.CPFX;
import live.citrus.pulse.fx.stage.CPFxStage;

/**
 * Base of every FXML controller. FXMLLoader creates the class named by the FXML's fx:controller
 * and calls initialize once the @FXML fields are injected.
 */
public abstract class CPFxParent implements Initializable {

	/** The stage this pane is the scene root of, set by CPFxStage.loadPane; null for nested panes. */
	public CPFxStage parentStage;

	/** The root node loaded from this controller's FXML; it must be a Pane. */
	public Pane childPane;

	/** True once initialize has run; panes clear it while they fill their controls. */
	public boolean dataLoaded;

	private boolean changing;

	public CPFxParent() {
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		initializeScreen();
		initializeEvent();
		dataLoaded = true;
	}

	public abstract void initializeScreen();

	public abstract void initializeEvent();

	public abstract void reloadScreen();

	public abstract void loadObject(Object object);

	public abstract void change();

	public abstract void reload();

	public abstract void save();

	public abstract void cancel();

	public boolean isChanging() {
		return changing;
	}

	public void startChange() {
		changing = true;
	}

	public void endChange() {
		changing = false;
	}

	public void setTitle(String title) {
		if (parentStage != null) {
			parentStage.setTitle(title);
		}
	}

	/**
	 * Sets each control named by a @CPFX field of the entity from that field: a CheckBox or
	 * RadioButton is selected when the value is 1, a ChoiceBox gets the value as text, a DatePicker
	 * gets a non-empty "yyyy-MM-dd" value. A null entity is ignored.
	 */
	@SuppressWarnings("unchecked")
	public void bindFromEntity(CPObjectDatabaseRecord entity) {
		if (entity == null) {
			return;
		}
		try {
			for (Field field : entity.getClass().getDeclaredFields()) {
				CPFX fx = field.getAnnotation(CPFX.class);
				if (fx == null) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(entity);
				Field controlField = getClass().getDeclaredField(fx.value());
				controlField.setAccessible(true);
				Object control = controlField.get(this);
				if (control instanceof CheckBox) {
					((CheckBox) control).setSelected("1".equals(String.valueOf(value)));
				} else if (control instanceof RadioButton) {
					((RadioButton) control).setSelected("1".equals(String.valueOf(value)));
				} else if (control instanceof ChoiceBox) {
					((ChoiceBox<String>) control).setValue(String.valueOf(value));
				} else if (control instanceof DatePicker && value != null && !value.toString().isEmpty()) {
					((DatePicker) control).setValue(LocalDate.parse(value.toString()));
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Loads fxmlName from resourceBase's package; the controller comes from the FXML's
	 * fx:controller. Its root becomes childPane and is added to the container (the content of a
	 * ScrollPane, a child of a Pane; null adds it nowhere). A missing or broken FXML throws.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T loadPane(Class<?> resourceBase, String fxmlName, Parent container) {
		URL url = resourceBase.getResource(fxmlName);
		if (url == null) {
			throw new IllegalStateException("FXML not found: " + fxmlName + " beside " + resourceBase.getName());
		}
		FXMLLoader loader = new FXMLLoader(url);
		try {
			loader.load();
		} catch (IOException e) {
			throw new UncheckedIOException("FXML not loaded: " + url, e);
		}
		CPFxParent controller = loader.getController();
		if (controller == null) {
			throw new IllegalStateException("FXML has no fx:controller: " + url);
		}
		controller.childPane = loader.getRoot();
		if (container instanceof ScrollPane) {
			((ScrollPane) container).setContent(controller.childPane);
		} else if (container != null) {
			((Pane) container).getChildren().add(controller.childPane);
		}
		return (T) controller;
	}
}
