/*
 * Each static method only queues a task with Platform.runLater, so it returns before any screen is
 * touched, and the screen work then runs later on the JavaFX application thread, where the panes
 * may be updated. The task calls change() on the inner pane of each screen it affects; the screens
 * come from AppScreen's statically imported accessors. Where stored project progress matters, the
 * task first calls PrjShipHeadEntity.projectProgresses() inside the same queued task, so the panes
 * refreshed after it read the recomputed values. The class keeps no state of its own.
 */
package net.evmetec.java.fgfp;

import static net.evmetec.java.fgfp.AppScreen.*;

import javafx.application.Platform;

import net.evmetec.java.fgfp.entity.project.PrjShipHeadEntity;

/**
 * 主要な変更についてまとめたものなので使いづらいクラスです.
 * EventHandlerという名前ですが本当はEventNotifierです.
 */
public class AppEventHandler {
    
    /**
     * Basic data is shown both on the fleet headquarters pane and on the material list, so both
     * panes are redrawn.
     */
    public static void eventChangeBasic() { Platform.runLater(() -> {
        callFleetHeadquarterStage().innerPane.change();
        callMaterialListStage().innerPane.change();
    }); }
    
    public static void eventChangeDeckPort() { Platform.runLater(() -> {
        callFleetHeadquarterStage().innerPane.change();
        callShipListStage().innerPane.change();
    }); }
    
    public static void eventChangeShip() { Platform.runLater(() -> {
        // Progress is recomputed before any pane refreshes; moving this call after them would let
        // the project screens draw stale progress.
        PrjShipHeadEntity.projectProgresses();
        callFleetHeadquarterStage().innerPane.change();
        callShipListStage().innerPane.change();
        callProjectShipListStage().innerPane.change();
        callProjectShipDetailStage().innerPane.change();
    }); }
    
    public static void eventChangeSlotItem() { Platform.runLater(() -> {
        callFleetHeadquarterStage().innerPane.change();
        callSlotItemListStage().innerPane.change();
    }); }
    
    public static void eventChangeMaterial() { Platform.runLater(() -> {
        callFleetHeadquarterStage().innerPane.change();
        callMaterialListStage().innerPane.change();
    }); }
    
    /**
     * This method redraws the same four panes, in the same order, as eventChangeShip.
     */
    public static void eventChangeProjectShip() { Platform.runLater(() -> {
        PrjShipHeadEntity.projectProgresses();
        callFleetHeadquarterStage().innerPane.change();
        callShipListStage().innerPane.change();
        callProjectShipListStage().innerPane.change();
        callProjectShipDetailStage().innerPane.change();
    }); }
    
    public static void eventCreateSlotItem() { Platform.runLater(() -> {
        callFleetHeadquarterStage().innerPane.change();
        callSlotItemListStage().innerPane.change();
    }); }
    
    public static void eventCreateShip() { Platform.runLater(() -> { }); }
    
    /**
     * Besides the ship list, the slot item list is refreshed here too.
     */
    public static void eventCreatedShip() { Platform.runLater(() -> {
        PrjShipHeadEntity.projectProgresses();
        callFleetHeadquarterStage().innerPane.change();
        callShipListStage().innerPane.change();
        callSlotItemListStage().innerPane.change();
    }); }
    
    public static void eventDestroySlotItem() { Platform.runLater(() -> {
        callFleetHeadquarterStage().innerPane.change();
        callSlotItemListStage().innerPane.change();
        callDestroySlotItemListStage().innerPane.change();
    }); }
    
    /**
     * Removing a ship also redraws the slot item list, but unlike ship creation it does not
     * recompute project progress.
     */
    public static void eventDestroyShip() { Platform.runLater(() -> {
        callFleetHeadquarterStage().innerPane.change();
        callShipListStage().innerPane.change();
        callSlotItemListStage().innerPane.change();
    }); }
    
    public static void eventRemodelSlotItem() { Platform.runLater(() -> {
        callFleetHeadquarterStage().innerPane.change();
        callSlotItemListStage().innerPane.change();
    }); }
    
    public static void eventChangeBathDock() { Platform.runLater(() -> {
        callFleetHeadquarterStage().innerPane.change();
    }); }
    
    /**
     * Only this event refreshes the remodel wait ship list, after progress is recomputed.
     */
    public static void eventChangeExp() { Platform.runLater(() -> {
        PrjShipHeadEntity.projectProgresses();
        callFleetHeadquarterStage().innerPane.change();
        callShipListStage().innerPane.change();
        callProjectShipListStage().innerPane.change();
        callShipExpListStage().innerPane.change();
        callRemodelWaitShipListStage().innerPane.change();
    }); }
    
    /**
     * This method matches eventChangeExp except that the remodel wait ship list is not refreshed.
     */
    public static void eventPractice() { Platform.runLater(() -> {
        PrjShipHeadEntity.projectProgresses();
        callFleetHeadquarterStage().innerPane.change();
        callShipListStage().innerPane.change();
        callProjectShipListStage().innerPane.change();
        callShipExpListStage().innerPane.change();
    }); }
    
    public static void eventPowerup() { Platform.runLater(() -> {
        callFleetHeadquarterStage().innerPane.change();
        callShipListStage().innerPane.change();
    }); }
    
    public static void eventReloadSlotItem() { Platform.runLater(() -> {
        callFleetHeadquarterStage().innerPane.change();
        callSlotItemListStage().innerPane.change();
    }); }
    
    public static void eventReloadMaterial() { Platform.runLater(() -> {
        callFleetHeadquarterStage().innerPane.change();
        callMaterialListStage().innerPane.change();
    }); }
    
    public static void eventReloadBathDock() { Platform.runLater(() -> {
        callFleetHeadquarterStage().innerPane.change();
    }); }
    
    /**
     * Only the ship experience list is refreshed here; the fleet headquarters pane, which nearly
     * every other event redraws, is left alone.
     */
    public static void eventMission() { Platform.runLater(() -> {
        callShipExpListStage().innerPane.change();
    }); }
    
}
