/*
 * Reads the formations and the air-control result from a combined-fleet battle response, marks the
 * shared sortie head in AppState as combined, and passes the head id with these values to
 * InfBattleDetailEntity.battleProcess.
 */
package net.evmetec.java.fgfp.analyze.api;

import net.evmetec.java.fgfp.AppState;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.information.InfBattleDetailEntity;
import net.evmetec.java.fgfp.entity.information.InfBattleHeadEntity;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldAnalyzeApiReqCombinedBattleBattleService extends AnalyzeApiService {

    public OldAnalyzeApiReqCombinedBattleBattleService () {
        super();
    }

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        uriKeyword = "/kcsapi/api_req_combined_battle/battle";
        boolean analyzeFlag = false;
        if (isAnalyzeTarget()) {
            String callBody = this.httpData.callBody();
            callBody = callBody.replaceFirst("svdata=", "");
            JSONObject dataSet = new JSONObject(callBody);
            dataSet = dataSet.getJSONObject("api_data");

            InfBattleHeadEntity battleHeadEntity = AppState.battleSortieHeadEntity;
            // This changes the object held in AppState.battleSortieHeadEntity, so the flag is
            // visible to every holder of that reference.
            battleHeadEntity.combinedFlag = 1;

            // 陣形資料與制空結果
            Integer formation;
            JSONArray formationArray = dataSet.getJSONArray("api_formation");
            // The first formation may arrive as text or as a number: "1" becomes 1 through
            // Integer.valueOf, while a numeric 1 is cast directly.
            if (formationArray.get(0) instanceof String) {
                formation = Integer.valueOf((String) formationArray.get(0));
            }
            else {
                formation = (Integer)formationArray.get(0);
            }
            Integer formationNext = (Integer)formationArray.get(1);
            Integer formationLast = (Integer)formationArray.get(2);
            // Stays 0 when api_stage1 is absent or JSON null, or when its api_disp_seiku is;
            // isNull is true for both missing keys and null values.
            Integer airStatus = 0;

            if (!dataSet.isNull("api_stage1")) {
                JSONObject stage1Data = dataSet.getJSONObject("api_stage1");
                if (!stage1Data.isNull("api_disp_seiku")) {
                    airStatus = (Integer)stage1Data.get("api_disp_seiku");
                }
            }
            InfBattleDetailEntity.battleProcess(battleHeadEntity.id, formation, formationNext, formationLast, airStatus);
            analyzeFlag = true;
        }
        return analyzeFlag;
    }
}
