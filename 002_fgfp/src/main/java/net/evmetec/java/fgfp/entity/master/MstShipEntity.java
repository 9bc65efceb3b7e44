/*
 * Holds one master ship record whose fields are filled from the JSON keys named in the CPOD
 * annotations. Links to a ship type and to the ship it changes into are kept two-way through the
 * setters, and a static callback screens out JSON objects that are too small before they are
 * loaded.
 */
package net.evmetec.java.fgfp.entity.master;

import java.util.ArrayList;
import java.util.List;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseCallback;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

import org.json.JSONObject;

public class MstShipEntity extends CPObjectDatabaseRecord {
    @CPOD("api_id")
    public Integer id;
    @CPOD("api_name")
    public String name;
    @CPOD("api_yomi")
    public String kana;
    @CPOD("api_afterlv")
    public Integer alterLevel;
    @CPOD("api_aftershipid")
    public Integer afterShipID;
    @CPOD("api_afterbull")
    public Integer alterBull;
    @CPOD("api_afterfuel")
    public Integer alterSteel;
    @CPOD("api_stype")
    public Integer shipType;
    @CPOD("api_ctype")
    public Integer shipSeries;
    @CPOD("api_buildtime")
    public Integer buildTimeMinute;
    @CPOD("api_slot_num")
    public Integer equipSlot;
    @CPOD("api_sortno")
    public Integer sortNo;

    public MstShipTypeEntity shipTypeEntity;
    public MstShipEntity afterShipEntity;
    /**
     * Filled by setAfterShipEntity on other records that name this one as their after ship.
     */
    public List<MstShipEntity> beforeShipEntities = new ArrayList<>();

    /**
     * The entity must be non-null. The contains check keeps the back link from being added twice
     * when the setter is called again.
     */
    public void setShipTypeEntity(MstShipTypeEntity entity) {
        shipTypeEntity = entity;
        if (!entity.shipEntities.contains(this))
            entity.addShipEntities(this);
    }

    public void setAfterShipEntity(MstShipEntity entity) {
        afterShipEntity = entity;
        // A null entity clears the forward link and adds no back link.
        if (entity != null && !entity.beforeShipEntities.contains(this))
            entity.beforeShipEntities.add(this);
    }

    public static CPObjectDatabaseCallback loadingCallback = new CPObjectDatabaseCallback() {

        @Override
        public boolean validate(JSONObject jsonObject) {
            boolean result = true;
            // Objects with six or fewer keys are rejected: six keys fail and seven pass.
            if (jsonObject.length() <= 6)
                result = false;
            return result;
        }
    };

    public void columnComplete() {
        // Falls back to id only when no primary key has been set.
        if (primaryKey == null)
            primaryKey = id;
    }

    @Override
    public String toString() {
        // Requires a non-null shipType. With id 1, shipType 2 and no type entity linked, the
        // result is "1, 2:2, " followed by the name.
        String shipTypeName = shipType.toString();
        if (shipTypeEntity != null) shipTypeName = shipTypeEntity.name;
        return id + ", " + shipType + ":" + shipTypeName + ", " + name;
    }
}
