/*
 * Stores one sortie as a database record and gathers its battle records. battleStart creates the
 * head, keeps it in AppState.battleSortieHeadEntity and saves it. InfBattleDetailEntity then
 * appends each battle to the head's in-memory detail list. battleEnd takes the head from AppState
 * and records the ship ids and master ids of its fleet, adding the second fleet when combinedFlag
 * is 1. It then marks every detail completed, saves both tables and clears AppState.
 */
package net.evmetec.java.fgfp.entity.information;

import java.util.ArrayList;
import java.util.List;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.AppState;
import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class InfBattleHeadEntity extends CPObjectDatabaseRecord {

    // ---------- ---------- ---------- ---------- ---------- 字段

    @CPOD("id")
    public String id;

    @CPOD("dateTimeString")
    public String dateTimeString;

    @CPOD("mapareaId")
    public Integer mapareaId;

    @CPOD("mapinfoId")
    public Integer mapinfoId;

    @CPOD("bossCellId")
    public Integer bossCellId;

    @CPOD("deckPortId")
    public Integer deckPortId;

    @CPOD("shipIds")
    public List<Integer> shipIds;

    @CPOD("shipMstIds")
    public List<Integer> shipMstIds;

    @CPOD("shipIdsCombined")
    public List<Integer> shipIdsCombined;

    @CPOD("shipMstIdsCombined")
    public List<Integer> shipMstIdsCombined;

    /**
     * battleEnd records the second fleet only when this equals 1; nothing in this class sets it.
     */
    @CPOD("combinedFlag")
    public Integer combinedFlag = 0;

    // ---------- ---------- ---------- ---------- ---------- 其他

    private List<InfBattleDetailEntity> detailEntities;

    // ---------- ---------- ---------- ---------- ---------- 实现 构造方法

    public InfBattleHeadEntity() {
        // id is the creation time to the second, so heads created within the same second get equal
        // ids.
        dateTimeString = CPDateUtils.now("yyyyMMddHHmmss");
        id = dateTimeString;
    }

    // ---------- ---------- ---------- ---------- ---------- 实现 get方法

    public List<InfBattleDetailEntity> callDetailEntities() {
        // The list is created on first use so every caller shares one list; detail ids are
        // numbered from its size.
        if (detailEntities == null) {
            detailEntities = new ArrayList<>(4);
        }

        return detailEntities;
    }

    // ---------- ---------- ---------- ---------- ---------- 实现 CPObjectDatabaseRecord

    @Override
    public void columnComplete() {
        if (primaryKey == null) {
            primaryKey = id;
        }
    }

    // ---------- ---------- ---------- ---------- ---------- 实现 功能

    public static InfBattleHeadEntity battleStart(Integer mapareaId, Integer mapinfoId, Integer bossCellId, Integer deckPortId) {
        InfBattleHeadEntity entity = new InfBattleHeadEntity();
        entity.mapareaId = mapareaId;
        entity.mapinfoId = mapinfoId;
        entity.bossCellId = bossCellId;
        entity.deckPortId = deckPortId;

        // Keeps the head as the current sortie; battleEnd reads it back from here and clears it.
        AppState.battleSortieHeadEntity = entity;

        // battleEnd calls addRecord again with this same entity after filling in its ship lists.
        KancolleDatabase.callTable(InfBattleHeadEntity.class).addRecord(entity);

        KancolleDatabase.callTable(InfBattleHeadEntity.class).replaceToJSONSource();
        KancolleDatabase.saveTable(InfBattleHeadEntity.class);

        return entity;
    }

    public static void battleEnd() {
        InfBattleHeadEntity entity = AppState.battleSortieHeadEntity;

        // Without a current sortie there is nothing to finish, so nothing is saved.
        if (entity == null) {
            return;
        }

        NowDeckPortEntity deckPortEntity;
        List<NowShipEntity> shipEntities;
        List<Integer> shipIds;
        List<Integer> shipMstIds;

        // Ship ids are taken at the end of the sortie from the fleet with deckPortId, in that
        // fleet's order.
        deckPortEntity = (NowDeckPortEntity) KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(entity.deckPortId);

        shipEntities = deckPortEntity.callShipEntities();
        shipIds = new ArrayList<>(shipEntities.size());
        shipMstIds = new ArrayList<>(shipEntities.size());

        for (NowShipEntity one : shipEntities) {
            shipIds.add(one.id);
            shipMstIds.add(one.shipId);
        }

        entity.shipIds = shipIds;
        entity.shipMstIds = shipMstIds;

        // 联合舰队时记录第二舰队
        if (entity.combinedFlag.equals(1)) {
            // The second fleet is always read from the record with key 2, whatever deckPortId is.
            deckPortEntity = (NowDeckPortEntity) KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(2);

            shipEntities = deckPortEntity.callShipEntities();
            shipIds = new ArrayList<>(shipEntities.size());
            shipMstIds = new ArrayList<>(shipEntities.size());

            for (NowShipEntity one : shipEntities) {
                shipIds.add(one.id);
                shipMstIds.add(one.shipId);
            }

            entity.shipIdsCombined = shipIds;
            entity.shipMstIdsCombined = shipMstIds;
        }

        // Every detail is set to completed, including one whose own battleEnd never ran.
        for (InfBattleDetailEntity one : entity.callDetailEntities()) {
            one.status = InfBattleDetailEntity.STATUS_COMPLETED;
        }

        // Both tables are re-added, rewritten and saved, the head first and then the details.
        KancolleDatabase.callTable(InfBattleHeadEntity.class).addRecord(entity);
        KancolleDatabase.callTable(InfBattleDetailEntity.class).addRecords(entity.callDetailEntities());

        KancolleDatabase.callTable(InfBattleHeadEntity.class).replaceToJSONSource();
        KancolleDatabase.callTable(InfBattleDetailEntity.class).replaceToJSONSource();

        KancolleDatabase.saveTable(InfBattleHeadEntity.class);
        KancolleDatabase.saveTable(InfBattleDetailEntity.class);

        // Clearing the current sortie makes a second call return early.
        AppState.battleSortieHeadEntity = null;
    }

}
