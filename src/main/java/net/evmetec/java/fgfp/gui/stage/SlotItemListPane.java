/*
 * Shows summarized equipment records filtered by a proficiency range and by per-type checkboxes,
 * and lets the user store, load and delete named search conditions. initializeScreen fills the
 * controls and table columns, and initializeEvent wires the two proficiency choice boxes to
 * change(). loadObject then loads a blank condition on the JavaFX thread and restores the saved
 * window geometry. loadConfig copies a stored condition into the controls and runs reload, which
 * rebuilds the table and the count header. The inherited dataLoaded flag and the stage's
 * visibility decide whether change() is allowed to run reload.
 */
package net.evmetec.java.fgfp.gui.stage;

import java.lang.reflect.Field;
import java.util.Collection;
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
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.cell.PropertyValueFactory;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.comparator.IntegerStringComparator;
import live.citrus.pulse.fx.dialog.CPFxDialog;
import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.log.CPLogger;
import live.citrus.pulse.variable.string.CPStringUtils;

import net.evmetec.java.fgfp.entity.config.CfgSearchSlotItemEntity;
import net.evmetec.java.fgfp.entity.config.CfgWindowStateEntity;
import net.evmetec.java.fgfp.entity.def.EnmLengthType;
import net.evmetec.java.fgfp.entity.master.MstSlotItemEntity;
import net.evmetec.java.fgfp.entity.master.MstSlotItemTypeEntity;
import net.evmetec.java.fgfp.entity.summary.SumSlotItemEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.summary.SlotItemSummary;

/**
 * The type checkbox fields must keep the name pattern slotItemType##CheckBox, because
 * onCheckedSlotItemTypeAllCheckBox finds them by reflection. Type numbers without a field here,
 * such as 16, 20 or 38, are also missing from the type predicate in reload, so items of those
 * types never appear in the results.
 */
