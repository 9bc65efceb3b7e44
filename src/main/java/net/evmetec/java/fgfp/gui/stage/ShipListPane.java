/*
 * Shows a window that filters the current ship records by the conditions set in its controls,
 * lists the matches in a sortable table, and lets those conditions be saved, loaded and removed as
 * named search configs. initializeScreen fills the level and condition choices, binds each table
 * column to the row class and loads the config names, and initializeEvent makes each range choice
 * trigger a refresh. loadObject, run on each visit, loads the default or chosen config or applies
 * a CfgSearchShipEntity handed in, then applies any stored window state. The search conditions
 * live in the shared searchEntity, which reload refreshes through bindFromPane and then reads
 * through six predicates before building SearchResultTableCell rows.
 */
package net.evmetec.java.fgfp.gui.stage;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.comparator.IntegerStringComparator;
import live.citrus.pulse.fx.dialog.CPFxDialog;
import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.log.CPLogger;

import net.evmetec.java.fgfp.AppScreen;
import net.evmetec.java.fgfp.entity.config.CfgSearchShipEntity;
import net.evmetec.java.fgfp.entity.config.CfgWindowStateEntity;
import net.evmetec.java.fgfp.entity.def.EnmShipCondition;
import net.evmetec.java.fgfp.entity.def.EnmShipExp;
import net.evmetec.java.fgfp.entity.def.EnmShipHPStatus;
import net.evmetec.java.fgfp.entity.def.EnmShipSeries;
import net.evmetec.java.fgfp.entity.def.EnmShipType;
import net.evmetec.java.fgfp.entity.master.MstShipEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.entity.project.PrjShipHeadEntity;
import net.evmetec.java.fgfp.kancolle.KancolleCalculation;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

/**
 * Extends CPFxParent, whose dataLoaded flag and parentStage field are used here to gate refreshes
 * and to drive the window; change, save and cancel override its methods.
 */
public class ShipListPane extends CPFxParent {

    @FXML
    private ChoiceBox<String> levelStartChoiceBox;
    @FXML
    private ChoiceBox<String> levelEndChoiceBox;
    @FXML
    private ChoiceBox<String> condStartChoiceBox;
    @FXML
    private ChoiceBox<String> condEndChoiceBox;
    @FXML
    private CheckBox shipTypeAllCheckBox;
    /**
     * The all box sets these through onCheckedShipTypeAllCheckBox, which finds them only by the
     * shipType prefix and the CheckBox suffix, so a box renamed outside that pattern drops out of
     * it.
     */
    @FXML
    private CheckBox shipType01CheckBox;
    @FXML
    private CheckBox shipType02CheckBox;
    @FXML
    private CheckBox shipType03CheckBox;
    @FXML
    private CheckBox shipType04CheckBox;
    @FXML
    private CheckBox shipType05CheckBox;
    @FXML
    private CheckBox shipType06CheckBox;
    @FXML
    private CheckBox shipType07CheckBox;
    @FXML
    private CheckBox shipType08CheckBox;
    @FXML
    private CheckBox shipType09CheckBox;
    @FXML
    private CheckBox shipType10CheckBox;
    @FXML
    private CheckBox shipType11CheckBox;
    @FXML
    private CheckBox shipType13CheckBox;
    @FXML
    private CheckBox shipType14CheckBox;
    @FXML
    private CheckBox shipType16CheckBox;
    @FXML
    private CheckBox shipType17CheckBox;
    @FXML
    private CheckBox shipType18CheckBox;
    @FXML
    private CheckBox shipType19CheckBox;
    @FXML
    private CheckBox shipType20CheckBox;
    @FXML
    private CheckBox shipType21CheckBox;
    @FXML
    private CheckBox shipType22CheckBox;
    /**
     * Exclusion boxes for ships at exactly level 1, 99 or 155; reload applies them in
     * notLevelFilter.
     */
    @FXML
    private CheckBox notLevel1CheckBox;
    @FXML
    private CheckBox notLevel99CheckBox;
    @FXML
    private CheckBox notLevel155CheckBox;
    @FXML
    private ToggleGroup projectStatusToggleGroup;
    @FXML
    private RadioButton projectStatusNoneRadioButton;
    @FXML
    private RadioButton projectStatus00RadioButton;
    @FXML
    private RadioButton projectStatus01RadioButton;
    @FXML
    private CheckBox notProjectCheckBox;
    /**
     * reload pairs the entity flag damage0 with EnmShipHPStatus.STATUS5 and each other damageN
     * with STATUSN, for N from 1 to 4.
     */
    @FXML
    private CheckBox damage0CheckBox;
    @FXML
    private CheckBox damage4CheckBox;
    @FXML
    private CheckBox damage3CheckBox;
    @FXML
    private CheckBox damage2CheckBox;
    @FXML
    private CheckBox damage1CheckBox;
    /**
     * Holds the saved config ids and the name typed for saving; its value is the key used by
     * loadConfig, saveConfig and removeConfig, and an empty value stands for the default
     * conditions.
     */
    @FXML
    private ComboBox<String> configListComboBox;
    @FXML
    private TitledPane searchResultTitledPane;
    /**
     * Rows are thrown away and rebuilt on each reload; the titled pane above it shows the total
     * and matched counts.
     */
    @FXML
    private TableView<SearchResultTableCell> searchResultTableView;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultDeckNameTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultShipSeriesTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultShipNameTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultShipTypeTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultLevelTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultCondTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultCondRepair30TableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultCondRepair49TableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultHPStatusTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultNowExpTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultLeftExpTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultAntiSubmarineSimpleTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultAntiSubmarineTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultControlOfTheAirTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultProjectStatusTableColumn;

