/*
 * Holds the state of one owned ship, read from api_-prefixed keys, and links it to other tables in
 * KancolleDatabase: its master ship, its equipped items, the fleet that contains it and any open
 * project header. Each call method reads the tables again rather than caching the result.
 * columnComplete derives the HP percentage and an anti-submarine value with equipment taken out;
 * to do this it walks callSlotItemEntities and reads each item's master record.
 */
package net.evmetec.java.fgfp.entity.now;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.database.object.CPObjectDatabaseTable;
import live.citrus.pulse.variable.numeric.CPNumericUtils;

import net.evmetec.java.fgfp.entity.master.MstShipEntity;
import net.evmetec.java.fgfp.entity.master.MstSlotItemEntity;
import net.evmetec.java.fgfp.entity.project.PrjShipHeadEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleDefinition;

public class NowShipEntity extends CPObjectDatabaseRecord {
	
	@CPOD ( "api_id" ) public Integer id;
	@CPOD ( "api_ship_id" ) public Integer shipId;
	@CPOD ( "api_lv" ) public Integer level;
	@CPOD ( "api_exp" ) public List<Integer> experiences;
	@CPOD ( "api_cond" ) public Integer condition;
	@CPOD ( "api_slotnum" ) public Integer slotItemCount;
	@CPOD ( "api_slot" ) public List<Integer> slotItems;
	@CPOD ( "api_onslot" ) public List<Integer> aircraftMounts;
	@CPOD ( "api_ndock_time" ) public Integer bathTime;
	@CPOD ( "api_ndock_item" ) public List<Integer> bathItems;
	@CPOD ( "api_kyouka" ) public List<Integer> powerUppers;
	@CPOD ( "api_fuel" ) public Integer supplyFuel;
	@CPOD ( "api_bull" ) public Integer supplyBullet;
	@CPOD ( "api_nowhp" ) public Integer hitpointNow;
	@CPOD ( "api_maxhp" ) public Integer hitpointMax;
	@CPOD ( "api_soukou" ) public List<Integer> armors;
	@CPOD ( "api_kaihi" ) public List<Integer> evades;
	@CPOD ( "api_soku" ) public Integer speedType;
	@CPOD ( "api_leng" ) public Integer lengthType;
	@CPOD ( "api_karyoku" ) public List<Integer> fires;
	@CPOD ( "api_raisou" ) public List<Integer> thunderstrokes;
	@CPOD ( "api_taiku" ) public List<Integer> antiAircrafts;
	@CPOD ( "api_taisen" ) public List<Integer> antiSubmarine;
	@CPOD ( "api_sakuteki" ) public List<Integer> scounts;
	@CPOD ( "api_lucky" ) public List<Integer> lucks;
	@CPOD ( "api_locked" ) public Integer locked;
	
	public Double hpPercent;
	public List<PrjShipHeadEntity> projectEntities;
	public Integer antiSubmarineSimple;
	
	public MstShipEntity callShipEntity() {
		
		MstShipEntity entity = null;
		
		// A shipId of 0 means there is no master ship, so null is returned.
		if ( !shipId.equals(0) ) {
			entity = (MstShipEntity) KancolleDatabase.callTable(MstShipEntity.class).callRecord(shipId);
		}
		
		return entity;
	}
	
	public List<NowSlotItemEntity> callSlotItemEntities() {
		
		CPObjectDatabaseTable slotItemTable = KancolleDatabase.callTable(NowSlotItemEntity.class);
		
		List<NowSlotItemEntity> slotItemEntities = new ArrayList<>(slotItems.size());
		
		for ( Integer slotItemId : slotItems ) {
			// -1 marks an empty slot and is skipped. Every other id is looked up in the record
			// map, and an entry can come back null, which columnComplete then skips.
			if ( slotItemId.equals(-1) ) {
				continue;
			}
			
			slotItemEntities.add((NowSlotItemEntity)slotItemTable.callRecords().get(slotItemId));
		}
		
		return slotItemEntities;
	}
	
