/*
 * Shows up to seven ship rows and a footer for one deck. initializeScreen must run first, loading
 * seven cell panes and the foot pane into deckVBox. reload hides all cells, then fills and shows
 * one cell per ship of the deck in order, and finally passes the deck to the footer. loadObject
 * stores the deck on the JavaFX application thread through Platform.runLater before redrawing, and
 * change redraws with whatever deck is held.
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

    @FXML
    private VBox deckVBox;

    public List<FleetDeckShipCellPane> fleetDeckShipCellPanes = new ArrayList<>();

    public FleetDeckShipFootPane fleetDeckShipFootPane;

    public NowDeckPortEntity deckPortEntity;

    public void initializeScreen() {

        // reload indexes these cells 0 to 6, so the count here must match its loops.
        for (int i = 0; i < 7; i++) {
            FleetDeckShipCellPane cell = (FleetDeckShipCellPane) loadPane(FleetDeckShipCellPane.class, "FleetDeckShipCellPane.fxml", deckVBox);
            fleetDeckShipCellPanes.add(cell);
        }

        fleetDeckShipFootPane = (FleetDeckShipFootPane) loadPane(FleetDeckShipFootPane.class, "FleetDeckShipFootPane.fxml", deckVBox);

    }

    public void initializeEvent() {

    }

    public void reloadScreen() {

    }

    public void loadObject(Object object) {
        Platform.runLater(() -> {
            // A null only clears the deck; the cells keep showing the old ships until the next
            // reload, and objects of other types are ignored.
            if (object==null) {
                deckPortEntity=null;
            }
            else if (object instanceof NowDeckPortEntity) {
                deckPortEntity = (NowDeckPortEntity) object;
                reload();
            }
        });
    }

    @Override
    public void change() {
        reload();
    }

    public void reload() {

        for (int i = 0; i < 7; i++) {
            FleetDeckShipCellPane cell = fleetDeckShipCellPanes.get(i);
            // Unmanaged nodes take no space in the VBox, so hidden rows leave no gap above the
            // footer.
            cell.childPane.setManaged(false);
            cell.childPane.setVisible(false);
        }


        // change() calls this even when no deck has been loaded; the cells then stay hidden.
        if (deckPortEntity == null) {
            return;
        }
        List<NowShipEntity> shipEntities = deckPortEntity.callShipEntities();

        // The deck's first ship goes to cell 0, the next to cell 1, and so on.
        int cellId = 0;
        for (NowShipEntity one : shipEntities) {
            FleetDeckShipCellPane cell = fleetDeckShipCellPanes.get(cellId);
            cell.loadObject(one);
            cell.childPane.setManaged(true);
            cell.childPane.setVisible(true);

            cellId++;
        }

        fleetDeckShipFootPane.loadObject(deckPortEntity);

    }

    @Override
    public void save() {

    }

    @Override
    public void cancel() {

    }
}
