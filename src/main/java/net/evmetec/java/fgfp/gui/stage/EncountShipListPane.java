/*
 * A window lists master ships and marks which ones the player has met, driven by filter controls
 * whose state can be stored and reloaded as named search configurations. Control handlers call
 * change(), which runs reload() only after loadConfig() has finished pushing a configuration into
 * the controls and the stage is showing. reload() copies the controls into a
 * CfgSearchEncountShipEntity, filters MstShipEntity records in two passes while filling a shared
 * map of met ship ids, and builds one SearchResultTableCell per match. That row type works out
 * each ship's rebuild depth and the condition text shown in the table.
 */
package net.evmetec.java.fgfp.gui.stage;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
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

import net.evmetec.java.fgfp.entity.config.CfgSearchEncountShipEntity;
import net.evmetec.java.fgfp.entity.config.CfgWindowStateEntity;
import net.evmetec.java.fgfp.entity.def.EnmShipSeries;
import net.evmetec.java.fgfp.entity.def.EnmShipType;
import net.evmetec.java.fgfp.entity.master.MstShipEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.service.EncountShipService;

public class EncountShipListPane extends CPFxParent {

// region Declare

  @FXML private ToggleGroup encountedToggleGroup;
  @FXML private RadioButton encountedAllRadioButton;
  @FXML private RadioButton encountedAlreadyRadioButton;
  @FXML private RadioButton encountedNotyetRadioButton;

  @FXML private CheckBox shipTypeAllCheckBox;
  @FXML private CheckBox shipType01CheckBox;
  @FXML private CheckBox shipType02CheckBox;
  @FXML private CheckBox shipType03CheckBox;
  @FXML private CheckBox shipType04CheckBox;
  @FXML private CheckBox shipType05CheckBox;
  @FXML private CheckBox shipType06CheckBox;
  @FXML private CheckBox shipType07CheckBox;
  @FXML private CheckBox shipType08CheckBox;
  @FXML private CheckBox shipType09CheckBox;
  @FXML private CheckBox shipType10CheckBox;
  @FXML private CheckBox shipType11CheckBox;
  @FXML private CheckBox shipType13CheckBox;
  @FXML private CheckBox shipType14CheckBox;
  @FXML private CheckBox shipType16CheckBox;
  @FXML private CheckBox shipType17CheckBox;
  @FXML private CheckBox shipType18CheckBox;
  @FXML private CheckBox shipType19CheckBox;
  @FXML private CheckBox shipType20CheckBox;
  @FXML private CheckBox shipType21CheckBox;
  @FXML private CheckBox shipType22CheckBox;

  @FXML private CheckBox rebuildNotCheckBox;

  @FXML private ComboBox<String> configListComboBox;

  @FXML private TitledPane searchResultTitledPane;

  @FXML private TableView<SearchResultTableCell> searchResultTableView;
  @FXML private TableColumn<SearchResultTableCell, String> searchResultShipSeriesTableColumn;
  @FXML private TableColumn<SearchResultTableCell, String> searchResultShipNameTableColumn;
  @FXML private TableColumn<SearchResultTableCell, String> searchResultShipTypeTableColumn;
  @FXML private TableColumn<SearchResultTableCell, String> searchResultRebuildLevelTableColumn;
  @FXML private TableColumn<SearchResultTableCell, String> searchResultEncountTableColumn;
  @FXML private TableColumn<SearchResultTableCell, String> searchResultConditionTableColumn;

  /**
   * Format for the result pane title: the first %d is the count after the id and rebuild filters,
   * the second is the number of rows shown.
   */
  private String searchResultFormat = "検索結果 %d件中 %d件";

