/*
 * Lists training-plan records from the PrjShipHeadEntity table in a JavaFX table, filtered by the
 * range, checkbox and radio controls on the pane, and totals their experience targets and gains in
 * summary labels. initializeScreen fills the choice boxes, binds the columns and loads saved
 * search names, and initializeEvent wires the listeners. Later control changes queue change(),
 * which calls reload() only while dataLoaded is set and the stage is showing. reload() copies the
 * controls into a CfgSearchProjectEntity through bindFromPane, filters with eight predicates and
 * rebuilds the rows as SearchResultTableCell objects. Named searches are stored as
 * CfgSearchProjectEntity records keyed by the combo box text, and the window position is stored as
 * a CfgWindowStateEntity record.
 */
package net.evmetec.java.FGFP.gui.stage;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.comparator.DateStringYyyyMmDdComparator;
import live.citrus.pulse.fx.comparator.DoubleStringComparator;
import live.citrus.pulse.fx.comparator.IntegerStringComparator;
import live.citrus.pulse.fx.dialog.CPFxDialog;
import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.log.CPLogger;
import live.citrus.pulse.variable.collection.CPCollectionUtils;
import live.citrus.pulse.variable.date.CPDateUtils;
import live.citrus.pulse.variable.numeric.CPDecimalUtils;
import live.citrus.pulse.variable.numeric.CPNumericUtils;

import net.evmetec.java.FGFP.AppScreen;
import net.evmetec.java.FGFP.entity.config.CfgSearchProjectEntity;
import net.evmetec.java.FGFP.entity.config.CfgWindowStateEntity;
import net.evmetec.java.FGFP.entity.def.EnmShipHPStatus;
import net.evmetec.java.FGFP.entity.def.EnmShipType;
import net.evmetec.java.FGFP.entity.now.NowShipEntity;
import net.evmetec.java.FGFP.entity.project.PrjShipDetailEntity;
import net.evmetec.java.FGFP.entity.project.PrjShipHeadEntity;
import net.evmetec.java.FGFP.kancolle.KancolleDatabase;

/**
 * Relies on the inherited parentStage and dataLoaded fields; dataLoaded is the flag that change()
 * checks before it rebuilds the table.
 */
public class ProjectShipListPane extends CPFxParent {

    /**
     * Range bounds are kept as decimal strings; onClickedProgressMinus5 and onClickedProgressPlus5
     * parse the progress pair with Integer.parseInt, so items must stay numeric text.
     */
    @FXML
    private ChoiceBox<String> leftLevelStartChoiceBox;
    @FXML
    private ChoiceBox<String> leftLevelEndChoiceBox;
    @FXML
    private ChoiceBox<String> leftExpStartChoiceBox;
    @FXML
    private ChoiceBox<String> leftExpEndChoiceBox;
    @FXML
    private ChoiceBox<String> nextLevelExpStartChoiceBox;
    @FXML
    private ChoiceBox<String> nextLevelExpEndChoiceBox;
    @FXML
    private ChoiceBox<String> progressStartChoiceBox;
    @FXML
    private ChoiceBox<String> progressEndChoiceBox;

    /**
     * onCheckedShipTypeAllCheckBox finds the per-type boxes by field name through reflection, so
     * renaming one of these fields drops it from that toggle. The numbers in the names run 01 to
     * 11, 13, 14 and 16 to 22.
     */
    @FXML
    private CheckBox shipTypeAllCheckBox;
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
     * In reload the flag damage0 is paired with EnmShipHPStatus.STATUS5, and damageN with STATUSN
     * for N from 1 to 4.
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
     * Matched in predicate8: 00 with statusCreated, 01 with statusProcessing, 08 with
     * statusCompleted and 07 with statusGiveup.
     */
    @FXML
    private CheckBox projectStatus00CheckBox;
    @FXML
    private CheckBox projectStatus01CheckBox;
    @FXML
    private CheckBox projectStatus08CheckBox;
    @FXML
    private CheckBox projectStatus07CheckBox;

    /**
     * Only one radio button can be selected. predicate7 lets every record through when the none
     * flag is 1; otherwise it keeps records whose remaining days are within the threshold of each
     * set flag.
     */
    @FXML
    private ToggleGroup leftDayToggleGroup;
    @FXML
    private RadioButton leftDayNoneRadioButton;
    @FXML
    private RadioButton leftDay01RadioButton;
    @FXML
    private RadioButton leftDay02RadioButton;
    @FXML
    private RadioButton leftDay03RadioButton;
    @FXML
    private RadioButton leftDay05RadioButton;
    @FXML
    private RadioButton leftDay10RadioButton;

    /**
     * The text of this box is the id of a saved search record; the empty string stands for the
     * default search, which is never stored.
     */
    @FXML
    private ComboBox<String> configListComboBox;

    @FXML
    private TitledPane searchResultTitledPane;

    @FXML
    private TableView<SearchResultTableCell> searchResultTableView;

    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultDeckNameTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultShipNameTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultShipTypeTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultLevelLeftTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultExpLeftTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultExpNextTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultExpOneDayTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultExpGainTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultExpGainGoalTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultExpGainDiffTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultProgressTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultLevelStartTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultLevelNowTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultLevelEndTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultExpStartTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultExpNowTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultExpEndTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultDateStartTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultDateEndTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultDateLeftTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultLevelCompletedTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultDateCompletedTableColumn;

    @FXML
    private Label totalExpGainLabel;
    @FXML
    private Label totalExpEndLabel;
    @FXML
    private Label totalProgressLabel;
    @FXML
    private ProgressBar totalProgressBar;

    @FXML
    private Label todayExpGainLabel;
    @FXML
    private Label todayExpEndLabel;
    @FXML
    private Label todayProgressLabel;
    @FXML
    private ProgressBar todayProgressBar;

    @FXML
    private Label hithertoExpEndLabel;
    @FXML
    private Label hithertoProgressLabel;
    @FXML
    private ProgressBar hithertoProgressBar;

    /**
     * The first %d receives the size of the whole PrjShipHeadEntity table and the second the
     * number of records that passed the filters.
     */
    private String searchResultFormat = "検索結果 %d件中 %d件";

