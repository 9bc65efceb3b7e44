/*
 * Holds one summary row for a slot item, keyed by item id, upgrade level and proficiency level,
 * with a count that starts at zero. The row can fetch its master record by id and builds its own
 * primary key from the three key values.
 */
package net.evmetec.java.fgfp.entity.summary;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

import net.evmetec.java.fgfp.entity.master.MstSlotItemEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class SumSlotItemEntity extends CPObjectDatabaseRecord {

    @CPOD(value = "id")
    public Integer id;

    @CPOD(value = "count")
    public Integer count = 0;

    @CPOD(value = "level")
    public Integer level = 0;

    @CPOD("proficiencyLevel")
    public Integer proficiencyLevel = 0;


    public SumSlotItemEntity() {
        super();
    }

    /**
     * The count is not set here, so it keeps its default of 0.
     */
    public SumSlotItemEntity(final Integer id,
                             final Integer level,
                             final Integer proficiencyLevel) {
        this();
        this.id = id;
        this.level = level;
        this.proficiencyLevel = proficiencyLevel;
    }

    /**
     * Looks up the master record stored under this id; the cast assumes that table holds
     * MstSlotItemEntity records.
     */
    public MstSlotItemEntity callSlotItemEntity() {
        return (MstSlotItemEntity) KancolleDatabase.callTable(MstSlotItemEntity.class).callRecord(this.id);
    }

    public void columnComplete() {
        // Only an unset key is filled, so a key that was already assigned is kept. For example, id
        // 5, level 3 and proficiency 7 give "5-3-7", and a null field appears as "null".
        if (this.primaryKey == null) {
            this.primaryKey = this.id + "-" + this.level + "-" + this.proficiencyLevel;
        }
    }
}
