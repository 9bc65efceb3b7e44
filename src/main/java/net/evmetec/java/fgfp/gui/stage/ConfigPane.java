/*
 * Backs the settings window: a tree menu lists application windows, and choosing one shows a
 * single shared settings sub-pane loaded with that window's stored state record. Selecting a tree
 * item runs its callback, which calls onChangedTreeItemWindow with that window's pane class. That
 * method swaps the sub-pane into the content area and makes it the contentPane that save()
 * forwards to. loadObject resets contentPane and the content area, so save does nothing until an
 * item is chosen again.
 */
package net.evmetec.java.fgfp.gui.stage;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.AnchorPane;

import live.citrus.pulse.fx.callback.CPFxTreeItemCallback;
import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.log.CPLogger;

import net.evmetec.java.fgfp.entity.config.CfgWindowStateEntity;
import net.evmetec.java.fgfp.gui.pane.config.ConfigWindowStatePane;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class ConfigPane extends CPFxParent {

    @FXML
    private TreeView<String> menuTreeView;

    @FXML
    private AnchorPane mainContentAnchorPane;
    @FXML
    private Label messageLabel;

    /**
     * Sub-pane that save() forwards to; null until a menu item is chosen, and reset to null by
     * loadObject.
     */
    public CPFxParent contentPane;

    /**
     * Loaded once on first use, then reused for every menu entry.
     */
    public ConfigWindowStatePane configWindowStatePane;

    public void initializeScreen() {

        TreeItem<String> treeItem;

        treeItem = new TreeItem<>("画面設定");

        treeItem.setExpanded(true);

        // Each entry passes its pane class, whose simple name is the lookup key for the stored
        // window state; the cast holds because callback() passes the item itself.
        treeItem.getChildren().add(new MenuTreeItem<>("ホーム画面", (menuTreeItem) -> onChangedTreeItemWindow(FleetHeadquarterPane.class, (MenuTreeItem<String>)menuTreeItem)));
        treeItem.getChildren().add(new MenuTreeItem<>("艦娘一覧", (menuTreeItem) -> onChangedTreeItemWindow(ShipListPane.class, (MenuTreeItem<String>)menuTreeItem)));
        treeItem.getChildren().add(new MenuTreeItem<>("装備一覧", (menuTreeItem) -> onChangedTreeItemWindow(SlotItemListPane.class, (MenuTreeItem<String>)menuTreeItem)));
        treeItem.getChildren().add(new MenuTreeItem<>("資材状況一覧", (menuTreeItem) -> onChangedTreeItemWindow(MaterialListPane.class, (MenuTreeItem<String>)menuTreeItem)));
        treeItem.getChildren().add(new MenuTreeItem<>("艦娘取得経験値一覧", (menuTreeItem) -> onChangedTreeItemWindow(ShipExpListPane.class, (MenuTreeItem<String>)menuTreeItem)));
        treeItem.getChildren().add(new MenuTreeItem<>("艦娘取得経験値詳細", (menuTreeItem) -> onChangedTreeItemWindow(ShipExpDetailPane.class, (MenuTreeItem<String>)menuTreeItem)));

        // 育成計画
        treeItem.getChildren().add(new MenuTreeItem<>("育成計画書一覧", (menuTreeItem) -> onChangedTreeItemWindow(ProjectShipListPane.class, (MenuTreeItem<String>)menuTreeItem)));
        treeItem.getChildren().add(new MenuTreeItem<>("育成計画書詳細", (menuTreeItem) -> onChangedTreeItemWindow(ProjectShipDetailPane.class, (MenuTreeItem<String>)menuTreeItem)));
        treeItem.getChildren().add(new MenuTreeItem<>("改装待ち艦娘一覧", (menuTreeItem) -> onChangedTreeItemWindow(RemodelWaitShipListPane.class, (MenuTreeItem<String>)menuTreeItem)));
        treeItem.getChildren().add(new MenuTreeItem<>("艦娘邂逅一覧", (menuTreeItem) -> onChangedTreeItemWindow(EncountShipListPane.class, (MenuTreeItem<String>)menuTreeItem)));

        this.menuTreeView.setRoot(treeItem);

        this.menuTreeView.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {

            // the root item is a plain TreeItem without a callback
            if(newValue instanceof MenuTreeItem) {

                ((MenuTreeItem<String>)newValue).callback();

            }

        });

    }

    public void initializeEvent() {

    }

    public void reloadScreen() {

    }

    public void loadObject(Object object) {

        Platform.runLater(() -> {

            this.parentStage.setTitle("環境設定");

            this.contentPane = null;
            // Clearing the children drops whichever sub-pane was shown earlier; the shared
            // instance itself survives in configWindowStatePane.
            this.mainContentAnchorPane.getChildren().clear();

            this.messageLabel.setText("左のメニューから設定項目を選んでください。");

        });

    }

    public void change() {

    }

    public void reload() {

    }

    public void save() {

        if(this.contentPane != null) {

            this.contentPane.save();

        }

    }

    public void cancel() {

        this.parentStage.hide();

    }

    public void onChangedTreeItemWindow(Class clazz, MenuTreeItem<String> menuTreeItem) {

        CPLogger.debug("class : " + clazz.getSimpleName());

        this.mainContentAnchorPane.getChildren().clear();

        // The first call loads the sub-pane from its FXML file into the content area; later calls
        // re-add the kept childPane, because the clear above removed it.
        if(this.configWindowStatePane == null) {

            this.configWindowStatePane = (ConfigWindowStatePane)CPFxParent.loadPane(ConfigWindowStatePane.class, "ConfigWindowStatePane.fxml", this.mainContentAnchorPane);

        } else {

            this.mainContentAnchorPane.getChildren().add(this.configWindowStatePane.childPane);

        }

        this.contentPane = this.configWindowStatePane;

        // The record is looked up by the pane class's simple name, for example "ShipListPane". It
        // is null when no state was saved for that window.
        this.configWindowStatePane.loadObject(KancolleDatabase.callTable(CfgWindowStateEntity.class).callRecord(clazz.getSimpleName()));

        // messageFormat is a format string taken from the sub-pane, filled with the selected
        // item's label text.
        this.messageLabel.setText(String.format(this.configWindowStatePane.messageFormat, menuTreeItem.getValue()));

    }

    /**
     * Tree item that carries its own action, so the selection listener can dispatch without
     * checking which entry was chosen.
     */
    public class MenuTreeItem<T> extends TreeItem<T> {

        public CPFxTreeItemCallback callback;

        public MenuTreeItem(T value, CPFxTreeItemCallback callback) {

            super(value);

            this.callback = callback;

        }

        /**
         * Invokes the stored callback with this item; a null callback given to the constructor
         * would throw here.
         */
        public void callback() {

            this.callback.callback(this);

        }

    }

}
