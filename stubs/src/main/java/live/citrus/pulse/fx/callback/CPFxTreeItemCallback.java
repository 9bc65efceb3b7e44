// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.fx.callback;

import javafx.scene.control.TreeItem;

/** Called with the tree item that was selected. */
@FunctionalInterface
public interface CPFxTreeItemCallback {

	void callback(TreeItem<?> item);
}
