/*
 * Shows one ship's experience history as a sortable table and two day-by-day line charts, one for
 * experience and one for level. loadObject takes a NowShipEntity on the JavaFX thread, sets the
 * stage title, applies any saved window state and calls change. change runs reload only once data
 * is loaded and the stage is showing. reload reads the InfShipExpEntity records for the ship,
 * sorts them by date and rebuilds both the table and the chart series. cancel stores the window
 * state in the CfgWindowStateEntity table, which the next loadObject reads back, then hides the
 * stage.
 */
package net.evmetec.java.fgfp.gui.stage;

import java.util.Date;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.comparator.DateStringYyyyMmDdComparator;
import live.citrus.pulse.fx.comparator.IntegerStringComparator;
import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.log.CPLogger;
import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.entity.config.CfgWindowStateEntity;
import net.evmetec.java.fgfp.entity.information.InfShipExpEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class ShipExpDetailPane extends CPFxParent {

	/*
	 * Construct #FXML Table.
	 */
	@FXML private TableView<SearchResultTableCell> searchResultTableView;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultDateTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultExpGainTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultExpStartTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultExpEndTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultLevelGainTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultLevelStartTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultLevelEndTableColumn;

	/*
	 * Construct #FXML LineChart
	 */
	@FXML private LineChart<String, Integer> expLineChart;
	@FXML private NumberAxis expNumberAxis;
	@FXML private LineChart<String, Integer> levelLineChart;
	@FXML private NumberAxis levelNumberAxis;

	/*
	 * Ship passed in by loadObject.
	 */
	public NowShipEntity shipEntity;

	/**
	 * The %s is filled with the ship's name by loadObject.
	 */
	private String paneTitleFormat = "艦娘取得経験値詳細 ( %s )";
	
	public void initializeScreen() {
		// Each key passed to PropertyValueFactory must match an xxxProperty() accessor in
		// SearchResultTableCell, or that column shows empty cells.
		searchResultDateTableColumn.setCellValueFactory(new PropertyValueFactory<>("date"));
		searchResultExpGainTableColumn.setCellValueFactory(new PropertyValueFactory<>("expGain"));
		searchResultExpStartTableColumn.setCellValueFactory(new PropertyValueFactory<>("expStart"));
		searchResultExpEndTableColumn.setCellValueFactory(new PropertyValueFactory<>("expEnd"));
		searchResultLevelGainTableColumn.setCellValueFactory(new PropertyValueFactory<>("levelGain"));
		searchResultLevelStartTableColumn.setCellValueFactory(new PropertyValueFactory<>("levelStart"));
		searchResultLevelEndTableColumn.setCellValueFactory(new PropertyValueFactory<>("levelEnd"));
		// Every column holds String values, so default sorting would be lexical, putting "10"
		// before "9"; each column gets its own comparator instead.
		searchResultDateTableColumn.setComparator(new DateStringYyyyMmDdComparator());
		searchResultExpGainTableColumn.setComparator(new IntegerStringComparator());
		searchResultExpStartTableColumn.setComparator(new IntegerStringComparator());
		searchResultExpEndTableColumn.setComparator(new IntegerStringComparator());
		searchResultLevelGainTableColumn.setComparator(new IntegerStringComparator());
		searchResultLevelStartTableColumn.setComparator(new IntegerStringComparator());
		searchResultLevelEndTableColumn.setComparator(new IntegerStringComparator());
	}

	public void initializeEvent() {

	}

	public void reloadScreen() {

	}

	public void loadObject(Object object) {
		// Deferred to the JavaFX thread because the title, table and charts are changed here;
		// callers may be on any thread.
		Platform.runLater(()->{
			//Reset title.
			parentStage.setTitle("艦娘取得経験値詳細");
			// For any other object, shipEntity keeps its previous value, which may be null, and
			// the title stays generic.
			if(object instanceof NowShipEntity) {
				this.shipEntity = (NowShipEntity)object;
				//Change title.
				parentStage.setTitle(String.format(this.paneTitleFormat, this.shipEntity.callShipEntity().name));
			}
			//Bind stage size from table.
			CfgWindowStateEntity windowStateEntity = (CfgWindowStateEntity)KancolleDatabase
					.callTable(CfgWindowStateEntity.class)
					.callRecord(this.getClass().getSimpleName());
			// Null when no window state has been saved under this class's simple name yet, for
			// example before the first cancel.
			if(windowStateEntity != null) {
				windowStateEntity.bind(parentStage);
			}
			this.change();
		});
	}

	@Override
	public void change() {
		CPLogger.debug();
		// Does nothing when either condition fails, so a hidden or not-yet-loaded pane is not
		// rebuilt.
		if(dataLoaded&&parentStage.isShowing()) {
			this.reload();
		}
	}
	
	public void reload() {
		CPLogger.debug();
		// Needs shipEntity set by an earlier loadObject; otherwise this dereference throws.
		List<CPObjectDatabaseRecord> shipExpEntities = KancolleDatabase.callTable(InfShipExpEntity.class)
				.searchRecords("shipId", this.shipEntity.id);
		// Plain string comparison of dateString; the chart walk below depends on this ascending
		// order.
		shipExpEntities.sort((o1,o2)->{
			InfShipExpEntity exp1 = (InfShipExpEntity)o1;
			InfShipExpEntity exp2 = (InfShipExpEntity)o2;
			//Order is [old -> latest].
			return exp1.dateString.compareTo(exp2.dateString);
		});
		/*
		 * Table
		 */
		ShipExpDetailPane.this.searchResultTableView.getItems().clear();
		// Rows are added in the same sorted order; column sorting can reorder them later.
		for(CPObjectDatabaseRecord one : shipExpEntities) {
			InfShipExpEntity shipExpEntity = (InfShipExpEntity)one;
			ShipExpDetailPane.this.searchResultTableView.getItems().add(new SearchResultTableCell(shipExpEntity));
		}
		/*
		 * LineChart
		 */
		this.expLineChart.getData().clear();
		this.levelLineChart.getData().clear();
		XYChart.Series<String,Integer> levelSeries = new XYChart.Series<>();
		XYChart.Series<String,Integer> expSeries = new XYChart.Series<>();

		// Running state for the chart walk: targetDate is the next day to plot, and level and exp
		// are the last values plotted, carried into gap days.
		String dateString = "";
		Date targetDate = null;
		Integer level = 0;
		Integer exp = 0;

		for(CPObjectDatabaseRecord one:shipExpEntities) {
			InfShipExpEntity shipExpEntity = (InfShipExpEntity)one;
			// indexOf finds the first equal element, so this branch runs for the first record and
			// seeds a point one day before it with the record's start values.
			if(shipExpEntities.indexOf(one) == 0) {
				targetDate = CPDateUtils.addDay(shipExpEntity.callDate(),-1);
				//Start.
				dateString = CPDateUtils.format("yyyy-MM-dd", targetDate);
				CPLogger.debug("1:"+dateString);
				level = shipExpEntity.levelStart;
				exp = shipExpEntity.expStart;
				levelSeries.getData().add(new XYChart.Data(dateString, level));
				expSeries.getData().add(new XYChart.Data(dateString, exp));
				//Add.
				targetDate = CPDateUtils.addDay(targetDate,1);
			} 
			// Fills each day strictly before the record's date with the carried values. Example: a
			// record on the 3rd ending at level 10 leaves targetDate on the 4th; a next record on
			// the 6th first adds the 4th and 5th at level 10, then the 6th with its own end
			// values.
			while(targetDate.compareTo(shipExpEntity.callDate()) == -1) {
				//Infill.
				dateString = CPDateUtils.format("yyyy-MM-dd", targetDate);
				CPLogger.debug("2:"+dateString);
				levelSeries.getData().add(new XYChart.Data(dateString, level));
				expSeries.getData().add(new XYChart.Data(dateString, exp));
				targetDate = CPDateUtils.addDay(targetDate,1);
			}
			// The record's end values are plotted on its own day; two records on one day each add
			// their own point under the same category.
			dateString = CPDateUtils.format("yyyy-MM-dd", shipExpEntity.callDate());
			CPLogger.debug("3:"+dateString);
			level = shipExpEntity.levelEnd;
			exp = shipExpEntity.expEnd;
			levelSeries.getData().add(new XYChart.Data(dateString, level));
			// Sets targetDate to the day after this record, so the next record's gap-filling
			// begins there.
			expSeries.getData().add(new XYChart.Data(dateString, exp));
			//Add.
			targetDate = CPDateUtils.addDay(shipExpEntity.callDate(),1);
		}
		// Series are attached only after they are complete; both charts were cleared above, so
		// repeated reloads don't stack series.
		this.levelLineChart.getData().add(levelSeries);
		this.expLineChart.getData().add(expSeries);
	}

	@Override
	public void save() {
		/*
		 * Do nothing.
		 */
	}

	@Override
	public void cancel() {
		// Records the stage's current window state and saves the table, so the next loadObject can
		// bind the stage to it.
		KancolleDatabase.callTable(CfgWindowStateEntity.class).addRecord(new CfgWindowStateEntity(parentStage));
		KancolleDatabase.saveTable(CfgWindowStateEntity.class);
		
		parentStage.hide();
	}

	/**
	 * One table row, holding string snapshots of one record's values taken at construction.
	 */
	public class SearchResultTableCell {
		private InfShipExpEntity shipExpEntity;

		private StringProperty date;
		private StringProperty expGain;
		private StringProperty expStart;
		private StringProperty expEnd;
		private StringProperty levelGain;
		private StringProperty levelStart;
		private StringProperty levelEnd;

		/**
		 * Each numeric field of the record must be non-null, or its toString call throws.
		 */
		private SearchResultTableCell(InfShipExpEntity entity) {
			this.shipExpEntity = entity;
			this.date = new SimpleStringProperty(CPDateUtils.format("yyyy-MM-dd", entity.callDate()));
			this.expGain = new SimpleStringProperty(entity.expGain.toString());
			this.expStart = new SimpleStringProperty(entity.expStart.toString());
			this.expEnd = new SimpleStringProperty(entity.expEnd.toString());
			this.levelGain = new SimpleStringProperty(entity.levelGain.toString());
			this.levelStart = new SimpleStringProperty(entity.levelStart.toString());
			this.levelEnd = new SimpleStringProperty(entity.levelEnd.toString());
		}

		/**
		 * These accessor names are what the PropertyValueFactory keys in initializeScreen look up.
		 */
		public StringProperty dateProperty() { return this.date; }
		public StringProperty expGainProperty() { return this.expGain; }
		public StringProperty expStartProperty() { return this.expStart; }
		public StringProperty expEndProperty() { return this.expEnd; }
		public StringProperty levelGainProperty() { return this.levelGain; }
		public StringProperty levelStartProperty() { return this.levelStart; }
		public StringProperty levelEndProperty() { return this.levelEnd; }
	}

}
