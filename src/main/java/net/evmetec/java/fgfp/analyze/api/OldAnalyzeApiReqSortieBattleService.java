/*
 * Records one sortie battle as a detail update under the current sortie head held in AppState. The
 * player formation, two enemy formation values and, when present, the air-superiority state from
 * stage 1 are passed to battleProcess. The head in AppState must be non-null here, since war.id is
 * read without a check.
 */
package net.evmetec.java.fgfp.analyze.api;

import net.evmetec.java.fgfp.AppState;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.information.InfBattleDetailEntity;
import net.evmetec.java.fgfp.entity.information.InfBattleHeadEntity;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 常规出击战斗
 */
public class OldAnalyzeApiReqSortieBattleService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        boolean ret = false;
        
        this.uriKeyword = "/kcsapi/api_req_sortie/battle";
        if (isAnalyzeTarget()) {

            String body = this.httpData.callBody().replaceFirst("svdata=", "");

            JSONObject resp = new JSONObject(body);
            JSONObject data = resp.getJSONObject("api_data");

            // 作战信息
            InfBattleHeadEntity war = AppState.battleSortieHeadEntity;

            // 阵型
            JSONArray apiFormation = data.getJSONArray("api_formation");
            // api_formation must hold at least three entries: the player's formation at index 0
            // and the enemy values at indexes 1 and 2.
            Integer uFormation = (Integer) apiFormation.get(0);
            Integer eFormation1 = (Integer) apiFormation.get(1);
            Integer eFormation2 = (Integer) apiFormation.get(2);

            // 战况
            Integer battleState = 0;
            // battleState stays 0 when api_stage1 or its api_disp_seiku is absent or null, so
            // battleProcess always receives a value.
            if (!data.isNull("api_stage1")) {
                JSONObject apiStage1 = data.getJSONObject("api_stage1");
                if (!apiStage1.isNull("api_disp_seiku")) {
                    // 制空权
                    battleState = (Integer) apiStage1.get("api_disp_seiku");
                }
            }

            InfBattleDetailEntity.battleProcess(war.id, uFormation, eFormation1, eFormation2, battleState);

            ret = true;
        }
        return ret;
    }

}
