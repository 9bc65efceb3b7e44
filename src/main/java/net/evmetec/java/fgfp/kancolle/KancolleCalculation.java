/*
 * Computes summary figures from the loaded game data: a fleet's air-control value, the time a
 * fleet needs to recover condition, and the resource cap. The fleet-level air-control method adds
 * up the per-ship method. The per-ship method adds up a floored per-slot formula, counting only
 * equipment whose type id is one of seven ids. maxMaterial reads the NowBasicEntity table through
 * KancolleDatabase.callTable, so it reflects only what has already been loaded there.
 */
package net.evmetec.java.fgfp.kancolle;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.log.CPLogger;

import net.evmetec.java.fgfp.entity.def.EnmAircraftProficiency;
import net.evmetec.java.fgfp.entity.def.EnmCOTABonusBomber;
import net.evmetec.java.fgfp.entity.def.EnmCOTABonusFighter;
import net.evmetec.java.fgfp.entity.now.NowBasicEntity;
import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.entity.now.NowSlotItemEntity;

public class KancolleCalculation {

	//
	// 艦隊 : 制空値
	//
	public static int controlOfTheAir(NowDeckPortEntity deckPortEntity) {

		List<NowShipEntity> shipEntities      = deckPortEntity.callShipEntities();
		int                 controlOfTheAir = 0;

		for (NowShipEntity shipEntity : shipEntities) {

			controlOfTheAir += controlOfTheAir(shipEntity);

		}

		return controlOfTheAir;

	}

	//
	// 艦船 : 制空値
	//
	public static int controlOfTheAir(NowShipEntity shipEntity) {

		int controlOfTheAirShip = 0;

		//
		// 各航空機装備の floor(対空 * sqrt(搭載数) + sqrt(内部熟練度 / 10) + 熟練度ボーナス) の合計
		//
		List<NowSlotItemEntity> slotItemEntities = shipEntity.callSlotItemEntities();
		int                     count            = slotItemEntities.size();

		for (int i = 0; i < count; i++) {

			NowSlotItemEntity slotItemEntity = slotItemEntities.get(i);

			// A slot whose equipment has no record is logged and skipped.
			if (slotItemEntity == null) {

				CPLogger.debug();
				continue;
			}

			// The type id comes from the link loadMasterBase sets, taken from the third entry of
			// the master item's slotItemTypes.
			int slotItemType = slotItemEntity.callSlotItemEntity().slotItemTypeEntity.id;

			// 制空値の対象となる装備種別
			boolean isAircraft = false;

			if (slotItemType == 6) {

				isAircraft = true;

			} else if (slotItemType == 45) {

				isAircraft = true;

			} else if (slotItemType == 48) {

				isAircraft = true;

			} else if (slotItemType == 8) {

				isAircraft = true;

			} else if (slotItemType == 7) {

				isAircraft = true;

			} else if (slotItemType == 57) {

				isAircraft = true;

			} else if (slotItemType == 11) {

				isAircraft = true;

			}

			if (isAircraft == true) {

				double antiAircraft        = slotItemEntity.callSlotItemEntity().antiAircraft.doubleValue();
				// Mount counts are read by the same index i as the slot list, so both lists must
				// line up slot for slot.
				int    aircraftMountCount  = shipEntity.aircraftMounts.get(i).intValue();

				int    proficiencyLevel    = 0;
				double akashiBonus         = 0d;
				// A null proficiency keeps level 0 and adds no anti-air bonus. Only types 6 and 7
				// add level times 0.2 or 0.25; for example, type 6 at level 7 adds 1.4.
				if (slotItemEntity.proficiencyLevel != null) {

					if (slotItemType == 6) {
						akashiBonus = slotItemEntity.proficiencyLevel.intValue() * 0.2;
					} else if (slotItemType == 7) {
						akashiBonus = slotItemEntity.proficiencyLevel.intValue() * 0.25;
					}
					proficiencyLevel = slotItemEntity.proficiencyLevel.intValue();
				}
				antiAircraft += akashiBonus;

				int    innerProficiency        = EnmAircraftProficiency.callProficiencyStart(proficiencyLevel);
				int    proficiencyBonus        = 0;
				if (slotItemType == 6 || slotItemType == 45 || slotItemType == 48) {
					proficiencyBonus = EnmCOTABonusFighter.callBonus(proficiencyLevel);
				} else if (slotItemType == 8 || slotItemType == 7 || slotItemType == 57) {
					proficiencyBonus = 0;
				} else if (slotItemType == 11) {
					proficiencyBonus = EnmCOTABonusBomber.callBonus(proficiencyLevel);
				}

				// innerProficiency / 10 is integer division before the square root. For example,
				// anti-air 10, mount 16, inner 25 and bonus 0 give floor(40 + sqrt(2) + 0), which
				// is 41. Each slot is floored before it is added.
				controlOfTheAirShip += (int)Math.floor(antiAircraft * Math.sqrt(aircraftMountCount) + Math.sqrt(innerProficiency / 10) + proficiencyBonus);
			}

		}

		return controlOfTheAirShip;

	}

	//
	// 時間 : コンディション回復
	//
	public static long conditionRepairMillisecond(NowDeckPortEntity deckPortEntity, int condition) {

		long                repairMillisecond = 0L;
		// Starting the minimum at the target makes ships at or above it count as zero. An empty
		// fleet also gives 0.
		int                 minCondition      = condition;
		List<NowShipEntity> shipEntities      = deckPortEntity.callShipEntities();

		for (NowShipEntity one : shipEntities) {

			minCondition = Math.min(minCondition, one.condition.intValue());

		}

		// The shortfall is rounded up to a multiple of 3 minutes. For example, target 49 and
		// lowest 41 give ceil(8 / 3) × 3, which is 9 minutes or 540000 ms.
		repairMillisecond = (long)(Math.ceil((condition - minCondition) / 3.0) * 3.0) * 60L * 1000L;

		return repairMillisecond;

	}

	//
	// 資材 : 最大値
	//
	public static int maxMaterial() {

		int result = 0;

		Collection<CPObjectDatabaseRecord>  entities = KancolleDatabase.callTable(NowBasicEntity.class).callRecords().values();

		// Only the first record is used. An empty table returns 0, and level 100 gives (100 + 3) ×
		// 250 = 25750.
		for (Iterator<CPObjectDatabaseRecord> iterator = entities.iterator(); iterator.hasNext(); ) {

			NowBasicEntity entity = (NowBasicEntity)iterator.next();

			result = (entity.level.intValue() + 3) * 250;

			break;
		}

		return result;

	}

}
