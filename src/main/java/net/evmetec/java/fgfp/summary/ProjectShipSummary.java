/*
 * Keeps one daily progress record per ship upgrade plan. It reads the ship's current state and
 * finds or creates the record keyed by plan id and today's date. A new record takes its starting
 * experience from the latest earlier daily record, or from the plan if none exists. It then writes
 * the ship's level and experience into that record and calls columnComplete on both the record and
 * the plan.
 */
package net.evmetec.java.fgfp.summary;

import java.util.Date;

import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.entity.project.PrjShipDetailEntity;
import net.evmetec.java.fgfp.entity.project.PrjShipHeadEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

/**
 * 舰船改造计划统计工具
 */
public class ProjectShipSummary {

    /**
     * 分析一个计划，并保存条目
     *
     * @param shipHeadEntity 船只配置文件
     */
    @Deprecated
    public static void summaryDetail(final PrjShipHeadEntity shipHeadEntity) {
        NowShipEntity shipEntity = (NowShipEntity) KancolleDatabase.callTable(NowShipEntity.class).callRecord(shipHeadEntity.shipId);
        /*
        统计主键是 计划ID 和 统计日期 组成
         */
        String projectId = shipHeadEntity.id;
        String branchId = CPDateUtils.format("yyyyMMdd", new Date());
        // The key joins the plan id and today's date with a hyphen, so repeated calls on the same
        // day update one record instead of adding new ones.
        String detailId = projectId + "-" + branchId;
        PrjShipDetailEntity shipDetailEntity = (PrjShipDetailEntity) KancolleDatabase.callTable(PrjShipDetailEntity.class).callRecord(detailId);
        if (shipDetailEntity == null) {
            shipDetailEntity = new PrjShipDetailEntity(projectId, branchId);
            KancolleDatabase.callTable(PrjShipDetailEntity.class).addRecord(shipDetailEntity);
            Date dateStart = CPDateUtils.parse("yyyy-MM-dd", shipHeadEntity.dateStartString);
            // 向前查找最近一天的统计，以其结束经验作为今天的起始经验
            Date dateNow = CPDateUtils.addDay(new Date(), -1);
            // Steps back one day at a time from yesterday toward the plan's start date; the first
            // record found supplies its end experience, so missing days are skipped over.
            while (dateNow.after(dateStart)) {
                detailId = projectId + "-" + CPDateUtils.format("yyyyMMdd", dateNow);
                PrjShipDetailEntity entityTemp = (PrjShipDetailEntity) KancolleDatabase.callTable(PrjShipDetailEntity.class).callRecord(detailId);
                if (entityTemp != null) {
                    shipDetailEntity.expStart = entityTemp.expEnd;
                    break;
                }
                dateNow = CPDateUtils.addDay(dateNow, -1);
            }
            if (shipDetailEntity.expStart == null) {
                shipDetailEntity.expStart = shipHeadEntity.expStart;
            }
            shipDetailEntity.dateString = branchId;
        }
        shipDetailEntity.levelNow = shipEntity.level;
        // Only the first entry of the experiences list is taken as the ship's current experience.
        shipDetailEntity.expEnd = shipEntity.experiences.get(0);
        shipDetailEntity.columnComplete();
        shipHeadEntity.columnComplete();
    }

}
