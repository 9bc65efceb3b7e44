/*
 * Holds one ship type master record and the ships linked to it. The back link is kept by
 * MstShipEntity.setShipTypeEntity.
 */
package net.evmetec.java.fgfp.entity.master;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

public class MstShipTypeEntity extends CPObjectDatabaseRecord {
    @CPOD("api_id")
    public Integer id;
    @CPOD("api_name")
    public String name;
    @CPOD("api_equip_type")
    public Map<Integer, Integer> equipTypes;

    public List<MstShipEntity> shipEntities = new ArrayList<MstShipEntity>();


    /**
     * Adds without a duplicate check, then sets the ship's type to this only if it points
     * elsewhere, which ends the mutual calls.
     */
    public void addShipEntities(MstShipEntity entity) {
        if (shipEntities == null) {
            shipEntities = new ArrayList<MstShipEntity>();
        }
        shipEntities.add(entity);
        if (entity.shipTypeEntity != this) {
            entity.setShipTypeEntity(this);
        }
    }


    public void columnComplete() {
        if (primaryKey == null) {
            primaryKey = id;
        }
    }


    @Override
    public String toString() {
        // countShip is the number of ships linked so far.
        return id + ", " + name + ", countShip(" + String.valueOf(shipEntities.size()) + ")";
    }
}
