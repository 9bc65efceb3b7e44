/*
 * Records the next map node reached during a sortie. It parses the response, reads the node number
 * and any items picked up there, and adds a detail row under the sortie head held in
 * AppState.battleSortieHeadEntity. That field must be non-null when this response arrives, since
 * war.id is read without a check.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.ArrayList;
import java.util.List;

import net.evmetec.java.fgfp.AppState;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.information.InfBattleDetailEntity;
import net.evmetec.java.fgfp.entity.information.InfBattleHeadEntity;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 出击更多
 */
public class OldAnalyzeApiReqMapNextService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        boolean ret = false;
        
        this.uriKeyword = "/kcsapi/api_req_map/next";
        if (isAnalyzeTarget()) {

            String body = this.httpData.callBody().replaceFirst("svdata=", "");
            JSONObject resp = new JSONObject(body);
            JSONObject data = resp.getJSONObject("api_data");

            // 作战信息
            InfBattleHeadEntity war = AppState.battleSortieHeadEntity;

            // 出击点
            Integer point = (Integer) data.get("api_no");

            // 获得道具
            List<List<Integer>> gettingItems = new ArrayList(2);
            // api_itemget is optional. When it is absent or null the list stays empty and
            // battleStart receives an empty list. Each entry becomes a two-element list [id,
            // count], so {api_id: 3, api_getcount: 2} gives [3, 2].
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

            // The head id links this node's detail row to the sortie currently held in AppState.
            InfBattleDetailEntity.battleStart(war.id, point, gettingItems);

            ret = true;
        }
        return ret;
    }
}
