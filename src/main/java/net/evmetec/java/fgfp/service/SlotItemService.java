/*
 * Tracks equipment items. It creates a current item record from game JSON, or removes items and
 * records today's scrapping totals. destroySlotItem ties the steps together: it removes the items,
 * updates the daily scrapping statistics, credits the recovered resources, and finally refreshes
 * the daily material snapshot so it includes those resources.
 */
package net.evmetec.java.fgfp.service;

import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.entity.information.InfDestroySlotItemEntity;
import net.evmetec.java.fgfp.entity.log.LogSlotItemEntity;
import net.evmetec.java.fgfp.entity.now.NowSlotItemEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

import org.json.JSONObject;

public class SlotItemService {

    public static void createNowSlotItem(JSONObject jsonObject) {
        // Sets these three fields to 0 on the caller's JSON object before binding, so both the
        // entity and the stored JSON start with those values.
        jsonObject.put("api_level", 0);
        jsonObject.put("api_locked", 0);
        jsonObject.put("api_alv", 0);
        NowSlotItemEntity slotItemEntity = new NowSlotItemEntity();
        slotItemEntity.bindFromJSON(jsonObject);
        slotItemEntity.columnComplete();

        // The item is added both as an object record and as a JSON record before the commit.
        KancolleDatabase.callTable(NowSlotItemEntity.class).addRecord(slotItemEntity);
        KancolleDatabase.callTable(NowSlotItemEntity.class).appendJSONRecord(jsonObject);
        KancolleDatabase.commitJSONSource(NowSlotItemEntity.class, LogSlotItemEntity.class);
    }

    private static void destroyNowSlotItem(String[] slotItemIds) {
        for (String slotItemId : slotItemIds) {
            // Each id must parse as an integer, or Integer.valueOf throws before the commit.
            KancolleDatabase.callTable(NowSlotItemEntity.class).removeJSONRecord("api_id", Integer.valueOf(slotItemId));
        }
        KancolleDatabase.commitJSONSource(NowSlotItemEntity.class, LogSlotItemEntity.class);
    }

    private static void destroyInfSlotItem(String[] slotItemIds, Integer fuel, Integer bullet, Integer steel, Integer bauxite) {
        InfDestroySlotItemEntity entity = callTodayInfDestroySlotItem();
        // frequency counts scrapping calls while count counts items: scrapping 3 items for 2 fuel
        // adds 1, 3 and 2.
        entity.frequency += 1;
        entity.count += slotItemIds.length;
        // The amounts must be non-null, because += unboxes them.
        entity.fuel += fuel;
        entity.bullet += bullet;
        entity.steel += steel;
        entity.bauxite += bauxite;

        KancolleDatabase.callTable(InfDestroySlotItemEntity.class).replaceToJSONSource();
        KancolleDatabase.saveTable(InfDestroySlotItemEntity.class);
    }

    public static void destroySlotItem(String[] slotItemIds, Integer fuel, Integer bullet, Integer steel, Integer bauxite) {
        destroyNowSlotItem(slotItemIds);
        destroyInfSlotItem(slotItemIds, fuel, bullet, steel, bauxite);

        // The snapshot refresh must come after the resources are added, so it records the new
        // totals.
        MaterialService.addNowMaterial(fuel, bullet, steel, bauxite);
        MaterialService.updateInfMaterial();
    }

    private static InfDestroySlotItemEntity callTodayInfDestroySlotItem() {
        String dateString = CPDateUtils.now("yyyyMMdd");
        InfDestroySlotItemEntity entity = (InfDestroySlotItemEntity) KancolleDatabase.callTable(InfDestroySlotItemEntity.class).callRecord(dateString);
        if (entity == null) {
            entity = new InfDestroySlotItemEntity();
            entity.id = dateString;
            entity.dateString = dateString;
            // Counters start at zero so the += updates in destroyInfSlotItem have a value to add
            // to.
            entity.frequency = 0;
            entity.count = 0;
            entity.fuel = 0;
            entity.bullet = 0;
            entity.steel = 0;
            entity.bauxite = 0;

            KancolleDatabase.callTable(InfDestroySlotItemEntity.class).addRecord(entity);
        }

        return entity;
    }
}
