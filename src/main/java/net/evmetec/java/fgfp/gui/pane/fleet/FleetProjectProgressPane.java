/*
 * Lists processing ship projects, one per cell, sorted and cut to the page chosen in the
 * headquarter stage's FleetProjectProgressFootPane. initializeScreen preloads six cells. reload
 * hides every cell, rebuilds the sorted list from the project table, then loads and shows one cell
 * per entry on the current page, adding cells to the VBox when a page needs more than exist.
 */
package net.evmetec.java.fgfp.gui.pane.fleet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.layout.VBox;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.node.CPFxParent;

import net.evmetec.java.fgfp.AppScreen;
import net.evmetec.java.fgfp.entity.project.PrjShipHeadEntity;
import net.evmetec.java.fgfp.gui.stage.FleetHeadquarterPane;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class FleetProjectProgressPane extends CPFxParent {

    @FXML private VBox cellVBox;

    public List<FleetProjectProgressCellPane> fleetProjectProgressCellPanes = new ArrayList<>();

    public void initializeScreen() {
        for (int i = 0; i < 6; i++) {
            FleetProjectProgressCellPane cell = CPFxParent.loadPane(FleetProjectProgressCellPane.class, "FleetProjectProgressCellPane.fxml", this.cellVBox);
            this.fleetProjectProgressCellPanes.add(cell);
        }
    }

    public void initializeEvent() {

    }

    public void reloadScreen() {

    }

    public void loadObject(Object object) {

    }

    @Override
    public void change() {
        this.reload();
    }

    public void reload() {
        int cellCount = this.fleetProjectProgressCellPanes.size();
        // Cells added for an earlier, longer page stay in the list, so all of them are hidden and
        // unmanaged first, leaving only the current page's rows in the VBox layout.
        for (int i = 0; i < cellCount; i++) {
            FleetProjectProgressCellPane cell = this.fleetProjectProgressCellPanes.get(i);
            cell.childPane.setManaged(false);
            cell.childPane.setVisible(false);
        }

        Collection<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(PrjShipHeadEntity.class).callRecords().values();

        List<PrjShipHeadEntity> projectShipHeads = new ArrayList<>(entities.size());

        for (CPObjectDatabaseRecord one : entities) {
            PrjShipHeadEntity entity = (PrjShipHeadEntity)one;
            if (entity.isProcessing()) {
                projectShipHeads.add(entity);
            }
        }

        // descending by progress, then by levels left, then by end date
        projectShipHeads.sort((PrjShipHeadEntity o1, PrjShipHeadEntity o2) -> {
            // Multiplying each compareTo by -1 reverses it, so higher progress comes first, then
            // more levels left, then the later end date. A later key decides only when the earlier
            // ones tie.
            int compare1 = (o1.getProgress().compareTo(o2.getProgress()) * -1);
            int compare2 = (o1.getLevelLeft().compareTo(o2.getLevelLeft()) * -1);
            int compare3 = (o1.getDateEnd().compareTo(o2.getDateEnd()) * -1);

            if (compare1 == 1 || compare1 == -1) {
                return compare1;
            }
            if ((compare1 == 0) && (compare2 == 1 || compare2 == -1)) {
                return compare2;
            }
            if ((compare2 == 0) && (compare3 == 1 || compare3 == -1)) {
                return compare3;
            }
            return 0;
        });

        int cellId = 0;

        // The page position comes from the foot pane held by the headquarter stage's inner pane.
        // That pane must be a FleetHeadquarterPane for the cast to succeed, and its foot pane must
        // already be built.
        FleetProjectProgressFootPane footPane = ((FleetHeadquarterPane)AppScreen.callFleetHeadquarterStage().innerPane).fleetProjectProgressFootPane;
        int pageIndex = footPane.callPageIndex();
        int pageSize = footPane.pageSize;

        // Cuts the sorted list to one page: page index 1 with page size 20 covers entries 20 to
        // 39. The second condition stops early on a shorter last page.
        for (int i = (pageIndex * pageSize); (i < (pageIndex + 1) * pageSize) && (i < projectShipHeads.size()); i++) {
            PrjShipHeadEntity one = projectShipHeads.get(i);

            FleetProjectProgressCellPane cell = null;

            // Grows the cell pool on demand: with six cells and a full 20-entry page, entries 6 to
            // 19 of the page each load a new cell, which later reloads reuse.
            if (this.fleetProjectProgressCellPanes.size() <= cellId) {
                cell = CPFxParent.loadPane(FleetProjectProgressCellPane.class, "FleetProjectProgressCellPane.fxml", this.cellVBox);
                this.fleetProjectProgressCellPanes.add(cell);
            }

            cell = this.fleetProjectProgressCellPanes.get(cellId);
            // loadObject fills the labels later on the JavaFX thread, while the cell is made
            // visible right away.
            cell.loadObject(one);
            cell.childPane.setManaged(true);
            cell.childPane.setVisible(true);
            cellId++;

        }
    }

    public void save() {

    }

    public void cancel() {

    }

}
