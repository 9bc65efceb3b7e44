/*
 * Shows recorded ship experience gains as a filterable, sortable table with totals and averages,
 * and lets named filter settings be saved, loaded and removed. reload() reads the controls into a
 * CfgSearchShipExpEntity, filters every InfShipExpEntity record by date range, ship-type flags and
 * the zero-level-gain flag, then refills the table and the summary labels. Saved settings live in
 * the CfgSearchShipExpEntity table, keyed by the combo box text, and loadConfig() binds one of
 * them into the controls. The inherited dataLoaded flag gates change(), so reloads started by
 * control events run only once a configuration has been bound and the stage is showing.
 */
package net.evmetec.java.fgfp.gui.stage;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.cell.PropertyValueFactory;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.comparator.DateStringYyyyMmDdComparator;
import live.citrus.pulse.fx.comparator.IntegerStringComparator;
import live.citrus.pulse.fx.dialog.CPFxDialog;
import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.log.CPLogger;
import live.citrus.pulse.variable.date.CPDateUtils;
import live.citrus.pulse.variable.numeric.CPNumericUtils;

import net.evmetec.java.fgfp.AppScreen;
import net.evmetec.java.fgfp.entity.config.CfgSearchShipExpEntity;
import net.evmetec.java.fgfp.entity.config.CfgWindowStateEntity;
import net.evmetec.java.fgfp.entity.def.EnmShipType;
import net.evmetec.java.fgfp.entity.information.InfShipExpEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class ShipExpListPane extends CPFxParent {

	@FXML private DatePicker			dateStartDatePicker;
	@FXML private DatePicker			dateEndDatePicker;
	@FXML private CheckBox				shipTypeAllCheckBox;
	@FXML private CheckBox				shipType01CheckBox;
	@FXML private CheckBox				shipType02CheckBox;
	@FXML private CheckBox				shipType03CheckBox;
	@FXML private CheckBox				shipType04CheckBox;
	@FXML private CheckBox				shipType05CheckBox;
	@FXML private CheckBox				shipType06CheckBox;
	@FXML private CheckBox				shipType07CheckBox;
	@FXML private CheckBox				shipType08CheckBox;
	@FXML private CheckBox				shipType09CheckBox;
	@FXML private CheckBox				shipType10CheckBox;
	@FXML private CheckBox				shipType11CheckBox;
	@FXML private CheckBox				shipType13CheckBox;
	@FXML private CheckBox				shipType14CheckBox;
	@FXML private CheckBox				shipType16CheckBox;
	@FXML private CheckBox				shipType17CheckBox;
	@FXML private CheckBox				shipType18CheckBox;
	@FXML private CheckBox				shipType19CheckBox;
	@FXML private CheckBox				shipType20CheckBox;
	@FXML private CheckBox				shipType21CheckBox;
	@FXML private CheckBox				shipType22CheckBox;
	@FXML private CheckBox				notLevelGain0CheckBox;

	/**
	 * Lists saved search names; its current text is also the name used when a configuration is
	 * saved, loaded or removed.
	 */
	@FXML private ComboBox<String>		configListComboBox;

	@FXML private TitledPane							searchResultTitledPane;

	@FXML private TableView<SearchResultTableCell>		searchResultTableView;
	@FXML private TableColumn<SearchResultTableCell, String>	searchResultDateTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String>	searchResultShipNameTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String>	searchResultShipTypeTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String>	searchResultExpGainTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String>	searchResultExpStartTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String>	searchResultExpEndTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String>	searchResultLevelGainTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String>	searchResultLevelStartTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String>	searchResultLevelEndTableColumn;

	@FXML private Label									totalExpGainLabel;
	@FXML private Label									totalLevelGainLabel;
	@FXML private Label									avgShipExpGainLabel;
	@FXML private Label									avgDayExpGainLabel;

	/**
	 * Title of the result pane: the first number is how many experience records exist in total,
	 * the second how many passed the filters.
	 */
	private String		searchResultFormat			= "検索結果 %d件中 %d件";

	public void initializeScreen() {

		// Each property name resolves to the matching xxxProperty() accessor of
		// SearchResultTableCell, so a name that does not match leaves that column empty.
		searchResultDateTableColumn.setCellValueFactory(new PropertyValueFactory<>("date"));
		searchResultShipNameTableColumn.setCellValueFactory(new PropertyValueFactory<>("shipName"));
		searchResultShipTypeTableColumn.setCellValueFactory(new PropertyValueFactory<>("shipType"));
		searchResultExpGainTableColumn.setCellValueFactory(new PropertyValueFactory<>("expGain"));
		searchResultExpStartTableColumn.setCellValueFactory(new PropertyValueFactory<>("expStart"));
		searchResultExpEndTableColumn.setCellValueFactory(new PropertyValueFactory<>("expEnd"));
		searchResultLevelGainTableColumn.setCellValueFactory(new PropertyValueFactory<>("levelGain"));
		searchResultLevelStartTableColumn.setCellValueFactory(new PropertyValueFactory<>("levelStart"));
		searchResultLevelEndTableColumn.setCellValueFactory(new PropertyValueFactory<>("levelEnd"));

		// Every cell holds a string, so these columns get comparators for yyyy-MM-dd dates and
		// integer text instead of plain string order.
		searchResultDateTableColumn.setComparator(new DateStringYyyyMmDdComparator());
		searchResultExpGainTableColumn.setComparator(new IntegerStringComparator());
		searchResultExpStartTableColumn.setComparator(new IntegerStringComparator());
		searchResultExpEndTableColumn.setComparator(new IntegerStringComparator());
		searchResultLevelGainTableColumn.setComparator(new IntegerStringComparator());
		searchResultLevelStartTableColumn.setComparator(new IntegerStringComparator());
		searchResultLevelEndTableColumn.setComparator(new IntegerStringComparator());

		configListComboBox.getItems().clear();

		// The combo box is filled with the id of every saved search configuration, in natural
		// string order.
		Collection<CPObjectDatabaseRecord> searchResultEntities = KancolleDatabase.callTable(CfgSearchShipExpEntity.class).callRecords().values();
		for (CPObjectDatabaseRecord one : searchResultEntities) {
			configListComboBox.getItems().add(((CfgSearchShipExpEntity)one).id);
		}
		configListComboBox.getItems().sort(Comparator.naturalOrder());

	}

	public void initializeEvent() {

		// change() is queued with runLater, so it runs after the picker's action event has been
		// handled.
		dateStartDatePicker.setOnAction(event -> Platform.runLater(this::change));
		dateEndDatePicker.setOnAction(event -> Platform.runLater(this::change));

		// Each row gets a double-click handler that opens the detail stage for the clicked
		// record's ship; filler rows below the data have no item and are ignored.
		searchResultTableView.setRowFactory(tableView -> {
			TableRow<SearchResultTableCell> row = new TableRow<>();
			row.setOnMouseClicked(event -> {
				if (event.getClickCount() == 2) {
					SearchResultTableCell cell = row.getItem();
					if (cell == null) { return; }
					InfShipExpEntity expEntity = cell.shipExpEntity;
					NowShipEntity shipEntity = expEntity.callShipEntity();
					AppScreen.callShipExpDetailStage().showAndRefresh(shipEntity);
				}
			});
			return row;
		});

	}

	public void reloadScreen() {

		// The current name is kept so the list can be rebuilt to show records just saved or
		// removed, and it is then put back into the box.
		String config = configListComboBox.getValue();
		configListComboBox.getItems().clear();

		Collection<CPObjectDatabaseRecord> searchResultEntities = KancolleDatabase.callTable(CfgSearchShipExpEntity.class).callRecords().values();
		for (CPObjectDatabaseRecord one : searchResultEntities) {
			configListComboBox.getItems().add(((CfgSearchShipExpEntity)one).id);
		}
		configListComboBox.getItems().sort(Comparator.naturalOrder());

		configListComboBox.setValue(config);

	}

	public void loadObject(Object object) {

		Platform.runLater(() -> {

			parentStage.setTitle("艦娘取得経験値一覧");

			// A null argument resets the name to empty, which loadConfig() treats as the default
			// configuration.
			if (object == null) {
				configListComboBox.setValue("");
				loadConfig();
			}

			// These lines run after any configuration has been bound, so the pane opens on the
			// seven days ending today, for example start six days back and end today, which
			// reload() counts as 7 days.
			dateStartDatePicker.setValue(LocalDate.now().minusDays(6));
			dateEndDatePicker.setValue(LocalDate.now());

			// Stored window state is looked up by this class's simple name and bound to the stage
			// only when a record exists.
			CfgWindowStateEntity windowStateEntity = (CfgWindowStateEntity)KancolleDatabase.callTable(CfgWindowStateEntity.class).callRecord(this.getClass().getSimpleName());
			if (windowStateEntity != null) {
				windowStateEntity.bind(parentStage);
			}
		});
	}

	@Override
	public void change() {

		CPLogger.debug();

		// Control events can fire while a configuration is being bound or while the stage is
		// hidden; both cases are skipped, and loadConfig() calls reload() itself once binding is
		// done.
		if (dataLoaded && parentStage.isShowing()) {
			reload();
		}
	}

	public void reload() {

		CPLogger.debug();

		// A throwaway entity with an empty id captures the current control values, so the filters
		// below read plain fields rather than the controls.
		CfgSearchShipExpEntity entity = new CfgSearchShipExpEntity("");
		entity.bindFromPane(this);

		// Both bounds are parsed as yyyy-MM-dd and compared as millisecond timestamps, and each
		// end is inclusive.
		Date conditionDateStart = CPDateUtils.parse("yyyy-MM-dd", entity.dateStart);
		Date conditionDateEnd = CPDateUtils.parse("yyyy-MM-dd", entity.dateEnd);

		Predicate<CPObjectDatabaseRecord> datePredicate = (CPObjectDatabaseRecord t) -> {
			Date date = ((InfShipExpEntity)t).callDate();
			return (date.getTime() >= conditionDateStart.getTime() && date.getTime() <= conditionDateEnd.getTime());
		};

		Predicate<CPObjectDatabaseRecord> shipTypePredicate = (CPObjectDatabaseRecord t) -> {
			NowShipEntity shipEntity = ((InfShipExpEntity)t).callShipEntity();
			// A record whose ship is no longer owned has no ship type: it is logged and left out.
			if (shipEntity == null) { CPLogger.debug(t.toString()); return false; }
			// A record is kept when its type id matches a listed ship type whose flag is 1; a type
			// not named in this chain is never kept.
			int shipTypeId = ((InfShipExpEntity)t).callShipEntity().callShipEntity().shipTypeEntity.id;
			return (
				(shipTypeId == EnmShipType.COAST_DEFENCE_SHIP.type && entity.shipType01 == 1) ||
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
				(shipTypeId == EnmShipType.FLEET_OILER.type && entity.shipType22 == 1)
			);
		};

		// Zero-gain rows are dropped only when the notLevelGain0 flag is 1: levelGain 0 with the
		// flag at 1 gives false, and levelGain 2 gives true whatever the flag.
		Predicate<CPObjectDatabaseRecord> levelGainPredicate = (CPObjectDatabaseRecord t) -> {
			int levelGain = ((InfShipExpEntity)t).levelGain;
			return (levelGain != 0 || entity.notLevelGain0 != 1);
		};

		Collection<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(InfShipExpEntity.class).callRecords().values();
		// Predicate.and short-circuits, so the ship-type test runs only for records inside the
		// date range, and the level test only for records that also match a ship type.
		List<CPObjectDatabaseRecord> shipExpEntities = entities.stream().filter(datePredicate.and(shipTypePredicate).and(levelGainPredicate)).collect(Collectors.toList());

		int totalExpGain = 0;
		int totalLevelGain = 0;
		int avgShipExpGain = 0;
		int avgDayExpGain = 0;

		searchResultTableView.getItems().clear();
		for (CPObjectDatabaseRecord one : shipExpEntities) {
			InfShipExpEntity shipExpEntity = (InfShipExpEntity)one;
			searchResultTableView.getItems().add(new SearchResultTableCell(shipExpEntity));
			totalExpGain += shipExpEntity.expGain;
			totalLevelGain += shipExpEntity.levelGain;
		}

		avgShipExpGain = 0;
		avgDayExpGain = 0;

		// Integer division truncates: 3 records totalling 1000 exp give an average of 333.
		if (totalExpGain > 0 && shipExpEntities.size() > 0) {
			avgShipExpGain = (totalExpGain / shipExpEntities.size());
		}

		if (totalExpGain > 0) {
			// The day count includes both ends: a start six days before the end gives 6 ×
			// 86,400,000 ms / 86,400,000 + 1 = 7. When the end precedes the start, no record
			// passes the date filter, so totalExpGain stays 0 and this division is skipped.
			int days = (int)((conditionDateEnd.getTime() - conditionDateStart.getTime())/(1000*60*60*24) + 1);
			avgDayExpGain = (totalExpGain / days);
		}

		searchResultTitledPane.setText(String.format(searchResultFormat, entities.size(), shipExpEntities.size()));

		totalExpGainLabel.setText(CPNumericUtils.format(totalExpGain));
		totalLevelGainLabel.setText(CPNumericUtils.format(totalLevelGain));
		avgShipExpGainLabel.setText(CPNumericUtils.format(avgShipExpGain));
		avgDayExpGainLabel.setText(CPNumericUtils.format(avgDayExpGain));

		// Re-applies the table's current sort order to the freshly added rows.
		searchResultTableView.sort();

	}

	@Override
	public void save() {}

	@Override
	public void cancel() {

		// The stage's window state is added to its table, and the table is written out before the
		// stage is hidden.
		KancolleDatabase.callTable(CfgWindowStateEntity.class).addRecord(new CfgWindowStateEntity(parentStage));
		KancolleDatabase.saveTable(CfgWindowStateEntity.class);

		parentStage.hide();
	}

	public void onCheckedShipTypeAllCheckBox() {

		CPLogger.debug();

		try {

			boolean all = shipTypeAllCheckBox.isSelected();

			// Apply the "all" state to every shipTypeXXCheckBox field via reflection
			Field[] fields = this.getClass().getDeclaredFields();
			for (Field field : fields) {
				// The name test also matches shipTypeAllCheckBox itself, which is set to the value
				// it already has.
				if (field.isAnnotationPresent(FXML.class) && field.getName().startsWith("shipType") && field.getName().endsWith("CheckBox")) {
					field.setAccessible(true);
					Object fieldObject = field.get(this);
					CheckBox checkBox = (CheckBox)fieldObject;
					checkBox.setSelected(all);
				}
			}

			// Because change() is inside the try, a reflection failure is only logged and no
			// reload happens.
			change();

		} catch (Exception e) {

			CPLogger.debug(e);
		}
	}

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

	public void onClickedDatePickerYesterdayButton() {

		CPLogger.debug();

		// Yesterday and tomorrow shift both ends by one day and keep the range length; today
		// collapses the range to a single day.
		dateStartDatePicker.setValue(dateStartDatePicker.getValue().minusDays(1));
		dateEndDatePicker.setValue(dateEndDatePicker.getValue().minusDays(1));
	}

	public void onClickedDatePickerTodayButton() {

		CPLogger.debug();

		dateStartDatePicker.setValue(LocalDate.now());
		dateEndDatePicker.setValue(LocalDate.now());
	}

	public void onClickedDatePickerTomorrowButton() {

		CPLogger.debug();

		dateStartDatePicker.setValue(dateStartDatePicker.getValue().plusDays(1));
		dateEndDatePicker.setValue(dateEndDatePicker.getValue().plusDays(1));
	}

	private void loadConfig() {

		CPLogger.debug();

		// Cleared while the controls are bound, so any change() their events trigger skips
		// reloading half-bound values; it is set again before the one explicit reload().
		dataLoaded = false;

		String searchId = configListComboBox.getValue();
		// A missing selection counts as the empty name, whose stored record is used if it exists
		// and otherwise a fresh default entity.
		if (searchId == null) { searchId = ""; }

		CfgSearchShipExpEntity entity = (CfgSearchShipExpEntity)KancolleDatabase.callTable(CfgSearchShipExpEntity.class).callRecord(searchId);

		if (searchId.equals("") && entity == null) {
			entity = new CfgSearchShipExpEntity();
		}

		bindFromEntity(entity);
		dataLoaded = true;

		reload();
	}

	private void saveConfig() {

		CPLogger.debug();

		// A null or empty name cannot be saved and only shows an alert; in either case the list is
		// rebuilt afterwards.
		if (configListComboBox.getValue() != null && !configListComboBox.getValue().equals("")) {

			String configName = configListComboBox.getValue();

			// The entity takes its id from the entered name and its values from the current
			// controls, and the table is written out after the entity is added.
			CfgSearchShipExpEntity entity = new CfgSearchShipExpEntity(configName);
			entity.bindFromPane(this);

			KancolleDatabase.callTable(CfgSearchShipExpEntity.class).addRecord(entity);
			KancolleDatabase.saveTable(CfgSearchShipExpEntity.class);

		} else {

			CPFxDialog.showOKAlert("確認", "検索条件保存用の名称が入力されていません", null);
		}

		reloadScreen();

		CPLogger.debug();
	}

	private void removeConfig() {

		CPLogger.debug();

		String configName = configListComboBox.getValue();

		if (configName != null && !configName.equals("")) {

			KancolleDatabase.callTable(CfgSearchShipExpEntity.class).removeRecord(configName);
			KancolleDatabase.saveTable(CfgSearchShipExpEntity.class);

			// After removal the name box is emptied and the list rebuilt, so the removed name no
			// longer appears.
			configListComboBox.setValue("");

			reloadScreen();
		}
	}

	/**
	 * Row model for the result table: each instance turns one experience record into string
	 * properties when it is built, and keeps the record so a double-click can reach its ship.
	 */
	public class SearchResultTableCell {

		private InfShipExpEntity		shipExpEntity;
		private StringProperty		date;
		private StringProperty		shipName;
		private StringProperty		shipType;
		private StringProperty		expGain;
		private StringProperty		expStart;
		private StringProperty		expEnd;
		private StringProperty		levelGain;
		private StringProperty		levelStart;
		private StringProperty		levelEnd;

		private SearchResultTableCell(InfShipExpEntity entity) {
			shipExpEntity = entity;
			// callShipEntity() is not null here, because reload() builds rows only for records
			// that passed shipTypePredicate, which rejects records without a ship.
			NowShipEntity shipEntity = entity.callShipEntity();
			date = new SimpleStringProperty(CPDateUtils.format("yyyy-MM-dd", entity.callDate()));
			shipName = new SimpleStringProperty(shipEntity.callShipEntity().name);
			shipType = new SimpleStringProperty(shipEntity.callShipEntity().shipTypeEntity.name);
			// Counts become text here, which is why initializeScreen() sets integer comparators on
			// these columns.
			expGain = new SimpleStringProperty(entity.expGain.toString());
			expStart = new SimpleStringProperty(entity.expStart.toString());
			expEnd = new SimpleStringProperty(entity.expEnd.toString());
			levelGain = new SimpleStringProperty(entity.levelGain.toString());
			levelStart = new SimpleStringProperty(entity.levelStart.toString());
			levelEnd = new SimpleStringProperty(entity.levelEnd.toString());
		}

		public StringProperty dateProperty() { return date; }
		public StringProperty shipNameProperty() { return shipName; }
		public StringProperty shipTypeProperty() { return shipType; }
		public StringProperty expGainProperty() { return expGain; }
		public StringProperty expStartProperty() { return expStart; }
		public StringProperty expEndProperty() { return expEnd; }
		public StringProperty levelGainProperty() { return levelGain; }
		public StringProperty levelStartProperty() { return levelStart; }
		public StringProperty levelEndProperty() { return levelEnd; }
	}
}
