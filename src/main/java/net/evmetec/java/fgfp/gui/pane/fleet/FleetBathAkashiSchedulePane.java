/*
 * Shows the ships being repaired by the first fleet whose flagship is Akashi or its upgraded form,
 * using six cells that are loaded once. Each reload hides every cell and finds the first such
 * fleet. It then walks the flagship and the next repair-item-count plus one ships. A ship is
 * loaded into a cell only if it has bath time left and its HP status is STATUS3 or STATUS4.
 */
package net.evmetec.java.fgfp.gui.pane.fleet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.scene.layout.VBox;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.node.CPFxParent;

import net.evmetec.java.fgfp.entity.def.EnmShipHPStatus;
import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleDefinition;

public class FleetBathAkashiSchedulePane extends CPFxParent {

    @FXML
    private VBox bathCellVBox;

    /**
     * One cell per fleet position. initializeScreen fills the list once, and reload reads it by
     * position.
     */
    private List<FleetBathCellPane> FleetBathCellPanes = new ArrayList<>();

    public void initializeScreen() {

        // Six cells are created, and reload assumes that no position it visits goes past them.
        for (int i=0;i<6;i++) {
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

        // Counts the VBox children and hides that many cells, so ships that are no longer under
        // repair disappear before the current ones are shown again.
        final int bathSize = this.bathCellVBox.getChildren().size();
        for(int i=0;i<bathSize;i++) {
            FleetBathCellPane cell = this.FleetBathCellPanes.get(i);
            cell.childPane.setManaged(false);
            cell.childPane.setVisible(false);
        }

        Map<Object, CPObjectDatabaseRecord> deckPorts = KancolleDatabase.callTable(NowDeckPortEntity.class).callRecords();
        for (Map.Entry<Object, CPObjectDatabaseRecord> one : deckPorts.entrySet()) {
            NowDeckPortEntity deckPortEntity = (NowDeckPortEntity) one.getValue();
            List<NowShipEntity> shipEntities = deckPortEntity.callShipEntities();
            // only the first fleet led by Akashi is shown
            if (!shipEntities.get(0).shipId.equals(KancolleDefinition.AKASHI_SHIP_ID.intValue()) &&
                !shipEntities.get(0).shipId.equals(KancolleDefinition.AKASHI_KAI_SHIP_ID.intValue())) {
                continue;
            }
            // The flagship's repair item count sets how far the walk goes. With 2, indices 0 to 3
            // are visited (the flagship and the three ships behind it), and the walk stops early
            // at the end of the fleet.
            int repairItemCount = shipEntities.get(0).countRepairItem();
            int cellId = 0;
            for(int i=0;i<=repairItemCount + 1 && i<shipEntities.size();i++) {

                FleetBathCellPane cell = this.FleetBathCellPanes.get(cellId);
                NowShipEntity shipEntity = shipEntities.get(i);
                // Ships with no bath time left, or with any other HP status, leave their cell
                // hidden.
                if (shipEntity.bathTime.intValue() > 0) {
                    EnmShipHPStatus hpStatus = EnmShipHPStatus.getItem(shipEntity);
                    if (hpStatus == EnmShipHPStatus.STATUS3 || hpStatus == EnmShipHPStatus.STATUS4) {
                        cell.loadObject(shipEntity);
                        cell.reload();
                        cell.childPane.setManaged(true);
                        cell.childPane.setVisible(true);
                    }
                }
                // cellId also advances for ships that are skipped, so a cell's index always equals
                // the ship's position in the fleet.
                cellId++;
            }
            // Only the first matching fleet is shown; any later Akashi-led fleets are ignored.
            break;
        }
    }

    @Override
    public void save() {
    }

    @Override
    public void cancel() {
    }
}
