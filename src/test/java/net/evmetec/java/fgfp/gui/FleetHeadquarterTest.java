/*
 * Drives the main window after all of play.sh is played, reading its labels, tabs, style classes
 * and window geometry through reflection on the JavaFX thread. Each test acts through Harness.run
 * or fxLater, which wait for queued events or answer a dialog, then compares joined texts with
 * what the calls left in the tables. The deck record, the basic record's limits and the proxy
 * properties that tests change are put back in finally blocks, because the pane, tables and
 * properties are shared with later test classes.
 */
package net.evmetec.java.fgfp.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TreeView;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.fx.stage.CPFxStage;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.AppScreen;
import net.evmetec.java.fgfp.Harness;
import net.evmetec.java.fgfp.entity.config.CfgWindowStateEntity;
import net.evmetec.java.fgfp.entity.now.NowBasicEntity;
import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.entity.now.NowSlotItemEntity;
import net.evmetec.java.fgfp.entity.project.PrjShipHeadEntity;
import net.evmetec.java.fgfp.gui.stage.ConfigPane;
import net.evmetec.java.fgfp.gui.stage.FleetHeadquarterPane;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

/** The main window's tabs, counts, colours, menus and close dialog, and the settings window. */
@Order(6)
public class FleetHeadquarterTest {

	/**
	 * The main window's pane, set once all calls are played and read by every test.
	 */
	static FleetHeadquarterPane pane;

	@BeforeAll
	static void start() throws Exception {
		Harness.start();
		// playAll sends whatever is still unplayed, so the tables hold play.sh's end state
		// whichever classes played before.
		Harness.playAll();
		// The pane inside the stage the harness waited for at start.
		pane = (FleetHeadquarterPane) AppScreen.callFleetHeadquarterStage().innerPane;
	}

	/** The texts of the named labels, tabs or text fields of a pane, joined by spaces. */
	static String texts(Object owner, String... names) throws Exception {
		// Runs on the JavaFX thread because the nodes belong to it; Harness.field also finds
		// fields declared in superclasses.
		return Harness.fx(() -> {
			List<String> texts = new ArrayList<>();
			for (String name : names) {
				Object node = Harness.field(owner, name);
				// A field that is neither Labeled nor Tab is cast to TextInputControl, so any
				// other node type fails the call.
				texts.add(node instanceof Labeled ? ((Labeled) node).getText()
						: node instanceof Tab ? ((Tab) node).getText() : ((TextInputControl) node).getText());
			}
			// Two labels showing "73" and "18" give "73 18".
			return String.join(" ", texts);
		});
	}

	/** The texts of each visible cell of a pane, cells joined by "/". */
	static String cells(Object owner, String cellsField, String... names) throws Exception {
		// Hidden cells are skipped, so a pane with none visible gives "".
		List<String> shown = new ArrayList<>();
		for (CPFxParent cell : Harness.<List<CPFxParent>>field(owner, cellsField)) {
			if (Harness.fx(cell.childPane::isVisible)) {
				shown.add(texts(cell, names));
			}
		}
		return String.join("/", shown);
	}

	static void select(String tab) throws Exception {
		// Selecting through Harness.run makes settle wait for the refresh the selection triggers.
		TabPane tabs = Harness.field(pane, "tabPane");
		Tab one = Harness.field(pane, tab);
		Harness.run(() -> tabs.getSelectionModel().select(one));
	}

	/** The warning style classes of a tab or button. */
	static String colour(String name) throws Exception {
		Object node = Harness.field(pane, name);
		// Only classes starting with tab- or button- are kept, joined with no separator; a node
		// with none gives "".
		return Harness.fx(() -> String.join("", (node instanceof Tab ? ((Tab) node).getStyleClass() : ((Node) node).getStyleClass())
				.filtered(style -> style.matches("(tab|button)-.*"))));
	}

	static String geometry(Stage stage) throws Exception {
		// The casts truncate, so a width of 410.6 reads 410.
		return Harness.fx(() -> (int) stage.getX() + " " + (int) stage.getY() + " " + (int) stage.getWidth() + " " + (int) stage.getHeight());
	}

