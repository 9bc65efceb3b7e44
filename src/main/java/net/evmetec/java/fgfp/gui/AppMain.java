/*
 * Starts the JavaFX application. main passes the class and arguments to AppDelegate, then launches
 * JavaFX, whose start callback builds the headquarter stage, runs the delegate's startup and shows
 * that stage.
 */
package net.evmetec.java.fgfp.gui;

import javafx.application.Application;
import javafx.stage.Stage;

import live.citrus.pulse.log.CPLogger;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.AppScreen;

public class AppMain extends Application {

    public void start(final Stage primaryStage) {

        try {
            AppScreen.callFleetHeadquarterStage();
            AppDelegate.call().startup();
            AppScreen.callFleetHeadquarterStage().showAndRefresh();
        } catch(Exception ex) {
            CPLogger.debug(ex);
        }

    }

    public static void main(final String[] args) {

        AppDelegate.launch(AppMain.class, args);
        launch(args);
    }

}
