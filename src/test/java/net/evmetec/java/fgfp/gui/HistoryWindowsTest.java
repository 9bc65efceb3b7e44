/*
 * Drives the history windows (ship experience, materials, remodel-wait ships, encountered ships,
 * destroyed equipment) against the application after the harness has played all recorded traffic.
 * Each test opens a window by reflectively calling a menu handler on the main window's pane, then
 * works its controls through act, so every user step runs on the JavaFX thread before anything is
 * checked. Rows the tables show are compared with records read straight from KancolleDatabase and
 * cut to the dates the pane's pickers hold. The saved-search tests store conditions under the name
 * t7, reload that config table, pick the name again and finally remove it.
 */
package net.evmetec.java.fgfp.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.fx.stage.CPFxStage;
import live.citrus.pulse.variable.numeric.CPNumericUtils;

import net.evmetec.java.fgfp.AppScreen;
import net.evmetec.java.fgfp.Harness;
import net.evmetec.java.fgfp.entity.config.CfgSearchEncountShipEntity;
import net.evmetec.java.fgfp.entity.config.CfgSearchMaterialEntity;
import net.evmetec.java.fgfp.entity.config.CfgSearchRemodelWaitShipEntity;
import net.evmetec.java.fgfp.entity.config.CfgSearchShipExpEntity;
import net.evmetec.java.fgfp.entity.information.InfDestroySlotItemEntity;
import net.evmetec.java.fgfp.entity.information.InfMaterialEntity;
import net.evmetec.java.fgfp.entity.information.InfShipExpEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.gui.stage.FleetHeadquarterPane;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

/** The history windows over what play.sh leaves stored. */
@Order(5)
public class HistoryWindowsTest {

	/**
	 * Every test reads the records that playAll leaves stored, so the harness must start and play
	 * before any of them runs.
	 */
	@BeforeAll
	static void start() throws Exception {
		Harness.start();
		Harness.playAll();
	}

