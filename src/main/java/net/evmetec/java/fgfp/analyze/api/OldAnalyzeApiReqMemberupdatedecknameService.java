/*
 * Renames a fleet locally using only the request. The deck id and new name are read from the query
 * parameters and written to the deck record matched by api_id. The deck table is then saved and
 * rebound, and a deck-change event fires. The response body is not read.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.Map;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

/**
 *
 * 更改舰队名称
 */
public class OldAnalyzeApiReqMemberupdatedecknameService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        boolean ret = false;
        
        this.uriKeyword = "/kcsapi/api_req_member/updatedeckname";
        if (isAnalyzeTarget()) {
            Map<String, String> query = this.httpData.callQueries();
            // 部队ID
            String apiDeckId = query.get("api_deck_id");
            // 修改后的部队名
            String apiName = query.get("api_name");
            // The deck id must be a numeric string, or Integer.valueOf throws. The name is stored
            // exactly as the query map returns it.
            KancolleDatabase.callTable(NowDeckPortEntity.class).updateJSONRecord("api_id", Integer.valueOf(apiDeckId), "api_name", apiName);
            KancolleDatabase.saveJSONSource(NowDeckPortEntity.class);
            KancolleDatabase.bindJSONSource(NowDeckPortEntity.class);

            AppEventHandler.eventChangeDeckPort();
            ret = true;
        }
        return ret;
    }
}
