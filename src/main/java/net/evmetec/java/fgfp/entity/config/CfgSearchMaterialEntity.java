/*
 * Holds the filter settings for material records as one object-database record. The start and end
 * dates are strings in yyyy-MM-dd form, and both are set to today's date when the object is built.
 * The nine resource and usage flags all start at 1. Each field's CPOD key matches its name, and
 * its CPFX key names a DatePicker or CheckBox control.
 */
package net.evmetec.java.fgfp.entity.config;

import java.time.LocalDate;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.CPFX;
import live.citrus.pulse.variable.date.CPDateUtils;

/** 開発資材記録抽出詳細設定ビーン */
public class CfgSearchMaterialEntity extends CPObjectDatabaseRecord {
    /** データバンク上、プライマリキーと重複なので */
    @CPOD(value = "id")
    public String id = "";
    /** 開始年月日 */
    @CPOD(value = "dateStart")
    @CPFX(value = "dateStartDatePicker")
    public String dateStart = CPDateUtils.format("yyyy-MM-dd", LocalDate.now());
    /** 終了年月日 */
    @CPOD(value = "dateEnd")
    @CPFX(value = "dateEndDatePicker")
    public String dateEnd = CPDateUtils.format("yyyy-MM-dd", LocalDate.now());
    /** 燃料フラグ */
    @CPOD(value = "fuelCheck")
    @CPFX(value = "fuelCheckBox")
    public Integer fuelCheck = 1;
    /** 弾薬フラグ */
    @CPOD(value = "bulletCheck")
    @CPFX(value = "bulletCheckBox")
    public Integer bulletCheck = 1;
    /** 鋼材フラグ */
    @CPOD(value = "steelCheck")
    @CPFX(value = "steelCheckBox")
    public Integer steelCheck = 1;
    /** ボーキサイトフラグ */
    @CPOD(value = "bauxiteCheck")
    @CPFX(value = "bauxiteCheckBox")
    public Integer bauxiteCheck = 1;
    /** 建造フラグ */
    @CPOD(value = "buildCheck")
    @CPFX(value = "buildCheckBox")
    public Integer buildCheck = 1;
    /** 修復フラグ */
    @CPOD(value = "repairCheck")
    @CPFX(value = "repairCheckBox")
    public Integer repairCheck = 1;
    /** 開発フラグ */
    @CPOD(value = "developCheck")
    @CPFX(value = "developCheckBox")
    public Integer developCheck = 1;
    /** 改修フラグ（明石他） */
    @CPOD(value = "akashiCheck")
    @CPFX(value = "akashiCheckBox")
    public Integer akashiCheck = 1;
    /** 家具フラグ */
    @CPOD(value = "furnitureCheck")
    @CPFX(value = "furnitureCheckBox")
    public Integer furnitureCheck = 1;

    /** 初期化子 */
    public CfgSearchMaterialEntity() {
        // The date defaults are read from LocalDate.now() during the field initialisers that
        // follow this call. Two records built on either side of midnight therefore get different
        // default dates.
        super();
    }

    /**
     * コンストラクタ
     * @param id ID
     */
    public CfgSearchMaterialEntity(String id) {
        // Reuses the no-argument constructor so the dates and flags are set before the id is
        // applied.
        this();
        // Both values come from the same argument, which keeps the record key and the id column
        // equal.
        primaryKey = id;
        this.id = id;
    }

    /** プライマリキー未設定時はIDで補完する */
    public void columnComplete() {
        // Fills the key from id only when it is null; an existing key is left alone even if it
        // differs from id.
        if (primaryKey == null) {
            primaryKey = id;
        }
    }

}
