/*
 * Handles ship3 by taking only the first entry of api_ship_data and replacing the NowShipEntity
 * record whose api_id equals that entry's id. The table is then saved, backed up into
 * LogShipEntity and bound, in that order, before eventChangeShip is fired.
 */
package net.evmetec.java.fgfp.analyze.api;

import live.citrus.pulse.log.CPLoggerTimer;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.log.LogShipEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldAnalyzeApiGetMemberShip3Service extends AnalyzeApiService {

    public OldAnalyzeApiGetMemberShip3Service () {
        super();
    }

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        uriKeyword = "/kcsapi/api_get_member/ship3";
        boolean analyzeFlag = false;
        if (isAnalyzeTarget()) {
            String callBody = this.httpData.callBody();
            callBody = callBody.replaceFirst("svdata=", "");
            JSONObject dataSet = new JSONObject(callBody);
            dataSet = dataSet.getJSONObject("api_data");

            // api_ship_data > 艦船資料
            CPLoggerTimer.start("api_ship_data => Now.Ship");
            JSONArray shipDataArray = dataSet.getJSONArray("api_ship_data");
            // getJSONObject(0) throws JSONException when the array is empty; any entries after the
            // first are ignored.
            JSONObject shipData = shipDataArray.getJSONObject(0);
            dataSet.remove("api_ship_data");
            // The cast throws ClassCastException unless the parser produced an Integer for api_id,
            // and in that case no record is replaced.
            Integer shipId = (Integer) shipData.get("api_id");
            KancolleDatabase.callTable(NowShipEntity.class).replaceJSONRecord("api_id", shipId, shipData);
            KancolleDatabase.saveJSONSource(NowShipEntity.class);
            KancolleDatabase.backupJSONSource(NowShipEntity.class, LogShipEntity.class);
            KancolleDatabase.bindJSONSource(NowShipEntity.class);
            CPLoggerTimer.end("api_ship_data => Now.Ship");

            // 發送事件通知
            AppEventHandler.eventChangeShip();
            analyzeFlag = true;
        }
        return analyzeFlag;
    }
}
