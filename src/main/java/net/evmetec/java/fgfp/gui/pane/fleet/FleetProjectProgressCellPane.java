/*
 * One row of the project progress list. It shows a ship project's ship name, end date, levels left
 * and progress, and its button hands that project to the project detail stage and opens the stage.
 */
package net.evmetec.java.fgfp.gui.pane.fleet;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;

import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.AppScreen;
import net.evmetec.java.fgfp.entity.project.PrjShipHeadEntity;

public class FleetProjectProgressCellPane extends CPFxParent {

    @FXML private Button projectButton;
    @FXML private Label shipNameLabel;
    @FXML private Label endDateLabel;
    @FXML private Label leftLevelLabel;
    @FXML private ProgressBar progressBar;

    public PrjShipHeadEntity shipHeadEntity;

    public void initializeScreen() {

    }

    public void initializeEvent() {

    }

    public void reloadScreen() {

    }

    public void loadObject(Object object) {
        // Runs on the JavaFX thread. A null or non-project object is ignored, and the previously
        // loaded entity is kept.
        Platform.runLater(() -> {
            if (object instanceof PrjShipHeadEntity) {
                this.shipHeadEntity = (PrjShipHeadEntity)object;
                this.change();
            }
        });
    }

    @Override
    public void change() {
        this.reload();
    }

    public void reload() {
        PrjShipHeadEntity entity = this.shipHeadEntity;

        // The name is reached through two chained callShipEntity lookups starting from the project
        // head.
        this.shipNameLabel.setText(entity.callShipEntity().callShipEntity().name);
        this.endDateLabel.setText(CPDateUtils.format("MM/dd", entity.getDateEnd()));
        this.leftLevelLabel.setText(entity.getLevelLeft().toString());
        this.progressBar.setProgress(entity.getProgress());
    }

    public void save() {

    }

    public void cancel() {

    }

    public void onClickedProjectButton() {
        // The entity is loaded into the detail stage before show is called, so the stage opens
        // with this row's project.
        AppScreen.callProjectShipDetailStage().loadObject(this.shipHeadEntity);
        AppScreen.callProjectShipDetailStage().show();
    }

}