	@AfterAll
	static void close() throws Exception {
		// Hides the seven windows these tests can open, so none is left showing once the class is
		// done.
		Harness.fx(() -> {
			for (CPFxStage stage : new CPFxStage[]{AppScreen.callShipExpListStage(), AppScreen.callShipExpDetailStage(), AppScreen.callMaterialListStage(),
					AppScreen.callRemodelWaitShipListStage(), AppScreen.callEncountShipListStage(), AppScreen.callDestroySlotItemListStage(), AppScreen.callProjectShipDetailStage()}) {
				stage.hide();
			}
			return null;
		});
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, so a reflective invoke or a button
	 * fire can be passed directly.
	 */
	interface Action { void run() throws Exception; }

	/** Runs a user action on the JavaFX thread, then the changes it queued. */
	static void act(Action action) throws Exception {
		Harness.fx(() -> { action.run(); return null; });
		// The two empty calls are further round trips to the JavaFX thread after the action,
		// giving work the action queued there a chance to run before the caller asserts.
		Harness.fx(() -> null);
		Harness.fx(() -> null);
	}

	/** Opens a window through the main window's menu handler and returns its pane. */
	static CPFxParent open(String handler, Callable<CPFxStage> stage) throws Exception {
		// getMethod finds only public methods, so the handler must be a public no-argument method
		// of FleetHeadquarterPane.
		Object main = AppScreen.callFleetHeadquarterStage().innerPane;
		act(() -> FleetHeadquarterPane.class.getMethod(handler).invoke(main));
		// The stage is fetched only after act has returned, so the window the handler showed is
		// the one whose pane comes back.
		return Harness.fx(stage).innerPane;
	}

	static void press(CPFxParent pane, String handler) throws Exception {
		// The handler is looked up on the pane's runtime class, so it must be public and take no
		// arguments.
		act(() -> pane.getClass().getMethod(handler).invoke(pane));
	}

	static void fire(CPFxParent pane, String control) throws Exception {
		// The control is read from a field by name; fire runs its action handler and, for a
		// CheckBox or RadioButton, also changes its selection.
		ButtonBase button = Harness.field(pane, control);
		act(button::fire);
	}

	static List<String> column(CPFxParent pane, int index) throws Exception {
		TableView<Object> table = Harness.field(pane, "searchResultTableView");
		// getCellData reads through each column's value factory, so no cells need to be rendered;
		// index follows the order of table.getColumns(), and a null value becomes the text "null".
		return Harness.fx(() -> table.getItems().stream().map(row -> String.valueOf(table.getColumns().get(index).getCellData(row))).collect(Collectors.toList()));
	}

	static LocalDate dateOf(Object record) {
		try {
			// dateString holds eight digits (year, month, day) with no separators, the form
			// BASIC_ISO_DATE parses.
			return LocalDate.parse(Harness.field(record, "dateString"), DateTimeFormatter.BASIC_ISO_DATE);
		} catch (ReflectiveOperationException e) {
			// Wrapped in an unchecked exception so dateOf can be called inside stream lambdas.
			throw new IllegalStateException(e);
		}
	}

	/** Stored records of a history table within the dates the pane's pickers show. */
	static List<CPObjectDatabaseRecord> stored(CPFxParent pane, Class<?> table) throws Exception {
		DatePicker start = Harness.field(pane, "dateStartDatePicker");
		DatePicker end = Harness.field(pane, "dateEndDatePicker");
		// Both ends are inclusive: a record dated on the start day or on the end day is kept.
		return Harness.fx(() -> KancolleDatabase.callTable(table).callRecords().values().stream()
				.filter(r -> !dateOf(r).isBefore(start.getValue()) && !dateOf(r).isAfter(end.getValue())).collect(Collectors.toList()));
	}

	/** Today, yesterday and tomorrow buttons move both pickers, and the rows follow the stored days. */
	static void dateButtons(CPFxParent pane, Class<?> table) throws Exception {
		DatePicker end = Harness.field(pane, "dateEndDatePicker");
		// The table must hold at least one record in range, or every size comparison below would
		// pass on two empty lists.
		assertFalse(stored(pane, table).isEmpty());
		assertEquals(stored(pane, table).size(), column(pane, 0).size());
		press(pane, "onClickedDatePickerTodayButton");
		// Today is read back from the end picker after pressing the today button, and the
		// yesterday and tomorrow steps are measured from it.
		LocalDate today = end.getValue();
		assertEquals(stored(pane, table).size(), column(pane, 0).size());
		press(pane, "onClickedDatePickerYesterdayButton");
		assertEquals(today.minusDays(1), end.getValue());
		assertEquals(stored(pane, table).size(), column(pane, 0).size());
		press(pane, "onClickedDatePickerTomorrowButton");
		assertEquals(today, end.getValue());
		assertEquals(stored(pane, table).size(), column(pane, 0).size());
	}

	/**
	 * Saves the conditions with the box cleared under a typed name, reloads the table as start-up
	 * does, picks the default and then the name again: the box follows the saved search.
	 */
	static void saveReloadPick(CPFxParent pane, Class<?> table, String box) throws Exception {
		ComboBox<String> combo = Harness.field(pane, "configListComboBox");
		CheckBox check = Harness.field(pane, box);
		// Setting the combo to a name with no saved record yet gives the save button the name to
		// store under.
		act(() -> combo.setValue("t7"));
		fire(pane, box);
		// This only holds if the box was selected before it was fired.
		assertFalse(check.isSelected());
		press(pane, "onClickedConfigSaveButton");
		// Reloading the config table from storage, as start-up does, means the pick below can only
		// find what the save actually wrote.
		act(() -> KancolleDatabase.loadTable(table));
		// An empty name selects the default conditions, which turn the box back on.
		act(() -> combo.setValue(""));
		assertTrue(check.isSelected());
		// reloadScreen refills the combo's items from the reloaded table, so t7 appears only if it
		// survived the reload.
		press(pane, "reloadScreen");
		assertTrue(combo.getItems().contains("t7"));
		act(() -> combo.setValue("t7"));
		assertFalse(check.isSelected());
	}

	static void removeSaved(CPFxParent pane, Class<?> table) throws Exception {
		// Removes the saved search currently chosen in the combo, which saveReloadPick left at t7.
		press(pane, "onClickedConfigRemoveButton");
		assertTrue(Harness.fx(() -> KancolleDatabase.callTable(table).callRecord("t7") == null));
	}

	@Test
	void shipExpListShowsChosenDaysTotalsAndFilters() throws Exception {
		CPFxParent pane = open("onClickedShipExp", AppScreen::callShipExpListStage);
		dateButtons(pane, InfShipExpEntity.class);
		// The expected total is summed from the stored records of the shown days, formatted the
		// same way the label is.
		int total = stored(pane, InfShipExpEntity.class).stream().mapToInt(r -> ((InfShipExpEntity) r).expGain).sum();
		Label totalLabel = Harness.field(pane, "totalExpGainLabel");
		assertEquals(CPNumericUtils.format(total), Harness.fx(totalLabel::getText));
		// Column 6 holds the level gain; with this box checked no row with a gain of 0 may remain.
		fire(pane, "notLevelGain0CheckBox");
		List<String> gains = column(pane, 6);
		assertFalse(gains.isEmpty());
		assertFalse(gains.contains("0"));
		// The second fire undoes the first, so only the ship-type filter is active below.
		fire(pane, "notLevelGain0CheckBox");
		fire(pane, "shipType02CheckBox");
		// Clearing the 駆逐艦 box removes every row whose type column reads 駆逐艦 while other types
		// stay.
		assertFalse(column(pane, 2).contains("駆逐艦"));
		assertFalse(column(pane, 2).isEmpty());
		fire(pane, "shipTypeAllCheckBox");
		// In this state, firing the all-types box leaves no type selected and the table empty.
		assertTrue(column(pane, 0).isEmpty());
	}

	@Test
	void shipExpListLeavesOutRecordsOfScrappedShips() throws Exception {
		// Ship 6 is scrapped during play; history of an earlier day still names it.
		InfShipExpEntity scrapped = new InfShipExpEntity();
		// Dated today so the record falls inside the window's default date range and is counted by
		// stored.
		scrapped.dateString = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		scrapped.id = "6-" + scrapped.dateString;
		scrapped.shipId = 6;
		// The extra record exists only for this test; the finally block removes it so other counts
		// stay as play left them.
		act(() -> KancolleDatabase.callTable(InfShipExpEntity.class).addRecord(scrapped));
		try {
			CPFxParent pane = open("onClickedShipExp", AppScreen::callShipExpListStage);
			// The window shows one row fewer than stored because the record for ship 6 is left
			// out.
			assertEquals(stored(pane, InfShipExpEntity.class).size() - 1, column(pane, 0).size());
		} finally {
			act(() -> KancolleDatabase.callTable(InfShipExpEntity.class).removeRecord(scrapped.id));
		}
	}

	@Test
	void shipExpRowDoubleClickOpensDetailWithDailyChart() throws Exception {
		CPFxParent pane = open("onClickedShipExp", AppScreen::callShipExpListStage);
		TableView<Object> table = Harness.field(pane, "searchResultTableView");
		String ship = column(pane, 1).get(0);
		act(() -> {
			// applyCss and layout create the row cells, without which lookupAll would find no
			// .table-row-cell to click.
			table.applyCss();
			table.layout();
			TableRow<?> row = (TableRow<?>) table.lookupAll(".table-row-cell").stream().filter(r -> ((TableRow<?>) r).getIndex() == 0).findFirst().get();
			// A synthetic primary-button click with a click count of 2 is the double click the row
			// handler acts on.
			row.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 2, false, false, false, false, true, false, false, true, false, false, null));
		});
		// Waits until the detail window opened by the double click has settled.
		Harness.settle();
		CPFxStage detail = AppScreen.callShipExpDetailStage();
		assertTrue(detail.isShowing());
		assertTrue(detail.getTitle().contains(ship));
		NowShipEntity shipEntity = Harness.field(detail.innerPane, "shipEntity");
		// String order of dateString equals date order because every value has the same fixed
		// eight-digit form.
		List<InfShipExpEntity> days = Harness.fx(() -> KancolleDatabase.callTable(InfShipExpEntity.class).searchRecords("shipId", shipEntity.id).stream()
				.map(r -> (InfShipExpEntity) r).sorted((a, b) -> a.dateString.compareTo(b.dateString)).collect(Collectors.toList()));
		assertEquals(days.size(), column(detail.innerPane, 0).size());
		LineChart<String, Integer> chart = Harness.field(detail.innerPane, "expLineChart");
		List<XYChart.Data<String, Integer>> points = Harness.fx(() -> chart.getData().get(0).getData());
		InfShipExpEntity first = days.get(0);
		InfShipExpEntity last = days.get(days.size() - 1);
		// The chart begins one day before the first record, plotted at that record's expStart, and
		// ends on the last record's day at its expEnd.
		assertEquals(dateOf(first).minusDays(1).toString(), points.get(0).getXValue());
		assertEquals(first.expStart, points.get(0).getYValue());
		assertEquals(dateOf(last).toString(), points.get(points.size() - 1).getXValue());
		assertEquals(last.expEnd, points.get(points.size() - 1).getYValue());
	}

	@Test
	void shipExpSavedSearchOutlivesRestart() throws Exception {
		CPFxParent pane = open("onClickedShipExp", AppScreen::callShipExpListStage);
		// The box cleared and saved is the destroyer type box, so after picking t7 no 駆逐艦 row may
		// show.
		saveReloadPick(pane, CfgSearchShipExpEntity.class, "shipType02CheckBox");
		assertFalse(column(pane, 2).contains("駆逐艦"));
		removeSaved(pane, CfgSearchShipExpEntity.class);
	}

	@Test
	void materialListShowsChosenDaysAndASeriesPerCheckedMaterial() throws Exception {
		CPFxParent pane = open("onClickedMaterial", AppScreen::callMaterialListStage);
		dateButtons(pane, InfMaterialEntity.class);
		LineChart<String, Integer> chart = Harness.field(pane, "materialLineChart");
		CheckBox build = Harness.field(pane, "buildCheckBox");
		// The box's starting state depends on the conditions loaded, so it is forced off before
		// the check.
		if (build.isSelected()) {
			fire(pane, "buildCheckBox");
		}
		assertFalse(Harness.fx(() -> chart.getData().stream().anyMatch(s -> s.getName().equals("高速建造材"))));
		fire(pane, "buildCheckBox");
		// Turning the box on must add exactly one series named 高速建造材.
		List<XYChart.Series<String, Integer>> series = Harness.fx(() -> chart.getData().filtered(s -> s.getName().equals("高速建造材")));
		assertEquals(1, series.size());
		List<CPObjectDatabaseRecord> days = stored(pane, InfMaterialEntity.class);
		// Sorted by the fixed-width date string, so the expected values follow the chart's
		// left-to-right order.
		days.sort((a, b) -> ((InfMaterialEntity) a).dateString.compareTo(((InfMaterialEntity) b).dateString));
		// Y values are the build figures per day, and X values are the days in the form
		// LocalDate.toString gives.
		assertEquals(days.stream().map(r -> ((InfMaterialEntity) r).build).collect(Collectors.toList()),
				series.get(0).getData().stream().map(XYChart.Data::getYValue).collect(Collectors.toList()));
		assertEquals(days.stream().map(r -> dateOf(r).toString()).collect(Collectors.toList()),
				series.get(0).getData().stream().map(XYChart.Data::getXValue).collect(Collectors.toList()));
	}

	@Test
	void materialSavedSearchOutlivesRestart() throws Exception {
		CPFxParent pane = open("onClickedMaterial", AppScreen::callMaterialListStage);
		saveReloadPick(pane, CfgSearchMaterialEntity.class, "fuelCheckBox");
		LineChart<String, Integer> chart = Harness.field(pane, "materialLineChart");
		// With the fuel box saved cleared, picking t7 must leave the chart with no 燃料 series.
		assertFalse(Harness.fx(() -> chart.getData().stream().anyMatch(s -> s.getName().equals("燃料"))));
		removeSaved(pane, CfgSearchMaterialEntity.class);
	}

	@Test
	void remodelWaitListFiltersLevelOneAndShipType() throws Exception {
		CPFxParent pane = open("onClickedRemodelWaitShip", AppScreen::callRemodelWaitShipListStage);
		TitledPane title = Harness.field(pane, "searchResultTitledPane");
		// The unfiltered row count is taken first, since the title reports it next to the filtered
		// count.
		int all = column(pane, 0).size();
		// Column 3 is the level; at least one level-1 row must exist or the filter check below
		// would prove nothing.
		assertTrue(column(pane, 3).contains("1"));
		fire(pane, "notLevel1CheckBox");
		assertFalse(column(pane, 3).contains("1"));
		fire(pane, "shipType02CheckBox");
		assertFalse(column(pane, 2).contains("駆逐艦"));
		// The title reads 検索結果, the total before filtering, 件中, the rows shown, and 件.
		assertEquals(String.format("検索結果 %d件中 %d件", all, column(pane, 0).size()), Harness.fx(title::getText));
	}

	@Test
	void remodelWaitPlanMenuOpensPlanOfSelectedShip() throws Exception {
		CPFxParent pane = open("onClickedRemodelWaitShip", AppScreen::callRemodelWaitShipListStage);
		TableView<Object> table = Harness.field(pane, "searchResultTableView");
		// The plan menu acts on the selected row, so the first row is selected before it is
		// pressed.
		act(() -> table.getSelectionModel().select(0));
		press(pane, "onClickedProjectMenu");
		CPFxStage detail = Harness.fx(AppScreen::callProjectShipDetailStage);
		assertTrue(detail.isShowing());
		Label name = Harness.field(detail.innerPane, "shipNameLabel");
		Label level = Harness.field(detail.innerPane, "startLevelLabel");
		// The plan window must show the name and level of that same first row, taken from columns
		// 1 and 3.
		assertEquals(column(pane, 1).get(0), Harness.fx(name::getText));
		assertEquals(column(pane, 3).get(0), Harness.fx(level::getText));
		act(detail::hide);
	}

	@Test
	void remodelWaitSavedSearchOutlivesRestartAndSearchingLeavesItAlone() throws Exception {
		CPFxParent pane = open("onClickedRemodelWaitShip", AppScreen::callRemodelWaitShipListStage);
		ComboBox<String> combo = Harness.field(pane, "configListComboBox");
		saveReloadPick(pane, CfgSearchRemodelWaitShipEntity.class, "shipType02CheckBox");
		assertFalse(column(pane, 2).contains("駆逐艦"));
		// Turning the box back on is an unsaved change; switching to the default and back to t7
		// must restore the saved cleared state, showing that searching did not overwrite the saved
		// record.
		fire(pane, "shipType02CheckBox");
		act(() -> combo.setValue(""));
		act(() -> combo.setValue("t7"));
		assertFalse(column(pane, 2).contains("駆逐艦"));
		removeSaved(pane, CfgSearchRemodelWaitShipEntity.class);
	}

	@Test
	void encountListFiltersByEncounterAndRemodel() throws Exception {
		CPFxParent pane = open("onClickedEncountShip", AppScreen::callEncountShipListStage);
		// These counts hold for the records play leaves stored: ten rows in all, two not yet
		// encountered, both needing a remodel.
		assertEquals(10, column(pane, 0).size());
		fire(pane, "encountedNotyetRadioButton");
		assertEquals(List.of("灯改", "白峰改"), column(pane, 1).stream().sorted().collect(Collectors.toList()));
		assertEquals(List.of("改造が必要", "改造が必要"), column(pane, 5));
		fire(pane, "encountedAlreadyRadioButton");
		// Eight rows carry ○ in column 4 once the already-encountered button is fired.
		assertEquals(8, column(pane, 4).stream().filter("○"::equals).count());
		fire(pane, "rebuildNotCheckBox");
		// Adding the remodel filter leaves five rows, each with 0 in column 3.
		assertEquals(List.of("0", "0", "0", "0", "0"), column(pane, 3));
	}

	@Test
	void encountSavedSearchOutlivesRestart() throws Exception {
		CPFxParent pane = open("onClickedEncountShip", AppScreen::callEncountShipListStage);
		saveReloadPick(pane, CfgSearchEncountShipEntity.class, "shipType02CheckBox");
		assertFalse(column(pane, 2).contains("駆逐艦"));
		removeSaved(pane, CfgSearchEncountShipEntity.class);
	}

	@Test
	void destroySlotItemListShowsChosenDays() throws Exception {
		CPFxParent pane = open("onClickedDestroySlotItem", AppScreen::callDestroySlotItemListStage);
		// Sorted by the fixed-width date so the expected lists line up with the table's rows.
		List<InfDestroySlotItemEntity> days = stored(pane, InfDestroySlotItemEntity.class).stream().map(r -> (InfDestroySlotItemEntity) r)
				.sorted((a, b) -> a.dateString.compareTo(b.dateString)).collect(Collectors.toList());
		// Column 2 holds the count and column 5 the steel for each day.
		assertEquals(days.stream().map(d -> d.count.toString()).collect(Collectors.toList()), column(pane, 2));
		assertEquals(days.stream().map(d -> d.steel.toString()).collect(Collectors.toList()), column(pane, 5));
		// The date-button checks run last, after the rows for the default range have been
		// compared.
		dateButtons(pane, InfDestroySlotItemEntity.class);
	}
}
