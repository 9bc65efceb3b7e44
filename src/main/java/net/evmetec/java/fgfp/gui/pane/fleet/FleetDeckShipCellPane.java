/*
 * One fleet-member row that shows level, ship type, name, and current and max HP with a progress
 * bar, plus a background set by the ship's condition. A button on the row opens the project detail
 * for the ship. loadObject stores the ship on the FX thread and redraws the row. reload reads the
 * ship and its master record without null checks, so a ship must be loaded first.
 */
package net.evmetec.java.fgfp.gui.pane.fleet;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.paint.Color;

import live.citrus.pulse.fx.CPFxColorEffect;
import live.citrus.pulse.fx.CPFxUtils;
import live.citrus.pulse.fx.node.CPFxParent;

import net.evmetec.java.fgfp.AppScreen;
import net.evmetec.java.fgfp.entity.def.EnmShipCondition;
import net.evmetec.java.fgfp.entity.def.EnmShipHPStatus;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.entity.project.PrjShipHeadEntity;

public class FleetDeckShipCellPane extends CPFxParent {

    @FXML
    private Button projectButton;

    @FXML
    private Label levelLabel;

    @FXML
    private Label shipTypeLabel;

    @FXML
    private Label shipNameLabel;

    @FXML
    private Label nowHPLabel;

    @FXML
    private Label maxHPLabel;

    @FXML
    private ProgressBar hpProgressBar;

    public NowShipEntity shipEntity;

    public void initializeScreen() {
    }

    public void initializeEvent() {
    }

    public void reloadScreen() {
    }

    public void loadObject(final Object object) {
        Platform.runLater(() -> {
            // A null object clears the stored ship without redrawing, so the labels keep showing
            // the previous ship.
            if (object == null) {
                this.shipEntity = null;
            }
            if (object instanceof NowShipEntity) {
                this.shipEntity = (NowShipEntity) object;
                this.reload();
            }
        });
    }

    /**
     * Does nothing, so the row is redrawn only through loadObject.
     */
    @Override
    public void change() {
    }

    public void reload() {

        NowShipEntity entity = this.shipEntity;

        // Needs a loaded ship, because entity is used without a null check.
        this.levelLabel.setText(entity.level.toString());

        this.shipTypeLabel.setText(entity.callShipEntity().shipTypeEntity.name);
        this.shipNameLabel.setText(entity.callShipEntity().name);
        this.nowHPLabel.setText(entity.hitpointNow.toString());
        this.maxHPLabel.setText(entity.hitpointMax.toString());

        // hpPercent drives both the bar and the HP status. ProgressBar treats it as a fraction
        // where 1 is full, so 0.4 fills the bar to 40 percent.
        Double hpPercent = entity.hpPercent;
        this.hpProgressBar.setProgress(hpPercent);
        EnmShipHPStatus hpStatus = EnmShipHPStatus.getItem(hpPercent.doubleValue());
        // Green is the default tint and is kept for any status other than STATUS1 to STATUS3.
        ColorAdjust colorAdjust = CPFxColorEffect.GREEN.getEffect();
        if (hpStatus == EnmShipHPStatus.STATUS3) {
            colorAdjust = CPFxColorEffect.YELLOW.getEffect();
        } else if (hpStatus == EnmShipHPStatus.STATUS2) {
            colorAdjust = CPFxColorEffect.ORANGE.getEffect();
        } else if (hpStatus == EnmShipHPStatus.STATUS1) {
            colorAdjust = CPFxColorEffect.RED.getEffect();
        }
        this.hpProgressBar.setEffect(colorAdjust);

        // Only CONDITION1 and CONDITION2 colour the row. Every other condition clears the
        // background, so a reused row loses an earlier colour.
        EnmShipCondition condition = EnmShipCondition.getItem(entity.condition);
        if (condition == EnmShipCondition.CONDITION1) {
            this.childPane.setBackground(CPFxUtils.callBackgroundColor(Color.RED.brighter()));
        } else if (condition == EnmShipCondition.CONDITION2) {
            this.childPane.setBackground(CPFxUtils.callBackgroundColor(Color.ORANGE.brighter()));
        } else {
            this.childPane.setBackground(null);
        }
    }

    @Override
    public void save() {
    }

    @Override
    public void cancel() {
    }

    public void onClickedProjectButton() {
        // Uses the head returned by callProcessingHeadShipEntity when there is one, and otherwise
        // builds a new head from this ship; the detail stage then loads that head and is shown.
        // This needs a loaded ship.
        PrjShipHeadEntity shipHeadEntity = this.shipEntity.callProcessingHeadShipEntity();
        if (shipHeadEntity == null) {
            shipHeadEntity = new PrjShipHeadEntity(this.shipEntity);
        }
        AppScreen.callProjectShipDetailStage().loadObject(shipHeadEntity);
        AppScreen.callProjectShipDetailStage().show();
    }

}
