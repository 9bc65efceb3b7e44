/*
 * Applies a saved fleet preset. The response's api_data gives a deck id, a name and a ship id
 * list. Both the name and the list are written into that deck's JSON record, then the deck table
 * is saved and rebound and a deck-change event is raised.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.List;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldAnalyzeApiReqHenseiPresetSelectService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData aHttpData) {
        super.analyze(aHttpData);
        // Set before isAnalyzeTarget() so the check sees this endpoint.
        this.uriKeyword = "/kcsapi/api_req_hensei/preset_select";
        boolean result = false;
        if (isAnalyzeTarget()) {
            String body = this.httpData.callBody();
            body = body.replaceFirst("svdata=", "");
            JSONObject jsonObject = new JSONObject(body).getJSONObject("api_data");
            Integer apiId = (Integer) jsonObject.get("api_id");
            String apiName = jsonObject.getString("api_name");
            JSONArray jaApiShipId = jsonObject.getJSONArray("api_ship");
            // toList() turns the JSON array into a plain list of values, which is the form passed
            // to updateJSONRecord for api_ship.
            List shipIdlist = jaApiShipId.toList();
            KancolleDatabase.callTable(NowDeckPortEntity.class).updateJSONRecord("api_id", apiId, "api_name", apiName);
            KancolleDatabase.callTable(NowDeckPortEntity.class).updateJSONRecord("api_id", apiId, "api_ship", shipIdlist);
            KancolleDatabase.saveJSONSource(NowDeckPortEntity.class);
            KancolleDatabase.bindJSONSource(NowDeckPortEntity.class);
            AppEventHandler.eventChangeDeckPort();
            result = true;
        }
        return result;
    }
}
