/*
 * Records one equipment-development attempt as a persisted row. generateEntity fills in the
 * current time, the member level and the flagship of deck port 1, along with the item id, resource
 * amounts and result it is given, then adds the row and saves in one step. No method here changes
 * the row afterwards. columnComplete restores the primary key and the parsed date from the stored
 * strings.
 */
package net.evmetec.java.fgfp.entity.information;

import java.util.Date;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.entity.master.MstShipEntity;
import net.evmetec.java.fgfp.entity.now.NowBasicEntity;
import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class InfCreateSlotItemEntity extends CPObjectDatabaseRecord {

    @CPOD("id") public String id;
    @CPOD("dateString") public String dateString;
    @CPOD("timeString") public String timeString;
    @CPOD("memberLevel") public Integer memberLevel;
    @CPOD("flagshipId") public Integer flagshipId;
    @CPOD("flagshipType") public Integer flagshipType;
    @CPOD("slotItemId") public Integer slotItemId;
    @CPOD("fuel") public Integer fuel;
    @CPOD("bullet") public Integer bullet;
    @CPOD("steel") public Integer steel;
    @CPOD("bauxite") public Integer bauxite;
    @CPOD("result") public Integer result;

    /**
     * Public but not stored; it is rebuilt from dateString and timeString whenever columnComplete
     * runs.
     */
    public Date date;

    @Override
    public void columnComplete() {

        // Keeps any key already set and otherwise uses id.
        if (this.primaryKey == null) this.primaryKey = this.id;

        this.date = CPDateUtils.parse("yyyy-MM-dd HH:mm:ss", this.dateString + " " + timeString);
    }

    public static InfCreateSlotItemEntity generateEntity(Integer slotItemId, Integer fuel, Integer bullet, Integer steel, Integer bauxite, Integer result) {

        InfCreateSlotItemEntity entity = new InfCreateSlotItemEntity();

        // Second-precision ids mean two attempts within the same second share an id.
        entity.id = InfCreateSlotItemEntity.generateId();

        // One instant feeds both strings so they cannot disagree.
        Date now = new Date();
        entity.dateString = CPDateUtils.format("yyyy-MM-dd", now);
        entity.timeString = CPDateUtils.format("HH:mm:ss", now);

        NowBasicEntity memberEntity = (NowBasicEntity) KancolleDatabase.callTable(NowBasicEntity.class).callRecord(AppDelegate.memberId);
        entity.memberLevel = memberEntity.level;

        // The flagship is the first ship of deck port record 1; get(0) throws on an empty deck.
        NowDeckPortEntity firstDeckPortEntity = (NowDeckPortEntity) KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(1);
        NowShipEntity firstNowShipEntity = firstDeckPortEntity.callShipEntities().get(0);
        MstShipEntity firstMstShipEntity = firstNowShipEntity.callShipEntity();
        entity.flagshipId = firstMstShipEntity.id;
        entity.flagshipType = firstMstShipEntity.shipType;

        entity.slotItemId = slotItemId;
        entity.fuel = fuel;
        entity.bullet = bullet;
        entity.steel = steel;
        entity.bauxite = bauxite;
        entity.result = result;

        // Adds the row, then re-serialises and saves, so the new row is written in the same call.
        KancolleDatabase.callTable(InfCreateSlotItemEntity.class).addRecord(entity);
        KancolleDatabase.callTable(InfCreateSlotItemEntity.class).replaceToJSONSource();
        KancolleDatabase.saveTable(InfCreateSlotItemEntity.class);

        return entity;
    }

    public static String generateId() {

        return CPDateUtils.now("yyyyMMddHHmmss");
    }
}
