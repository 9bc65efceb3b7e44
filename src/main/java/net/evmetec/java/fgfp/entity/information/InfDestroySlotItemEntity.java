/*
 * Holds one row per day of item-disposal totals, keyed by the day as yyyyMMdd. callToday returns
 * the row for the current day, creating and adding it to the table if it is missing, but it does
 * not save. callDate parses the day string lazily and caches the result.
 */
package net.evmetec.java.fgfp.entity.information;

import java.util.Date;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class InfDestroySlotItemEntity extends CPObjectDatabaseRecord {

    @CPOD("id") public String id;
    @CPOD("dateString") public String dateString;
    @CPOD("frequency") public Integer frequency;
    @CPOD("count") public Integer count;
    @CPOD("fuel") public Integer fuel;
    @CPOD("bullet") public Integer bullet;
    @CPOD("steel") public Integer steel;
    @CPOD("bauxite") public Integer bauxite;

    /**
     * A cache that is not stored; it stays null until callDate is first called.
     */
    private Date date;

    public Date callDate() {
        // Parses only on the first call; later calls return the same Date.
        if (this.date == null) this.date = CPDateUtils.parse("yyyyMMdd", this.dateString);
        return this.date;
    }

    @Override
    public void columnComplete() {

        if (this.primaryKey == null) this.primaryKey = this.id;
    }

    private static InfDestroySlotItemEntity callToday() {

        // Today's day string is both the lookup key and the id, so each day maps to a single row.
        String dateString = CPDateUtils.now("yyyyMMdd");

        InfDestroySlotItemEntity entity = (InfDestroySlotItemEntity) KancolleDatabase.callTable(InfDestroySlotItemEntity.class).callRecord(dateString);
        // A missing row is created with only id and date set; the counters stay null.
        if (entity == null) {

            entity = new InfDestroySlotItemEntity();
            entity.id = dateString;
            entity.dateString = dateString;

            KancolleDatabase.callTable(InfDestroySlotItemEntity.class).addRecord(entity);
        }

        return entity;
    }
}