    /**
     * 検索結果表示用のフォーマット.
     */
    private String searchResultFormat = "検索結果 %d件中 %d件";

    /**
     * エンティティ.
     */
    private CfgSearchShipEntity searchEntity = null;

    /**
     * 各Choiceに値を設定します.
     */
    public void initializeScreen() {

        // The level choices cover the EnmShipExp range with both ends included and start
        // preselected at its two ends.
        int minLevel = EnmShipExp.minLevel();
        int maxLevel = EnmShipExp.maxLevel();

        for (int i = minLevel; i <= maxLevel; i++) {
            levelStartChoiceBox.getItems().add(String.valueOf(i));
            levelEndChoiceBox.getItems().add(String.valueOf(i));
        }

        levelStartChoiceBox.setValue(String.valueOf(minLevel));
        levelEndChoiceBox.setValue(String.valueOf(maxLevel));

        // Condition choices are built the same way from the EnmShipCondition bounds, again
        // preselected at both ends.
        int minCond = EnmShipCondition.minCond();
        int maxCond = EnmShipCondition.maxCond();

        for (int i = minCond; i <= maxCond; i++) {
            condStartChoiceBox.getItems().add(String.valueOf(i));
            condEndChoiceBox.getItems().add(String.valueOf(i));
        }

        condStartChoiceBox.setValue(String.valueOf(minCond));
        condEndChoiceBox.setValue(String.valueOf(maxCond));

        // TableColumnの取得先を設定
        searchResultDeckNameTableColumn
                .setCellValueFactory(
                        new PropertyValueFactory<SearchResultTableCell, String>("deckName"));
        // Like deckName above, each name given to PropertyValueFactory is looked up by reflection
        // as a name plus Property method of SearchResultTableCell, e.g. shipSeries finds
        // shipSeriesProperty; renaming only one side leaves that column blank.
        searchResultShipSeriesTableColumn
                .setCellValueFactory(
                        new PropertyValueFactory<SearchResultTableCell, String>("shipSeries"));
        searchResultShipNameTableColumn
                .setCellValueFactory(
                        new PropertyValueFactory<SearchResultTableCell, String>("shipName"));
        searchResultShipTypeTableColumn.setCellValueFactory(
                new PropertyValueFactory<SearchResultTableCell, String>("shipType"));
        searchResultLevelTableColumn
                .setCellValueFactory(
                        new PropertyValueFactory<SearchResultTableCell, String>("level"));
        searchResultCondTableColumn.setCellValueFactory(
                new PropertyValueFactory<SearchResultTableCell, String>("cond"));
        searchResultCondRepair30TableColumn
                .setCellValueFactory(
                        new PropertyValueFactory<SearchResultTableCell, String>("condRepair30"));
        searchResultCondRepair49TableColumn
                .setCellValueFactory(
                        new PropertyValueFactory<SearchResultTableCell, String>("condRepair49"));
        searchResultHPStatusTableColumn.setCellValueFactory(
                new PropertyValueFactory<SearchResultTableCell, String>("hpStatus"));
        searchResultNowExpTableColumn
                .setCellValueFactory(
                        new PropertyValueFactory<SearchResultTableCell, String>("nowExp"));
        searchResultLeftExpTableColumn
                .setCellValueFactory(
                        new PropertyValueFactory<SearchResultTableCell, String>("leftExp"));
        searchResultAntiSubmarineSimpleTableColumn
                .setCellValueFactory(new PropertyValueFactory<SearchResultTableCell, String>(
                        "antiSubmarineSimple"));
        searchResultAntiSubmarineTableColumn
                .setCellValueFactory(new PropertyValueFactory<SearchResultTableCell, String>(
                        "antiSubmarine"));
        searchResultControlOfTheAirTableColumn
                .setCellValueFactory(new PropertyValueFactory<SearchResultTableCell, String>(
                        "controlOfTheAir"));
        searchResultProjectStatusTableColumn
                .setCellValueFactory(
                        new PropertyValueFactory<SearchResultTableCell, String>("projectStatus"));

        // 数値ソート用
        searchResultLevelTableColumn.setComparator(new IntegerStringComparator());
        // The cells hold Strings, so the default comparator would sort them as text and put 100
        // before 99.
        searchResultCondTableColumn.setComparator(new IntegerStringComparator());
        searchResultNowExpTableColumn.setComparator(new IntegerStringComparator());
        searchResultLeftExpTableColumn.setComparator(new IntegerStringComparator());
        searchResultAntiSubmarineSimpleTableColumn.setComparator(new IntegerStringComparator());
        searchResultAntiSubmarineTableColumn.setComparator(new IntegerStringComparator());
        searchResultControlOfTheAirTableColumn.setComparator(new IntegerStringComparator());

        // configリストを読み込み
        configListComboBox.getItems().clear();

        // The list was cleared first so a repeat call does not add duplicates; ids come from the
        // stored config records and are put in natural string order after loading.
        Collection<CPObjectDatabaseRecord> searchResultEntities = KancolleDatabase
                .callTable(CfgSearchShipEntity.class)
                .callRecords()
                .values();

        for (CPObjectDatabaseRecord one : searchResultEntities) {
            configListComboBox.getItems().add(((CfgSearchShipEntity) one).id);
        }

        configListComboBox.getItems().sort(Comparator.naturalOrder());
    }

