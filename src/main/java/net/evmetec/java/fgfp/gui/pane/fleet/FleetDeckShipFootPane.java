/*
 * Footer for one fleet that shows total and average level, the air control value, and, for
 * condition values 30 and 49, the clock time the fleet reaches each one and the time left.
 * loadObject runs on the FX thread and calls columnComplete on the fleet record before reload
 * reads its fields. reload asks KancolleCalculation for the milliseconds left for each value.
 */
package net.evmetec.java.fgfp.gui.pane.fleet;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;

import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.kancolle.KancolleCalculation;

public class FleetDeckShipFootPane extends CPFxParent {

    @FXML
    private Label totalLevelLabel;

    @FXML
    private Label avgLevelLabel;

    @FXML
    private Label controlOfAirLabel;

    @FXML
    private Label condRepairDate30Label;

    @FXML
    private Label condRepairDate49Label;

    @FXML
    private Label condRepairLeft30Label;

    @FXML
    private Label condRepairLeft49Label;

    public NowDeckPortEntity deckPortEntity;

    public void initializeScreen() {
    }

    public void initializeEvent() {
    }

    public void reloadScreen() {
    }

    public void loadObject(final Object object) {
        Platform.runLater(() -> {
            // A null object clears the record without touching the labels.
            if (object == null) {
                this.deckPortEntity = null;
            } else if (object instanceof NowDeckPortEntity) {
                this.deckPortEntity = (NowDeckPortEntity) object;
                this.deckPortEntity.columnComplete();
                this.reload();
            }
        });
    }

    @Override
    public void change() {
        // Needs a loaded fleet, because reload uses the record without a null check.
        this.reload();
    }

    public void reload() {

        NowDeckPortEntity entity = this.deckPortEntity;
        this.totalLevelLabel.setText(entity.totalLevel.toString());
        this.avgLevelLabel.setText(entity.avgLevel.toString());
        this.controlOfAirLabel.setText(entity.controlOfAir.toString());

        // A result of zero or less leaves both labels for that condition value empty.
        long cond30 = KancolleCalculation.conditionRepairMillisecond(entity, 30);
        long cond49 = KancolleCalculation.conditionRepairMillisecond(entity, 49);

        String dateString30 = "";
        String timeString30 = "";
        String dateString49 = "";
        String timeString49 = "";
        if (cond30 > 0) {
            // The milliseconds are cut to whole seconds for the clock time, while the time-left
            // text uses the full value. For example, 125500 gives now plus 125 seconds, shown as
            // MM/dd HH:mm:ss.
            dateString30 = CPDateUtils.format("MM/dd HH:mm:ss", CPDateUtils.afterSecond((int) (cond30 / 1000)));
            timeString30 = CPDateUtils.timeString(cond30);
        }
        if (cond49 > 0) {
            dateString49 = CPDateUtils.format("MM/dd HH:mm:ss", CPDateUtils.afterSecond((int) (cond49 / 1000)));
            timeString49 = CPDateUtils.timeString(cond49);
        }
        // The labels are set even when the text is empty, so times left over from an earlier fleet
        // or reload are cleared.
        this.condRepairDate30Label.setText(dateString30);
        this.condRepairDate49Label.setText(dateString49);
        this.condRepairLeft30Label.setText(timeString30);
        this.condRepairLeft49Label.setText(timeString49);

    }

    @Override
    public void save() {
    }

    @Override
    public void cancel() {
    }
}
