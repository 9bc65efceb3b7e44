/*
 * Rebuilds the equipment summary table from scratch. It clears all summary records, groups every
 * current equipment item by item id, upgrade level and proficiency, and counts each group. It then
 * saves the table twice, once plainly and once with the current date.
 */
package net.evmetec.java.fgfp.summary;

import java.util.Collection;
import java.util.Date;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

import net.evmetec.java.fgfp.entity.now.NowSlotItemEntity;
import net.evmetec.java.fgfp.entity.summary.SumSlotItemEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

/**
 * 装备统计工具
 */
public class SlotItemSummary {

    public static void summarySlotItems() {
        KancolleDatabase.callTable(SumSlotItemEntity.class).callRecords().clear();
        Collection<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(NowSlotItemEntity.class).callRecords().values();
        for (CPObjectDatabaseRecord one : entities) {
            final NowSlotItemEntity entity = (NowSlotItemEntity) one;
            Integer level = entity.level;
            // A missing proficiency counts as 0, so items with none and items with proficiency 0
            // fall into the same group; for example item 12 at level 0 with no proficiency gets
            // key 12-0-0.
            Integer proficiencyLevel = entity.proficiencyLevel == null ? Integer.valueOf(0) : entity.proficiencyLevel;
            String key = entity.slotItemId + "-" + level + "-" + proficiencyLevel;
            SumSlotItemEntity summary = (SumSlotItemEntity) KancolleDatabase.callTable(SumSlotItemEntity.class).callRecord(key);
            if (summary == null) {
                summary = new SumSlotItemEntity(entity.slotItemId, level, proficiencyLevel);
                summary.columnComplete();
            }
            summary.count += 1;
            KancolleDatabase.callTable(SumSlotItemEntity.class).addRecord(summary);
        }
        KancolleDatabase.saveTable(SumSlotItemEntity.class);
        KancolleDatabase.saveTable(SumSlotItemEntity.class, new Date());
    }

}
