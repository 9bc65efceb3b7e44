/*
 * Holds the filter settings for the owned-ship list as one object-database record. Two numeric
 * ranges come as Start/End pairs bound to ChoiceBox controls: level with default 1–155 and
 * condition with default 0–100. Each ship-type box starts at 1. The three level-exclusion boxes,
 * for levels 1, 99 and 155, start at 0. In the project-status radio group only projectStatusNone
 * starts at 1, and notProject is a separate CheckBox at 0. All five damage boxes start at 1. Each
 * field has a CPOD key equal to its name and a CPFX key naming its control. The id field is kept
 * equal to primaryKey by the id constructor and by columnComplete.
 */
package net.evmetec.java.fgfp.entity.config;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.CPFX;

/** 所持艦絞り込み設定ビーン */
public class CfgSearchShipEntity extends CPObjectDatabaseRecord {
    /** データバンク上、プライマリキーと重複なので */
    @CPOD(value = "id")
    public String id = "";

    /** 集計LVStart */
    @CPOD(value = "levelStart")
    @CPFX(value = "levelStartChoiceBox")
    public Integer levelStart = 1;
    /** 集計LVEnd */
    @CPOD(value = "levelEnd")
    @CPFX(value = "levelEndChoiceBox")
    public Integer levelEnd = 155;

    /** 集計コンディションStart */
    @CPOD(value = "condStart")
    @CPFX(value = "condStartChoiceBox")
    public Integer condStart = 0;
    /** 集計コンディションEnd */
    @CPOD(value = "condEnd")
    @CPFX(value = "condEndChoiceBox")
    public Integer condEnd = 100;

    /** 艦種絞り込み */
    @CPOD(value = "shipTypeAll")
    @CPFX(value = "shipTypeAllCheckBox")
    public Integer shipTypeAll = 1;
    /** 01海防艦 */
    @CPOD(value = "shipType01")
    @CPFX(value = "shipType01CheckBox")
    public Integer shipType01 = 1;
    /** 02駆逐艦 */
    @CPOD(value = "shipType02")
    @CPFX(value = "shipType02CheckBox")
    public Integer shipType02 = 1;
    /** 03軽巡洋艦 */
    @CPOD(value = "shipType03")
    @CPFX(value = "shipType03CheckBox")
    public Integer shipType03 = 1;
    /** 04重雷装巡洋艦 */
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
    
    /** True時はLv1をNOT抽出 */
    @CPOD(value = "notLevel1")
    @CPFX(value = "notLevel1CheckBox")
    public Integer notLevel1 = 0;
    /** True時はLv99をNOT抽出 */
    @CPOD(value = "notLevel99")
    @CPFX(value = "notLevel99CheckBox")
    public Integer notLevel99 = 0;
    /** True時はLv155をNOT抽出 */
    @CPOD(value = "notLevel155")
    @CPFX(value = "notLevel155CheckBox")
    public Integer notLevel155 = 0;
    
    /** 改修状況絞り込みなし */
    @CPOD(value = "projectStatusNone")
    @CPFX(value = "projectStatusNoneRadioButton")
    public Integer projectStatusNone = 1;
    /** True時は改修済みをNOT抽出 */
    @CPOD(value = "projectStatus00")
    @CPFX(value = "projectStatus00RadioButton")
    public Integer projectStatus00 = 0;
    /** True時は実施中をNOT抽出 */
    @CPOD(value = "projectStatus01")
    @CPFX(value = "projectStatus01RadioButton")
    public Integer projectStatus01 = 0;
    /** True時は対象外をNOT抽出 */
    @CPOD(value = "notProject")
    @CPFX(value = "notProjectCheckBox")
    public Integer notProject = 0;

    /** 集計ダメージ無傷 */
    @CPOD(value = "damage0")
    @CPFX(value = "damage0CheckBox")
    public Integer damage0 = 1;
    /** 集計ダメージ大破 */
    @CPOD(value = "damage4")
    @CPFX(value = "damage4CheckBox")
    public Integer damage4 = 1;
    /** 集計ダメージ中破 */
    @CPOD(value = "damage3")
    @CPFX(value = "damage3CheckBox")
    public Integer damage3 = 1;
    /** 集計ダメージ小破 */
    @CPOD(value = "damage2")
    @CPFX(value = "damage2CheckBox")
    public Integer damage2 = 1;
    /** 集計ダメージ軽破 */
    @CPOD(value = "damage1")
    @CPFX(value = "damage1CheckBox")
    public Integer damage1 = 1;

    /** 初期化子 */
    public CfgSearchShipEntity() {
        // Field initialisers, such as the level range of 1 to 155, run after this call. Every
        // default is therefore in place once construction returns.
        super();
    }

    /**
     * コンストラクタ
     * @param id ID
     */
    public CfgSearchShipEntity(String id) {
        // Chaining keeps the defaults the same as for the no-argument constructor before the id is
        // set.
        this();
        // Key and id column take the same argument. A null argument makes both null and replaces
        // the empty default of id.
        primaryKey = id;
        this.id = id;
    }

    /** プライマリキー未設定時はIDで補完する */
    public void columnComplete() {
        // Only a null key is filled from id, so calling this twice changes nothing. Example: key
        // null and id "s" gives key "s"; key "t" stays "t" even if id is "s".
        if (primaryKey == null) {
            primaryKey = id;
        }
    }

}
