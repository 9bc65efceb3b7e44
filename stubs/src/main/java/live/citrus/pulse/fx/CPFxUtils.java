// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.fx;

import javafx.geometry.Insets;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;

public class CPFxUtils {

	/** A solid fill of the given colour. */
	public static Background callBackgroundColor(Color color) {
		return new Background(new BackgroundFill(color, CornerRadii.EMPTY, Insets.EMPTY));
	}
}
