/*
 * Applies an equipment-improvement response to local tables. On success, the improved item's type
 * and level are written both to the cached entity and to the JSON source. Consumed items listed in
 * api_use_slot_id are removed from both. The equipment table is then saved, copied to its log
 * table and rebound. The eight material counts from api_after_material replace the stored values
 * for ids 1 to 8, followed by the same save, backup and bind sequence, and then the item and
 * material change events fire.
 */
package net.evmetec.java.fgfp.analyze.api;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.log.LogMaterialEntity;
import net.evmetec.java.fgfp.entity.log.LogSlotItemEntity;
import net.evmetec.java.fgfp.entity.now.NowMaterialEntity;
import net.evmetec.java.fgfp.entity.now.NowSlotItemEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 装备改修工厂
 */
public class OldAnalyzeApiReqKousyouRemodelSlotService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        boolean ret = false;
        
        this.uriKeyword = "/kcsapi/api_req_kousyou/remodel_slot";
        if (isAnalyzeTarget()) {
            String body = this.httpData.callBody();
            this.httpData.callQueries();
            body = body.replaceFirst("svdata=", "");
            JSONObject resp = new JSONObject(body);
            JSONObject data = resp.getJSONObject("api_data");

            // isNull is true for an absent key as well as a JSON null. In that case the item is
            // left as it was, but the materials below are still updated.
            if (!data.isNull("api_after_slot")) {// 改修成功
                JSONObject aas = data.getJSONObject("api_after_slot");
                // The casts assume org.json parsed these numbers as Integer values.
                Integer id = (Integer) aas.get("api_id");
                NowSlotItemEntity entity = KancolleDatabase.callTable(NowSlotItemEntity.class).callRecord(id);
                entity.slotItemId = (Integer) aas.get("api_slotitem_id");
                entity.level = (Integer) aas.get("api_level");
                // The cached entity and the JSON record are both updated, matched on api_id, so
                // they hold the same type and level before the table is saved.
                KancolleDatabase.callTable(NowSlotItemEntity.class).updateJSONRecord("api_id", id, "api_slotitem_id", entity.slotItemId);
                KancolleDatabase.callTable(NowSlotItemEntity.class).updateJSONRecord("api_id", id, "api_level", entity.level);
            }
            if (!data.isNull("api_use_slot_id")) {// 装备消耗
                // When api_use_slot_id is absent or null, nothing is removed.
                JSONArray apiUseSlotId = data.getJSONArray("api_use_slot_id");
                int length = apiUseSlotId.length();
                for (int i = 0; i < length; ++i) {
                    Integer id = (Integer) apiUseSlotId.get(i);
                    // Each consumed id is dropped from the record cache and also from the JSON
                    // source, matched on api_id.
                    KancolleDatabase.callTable(NowSlotItemEntity.class).removeRecord(id);
                    KancolleDatabase.callTable(NowSlotItemEntity.class).removeJSONRecord("api_id", id);
                }
            }
            // This runs whether or not either branch above fired. The equipment table is saved,
            // copied to LogSlotItemEntity and rebound on every matching response.
            KancolleDatabase.saveJSONSource(NowSlotItemEntity.class);
            KancolleDatabase.backupJSONSource(NowSlotItemEntity.class, LogSlotItemEntity.class);
            KancolleDatabase.bindJSONSource(NowSlotItemEntity.class);

            // The array must hold at least eight entries in a fixed order: fuel, ammo, steel,
            // bauxite, bucket, burner, research material, screw. Index 0 maps to record id 1,
            // through index 7 to id 8.
            JSONArray aam = data.getJSONArray("api_after_material");

            Integer amFuel = (Integer) aam.get(0);
            Integer amAmmo = (Integer) aam.get(1);
            Integer amSteel = (Integer) aam.get(2);
            Integer amBauxite = (Integer) aam.get(3);
            Integer amBucket = (Integer) aam.get(4);
            Integer amBurner = (Integer) aam.get(5);
            Integer amResearch = (Integer) aam.get(6);
            Integer amScrew = (Integer) aam.get(7);

            // 资源减少
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", 1, "api_value", amFuel);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", 2, "api_value", amAmmo);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", 3, "api_value", amSteel);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", 4, "api_value", amBauxite);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", 5, "api_value", amBucket);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", 6, "api_value", amBurner);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", 7, "api_value", amResearch);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", 8, "api_value", amScrew);
            // Materials are saved, backed up to LogMaterialEntity and rebound, in the same order
            // as the equipment table above.
            KancolleDatabase.saveJSONSource(NowMaterialEntity.class);
            KancolleDatabase.backupJSONSource(NowMaterialEntity.class, LogMaterialEntity.class);
            KancolleDatabase.bindJSONSource(NowMaterialEntity.class);

            AppEventHandler.eventCreateSlotItem();
            AppEventHandler.eventChangeMaterial();
            ret = true;
        }
        return ret;
    }
}
