/*
 * Tracks a three-day leveling goal for one ship. A head record stores the target dates, level and
 * experience, and per-day detail records, keyed by the head id plus yyyyMMdd, store the measured
 * experience. projectProgress creates or updates today's detail from the live ship. columnComplete
 * on the head then finds the latest detail inside the window and derives remaining levels,
 * remaining experience, progress ratio and completion date, and advances the status. Tables are
 * written only when withSave is true, or once by projectProgresses after its loop.
 */
package net.evmetec.java.fgfp.entity.project;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseCallback;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.database.object.CPObjectDatabaseTable;
import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.entity.def.EnmShipExp;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

import org.json.JSONObject;

public class PrjShipHeadEntity extends CPObjectDatabaseRecord {

    /**
     * Numeric codes stored in status; the state changes in columnComplete move only between
     * CREATED, PROCESSING, COMPLETED and GIVEUP, while DELETED is only read by
     * ignoreDeletedCallback.
     */
    public static Integer STATUS_CREATED    = 0;
    public static Integer STATUS_PROCESSING = 1;
    public static Integer STATUS_GIVEUP     = 7;
    public static Integer STATUS_COMPLETED  = 8;
    public static Integer STATUS_DELETED    = 9;

    public PrjShipHeadEntity() {
        super();
    }

    /**
     * Sets the goal from the ship's current state: for a ship at level 20 the target is 23, capped
     * at EnmShipExp.maxLevel(), and expEnd is that level's experience from the EnmShipExp table.
     */
    public PrjShipHeadEntity(NowShipEntity shipEntity) {
        this();
        this.primaryKey = generateID();
        this.id = (String) this.primaryKey;
        this.shipId         = shipEntity.id;
        this.dateStartString  =  LocalDate.now().toString();
        this.dateEndString    =  LocalDate.now().plusDays(3).toString();
        this.levelStart     = shipEntity.level;
        int endLevel = Math.min(this.levelStart + 3, EnmShipExp.maxLevel());
        this.levelEnd       = endLevel;
        this.expStart       = shipEntity.experiences.get(0);
        this.expEnd         = EnmShipExp.getItem(endLevel).exp;
        this.status         = STATUS_CREATED;
        columnComplete();
    }

    @CPOD("id")
    public String id;

    @CPOD("shipId")
    public Integer shipId;

    @CPOD("dateStartString")
    public String dateStartString;

    @CPOD("dateEndString")
    public String dateEndString;

    @CPOD("levelStart")
    public Integer levelStart;

    @CPOD("levelEnd")
    public Integer levelEnd;

    @CPOD("expStart")
    public Integer expStart;

    @CPOD("expEnd")
    public Integer expEnd;

    @CPOD("status")
    public Integer status;

    private LocalDate dateStart;

    private LocalDate dateEnd;

    private Integer levelLeft;

    private Integer expLeft;

    private Double progress;

    private String dateCompletedString;

    private Integer expCompleted;

    private Integer levelCompleted;

