/*
 * Logs expeditions for each deck port through three states. missionStart adds a processing row
 * with the deck's current ship ids, master ids and scheduled completion time. missionComplete and
 * missionReturn each look for a processing row for the same deck, fill in the results or mark it
 * given up, then save. A start must come before its complete or return; without one, those calls
 * find nothing and change nothing. If several processing rows exist for one deck, only the first
 * returned by searchRecords is closed.
 */
package net.evmetec.java.fgfp.entity.information;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class InfMissionEntity extends CPObjectDatabaseRecord {

    /**
     * Status codes: 0 while running, 1 once completed, and 9 when called back early.
     */
    public static Integer STATUS_PROCESSING = 0;
    public static Integer STATUS_COMPLETED = 1;
    public static Integer STATUS_GIVEUP = 9;

    @CPOD("id") public String id;
    @CPOD("dateTimeString") public String dateTimeString;
    @CPOD("deckPortId") public Integer deckPortId;
    @CPOD("missionId") public Integer missionId;
    @CPOD("dateCompleteSchedule") public String dateCompleteSchedule;
    /**
     * This and the other result fields stay null until missionComplete fills them.
     */
    @CPOD("shipExpBase") public Integer shipExpBase;
    @CPOD("shipExps") public List<Integer> shipExps;
    @CPOD("shipIds") public List<Integer> shipIds;
    @CPOD("shipMstIds") public List<Integer> shipMstIds;
    @CPOD("memberExp") public Integer memberExp;
    @CPOD("materials") public List<Integer> materials;
    @CPOD("result") public Integer result;
    @CPOD("status") public Integer status;

    @Override
    public void columnComplete() {

        if (this.primaryKey == null) this.primaryKey = this.id;
    }

    public static void missionStart(Integer deckPortId, Integer missionId, Long dateCompleteSchedule) {

        InfMissionEntity entity = new InfMissionEntity();

        // The id and dateTimeString share one second-precision timestamp, so two starts in the
        // same second collide.
        entity.dateTimeString = CPDateUtils.now("yyyyMMddHHmmss");
        entity.id = entity.dateTimeString;
        entity.deckPortId = deckPortId;
        entity.missionId = missionId;
        // The epoch-millisecond schedule is stored in the same 14-digit pattern as dateTimeString.
        entity.dateCompleteSchedule = CPDateUtils.format("yyyyMMddHHmmss", new Date(dateCompleteSchedule));

        // Takes a snapshot of the fleet at start; later changes to the deck do not affect this
        // row.
        NowDeckPortEntity deckPortEntity = (NowDeckPortEntity) KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(entity.deckPortId);
        List<NowShipEntity> nowShipEntities = deckPortEntity.callShipEntities();
        // Parallel lists: the same index in both lists refers to the same ship.
        List<Integer> shipIds = new ArrayList<>(nowShipEntities.size());
        List<Integer> shipMstIds = new ArrayList<>(nowShipEntities.size());
        for (NowShipEntity one : nowShipEntities) {
            shipIds.add(one.id);
            shipMstIds.add(one.shipId);
        }
        entity.shipIds = shipIds;
        entity.shipMstIds = shipMstIds;

        entity.status = InfMissionEntity.STATUS_PROCESSING;

        KancolleDatabase.callTable(InfMissionEntity.class).addRecord(entity);
        KancolleDatabase.callTable(InfMissionEntity.class).replaceToJSONSource();
        KancolleDatabase.saveTable(InfMissionEntity.class);
    }

    public static void missionComplete(Integer deckPortId, Integer shipExpBase, List<Integer> shipExps, Integer memberExp, List<Integer> materials, Integer result) {

        // Only rows still processing are candidates, so a deck's earlier finished runs are
        // skipped.
        List<CPObjectDatabaseRecord> infMissionEntities = KancolleDatabase.callTable(InfMissionEntity.class).searchRecords("status", InfMissionEntity.STATUS_PROCESSING);

        InfMissionEntity missionEntity = null;

        for (CPObjectDatabaseRecord one : infMissionEntities) {

            InfMissionEntity temp = (InfMissionEntity) one;

            if (temp.deckPortId.equals(deckPortId)) {
                missionEntity = temp;
                break;
            }
        }

        // Returns without saving when no processing row matches the deck.
        if (missionEntity == null) return;

        missionEntity.shipExpBase = shipExpBase;
        missionEntity.shipExps = shipExps;
        missionEntity.memberExp = memberExp;
        missionEntity.materials = materials;
        missionEntity.result = result;

        missionEntity.status = InfMissionEntity.STATUS_COMPLETED;

        // The row is already in the table, so only re-serialising and saving are needed.
        KancolleDatabase.callTable(InfMissionEntity.class).replaceToJSONSource();
        KancolleDatabase.saveTable(InfMissionEntity.class);
    }

    public static void missionReturn(Integer deckPortId) {

        // Uses the same lookup as missionComplete: the first processing row for this deck.
        List<CPObjectDatabaseRecord> infMissionEntities = KancolleDatabase.callTable(InfMissionEntity.class).searchRecords("status", InfMissionEntity.STATUS_PROCESSING);

        InfMissionEntity missionEntity = null;

        for (CPObjectDatabaseRecord one : infMissionEntities) {

            InfMissionEntity temp = (InfMissionEntity) one;

            if (temp.deckPortId.equals(deckPortId)) {
                missionEntity = temp;
                break;
            }
        }

        if (missionEntity == null) return;

        // A recalled mission gets result 0; its experience and material fields stay null.
        missionEntity.result = 0;

        missionEntity.status = InfMissionEntity.STATUS_GIVEUP;

        KancolleDatabase.callTable(InfMissionEntity.class).replaceToJSONSource();
        KancolleDatabase.saveTable(InfMissionEntity.class);
    }

}
