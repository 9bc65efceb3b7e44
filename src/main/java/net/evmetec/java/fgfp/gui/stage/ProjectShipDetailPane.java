/*
 * Edits one PrjShipHeadEntity plan in a JavaFX pane. The pane shows the plan's levels and exp, its
 * progress, the days left and the average exp needed per day. It also shows a simulation table of
 * exp per sortie for each area map and a table of the plan's daily log entries. loadObject fills
 * the controls on the FX thread, then reloadScreen and reload compute the derived values. Every
 * input change goes through change(), which marks the title with "* " and recomputes once data is
 * loaded and the stage is showing. save writes the dates and end level back to the entity, stores
 * it and the window state, hides the stage and fires a change event.
 */
package net.evmetec.java.fgfp.gui.stage;

import java.math.BigDecimal;
import java.math.MathContext;
import java.net.URL;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.StringConverter;

import live.citrus.pulse.fx.comparator.DateStringYyyyMmDdComparator;
import live.citrus.pulse.fx.comparator.DoubleStringComparator;
import live.citrus.pulse.fx.comparator.IntegerStringComparator;
import live.citrus.pulse.fx.dialog.CPFxDialog;
import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.log.CPLogger;
import live.citrus.pulse.variable.date.CPDateUtils;
import live.citrus.pulse.variable.numeric.CPNumericUtils;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.AppScreen;
import net.evmetec.java.fgfp.entity.config.CfgWindowStateEntity;
import net.evmetec.java.fgfp.entity.def.EnmAreaMapExp;
import net.evmetec.java.fgfp.entity.def.EnmResultExp;
import net.evmetec.java.fgfp.entity.def.EnmShipExp;
import net.evmetec.java.fgfp.entity.project.PrjShipDetailEntity;
import net.evmetec.java.fgfp.entity.project.PrjShipHeadEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class ProjectShipDetailPane extends CPFxParent implements Initializable {

    /**
     * Title without the edit marker: change() shows it prefixed with "* ", while save() and the
     * end of loadObject restore it unmarked.
     */
    private static String PANE_TITLE = "艦娘育成計画書";

    @FXML private Label shipNameLabel;
    @FXML private Label shipTypeNameLabel;
    @FXML private DatePicker startDatePicker;
    @FXML private DatePicker endDatePicker;
    @FXML private Label startLevelLabel;
    @FXML private ChoiceBox<Integer> endLevelChoiceBox;
    @FXML private Label startExpLabel;
    @FXML private Label endExpLabel;
    @FXML private ProgressBar progressBar;
    @FXML private Label progressPercentLabel;
    @FXML private Label leftLevelLabel;
    @FXML private Label leftExpLabel;
    @FXML private Label leftDayLabel;
    @FXML private Label leftAvgExpLabel;
    @FXML private TableView<FosterTableCell> fosterTableView;
    @FXML private Button cancelButton;
    @FXML private Button saveButton;
    @FXML private CheckBox flagshipCheckbox;
    @FXML private CheckBox mvpCheckbox;
    @FXML private ChoiceBox<Integer> resultChoiceBox;

    @FXML private TableView<SimulationTableCell> simulationTableView;
    @FXML private TableColumn<SimulationTableCell, String> simulationStarTableColumn;
    @FXML private TableColumn<SimulationTableCell, String> simulationAreaMapTableColumn;
    @FXML private TableColumn<SimulationTableCell, String> simulationExpTableColumn;
    @FXML private TableColumn<SimulationTableCell, String> simulationAttackTableColumn;
    /**
     * Filled once in initializeScreen and never replaced; reload only rewrites each cell's exp and
     * attackCount properties.
     */
    private ObservableList<SimulationTableCell> simulationTableCells = FXCollections.observableArrayList();

    @FXML private TableColumn<FosterTableCell, String> fosterDateTableColumn;
    @FXML private TableColumn<FosterTableCell, String> fosterLevelNowTableColumn;
    @FXML private TableColumn<FosterTableCell, String> fosterExpGainTableColumn;
    @FXML private TableColumn<FosterTableCell, String> fosterExpStartTableColumn;
    @FXML private TableColumn<FosterTableCell, String> fosterExpEndTableColumn;
    @FXML private TableColumn<FosterTableCell, String> fosterProgressTableColumn;

    /**
     * Null until loadObject receives a PrjShipHeadEntity; save, the click handlers and the remove
     * menus dereference it without a check, so they rely on a prior load.
     */
    private PrjShipHeadEntity shipHeadEntity;

    /**
     * Screen setup runs before event wiring, so the default result selection made in
     * initializeScreen does not queue a change() call.
     */
    @Override
    @Deprecated
    public void initialize(URL location, ResourceBundle resources) {

        initializeScreen();
        initializeEvent();

    }

    /**
     * Builds the parts of the pane that do not depend on a plan: simulation rows, column bindings,
     * sort comparators and the result choices.
     */
    public void initializeScreen() {

        for (EnmAreaMapExp one : EnmAreaMapExp.values()) {

            // Area maps with a negative exp value get no simulation row; zero is kept.
            if (one.exp >= 0) {

                simulationTableCells.add(new SimulationTableCell(one));

            }

        }

        simulationTableView.setItems(simulationTableCells);

        // PropertyValueFactory finds e.g. starProperty() on the row object by name, so these
        // strings must match the xxxProperty() methods of the two cell classes.
        simulationStarTableColumn.setCellValueFactory(new PropertyValueFactory<>("star"));
        simulationAreaMapTableColumn.setCellValueFactory(new PropertyValueFactory<>("areaMapName"));
        simulationExpTableColumn.setCellValueFactory(new PropertyValueFactory<>("exp"));
        simulationAttackTableColumn.setCellValueFactory(new PropertyValueFactory<>("attackCount"));

        fosterDateTableColumn.setCellValueFactory(new PropertyValueFactory<>("date"));
        fosterLevelNowTableColumn.setCellValueFactory(new PropertyValueFactory<>("levelNow"));
        fosterExpGainTableColumn.setCellValueFactory(new PropertyValueFactory<>("expGain"));
        fosterExpStartTableColumn.setCellValueFactory(new PropertyValueFactory<>("expStart"));
        fosterExpEndTableColumn.setCellValueFactory(new PropertyValueFactory<>("expEnd"));
        fosterProgressTableColumn.setCellValueFactory(new PropertyValueFactory<>("progress"));

        // All foster columns hold strings, so these comparators make sorting follow date or number
        // order instead of text order, where "10" would sort before "9".
        fosterDateTableColumn.setComparator(new DateStringYyyyMmDdComparator());
        fosterLevelNowTableColumn.setComparator(new IntegerStringComparator());
        fosterExpGainTableColumn.setComparator(new IntegerStringComparator());
        fosterExpStartTableColumn.setComparator(new IntegerStringComparator());
        fosterExpEndTableColumn.setComparator(new IntegerStringComparator());
        fosterProgressTableColumn.setComparator(new DoubleStringComparator());

        // The choice box stores EnmResultExp ids; this converter shows each id as its result name
        // and maps a name back to its id.
        StringConverter<Integer> converter = new StringConverter<Integer>() {

            @Override
            public String toString(Integer object) {
                return EnmResultExp.getResult(object).name;
            }

            @Override
            public Integer fromString(String string) {
                return EnmResultExp.getResult(string).id;
            }

        };

        resultChoiceBox.setConverter(converter);

        for (EnmResultExp one : EnmResultExp.values()) {

            resultChoiceBox.getItems().add(one.id);
        }

        // Default result is B; because listeners are not yet registered, this does not mark the
        // pane as edited.
        resultChoiceBox.setValue(EnmResultExp.RESULT__B.id);

    }

    /**
     * Each handler defers change() with Platform.runLater, so the recalculation runs after the
     * current event or property update has finished.
     */
    public void initializeEvent() {

        startDatePicker.setOnAction(event -> Platform.runLater(() -> change()));
        endDatePicker.setOnAction(event -> Platform.runLater(() -> change()));

        endLevelChoiceBox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> Platform.runLater(() -> change()));

        flagshipCheckbox.selectedProperty().addListener((observable, oldValue, newValue) -> Platform.runLater(() -> change()));
        mvpCheckbox.selectedProperty().addListener((observable, oldValue, newValue) -> Platform.runLater(() -> change()));

        resultChoiceBox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> Platform.runLater(() -> change()));

    }

    /**
     * Rebuilds the end-level choices from one above the start level up to 20 levels past that,
     * capped at EnmShipExp.maxLevel(); for levelStart 50 that gives 51 through 71.
     */
    public void reloadScreen() {

        setTitle(PANE_TITLE);

        // The end level is taken from the stored entity, not the current choice, so an unsaved
        // end-level change is reset here.
        Integer endLevel = shipHeadEntity.levelEnd;
        int startLevel = shipHeadEntity.levelStart + 1;
        endLevelChoiceBox.getItems().clear();

        for (int i = startLevel; i <= EnmShipExp.maxLevel() && i <= startLevel + 20; i++) {
            endLevelChoiceBox.getItems().add(i);
        }

        // Clearing the items drops the selection, so the stored end level is reselected
        // afterwards.
        endLevelChoiceBox.setValue(endLevel);

    }

    /**
     * Runs on the FX thread via runLater. Only a PrjShipHeadEntity replaces the shown plan, but
     * the stored window state is applied for any object passed in.
     */
    public void loadObject(Object object) {

        Platform.runLater(() -> {

            if (object instanceof PrjShipHeadEntity) {

                // While false, change() only marks the title and reload returns at once; it is set
                // back to true before reloadScreen and reload run.
                dataLoaded = false;

                shipHeadEntity = (PrjShipHeadEntity) object;

                shipNameLabel.setText(
                        shipHeadEntity.callShipEntity().callShipEntity().name);
                shipTypeNameLabel.setText(
                        shipHeadEntity.callShipEntity().callShipEntity().shipTypeEntity.name);

                startLevelLabel.setText(shipHeadEntity.levelStart.toString());
                endLevelChoiceBox.setValue(shipHeadEntity.levelEnd);
                startExpLabel.setText(shipHeadEntity.expStart.toString());

                startDatePicker.setValue(shipHeadEntity.getDateStart());
                endDatePicker.setValue(shipHeadEntity.getDateEnd());

                // Save is enabled again for each loaded plan and disabled only for deleted or
                // completed plans.
                saveButton.setDisable(false);

                if (shipHeadEntity.status.equals(PrjShipHeadEntity.STATUS_DELETED)
                        || shipHeadEntity.status.equals(PrjShipHeadEntity.STATUS_COMPLETED)) {

                    saveButton.setDisable(true);

                }

                dataLoaded = true;

                // reloadScreen must come first: it fills the end-level choice box and sets its
                // value, which reload reads.
                reloadScreen();
                reload();

                // Setting the values above queued change() calls, which mark the title as edited;
                // the plain title is put back after them.
                Platform.runLater(() -> setTitle(PANE_TITLE));

            }


            /* ****************************************************************
             *    apply window state
             **************************************************************** */

            CfgWindowStateEntity windowStateEntity = KancolleDatabase.callTable(CfgWindowStateEntity.class).callRecord(this.getClass().getSimpleName());

            // The window state record is keyed by this class's simple name; when none is stored
            // the stage keeps its current placement.
            if (windowStateEntity != null) {

                windowStateEntity.bind(parentStage);

            }


        });

    }

    /**
     * Title is marked as edited on every call, but values are recalculated only after loading has
     * finished and while the stage is showing.
     */
    @Override
    public void change() {

        CPLogger.debug();

        setTitle("* " + PANE_TITLE);

        if (dataLoaded && parentStage.isShowing()) {

            reload();

        }

    }

    /**
     * Recomputes every derived label and both tables from the entity and the current control
     * values.
     */
    public void reload() {

        CPLogger.debug();

        if (!dataLoaded) { CPLogger.debug("not data loaded"); return; }

        if (shipHeadEntity != null) {

            /* ****************************************************************
             *    stats & cells
             **************************************************************** */

            BigDecimal endLevel = new BigDecimal(endLevelChoiceBox.getValue());
            // endExp is the total exp for the chosen end level, looked up in EnmShipExp.
            BigDecimal endExp = new BigDecimal(EnmShipExp.getItem(endLevel.intValue()).exp);
            endExpLabel.setText(endExp.toString());

            // Current exp is the first element of the ship's experiences list.
            BigDecimal nowExp = new BigDecimal(this.shipHeadEntity.callShipEntity().experiences.get(0));

            // For any status other than processing, current exp and level are set to the end
            // values and the days left to 0, so the left values show zero.
            if (!this.shipHeadEntity.status.equals(PrjShipHeadEntity.STATUS_PROCESSING)) {

                nowExp = endExp;

            }

            BigDecimal leftExp = endExp.subtract(nowExp);

            leftExpLabel.setText(leftExp.toString());

            BigDecimal nowLevel = new BigDecimal(shipHeadEntity.callShipEntity().level);

            if (!this.shipHeadEntity.status.equals(PrjShipHeadEntity.STATUS_PROCESSING)) {

                nowLevel = endLevel;

            }

            BigDecimal leftLevel = endLevel.subtract(nowLevel);

            leftLevelLabel.setText(leftLevel.toString() + " Lv");

            // Negative when the end date has already passed, zero when it is today.
            long leftDay = ChronoUnit.DAYS.between(LocalDate.now(), endDatePicker.getValue());

            if (!this.shipHeadEntity.status.equals(PrjShipHeadEntity.STATUS_PROCESSING)) {

                leftDay = 0;

            }

            leftDayLabel.setText(String.valueOf(leftDay) + " 日");

            // The second argument is a rounding mode, not a scale. The result
            // keeps leftExp's scale of 0 and rounds up. For example, 1000 exp over 3 days shows
            // 334. Math.max keeps the divisor at least 1, so the division never hits zero when the
            // end date is today, has passed, or leftDay was forced to 0.
            BigDecimal leftAvgExp = leftExp.divide(new BigDecimal(Math.max(leftDay, 1)), BigDecimal.ROUND_CEILING);
            leftAvgExpLabel.setText(leftAvgExp.toString());

            // The label shows the same progress value times 100, rounded half-up to one decimal;
            // 0.4567 displays as 45.7%.
            progressBar.setProgress(shipHeadEntity.getProgress());

            BigDecimal progress = new BigDecimal(shipHeadEntity.getProgress() * 100d);
            progress = progress.setScale(1, BigDecimal.ROUND_HALF_UP);
            progressPercentLabel.setText(progress.toString() + "%");

            /* ****************************************************************
             *    simulation
             **************************************************************** */

            BigDecimal expPower = new BigDecimal(1.0);

            // The multiplier starts at the result's power; flagship multiplies it by 1.5, and MVP
            // by 2 only when the selected result allows MVP. With power 1.0 and both boxes ticked,
            // a 100-exp map gives 300.
            EnmResultExp resultExp = EnmResultExp.getResult(resultChoiceBox.getValue());
            BigDecimal resultPower = new BigDecimal(resultExp.power);
            // DECIMAL64 limits the product to 16 significant digits, since a BigDecimal built from
            // a double carries its full binary expansion.
            expPower = expPower.multiply(resultPower, MathContext.DECIMAL64);

            if (flagshipCheckbox.isSelected()) {

                expPower = expPower.multiply(new BigDecimal(1.5));

            }

            if (mvpCheckbox.isSelected() && resultExp.mvp) {

                expPower = expPower.multiply(new BigDecimal(2.0));

            }

            // Each simulation row gets its base exp times the multiplier, then the number of
            // sorties needed to cover leftExp; when leftExp is 0 the count is 0.
            for (SimulationTableCell cell : simulationTableCells) {

                BigDecimal exp = new BigDecimal(cell.areaMapExp.exp);
                exp = exp.multiply(expPower, MathContext.DECIMAL64);
                // The per-sortie exp is shown as a whole number, rounded down.
                exp = exp.setScale(0, BigDecimal.ROUND_DOWN);

                // The same rounding rule applies here: ceiling, and leftExp has scale 0. So
                // the attack count is a whole number rounded up. For example, 1000 left at 120 exp
                // per sortie gives 9.
                BigDecimal attackCount = leftExp.divide(exp, BigDecimal.ROUND_CEILING);

                // Setting the bound properties updates the visible cells without replacing the
                // table's items.
                cell.exp.setValue(exp.toString());
                cell.attackCount.setValue(attackCount.toString());

            }

            /* ****************************************************************
             *    foster
             **************************************************************** */

            fosterTableView.getItems().clear();

            // The foster table is rebuilt on every reload, with entries in ascending date order.
            List<PrjShipDetailEntity> shipDetailEntities = shipHeadEntity.callShipDetailEntities();

            shipDetailEntities.sort(Comparator.comparing(PrjShipDetailEntity::getDate));

            for (PrjShipDetailEntity one : shipDetailEntities) {

                fosterTableView.getItems().add(new FosterTableCell(one));

            }

        } else {

            CPLogger.debug("recalc not shipEntity");

        }

    }

    /**
     * Both date pickers must hold a value, since their dates are written back as strings before
     * the entity is stored. The window state is stored and saved before the stage is hidden and
     * the change event is fired.
     */
    @Override
    public void save() {

        CPLogger.debug();

        PrjShipHeadEntity entity = shipHeadEntity;
        entity.dateStartString = startDatePicker.getValue().toString();
        entity.dateEndString = endDatePicker.getValue().toString();
        entity.levelEnd = endLevelChoiceBox.getValue();
        entity.columnComplete();

        KancolleDatabase.callTable(PrjShipHeadEntity.class).addRecord(entity);
        PrjShipHeadEntity.projectProgress(entity, true);

        setTitle(PANE_TITLE);
        KancolleDatabase.callTable(CfgWindowStateEntity.class).addRecord(new CfgWindowStateEntity(parentStage));
        KancolleDatabase.saveTable(CfgWindowStateEntity.class);
        AppScreen.callProjectShipDetailStage().hide();
        AppEventHandler.eventChangeProjectShip();

    }

    /**
     * Leaves the entity untouched; it only stores the window state and hides the stage, and the
     * controls keep their edits until the next loadObject.
     */
    @Override
    public void cancel() {

        CPLogger.debug();

        KancolleDatabase.callTable(CfgWindowStateEntity.class).addRecord(new CfgWindowStateEntity(parentStage));
        KancolleDatabase.saveTable(CfgWindowStateEntity.class);
        AppScreen.callProjectShipDetailStage().hide();

    }

    /**
     * A plan in give-up status is saved only after the user confirms; any other status saves
     * directly.
     */
    public void onClickedSave() {

        CPLogger.debug();

        PrjShipHeadEntity entity = shipHeadEntity;

        if (entity.status.equals(PrjShipHeadEntity.STATUS_GIVEUP)) {

            CPFxDialog.showYesNoAlert(
                    "断念計画書の保存",
                    "この育成計画書は断念状態です。保存してよろしいですか？",
                    () -> save(),
                    null);

        } else {

            save();

        }

    }

    /**
     * Removes the selected daily log entry. Entries with a positive exp gain are refused with an
     * error; otherwise, after confirmation, the start date is moved to the earliest remaining
     * entry.
     */
    public void onClickedRemoveDetailMenu() {

        CPLogger.debug();

        FosterTableCell cell = fosterTableView.getSelectionModel().getSelectedItem();
        // With no row selected, nothing happens.
        if (cell == null) { return; }
        PrjShipDetailEntity shipDetailEntity = cell.shipDetailEntity;

        if (shipDetailEntity.expGain > 0) {

            CPFxDialog.showOKError("育成計画書の日々のログの削除",
                                   "経験値を獲得した日のログは削除できません",
                                   null);

        } else {

            CPFxDialog.showYesNoAlert("育成計画書の日々のログの削除",
                                      "日々のログを削除すると計算に狂いが出る可能性があります。よろしいですか？",
                                      () -> {

                KancolleDatabase.callTable(PrjShipDetailEntity.class).removeRecord(shipDetailEntity.primaryKey);

                List<PrjShipDetailEntity> shipDetailEntities = shipDetailEntity.callShipHeadEntity().callShipDetailEntities();

                if (!shipDetailEntities.isEmpty()) {

                    shipDetailEntities.sort(Comparator.comparing(PrjShipDetailEntity::getDate));

                    PrjShipDetailEntity entity = shipDetailEntities.get(0);

                    LocalDate startDate = CPDateUtils.toLocalDate(entity.getDate());

                    // Setting the picker's value fires its action handler, which queues change()
                    // and so a recalculation with the new start date.
                    startDatePicker.setValue(startDate);

                }

                            },
                                      null);

            reload();

        }

    }

    /**
     * Removes zero-gain entries from the start of the log, stopping at the first entry whose gain
     * is not zero and keeping at least one entry. For example, with gains 0, 0, 50, 0 by date, the
     * first two are removed and the start date becomes the third entry's date.
     */
    public void onClickedRemoveDetailsTopMenu() {

        CPLogger.debug();

        List<PrjShipDetailEntity> shipDetailEntities = shipHeadEntity.callShipDetailEntities();

        // A log with a single entry cannot be trimmed.
        if (shipDetailEntities.size() == 1) {

            CPFxDialog.showOKError("育成計画書の日々のログの削除",
                                   "日々のログが1件しか無い場合は削除できません。",
                                   null);

        } else {

            CPFxDialog.showYesNoAlert("育成計画書の日々のログの削除",
                                      "日々のログを削除すると計算に狂いが出る可能性があります。よろしいですか？",
                                      () -> {

                                          shipDetailEntities.sort(Comparator.comparing(PrjShipDetailEntity::getDate));

                                          while (shipDetailEntities.size() > 1) {

                                              PrjShipDetailEntity entity = shipDetailEntities.get(0);

                                              // Any nonzero gain stops trimming, including a
                                              // negative one.
                                              if (entity.expGain != 0) {

                                                  break;

                                              }

                                              // Removing the entry from the local list as well as
                                              // the table lets get(0) advance to the next entry.
                                              shipDetailEntities.remove(0);

                                              KancolleDatabase.callTable(PrjShipDetailEntity.class).removeRecord(entity.primaryKey);

                                          }

                                          // When every entry has zero gain, this is the last one
                                          // left, kept by the loop condition.
                                          PrjShipDetailEntity entity = shipDetailEntities.get(0);

                                          LocalDate startDate = CPDateUtils.toLocalDate(entity.getDate());

                                          startDatePicker.setValue(startDate);

                            },
                                      null);

            reload();

        }

    }

    /**
     * Row model for the simulation table; it keeps its EnmAreaMapExp so reload can read the base
     * exp again on each recalculation.
     */
    public class SimulationTableCell {

        private EnmAreaMapExp areaMapExp;
        private StringProperty star;
        private StringProperty areaMapName;
        private StringProperty exp;
        private StringProperty attackCount;

        /**
         * The area map column reads like "1-5:" plus the map name for area 1, map 5; the attack
         * count starts at 0 until the first reload.
         */
        private SimulationTableCell(EnmAreaMapExp areaMapExp) {

            this(areaMapExp.star,
                 String.format("%d-%d:%s", areaMapExp.area, areaMapExp.map, areaMapExp.mapName),
                 areaMapExp.exp);

            this.areaMapExp = areaMapExp;

        }

        private SimulationTableCell(int star, String areaMapName, int exp) {

            this(star, areaMapName, exp, 0);

        }

        private SimulationTableCell(int star, String areaMapName, int exp, int attackCount) {

            this.star = new SimpleStringProperty(String.valueOf(star));
            this.areaMapName = new SimpleStringProperty(areaMapName);
            this.exp = new SimpleStringProperty(String.valueOf(exp));
            this.attackCount = new SimpleStringProperty(String.valueOf(attackCount));

        }

        public StringProperty starProperty() { return star; }

        public StringProperty areaMapNameProperty() { return areaMapName; }

        public StringProperty expProperty() { return exp; }

        public StringProperty attackCountProperty() { return attackCount; }

    }

    /**
     * Row model for one daily log entry. The displayed strings are fixed when the row is built,
     * and the setters write parsed integers back into the entity without changing them.
     */
    public static class FosterTableCell {

        private PrjShipDetailEntity shipDetailEntity;

        private StringProperty date;
        private StringProperty levelNow;
        private StringProperty expGain;
        private StringProperty expStart;
        private StringProperty expEnd;
        private StringProperty progress;

        private FosterTableCell(PrjShipDetailEntity entity) {

            shipDetailEntity = entity;

            // Formatted as yyyy-MM-dd to match the DateStringYyyyMmDdComparator on this column.
            date = new SimpleStringProperty(CPDateUtils.format("yyyy-MM-dd", entity.getDate()));
            levelNow = new SimpleStringProperty(String.valueOf(entity.levelNow));
            expGain = new SimpleStringProperty(String.valueOf(entity.expGain));
            expStart = new SimpleStringProperty(String.valueOf(entity.expStart));
            expEnd = new SimpleStringProperty(String.valueOf(entity.expEnd));
            // Progress is stored as a fraction and shown as a percent, so 0.5 becomes 50.
            progress = new SimpleStringProperty(CPNumericUtils.format("#,###.#", entity.progress * 100d));

        }

        public StringProperty dateProperty() { return date; }

        public StringProperty levelNowProperty() { return levelNow; }

        public StringProperty expGainProperty() { return expGain; }

        public StringProperty expStartProperty() { return expStart; }

        public StringProperty expEndProperty() { return expEnd; }

        public StringProperty progressProperty() { return progress; }

        /**
         * Integer.valueOf throws NumberFormatException for text that is not a whole number,
         * leaving the entity unchanged.
         */
        public void setExpStart(String value) { shipDetailEntity.expStart = Integer.valueOf(value); }

        public void setExpEnd(String value) { shipDetailEntity.expEnd = Integer.valueOf(value); }

        public void setExpGain(String value) { shipDetailEntity.expGain = Integer.valueOf(value); }

    }

}
