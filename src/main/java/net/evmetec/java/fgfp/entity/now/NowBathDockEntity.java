/*
 * Represents one repair dock slot: the mapped fields give the docked ship id, finish time and
 * resource cost, and columnComplete turns the finish time into a Date. callShipEntity resolves the
 * docked ship through the KancolleDatabase table only when the slot is occupied, and toString is
 * built on that lookup.
 */
package net.evmetec.java.fgfp.entity.now;

import java.util.Date;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class NowBathDockEntity extends CPObjectDatabaseRecord {
	
	@CPOD ( "api_id" ) public Integer id;
	@CPOD ( "api_state" ) public Integer state;
	@CPOD ( "api_ship_id" ) public Integer shipId;
	@CPOD ( "api_complete_time" ) public Long completeTime;
	@CPOD ( "api_item1" ) public Integer useFuel;
	@CPOD ( "api_item2" ) public Integer useBullet;
	@CPOD ( "api_item3" ) public Integer useSteel;
	@CPOD ( "api_item4" ) public Integer useBauxite;
	
	public Date completeDate;
	
	public NowShipEntity callShipEntity() {
		
		NowShipEntity entity = null;
		
		if ( isBathing() ) {
			entity = (NowShipEntity) KancolleDatabase.callTable(NowShipEntity.class).callRecord(shipId);
		}
		
		return entity;
	}
	
	public boolean isBathing() {
		// A ship id of 0 marks an empty dock.
		return !shipId.equals(0);
	}

	public void columnComplete() {
		
		if ( primaryKey == null ) {
			primaryKey = id;
		}
		
		// completeTime is passed to Date(long), so it is read as milliseconds since the epoch.
		completeDate = new Date(completeTime);
	}
	
	@Override
	public String toString() {
		
		String shipName = "(入渠なし)";
		
		NowShipEntity shipEntity = callShipEntity();
		if ( shipEntity != null ) {
			// Goes from the current ship record to its master record to get the display name.
			shipName = shipEntity.callShipEntity().name;
		}
		
		return id + " => " + shipName + " end:" + CPDateUtils.format("yyyy/MM/dd HH:mm:ss", completeDate);
	}
}
