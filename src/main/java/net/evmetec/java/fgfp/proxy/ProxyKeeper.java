/*
 * Declares a plugin keeper with nothing beyond what CPPluginKeeper provides.
 */
package net.evmetec.java.fgfp.proxy;

import live.citrus.pulse.plugin.CPPluginKeeper;

public class ProxyKeeper extends CPPluginKeeper {
	
}
