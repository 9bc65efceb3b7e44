/*
 * Holds one equipment master record, linked both ways with its equipment type through
 * setSlotItemTypeMasterEntity and the type's addSlotItemMasterEntities. callback returns false for
 * a raw JSON object whose api_info is the empty string, and toString prints the third
 * slotItemTypes entry beside the type name.
 */
package net.evmetec.java.fgfp.server;

import java.util.List;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseCallback;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

import org.json.JSONObject;

public class SlotItemMasterEntity extends CPObjectDatabaseRecord {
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

    public SlotItemTypeMasterEntity slotItemTypeMasterEntity;

    public void setSlotItemTypeMasterEntity(SlotItemTypeMasterEntity entity) {
        slotItemTypeMasterEntity = entity;
        // This contains check and the identity check in addSlotItemMasterEntities stop the mutual
        // calls after one round, whichever side starts.
        if (!entity.slotItemMasterEntities.contains(this)) {
            entity.addSlotItemMasterEntities(this);
        }
    }

    public static CPObjectDatabaseCallback callback = o -> {
        boolean result = true;
        // JSONObject.get throws when api_info is absent rather than returning false.
        if (((JSONObject) o).get("api_info").equals("")) {
            result = false;
        }
        return result;
    };

    public void columnComplete() {
        if (primaryKey == null) {
            primaryKey = id;
        }
    }

    public String toString() {
        // Without a linked type, the number at index 2 stands in for the name.
        String slotItemTypeName = this.slotItemTypeMasterEntity == null ? slotItemTypes.get(2).toString() : this.slotItemTypeMasterEntity.name;
        return String.format("%d:%d:%s, %s", id, slotItemTypes.get(2), slotItemTypeName, name);
    }


}
