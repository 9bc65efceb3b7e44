/*
 * Builds and refreshes the fleet headquarters window. initializeScreen loads the child panes into
 * the containers of each tab. change then refreshes only the panes of the selected tab and calls
 * reload, which recomputes the text and colour classes of the three list buttons and the deck tabs
 * from KancolleDatabase tables. A startChange/endChange guard makes a change call that arrives
 * while another is running return at once. loadObject sets the title and reapplies stored window
 * state, cancel stores that state and exits after confirmation, and the click handlers open other
 * stages through AppScreen.
 */
package net.evmetec.java.fgfp.gui.stage;

import java.util.Collection;
import java.util.Timer;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.MenuBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.dialog.CPFxDialog;
import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.http.CPHttp;
import live.citrus.pulse.log.CPLogger;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.AppScreen;
import net.evmetec.java.fgfp.entity.config.CfgSearchShipEntity;
import net.evmetec.java.fgfp.entity.config.CfgWindowStateEntity;
import net.evmetec.java.fgfp.entity.now.NowBasicEntity;
import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.entity.now.NowSlotItemEntity;
import net.evmetec.java.fgfp.entity.project.PrjShipHeadEntity;
import net.evmetec.java.fgfp.gui.pane.fleet.FleetBathAkashiSchedulePane;
import net.evmetec.java.fgfp.gui.pane.fleet.FleetBathSchedulePane;
import net.evmetec.java.fgfp.gui.pane.fleet.FleetBathWaitPane;
import net.evmetec.java.fgfp.gui.pane.fleet.FleetDeckShipPane;
import net.evmetec.java.fgfp.gui.pane.fleet.FleetHomeCommanderPane;
import net.evmetec.java.fgfp.gui.pane.fleet.FleetHomeMaterialPane;
import net.evmetec.java.fgfp.gui.pane.fleet.FleetProjectProgressFootPane;
import net.evmetec.java.fgfp.gui.pane.fleet.FleetProjectProgressHeadPane;
import net.evmetec.java.fgfp.gui.pane.fleet.FleetProjectProgressPane;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

import org.json.JSONArray;

public class FleetHeadquarterPane extends CPFxParent {

	@FXML
	private MenuBar menuBar;
	
	@FXML
	private TabPane tabPane;

	@FXML
	private Tab projectTab;

	@FXML
	private AnchorPane projectHeadAnchorPane;

	@FXML
	private ScrollPane projectScrollPane;

	@FXML
	private AnchorPane projectFootAnchorPane;

	@FXML
	private Tab bathTab;

	@FXML
	private VBox bathVBox;

	@FXML
	private Tab headQuarterTab;

	@FXML
	private VBox headQuarterVBox;

	@FXML
	private Tab deck1Tab;

	@FXML
	private ScrollPane deck1ScrollPane;

	@FXML
	private Tab deck2Tab;

	@FXML
	private ScrollPane deck2ScrollPane;

	@FXML
	private Tab deck3Tab;

	@FXML
	private ScrollPane deck3ScrollPane;

	@FXML
	private Tab deck4Tab;

	@FXML
	private ScrollPane deck4ScrollPane;

	@FXML
	private Button projectListButton;

	@FXML
	private Button shipListButton;

	@FXML
	private Button slotItemListButton;

	/**
	 * Child panes are created in initializeScreen and stay null until it runs, so change must not
	 * be called before it.
	 */
	public FleetProjectProgressHeadPane fleetProjectProgressHeadPane;

	public FleetProjectProgressPane fleetProjectProgressPane;

	public FleetProjectProgressFootPane fleetProjectProgressFootPane;

	public FleetBathSchedulePane FleetBathSchedulePane;

	public FleetBathAkashiSchedulePane FleetBathAkashiSchedulePane;

	public FleetBathWaitPane FleetBathWaitPane;

	public FleetHomeCommanderPane fleetHomeCommanderPane;

	public FleetHomeMaterialPane fleetHomeMaterialPane;

	/**
	 * The four deck panes load the same FXML, each into its own scroll pane; change and reload
	 * pair deck record ids 1 to 4 with deck1Tab to deck4Tab.
	 */
	public FleetDeckShipPane fleetDeck1ShipPane;

	public FleetDeckShipPane fleetDeck2ShipPane;

	public FleetDeckShipPane fleetDeck3ShipPane;

	public FleetDeckShipPane fleetDeck4ShipPane;

	/**
	 * Holds the tab read by the latest change call.
	 */
	private Tab selectedTab;

	private Timer reloadTimer;

	/**
	 * Each %d is filled by reload; for example, 120 ships out of 130 turns the ship format into
	 * "艦娘(120/130)".
	 */
	private String projectListButtonFormat = "育成計画書(%d)";
	private String shipListButtonFormat = "艦娘(%d/%d)";
	private String slotItemListButtonFormat = "装備(%d/%d)";

