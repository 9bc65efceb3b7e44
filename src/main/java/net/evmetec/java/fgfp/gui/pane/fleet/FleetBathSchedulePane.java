/*
 * Lists the ships now in bath docks, using four cells and one dock record per cell in table order.
 * reload hides every cell and then walks the dock records while holding a lock on their
 * collection. A cell is shown only for a dock whose isBathing returns true, and the cell index
 * also advances for docks that are not bathing, so each dock keeps its own row.
 */
package net.evmetec.java.fgfp.gui.pane.fleet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.layout.VBox;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.node.CPFxParent;

import net.evmetec.java.fgfp.entity.now.NowBathDockEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class FleetBathSchedulePane extends CPFxParent {

    @FXML
    private VBox bathCellVBox;

    private List<FleetBathCellPane> FleetBathCellPanes = new ArrayList<>();

    public void initializeScreen() {

        // Four cells are created, and reload assumes there are no more than four dock records.
        for (int i=0;i<4;i++) {
            FleetBathCellPane cell = CPFxParent.loadPane(FleetBathCellPane.class, "FleetBathCellPane.fxml", this.bathCellVBox);
            this.FleetBathCellPanes.add(cell);
        }
    }

    public void initializeEvent() {
    }

    public void reloadScreen() {
    }

    public void loadObject(final Object object) {
    }

    @Override
    public void change() {
        this.reload();
    }

    public void reload() {
        final int bathSize = this.bathCellVBox.getChildren().size();
        for(int i=0;i<bathSize;i++) {
            FleetBathCellPane cell = this.FleetBathCellPanes.get(i);
            cell.childPane.setManaged(false);
            cell.childPane.setVisible(false);
        }
        int cellId = 0;
        Collection<CPObjectDatabaseRecord> bathDockEntities = KancolleDatabase.callTable(NowBathDockEntity.class).callRecords().values();
        // Locks the values collection during the loop; this blocks only other code that
        // synchronizes on that same object.
        synchronized(bathDockEntities) {
            for (CPObjectDatabaseRecord one : bathDockEntities) {
                FleetBathCellPane cell = this.FleetBathCellPanes.get(cellId);
                NowBathDockEntity entity = (NowBathDockEntity) one;
                if (entity.isBathing()) {
                    // loadObject fills the cell later on the FX thread, while its visibility is
                    // set straight away here.
                    cell.loadObject(entity);
                    cell.childPane.setManaged(true);
                    cell.childPane.setVisible(true);
                }
                cellId++;
            }
        }
    }

    @Override
    public void save() {
    }

    @Override
    public void cancel() {
    }
}
