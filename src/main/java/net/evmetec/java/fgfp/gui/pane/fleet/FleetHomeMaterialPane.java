/*
 * Shows resource amounts, item counts, furniture coins and, for the four main resources, the clock
 * time at which each is estimated to reach the cap from KancolleCalculation.maxMaterial. change
 * wraps reload in the startChange/endChange guard. reload reads each value by its fixed id from
 * the material table and reads the coin count from the member's basic record.
 */
package net.evmetec.java.fgfp.gui.pane.fleet;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

import live.citrus.pulse.database.object.CPObjectDatabaseTable;
import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.log.CPLogger;
import live.citrus.pulse.variable.date.CPDateUtils;
import live.citrus.pulse.variable.numeric.CPNumericUtils;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.entity.now.NowBasicEntity;
import net.evmetec.java.fgfp.entity.now.NowMaterialEntity;
import net.evmetec.java.fgfp.kancolle.KancolleCalculation;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class FleetHomeMaterialPane extends CPFxParent {

    @FXML private Label maxLabel;

    @FXML private Label fuelLabel;
    @FXML private Label bulletLabel;
    @FXML private Label steelLabel;
    @FXML private Label bauxiteLabel;
    @FXML private Label buildLabel;
    @FXML private Label repairLabel;
    @FXML private Label developLabel;
    @FXML private Label akashiLabel;

    @FXML private Label fuelLeftTimeLabel;
    @FXML private Label bulletLeftTimeLabel;
    @FXML private Label steelLeftTimeLabel;
    @FXML private Label bauxiteLeftTimeLabel;

    @FXML private Label furnitureLabel;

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
        // A change requested while one is still running is logged and dropped rather than queued,
        // so only the outer reload updates the labels.
        if (this.isChanging()) {
            CPLogger.debug();
            CPLogger.debug("changing : on");
            return;
        }

        this.startChange();

        this.reload();

        this.endChange();
    }

    public void reload() {
        // Read once and reused both for the cap label and as the target of all four time
        // estimates.
        int maxMaterial = KancolleCalculation.maxMaterial();

        this.maxLabel.setText(CPNumericUtils.format(maxMaterial));

        CPObjectDatabaseTable materialTable = KancolleDatabase.callTable(NowMaterialEntity.class);
        CPObjectDatabaseTable basicTable = KancolleDatabase.callTable(NowBasicEntity.class);

        int fuel = ((NowMaterialEntity)materialTable.callRecord(NowMaterialEntity.FUEL_ID)).value;
        int bullet = ((NowMaterialEntity)materialTable.callRecord(NowMaterialEntity.BULLET_ID)).value;
        int steel = ((NowMaterialEntity)materialTable.callRecord(NowMaterialEntity.STEEL_ID)).value;
        int bauxite = ((NowMaterialEntity)materialTable.callRecord(NowMaterialEntity.BAUXITE_ID)).value;
        this.fuelLabel.setText(CPNumericUtils.format(fuel));
        this.bulletLabel.setText(CPNumericUtils.format(bullet));
        this.steelLabel.setText(CPNumericUtils.format(steel));
        this.bauxiteLabel.setText(CPNumericUtils.format(bauxite));

        this.buildLabel.setText(CPNumericUtils.format(((NowMaterialEntity)materialTable.callRecord(NowMaterialEntity.BUILD_ID)).value));
        this.repairLabel.setText(CPNumericUtils.format(((NowMaterialEntity)materialTable.callRecord(NowMaterialEntity.REPAIR_ID)).value));
        this.developLabel.setText(CPNumericUtils.format(((NowMaterialEntity)materialTable.callRecord(NowMaterialEntity.DEVELOP_ID)).value));
        this.akashiLabel.setText(CPNumericUtils.format(((NowMaterialEntity)materialTable.callRecord(NowMaterialEntity.AKASHI_ID)).value));
        this.furnitureLabel.setText(CPNumericUtils.format(((NowBasicEntity)basicTable.callRecord(AppDelegate.memberId)).furnitureCoin));

        // Each estimate starts empty, so a resource at or above the cap shows a blank time label
        // instead of a date.
        String fuelLeftTime = "";
        String bulletLeftTime = "";
        String steelLeftTime = "";
        String bauxiteLeftTime = "";

        // Month, day and 24-hour time, with no year.
        String dateFormatString = "MM/dd HH:mm";

        // estimated time at which each material reaches the cap
        if (maxMaterial > fuel) {
            // This is integer arithmetic: 60 / 20 is 3, and the shortfall is divided by 3 before
            // multiplying. A cap of 10000 with 9400 fuel gives 3 * 200 = 600 minutes from now,
            // while a shortfall of 2 gives 3 * 0 = 0 minutes, which is the current time.
            fuelLeftTime = CPDateUtils.format(dateFormatString, CPDateUtils.afterMinute(60 / 20 * ((maxMaterial - fuel) / 3)));
        }
        if (maxMaterial > bullet) {
            bulletLeftTime = CPDateUtils.format(dateFormatString, CPDateUtils.afterMinute(60 / 20 * ((maxMaterial - bullet) / 3)));
        }
        if (maxMaterial > steel) {
            steelLeftTime = CPDateUtils.format(dateFormatString, CPDateUtils.afterMinute(60 / 20 * ((maxMaterial - steel) / 3)));
        }
        if (maxMaterial > bauxite) {
            // Bauxite uses 9 as the multiplier instead of 3, so the same 600 shortfall gives 9 *
            // 200 = 1800 minutes.
            bauxiteLeftTime = CPDateUtils.format(dateFormatString, CPDateUtils.afterMinute(9 * ((maxMaterial - bauxite) / 3)));
        }

        this.fuelLeftTimeLabel.setText(fuelLeftTime);
        this.bulletLeftTimeLabel.setText(bulletLeftTime);
        this.steelLeftTimeLabel.setText(steelLeftTime);
        this.bauxiteLeftTimeLabel.setText(bauxiteLeftTime);
    }

    public void save() {

    }

    public void cancel() {

    }

}
