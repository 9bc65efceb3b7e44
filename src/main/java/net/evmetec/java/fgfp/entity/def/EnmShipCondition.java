/*
 * Sorts a numeric ship condition into four bands, 0–19, 20–29, 30–49 and 50–100, each with a
 * weight and a display label; minCond and maxCond report the outer bounds 0 and 100.
 */
package net.evmetec.java.fgfp.entity.def;

public enum EnmShipCondition {
	CONDITION1(1, 3, 0, 19, "赤疲労"),
	CONDITION2(2, 2, 20, 29, "橙疲労"),
	CONDITION3(3, 0, 30, 49, ""),
	CONDITION4(4, 0, 50, 100, "キラキラ");

	public final int id;
	public final int weight;
	public final int start;
	public final int end;
	public final String name;

	private EnmShipCondition(final int id, final int weight, final int start, final int end, final String name) {
		this.id = id;
		this.weight = weight;
		this.start = start;
		this.end = end;
		this.name = name;
	}

	/**
	 * Picks the first band containing the value, e.g. 25 gives CONDITION2; values outside 0–100
	 * fall back to CONDITION3, never null.
	 */
	public static EnmShipCondition getItem(final int condition) {
		EnmShipCondition result = EnmShipCondition.CONDITION3;
		for (final EnmShipCondition one : EnmShipCondition.values()) {
			if (one.start <= condition && condition <= one.end) {
				result = one;
				break;
			}
		}
		return result;
	}

	public static int minCond() {
		return EnmShipCondition.CONDITION1.start;
	}

	public static int maxCond() {
		return EnmShipCondition.CONDITION4.end;
	}



}
