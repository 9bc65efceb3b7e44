/*
 * Handles combined-fleet battle responses, dispatched by CPHttpData.uriMethodBalancer to a handler
 * chosen by the segment at index 3. Both handlers work on the header entity held in
 * AppState.battleSortieHeadEntity, which must already be set by an earlier sortie. battle marks
 * that header as combined and records the formations and the air state through
 * InfBattleDetailEntity.battleProcess. battleresult records the rank, experience, enemy fleet name
 * and dropped ship. It then credits experience to the header's fleet and to fleet 2, and saves the
 * InfShipExpEntity table before raising the experience event.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.ArrayList;
import java.util.List;

import live.citrus.pulse.http.CPHttpData;
import live.citrus.pulse.http.CPHttpUriPattern;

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

@CPHttpUriPattern({"2", "api_req_combined_battle"})
public class AnalyzeApiReqCombinedBattleService extends AnalyzeApiService {
    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        return CPHttpData.uriMethodBalancer(httpData, this);
    }

    @CPHttpUriPattern({"3", "battle"})
    public void battle(KancolleHttpData httpData) {
        // INF
        // BODY
        String bodyData = this.httpData.callBody();
        bodyData = bodyData.replaceFirst("svdata=", "");
        JSONObject json = new JSONObject(bodyData);
        JSONObject apiData = json.getJSONObject("api_data");

        InfBattleHeadEntity headEntity = AppState.battleSortieHeadEntity;
        // The shared header is changed in memory. A null header makes this line throw.
        headEntity.combinedFlag = 1;

        JSONArray formations = apiData.getJSONArray("api_formation");
        Integer partyFormationId = null;
        // 陣形IDは文字列で届く場合がある
        if (formations.get(0) instanceof String) {
            partyFormationId = Integer.valueOf((String) formations.get(0));
        } else {
            partyFormationId = (Integer) formations.get(0);
        }
        Integer enemyFormationId = (Integer) formations.get(1);
        Integer battleFormationId = (Integer) formations.get(2);
        // The air state stays 0 when api_stage1 or api_disp_seiku is absent or JSON null, since
        // org.json isNull is true for both.
        Integer controlOfTheAirId = 0;
        if (!apiData.isNull("api_stage1")) {
            JSONObject apiStage1 = apiData.getJSONObject("api_stage1");
            if (!apiStage1.isNull("api_disp_seiku")) {
                controlOfTheAirId = (Integer) apiStage1.get("api_disp_seiku");
            }
        }

        InfBattleDetailEntity.battleProcess(headEntity.id,
                partyFormationId, enemyFormationId, battleFormationId, controlOfTheAirId);
    }

    @CPHttpUriPattern({"3", "battleresult"})
    public void battleresult(KancolleHttpData httpData) {
        // BODY
        String bodyData = this.httpData.callBody();
        bodyData = bodyData.replaceFirst("svdata=", "");
        JSONObject json = new JSONObject(bodyData);
        JSONObject apiData = json.getJSONObject("api_data");

        // INF
        InfBattleHeadEntity headEntity = AppState.battleSortieHeadEntity;
        // 基本データ
        String resultRank = (String) apiData.get("api_win_rank");
        Integer shipExpBase = (Integer) apiData.get("api_get_base_exp");
        JSONArray apiGetShipExp = apiData.getJSONArray("api_get_ship_exp");
        int size = apiGetShipExp.length();
        List<Integer> shipExps = new ArrayList<Integer>(6);
        // Index 0 is skipped. For [-1, 100, 120, -1] the list becomes [100, 120, -1], and any -1
        // values are kept.
        for (int i = 1; i < size; i++) {
            Integer exp = (Integer) apiGetShipExp.get(i);
            shipExps.add(exp);
        }
        //連合の経験値
        List<Integer> shipExpsCombined = new ArrayList<Integer>(6);
        if (!apiData.isNull("api_get_ship_exp_combined")) {
            JSONArray apiGetShipExpCombined = apiData.getJSONArray("api_get_ship_exp_combined");
            //  連合の存在を考慮した経験値
            size = apiGetShipExpCombined.length();
            for (int i = 1; i < size; i++) {
                int exp = apiGetShipExpCombined.getInt(i);
                // Combined-fleet values below zero are clamped, so -1 becomes 0. Values for the
                // main fleet are not clamped.
                exp = Math.max(exp, 0);
                shipExpsCombined.add(exp);
            }
        }
        // 提督の経験値
        Integer memberExp = (Integer) apiData.get("api_get_exp");
        // 敵艦隊名
        String enemyDeckPortName = (String) apiData.getJSONObject("api_enemy_info")
                .get("api_deck_name");
        // ドロップ
        Integer gainShipId = null;
        // gainShipId stays null when there was no drop.
        if (!apiData.isNull("api_get_ship")) {
            JSONObject apiGetShip = apiData.getJSONObject("api_get_ship");
            gainShipId = (Integer) apiGetShip.get("api_ship_id");
        }

        // INF
        InfBattleDetailEntity.battleEnd(headEntity.id,
                resultRank, shipExpBase, shipExps, shipExpsCombined, memberExp, enemyDeckPortName,
                gainShipId);

        // 経験値増加
        Integer deckPortId = headEntity.deckPortId;
        // The first fleet is the one recorded on the header.
        NowDeckPortEntity deckPortEntity = (NowDeckPortEntity) KancolleDatabase.callTable(NowDeckPortEntity.class)
                .callRecord(deckPortId);
        List<NowShipEntity> shipEntities = deckPortEntity.callShipEntities();
        // The list may be padded with -1 past the fleet's ships, so only as many values as the
        // fleet has ships are paired with them.
        for (int i = 0; i < shipExps.size() && i < shipEntities.size(); i++) {
            Integer shipId = shipEntities.get(i).id;
            Integer exp = shipExps.get(i);
            InfShipExpEntity.gaining(shipId, exp, false);
        }
        // 経験値増加{二艦隊目}
        deckPortId = 2;
        deckPortEntity = (NowDeckPortEntity) KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(deckPortId);
        shipEntities = deckPortEntity.callShipEntities();
        for (int i = 0; i < shipExpsCombined.size() && i < shipEntities.size(); i++) {
            Integer shipId = shipEntities.get(i).id;
            Integer exp = shipExpsCombined.get(i);
            InfShipExpEntity.gaining(shipId, exp, false);
        }
        // 保存
        KancolleDatabase.callTable(InfShipExpEntity.class).replaceToJSONSource();
        KancolleDatabase.saveJSONSource(InfShipExpEntity.class);
        // 艦隊情報の更新
        AppEventHandler.eventChangeExp();
    }
}