	/**
	 * The three bath panes share bathVBox, and the commander and material panes share
	 * headQuarterVBox.
	 */
	public void initializeScreen() {
		fleetProjectProgressHeadPane = CPFxParent.loadPane(FleetProjectProgressHeadPane.class, "FleetProjectProgressHeadPane.fxml", projectHeadAnchorPane);
		fleetProjectProgressPane = CPFxParent.loadPane(FleetProjectProgressPane.class, "FleetProjectProgressPane.fxml", projectScrollPane);
		fleetProjectProgressFootPane = CPFxParent.loadPane(FleetProjectProgressFootPane.class, "FleetProjectProgressFootPane.fxml", projectFootAnchorPane);
		
		FleetBathSchedulePane = CPFxParent.loadPane(FleetBathSchedulePane.class, "FleetBathSchedulePane.fxml", bathVBox);
		FleetBathAkashiSchedulePane = CPFxParent.loadPane(FleetBathAkashiSchedulePane.class, "FleetBathAkashiSchedulePane.fxml", bathVBox);
		FleetBathWaitPane = CPFxParent.loadPane(FleetBathWaitPane.class, "FleetBathWaitPane.fxml", bathVBox);

		fleetHomeCommanderPane = CPFxParent.loadPane(FleetHomeCommanderPane.class, "FleetHomeCommanderPane.fxml", headQuarterVBox);
		fleetHomeMaterialPane = CPFxParent.loadPane(FleetHomeMaterialPane.class, "FleetHomeMaterialPane.fxml", headQuarterVBox);

		fleetDeck1ShipPane = CPFxParent.loadPane(FleetDeckShipPane.class, "FleetDeckShipPane.fxml", deck1ScrollPane);
		fleetDeck2ShipPane = CPFxParent.loadPane(FleetDeckShipPane.class, "FleetDeckShipPane.fxml", deck2ScrollPane);
		fleetDeck3ShipPane = CPFxParent.loadPane(FleetDeckShipPane.class, "FleetDeckShipPane.fxml", deck3ScrollPane);
		fleetDeck4ShipPane = CPFxParent.loadPane(FleetDeckShipPane.class, "FleetDeckShipPane.fxml", deck4ScrollPane);
	}

	public void initializeEvent() {
	}

	public void reloadScreen() {
	}

	/**
	 * The argument is ignored, and the work is queued with Platform.runLater so the stage is
	 * touched on the FX thread. The stored window state is looked up by this class's simple name;
	 * if no record exists, the stage keeps its current size and position.
	 */
	public void loadObject(Object object) {
		Platform.runLater(() -> {
			parentStage.setTitle(AppDelegate.applicationName + " Ver." + AppDelegate.applicationVersion);
			CfgWindowStateEntity windowStateEntity = KancolleDatabase.callTable(CfgWindowStateEntity.class).callRecord(getClass().getSimpleName());
			if (windowStateEntity != null) {
				windowStateEntity.bind(parentStage);
			}
		});
	}

	@Override
	public void change () {
		// Refreshes are skipped until AppDelegate.started is set.
		if (!AppDelegate.started) {
			return;
		}
		// Guards against re-entry: a change call made while another is running only logs and
		// returns.
		if (isChanging()) {
			CPLogger.debug();
			CPLogger.debug("changing : on");
			return;
		}
		startChange();
		try {
			// The selected tab is compared by identity with the injected tabs, so at most one
			// branch runs per call.
			this.selectedTab = tabPane.getSelectionModel().getSelectedItem();
			CPLogger.debug("Tab : " + this.selectedTab.getText());
			if (this.selectedTab == projectTab) {
				fleetProjectProgressHeadPane.change();
				fleetProjectProgressPane.change();
				fleetProjectProgressFootPane.change();
			} else
			if (this.selectedTab == bathTab) {
				FleetBathWaitPane.change();
				FleetBathSchedulePane.change();
				FleetBathAkashiSchedulePane.change();
			} else
			if (this.selectedTab == headQuarterTab) {
				fleetHomeCommanderPane.change();
				fleetHomeMaterialPane.change();
			} else
			if (this.selectedTab == deck1Tab) {
				// Deck record 1 feeds the first deck pane, and the tab's label is replaced with
				// that deck's name.
				NowDeckPortEntity entity = KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(1);
				fleetDeck1ShipPane.loadObject(entity);
				this.selectedTab.setText(entity.name);
			} else
			if (this.selectedTab == deck2Tab) {
				NowDeckPortEntity entity = KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(2);
				fleetDeck2ShipPane.loadObject(entity);
				this.selectedTab.setText(entity.name);
			} else
			if (this.selectedTab == deck3Tab) {
				NowDeckPortEntity entity = KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(3);
				fleetDeck3ShipPane.loadObject(entity);
				this.selectedTab.setText(entity.name);
			} else
			if (this.selectedTab == deck4Tab) {
				NowDeckPortEntity entity = KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(4);
				fleetDeck4ShipPane.loadObject(entity);
				this.selectedTab.setText(entity.name);
			}

			//艦隊画面の更新
	        reload();
		} finally {
			// Ends the guard opened by startChange so the next change can run, even when a
			// refresh above failed.
			endChange();
		}
	}

