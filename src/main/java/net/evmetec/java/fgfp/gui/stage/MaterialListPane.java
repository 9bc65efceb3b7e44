/*
 * Shows stored material records from a chosen date range as a table and as a line chart, and lets
 * the user save, load and remove named search conditions. loadObject sets a default range on the
 * FX thread and calls change, which calls reload only once the inherited dataLoaded flag is set
 * and the stage is showing. reload reads the pane's conditions through a CfgSearchMaterialEntity,
 * filters and sorts the InfMaterialEntity records, then rebuilds the table and one chart series
 * per checked box. The config combo box lists the ids of saved CfgSearchMaterialEntity records;
 * loadConfig, saveConfig and removeConfig change those records through KancolleDatabase and then
 * refresh the list with reloadScreen. cancel stores the window size and position before hiding the
 * stage.
 */
package net.evmetec.java.fgfp.gui.stage;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.comparator.DateStringYyyyMmDdComparator;
import live.citrus.pulse.fx.comparator.IntegerStringComparator;
import live.citrus.pulse.fx.dialog.CPFxDialog;
import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.log.CPLogger;
import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.entity.config.CfgSearchMaterialEntity;
import net.evmetec.java.fgfp.entity.config.CfgWindowStateEntity;
import net.evmetec.java.fgfp.entity.information.InfMaterialEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class MaterialListPane extends CPFxParent {

	@FXML
	private DatePicker dateStartDatePicker;
	
	@FXML
	private DatePicker dateEndDatePicker;
	
	@FXML
	private CheckBox fuelCheckBox;
	
	@FXML
	private CheckBox bulletCheckBox;
	
	@FXML
	private CheckBox steelCheckBox;
	
	@FXML
	private CheckBox bauxiteCheckBox;
	
	@FXML
	private CheckBox buildCheckBox;
	
	@FXML
	private CheckBox repairCheckBox;
	
	@FXML
	private CheckBox developCheckBox;
	
	@FXML
	private CheckBox akashiCheckBox;
	
	@FXML
	private CheckBox furnitureCheckBox;
	
	@FXML
	private ComboBox<String> configListComboBox;
	
	@FXML
	private TableView<SearchResultTableCell> searchResultTableView;
	
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultDateTableColumn;
	
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultFuelTableColumn;
	
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultBulletTableColumn;
	
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultSteelTableColumn;
	
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultBauxiteTableColumn;
	
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultBuildTableColumn;
	
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultRepairTableColumn;
	
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultDevelopTableColumn;
	
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultAkashiTableColumn;
	
	@FXML
	private TableColumn<SearchResultTableCell, String> searchResultFurnitureTableColumn;
	
	@FXML
	private LineChart<String, Integer> materialLineChart;
	
	@FXML
	private NumberAxis materialNumberAxis;
	
	/**
	 * Sets up the table and the config list. PropertyValueFactory with "date", "fuel" and so on
	 * finds the matching dateProperty(), fuelProperty() and other accessors of
	 * SearchResultTableCell, so a renamed accessor leaves its column empty.
	 */
	public void initializeScreen() {
		
		// 検索結果テーブル
		this.searchResultDateTableColumn.setCellValueFactory(new PropertyValueFactory<>("date"));
		this.searchResultFuelTableColumn.setCellValueFactory(new PropertyValueFactory<>("fuel"));
		this.searchResultBulletTableColumn.setCellValueFactory(new PropertyValueFactory<>("bullet"));
		this.searchResultSteelTableColumn.setCellValueFactory(new PropertyValueFactory<>("steel"));
		this.searchResultBauxiteTableColumn.setCellValueFactory(new PropertyValueFactory<>("bauxite"));
		this.searchResultBuildTableColumn.setCellValueFactory(new PropertyValueFactory<>("build"));
		this.searchResultRepairTableColumn.setCellValueFactory(new PropertyValueFactory<>("repair"));
		this.searchResultDevelopTableColumn.setCellValueFactory(new PropertyValueFactory<>("develop"));
		this.searchResultAkashiTableColumn.setCellValueFactory(new PropertyValueFactory<>("akashi"));
		this.searchResultFurnitureTableColumn.setCellValueFactory(new PropertyValueFactory<>("furniture"));
		
		// Every cell value is a String, so without these comparators a plain text sort would put
		// "100" before "99". The date column uses a yyyy-MM-dd comparator to match the format
		// built in SearchResultTableCell.
		this.searchResultDateTableColumn.setComparator(new DateStringYyyyMmDdComparator());
		this.searchResultFuelTableColumn.setComparator(new IntegerStringComparator());
		this.searchResultBulletTableColumn.setComparator(new IntegerStringComparator());
		this.searchResultSteelTableColumn.setComparator(new IntegerStringComparator());
		this.searchResultBauxiteTableColumn.setComparator(new IntegerStringComparator());
		this.searchResultBuildTableColumn.setComparator(new IntegerStringComparator());
		this.searchResultRepairTableColumn.setComparator(new IntegerStringComparator());
		this.searchResultDevelopTableColumn.setComparator(new IntegerStringComparator());
		this.searchResultAkashiTableColumn.setComparator(new IntegerStringComparator());
		this.searchResultFurnitureTableColumn.setComparator(new IntegerStringComparator());
		
		// Only the four base resources are selected here; the other five boxes keep their FXML
		// state, so by default the chart shows four series.
		this.fuelCheckBox.setSelected(true);
		this.bulletCheckBox.setSelected(true);
		this.steelCheckBox.setSelected(true);
		this.bauxiteCheckBox.setSelected(true);
		
		// The list is cleared first so that calling this again does not add duplicate ids.
		this.configListComboBox.getItems().clear();
		
		// 保存済み検索条件の一覧
		Collection<CPObjectDatabaseRecord> searchResultEntities = KancolleDatabase.callTable(CfgSearchMaterialEntity.class).callRecords().values();
		for (CPObjectDatabaseRecord one : searchResultEntities) {
			
			this.configListComboBox.getItems().add(((CfgSearchMaterialEntity) one).id);
		}
		
		// ソート
		this.configListComboBox.getItems().sort(Comparator.naturalOrder());
	}
	
	/**
	 * Picking a date fires onAction, and runLater defers change until the current event has been
	 * handled. Calling setValue on a DatePicker also fires onAction when the value changes, so the
	 * date button handlers below trigger a refresh through these handlers.
	 */
	public void initializeEvent() {
		
		this.dateStartDatePicker.setOnAction((ActionEvent event) -> Platform.runLater(this::change));
		this.dateEndDatePicker.setOnAction((ActionEvent event) -> Platform.runLater(this::change));
	}
	
	/**
	 * Rebuilds the config list from the database, for example after a save or a remove. The
	 * current combo value is read first and set back afterwards, because clearing the items can
	 * drop the selection.
	 */
	public void reloadScreen() {
		
		String config = this.configListComboBox.getValue();
		
		this.configListComboBox.getItems().clear();
		Collection<CPObjectDatabaseRecord> searchResultEntities = KancolleDatabase.callTable(CfgSearchMaterialEntity.class).callRecords().values();
		for (CPObjectDatabaseRecord one : searchResultEntities) {
			
			this.configListComboBox.getItems().add(((CfgSearchMaterialEntity) one).id);
		}
		
		// ソート
		this.configListComboBox.getItems().sort(Comparator.naturalOrder());
		
		this.configListComboBox.setValue(config);
	}
	
	/**
	 * The object argument is not used. Inside runLater the range is set to 30 days before today
	 * through today. The window state record is looked up by the simple class name, so the bounds
	 * saved in cancel come back on the next open. change then draws only if dataLoaded is true and
	 * the stage is showing.
	 */
	public void loadObject(Object object) {
		
		Platform.runLater(() -> {
		
			// ウィンドウタイトル
			this.parentStage.setTitle("資材状況一覧");
			
			// 資材状況
			this.dateStartDatePicker.setValue(LocalDate.now().minusDays(30));
			this.dateEndDatePicker.setValue(LocalDate.now());
			
			// ウィンドウサイズ・位置情報反映
			CfgWindowStateEntity windowStateEntity = (CfgWindowStateEntity) KancolleDatabase.callTable(CfgWindowStateEntity.class).callRecord(this.getClass().getSimpleName());
			if (windowStateEntity != null) {
				windowStateEntity.bind(this.parentStage);
			}
			
			this.change();
		});
	}
	
	/* (非 Javadoc)
	 * @see live.citrus.pulse.fx.node.CPFxParent#change()
	 */
	@Override
	public void change() {
		
		// Values set while loading can fire events before the pane is ready; this guard stops
		// those events from running a search on a pane that is not yet visible or filled.
		CPLogger.debug();
		
		// 画面に値を反映するのは値の設定が終わってから
		if (this.dataLoaded && this.parentStage.isShowing()) {
		
			// 検索実行
			reload();
		}
	}
	
	/**
	 * Runs the search and redraws both views. The entity with an empty id is never stored; it only
	 * carries the pane's current conditions, and its dateStart and dateEnd are parsed as
	 * yyyy-MM-dd.
	 */
	public void reload() {
		
		CPLogger.debug();
		
		CfgSearchMaterialEntity entity = new CfgSearchMaterialEntity("");
		entity.bindFromPane(this);
		
		Date conditionDateStart = CPDateUtils.parse("yyyy-MM-dd", entity.dateStart);
		Date conditionDateEnd = CPDateUtils.parse("yyyy-MM-dd", entity.dateEnd);
		
		// Both bounds are inclusive and are compared as millisecond timestamps against each
		// record's callDate().
		Predicate<CPObjectDatabaseRecord> dateFilter = (t) -> {
			
			Date date = ((InfMaterialEntity) t).callDate();
			
			return date.getTime() >= conditionDateStart.getTime()
					&& date.getTime() <= conditionDateEnd.getTime();
		};
		
		Collection<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(InfMaterialEntity.class).callRecords().values();
		List<CPObjectDatabaseRecord> materialEntities = entities.stream()
				.filter(dateFilter)
				.collect(Collectors.toList());
		
		// Sorts ascending by dateString as text. The chart's category axis keeps insertion order,
		// so this sort is what puts the x axis in time order; it relies on fixed-width date
		// strings.
		materialEntities.sort(Comparator.comparing(o -> ((InfMaterialEntity)o).dateString));
		
		// 検索結果テーブル
		this.searchResultTableView.getItems().clear();
		// One row per filtered record, in the same sorted order as the chart.
		for (CPObjectDatabaseRecord one : materialEntities) {
			
			InfMaterialEntity materialEntity = (InfMaterialEntity) one;
			this.searchResultTableView.getItems().add(new SearchResultTableCell(materialEntity));
		}
		
		// グラフ描画
		this.materialLineChart.getData().clear();
		// The order of this list fixes the order of the series, and so their order in the legend.
		List<CheckBox> materialCheckboxes = new ArrayList<CheckBox>(9);
		materialCheckboxes.add(this.fuelCheckBox);
		materialCheckboxes.add(this.bulletCheckBox);
		materialCheckboxes.add(this.steelCheckBox);
		materialCheckboxes.add(this.bauxiteCheckBox);
		materialCheckboxes.add(this.buildCheckBox);
		materialCheckboxes.add(this.repairCheckBox);
		materialCheckboxes.add(this.developCheckBox);
		materialCheckboxes.add(this.akashiCheckBox);
		materialCheckboxes.add(this.furnitureCheckBox);
		for (CheckBox checkBox : materialCheckboxes) {
			
			if (checkBox.isSelected()) {
				
				XYChart.Series<String, Integer> series = new XYChart.Series<String, Integer>();
				series.setName(checkBox.getText());
				
				for (CPObjectDatabaseRecord one : materialEntities) {
					
					InfMaterialEntity materialEntity = (InfMaterialEntity) one;
					
					// Every series adds one point per record, so all series share the same x
					// categories.
					String dateString = CPDateUtils.joinHyphen(materialEntity.dateString);
					Integer value = 0;
					// Compares references to find the resource for this box. Each of the nine
					// boxes in the list matches one branch, so the initial 0 is never kept.
					if (checkBox == this.fuelCheckBox) {
						value = materialEntity.fuel;
					} else if (checkBox == this.bulletCheckBox) {
						value = materialEntity.bullet;
					} else if (checkBox == this.steelCheckBox) {
						value = materialEntity.steel;
					} else if (checkBox == this.bauxiteCheckBox) {
						value = materialEntity.bauxite;
					} else if (checkBox == this.buildCheckBox) {
						value = materialEntity.build;
					} else if (checkBox == this.repairCheckBox) {
						value = materialEntity.repair;
					} else if (checkBox == this.developCheckBox) {
						value = materialEntity.develop;
					} else if (checkBox == this.akashiCheckBox) {
						value = materialEntity.akashi;
					} else if (checkBox == this.furnitureCheckBox) {
						value = materialEntity.furniture;
					}
					
					series.getData().add(new XYChart.Data<String, Integer>(dateString, value));
				}
				
				this.materialLineChart.getData().add(series);
			}
		}
	}
	
	/* (非 Javadoc)
	 * @see live.citrus.pulse.fx.node.CPFxParent#save()
	 */
	@Override
	public void save() {
		
	}
	
	/* (非 Javadoc)
	 * @see live.citrus.pulse.fx.node.CPFxParent#cancel()
	 */
	@Override
	public void cancel() {
		
		// ウィンドウサイズ・位置情報保存
		KancolleDatabase.callTable(CfgWindowStateEntity.class).addRecord(new CfgWindowStateEntity(this.parentStage));
		KancolleDatabase.saveTable(CfgWindowStateEntity.class);
		
		this.parentStage.hide();
	}
	
	/*
	 * 日付選択
	 */
	public void onClickedDatePickerYesterdayButton() {
		
		CPLogger.debug();
		
		this.dateStartDatePicker.setValue(this.dateStartDatePicker.getValue().minusDays(1));
		this.dateEndDatePicker.setValue(this.dateEndDatePicker.getValue().minusDays(1));
	}
	
	/**
	 * Sets a one-day range of today. If both pickers already show today the value does not change,
	 * so no refresh is fired.
	 */
	public void onClickedDatePickerTodayButton() {
		
		CPLogger.debug();
		
		this.dateStartDatePicker.setValue(LocalDate.now());
		this.dateEndDatePicker.setValue(LocalDate.now());
	}
	
	/**
	 * Moves both ends forward one day. It works like the yesterday button and needs the same
	 * non-null values.
	 */
	public void onClickedDatePickerTomorrowButton() {
		
		CPLogger.debug();
		
		this.dateStartDatePicker.setValue(this.dateStartDatePicker.getValue().plusDays(1));
		this.dateEndDatePicker.setValue(this.dateEndDatePicker.getValue().plusDays(1));
	}
	
	/*
	 * 設定ロード・セーブ・消去ボタン
	 */
	public void onChangedConfigListComboBox() {
		
		CPLogger.debug();
		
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
	
	/**
	 * 設定ロード
	 */
	private void loadConfig() {
		
		CPLogger.debug();
		
		this.dataLoaded = false;
		
		String searchId = this.configListComboBox.getValue();
		if (searchId == null) {
			
			searchId = "";
		}
		
		CfgSearchMaterialEntity entity = (CfgSearchMaterialEntity) KancolleDatabase.callTable(CfgSearchMaterialEntity.class).callRecord(searchId);
		if (entity == null && searchId.equals("")) {
			
			// 空エントリはなければ作成
			entity = new CfgSearchMaterialEntity();
		}
		this.bindFromEntity(entity);
		
		this.dataLoaded = true;
		
		this.reload();
	}
	
	/**
	 * 設定保存
	 */
	private void saveConfig() {
		
		CPLogger.debug();
		
		// The typed combo text becomes the record id, so an empty or null name is refused with an
		// alert and nothing is stored.
		if (this.configListComboBox.getValue() == null || this.configListComboBox.getValue().equals("")) {

			CPFxDialog.showOKAlert("確認", "検索条件保存用の名称が入力されていません", null);
		} else {
			
			String configName = this.configListComboBox.getValue();
			CfgSearchMaterialEntity entity = new CfgSearchMaterialEntity(configName);
			entity.bindFromPane(this);
			// Adds the record to the table and then writes the table; no check is made for an
			// existing record with the same id.
			KancolleDatabase.callTable(CfgSearchMaterialEntity.class).addRecord(entity);
			KancolleDatabase.saveTable(CfgSearchMaterialEntity.class);
		}
		
		// This runs in both branches, so after a save the new name shows up in the sorted list and
		// stays selected.
		this.reloadScreen();
		
		CPLogger.debug();
	}
	
	/**
	 * 設定消去
	 */
	private void removeConfig() {
		
		CPLogger.debug();
		
		String configName = this.configListComboBox.getValue();
		// Only a non-empty name is removed and written; an empty selection does nothing.
		if (configName != null && (!configName.equals(""))) {
			
			KancolleDatabase.callTable(CfgSearchMaterialEntity.class).removeRecord(configName);
			KancolleDatabase.saveTable(CfgSearchMaterialEntity.class);
			
			// 消去時は選択を初期化してから再読込
			this.configListComboBox.setValue("");
			this.reloadScreen();
		}
	}
	
	/**
	 * 検索結果テーブルの各セルの構造
	 */
	public class SearchResultTableCell {
		
		private InfMaterialEntity materialEntity;
		
		private StringProperty date;
		
		private StringProperty fuel;
		
		private StringProperty bullet;
		
		private StringProperty steel;
		
		private StringProperty bauxite;
		
		private StringProperty build;
		
		private StringProperty repair;
		
		private StringProperty develop;
		
		private StringProperty akashi;
		
		private StringProperty furniture;
		
		/**
		 * Copies the record into display strings, with the date as yyyy-MM-dd and each amount
		 * through toString, so every amount field of the entity must be non-null. The constructor
		 * is private but can still be called from the enclosing pane.
		 */
		private SearchResultTableCell(InfMaterialEntity entity) {
			
			this.materialEntity = entity;
			
			this.date = new SimpleStringProperty(CPDateUtils.format("yyyy-MM-dd", entity.callDate()));
			this.fuel = new SimpleStringProperty(entity.fuel.toString());
			this.bullet = new SimpleStringProperty(entity.bullet.toString());
			this.steel = new SimpleStringProperty(entity.steel.toString());
			this.bauxite = new SimpleStringProperty(entity.bauxite.toString());
			this.build = new SimpleStringProperty(entity.build.toString());
			this.repair = new SimpleStringProperty(entity.repair.toString());
			this.develop = new SimpleStringProperty(entity.develop.toString());
			this.akashi = new SimpleStringProperty(entity.akashi.toString());
			this.furniture = new SimpleStringProperty(entity.furniture.toString());
		}
		
		/**
		 * The name must stay "<column>Property" for the PropertyValueFactory keys set in
		 * initializeScreen to resolve; the other accessors follow the same rule.
		 */
		public StringProperty dateProperty() {
			
			return this.date;
		}
		
		public StringProperty fuelProperty() {
			
			return this.fuel;
		}
		
		public StringProperty bulletProperty() {
			
			return this.bullet;
		}
		
		public StringProperty steelProperty() {
			
			return this.steel;
		}
		
		public StringProperty bauxiteProperty() {
			
			return this.bauxite;
		}
		
		public StringProperty buildProperty() {
			
			return this.build;
		}
		
		public StringProperty repairProperty() {
			
			return this.repair;
		}
		
		public StringProperty developProperty() {
			
			return this.develop;
		}
		
		public StringProperty akashiProperty() {
			
			return this.akashi;
		}
		
		public StringProperty furnitureProperty() {
			
			return this.furniture;
		}
	}
}
