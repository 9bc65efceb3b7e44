/*
 * Holds one owned equipment item mapped from api keys through CPOD. callSlotItemEntity resolves
 * its master equipment record by slotItemId. columnComplete takes primaryKey from id, and toString
 * combines the owned and master data.
 */
package net.evmetec.java.FGFP.entity.now;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

import net.evmetec.java.FGFP.entity.master.MstSlotItemEntity;
import net.evmetec.java.FGFP.kancolle.KancolleDatabase;

/**
 * <PRE>
 * 保有装备实体(对应kancolle api)
 * </PRE>
 */
public class NowSlotItemEntity extends CPObjectDatabaseRecord
{
    /** 装备实例ID */
    @CPOD("api_id")
    public Integer id;

    /** 装备ID */
    @CPOD("api_slotitem_id")
    public Integer slotItemId;

    /** 改修值 */
    @CPOD("api_level")
    public Integer level;

    /** 是否被锁定 */
    @CPOD("api_locked")
    public Integer locked;

    /** 航空战熟练度 */
    @CPOD("api_alv")
    public Integer proficiencyLevel;

    /**
     * 根据装备ID获取装备信息实体
     *
     * @return 装备信息实体
     */
    public MstSlotItemEntity callSlotItemEntity()
    {
        MstSlotItemEntity entity = null;

        // A slotItemId of 0 returns null without a table lookup.
        if(!this.slotItemId.equals(0))
            entity = (MstSlotItemEntity)KancolleDatabase.callTable(MstSlotItemEntity.class).callRecord(this.slotItemId);

        return entity;
    }

    public void columnComplete()
    {
        // Only a missing primary key is filled.
        if(this.primaryKey == null)
            this.primaryKey = this.id;
    }

    public String toString()
    {
        MstSlotItemEntity slotItemEntity = this.callSlotItemEntity();

        // The text reads as "id, slotItemId:name (type name)", using the master record and its
        // type entity.
        return this.id + ", " + this.slotItemId + ":" + slotItemEntity.name + " (" + slotItemEntity.slotItemTypeEntity.name + ")";
    }
}