    /**
     * 各Choiceにイベントを登録します.
     */
    public void initializeEvent() {

        // Each range choice defers change through Platform.runLater, so the refresh runs after the
        // selection change has finished on the FX thread; change itself then drops the call while
        // dataLoaded is false or the window is hidden.
        levelStartChoiceBox.getSelectionModel().selectedItemProperty()
                .addListener((observable, oldValue, newValue) -> {
                    Platform.runLater(this::change);
                });

        levelEndChoiceBox.getSelectionModel().selectedItemProperty()
                .addListener((observable, oldValue, newValue) -> {
                    Platform.runLater(this::change);
                });

        condStartChoiceBox.getSelectionModel().selectedItemProperty()
                .addListener((observable, oldValue, newValue) -> {
                    Platform.runLater(this::change);
                });

        condEndChoiceBox.getSelectionModel().selectedItemProperty()
                .addListener((observable, oldValue, newValue) -> {
                    Platform.runLater(this::change);
                });
    }



    /**
     * 画面を更新します.
     */
    public void reloadScreen() {

        // Rebuilds the config list after a save or removal. The current text is read before
        // clearing and set back last, so the shown name, even one typed but not yet saved,
        // survives the rebuild.
        String config = configListComboBox.getValue();
        configListComboBox.getItems().clear();

        Collection<CPObjectDatabaseRecord> searchResultEntities = KancolleDatabase
                .callTable(CfgSearchShipEntity.class)
                .callRecords()
                .values();

        for (CPObjectDatabaseRecord one : searchResultEntities) {
            configListComboBox.getItems().add(((CfgSearchShipEntity) one).id);
        }

        configListComboBox.getItems().sort(Comparator.naturalOrder());

        configListComboBox.setValue(config);
    }

    /**
     * 画面遷移時に呼び出されます.
     * 
     * @param object 値
     */
    public void loadObject(Object object) {

        // All work is queued with runLater, so the title and controls are changed on the FX thread
        // whichever thread calls this.
        Platform.runLater(() -> {

            parentStage.setTitle("艦娘一覧");

            // With null the combo box is emptied, so loadConfig takes the blank id and starts from
            // a new default CfgSearchShipEntity; an object of any other type only sets the title
            // and window state.
            if (object == null) {
                configListComboBox.setValue("");
                loadConfig();
            }
            else if (object instanceof CfgSearchShipEntity) {
                // A passed-in config is bound to the controls and searched at once.
                searchEntity = (CfgSearchShipEntity) object;
                bindFromEntity(searchEntity);
                reload();
            }

            // The window state record is looked up by the simple class name; with no record the
            // stage is left as it is.
            CfgWindowStateEntity windowStateEntity = (CfgWindowStateEntity) KancolleDatabase
                    .callTable(CfgWindowStateEntity.class)
                    .callRecord(getClass().getSimpleName());

            if (windowStateEntity != null) {
                windowStateEntity.bind(parentStage);
            }
        });
    }

