/*
 * Maps proficiency levels 0–7 to contiguous bands of a 0–120 scale plus a short display mark; each
 * band starts one past the previous band's end.
 */
package net.evmetec.java.fgfp.entity.def;

public enum EnmAircraftProficiency {

	PROFICIENCY0(0, 0, 9, ""), PROFICIENCY1(1, 10, 24, "|"), PROFICIENCY2(2, 25, 39, "||"),
	PROFICIENCY3(3, 40, 54, "|||"), PROFICIENCY4(4, 55, 69, "/"), PROFICIENCY5(5, 70, 84, "//"),
	PROFICIENCY6(6, 85, 99, "///"), PROFICIENCY7(7, 100, 120, ">>");

	final int level;
	final int start;
	final int end;
	final String name;

	private EnmAircraftProficiency(final int level, final int start, final int end, final String name) {
		this.level = level;
		this.start = start;
		this.end = end;
		this.name = name;
	}

	/**
	 * Linear scan returning the band start, e.g. level 4 gives 55; an unknown level gives 0, same
	 * as level 0.
	 */
	public static int callProficiencyStart(final int level) {
		int result = 0;
		for (final EnmAircraftProficiency one : EnmAircraftProficiency.values()) {
			if (one.level == level) {
				result = one.start;
				break;
			}
		}
		return result;
	}
}
