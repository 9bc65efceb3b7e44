/*
 * Replaces the NowSlotItemEntity table source with the api_data array of the slot_item response,
 * then binds it, backs it up into LogSlotItemEntity and saves it, in that order, before firing
 * eventChangeSlotItem.
 */
package net.evmetec.java.fgfp.analyze.api;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.log.LogSlotItemEntity;
import net.evmetec.java.fgfp.entity.now.NowSlotItemEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldAnalyzeApiGetMemberSlotItemService extends AnalyzeApiService {

    public OldAnalyzeApiGetMemberSlotItemService () {
        super();
    }

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        uriKeyword = "/kcsapi/api_get_member/slot_item";
        boolean analyzeFlag = false;
        if (isAnalyzeTarget()) {
            String callBody = this.httpData.callBody();
            callBody = callBody.replaceFirst("svdata=", "");
            JSONObject dataSet = new JSONObject(callBody);
            // getJSONArray throws JSONException if api_data is missing or is not an array, so the
            // table is left as it was.
            JSONArray slotItemArray = dataSet.getJSONArray("api_data");
            KancolleDatabase.callTable(NowSlotItemEntity.class).replaceJSONSource(slotItemArray.toString());
            // Here bind runs before backup and save, which is the reverse of the material
            // handler's save-first order.
            KancolleDatabase.bindJSONSource(NowSlotItemEntity.class);
            KancolleDatabase.backupJSONSource(NowSlotItemEntity.class, LogSlotItemEntity.class);
            KancolleDatabase.saveJSONSource(NowSlotItemEntity.class);

            // 發送事件通知
            AppEventHandler.eventChangeSlotItem();
            analyzeFlag = true;
        }
        return analyzeFlag;
    }
}
