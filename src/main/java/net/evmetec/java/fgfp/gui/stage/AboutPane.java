/*
 * Backs the about window: it fills the version and build-date labels from application-wide values
 * and sets the window title when an object is loaded. On request it opens the official site or
 * checks for updates. The update check fetches a JSON array over HTTP and either confirms the
 * running version or passes the array to the update-check stage.
 */
package net.evmetec.java.fgfp.gui.stage;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;

import live.citrus.pulse.fx.dialog.CPFxDialog;
import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.http.CPHttp;
import live.citrus.pulse.log.CPLogger;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.AppScreen;

import org.json.JSONArray;

public class AboutPane extends CPFxParent {

    @FXML
    private Label versionLabel;
    @FXML
    private Label dateLabel;

    private String titleString = "艦娘育成計画とは";

    public void initializeScreen() {

        this.versionLabel.setText(AppDelegate.applicationVersion);
        this.dateLabel.setText("(" + AppDelegate.applicationBuildDate + ")");

    }

    public void initializeEvent() {

    }

    public void reloadScreen() {

    }

    public void loadObject(Object object) {

        Platform.runLater(() -> {

            this.parentStage.setTitle(this.titleString);

        });

    }

    public void change() {

        CPLogger.debug();

        // Reloading is skipped until the inherited dataLoaded flag is set and the stage is
        // showing; reload itself only logs.
        if(this.dataLoaded && this.parentStage.isShowing()) {

            this.reload();

        }

    }

    public void reload() {

        CPLogger.debug();

    }

    public void save() {

    }

    public void cancel() {

        this.parentStage.hide();

    }

    public void onClickedUpdateCheck() {

        String jsonString = CPHttp.getString(AppDelegate.UPDATE_CHECK_URL);

        JSONArray jsonArray = new JSONArray(jsonString);
        // Only the first element's version string is compared, by exact equality, so any
        // difference at all opens the update stage; an empty array makes getJSONObject(0) throw.
        if(jsonArray.getJSONObject(0).getString("version").equals(AppDelegate.applicationVersion)) {

            CPFxDialog.showOKAlert("最新バージョンの確認", "ご利用のアプリは最新バージョンです", null);

        } else {

            AppScreen.callUpdateCheckStage()
                    .showAndRefresh(jsonArray);

        }

    }

    public void onClickedOfficialSite() {

        CPHttp.openURL(AppDelegate.OFFICIAL_SITE_URL);

    }

}
