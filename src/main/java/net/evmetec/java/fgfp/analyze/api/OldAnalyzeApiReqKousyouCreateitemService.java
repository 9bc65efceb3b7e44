/*
 * Handles an equipment crafting response. It first copies the raw response to a file in the etc
 * directory. It then overwrites the eight material records with the amounts the response reports,
 * and saves the material table, backs it up to the material log and rebinds it. When
 * api_create_flag is 1, it also records which four request amounts produced which equipment id,
 * and adds the new item to the slot item table both as an entity and as a JSON record. A slot item
 * event is raised whether or not crafting succeeded.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.Map;

import live.citrus.pulse.file.CPFile;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.information.InfCreateSlotItemEntity;
import net.evmetec.java.fgfp.entity.log.LogMaterialEntity;
import net.evmetec.java.fgfp.entity.log.LogSlotItemEntity;
import net.evmetec.java.fgfp.entity.now.NowMaterialEntity;
import net.evmetec.java.fgfp.entity.now.NowSlotItemEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldAnalyzeApiReqKousyouCreateitemService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData aHttpData) {
        super.analyze(aHttpData);
        this.uriKeyword = "/kcsapi/api_req_kousyou/createitem";
        boolean result = false;
        if (isAnalyzeTarget()) {
            String body = this.httpData.callBody();
            Map<String, String> queries = this.httpData.callQueries();
            body = body.replaceFirst("svdata=", "");
            JSONObject jsonObject = new JSONObject(body);
            // The whole parsed response, not just api_data, is written out as text before api_data
            // is pulled from it.
            CPFile.saveText(AppDelegate.callEtcDir(), "ReqKousyouCreateitem.json", jsonObject.toString());
            jsonObject = jsonObject.getJSONObject("api_data");
            Integer apiCreateFlag = (Integer) jsonObject.get("api_create_flag");
            JSONArray jaApiMaterial = jsonObject.getJSONArray("api_material");
            // These values are taken as new totals, not as changes. Each one replaces a record,
            // with element 0 going to material id 1 and so on up to element 7 for id 8.
            Integer apiMaterial1 = (Integer) jaApiMaterial.get(0);
            Integer apiMaterial2 = (Integer) jaApiMaterial.get(1);
            Integer apiMaterial3 = (Integer) jaApiMaterial.get(2);
            Integer apiMaterial4 = (Integer) jaApiMaterial.get(3);
            Integer apiMaterial5 = (Integer) jaApiMaterial.get(4);
            Integer apiMaterial6 = (Integer) jaApiMaterial.get(5);
            Integer apiMaterial7 = (Integer) jaApiMaterial.get(6);
            Integer apiMaterial8 = (Integer) jaApiMaterial.get(7);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", 1, "api_value", apiMaterial1);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", 2, "api_value", apiMaterial2);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", 3, "api_value", apiMaterial3);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", 4, "api_value", apiMaterial4);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", 5, "api_value", apiMaterial5);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", 6, "api_value", apiMaterial6);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", 7, "api_value", apiMaterial7);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", 8, "api_value", apiMaterial8);
            KancolleDatabase.saveJSONSource(NowMaterialEntity.class);
            // backupJSONSource pairs the table with its log table, LogMaterialEntity. The same
            // save, backup and bind order is used for slot items below.
            KancolleDatabase.backupJSONSource(NowMaterialEntity.class, LogMaterialEntity.class);
            KancolleDatabase.bindJSONSource(NowMaterialEntity.class);
            // Any flag other than 1 skips both the crafting record and the item creation, so only
            // the materials change.
            if (apiCreateFlag.equals(1)) {
                String apiItem1String = queries.get("api_item1");
                String apiItem2String = queries.get("api_item2");
                String apiItem3String = queries.get("api_item3");
                String apiItem4String = queries.get("api_item4");
                // The four crafting amounts come from the request query. Integer.valueOf throws
                // NumberFormatException if one of them is missing.
                Integer apiItem1Id = Integer.valueOf(apiItem1String);
                Integer apiItem2Id = Integer.valueOf(apiItem2String);
                Integer apiItem3Id = Integer.valueOf(apiItem3String);
                Integer apiItem4Id = Integer.valueOf(apiItem4String);
                Integer apiSlotItemId = (Integer)jsonObject.getJSONObject("api_slot_item").get("api_slotitem_id");
                // The flag passed here is always 1, because this branch is only entered on that
                // value.
                InfCreateSlotItemEntity.generateEntity(apiSlotItemId, apiItem1Id, apiItem2Id, apiItem3Id, apiItem4Id, apiCreateFlag);
                KancolleDatabase.callTable(InfCreateSlotItemEntity.class).replaceToJSONSource();
                KancolleDatabase.saveJSONSource(InfCreateSlotItemEntity.class);
                KancolleDatabase.bindJSONSource(InfCreateSlotItemEntity.class);
                JSONObject apiSlotItemEntity = jsonObject.getJSONObject("api_slot_item");
                // These three fields are set to 0, replacing any value the response carries, so
                // the new item is bound with a fixed starting level, lock state and alv.
                apiSlotItemEntity.put("api_level", 0);
                apiSlotItemEntity.put("api_locked", 0);
                apiSlotItemEntity.put("api_alv", 0);
                NowSlotItemEntity slotItemEntity = new NowSlotItemEntity();
                slotItemEntity.bindFromJSON(apiSlotItemEntity);
                slotItemEntity.columnComplete();
                // The item is added to both the in-memory table and the JSON records, so it is
                // present in both before the save.
                KancolleDatabase.callTable(NowSlotItemEntity.class).addRecord(slotItemEntity);
                KancolleDatabase.callTable(NowSlotItemEntity.class).appendJSONRecord(apiSlotItemEntity);
                KancolleDatabase.saveJSONSource(NowSlotItemEntity.class);
                KancolleDatabase.backupJSONSource(NowSlotItemEntity.class, LogSlotItemEntity.class);
                KancolleDatabase.bindJSONSource(NowSlotItemEntity.class);
            }
            AppEventHandler.eventCreateSlotItem();
            result = true;
        }
        return result;
    }
}
