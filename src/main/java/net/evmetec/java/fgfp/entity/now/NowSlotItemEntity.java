/*
 * Represents one owned equipment item whose slotItemId points at a master record.
 * callSlotItemEntity resolves that record, and toString prints its name along with the name of its
 * slotItemTypeEntity. columnComplete only keys the record by id.
 */
package net.evmetec.java.fgfp.entity.now;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

import net.evmetec.java.fgfp.entity.master.MstSlotItemEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class NowSlotItemEntity extends CPObjectDatabaseRecord {
	
	@CPOD ( "api_id" ) public Integer id;
	@CPOD ( "api_slotitem_id" ) public Integer slotItemId;
	@CPOD ( "api_level" ) public Integer level;
	@CPOD ( "api_locked" ) public Integer locked;
	@CPOD ( "api_alv" ) public Integer proficiencyLevel; // 熟練度
	
	public MstSlotItemEntity callSlotItemEntity() {
		
		MstSlotItemEntity entity = null;
		
		// An id of 0 means there is no master entry, so null comes back and callers must handle
		// it.
		if ( !slotItemId.equals(0) ) {
			entity = (MstSlotItemEntity) KancolleDatabase.callTable(MstSlotItemEntity.class).callRecord(slotItemId);
		}
		
		return entity;
	}

	public void columnComplete() {
		
		if ( primaryKey == null ) {
			primaryKey = id;
		}
	}
	
	@Override
	public String toString() {
		
		MstSlotItemEntity slotItemEntity = callSlotItemEntity();
		return id + ", " + slotItemId + ":" + slotItemEntity.name + " (" + slotItemEntity.slotItemTypeEntity.name + ")";
	}
}
