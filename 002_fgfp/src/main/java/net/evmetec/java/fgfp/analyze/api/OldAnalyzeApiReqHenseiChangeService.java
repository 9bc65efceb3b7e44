package net.evmetec.java.fgfp.analyze.api;

import java.util.List;
import java.util.Map;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

/**
 * Applies a single slot change in a fleet, taken entirely from the request's query parameters.
 */
public class OldAnalyzeApiReqHenseiChangeService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData aHttpData) {
        super.analyze(aHttpData);
        this.uriKeyword = "/kcsapi/api_req_hensei/change";
        boolean result = false;
        if (this.isAnalyzeTarget()) {
            String body = this.httpData.callBody();
            Map<String, String> queries = this.httpData.callQueries();
            body = body.replaceFirst("svdata=", "");
            String apiDeckId = queries.get("api_id");
            String apiShipIndez = queries.get("api_ship_idx");
            String apiShipId = queries.get("api_ship_id");
            // The query values are strings; a missing or non-numeric api_id throws before anything
            // is written.
            NowDeckPortEntity deckPortEntity = (NowDeckPortEntity)KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(Integer.valueOf(apiDeckId));
            List<Integer> shipIdList = deckPortEntity.shipIds;
            // This edits the entity's own list in place, and the same list is then written to the
            // JSON record. -1 takes the ship out and the ships behind it move up, -2 leaves only
            // the flagship; a ship already in a fleet changes places with the one it replaces.
            int shipIndex = Integer.parseInt(apiShipIndez);
            Integer shipId = Integer.valueOf(apiShipId);
            if (shipId.equals(-2)) {
                for (int i = 1; i < shipIdList.size(); i++) {
                    shipIdList.set(i, -1);
                }
            } else if (shipId.equals(-1)) {
                shipIdList.remove(shipIndex);
                shipIdList.add(-1);
            } else {
                NowDeckPortEntity fromDeck = null;
                for (CPObjectDatabaseRecord one : KancolleDatabase.callTable(NowDeckPortEntity.class).callRecords().values()) {
                    if (((NowDeckPortEntity) one).shipIds.contains(shipId)) {
                        fromDeck = (NowDeckPortEntity) one;
                    }
                }
                Integer oldShipId = shipIdList.get(shipIndex);
                int from = fromDeck == null ? -1 : fromDeck.shipIds.indexOf(shipId);
                shipIdList.set(shipIndex, shipId);
                if (fromDeck != null && !(fromDeck.shipIds == shipIdList && from == shipIndex)) {
                    fromDeck.shipIds.set(from, oldShipId);
                    if (oldShipId.equals(-1)) {
                        fromDeck.shipIds.remove(from);
                        fromDeck.shipIds.add(-1);
                    }
                    KancolleDatabase.callTable(NowDeckPortEntity.class).updateJSONRecord("api_id", fromDeck.id, "api_ship", fromDeck.shipIds);
                }
            }
            KancolleDatabase.callTable(NowDeckPortEntity.class).updateJSONRecord("api_id", Integer.valueOf(apiDeckId), "api_ship", shipIdList);
            KancolleDatabase.saveJSONSource(NowDeckPortEntity.class);
            // Rebinding after the save reloads the entities so that they reflect the JSON just
            // written.
            KancolleDatabase.bindJSONSource(NowDeckPortEntity.class);
            AppEventHandler.eventChangeDeckPort();
            result = true;
        }
        return result;
    }
}
