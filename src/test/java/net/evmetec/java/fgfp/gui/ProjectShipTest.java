/*
 * Exercises ship training plans: made in the plan detail window from a fleet cell, listed and
 * edited in the plan list window, shown on the main window's plan tab, and moved by experience
 * gained in play. The test methods run in @Order sequence and share their state through the
 * database: plan() reuses ship 1's running plan or makes a new one, the second test removes it, so
 * the third makes a fresh one. closeWindows hides the detail, list and ship-list windows after
 * every test so each one starts with them closed. ui reads a control's value reflectively on the
 * JavaFX thread.
 */
package net.evmetec.java.fgfp.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.AppScreen;
import net.evmetec.java.fgfp.Harness;
import net.evmetec.java.fgfp.entity.config.CfgSearchProjectEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.entity.project.PrjShipDetailEntity;
import net.evmetec.java.fgfp.entity.project.PrjShipHeadEntity;
import net.evmetec.java.fgfp.gui.pane.fleet.FleetDeckShipCellPane;
import net.evmetec.java.fgfp.gui.pane.fleet.FleetProjectProgressCellPane;
import net.evmetec.java.fgfp.gui.stage.FleetHeadquarterPane;
import net.evmetec.java.fgfp.gui.stage.ProjectShipDetailPane;
import net.evmetec.java.fgfp.gui.stage.ProjectShipListPane;
import net.evmetec.java.fgfp.gui.stage.ShipListPane;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