    @Override
    public void change() {

        CPLogger.debug();

        // 画面が表示されている場合のみ
        if (!dataLoaded || !parentStage.isShowing()) {
            return;
        }

        // Only reached while data is loaded and the window shows; searchEntity is handed this pane
        // through bindFromPane before reload filters with it.
        searchEntity.bindFromPane(this);

        reload();
    }

    /**
     * 画面を更新します.
     */
    public void reload() {

        CPLogger.debug();

        // The predicates below capture this local, so all of them read the same entity for the
        // whole pass. searchEntity must already be set by loadObject or loadConfig before this
        // runs.
        CfgSearchShipEntity entity = searchEntity;
        entity.bindFromPane(this);

        // Both ends are inclusive: with start 10 and end 50, a level 50 ship passes and a level 51
        // ship does not; a start above the end lets no ship through.
        Predicate<CPObjectDatabaseRecord> levelRangeFilter = (t) -> {

            return ((NowShipEntity) t).level.intValue() >= entity.levelStart.intValue()
                    && ((NowShipEntity) t).level.intValue() <= entity.levelEnd.intValue();
        };

        // Same inclusive test on condition, e.g. start 0 and end 49 keeps condition 49 and drops
        // 50.
        Predicate<CPObjectDatabaseRecord> condRangeFilter = (t) -> {

            return ((NowShipEntity) t).condition.intValue() >= entity.condStart.intValue()
                    && ((NowShipEntity) t).condition.intValue() <= entity.condEnd.intValue();
        };

        // The type id comes from the master ship's type entity. A ship passes when its type equals
        // one of the listed EnmShipType constants and the flag paired with that constant is 1; a
        // type equal to none of them always fails.
        Predicate<CPObjectDatabaseRecord> shipTypeFilter = (t) -> {

            int shipTypeId = ((NowShipEntity) t).callShipEntity().shipTypeEntity.id;

            // Because && binds tighter than ||, each pair reads as one test: a destroyer is
            // decided by shipType02 alone, so shipType02 at 0 drops it even when every other flag
            // is 1.
            return shipTypeId == EnmShipType.COAST_DEFENCE_SHIP.type
                    && entity.shipType01.intValue() == 1
                    || shipTypeId == EnmShipType.DESTROYER.type
                            && entity.shipType02.intValue() == 1
                    || shipTypeId == EnmShipType.LIGHT_CRUISER.type
                            && entity.shipType03.intValue() == 1
                    || shipTypeId == EnmShipType.TORPEDO_CRUISER.type
                            && entity.shipType04.intValue() == 1
                    || shipTypeId == EnmShipType.HEAVY_CRUISER.type
                            && entity.shipType05.intValue() == 1
                    || shipTypeId == EnmShipType.AIRCRAFT_CRUISER.type
                            && entity.shipType06.intValue() == 1
                    || shipTypeId == EnmShipType.LIGHT_AIRCRAFT_CARRIER.type
                            && entity.shipType07.intValue() == 1
                    || shipTypeId == EnmShipType.FAST_BATTLESHIP.type
                            && entity.shipType08.intValue() == 1
                    || shipTypeId == EnmShipType.LOW_BATTLESHIP.type
                            && entity.shipType09.intValue() == 1
                    || shipTypeId == EnmShipType.AIRCRAFT_BATTLESHIP.type
                            && entity.shipType10.intValue() == 1
                    || shipTypeId == EnmShipType.AIRCRAFT_CARRIER.type
                            && entity.shipType11.intValue() == 1
                    || shipTypeId == EnmShipType.SUBMARINE.type
                            && entity.shipType13.intValue() == 1
                    || shipTypeId == EnmShipType.AIRCRAFT_CARRYING_SUBMARINE.type
                            && entity.shipType14.intValue() == 1
                    || shipTypeId == EnmShipType.SEAPLANE_CARRIER.type
                            && entity.shipType16.intValue() == 1
                    || shipTypeId == EnmShipType.AMPHIBIOUS_ASSAULT.type
                            && entity.shipType17.intValue() == 1
                    || shipTypeId == EnmShipType.ARMORED_AIRCRAFT_CARRIER.type
                            && entity.shipType18.intValue() == 1
                    || shipTypeId == EnmShipType.REPAIRSHIP.type
                            && entity.shipType19.intValue() == 1
                    || shipTypeId == EnmShipType.SUBMARINE_TENDER.type
                            && entity.shipType20.intValue() == 1
                    || shipTypeId == EnmShipType.TRAINING_CRUISER.type
                            && entity.shipType21.intValue() == 1
                    || shipTypeId == EnmShipType.FLEET_OILER.type
                            && entity.shipType22.intValue() == 1;
        };

        // Drops a ship at exactly level 1, 99 or 155 when the matching flag is 1; every other
        // level, and those levels with the flag off, pass.
        Predicate<CPObjectDatabaseRecord> notLevelFilter = (t) -> {

            int level = ((NowShipEntity) t).level;

            if (level == 1 && entity.notLevel1.intValue() == 1) {
                return false;
            }
            if (level == 99 && entity.notLevel99.intValue() == 1) {
                return false;
            }
            if (level == 155 && entity.notLevel155.intValue() == 1) {
                return false;
            }

            return true;
        };

        Predicate<CPObjectDatabaseRecord> projectFilter = (t) -> {

            // A ship without a processing head gets status -1, which equals neither constant, so
            // it passes the status check only through projectStatusNone. Example:
            // projectStatusNone 0 and projectStatus01 1 keep a STATUS_PROCESSING ship and drop a
            // STATUS_CREATED one.
            PrjShipHeadEntity shipHeadEntity = ((NowShipEntity) t).callProcessingHeadShipEntity();

            int status = -1;

            if (shipHeadEntity != null) {
                status = shipHeadEntity.status;
            }

            // ステータスチェック
            if (entity.projectStatusNone.intValue() != 1
                    && !(status == PrjShipHeadEntity.STATUS_CREATED && entity.projectStatus00.intValue() == 1)
                    && !(status == PrjShipHeadEntity.STATUS_PROCESSING && entity.projectStatus01.intValue() == 1)) {
                // Fails when no flag admits the status. Ships that pass go on to the notProject
                // test below, where 1 keeps only ships with no processing head, 0 keeps all, and
                // any other value keeps none.
                return false;
            }

            // 未育成のみ
            return shipHeadEntity == null && entity.notProject.intValue() == 1
                    || entity.notProject.intValue() == 0;
        };

        // The HP status is derived from the ship by EnmShipHPStatus.getItem. A status outside the
        // five checked here, or one whose flag is off, drops the ship.
        Predicate<CPObjectDatabaseRecord> hpStatusFilter = (t) -> {

            EnmShipHPStatus hpStatus = EnmShipHPStatus.getItem((NowShipEntity) t);

            if (hpStatus == EnmShipHPStatus.STATUS5
                    && entity.damage0.intValue() == 1) {
                return true;
            }

            if (hpStatus == EnmShipHPStatus.STATUS4
                    && entity.damage4.intValue() == 1) {
                return true;
            }

            if (hpStatus == EnmShipHPStatus.STATUS3
                    && entity.damage3.intValue() == 1) {
                return true;
            }

            if (hpStatus == EnmShipHPStatus.STATUS2
                    && entity.damage2.intValue() == 1) {
                return true;
            }

            if (hpStatus == EnmShipHPStatus.STATUS1
                    && entity.damage1.intValue() == 1) {
                return true;
            }

            return false;
        };

        // 全件取得
        Collection<CPObjectDatabaseRecord> entities = KancolleDatabase
                .callTable(NowShipEntity.class)
                .callRecords()
                .values();

        // The six filters are joined with and, so a ship is kept only when all pass, and testing
        // stops at the first one that fails, in the order listed.
        List<CPObjectDatabaseRecord> shipEntities = entities
                .stream()
                .filter(levelRangeFilter
                        .and(condRangeFilter)
                        .and(shipTypeFilter)
                        .and(notLevelFilter)
                        .and(projectFilter)
                        .and(hpStatusFilter))
                .collect(Collectors.toList());

        // ソート
        shipEntities.sort((o1, o2) -> {

            NowShipEntity s1 = (NowShipEntity) o1;
            NowShipEntity s2 = (NowShipEntity) o2;
            MstShipEntity m1 = s1.callShipEntity();
            MstShipEntity m2 = s2.callShipEntity();
            Integer shipId1 = s1.shipId;
            Integer shipId2 = s2.shipId;
            Integer shipType1 = m1.shipType;
            Integer shipType2 = m2.shipType;
            Integer sortNo1 = m1.sortNo;
            Integer sortNo2 = m2.sortNo;

            // Default row order is ship type ascending, then master sortNo, then shipId, each
            // compared as Integer, so none of these may be null.
            int compare1 = shipType1.compareTo(shipType2);

            if (compare1 != 0) {
                return compare1;
            }

            int compare2 = sortNo1.compareTo(sortNo2);

            if (compare2 != 0) {
                return compare2;
            }

            int compare3 = shipId1.compareTo(shipId2);

            if (compare3 != 0) {
                return compare3;
            }

            // Rows equal on all three keys keep their collected order, since List.sort is stable.
            return 0;
        });

        // 検索結果のクリア
        int size = searchResultTableView.getItems().size();
        // Old rows are removed before the new ones are added one by one. The title then fills the
        // format with all stored records first and matches second, e.g. 300 stored and 12 kept.
        // Last, the table's sort reapplies any column sort the user picked, so the comparator
        // order above shows only when no column sort is active.
        searchResultTableView.getItems().remove(0, size);

        // 検索結果の作成
        for (CPObjectDatabaseRecord one : shipEntities) {

            NowShipEntity shipEntity = (NowShipEntity) one;

            searchResultTableView.getItems().add(new SearchResultTableCell(shipEntity));
        }

        // 検索結果表示の更新
        searchResultTitledPane
                .setText(String.format(searchResultFormat, entities.size(), shipEntities.size()));

        // ソート
        searchResultTableView.sort();
    }

