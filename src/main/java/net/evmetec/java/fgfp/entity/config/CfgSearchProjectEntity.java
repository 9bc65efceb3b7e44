/*
 * Holds the filter settings for the repair-project list as one object-database record. Four
 * numeric ranges come as Start/End pairs bound to ChoiceBox controls, with defaults of level 0–20,
 * experience 0–700000, experience to next level 0–250000 and progress 0–100. Each ship-type box
 * and each of the five damage boxes starts at 1. In the days-left radio group only leftDayNone
 * starts at 1. Among the project-status boxes only projectStatus01 starts at 1. The CPOD and CPFX
 * keys are plain strings, so declaration order does not matter. That is why the damage fields can
 * be listed 0, 4, 3, 2, 1. The id field is kept equal to primaryKey by the constructor and by
 * columnComplete.
 */
package net.evmetec.java.fgfp.entity.config;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.CPFX;

/** 改修工廠絞り込み設定ビーン */
public class CfgSearchProjectEntity extends CPObjectDatabaseRecord {
    /** データバンク上、プライマリキーと重複なので */
    @CPOD(value = "id")
    public String id = "";
    /** 改修対象艦LV */
    @CPOD(value = "leftLevelStart")
    @CPFX(value = "leftLevelStartChoiceBox")
    public Integer leftLevelStart = 0;
    /**
     * Upper end of the level range that begins at leftLevelStart. The default pair is 0 to 20, and
     * nothing here checks that start is not greater than end.
     */
    @CPOD(value = "leftLevelEnd")
    @CPFX(value = "leftLevelEndChoiceBox")
    public Integer leftLevelEnd = 20;
    /** 改修対象艦経験値 */
    @CPOD(value = "leftExpStart")
    @CPFX(value = "leftExpStartChoiceBox")
    public Integer leftExpStart = 0;
    /**
     * Upper end of the experience range. With the default start of 0, the pair covers 0 to 700000.
     */
    @CPOD(value = "leftExpEnd")
    @CPFX(value = "leftExpEndChoiceBox")
    public Integer leftExpEnd = 700000;
    /** 改修対象艦次LvまでのEXP */
    @CPOD(value = "nextLevelExpStart")
    @CPFX(value = "nextLevelExpStartChoiceBox")
    public Integer nextLevelExpStart = 0;
    /**
     * Upper end of the experience-to-next-level range. The defaults are 0 to 250000.
     */
    @CPOD(value = "nextLevelExpEnd")
    @CPFX(value = "nextLevelExpEndChoiceBox")
    public Integer nextLevelExpEnd = 250000;
    /** 改修対象艦改修進捗率 */
    @CPOD(value = "progressStart")
    @CPFX(value = "progressStartChoiceBox")
    public Integer progressStart = 0;
    /**
     * Upper end of the progress range. The defaults are 0 to 100, so the default filter spans the
     * whole percentage scale.
     */
    @CPOD(value = "progressEnd")
    @CPFX(value = "progressEndChoiceBox")
    public Integer progressEnd = 100;

    /** 抽出艦種を絞ります */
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
    /** 05重巡洋艦 */
    @CPOD(value = "shipType05")
    @CPFX(value = "shipType05CheckBox")
    public Integer shipType05 = 1;
    /** 06航空巡洋艦 */
    @CPOD(value = "shipType06")
    @CPFX(value = "shipType06CheckBox")
    public Integer shipType06 = 1;
    /** 07軽空母 */
    @CPOD(value = "shipType07")
    @CPFX(value = "shipType07CheckBox")
    public Integer shipType07 = 1;
    /** 08高速戦艦 */
    @CPOD(value = "shipType08")
    @CPFX(value = "shipType08CheckBox")
    public Integer shipType08 = 1;
    /** 09戦艦 */
    @CPOD(value = "shipType09")
    @CPFX(value = "shipType09CheckBox")
    public Integer shipType09 = 1;
    /** 10航空戦艦 */
    @CPOD(value = "shipType10")
    @CPFX(value = "shipType10CheckBox")
    public Integer shipType10 = 1;
    /** 11正規空母 */
    @CPOD(value = "shipType11")
    @CPFX(value = "shipType11CheckBox")
    public Integer shipType11 = 1;
    /** 13潜水艦 */
    @CPOD(value = "shipType13")
    @CPFX(value = "shipType13CheckBox")
    public Integer shipType13 = 1;
    /** 14潜水空母 */
    @CPOD(value = "shipType14")
    @CPFX(value = "shipType14CheckBox")
    public Integer shipType14 = 1;
    /** 16水上機母艦 */
    @CPOD(value = "shipType16")
    @CPFX(value = "shipType16CheckBox")
    public Integer shipType16 = 1;
    /** 17揚陸艦 */
    @CPOD(value = "shipType17")
    @CPFX(value = "shipType17CheckBox")
    public Integer shipType17 = 1;
    /** 18装甲空母 */
    @CPOD(value = "shipType18")
    @CPFX(value = "shipType18CheckBox")
    public Integer shipType18 = 1;
    /** 19工作艦 */
    @CPOD(value = "shipType19")
    @CPFX(value = "shipType19CheckBox")
    public Integer shipType19 = 1;
    /** 20潜水母艦 */
    @CPOD(value = "shipType20")
    @CPFX(value = "shipType20CheckBox")
    public Integer shipType20 = 1;
    /** 21練習巡洋艦 */
    @CPOD(value = "shipType21")
    @CPFX(value = "shipType21CheckBox")
    public Integer shipType21 = 1;
    /** 22補給艦 */
    @CPOD(value = "shipType22")
    @CPFX(value = "shipType22CheckBox")
    public Integer shipType22 = 1;

