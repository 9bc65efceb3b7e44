// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.plugin;

/**
 * Marker for plugins held by a CPPluginKeeper.
 */
public interface CPPluginService {

}