	@Test
	void tabsShowFleetDocksAndHeadquartersWhenSelectedAndOnEvents() throws Exception {
		select("deck1Tab");
		assertEquals("第一水雷戦隊 朝霧/白峰/翔燕/夕凪", texts(pane, "deck1Tab") + " "
				+ cells(pane.fleetDeck1ShipPane, "fleetDeckShipCellPanes", "shipNameLabel"));
		// Total level 73 over four ships is 18.25 on average, shown as 18.
		assertEquals("73 18 35 00:06:00 00:24:00", texts(pane.fleetDeck1ShipPane.fleetDeckShipFootPane,
				"totalLevelLabel", "avgLevelLabel", "controlOfAirLabel", "condRepairLeft30Label", "condRepairLeft49Label"));
		select("deck3Tab");
		assertEquals("第3艦隊 灯/夕凪改", texts(pane, "deck3Tab") + " " + cells(pane.fleetDeck3ShipPane, "fleetDeckShipCellPanes", "shipNameLabel"));

		select("headQuarterTab");
		// Counts over 999 are shown with grouping commas.
		assertEquals("2,917 3,003 2,942 2,941 5 8 18 1 1,500", texts(pane.fleetHomeMaterialPane, "fuelLabel", "bulletLabel",
				"steelLabel", "bauxiteLabel", "buildLabel", "repairLabel", "developLabel", "akashiLabel", "furnitureLabel"));

		select("bathTab");
		assertEquals("", cells(pane.FleetBathSchedulePane, "FleetBathCellPanes", "shipNameLabel"));
		String akashi = cells(pane.FleetBathAkashiSchedulePane, "FleetBathCellPanes", "shipNameLabel", "completeDateLabel");
		// Times are matched with a range of minutes, since the shown time depends on when it is
		// read.
		assertTrue(akashi.matches("夕凪改 00:0[12]:\\d\\d"), akashi);
		String waiting = texts(pane.FleetBathWaitPane, "bathTitledPane") + " "
				+ cells(pane.FleetBathWaitPane, "FleetBathCellPanes", "shipNameLabel", "completeDateLabel");
		// The title carries the number of waiting ships, 2.
		assertTrue(waiting.matches("入浴待機艦娘\\(2\\) 夕凪改 00:0[12]:\\d\\d/朝霧 00:0[56]:\\d\\d"), waiting);

		// The docks' answer puts ship 2 into dock 1 for 20 minutes; its event refreshes the open tab.
		Harness.post("api_get_member/ndock", "api_token=x&api_verno=1");
		Harness.settle();
		String docks = cells(pane.FleetBathSchedulePane, "FleetBathCellPanes", "shipNameLabel", "completeDateLabel");
		assertTrue(docks.matches("夕凪 00:(19|20):\\d\\d"), docks);
		// The port's answer empties the docks again, as play.sh left them.
		Harness.post("api_port/port", "api_token=x&api_verno=1&api_port=1&api_sort_key=5&spi_sort_order=2");
		Harness.settle();
		assertEquals("", cells(pane.FleetBathSchedulePane, "FleetBathCellPanes", "shipNameLabel"));

		// The plan tab counts the plans again when it is selected.
		Harness.run(() -> ((Labeled) Harness.field(pane.fleetProjectProgressHeadPane, "processingLabel")).setText("-"));
		select("projectTab");
		assertTrue(texts(pane.fleetProjectProgressHeadPane, "processingLabel").matches("\\d+"));
	}

	@Test
	void fleetTabWithoutItsRecordLeavesLaterChangesWorking() throws Exception {
		// Kept so the finally block can put fleet 4's record back.
		NowDeckPortEntity deck4 = KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(4);
		KancolleDatabase.callTable(NowDeckPortEntity.class).removeRecord(4);
		try {
			// A failure that reaches Harness.fx comes back as ExecutionException and is accepted;
			// the test checks only what follows.
			select("deck4Tab");
		} catch (ExecutionException e) {
			// the fleet's refresh fails on its missing record
		} finally {
			KancolleDatabase.callTable(NowDeckPortEntity.class).addRecord(deck4);
		}
		// Blanking the tab means its name can come only from a fresh refresh on selection.
		Harness.run(() -> ((Tab) Harness.field(pane, "deck1Tab")).setText("-"));
		select("deck1Tab");
		assertEquals("第一水雷戦隊", texts(pane, "deck1Tab"));
	}

