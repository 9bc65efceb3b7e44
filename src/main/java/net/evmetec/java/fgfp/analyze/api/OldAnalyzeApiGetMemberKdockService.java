/*
 * Reads the kdock response, counts docks whose api_state is 0, and completes each stored
 * InfCreateShipEntity record that is not yet fixed by matching its dockId against each dock's
 * api_id. A matched record receives that dock's created ship id and completion time, plus the
 * empty-dock count, through fixShip. After this pass the table is written back with
 * replaceToJSONSource, then saved and bound in that order, and eventCreateShip is fired. When
 * isAnalyzeTarget rejects the request nothing is touched and false is returned.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.Map;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.information.InfCreateShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldAnalyzeApiGetMemberKdockService extends AnalyzeApiService {

    public OldAnalyzeApiGetMemberKdockService () {
        super();
    }

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        uriKeyword = "/kcsapi/api_get_member/kdock";
        boolean analyzeFlag = false;
        if (isAnalyzeTarget()) {
            String callBody = this.httpData.callBody();
            // Removes the first occurrence of the literal text svdata=, so a body like
            // svdata={...} becomes plain JSON for the parser.
            callBody = callBody.replaceFirst("svdata=", "");
            JSONObject dataSet = new JSONObject(callBody);
            JSONArray dataArray = dataSet.getJSONArray("api_data");
            // 計算 api_state 為 0 的船塢數量
            int emptyDocks = 0;
            for (int loopCount = 0; loopCount < dataArray.length(); loopCount++) {
                JSONObject fixData = dataArray.getJSONObject(loopCount);
                // equals(0) matches only a boxed Integer 0; for dock states [0, 2, 0, -1] the
                // count ends at 2.
                if (fixData.get("api_state").equals(0)) {
                    emptyDocks++;
                }
            }
            // 已獲取的修造資料
            Map<?, ? extends CPObjectDatabaseRecord> fixedMapData = KancolleDatabase.callTable(InfCreateShipEntity.class).callRecords();
            for (Object fixedListData : fixedMapData.values()) {
                InfCreateShipEntity fixedEntityData = (InfCreateShipEntity) fixedListData;
                // 確認是否有需要更新的空間
                if (fixedEntityData.isFixed() == false) {
                    Integer dockId = fixedEntityData.dockId;
                    for (int fixLoop = 0; fixLoop < dataArray.length(); fixLoop++) {
                        JSONObject newFixData = dataArray.getJSONObject(fixLoop);
                        // A null dockId never matches, and break stops at the first dock with the
                        // same id, so each record is fixed at most once per call.
                        if (newFixData.get("api_id").equals(dockId)) {
                            // The cast assumes the parser returned an Integer id; the completion
                            // time is read as a long, whether it parses as an Integer or a Long.
                            // The emptyDocks total goes to every record fixed in this pass.
                            fixedEntityData.fixShip((Integer) newFixData.get("api_created_ship_id"), newFixData.getLong("api_complete_time"), emptyDocks);
                            break;
                        }
                    }
                }
            }
            KancolleDatabase.callTable(InfCreateShipEntity.class).replaceToJSONSource();
            KancolleDatabase.saveJSONSource(InfCreateShipEntity.class);
            KancolleDatabase.bindJSONSource(InfCreateShipEntity.class);

            // 發送事件通知
            AppEventHandler.eventCreateShip();
            analyzeFlag = true;
        }
        return analyzeFlag;
    }
}
