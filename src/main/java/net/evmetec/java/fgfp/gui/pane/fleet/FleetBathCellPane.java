/*
 * One row that shows a ship's name, a repair countdown and a background colour for its HP status.
 * The row is fed either a bath dock record or a ship record. loadObject runs on the FX thread,
 * stores the record, sets the name and then calls reload. reload works out the remaining time and
 * colours the row, and it prefers the dock record when both are set.
 */
package net.evmetec.java.fgfp.gui.pane.fleet;

import java.util.Date;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.paint.Color;

import live.citrus.pulse.fx.CPFxUtils;
import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.entity.def.EnmShipHPStatus;
import net.evmetec.java.fgfp.entity.now.NowBathDockEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;

public class FleetBathCellPane extends CPFxParent implements Initializable {

    @FXML
    private Label shipNameLabel;

    @FXML
    private Label completeDateLabel;

    /**
     * Set when the row shows a dock record. reload checks it before shipEntity.
     */
    public NowBathDockEntity bathDockEntity;

    /**
     * Set when the row shows a ship record directly, with the time taken from its bathTime.
     */
    public NowShipEntity shipEntity;

    public void initializeScreen() {
    }

    public void initializeEvent() {
    }

    public void reloadScreen() {
    }

    public void loadObject(final Object object) {
        Platform.runLater(() -> {
            // A null object clears only the dock record; a ship record set earlier stays and is
            // still used by reload.
            if (object == null) {
                this.bathDockEntity = null;
            }
            if (object instanceof NowBathDockEntity) {
                this.bathDockEntity = (NowBathDockEntity) object;
                shipNameLabel.setText(this.bathDockEntity.callShipEntity().callShipEntity().name);
                this.reload();
            } else if (object instanceof NowShipEntity) {
                this.shipEntity = (NowShipEntity) object;
                shipNameLabel.setText(this.shipEntity.callShipEntity().name);
                // The label first gets the whole bathTime, read as milliseconds. The reload call
                // below then overwrites it with the countdown.
                completeDateLabel.setText(CPDateUtils.timeString(this.shipEntity.bathTime.longValue()));
                this.reload();
            }
        });
    }

    @Override
    public void change() {
        this.reload();
    }

    public void reload() {

        NowShipEntity shipEntiy = null;

        if (this.bathDockEntity != null) {
            shipEntiy = this.bathDockEntity.callShipEntity();
            Date completeDate = this.bathDockEntity.completeDate;
            // The countdown is the gap between the dock's fixed completion date and now.
            this.completeDateLabel.setText(CPDateUtils.diffString(completeDate, new Date()));
        } else if (this.shipEntity != null) {
            shipEntiy = this.shipEntity;
            // With no dock date, completion is projected as now plus bathTime. bathTime is in
            // milliseconds, so it is divided by 1000; for example, 90000 gives 90 seconds. Because
            // the start is now, the text shown equals the bathTime currently stored.
            Date completeDate = CPDateUtils.addSecond(new Date(), this.shipEntity.bathTime.intValue() / 1000);
            this.completeDateLabel.setText(CPDateUtils.diffString(completeDate, new Date()));
        }

        // If neither record is set, the labels and the background are left unchanged.
        if (shipEntiy != null) {
            EnmShipHPStatus status = EnmShipHPStatus.getItem(shipEntiy);

            // Statuses other than the three coloured ones clear the background, so a reused row
            // does not keep an earlier colour.
            if (status == EnmShipHPStatus.STATUS1) {
                this.childPane.setBackground(CPFxUtils.callBackgroundColor(Color.RED.brighter()));
            } else if (status == EnmShipHPStatus.STATUS2) {
                this.childPane.setBackground(CPFxUtils.callBackgroundColor(Color.ORANGE.brighter()));
            } else if (status == EnmShipHPStatus.STATUS3) {
                this.childPane.setBackground(CPFxUtils.callBackgroundColor(Color.YELLOW.brighter()));
            } else {
                this.childPane.setBackground(null);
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
