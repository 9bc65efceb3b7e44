/*
 * Records one ship-construction request as a persisted row and later completes it with the
 * outcome. generateEntity builds the row from the given dock, flags and resource amounts, plus the
 * current time, the member level and the flagship of deck port 1, then adds it to the table and
 * saves. fixShip later sets the resulting ship, the remaining build time and the empty dock count,
 * switches the status and saves the same table again. So fixShip expects the entity to have
 * already gone through generateEntity. columnComplete rebuilds the primary key and the parsed date
 * from the stored strings.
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

public class InfCreateShipEntity extends CPObjectDatabaseRecord {

    /**
     * Status 0 marks a row whose outcome is still unknown; fixShip sets 1 and isFixed tests for
     * it.
     */
    public static Integer statusFixBefore = 0;
    public static Integer statusFixAfter = 1;

    @CPOD("id") public String id;
    @CPOD("dateString") public String dateString;
    @CPOD("timeString") public String timeString;
    @CPOD("memberLevel") public Integer memberLevel;
    @CPOD("flagshipId") public Integer flagshipId;
    @CPOD("flagshipType") public Integer flagshipType;
    @CPOD("shipId") public Integer shipId;
    @CPOD("fuel") public Integer fuel;
    @CPOD("bullet") public Integer bullet;
    @CPOD("steel") public Integer steel;
    @CPOD("bauxite") public Integer bauxite;
    @CPOD("dockId") public Integer dockId;
    @CPOD("largeFlag") public Integer largeFlag;
    @CPOD("highspeed") public Integer highspeed;
    @CPOD("buildMillisecond") public Integer buildMillisecond;
    @CPOD("emptyDocks") public Integer emptyDocks;
    @CPOD("status") public Integer status;

    /**
     * Not annotated with CPOD, so it is not stored; it is derived in columnComplete.
     */
    private Date date;

    @Override
    public void columnComplete() {

        // Uses id as the key only when no key is set yet, so an existing key is kept.
        if (this.primaryKey == null) this.primaryKey = this.id;

        // Joins the stored date and time strings with a space so the text matches the combined
        // pattern.
        this.date = CPDateUtils.parse("yyyy-MM-dd HH:mm:ss", this.dateString + " " + timeString);
    }

    public static InfCreateShipEntity generateEntity(Integer dockId, Integer largeFlag, Integer highspeed, Integer fuel, Integer bullet, Integer steel, Integer bauxite) {

        InfCreateShipEntity entity = new InfCreateShipEntity();

        // The id is the current time to the second, so two requests in the same second get the
        // same id.
        entity.id = InfCreateShipEntity.generateId();

        // Both strings are formatted from one instant, so the date and time parts always agree.
        Date now = new Date();
        entity.dateString = CPDateUtils.format("yyyy-MM-dd", now);
        entity.timeString = CPDateUtils.format("HH:mm:ss", now);

        NowBasicEntity memberEntity = (NowBasicEntity) KancolleDatabase.callTable(NowBasicEntity.class).callRecord(AppDelegate.memberId);
        entity.memberLevel = memberEntity.level;

        // The flagship is taken as the first ship of deck port record 1; get(0) throws if that
        // deck has no ships.
        NowDeckPortEntity firstDeckPortEntity = (NowDeckPortEntity) KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(1);
        NowShipEntity firstNowShipEntity = firstDeckPortEntity.callShipEntities().get(0);
        MstShipEntity firstMstShipEntity = firstNowShipEntity.callShipEntity();
        entity.flagshipId = firstMstShipEntity.id;
        entity.flagshipType = firstMstShipEntity.shipType;

        entity.fuel = fuel;
        entity.bullet = bullet;
        entity.steel = steel;
        entity.bauxite = bauxite;
        entity.dockId = dockId;
        entity.largeFlag = largeFlag;
        entity.highspeed = highspeed;

        // New rows start unfixed until fixShip is called.
        entity.status = InfCreateShipEntity.statusFixBefore;

        // The record is added before the table is serialised and saved, so the saved data includes
        // it.
        KancolleDatabase.callTable(InfCreateShipEntity.class).addRecord(entity);
        KancolleDatabase.callTable(InfCreateShipEntity.class).replaceToJSONSource();
        KancolleDatabase.saveTable(InfCreateShipEntity.class);

        return entity;
    }

    public boolean isFixed() {
        // Uses equals rather than == because both sides are boxed Integers.
        return this.status.equals(InfCreateShipEntity.statusFixAfter);
    }

    public void fixShip(Integer shipId, Long completedTime, Integer emptyDocks) {

        this.shipId = shipId;

        // Remaining build time, rounded up to the next whole minute
        Date now = new Date();
        // The difference is in milliseconds despite the variable name.
        long second = completedTime - now.getTime();
        // Whole minutes remaining plus one, in seconds. For example, 150000 ms gives 150 s, then 2
        // minutes, then 3 minutes, which is 180 s. An exact 120000 ms also gives 180 s.
        second = (second / 1000 / 60 + 1) * 60;
        // Converts back to milliseconds, so 180 s becomes 180000.
        second *= 1000;
        // The int cast holds up to about 24.8 days of milliseconds.
        this.buildMillisecond = (int) second;

        this.emptyDocks = emptyDocks;
        this.status = InfCreateShipEntity.statusFixAfter;

        // The entity is already in the table, so only serialising and saving are needed.
        KancolleDatabase.callTable(InfCreateShipEntity.class).replaceToJSONSource();
        KancolleDatabase.saveTable(InfCreateShipEntity.class);
    }

    public static String generateId() {

        // Builds a second-precision timestamp, which serves as both the id and the key.
        return CPDateUtils.now("yyyyMMddHHmmss");
    }
}
