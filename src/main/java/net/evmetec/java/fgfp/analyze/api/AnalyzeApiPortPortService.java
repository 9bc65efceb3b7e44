/*
 * Handles the port response, whose URI must match the keyword set in analyze. It saves the whole
 * parsed body to PortPort.json and splits api_data into five parts: bath docks, basic, ships,
 * materials and fleets. Each part goes to KancolleDatabase.saveNowData. The current battle header
 * is then ended, and five threads are started to reload the matching now caches. analyze returns
 * true only when the request was the target.
 */
package net.evmetec.java.fgfp.analyze.api;

import live.citrus.pulse.file.CPFile;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.information.InfBattleHeadEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyzeApiPortPortService extends AnalyzeApiService {
    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);

        // URI KEYWORD
        uriKeyword = "/kcsapi/api_port/port";
        boolean analyzed = false;
        if (isAnalyzeTarget()) {
            // ----- ----- DATA ----- ----- //
            // BODY
            String bodyData = this.httpData.callBody();
            bodyData = bodyData.replaceFirst("svdata=", "");
            JSONObject json = new JSONObject(bodyData);
            // The full response is written out before any key is removed from api_data, so the
            // file keeps every part.
            CPFile.saveText(AppDelegate.callEtcDir(), "PortPort.json", json.toString());

            // ----- ----- NOW ----- ----- //
            // 各データをJSONから解放
            JSONObject apiData = json.getJSONObject("api_data");
            // bathDock
            JSONArray ndock = apiData.getJSONArray("api_ndock");
            // Each part is removed from api_data once it has been copied out as a string.
            apiData.remove("api_ndock");
            KancolleDatabase.saveNowData("BathDock", null, ndock.toString(), false);

            // basic
            JSONObject basic = apiData.getJSONObject("api_basic");
            apiData.remove("api_basic");
            KancolleDatabase.saveNowData("Basic", null, basic.toString(), true);

            // ship
            JSONArray ship = apiData.getJSONArray("api_ship");
            apiData.remove("api_ship");
            KancolleDatabase.saveNowData("Ship", null, ship.toString(), true);

            // material
            JSONArray material = apiData.getJSONArray("api_material");
            apiData.remove("api_material");
            KancolleDatabase.saveNowData("Material", null, material.toString(), true);

            // deckPort
            JSONArray deckPort = apiData.getJSONArray("api_deck_port");
            apiData.remove("api_deck_port");
            KancolleDatabase.saveNowData("DeckPort", null, deckPort.toString(), false);

            // The port response ends any battle in progress, and this happens before the caches
            // are reloaded.
            InfBattleHeadEntity.battleEnd();

            // ----- ----- EVENT ----- ----- //
            // キャッシュデータの再構築
            new Thread(new Runnable() {
                @Override
                public void run() {
                    KancolleDatabase.loadNowBasic();
                }
            }).start();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    KancolleDatabase.loadNowMaterial();
                }
            }).start();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    KancolleDatabase.loadNowShip();
                }
            }).start();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    KancolleDatabase.loadNowBathDock();
                }
            }).start();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    KancolleDatabase.loadNowDeckPort();
                }
            }).start();

            // analyzed becomes true only after all the saves above have completed without
            // throwing.
            analyzed = true;
        }
        return analyzed;
    }
}
