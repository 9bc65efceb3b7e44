/*
 * Holds one daily snapshot of resource and material counts, with id used as the primary key.
 * callDate turns the yyyyMMdd day string into a Date on first use and caches it.
 */
package net.evmetec.java.fgfp.entity.information;

import java.util.Date;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.variable.date.CPDateUtils;

public class InfMaterialEntity extends CPObjectDatabaseRecord {

    @CPOD("id") public String id;
    @CPOD("dateString") public String dateString;
    @CPOD("fuel") public Integer fuel;
    @CPOD("bullet") public Integer bullet;
    @CPOD("steel") public Integer steel;
    @CPOD("bauxite") public Integer bauxite;
    @CPOD("build") public Integer build;
    @CPOD("repair") public Integer repair;
    @CPOD("develop") public Integer develop;
    @CPOD("akashi") public Integer akashi;
    @CPOD("furniture") public Integer furniture;

    /**
     * Not stored; it is filled lazily by callDate.
     */
    private Date date;

    public Date callDate() {
        // Parses once; if dateString later changes, the cached Date is not refreshed.
        if (this.date == null) this.date = CPDateUtils.parse("yyyyMMdd", this.dateString);
        return this.date;
    }

    @Override
    public void columnComplete() {

        // Uses id as the key only when none has been set.
        if (this.primaryKey == null) this.primaryKey = this.id;
    }
}