  /**
   * Each column looks up its value through the matching xxxProperty() method of
   * SearchResultTableCell by the name given here, so renaming one side breaks the column silently.
   */
  public void initializeScreen() {
    // SearchResult
    searchResultShipSeriesTableColumn.setCellValueFactory(new PropertyValueFactory<>("shipSeries"));
    searchResultShipNameTableColumn.setCellValueFactory(new PropertyValueFactory<>("shipName"));
    searchResultShipTypeTableColumn.setCellValueFactory(new PropertyValueFactory<>("shipType"));
    searchResultRebuildLevelTableColumn.setCellValueFactory(new PropertyValueFactory<>("rebuildLevel"));
    searchResultEncountTableColumn.setCellValueFactory(new PropertyValueFactory<>("encount"));
    searchResultConditionTableColumn.setCellValueFactory(new PropertyValueFactory<>("condition"));
    // The rebuild level column holds numbers as strings, so it gets IntegerStringComparator in
    // place of the column's default ordering.
    searchResultRebuildLevelTableColumn.setComparator(new IntegerStringComparator());

    // The config list is rebuilt from the ids of every stored search configuration and kept in
    // natural order.
    configListComboBox.getItems().clear();
    Collection<CPObjectDatabaseRecord> searchResultEntities = KancolleDatabase.callTable(CfgSearchEncountShipEntity.class).callRecords().values();
    for (CPObjectDatabaseRecord one : searchResultEntities) {
      configListComboBox.getItems().add(((CfgSearchEncountShipEntity) one).id);
    }
    configListComboBox.getItems().sort(Comparator.naturalOrder());

  }

  public void initializeEvent() {
  }

  /**
   * Refills the config list after a save or remove; the current value is taken first and set back
   * afterwards, so the user's selection or typed name survives the clear.
   */
  public void reloadScreen() {
    String config = configListComboBox.getValue();
    configListComboBox.getItems().clear();
    Collection<CPObjectDatabaseRecord> searchResultEntities = KancolleDatabase.callTable(CfgSearchEncountShipEntity.class).callRecords().values();
    for (CPObjectDatabaseRecord one : searchResultEntities) {
      configListComboBox.getItems().add(((CfgSearchEncountShipEntity) one).id);
    }
    configListComboBox.getItems().sort(Comparator.naturalOrder());
    configListComboBox.setValue(config);
  }

  public void loadObject(Object object) {
    // Runs later on the JavaFX thread. A null argument selects the empty config name, so
    // loadConfig() uses the record stored under "" or a fresh default one. A saved window state,
    // keyed by this class's simple name, is applied to the stage when it exists.
    Platform.runLater(() -> {
      parentStage.setTitle("艦娘邂逅一覧");
      if (object == null) {
        configListComboBox.setValue("");
        loadConfig();
      }

      CfgWindowStateEntity windowStateEntity = (CfgWindowStateEntity) KancolleDatabase.callTable(CfgWindowStateEntity.class).callRecord(this.getClass().getSimpleName());
      if (windowStateEntity != null) {
        windowStateEntity.bind(parentStage);
      }
    });
  }

  @Override
  public void change() {
    CPLogger.debug();
    // Guard against reloading while loadConfig() is writing values into the controls (dataLoaded
    // is false then) or while the window is hidden.
    if (dataLoaded == true && parentStage.isShowing() == true) {
      reload();
    }
  }

