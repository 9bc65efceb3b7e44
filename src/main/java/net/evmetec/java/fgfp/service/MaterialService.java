/*
 * Keeps the current resource counts and a per-day snapshot of them. Current values live as JSON
 * records keyed by api_id, with the count in api_value. updateNowMaterial and
 * replaceJSONNowMaterial change those records and then commit them with the material log class.
 * updateInfMaterial copies the current values, plus the member's furniture coins, into today's
 * snapshot record and saves that table; callers run it after changing current values so the
 * snapshot matches.
 */
package net.evmetec.java.fgfp.service;

import live.citrus.pulse.database.object.CPObjectDatabaseTable;
import live.citrus.pulse.variable.date.CPDateUtils;
import live.citrus.pulse.variable.numeric.CPNumericUtils;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.entity.information.InfMaterialEntity;
import net.evmetec.java.fgfp.entity.log.LogMaterialEntity;
import net.evmetec.java.fgfp.entity.now.NowBasicEntity;
import net.evmetec.java.fgfp.entity.now.NowMaterialEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class MaterialService {

    /**
     * Adds signed deltas to the four basic resources, e.g. fuel 1000 with addFuel 30 becomes 1030.
     * The result is written and committed through updateNowMaterial, which leaves build, repair,
     * develop and akashi untouched.
     */
    public static void addNowMaterial(Integer addFuel, Integer addBullet, Integer addSteel, Integer addBauxite) {
        CPObjectDatabaseTable table = KancolleDatabase.callTable(NowMaterialEntity.class);
        Integer fuel = ((NowMaterialEntity) table.callRecord(NowMaterialEntity.FUEL_ID)).value;
        Integer bullet = ((NowMaterialEntity) table.callRecord(NowMaterialEntity.BULLET_ID)).value;
        Integer steel = ((NowMaterialEntity) table.callRecord(NowMaterialEntity.STEEL_ID)).value;
        Integer bauxite = ((NowMaterialEntity) table.callRecord(NowMaterialEntity.BAUXITE_ID)).value;

        fuel = CPNumericUtils.plus(fuel, addFuel);
        bullet = CPNumericUtils.plus(bullet, addBullet);
        steel = CPNumericUtils.plus(steel, addSteel);
        bauxite = CPNumericUtils.plus(bauxite, addBauxite);

        updateNowMaterial(fuel, bullet, steel, bauxite);
    }

    public static void useRepairNowMaterial() {
        // Decrements the repair count on the cached record, e.g. 5 becomes 4, then rebuilds
        // today's snapshot from the cached values.
        NowMaterialEntity entity = (NowMaterialEntity) KancolleDatabase.callTable(NowMaterialEntity.class).callRecord(NowMaterialEntity.REPAIR_ID);
        entity.value = CPNumericUtils.minus(entity.value, 1);

        updateInfMaterial();
    }

    public static void updateNowMaterial(Integer fuel, Integer bullet, Integer steel, Integer bauxite) {
        // Passing null for the other four means their records are left as they are.
        updateNowMaterial(fuel, bullet, steel, bauxite, null, null, null, null);
    }

    public static void updateNowMaterial(Integer fuel, Integer bullet, Integer steel, Integer bauxite, Integer build, Integer repair, Integer develop, Integer akashi) {
        String searchKey = "api_id";
        String replaceKey = "api_value";
        CPObjectDatabaseTable table = KancolleDatabase.callTable(NowMaterialEntity.class);
        // Each non-null argument rewrites api_value of the record whose api_id matches; null
        // arguments skip their record.
        if (fuel != null) {
            table.updateJSONRecord(searchKey, NowMaterialEntity.FUEL_ID, replaceKey, fuel);
        }
        if (bullet != null) {
            table.updateJSONRecord(searchKey, NowMaterialEntity.BULLET_ID, replaceKey, bullet);
        }
        if (steel != null) {
            table.updateJSONRecord(searchKey, NowMaterialEntity.STEEL_ID, replaceKey, steel);
        }
        if (bauxite != null) {
            table.updateJSONRecord(searchKey, NowMaterialEntity.BAUXITE_ID, replaceKey, bauxite);
        }
        if (build != null) {
            table.updateJSONRecord(searchKey, NowMaterialEntity.BUILD_ID, replaceKey, build);
        }
        if (repair != null) {
            table.updateJSONRecord(searchKey, NowMaterialEntity.REPAIR_ID, replaceKey, repair);
        }
        if (develop != null) {
            table.updateJSONRecord(searchKey, NowMaterialEntity.DEVELOP_ID, replaceKey, develop);
        }
        if (akashi != null) {
            table.updateJSONRecord(searchKey, NowMaterialEntity.AKASHI_ID, replaceKey, akashi);
        }
        // A single commit covers all the updates made above.
        KancolleDatabase.commitJSONSource(NowMaterialEntity.class, LogMaterialEntity.class);
    }

    public static void replaceJSONNowMaterial(String jsonString) {
        // Replaces the whole material JSON source in one step, then commits it the same way as the
        // partial update.
        KancolleDatabase.callTable(NowMaterialEntity.class).replaceJSONSource(jsonString);
        KancolleDatabase.commitJSONSource(NowMaterialEntity.class, LogMaterialEntity.class);
    }

    public static void updateInfMaterial() {
        CPObjectDatabaseTable nowMaterialTable = KancolleDatabase.callTable(NowMaterialEntity.class);
        CPObjectDatabaseTable nowBasicTable = KancolleDatabase.callTable(NowBasicEntity.class);
        Integer material1 = ((NowMaterialEntity)  nowMaterialTable.callRecord(NowMaterialEntity.FUEL_ID)).value;
        Integer material2 = ((NowMaterialEntity)  nowMaterialTable.callRecord(NowMaterialEntity.BULLET_ID)).value;
        Integer material3 = ((NowMaterialEntity)  nowMaterialTable.callRecord(NowMaterialEntity.STEEL_ID)).value;
        Integer material4 = ((NowMaterialEntity)  nowMaterialTable.callRecord(NowMaterialEntity.BAUXITE_ID)).value;
        Integer material5 = ((NowMaterialEntity)  nowMaterialTable.callRecord(NowMaterialEntity.BUILD_ID)).value;
        Integer material6 = ((NowMaterialEntity)  nowMaterialTable.callRecord(NowMaterialEntity.REPAIR_ID)).value;
        Integer material7 = ((NowMaterialEntity)  nowMaterialTable.callRecord(NowMaterialEntity.DEVELOP_ID)).value;
        Integer material8 = ((NowMaterialEntity)  nowMaterialTable.callRecord(NowMaterialEntity.AKASHI_ID)).value;
        // The furniture coin count comes from the basic record of the current member, not from the
        // material table.
        Integer material9 = ((NowBasicEntity)  nowBasicTable.callRecord(AppDelegate.memberId)).furnitureCoin;

        InfMaterialEntity entity = callTodayInfMaterial();
        // Only non-null values overwrite the snapshot, so a missing value keeps whatever the
        // record held before.
        if (material1 != null) {entity.fuel = material1;}
        if (material2 != null) {entity.bullet = material2;}
        if (material3 != null) {entity.steel = material3;}
        if (material4 != null) {entity.bauxite = material4;}
        if (material5 != null) {entity.build = material5;}
        if (material6 != null) {entity.repair = material6;}
        if (material7 != null) {entity.develop = material7;}
        if (material8 != null) {entity.akashi = material8;}
        if (material9 != null) {entity.furniture = material9;}

        // The table is serialized back to its JSON source before saving, so the changed fields
        // reach storage.
        KancolleDatabase.callTable(InfMaterialEntity.class).replaceToJSONSource();
        KancolleDatabase.saveTable(InfMaterialEntity.class);
    }

    /**
     * Returns the snapshot for the current day, keyed by an eight-digit yyyyMMdd string. It
     * creates and adds the record if it is missing; a new record sets only id and dateString.
     */
    private static InfMaterialEntity callTodayInfMaterial() {
        String dateString = CPDateUtils.now("yyyyMMdd");
        InfMaterialEntity entity = (InfMaterialEntity) KancolleDatabase.callTable(InfMaterialEntity.class).callRecord(dateString);
        if (entity == null) {
            entity = new InfMaterialEntity();
            entity.id = dateString;
            entity.dateString = dateString;

            KancolleDatabase.callTable(InfMaterialEntity.class).addRecord(entity);
        }

        return entity;
    }
}
