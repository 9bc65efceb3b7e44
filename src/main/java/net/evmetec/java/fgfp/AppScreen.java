/*
 * Lazily builds and hands out the application's secondary windows, keeping one static CPFxStage
 * per window kind, each constructed when the class initializes. Each call method checks isLoaded()
 * and, only while the stage is not yet loaded, loads its FXML pane, attaches handlers and applies
 * extra settings; it then returns the same shared stage. Close requests on every window are
 * consumed and routed to the inner pane's cancel(), so what closing does is decided by each pane
 * rather than by the window.
 */
package net.evmetec.java.fgfp;

import javafx.scene.input.KeyCode;

import live.citrus.pulse.fx.stage.CPFxStage;

import net.evmetec.java.fgfp.gui.pane.fleet.FleetProjectProgressFootPane;
import net.evmetec.java.fgfp.gui.stage.AboutPane;
import net.evmetec.java.fgfp.gui.stage.ConfigPane;
import net.evmetec.java.fgfp.gui.stage.DestroySlotItemListPane;
import net.evmetec.java.fgfp.gui.stage.EncountShipListPane;
import net.evmetec.java.fgfp.gui.stage.FleetHeadquarterPane;
import net.evmetec.java.fgfp.gui.stage.MaterialListPane;
import net.evmetec.java.fgfp.gui.stage.ProjectShipDetailPane;
import net.evmetec.java.fgfp.gui.stage.ProjectShipListPane;
import net.evmetec.java.fgfp.gui.stage.RemodelWaitShipListPane;
import net.evmetec.java.fgfp.gui.stage.ShipExpDetailPane;
import net.evmetec.java.fgfp.gui.stage.ShipExpListPane;
import net.evmetec.java.fgfp.gui.stage.ShipListPane;
import net.evmetec.java.fgfp.gui.stage.SlotItemListPane;
import net.evmetec.java.fgfp.gui.stage.UpdateCheckPane;

public class AppScreen {

    /**
     * Every field is static, so each window kind has exactly one stage, shared by all callers and
     * kept for as long as the class is loaded.
     */
    private static CPFxStage fleetHeadquarterStage;
    private static CPFxStage projectShipListStage;
    private static CPFxStage projectShipDetailStage;
    private static CPFxStage shipListStage;
    private static CPFxStage slotItemListStage;
    private static CPFxStage shipExpListStage;
    private static CPFxStage shipExpDetailStage;
    private static CPFxStage materialListStage;
    private static CPFxStage remodelWaitShipListStage;
    private static CPFxStage encountShipStage;
    private static CPFxStage destroySlotItemListStage;
    private static CPFxStage configStage;
    private static CPFxStage aboutStage;
    private static CPFxStage updateCheckStage;

    static {
        // All stages are built up front in class initialization, but none receives a pane,
        // stylesheet or handler until its call method first runs.
        fleetHeadquarterStage = new CPFxStage();
        projectShipListStage = new CPFxStage();
        projectShipDetailStage = new CPFxStage();
        shipListStage = new CPFxStage();
        slotItemListStage = new CPFxStage();
        shipExpListStage = new CPFxStage();
        shipExpDetailStage = new CPFxStage();
        materialListStage = new CPFxStage();
        remodelWaitShipListStage = new CPFxStage();
        encountShipStage = new CPFxStage();
        destroySlotItemListStage = new CPFxStage();
        configStage = new CPFxStage();
        aboutStage = new CPFxStage();
        updateCheckStage = new CPFxStage();
    }