  public void reload() {
    CPLogger.debug();
    Map<Integer, Boolean> encounteds = new HashMap<>();

    // Snapshot of the current control states under an empty id; every filter below reads this
    // object, not the controls.
    final CfgSearchEncountShipEntity entity = new CfgSearchEncountShipEntity("");
    entity.bindFromPane(this);

    Predicate<CPObjectDatabaseRecord> shipIdFilter =
        (t) -> {
          // Only master ids up to 1500 are listed.
          int shipId = ((MstShipEntity) t).id;
          return shipId <= 1500;
        };

    // Always passes; it exists for its side effect of adding each ship's met state to encounteds.
    // Because and() stops at the first false, only ships that pass shipIdFilter are recorded. They
    // are recorded before rebuildFilter runs, so rebuilt forms it rejects still count when the
    // rows check their ancestors.
    Predicate<CPObjectDatabaseRecord> setupEncountedsFilter =
        (t) -> {
          MstShipEntity mstShipEntity = (MstShipEntity) t;
          NowShipEntity nowShipEntity = ((NowShipEntity) KancolleDatabase.callTable(NowShipEntity.class).searchRecord("shipId", mstShipEntity.id));
          EncountShipService.setupEncounteds(nowShipEntity, encounteds);
          return true;
        };

    Predicate<CPObjectDatabaseRecord> shipTypeFilter =
        (t) -> {
          int shipTypeId = ((MstShipEntity) t).shipType;
          return ((shipTypeId == EnmShipType.COAST_DEFENCE_SHIP.type) && (entity.shipType01 == 1))
              || ((shipTypeId == EnmShipType.DESTROYER.type) && (entity.shipType02 == 1))
              || ((shipTypeId == EnmShipType.LIGHT_CRUISER.type) && (entity.shipType03 == 1))
              || ((shipTypeId == EnmShipType.TORPEDO_CRUISER.type) && (entity.shipType04 == 1))
              || ((shipTypeId == EnmShipType.HEAVY_CRUISER.type) && (entity.shipType05 == 1))
              || ((shipTypeId == EnmShipType.AIRCRAFT_CRUISER.type) && (entity.shipType06 == 1))
              || ((shipTypeId == EnmShipType.LIGHT_AIRCRAFT_CARRIER.type) && (entity.shipType07 == 1))
              || ((shipTypeId == EnmShipType.FAST_BATTLESHIP.type) && (entity.shipType08 == 1))
              || ((shipTypeId == EnmShipType.LOW_BATTLESHIP.type) && (entity.shipType09 == 1))
              || ((shipTypeId == EnmShipType.AIRCRAFT_BATTLESHIP.type) && (entity.shipType10 == 1))
              || ((shipTypeId == EnmShipType.AIRCRAFT_CARRIER.type) && (entity.shipType11 == 1))
              || ((shipTypeId == EnmShipType.SUBMARINE.type) && (entity.shipType13 == 1))
              || ((shipTypeId == EnmShipType.AIRCRAFT_CARRYING_SUBMARINE.type) && (entity.shipType14 == 1))
              || ((shipTypeId == EnmShipType.SEAPLANE_CARRIER.type) && (entity.shipType16 == 1))
              || ((shipTypeId == EnmShipType.AMPHIBIOUS_ASSAULT.type) && (entity.shipType17 == 1))
              || ((shipTypeId == EnmShipType.ARMORED_AIRCRAFT_CARRIER.type) && (entity.shipType18 == 1))
              || ((shipTypeId == EnmShipType.REPAIRSHIP.type) && (entity.shipType19 == 1))
              || ((shipTypeId == EnmShipType.SUBMARINE_TENDER.type) && (entity.shipType20 == 1))
              || ((shipTypeId == EnmShipType.TRAINING_CRUISER.type) && (entity.shipType21 == 1))
              || ((shipTypeId == EnmShipType.FLEET_OILER.type) && (entity.shipType22 == 1));
        };

    Predicate<CPObjectDatabaseRecord> encountFilter =
        (t) -> {
          int shipId = ((MstShipEntity) t).id;
          // With encountedAll set to 1 every ship passes; otherwise the ship is kept by whether
          // its id is present in encounteds, without looking at the stored Boolean.
          return (entity.encountedAll == 1)
              || ((encounteds.containsKey(shipId)) && (entity.encountedAlready == 1))
              || ((!encounteds.containsKey(shipId)) && (entity.encountedNotyet == 1));
        };

    Predicate<CPObjectDatabaseRecord> rebuildFilter =
        (t) -> {
          MstShipEntity mstShipEntity = (MstShipEntity) t;
          // rebuildNot 0 keeps every ship and 1 keeps only base forms with no previous form; any
          // other value keeps none.
          return (entity.rebuildNot == 0)
              || ((mstShipEntity.beforeShipEntities.isEmpty()) && (entity.rebuildNot == 1));
        };

    // The first pass must be fully collected before the second, so encounteds is complete before
    // encountFilter and the row constructor read it.
    List<CPObjectDatabaseRecord> entities =
        KancolleDatabase.callTable(MstShipEntity.class).callRecords().values().stream()
        .filter(shipIdFilter.and(setupEncountedsFilter).and(rebuildFilter))
        .collect(Collectors.toList());

    List<CPObjectDatabaseRecord> shipEntities =
        entities.stream()
        .filter(shipTypeFilter.and(encountFilter))
        .collect(Collectors.toList());

    // Rows are replaced, not merged.
    searchResultTableView.getItems().clear();

    for (CPObjectDatabaseRecord one : shipEntities) {
      final MstShipEntity shipEntity = (MstShipEntity) one;
      searchResultTableView.getItems().add(new SearchResultTableCell(shipEntity, encounteds));
    }
    // For example, 300 ships after the first pass and 45 after the second give a title with 300
    // and 45 in that order.
    searchResultTitledPane.setText(String.format(searchResultFormat, entities.size(), shipEntities.size()));

    // Reapplies the user's current column sort to the new rows.
    searchResultTableView.sort();
  }

