/*
 * Holds the filter settings for encountered ships as one object-database record. Every setting
 * field carries a CPOD key that equals its own name, and a CPFX key that names a control with a
 * RadioButton or CheckBox suffix. The Integer flags start at 1 or 0. In the encounter group, the
 * all option starts at 1 and the other two at 0, which suits radio buttons where one is chosen.
 * Each ship-type box starts at 1 and the rebuild box at 0. The id field keeps the same value as
 * the inherited primaryKey. The id constructor sets both, and columnComplete restores the key from
 * id when it is null.
 */
package net.evmetec.java.fgfp.entity.config;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.CPFX;

/** 遭遇艦絞り込み設定ビーン */
public class CfgSearchEncountShipEntity extends CPObjectDatabaseRecord {
    /** データバンク上、プライマリキーと重複なので */
    @CPOD(value = "id")
    public String id = "";

    /** 遭遇絞り込み 全て */
    @CPOD(value = "encountedAll")
    @CPFX(value = "encountedAllRadioButton")
    public Integer encountedAll = 1;
    /** 発見済 */
    @CPOD(value = "encountedAlready")
    @CPFX(value = "encountedAlreadyRadioButton")
    public Integer encountedAlready = 0;
    /** 未発見 */
    @CPOD(value = "encountedNotyet")
    @CPFX(value = "encountedNotyetRadioButton")
    public Integer encountedNotyet = 0;
    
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

    /** 改装不能を対象とするか */
    @CPOD(value = "rebuildNot")
    @CPFX(value = "rebuildNotCheckBox")
    public Integer rebuildNot = 0;

    /** 初期化子 */
    public CfgSearchEncountShipEntity() {
        // Field initialisers run after this call, so every filter default above is in place once
        // construction returns.
        super();
    }

    /**
     * コンストラクタ
     * @param id ID
     */
    public CfgSearchEncountShipEntity(String id) {
        // Chaining here gives the id constructor the same field defaults as the no-argument one
        // before id is applied.
        this();
        // The key and the stored id column get the same value. A null argument makes both null and
        // replaces the empty default of id.
        primaryKey = id;
        this.id = id;
    }

    /** プライマリキー未設定時はIDで補完する */
    public void columnComplete() {
        // Only a null key is replaced, so calling this again does nothing. Example: key null and
        // id "abc" gives key "abc". Key "k1" stays "k1" even when id differs.
        if (primaryKey == null) {
            primaryKey = id;
        }
    }

}