@SuppressWarnings({
	"restriction", "unchecked"
})
public class SlotItemListPane
extends CPFxParent {

	@FXML
	private ChoiceBox<String> proficiencyLevelStartChoiceBox;
	@FXML
	private ChoiceBox<String> proficiencyLevelEndChoiceBox;
	// This name also matches the slotItemType…CheckBox pattern, so the select-all loop sets this
	// box too, to the value it already has.
	@FXML
	private CheckBox slotItemTypeAllCheckBox;
	@FXML
	private CheckBox slotItemType01CheckBox;
	@FXML
	private CheckBox slotItemType02CheckBox;
	@FXML
	private CheckBox slotItemType03CheckBox;
	@FXML
	private CheckBox slotItemType04CheckBox;
	@FXML
	private CheckBox slotItemType05CheckBox;
	@FXML
	private CheckBox slotItemType06CheckBox;
	@FXML
	private CheckBox slotItemType07CheckBox;
	@FXML
	private CheckBox slotItemType08CheckBox;
	@FXML
	private CheckBox slotItemType09CheckBox;
	@FXML
	private CheckBox slotItemType10CheckBox;
	@FXML
	private CheckBox slotItemType11CheckBox;
	@FXML
	private CheckBox slotItemType12CheckBox;
	@FXML
	private CheckBox slotItemType13CheckBox;
	@FXML
	private CheckBox slotItemType14CheckBox;
	@FXML
	private CheckBox slotItemType15CheckBox;
	@FXML
	private CheckBox slotItemType17CheckBox;
	@FXML
	private CheckBox slotItemType18CheckBox;
	@FXML
	private CheckBox slotItemType19CheckBox;
	@FXML
	private CheckBox slotItemType21CheckBox;
	@FXML
	private CheckBox slotItemType22CheckBox;
	@FXML
	private CheckBox slotItemType23CheckBox;
	@FXML
	private CheckBox slotItemType24CheckBox;
	@FXML
	private CheckBox slotItemType25CheckBox;
	@FXML
	private CheckBox slotItemType26CheckBox;
	@FXML
	private CheckBox slotItemType27CheckBox;
	@FXML
	private CheckBox slotItemType28CheckBox;
	@FXML
	private CheckBox slotItemType29CheckBox;
	@FXML
	private CheckBox slotItemType30CheckBox;
	@FXML
	private CheckBox slotItemType31CheckBox;
	@FXML
	private CheckBox slotItemType32CheckBox;
	@FXML
	private CheckBox slotItemType33CheckBox;
	@FXML
	private CheckBox slotItemType34CheckBox;
	@FXML
	private CheckBox slotItemType35CheckBox;
	@FXML
	private CheckBox slotItemType36CheckBox;
	@FXML
	private CheckBox slotItemType37CheckBox;
	@FXML
	private CheckBox slotItemType39CheckBox;
	@FXML
	private CheckBox slotItemType40CheckBox;
	@FXML
	private CheckBox slotItemType41CheckBox;
	@FXML
	private CheckBox slotItemType42CheckBox;
	@FXML
	private CheckBox slotItemType43CheckBox;
	@FXML
	private CheckBox slotItemType44CheckBox;
	@FXML
	private CheckBox slotItemType45CheckBox;
	@FXML
	private CheckBox slotItemType46CheckBox;
	@FXML
	private CheckBox slotItemType47CheckBox;
	@FXML
	private CheckBox slotItemType48CheckBox;
	@FXML
	private CheckBox slotItemType50CheckBox;
	@FXML
	private CheckBox slotItemType51CheckBox;
	@FXML
	private CheckBox slotItemType57CheckBox;
	// Holds the id of a stored search condition. The empty string means an unsaved new condition,
	// and saveConfig refuses to store that name.
	@FXML
	private ComboBox<String> configListComboBox;
	@FXML
	private TitledPane searchResultTitledPane;
	@FXML
	private TableView<SearchResultTableCell> searchResultTableView;
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultSlotItemTypeTableColumn;
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultSlotItemNameTableColumn;
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultLevelTableColumn;
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultProficiencyLevelTableColumn;
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultCountTableColumn;
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultFireTableColumn;
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultThunderstrokeTableColumn;
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultBombTableColumn;
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultAntiAircraftTableColumn;
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultAntiSubmarineTableColumn;
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultScoutTableColumn;
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultHitRateTableColumn;
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultEvadeTableColumn;
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultLengthTypeTableColumn;

	// The first %d receives the total count over all summary records and the second the count that
	// passed the filters.
	private String searchResultFormat = "検索結果 %d件中 %d件";

	public void initializeScreen() {
		// Both boxes get the strings "0" to "7", with start at 0 and end at 7, so the default
		// range lets every proficiency level through.
		int minLevel = 0;
		int maxLevel = 7;
		for (int i = minLevel; i <= maxLevel; i++) {
			this.proficiencyLevelStartChoiceBox.getItems().add(String.valueOf(i));
			this.proficiencyLevelEndChoiceBox.getItems().add(String.valueOf(i));
		}
		this.proficiencyLevelStartChoiceBox.setValue(String.valueOf(minLevel));
		this.proficiencyLevelEndChoiceBox.setValue(String.valueOf(maxLevel));

		// PropertyValueFactory finds the matching xxxProperty() method on SearchResultTableCell by
		// reflection, so a name that differs from a method silently leaves that column empty.
		this.searchResultSlotItemTypeTableColumn.setCellValueFactory(new PropertyValueFactory<>("slotItemType"));
		this.searchResultSlotItemNameTableColumn.setCellValueFactory(new PropertyValueFactory<>("slotItemName"));
		this.searchResultLevelTableColumn.setCellValueFactory(new PropertyValueFactory<>("level"));
		this.searchResultProficiencyLevelTableColumn.setCellValueFactory(new PropertyValueFactory<>("proficiencyLevel"));
		this.searchResultCountTableColumn.setCellValueFactory(new PropertyValueFactory<>("count"));
		this.searchResultFireTableColumn.setCellValueFactory(new PropertyValueFactory<>("fire"));
		this.searchResultThunderstrokeTableColumn.setCellValueFactory(new PropertyValueFactory<>("thunderstroke"));
		this.searchResultBombTableColumn.setCellValueFactory(new PropertyValueFactory<>("bomb"));
		this.searchResultAntiAircraftTableColumn.setCellValueFactory(new PropertyValueFactory<>("antiAircraft"));
		this.searchResultAntiSubmarineTableColumn.setCellValueFactory(new PropertyValueFactory<>("antiSubmarine"));
		this.searchResultScoutTableColumn.setCellValueFactory(new PropertyValueFactory<>("scout"));
		this.searchResultHitRateTableColumn.setCellValueFactory(new PropertyValueFactory<>("hitRate"));
		this.searchResultEvadeTableColumn.setCellValueFactory(new PropertyValueFactory<>("evade"));
		this.searchResultLengthTypeTableColumn.setCellValueFactory(new PropertyValueFactory<>("lengthType"));

		// The numeric columns hold text, so they get IntegerStringComparator. The type, name and
		// range columns keep JavaFX's default ordering.
		this.searchResultLevelTableColumn.setComparator(new IntegerStringComparator());
		this.searchResultProficiencyLevelTableColumn.setComparator(new IntegerStringComparator());
		this.searchResultCountTableColumn.setComparator(new IntegerStringComparator());
		this.searchResultFireTableColumn.setComparator(new IntegerStringComparator());
		this.searchResultThunderstrokeTableColumn.setComparator(new IntegerStringComparator());
		this.searchResultBombTableColumn.setComparator(new IntegerStringComparator());
		this.searchResultAntiAircraftTableColumn.setComparator(new IntegerStringComparator());
		this.searchResultAntiSubmarineTableColumn.setComparator(new IntegerStringComparator());
		this.searchResultScoutTableColumn.setComparator(new IntegerStringComparator());
		this.searchResultHitRateTableColumn.setComparator(new IntegerStringComparator());
		this.searchResultEvadeTableColumn.setComparator(new IntegerStringComparator());

		// The list is cleared first so a repeated call does not duplicate the names.
		this.configListComboBox.getItems().clear();
		Collection<CPObjectDatabaseRecord> searchResultEntities = KancolleDatabase.callTable(CfgSearchSlotItemEntity.class).callRecords().values();
		for (CPObjectDatabaseRecord one : searchResultEntities) {
			this.configListComboBox.getItems().add(((CfgSearchSlotItemEntity) one).id);
		}
		// The ordering is lexicographic String order, so "10" sorts before "9".
		this.configListComboBox.getItems().sort((o1, o2) -> o1.compareTo(o2));
	}

	public void initializeEvent() {
		// change() is queued with runLater and runs after the selection event finishes, and
		// change() then decides whether a reload is allowed. Only the two choice boxes are given
		// listeners here.
		proficiencyLevelStartChoiceBox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> Platform.runLater(() -> change()));
		proficiencyLevelEndChoiceBox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> Platform.runLater(() -> change()));
	}

	public void reloadScreen() {
		// The current value is read before the rebuild and set again afterwards, so the chosen or
		// typed name survives even when it is no longer in the list.
		String config = this.configListComboBox.getValue();
		this.configListComboBox.getItems().clear();
		Collection<CPObjectDatabaseRecord> searchResultEntities = KancolleDatabase.callTable(CfgSearchSlotItemEntity.class).callRecords().values();
		for (CPObjectDatabaseRecord one : searchResultEntities) {
			this.configListComboBox.getItems().add(((CfgSearchSlotItemEntity) one).id);
		}
		this.configListComboBox.getItems().sort((o1, o2) -> o1.compareTo(o2));
		this.configListComboBox.setValue(config);
	}

	public void loadObject(Object object) {
		// Everything runs later on the JavaFX thread. Only a null argument loads a condition; with
		// a non-null argument dataLoaded is left as it is.
		Platform.runLater(() -> {
			this.parentStage.setTitle("装備一覧");

			if (object == null) {
				// ここで新規条件を読み込む
				this.configListComboBox.setValue("");
				loadConfig();
			}
			// The record is looked up by this class's simple name. When none exists, the stage
			// keeps its current size and position.
			CfgWindowStateEntity windowStateEntity = (CfgWindowStateEntity) KancolleDatabase.callTable(CfgWindowStateEntity.class).callRecord(this.getClass().getSimpleName());
			if (windowStateEntity != null) {
				windowStateEntity.bind(this.parentStage);
			}
		});
	}

	@Override
	public void change() {
		CPLogger.debug();
		// Reloading only happens once a condition has been bound and the window is visible, so
		// control events during loading or while hidden skip the summary work.
		if (this.dataLoaded && this.parentStage.isShowing()) {
			this.reload();
		}
	}

	public void reload() {
		CPLogger.debug();
		// This unnamed entity only carries the current control values for the predicates. It is
		// never added to a table.
		CfgSearchSlotItemEntity entity = new CfgSearchSlotItemEntity("");
		entity.bindFromPane(this);

		// 熟練度条件
		Predicate<CPObjectDatabaseRecord> proficiencyLevelPredicate = (t) -> {
			int proficiencyLevel = ((SumSlotItemEntity) t).proficiencyLevel;
			// Both ends are inclusive: start 2 and end 5 keep levels 2 to 5. When start is above
			// end, for example 6 and 3, nothing passes.
			if (proficiencyLevel >= entity.proficiencyLevelStart && proficiencyLevel <= entity.proficiencyLevelEnd) {
				return true;
			} else {
				return false;
			}
		};
		// 種類条件
		Predicate<CPObjectDatabaseRecord> slotItemTypePredicate = (t) -> {
			// An item passes only when its type id has a checkbox flag here and that flag equals
			// 1.
			int slotItemType = ((SumSlotItemEntity) t).callSlotItemEntity().slotItemTypeEntity.id;
			return slotItemType == 1 && entity.slotItemType01 == 1
					|| slotItemType == 2 && entity.slotItemType02 == 1
					|| slotItemType == 3 && entity.slotItemType03 == 1
					|| slotItemType == 4 && entity.slotItemType04 == 1
					|| slotItemType == 5 && entity.slotItemType05 == 1
					|| slotItemType == 6 && entity.slotItemType06 == 1
					|| slotItemType == 7 && entity.slotItemType07 == 1
					|| slotItemType == 8 && entity.slotItemType08 == 1
					|| slotItemType == 9 && entity.slotItemType09 == 1
					|| slotItemType == 10 && entity.slotItemType10 == 1
					|| slotItemType == 11 && entity.slotItemType11 == 1
					|| slotItemType == 12 && entity.slotItemType12 == 1
					|| slotItemType == 13 && entity.slotItemType13 == 1
					|| slotItemType == 14 && entity.slotItemType14 == 1
					|| slotItemType == 15 && entity.slotItemType15 == 1
					|| slotItemType == 17 && entity.slotItemType17 == 1
					|| slotItemType == 18 && entity.slotItemType18 == 1
					|| slotItemType == 19 && entity.slotItemType19 == 1
					|| slotItemType == 21 && entity.slotItemType21 == 1
					|| slotItemType == 22 && entity.slotItemType22 == 1
					|| slotItemType == 23 && entity.slotItemType23 == 1
					|| slotItemType == 24 && entity.slotItemType24 == 1
					|| slotItemType == 25 && entity.slotItemType25 == 1
					|| slotItemType == 26 && entity.slotItemType26 == 1
					|| slotItemType == 27 && entity.slotItemType27 == 1
					|| slotItemType == 28 && entity.slotItemType28 == 1
					|| slotItemType == 29 && entity.slotItemType29 == 1
					|| slotItemType == 30 && entity.slotItemType30 == 1
					|| slotItemType == 31 && entity.slotItemType31 == 1
					|| slotItemType == 32 && entity.slotItemType32 == 1
					|| slotItemType == 33 && entity.slotItemType33 == 1
					|| slotItemType == 34 && entity.slotItemType34 == 1
					|| slotItemType == 35 && entity.slotItemType35 == 1
					|| slotItemType == 36 && entity.slotItemType36 == 1
					|| slotItemType == 37 && entity.slotItemType37 == 1
					|| slotItemType == 39 && entity.slotItemType39 == 1
					|| slotItemType == 40 && entity.slotItemType40 == 1
					|| slotItemType == 41 && entity.slotItemType41 == 1
					|| slotItemType == 42 && entity.slotItemType42 == 1
					|| slotItemType == 43 && entity.slotItemType43 == 1
					|| slotItemType == 44 && entity.slotItemType44 == 1
					|| slotItemType == 45 && entity.slotItemType45 == 1
					|| slotItemType == 46 && entity.slotItemType46 == 1
					|| slotItemType == 47 && entity.slotItemType47 == 1
					|| slotItemType == 48 && entity.slotItemType48 == 1
					|| slotItemType == 50 && entity.slotItemType50 == 1
					|| slotItemType == 51 && entity.slotItemType51 == 1
					|| slotItemType == 57 && entity.slotItemType57 == 1;
		};
		// 集計の実行
		SlotItemSummary.summarySlotItems();
		Collection<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(SumSlotItemEntity.class).callRecords().values();
		// A record must pass both the proficiency predicate and the type predicate.
		List<CPObjectDatabaseRecord> slotItemEntities = entities.stream().filter(proficiencyLevelPredicate.and(slotItemTypePredicate)).collect(Collectors.toList());
		// 種類->ID->改修->熟練度の昇順にソート
		slotItemEntities.sort((o1, o2) -> {
			SumSlotItemEntity s1 = (SumSlotItemEntity) o1;
			SumSlotItemEntity s2 = (SumSlotItemEntity) o2;
			MstSlotItemEntity m1 = s1.callSlotItemEntity();
			MstSlotItemEntity m2 = s2.callSlotItemEntity();
			MstSlotItemTypeEntity t1 = m1.slotItemTypeEntity;
			MstSlotItemTypeEntity t2 = m2.slotItemTypeEntity;
			Integer slotItemType1 = t1.id;
			Integer slotItemType2 = t2.id;
			Integer slotItemId1 = m1.id;
			Integer slotItemId2 = m2.id;
			Integer level1 = s1.level;
			Integer level2 = s2.level;
			Integer proficiencyLevel1 = s1.proficiencyLevel;
			Integer proficiencyLevel2 = s2.proficiencyLevel;
			int compare1 = slotItemType1.compareTo(slotItemType2);
			int compare2 = slotItemId1.compareTo(slotItemId2);
			int compare3 = level1.compareTo(level2);
			int compare4 = proficiencyLevel1.compareTo(proficiencyLevel2);
			if ((compare1 == 1 || compare1 == -1)) {
				return compare1;
			} else if (compare1 == 0 && (compare2 == 1 || compare2 == -1)) {
				return compare2;
			} else if (compare2 == 0 && (compare3 == 1 || compare3 == -1)) {
				return compare3;
			} else if (compare3 == 0 && (compare4 == 1 || compare4 == -1)) {
				return compare4;
			} else {
				return 0;
			}
		});

		// TableViewに登録
		this.searchResultTableView.getItems().clear();
		for (CPObjectDatabaseRecord one : slotItemEntities) {
			SumSlotItemEntity slotItemEntity = (SumSlotItemEntity) one;
			this.searchResultTableView.getItems().add(this.new SearchResultTableCell(slotItemEntity));
		}

		// 検索結果TitledPaneの件数
		int countAll = 0;
		int countSum = 0;
		for (CPObjectDatabaseRecord one : entities) {
			SumSlotItemEntity slotItemEntity = (SumSlotItemEntity) one;
			countAll += slotItemEntity.count;
		}
		for (CPObjectDatabaseRecord one : slotItemEntities) {
			SumSlotItemEntity slotItemEntity = (SumSlotItemEntity) one;
			countSum += slotItemEntity.count;
		}
		this.searchResultTitledPane.setText(String.format(this.searchResultFormat, countAll, countSum));
		// The rows were replaced, so this reapplies any column sort the user chose, which takes
		// precedence over the comparator order above.
		this.searchResultTableView.sort();
	}

	// Conditions are stored only through the save button, so the generic save hook has nothing to
	// do.
	@Override
	public void save() {
		// 何もしない
	}

	/**
	 * ウィンドウ情報保存
	 */
	@Override
	public void cancel() {
		// The window state is written and the table persisted before hiding, so loadObject can
		// restore the geometry next time.
		KancolleDatabase.callTable(CfgWindowStateEntity.class).addRecord(new CfgWindowStateEntity(this.parentStage));
		KancolleDatabase.saveTable(CfgWindowStateEntity.class);

		this.parentStage.hide();
	}

	/**
	 * 種類チェックボックスを全て全選択チェックボックスに合わせる
	 */
	public void onCheckedSlotItemTypeAllCheckBox() {
		CPLogger.debug();
		try {
			boolean all = this.slotItemTypeAllCheckBox.isSelected();
			// Collects every @FXML field whose name starts with slotItemType and ends with
			// CheckBox. A new type checkbox is picked up here automatically, but the predicate in
			// reload still needs its own line.
			Field[] fields = this.getClass().getDeclaredFields();
			for (Field field : fields) {
				if (field.isAnnotationPresent(FXML.class)) {
					if (field.getName().startsWith("slotItemType") && field.getName().endsWith("CheckBox")) {
						field.setAccessible(true);
						Object fieldObject = field.get(this);
						CheckBox checkBox = (CheckBox) fieldObject;
						checkBox.setSelected(all);
					}
				}
			}
			// change() runs once after all boxes are set instead of once per box.
			change();
		} catch (Exception e) {
			// A failure is only logged. Boxes set before the failure keep their new state, and
			// change() is skipped.
			CPLogger.debug(e);
		}
	}

	public void onChangedConfigListComboBox() {
		CPLogger.debug();
		// Any value is loaded, including a typed name that has no stored record.
		this.loadConfig();
	}

	public void onClickedConfigSaveButton() {
		CPLogger.debug();
		this.saveConfig();
	}

	public void onClickedConfigRemoveButton() {
		CPLogger.debug();
		this.removeConfig();
	}

	private void loadConfig() {
		CPLogger.debug();
		// dataLoaded stays false while the controls are being set, so any change() running in that
		// time does nothing.
		this.dataLoaded = false;
		String searchId = this.configListComboBox.getValue();
		if (searchId == null) {
			searchId = "";
		}
		CfgSearchSlotItemEntity entity = (CfgSearchSlotItemEntity) KancolleDatabase.callTable(CfgSearchSlotItemEntity.class).callRecord(searchId);
		// A non-empty name without a stored record leaves entity null, and that null is passed on
		// to bindFromEntity as it is.
		if (entity == null && searchId.equals("")) {
			// 既存レコードがなくて、Id が空文字の場合は新規レコード
			entity = new CfgSearchSlotItemEntity();
		}
		this.bindFromEntity(entity);
		this.dataLoaded = true;
		// reload is called directly here, without the visibility check that change() applies.
		this.reload();
	}

	private void saveConfig() {
		CPLogger.debug();
		// A null or empty name only shows an alert. reloadScreen still runs afterwards in both
		// branches.
		if (this.configListComboBox.getValue() == null || this.configListComboBox.getValue().equals("")) {
			CPFxDialog.showOKAlert("確認", "検索条件保存用の名称が入力されていません", null);
		} else {
			String configName = this.configListComboBox.getValue();
			// The condition is saved under the typed name with the current control values.
			// addRecord receives a new entity built with that name.
			CfgSearchSlotItemEntity entity = new CfgSearchSlotItemEntity(configName);
			entity.bindFromPane(this);
			KancolleDatabase.callTable(CfgSearchSlotItemEntity.class).addRecord(entity);
			KancolleDatabase.saveTable(CfgSearchSlotItemEntity.class);
		}
		reloadScreen();
		CPLogger.debug();
	}

	/**
	 * 削除後、選択されているIDを初期化
	 */
	private void removeConfig() {
		CPLogger.debug();
		String configName = this.configListComboBox.getValue();
		// Nothing happens unless a non-empty name is selected.
		if (configName != null && !configName.equals("")) {
			KancolleDatabase.callTable(CfgSearchSlotItemEntity.class).removeRecord(configName);
			KancolleDatabase.saveTable(CfgSearchSlotItemEntity.class);
			// The name is cleared before reloadScreen, so the rebuild keeps the empty value
			// instead of the deleted name.
			this.configListComboBox.setValue("");
			reloadScreen();
		}
	}

	// Table row model built from one summary record. Its values are fixed strings taken when the
	// row is created, so a fresh reload is needed to see changes. It is an inner class, created as
	// this.new.
	public class SearchResultTableCell {

		private SumSlotItemEntity slotItemEntity;

		private StringProperty slotItemType;
		private StringProperty slotItemName;
		private StringProperty level;
		private StringProperty proficiencyLevel;
		private StringProperty count;
		private StringProperty fire;
		private StringProperty thunderstroke;
		private StringProperty bomb;
		private StringProperty antiAircraft;
		private StringProperty antiSubmarine;
		private StringProperty scout;
		private StringProperty hitRate;
		private StringProperty evade;
		private StringProperty lengthType;

		/**
		 * コンストラクタ
		 */
		private SearchResultTableCell(SumSlotItemEntity entity) {
			this.slotItemEntity = entity;
			MstSlotItemEntity slotItemEntity = entity.callSlotItemEntity();
			this.slotItemType = new SimpleStringProperty(slotItemEntity.slotItemTypeEntity.name);
			this.slotItemName = new SimpleStringProperty(slotItemEntity.name);
			this.level = new SimpleStringProperty(CPStringUtils.toStringZeroToBlank(entity.level));
			this.proficiencyLevel = new SimpleStringProperty(CPStringUtils.toStringZeroToBlank(entity.proficiencyLevel));
			this.count = new SimpleStringProperty(entity.count.toString());
			this.fire = new SimpleStringProperty(CPStringUtils.toStringZeroToBlank(slotItemEntity.fire));
			this.thunderstroke = new SimpleStringProperty(CPStringUtils.toStringZeroToBlank(slotItemEntity.thunderstroke));
			this.bomb = new SimpleStringProperty(CPStringUtils.toStringZeroToBlank(slotItemEntity.bomb));
			this.antiAircraft = new SimpleStringProperty(CPStringUtils.toStringZeroToBlank(slotItemEntity.antiAircraft));
			this.antiSubmarine = new SimpleStringProperty(CPStringUtils.toStringZeroToBlank(slotItemEntity.antiSubmarine));
			this.scout = new SimpleStringProperty(CPStringUtils.toStringZeroToBlank(slotItemEntity.scout));
			this.hitRate = new SimpleStringProperty(CPStringUtils.toStringZeroToBlank(slotItemEntity.hitRate));
			this.evade = new SimpleStringProperty(CPStringUtils.toStringZeroToBlank(slotItemEntity.evade));
			this.lengthType = new SimpleStringProperty(EnmLengthType.getItem(slotItemEntity.lengthType).name);
		}

		/**
		 * These getter names must match the strings given to PropertyValueFactory in
		 * initializeScreen, because the columns find them by reflection.
		 */
		public StringProperty slotItemTypeProperty() {
			return this.slotItemType;
		}

		public StringProperty slotItemNameProperty() {
			return this.slotItemName;
		}

		public StringProperty levelProperty() {
			return this.level;
		}

		public StringProperty proficiencyLevelProperty() {
			return this.proficiencyLevel;
		}

		public StringProperty countProperty() {
			return this.count;
		}

		public StringProperty fireProperty() {
			return this.fire;
		}

		public StringProperty thunderstrokeProperty() {
			return this.thunderstroke;
		}

		public StringProperty bombProperty() {
			return this.bomb;
		}

		public StringProperty antiAircraftProperty() {
			return this.antiAircraft;
		}

		public StringProperty antiSubmarineProperty() {
			return this.antiSubmarine;
		}

		public StringProperty scoutProperty() {
			return this.scout;
		}

		public StringProperty hitRateProperty() {
			return this.hitRate;
		}

		public StringProperty evadeProperty() {
			return this.evade;
		}

		public StringProperty lengthTypeProperty() {
			return this.lengthType;
		}
	}
}
