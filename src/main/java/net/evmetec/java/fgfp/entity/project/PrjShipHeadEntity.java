/*
 * Tracks a plan to raise one ship's level; by default the target is three levels higher, due three
 * days after it is made. Progress comes from the daily PrjShipDetailEntity records that carry this
 * plan's id. projectProgress creates or updates today's detail from the ship's current level and
 * experience, then runs columnComplete on the detail and then on the head. columnComplete starts
 * at today, or at the end date once that has passed, and walks back to the latest stored day. From
 * it, it works out levels and experience left and a progress ratio capped at 1, and moves status
 * between created, processing, completed and given up. enabled removes a plan and its details once
 * its ship is gone.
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

// 船计划
public class PrjShipHeadEntity extends CPObjectDatabaseRecord {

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

	// 预计到达
	@CPOD("levelEnd")
	public Integer levelEnd;

	@CPOD("expStart")
	public Integer expStart;

	@CPOD("expEnd")
	public Integer expEnd;

	@CPOD("status")
	public Integer status;

	/**
	 * The fields below are not stored. Only columnComplete fills them, and they stay null until it
	 * gets past its ship check.
	 */
	private LocalDate dateStart;
	
	private LocalDate dateEnd;
	
	private Integer levelLeft;
	
	private Integer expLeft;
	
	private Double progress;
	
	private String dateCompletedString;
	
	private Integer expCompleted;
	
	private Integer levelCompleted;

	/**
	 * These are the status codes kept in status. Searches select plans by STATUS_PROCESSING, and
	 * ignoreDeletedCallback compares stored values with STATUS_DELETED.
	 */
	public static Integer STATUS_CREATED = 0;

	public static Integer STATUS_PROCESSING = 1;

	public static Integer STATUS_GIVEUP = 7;

	public static Integer STATUS_COMPLETED = 8;

	public static Integer STATUS_DELETED = 9;

	public NowShipEntity callShipEntity() {
		return (NowShipEntity) KancolleDatabase.callTable(NowShipEntity.class).callRecord(shipId);
	}

	/**
	 * Scans every detail record in the table and keeps those whose projectId matches this plan's
	 * id.
	 */
	public List<PrjShipDetailEntity> callShipDetailEntities() {
		List<PrjShipDetailEntity> results = new ArrayList<>(10);

		Collection<CPObjectDatabaseRecord> entitis = KancolleDatabase.callTable(PrjShipDetailEntity.class).callRecords().values();
		for (CPObjectDatabaseRecord one : entitis) {
			PrjShipDetailEntity entity = (PrjShipDetailEntity) one;
			if (entity.projectId.equals(id)) {
				results.add(entity);
			}
		}

		return results;
	}

	/**
	 * Runs columnComplete first, so a status that today's date would change is updated before the
	 * check.
	 */
	public boolean isProcessing() {
		columnComplete();
		return status.equals(STATUS_PROCESSING);
	}

	public PrjShipHeadEntity() {
	}

	public PrjShipHeadEntity(NowShipEntity shipEntity) {
		this();

		// The key is the creation time to the second, in yyyyMMddHHmmss form, and every detail id
		// of this plan is built from it.
		primaryKey = generateID();

		id = (String) primaryKey;
		shipId = shipEntity.id;
		dateStartString = LocalDate.now().toString();
		dateEndString = LocalDate.now().plusDays(3).toString();
		levelStart = shipEntity.level;
		// The target is three levels above the start, capped at EnmShipExp's highest level. For
		// example, a start level of 10 gives 13, and expEnd becomes the exp that EnmShipExp lists
		// for level 13.
		Integer endLevel = Math.min(levelStart + 3, EnmShipExp.maxLevel());
		levelEnd = endLevel;
		// The first entry of the ship's experiences list is taken as its current experience, here
		// and in projectProgress.
		expStart = shipEntity.experiences.get(0);
		expEnd = EnmShipExp.getItem(endLevel).exp;
		status = STATUS_CREATED;
		
		// The start date is today, so this call already moves the new plan from created to
		// processing.
		columnComplete();
	}

	public void columnComplete() {
		if(primaryKey == null){
			primaryKey = id;
		}
				
		// Without a ship record nothing is worked out, and status keeps its stored value.
		if (callShipEntity() == null) {
			return;
		}

		dateStart = LocalDate.parse(dateStartString);
		dateEnd = LocalDate.parse(dateEndString);
		
		CPObjectDatabaseTable detailTable = KancolleDatabase.callTable(PrjShipDetailEntity.class);

		LocalDate today = LocalDate.now();
		// Days after the end date are never read, so once the end has passed the lookup starts
		// from the end date.
		LocalDate detailDate = dateEnd.isBefore(today) ? dateEnd : today;
		PrjShipDetailEntity detailEntity = (PrjShipDetailEntity) detailTable.callRecord(id + "-" + CPDateUtils.format("yyyyMMdd", detailDate));

		// 获取最近的状态
		while (detailEntity == null && dateStart.isBefore(detailDate)) {
			// Steps back one day per missing record and stops at the start date. A plan with no
			// details at all falls back to its start level and start experience.
			detailDate = detailDate.minusDays(1);
			detailEntity = (PrjShipDetailEntity) detailTable.callRecord(id + "-" + CPDateUtils.format("yyyyMMdd", detailDate));
		}

		Integer levelNow = null;
		Integer expNow = null;
		if (detailEntity != null) {
			levelNow = detailEntity.levelNow;
			expNow = detailEntity.expEnd;
		} else {
			levelNow = levelStart;
			expNow = expStart;
		}
		
		// These record the latest known level and experience, whether or not the target was
		// reached.
		levelCompleted = levelNow;
		expCompleted = expNow;

		Integer levelLeft = levelEnd - levelNow;
		this.levelLeft = Math.max(levelLeft, 0);

		// expEnd is read again from levelEnd on every call, so it follows any change to levelEnd.
		expEnd = EnmShipExp.getItem(levelEnd).exp;
		expLeft = Math.max((expEnd - expNow), 0);

		// Example: with expStart 1000, expEnd 3000 and current exp 2000, progress is 1000 / 2000 =
		// 0.5. Experience past the target gives more than 1, which is capped to 1 below.
		double allExp = (double) expEnd - (double) expStart;
		double progressExp = (double) expNow - (double) expStart;

		// When expEnd equals expStart this divides zero by zero and gives NaN, which counts as
		// done, as the target is already reached.
		double progress = progressExp / allExp;
		if (progress > 1d || Double.isNaN(progress)) {
			progress = 1d;
		}
		this.progress = progress;
		
		dateCompletedString = "";
		// A completion date is set only when the latest detail reaches full progress; it is that
		// detail's day string passed through joinHyphen.
		if (detailEntity != null && progress == 1d){
			dateCompletedString =  CPDateUtils.joinHyphen(detailEntity.dateString);
		}

		LocalDate nowDate = LocalDate.now();

		// A created plan starts processing once its start date is today or earlier.
		if (status.equals(STATUS_CREATED)) {
			if (dateStart.isEqual(nowDate) || dateStart.isBefore(nowDate)) {
				status = STATUS_PROCESSING;
			}
		}

		// Reaching the target is checked before the overdue check, so a plan with no experience
		// left completes even if its end date has passed.
		if (status.equals(STATUS_PROCESSING)) {
			if (expLeft.equals(0)) {
				status = STATUS_COMPLETED;
			} else if(nowDate.isAfter(dateEnd)){
				status = STATUS_GIVEUP;
			}
		}
		
		// A given-up plan goes back to processing while today is still before its end date. On the
		// end date itself it stays given up.
		if(status.equals(STATUS_GIVEUP)){
			if(nowDate.isBefore(dateEnd)){
				status = STATUS_PROCESSING;
			}
		}
	}

	/**
	 * When the ship no longer exists, deletes every detail of this plan and then the plan itself,
	 * and returns false. Otherwise it returns true.
	 */
	public boolean enabled() {
		if (callShipEntity() == null) {
			List<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(PrjShipDetailEntity.class).searchRecords("projectId", primaryKey);
			for (CPObjectDatabaseRecord one : entities) {
				KancolleDatabase.callTable(PrjShipDetailEntity.class).removeRecord(one.primaryKey);
			}
			KancolleDatabase.callTable(PrjShipHeadEntity.class).removeRecord(primaryKey);
		}

		return callShipEntity() != null;
	}

	public LocalDate getDateStart() {
		return dateStart;
	}

	public LocalDate getDateEnd() {
		return dateEnd;
	}

	public Integer getLevelLeft() {
		return levelLeft;
	}

	public Integer getExpLeft() {
		return expLeft;
	}

	public Double getProgress() {
		return progress;
	}

	public String getDateCompletedString(){
		return dateCompletedString;
	}

	public Integer getExpCompleted() {
		return expCompleted;
	}

	public Integer getLevelCompleted() {
		return levelCompleted;
	}

	@Override
	public String toString() {
		return id + ", " + callShipEntity().callShipEntity().name;
	}

	/*
	 * *****************************************
	 * static
	 * ******************************************
	 */

	public static void projectProgress(NowShipEntity shipEntity, boolean withSave) {
		// Only a plan in processing status is advanced. If the ship has none, nothing happens.
		Map<String, Object> conditions = new HashMap<String, Object>() {
			{
				put("shipId", shipEntity.id);
				put("status", STATUS_PROCESSING);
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
		// Today's detail id is the plan id, a hyphen and today's yyyyMMdd, the same form
		// PrjShipDetailEntity builds.
		String branchId = CPDateUtils.format("yyyyMMdd", new Date());
		String detailId = projectId + "-" + branchId;
		PrjShipDetailEntity detailEntity = (PrjShipDetailEntity) KancolleDatabase.callTable(PrjShipDetailEntity.class).callRecord(detailId);

		if (detailEntity == null) {
			detailEntity = new PrjShipDetailEntity(projectId, branchId);
			KancolleDatabase.callTable(PrjShipDetailEntity.class).addRecord(detailEntity);
			Date dateStart = CPDateUtils.parse("yyyy-MM-dd", headEntity.dateStartString);
			// A new day starts from the expEnd of the latest earlier detail, searching back from
			// yesterday while the date is after the plan's start. If none is found, it uses the
			// plan's expStart.
			Date dateNow = CPDateUtils.addDay(new Date(),-1);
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
				detailEntity.expStart = headEntity.expStart;
			}
			detailEntity.dateString = branchId;
		}

		NowShipEntity shipEntity = headEntity.callShipEntity();
		if (shipEntity != null) {
			detailEntity.levelNow = shipEntity.level;
			detailEntity.expEnd = shipEntity.experiences.get(0);
		} else {
			// A missing ship marks the plan given up. The head's columnComplete then returns
			// early, so that status is kept.
			headEntity.status = STATUS_GIVEUP;
		}

		detailEntity.columnComplete();
		headEntity.columnComplete();

		// When withSave is false, projectProgresses can advance many plans and save both tables
		// only once at the end.
		if (withSave) {
			KancolleDatabase.saveTable(PrjShipHeadEntity.class);
			KancolleDatabase.saveTable(PrjShipDetailEntity.class);
		}
	}

	public static void projectProgresses() {
		Map<String, Object> conditions = new HashMap<String, Object>() {{
			put("status", STATUS_PROCESSING);
		}};
		// Plans are chosen by their stored status, so only plans already in processing are
		// advanced here.
		List<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(PrjShipHeadEntity.class).searchRecords(conditions);
		for (CPObjectDatabaseRecord one : entities) {
			PrjShipHeadEntity entity = (PrjShipHeadEntity) one;
			projectProgress(entity, false);
		}

		KancolleDatabase.saveTable(PrjShipHeadEntity.class);
		KancolleDatabase.saveTable(PrjShipDetailEntity.class);
	}

	/**
	 * Rejects any JSON record whose status equals STATUS_DELETED and accepts all others. A record
	 * with no status key makes getInt throw.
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

	/**
	 * A timestamp to the second, used as a new plan's id.
	 */
	public static String generateID() {
		return CPDateUtils.now("yyyyMMddHHmmss");
	}

}
