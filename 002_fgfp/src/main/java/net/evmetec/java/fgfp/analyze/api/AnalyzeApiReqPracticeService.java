/*
 * Tracks practice battles: battle records which fleet and formation started a practice, and
 * battleResult reads the result body, credits experience to each ship of that fleet, saves the
 * experience table and closes the practice record. battleResult takes the fleet id from
 * InfPracticeEntity.callPracticingEntity() rather than from its own request. Dispatch goes through
 * CPHttpData.uriMethodBalancer, as in the other request services.
 */
package net.evmetec.java.FGFP.analyze.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import live.citrus.pulse.http.CPHttpData;
import live.citrus.pulse.http.CPHttpUriPattern;

import net.evmetec.java.FGFP.AppEventHandler;
import net.evmetec.java.FGFP.analyze.AnalyzeApiService;
import net.evmetec.java.FGFP.entity.information.InfPracticeEntity;
import net.evmetec.java.FGFP.entity.information.InfShipExpEntity;
import net.evmetec.java.FGFP.entity.now.NowDeckPortEntity;
import net.evmetec.java.FGFP.entity.now.NowShipEntity;
import net.evmetec.java.FGFP.kancolle.KancolleDatabase;
import net.evmetec.java.FGFP.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

@CPHttpUriPattern({"2", "api_req_practice"})
public class AnalyzeApiReqPracticeService extends AnalyzeApiService {

	@Override
	public boolean analyze(KancolleHttpData httpData) {
		super.analyze(httpData);
		
		return CPHttpData.uriMethodBalancer(httpData, this);
	}
	
	@CPHttpUriPattern({"3", "battle"})
	public void battle(KancolleHttpData httpData) {
		Map<String, String> queries = this.httpData.callQueries();
		Integer deckPortId = Integer.valueOf(queries.get("api_deck_id"));
		Integer formationId = Integer.valueOf(queries.get("api_formation_id"));

		InfPracticeEntity.practiceStart(deckPortId, formationId);
	}

	@CPHttpUriPattern({"3", "battle_result"})
	public void battleResult(KancolleHttpData httpData) {
		String bodyData = this.httpData.callBody();
		// The body arrives as svdata= followed by JSON; the prefix is stripped so that JSONObject
		// can parse the rest.
		bodyData = bodyData.replaceFirst("svdata=", "");
		JSONObject json = new JSONObject(bodyData);

		JSONObject apiData = json.getJSONObject("api_data");

		Integer deckPortId = InfPracticeEntity.callPracticingEntity().deckPortId;
		JSONArray apiGetShipExp = apiData.getJSONArray("api_get_ship_exp");
		// Drops the first entry so that entry i lines up with the i-th ship of the fleet; this
		// also shortens the list later passed to practiceCompleted. For example, [a, b, c] becomes
		// [b, c], and the first ship receives b.
		apiGetShipExp.remove(0);

		NowDeckPortEntity deckPortEntity = (NowDeckPortEntity)KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(deckPortId);
		List<NowShipEntity> shipEntities = deckPortEntity.callShipEntities();
		int size = shipEntities.size();
		for(int i=0; i<size; i++) {
			Integer shipId = shipEntities.get(i).id;
			// If the fleet has more ships than remaining entries, JSONArray.get throws
			// JSONException; the cast throws ClassCastException if a value is not an Integer.
			Integer exp = (Integer)apiGetShipExp.get(i);
			InfShipExpEntity.gaining(shipId, exp, false);
		}
		KancolleDatabase.callTable(InfShipExpEntity.class).replaceToJSONSource();
		KancolleDatabase.saveJSONSource(InfShipExpEntity.class);

		String resultRank = apiData.getString("api_win_rank");
		Integer shipExpBase = (Integer)apiData.get("api_get_base_exp");
		List<Integer> shipExps = new ArrayList<Integer>(apiGetShipExp.length());
		for(Object one : apiGetShipExp.toList()) {
			shipExps.add((Integer)one);
		}
		Integer mvpDeckPortPosId = (Integer)apiData.get("api_mvp");		
		Integer memberExp = (Integer)apiData.get("api_get_exp");
		
		InfPracticeEntity.practiceCompleted(resultRank, shipExpBase, shipExps, mvpDeckPortPosId, memberExp);

		AppEventHandler.eventPractice();
	}

}
