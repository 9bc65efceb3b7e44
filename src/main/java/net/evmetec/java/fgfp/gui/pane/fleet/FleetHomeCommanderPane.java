/*
 * Shows the commander's name, rank, level, current experience and the experience needed for the
 * next level, reading them from the member's basic record on each reload. loadObject takes
 * nothing, because the member id in AppDelegate selects the record.
 */
package net.evmetec.java.fgfp.gui.pane.fleet;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.variable.numeric.CPNumericUtils;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.entity.def.EnmMemberExp;
import net.evmetec.java.fgfp.entity.now.NowBasicEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class FleetHomeCommanderPane extends CPFxParent {

    @FXML private Label commanderNameLabel;
    @FXML private Label rankLabel;
    @FXML private Label levelLabel;
    @FXML private Label nowExpLabel;
    @FXML private Label nextLevelExpLabel;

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
        // The next-level target is looked up in EnmMemberExp by the current level, and both
        // experience numbers go through CPNumericUtils.format rather than toString.
        NowBasicEntity basicEntity = KancolleDatabase.callTable(NowBasicEntity.class).callRecord(AppDelegate.memberId);

        this.commanderNameLabel.setText(basicEntity.nickname);
        this.rankLabel.setText(basicEntity.rankName);
        this.levelLabel.setText(basicEntity.level.toString());
        this.nowExpLabel.setText(CPNumericUtils.format(basicEntity.experience));
        this.nextLevelExpLabel.setText(CPNumericUtils.format(EnmMemberExp.getNextLevelExp(basicEntity.level)));
    }

    public void save() {

    }

    public void cancel() {

    }

}