	/**
	 * Refreshes the button and tab decorations in four sections. Every exception is caught and
	 * logged, so a failure in one section leaves that section and all later ones unchanged for
	 * this call.
	 */
	public void reload() {
		try {
			Collection<CPObjectDatabaseRecord> entities = null;
			String styleClass = "";
			int nowCount = 0;
			int maxCount = 0;
			int diffCount = 0;

			//プロジェクトボタンを更新
			entities = KancolleDatabase.callTable(PrjShipHeadEntity.class).callRecords().values();
			// Only plans whose status is created or processing are counted; for example, two
			// created plans, one processing plan and any number of others give "育成計画書(3)".
			for (CPObjectDatabaseRecord one : entities) {
				PrjShipHeadEntity entity = (PrjShipHeadEntity) one;
				if (entity.status.equals(PrjShipHeadEntity.STATUS_CREATED) || entity.status.equals(PrjShipHeadEntity.STATUS_PROCESSING)) {
					nowCount++;
				}
			}
			projectListButton.setText(String.format(projectListButtonFormat, nowCount));

			//艦船ボタンを更新
			nowCount = KancolleDatabase.callTable(NowShipEntity.class).callRecords().size();
			NowBasicEntity basicEnity = KancolleDatabase.callTable(NowBasicEntity.class).callRecord(AppDelegate.memberId);
			maxCount = basicEnity.shipMax;
			// The old colour classes are removed first, so the button carries at most the one
			// class added below.
			shipListButton.getStyleClass().removeAll(new String[]{
				"button-red",
				"button-orange",
				"button-yellow"
			});
			// diffCount is the number of free ship slots. With a maximum of 100 and 95 ships, 5
			// are free, which is not below 3 but is below 8, so the button turns orange. With 10
			// or more free, styleClass stays empty and no colour applies.
			diffCount = maxCount - nowCount;
			styleClass = "";
			if (diffCount < 3) {
				styleClass = "button-red";
			} else if (diffCount < 8) {
				styleClass = "button-orange";
			} else if (diffCount < 10) {
				styleClass = "button-yellow";
			}
			shipListButton.getStyleClass().add(styleClass);
			shipListButton.setText(String.format(shipListButtonFormat, nowCount, maxCount));

			//装備ボタンを更新
			nowCount = KancolleDatabase.callTable(NowSlotItemEntity.class).callRecords().size();
			NowBasicEntity basicEntity = KancolleDatabase.callTable(NowBasicEntity.class).callRecord(AppDelegate.memberId);
			maxCount = basicEntity.slotItemMax;
			slotItemListButton.getStyleClass().removeAll(new String[]{
				"button-red",
				"button-orange",
				"button-yellow"
			});
			// Equipment uses wider bands: below 5 free is red, below 10 is orange and below 20 is
			// yellow. For example, 488 items out of 500 leaves 12 free, which gives yellow.
			diffCount = maxCount - nowCount;
			styleClass = "";
			if (diffCount < 5) {
				styleClass = "button-red";
			} else if (diffCount < 10) {
				styleClass = "button-orange";
			} else if (diffCount < 20) {
				styleClass = "button-yellow";
			}
			slotItemListButton.getStyleClass().add(styleClass);
			slotItemListButton.setText(String.format(slotItemListButtonFormat, nowCount, maxCount));

			//艦隊タブを更新
			entities = KancolleDatabase.callTable(NowDeckPortEntity.class).callRecords().values();
			// For each deck, the weights of its worst HP status and worst condition decide the tab
			// colour.
			for (CPObjectDatabaseRecord one : entities) {
				NowDeckPortEntity entity = (NowDeckPortEntity) one;
				int deckPortId = entity.id;
				String deckPortName = entity.name;
				int hpStatusWeight = entity.callWorstHPStatus().weight;
				int conditionWeight = entity.callWorstCondition().weight;
				
				Tab targetTab = null;
				// Maps the deck id to its tab, using the same pairing as change.
				switch (deckPortId) {
				case 1: {
					targetTab = deck1Tab;
				}; break;
				case 2: {
					targetTab = deck2Tab;
				}; break;
				case 3: {
					targetTab = deck3Tab;
				}; break;
				case 4: {
					targetTab = deck4Tab;
				}; break;
				}

				targetTab.getStyleClass().removeAll(new String[]{
					"tab-red",
					"tab-orange",
					"tab-yellow"
				});
				styleClass = "";
				// The larger of the two weights decides the colour. For example, an HP weight of 1
				// with a condition weight of 2 gives orange, and both at 0 leave the tab
				// uncoloured.
				if (hpStatusWeight >= 3 || conditionWeight >= 3) {
					styleClass = "tab-red";
				} else if (hpStatusWeight >= 2 || conditionWeight >= 2) {
					styleClass = "tab-orange";
				} else if (hpStatusWeight >= 1 || conditionWeight >= 1) {
					styleClass = "tab-yellow";
				}
				targetTab.getStyleClass().add(styleClass);
				// The tab label is set to the deck name here as well, so labels update without the
				// tab being selected.
				targetTab.setText(deckPortName);
			}
		} catch (Exception e) {
			CPLogger.debug(e);
		}
	}

