/*
 * Ten rank codes 1–10 paired with display titles, with lookups from code to title or to constant.
 */
package net.evmetec.java.fgfp.entity.def;

public enum EnmRankType {
	RANK01(1, "元帥"), RANK02(2, "大将"), RANK03(3, "中将"), RANK04(4, "少将"),
	RANK05(5, "大佐"), RANK06(6, "中佐"), RANK07(7, "新米中佐"), RANK08(8, "少佐"),
	RANK09(9, "中堅少佐"), RANK10(10, "新米少佐");

	public final String rankName;
	public final int rankType;

	/**
	 * Arguments arrive as (type, name), the reverse of the field declaration order.
	 */
	private EnmRankType(final int type, final String name) {
		this.rankName = name;
		this.rankType = type;
	}

	/**
	 * Returns an empty string for an unknown code, whereas getItem returns null.
	 */
	public static String getRankName(final int rankType) {
		String result = "";
		for (final EnmRankType one : EnmRankType.values()) {
			if (one.rankType == rankType) {
				result = one.rankName;
				break;
			}
		}
		return result;
	}

	public static EnmRankType getItem(final int rankType) {
		EnmRankType result = null;
		for (final EnmRankType one : EnmRankType.values()) {
			if (one.rankType == rankType) {
				result = one;
				break;
			}
		}
		return result;
	}

}
