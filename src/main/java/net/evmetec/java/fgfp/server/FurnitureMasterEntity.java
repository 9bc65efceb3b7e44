/*
 * Holds one furniture master record whose tagged fields carry JSON keys, then fills the record key
 * and a readable type name in columnComplete, which toString prints.
 */
package net.evmetec.java.fgfp.server;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

import net.evmetec.java.fgfp.furniture.FurnitureType;

public class FurnitureMasterEntity extends CPObjectDatabaseRecord {
    @CPOD("api_id")
    public Integer id;
    @CPOD("api_title")
    public String name;
    @CPOD("api_type")
    public Integer type;
    @CPOD("api_no")
    public Integer furnitureNo;
    @CPOD("api_rarity")
    public Integer rarity;
    @CPOD("api_price")
    public Integer price;
    @CPOD("api_saleflg")
    public Integer saleFlg;
    @CPOD("api_season")
    public Integer season;
    @CPOD("api_description")
    public String description;

    /**
     * Has no key tag, so it stays null until columnComplete runs.
     */
    public String typeName;

    public void columnComplete() {
        // An already assigned key is kept; only an unset one falls back to id.
        if (primaryKey == null) {
            primaryKey = id;
        }
        typeName = FurnitureType.getFurnitureName(type);
    }

    public String toString() {
        return String.format("家具 %d:%s(%s)", id, name, typeName);
    }
}
