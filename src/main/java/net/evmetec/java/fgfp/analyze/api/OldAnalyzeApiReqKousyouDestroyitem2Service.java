/*
 * Handles scrapping several equipment items. It keeps a copy of the raw response in the etc
 * directory. It deletes each item named in the request's comma-separated api_slotitem_ids from the
 * slot item JSON records, then saves, backs up and rebinds that table. Next it adds the four
 * amounts returned in api_get_material to the current fuel, bullet, steel and bauxite records, and
 * writes, saves, backs up and rebinds the material table. A slot item change event is raised last.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.List;
import java.util.Map;

import live.citrus.pulse.file.CPFile;
import live.citrus.pulse.variable.numeric.CPNumericUtils;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.log.LogMaterialEntity;
import net.evmetec.java.fgfp.entity.log.LogSlotItemEntity;
import net.evmetec.java.fgfp.entity.now.NowMaterialEntity;
import net.evmetec.java.fgfp.entity.now.NowSlotItemEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONObject;

public class OldAnalyzeApiReqKousyouDestroyitem2Service extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData aHttpData) {
        super.analyze(aHttpData);
        this.uriKeyword = "/kcsapi/api_req_kousyou/destroyitem2";
        boolean result = false;
        if (isAnalyzeTarget()) {
            String body = this.httpData.callBody();
            Map<String, String> queries = this.httpData.callQueries();
            body = body.replaceFirst("svdata=", "");
            JSONObject jsonObject = new JSONObject(body);
            CPFile.saveText(AppDelegate.callEtcDir(), "ReqKousyouDestroyitem2.json", jsonObject.toString());
            jsonObject = jsonObject.getJSONObject("api_data");
            String apiItemIds = queries.get("api_slotitem_ids");
            // split(",") turns "12,34" into "12" and "34", and each is removed by its api_id. An
            // empty entry or a leading space, as in "12, 34", makes Integer.valueOf throw.
            String[] itemIdArray = apiItemIds.split(",");
            for (String itemId : itemIdArray) {
                KancolleDatabase.callTable(NowSlotItemEntity.class).removeJSONRecord("api_id", Integer.valueOf(itemId));
            }
            KancolleDatabase.saveJSONSource(NowSlotItemEntity.class);
            KancolleDatabase.backupJSONSource(NowSlotItemEntity.class, LogSlotItemEntity.class);
            KancolleDatabase.bindJSONSource(NowSlotItemEntity.class);
            // Unlike crafting, these values are gains added to the stored amount, so fuel of 1000
            // with a gain of 3 becomes 1003.
            List getMaterial = jsonObject.getJSONArray("api_get_material").toList();
            // Current amounts come from the in-memory records, while the sums are written to the
            // JSON records. Only the four material ids named here are touched.
            Integer currentFuel = ((NowMaterialEntity)KancolleDatabase.callTable(NowMaterialEntity.class).callRecord(NowMaterialEntity.FUEL_ID)).value;
            Integer currentBullet = ((NowMaterialEntity)KancolleDatabase.callTable(NowMaterialEntity.class).callRecord(NowMaterialEntity.BULLET_ID)).value;
            Integer currentSteel = ((NowMaterialEntity)KancolleDatabase.callTable(NowMaterialEntity.class).callRecord(NowMaterialEntity.STEEL_ID)).value;
            Integer currentBauxite = ((NowMaterialEntity)KancolleDatabase.callTable(NowMaterialEntity.class).callRecord(NowMaterialEntity.BAUXITE_ID)).value;
            Integer newFuel = CPNumericUtils.plus(currentFuel, (Integer) getMaterial.get(0));
            Integer newBullet = CPNumericUtils.plus(currentBullet, (Integer) getMaterial.get(1));
            Integer newSteel = CPNumericUtils.plus(currentSteel, (Integer) getMaterial.get(2));
            Integer newBauxite = CPNumericUtils.plus(currentBauxite, (Integer) getMaterial.get(3));
            // The getMaterial elements are used in the order fuel, bullet, steel, bauxite,
            // matching the four reads above.
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", NowMaterialEntity.FUEL_ID, "api_value", newFuel);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", NowMaterialEntity.BULLET_ID, "api_value", newBullet);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", NowMaterialEntity.STEEL_ID, "api_value", newSteel);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", NowMaterialEntity.BAUXITE_ID, "api_value", newBauxite);
            KancolleDatabase.saveJSONSource(NowMaterialEntity.class);
            KancolleDatabase.backupJSONSource(NowMaterialEntity.class, LogMaterialEntity.class);
            KancolleDatabase.bindJSONSource(NowMaterialEntity.class);
            AppEventHandler.eventChangeSlotItem();
            result = true;
        }
        return result;
    }
}
