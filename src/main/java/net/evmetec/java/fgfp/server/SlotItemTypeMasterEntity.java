/*
 * Holds one equipment type master record and the equipment records linked to it, and prints how
 * many are linked.
 */
package net.evmetec.java.fgfp.server;

import java.util.ArrayList;
import java.util.List;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

public class SlotItemTypeMasterEntity extends CPObjectDatabaseRecord {
    @CPOD("api_id")
    public Integer id;
    @CPOD("api_name")
    public String name;
    @CPOD("api_show_flg")
    public Integer showFlg;

    public List<SlotItemMasterEntity> slotItemMasterEntities = new ArrayList<>();

    public void addSlotItemMasterEntities(SlotItemMasterEntity entity) {
        slotItemMasterEntities.add(entity);
        // Calls the setter only when the equipment points elsewhere, and its contains check then
        // finds this entry and stops.
        if (entity.slotItemTypeMasterEntity != this) {
            entity.setSlotItemTypeMasterEntity(this);
        }
    }

    public void columnComplete() {
        if (this.primaryKey == null) {
            primaryKey = id;
        }
    }

    public String toString() {
        return String.format("%d:%s, count => %d", id, name, slotItemMasterEntities.size());
    }

}