    /**
     * Does nothing; named configs are stored through onClickedConfigSaveButton instead.
     */
    @Override
    public void save() {

    }

    /**
     * Closing stores a new CfgWindowStateEntity built from the stage and writes that table before
     * hiding the stage; the search conditions are not saved here.
     */
    @Override
    public void cancel() {

        KancolleDatabase.callTable(CfgWindowStateEntity.class)
                .addRecord(new CfgWindowStateEntity(parentStage));
        KancolleDatabase.saveTable(CfgWindowStateEntity.class);

        parentStage.hide();
    }

    /**
     * 艦種で全選択 / 全選択解除の変更を検知します.
     */
    public void onCheckedShipTypeAllCheckBox() {

        try {

            // The all box's state is copied to every @FXML field named shipType...CheckBox found
            // by reflection; the all box matches that pattern too and just receives its own value.
            boolean all = shipTypeAllCheckBox.isSelected();

            Field[] fields = getClass().getDeclaredFields();

            for (Field field : fields) {

                if (field.isAnnotationPresent(FXML.class)) {
                    if (field.getName().startsWith("shipType") && field.getName()
                            .endsWith("CheckBox")) {

                        // Needed because the fields are private.
                        field.setAccessible(true);

                        Object fieldObject = field.get(this);

                        CheckBox checkBox = (CheckBox) fieldObject;

                        checkBox.setSelected(all);
                    }
                }
            }

            // Refreshes the table, still subject to the dataLoaded and showing guard in change.
            change();
        }
        catch (Exception e) {

            // Any reflection error is only logged at debug level; boxes already set stay set and
            // no refresh runs.
            CPLogger.debug(e);
        }
    }