  @Override
  public void save() {
  }

  @Override
  public void cancel() {
    // Closing stores the stage's current window state and writes it to disk before hiding, so
    // loadObject() can restore it next time.
    KancolleDatabase.callTable(CfgWindowStateEntity.class).addRecord(new CfgWindowStateEntity(parentStage));
    KancolleDatabase.saveTable(CfgWindowStateEntity.class);

    parentStage.hide();
  }

// endregion

// region CheckBox

  // 艦種 全て
  public void onCheckedShipTypeAllCheckBox() {
    CPLogger.debug();
    try {
      // Every @FXML field whose name starts with "shipType" and ends with "CheckBox" is set to
      // this box's state, which includes this box itself. change() then runs once after all of
      // them are set. Reflection errors are only logged.
      boolean all = shipTypeAllCheckBox.isSelected();

      Field[] fields = this.getClass().getDeclaredFields();
      for (Field field : fields) {
        if ((field.isAnnotationPresent(FXML.class)
            && (field.getName().startsWith("shipType")) && (field.getName().endsWith("CheckBox")))) {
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

  // endregion

// region ComboBox

  public void onChangedConfigListComboBox() {
    CPLogger.debug();
    loadConfig();
  }

  public void onClickedConfigSaveButton() {
    CPLogger.debug();
    saveConfig();
  }

  public void onClickedConfigRemoveButton() {
    CPLogger.debug();
    removeConfig();
  }

  private void loadConfig() {
    CPLogger.debug();
    // dataLoaded stays false while bindFromEntity writes into the controls, so change() calls made
    // meanwhile do nothing; the single reload() at the end then uses the finished state.
    dataLoaded = false;

    String searchId = configListComboBox.getValue();
    if (searchId == null) {
      searchId = "";
    }

    CfgSearchEncountShipEntity entity =
        (CfgSearchEncountShipEntity) KancolleDatabase.callTable(CfgSearchEncountShipEntity.class).callRecord(searchId);

    // 空のデータで構築
    if (searchId.equals("") && entity == null) {
      entity = new CfgSearchEncountShipEntity();
    }

    bindFromEntity(entity);

    dataLoaded = true;

    reload();
  }

  private void saveConfig() {
    CPLogger.debug();

    // The name typed or chosen in the combo box becomes the record id; the record is built from
    // the current control states and the table is written out at once.
    if ((configListComboBox.getValue() != null) && (!configListComboBox.getValue().equals(""))) {
      String configName = configListComboBox.getValue();
      CfgSearchEncountShipEntity entity = new CfgSearchEncountShipEntity(configName);
      entity.bindFromPane(this);

      KancolleDatabase.callTable(CfgSearchEncountShipEntity.class).addRecord(entity);
      KancolleDatabase.saveTable(CfgSearchEncountShipEntity.class);

    } else {
      // 設定名なしはエラー
      CPFxDialog.showOKAlert("確認", "検索条件保存用の名称が入力されていません", null);
    }
    // Runs whether or not the save happened, so the list reflects the stored records.
    reloadScreen();

    CPLogger.debug();
  }

  private void removeConfig() {
    CPLogger.debug();

    String configName = configListComboBox.getValue();
    // Nothing happens for an empty or null name. After removing, the combo value is cleared before
    // the list is rebuilt, so reloadScreen() does not set the removed name again.
    if ((configName != null) && (!configName.equals(""))) {
      KancolleDatabase.callTable(CfgSearchEncountShipEntity.class).removeRecord(configName);
      KancolleDatabase.saveTable(CfgSearchEncountShipEntity.class);
      configListComboBox.setValue("");

      reloadScreen();
    }

  }

// endregion

// region SearchResultTableCell

  public class SearchResultTableCell {

    /**
     * One table row. All columns are computed once in the constructor and never updated, so a
     * changed met state needs a new reload().
     */
    private MstShipEntity shipEntity;
    private StringProperty shipSeries;
    private StringProperty shipName;
    private StringProperty shipType;
    private StringProperty rebuildLevel;
    private StringProperty encount;
    private StringProperty condition;

    private SearchResultTableCell(MstShipEntity entity, Map<Integer, Boolean> encountedShips) {
      this.shipEntity = entity;

      Integer shipId = entity.id;
      {
        // The depth counts steps back through the first entry of each previous-form list. For
        // example, with A ← B ← C, C gets 2, B gets 1 and A gets 0.
        int rebuildLevel = 0;
        List<MstShipEntity> beforeShipEntities = entity.beforeShipEntities;
        while (!beforeShipEntities.isEmpty()) {
          rebuildLevel++;
          beforeShipEntities = beforeShipEntities.get(0).beforeShipEntities;
        }

        String encounted = "";
        String condition = "";
        // A ship is marked met only when its id maps to true.
        if (encountedShips.containsKey(shipId) && encountedShips.get(shipId).equals(true)) {
          encounted = "○";
        } else {
          // A base form that has not been met can only come from a sea encounter or construction,
          // so it gets the first condition text.
          if (rebuildLevel == 0) {
            condition = "海域での邂逅、もしくは建造が必要";
          } else {
            boolean isEncount = false;
            // Walks the same first-entry chain of previous forms, reusing shipId for each
            // ancestor, and remembers whether any of them was met. If one was, only modification
            // is needed; otherwise the ship must be met before it is modified.
            beforeShipEntities = entity.beforeShipEntities;
            while (!beforeShipEntities.isEmpty()) {
              shipId = beforeShipEntities.get(0).id;
              beforeShipEntities = beforeShipEntities.get(0).beforeShipEntities;
              if (encountedShips.containsKey(shipId)
                  && encountedShips.get(shipId).equals(true)) {
                isEncount = true;
              }
            }
            if (isEncount == false) {
              condition = "邂逅後の改造が必要";
            } else {
              condition = "改造が必要";
            }
          }
        }

        // Each row is given its series name from the series table; shipTypeEntity is dereferenced
        // without a null check.
        String seriesName = EnmShipSeries.getSeriesName(entity.shipSeries);
        this.shipSeries = new SimpleStringProperty(seriesName);
        this.shipName = new SimpleStringProperty(shipEntity.name);
        this.shipType = new SimpleStringProperty(shipEntity.shipTypeEntity.name);
        this.rebuildLevel = new SimpleStringProperty(String.valueOf(rebuildLevel));
        this.encount = new SimpleStringProperty(encounted);
        this.condition = new SimpleStringProperty(condition);
      }
    }

    /**
     * The getters below are what PropertyValueFactory finds for the column names given in
     * initializeScreen().
     */
    public StringProperty shipSeriesProperty() {
      return this.shipSeries;
    }

    public StringProperty shipNameProperty() {
      return this.shipName;
    }

    public StringProperty shipTypeProperty() {
      return this.shipType;
    }

    public StringProperty rebuildLevelProperty() {
      return this.rebuildLevel;
    }

    public StringProperty encountProperty() {
      return this.encount;
    }

    public StringProperty conditionProperty() {
      return this.condition;
    }
  }
// endregion
}