    /** 無傷 */
    @CPOD(value = "damage0")
    @CPFX(value = "damage0CheckBox")
    public Integer damage0 = 1;
    /** 大破 */
    @CPOD(value = "damage4")
    @CPFX(value = "damage4CheckBox")
    public Integer damage4 = 1;
    /** 中破 */
    @CPOD(value = "damage3")
    @CPFX(value = "damage3CheckBox")
    public Integer damage3 = 1;
    /** 小破 */
    @CPOD(value = "damage2")
    @CPFX(value = "damage2CheckBox")
    public Integer damage2 = 1;
    /** 軽破 */
    @CPOD(value = "damage1")
    @CPFX(value = "damage1CheckBox")
    public Integer damage1 = 1;
    
    /** 開発工廠タイマー 全て */
    @CPOD(value = "leftDayNone")
    @CPFX(value = "leftDayNoneRadioButton")
    public Integer leftDayNone = 1;
    /** 1日以内 */
    @CPOD(value = "leftDay01")
    @CPFX(value = "leftDay01RadioButton")
    public Integer leftDay01 = 0;
    /** 2日以内 */
    @CPOD(value = "leftDay02")
    @CPFX(value = "leftDay02RadioButton")
    public Integer leftDay02 = 0;
    /** 3日以内 */
    @CPOD(value = "leftDay03")
    @CPFX(value = "leftDay03RadioButton")
    public Integer leftDay03 = 0;
    /** 5日以内 */
    @CPOD(value = "leftDay05")
    @CPFX(value = "leftDay05RadioButton")
    public Integer leftDay05 = 0;
    /** 10日以内 */
    @CPOD(value = "leftDay10")
    @CPFX(value = "leftDay10RadioButton")
    public Integer leftDay10 = 0;

    /** なし */
    @CPOD(value = "projectStatus00")
    @CPFX(value = "projectStatus00CheckBox")
    public Integer projectStatus00 = 0;
    /** 実施中 */
    @CPOD(value = "projectStatus01")
    @CPFX(value = "projectStatus01CheckBox")
    public Integer projectStatus01 = 1;
    /** 回収 */
    @CPOD(value = "projectStatus08")
    @CPFX(value = "projectStatus08CheckBox")
    public Integer projectStatus08 = 0;
    /** 完了 */
    @CPOD(value = "projectStatus07")
    @CPFX(value = "projectStatus07CheckBox")
    public Integer projectStatus07 = 0;

    /** 初期化子 */
    public CfgSearchProjectEntity() {
        // The field defaults listed above are applied right after this call returns.
        super();
    }

    /**
     * コンストラクタ
     * @param id ID
     */
    public CfgSearchProjectEntity(String id) {
        // Chaining first means the id constructor starts from the same defaults as the plain one.
        this();
        // Key and id take the same argument. A null argument sets both to null, which overrides
        // the empty default of id.
        primaryKey = id;
        this.id = id;
    }

    /** プライマリキー未設定時はIDで補完する */
    public void columnComplete() {
        // Restores the key from id only when the key is null. Example: key null and id "p" gives
        // key "p"; a key that is already set stays as it is.
        if (primaryKey == null) {
            primaryKey = id;
        }
    }

}
