/*
 * Lists ship series, each with a numeric id and a display name, and looks them up by id. getItem
 * scans the constants linearly and returns null when no id matches. getSeriesName builds on
 * getItem and turns that null into the id written as a decimal string, so callers always get some
 * text.
 */
package net.evmetec.java.fgfp.entity.def;

public enum EnmShipSeries {

    AYANAMI(1, "綾波型"),
    ISE(2, "伊勢型"),
    KAGA(3, "加賀型"),
    KUMA(4, "球磨型"),
    AKATSUKI(5, "暁型"),
    KONGOU(6, "金剛型"),
    FURUTAKA(7, "古鷹型"),
    TAKAO(8, "高雄型"),
    MOGAMI(9, "最上型"),
    NATSUHARU(10, "初春型"),
    SHOUHOU(11, "祥鳳型"),
    FUBUKI(12, "吹雪型"),
    AOBA(13, "青葉型"),
    AKAGI(14, "赤城型"),
    CHITOSE(15, "千歳型"),
    SENDAI(16, "川内型"),
    SOURYU(17, "蒼龍型"),
    ASASHIO(18, "朝潮型"),
    NAGATO(19, "長門型"),
    NAGARA(20, "長良型"),
    TENRYU(21, "天龍型"),
    SHIMAKAZE(22, "島風型"),
    SHIRATSUYU(23, "白露型"),
    HIYOU(24, "飛鷹型"),
    HIRYU(25, "飛龍型"),
    FUSOU(26, "扶桑型"),
    HOUSHOU(27, "鳳翔型"),
    MUTSUKI(28, "睦月型"),
    MYOUKOU(29, "妙高型"),
    KAGEROU(30, "陽炎型"),
    TONE(31, "利根型"),
    RYUUJOU(32, "龍驤型"),
    SHOUKAKU(33, "翔鶴型"),
    YUUBARI(34, "夕張型"),
    KAIDAIROKU(35, "海大VI型"),
    JUNSENOTSU_KAINI(36, "巡潜乙型改二"),
    YAMATO(37, "大和型"),
    YUUGUMO(38, "夕雲型"),
    JUNSENOTSU(39, "巡潜乙型"),
    JUNSENSAN(40, "巡潜3型"),
    AGANO(41, "阿賀野型"),
    /**
     * Ids jump from 41 to 43 here, so 42 has no constant; getItem(42) returns null and
     * getSeriesName(42) returns "42".
     */
    TAIHOU(43, "大鳳型"),
    SENTOKU_I400(44, "潜特型(伊400型潜水艦)"),
    TOKUSHUSEN_HEI(45, "特種船丙型"),
    SANSHIKISENKOUYUSOUTEI(46, "三式潜航輸送艇"),
    BISMARCK(47, "Bismarck級"),
    Z1(48, "Z1型"),
    KOUSAKUKAN(49, "工作艦"),
    TAIGEI(50, "大鯨型"),
    RYUUHOU(51, "龍鳳型"),
    OOYODO(52, "大淀型"),
    UNRYU(53, "雲龍型"),
    AKIZUKI(54, "秋月型"),
    ADMIRAL_HIPPER(55, "Admiral Hipper級"),
    KATORI(56, "香取型"),
    RO(57, "呂号潜水艦"),
    V_VENETO(58, "V.Veneto級"),
    AKITSUSHIMA(59, "秋津洲型"),
    KAI_HAYAKAZE(60, "改風早型"),
    MAESTRALE(61, "Maestrale級"),
    MIZUHO(62, "瑞穂型"),
    GRAF_ZEPPELIN(63, "Graf Zeppelin級"),
    ZARA(64, "Zara級"),
    IOWA(65, "Iowa級"),
    KAMIKAZE(66, "神風型"),
    QUEEN_ELIZABETH(67, "Queen Elizabeth級"),
    AQUILA(68, "Aquila級"),
    LEXINGTON(69, "Lexington級"),
    C_TESTE(70, "C.Teste級"),
    JUNSENKOU_KAINI(71, "巡潜甲型改二"),
    KAMOI(72, "神威型"),
    /**
     * This identifier uses Cyrillic letters, so code naming it must use the same characters.
     */
    Гангут(73, "Гангут級"),
    SHIMUSHU(74, "占守型"),
    KASUGAMARU(75, "春日丸級"),
    TAIYOU(76, "大鷹型"),
    ETOROFU(77, "択捉型"),
    ARK_ROYAL(78, "Ark Royal級"),
    RICHELIEU(79, "Richelieu級"),
    GUGLIELMO_MARCONI(80, "Guglielmo Marconi級");

    /**
     * Lookups compare against seriesId, not ordinal(). ordinal() plus one equals seriesId only up
     * to AGANO; from TAIHOU on it trails by two because of the gap at 42.
     */
    public final int seriesId;
    public final String seriesName;

    // ---------- ---------- ---------- ---------- ---------- 枚举构造方法

    EnmShipSeries(int seriesId, String seriesName) {
        this.seriesId = seriesId;
        this.seriesName = seriesName;
    }

    // ---------- ---------- ---------- ---------- ---------- 枚举方法

    public static String getSeriesName(int seriesId) {
        // Starting from the id's string means an unmatched id, e.g. 99, is returned as "99"
        // instead of null.
        String seriesName = String.valueOf(seriesId);

        EnmShipSeries series = getItem(seriesId);

        if (series != null) {
            seriesName = series.seriesName;
        }

        return seriesName;
    }

    public static EnmShipSeries getItem(int seriesId) {
        // Stays null unless a constant's seriesId matches; no two constants share an id, so the
        // first match is the only one.
        EnmShipSeries series = null;

        for (EnmShipSeries one : values()) {
            if (one.seriesId == seriesId) {
                series = one;
                break;
            }
        }

        return series;
    }

}
