/*
 * Keeps one experience record per ship per day, keyed by ship id and the yyyyMMdd date, and
 * updates it from the live ship table. The static gaining and gained methods find today's record,
 * create it from the ship's current level and first experience value when absent, adjust its start
 * or end values, then call columnComplete to derive the gains. Passing withSave persists the whole
 * table after each update.
 */
package net.evmetec.java.fgfp.entity.information;

import java.util.Date;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.variable.date.CPDateUtils;
import live.citrus.pulse.variable.numeric.CPNumericUtils;

import net.evmetec.java.fgfp.entity.def.EnmShipExp;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class InfShipExpEntity extends CPObjectDatabaseRecord {
    @CPOD("id")
    public String id;
    @CPOD("shipId")
    public Integer shipId;
    @CPOD("dateString")
    public String dateString;
    @CPOD("levelStart")
    public Integer levelStart;
    @CPOD("levelEnd")
    public Integer levelEnd;
    @CPOD("levelGain")
    public Integer levelGain;
    @CPOD("expStart")
    public Integer expStart;
    @CPOD("expEnd")
    public Integer expEnd;
    @CPOD("expGain")
    public Integer expGain;

    /**
     * Parsed form of dateString. It is filled lazily by callDate and is not a mapped column.
     */
    private Date date;

    public InfShipExpEntity() {
    }


    /**
     * Requires a ship record for shipId. Start and end both take the ship's current level and
     * first experiences entry, so a new record begins with no gain.
     */
    public InfShipExpEntity(Integer shipId) {
        this.shipId = shipId;
        NowShipEntity shipEntity = (NowShipEntity) KancolleDatabase.callTable(NowShipEntity.class).callRecord(shipId);

        dateString = CPDateUtils.now("yyyyMMdd");
        // A ship with id 42 gets an id of the form 42-yyyyMMdd, so repeated calls on one day
        // resolve to the same record.
        id = shipId.toString() + "-" + dateString;

        levelStart = shipEntity.level;
        levelEnd = shipEntity.level;
        expStart = shipEntity.experiences.get(0);
        expEnd = shipEntity.experiences.get(0);

        columnComplete();
    }


    public NowShipEntity callShipEntity() {
        return (NowShipEntity) KancolleDatabase.callTable(NowShipEntity.class).callRecord(shipId);
    }

    /**
     * Parses once and caches the result, so later changes to dateString are not seen.
     */
    public Date callDate() {
        if (date == null) {
            date = CPDateUtils.parse("yyyyMMdd", dateString);
        }
        return date;
    }


    /**
     * The primary key is set before the ship check, so a record whose ship is missing is still
     * keyed but its gains are left as they were.
     */
    public void columnComplete() {
        if (primaryKey == null) {
            primaryKey = id;
        }
        if (callShipEntity() == null) {
            return;
        }
        levelGain = CPNumericUtils.minus(levelEnd, levelStart);
        expGain = CPNumericUtils.minus(expEnd, expStart);
        date = callDate();
    }

    public boolean enabled() {
        return callShipEntity() != null;
    }

    public static void gaining(Integer shipId) {
        gaining(shipId, 0);
    }

    public static void gaining(Integer shipId, Integer exp) {
        gaining(shipId, exp, true);
    }

    /**
     * exp is added to expEnd, and levelEnd is recomputed from that total through
     * EnmShipExp.getLevel.
     */
    public static void gaining(Integer shipId, Integer exp, boolean withSave) {
        String dateString = CPDateUtils.now("yyyyMMdd");
        String id = shipId.toString() + "-" + dateString;
        InfShipExpEntity shipExpEntity = (InfShipExpEntity) KancolleDatabase.callTable(InfShipExpEntity.class).callRecord(id);
        if (shipExpEntity == null) {
            shipExpEntity = new InfShipExpEntity(shipId);
            // levelStart is rederived from expStart instead of being kept from the ship's level
            // field.
            shipExpEntity.levelStart = EnmShipExp.getLevel(shipExpEntity.expStart);
            KancolleDatabase.callTable(InfShipExpEntity.class).addRecord(shipExpEntity);
        }

        shipExpEntity.expEnd = CPNumericUtils.plus(shipExpEntity.expEnd, exp);
        shipExpEntity.levelEnd = EnmShipExp.getLevel(shipExpEntity.expEnd);

        shipExpEntity.columnComplete();
        // replaceToJSONSource runs before saveTable. With withSave false, the changes stay in
        // memory only.
        if (withSave) {
            KancolleDatabase.callTable(InfShipExpEntity.class).replaceToJSONSource();
            KancolleDatabase.saveTable(InfShipExpEntity.class);
        }
    }


    /**
     * For a new record, expStart is moved back by exp so that the day's span covers experience
     * already applied to the ship. An existing record instead has its end values refreshed from
     * the ship's current level and experience.
     */
    public static void gained(Integer shipId, Integer exp, boolean withSave) {
        String dateString = CPDateUtils.now("yyyyMMdd");
        String id = shipId.toString() + "-" + dateString;
        InfShipExpEntity shipExpEntity = (InfShipExpEntity) KancolleDatabase.callTable(InfShipExpEntity.class).callRecord(id);
        if (shipExpEntity == null) {
            shipExpEntity = new InfShipExpEntity(shipId);
            shipExpEntity.expStart = CPNumericUtils.minus(shipExpEntity.expStart, exp);
            shipExpEntity.levelStart = EnmShipExp.getLevel(shipExpEntity.expStart);
            KancolleDatabase.callTable(InfShipExpEntity.class).addRecord(shipExpEntity);
        } else {
            NowShipEntity shipEntity = (NowShipEntity) KancolleDatabase.callTable(NowShipEntity.class).callRecord(shipId);
            shipExpEntity.levelEnd = shipEntity.level;
            shipExpEntity.expEnd = shipEntity.experiences.get(0);
        }

        shipExpEntity.columnComplete();
        if (withSave) {
            KancolleDatabase.callTable(InfShipExpEntity.class).replaceToJSONSource();
            KancolleDatabase.saveTable(InfShipExpEntity.class);
        }
    }
}