    /**
     * コンフィグリストの変更を検知します.
     */
    public void onChangedConfigListComboBox() {

        CPLogger.debug();

        loadConfig();
    }

    /**
     * コンフィグの保存ボタンの押下を検知します.
     */
    public void onClickedConfigSaveButton() {

        CPLogger.debug();

        saveConfig();
    }

    /**
     * コンフィグの削除ボタンの押下を検知します.
     */
    public void onClickedConfigRemoveButton() {

        CPLogger.debug();

        removeConfig();
    }

    /**
     * 艦船詳細参照の押下を検知します.
     */
    public void onClickedProjectMenu() {

        CPLogger.debug();

        // With no selected row nothing happens. A ship with no processing head gets a new
        // PrjShipHeadEntity built from it, which is passed to the detail stage but not stored
        // here.
        SearchResultTableCell cell = searchResultTableView.getSelectionModel().getSelectedItem();

        if (cell == null) {
            return;
        }

        NowShipEntity shipEntity = cell.shipEntity;
        PrjShipHeadEntity shipHeadEntity = shipEntity.callProcessingHeadShipEntity();

        if (shipHeadEntity == null) {
            shipHeadEntity = new PrjShipHeadEntity(shipEntity);
        }

        AppScreen.callProjectShipDetailStage().loadObject(shipHeadEntity);
        AppScreen.callProjectShipDetailStage().show();
    }

    /**
     * コンフィグを読み込みます.
     */
    private void loadConfig() {

        CPLogger.debug();

        // イベント検知させない
        dataLoaded = false;

        // A null combo value is treated as the blank id, which leads to the default config below.
        String searchId = configListComboBox.getValue();

        if (searchId == null) {
            searchId = "";
        }

        CfgSearchShipEntity entity = ((CfgSearchShipEntity) KancolleDatabase
                .callTable(CfgSearchShipEntity.class)
                .callRecord(searchId));

        // A blank or missing selection maps to a new default search config. This is how
        // loadObject(null) starts from the default conditions. A typed name not yet saved keeps
        // the conditions on screen.
        if (entity == null && searchId.equals("")) {
            entity = new CfgSearchShipEntity();
        }

        // The search works on its own entity, so searching neither needs a stored record nor
        // alters one.
        searchEntity = new CfgSearchShipEntity(searchId);

        // The controls take the found record, or the default for a blank id, while searchEntity
        // starts as a fresh entity carrying only the id; reload hands it the pane through
        // bindFromPane before filtering.
        bindFromEntity(entity);

        // イベント検知を許可
        dataLoaded = true;

        // 画面の更新
        reload();
    }

