/*
 * Lists the player's current ships whose master ship has a remodel target, filtered by ship type,
 * by level and by project status, and shows how far each ship is from its remodel level. A
 * CfgSearchRemodelWaitShipEntity held in searchEntity carries the filter state: reload copies the
 * pane's controls into it, filters the ship table and rebuilds the result table. loadObject must
 * run first, since it sets searchEntity through loadConfig or directly. Named filter sets are
 * stored in the database table keyed by the combo box text, and the window geometry is stored when
 * the pane is closed through cancel.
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
import net.evmetec.java.fgfp.entity.config.CfgSearchRemodelWaitShipEntity;
import net.evmetec.java.fgfp.entity.config.CfgWindowStateEntity;
import net.evmetec.java.fgfp.entity.def.EnmShipExp;
import net.evmetec.java.fgfp.entity.def.EnmShipType;
import net.evmetec.java.fgfp.entity.master.MstShipEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.entity.project.PrjShipHeadEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class RemodelWaitShipListPane extends CPFxParent {

	/**
	 * onCheckedShipTypeAllCheckBox finds these boxes by the shipType prefix and CheckBox suffix on
	 * the field name, so a renamed box drops out of the select-all toggle.
	 */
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
	@FXML private CheckBox notLevel1CheckBox;
	@FXML private ToggleGroup projectStatusToggleGroup;
	@FXML private RadioButton projectStatusNoneRadioButton;
	@FXML private RadioButton projectStatus00RadioButton;
	@FXML private RadioButton projectStatus01RadioButton;
	@FXML private CheckBox notProjectCheckBox;
	@FXML private ComboBox<String> configListComboBox;
	@FXML private TitledPane searchResultTitledPane;
	@FXML private TableView<SearchResultTableCell> searchResultTableView;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultDeckNameTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultShipNameTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultShipTypeTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultLevelTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultRemodelLevelTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultRemodeledShipNameTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultLeftLevelTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultLeftExpTableColumn;

	/**
	 * The first %d receives the count of ships with any remodel before filtering and the second
	 * the count after filtering, for example 12 and 5.
	 */
	private String searchResultFormat = "検索結果 %d件中 %d件";
	/**
	 * Stays null until loadObject or loadConfig assigns it, and reload and change dereference it
	 * without a check.
	 */
	private CfgSearchRemodelWaitShipEntity searchEntity = null;

	public void initializeScreen() {

		// Wait remodel ship list
		searchResultDeckNameTableColumn.setCellValueFactory(new PropertyValueFactory<>("deckName"));
		searchResultShipNameTableColumn.setCellValueFactory(new PropertyValueFactory<>("shipName"));
		searchResultShipTypeTableColumn.setCellValueFactory(new PropertyValueFactory<>("shipType"));
		searchResultLevelTableColumn.setCellValueFactory(new PropertyValueFactory<>("level"));
		searchResultRemodelLevelTableColumn.setCellValueFactory(new PropertyValueFactory<>("remodelLevel"));
		searchResultRemodeledShipNameTableColumn.setCellValueFactory(new PropertyValueFactory<>("remodeledShipName"));
		searchResultLeftLevelTableColumn.setCellValueFactory(new PropertyValueFactory<>("leftLevel"));
		searchResultLeftExpTableColumn.setCellValueFactory(new PropertyValueFactory<>("leftExp"));

		// These columns hold numbers as strings, and plain string order would put "10" before "9",
		// so each gets a comparator.
		searchResultLevelTableColumn.setComparator(new IntegerStringComparator());
		searchResultRemodelLevelTableColumn.setComparator(new IntegerStringComparator());
		searchResultLeftLevelTableColumn.setComparator(new IntegerStringComparator());
		searchResultLeftExpTableColumn.setComparator(new IntegerStringComparator());

		// Config
		configListComboBox.getItems().clear();
		// Only the record ids go into the list; the entities themselves are fetched again by id
		// when a name is chosen.
		Collection<CPObjectDatabaseRecord> configRecords = KancolleDatabase.callTable(CfgSearchRemodelWaitShipEntity.class).callRecords().values();
		for (CPObjectDatabaseRecord one : configRecords) {
			configListComboBox.getItems().add(((CfgSearchRemodelWaitShipEntity) one).id);
		}
		configListComboBox.getItems().sort(Comparator.naturalOrder());
	}

	public void initializeEvent() {
	}

	public void reloadScreen() {

		// Config
		String config = configListComboBox.getValue();
		configListComboBox.getItems().clear();
		Collection<CPObjectDatabaseRecord> configRecords = KancolleDatabase.callTable(CfgSearchRemodelWaitShipEntity.class).callRecords().values();
		for (CPObjectDatabaseRecord one : configRecords) {
			configListComboBox.getItems().add(((CfgSearchRemodelWaitShipEntity) one).id);
		}
		configListComboBox.getItems().sort(Comparator.naturalOrder());
		// This restores the earlier text even if that name was removed from the table, so the
		// field keeps what the user saw.
		configListComboBox.setValue(config);
	}

	public void loadObject(Object object) {
		// The work is queued on the FX application thread, so the title, the bindings and the
		// first search happen after this call returns.
		Platform.runLater(() -> {
			parentStage.setTitle("改装待ち艦娘一覧");

			// A null argument selects the blank config, which loadConfig turns into a fresh
			// default filter and an immediate search.
			if (object == null) {
				configListComboBox.setValue("");
				loadConfig();
			}
			// A passed entity becomes the live filter and its values are pushed into the controls,
			// but no reload is run here.
			if (object instanceof CfgSearchRemodelWaitShipEntity) {
				searchEntity = (CfgSearchRemodelWaitShipEntity) object;
				bindFromEntity(searchEntity);
			}

			// Window geometry is looked up under this class's simple name; when no record exists
			// the stage keeps its default size and position.
			CfgWindowStateEntity windowStateEntity = (CfgWindowStateEntity) KancolleDatabase.callTable(CfgWindowStateEntity.class).callRecord(this.getClass().getSimpleName());
			if (windowStateEntity != null) {
				windowStateEntity.bind(parentStage);
			}
		});
	}

	@Override
	public void change() {
		CPLogger.debug();
		// Skipped while loadConfig is binding controls, since dataLoaded is false then, and while
		// the stage is hidden, so control events fired during setup do not trigger searches.
		if (dataLoaded && parentStage.isShowing()) {
			searchEntity.bindFromPane(this);
			reload();
		}
	}

	public void reload() {
		CPLogger.debug();

		CfgSearchRemodelWaitShipEntity entity = searchEntity;
		entity.bindFromPane(this);
		// A ship counts as waiting for remodel when its master entry's afterShipID is not 0; only
		// these ships enter allCount and the later filters.
		Predicate<CPObjectDatabaseRecord> isRemodelWait = (CPObjectDatabaseRecord record) -> {
			NowShipEntity nowShip = (NowShipEntity) record;
			return !nowShip.callShipEntity().afterShipID.equals(0);
		};
		Collection<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(NowShipEntity.class).callRecords().values();
		List<CPObjectDatabaseRecord> shipEntities = entities.stream().filter(isRemodelWait).collect(Collectors.toList());
		int allCount = shipEntities.size();

		Predicate<CPObjectDatabaseRecord> matchesShipType = (CPObjectDatabaseRecord record) -> {
			int shipTypeId = ((NowShipEntity) record).callShipEntity().shipTypeEntity.id;
			// A ship passes when its type's checkbox flag is 1; type ids with no flag here, such
			// as 12 and 15, never match.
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
					|| (shipTypeId == EnmShipType.FLEET_OILER.type && entity.shipType22 == 1)
			);
		};
		Predicate<CPObjectDatabaseRecord> matchesLevel = (CPObjectDatabaseRecord record) -> {
			int level = ((NowShipEntity) record).level;
			// Level 1 ships are dropped only when notLevel1 is 1; every other level always passes.
			return (!(level == 1 && entity.notLevel1 == 1));
		};
		Predicate<CPObjectDatabaseRecord> matchesProjectStatus = (CPObjectDatabaseRecord record) -> {
			PrjShipHeadEntity shipHeadEntity = ((NowShipEntity) record).callProcessingHeadShipEntity();
			// A ship without a processing project head gets status -1, which matches no status
			// radio and only passes through projectStatusNone.
			int status = -1;
			if (shipHeadEntity != null) {
				status = shipHeadEntity.status;
			}
			// Both parts must hold: the status part passes everything when projectStatusNone is 1,
			// and otherwise needs status 0 or 1 with its flag set, while the second part passes
			// every ship when notProject is 0 and only ships without a head when it is 1. For
			// example, a head with status 1, projectStatus01 set and notProject 0 passes.
			return (
					(entity.projectStatusNone == 1 || (status == 0 && entity.projectStatus00 == 1) || (status == 1 && entity.projectStatus01 == 1))
					&& ((shipHeadEntity == null && entity.notProject == 1) || entity.notProject == 0));
		};
		shipEntities = shipEntities.stream().filter(matchesShipType.and(matchesLevel).and(matchesProjectStatus)).collect(Collectors.toList());

		// The table is rebuilt from scratch, so rows never carry over between searches and the
		// selection is lost.
		searchResultTableView.getItems().clear();
		for (CPObjectDatabaseRecord one : shipEntities) {
			NowShipEntity shipEntity = (NowShipEntity) one;
			searchResultTableView.getItems().add(new SearchResultTableCell(shipEntity));
		}

		searchResultTitledPane.setText(String.format(searchResultFormat, allCount, shipEntities.size()));
	}

	@Override
	public void save() {
	}

	@Override
	public void cancel() {
		KancolleDatabase.callTable(CfgWindowStateEntity.class).addRecord(new CfgWindowStateEntity(parentStage));
		KancolleDatabase.saveTable(CfgWindowStateEntity.class);
		parentStage.hide();
	}

	public void onCheckedShipTypeAllCheckBox() {
		CPLogger.debug();
		try {
			// The select-all box matches the name filter as well, but setting it to its own value
			// changes nothing.
			boolean all = shipTypeAllCheckBox.isSelected();
			Field[] fields = this.getClass().getDeclaredFields();
			for (Field field : fields) {
				if (!(field.isAnnotationPresent(FXML.class) && field.getName().startsWith("shipType") && field.getName().endsWith("CheckBox"))) {
					continue;
				}
				field.setAccessible(true);
				Object fieldObject = field.get(this);
				CheckBox checkBox = (CheckBox) fieldObject;
				checkBox.setSelected(all);
			}
			// One search runs after all boxes are set, rather than one per box.
			change();
		} catch (Exception e) {
			// Any reflection or cast failure is only logged at debug level, and boxes set before
			// it stay set.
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

	public void onClickedProjectMenu() {
		CPLogger.debug();
		// Without a selected row the menu does nothing.
		SearchResultTableCell cell = searchResultTableView.getSelectionModel().getSelectedItem();
		if (cell == null) {
			return;
		}
		NowShipEntity shipEntity = cell.shipEntity;
		PrjShipHeadEntity shipHeadEntity = shipEntity.callProcessingHeadShipEntity();
		// A ship with no project in progress gets a new head built from it, and that head is
		// handed to the detail stage without being stored here.
		if (shipHeadEntity == null) {
			shipHeadEntity = new PrjShipHeadEntity(shipEntity);
		}
		AppScreen.callProjectShipDetailStage().loadObject(shipHeadEntity);
		AppScreen.callProjectShipDetailStage().show();
	}

	private void loadConfig() {
		CPLogger.debug();
		// Cleared first so that change calls raised while bindFromEntity sets the controls are
		// ignored; the single reload at the end performs the search.
		dataLoaded = false;
		String searchId = configListComboBox.getValue();
		if (searchId == null) {
			searchId = "";
		}
		CfgSearchRemodelWaitShipEntity entity = (CfgSearchRemodelWaitShipEntity) KancolleDatabase.callTable(CfgSearchRemodelWaitShipEntity.class).callRecord(searchId);
		// A blank or null selection falls back to a fresh default entity. A non-blank id with no
		// stored record leaves entity null, so the bind keeps the pane's conditions for a save.
		if (entity == null && searchId.equals("")) {
			entity = new CfgSearchRemodelWaitShipEntity();
		}
		// The search works on its own entity, so searching neither needs a stored record nor
		// alters one.
		searchEntity = new CfgSearchRemodelWaitShipEntity(searchId);
		bindFromEntity(entity);
		dataLoaded = true;
		reload();
	}

	private void saveConfig() {
		CPLogger.debug();
		// A blank or missing name only shows an alert, yet the combo list is still rebuilt below.
		if (configListComboBox.getValue() == null || configListComboBox.getValue().equals("")) {
			CPFxDialog.showOKAlert("確認", "検索条件保存用の名称が入力されていません", null);
		} else {
			String configName = configListComboBox.getValue();
			// The stored entity is built from the current controls rather than from searchEntity,
			// so it matches what the user sees even before a reload.
			CfgSearchRemodelWaitShipEntity entity = new CfgSearchRemodelWaitShipEntity(configName);
			entity.bindFromPane(this);
			KancolleDatabase.callTable(CfgSearchRemodelWaitShipEntity.class).addRecord(entity);
			// saveTable writes the table out, so the entry survives a restart.
			KancolleDatabase.saveTable(CfgSearchRemodelWaitShipEntity.class);
		}
		reloadScreen();
		CPLogger.debug();
	}

	private void removeConfig() {
		CPLogger.debug();
		String configName = configListComboBox.getValue();
		// A blank name removes nothing and leaves the list untouched.
		if (configName != null && !configName.equals("")) {
			KancolleDatabase.callTable(CfgSearchRemodelWaitShipEntity.class).removeRecord(configName);
			KancolleDatabase.saveTable(CfgSearchRemodelWaitShipEntity.class);
			// The field is cleared after removal so that the removed name is not restored by
			// reloadScreen.
			configListComboBox.setValue("");
			reloadScreen();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//// Class
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public class SearchResultTableCell {
		/**
		 * Kept so that onClickedProjectMenu can open the project for the selected row's ship.
		 */
		private NowShipEntity shipEntity;
		/**
		 * PropertyValueFactory finds each of these through the matching nameProperty method, so a
		 * column's key, such as "deckName", must match a method name below.
		 */
		private StringProperty deckName;
		private StringProperty shipType;
		private StringProperty shipName;
		private StringProperty level;
		private StringProperty remodelLevel;
		private StringProperty remodeledShipName;
		private StringProperty leftLevel;
		private StringProperty leftExp;
		private SearchResultTableCell(NowShipEntity entity) {
			this.shipEntity = entity;
			MstShipEntity shipEntity = entity.callShipEntity();
			// Rows are only built for ships whose afterShipID is not 0, and this entity supplies
			// the remodeled name shown in the table.
			MstShipEntity remodelShipEntity = shipEntity.afterShipEntity;
			// Clamped at 0 so that ships already past their remodel level show 0 instead of a
			// negative value; with alterLevel 20, level 12 gives 8 and level 25 gives 0.
			int leftLevel = shipEntity.alterLevel - entity.level;
			leftLevel = Math.max(leftLevel, 0);
			// The experience needed is the total for alterLevel from EnmShipExp minus the first
			// experiences entry, also clamped at 0 once that total is reached.
			int leftExp = EnmShipExp.getItem(shipEntity.alterLevel).exp - entity.experiences.get(0);
			leftExp = Math.max(leftExp, 0);
			this.deckName = new SimpleStringProperty(entity.callDeckPortName());
			this.shipType = new SimpleStringProperty(entity.callShipEntity().shipTypeEntity.name);
			this.shipName = new SimpleStringProperty(entity.callShipEntity().name);
			this.level = new SimpleStringProperty(entity.level.toString());
			this.remodelLevel = new SimpleStringProperty(entity.callShipEntity().alterLevel.toString());
			this.remodeledShipName = new SimpleStringProperty(remodelShipEntity.name);
			this.leftLevel = new SimpleStringProperty(String.valueOf(leftLevel));
			this.leftExp = new SimpleStringProperty(String.valueOf(leftExp));
		}
		public StringProperty deckNameProperty() {
			return deckName;
		}
		public StringProperty shipTypeProperty() {
			return shipType;
		}
		public StringProperty shipNameProperty() {
			return shipName;
		}
		public StringProperty levelProperty() {
			return level;
		}
		public StringProperty remodelLevelProperty() {
			return remodelLevel;
		}
		public StringProperty remodeledShipNameProperty() {
			return remodeledShipName;
		}
		public StringProperty leftLevelProperty() {
			return leftLevel;
		}
		public StringProperty leftExpProperty() {
			return leftExp;
		}
	}
}
