package net.evmetec.java.fgfp.entity.def;

/**
 * Bonus added for fighter-type aircraft per proficiency level 0..7; level 7 gives 22.
 */
public enum EnmCOTABonusFighter {
	BONUS0(0, 0), BONUS1(1, 0), BONUS2(2, 2), BONUS3(3, 5),
	BONUS4(4, 9), BONUS5(5, 14), BONUS6(6, 14), BONUS7(7, 22);

	final int level;
	final int bonus;

	private EnmCOTABonusFighter(final int level, final int bonus) {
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
		// Levels outside 0..7 give a bonus of 0, the same as levels 0 and 1.
		int result = 0;
		for (final EnmCOTABonusFighter one : EnmCOTABonusFighter.values()) {
			if (one.level == level) {
				result = one.bonus;
				break;
			}
		}
		return result;
	}
}
