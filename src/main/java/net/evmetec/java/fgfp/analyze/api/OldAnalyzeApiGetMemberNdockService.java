/*
 * Replaces the NowBathDockEntity table source with the api_data array of the ndock response, saves
 * and binds it, then fires eventChangeBathDock; a request that isAnalyzeTarget rejects returns
 * false with nothing changed.
 */
package net.evmetec.java.fgfp.analyze.api;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.now.NowBathDockEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldAnalyzeApiGetMemberNdockService extends AnalyzeApiService {

    public OldAnalyzeApiGetMemberNdockService () {
        super();
    }

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        uriKeyword = "/kcsapi/api_get_member/ndock";
        boolean analyzeFlag = false;
        if (isAnalyzeTarget()) {
            String callBody = this.httpData.callBody();
            callBody = callBody.replaceFirst("svdata=", "");
            JSONObject dataSet = new JSONObject(callBody);
            // getJSONArray throws JSONException when api_data is absent or is not an array, before
            // the table is touched.
            JSONArray dataArray = dataSet.getJSONArray("api_data");

            KancolleDatabase.callTable(NowBathDockEntity.class).replaceJSONSource(dataArray.toString());
            KancolleDatabase.saveJSONSource(NowBathDockEntity.class);
            KancolleDatabase.bindJSONSource(NowBathDockEntity.class);

            // 發送事件通知
            AppEventHandler.eventChangeBathDock();
            analyzeFlag = true;
        }
        return analyzeFlag;
    }
}
