/*
 * Lists ships that still have bath time left but are not in a bath dock, with the shortest bath
 * time first, and shows how many there are in the titled pane header. reload hides every cell and
 * collects the ship ids held by docks. It then keeps the ships with time left that are not in a
 * dock, sorts them, and fills cells in that order, loading extra cells when the ten made at start
 * run out.
 */
package net.evmetec.java.fgfp.gui.pane.fleet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.VBox;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.log.CPLogger;

import net.evmetec.java.fgfp.entity.now.NowBathDockEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class FleetBathWaitPane extends CPFxParent {

    @FXML
    private TitledPane bathTitledPane;

    @FXML
    private VBox bathCellVBox;

    private List<FleetBathCellPane> FleetBathCellPanes = new ArrayList<>();

    private String titleformat = "入浴待機艦娘(%d)";

    public void initializeScreen() {

        // Ten cells are made at start. reload adds more when needed, so this is a starting size,
        // not a limit.
        for (int i=0;i<10;i++) {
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
        // Cells added by earlier reloads are counted here too, so every cell shown before is
        // hidden.
        final int bathSize = this.bathCellVBox.getChildren().size();
        for(int i=0;i<bathSize;i++) {
            FleetBathCellPane cell = this.FleetBathCellPanes.get(i);
            cell.childPane.setManaged(false);
            cell.childPane.setVisible(false);
        }

        // Only positive ship ids from the dock records are collected; ships with these ids are
        // left out of the waiting list.
        List<Integer> bathDockShipIds = new ArrayList<>(4);
        Collection<CPObjectDatabaseRecord> bathDockEntities = KancolleDatabase.callTable(NowBathDockEntity.class).callRecords().values();
        for (CPObjectDatabaseRecord one : bathDockEntities) {
            NowBathDockEntity entity = (NowBathDockEntity) one;
            if (entity.shipId > 0) {
                bathDockShipIds.add(entity.shipId);
            }
        }
        Map<Object, CPObjectDatabaseRecord> ships = KancolleDatabase.callTable(NowShipEntity.class).callRecords();
        List<NowShipEntity> shipEntities = new ArrayList<>();
        // An exception while scanning, such as a null bathTime, is logged. The list then keeps
        // only the ships gathered up to that point.
        try {
            for (CPObjectDatabaseRecord one : ships.values()) {
                NowShipEntity shipEntity = (NowShipEntity) one;
                if (shipEntity.bathTime.intValue() > 0 && !bathDockShipIds.contains(shipEntity.id)) {
                    shipEntities.add(shipEntity);
                }
            }
        } catch(Exception ex) {
            CPLogger.debug(ex);
        }
        // Sorted by ascending bathTime, so the quickest repair comes first; for example, 600000 is
        // placed before 3600000.
        Collections.sort(shipEntities, Comparator.comparing(
                                                           o -> o.bathTime));
        int cellId = 0;
        for (NowShipEntity shipEntity : shipEntities) {
            // When the list has too few cells, one more is loaded and added, and it stays for
            // later reloads.
            if (this.FleetBathCellPanes.size() <= cellId) {
                FleetBathCellPane cell = CPFxParent.loadPane(FleetBathCellPane.class, "FleetBathCellPane.fxml", this.bathCellVBox);
                this.FleetBathCellPanes.add(cell);
            }
            FleetBathCellPane cell = this.FleetBathCellPanes.get(cellId);
            cell.loadObject(shipEntity);
            cell.childPane.setManaged(true);
            cell.childPane.setVisible(true);
            cellId++;
        }

        // The header is titleformat with the number of waiting ships filled in, counting every
        // listed ship.
        this.bathTitledPane.setText(String.format(this.titleformat, shipEntities.size()));
    }

    @Override
    public void save() {
    }

    @Override
    public void cancel() {
    }
}
