/*
 * Plugin service contract: analyze receives one HTTP exchange's data and returns a boolean result.
 */
package net.evmetec.java.fgfp.analyze;

import live.citrus.pulse.plugin.CPPluginService;

import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

public interface AnalyzeService extends CPPluginService {

    boolean analyze(KancolleHttpData httpData);
}