    public static CPFxStage callFleetHeadquarterStage() {
        // Setup runs only while the stage reports it is not loaded; once it reports loaded, later
        // calls skip to the return, so handlers and stylesheets are not attached twice.
        if (!fleetHeadquarterStage.isLoaded()) {
            fleetHeadquarterStage.loadPane(FleetHeadquarterPane.class, "FleetHeadquarterPane.fxml");
            // The two stylesheets are looked up relative to different classes, so Fleet.css is
            // resolved against FleetProjectProgressFootPane rather than the headquarter pane.
            fleetHeadquarterStage.loadStylesheet(FleetHeadquarterPane.class, "Stage.css");
            fleetHeadquarterStage.loadStylesheet(FleetProjectProgressFootPane.class, "Fleet.css");
            // Consuming the request stops JavaFX from closing the window itself, leaving any
            // closing or cleanup to the pane's cancel(); the cast assumes loadPane placed a
            // FleetHeadquarterPane in innerPane, otherwise it throws ClassCastException when the
            // user closes the window.
            fleetHeadquarterStage.setOnCloseRequest(e -> {
                e.consume();
                ((FleetHeadquarterPane) fleetHeadquarterStage.innerPane).cancel();
            });
            // The shown handler fires on every showing, not only the first, so change() runs each
            // time the window reappears.
            fleetHeadquarterStage.setOnShown(e -> {
                ((FleetHeadquarterPane) fleetHeadquarterStage.innerPane).change();
            });
            // Keeps the headquarter window above other windows; this is set during first setup
            // only.
            fleetHeadquarterStage.setAlwaysOnTop(true);
        }
        // The same instance is returned on every call, whether or not setup ran this time.
        return fleetHeadquarterStage;
    }

    /**
     * Gets only the close handler, with no stylesheet or always-on-top setting, unlike the
     * headquarter window.
     */
    public static CPFxStage callProjectShipListStage() {
        if (!projectShipListStage.isLoaded()) {
            projectShipListStage.loadPane(ProjectShipDetailPane.class, "ProjectShipListPane.fxml");
            projectShipListStage.setOnCloseRequest(e -> {
                e.consume();
                ((ProjectShipListPane) projectShipListStage.innerPane).cancel();
            });
        }
        return projectShipListStage;
    }

    public static CPFxStage callProjectShipDetailStage() {
        if (!projectShipDetailStage.isLoaded()) {
            projectShipDetailStage.loadPane(ProjectShipDetailPane.class, "ProjectShipDetailPane.fxml");
            projectShipDetailStage.setOnCloseRequest(e -> {
                e.consume();
                ((ProjectShipDetailPane) projectShipDetailStage.innerPane).cancel();
            });
            // Escape pressed while the scene has focus calls cancel() just as the close button
            // does; no cast is needed because cancel() is available on innerPane's declared type.
            projectShipDetailStage.scene.setOnKeyPressed(event -> {
                KeyCode key = event.getCode();
                if (key == KeyCode.ESCAPE) {
                    projectShipDetailStage.innerPane.cancel();
                }
            });
        }
        return projectShipDetailStage;
    }

    /**
     * Follows the same once-only setup: load the pane, route close requests to its cancel(),
     * return the shared stage.
     */
    public static CPFxStage callShipListStage() {
        if (!shipListStage.isLoaded()) {
            shipListStage.loadPane(ShipListPane.class, "ShipListPane.fxml");
            shipListStage.setOnCloseRequest(e -> {
                e.consume();
                ((ShipListPane) shipListStage.innerPane).cancel();
            });
        }
        return shipListStage;
    }

    public static CPFxStage callSlotItemListStage() {
        if (!slotItemListStage.isLoaded()) {
            slotItemListStage.loadPane(ShipListPane.class, "SlotItemListPane.fxml");
            slotItemListStage.setOnCloseRequest(e -> {
                e.consume();
                ((SlotItemListPane) slotItemListStage.innerPane).cancel();
            });
        }
        return slotItemListStage;
    }

    /**
     * The experience list and detail windows are separate stages, so each keeps its own pane and
     * close handling.
     */
    public static CPFxStage callShipExpListStage() {
        if (!shipExpListStage.isLoaded()) {
            shipExpListStage.loadPane(ShipExpListPane.class, "ShipExpListPane.fxml");
            shipExpListStage.setOnCloseRequest(e -> {
                e.consume();
                ((ShipExpListPane) shipExpListStage.innerPane).cancel();
            });
        }
        return shipExpListStage;
    }

