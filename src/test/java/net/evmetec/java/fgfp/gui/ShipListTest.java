/*
 * Exercises the ship and equipment list windows of the main headquarters window on the JavaFX
 * thread through Harness, after Harness.playAll has filled the data. The static main pane is the
 * entry point: ships() and items() press its buttons, wait with Harness.settle and then fetch the
 * pane of the shown stage, so tests reopen a list and do not keep an old reference. column reads a
 * table's cells as strings, and fire and choose change filter controls before a table is read
 * again. The tests expect ten ships and six items.
 */
package net.evmetec.java.fgfp.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import live.citrus.pulse.fx.node.CPFxParent;

import net.evmetec.java.fgfp.AppScreen;
import net.evmetec.java.fgfp.Harness;
import net.evmetec.java.fgfp.entity.config.CfgSearchShipEntity;
import net.evmetec.java.fgfp.entity.config.CfgSearchSlotItemEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.gui.stage.FleetHeadquarterPane;
import net.evmetec.java.fgfp.gui.stage.ProjectShipDetailPane;
import net.evmetec.java.fgfp.gui.stage.ShipListPane;
import net.evmetec.java.fgfp.gui.stage.SlotItemListPane;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

/** The ship and equipment list windows list, filter, sort and keep saved searches. */
@Order(3)
public class ShipListTest {

	/**
	 * Headquarters pane whose handlers open the lists and the bath-wait view; set once in start.
	 */
	private static FleetHeadquarterPane main;

	@BeforeAll
	static void start() throws Exception {
		Harness.start();
		// playAll needs the harness that start brings up; the counts asserted below come from the
		// data it leaves.
		Harness.playAll();
		main = (FleetHeadquarterPane) AppScreen.callFleetHeadquarterStage().innerPane;
	}

	private static ShipListPane ships() throws Exception {
		// Harness.fx takes a value-returning call, so the handler block returns null only to fit
		// that form.
		Harness.fx(() -> {
			main.onClickedShipButton();
			return null;
		});
		// Settling before the stage's inner pane is read lets the opened list finish filling.
		Harness.settle();
		return (ShipListPane) AppScreen.callShipListStage().innerPane;
	}

	private static SlotItemListPane items() throws Exception {
		Harness.fx(() -> {
			main.onClickedSlotItemButton();
			return null;
		});
		Harness.settle();
		return (SlotItemListPane) AppScreen.callSlotItemListStage().innerPane;
	}

	/** The texts of one column, row by row. */
	private static List<String> column(CPFxParent pane, int index) throws Exception {
		TableView<?> table = Harness.field(pane, "searchResultTableView");
		return Harness.fx(() -> {
			List<String> texts = new ArrayList<>();
			for (int row = 0; row < table.getItems().size(); row++) {
				// The cast expects each column to hold text; one value per row of the table's
				// current items, so filtered-out rows are not read.
				texts.add((String) table.getColumns().get(index).getCellData(row));
			}
			return texts;
		});
	}

	private static void fire(CPFxParent pane, String box) throws Exception {
		CheckBox checkBox = Harness.field(pane, box);
		Harness.fx(() -> {
			// fire toggles the box as a click would, so its listeners run; firing twice gives back
			// the first state, which savedSearch relies on.
			checkBox.fire();
			return null;
		});
	}

	private static void choose(CPFxParent pane, String box, String value) throws Exception {
		ChoiceBox<String> choiceBox = Harness.field(pane, box);
		Harness.fx(() -> {
			choiceBox.setValue(value);
			return null;
		});
		Harness.settle();
	}

	@AfterAll
	static void close() throws Exception {
		// The project detail stage is hidden by its own test, so only the two list stages are
		// closed here.
		Harness.fx(() -> {
			AppScreen.callShipListStage().hide();
			AppScreen.callSlotItemListStage().hide();
			return null;
		});
	}

