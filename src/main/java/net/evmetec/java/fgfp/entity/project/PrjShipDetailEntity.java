/*
 * Holds one day's snapshot of a ship plan, so there is one record per plan per day. The caller
 * sets the level and the start and end experience. columnComplete then restores the primary key
 * and parses the day. It also works out the day's experience gain and its share of the whole
 * plan's experience span, which it reads from the head record whose id equals projectId.
 */
package net.evmetec.java.fgfp.entity.project;

import java.math.BigDecimal;
import java.util.Date;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.log.CPLogger;
import live.citrus.pulse.variable.date.CPDateUtils;
import live.citrus.pulse.variable.numeric.CPNumericUtils;

import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class PrjShipDetailEntity extends CPObjectDatabaseRecord {

	@CPOD("id")
	public String id;

	@CPOD("projectId")
	public String projectId;

	@CPOD("dateString")
	public String dateString;

	@CPOD("levelNow")
	public Integer levelNow;

	@CPOD("expGain")
	public Integer expGain;

	@CPOD("expStart")
	public Integer expStart;

	@CPOD("expEnd")
	public Integer expEnd;

	@CPOD("progress")
	public Double progress;

	private Date date;

	public PrjShipDetailEntity() {

	}

	public PrjShipDetailEntity(String projectId, String dateString) {
		this();

		this.projectId = projectId;
		this.dateString = dateString;

		// The id is also the table key. PrjShipHeadEntity finds days by rebuilding this same plan
		// id, hyphen and yyyyMMdd string, so the format here and there must stay the same.
		id = projectId + "-" + dateString;
		primaryKey = id;
	}

	public void columnComplete() {
		if(primaryKey == null){
			primaryKey = id;
		}

		PrjShipHeadEntity shipHeadEntity = callShipHeadEntity();

		try {
			// If the day string does not parse, the error is only logged at debug level and date
			// keeps its previous value.
			date = CPDateUtils.callFormatDate("yyyyMMdd").parse(dateString);
		} catch (Exception e) {
			CPLogger.debug(e);
		}

		if (expStart != null && expEnd != null) {
			expGain = CPNumericUtils.minus(expEnd, expStart);
			Integer expAll = CPNumericUtils.minus(shipHeadEntity.expEnd, shipHeadEntity.expStart);
			BigDecimal progress = CPNumericUtils.percent(expGain, expAll, 1);
			this.progress = progress.doubleValue();
		}
	}

	public Date getDate() {
		return this.date;
	}

	public PrjShipHeadEntity callShipHeadEntity() {
		return (PrjShipHeadEntity) KancolleDatabase.callTable(PrjShipHeadEntity.class).callRecord(projectId);
	}

	public static String generateId(PrjShipHeadEntity shipHeadEntity) {
		return shipHeadEntity.id + "-" + CPDateUtils.now("yyyyMMdd");
	}

}
