/*
 * Handles the build-collection response. When the request URI matches, it parses the JSON that
 * follows the svdata= prefix. It appends the new ship record to the ship table and each listed
 * equipment record to the equipment table, saving and rebinding each table after its records are
 * added. It then fires the equipment-change and ship-change events, and returns true only when the
 * URI matched.
 */
package net.evmetec.java.fgfp.analyze.api;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.entity.now.NowSlotItemEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 建造结果
 */
public class OldAnalyzeApiReqKousyouGetshipService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        boolean ret = false;
        
        // uriKeyword is assigned on every call, before isAnalyzeTarget is checked against it.
        this.uriKeyword = "/kcsapi/api_req_kousyou/getship";
        if (isAnalyzeTarget()) {

            // The body starts with an svdata= prefix ahead of the JSON. replaceFirst strips only
            // the first occurrence, so the rest parses as one object.
            String body = this.httpData.callBody().replaceFirst("svdata=", "");

            JSONObject resp = new JSONObject(body);
            JSONObject data = resp.getJSONObject("api_data");
            
            JSONObject apiShip = data.getJSONObject("api_ship");
            // The ship table is appended, saved and rebound before any equipment is touched.
            KancolleDatabase.callTable(NowShipEntity.class).appendJSONRecord(apiShip);
            KancolleDatabase.saveJSONSource(NowShipEntity.class);
            KancolleDatabase.bindJSONSource(NowShipEntity.class);

            JSONArray apiSlotItem = data.getJSONArray("api_slotitem");
            int length = apiSlotItem.length();
            for (int i = 0; i < length; ++i) {
                JSONObject job = apiSlotItem.getJSONObject(i);
                // 新装备默认未改修、未上锁
                job.put("api_level", 0);
                job.put("api_locked", 0);
                KancolleDatabase.callTable(NowSlotItemEntity.class).appendJSONRecord(job);
            }
            // Save and bind run once after the loop, not once per record. With an empty
            // api_slotitem array they still run, with no new rows.
            KancolleDatabase.saveJSONSource(NowSlotItemEntity.class);
            KancolleDatabase.bindJSONSource(NowSlotItemEntity.class);

            AppEventHandler.eventChangeSlotItem();
            AppEventHandler.eventChangeShip();

            ret = true;
        }
        return ret;
    }

}
