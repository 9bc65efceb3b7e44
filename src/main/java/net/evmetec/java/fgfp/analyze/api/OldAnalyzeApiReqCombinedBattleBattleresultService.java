/*
 * Turns a combined-fleet battle result response into stored records. It reads the rank, experience
 * figures, enemy fleet name and any dropped ship from api_data, records them against the sortie
 * head held in AppState, then credits each ship's experience. The main fleet's ships come from the
 * deck saved on that sortie head and the escort's from deck 2, each paired with its experience
 * list by position. The shared AppState sortie head must already be set when this response
 * arrives, since its id and deck id are read here. Once the ships are credited, the experience
 * table is written back and saved, and an experience-change event is raised.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.ArrayList;
import java.util.List;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.AppState;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.information.InfBattleDetailEntity;
import net.evmetec.java.fgfp.entity.information.InfBattleHeadEntity;
import net.evmetec.java.fgfp.entity.information.InfShipExpEntity;
import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldAnalyzeApiReqCombinedBattleBattleresultService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData aHttpData) {
        super.analyze(aHttpData);
        // The endpoint path is set before isAnalyzeTarget() is called, so that check can see it.
        this.uriKeyword = "/kcsapi/api_req_combined_battle/battleresult";
        boolean result = false;
        if (isAnalyzeTarget()) {
            // The response body carries a leading svdata= prefix that must be stripped before it
            // can be parsed as JSON.
            String body = this.httpData.callBody().replaceFirst("svdata=", "");
            JSONObject jsonObject = new JSONObject(body).getJSONObject("api_data");
            InfBattleHeadEntity battleSortieHeadEntity = AppState.battleSortieHeadEntity;
            String apiWinRank = (String) jsonObject.get("api_win_rank");
            Integer apiGetBaseExp = (Integer) jsonObject.get("api_get_base_exp");
            JSONArray jaApiGetShipExp = jsonObject.getJSONArray("api_get_ship_exp");
            int jaApiGetShipExpLength = jaApiGetShipExp.length();
            List<Integer> apiGetShipExp = new ArrayList<>(6);
            // Index 0 is skipped, so element 1 lines up with the first ship; for example [-1, 100,
            // 120] gives [100, 120].
            for (int getShipExpIndex = 1; getShipExpIndex < jaApiGetShipExpLength; getShipExpIndex += 1) {
                int apiGetShipExpElement = (Integer)jaApiGetShipExp.get(getShipExpIndex);
                apiGetShipExp.add(apiGetShipExpElement);
            }
            List<Integer> apiGetShipExpCombined = new ArrayList<>(6);
            if (! jsonObject.isNull("api_get_ship_exp_combined")) {
                JSONArray jsonArray = jsonObject.getJSONArray("api_get_ship_exp_combined");
                int jsonArrayLength = jsonArray.length();
                for (int getShipExpIndex = 1; getShipExpIndex < jsonArrayLength; getShipExpIndex += 1) {
                    // Unlike the main list, escort values are clamped at zero, so [-1, 50, -1]
                    // becomes [50, 0]. When the key is null the list stays empty and no escort
                    // ship is credited, though deck 2 is still loaded.
                    int apiGetShipExpElement = Math.max(jsonArray.getInt(getShipExpIndex), 0);
                    apiGetShipExpCombined.add(apiGetShipExpElement);
                }
            }
            Integer apiGetExp = (Integer) jsonObject.get("api_get_exp");
            String apiEnemyDeckName = (String) jsonObject.getJSONObject("api_enemy_info").get("api_deck_name");
            Integer apiGetShipId = null;
            // api_get_ship is null when no ship drops, which leaves the id null when it is passed
            // to battleEnd.
            if (!jsonObject.isNull("api_get_ship")) {
                apiGetShipId = (Integer) jsonObject.getJSONObject("api_get_ship").get("api_ship_id");
            }
            InfBattleDetailEntity.battleEnd(battleSortieHeadEntity.id, apiWinRank, apiGetBaseExp, apiGetShipExp, apiGetShipExpCombined, apiGetExp, apiEnemyDeckName, apiGetShipId);
            Integer deckPortId = battleSortieHeadEntity.deckPortId;
            NowDeckPortEntity deckPortEntity = (NowDeckPortEntity) KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(deckPortId);
            List<NowShipEntity> shipEntities = deckPortEntity.callShipEntities();
            // Ships are matched to experience by position, so the deck's ship list must be in the
            // same order as the response; -1 placeholders past the fleet's ships are not paired.
            for (int i = 0; i < apiGetShipExp.size() && i < shipEntities.size(); i += 1) {
                NowShipEntity shipEntity = shipEntities.get(i);
                InfShipExpEntity.gaining(shipEntity.id, apiGetShipExp.get(i), false);
            }
            // the escort fleet of a combined fleet is always deck 2
            deckPortId = 2;
            deckPortEntity = (NowDeckPortEntity) KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(deckPortId);
            shipEntities = deckPortEntity.callShipEntities();
            for (int i = 0; i < apiGetShipExpCombined.size() && i < shipEntities.size(); i += 1) {
                NowShipEntity shipEntity = shipEntities.get(i);
                InfShipExpEntity.gaining(shipEntity.id, apiGetShipExpCombined.get(i), false);
            }
            // The experience entries are written back to the JSON source before it is saved, so
            // the saved file includes every gain credited above.
            KancolleDatabase.callTable(InfShipExpEntity.class).replaceToJSONSource();
            KancolleDatabase.saveJSONSource(InfShipExpEntity.class);
            AppEventHandler.eventChangeExp();
            result = true;
        }
        return result;
    }
}
