/*
 * Applies a single fleet slot change taken from the request's query parameters. It loads the deck
 * named by api_id and edits its ship id list at position api_ship_idx using api_ship_id. It then
 * writes that list into the deck's JSON record, saves and rebinds the deck table, and raises a
 * deck-change event.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.List;
import java.util.Map;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

public class OldAnalyzeApiReqHenseiChangeService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData aHttpData) {
        super.analyze(aHttpData);
        // The path is set before isAnalyzeTarget() runs, so the check can use it.
        this.uriKeyword = "/kcsapi/api_req_hensei/change";
        boolean result = false;
        if (this.isAnalyzeTarget()) {
            String body = this.httpData.callBody();
            Map<String, String> queries = this.httpData.callQueries();
            body = body.replaceFirst("svdata=", "");
            // All three values come from the request, not the response. A missing one reaches
            // Integer.valueOf or parseInt as null and throws NumberFormatException.
            String apiDeckId = queries.get("api_id");
            String apiShipIndex = queries.get("api_ship_idx");
            String apiShipId = queries.get("api_ship_id");
            NowDeckPortEntity deckPortEntity = (NowDeckPortEntity)KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(Integer.valueOf(apiDeckId));
            List<Integer> shipIdList = deckPortEntity.shipIds;
            // This edits the entity's own list in place, and the same list is then written to the
            // JSON record; the fleet service's rule places, takes out or swaps the ship.
            AnalyzeApiReqHenseiService.changeShip(shipIdList, Integer.parseInt(apiShipIndex), Integer.valueOf(apiShipId));
            KancolleDatabase.callTable(NowDeckPortEntity.class).updateJSONRecord("api_id", Integer.valueOf(apiDeckId), "api_ship", shipIdList);
            KancolleDatabase.saveJSONSource(NowDeckPortEntity.class);
            KancolleDatabase.bindJSONSource(NowDeckPortEntity.class);
            AppEventHandler.eventChangeDeckPort();
            result = true;
        }
        return result;
    }
}
