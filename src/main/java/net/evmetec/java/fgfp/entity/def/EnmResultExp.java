/*
 * Battle result grades with ids 0–6, each with an exp multiplier, an mvp flag and a display name,
 * resolvable by id or by exact name.
 */
package net.evmetec.java.fgfp.entity.def;

public enum EnmResultExp {
	RESULT_SS(0, 1.2, true, "完全勝利S"), RESULT__S(1, 1.2, true, "勝利S"), RESULT__A(2, 1.0, true, "勝利A"),
	RESULT__B(3, 1.0, true, "戦術的勝利B"), RESULT__C(4, 0.8, true, "戦術的敗北C"), RESULT__D(5, 0.7, true, "敗北D"),
	RESULT__E(6, 0.5, false, "敗北E");

	public final int id;
	/**
	 * Multiplier from 1.2 for the top two grades down to 0.5 for RESULT__E.
	 */
	public final double power;
	/**
	 * False only for RESULT__E.
	 */
	public final boolean mvp;
	public final String name;

	private EnmResultExp(final int id, final double power, final boolean mvp, final String name) {
		this.id = id;
		this.power = power;
		this.mvp = mvp;
		this.name = name;
	}

	public static EnmResultExp getResult(final int id) {
		EnmResultExp result = null;
		for (final EnmResultExp one : EnmResultExp.values()) {
			if (one.id == id) {
				result = one;
				break;
			}
		}
		return result;
	}

	/**
	 * Exact, case-sensitive match on the display name; an unknown or null name gives null.
	 */
	public static EnmResultExp getResult(final String name) {
		EnmResultExp result = null;
		for (final EnmResultExp one : EnmResultExp.values()) {
			if (one.name.equals(name)) {
				result = one;
				break;
			}
		}
		return result;
	}


}
