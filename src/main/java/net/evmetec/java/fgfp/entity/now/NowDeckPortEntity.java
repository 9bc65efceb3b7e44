/*
 * Models a fleet whose shipIds list holds current ship record ids, with entries that are not
 * positive treated as empty positions. callShipEntities resolves those ids through the
 * NowShipEntity table, and the other methods, including the summaries set in columnComplete, all
 * work from that resolved list. Because of this, every call reads the ship table again rather than
 * using a cached copy.
 */
package net.evmetec.java.fgfp.entity.now;

import java.util.ArrayList;
import java.util.List;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

import net.evmetec.java.fgfp.entity.def.EnmShipCondition;
import net.evmetec.java.fgfp.entity.def.EnmShipHPStatus;
import net.evmetec.java.fgfp.kancolle.KancolleCalculation;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class NowDeckPortEntity extends CPObjectDatabaseRecord {
	
	@CPOD ( "api_id" ) public Integer id;
	@CPOD ( "api_name" ) public String name;
	@CPOD ( "api_ship" ) public List<Integer> shipIds;
	public Integer totalLevel;
	public Integer avgLevel;
	public Integer controlOfAir;
	
	public List<NowShipEntity> callShipEntities() {
		
		List<NowShipEntity> entities = new ArrayList<>();
		
		for ( Integer shipId : shipIds ) {
			// Ids that are not positive mark empty positions and are left out, so the returned
			// list can be shorter than shipIds.
			if ( shipId <= 0 ) {
				continue;
			}
			
			entities.add((NowShipEntity) KancolleDatabase.callTable(NowShipEntity.class).callRecord(shipId));
		}
		
		return entities;
	}
	
	public EnmShipCondition callWorstCondition() {
		
		List<NowShipEntity> entities = callShipEntities();
		
		// Starts at the highest condition value and lowers it to each ship's condition, so an
		// empty deck maps to the maxCond item.
		int worstCondition = EnmShipCondition.maxCond();
		for ( NowShipEntity one : entities ) {
			worstCondition = Math.min(worstCondition, one.condition);
		}
		
		return EnmShipCondition.getItem(worstCondition);
	}
	
	public EnmShipHPStatus callWorstHPStatus() {
		
		EnmShipHPStatus result = EnmShipHPStatus.STATUS4;
		
		List<NowShipEntity> entities = callShipEntities();
		
		// A larger weight means a worse HP status here: the highest weight among the ships is
		// mapped back to a status, and an empty deck passes weight 0.
		int worstWeight = 0;
		for ( NowShipEntity one : entities ) {
			worstWeight = Math.max(worstWeight, EnmShipHPStatus.getItem(one).weight);
		}
		
		result = EnmShipHPStatus.getItemFromWeight(worstWeight);
		
		return result;
	}
	
	public void columnComplete() {
		
		if ( primaryKey == null ) {
			primaryKey = id;
		}
		
		List<NowShipEntity> entities = callShipEntities();
		
		int totalLevel = 0;
		for ( NowShipEntity one : entities ) {
			totalLevel += one.level;
		}
		
		this.totalLevel = totalLevel;
		// an empty deck has no average
		this.avgLevel = entities.isEmpty() ? 0 : totalLevel / entities.size();
		this.controlOfAir = KancolleCalculation.controlOfTheAir(this);
	}

	@Override
	public String toString() {
		
		String[] shipNames = new String[6];
		
		int count = 0;
		for ( NowShipEntity shipEntity : callShipEntities() ) {
			shipNames[count++] = shipEntity.callShipEntity().name;
		}
		
		return id + ":" + name + " [" + String.join(", ", shipNames) + "]";
	}
}