    /**
     * Must run before initializeEvent and before any reload, because reload reads these controls
     * through bindFromPane and expects the choice boxes to already hold a value.
     */
    public void initializeScreen() {
        // 艦隊情報
        // Lv開始
        int min = 0;
        // Levels 0 to 20 in steps of 1, giving 21 items; the defaults select the full range.
        int max = 20;
        for (int i = min; i <= max; i++) {
            leftLevelStartChoiceBox.getItems().add(String.valueOf(i));
            leftLevelEndChoiceBox.getItems().add(String.valueOf(i));
        }
        leftLevelStartChoiceBox.setValue(String.valueOf(min));
        leftLevelEndChoiceBox.setValue(String.valueOf(max));

        // 経験値レベル
        min = 0;
        max = 700000;
        // x carries over from one loop to the next, and each step divides its range boundary
        // evenly, so each band starts exactly on its boundary. Traced: 0 to 97,500 by 2,500, then
        // 100,000 to 195,000 by 5,000, 200,000 to 290,000 by 10,000, 300,000 to 475,000 by 25,000,
        // and finally 500,000 to 700,000 by 50,000. The last loop uses <= so 700,000 is an item
        // and the default max matches an entry.
        int x = min;
        // 0～100000
        for (; x < 100000; x += 2500) {
            leftExpStartChoiceBox.getItems().add(String.valueOf(x));
            leftExpEndChoiceBox.getItems().add(String.valueOf(x));
        }
        // 10万～20万
        for (; x < 200000; x += 5000) {
            leftExpStartChoiceBox.getItems().add(String.valueOf(x));
            leftExpEndChoiceBox.getItems().add(String.valueOf(x));
        }
        // 20万～30万
        for (; x < 300000; x += 10000) {
            leftExpStartChoiceBox.getItems().add(String.valueOf(x));
            leftExpEndChoiceBox.getItems().add(String.valueOf(x));
        }
        // 30万～50万
        for (; x < 500000; x += 25000) {
            leftExpStartChoiceBox.getItems().add(String.valueOf(x));
            leftExpEndChoiceBox.getItems().add(String.valueOf(x));
        }
        // 50万～70万
        for (; x <= 700000; x += 50000) {
            leftExpStartChoiceBox.getItems().add(String.valueOf(x));
            leftExpEndChoiceBox.getItems().add(String.valueOf(x));
        }

        leftExpStartChoiceBox.setValue(String.valueOf(min));
        leftExpEndChoiceBox.setValue(String.valueOf(max));

        // 次のレベルまで
        min = 0;
        max = 250000;
        // Same carry-over pattern: 0 to 9,000 by 1,000, 10,000 to 17,500 by 2,500, 20,000 to
        // 45,000 by 5,000, 50,000 to 140,000 by 10,000, then 150,000 to 250,000 by 20,000. 250,000
        // is reached exactly, so the default max is in the list.
        x = min;
        // 0～10000
        for (; x < 10000; x += 1000) {
            nextLevelExpStartChoiceBox.getItems().add(String.valueOf(x));
            nextLevelExpEndChoiceBox.getItems().add(String.valueOf(x));
        }
        // 1万～2万
        for (; x < 20000; x += 2500) {
            nextLevelExpStartChoiceBox.getItems().add(String.valueOf(x));
            nextLevelExpEndChoiceBox.getItems().add(String.valueOf(x));
        }
        // 2万～5万
        for (; x < 50000; x += 5000) {
            nextLevelExpStartChoiceBox.getItems().add(String.valueOf(x));
            nextLevelExpEndChoiceBox.getItems().add(String.valueOf(x));
        }
        // 5万～15万
        for (; x < 150000; x += 10000) {
            nextLevelExpStartChoiceBox.getItems().add(String.valueOf(x));
            nextLevelExpEndChoiceBox.getItems().add(String.valueOf(x));
        }
        // 15万～25万
        for (; x <= 250000; x += 20000) {
            nextLevelExpStartChoiceBox.getItems().add(String.valueOf(x));
            nextLevelExpEndChoiceBox.getItems().add(String.valueOf(x));
        }
        nextLevelExpStartChoiceBox.setValue(String.valueOf(min));
        nextLevelExpEndChoiceBox.setValue(String.valueOf(max));

        // 達成率
        min = 0;
        max = 100;
        // 0 to 100 in steps of 5, 21 items; the plus/minus-5 buttons keep values on this grid.
        for (int i = min; i <= max; i += 5) {
            progressStartChoiceBox.getItems().add(String.valueOf(i));
            progressEndChoiceBox.getItems().add(String.valueOf(i));
        }
        progressStartChoiceBox.setValue(String.valueOf(min));
        progressEndChoiceBox.setValue(String.valueOf(max));

        //
        // 艦娘育成計画
        //
        // 検索結果
        searchResultDeckNameTableColumn.setCellValueFactory(new PropertyValueFactory<>("deckName"));
        // PropertyValueFactory resolves each name to the matching xxxProperty() method of
        // SearchResultTableCell, so a name and its method must be renamed together; a mismatch
        // leaves that column blank.
        searchResultShipNameTableColumn.setCellValueFactory(new PropertyValueFactory<>("shipName"));
        searchResultShipTypeTableColumn.setCellValueFactory(new PropertyValueFactory<>("shipType"));
        searchResultLevelLeftTableColumn.setCellValueFactory(new PropertyValueFactory<>("levelLeft"));
        searchResultExpLeftTableColumn.setCellValueFactory(new PropertyValueFactory<>("expLeft"));
        searchResultExpNextTableColumn.setCellValueFactory(new PropertyValueFactory<>("expNext"));
        searchResultExpOneDayTableColumn.setCellValueFactory(new PropertyValueFactory<>("expOneDay"));
        searchResultExpGainTableColumn.setCellValueFactory(new PropertyValueFactory<>("expGain"));
        searchResultExpGainGoalTableColumn.setCellValueFactory(new PropertyValueFactory<>("expGainGoal"));
        searchResultExpGainDiffTableColumn.setCellValueFactory(new PropertyValueFactory<>("expGainDiff"));
        searchResultProgressTableColumn.setCellValueFactory(new PropertyValueFactory<>("progress"));
        searchResultLevelStartTableColumn.setCellValueFactory(new PropertyValueFactory<>("levelStart"));
        searchResultLevelNowTableColumn.setCellValueFactory(new PropertyValueFactory<>("levelNow"));
        searchResultLevelEndTableColumn.setCellValueFactory(new PropertyValueFactory<>("levelEnd"));
        searchResultExpStartTableColumn.setCellValueFactory(new PropertyValueFactory<>("expStart"));
        searchResultExpNowTableColumn.setCellValueFactory(new PropertyValueFactory<>("expNow"));
        searchResultExpEndTableColumn.setCellValueFactory(new PropertyValueFactory<>("expEnd"));
        searchResultDateStartTableColumn.setCellValueFactory(new PropertyValueFactory<>("dateStart"));
        searchResultDateEndTableColumn.setCellValueFactory(new PropertyValueFactory<>("dateEnd"));
        searchResultDateLeftTableColumn.setCellValueFactory(new PropertyValueFactory<>("dateLeft"));
        searchResultLevelCompletedTableColumn.setCellValueFactory(new PropertyValueFactory<>("levelCompleted"));
        searchResultDateCompletedTableColumn.setCellValueFactory(new PropertyValueFactory<>("dateCompleted"));

        // 数値型・日付型のComparatorを指定
        searchResultLevelLeftTableColumn.setComparator(new IntegerStringComparator());
        // Every cell value is a String, so without these comparators sorting would be textual,
        // with "10" ordered before "9". Columns without a comparator, such as dateLeft and the
        // names, sort as plain text.
        searchResultExpLeftTableColumn.setComparator(new IntegerStringComparator());
        searchResultExpNextTableColumn.setComparator(new IntegerStringComparator());
        searchResultExpOneDayTableColumn.setComparator(new IntegerStringComparator());
        searchResultExpGainTableColumn.setComparator(new IntegerStringComparator());
        searchResultExpGainGoalTableColumn.setComparator(new IntegerStringComparator());
        searchResultExpGainDiffTableColumn.setComparator(new IntegerStringComparator());
        searchResultProgressTableColumn.setComparator(new DoubleStringComparator());
        searchResultLevelStartTableColumn.setComparator(new IntegerStringComparator());
        searchResultLevelNowTableColumn.setComparator(new IntegerStringComparator());
        searchResultLevelEndTableColumn.setComparator(new IntegerStringComparator());
        searchResultExpStartTableColumn.setComparator(new IntegerStringComparator());
        searchResultExpNowTableColumn.setComparator(new IntegerStringComparator());
        searchResultExpEndTableColumn.setComparator(new IntegerStringComparator());
        searchResultDateStartTableColumn.setComparator(new DateStringYyyyMmDdComparator());
        searchResultDateEndTableColumn.setComparator(new DateStringYyyyMmDdComparator());
        searchResultLevelCompletedTableColumn.setComparator(new IntegerStringComparator());
        searchResultDateCompletedTableColumn.setComparator(new DateStringYyyyMmDdComparator());

        // 保存済み検索条件の一覧をロード
        configListComboBox.getItems().clear();
        // Only the id of each saved search is shown; the full record is read again by loadConfig
        // when a name is chosen.
        Collection<CPObjectDatabaseRecord> searchResultEntities = KancolleDatabase.callTable(CfgSearchProjectEntity.class)
                .callRecords().values();
        for (CPObjectDatabaseRecord one : searchResultEntities) {
            // １件ずつ取り出し
            configListComboBox.getItems().add(((CfgSearchProjectEntity) one).id);
        }

        configListComboBox.getItems().sort(Comparator.naturalOrder());
    }

