// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.variable.numeric;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Integer arithmetic that treats null as 0, and ratios as BigDecimal.
 */
public class CPNumericUtils {

	/** A grouped integer, e.g. 12,345. */
	public static String format(Number value) {
		return new DecimalFormat("#,##0").format(value);
	}

	public static String format(String pattern, double value) {
		return new DecimalFormat(pattern).format(value);
	}

	public static Integer plus(Integer a, Integer b) {
		return (a == null ? 0 : a) + (b == null ? 0 : b);
	}

	public static Integer minus(Integer a, Integer b) {
		return (a == null ? 0 : a) - (b == null ? 0 : b);
	}

	/** The fraction n/d (0.41237 for 41.237%) to 16 digits; 0 when n or d is null or d is 0. */
	public static BigDecimal percent(Integer n, Integer d) {
		if (n == null || d == null || d == 0) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(n).divide(new BigDecimal(d), MathContext.DECIMAL64);
	}

	/**
	 * The fraction n/d, rounded HALF_UP so that the percentage has scale decimals: 300 of 1200 with
	 * scale 1 gives 0.250 (25.0%), 1 of 3 with scale 2 gives 0.3333. 0 when n or d is null or d is
	 * 0.
	 */
	public static BigDecimal percent(Integer n, Integer d, int scale) {
		if (n == null || d == null || d == 0) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(n).divide(new BigDecimal(d), scale + 2, RoundingMode.HALF_UP);
	}

	/** The percentage n*100/d at scale decimals: 7 of 10 gives 70.000 at scale 3; 0 when d is 0. */
	public static BigDecimal percentX100(Integer n, Integer d, int scale) {
		if (n == null || d == null || d == 0) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(n).multiply(new BigDecimal(100)).divide(new BigDecimal(d), scale, RoundingMode.HALF_UP);
	}

}