    public void columnComplete() {
        // Records built from stored data have their id filled but not primaryKey, so the id is
        // copied across.
        if (this.primaryKey == null) { this.primaryKey = this.id; }

        // Without a ship record every derived field keeps its earlier value and the status is left
        // as it is.
        if (callShipEntity() == null) {
            return;
        }

        this.dateStart = LocalDate.parse(this.dateStartString);
        this.dateEnd = LocalDate.parse(this.dateEndString);

        CPObjectDatabaseTable detailTable = KancolleDatabase.callTable(PrjShipDetailEntity.class);

        LocalDate today = LocalDate.now();
        // The search starts at the end date once that has passed, so that no detail written after
        // the window is used.
        LocalDate detailDate = dateEnd.isBefore(today) ? dateEnd : today;
        PrjShipDetailEntity detailEntity = (PrjShipDetailEntity) detailTable.callRecord(this.id + "-" + CPDateUtils.format("yyyyMMdd", detailDate));
        // Steps back one day at a time and stops after trying the start day itself; if no day has
        // a detail, the head's own start values stand in below.
        while (detailEntity==null && dateStart.isBefore(detailDate)) {
            detailDate = detailDate.minusDays(1);
            detailEntity = (PrjShipDetailEntity) detailTable.callRecord(this.id + "-" + CPDateUtils.format("yyyyMMdd", detailDate));
        }

        Integer levelNow = null;
        Integer expNow   = null;
        if (detailEntity != null) {
            levelNow = detailEntity.levelNow;
            expNow   = detailEntity.expEnd;
        }
        else {
            levelNow = this.levelStart;
            expNow   = this.expStart;
        }

        this.levelCompleted = levelNow;
        this.expCompleted   = expNow;

        // Overshooting the target gives a negative difference, which is clamped to zero, as is
        // expLeft.
        int levelLeft = this.levelEnd - levelNow;
        this.levelLeft = Math.max(levelLeft, 0);

        // Recomputed from levelEnd on each call, so expEnd always matches the level table rather
        // than the stored value.
        this.expEnd = EnmShipExp.getItem(this.levelEnd).exp;
        this.expLeft = Math.max(this.expEnd - expNow, 0);

        double allExp = this.expEnd.doubleValue() - this.expStart.doubleValue();
        // For example, expStart 1000, expEnd 2000 and a measured 1500 give 500 / 1000 = 0.5; a
        // measured 2300 gives 1.3, clamped to 1.0.
        double progressExp = expNow.doubleValue() - this.expStart.doubleValue();
        // If expEnd equals expStart, as when the ship started at the level cap, this divides zero
        // by zero; that NaN counts as done, as the target is already reached.
        double progress = progressExp / allExp;
        if (progress > 1.0 || Double.isNaN(progress)) { progress = 1.0; }
        this.progress = progress;

        this.dateCompletedString = "";
        // A completion date is shown only when the target is reached and a detail record supplied
        // the measurement.
        if (detailEntity != null && progress == 1.0) {
            this.dateCompletedString = CPDateUtils.joinHyphen(detailEntity.dateString);
        }

        LocalDate nowDate = LocalDate.now();
        // The checks run in sequence, so one call can move CREATED to PROCESSING and then straight
        // to COMPLETED or GIVEUP.
        if (this.status.equals(STATUS_CREATED)) {
            if (this.dateStart.isEqual(nowDate) || this.dateStart.isBefore(nowDate)) {
                this.status = STATUS_PROCESSING;
            }
        }
        if (this.status.equals(STATUS_PROCESSING)) {
            if (this.expLeft.equals(0)) {
                this.status = STATUS_COMPLETED;
            }
            else if (nowDate.isAfter(this.dateEnd)) {
                this.status = STATUS_GIVEUP;
            }
        }
        // A given-up goal is reopened while today is still before the end date; on the end date
        // itself neither this nor the GIVEUP test above fires, so the status holds.
        if (this.status.equals(STATUS_GIVEUP)) {
            if (nowDate.isBefore(this.dateEnd)) {
                this.status = STATUS_PROCESSING;
            }
        }
    }

    public NowShipEntity callShipEntity() {
        NowShipEntity entity = (NowShipEntity) KancolleDatabase.callTable(NowShipEntity.class).callRecord(shipId);
        return entity;
    }

    /**
     * Rejects JSON records whose status equals STATUS_DELETED and accepts all others; getInt
     * throws if the status key is absent.
     */
    public static CPObjectDatabaseCallback ignoreDeletedCallback = new CPObjectDatabaseCallback() {

        @Override
        public boolean validate(JSONObject jsonObject) {
            boolean result = true;
            if (jsonObject.getInt("status") == STATUS_DELETED) {
                result = false;
            }
            return result;
        }
    };

    public List<PrjShipDetailEntity> callShipDetailEntities() {
        List<PrjShipDetailEntity> results = new ArrayList<>(10);
        // Scans every detail record in the table and keeps those whose projectId equals this
        // head's id, in the table's iteration order.
        Collection<CPObjectDatabaseRecord> entitis = KancolleDatabase.callTable(PrjShipDetailEntity.class).callRecords().values();
        for (CPObjectDatabaseRecord one : entitis) {
            PrjShipDetailEntity entity = (PrjShipDetailEntity) one;
            if (entity.projectId.equals(this.id)) {
                results.add(entity);
            }
        }
        return results;
    }

    public boolean isProcessing() {
        // Recomputes first so the answer reflects today's date rather than the stored status.
        columnComplete();
        return this.status.equals(STATUS_PROCESSING);
    }

    public boolean enabled() {
        // When the ship is gone, this head and all its details are removed from the in-memory
        // tables; nothing is saved here.
        if (callShipEntity()==null) {
            List<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(PrjShipDetailEntity.class).searchRecords("projectId", this.primaryKey);
            for (CPObjectDatabaseRecord one : entities) {
                KancolleDatabase.callTable(PrjShipDetailEntity.class).removeRecord(one.primaryKey);
            }
            KancolleDatabase.callTable(PrjShipHeadEntity.class).removeRecord(this.primaryKey);
        }
        return callShipEntity() != null;
    }

    public LocalDate getDateStart() { return dateStart; }

    public LocalDate getDateEnd() { return dateEnd; }

    public Integer getLevelLeft() { return levelLeft; }

    public Integer getExpLeft() { return expLeft; }