/** Training plans made in the detail window, listed, shown on the plan tab, moved by play. */
@Order(4)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class ProjectShipTest {

	/**
	 * Set once in start and used by every test to reach tabs, cells and handlers.
	 */
	private static FleetHeadquarterPane main;

	@BeforeAll
	static void start() throws Exception {
		Harness.start();
		main = (FleetHeadquarterPane) AppScreen.callFleetHeadquarterStage().innerPane;
	}

	@AfterEach
	void closeWindows() throws Exception {
		Harness.fx(() -> {
			AppScreen.callProjectShipDetailStage().hide();
			AppScreen.callProjectShipListStage().hide();
			AppScreen.callShipListStage().hide();
			return null;
		});
	}

	private static ProjectShipDetailPane detail() {
		return (ProjectShipDetailPane) AppScreen.callProjectShipDetailStage().innerPane;
	}

	/**
	 * The getter must be a public method with no arguments; the result is cast to T unchecked, so
	 * a wrong type surfaces only where the caller uses it.
	 */
	private static <T> T ui(Object owner, String name, String method) throws Exception {
		Object node = Harness.field(owner, name);
		return Harness.fx(() -> (T) node.getClass().getMethod(method).invoke(node));
	}

	private static NowShipEntity ship(int id) {
		return KancolleDatabase.callTable(NowShipEntity.class).callRecord(id);
	}

	private static void selectTab(String name) throws Exception {
		TabPane tabs = Harness.field(main, "tabPane");
		Tab tab = Harness.field(main, name);
		// The tab is selected and change() is called on the main pane within a single JavaFX call.
		Harness.run(() -> {
			tabs.getSelectionModel().select(tab);
			main.change();
		});
	}

	/** The ship's running plan, made in the detail window from the fleet 1 flagship's cell if it has none. */
	private static PrjShipHeadEntity plan() throws Exception {
		// A null running plan means ship 1 has none, so one is made from the first cell of fleet 1
		// and saved with the detail window's default choices.
		if (ship(1).callProcessingHeadShipEntity() == null) {
			selectTab("deck1Tab");
			FleetDeckShipCellPane cell = main.fleetDeck1ShipPane.fleetDeckShipCellPanes.get(0);
			Harness.run(() -> {
				cell.onClickedProjectButton();
			});
			Harness.run(() -> {
				detail().onClickedSave();
			});
		}
		return ship(1).callProcessingHeadShipEntity();
	}

	@Test
	@Order(1)
	void detailWindowMakesSimulatesSavesAndTrimsAPlan() throws Exception {
		selectTab("deck1Tab");
		FleetDeckShipCellPane cell = main.fleetDeck1ShipPane.fleetDeckShipCellPanes.get(0);
		Harness.run(() -> {
			cell.onClickedProjectButton();
		});
		ProjectShipDetailPane pane = detail();
		assertEquals(ship(1).callShipEntity().name, ui(pane, "shipNameLabel", "getText"));
		TableView<ProjectShipDetailPane.SimulationTableCell> simulation = Harness.field(pane, "simulationTableView");
		// The simulation must offer a row for map 6-1.
		assertTrue(Harness.fx(() -> simulation.getItems().stream().anyMatch(one -> one.areaMapNameProperty().get().equals("6-1:潜水艦作戦"))));
		// result D (0.7) as flagship (1.5): 1-1's 30 exp gives 31.5, shown as 31
		ChoiceBox<Integer> result = Harness.field(pane, "resultChoiceBox");
		CheckBox flagship = Harness.field(pane, "flagshipCheckbox");
		ChoiceBox<Integer> endLevel = Harness.field(pane, "endLevelChoiceBox");
		Harness.run(() -> {
			result.setValue(5);
			flagship.setSelected(true);
			// An end level five above the current one becomes the saved plan's levelEnd.
			endLevel.setValue(ship(1).level + 5);
		});
		assertEquals("31", Harness.fx(() -> simulation.getItems().get(0).expProperty().get()));

		Harness.run(() -> {
			pane.onClickedSave();
		});
		PrjShipHeadEntity plan = ship(1).callProcessingHeadShipEntity();
		assertEquals(ship(1).level + 5, plan.levelEnd);
		// Saving must also write the plan to PrjShipHead.json under fgfp/Project in the user's
		// home directory, with its id as a quoted string.
		String saved = Files.readString(new File(System.getProperty("user.home"), "fgfp/Project/PrjShipHead.json").toPath(), StandardCharsets.UTF_8);
		assertTrue(saved.contains("\"" + plan.id + "\""), saved);

		// a gainless day before today: trimming from the top drops it and moves the start date
		PrjShipDetailEntity yesterday = new PrjShipDetailEntity(plan.id, CPDateUtils.format("yyyyMMdd", CPDateUtils.addDay(new java.util.Date(), -1)));
		// The same start and end experience makes this a day with no gain.
		yesterday.expStart = plan.expStart;
		yesterday.expEnd = plan.expStart;
		yesterday.columnComplete();
		KancolleDatabase.callTable(PrjShipDetailEntity.class).addRecord(yesterday);
		Harness.run(() -> {
			// Refreshing with the plan shows two rows: the added day and the plan's own day.
			AppScreen.callProjectShipDetailStage().showAndRefresh(plan);
		});
		TableView<ProjectShipDetailPane.FosterTableCell> days = Harness.field(pane, "fosterTableView");
		assertEquals(2, (int) Harness.fx(() -> days.getItems().size()));
		// fxLater is used because the handler opens a confirmation dialog that answerDialog then
		// answers with YES.
		Harness.fxLater(pane::onClickedRemoveDetailsTopMenu);
		Harness.answerDialog(ButtonType.YES);
		Harness.settle();
		assertEquals(1, (int) Harness.fx(() -> days.getItems().size()));
		// Removing the top day moves the plan's start date on to today.
		assertEquals(LocalDate.now(), ui(pane, "startDatePicker", "getValue"));
		// then the last, gainless row itself
		Harness.fx(() -> {
			days.getSelectionModel().select(0);
			return null;
		});
		Harness.fxLater(pane::onClickedRemoveDetailMenu);
		Harness.answerDialog(ButtonType.YES);
		Harness.settle();
		assertEquals(0, (int) Harness.fx(() -> days.getItems().size()));
		// The plan's own detail list must be empty too, not only the table.
		assertTrue(plan.callShipDetailEntities().isEmpty());
	}

	/**
	 * Matches by identity and selects the row, since the list's menus act on the selection;
	 * returns null when the current filters hide the plan.
	 */
	private static ProjectShipListPane.SearchResultTableCell row(TableView<ProjectShipListPane.SearchResultTableCell> table, PrjShipHeadEntity plan) throws Exception {
		return Harness.fx(() -> {
			for (ProjectShipListPane.SearchResultTableCell one : table.getItems()) {
				if (Harness.field(one, "shipHeadEntity") == plan) {
					table.getSelectionModel().select(one);
					return one;
				}
			}
			return null;
		});
	}

	@Test
	@Order(2)
	void listWindowFiltersSavesSearchesMovesEndDateOpensAndRemoves() throws Exception {
		PrjShipHeadEntity plan = plan();
		Harness.run(() -> {
			main.onClickedProjectShipButton();
		});
		ProjectShipListPane pane = (ProjectShipListPane) AppScreen.callProjectShipListStage().innerPane;
		TableView<ProjectShipListPane.SearchResultTableCell> table = Harness.field(pane, "searchResultTableView");
		assertEquals(plan.dateEndString, row(table, plan).dateEndProperty().get());

		// the end-date menus, through the window's context menu
		LocalDate end = plan.getDateEnd();
		for (MenuItem item : table.getContextMenu().getItems()) {
			if (item instanceof Menu) {
				// A submenu titled 期間延長 moves the end date later and any other submenu moves it
				// earlier, for example an item reading 3日 under 期間延長 adds three days.
				int sign = ((Menu) item).getText().equals("期間延長") ? 1 : -1;
				for (MenuItem days : ((Menu) item).getItems()) {
					// The row is selected again before every item, since each item acts on the
					// selected row.
					row(table, plan);
					Harness.run(() -> {
						days.fire();
					});
					end = end.plusDays(sign * Integer.parseInt(days.getText().replace("日", "")));
					// The expected end accumulates every item fired so far, so each step is
					// checked against the running total.
					assertEquals(end.toString(), row(table, plan).dateEndProperty().get(), days.getText());
				}
			}
		}

		// progress -5 / default / +5 (the plan has no progress yet)
		Harness.run(() -> {
			pane.onClickedProgressPlus5();
		});
		// With no progress yet, the +5 step on the progress filter leaves the plan out of the
		// list.
		assertNull(row(table, plan));
		Harness.run(() -> {
			pane.onClickedProgressDefault();
			pane.onClickedProgressMinus5();
		});
		// Default then -5 leaves the progress end at 95, and the plan shows again.
		assertEquals("95", ui(pane, "progressEndChoiceBox", "getValue"));
		assertTrue(row(table, plan) != null);

		// a saved search that shows given-up plans only, loaded back by name, then removed
		ComboBox<String> configs = Harness.field(pane, "configListComboBox");
		CheckBox processing = Harness.field(pane, "projectStatus01CheckBox");
		CheckBox giveup = Harness.field(pane, "projectStatus07CheckBox");
		Harness.run(() -> {
			// Saves a search named 断念のみ with the processing box off and the given-up box on, then
			// returns to the default conditions.
			configs.setValue("断念のみ");
			processing.setSelected(false);
			giveup.setSelected(true);
			pane.onClickedConfigSaveButton();
			configs.setValue("");
		});
		assertTrue(row(table, plan) != null);
		Harness.run(() -> {
			configs.setValue("断念のみ");
		});
		// Picking the name restores the saved boxes, which hide the running plan.
		assertNull(row(table, plan));
		// The stored record keeps the processing status box as 0.
		assertEquals(0, ((CfgSearchProjectEntity) KancolleDatabase.callTable(CfgSearchProjectEntity.class).callRecord("断念のみ")).projectStatus01);
		Harness.run(() -> {
			pane.onClickedConfigRemoveButton();
		});
		assertNull(KancolleDatabase.callTable(CfgSearchProjectEntity.class).callRecord("断念のみ"));
		// Removing the saved search returns the list to conditions that show the plan.
		assertTrue(row(table, plan) != null);

		// opening the plan, then removing it
		Harness.run(() -> {
			// The plan menu opens the detail window for the selected row, holding that very plan
			// object.
			pane.onClickedProjectMenu();
		});
		assertTrue(AppScreen.callProjectShipDetailStage().isShowing());
		assertSame(plan, Harness.field(detail(), "shipHeadEntity"));
		row(table, plan);
		Harness.fxLater(pane::onClickedProjectRemove);
		Harness.answerDialog(ButtonType.YES);
		Harness.settle();
		assertNull(row(table, plan));
		// Removing the plan must also leave ship 1 without a running plan.
		assertNull(ship(1).callProcessingHeadShipEntity());
	}

	@Test
	@Order(3)
	void planTabCountsAndOpensRunningPlans() throws Exception {
		// The previous test removed ship 1's plan, so plan() makes a new one here.
		PrjShipHeadEntity plan = plan();
		selectTab("projectTab");
		// The plan tab's label must equal the number of plans stored with processing status.
		long running = KancolleDatabase.callTable(PrjShipHeadEntity.class).searchRecords("status", PrjShipHeadEntity.STATUS_PROCESSING).size();
		assertEquals(String.valueOf(running), ui(main.fleetProjectProgressHeadPane, "processingLabel", "getText"));
		FleetProjectProgressCellPane cell = Harness.fx(() -> {
			for (FleetProjectProgressCellPane one : main.fleetProjectProgressPane.fleetProjectProgressCellPanes) {
				// Cells with hidden content are skipped; the visible one holding this plan object
				// is used.
				if (one.childPane.isVisible() && one.shipHeadEntity == plan) {
					return one;
				}
			}
			return null;
		});
		assertEquals(ship(1).callShipEntity().name, ui(cell, "shipNameLabel", "getText"));
		// The left-level label must show getLevelLeft of the plan.
		assertEquals(String.valueOf(plan.getLevelLeft()), ui(cell, "leftLevelLabel", "getText"));
		Button button = Harness.field(cell, "projectButton");
		Harness.run(() -> {
			button.fire();
		});
		assertTrue(AppScreen.callProjectShipDetailStage().isShowing());
		assertSame(plan, Harness.field(detail(), "shipHeadEntity"));
	}

	@Test
	@Order(4)
	void progressFollowsExperienceFromPlay() throws Exception {
		// ship 4 (Lv 25, 30100 exp before play) gets a plan to Lv 28 (37800) from the ship list
		NowShipEntity ship = ship(4);
		// If play has already run, the ship's experience is set back to its pre-play value so the
		// new plan starts from 30100.
		boolean played = ship.experiences.get(0) != 30100;
		if (played) {
			ship.experiences.set(0, 30100); // as before play; restored from the table's source below
		}
		Harness.run(() -> {
			AppScreen.callShipListStage().showAndRefresh();
		});
		ShipListPane ships = (ShipListPane) AppScreen.callShipListStage().innerPane;
		TableView<Object> shipTable = Harness.field(ships, "searchResultTableView");
		Harness.run(() -> {
			for (Object one : shipTable.getItems()) {
				if (Harness.field(one, "shipEntity") == ship) {
					shipTable.getSelectionModel().select(one);
				}
			}
			ships.onClickedProjectMenu();
		});
		Harness.run(() -> {
			detail().onClickedSave();
		});
		PrjShipHeadEntity plan = ship.callProcessingHeadShipEntity();
		assertEquals(0d, plan.getProgress());
		if (played) {
			// Binding the table to its JSON source again reloads the played experience, and
			// eventChangeShip passes the change on as play would.
			KancolleDatabase.bindJSONSource(NowShipEntity.class);
			AppEventHandler.eventChangeShip();
			Harness.settle();
		} else {
			Harness.playAll();
		}
		int gain = ship(4).experiences.get(0) - 30100;
		assertTrue(gain > 0);
		// Progress is gain over the 7700 experience between 30100 and 37800, for example a gain of
		// 3850 gives 0.5.
		assertEquals(gain / 7700d, plan.getProgress(), 1e-9);
		List<PrjShipDetailEntity> days = plan.callShipDetailEntities();
		// The last day of the plan must carry the whole gain.
		assertEquals(gain, days.get(days.size() - 1).expGain);
		selectTab("projectTab");
		FleetProjectProgressCellPane cell = Harness.fx(() -> {
			for (FleetProjectProgressCellPane one : main.fleetProjectProgressPane.fleetProjectProgressCellPanes) {
				if (one.childPane.isVisible() && one.shipHeadEntity == plan) {
					return one;
				}
			}
			return null;
		});
		ProgressBar bar = Harness.field(cell, "progressBar");
		// The tab's progress bar must show the same fraction as the plan.
		assertEquals(plan.getProgress(), Harness.fx(bar::getProgress), 1e-9);
	}
}
