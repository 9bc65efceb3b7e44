/*
 * Handles the modernization (powerup) request. Each ship listed in the api_id_items query is
 * removed from the current ship table, and the ship named by api_id is replaced with the api_ship
 * object from the response. The table is then saved and bound, and the powerup event fires.
 * analyze returns false for any URI that isn't a target.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.Map;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONObject;

public class AnalyzeApiReqKaisouPowerupService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        uriKeyword = "/kcsapi/api_req_kaisou/powerup";
        boolean analyzed = false;
        if (isAnalyzeTarget()) { // api_req_kaisou/powerup
            String bodyData = this.httpData.callBody();
            Map<String,String> queries = this.httpData.callQueries();
            // Strips the first svdata= prefix so the rest of the body parses as a JSON object.
            bodyData = bodyData.replaceFirst("svdata=","");
            JSONObject json = new JSONObject(bodyData);
            JSONObject apiData = json.getJSONObject("api_data");
            String apiIdItems = queries.get("api_id_items");
            // For example, api_id_items of 12,34 removes the records whose api_id is 12 and 34. A
            // non-numeric entry makes Integer.valueOf throw before the replacement step runs.
            String[] shipIds = apiIdItems.split(",");
            for (String one : shipIds) {
                Integer shipId = Integer.valueOf(one);
                KancolleDatabase.callTable(NowShipEntity.class).removeJSONRecord("api_id",shipId);
            }
            String apiId = queries.get("api_id");
            Integer shipId = Integer.valueOf(apiId);
            JSONObject apiShip = apiData.getJSONObject("api_ship");
            KancolleDatabase.callTable(NowShipEntity.class).replaceJSONRecord("api_id",shipId,apiShip);
            KancolleDatabase.saveJSONSource(NowShipEntity.class);
            KancolleDatabase.bindJSONSource(NowShipEntity.class);
            AppEventHandler.eventPowerup();
            analyzed = true;
        }
        return analyzed;
    }
}
