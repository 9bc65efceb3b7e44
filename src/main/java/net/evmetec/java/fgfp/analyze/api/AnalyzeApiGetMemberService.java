/*
 * Handles responses under the api_get_member path segment by turning each response body into
 * stored game state and then raising an application event. analyze hands the request and this
 * object to CPHttpData.uriMethodBalancer; the class pattern is at index 2 and each handler carries
 * its own name at index 3. Every handler that reads data gets the body from the inherited
 * this.httpData rather than its parameter. It then removes the first "svdata=" from the body and
 * parses the rest as JSON. The parsed data goes into a KancolleDatabase table, a saved JSON source
 * or MaterialService, and an AppEventHandler call follows.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.Collection;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.file.CPFile;
import live.citrus.pulse.http.CPHttpData;
import live.citrus.pulse.http.CPHttpUriPattern;
import live.citrus.pulse.log.CPLogger;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.information.InfCreateShipEntity;
import net.evmetec.java.fgfp.entity.log.LogShipEntity;
import net.evmetec.java.fgfp.entity.log.LogSlotItemEntity;
import net.evmetec.java.fgfp.entity.now.NowBasicEntity;
import net.evmetec.java.fgfp.entity.now.NowBathDockEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.entity.now.NowSlotItemEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;
import net.evmetec.java.fgfp.service.MaterialService;

import org.json.JSONArray;
import org.json.JSONObject;

@CPHttpUriPattern({"2", "api_get_member"})
public class AnalyzeApiGetMemberService extends AnalyzeApiService {
    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        // The base analyze call runs first and the dispatch result is returned as this service's
        // answer.
        return CPHttpData.uriMethodBalancer(httpData, this);
    }

    @CPHttpUriPattern({"3", "slot_item"})
    public void slotItem(KancolleHttpData httpData) {
        // BODY
        String bodyData = this.httpData.callBody();
        // Only the first "svdata=" is removed, so "svdata={...}" becomes "{...}". A body without
        // that prefix is passed to the JSON parser unchanged.
        bodyData = bodyData.replaceFirst("svdata=", "");
        JSONObject json = new JSONObject(bodyData);
        JSONArray apiData = json.getJSONArray("api_data");
        // The slot item table is replaced wholesale from the api_data array and then bound. It is
        // backed up into the log entity before being saved, so the log copy comes from the newly
        // bound data.
        KancolleDatabase.callTable(NowSlotItemEntity.class)
                .replaceJSONSource(apiData.toString());
        KancolleDatabase.bindJSONSource(NowSlotItemEntity.class);
        // 再構築
        KancolleDatabase.backupJSONSource(NowSlotItemEntity.class, LogSlotItemEntity.class);
        KancolleDatabase.saveJSONSource(NowSlotItemEntity.class);
        // イベント
        AppEventHandler.eventChangeSlotItem();
    }

    @CPHttpUriPattern({"3", "ship_deck"})
    public void shipDeck(KancolleHttpData httpData) {
        // BODY
        String bodyData = this.httpData.callBody();
        bodyData = bodyData.replaceFirst("svdata=", "");
        JSONObject json = new JSONObject(bodyData);
        JSONObject apiData = json.getJSONObject("api_data");
        JSONArray apiShipData = apiData.getJSONArray("api_ship_data");
        int size = apiShipData.length();
        for (int i = 0; i < size; i++) {
            JSONObject apiShipDataOne = apiShipData.getJSONObject(i);
            // org.json returns an Integer for numbers that fit in an int, so this cast holds for
            // ordinary ids. A larger number would come back as a Long and the cast would throw.
            Integer shipId = (Integer) apiShipDataOne.get("api_id");
            KancolleDatabase.callTable(NowShipEntity.class)
                    .replaceJSONRecord("api_id", shipId, apiShipDataOne);
        }
        // Each ship from the response replaces only the record whose api_id matches, and other
        // ships stay as they were. The table is then saved, backed up to the ship log and bound,
        // in that order.
        KancolleDatabase.saveJSONSource(NowShipEntity.class);
        // 再構築
        KancolleDatabase.backupJSONSource(NowShipEntity.class, LogShipEntity.class);
        KancolleDatabase.bindJSONSource(NowShipEntity.class);
        // イベント
        AppEventHandler.eventChangeShip();
    }

    @CPHttpUriPattern({"3", "ship3"})
    public void ship3(KancolleHttpData httpData) {
        // BODY
        String bodyData = this.httpData.callBody();
        bodyData = bodyData.replaceFirst("svdata=", "");
        JSONObject json = new JSONObject(bodyData);
        JSONObject apiData = json.getJSONObject("api_data");
        // Only the first entry of api_ship_data is used. An empty array makes getJSONObject(0)
        // throw before anything is stored.
        JSONObject shipData = apiData.getJSONArray("api_ship_data").getJSONObject(0);
        Integer shipId = (Integer) shipData.get("api_id");
        KancolleDatabase.callTable(NowShipEntity.class)
                .replaceJSONRecord("api_id", shipId, shipData);
        KancolleDatabase.saveJSONSource(NowShipEntity.class);
        // 再構築
        KancolleDatabase.backupJSONSource(NowShipEntity.class, LogShipEntity.class);
        KancolleDatabase.bindJSONSource(NowShipEntity.class);
        // イベント
        AppEventHandler.eventChangeShip();
    }

    @CPHttpUriPattern({"3", "require_info"})
    public void requireInfo(KancolleHttpData httpData) {
        // BODY
        String bodyData = this.httpData.callBody();
        bodyData = bodyData.replaceFirst("svdata=", "");
        JSONObject json = new JSONObject(bodyData);
        JSONObject apiData = json.getJSONObject("api_data");
        // ----- ----- DATA ----- ----- //
        // unsetslot *未装備リスト
        JSONObject unsetslot = apiData.getJSONObject("api_unsetslot");
        // Unset slots and use items are stored through saveLogData with a null second argument.
        // The other three lists in this method go through saveNowData.
        KancolleDatabase.saveLogData("Unsetslot", null, unsetslot.toString());
        // useitem *所持アイテム
        JSONArray useitem = apiData.getJSONArray("api_useitem");
        KancolleDatabase.saveLogData("Useitem", null, useitem.toString());
        // slot_item *所持装備（装備ID）
        JSONArray slotItem = apiData.getJSONArray("api_slot_item");
        // The last argument is true here and for Furniture, false for Kdock; the flag is passed
        // through as given.
        KancolleDatabase.saveNowData("SlotItem", null, slotItem.toString(), true);
        // kdock *建造ドック
        JSONArray kdock = apiData.getJSONArray("api_kdock");
        // The build dock list is written twice, once as a plain text file in the now directory and
        // once through saveNowData.
        CPFile.saveText(AppDelegate.callNowDir(), "NowKdock.json", kdock.toString());
        KancolleDatabase.saveNowData("Kdock", null, kdock.toString(), false);
        // furniture *家具
        JSONArray furniture = apiData.getJSONArray("api_furniture");
        KancolleDatabase.saveNowData("Furniture", null, furniture.toString(), true);
        // イベント
        AppEventHandler.eventReloadSlotItem();
    }

    @CPHttpUriPattern({"3", "record"})
    public void record(KancolleHttpData httpData) {
    }

    @CPHttpUriPattern({"3", "questlist"})
    public void questlist(KancolleHttpData httpData) {
        // BODY
        String bodyData = this.httpData.callBody();
        // The queries are fetched here but not kept, and the method only writes the parsed body to
        // the debug log.
        this.httpData.callQueries();

        bodyData = bodyData.replaceFirst("svdata=", "");
        JSONObject json = new JSONObject(bodyData);

        CPLogger.debug(json.toString());
    }

    @CPHttpUriPattern({"3", "mapinfo"})
    public void mapinfo(KancolleHttpData httpData) {
    }

    @CPHttpUriPattern({"3", "practice"})
    public void practice(KancolleHttpData httpData) {
    }

    @CPHttpUriPattern({"3", "mission"})
    public void mission(KancolleHttpData httpData) {
    }

    @CPHttpUriPattern({"3", "material"})
    public void material(KancolleHttpData httpData) {
        // BODY
        String bodyData = this.httpData.callBody();
        bodyData = bodyData.replaceFirst("svdata=", "");
        JSONObject json = new JSONObject(bodyData);
        JSONArray apiData = json.getJSONArray("api_data");
        // データ
        String jsonString = apiData.toString();
        // The now-material data is replaced before updateInfMaterial runs, and the reload event is
        // raised only after both steps.
        MaterialService.replaceJSONNowMaterial(jsonString);
        MaterialService.updateInfMaterial();
        // イベント
        AppEventHandler.eventReloadMaterial();
    }

    @CPHttpUriPattern({"3", "ndock"})
    public void ndock(KancolleHttpData httpData) {
        // BODY
        String bodyData = this.httpData.callBody();
        bodyData = bodyData.replaceFirst("svdata=", "");
        JSONObject json = new JSONObject(bodyData);
        JSONArray apiData = json.getJSONArray("api_data");
        // Unlike the slot item handler, the bath dock table is saved before it is bound, and no
        // log backup is taken.
        KancolleDatabase.callTable(NowBathDockEntity.class)
                .replaceJSONSource(apiData.toString());
        KancolleDatabase.saveJSONSource(NowBathDockEntity.class);
        KancolleDatabase.bindJSONSource(NowBathDockEntity.class);
        // イベント
        AppEventHandler.eventReloadBathDock();
    }

    @CPHttpUriPattern({"3", "kdock"})
    public void kdock(KancolleHttpData httpData) {
        // ----- ----- DATA ----- ----- //
        // BODY
        String bodyData = this.httpData.callBody();
        bodyData = bodyData.replaceFirst("svdata=", "");
        JSONObject json = new JSONObject(bodyData);
        JSONArray apiData = json.getJSONArray("api_data");
        // ドック空きをカウント
        int emptyDocks = 0;
        // A dock counts as empty when api_state equals Integer 0, because equals(0) boxes the
        // literal. For states [0, 2, 0, -1] the count is 2, and this count is passed to every ship
        // fixed below.
        for (int i = 0; i < apiData.length(); i++) {
            JSONObject kdock = apiData.getJSONObject(i);
            if (kdock.get("api_state").equals(0)) {
                emptyDocks += 1;
            }
        }
        // ----- ----- INF ----- ----- //
        // 建造中の情報から
        Collection<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(InfCreateShipEntity.class).callRecords()
                .values();
        for (CPObjectDatabaseRecord one : entities) {
            InfCreateShipEntity entity = (InfCreateShipEntity) one;
            // Records that are already fixed are skipped, so a build is only settled once.
            if (entity.isFixed()) continue;
            // 上記のデータから
            Integer dockId = entity.dockId;
            for (int i = 0; i < apiData.length(); i++) {
                // 同じdockIdのデータを探す
                JSONObject kdock = apiData.getJSONObject(i);
                // The dock is matched by api_id against the entity's dockId, and only the first
                // match is used. A record whose dock is missing from the response stays unfixed
                // until a later kdock response.
                if (kdock.get("api_id").equals(dockId)) {
                    Integer shipId = (Integer) kdock.get("api_created_ship_id");
                    // The completion time is read as a long, whether it parses as an Integer (0 for
                    // a build finished at once) or as a Long.
                    Long completedTime = kdock.getLong("api_complete_time");
                    // 艦種と時間等の確定を行う
                    entity.fixShip(shipId, completedTime, emptyDocks);
                    break;
                }
            }
        }
        // ----- ----- 保存 ----- ----- //
        KancolleDatabase.callTable(InfCreateShipEntity.class).replaceToJSONSource();
        KancolleDatabase.saveJSONSource(InfCreateShipEntity.class);
        KancolleDatabase.bindJSONSource(InfCreateShipEntity.class);
        // ----- ----- EVENT ----- ----- //
        AppEventHandler.eventCreateShip();
    }

    @CPHttpUriPattern({"3", "basic"})
    public void basic(KancolleHttpData httpData) {
        // ----- ----- DATA ----- ----- //
        // BODY
        String bodyData = this.httpData.callBody();
        bodyData = bodyData.replaceFirst("svdata=", "");
        JSONObject json = new JSONObject(bodyData);
        JSONObject apiData = json.getJSONObject("api_data");
        // The cast requires api_fcoin to parse as an Integer.
        Integer furnitureCoin = (Integer) apiData.get("api_fcoin");
        // 保存
        NowBasicEntity basicEntity = (NowBasicEntity) KancolleDatabase
                .callTable(NowBasicEntity.class)
                .callRecord(AppDelegate.memberId);
        // Only the furnitureCoin field of the record held in memory under AppDelegate.memberId is
        // set. No save call follows in this method.
        basicEntity.furnitureCoin = furnitureCoin;
        // Material info is refreshed after the coin value is set, and the basic-change event comes
        // last.
        MaterialService.updateInfMaterial();
        // ----- ----- EVENT ----- ----- //
        AppEventHandler.eventChangeBasic();
    }
}
