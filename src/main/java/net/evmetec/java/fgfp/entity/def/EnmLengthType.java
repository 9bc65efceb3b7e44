/*
 * Length categories 0–4 with display labels, resolved from a numeric code by getItem; type 0 has
 * an empty label.
 */
package net.evmetec.java.fgfp.entity.def;

public enum EnmLengthType {
	LENGTH_TYPE0(0, ""), LENGTH_TYPE1(1, "短"), LENGTH_TYPE2(2, "中"), LENGTH_TYPE3(3, "長"), LENGTH_TYPE4(4, "超長");

	public final int type;
	public final String name;

	private EnmLengthType(final int type, final String name) {
		this.type = type;
		this.name = name;
	}

	/**
	 * Linear scan; an unmatched code such as 5 yields null.
	 */
	public static EnmLengthType getItem(final int type) {
		EnmLengthType result = null;
		for (final EnmLengthType one : EnmLengthType.values()) {
			if (one.type == type) {
				result = one;
				break;
			}
		}
		return result;
	}

}
