/*
 * Holds one ship type master record and the ship records linked to it, kept in step with each
 * ship's back reference by addShipMasterEntities and the ship's setShipTypeEntity.
 */
package net.evmetec.java.fgfp.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

public class ShipTypeMasterEntity extends CPObjectDatabaseRecord {
    @CPOD("api_id")
    public Integer id;
    @CPOD("api_name")
    public String name;
    @CPOD("api_equip_type")
    public Map<Integer, Integer> equipmentTypes;

    public List<ShipMasterEntity> shipMasterEntities = new ArrayList<>();

    public void addShipMasterEntities(ShipMasterEntity entity) {
        if (shipMasterEntities == null) {
            shipMasterEntities = new ArrayList<>();
        }
        shipMasterEntities.add(entity);
        // Skipping the call when the ship already points here ends the mutual calls with
        // setShipTypeEntity.
        if (entity.shipTypeEntity != this) {
            entity.setShipTypeEntity(this);
        }
    }

    public void columnComplete() {
        if (primaryKey == null) {
            primaryKey = id;
        }
    }

    public String toString() {
        // The count is the number of ships linked so far.
        return String.format("%d, %s, count master = %d", id, name, shipMasterEntities.size());
    }
}
