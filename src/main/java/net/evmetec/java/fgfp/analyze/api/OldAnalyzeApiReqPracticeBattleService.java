/*
 * Opens a practice record when a practice battle starts, using only the deck id and formation id
 * from the request query. The response body is not parsed.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.Map;

import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.information.InfPracticeEntity;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

/**
 *
 * 开始练习战
 */
public class OldAnalyzeApiReqPracticeBattleService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        boolean ret = false;
        
        this.uriKeyword = "/kcsapi/api_req_practice/battle";
        if (isAnalyzeTarget()) {

            String body = this.httpData.callBody();
            Map<String, String> query = this.httpData.callQueries();
            body = body.replaceFirst("svdata=", "");

            // Both query parameters must be numeric strings. A missing one makes Integer.valueOf
            // throw NumberFormatException.
            InfPracticeEntity.practiceStart(Integer.valueOf(query.get("api_deck_id")), Integer.valueOf(query.get("api_formation_id")));

            ret = true;
        }
        return ret;
    }

}
