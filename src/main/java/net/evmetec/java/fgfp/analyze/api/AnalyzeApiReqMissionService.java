/*
 * Tracks expeditions from api_req_mission. start records the fleet, the mission and the scheduled
 * completion time. result records experience, materials and the clear result, then adds one
 * experience entry per ship. return_instruction records a fleet's recall by deck id. Each handler
 * ends by firing AppEventHandler events.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import live.citrus.pulse.http.CPHttpData;
import live.citrus.pulse.http.CPHttpUriPattern;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.information.InfMissionEntity;
import net.evmetec.java.fgfp.entity.information.InfShipExpEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

@CPHttpUriPattern(value = {"2","api_req_mission"})
public class AnalyzeApiReqMissionService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        return CPHttpData.uriMethodBalancer(httpData,this);
    }

    @CPHttpUriPattern(value = {"3","start"})
    public void start(KancolleHttpData httpData){
        String bodyData = this.httpData.callBody();
        Map<String,String> queries = this.httpData.callQueries();
        bodyData = bodyData.replaceFirst("svdata=","");
        JSONObject json = new JSONObject(bodyData);
        JSONObject apiData = json.getJSONObject("api_data");
        Integer deckPortId = Integer.valueOf(queries.get("api_deck_id"));
        Integer missionId = Integer.valueOf(queries.get("api_mission_id"));
        // The value is cast to Long, so the parsed api_complatetime must be a Long.
        Long dateCompleteSchedule = (Long)apiData.get("api_complatetime");
        InfMissionEntity.missionStart(deckPortId,missionId,dateCompleteSchedule);
        AppEventHandler.eventMission();
    }

    @CPHttpUriPattern(value = {"3","result"})
    public void result(KancolleHttpData httpData){
        String bodyData = this.httpData.callBody();
        Map<String,String> queries = this.httpData.callQueries();
        bodyData = bodyData.replaceFirst("svdata=","");
        JSONObject json = new JSONObject(bodyData);
        JSONObject apiData = json.getJSONObject("api_data");
        Integer deckPortId = Integer.valueOf(queries.get("api_deck_id"));
        // After the loop shipExpBase holds the last entry of api_get_ship_exp, or 0 when the array
        // is empty; for [100,120,90] it ends as 90.
        Integer shipExpBase = 0;
        List<Integer> shipExps = new ArrayList<>(6);
        JSONArray apiGetShipExp = apiData.getJSONArray("api_get_ship_exp");
        int size = apiGetShipExp.length();
        for(int i = 0;i < size;i++){
            shipExps.add((Integer)apiGetShipExp.get(i));
            shipExpBase = (Integer)apiGetShipExp.get(i);
        }
        Integer memberExp = (Integer)apiData.get("api_get_exp");
        Integer result = (Integer)apiData.get("api_clear_result");
        List<Integer> materials = new ArrayList<>(4);
        JSONArray apiGetMaterial = apiData.getJSONArray("api_get_material");
        // Only the first four entries of api_get_material are read, so that array needs at least
        // four.
        for(int i = 0;i < 4;i++){
            materials.add((Integer)apiGetMaterial.get(i));
        }
        InfMissionEntity.missionComplete(deckPortId,shipExpBase,shipExps,memberExp,materials,result);
        JSONArray apiShipIds = apiData.getJSONArray("api_ship_id");
        // Dropping the first id shifts the list, so the id now at index i is paired with
        // api_get_ship_exp index i. For ids [7,11,22] and exps [100,120], ship 11 gets 100 and
        // ship 22 gets 120. The exp array must be at least as long as the remaining ids.
        apiShipIds.remove(0);
        for(int i = 0;i < apiShipIds.length();i++){
            Integer shipId = (Integer)apiShipIds.get(i);
            Integer exp = (Integer)apiGetShipExp.get(i);
            InfShipExpEntity.gaining(shipId,exp,false);
        }
        // Written once after all gaining calls rather than per ship, and this table is stored with
        // saveTable instead of saveJSONSource.
        KancolleDatabase.callTable(InfShipExpEntity.class).replaceToJSONSource();
        KancolleDatabase.saveTable(InfShipExpEntity.class);
        AppEventHandler.eventChangeExp();
        AppEventHandler.eventMission();
    }

    @CPHttpUriPattern(value = {"3","return_instruction"})
    public void returnInstruction(KancolleHttpData httpData){
        // Needs only the api_deck_id query; the response body is not read.
        Map<String,String> queries = this.httpData.callQueries();
        Integer deckPortId = Integer.valueOf(queries.get("api_deck_id"));
        InfMissionEntity.missionReturn(deckPortId);
        AppEventHandler.eventChangeExp();
    }
}