	@Test
	void eachListOpensFromItsButtonWithEveryColumnFilled() throws Exception {
		ShipListPane ships = ships();
		SlotItemListPane items = items();
		for (CPFxParent pane : new CPFxParent[]{ships, items}) {
			TableView<?> table = Harness.field(pane, "searchResultTableView");
			for (int index = 0; index < table.getColumns().size(); index++) {
				// The column header is the failure message, so a null cell names its column.
				assertFalse(column(pane, index).contains(null), table.getColumns().get(index).getText());
			}
		}
		// Column 2 holds the ship name, one row per owned ship record while nothing is filtered.
		assertEquals(KancolleDatabase.callTable(NowShipEntity.class).callRecords().size(), column(ships, 2).size());
		assertEquals(List.of("駆逐艦", "駆逐艦", "駆逐艦", "駆逐艦", "駆逐艦", "駆逐艦", "軽巡洋艦", "軽空母", "軽空母", "工作艦"), column(ships, 3));
		// Column 0 holds the fleet, and four of the ten ships are in that one.
		assertEquals(4, column(ships, 0).stream().filter("第一水雷戦隊"::equals).count());
		TitledPane title = Harness.field(ships, "searchResultTitledPane");
		// The title counts shown rows against all rows, here 10 of 10.
		assertEquals("検索結果 10件中 10件", Harness.fx(title::getText));
		assertEquals(List.of("試製小口径砲", "試製連装砲", "試製魚雷", "試製艦上戦闘機", "試製爆雷", "試製修理設備"), column(items, 1));
	}

	@Test
	void filtersNarrowAndColumnsSortByNumber() throws Exception {
		ShipListPane ships = ships();
		// Clearing the all-types box unchecks every type, leaving no row.
		fire(ships, "shipTypeAllCheckBox");
		assertEquals(0, column(ships, 2).size());
		// Checking one type alone brings back just the six rows of that type.
		fire(ships, "shipType02CheckBox");
		assertEquals(List.of("駆逐艦", "駆逐艦", "駆逐艦", "駆逐艦", "駆逐艦", "駆逐艦"), column(ships, 3));
		fire(ships, "notLevel1CheckBox");
		assertFalse(column(ships, 4).contains("1"));
		choose(ships, "condStartChoiceBox", "50");
		// With condition from 50 only one ship stays, showing 53.
		assertEquals(List.of("53"), column(ships, 5));
		// Reopening brings back all ten rows: the sorted levels below include 1, which notLevel1
		// had removed.
		ships = ships();
		TableView<Object> table = Harness.field(ships, "searchResultTableView");
		Harness.fx(() -> table.getSortOrder().setAll(table.getColumns().get(4)));
		// The levels sort as numbers: as text "10" would come before "3".
		assertEquals(List.of("1", "3", "10", "15", "20", "25", "30", "35", "40", "45"), column(ships, 4));
		Harness.fx(() -> {
			// The sort is cleared so later tests read rows in unsorted order, such as row 7 in the
			// training-plan test.
			table.getSortOrder().clear();
			return null;
		});

		SlotItemListPane items = items();
		fire(items, "slotItemTypeAllCheckBox");
		assertEquals(0, column(items, 1).size());
		fire(items, "slotItemType01CheckBox");
		// Type 01 alone leaves the two guns out of six items.
		assertEquals(List.of("試製小口径砲", "試製連装砲"), column(items, 1));
		items = items();
		choose(items, "proficiencyLevelStartChoiceBox", "1");
		// Proficiency from 1 leaves only the carrier fighter.
		assertEquals(List.of("試製艦上戦闘機"), column(items, 1));
	}

	@Test
	void bathWaitMenuListsDamagedShipsOnly() throws Exception {
		ShipListPane ships = ships();
		Harness.fx(() -> {
			main.onClickedBathWaitShip();
			return null;
		});
		Harness.settle();
		assertEquals(List.of("小破", ""), column(ships, 8));
		// Only two of the ten ships remain, levels 15 and 35, one with an empty damage cell.
		assertEquals(List.of("15", "35"), column(ships, 4));
	}

