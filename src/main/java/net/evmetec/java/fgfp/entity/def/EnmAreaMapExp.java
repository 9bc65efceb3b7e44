/*
 * Fixed catalog of sea maps, one constant per (area, map) pair, each with an exp value, a star
 * value and two display labels. There is no lookup method, so callers use the constants directly
 * or scan values().
 */
package net.evmetec.java.fgfp.entity.def;

public enum EnmAreaMapExp {
	MAP11(1, 1, 30, 1, "鎮守府海域", "鎮守府正面海域"),
	MAP12(1, 2, 50, 1, "鎮守府海域", "南西諸島沖"),
	MAP13(1, 3, 80, 2, "鎮守府海域", "製油所地帯沿岸"),
	MAP14(1, 4, 100, 3, "鎮守府海域", "南西諸島防衛線"),
	MAP15(1, 5, 150, 5, "鎮守府海域", "【Ex】鎮守府近海"),
	MAP16(1, 6, -1, 6, "鎮守府海域", "【Ex】鎮守府正面海域"),

	MAP21(2, 1, 120, 3, "南西諸島海域", "カムラン半島"),
	MAP22(2, 2, 150, 4, "南西諸島海域", "バシー島沖"),
	MAP23(2, 3, 200, 5, "南西諸島海域", "東部オリョール海"),
	MAP24(2, 4, 300, 6, "南西諸島海域", "沖ノ島海域"),
	MAP25(2, 5, 250, 8, "南西諸島海域", "【Ex】沖ノ島沖"),

	MAP31(3, 1, 310, 4, "北方海域", "モーレイ海"),
	MAP32(3, 2, 320, 5, "北方海域", "キス島沖"),
	MAP33(3, 3, 330, 7, "北方海域", "アルフォンシーノ方面"),
	MAP34(3, 4, 350, 9, "北方海域", "北方海域全域"),
	MAP35(3, 5, 400, 9, "北方海域", "【Ex】北方AL海域"),

	MAP41(4, 1, 310, 4, "西方海域", "ジャム島攻略作戦"),
	MAP42(4, 2, 320, 5, "西方海域", "カレー洋制圧戦"),
	MAP43(4, 3, 330, 6, "西方海域", "リランカ島空襲"),
	MAP44(4, 4, 350, 8, "西方海域", "カスガダマ沖海戦"),
	MAP45(4, 5, -1, 9, "西方海域", "【Ex】深海東洋艦隊漸減作戦"),

	MAP51(5, 1, 360, 8, "南方海域", "南方海域進出作戦"),
	MAP52(5, 2, 380, 9, "南方海域", "珊瑚諸島沖海戦"),
	MAP53(5, 3, 400, 9, "南方海域", "第一次サーモン沖海戦"),
	MAP54(5, 4, 420, 9, "南方海域", "東京急行"),
	MAP55(5, 5, 450, 11, "南方海域", "【Ex】第二次サーモン海戦"),

	MAP61(6, 1, 380, 8, "中部海域", "潜水艦作戦"),
	MAP62(6, 2, 420, 9, "中部海域", "MS諸島防衛戦"),
	MAP63(6, 3, -1, 7, "中部海域", "K作戦"),
	MAP64(6, 4, -1, 9, "中部海域", "離島再攻略作戦"),
	MAP65(6, 5, -1, 13, "中部海域", "【Ex】空母機動部隊迎撃戦");

	/**
	 * Area number, as in the constant name.
	 */
	public final int area;
	/**
	 * Map index within its area, starting at 1; area 1 runs to 6, every other area to 5.
	 */
	public final int map;
	/**
	 * Five maps hold -1 here instead of a positive figure (MAP16, MAP45, MAP63, MAP64, MAP65), so
	 * arithmetic on exp must check for it.
	 */
	public final int exp;
	public final int star;
	public final String areaName;
	public final String mapName;

	private EnmAreaMapExp(final int area, final int map, final int exp, final int star, final String areaName, final String mapName) {
		this.area = area;
		this.map = map;
		this.exp = exp;
		this.star = star;
		this.areaName = areaName;
		this.mapName = mapName;
	}

}
