package net.evmetec.java.fgfp.entity.def;

/**
 * Cumulative experience needed to reach each ship level 1..155. Levels 99 and 100 share the same
 * value, so the curve restarts after 99.
 */
public enum EnmShipExp {
	// Lv & Exp
	EXP001(1, 0),
	EXP002(2, 100),
	EXP003(3, 300),
	EXP004(4, 600),
	EXP005(5, 1000),
	EXP006(6, 1500),
	EXP007(7, 2100),
	EXP008(8, 2800),
	EXP009(9, 3600),
	EXP010(10, 4500),
	EXP011(11, 5500),
	EXP012(12, 6600),
	EXP013(13, 7800),
	EXP014(14, 9100),
	EXP015(15, 10500),
	EXP016(16, 12000),
	EXP017(17, 13600),
	EXP018(18, 15300),
	EXP019(19, 17100),
	EXP020(20, 19000),
	EXP021(21, 21000),
	EXP022(22, 23100),
	EXP023(23, 25300),
	EXP024(24, 27600),
	EXP025(25, 30000),
	EXP026(26, 32500),
	EXP027(27, 35100),
	EXP028(28, 37800),
	EXP029(29, 40600),
	EXP030(30, 43500),
	EXP031(31, 46500),
	EXP032(32, 49600),
	EXP033(33, 52800),
	EXP034(34, 56100),
	EXP035(35, 59500),
	EXP036(36, 63000),
	EXP037(37, 66600),
	EXP038(38, 70300),
	EXP039(39, 74100),
	EXP040(40, 78000),
	EXP041(41, 82000),
	EXP042(42, 86100),
	EXP043(43, 90300),
	EXP044(44, 94600),
	EXP045(45, 99000),
	EXP046(46, 103500),
	EXP047(47, 108100),
	EXP048(48, 112800),
	EXP049(49, 117600),
	EXP050(50, 122500),
	EXP051(51, 127500),
	EXP052(52, 132700),
	EXP053(53, 138100),
	EXP054(54, 143700),
	EXP055(55, 149500),
	EXP056(56, 155500),
	EXP057(57, 161700),
	EXP058(58, 168100),
	EXP059(59, 174700),
	EXP060(60, 181500),
	EXP061(61, 188500),
	EXP062(62, 195800),
	EXP063(63, 203400),
	EXP064(64, 211300),
	EXP065(65, 219500),
	EXP066(66, 228000),
	EXP067(67, 236800),
	EXP068(68, 245900),
	EXP069(69, 255300),
	EXP070(70, 265000),
	EXP071(71, 275000),
	EXP072(72, 285400),
	EXP073(73, 296200),
	EXP074(74, 307400),
	EXP075(75, 319000),
	EXP076(76, 331000),
	EXP077(77, 343400),
	EXP078(78, 356200),
	EXP079(79, 369400),
	EXP080(80, 383000),
	EXP081(81, 397000),
	EXP082(82, 411500),
	EXP083(83, 426500),
	EXP084(84, 442000),
	EXP085(85, 458000),
	EXP086(86, 474500),
	EXP087(87, 491500),
	EXP088(88, 509000),
	EXP089(89, 527000),
	EXP090(90, 545500),
	EXP091(91, 564500),
	EXP092(92, 584500),
	EXP093(93, 606500),
	EXP094(94, 631500),
	EXP095(95, 661500),
	EXP096(96, 701500),
	EXP097(97, 761500),
	EXP098(98, 851500),
	EXP099(99, 1000000),
	EXP100(100, 1000000),
	EXP101(101, 1010000),
	EXP102(102, 1011000),
	EXP103(103, 1013000),
	EXP104(104, 1016000),
	EXP105(105, 1020000),
	EXP106(106, 1025000),
	EXP107(107, 1031000),
	EXP108(108, 1038000),
	EXP109(109, 1046000),
	EXP110(110, 1055000),
	EXP111(111, 1065000),
	EXP112(112, 1077000),
	EXP113(113, 1091000),
	EXP114(114, 1107000),
	EXP115(115, 1125000),
	EXP116(116, 1145000),
	EXP117(117, 1168000),
	EXP118(118, 1194000),
	EXP119(119, 1223000),
	EXP120(120, 1255000),
	EXP121(121, 1290000),
	EXP122(122, 1329000),
	EXP123(123, 1372000),
	EXP124(124, 1419000),
	EXP125(125, 1470000),
	EXP126(126, 1525000),
	EXP127(127, 1584000),
	EXP128(128, 1647000),
	EXP129(129, 1714000),
	EXP130(130, 1785000),
	EXP131(131, 1860000),
	EXP132(132, 1940000),
	EXP133(133, 2025000),
	EXP134(134, 2115000),
	EXP135(135, 2210000),
	EXP136(136, 2310000),
	EXP137(137, 2415000),
	EXP138(138, 2525000),
	EXP139(139, 2640000),
	EXP140(140, 2760000),
	EXP141(141, 2887000),
	EXP142(142, 3021000),
	EXP143(143, 3162000),
	EXP144(144, 3310000),
	EXP145(145, 3465000),
	EXP146(146, 3628000),
	EXP147(147, 3799000),
	EXP148(148, 3978000),
	EXP149(149, 4165000),
	EXP150(150, 4360000),
	EXP151(151, 4564000),
	EXP152(152, 4777000),
	EXP153(153, 4999000),
	EXP154(154, 5230000),
	EXP155(155, 5470000);

	public final int level;
	public final int exp;

	private EnmShipExp(final int level, final int exp) {
		this.level = level;
		this.exp = exp;
	}

	/**
	 * Returns null for a level outside 1..155.
	 */
	public static EnmShipExp getItem(final int level) {
		EnmShipExp result = null;
		for (final EnmShipExp one : EnmShipExp.values()) {
			if (one.level == level) {
				result = one;
				break;
			}
		}
		return result;
	}

	/**
	 * Gives the highest level whose threshold is strictly below exp, so an amount exactly on a
	 * threshold counts as the level below. For example, exp 100 gives level 1, and 101 gives level
	 * 2. Exp 0 or less gives 0. Because levels 99 and 100 share 1000000, 1000001 gives level 100.
	 */
	public static int getLevel(final int exp) {
		int result = 0;
		for (final EnmShipExp one : EnmShipExp.values()) {
			if (one.exp < exp) {
				result = Math.max(result, one.level);
			}
		}
		return result;
	}

	public static int minLevel() {
		return 1;
	}

	/**
	 * Relies on the constants being numbered 1..N with no gaps; the value here is 155.
	 */
	public static int maxLevel() {
		return EnmShipExp.values().length;
	}

}
