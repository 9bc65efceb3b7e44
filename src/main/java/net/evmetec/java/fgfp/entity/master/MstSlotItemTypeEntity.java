/*
 * Holds one equipment type master record and the equipment entities linked to it.
 */
package net.evmetec.java.fgfp.entity.master;

import java.util.ArrayList;
import java.util.List;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

public class MstSlotItemTypeEntity extends CPObjectDatabaseRecord {
    @CPOD("api_id")
    public Integer id;
    @CPOD("api_name")
    public String name;
    @CPOD("api_show_flg")
    public Integer showFlg;

    public List<MstSlotItemEntity> slotItemEntities = new ArrayList<MstSlotItemEntity>();


    /**
     * Appends without a duplicate check, then points the item at this type unless it already does,
     * which ends the exchange with setSlotItemTypeEntity.
     */
    public void addSlotItemEntities(MstSlotItemEntity entity) {
        slotItemEntities.add(entity);
        if (entity.slotItemTypeEntity != this) {
            entity.setSlotItemTypeEntity(this);
        }
    }


    public void columnComplete() {
        if (primaryKey == null) {
            primaryKey = id;
        }
    }


    @Override
    public String toString() {
        // countSlotType reports how many items are linked so far.
        return id + ":" + name + ", countSlotType(" + String.valueOf(slotItemEntities.size()) + ")";
    }
}
