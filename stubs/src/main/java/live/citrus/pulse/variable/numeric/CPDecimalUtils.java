// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.variable.numeric;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CPDecimalUtils {

	/**
	 * Rounds HALF_UP to length digits in all (integer digits first, at least none after the
	 * point): 41.237004 with 6 gives 41.2370, 1234567.8 gives 1234568.
	 */
	public static BigDecimal scalingWithLength(BigDecimal value, int length) {
		int integerDigits = Math.max(1, value.precision() - value.scale());
		return value.setScale(Math.max(0, length - integerDigits), RoundingMode.HALF_UP);
	}

}