	@Test
	void buttonsShowCountsAndTabsAndButtonsTakeWarningColours() throws Exception {
		// Only created and processing plans count toward the button.
		long plans = KancolleDatabase.callTable(PrjShipHeadEntity.class).callRecords().values().stream()
				.map(one -> ((PrjShipHeadEntity) one).status)
				.filter(status -> status.equals(PrjShipHeadEntity.STATUS_CREATED) || status.equals(PrjShipHeadEntity.STATUS_PROCESSING)).count();
		// Each button shows a count and, for ships and equipment, the limit, such as 10 ships of
		// 100.
		assertEquals("育成計画書(" + plans + ") 艦娘(10/100) 装備(6/497)", texts(pane, "projectListButton", "shipListButton", "slotItemListButton"));

		// Fleet 1 has a ship at condition 25 (orange), and Fleet.css colours its tab.
		assertEquals("tab-orange   ", String.join(" ", colour("deck1Tab"), colour("deck2Tab"), colour("deck3Tab"), colour("deck4Tab")));
		TabPane tabs = Harness.field(pane, "tabPane");
		// Fleet.css must give the first background fill of the tab-orange node the colour #ffb050.
		assertEquals(Color.web("#ffb050"), Harness.fx(() -> ((Region) tabs.lookup(".tab-orange")).getBackground().getFills().get(0).getFill()));

		// Free slots at each threshold: ships 2/7/9/10, equipment 4/9/19/20.
		NowBasicEntity basic = KancolleDatabase.callTable(NowBasicEntity.class).callRecord(AppDelegate.memberId);
		// Limits saved for the finally block; the counts are the current table sizes.
		int shipMax = basic.shipMax;
		int itemMax = basic.slotItemMax;
		int ships = KancolleDatabase.callTable(NowShipEntity.class).callRecords().size();
		int items = KancolleDatabase.callTable(NowSlotItemEntity.class).callRecords().size();
		int[][] free = {{2, 4}, {7, 9}, {9, 19}, {10, 20}};
		String[] colours = {"button-red", "button-orange", "button-yellow", ""};
		try {
			for (int i = 0; i < free.length; i++) {
				// Each limit is set to the count plus the free slots, for example ships + 2 leaves
				// two free.
				basic.shipMax = ships + free[i][0];
				basic.slotItemMax = items + free[i][1];
				// reload rereads the limits, so both buttons take the colour of this step.
				Harness.run(pane::reload);
				assertEquals(colours[i] + " " + colours[i], colour("shipListButton") + " " + colour("slotItemListButton"));
			}
		} finally {
			basic.shipMax = shipMax;
			basic.slotItemMax = itemMax;
			Harness.run(pane::reload);
		}
	}

