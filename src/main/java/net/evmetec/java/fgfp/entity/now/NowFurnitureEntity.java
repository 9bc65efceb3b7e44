/*
 * Links an owned furniture record to its master definition: columnComplete keys the record by id
 * and looks up the MstFurnitureEntity by furnitureId. toString prints that master entry's name, so
 * it depends on columnComplete having run first.
 */
package net.evmetec.java.fgfp.entity.now;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

import net.evmetec.java.fgfp.entity.master.MstFurnitureEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class NowFurnitureEntity extends CPObjectDatabaseRecord {
	
	@CPOD ( "api_id" ) public Integer id;
	@CPOD ( "api_furniture_id" ) public Integer furnitureId;
	
	public MstFurnitureEntity furnitureEntity;
	
	public void columnComplete() {
		
		if ( primaryKey == null ) {
			primaryKey = id;
		}
		
		furnitureEntity = (MstFurnitureEntity) KancolleDatabase.callTable(MstFurnitureEntity.class).callRecord(furnitureId);
	}

	@Override
	public String toString() {
		return id + ":" + furnitureEntity.name;
	}
}
