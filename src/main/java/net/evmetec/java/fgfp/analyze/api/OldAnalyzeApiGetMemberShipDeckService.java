/*
 * Updates NowShipEntity from the ship_deck response by replacing, for every entry in
 * api_data.api_ship_data, the record with the same api_id. The table is then backed up into
 * LogShipEntity and bound once, and eventChangeShip is fired.
 */
package net.evmetec.java.fgfp.analyze.api;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.log.LogShipEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldAnalyzeApiGetMemberShipDeckService extends AnalyzeApiService {

    public OldAnalyzeApiGetMemberShipDeckService () {
        super();
    }

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        uriKeyword = "/kcsapi/api_get_member/ship_deck";
        boolean analyzeFlag = false;
        if (isAnalyzeTarget()) {
            String callBody = this.httpData.callBody();
            callBody = callBody.replaceFirst("svdata=", "");
            JSONObject dataSet = new JSONObject(callBody);
            JSONArray shipDataArray = dataSet.getJSONObject("api_data").getJSONArray("api_ship_data");
            int dataCount = shipDataArray.length();
            // An empty array skips the loop but still runs the backup, the bind and the event;
            // with three entries, three records are replaced one at a time.
            for (int loopCount = 0; loopCount < dataCount; loopCount++) {
                JSONObject shipData = shipDataArray.getJSONObject(loopCount);
                // A non-Integer api_id throws ClassCastException partway through the loop, and
                // entries handled before it stay replaced.
                Integer shipId = (Integer) shipData.get("api_id");
                KancolleDatabase.callTable(NowShipEntity.class).replaceJSONRecord("api_id", shipId, shipData);
            }
            KancolleDatabase.backupJSONSource(NowShipEntity.class, LogShipEntity.class);
            KancolleDatabase.bindJSONSource(NowShipEntity.class);

            // 發送事件通知
            AppEventHandler.eventChangeShip();
            analyzeFlag = true;
        }
        return analyzeFlag;
    }
}
