/*
 * Handles api_req_member requests, dispatched by method pattern like the other analyze services.
 * get_incentive stores the parsed response as a JSON text file in the app's etc directory.
 * updatedeckname writes the new fleet name into the current deck record, saves and binds that
 * table, and fires the deck-change event.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.Map;

import live.citrus.pulse.file.CPFile;
import live.citrus.pulse.http.CPHttpData;
import live.citrus.pulse.http.CPHttpUriPattern;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONObject;

/**
 * Handles the api_req_member endpoints.
 */
@CPHttpUriPattern(value = {"2","api_req_member"})
public class AnalyzeApiReqMemberService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        return CPHttpData.uriMethodBalancer(httpData,this);
    }

    @CPHttpUriPattern(value = {"3","get_incentive"})
    public void getIncentive(KancolleHttpData httpData) {
        String bodyData = this.httpData.callBody();
        bodyData = bodyData.replaceFirst("svdata=","");
        JSONObject json = new JSONObject(bodyData);
        // JSONObject.toString writes compact JSON rather than the raw body, and the file name is
        // the same on every call.
        CPFile.saveText(AppDelegate.callEtcDir(),"RecMemberGetIncentive.json",json.toString());
    }

    @CPHttpUriPattern(value = {"3","updatedeckname"})
    public void updatedeckname(KancolleHttpData httpData) {
        Map<String,String> queries = this.httpData.callQueries();
        String deckPortId = queries.get("api_deck_id");
        String name = queries.get("api_name");
        // The record is chosen by the numeric api_id parsed from api_deck_id, and the name is
        // stored exactly as the query gives it.
        KancolleDatabase.callTable(NowDeckPortEntity.class).updateJSONRecord("api_id",
                Integer.valueOf(deckPortId),"api_name",name);
        KancolleDatabase.saveJSONSource(NowDeckPortEntity.class);
        KancolleDatabase.bindJSONSource(NowDeckPortEntity.class);
        AppEventHandler.eventChangeDeckPort();
    }
}
