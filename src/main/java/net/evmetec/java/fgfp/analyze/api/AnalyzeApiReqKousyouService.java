/*
 * Handles the arsenal requests under api_req_kousyou. analyze hands the request to
 * uriMethodBalancer, which calls the handler method whose @CPHttpUriPattern matches the URI. Each
 * handler reads query values and the JSON response, edits KancolleDatabase tables for ships, slot
 * items, materials or creation records, and fires an AppEventHandler event. Handlers read
 * this.httpData rather than their parameter, so that field must hold the current request when
 * dispatch happens. Each table edit is followed by saveJSONSource then bindJSONSource, with
 * backupJSONSource between them where records are removed.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.List;
import java.util.Map;

import live.citrus.pulse.database.object.CPObjectDatabaseTable;
import live.citrus.pulse.http.CPHttpData;
import live.citrus.pulse.http.CPHttpUriPattern;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.information.InfCreateShipEntity;
import net.evmetec.java.fgfp.entity.information.InfCreateSlotItemEntity;
import net.evmetec.java.fgfp.entity.log.LogShipEntity;
import net.evmetec.java.fgfp.entity.log.LogSlotItemEntity;
import net.evmetec.java.fgfp.entity.now.NowMaterialEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.entity.now.NowSlotItemEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;
import net.evmetec.java.fgfp.service.MaterialService;
import net.evmetec.java.fgfp.service.SlotItemService;

import org.json.JSONArray;
import org.json.JSONObject;

@CPHttpUriPattern(value = {"2","api_req_kousyou"})
public class AnalyzeApiReqKousyouService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        // Returns whether the balancer found a method matching the URI.
        return CPHttpData.uriMethodBalancer(httpData,this);
    }


    // Updates current materials from the eight-value api_material array on every call, whether or
    // not development succeeded. Only when api_create_flag is 1 does it record the inputs and add
    // the new item.
    @CPHttpUriPattern(value = {"3","createitem"})
    public void createitem(KancolleHttpData httpData) {
        Map<String,String> queries = this.httpData.callQueries();
        JSONObject apiData = callApiData();
        // 装備開発最終資材結果
        Integer result = (Integer)apiData.get("api_create_flag");
        // api_material must hold at least eight entries. Each entry is cast to Integer, so a
        // non-integer value throws ClassCastException.
        JSONArray apiMaterial = apiData.getJSONArray("api_material");
        Integer material1 = (Integer)apiMaterial.get(0); // 装備開発最終燃料
        Integer material2 = (Integer)apiMaterial.get(1); // 装備開発最終弾薬
        Integer material3 = (Integer)apiMaterial.get(2); // 装備開発最終鋼材
        Integer material4 = (Integer)apiMaterial.get(3); // 装備開発最終ボーキ
        Integer material5 = (Integer)apiMaterial.get(4);
        Integer material6 = (Integer)apiMaterial.get(5);
        Integer material7 = (Integer)apiMaterial.get(6);
        Integer material8 = (Integer)apiMaterial.get(7);
        MaterialService.updateNowMaterial(material1,material2,material3,material4,material5,material6,material7,material8);
        // Any flag other than 1 skips the record and item creation, but the event at the end still
        // fires.
        if(result.equals(1)){
            // 装備開発使用資材
            Integer fuel = Integer.valueOf(queries.get("api_item1"));
            Integer bullet = Integer.valueOf(queries.get("api_item2"));
            Integer steel = Integer.valueOf(queries.get("api_item3"));
            Integer bauxite = Integer.valueOf(queries.get("api_item4"));
            // The four query amounts are the resources spent. The created item's master id comes
            // from api_slot_item.api_slotitem_id.
            InfCreateSlotItemEntity.generateEntity(
                    (Integer)apiData.getJSONObject("api_slot_item").get("api_slotitem_id"),fuel,bullet,steel,bauxite,result);
            // Runs after generateEntity, then save and bind follow in the same order used for
            // every table in this class.
            KancolleDatabase.callTable(InfCreateSlotItemEntity.class).replaceToJSONSource();
            KancolleDatabase.saveJSONSource(InfCreateSlotItemEntity.class);
            KancolleDatabase.bindJSONSource(InfCreateSlotItemEntity.class);
            // Receives the same api_slot_item object whose id was logged above.
            SlotItemService.createNowSlotItem(apiData.getJSONObject("api_slot_item"));
        }
        AppEventHandler.eventCreateSlotItem();
    }


    // Records the build order only: resources, dock, large-build flag and high-speed flag all come
    // from the query, and the response body is not read. Each value goes through Integer.valueOf,
    // so a missing or non-numeric query value throws before anything is stored.
    @CPHttpUriPattern(value = {"3","createship"})
    public void createship(KancolleHttpData httpData) {
        Map<String,String> queries = this.httpData.callQueries();
        // 建造使用資材
        Integer fuel = Integer.valueOf(queries.get("api_item1"));
        Integer bullet = Integer.valueOf(queries.get("api_item2"));
        Integer steel = Integer.valueOf(queries.get("api_item3"));
        Integer bauxite = Integer.valueOf(queries.get("api_item4"));
        Integer dockId = Integer.valueOf(queries.get("api_kdock_id"));
        Integer largeFlag = Integer.valueOf(queries.get("api_large_flag"));
        Integer highspeed = Integer.valueOf(queries.get("api_highspeed"));
        // 建造指示記録
        InfCreateShipEntity.generateEntity(dockId,largeFlag,highspeed,fuel,bullet,steel,bauxite);
        KancolleDatabase.callTable(InfCreateShipEntity.class).replaceToJSONSource();
        KancolleDatabase.saveJSONSource(InfCreateShipEntity.class);
        KancolleDatabase.bindJSONSource(InfCreateShipEntity.class);
        AppEventHandler.eventCreateShip();
    }


    // Scraps slot items by passing the comma-separated api_slotitem_ids and the first four values
    // of api_get_material to SlotItemService.destroySlotItem. For example, ids 5,9 with materials
    // [3,1,4,0] pass {"5","9"} and then 3, 1, 4, 0.
    @CPHttpUriPattern(value = {"3","destroyitem2"})
    public void destroyitem2(KancolleHttpData httpData) {
        String bodyData = this.httpData.callBody();
        Map<String,String> queries = this.httpData.callQueries();
        bodyData = bodyData.replaceFirst("svdata=","");
        JSONObject json = new JSONObject(bodyData);
        JSONObject apiData = json.getJSONObject("api_data");
        String[] slotItemIds = queries.get("api_slotitem_ids").split(",");
        List<Object> materials = apiData.getJSONArray("api_get_material").toList();
        SlotItemService.destroySlotItem(
                slotItemIds,(Integer)materials.get(0),(Integer)materials.get(1),(Integer)materials.get(2),(Integer)materials.get(3));
        AppEventHandler.eventDestroySlotItem();
    }

    // Removes a ship and every slot item it carries, then sets current materials from the first
    // four api_material values.
    @CPHttpUriPattern(value = {"3","destroyship"})
    public void destroyship(KancolleHttpData httpData) {
        String bodyData = this.httpData.callBody();
        Map<String,String> queries = this.httpData.callQueries();
        bodyData = bodyData.replaceFirst("svdata=","");
        JSONObject json = new JSONObject(bodyData);
        JSONObject apiData = json.getJSONObject("api_data");

        /* 装備破棄 */
        String destroyShipId = queries.get("api_ship_id");
        // The ship must be in the current ship table, because its record supplies the slot item
        // list and the id used below. The lookup uses the numeric api_ship_id.
        NowShipEntity shipEntity = (NowShipEntity)KancolleDatabase.callTable(NowShipEntity.class)
                .callRecord(Integer.valueOf(destroyShipId));
        List<NowSlotItemEntity> slotItemEntities = shipEntity.callSlotItemEntities();
        for(NowSlotItemEntity one : slotItemEntities){
            // Each item is removed both as a record and from the JSON source by api_id, so neither
            // view keeps the scrapped item.
            KancolleDatabase.callTable(NowSlotItemEntity.class).removeRecord(one.id);
            KancolleDatabase.callTable(NowSlotItemEntity.class).removeJSONRecord("api_id",one.id);
        }
        // Save, backup to LogSlotItemEntity and bind run once after the whole loop rather than
        // once per item.
        KancolleDatabase.saveJSONSource(NowSlotItemEntity.class);
        KancolleDatabase.backupJSONSource(NowSlotItemEntity.class,LogSlotItemEntity.class);
        KancolleDatabase.bindJSONSource(NowSlotItemEntity.class);

        /* 艦娘破棄 */
        KancolleDatabase.callTable(NowShipEntity.class).removeRecord(shipEntity.id);
        // The ship is removed from the record store and the JSON source the same way as its items,
        // with LogShipEntity as the backup target.
        KancolleDatabase.callTable(NowShipEntity.class).removeJSONRecord("api_id",shipEntity.id);
        KancolleDatabase.saveJSONSource(NowShipEntity.class);
        KancolleDatabase.backupJSONSource(NowShipEntity.class,LogShipEntity.class);
        KancolleDatabase.bindJSONSource(NowShipEntity.class);

        /* 獲得資材記録 */
        List<Object> materials = apiData.getJSONArray("api_material").toList();
        Integer material1 = (Integer)materials.get(0);
        Integer material2 = (Integer)materials.get(1);
        Integer material3 = (Integer)materials.get(2);
        Integer material4 = (Integer)materials.get(3);
        // Uses the four-argument form, unlike createitem and remodelSlot, which pass eight values.
        MaterialService.updateNowMaterial(material1,material2,material3,material4);
        AppEventHandler.eventDestroyShip();
    }

    // Takes a finished build from the dock: the response's api_ship is appended to the ship table,
    // and each entry of api_slotitem is appended to the slot item table.
    @CPHttpUriPattern(value = {"3","getship"})
    public void getship(KancolleHttpData httpData) {
        String bodyData = this.httpData.callBody();
        bodyData = bodyData.replaceFirst("svdata=","");
        JSONObject json = new JSONObject(bodyData);
        JSONObject apiData = json.getJSONObject("api_data");
        // 艦娘追加
        JSONObject apiShip = apiData.getJSONObject("api_ship");
        KancolleDatabase.callTable(NowShipEntity.class).appendJSONRecord(apiShip);
        KancolleDatabase.saveJSONSource(NowShipEntity.class);
        KancolleDatabase.bindJSONSource(NowShipEntity.class);
        // 装備追加
        JSONArray apiSlotitem = apiData.getJSONArray("api_slotitem");
        for(int i = 0;i < apiSlotitem.length();i++){
            JSONObject apiSlotitemOne = apiSlotitem.getJSONObject(i);
            // put overwrites any value already present, so every appended item starts with
            // api_level and api_locked at 0.
            apiSlotitemOne.put("api_level",0);
            apiSlotitemOne.put("api_locked",0);
            KancolleDatabase.callTable(NowSlotItemEntity.class).appendJSONRecord(apiSlotitemOne);
        }
        KancolleDatabase.saveJSONSource(NowSlotItemEntity.class);
        KancolleDatabase.bindJSONSource(NowSlotItemEntity.class);
        AppEventHandler.eventCreatedShip();
    }

    // Applies an improvement result in three steps: it updates the improved item, removes the
    // consumed items, then sets current materials from api_after_material.
    @CPHttpUriPattern(value = {"3","remodel_slot"})
    public void remodelSlot(KancolleHttpData httpData) {
        String bodyData = this.httpData.callBody();
        bodyData = bodyData.replaceFirst("svdata=","");
        JSONObject json = new JSONObject(bodyData);
        JSONObject apiData = json.getJSONObject("api_data");
        CPObjectDatabaseTable slotItemTable = KancolleDatabase.callTable(NowSlotItemEntity.class);
        /* 改修後スロットアイテム記録 */
        if(!apiData.isNull("api_after_slot")){
            JSONObject apiAfterSlot = apiData.getJSONObject("api_after_slot");
            Integer slotItemId = (Integer)apiAfterSlot.get("api_id");
            // The item must already exist in the table. Both the in-memory entity and its JSON
            // record get the new master id and level.
            NowSlotItemEntity slotItemEntity = (NowSlotItemEntity)slotItemTable.callRecord(slotItemId);
            slotItemEntity.slotItemId = (Integer)apiAfterSlot.get("api_slotitem_id");
            slotItemEntity.level = (Integer)apiAfterSlot.get("api_level");
            slotItemTable.updateJSONRecord("api_id",slotItemId,"api_slotitem_id",slotItemEntity.slotItemId);
            slotItemTable.updateJSONRecord("api_id",slotItemId,"api_level",slotItemEntity.level);
        }
        /* 破棄スロットアイテム記録 */
        if(!apiData.isNull("api_use_slot_id")){
            JSONArray apiUseSlotId = apiData.getJSONArray("api_use_slot_id");
            for(int i = 0;i < apiUseSlotId.length();i++){
                Integer slotItemId = (Integer) apiUseSlotId.get(i);
                slotItemTable.removeRecord(slotItemId);
                slotItemTable.removeJSONRecord("api_id",slotItemId);
            }
        }
        // One save, backup and bind covers both the update and the removals above.
        KancolleDatabase.saveJSONSource(NowSlotItemEntity.class);
        KancolleDatabase.backupJSONSource(NowSlotItemEntity.class, LogSlotItemEntity.class);
        KancolleDatabase.bindJSONSource(NowSlotItemEntity.class);
        /* スロットアイテム改修資材記録 */
        KancolleDatabase.callTable(NowMaterialEntity.class);
        // api_after_material must have at least eight entries, as in createitem.
        JSONArray apiMaterial = apiData.getJSONArray("api_after_material");
        Integer material1 = (Integer)apiMaterial.get(0); // 改修後燃料
        Integer material2 = (Integer)apiMaterial.get(1); // 改修後弾薬
        Integer material3 = (Integer)apiMaterial.get(2); // 改修後鋼材
        Integer material4 = (Integer)apiMaterial.get(3); // 改修後ボーキ
        Integer material5 = (Integer)apiMaterial.get(4);
        Integer material6 = (Integer)apiMaterial.get(5);
        Integer material7 = (Integer)apiMaterial.get(6);
        Integer material8 = (Integer)apiMaterial.get(7);
        MaterialService.updateNowMaterial(material1,material2,material3,material4,material5,material6,material7,material8);
        AppEventHandler.eventRemodelSlotItem();
    }
}
