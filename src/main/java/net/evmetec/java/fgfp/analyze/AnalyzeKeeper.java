/*
 * Adds nothing; all behavior comes from the inherited CPPluginKeeper.
 */
package net.evmetec.java.fgfp.analyze;

import live.citrus.pulse.plugin.CPPluginKeeper;

public class AnalyzeKeeper extends CPPluginKeeper {

}
