/*
 * Combines the plugin-service contract with Runnable, so every proxy exposes run().
 */
package net.evmetec.java.fgfp.proxy;

import live.citrus.pulse.plugin.CPPluginService;

public interface ProxyService extends CPPluginService, Runnable {
	
}