	@Test
	void menuItemsOpenTheirWindows() throws Exception {
		MenuBar menuBar = Harness.field(pane, "menuBar");
		// Items of all menus in menu order; the first eight pair by index with the stages listed
		// next.
		List<MenuItem> items = Harness.fx(() -> menuBar.getMenus().stream().flatMap(menu -> menu.getItems().stream()).toList());
		List<CPFxStage> stages = Harness.fx(() -> List.of(AppScreen.callShipExpListStage(), AppScreen.callMaterialListStage(),
				AppScreen.callRemodelWaitShipListStage(), AppScreen.callEncountShipListStage(), AppScreen.callDestroySlotItemListStage(),
				AppScreen.callShipListStage(), AppScreen.callConfigStage(), AppScreen.callAboutStage()));
		for (int i = 0; i < stages.size(); i++) {
			MenuItem item = items.get(i);
			CPFxStage stage = stages.get(i);
			// Harness.run waits for the window the item opens.
			Harness.run(item::fire);
			assertTrue(Harness.fx(stage::isShowing), item.getText());
			// The bath-waiting list is the ship list showing damaged ships only.
			if (stage == AppScreen.callShipListStage()) {
				assertFalse(Harness.fx(((CheckBox) Harness.field(stage.innerPane, "damage0CheckBox"))::isSelected));
			}
			Harness.run(stage::hide);
		}
		// The update check goes through the JVM's HTTP proxy, here the game server stand-in.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(Harness.serverPort));
		try {
			// Item 8 is the update check; it may open a modal dialog, so it is fired without
			// waiting.
			Harness.fxLater(items.get(8)::fire);
			assertEquals("ご利用のアプリは最新バージョンです", Harness.answerDialog(ButtonType.OK));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// The inquiry opens the browser; here, where there is none, it only logs.
		Harness.run(items.get(9)::fire);
	}

	@Test
	void closeAsksAndNoKeepsOpenAndSavedStateAppliesAtNextStart() throws Exception {
		CPFxStage stage = AppScreen.callFleetHeadquarterStage();
		// The close request opens a modal dialog, so it is fired without waiting and answered
		// next.
		Harness.fxLater(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
		assertEquals("画面を閉じてアプリケーションを終了してよろしいですか？", Harness.answerDialog(ButtonType.NO));
		// No keeps the main window showing.
		assertTrue(Harness.fx(stage::isShowing));

		// A start loads the saved table (here as an earlier Yes left it), then the window applies it.
		Path file = Paths.get(System.getProperty("user.home"), "fgfp", "Config", "CfgWindowState.json");
		// Entries already saved are kept and this one is appended.
		JSONArray states = Files.exists(file) ? new JSONArray(Files.readString(file, StandardCharsets.UTF_8)) : new JSONArray();
		// org.json accepts the unquoted keys and values.
		states.put(new JSONObject("{id:FleetHeadquarterPane,x:40,y:30,width:400,height:420}"));
		Files.createDirectories(file.getParent());
		Files.writeString(file, states.toString(), StandardCharsets.UTF_8);
		KancolleDatabase.loadTable(CfgWindowStateEntity.class);
		// loadObject applies the loaded window state to the stage.
		Harness.run(() -> stage.loadObject(null));
		assertEquals("40 30 400 420", geometry(stage));
	}

	@Test
	void settingsWindowShowsEditsAndSavesWindowStates() throws Exception {
		CPFxStage ships = Harness.fx(AppScreen::callShipListStage);
		// The ship list must be showing before its geometry is set.
		Harness.run(ships::showAndRefresh);
		Harness.run(() -> {
			ships.setX(60);
			ships.setY(50);
			ships.setWidth(500);
			ships.setHeight(400);
		});
		Harness.run(() -> ships.fireEvent(new WindowEvent(ships, WindowEvent.WINDOW_CLOSE_REQUEST)));
		Harness.run(pane::onClickedConfig);
		ConfigPane config = (ConfigPane) AppScreen.callConfigStage().innerPane;
		TreeView<String> tree = Harness.field(config, "menuTreeView");
		String[] fields = {"xTextField", "yTextField", "widthTextField", "heightTextField"};
		// Child 1 of the tree is the ship list's entry, as the message label confirms.
		Harness.run(() -> tree.getSelectionModel().select(tree.getRoot().getChildren().get(1)));
		assertEquals("艦娘一覧 の画面位置・大きさの設定 60 50 500 400", texts(config, "messageLabel") + " " + texts(config.configWindowStatePane, fields));

		// A window with no saved state shows empty fields, not the last window's state.
		Harness.run(() -> tree.getSelectionModel().select(tree.getRoot().getChildren().get(5)));
		CfgWindowStateEntity detail = KancolleDatabase.callTable(CfgWindowStateEntity.class).callRecord("ShipExpDetailPane");
		// Without a record, the four empty fields join to three spaces.
		assertEquals(detail == null ? "   " : detail.x + " " + detail.y + " " + detail.width + " " + detail.height,
				texts(config.configWindowStatePane, fields));

		Harness.run(() -> tree.getSelectionModel().select(tree.getRoot().getChildren().get(1)));
		String[] values = {"70", "60", "520", "410"};
		Harness.run(() -> {
			for (int i = 0; i < fields.length; i++) {
				((TextInputControl) Harness.field(config.configWindowStatePane, fields[i])).setText(values[i]);
			}
			// Every button labelled 保存 is fired.
			for (Node node : config.childPane.lookupAll(".button")) {
				if ("保存".equals(((Button) node).getText())) {
					((Button) node).fire();
				}
			}
		});
		// At the next start the saved table is loaded, and the ship list applies it when it opens.
		KancolleDatabase.loadTable(CfgWindowStateEntity.class);
		Harness.run(ships::showAndRefresh);
		// The loaded record gives the ship list the edited geometry.
		assertEquals("70 60 520 410", geometry(ships));
		// Closes both windows so later tests start without them.
		Harness.run(() -> {
			ships.hide();
			AppScreen.callConfigStage().hide();
		});
	}
}
