/*
 * Holds one timestamp field, mapped to the akashi_repair_started_at column through @CPOD.
 */
package net.evmetec.java.fgfp.entity.state;

import java.time.LocalDateTime;

import live.citrus.pulse.database.object.CPOD;

public class StateDockEntity {

    @CPOD("akashi_repair_started_at")
    public LocalDateTime akashi_repair_started_at;

}