	@Override
	public void save() {
	}

	/**
	 * Asks before quitting. On Yes, the current window state is stored and the application exits;
	 * on No, nothing happens and the window stays open.
	 */
	@Override
	public void cancel() {
		//ダイアログを開く
		CPFxDialog.showYesNoAlert("アプリケーションを終了する", "画面を閉じてアプリケーションを終了してよろしいですか？", () -> {
			//レスポンスがYesだった場合の処理
			//ウィンドウの状態を保存
			KancolleDatabase.callTable(CfgWindowStateEntity.class).addRecord(new CfgWindowStateEntity(parentStage));
			// Writes the table to storage so the record added above survives the exit that
			// follows.
			KancolleDatabase.saveTable(CfgWindowStateEntity.class);

			// Platform.exit stops the FX runtime, and System.exit then ends the JVM with status 0.
			Platform.exit();
			System.exit(0);
		}, () -> {
			//レスポンスがNoだった場合の処理
		});
	}

	/**
	 * Each click handler opens its stage and calls showAndRefresh so the stage shows current data.
	 */
	public void onClickedProjectShipButton() {
		AppScreen.callProjectShipListStage().showAndRefresh();
	}

	public void onClickedShipButton() {
		AppScreen.callShipListStage().showAndRefresh();
	}

	public void onClickedSlotItemButton() {
		AppScreen.callSlotItemListStage().showAndRefresh();
	}

	public void onClickedShipExp() {
		AppScreen.callShipExpListStage().showAndRefresh();
	}

	public void onClickedMaterial() {
		AppScreen.callMaterialListStage().showAndRefresh();
	}

	public void onClickedRemodelWaitShip() {
		AppScreen.callRemodelWaitShipListStage().showAndRefresh();
	}

	public void onClickedEncountShip() {
		AppScreen.callEncountShipListStage().showAndRefresh();
	}

	public void onClickedDestroySlotItem() {
		AppScreen.callDestroySlotItemListStage().showAndRefresh();
	}

	/**
	 * Opens the ship list with a search entity whose damage0 field is set to 0, instead of the
	 * unfiltered list opened by onClickedShipButton.
	 */
	public void onClickedBathWaitShip() {
		CfgSearchShipEntity searchShipEntity = new CfgSearchShipEntity("");
		searchShipEntity.damage0 = 0;
		AppScreen.callShipListStage().showAndRefresh(searchShipEntity);
	}

	public void onClickedConfig() {
		AppScreen.callConfigStage().showAndRefresh();
	}

	public void onClickedAboutButton() {
		AppScreen.callAboutStage().showAndRefresh();
	}

	public void onClickedVersionButton() {
		// Fetches the update JSON over HTTP on the calling thread, so the UI waits until the
		// request returns. Only the "version" field of the first array element is compared with
		// applicationVersion: on an exact match an OK dialog is shown, otherwise the update stage
		// receives the whole array.
		String jsonString = CPHttp.getString(AppDelegate.UPDATE_CHECK_URL);
		JSONArray jsonArray = new JSONArray(jsonString);
		if (jsonArray.getJSONObject(0).getString("version").equals(AppDelegate.applicationVersion)) {
			CPFxDialog.showOKAlert("最新バージョンの確認", "ご利用のアプリは最新バージョンです", null);
		} else {
			AppScreen.callUpdateCheckStage().showAndRefresh(jsonArray);
		}
	}

	/**
	 * Hands AppDelegate.inquiryUrl to CPHttp.openURL.
	 */
	public void onClickedInquiry() {
		CPHttp.openURL(AppDelegate.inquiryUrl);
	}
	
}
