// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.fx;

import javafx.scene.effect.ColorAdjust;

/**
 * Hue shifts that recolour a ProgressBar from the default blue accent (about 195 degrees); a hue
 * value of 1 is 180 degrees.
 */
public enum CPFxColorEffect {

	GREEN(-0.42),
	YELLOW(-0.75),
	ORANGE(-0.92),
	RED(0.92);

	private final double hue;

	CPFxColorEffect(double hue) {
		this.hue = hue;
	}

	public ColorAdjust getEffect() {
		return new ColorAdjust(hue, 0, 0, 0);
	}
}