    public static CPFxStage callShipExpDetailStage() {
        if (!shipExpDetailStage.isLoaded()) {
            shipExpDetailStage.loadPane(ShipExpDetailPane.class, "ShipExpDetailPane.fxml");
            shipExpDetailStage.setOnCloseRequest(e -> {
                e.consume();
                ((ShipExpDetailPane) shipExpDetailStage.innerPane).cancel();
            });
        }
        return shipExpDetailStage;
    }

    /**
     * Same pattern; only the FXML file and the pane type cast on close differ from the other list
     * windows.
     */
    public static CPFxStage callMaterialListStage() {
        if (!materialListStage.isLoaded()) {
            materialListStage.loadPane(MaterialListPane.class, "MaterialListPane.fxml");
            materialListStage.setOnCloseRequest(e -> {
                e.consume();
                ((MaterialListPane) materialListStage.innerPane).cancel();
            });
        }
        return materialListStage;
    }

    public static CPFxStage callRemodelWaitShipListStage() {
        if (!remodelWaitShipListStage.isLoaded()) {
            remodelWaitShipListStage.loadPane(RemodelWaitShipListPane.class, "RemodelWaitShipListPane.fxml");
            remodelWaitShipListStage.setOnCloseRequest(e -> {
                e.consume();
                ((RemodelWaitShipListPane) remodelWaitShipListStage.innerPane).cancel();
            });
        }
        return remodelWaitShipListStage;
    }

    /**
     * Backed by encountShipStage; setup mirrors the other list windows.
     */
    public static CPFxStage callEncountShipListStage() {
        if (!encountShipStage.isLoaded()) {
            encountShipStage.loadPane(EncountShipListPane.class, "EncountShipListPane.fxml");
            encountShipStage.setOnCloseRequest(e -> {
                e.consume();
                ((EncountShipListPane) encountShipStage.innerPane).cancel();
            });
        }
        return encountShipStage;
    }

    public static CPFxStage callDestroySlotItemListStage() {
        if (!destroySlotItemListStage.isLoaded()) {
            destroySlotItemListStage.loadPane(DestroySlotItemListPane.class, "DestroySlotItemListPane.fxml");
            destroySlotItemListStage.setOnCloseRequest(e -> {
                e.consume();
                ((DestroySlotItemListPane) destroySlotItemListStage.innerPane).cancel();
            });
        }
        return destroySlotItemListStage;
    }

    /**
     * The config window uses the same lazy setup; any work on close is left to
     * ConfigPane.cancel().
     */
    public static CPFxStage callConfigStage() {
        if (!configStage.isLoaded()) {
            configStage.loadPane(ConfigPane.class, "ConfigPane.fxml");
            configStage.setOnCloseRequest(e -> {
                e.consume();
                ((ConfigPane) configStage.innerPane).cancel();
            });
        }
        return configStage;
    }

    public static CPFxStage callAboutStage() {
        if (!aboutStage.isLoaded()) {
            aboutStage.loadPane(AboutPane.class, "AboutPane.fxml");
            aboutStage.setOnCloseRequest(e -> {
                e.consume();
                ((AboutPane) aboutStage.innerPane).cancel();
            });
        }
        return aboutStage;
    }

    /**
     * As with the other windows, a close request never reaches JavaFX's default handling; the
     * update-check pane's cancel() handles it.
     */
    public static CPFxStage callUpdateCheckStage() {
        if (!updateCheckStage.isLoaded()) {
            updateCheckStage.loadPane(UpdateCheckPane.class, "UpdateCheckPane.fxml");
            updateCheckStage.setOnCloseRequest(e -> {
                e.consume();
                ((UpdateCheckPane) updateCheckStage.innerPane).cancel();
            });
        }
        return updateCheckStage;
    }
}
