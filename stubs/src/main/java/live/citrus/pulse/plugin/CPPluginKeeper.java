// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.plugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds plugins in registration order; safe to iterate from other threads.
 */
public class CPPluginKeeper {

	private final List<CPPluginService> plugins = new CopyOnWriteArrayList<>();

	public void addPlugin(CPPluginService plugin) {
		plugins.add(plugin);
	}

	public List<CPPluginService> callPlugins() {
		return plugins;
	}

}
