/*
 * Holds one ship master record and links it both to its ship type and to the ship it turns into.
 * Each setter writes this side first and then updates the other side's list only when this ship is
 * missing from it, so a link can start from either end without looping. loadingCallback judges raw
 * JSON objects by their key count.
 */
package net.evmetec.java.fgfp.server;

import java.util.ArrayList;
import java.util.List;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseCallback;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

import org.json.JSONObject;

public class ShipMasterEntity extends CPObjectDatabaseRecord {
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
    public Integer slotItemCapacity;
    @CPOD("api_sortno")
    public Integer sortkey;

    public ShipTypeMasterEntity shipTypeEntity;
    public ShipMasterEntity afterShipMasterEntity;
    /**
     * Filled by setAfterShipMasterEntity calls on other ships, so several ships can share one
     * later ship.
     */
    public List<ShipMasterEntity> beforeShipMasterEntities = new ArrayList<>();

    public void setShipTypeEntity(ShipTypeMasterEntity entity) {
        this.shipTypeEntity = entity;
        // addShipMasterEntities calls back here only when the field differs, and it is already
        // set, so the pair stops after one round.
        if (!entity.shipMasterEntities.contains(this)) {
            entity.addShipMasterEntities(this);
        }
    }

    public void setAfterShipMasterEntity(ShipMasterEntity entity) {
        this.afterShipMasterEntity = entity;
        if (entity != null && !entity.beforeShipMasterEntities.contains(this)) {
            entity.beforeShipMasterEntities.add(this);
        }
    }

    public static CPObjectDatabaseCallback loadingCallback = o -> {
        boolean result = true;
        // Six keys or fewer gives false, while seven or more gives true.
        if (((JSONObject)o).length() <= 6) {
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
        // Falls back to the numeric type when no type record is linked.
        String shipTypeName = shipTypeEntity == null ? shipType.toString():  shipTypeEntity.name ;
        return String.format("%d, %d:%s, %s", id, shipType, shipTypeName, name);
    }

}
