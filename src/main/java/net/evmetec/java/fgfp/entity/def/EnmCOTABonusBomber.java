package net.evmetec.java.fgfp.entity.def;

/**
 * Bonus added for bomber-type aircraft per proficiency level 0..7.
 */
public enum EnmCOTABonusBomber {
	BONUS0(0, 0), BONUS1(1, 0), BONUS2(2, 1), BONUS3(3, 1),
	BONUS4(4, 1), BONUS5(5, 3), BONUS6(6, 3), BONUS7(7, 6);

	final int level;
	final int bonus;

	private EnmCOTABonusBomber(final int level, final int bonus) {
		this.level = level;
		this.bonus = bonus;
	}


	/**
	 * call bonus
	 * convert the given cota-level into the cota-bonus-value
	 * @param level
	 * @return bonus
	 */
	public static int callBonus(final int level) {
		// Levels outside 0..7 give a bonus of 0.
		int result = 0;
		for (final EnmCOTABonusBomber one : EnmCOTABonusBomber.values()) {
			if (one.level == level) {
				result = one.bonus;
				break;
			}
		}
		return result;
	}
}