    public Double getProgress() { return progress; }

    public String getDateCompletedString() { return dateCompletedString; }

    public Integer getExpCompleted() { return expCompleted; }

    public Integer getLevelCompleted() { return levelCompleted; }

    @Override
    public String toString() {
        return id + ", " + callShipEntity().callShipEntity().name;
    }

    /**
     * Updates the processing project of the ship; if none matches, nothing happens.
     */
    public static void projectProgress(NowShipEntity shipEntity, boolean withSave) {
        // At most one processing head is taken per ship, the one searchRecord returns for these
        // conditions.
        Map<String, Object> conditions = new HashMap<String, Object>() {
            {
                put("shipId", shipEntity.id);
                put("status", PrjShipHeadEntity.STATUS_PROCESSING);
            }
        };
        PrjShipHeadEntity headEntity = (PrjShipHeadEntity) KancolleDatabase.callTable(PrjShipHeadEntity.class).searchRecord(conditions);

        if (headEntity == null) {
            return;
        }

        projectProgress(headEntity, withSave);
    }

    public static void projectProgress(PrjShipHeadEntity headEntity, boolean withSave) {
        String projectId = headEntity.id;

        // Today's detail id, for example head id 20240101120000 plus the day gives
        // 20240101120000-yyyyMMdd with today's digits.
        String branchId = CPDateUtils.format("yyyyMMdd", new Date());
        String detailId = projectId + "-" + branchId;

        PrjShipDetailEntity detailEntity = (PrjShipDetailEntity) KancolleDatabase.callTable(PrjShipDetailEntity.class).callRecord(detailId);

        // A new day's detail begins where the most recent earlier detail ended, so daily gains
        // chain together.
        if (detailEntity == null) {
            detailEntity = new PrjShipDetailEntity(projectId, branchId);
            KancolleDatabase.callTable(PrjShipDetailEntity.class).addRecord(detailEntity);

            Date dateStart = CPDateUtils.parse("yyyy-MM-dd", headEntity.dateStartString);
            Date dateNow = CPDateUtils.addDay(new Date(), -1);
            // Searches backwards from yesterday; because dateNow keeps the current time of day
            // while dateStart is midnight, the start day is normally still checked.
            while (dateNow.after(dateStart)) {
                detailId = projectId + "-" + CPDateUtils.format("yyyyMMdd", dateNow);
                PrjShipDetailEntity entity = (PrjShipDetailEntity) KancolleDatabase.callTable(PrjShipDetailEntity.class).callRecord(detailId);
                if (entity != null) {
                    detailEntity.expStart = entity.expEnd;
                    break;
                }
                dateNow = CPDateUtils.addDay(dateNow, -1);
            }
            if (detailEntity.expStart == null) {
                // No earlier detail exists, so today's gain is measured from the project's
                // starting experience.
                detailEntity.expStart = headEntity.expStart;
            }

            detailEntity.dateString = branchId;
        }

        // experiences.get(0) is read as the ship's current total, the same value the constructor
        // stored as expStart.
        NowShipEntity shipEntity = headEntity.callShipEntity();
        if (shipEntity != null) {
            detailEntity.levelNow  = shipEntity.level;
            detailEntity.expEnd  = shipEntity.experiences.get(0);
        }
        else {
            // Without a ship the head's columnComplete returns early, so this GIVEUP is what
            // remains.
            headEntity.status = STATUS_GIVEUP;
        }

        detailEntity.columnComplete();
        // The head reads the detail just updated through the table lookup in columnComplete, so
        // this must follow the assignments above.
        headEntity.columnComplete();

        if (withSave) {
            KancolleDatabase.saveTable(PrjShipHeadEntity.class);
            KancolleDatabase.saveTable(PrjShipDetailEntity.class);
        }
    }

    public static void projectProgresses() {
        // Heads still CREATED are not visited here; only those already processing are advanced.
        Map<String, Object> conditions = new HashMap<String, Object>() {
            {
                put("status", PrjShipHeadEntity.STATUS_PROCESSING);
            }
        };
        List<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(PrjShipHeadEntity.class).searchRecords(conditions);
        for (CPObjectDatabaseRecord one : entities) {
            PrjShipHeadEntity entity = (PrjShipHeadEntity) one;
            // Saving is deferred so both tables are written once after all heads are updated.
            projectProgress(entity, false);
        }
        KancolleDatabase.saveTable(PrjShipHeadEntity.class);
        KancolleDatabase.saveTable(PrjShipDetailEntity.class);
    }

    public static String generateID() {
        // Ids are creation timestamps to the second, so their string order matches creation order.
        String id = CPDateUtils.now("yyyyMMddHHmmss");
        return id;
    }

}