	@Test
	void savedSearchesAreKeptAcrossReloadAndRemoved() throws Exception {
		// For ships, turning on notLevel1 drops the one level-1 ship, 10 to 9; for items,
		// unchecking type 01 drops its two guns, 6 to 4.
		savedSearch(ships(), CfgSearchShipEntity.class, "notLevel1CheckBox", 9, 10);
		savedSearch(items(), CfgSearchSlotItemEntity.class, "slotItemType01CheckBox", 4, 6);
	}

	/** Narrows with a box, types a name and saves, widens again, picks the name from the reloaded file, removes it. */
	private static void savedSearch(CPFxParent pane, Class<?> table, String box, int narrowed, int all) throws Exception {
		ComboBox<String> names = Harness.field(pane, "configListComboBox");
		fire(pane, box);
		Harness.fx(() -> {
			names.setValue("保存1");
			// The save handler is called by name because the pane is only known as CPFxParent.
			pane.getClass().getMethod("onClickedConfigSaveButton").invoke(pane);
			return null;
		});
		assertEquals(narrowed, column(pane, 1).size());
		fire(pane, box);
		assertEquals(all, column(pane, 1).size());

		// Reloading the pane and then the table file makes the saved name come back from disk
		// rather than memory.
		pane.loadObject(null);
		Harness.settle();
		KancolleDatabase.loadTable(table);
		Harness.fx(() -> {
			// Choosing the saved name must apply its conditions again, giving the narrowed count.
			names.setValue("保存1");
			return null;
		});
		assertEquals(narrowed, column(pane, 1).size());
		assertTrue(names.getItems().contains("保存1"));
		assertNotNull(KancolleDatabase.callTable(table).callRecord("保存1"));

		Harness.fx(() -> pane.getClass().getMethod("onClickedConfigRemoveButton").invoke(pane));
		// The table is read from the file again to prove the removal was written.
		KancolleDatabase.loadTable(table);
		assertNull(KancolleDatabase.callTable(table).callRecord("保存1"));
		assertFalse(names.getItems().contains("保存1"));

		int saved = KancolleDatabase.callTable(table).callRecords().size();
		// Saving with no name shows a dialog and waits, so the handler is queued with fxLater
		// instead of waited for; answerDialog then presses OK and returns the message.
		Harness.fxLater(() -> {
			try {
				pane.getClass().getMethod("onClickedConfigSaveButton").invoke(pane);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals("検索条件保存用の名称が入力されていません", Harness.answerDialog(ButtonType.OK));
		// The failed save must leave the record count unchanged.
		assertEquals(saved, KancolleDatabase.callTable(table).callRecords().size());
	}

	@Test
	void trainingPlanMenuOpensTheSelectedShip() throws Exception {
		ShipListPane ships = ships();
		TableView<?> table = Harness.field(ships, "searchResultTableView");
		Harness.fx(() -> {
			// With no row selected the menu must not open the detail stage.
			table.getSelectionModel().clearSelection();
			ships.onClickedProjectMenu();
			return null;
		});
		Harness.settle();
		assertFalse(AppScreen.callProjectShipDetailStage().isShowing());
		Harness.fx(() -> {
			table.getSelectionModel().select(7);
			ships.onClickedProjectMenu();
			return null;
		});
		Harness.settle();
		ProjectShipDetailPane detail = (ProjectShipDetailPane) AppScreen.callProjectShipDetailStage().innerPane;
		Label name = Harness.field(detail, "shipNameLabel");
		// Row 7's name in column 2 must appear in the detail pane's name label.
		assertEquals(column(ships, 2).get(7), Harness.fx(name::getText));
		Harness.fx(() -> {
			AppScreen.callProjectShipDetailStage().hide();
			return null;
		});
	}
}
