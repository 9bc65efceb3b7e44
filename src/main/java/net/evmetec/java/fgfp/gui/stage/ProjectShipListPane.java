/*
 * Lists ship training plans (PrjShipHeadEntity records in KancolleDatabase) in a JavaFX table,
 * filters them with the pane's search controls, and shows per-plan figures with experience totals.
 * initializeScreen fills the range choice boxes and binds each table column to a
 * SearchResultTableCell property. initializeEvent makes every range change queue change(), and
 * loadObject loads the chosen or default search config. change() runs reload() only when
 * dataLoaded is set and the stage is showing. reload() copies the controls into a
 * CfgSearchProjectEntity, ANDs one predicate per criterion, rebuilds the rows and recomputes the
 * total, today and hitherto labels, while the menu handlers edit or delete the selected plan, save
 * the table and call change().
 */
package net.evmetec.java.fgfp.gui.stage;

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

import net.evmetec.java.fgfp.AppScreen;
import net.evmetec.java.fgfp.entity.config.CfgSearchProjectEntity;
import net.evmetec.java.fgfp.entity.config.CfgWindowStateEntity;
import net.evmetec.java.fgfp.entity.def.EnmShipHPStatus;
import net.evmetec.java.fgfp.entity.def.EnmShipType;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.entity.project.PrjShipDetailEntity;
import net.evmetec.java.fgfp.entity.project.PrjShipHeadEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class ProjectShipListPane extends CPFxParent{
  /**
   * Row model for the results table, holding one plan's figures as preformatted strings. Every
   * value is computed once in the constructor, so a row shows a snapshot until reload() replaces
   * it. Because the values are strings, numeric and date ordering depends on the comparators set
   * in initializeScreen.
   */
  public class SearchResultTableCell {
    /**
     * Kept so that the double-click handler, the context menu actions and the delete action can
     * reach the underlying plan record.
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
     * Derives the schedule figures from the plan dates and today's date, then overrides current
     * level and experience according to the plan status before formatting everything into
     * properties.
     */
    private SearchResultTableCell(PrjShipHeadEntity entity) {
      this.shipHeadEntity = entity;

      NowShipEntity shipEntity = entity.callShipEntity();
      // Moving the start back one day makes the day counts inclusive. For a plan running from day
      // 1 to day 10, allDays is 10, and on day 1 itself duringDays is already 1.
      LocalDate dateStart = entity.getDateStart().minusDays(1);
      LocalDate dateEnd = entity.getDateEnd();
      LocalDate dateNow = LocalDate.now();
      // The casts assume the spans fit in an int. The division below requires dateEnd on or after
      // the real start date, because otherwise allDays is zero or negative, and zero throws
      // ArithmeticException.
      int allDays = (int) ChronoUnit.DAYS.between(dateStart, dateEnd);
      int duringDays = (int) ChronoUnit.DAYS.between(dateStart, dateNow);
      // A plan ends at midnight after its end date, so timeLeft counts milliseconds until then. It
      // is negative once that moment has passed.
      LocalDateTime timeEnd = dateEnd.plusDays(1).atStartOfDay();
      LocalDateTime timeNow = LocalDateTime.now();
      long timeLeft = ChronoUnit.MILLIS.between(timeNow, timeEnd);

      String dateLeftString = "";
      Integer levelNow = shipEntity.level;
      Integer expNow = shipEntity.experiences.get(0);
      Integer expNext = 0;
      Integer expStart = entity.expStart;
      Integer expEnd = entity.expEnd;
      // Only a processing plan gets a remaining-time text and a next-level experience value; every
      // other status keeps "" and 0. Completed plans show their recorded final level and
      // experience, while given-up plans replace only the experience and keep the live level.
      if (entity.status.equals(PrjShipHeadEntity.STATUS_PROCESSING)) {
        dateLeftString = CPDateUtils.timeString("%4$d日 %3$d時間%2$02d分", timeLeft);
        expNext = shipEntity.experiences.get(1);
      }
      else if (entity.status.equals(PrjShipHeadEntity.STATUS_COMPLETED)) {
        levelNow = entity.getLevelCompleted();
        expNow = entity.getExpCompleted();
      }
      else if (entity.status.equals(PrjShipHeadEntity.STATUS_GIVEUP)) {
        expNow = entity.getExpCompleted();
      }

      // Integer division gives the daily target and drops the remainder. For example, 10000
      // experience over 3 days gives 3333 per day. The goal is that target times the days elapsed
      // so far, and the diff is positive when the plan is ahead of schedule.
      int expOneDay = (expEnd - expStart) / allDays;
      int expGain = expNow - expStart;
      int expGainGoal = expOneDay * duringDays;
      int expGainDiff = expGain - expGainGoal;
      // A finished or abandoned plan has no schedule to compare against, so its goal and diff
      // columns show 0.
      if (entity.status.equals(PrjShipHeadEntity.STATUS_COMPLETED) ||
          entity.status.equals(PrjShipHeadEntity.STATUS_GIVEUP)) {
        expGainGoal = 0;
        expGainDiff = 0;
      }

      this.deckName = new SimpleStringProperty(shipEntity.callDeckPortName());
      this.shipName = new SimpleStringProperty(shipEntity.callShipEntity().name);
      this.shipType = new SimpleStringProperty(shipEntity.callShipEntity().shipTypeEntity.name);
      this.levelLeft = new SimpleStringProperty(entity.getLevelLeft().toString());
      this.expLeft = new SimpleStringProperty(entity.getExpLeft().toString());
      this.expNext = new SimpleStringProperty(expNext.toString());
      this.expOneDay = new SimpleStringProperty(String.valueOf(expOneDay));
      this.expGain = new SimpleStringProperty(String.valueOf(expGain));
      this.expGainGoal = new SimpleStringProperty(String.valueOf(expGainGoal));
      this.expGainDiff = new SimpleStringProperty(String.valueOf(expGainDiff));
      // getProgress() is used as a fraction: 0.4567 becomes 45.67, which the pattern formats as
      // "45.7".
      this.progress = new SimpleStringProperty(CPNumericUtils.format("#,###.#", entity.getProgress() * 100));
      this.levelStart = new SimpleStringProperty(entity.levelStart.toString());
      this.levelNow = new SimpleStringProperty(levelNow.toString());
      this.levelEnd = new SimpleStringProperty(entity.levelEnd.toString());
      this.expStart = new SimpleStringProperty(entity.expStart.toString());
      this.expNow = new SimpleStringProperty(expNow.toString());
      this.expEnd = new SimpleStringProperty(entity.expEnd.toString());
      this.dateStart = new SimpleStringProperty(CPDateUtils.format("yyyy-MM-dd", entity.getDateStart()));
      this.dateEnd = new SimpleStringProperty(CPDateUtils.format("yyyy-MM-dd", entity.getDateEnd()));
      this.dateLeft = new SimpleStringProperty(dateLeftString);
      // This takes the local levelNow, so it holds the recorded level only for completed plans and
      // the live level for every other status.
      this.levelCompleted = new SimpleStringProperty(levelNow.toString());
      this.dateCompleted = new SimpleStringProperty(entity.getDateCompletedString());
    }

    /**
     * PropertyValueFactory finds these getters by name, so "deckName" resolves to
     * deckNameProperty(). Renaming a getter without updating initializeScreen leaves its column
     * empty and raises no error.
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

  /**
   * Paired start/end choice boxes for each range filter, injected by FXMLLoader by fx:id. Their
   * values are numeric strings that initializeScreen fills.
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
   * onCheckedShipTypeAllCheckBox finds these boxes by reflection on the "shipType" prefix and
   * "CheckBox" suffix, so a new ship type box must follow the same naming.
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
   * The number in each name is matched to an EnmShipHPStatus constant in damageFilter, with
   * damage0 mapped to STATUS5 and each other box to the status of the same number.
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
  @FXML
  private CheckBox projectStatus00CheckBox;
  @FXML
  private CheckBox projectStatus01CheckBox;
  @FXML
  private CheckBox projectStatus08CheckBox;
  @FXML
  private CheckBox projectStatus07CheckBox;
  /**
   * Exactly one left-day option is active at a time. leftDayNone turns the remaining-day filter
   * off.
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
   * The first %d takes the number of all plan records and the second takes the number that passed
   * the filters.
   */
  private String searchResultFormat = "検索結果 %d件中 %d件";

  /**
   * 画面を初期化します。
   */
  public void initializeScreen() {
    // デフォルト情報の作成
    int minLevel = 0;
    int maxLevel = 20;
    // Levels 0 to 20 in steps of 1 give 21 choices, and the full range is selected by default.
    for (int i = minLevel; i <= maxLevel; i++) {
      leftLevelStartChoiceBox.getItems().add(String.valueOf(i));
      leftLevelEndChoiceBox.getItems().add(String.valueOf(i));
    }
    leftLevelStartChoiceBox.setValue(String.valueOf(minLevel));
    leftLevelEndChoiceBox.setValue(String.valueOf(maxLevel));

    int minExp = 0;
    int maxExp = 700000;
    int exp;
    // All five loops share exp, so each band starts where the previous one stopped: 0–97500 by
    // 2500, 100000–195000 by 5000, 200000–290000 by 10000, 300000–475000 by 25000, and
    // 500000–700000 by 50000. Each step divides its band width exactly, which keeps every boundary
    // and the default maximum 700000 in the list.
    for (exp = minExp; exp < 100000; exp += 2500) {
      leftExpStartChoiceBox.getItems().add(String.valueOf(exp));
      leftExpEndChoiceBox.getItems().add(String.valueOf(exp));
    }
    for (; exp < 200000; exp += 5000) {
      leftExpStartChoiceBox.getItems().add(String.valueOf(exp));
      leftExpEndChoiceBox.getItems().add(String.valueOf(exp));
    }
    for (; exp < 300000; exp += 10000) {
      leftExpStartChoiceBox.getItems().add(String.valueOf(exp));
      leftExpEndChoiceBox.getItems().add(String.valueOf(exp));
    }
    for (; exp < 500000; exp += 25000) {
      leftExpStartChoiceBox.getItems().add(String.valueOf(exp));
      leftExpEndChoiceBox.getItems().add(String.valueOf(exp));
    }
    for (; exp <= 700000; exp += 50000) {
      leftExpStartChoiceBox.getItems().add(String.valueOf(exp));
      leftExpEndChoiceBox.getItems().add(String.valueOf(exp));
    }
    leftExpStartChoiceBox.setValue(String.valueOf(minExp));
    leftExpEndChoiceBox.setValue(String.valueOf(maxExp));

    minExp = 0;
    maxExp = 250000;
    // These bands work the same way: 0–9000 by 1000, 10000–17500 by 2500, 20000–45000 by 5000,
    // 50000–140000 by 10000, and 150000–250000 by 20000. The last band ends exactly on the default
    // maximum 250000.
    for (exp = minExp; exp < 10000; exp += 1000) {
      nextLevelExpStartChoiceBox.getItems().add(String.valueOf(exp));
      nextLevelExpEndChoiceBox.getItems().add(String.valueOf(exp));
    }
    for (; exp < 20000; exp += 2500) {
      nextLevelExpStartChoiceBox.getItems().add(String.valueOf(exp));
      nextLevelExpEndChoiceBox.getItems().add(String.valueOf(exp));
    }
    for (; exp < 50000; exp += 5000) {
      nextLevelExpStartChoiceBox.getItems().add(String.valueOf(exp));
      nextLevelExpEndChoiceBox.getItems().add(String.valueOf(exp));
    }
    for (; exp < 150000; exp += 10000) {
      nextLevelExpStartChoiceBox.getItems().add(String.valueOf(exp));
      nextLevelExpEndChoiceBox.getItems().add(String.valueOf(exp));
    }
    for (; exp <= 250000; exp += 20000) {
      nextLevelExpStartChoiceBox.getItems().add(String.valueOf(exp));
      nextLevelExpEndChoiceBox.getItems().add(String.valueOf(exp));
    }
    nextLevelExpStartChoiceBox.setValue(String.valueOf(minExp));
    nextLevelExpEndChoiceBox.setValue(String.valueOf(maxExp));

    int minPercent = 0;
    int maxPercent = 100;
    // Percentages run from 0 to 100 in steps of 5, giving 21 choices. The ±5 buttons further down
    // rely on both ends being multiples of 5.
    for (int i = minPercent; i <= maxPercent; i += 5) {
      progressStartChoiceBox.getItems().add(String.valueOf(i));
      progressEndChoiceBox.getItems().add(String.valueOf(i));
    }
    progressStartChoiceBox.setValue(String.valueOf(minPercent));
    progressEndChoiceBox.setValue(String.valueOf(maxPercent));

    // 検索結果一覧
    searchResultDeckNameTableColumn.setCellValueFactory(new PropertyValueFactory<>("deckName"));
    // Each column reads the SearchResultTableCell property with the matching name, and the strings
    // here must equal the getter names minus "Property".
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
    // Without these comparators the string cells would sort lexically, so "9" would come after
    // "10". Deck name, ship name, type and the remaining-time text keep plain string ordering.
    searchResultLevelLeftTableColumn.setComparator(new IntegerStringComparator());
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

    // 設定一覧
    configListComboBox.getItems().clear();
    // The combo lists the ids of every saved search config in natural string order. An empty value
    // selects the default config when loadConfig runs.
    Collection<CPObjectDatabaseRecord> searchResultEntities = KancolleDatabase.callTable(CfgSearchProjectEntity.class).callRecords().values();
    for (CPObjectDatabaseRecord one : searchResultEntities) {
      configListComboBox.getItems().add(((CfgSearchProjectEntity) one).id);
    }
    configListComboBox.getItems().sort(Comparator.naturalOrder());
  }

  /**
   * 画面のイベントを初期化します。
   */
  public void initializeEvent() {
    // Every range change defers change() with runLater, so it runs after the current event
    // finishes. When a handler sets both the start and end boxes, each queued reload therefore
    // sees both new values.
    leftLevelStartChoiceBox.getSelectionModel()
        .selectedItemProperty()
        .addListener((observable, oldValue, newValue) -> Platform.runLater(this::change));
    leftLevelEndChoiceBox.getSelectionModel()
        .selectedItemProperty()
        .addListener((observable, oldValue, newValue) -> Platform.runLater(this::change));
    leftExpStartChoiceBox.getSelectionModel()
        .selectedItemProperty()
        .addListener((observable, oldValue, newValue) -> Platform.runLater(this::change));
    leftExpEndChoiceBox.getSelectionModel()
        .selectedItemProperty()
        .addListener((observable, oldValue, newValue) -> Platform.runLater(this::change));
    nextLevelExpStartChoiceBox.getSelectionModel()
        .selectedItemProperty()
        .addListener((observable, oldValue, newValue) -> Platform.runLater(this::change));
    nextLevelExpEndChoiceBox.getSelectionModel()
        .selectedItemProperty()
        .addListener((observable, oldValue, newValue) -> Platform.runLater(this::change));
    progressStartChoiceBox.getSelectionModel()
        .selectedItemProperty()
        .addListener((observable, oldValue, newValue) -> Platform.runLater(this::change));
    progressEndChoiceBox.getSelectionModel()
        .selectedItemProperty()
        .addListener((observable, oldValue, newValue) -> Platform.runLater(this::change));

    // 一覧のダブルクリックイベント
    searchResultTableView.setRowFactory(tableView -> {
      // The custom row handles double-clicks and opens the detail stage for that row's plan.
      final TableRow<SearchResultTableCell> row = new TableRow<>();
      row.setOnMouseClicked(event -> {
        if (event.getClickCount() == 2) {
          SearchResultTableCell cell = row.getItem();
          // Padding rows below the last item have no item, so a double-click on empty space does
          // nothing.
          if (cell == null) { return; }
          PrjShipHeadEntity headEntity = cell.shipHeadEntity;
          AppScreen.callProjectShipDetailStage().showAndRefresh(headEntity);
        }
      });
      return row;
    });
  }

  public void reloadScreen() {
    // Rebuilds the config list after a save or delete and restores the name that was shown before,
    // because clearing the items would otherwise lose it.
    String config = configListComboBox.getValue();
    // 設定一覧
    configListComboBox.getItems().clear();
    Collection<CPObjectDatabaseRecord> searchResultEntities = KancolleDatabase.callTable(CfgSearchProjectEntity.class).callRecords().values();
    for (CPObjectDatabaseRecord one : searchResultEntities) {
      configListComboBox.getItems().add(((CfgSearchProjectEntity) one).id);
    }
    configListComboBox.getItems().sort((o1, o2) -> o1.compareTo(o2));
    configListComboBox.setValue(config);
  }

  public void loadObject(Object object) {
    // Deferred to the FX thread so the controls and stage are ready before the config loads and
    // the window state is restored.
    Platform.runLater(()->{
      parentStage.setTitle("艦娘育成計画書一覧");

      // A null argument resets to the unnamed default config, and loadConfig then runs the first
      // reload. A non-null argument leaves the current settings and rows as they are.
      if (object == null) {
        configListComboBox.setValue("");
        loadConfig();
      }

      // The saved window state is looked up by this class's simple name. When none exists, the
      // stage keeps its default size and position.
      CfgWindowStateEntity windowStateEntity = (CfgWindowStateEntity) KancolleDatabase.callTable(CfgWindowStateEntity.class).callRecord(this.getClass().getSimpleName());
      if (windowStateEntity != null) {
        windowStateEntity.bind(parentStage);
      }
    });
  }

  @Override
  public void change() {
    CPLogger.debug();
    // Listener calls that arrive before the first config is loaded, or while the window is hidden,
    // are ignored so that no reload runs on half-bound controls.
    if (dataLoaded && parentStage.isShowing()) {
      reload();
    }
  }

  public void reload() {
    CPLogger.debug();

    // 本日日付
    String todayYYYYMMDD = CPDateUtils.now("yyyyMMdd");

    // A temporary unnamed config captures the current control values, so every filter below reads
    // plain fields instead of the controls. It is never stored.
    CfgSearchProjectEntity entity = new CfgSearchProjectEntity("");
    entity.bindFromPane(this);

    // 各検索条件のフィルター
    Predicate<CPObjectDatabaseRecord> levelLeftFilter = t -> {
      // Each range check includes both ends. With a 0–20 level range, a plan with 20 levels left
      // still matches.
      int levelLeft = ((PrjShipHeadEntity) t).getLevelLeft();
      return levelLeft >= entity.leftLevelStart &&
          levelLeft <= entity.leftLevelEnd;
    };
    Predicate<CPObjectDatabaseRecord> expLeftFilter = t -> {
      int expLeft = ((PrjShipHeadEntity) t).getExpLeft();
      return expLeft >= entity.leftExpStart &&
          expLeft <= entity.leftExpEnd;
    };
    // A plan that is not processing counts as 0 next-level experience, so it passes this filter
    // only when the start choice is 0.
    Predicate<CPObjectDatabaseRecord> expNextFilter = t -> {
      NowShipEntity shipEntity = ((PrjShipHeadEntity) t).callShipEntity();
      int expNext = 0;
      if (((PrjShipHeadEntity) t).status.equals(PrjShipHeadEntity.STATUS_PROCESSING)) {
        expNext = shipEntity.experiences.get(1);
      }
      return expNext >= entity.nextLevelExpStart &&
          expNext <= entity.nextLevelExpEnd;
    };
    Predicate<CPObjectDatabaseRecord> progressFilter = t -> {
      // The int cast truncates, so 0.049 becomes 4 and drops out of a range that starts at 5,
      // while 0.999 becomes 99.
      int progress = (int) (((PrjShipHeadEntity) t).getProgress() * 100);
      return progress >= entity.progressStart &&
          progress <= entity.progressEnd;
    };
    Predicate<CPObjectDatabaseRecord> shipTypeFilter = t -> {
      int shipTypeId = ((PrjShipHeadEntity) t).callShipEntity().callShipEntity().shipTypeEntity.id;
      // Twenty ship types can match, each one only when its box is ticked. A ship whose type id is
      // none of these twenty never passes.
      return (shipTypeId == EnmShipType.COAST_DEFENCE_SHIP.type && entity.shipType01 == 1) ||
          (shipTypeId == EnmShipType.DESTROYER.type && entity.shipType02 == 1) ||
          (shipTypeId == EnmShipType.LIGHT_CRUISER.type && entity.shipType03 == 1) ||
          (shipTypeId == EnmShipType.TORPEDO_CRUISER.type && entity.shipType04 == 1) ||
          (shipTypeId == EnmShipType.HEAVY_CRUISER.type && entity.shipType05 == 1) ||
          (shipTypeId == EnmShipType.AIRCRAFT_CRUISER.type && entity.shipType06 == 1) ||
          (shipTypeId == EnmShipType.LIGHT_AIRCRAFT_CARRIER.type && entity.shipType07 == 1) ||
          (shipTypeId == EnmShipType.FAST_BATTLESHIP.type && entity.shipType08 == 1) ||
          (shipTypeId == EnmShipType.LOW_BATTLESHIP.type && entity.shipType09 == 1) ||
          (shipTypeId == EnmShipType.AIRCRAFT_BATTLESHIP.type && entity.shipType10 == 1) ||
          (shipTypeId == EnmShipType.AIRCRAFT_CARRIER.type && entity.shipType11 == 1) ||
          (shipTypeId == EnmShipType.SUBMARINE.type && entity.shipType13 == 1) ||
          (shipTypeId == EnmShipType.AIRCRAFT_CARRYING_SUBMARINE.type && entity.shipType14 == 1) ||
          (shipTypeId == EnmShipType.SEAPLANE_CARRIER.type && entity.shipType16 == 1) ||
          (shipTypeId == EnmShipType.AMPHIBIOUS_ASSAULT.type && entity.shipType17 == 1) ||
          (shipTypeId == EnmShipType.ARMORED_AIRCRAFT_CARRIER.type && entity.shipType18 == 1) ||
          (shipTypeId == EnmShipType.REPAIRSHIP.type && entity.shipType19 == 1) ||
          (shipTypeId == EnmShipType.SUBMARINE_TENDER.type && entity.shipType20 == 1) ||
          (shipTypeId == EnmShipType.TRAINING_CRUISER.type && entity.shipType21 == 1) ||
          (shipTypeId == EnmShipType.FLEET_OILER.type && entity.shipType22 == 1);
    };
    Predicate<CPObjectDatabaseRecord> damageFilter = t -> {
      EnmShipHPStatus hpStatus = EnmShipHPStatus.getItem(((PrjShipHeadEntity) t).callShipEntity());
      // A ship passes only when the box tied to its current HP status is ticked. Unticking every
      // box empties the list.
      return (hpStatus == EnmShipHPStatus.STATUS5 && entity.damage0 == 1) ||
          (hpStatus == EnmShipHPStatus.STATUS4 && entity.damage4 == 1) ||
          (hpStatus == EnmShipHPStatus.STATUS3 && entity.damage3 == 1) ||
          (hpStatus == EnmShipHPStatus.STATUS2 && entity.damage2 == 1) ||
          (hpStatus == EnmShipHPStatus.STATUS1 && entity.damage1 == 1);
    };
    Predicate<CPObjectDatabaseRecord> leftDayFilter = t -> {
      // Days left are measured until midnight after the end date, as fractional days. Ending
      // tomorrow with the clock at noon gives 36 h, which is 1.5 days, so the plan matches the 2-,
      // 3-, 5- and 10-day options but not the 1-day option. An overdue plan has a negative count
      // and matches every threshold.
      LocalDateTime timeEnd = ((PrjShipHeadEntity) t).getDateEnd().plusDays(1).atStartOfDay();
      LocalDateTime timeNow = LocalDateTime.now();
      long timeLeft = ChronoUnit.MILLIS.between(timeNow, timeEnd);
      double leftDay = (double) timeLeft / (1000.0 * 60.0 * 60.0 * 24.0);
      return (entity.leftDayNone == 1) ||
          ((leftDay <= 1) && entity.leftDay01 == 1) ||
          ((leftDay <= 2) && entity.leftDay02 == 1) ||
          ((leftDay <= 3) && entity.leftDay03 == 1) ||
          ((leftDay <= 5) && entity.leftDay05 == 1) ||
          ((leftDay <= 10) && entity.leftDay10 == 1);
    };
    Predicate<CPObjectDatabaseRecord> statusFilter = t -> {
      int status = ((PrjShipHeadEntity) t).status;
      // Only the four listed statuses can match, and each one only when its own box is ticked.
      return (status == PrjShipHeadEntity.STATUS_CREATED && entity.projectStatus00 == 1) ||
          (status == PrjShipHeadEntity.STATUS_PROCESSING && entity.projectStatus01 == 1) ||
          (status == PrjShipHeadEntity.STATUS_COMPLETED && entity.projectStatus08 == 1) ||
          (status == PrjShipHeadEntity.STATUS_GIVEUP && entity.projectStatus07 == 1);
    };

    // 各検索条件を合成して、結果を取得します。
    Collection<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(PrjShipHeadEntity.class).callRecords().values();
    // A plan is kept only when every predicate accepts it. Any ordering of the stream is undone
    // later by the table's sort.
    List<CPObjectDatabaseRecord> shipHeadEntities = entities.stream()
        .filter(levelLeftFilter.and(expLeftFilter).and(expNextFilter).and(
            progressFilter).and(shipTypeFilter).and(damageFilter).and(leftDayFilter).and(
            statusFilter)).collect(Collectors.toList());

    // 経験値合計 一日あたりの経験値合計
    int totalExpGain = 0;
    // These sums are rebuilt from zero on each reload, over the filtered plans only.
    int totalExpEnd = 0;
    int todayExpGain = 0;
    int todayExpEnd = 0;
    int hithertoExpEnd = 0;

    // 検索結果
    searchResultTableView.getItems().clear();
    // Each filtered plan adds to the three totals and becomes one row.
    for (CPObjectDatabaseRecord one : shipHeadEntities) {
      PrjShipHeadEntity shipHeadEntity = (PrjShipHeadEntity) one;
      NowShipEntity shipEntity = shipHeadEntity.callShipEntity();
      int expStart = shipHeadEntity.expStart;
      int expEnd = shipHeadEntity.expEnd;
      // Current experience is read from the live ship data, whatever the plan status.
      int expGain = shipEntity.experiences.get(0);
      LocalDate dateEnd = shipHeadEntity.getDateEnd().plusDays(1);
      // The end date is moved forward one day so the count includes both ends. A plan running from
      // day 1 to day 10 gives days = 10.
      int days = (int) ChronoUnit.DAYS.between(shipHeadEntity.getDateStart(), dateEnd);

      // 完了済み・断念の場合は、進行中の差分を"0"にする。
      if (shipHeadEntity.status.equals(PrjShipHeadEntity.STATUS_COMPLETED) || shipHeadEntity.status.equals(
          PrjShipHeadEntity.STATUS_GIVEUP)) {
        // Setting the target and the gain to the start value makes this plan add 0 to the target
        // totals and to the hitherto balance.
        expEnd = expStart;
        expGain = expStart;
      }

      // 経験値計算
      totalExpGain = totalExpGain + (shipHeadEntity.getExpCompleted() - expStart);
      // totalExpGain above adds getExpCompleted() − expStart for every status, while finished
      // plans add 0 to this target.
      totalExpEnd = totalExpEnd + (expEnd - expStart);
      // 今日の経験値計算
      PrjShipDetailEntity shipDetailEntity = (PrjShipDetailEntity) CPCollectionUtils.search(
          shipHeadEntity.callShipDetailEntities(), "dateString", todayYYYYMMDD);
      // Today's gain comes from the detail record whose dateString equals today's yyyyMMdd. A plan
      // with no such record adds nothing.
      if (shipDetailEntity != null) {
        todayExpGain = todayExpGain + shipDetailEntity.expGain;
      }
      // This adds the daily target with remainder dropped, as in the row constructor. This sum is
      // also the denominator of the hitherto percentage.
      todayExpEnd = todayExpEnd + ((expEnd - expStart) / days);
      // これまでの経験値計算
      LocalDate hithertoDay = LocalDate.now().plusDays(1L);
      // The elapsed span runs through today inclusive and is capped at the end of the plan, so an
      // overdue plan counts all its days.
      if (hithertoDay.isAfter(dateEnd)) {
        hithertoDay = dateEnd;
      }
      int hithertoDays = (int) ChronoUnit.DAYS.between(shipHeadEntity.getDateStart(), hithertoDay);
      // This adds actual gain minus the expected gain so far, and a positive result means ahead of
      // schedule. Example: start 1000, end 11000 over 10 days, today is day 3 and current
      // experience is 7000. The daily target is 1000 and 3 days have elapsed, so the plan adds
      // 6000 − 3000 = 3000.
      hithertoExpEnd = (hithertoExpEnd + (expGain - expStart)) - (((expEnd - expStart) / days) * hithertoDays);

      searchResultTableView.getItems().add(new SearchResultTableCell(shipHeadEntity));
    }

    // The pane title shows how many plans passed the filters out of all stored plans.
    searchResultTitledPane.setText(String.format(searchResultFormat,
        entities.size(),
        shipHeadEntities.size()));
    totalExpGainLabel.setText(CPNumericUtils.format(totalExpGain));
    totalExpEndLabel.setText(CPNumericUtils.format(totalExpEnd));
    BigDecimal percent = new BigDecimal(0);
    // The percentage is computed only when both the gain and the target are positive. The result
    // feeds the bar directly as a fraction and is multiplied by 100 for the label, with 3 decimals
    // rounded half up.
    if (totalExpGain > 0 && totalExpEnd > 0) {
      percent = CPNumericUtils.percent(totalExpGain, totalExpEnd);
    }
    totalProgressBar.setProgress(percent.doubleValue());
    percent = percent.multiply(new BigDecimal(100));
    percent = percent.setScale(3, BigDecimal.ROUND_HALF_UP);
    totalProgressLabel.setText(percent.toString() + "%");

    todayExpGainLabel.setText(CPNumericUtils.format(todayExpGain));
    todayExpEndLabel.setText(CPNumericUtils.format(todayExpEnd));
    percent = new BigDecimal(0);
    if (todayExpGain > 0 && todayExpEnd > 0) {
      percent = CPNumericUtils.percent(todayExpGain, todayExpEnd);
    }
    todayProgressBar.setProgress(percent.doubleValue());
    percent = percent.multiply(new BigDecimal(100));
    percent = percent.setScale(3, BigDecimal.ROUND_HALF_UP);
    todayProgressLabel.setText(percent.toString() + "%");

    hithertoExpEndLabel.setText(CPNumericUtils.format(hithertoExpEnd));
    percent = new BigDecimal(0);
    // The hitherto balance can be negative, so this check tests for non-zero instead of positive.
    // A plan that is behind schedule therefore gives a negative percentage.
    if (hithertoExpEnd != 0 && todayExpEnd != 0) {
      percent = CPNumericUtils.percent(hithertoExpEnd, todayExpEnd);
    }
    hithertoProgressBar.setProgress(percent.doubleValue());
    percent = percent.multiply(new BigDecimal(100));
    percent = CPDecimalUtils.scalingWithLength(percent, 6);
    hithertoProgressLabel.setText(percent.toString() + "%");

    // ソートする。
    searchResultTableView.sort();
  }

  /**
   * Does nothing: search settings are stored only through saveConfig, and plan edits are saved by
   * each action.
   */
  @Override
  public void save() {

  }

  @Override
  public void cancel() {
    // Stores the stage's current window state before hiding it, so loadObject can restore it the
    // next time the pane opens.
    KancolleDatabase.callTable(CfgWindowStateEntity.class).addRecord(new CfgWindowStateEntity(this.parentStage));
    KancolleDatabase.saveTable(CfgWindowStateEntity.class);
    parentStage.hide();
  }

  /**
   * 艦種すべてのチェックイベント
   */
  public void onCheckedShipTypeAllCheckBox() {
    CPLogger.debug();
    try {
      boolean all = shipTypeAllCheckBox.isSelected();
      // Scans this class's own fields for @FXML check boxes named shipType…CheckBox. The "all" box
      // matches the pattern as well and is simply set to its own state.
      Field[] fields = this.getClass().getDeclaredFields();
      for (Field field : fields) {
        if (field.isAnnotationPresent(FXML.class) && field.getName().startsWith("shipType") && field.getName()
            .endsWith("CheckBox")) {
          field.setAccessible(true);
          Object fieldObject = field.get(this);
          CheckBox checkBox = (CheckBox) fieldObject;
          checkBox.setSelected(all);
        }
      }
      // change() runs once after every box is set, instead of once per box.
      change();
    }
    catch (Exception e) {
      // Any reflection failure is logged only, and the boxes already changed stay changed.
      CPLogger.debug(e);
    }
  }

  /**
   * 設定一覧の変更時
   */
  public void onChangedConfigListComboBox() {
    CPLogger.debug();
    loadConfig();
  }

  /**
   * 設定の保存ボタン
   */
  public void onClickedConfigSaveButton() {
    CPLogger.debug();
    saveConfig();
  }

  /**
   * 設定の削除ボタン
   */
  public void onClickedConfigRemoveButton() {
    CPLogger.debug();
    removeConfig();
  }

  /**
   * 育成計画書の画面表示
   */
  public void onClickedProjectMenu() {
    CPLogger.debug();
    // This opens the same detail view as double-clicking the selected row.
    SearchResultTableCell cell = searchResultTableView.getSelectionModel().getSelectedItem();
    PrjShipHeadEntity shipHeadEntity = cell.shipHeadEntity;
    AppScreen.callProjectShipDetailStage().showAndRefresh(shipHeadEntity);
  }

  /**
   * 育成計画書の期間延長1日
   */
  public void onClickedExtendDateEndMenu1() {
    extendDateEnd(1);
  }

  /**
   * 育成計画書の期間延長2日
   */
  public void onClickedExtendDateEndMenu2() {
    extendDateEnd(2);
  }

  /**
   * 育成計画書の期間延長3日
   */
  public void onClickedExtendDateEndMenu3() {
    extendDateEnd(3);
  }

  /**
   * 育成計画書の期間延長5日
   */
  public void onClickedExtendDateEndMenu5() {
    extendDateEnd(5);
  }

  /**
   * 育成計画書の期間延長10日
   */
  public void onClickedExtendDateEndMenu10() {
    extendDateEnd(10);
  }

  /**
   * 育成計画書の期間短縮1日
   */
  public void onClickedShortenDateEndMenu1() {
    shortenDateEnd(1);
  }

  /**
   * 育成計画書の期間短縮2日
   */
  public void onClickedShortenDateEndMenu2() {
    shortenDateEnd(2);
  }

  /**
   * 育成計画書の期間短縮3日
   */
  public void onClickedShortenDateEndMenu3() {
    shortenDateEnd(3);
  }

  /**
   * 育成計画書の期間短縮5日
   */
  public void onClickedShortenDateEndMenu5() {
    shortenDateEnd(5);
  }

  /**
   * 育成計画書の期間短縮10日
   */
  public void onClickedShortenDateEndMenu10() {
    shortenDateEnd(10);
  }

  /**
   * 育成計画書の削除
   */
  public void onClickedProjectRemove() {
    CPLogger.debug();
    SearchResultTableCell cell = searchResultTableView.getSelectionModel().getSelectedItem();
    if (cell == null) {
      CPFxDialog.showOKError("エラー", "データ処理中です。修正に失敗しました。", null);
      return;
    }
    PrjShipHeadEntity shipHeadEntity = cell.shipHeadEntity;
    List<PrjShipDetailEntity> entities = shipHeadEntity.callShipDetailEntities();

    // The plan and its detail list are captured before the dialog opens, so the deletion acts on
    // the row that was selected at the time of the click.
    CPFxDialog.showYesNoAlert("確認", "育成計画書を削除しても宜しいですか？", () -> {
      // Detail records are removed first and the head record last, then both tables are saved and
      // the list is refreshed.
      for (PrjShipDetailEntity shipDetailEntity : entities) {
        KancolleDatabase.callTable(PrjShipDetailEntity.class).removeRecord(shipDetailEntity.primaryKey);
      }
      KancolleDatabase.callTable(PrjShipHeadEntity.class).removeRecord(shipHeadEntity.primaryKey);
      KancolleDatabase.saveTable(PrjShipDetailEntity.class);
      KancolleDatabase.saveTable(PrjShipHeadEntity.class);
      change();
    }, null);
  }

  /**
   * 完成度 -5
   */
  public void onClickedProgressMinus5() {
    // Both ends move down by 5 and are clamped at 0, so 0–100 becomes 0–95. Each setValue queues
    // its own change() through the listeners.
    int start = Integer.parseInt(progressStartChoiceBox.getValue());
    int end = Integer.parseInt(progressEndChoiceBox.getValue());
    start -= 5;
    end -= 5;
    // The clamp only keeps values at or above 0, so a start above the end is not prevented here.
    start = Math.max(start, 0);
    end = Math.max(end, 0);
    progressStartChoiceBox.setValue(String.valueOf(start));
    progressEndChoiceBox.setValue(String.valueOf(end));
  }

  /**
   * 完成度 Default
   */
  public void onClickedProgressDefault() {
    progressStartChoiceBox.setValue(String.valueOf(0));
    progressEndChoiceBox.setValue(String.valueOf(100));
  }

  /**
   * 完成度 +5
   */
  public void onClickedProgressPlus5() {
    int start = Integer.parseInt(progressStartChoiceBox.getValue());
    int end = Integer.parseInt(progressEndChoiceBox.getValue());
    start += 5;
    end += 5;
    start = Math.min(start, 100);
    end = Math.min(end, 100);
    progressStartChoiceBox.setValue(String.valueOf(start));
    progressEndChoiceBox.setValue(String.valueOf(end));
  }

  /**
   * Config の読み込み。
   */
  private void loadConfig() {
    CPLogger.debug();

    // Cleared while the controls are rebound, so any change() called synchronously during binding
    // skips its reload. The reload at the end then runs once with every value in place.
    dataLoaded = false;

    String searchId = configListComboBox.getValue();
    if (searchId == null) {
      searchId = "";
    }

    // 設定の読み込み。
    CfgSearchProjectEntity entity = (CfgSearchProjectEntity) KancolleDatabase.callTable(CfgSearchProjectEntity.class).callRecord(searchId);
    // Entityがnullかつ設定名が空の場合は、新規作成したdefaultのEntityを使用する。
    if (entity == null && searchId.equals("")) {
      // A fresh default config is created only for the empty name, and a missing non-empty name is
      // passed on as null.
      entity = new CfgSearchProjectEntity();
    }
    // Copies the config's values into the search controls.
    bindFromEntity(entity);

    dataLoaded = true;

    reload();
  }

  /**
   * Config の保存。
   */
  private void saveConfig() {
    CPLogger.debug();

    // A config is saved only under a non-empty name. The record's id is the typed name, so saving
    // under an existing name stores a new record with that id.
    if (configListComboBox.getValue() != null && !configListComboBox.getValue()
        .equals("")) {
      String configName = configListComboBox.getValue();
      CfgSearchProjectEntity entity = new CfgSearchProjectEntity(configName);
      entity.bindFromPane(this);
      KancolleDatabase.callTable(CfgSearchProjectEntity.class).addRecord(entity);
      KancolleDatabase.saveTable(CfgSearchProjectEntity.class);
    }
    else {
      CPFxDialog.showOKAlert("確認", "検索条件保存用の名称が入力されていません", null);
    }
    // This runs on both paths, so the combo list always reflects the stored configs afterward.
    reloadScreen();

    CPLogger.debug();
  }

  /**
   * Config の削除。
   */
  private void removeConfig() {
    CPLogger.debug();

    String configName = configListComboBox.getValue();
    if (configName != null && !configName.equals("")) {
      KancolleDatabase.callTable(CfgSearchProjectEntity.class).removeRecord(configName);
      KancolleDatabase.saveTable(CfgSearchProjectEntity.class);
      // The value is set to "" before reloadScreen so that the restored selection is empty instead
      // of the deleted name.
      configListComboBox.setValue("");
      reloadScreen();
    }
  }

  /**
   * 期間の延長処理。
   *
   * @param extendDays 延長日数
   */
  private void extendDateEnd(int extendDays) {
    CPLogger.debug();
    SearchResultTableCell cell = searchResultTableView.getSelectionModel().getSelectedItem();
    if (cell == null) {
      CPFxDialog.showOKError("エラー", "データ処理中です。修正に失敗しました。", null);
      return;
    }

    PrjShipHeadEntity shipHeadEntity = cell.shipHeadEntity;
    // Only created or processing plans can be extended. The end date moves forward by the given
    // number of days and is stored back as a yyyy-MM-dd string.
    if (shipHeadEntity.status.equals(PrjShipHeadEntity.STATUS_PROCESSING) || shipHeadEntity.status.equals(
        PrjShipHeadEntity.STATUS_CREATED)) {
      shipHeadEntity.dateEndString = CPDateUtils.format("yyyy-MM-dd", shipHeadEntity.getDateEnd()
          .plusDays(extendDays));
      shipHeadEntity.columnComplete();
    }
    else {
      CPFxDialog.showOKError("エラー", "完了済み もしくは 断念 した育成計画書は期間延長できません。", null);
      return;
    }
    // The whole head table is saved, then change() redraws the list with the new dates.
    KancolleDatabase.saveTable(PrjShipHeadEntity.class);
    change();
  }

  /**
   * 期間の短縮処理。
   *
   * @param shortenDays 短縮日数
   */
  private void shortenDateEnd(int shortenDays) {
    CPLogger.debug();
    SearchResultTableCell cell = searchResultTableView.getSelectionModel().getSelectedItem();
    if (cell == null) {
      CPFxDialog.showOKError("エラー", "データ処理中です。修正に失敗しました。", null);
      return;
    }

    PrjShipHeadEntity shipHeadEntity = cell.shipHeadEntity;
    if (shipHeadEntity.status.equals(PrjShipHeadEntity.STATUS_PROCESSING) || shipHeadEntity.status.equals(
        PrjShipHeadEntity.STATUS_CREATED)) {
      LocalDate newDateEnd = shipHeadEntity.getDateEnd().minusDays(shortenDays);
      // The new end date must be today or later. Example: with the end 3 days away, shortening by
      // 3 gives today and is accepted, while shortening by 5 lands 2 days in the past and shows
      // the error.
      if (!LocalDate.now().isAfter(newDateEnd)) {
        shipHeadEntity.dateEndString = CPDateUtils.format("yyyy-MM-dd", newDateEnd);
        shipHeadEntity.columnComplete();
      }
      else {
        CPFxDialog.showOKError("エラー", "本日より前に期間短縮できません。", null);
        return;
      }
    }
    else {
      CPFxDialog.showOKError("エラー", "完了済み もしくは 断念 した育成計画書は期間延長できません。", null);
      return;
    }
    KancolleDatabase.saveTable(PrjShipHeadEntity.class);
    change();
  }
}
