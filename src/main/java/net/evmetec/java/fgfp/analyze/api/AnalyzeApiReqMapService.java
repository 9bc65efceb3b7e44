/*
 * Records sortie progress for api_req_map. start opens a battle header from the map, boss cell and
 * fleet ids and adds a detail for the first cell. next adds a detail for each later cell to the
 * header already held in AppState. Both handlers build the same list of picked-up materials from
 * api_itemget and pass it with the cell number to InfBattleDetailEntity.battleStart.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import live.citrus.pulse.http.CPHttpData;
import live.citrus.pulse.http.CPHttpUriPattern;

import net.evmetec.java.fgfp.AppState;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.information.InfBattleDetailEntity;
import net.evmetec.java.fgfp.entity.information.InfBattleHeadEntity;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

@CPHttpUriPattern(value = {"2","api_req_map"})
public class AnalyzeApiReqMapService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        return CPHttpData.uriMethodBalancer(httpData,this);
    }

    // The fleet id comes from the api_deck_id query, and the map values come from the response.
    @CPHttpUriPattern(value = {"3","start"})
    public void start(KancolleHttpData httpData){
        String bodyData = this.httpData.callBody();
        Map<String,String> queries = this.httpData.callQueries();
        bodyData = bodyData.replaceFirst("svdata=","");
        JSONObject json = new JSONObject(bodyData);
        JSONObject apiData = json.getJSONObject("api_data");
        Integer mapareaId = (Integer) apiData.get("api_maparea_id");
        Integer mapinfoId = (Integer) apiData.get("api_mapinfo_no");
        Integer bossCellId = (Integer)apiData.get("api_bosscell_no");
        Integer deckPortId = Integer.valueOf(queries.get("api_deck_id"));
        InfBattleHeadEntity headEntity = InfBattleHeadEntity.battleStart(mapareaId, mapinfoId, bossCellId,deckPortId);

        Integer cellId = (Integer) apiData.get("api_no");
        // Each entry is a two-element list [material id, count]. For example, api_itemget
        // [{api_id:1,api_getcount:30},{api_id:3,api_getcount:10}] gives [[1,30],[3,10]]. The
        // initial capacity of 2 does not cap the size.
        List<List<Integer>> gainMaterials = new ArrayList<>(2);
        // isNull is true for a missing key as well as for JSON null, and in either case an empty
        // list is passed on.
        if(!apiData.isNull("api_itemget")){
            JSONArray apiItemget = apiData.getJSONArray("api_itemget");
            int size = apiItemget.length();
            for(int i = 0;i < size;i++){
                JSONObject apiItemgetOne = apiItemget.getJSONObject(i);
                Integer materialId = (Integer) apiItemgetOne.get("api_id");
                Integer materialCount = (Integer)apiItemgetOne.get("api_getcount");
                List<Integer> gainMaterial = new ArrayList<>(2);
                gainMaterial.add(materialId);
                gainMaterial.add(materialCount);
                gainMaterials.add(gainMaterial);
            }
        }
        // The detail is linked through its id to the header that battleStart just returned.
        InfBattleDetailEntity.battleStart(headEntity.id,cellId,gainMaterials);
    }

    @CPHttpUriPattern(value = {"3","next"})
    public void next(KancolleHttpData httpData){
        String bodyData = this.httpData.callBody();
        bodyData = bodyData.replaceFirst("svdata=","");
        JSONObject json = new JSONObject(bodyData);
        JSONObject apiData = json.getJSONObject("api_data");
        // 出撃中の戦闘ヘッダ取得
        InfBattleHeadEntity headEntity = AppState.battleSortieHeadEntity;

        // next creates no header, so AppState.battleSortieHeadEntity must already hold one when
        // this runs; otherwise reading headEntity.id throws NullPointerException.
        Integer cellId = (Integer) apiData.get("api_no");
        List<List<Integer>> gainMaterials = new ArrayList<>(2);
        if(!apiData.isNull("api_itemget")){
            JSONArray apiItemget = apiData.getJSONArray("api_itemget");
            int size = apiItemget.length();
            for(int i = 0;i < size;i++){
                JSONObject apiItemgetOne = apiItemget.getJSONObject(i);
                Integer materialId = (Integer) apiItemgetOne.get("api_id");
                Integer materialCount = (Integer)apiItemgetOne.get("api_getcount");
                List<Integer> gainMaterial = new ArrayList<>(2);
                gainMaterial.add(materialId);
                gainMaterial.add(materialCount);
                gainMaterials.add(gainMaterial);
            }
        }
        // 戦闘詳細開始
        InfBattleDetailEntity.battleStart(headEntity.id,cellId,gainMaterials);
    }

}
