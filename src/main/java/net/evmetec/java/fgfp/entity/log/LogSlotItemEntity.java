/*
 * Reuses the current slot item record fields unchanged for log records.
 */
package net.evmetec.java.fgfp.entity.log;

import net.evmetec.java.fgfp.entity.now.NowSlotItemEntity;

public class LogSlotItemEntity extends NowSlotItemEntity {
}
