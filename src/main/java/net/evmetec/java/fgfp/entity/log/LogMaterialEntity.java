/*
 * Reuses the current material record fields unchanged for log records.
 */
package net.evmetec.java.fgfp.entity.log;

import net.evmetec.java.fgfp.entity.now.NowMaterialEntity;

public class LogMaterialEntity extends NowMaterialEntity {
}
