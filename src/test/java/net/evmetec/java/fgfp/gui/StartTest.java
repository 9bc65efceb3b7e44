/*
 * Starts the harness once and reads the main window after the headquarters tab is selected: the
 * commander's name and the counts on the ship and equipment list buttons, each read on the JavaFX
 * thread.
 */
package net.evmetec.java.fgfp.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import net.evmetec.java.fgfp.AppScreen;
import net.evmetec.java.fgfp.Harness;
import net.evmetec.java.fgfp.gui.stage.FleetHeadquarterPane;

/** A fresh start through the proxy reaches the main window, filled from the game's answers. */
@Order(1)
public class StartTest {

	@BeforeAll
	static void start() throws Exception {
		Harness.start();
	}

	@Test
	void mainWindowShowsCommanderAndCounts() throws Exception {
		FleetHeadquarterPane pane = (FleetHeadquarterPane) AppScreen.callFleetHeadquarterStage().innerPane;
		Label name = Harness.field(pane.fleetHomeCommanderPane, "commanderNameLabel");
		Button ships = Harness.field(pane, "shipListButton");
		Button items = Harness.field(pane, "slotItemListButton");
		TabPane tabs = Harness.field(pane, "tabPane");
		Tab headQuarter = Harness.field(pane, "headQuarterTab");
		Harness.fx(() -> {
			// The headquarters tab is made the selected one before its labels are read.
			tabs.getSelectionModel().select(headQuarter);
			return null;
		});
		assertEquals("テスト提督", Harness.fx(name::getText));
		// Each button pairs the owned count with a limit: 10 of 100 ships, 9 of 497 items.
		assertEquals("艦娘(10/100)", Harness.fx(ships::getText));
		assertEquals("装備(9/497)", Harness.fx(items::getText));
	}
}
