/*
 * Records a ship construction order using the request alone. The dock number, large-build flag,
 * high-speed flag and four resource amounts are read from the query string and passed to
 * InfCreateShipEntity.generateEntity. The construction table is then written back, saved and
 * rebound, and a ship-creation event is raised. The response body is never parsed.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.Map;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.information.InfCreateShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

public class OldAnalyzeApiReqKousyouCreateshipService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData aHttpData) {
        super.analyze(aHttpData);
        this.uriKeyword = "/kcsapi/api_req_kousyou/createship";
        boolean result = false;
        if (isAnalyzeTarget()) {
            String body = this.httpData.callBody();
            Map<String, String> queries = this.httpData.callQueries();
            body = body.replaceFirst("svdata=", "");
            String apiItem1String = queries.get("api_item1");
            String apiItem2String = queries.get("api_item2");
            String apiItem3String = queries.get("api_item3");
            String apiItem4String = queries.get("api_item4");
            // Each query value is parsed with Integer.valueOf, so a missing key or non-numeric
            // text throws NumberFormatException and nothing is recorded.
            Integer apiKdockId = Integer.valueOf(queries.get("api_kdock_id"));
            Integer apiLargeFlag = Integer.valueOf(queries.get("api_large_flag"));
            Integer apiHighspeed = Integer.valueOf(queries.get("api_highspeed"));
            Integer apiItem1Id = Integer.valueOf(apiItem1String);
            Integer apiItem2Id = Integer.valueOf(apiItem2String);
            Integer apiItem3Id = Integer.valueOf(apiItem3String);
            Integer apiItem4Id = Integer.valueOf(apiItem4String);
            InfCreateShipEntity.generateEntity(apiKdockId, apiLargeFlag, apiHighspeed, apiItem1Id, apiItem2Id, apiItem3Id, apiItem4Id);
            // The table is written to its JSON source, then saved, then rebound, the same order
            // the other handlers use.
            KancolleDatabase.callTable(InfCreateShipEntity.class).replaceToJSONSource();
            KancolleDatabase.saveJSONSource(InfCreateShipEntity.class);
            KancolleDatabase.bindJSONSource(InfCreateShipEntity.class);
            AppEventHandler.eventCreateShip();
            result = true;
        }
        return result;
    }
}
