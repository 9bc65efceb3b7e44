package net.evmetec.java.fgfp.gui.pane.config;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;

import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.log.CPLogger;

import net.evmetec.java.fgfp.entity.config.CfgWindowStateEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class ConfigWindowStatePane extends CPFxParent {

    @FXML
    private TextField xTextField;

    @FXML
    private TextField yTextField;

    @FXML
    private TextField widthTextField;

    @FXML
    private TextField heightTextField;

    public CfgWindowStateEntity windowStateEntity;


    public String messageFormat = "%s の画面位置・大きさの設定";

    public void initializeScreen() {
    }

    public void initializeEvent() {
    }

    public void reloadScreen() {
    }

    /**
     * Runs on the FX thread because it writes to text fields; a non-entity object (null for a
     * window with no saved state) clears the entity, so no other window's record is edited.
     */
    public void loadObject(final Object object) {
        Platform.runLater(() -> {
            windowStateEntity = object instanceof CfgWindowStateEntity ? (CfgWindowStateEntity) object : null;
            this.change();
        });
    }

    @Override
    public void change() {
        CPLogger.debug();
        // Fields are filled only once data is loaded; reload dereferences each coordinate of a
        // loaded entity without null checks.
        if (this.dataLoaded) {
            this.reload();
        }
    }

    public void reload() {

        CfgWindowStateEntity entity = this.windowStateEntity;

        // Without an entity the fields are emptied.
        this.xTextField.setText(entity == null ? "" : entity.x.toString());
        this.yTextField.setText(entity == null ? "" : entity.y.toString());
        this.widthTextField.setText(entity == null ? "" : entity.width.toString());
        this.heightTextField.setText(entity == null ? "" : entity.height.toString());
    }

    @Override
    public void save() {

        // Integer.valueOf throws NumberFormatException on empty or non-numeric text, and nothing
        // is written in that case.
        Integer x = Integer.valueOf(this.xTextField.getText());
        Integer y = Integer.valueOf(this.yTextField.getText());
        Integer width = Integer.valueOf(this.widthTextField.getText());
        Integer height = Integer.valueOf(this.heightTextField.getText());

        this.windowStateEntity.set(x, y, width, height);
        // The in-memory JSON source is rebuilt from the table before saving, so the edited values
        // reach the file.
        KancolleDatabase.callTable(CfgWindowStateEntity.class).replaceToJSONSource();
        KancolleDatabase.saveTable(CfgWindowStateEntity.class);
    }

    @Override
    public void cancel() {
    }
}
