/*
 * Shows the ships of one deck as a stack of cell panes followed by a foot pane. initializeScreen
 * must run first to build six cells and the foot pane. loadObject then stores a deck, and reload
 * fills one visible cell per ship in list order, hides the rest, and passes the same deck to the
 * foot pane.
 */
package net.evmetec.java.fgfp.gui.pane.fleet;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.layout.VBox;

import live.citrus.pulse.fx.node.CPFxParent;

import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;

public class FleetDeckShipPane extends CPFxParent {

    @FXML private VBox deckVBox;

    public List<FleetDeckShipCellPane> fleetDeckShipCellPanes = new ArrayList<>();

    public FleetDeckShipFootPane fleetDeckShipFootPane;

    public NowDeckPortEntity deckPortEntity;

    public void initializeScreen() {
        for (int i = 0; i < 6; i++) {
            // The foot pane is loaded after the six cells into the same VBox, so it sits below
            // them.
            FleetDeckShipCellPane cell = CPFxParent.loadPane(FleetDeckShipCellPane.class, "FleetDeckShipCellPane.fxml", this.deckVBox);
            this.fleetDeckShipCellPanes.add(cell);
        }

        this.fleetDeckShipFootPane = CPFxParent.loadPane(FleetDeckShipFootPane.class, "FleetDeckShipFootPane.fxml", this.deckVBox);
    }

    public void initializeEvent() {

    }

    public void reloadScreen() {

    }

    public void loadObject(Object object) {
        // Deferred to the JavaFX application thread because reload touches scene nodes. A null
        // clears the deck without reloading, so the cells keep what they last showed, and any
        // other type is ignored.
        Platform.runLater(() -> {
            if (null == object) {
                this.deckPortEntity = null;
            } else if (object instanceof NowDeckPortEntity) {
                this.deckPortEntity = (NowDeckPortEntity)object;
                this.reload();
            }
        });
    }

    @Override
    public void change() {
        this.reload();
    }

    public void reload() {
        // Hiding all six first means a deck of two ships leaves cells 2 to 5 collapsed, since
        // setManaged(false) also drops them from the VBox layout.
        for (int i = 0; i < 6; i++) {
            FleetDeckShipCellPane cell = this.fleetDeckShipCellPanes.get(i);
            cell.childPane.setManaged(false);
            cell.childPane.setVisible(false);
        }

        List<NowShipEntity> shipEntities = this.deckPortEntity.callShipEntities();

        int cellId = 0;

        for (NowShipEntity one : shipEntities) {
            FleetDeckShipCellPane cell = this.fleetDeckShipCellPanes.get(cellId);
            cell.loadObject(one);
            cell.childPane.setManaged(true);
            cell.childPane.setVisible(true);
            cellId++;
        }

        this.fleetDeckShipFootPane.loadObject(this.deckPortEntity);
    }

    public void save() {

    }

    public void cancel() {

    }

}
