/*
 * Shows the running version and build date next to the newest release, taken from the first
 * element of a JSON array passed to loadObject(), and opens its download URL or the official site.
 * loadObject() keeps the argument only if it is a JSONArray and then calls change(), which reloads
 * only when dataLoaded is set and the stage is showing.
 */
package net.evmetec.java.fgfp.gui.stage;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;

import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.http.CPHttp;
import live.citrus.pulse.log.CPLogger;

import net.evmetec.java.fgfp.AppDelegate;

import org.json.JSONArray;

public class UpdateCheckPane extends CPFxParent {

	@FXML private Label					useVersionLabel;			// バージョンラベル
	@FXML private Label					useDateLabel;				// 日付ラベル
	@FXML private Label					newVersionLabel;
	@FXML private Label					newDateLabel;

	private String						titleString	= "アップデートチェック";
	private JSONArray					updateJSONArray;

	public void initializeScreen() {
		useVersionLabel.setText(AppDelegate.applicationVersion);
		useDateLabel.setText("(" + AppDelegate.applicationBuildDate + ")");
	}

	public void initializeEvent() { }

	public void reloadScreen() { }

	public void loadObject(Object object) {
		Platform.runLater(() -> {
			parentStage.setTitle(titleString);
			if (object instanceof JSONArray) {
				updateJSONArray = (JSONArray)object;
			}
			change();
		});
	}

	@Override
	public void change() {

		CPLogger.debug();

		if (dataLoaded && parentStage.isShowing()) {
			reload();
		}
	}

	public void reload() {

		CPLogger.debug();

		// Only element 0 is read, for its version, date and url keys; the date is wrapped in
		// parentheses like the running build date.
		newVersionLabel.setText(updateJSONArray.getJSONObject(0).getString("version"));
		newDateLabel.setText("(" + updateJSONArray.getJSONObject(0).getString("date") + ")");
	}

	@Override
	public void save() { }

	@Override
	public void cancel() {
		parentStage.hide();
	}

	public void onClickedDownloadPage() {

		CPHttp.openURL(updateJSONArray.getJSONObject(0).getString("url"));
	}

	public void onClickedOfficialSite() {

		CPHttp.openURL(AppDelegate.OFFICIAL_SITE_URL);
	}
}
