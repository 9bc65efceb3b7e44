/*
 * Handles scrapping one ship. The ship named by api_ship_id in the request is looked up, and each
 * equipment item it carries is removed from the slot item table and its JSON records. The ship
 * itself is then removed the same way. Each table is saved, backed up to its log table and rebound
 * on its own. Finally, the four amounts in the response's api_material are added to the stored
 * fuel, bullet, steel and bauxite, and a ship-destroyed event is raised.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.List;
import java.util.Map;

import live.citrus.pulse.variable.numeric.CPNumericUtils;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.log.LogMaterialEntity;
import net.evmetec.java.fgfp.entity.log.LogShipEntity;
import net.evmetec.java.fgfp.entity.log.LogSlotItemEntity;
import net.evmetec.java.fgfp.entity.now.NowMaterialEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.entity.now.NowSlotItemEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONObject;

public class OldAnalyzeApiReqKousyouDestroyshipService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData aHttpData) {
        super.analyze(aHttpData);
        this.uriKeyword = "/kcsapi/api_req_kousyou/destroyship";
        boolean result = false;
        if (isAnalyzeTarget()) {
            String body = this.httpData.callBody();
            Map<String, String> queries = this.httpData.callQueries();
            body = body.replaceFirst("svdata=", "");
            JSONObject jsonObject = new JSONObject(body).getJSONObject("api_data");
            String apiShipId = queries.get("api_ship_id");
            // callRecord is given the ship id from the request. The ship must be present in the
            // table, since its slot items and id are used below.
            NowShipEntity shipEntity = (NowShipEntity)KancolleDatabase.callTable(NowShipEntity.class).callRecord(Integer.valueOf(apiShipId));
            // The item list is read from the ship before the ship is removed, so the equipment it
            // carried can still be found.
            List<NowSlotItemEntity> slotItemEntities = shipEntity.callSlotItemEntities();
            for (NowSlotItemEntity slotItemEntity : slotItemEntities) {
                // Each item is removed twice, from the in-memory table and from the JSON records,
                // so both stores lose it.
                KancolleDatabase.callTable(NowSlotItemEntity.class).removeRecord(slotItemEntity.id);
                KancolleDatabase.callTable(NowSlotItemEntity.class).removeJSONRecord("api_id", slotItemEntity.id);
            }
            KancolleDatabase.saveJSONSource(NowSlotItemEntity.class);
            KancolleDatabase.backupJSONSource(NowSlotItemEntity.class, LogSlotItemEntity.class);
            KancolleDatabase.bindJSONSource(NowSlotItemEntity.class);
            // The ship is removed from both stores in the same way as its items.
            KancolleDatabase.callTable(NowShipEntity.class).removeRecord(shipEntity.id);
            KancolleDatabase.callTable(NowShipEntity.class).removeJSONRecord("api_id", shipEntity.id);
            KancolleDatabase.saveJSONSource(NowShipEntity.class);
            KancolleDatabase.backupJSONSource(NowShipEntity.class, LogShipEntity.class);
            KancolleDatabase.bindJSONSource(NowShipEntity.class);
            // These are gains added to the current totals, so steel of 500 with a returned 6
            // becomes 506.
            List getMaterial = jsonObject.getJSONArray("api_material").toList();
            Integer currentFuel = ((NowMaterialEntity)KancolleDatabase.callTable(NowMaterialEntity.class).callRecord(NowMaterialEntity.FUEL_ID)).value;
            Integer currentBullet = ((NowMaterialEntity)KancolleDatabase.callTable(NowMaterialEntity.class).callRecord(NowMaterialEntity.BULLET_ID)).value;
            Integer currentSteel = ((NowMaterialEntity)KancolleDatabase.callTable(NowMaterialEntity.class).callRecord(NowMaterialEntity.STEEL_ID)).value;
            Integer currentBauxite = ((NowMaterialEntity)KancolleDatabase.callTable(NowMaterialEntity.class).callRecord(NowMaterialEntity.BAUXITE_ID)).value;
            // Elements 0 to 3 map to fuel, bullet, steel and bauxite in that order, and any
            // further elements are ignored.
            Integer newFuel = CPNumericUtils.plus(currentFuel, (Integer) getMaterial.get(0));
            Integer newBullet = CPNumericUtils.plus(currentBullet, (Integer) getMaterial.get(1));
            Integer newSteel = CPNumericUtils.plus(currentSteel, (Integer) getMaterial.get(2));
            Integer newBauxite = CPNumericUtils.plus(currentBauxite, (Integer) getMaterial.get(3));
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", NowMaterialEntity.FUEL_ID, "api_value", newFuel);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", NowMaterialEntity.BULLET_ID, "api_value", newBullet);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", NowMaterialEntity.STEEL_ID, "api_value", newSteel);
            KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", NowMaterialEntity.BAUXITE_ID, "api_value", newBauxite);
            KancolleDatabase.saveJSONSource(NowMaterialEntity.class);
            KancolleDatabase.backupJSONSource(NowMaterialEntity.class, LogMaterialEntity.class);
            KancolleDatabase.bindJSONSource(NowMaterialEntity.class);
            AppEventHandler.eventDestroyShip();
            result = true;
        }
        return result;
    }
}