    /**
     * コンフィグを保存します.
     */
    private void saveConfig() {

        CPLogger.debug();

        // A name is required; null or blank shows an alert and stores nothing. The stored entity
        // is built from the pane under the typed name, apart from searchEntity, and the table is
        // written to storage at once. The list is rebuilt in both cases.
        if (configListComboBox.getValue() != null
                && !configListComboBox.getValue().equals("")) {

            String configName = configListComboBox.getValue();

            CfgSearchShipEntity entity = new CfgSearchShipEntity(configName);
            entity.bindFromPane(this);

            KancolleDatabase.callTable(CfgSearchShipEntity.class).addRecord(entity);
            KancolleDatabase.saveTable(CfgSearchShipEntity.class);
        }
        else {

            CPFxDialog.showOKAlert("確認", "検索条件保存用の名称が入力されていません", null);
        }

        // 画面の再読み込み
        reloadScreen();

        CPLogger.debug();
    }

    /**
     * コンフィグを削除します.
     */
    private void removeConfig() {

        CPLogger.debug();

        // Removes the record named in the combo box and writes the table; a null or blank name
        // does nothing, not even a rebuild. The value is cleared first, so the rebuilt list shows
        // no name.
        String configName = configListComboBox.getValue();

        if (configName != null && !configName.equals("")) {

            KancolleDatabase.callTable(CfgSearchShipEntity.class).removeRecord(configName);
            KancolleDatabase.saveTable(CfgSearchShipEntity.class);

            configListComboBox.setValue("");

            // 画面の再読み込み
            reloadScreen();
        }
    }

    /**
     * 検索結果のセルデータです.
     */
    public class SearchResultTableCell {

        /**
         * 艦娘現在情報.
         */
        private NowShipEntity shipEntity;

        /**
         * 艦隊名.
         */
        private StringProperty deckName;

        /**
         * 艦船系統.
         */
        private StringProperty shipSeries;

        /**
         * 艦種.
         */
        private StringProperty shipType;

        /**
         * 艦名.
         */
        private StringProperty shipName;

        /**
         * レベル.
         */
        private StringProperty level;

        /**
         * コンディション.
         */
        private StringProperty cond;

        /**
         * コンディション回復時間(30).
         */
        private StringProperty condRepair30;

        /**
         * コンディション回復時間(49).
         */
        private StringProperty condRepair49;

        /**
         * 耐久状況.
         */
        private StringProperty hpStatus;

        /**
         * 経験値(現在).
         */
        private StringProperty nowExp;

        /**
         * 経験値(次のレベルまで).
         */
        private StringProperty leftExp;

        /**
         * 対潜値(素).
         */
        private StringProperty antiSubmarineSimple;

        /**
         * 対潜値(装備含む).
         */
        private StringProperty antiSubmarine;

        /**
         * 制空権計算.
         */
        private StringProperty controlOfTheAir;

        /**
         * 育成ステータス.
         */
        private StringProperty projectStatus;

        /**
         * コンストラクタです.
         * SearchResultTableCellの初期化を行います.
         * 
         * @param shipEntity 艦娘現在情報
         */
        private SearchResultTableCell(NowShipEntity shipEntity) {

            // Each row is a snapshot: values are turned into text once here and stay as they are
            // if the ship changes, until the next reload rebuilds the rows. The raw ship is kept
            // for onClickedProjectMenu.
            this.shipEntity = shipEntity;
            final MstShipEntity mstShipEntity = this.shipEntity.callShipEntity();
            final PrjShipHeadEntity shipHeadEntity = shipEntity.callProcessingHeadShipEntity();
            // Stays empty when the ship has no processing head or its status is neither
            // STATUS_CREATED nor STATUS_PROCESSING.
            String projectStatusName = "";

            if (shipHeadEntity != null) {

                if (shipHeadEntity.status.equals(PrjShipHeadEntity.STATUS_CREATED)) {

                    projectStatusName = "開始待ち";
                }
                else if (shipHeadEntity.status.equals(PrjShipHeadEntity.STATUS_PROCESSING)) {

                    projectStatusName = "育成中";
                }
            }

            // The series name is resolved through EnmShipSeries from the master ship's series
            // value.
            String seriesName = EnmShipSeries.getSeriesName(shipEntity.callShipEntity().shipSeries);

            deckName = new SimpleStringProperty(shipEntity.callDeckPortName());
            shipSeries = new SimpleStringProperty(seriesName);
            shipType = new SimpleStringProperty(mstShipEntity.shipTypeEntity.name);
            shipName = new SimpleStringProperty(mstShipEntity.name);
            level = new SimpleStringProperty(shipEntity.level.toString());
            cond = new SimpleStringProperty(shipEntity.condition.toString());
            // This constructor gives the two condition recovery columns empty text.
            condRepair30 = new SimpleStringProperty("");
            condRepair49 = new SimpleStringProperty("");
            hpStatus = new SimpleStringProperty(EnmShipHPStatus.getItem(shipEntity).name);
            // nowExp takes element 0 and leftExp element 1 of experiences, so that list needs at
            // least two entries; antiSubmarine likewise needs at least one.
            nowExp = new SimpleStringProperty(shipEntity.experiences.get(0).toString());
            leftExp = new SimpleStringProperty(shipEntity.experiences.get(1).toString());
            antiSubmarineSimple = new SimpleStringProperty(
                    shipEntity.antiSubmarineSimple.toString());
            antiSubmarine = new SimpleStringProperty(shipEntity.antiSubmarine.get(0).toString());
            // The air control value is computed by KancolleCalculation.controlOfTheAir for this
            // ship and shown as its decimal string.
            controlOfTheAir = new SimpleStringProperty(
                    String.valueOf(KancolleCalculation.controlOfTheAir(shipEntity)));
            projectStatus = new SimpleStringProperty(projectStatusName);
        }