	public NowDeckPortEntity callDeckPortEntity() {
		
		NowDeckPortEntity deckPortEntity = null;
		
		Collection<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(NowDeckPortEntity.class).callRecords().values();
		
		// A linear scan over all decks. The inner break only leaves the ship loop, so the check
		// after it stops the outer loop at the first deck that lists this ship's id; null is
		// returned if no deck does.
		for ( CPObjectDatabaseRecord one : entities ) {
			NowDeckPortEntity entity = (NowDeckPortEntity)one;
			
			for ( Integer shipId : entity.shipIds ) {
				if ( shipId.equals(id) ) {
					deckPortEntity = entity;
					break;
				}
			}
			
			if ( deckPortEntity != null ) {
				break;
			}
		}
		
		return deckPortEntity;
	}
	
	public String callDeckPortName() {
		
		// An empty string, not null, stands for a ship that is in no deck.
		String deckPortName = "";
		
		NowDeckPortEntity deckPortEntity = callDeckPortEntity();
		
		if ( deckPortEntity != null ) {
			deckPortName = deckPortEntity.name;
		}
		
		return deckPortName;
	}
	
	public PrjShipHeadEntity callProcessingHeadShipEntity() {
		
		PrjShipHeadEntity entity = null;
		
		// A header matches when it belongs to this ship's record id and its status is created or
		// processing. The first match in the table's iteration order is returned, or null if there
		// is none.
		Predicate<CPObjectDatabaseRecord> predicate0 = t -> ((PrjShipHeadEntity)t).shipId.equals(id);
		Predicate<CPObjectDatabaseRecord> predicate1 = t -> 
			((PrjShipHeadEntity)t).status.equals(PrjShipHeadEntity.STATUS_CREATED) || 
			((PrjShipHeadEntity)t).status.equals(PrjShipHeadEntity.STATUS_PROCESSING);
		
		Collection<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(PrjShipHeadEntity.class).callRecords().values();
		List<CPObjectDatabaseRecord> shipHeadEntities = entities
				.stream()
				.filter(predicate0.and(predicate1))
				.collect(Collectors.toList());
		
		if ( shipHeadEntities.size() > 0 ) {
			entity = (PrjShipHeadEntity) shipHeadEntities.get(0);
		}
		
		return entity;
	}
	
	public int countRepairItem() {
		
		int count = 0;
		
		// Only the two Akashi ship ids are checked; any other ship returns 0 without reading its
		// slots.
		if ( shipId.equals(KancolleDefinition.AKASHI_SHIP_ID) || shipId.equals(KancolleDefinition.AKASHI_KAI_SHIP_ID) ) {
			for ( Integer slotItemId : slotItems ) {
				// Ids that are not positive are empty slots. Each other item counts when its
				// master id equals the repair item id, so two such items give 2.
				if ( slotItemId <= 0 ) {
					continue;
				}
				
				NowSlotItemEntity nowSlotItemEntity = (NowSlotItemEntity) KancolleDatabase.callTable(NowSlotItemEntity.class).callRecord(slotItemId);
				MstSlotItemEntity mstSlotItemEntity = nowSlotItemEntity.callSlotItemEntity();
				
				if ( mstSlotItemEntity != null && mstSlotItemEntity.id.equals(KancolleDefinition.AKASHI_REPAIR_ITEM_ID) ) {
					count++;
				}
			}
		}
		
		return count;
	}

	public void columnComplete() {
		
		if ( primaryKey == null ) {
			primaryKey = id;
		}
		
		// The percentage of current over maximum HP, from CPNumericUtils.percent with 3 as the
		// last argument, kept as a Double.
		BigDecimal hpPercent = CPNumericUtils.percent(hitpointNow, hitpointMax, 3);
		this.hpPercent = hpPercent.doubleValue();
		
		// Starts from the first antiSubmarine value and subtracts each equipped item's master
		// antiSubmarine value: for example, 70 with items of 12 and 8 leaves 50.
		Integer antiSubmarine = this.antiSubmarine.get(0);
		for ( NowSlotItemEntity slotItemEntity : callSlotItemEntities() ) {
			if ( slotItemEntity == null ) {
				continue;
			}
			antiSubmarine -= slotItemEntity.callSlotItemEntity().antiSubmarine;
		}
		
		antiSubmarineSimple = antiSubmarine;
	}
	
	@Override
	public String toString() {
		
		MstShipEntity shipEntity = callShipEntity();
		
		String shipName = "";
		if ( shipEntity != null ) {
			shipName = shipEntity.name;
		}
		return id + ", " + shipName + ", Lv:" + level;
	}
}
