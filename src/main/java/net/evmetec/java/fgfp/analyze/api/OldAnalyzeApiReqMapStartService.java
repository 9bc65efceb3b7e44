/*
 * Handles the start of a sortie. It creates a battle head from the map area, map number, boss node
 * and the deck id taken from the request query. It then records the first node, and any items
 * picked up there, as a detail row under that head. Items are collected as [id, count] pairs in
 * response order.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.information.InfBattleDetailEntity;
import net.evmetec.java.fgfp.entity.information.InfBattleHeadEntity;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 开始出击
 */
public class OldAnalyzeApiReqMapStartService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        boolean ret = false;
        
        this.uriKeyword = "/kcsapi/api_req_map/start";
        if (isAnalyzeTarget()) {

            String body = this.httpData.callBody();
            Map<String, String> query = this.httpData.callQueries();
            body = body.replaceFirst("svdata=", "");
            JSONObject resp = new JSONObject(body);
            JSONObject data = resp.getJSONObject("api_data");

            // api_deck_id is read from the request query string, not from the response.
            // Integer.valueOf throws NumberFormatException if it is missing or not numeric.
            InfBattleHeadEntity headEntity = InfBattleHeadEntity.battleStart((Integer) data.get("api_maparea_id"), (Integer) data.get("api_mapinfo_no"), (Integer) data.get("api_bosscell_no"), Integer.valueOf(query.get("api_deck_id")));

            // 出击点
            Integer point = (Integer) data.get("api_no");

            // 获得道具
            List<List<Integer>> gettingItems = new ArrayList(2);
            // When api_itemget is absent or null the pair list stays empty. Otherwise two entries
            // give two pairs, in response order.
            if (!data.isNull("api_itemget")) {
                JSONArray apiItemget = data.getJSONArray("api_itemget");
                int length = apiItemget.length();
                for (int i = 0; i < length; ++i) {
                    JSONObject object = apiItemget.getJSONObject(i);
                    Integer id = (Integer) object.get("api_id");
                    Integer count = (Integer) object.get("api_getcount");
                    List<Integer> item = new ArrayList(2);
                    item.add(id);
                    item.add(count);
                    gettingItems.add(item);
                }
            }

            // Uses the id of the head just created, so this detail row belongs to the new sortie.
            InfBattleDetailEntity.battleStart(headEntity.id, point, gettingItems);

            ret = true;
        }
        return ret;
    }
}
