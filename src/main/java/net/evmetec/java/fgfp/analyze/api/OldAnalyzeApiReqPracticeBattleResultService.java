/*
 * Records the outcome of a practice battle. The deck id comes from
 * InfPracticeEntity.callPracticingEntity, which must return an entity here. Each ship in that deck
 * is credited its experience from api_get_ship_exp, and the experience table is written out. The
 * rank, base experience, per-ship experience, MVP and total experience are then passed to
 * practiceCompleted, and a practice event fires.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.ArrayList;
import java.util.List;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.information.InfPracticeEntity;
import net.evmetec.java.fgfp.entity.information.InfShipExpEntity;
import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 练习战完成
 */
public class OldAnalyzeApiReqPracticeBattleResultService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        boolean ret = false;
        
        this.uriKeyword = "/kcsapi/api_req_practice/battle_result";
        if (isAnalyzeTarget()) {

            String body = this.httpData.callBody().replaceFirst("svdata=", "");
            JSONObject resp = new JSONObject(body);
            JSONObject data = resp.getJSONObject("api_data");

            Integer deckPortId = InfPracticeEntity.callPracticingEntity().deckPortId;

            JSONArray apiGetShipExp = data.getJSONArray("api_get_ship_exp");
            // The first element is dropped so that index i lines up with the i-th ship of the
            // deck. For example [x, 120, 90] becomes [120, 90], which gives 120 to the first ship.
            apiGetShipExp.remove(0);

            List<NowShipEntity> shipEntities = ((NowDeckPortEntity) KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(deckPortId)).callShipEntities();
            int size = shipEntities.size();
            // The loop follows the deck's ships, so the trimmed array must have at least as many
            // entries as the deck has ships.
            for (int i = 0; i < size; ++i) {
                NowShipEntity entity = shipEntities.get(i);
                InfShipExpEntity.gaining(entity.id, (Integer) apiGetShipExp.get(i), false);
            }
            // The table is pushed into its JSON source before it is saved, after all the gains
            // above have been recorded.
            KancolleDatabase.callTable(InfShipExpEntity.class).replaceToJSONSource();
            KancolleDatabase.saveJSONSource(InfShipExpEntity.class);

            // 练习战结果
            String apiWinRank = data.getString("api_win_rank");
            // 舰队经验
            Integer apiGetBaseExp = (Integer) data.get("api_get_base_exp");
            // 各船获经
            List<Integer> gettingExps = new ArrayList(apiGetShipExp.length());
            // Built from the trimmed array, so the list holds per-ship values in deck order,
            // without the leading element.
            for (Integer i : (List<Integer>) (List) apiGetShipExp.toList()) {
                gettingExps.add(i);
            }
            // MVP
            Integer mvp = (Integer) data.get("api_mvp");
            // 获得经验
            Integer apiGetExp = (Integer) data.get("api_get_exp");

            InfPracticeEntity.practiceCompleted(apiWinRank, apiGetBaseExp, gettingExps, mvp, apiGetExp);

            AppEventHandler.eventPractice();
            ret = true;
        }
        return ret;
    }

}
