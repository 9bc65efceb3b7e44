/*
 * Holds the filter settings for ships waiting for remodel as one object-database record. Each
 * ship-type box starts at 1 and the level-1 exclusion box at 0. In the project-status radio group,
 * projectStatusNone starts at 1 and the two status options at 0. The notProject box is a separate
 * CheckBox that starts at 0. Each field has a CPOD key equal to its name and a CPFX key naming its
 * control. The id field mirrors primaryKey. The id constructor sets both, and columnComplete fills
 * a null key from id.
 */
package net.evmetec.java.fgfp.entity.config;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.CPFX;

/** 改装待ち艦絞り込み設定ビーン */
public class CfgSearchRemodelWaitShipEntity extends CPObjectDatabaseRecord {
    /** データバンク上、プライマリキーと重複なので */
    @CPOD(value = "id")
    public String id = "";
    /** 艦種絞り込み */
    @CPOD(value = "shipTypeAll")
    @CPFX(value = "shipTypeAllCheckBox")
    public Integer shipTypeAll = 1;
    /** 01 海防艦 */
    @CPOD(value = "shipType01")
    @CPFX(value = "shipType01CheckBox")
    public Integer shipType01 = 1;
    /** 02 駆逐艦 */
    @CPOD(value = "shipType02")
    @CPFX(value = "shipType02CheckBox")
    public Integer shipType02 = 1;
    /** 03 軽巡洋艦 */
    @CPOD(value = "shipType03")
    @CPFX(value = "shipType03CheckBox")
    public Integer shipType03 = 1;
    /** 04 重雷装巡洋艦 */
    @CPOD(value = "shipType04")
    @CPFX(value = "shipType04CheckBox")
    public Integer shipType04 = 1;
    /** 05 重巡洋艦 */
    @CPOD(value = "shipType05")
    @CPFX(value = "shipType05CheckBox")
    public Integer shipType05 = 1;
    /** 06 航空巡洋艦 */
    @CPOD(value = "shipType06")
    @CPFX(value = "shipType06CheckBox")
    public Integer shipType06 = 1;
    /** 07 軽空母 */
    @CPOD(value = "shipType07")
    @CPFX(value = "shipType07CheckBox")
    public Integer shipType07 = 1;
    /** 08 高速戦艦 */
    @CPOD(value = "shipType08")
    @CPFX(value = "shipType08CheckBox")
    public Integer shipType08 = 1;
    /** 09 戦艦 */
    @CPOD(value = "shipType09")
    @CPFX(value = "shipType09CheckBox")
    public Integer shipType09 = 1;
    /** 10 航空戦艦 */
    @CPOD(value = "shipType10")
    @CPFX(value = "shipType10CheckBox")
    public Integer shipType10 = 1;
    /** 11 正規空母 */
    @CPOD(value = "shipType11")
    @CPFX(value = "shipType11CheckBox")
    public Integer shipType11 = 1;
    /** 13 潜水艦 */
    @CPOD(value = "shipType13")
    @CPFX(value = "shipType13CheckBox")
    public Integer shipType13 = 1;
    /** 14 潜水空母 */
    @CPOD(value = "shipType14")
    @CPFX(value = "shipType14CheckBox")
    public Integer shipType14 = 1;
    /** 16 水上機母艦 */
    @CPOD(value = "shipType16")
    @CPFX(value = "shipType16CheckBox")
    public Integer shipType16 = 1;
    /** 17 揚陸艦 */
    @CPOD(value = "shipType17")
    @CPFX(value = "shipType17CheckBox")
    public Integer shipType17 = 1;
    /** 18 装甲空母 */
    @CPOD(value = "shipType18")
    @CPFX(value = "shipType18CheckBox")
    public Integer shipType18 = 1;
    /** 19 工作艦 */
    @CPOD(value = "shipType19")
    @CPFX(value = "shipType19CheckBox")
    public Integer shipType19 = 1;
    /** 20 潜水母艦 */
    @CPOD(value = "shipType20")
    @CPFX(value = "shipType20CheckBox")
    public Integer shipType20 = 1;
    /** 21 練習巡洋艦 */
    @CPOD(value = "shipType21")
    @CPFX(value = "shipType21CheckBox")
    public Integer shipType21 = 1;
    /** 22 補給艦 */
    @CPOD(value = "shipType22")
    @CPFX(value = "shipType22CheckBox")
    public Integer shipType22 = 1;
    /** True時はLv1をNOT抽出 */
    @CPOD(value = "notLevel1")
    @CPFX(value = "notLevel1CheckBox")
    public Integer notLevel1 = 0;
    /** なし */
    @CPOD(value = "projectStatusNone")
    @CPFX(value = "projectStatusNoneRadioButton")
    public Integer projectStatusNone = 1;
    /** 完了 */
    @CPOD(value = "projectStatus00")
    @CPFX(value = "projectStatus00RadioButton")
    public Integer projectStatus00 = 0;
    /** 実施中 */
    @CPOD(value = "projectStatus01")
    @CPFX(value = "projectStatus01RadioButton")
    public Integer projectStatus01 = 0;
    /** 対象外 */
    @CPOD(value = "notProject")
    @CPFX(value = "notProjectCheckBox")
    public Integer notProject = 0;

    /** 初期化子 */
    public CfgSearchRemodelWaitShipEntity() {
        // Field initialisers run after this call, so the defaults above hold once construction
        // finishes.
        super();
    }

    /**
     * コンストラクタ
     * @param id ID
     */
    public CfgSearchRemodelWaitShipEntity(String id) {
        // Applies the shared defaults first, then the id.
        this();
        // The same argument goes to the key and to the id column, so the two start equal. A null
        // argument leaves both null.
        primaryKey = id;
        this.id = id;
    }

    /** プライマリキー未設定時はIDで補完する */
    public void columnComplete() {
        // Replaces only a null key. Example: key null and id "r" gives key "r"; an existing key is
        // kept even if id is different.
        if (primaryKey == null) {
            primaryKey = id;
        }
    }

}
