/*
 * Records one day of experience progress for a ship plan, keyed by the plan id and a yyyyMMdd date
 * joined with a hyphen. The two-argument constructor and generateId both build keys in this form.
 * columnComplete sets primaryKey if it is missing and parses dateString into the private date that
 * getDate returns. When both expStart and expEnd are present, it also derives expGain and progress
 * against the full experience span of the head plan, which callShipHeadEntity fetches by
 * projectId.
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

/**
 * <PRE>
 * 强化过程实体
 * </PRE>
 */
public class PrjShipDetailEntity extends CPObjectDatabaseRecord
{
    /** 计划扩展ID(计划ID + 日期, PK) */
    @CPOD("id")
    public String id;

    /** 计划ID */
    @CPOD("projectId")
    public String projectId;

    /** 日期(yyyyMMdd) */
    @CPOD("dateString")
    public String dateString;

    /** 现等级 */
    @CPOD("levelNow")
    public Integer levelNow;

    /** 获取经验值 */
    @CPOD("expGain")
    public Integer expGain;

    /** 现经验值开始 */
    @CPOD("expStart")
    public Integer expStart;

    /** 现经验值结束 */
    @CPOD("expEnd")
    public Integer expEnd;

    /** 完成百分比(实体中计算) */
    @CPOD("progress")
    public Double progress;

    /** 日期(日期型, 实体中计算) */
    private Date date;

    public PrjShipDetailEntity()
    {

    }

    public PrjShipDetailEntity(String projectId, String dateString)
    {
        this();

        this.projectId = projectId;
        this.dateString = dateString;
        /** 记录ID */
        this.id = projectId + "-" + dateString;
        // The primary key is set here, so a record built this way is already keyed before
        // columnComplete runs.
        this.primaryKey = this.id;
    }

    public void columnComplete()
    {
        if(this.primaryKey == null)
            this.primaryKey = this.id;

        // The head plan is fetched before the progress checks and is used only inside that block.
        PrjShipHeadEntity shipHeadEntity = this.callShipHeadEntity();

        /** 解析日期 */
        try
        {
            this.date = CPDateUtils.callFormatDate("yyyyMMdd").parse(dateString);
        }
        catch(Exception e1)
        {
            // A parse failure is only logged at debug level, and date keeps its earlier value,
            // which is null if it was never set.
            CPLogger.debug(e1);
        }

        /** 计算完成率 */
        if(this.expStart != null && this.expEnd != null)
        {
            // Any stored expGain is overwritten. For example, start 1000 and end 1500 give 500,
            // and a head span of 1000 to 3000 gives 2000, so progress is CPNumericUtils.percent of
            // 500 over 2000 with scale 1.
            this.expGain = CPNumericUtils.minus(this.expEnd, this.expStart);
            Integer expAll = CPNumericUtils.minus(shipHeadEntity.expEnd, shipHeadEntity.expStart);
            BigDecimal progress = CPNumericUtils.percent(this.expGain, expAll, 1);
            this.progress = progress.doubleValue();
        }
    }

    public Date getDate()
    {
        return this.date;
    }

    public PrjShipHeadEntity callShipHeadEntity()
    {
        // The head plan is keyed by this record's projectId.
        PrjShipHeadEntity shipHeadEntity = (PrjShipHeadEntity)KancolleDatabase.callTable(PrjShipHeadEntity.class).callRecord(this.projectId);
        return shipHeadEntity;
    }

    /**
     * 根据计划生成关系ID
     *
     * @param shipHeadEntity 计划实体
     * @return 关系ID
     */
    public static String generateId(PrjShipHeadEntity shipHeadEntity)
    {
        // The date is taken from the current time, so the key matches the constructor's form for
        // today's detail of the given plan.
        return shipHeadEntity.id + "-" + CPDateUtils.now("yyyyMMdd");
    }
}
