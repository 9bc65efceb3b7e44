/*
 * Splits the api_data object of the require_info response into five sections and hands each to
 * storage. api_unsetslot and api_useitem go to saveLogData; api_slot_item, api_kdock and
 * api_furniture go to saveNowData, and api_kdock is also written to NowKdock.json in the now
 * directory. Each section is removed from dataSet once it has been read, and each step is timed
 * between a CPLoggerTimer start and end with the same label. Afterwards two threads reload slot
 * items and furniture, and they start only after all of the saves have been issued.
 */
package net.evmetec.java.fgfp.analyze.api;

import live.citrus.pulse.file.CPFile;
import live.citrus.pulse.log.CPLoggerTimer;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldAnalyzeApiGetMemberRequireInfoService extends AnalyzeApiService {

    public OldAnalyzeApiGetMemberRequireInfoService () {
        super();
    }

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        uriKeyword = "/kcsapi/api_get_member/require_info";
        boolean analyzeFlag = false;
        if (isAnalyzeTarget()) {
            String callBody = this.httpData.callBody();
            callBody = callBody.replaceFirst("svdata=", "");
            JSONObject dataSet = new JSONObject(callBody);
            dataSet = dataSet.getJSONObject("api_data");

            // api_unsetslot > Unset紀錄
            CPLoggerTimer.start("api_unsetslot => Log.Unsetslot");
            // getJSONObject throws JSONException if api_unsetslot is missing or is not an object,
            // and that stops the remaining sections as well.
            JSONObject unsetSlotData = dataSet.getJSONObject("api_unsetslot");
            dataSet.remove("api_unsetslot");
            KancolleDatabase.saveLogData("Unsetslot", null, unsetSlotData.toString());
            CPLoggerTimer.end("api_unsetslot => Log.Unsetslot");

            // api_useitem > 使用道具紀錄
            CPLoggerTimer.start("api_useitem => Log.Unsetslot");
            JSONArray useItemData = dataSet.getJSONArray("api_useitem");
            dataSet.remove("api_useitem");
            KancolleDatabase.saveLogData("Useitem", null, useItemData.toString());
            CPLoggerTimer.end("api_useitem => Log.Unsetslot");

            // api_slot_item > 裝備紀錄
            CPLoggerTimer.start("api_slot_item => Now.Log.SlotItem");
            JSONArray slotItemData = dataSet.getJSONArray("api_slot_item");
            dataSet.remove("api_slot_item");
            // The last argument is true for SlotItem and Furniture but false for NowKdock.
            KancolleDatabase.saveNowData("SlotItem", null, slotItemData.toString(), true);
            CPLoggerTimer.end("api_slot_item => Now.Log.SlotItem");

            // api_kdock > 船塢紀錄
            CPLoggerTimer.start("api_kdock => Now.NowKdock");
            JSONArray kdockData = dataSet.getJSONArray("api_kdock");
            dataSet.remove("api_kdock");
            // The kdock data is stored twice: once as a text file through CPFile and once through
            // saveNowData.
            CPFile.saveText(AppDelegate.callNowDir(), "NowKdock.json", kdockData.toString());
            KancolleDatabase.saveNowData("NowKdock", null, kdockData.toString(), false);
            CPLoggerTimer.end("api_kdock => Now.NowKdock");

            // api_furniture > 家具資訊
            CPLoggerTimer.start("api_furniture => Now.Log.Furniture");
            JSONArray furnitureData = dataSet.getJSONArray("api_furniture");
            dataSet.remove("api_furniture");
            KancolleDatabase.saveNowData("Furniture", null, furnitureData.toString(), true);
            CPLoggerTimer.end("api_furniture => Now.Log.Furniture");

            // 更新道具資料
            Thread thread1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    KancolleDatabase.loadNowSlotItem();
                }
            });
            thread1.start();
            // 更新家具資料
            Thread thread2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    KancolleDatabase.loadNowFurniture();
                }
            });
            thread2.start();

            analyzeFlag = true;
        }
        return analyzeFlag;
    }
}
