/*
 * Logs practice battles in two steps. practiceStart adds an unfinished row for the deck and
 * formation, and saves it. practiceCompleted fetches that row through callPracticingEntity and
 * fills in the rank, experience, MVP and a snapshot of the deck's ships. It then marks the row
 * finished and saves. The id comes from a timestamp taken when the entity is constructed.
 */
package net.evmetec.java.fgfp.entity.information;

import java.util.ArrayList;
import java.util.List;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class InfPracticeEntity extends CPObjectDatabaseRecord {

    /**
     * 0 marks a practice that has started, 1 one that has completed; callPracticingEntity searches
     * for 0.
     */
    public static Integer statusBefore = 0;
    public static Integer statusAfter = 1;

    @CPOD("id") public String id;
    /**
     * Field initialisers run before the constructor body, so this value exists when the
     * constructor copies it into id.
     */
    @CPOD("dateTimeString") public String dateTimeString = CPDateUtils.now("yyyyMMddHHmmss");
    @CPOD("deckPortId") public Integer deckPortId;
    @CPOD("formationId") public Integer formationId;
    @CPOD("resultRank") public String resultRank;
    @CPOD("shipExpBase") public Integer shipExpBase;
    @CPOD("shipExps") public List<Integer> shipExps;
    @CPOD("shipIds") public List<Integer> shipIds;
    @CPOD("shipMstIds") public List<Integer> shipMstIds;
    @CPOD("memberExp") public Integer memberExp;
    @CPOD("mvpShipId") public Integer mvpShipId;
    @CPOD("status") public Integer status;

    public InfPracticeEntity() {

        // The id equals the creation timestamp, so two entities made in the same second share an
        // id.
        this.id = this.dateTimeString;
    }

    @Override
    public void columnComplete() {

        if (this.primaryKey == null) this.primaryKey = this.id;
    }

    public static void practiceStart(Integer deckPortId, Integer formationId) {

        InfPracticeEntity infPracticeEntity = new InfPracticeEntity();

        infPracticeEntity.deckPortId = deckPortId;
        infPracticeEntity.formationId = formationId;

        infPracticeEntity.status = InfPracticeEntity.statusBefore;

        KancolleDatabase.callTable(InfPracticeEntity.class).addRecord(infPracticeEntity);
        KancolleDatabase.callTable(InfPracticeEntity.class).replaceToJSONSource();
        KancolleDatabase.saveTable(InfPracticeEntity.class);
    }

    public static void practiceCompleted(String resultRank, Integer shipExpBase, List<Integer> shipExps, Integer mvpDeckPortPosId, Integer memberExp) {

        // With no unfinished row, the results are dropped and nothing is saved.
        InfPracticeEntity infPracticeEntity = InfPracticeEntity.callPracticingEntity();

        if (infPracticeEntity == null) return;

        infPracticeEntity.resultRank = resultRank;
        infPracticeEntity.shipExpBase = shipExpBase;
        infPracticeEntity.shipExps = shipExps;

        // Ships are read when the practice completes, not at start, so the snapshot reflects the
        // deck at that moment.
        NowDeckPortEntity deckPortEntity = (NowDeckPortEntity) KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(infPracticeEntity.deckPortId);
        List<NowShipEntity> nowShipEntities = deckPortEntity.callShipEntities();

        // The MVP position is 1-based: 1 maps to index 0, the first ship. A value of 0 or one past
        // the deck size throws.
        NowShipEntity mvpDeckPortShipEntity = nowShipEntities.get(mvpDeckPortPosId - 1);
        infPracticeEntity.mvpShipId = mvpDeckPortShipEntity.id;

        // Parallel lists: the same index holds a ship's own id and its master id.
        List<Integer> shipIds = new ArrayList<>(nowShipEntities.size());
        List<Integer> shipMstIds = new ArrayList<>(nowShipEntities.size());
        for (NowShipEntity one : nowShipEntities) {
            shipIds.add(one.id);
            shipMstIds.add(one.shipId);
        }
        infPracticeEntity.shipIds = shipIds;
        infPracticeEntity.shipMstIds = shipMstIds;

        infPracticeEntity.memberExp = memberExp;

        infPracticeEntity.status = InfPracticeEntity.statusAfter;

        // The row is already in the table, so only serialising and saving remain.
        KancolleDatabase.callTable(InfPracticeEntity.class).replaceToJSONSource();
        KancolleDatabase.saveTable(InfPracticeEntity.class);
    }

    public static InfPracticeEntity callPracticingEntity() {

        // Finds a row still in the started state. If several exist, whichever one searchRecord
        // returns is the one completed.
        CPObjectDatabaseRecord unfinishedInfPracticeRecord = KancolleDatabase.callTable(InfPracticeEntity.class).searchRecord("status", InfPracticeEntity.statusBefore);

        // Returns null when no practice is pending, which practiceCompleted treats as nothing to
        // do.
        if (unfinishedInfPracticeRecord == null) return null;

        return (InfPracticeEntity) unfinishedInfPracticeRecord;
    }

}
