/*
 * Counts ship projects by status across the whole project table and shows the processing,
 * completed and waiting totals, where waiting means STATUS_CREATED.
 */
package net.evmetec.java.fgfp.gui.pane.fleet;

import java.util.Collection;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.node.CPFxParent;

import net.evmetec.java.fgfp.entity.project.PrjShipHeadEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class FleetProjectProgressHeadPane extends CPFxParent {

    @FXML private Label processingLabel;
    @FXML private Label completedLabel;
    @FXML private Label waitLabel;

    public void initializeScreen() {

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
        // The counters start at zero on each reload, so totals never build up across calls.
        int processing = 0;
        int completed = 0;
        int wait = 0;

        // Every record is scanned on each reload. Statuses other than the three checked are
        // counted in no label, so the three totals can add up to less than the table size.
        Collection<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(PrjShipHeadEntity.class).callRecords().values();

        for (CPObjectDatabaseRecord one : entities) {
            PrjShipHeadEntity entity = (PrjShipHeadEntity)one;

            if (entity.status.equals(PrjShipHeadEntity.STATUS_PROCESSING)) {
                processing++;
            } else if (entity.status.equals(PrjShipHeadEntity.STATUS_COMPLETED)) {
                completed++;
            } else if (entity.status.equals(PrjShipHeadEntity.STATUS_CREATED)) {
                wait++;
            }
        }

        this.processingLabel.setText(String.valueOf(processing));
        this.completedLabel.setText(String.valueOf(completed));
        this.waitLabel.setText(String.valueOf(wait));
    }

    public void save() {

    }

    public void cancel() {

    }

}
