/*
 * Holds one ship master record and links it both ways to its ship type entity and to an after-ship
 * entity. loadingCallback filters raw JSON before records are built.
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
    public List<MstShipEntity> beforeShipEntities = new ArrayList<MstShipEntity>();


    /**
     * Links both ways. The contains check ends the loop with MstShipTypeEntity.addShipEntities,
     * which calls back here only while the ship's link points elsewhere. entity must not be null.
     */
    public void setShipTypeEntity(MstShipTypeEntity entity) {
        this.shipTypeEntity = entity;
        if (!entity.shipEntities.contains(this)) {
            entity.addShipEntities(this);
        }
    }


    /**
     * null clears only the forward link. A non-null target records this ship in its
     * beforeShipEntities once, so one target can gather several earlier ships.
     */
    public void setAfterShipEntity(MstShipEntity entity) {
        this.afterShipEntity = entity;
        if (entity != null) {
            if (!entity.beforeShipEntities.contains(this)) {
                entity.beforeShipEntities.add(this);
            }
        }
    }


    public void columnComplete() {
        if (primaryKey == null) {
            primaryKey = id;
        }
    }


    @Override
    public String toString() {
        // Falls back to the numeric shipType when no type entity is linked.
        String shipTypeName = shipType.toString();
        if (shipTypeEntity != null) {
            shipTypeName = shipTypeEntity.name;
        }
        return id + ", " + shipType + ":" + shipTypeName + ", " + name;
    }


    // Skips records with too few fields
    public static CPObjectDatabaseCallback loadingCallback = new CPObjectDatabaseCallback() {
        public boolean validate(JSONObject jsonObject) {
            boolean result = true;
            // Objects with seven or more keys pass; those with six or fewer are rejected.
            if (jsonObject.length() <= 6) {
                result = false;
            }
            return result;
        }
    };


}
