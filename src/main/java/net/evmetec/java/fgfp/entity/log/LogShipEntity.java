/*
 * Reuses the current ship record fields unchanged for log records.
 */
package net.evmetec.java.fgfp.entity.log;

import net.evmetec.java.fgfp.entity.now.NowShipEntity;

public class LogShipEntity extends NowShipEntity {
}