    /**
     * Every range choice box gets the same listener. Checkboxes and radio buttons get none here;
     * onCheckedShipTypeAllCheckBox calls change() itself.
     */
    public void initializeEvent() {
        //
        // 艦隊情報
        //
        // Lv開始
        leftLevelStartChoiceBox.getSelectionModel().selectedItemProperty()
                .addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
                    // Platform.runLater queues change() to run after the current event finishes,
                    // so dataLoaded and the stage state are checked when it runs, not at the
                    // moment of selection. A burst of selections, such as in bindFromEntity,
                    // queues one reload per change.
                    javafx.application.Platform.runLater(() -> change());
                });
        // Lv終了
        leftLevelEndChoiceBox.getSelectionModel().selectedItemProperty()
                .addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
                    javafx.application.Platform.runLater(() -> change());
                });
        // 経験値 レベル開始
        leftExpStartChoiceBox.getSelectionModel().selectedItemProperty()
                .addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
                    javafx.application.Platform.runLater(() -> change());
                });
        // 経験値 レベル終了
        leftExpEndChoiceBox.getSelectionModel().selectedItemProperty()
                .addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
                    javafx.application.Platform.runLater(() -> change());
                });
        // 次のレベルまで 開始
        nextLevelExpStartChoiceBox.getSelectionModel().selectedItemProperty()
                .addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
                    javafx.application.Platform.runLater(() -> change());
                });
        // 次のレベルまで 終了
        nextLevelExpEndChoiceBox.getSelectionModel().selectedItemProperty()
                .addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
                    javafx.application.Platform.runLater(() -> change());
                });
        // 達成率 開始
        progressStartChoiceBox.getSelectionModel().selectedItemProperty()
                .addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
                    javafx.application.Platform.runLater(() -> change());
                });
        // 達成率 終了
        progressEndChoiceBox.getSelectionModel().selectedItemProperty()
                .addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
                    javafx.application.Platform.runLater(() -> change());
                });

        // 検索結果をＷクリック
        searchResultTableView.setRowFactory(tableView -> {
            final TableRow<SearchResultTableCell> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                if (event.getClickCount() == 2) {
                    SearchResultTableCell cell = row.getItem();
                    // Empty filler rows below the data have a null item, so a double click there
                    // does nothing.
                    if (cell == null) { return; }
                    PrjShipHeadEntity headEntity = cell.shipHeadEntity;
                    AppScreen.callProjectShipDetailStage().showAndRefresh(headEntity);
                }
            });
            return row;
        });
    }

    /**
     * Rebuilds the saved-search list after a save or remove while keeping whatever text the box
     * held, including a newly typed name that now exists as a record.
     */
    public void reloadScreen() {
        // 保存済み検索条件の一覧を再ロード
        String config = configListComboBox.getValue();
        configListComboBox.getItems().clear();
        Collection<CPObjectDatabaseRecord> searchResultEntities = KancolleDatabase.callTable(CfgSearchProjectEntity.class)
                .callRecords().values();
        for (CPObjectDatabaseRecord one : searchResultEntities) {
            // １件ずつ取り出し
            configListComboBox.getItems().add(((CfgSearchProjectEntity) one).id);
        }

        configListComboBox.getItems().sort((o1, o2) -> {
            return o1.compareTo(o2);
        });

        // Restores the text captured before clear(), since clearing the items can reset the
        // selection.
        configListComboBox.setValue(config);
    }

    /**
     * The whole body runs later on the FX thread. Only a null argument resets the search: the
     * empty name loads the default criteria and reload() follows. Any other object only updates
     * the title and the window position.
     */
    public void loadObject(Object object) {
        Platform.runLater(() -> {
            // タイトル変更
            parentStage.setTitle("艦娘育成計画書一覧");

            if (object == null) {
                configListComboBox.setValue("");
                loadConfig();
            }
            // 位置調整
            CfgWindowStateEntity windowStateEntity = (CfgWindowStateEntity) KancolleDatabase
                    .callTable(CfgWindowStateEntity.class).callRecord(this.getClass().getSimpleName());
            // The window state is looked up by this class's simple name; cancel() writes the
            // record that is read back here.
            if (windowStateEntity != null) {
                windowStateEntity.bind(parentStage);
            }
        });
    }

    @Override
    public void change() {

        CPLogger.debug();

        // Skips rebuilding while loadConfig is binding controls, and while the window is hidden,
        // so hidden panes do no database work.
        if (dataLoaded && parentStage.isShowing()) {
            reload();
        }
    }

    /**
     * Reads every plan record, keeps those passing all eight predicates, replaces the table rows
     * and refreshes three summaries: totals, today and to date. The criteria are taken from the
     * controls on each call, not from the selected saved search.
     */
    public void reload() {
        CPLogger.debug();

        // Used to pick today's detail entry for each plan through its dateString field.
        String todayYYYYMMDD = CPDateUtils.now("yyyyMMdd");

        // A scratch criteria object with an empty id; it is filled from the controls and never
        // stored by reload.
        CfgSearchProjectEntity entity = new CfgSearchProjectEntity("");
        entity.bindFromPane(this);

        // 検索条件ごとのPredicateを構成
        Predicate<CPObjectDatabaseRecord> predicate1 = t -> {
            int levelLeft = ((PrjShipHeadEntity) t).getLevelLeft();
            return levelLeft >= entity.leftLevelStart && levelLeft <= entity.leftLevelEnd;
        };
        // A record is kept when its value lies within both bounds, inclusive; a start above the
        // end therefore matches nothing.
        Predicate<CPObjectDatabaseRecord> predicate2 = t -> {
            int expLeft = ((PrjShipHeadEntity) t).getExpLeft();
            return expLeft >= entity.leftExpStart && expLeft <= entity.leftExpEnd;
        };
        Predicate<CPObjectDatabaseRecord> predicate3 = t -> {
            NowShipEntity shipEntity = ((PrjShipHeadEntity) t).callShipEntity();
            int expNext = 0;
            // Only processing plans have their next-level experience read; every other status
            // counts as 0, so they pass only when the start bound is 0.
            if (((PrjShipHeadEntity) t).status.equals(PrjShipHeadEntity.statusProcessing)) {
                expNext = shipEntity.experiences.get(1);
            }
            return expNext >= entity.nextLevelExpStart && expNext <= entity.nextLevelExpEnd;
        };
        Predicate<CPObjectDatabaseRecord> predicate4 = t -> {
            // The fraction is scaled to percent and truncated: 0.999 becomes 99, so it still
            // passes an end bound of 100, and 0.049 becomes 4, which fails a start bound of 5.
            int progress = (int) (((PrjShipHeadEntity) t).getProgress() * 100);
            return progress >= entity.progressStart && progress <= entity.progressEnd;
        };
        Predicate<CPObjectDatabaseRecord> predicate5 = t -> {
            // A type missing from this list never matches, even when every checkbox is ticked.
            int shipTypeId = ((PrjShipHeadEntity) t).callShipEntity().callShipEntity().shipTypeEntity.id;
            return ((shipTypeId == EnmShipType.COAST_DEFENCE_SHIP.type && entity.shipType01 == 1)
                    || (shipTypeId == EnmShipType.DESTROYER.type && entity.shipType02 == 1)
                    || (shipTypeId == EnmShipType.LIGHT_CRUISER.type && entity.shipType03 == 1)
                    || (shipTypeId == EnmShipType.TORPEDO_CRUISER.type && entity.shipType04 == 1)
                    || (shipTypeId == EnmShipType.HEAVY_CRUISER.type && entity.shipType05 == 1)
                    || (shipTypeId == EnmShipType.AIRCRAFT_CRUISER.type && entity.shipType06 == 1)
                    || (shipTypeId == EnmShipType.LIGHT_AIRCRAFT_CARRIER.type && entity.shipType07 == 1)
                    || (shipTypeId == EnmShipType.FAST_BATTLESHIP.type && entity.shipType08 == 1)
                    || (shipTypeId == EnmShipType.LOW_BATTLESHIP.type && entity.shipType09 == 1)
                    || (shipTypeId == EnmShipType.AIRCRAFT_BATTLESHIP.type && entity.shipType10 == 1)
                    || (shipTypeId == EnmShipType.AIRCRAFT_CARRIER.type && entity.shipType11 == 1)
                    || (shipTypeId == EnmShipType.SUBMARINE.type && entity.shipType13 == 1)
                    || (shipTypeId == EnmShipType.AIRCRAFT_CARRYING_SUBMARINE.type && entity.shipType14 == 1)
                    || (shipTypeId == EnmShipType.SEAPLANE_CARRIER.type && entity.shipType16 == 1)
                    || (shipTypeId == EnmShipType.AMPHIBIOUS_ASSAULT.type && entity.shipType17 == 1)
                    || (shipTypeId == EnmShipType.ARMORED_AIRCRAFT_CARRIER.type && entity.shipType18 == 1)
                    || (shipTypeId == EnmShipType.REPAIRSHIP.type && entity.shipType19 == 1)
                    || (shipTypeId == EnmShipType.SUBMARINE_TENDER.type && entity.shipType20 == 1)
                    || (shipTypeId == EnmShipType.TRAINING_CRUISER.type && entity.shipType21 == 1)
                    || (shipTypeId == EnmShipType.FLEET_OILER.type && entity.shipType22 == 1));
        };
        Predicate<CPObjectDatabaseRecord> predicate6 = t -> {
            EnmShipHPStatus hpStatus = EnmShipHPStatus.getItem(((PrjShipHeadEntity) t).callShipEntity());
            return ((hpStatus == EnmShipHPStatus.STATUS5 && entity.damage0 == 1)
                    || (hpStatus == EnmShipHPStatus.STATUS4 && entity.damage4 == 1)
                    || (hpStatus == EnmShipHPStatus.STATUS3 && entity.damage3 == 1)
                    || (hpStatus == EnmShipHPStatus.STATUS2 && entity.damage2 == 1)
                    || (hpStatus == EnmShipHPStatus.STATUS1 && entity.damage1 == 1));
        };
        Predicate<CPObjectDatabaseRecord> predicate7 = t -> {
            // Time remaining runs up to midnight at the start of the day after dateEnd. Example:
            // dateEnd is today and the time is 18:00, so 6 hours remain, leftDay is 0.25 and the
            // 1-day filter passes. Overdue plans give a negative leftDay, which passes every
            // threshold.
            LocalDateTime timeEnd = ((PrjShipHeadEntity) t).getDateEnd().plusDays(1).atStartOfDay();
            LocalDateTime timeNow = LocalDateTime.now();
            long timeLeft = ChronoUnit.MILLIS.between(timeNow, timeEnd);
            double leftDay = (double) timeLeft / (1000 * 60 * 60 * 24);

            return (entity.leftDayNone == 1)
                    || (leftDay <= 1 && entity.leftDay01 == 1)
                    || (leftDay <= 2 && entity.leftDay02 == 1)
                    || (leftDay <= 3 && entity.leftDay03 == 1)
                    || (leftDay <= 5 && entity.leftDay05 == 1)
                    || (leftDay <= 10 && entity.leftDay10 == 1);
        };
        Predicate<CPObjectDatabaseRecord> predicate8 = t -> {
            int status = ((PrjShipHeadEntity) t).status;
            return ((status == PrjShipHeadEntity.statusCreated && entity.projectStatus00 == 1)
                    || (status == PrjShipHeadEntity.statusProcessing && entity.projectStatus01 == 1)
                    || (status == PrjShipHeadEntity.statusCompleted && entity.projectStatus08 == 1)
                    || (status == PrjShipHeadEntity.statusGiveup && entity.projectStatus07 == 1));
        };

        // コレクションからstreamを取り、Predicateで検索
        Collection<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(PrjShipHeadEntity.class)
                .callRecords().values();

        // Predicate.and evaluates left to right and stops at the first false, so the ship lookups
        // in later predicates run only for records that passed the earlier ones.
        List<CPObjectDatabaseRecord> shipHeadEntities = entities.stream()
                .filter(predicate1.and(predicate2).and(predicate3).and(predicate4).and(predicate5).and(predicate6).and(predicate7).and(predicate8))
                .collect(Collectors.toList());

        int totalExpGain = 0;
        int totalExpEnd = 0;
        int todayExpGain = 0;
        int todayExpEnd = 0;
        int hithertoExpEnd = 0;

        // 万一残留あるかもしれないので、とりあえずテーブルのクリア
        searchResultTableView.getItems().clear();

        // 検索にヒットした数回して処理
        for (CPObjectDatabaseRecord one : shipHeadEntities) {

            // キャストして処理
            PrjShipHeadEntity shipHeadEntity = (PrjShipHeadEntity) one;

            // Totals are built in the same pass that adds each row, from the same per-record
            // values.
            NowShipEntity shipEntity = shipHeadEntity.callShipEntity();

            int expStart = shipHeadEntity.expStart;
            int expEnd = shipHeadEntity.expEnd;
            int expGain = shipEntity.experiences.get(0);

            // dateEnd is made exclusive, so days counts both the start and end dates. Example:
            // start on the 1st and end on the 10th gives an exclusive end on the 11th and days =
            // 10.
            LocalDate dateEnd = shipHeadEntity.getDateEnd().plusDays(1);
            int days = (int) ChronoUnit.DAYS.between(shipHeadEntity.getDateStart(), dateEnd);

            // 完了あるいは諦めの場合
            if (shipHeadEntity.status.equals(PrjShipHeadEntity.statusCompleted)
                    || shipHeadEntity.status.equals(PrjShipHeadEntity.statusGiveup)) {
                // With expEnd and expGain both set to expStart, finished or abandoned plans add 0
                // to the target, today and to-date sums. They still add to totalExpGain, which
                // uses getExpCompleted().
                expEnd = expStart;
                expGain = expStart;
            }

            // Uses getExpCompleted() for every status, not the live experience value read above.
            totalExpGain += shipHeadEntity.getExpCompleted() - expStart;
            totalExpEnd += expEnd - expStart;

            // When a plan has no detail entry dated today, it adds nothing to today's gain.
            PrjShipDetailEntity shipDetailEntity = (PrjShipDetailEntity) CPCollectionUtils.search(shipHeadEntity.callShipDetailEntities(), "dateString", todayYYYYMMDD);
            if (shipDetailEntity != null) {
                todayExpGain += shipDetailEntity.expGain;
            }
            // Integer division gives the daily target. Example: a target of 10,000 over 10 days
            // adds 1,000; 9,999 over 10 days adds 999.
            todayExpEnd += (expEnd - expStart) / days;

            // Tomorrow, capped at the exclusive end date, so hithertoDays counts today as elapsed.
            // Example: start on the 1st and today the 3rd gives the 4th and 3 days; once past the
            // end it stays at the plan's full length.
            LocalDate hithertoDay = LocalDate.now().plusDays(1);
            if (hithertoDay.isAfter(dateEnd)) {
                hithertoDay = dateEnd;
            }
            int hithertoDays = (int) ChronoUnit.DAYS.between(shipHeadEntity.getDateStart(), hithertoDay);

            // Experience gained so far minus the pace target up to today. Example: expStart 1,000,
            // live 5,000, daily target 1,000 and 3 days elapsed give 5,000 - 1,000 - 3,000 = 1,000
            // ahead. A negative value means behind pace.
            hithertoExpEnd += expGain - expStart - ((expEnd - expStart) / days) * hithertoDays;

            searchResultTableView.getItems().add(new SearchResultTableCell(shipHeadEntity));

        }

        searchResultTitledPane.setText(String.format(searchResultFormat,
                entities.size(),
                shipHeadEntities.size()));

        totalExpGainLabel.setText(CPNumericUtils.format(totalExpGain));
        totalExpEndLabel.setText(CPNumericUtils.format(totalExpEnd));
        
        // The ratio is computed only when both sums are positive; otherwise it stays 0. The bar
        // takes the value as returned, and the label scales it by 100 and rounds half up to three
        // decimals, so 0.123456 becomes 12.346%.
        BigDecimal percent = new BigDecimal(0);
        if (totalExpGain > 0 && totalExpEnd > 0) {
            percent = CPNumericUtils.percent(Integer.valueOf(totalExpGain), Integer.valueOf(totalExpEnd));

        }        
        totalProgressBar.setProgress(percent.doubleValue());
        
        percent = percent.multiply(new BigDecimal(100));
        percent = percent.setScale(3, BigDecimal.ROUND_HALF_UP);
        
        totalProgressLabel.setText(percent.toString() + "%");

        todayExpGainLabel.setText(CPNumericUtils.format(todayExpGain));
        todayExpEndLabel.setText(CPNumericUtils.format(todayExpEnd));
        
        percent = new BigDecimal(0);
        if (todayExpGain > 0 && todayExpEnd > 0) {
            percent = CPNumericUtils.percent(Integer.valueOf(todayExpGain), Integer.valueOf(todayExpEnd));
        }
        
        todayProgressBar.setProgress(percent.doubleValue());
        
        percent = percent.multiply(new BigDecimal(100));
        percent = percent.setScale(3, BigDecimal.ROUND_HALF_UP);
        
        todayProgressLabel.setText(percent.toString() + "%");
        
        hithertoExpEndLabel.setText(CPNumericUtils.format(hithertoExpEnd));
        
        percent = new BigDecimal(0);
        // Tested with != 0 rather than > 0, so a negative to-date value, meaning behind pace,
        // still gives a ratio. The ratio is measured against the summed daily targets: being 1,000
        // ahead with 1,000 due per day shows as 100%, i.e. one day ahead.
        if (hithertoExpEnd != 0 && todayExpEnd != 0){
            percent = CPNumericUtils.percent(Integer.valueOf(hithertoExpEnd), Integer.valueOf(todayExpEnd));
        }
        
        hithertoProgressBar.setProgress(percent.doubleValue());
        
        percent = percent.multiply(new BigDecimal(100));
        percent = CPDecimalUtils.scalingWithLength(percent, 6);
        hithertoProgressLabel.setText(percent.toString() + "%");

        // Reapplies the table's current sort order to the freshly added rows, so a column the user
        // sorted by stays sorted after each reload.
        searchResultTableView.sort();

    }

    @Override
    public void save() {
    }

    @Override
    public void cancel() {
        // Records the current window state before hiding, so the next loadObject can restore the
        // position.
        KancolleDatabase.callTable(CfgWindowStateEntity.class)
                .addRecord(new CfgWindowStateEntity(parentStage));
        KancolleDatabase.saveTable(CfgWindowStateEntity.class);
        parentStage.hide();
    }

    //
    // 付随イベント
    //
    public void onCheckedShipTypeAllCheckBox() {
        // The name filter also matches shipTypeAllCheckBox itself, which is set to its own current
        // value and so is unchanged. change() runs once, after all boxes are set. Any reflection
        // failure is only logged, and some boxes may already have been changed when it occurs.
        CPLogger.debug();
        try {
            boolean all = shipTypeAllCheckBox.isSelected();
            Field[] fields = this.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(FXML.class) && field.getName().startsWith("shipType") && field.getName().endsWith("CheckBox")) {
                    // Needed because the fields are private.
                    field.setAccessible(true);
                    Object fieldObject = field.get(this);
                    CheckBox checkBox = (CheckBox) fieldObject;
                    checkBox.setSelected(all);
                }
            }

            change();

        } catch (Exception e) {
            CPLogger.debug(e);
        }
    }

    public void onChangedConfigListComboBox() {
        CPLogger.debug();
        // Selecting a name reloads its stored criteria into the controls, then rebuilds the table.
        loadConfig();
    }

    public void onClickedConfigSaveButton() {
        CPLogger.debug();
        // Saves the current control values under the name typed in the combo box.
        saveConfig();
    }

    public void onClickedConfigRemoveButton() {
        CPLogger.debug();
        // Deletes the saved search whose name is in the combo box.
        removeConfig();
    }

    public void onClickedProjectMenu() {
        CPLogger.debug();

        // Same action as a double click on a row, but using the table's selected row; nothing
        // happens without a selection.
        SearchResultTableCell cell = searchResultTableView.getSelectionModel().getSelectedItem();
        if (cell == null) { return; }
        PrjShipHeadEntity shipHeadEntity = cell.shipHeadEntity;
        AppScreen.callProjectShipDetailStage().showAndRefresh(shipHeadEntity);

    }

    public void onClickedExtendDateEndMenu1() {
        // Each extend menu item moves the selected plan's end date later by the number of days in
        // its name.
        extendDateEnd(1);
    }

    public void onClickedExtendDateEndMenu2() {
        extendDateEnd(2);
    }

    public void onClickedExtendDateEndMenu3() {
        extendDateEnd(3);
    }

    public void onClickedExtendDateEndMenu5() {
        extendDateEnd(5);
    }

    public void onClickedExtendDateEndMenu10() {
        extendDateEnd(10);
    }

    public void onClickedShortenDateEndMenu1() {
        // Each shorten menu item moves the end date earlier by the number of days in its name,
        // subject to the today check in shortenDateEnd.
        shortenDateEnd(1);
    }

    public void onClickedShortenDateEndMenu2() {
        shortenDateEnd(2);
    }

    public void onClickedShortenDateEndMenu3() {
        shortenDateEnd(3);
    }

    public void onClickedShortenDateEndMenu5() {
        shortenDateEnd(5);
    }

    public void onClickedShortenDateEndMenu10() {
        shortenDateEnd(10);
    }

    public void onClickedProgressMinus5() {
        // Shifts the whole progress window down by 5 while keeping its width until it reaches 0.
        // Example: 0 to 20 becomes 0 to 15, and 20 to 40 becomes 15 to 35. Each setValue fires its
        // listener, so two reloads are queued.
        int start = Integer.parseInt(progressStartChoiceBox.getValue());
        int end = Integer.parseInt(progressEndChoiceBox.getValue());

        start -= 5;
        end -= 5;

        start = Math.max(start, 0);
        end = Math.max(end, 0);

        progressStartChoiceBox.setValue(String.valueOf(start));
        progressEndChoiceBox.setValue(String.valueOf(end));
    }

    public void onClickedProgressDefault() {
        progressStartChoiceBox.setValue(String.valueOf(0));
        progressEndChoiceBox.setValue(String.valueOf(100));
    }

    public void onClickedProgressPlus5() {
        // Shifts the window up by 5, capped at 100. Example: 90 to 100 becomes 95 to 100.
        int start = Integer.parseInt(progressStartChoiceBox.getValue());
        int end = Integer.parseInt(progressEndChoiceBox.getValue());

        start += 5;
        end += 5;

        start = Math.min(start, 100);
        end = Math.min(end, 100);

        progressStartChoiceBox.setValue(String.valueOf(start));
        progressEndChoiceBox.setValue(String.valueOf(end));
    }

    //
    // private method
    //
    private void loadConfig() {
        // Clearing dataLoaded makes any change() call that runs during binding return without
        // reloading; the single explicit reload() follows once binding is done.
        CPLogger.debug();

        dataLoaded = false;

        String searchId = configListComboBox.getValue();
        if (searchId == null) {
            // A cleared combo box is treated like the empty name.
            searchId = "";
        }
        CfgSearchProjectEntity entity = (CfgSearchProjectEntity) KancolleDatabase.callTable(CfgSearchProjectEntity.class).callRecord(searchId);
        if (entity == null) {
            // The empty name has no stored record and is given fresh default criteria.
            if (searchId.equals("")) {
                entity = new CfgSearchProjectEntity();
            }

        }

        bindFromEntity(entity);

        dataLoaded = true;

        reload();
    }

    private void saveConfig() {
        CPLogger.debug();

        // Without a name nothing is stored and only a notice is shown, but the list is still
        // refreshed below.
        if (configListComboBox.getValue() != null && !configListComboBox.getValue().equals("")) {
            String configName = configListComboBox.getValue();
            CfgSearchProjectEntity entity = new CfgSearchProjectEntity(configName);
            entity.bindFromPane(this);

            // The record id is the typed name, and the whole table is written after the add.
            KancolleDatabase.callTable(CfgSearchProjectEntity.class)
                    .addRecord(entity);
            KancolleDatabase.saveTable(CfgSearchProjectEntity.class);
        } else {
            CPFxDialog.showOKAlert("確認", "検索条件保存用の名称が入力されていません", null);
        }

        reloadScreen();
        CPLogger.debug();
    }

    private void removeConfig() {
        CPLogger.debug();

        // Does nothing when no name is present.
        String configName = configListComboBox.getValue();
        if (configName != null && !configName.equals("")) {
            KancolleDatabase.callTable(CfgSearchProjectEntity.class).removeRecord(configName);
            KancolleDatabase.saveTable(CfgSearchProjectEntity.class);

            // The text is cleared before reloadScreen, so the removed name is not restored into
            // the box.
            configListComboBox.setValue("");
            reloadScreen();
        }
    }

    /**
     * Works on the selected row; with no selection an error dialog is shown instead.
     */
    private void extendDateEnd(int extendDays) {
        CPLogger.debug();

        SearchResultTableCell cell = searchResultTableView.getSelectionModel().getSelectedItem();
        if (cell == null) {
            CPFxDialog.showOKError("エラー", "データ処理中です。修正に失敗しました。", null);
            return;
        }
        PrjShipHeadEntity shipHeadEntity = cell.shipHeadEntity;
        // Only created or processing plans can be changed; completed or abandoned ones get an
        // error dialog.
        if (!shipHeadEntity.status.equals(PrjShipHeadEntity.statusProcessing)
                && !shipHeadEntity.status.equals(PrjShipHeadEntity.statusCreated)) {
            CPFxDialog.showOKError("エラー", "完了済み もしくは 断念 した育成計画書は期間延長できません。", null);
        } else {
            // 終了日を延長する
            shipHeadEntity.dateEndString = CPDateUtils.format("yyyy-MM-dd", shipHeadEntity.getDateEnd().plusDays(extendDays));
            // Called after the end-date string is updated and before the table is saved; change()
            // then rebuilds the rows so the new end date and daily targets show.
            shipHeadEntity.columnComplete();

            KancolleDatabase.saveTable(PrjShipHeadEntity.class);
            change();
        }
    }

    /**
     * Same selection and status checks as extendDateEnd, with an extra rule that the new end date
     * cannot fall before today.
     */
    private void shortenDateEnd(int shortenDays) {
        CPLogger.debug();

        SearchResultTableCell cell = searchResultTableView.getSelectionModel().getSelectedItem();
        if (cell == null) {
            CPFxDialog.showOKError("エラー", "データ処理中です。修正に失敗しました。", null);
            return;
        }
        PrjShipHeadEntity shipHeadEntity = cell.shipHeadEntity;
        if (!shipHeadEntity.status.equals(PrjShipHeadEntity.statusProcessing)
                && !shipHeadEntity.status.equals(PrjShipHeadEntity.statusCreated)) {
            CPFxDialog.showOKError("エラー", "完了済み もしくは 断念 した育成計画書は期間延長できません。", null);
        } else {
            LocalDate newDateEnd = shipHeadEntity.getDateEnd().minusDays(shortenDays);

            // The new end date must be today or later. Example: end on the 10th and today the 8th:
            // shortening by 2 gives the 8th and is accepted, shortening by 3 gives the 7th and is
            // rejected.
            if (!LocalDate.now().isAfter(newDateEnd)) {
                shipHeadEntity.dateEndString = CPDateUtils.format("yyyy-MM-dd", newDateEnd);
                shipHeadEntity.columnComplete();

                KancolleDatabase.saveTable(PrjShipHeadEntity.class);
                change();
            } else {
                CPFxDialog.showOKError("エラー", "本日より前に期間短縮できません。", null);
            }
        }
    }

    /**
     * Row model for the result table. All values are computed once in the constructor from the
     * plan and its live ship entity, so a row shows data as of the last reload.
     */
    public class SearchResultTableCell {

        /**
         * Kept so double-click and the context-menu actions can reach the plan record behind a
         * row.
         */
        private PrjShipHeadEntity shipHeadEntity;

        private StringProperty deckName;
        private StringProperty shipName;
        private StringProperty shipType;
        private StringProperty levelLeft;
        private StringProperty expLeft;
        private StringProperty expNext;
        private StringProperty expOneDay;
        private StringProperty expGain;
        private StringProperty expGainGoal;
        private StringProperty expGainDiff;
        private StringProperty progress;

        private StringProperty levelStart;
        private StringProperty levelNow;
        private StringProperty levelEnd;
        private StringProperty expStart;
        private StringProperty expNow;
        private StringProperty expEnd;
        private StringProperty dateStart;
        private StringProperty dateEnd;
        private StringProperty dateLeft;

        private StringProperty levelCompleted;
        private StringProperty dateCompleted;

        /**
         * Reads the live ship through callShipEntity. Status decides which values are shown: only
         * processing plans get a remaining-time text and next-level experience; completed plans
         * show their completed level and experience; abandoned plans keep the live level but show
         * the completed experience.
         */
        private SearchResultTableCell(PrjShipHeadEntity entity) {
            this.shipHeadEntity = entity;
            // デッキポート、艦娘マスターと関連付いているはず
            NowShipEntity shipEntity = entity.callShipEntity();

            // Moving the start back one day makes both counts include the start day. Example:
            // start on the 1st, end on the 10th and today the 3rd give allDays = 10 and duringDays
            // = 3.
            LocalDate dateStart = entity.getDateStart().minusDays(1);
            LocalDate dateEnd = entity.getDateEnd();
            LocalDate dateNow = LocalDate.now();

            int allDays = (int) ChronoUnit.DAYS.between(dateStart, dateEnd);
            int duringDays = (int) ChronoUnit.DAYS.between(dateStart, dateNow);

            LocalDateTime timeEnd = dateEnd.plusDays(1).atStartOfDay();
            LocalDateTime timeNow = LocalDateTime.now();
            // Milliseconds up to midnight after the end date, the same measure used by predicate7.
            long timeLeft = ChronoUnit.MILLIS.between(timeNow, timeEnd);
            String dateLeftString = "";

            Integer levelNow = shipEntity.level;
            Integer expNow = shipEntity.experiences.get(0);
            Integer expNext = 0;
            Integer expStart = entity.expStart;
            Integer expEnd = entity.expEnd;

            if (entity.status.equals(PrjShipHeadEntity.statusProcessing)) {
                // The format pattern picks its arguments by position to produce days, hours and
                // two-digit minutes.
                dateLeftString = CPDateUtils.timeString("%4$d日 %3$d時間%2$02d分", timeLeft);
                expNext = shipEntity.experiences.get(1);
            } else if (entity.status.equals(PrjShipHeadEntity.statusCompleted)) {
                levelNow = entity.getLevelCompleted();
                expNow = entity.getExpCompleted();
            } else if (entity.status.equals(PrjShipHeadEntity.statusGiveup)) {
                expNow = entity.getExpCompleted();
            }

            // Example: expStart 1,000, expEnd 11,000 and allDays 10 give 1,000 per day; after 3
            // days the goal is 3,000, and with expNow at 5,000 the gain is 4,000 and the diff
            // +1,000.
            int expOneDay = (expEnd - expStart) / allDays;
            int expGain = expNow - expStart;
            int expGainGoal = expOneDay * duringDays;
            int expGainDiff = expGain - expGainGoal;

            // 完了あるいは諦めの場合
            if (entity.status.equals(PrjShipHeadEntity.statusCompleted)
                    || entity.status.equals(PrjShipHeadEntity.statusGiveup)) {
                // Finished or abandoned plans show no goal and no difference, while their gain
                // still reflects the completed experience.
                expGainGoal = 0;
                expGainDiff = 0;
            }

            deckName = new SimpleStringProperty(shipEntity.callDeckPortName());
            shipName = new SimpleStringProperty(shipEntity.callShipEntity().name);
            shipType = new SimpleStringProperty(shipEntity.callShipEntity().shipTypeEntity.name);
            levelLeft = new SimpleStringProperty(entity.getLevelLeft().toString());
            expLeft = new SimpleStringProperty(entity.getExpLeft().toString());
            this.expNext = new SimpleStringProperty(expNext.toString());
            this.expOneDay = new SimpleStringProperty(String.valueOf(expOneDay));
            this.expGain = new SimpleStringProperty(String.valueOf(expGain));
            this.expGainGoal = new SimpleStringProperty(String.valueOf(expGainGoal));
            this.expGainDiff = new SimpleStringProperty(String.valueOf(expGainDiff));
            // Shown in percent; the column sorts it with DoubleStringComparator.
            progress = new SimpleStringProperty(CPNumericUtils.format("#,###.#", entity.getProgress() * 100));

            this.levelStart = new SimpleStringProperty(entity.levelStart.toString());
            this.levelNow = new SimpleStringProperty(levelNow.toString());
            this.levelEnd = new SimpleStringProperty(entity.levelEnd.toString());
            this.expStart = new SimpleStringProperty(entity.expStart.toString());
            this.expNow = new SimpleStringProperty(expNow.toString());
            this.expEnd = new SimpleStringProperty(entity.expEnd.toString());
            this.dateStart = new SimpleStringProperty(CPDateUtils.format("yyyy-MM-dd", entity.getDateStart()));
            this.dateEnd = new SimpleStringProperty(CPDateUtils.format("yyyy-MM-dd", entity.getDateEnd()));
            this.dateLeft = new SimpleStringProperty(dateLeftString);
            // Carries levelNow, which is the completed level only for completed plans and the live
            // level for every other status.
            this.levelCompleted = new SimpleStringProperty(levelNow.toString());
            this.dateCompleted = new SimpleStringProperty(entity.getDateCompletedString());
        }

        /**
         * These accessors must keep the name-plus-Property form, because the column value
         * factories set in initializeScreen find them by name.
         */
        public StringProperty deckNameProperty() {
            return deckName;
        }

        public StringProperty shipNameProperty() {
            return shipName;
        }

        public StringProperty shipTypeProperty() {
            return shipType;
        }

        public StringProperty levelLeftProperty() {
            return levelLeft;
        }

        public StringProperty expLeftProperty() {
            return expLeft;
        }

        public StringProperty expNextProperty() {
            return expNext;
        }

        public StringProperty expOneDayProperty() {
            return expOneDay;
        }

        public StringProperty expGainProperty() {
            return expGain;
        }

        public StringProperty expGainGoalProperty() {
            return expGainGoal;
        }

        public StringProperty expGainDiffProperty() {
            return expGainDiff;
        }

        public StringProperty progressProperty() {
            return progress;
        }

        public StringProperty levelStartProperty() {
            return levelStart;
        }

        public StringProperty levelNowProperty() {
            return levelNow;
        }

        public StringProperty levelEndProperty() {
            return levelEnd;
        }

        public StringProperty expStartProperty() {
            return expStart;
        }

        public StringProperty expNowProperty() {
            return expNow;
        }

        public StringProperty expEndProperty() {
            return expEnd;
        }

        public StringProperty dateStartProperty() {
            return dateStart;
        }

        public StringProperty dateEndProperty() {
            return dateEnd;
        }

        public StringProperty dateLeftProperty() {
            return dateLeft;
        }

        public StringProperty levelCompletedProperty() {
            return levelCompleted;
        }

        public StringProperty dateCompletedProperty() {
            return dateCompleted;
        }

    }
}