        /**
         * 艦隊名のStringPropertyを返します.
         *
         * @return deckName 艦隊名のStringProperty
         */
        public StringProperty deckNameProperty() {
            // Found by name through the deckName PropertyValueFactory; each accessor below pairs
            // with its column the same way, so renaming one breaks that column.
            return deckName;
        }

        /**
         * 艦船系統のStringPropertyを返します.
         *
         * @return shipSeries 艦船系統のStringProperty
         */
        public StringProperty shipSeriesProperty() {
            return shipSeries;
        }

        /**
         * 艦種のStringPropertyを返します.
         *
         * @return shipType 艦種のStringProperty
         */
        public StringProperty shipTypeProperty() {
            return shipType;
        }

        /**
         * 艦名のStringPropertyを返します.
         *
         * @return shipName 艦名のStringProperty
         */
        public StringProperty shipNameProperty() {
            return shipName;
        }

        /**
         * レベルのStringPropertyを返します.
         *
         * @return level レベルのStringProperty
         */
        public StringProperty levelProperty() {
            return level;
        }

        /**
         * コンディションのStringPropertyを返します.
         *
         * @return cond コンディションのStringProperty
         */
        public StringProperty condProperty() {
            return cond;
        }

        /**
         * コンディション回復時間(30)のStringPropertyを返します.
         *
         * @return condRepair30 コンディション回復時間(30)のStringProperty
         */
        public StringProperty condRepair30Property() {
            return condRepair30;
        }

        /**
         * コンディション回復時間(49)のStringPropertyを返します.
         *
         * @return condRepair49 コンディション回復時間(49)のStringProperty
         */
        public StringProperty condRepair49Property() {
            return condRepair49;
        }

        /**
         * 耐久状況のStringPropertyを返します.
         *
         * @return hpStatus 耐久状況のStringProperty
         */
        public StringProperty hpStatusProperty() {
            return hpStatus;
        }

        /**
         * 経験値の現在値のStringPropertyを返します.
         *
         * @return nowExp 経験値(現在)のStringProperty
         */
        public StringProperty nowExpProperty() {
            return nowExp;
        }

        /**
         * 次のレベルまでの経験値(NowShipEntity.experiencesのindex1)のStringPropertyを返します.
         *
         * @return leftExp 経験値(次のレベルまで)のStringProperty
         */
        public StringProperty leftExpProperty() {
            return leftExp;
        }

        /**
         * 対潜値(素)のStringPropertyを返します.
         *
         * @return antiSubmarineSimple 対潜値(素)のStringProperty
         */
        public StringProperty antiSubmarineSimpleProperty() {
            return antiSubmarineSimple;
        }

        /**
         * 対潜値(装備込)のStringPropertyを返します.
         * 
         * @return antiSubmarine 対潜値(装備込)のStringProperty
         */
        public StringProperty antiSubmarineProperty() {
            return antiSubmarine;
        }

        /**
         * 制空権計算のStringPropertyを返します.
         * 
         * @return 制空権計算のStringProperty
         */
        public StringProperty controlOfTheAirProperty() {
            return controlOfTheAir;
        }

        /**
         * 育成ステータスのStringPropertyを返します.
         * 
         * @return projectStatus 育成ステータスのStringProperty
         */
        public StringProperty projectStatusProperty() {
            return projectStatus;
        }
    }
}
