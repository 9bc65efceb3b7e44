/*
 * Handles the api_req_hensei responses that change fleet makeup, dispatched through
 * CPHttpData.uriMethodBalancer. change reads the fleet, slot and ship ids from the request queries
 * and edits the fleet's ship list in place through changeShip. It then writes that list to the
 * fleet's JSON record, saves and binds the table, and raises the fleet-change event. presetSelect
 * instead copies the fleet id, name and whole ship list from the response body into the JSON
 * record.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.List;
import java.util.Map;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.http.CPHttpData;
import live.citrus.pulse.http.CPHttpUriPattern;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONObject;

@CPHttpUriPattern({"2", "api_req_hensei"})
public class AnalyzeApiReqHenseiService extends AnalyzeApiService {
    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        return CPHttpData.uriMethodBalancer(httpData, this);
    }

    @CPHttpUriPattern({"3", "change"})
    public void change(KancolleHttpData httpData) {
        // QUERY
        Map<String, String> queries = this.httpData.callQueries();
        // All three values arrive as strings. A missing one makes the Integer.valueOf or
        // Integer.parseInt call below throw NumberFormatException.
        String deckPortId = queries.get("api_id");
        String position = queries.get("api_ship_idx");
        String shipId = queries.get("api_ship_id");
        // DATABASE
        List<Integer> shipIds = ((NowDeckPortEntity) KancolleDatabase.callTable(NowDeckPortEntity.class)
                .callRecord(Integer.valueOf(deckPortId))).shipIds;
        // The list edited here is the entity's own shipIds field, so the record in memory changes
        // before its JSON record is updated.
        changeShip(shipIds, Integer.parseInt(position), Integer.valueOf(shipId));
        KancolleDatabase.callTable(NowDeckPortEntity.class)
                .updateJSONRecord("api_id", Integer.valueOf(deckPortId), "api_ship", shipIds);
        // 再構築
        KancolleDatabase.saveJSONSource(NowDeckPortEntity.class);
        KancolleDatabase.bindJSONSource(NowDeckPortEntity.class);
        // ----- ----- EVENT ----- ----- //
        AppEventHandler.eventChangeDeckPort();
    }

    /**
     * Puts the ship at the index of the fleet's list: -1 takes the ship out and the ships behind it
     * move up, -2 leaves only the flagship; a ship already in a fleet changes places with the one
     * it replaces. Another fleet so changed is written back to its JSON record here.
     */
    static void changeShip(List<Integer> shipIds, int index, Integer shipId) {
        // For -2 the index is ignored, and [5, 7, 9, -1] becomes [5, -1, -1, -1].
        if (shipId.equals(-2)) {
            for (int i = 1; i < shipIds.size(); i++) {
                shipIds.set(i, -1);
            }
        } else if (shipId.equals(-1)) {
            // For -1 the ships close up and the list keeps its length, so removing index 1 turns
            // [5, 7, 9, -1] into [5, 9, -1, -1].
            shipIds.remove(index);
            shipIds.add(-1);
        } else {
            NowDeckPortEntity fromDeck = null;
            int from = -1;
            // The search has no break, so when the ship appears in more than one fleet the last
            // record visited wins.
            for (CPObjectDatabaseRecord one : KancolleDatabase.callTable(NowDeckPortEntity.class).callRecords().values()) {
                if (((NowDeckPortEntity) one).shipIds.contains(shipId)) {
                    fromDeck = (NowDeckPortEntity) one;
                    from = fromDeck.shipIds.indexOf(shipId);
                }
            }
            // The source slot is found before the target slot is overwritten, otherwise the search
            // could find the ship in its new place. Example: fleet A [5, 7] and fleet B [8, 9, 4],
            // putting 9 at A index 1, gives A [5, 9] and B [8, 7, 4].
            Integer oldShipId = shipIds.get(index);
            shipIds.set(index, shipId);
            // No swap happens when the ship is already at this index of the same list object.
            // Within one list, moving 9 to index 0 of [5, 7, 9] gives [9, 7, 5].
            if (fromDeck != null && !(fromDeck.shipIds == shipIds && from == index)) {
                fromDeck.shipIds.set(from, oldShipId);
                // When the replaced slot was empty, the gap left in the source fleet is closed: B
                // [8, 9, 4] becomes [8, -1, 4] and then [8, 4, -1].
                if (oldShipId.equals(-1)) {
                    fromDeck.shipIds.remove(from);
                    fromDeck.shipIds.add(-1);
                }
                KancolleDatabase.callTable(NowDeckPortEntity.class)
                        .updateJSONRecord("api_id", fromDeck.id, "api_ship", fromDeck.shipIds);
            }
        }
    }

    @CPHttpUriPattern({"3", "preset_select"})
    public void presetSelect(KancolleHttpData httpData) {
        // ----- ----- DATA ----- ----- //
        // BODY
        String bodyData = this.httpData.callBody();
        bodyData = bodyData.replaceFirst("svdata=", "");
        JSONObject json = new JSONObject(bodyData);
        JSONObject apiData = json.getJSONObject("api_data");

        Integer deckPortId = (Integer) apiData.get("api_id");
        String name = apiData.getString("api_name");
        // toList yields plain Java objects, so the record gets the ship list exactly as the
        // response sent it, including any -1 entries.
        List<Object> shipIds = apiData.getJSONArray("api_ship").toList();
        KancolleDatabase.callTable(NowDeckPortEntity.class)
                .updateJSONRecord("api_id", deckPortId, "api_name", name);
        KancolleDatabase.callTable(NowDeckPortEntity.class)
                .updateJSONRecord("api_id", deckPortId, "api_ship", shipIds);
        // ----- ----- 保存 ----- ----- //
        KancolleDatabase.saveJSONSource(NowDeckPortEntity.class);
        KancolleDatabase.bindJSONSource(NowDeckPortEntity.class);
        // ----- ----- EVENT ----- ----- //
        AppEventHandler.eventChangeDeckPort();
    }
}
