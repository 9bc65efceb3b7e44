/*
 * Stores one battle of a sortie as a database record linked to its head by headId, filled in over
 * three steps. battleStart creates the record with status 0, appends it to the head's detail list
 * and saves the table. battleProcess then adds the formation and air-control ids, and battleEnd
 * adds rank, experience and drops and sets status 1. The later two steps take no detail id: they
 * fetch the head and edit the last detail in its list, so they must follow battleStart for the
 * same head.
 */
package net.evmetec.java.fgfp.entity.information;

import java.util.List;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class InfBattleDetailEntity extends CPObjectDatabaseRecord {

    /**
     * battleStart sets status 0 and battleEnd sets 1; the head's battleEnd also sets 1 on every
     * detail the head holds.
     */
    public static Integer STATUS_PROCESSING = 0;
    public static Integer STATUS_COMPLETED = 1;

    // ---------- ---------- ---------- ---------- ---------- 字段

    @CPOD("id")
    public String id;

    @CPOD("headId")
    public String headId;

    @CPOD("dateTimeString")
    public String dateTimeString;

    @CPOD("cellId")
    public Integer cellId;

    @CPOD("gainShipId")
    public Integer gainShipId;

    @CPOD("gainMaterials")
    public List<List<Integer>> gainMaterials;

    @CPOD("enemyDeckPortName")
    public String enemyDeckPortName;

    @CPOD("partyFormationId")
    public Integer partyFormationId;

    @CPOD("enemyFormationId")
    public Integer enemyFormationId;

    @CPOD("battleFormationId")
    public Integer battleFormationId;

    @CPOD("controlOfTheAirId")
    public Integer controlOfTheAirId;

    @CPOD("resultRank")
    public String resultRank;

    @CPOD("shipExpBase")
    public Integer shipExpBase;

    @CPOD("shipExps")
    public List<Integer> shipExps;

    @CPOD("shipExpsCombined")
    public List<Integer> shipExpsCombined;

    @CPOD("memberExp")
    public Integer memberExp;

    @CPOD("status")
    public Integer status;

    // ---------- ---------- ---------- ---------- ---------- 实现 构造方法

    public InfBattleDetailEntity() {
        // Do nothing
    }

    /**
     * Needs headId to resolve to a stored head record, because the head's detail list is read
     * while building the id.
     */
    public InfBattleDetailEntity(String headId) {
        this();

        this.headId = headId;

        dateTimeString = CPDateUtils.now("yyyyMMddHHmmss");
        // The suffix is the count of details already on the head, read before battleStart adds
        // this one. The first battle of a sortie gets yyyyMMddHHmmss-0, and a third one gets the
        // suffix -2.
        id = dateTimeString + "-" + callHeadEntity().callDetailEntities().size();
    }

    // ---------- ---------- ---------- ---------- ---------- 实现 get方法

    public InfBattleHeadEntity callHeadEntity() {
        // Looks the head up in its table on every call; that head's detail list is what links the
        // details of one sortie.
        return (InfBattleHeadEntity) KancolleDatabase.callTable(InfBattleHeadEntity.class).callRecord(headId);
    }

    // ---------- ---------- ---------- ---------- ---------- 实现 CPObjectDatabaseRecord

    @Override
    public void columnComplete() {
        // The primary key is taken from id only when none is set yet, so an existing key is kept.
        if (primaryKey == null) {
            primaryKey = id;
        }
    }

    // ---------- ---------- ---------- ---------- ---------- 实现 功能

    public static InfBattleDetailEntity battleStart(String headId, Integer cellId, List<List<Integer>> gainMaterials) {
        InfBattleDetailEntity detailEntity = new InfBattleDetailEntity(headId);

        detailEntity.cellId = cellId;
        detailEntity.gainMaterials = gainMaterials;
        detailEntity.status = STATUS_PROCESSING;

        // The detail must be appended to the head's list, because battleProcess and battleEnd find
        // the current battle as the last element of that list.
        detailEntity.callHeadEntity().callDetailEntities().add(detailEntity);

        KancolleDatabase.callTable(InfBattleDetailEntity.class).addRecord(detailEntity);

        // Each of the three steps calls replaceToJSONSource and then saveTable on the detail
        // table, so each step is saved on its own.
        KancolleDatabase.callTable(InfBattleDetailEntity.class).replaceToJSONSource();
        KancolleDatabase.saveTable(InfBattleDetailEntity.class);

        return detailEntity;
    }

    public static void battleProcess(String headId, Integer partyFormationId, Integer enemyFormationId, Integer battleFormationId, Integer controlOfTheAirId) {
        InfBattleHeadEntity headEntity = (InfBattleHeadEntity) KancolleDatabase.callTable(InfBattleHeadEntity.class).callRecord(headId);
        List<InfBattleDetailEntity> detailEntities = headEntity.callDetailEntities();
        // Relies on battleStart having run for this head; with an empty list the index is -1 and
        // get throws IndexOutOfBoundsException.
        InfBattleDetailEntity detailEntity = detailEntities.get(detailEntities.size() - 1);

        detailEntity.partyFormationId = partyFormationId;
        detailEntity.enemyFormationId = enemyFormationId;
        detailEntity.battleFormationId = battleFormationId;
        detailEntity.controlOfTheAirId = controlOfTheAirId;

        KancolleDatabase.callTable(InfBattleDetailEntity.class).replaceToJSONSource();
        KancolleDatabase.saveTable(InfBattleDetailEntity.class);
    }

    public static void battleEnd(String headId, String resultRank, Integer shipExpBase, List<Integer> shipExps, List<Integer> shipExpsCombined, Integer memberExp, String enemyDeckPortName, Integer gainShipId) {
        InfBattleHeadEntity headEntity = (InfBattleHeadEntity) KancolleDatabase.callTable(InfBattleHeadEntity.class).callRecord(headId);
        List<InfBattleDetailEntity> detailEntities = headEntity.callDetailEntities();
        // Uses the same lookup as battleProcess. Fields not set here keep the values written by
        // earlier steps.
        InfBattleDetailEntity detailEntity = detailEntities.get(detailEntities.size() - 1);

        detailEntity.resultRank = resultRank;
        detailEntity.shipExpBase = shipExpBase;
        detailEntity.shipExps = shipExps;
        detailEntity.shipExpsCombined = shipExpsCombined;
        detailEntity.memberExp = memberExp;
        detailEntity.enemyDeckPortName = enemyDeckPortName;
        detailEntity.gainShipId = gainShipId;
        // The head's battleEnd later sets this same value on every detail again.
        detailEntity.status = STATUS_COMPLETED;

        KancolleDatabase.callTable(InfBattleDetailEntity.class).replaceToJSONSource();
        KancolleDatabase.saveTable(InfBattleDetailEntity.class);
    }

}
