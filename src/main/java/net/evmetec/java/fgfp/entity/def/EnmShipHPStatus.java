/*
 * Maps a ship's hit points to one of five damage bands, by id, by weight or by the fraction of hit
 * points left. Each constant carries a fraction range from start to end, a weight that grows as
 * damage worsens, and a display label. The hit-point lookups reduce current and maximum HP to a
 * fraction and pick the band whose range holds it.
 */
package net.evmetec.java.fgfp.entity.def;

import live.citrus.pulse.variable.numeric.CPNumericUtils;

import net.evmetec.java.fgfp.entity.now.NowShipEntity;

public enum EnmShipHPStatus {

    STATUS1(1,3,0,0.25,"大破"),
    STATUS2(2,2,0.25,0.5,"中破"),
    STATUS3(3,1,0.5,0.75,"小破"),
    STATUS4(4,0,0.75,1,""),
    STATUS5(5,0,1,1,""),
    ;

    public final int id;
    /**
     * Weight runs from 3 for the worst band down to 0, and STATUS4 and STATUS5 share 0.
     */
    public final int weight;
    public final double start;
    public final double end;
    public final String name;

    // ---------- ---------- ---------- ---------- ---------- 枚举构造方法

    EnmShipHPStatus(int id, int weight, double start, double end, String name) {
        this.id = id;
        this.weight = weight;
        this.start = start;
        this.end = end;
        this.name = name;
    }

    // ---------- ---------- ---------- ---------- ---------- 枚举方法

    public static EnmShipHPStatus getItem(int id) {
        // Unknown ids fall back to STATUS4.
        EnmShipHPStatus result = STATUS4;
        for (EnmShipHPStatus one : values()) {
            if (one.id == id) {
                result = one;
                break;
            }
        }
        return result;
    }

    public static EnmShipHPStatus getItemFromWeight(int weight) {
        EnmShipHPStatus result = STATUS4;
        for (EnmShipHPStatus one : values()) {
            // For weight 0, STATUS4 is matched before STATUS5, so this method never returns
            // STATUS5.
            if (one.weight == weight) {
                result = one;
                break;
            }
        }
        return result;
    }

    public static EnmShipHPStatus getItem(double hpPercent) {
        // 先检查满血
        if (STATUS5.start <= hpPercent && hpPercent <= STATUS5.end) {
            return STATUS5;
        }

        // Bands are half-open (start, end], so exactly 0.25 is STATUS1 and 0.5 is STATUS2; 0 HP is
        // STATUS1 too, and values above 1 match no band and return STATUS5.
        EnmShipHPStatus result = STATUS5;
        // Constants are scanned in declaration order; e.g. 0.6 fails STATUS1 and STATUS2 and stops
        // at STATUS3, whose range is (0.5, 0.75].
        for (EnmShipHPStatus one : values()) {
            if ((one.start < hpPercent || one == STATUS1) && hpPercent <= one.end) {
                result = one;
                break;
            }
        }
        return result;
    }

    // ---------- ---------- ---------- ---------- ---------- 枚举方法 根据附加属性

    public static EnmShipHPStatus getItem(Integer hpNow, Integer hpMax) {
        // The value from CPNumericUtils.percent is matched against the 0 to 1 band bounds above.
        return getItem(CPNumericUtils.percent(hpNow, hpMax, 2).doubleValue());
    }

    public static EnmShipHPStatus getItem(NowShipEntity entity) {
        return getItem(entity.hitpointNow, entity.hitpointMax);
    }

    // ---------- ---------- ---------- ---------- ---------- 枚举方法 其他

    public static int maxWeight() {
        // Starting at 0 and taking the maximum gives 3 for the current constants.
        int weight = 0;
        for (EnmShipHPStatus one : values()) {
            weight = Math.max(weight, one.weight);
        }
        return weight;
    }

}
