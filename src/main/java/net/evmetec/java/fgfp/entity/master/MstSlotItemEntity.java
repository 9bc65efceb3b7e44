/*
 * Holds one equipment master record with its stats and links it both ways to its equipment type
 * entity. callback filters raw JSON before records are built.
 */
package net.evmetec.java.fgfp.entity.master;

import java.util.List;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseCallback;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

import org.json.JSONObject;

public class MstSlotItemEntity extends CPObjectDatabaseRecord {
    @CPOD("api_id")
    public Integer id;
    @CPOD("api_name")
    public String name;

    @CPOD("api_type")
    public List<Integer> slotItemTypes;
    @CPOD("api_houg")
    public Integer fire;
    @CPOD("api_baku")
    public Integer bomb;
    @CPOD("api_tais")
    public Integer antiSubmarine;
    @CPOD("api_houm")
    public Integer hitRate;
    @CPOD("api_leng")
    public Integer lengthType;
    @CPOD("api_raig")
    public Integer thunderstroke;
    @CPOD("api_tyku")
    public Integer antiAircraft;
    @CPOD("api_saku")
    public Integer scout;
    @CPOD("api_houk")
    public Integer evade;
    @CPOD("api_souk")
    public Integer armor;
    @CPOD("api_broken")
    public List<Integer> brokenMaterials;


    public MstSlotItemTypeEntity slotItemTypeEntity;


    /**
     * Follows the same mutual pattern as the ship type link. The contains check ends the exchange
     * with addSlotItemEntities, and entity must not be null.
     */
    public void setSlotItemTypeEntity(MstSlotItemTypeEntity entity) {
        this.slotItemTypeEntity = entity;
        if (!entity.slotItemEntities.contains(this)) {
            entity.addSlotItemEntities(this);
        }
    }


    public void columnComplete() {
        if (primaryKey == null) {
            primaryKey = id;
        }
    }


    @Override
    public String toString() {
        // The third element of slotItemTypes serves as the type label unless a linked type
        // supplies its name, so the list needs at least three elements.
        String slotItemTypeName = slotItemTypes.get(2).toString();
        if (slotItemTypeEntity != null) {
            slotItemTypeName = slotItemTypeEntity.name;
        }
        return id + ":" + slotItemTypes.get(2) + ":" + slotItemTypeName + ", " + name;
    }


    // Skips records whose api_info is empty
    public static CPObjectDatabaseCallback callback = new CPObjectDatabaseCallback() {
        public boolean validate(JSONObject jsonObject) {
            boolean result = true;
            // JSONObject.get throws JSONException when api_info is absent, so only objects
            // carrying the key reach the comparison.
            if (jsonObject.get("api_info").equals("")) {
                result = false;
            }
            return result;
        }
    };
}
