/*
 * Records sortie battles against the head record kept in AppState.battleSortieHeadEntity. battle
 * stores the formations and air-control state of a fight. battleresult stores rank, experience,
 * enemy fleet name and any ship obtained, then credits each fleet ship's experience and saves the
 * experience table. Both read their JSON after stripping the svdata= prefix, and dispatch goes
 * through CPHttpData.uriMethodBalancer as in the other request services.
 */
package net.evmetec.java.FGFP.analyze.api;

import java.util.ArrayList;
import java.util.List;

import live.citrus.pulse.http.CPHttpData;
import live.citrus.pulse.http.CPHttpUriPattern;

import net.evmetec.java.FGFP.AppEventHandler;
import net.evmetec.java.FGFP.AppState;
import net.evmetec.java.FGFP.analyze.AnalyzeApiService;
import net.evmetec.java.FGFP.entity.information.InfBattleDetailEntity;
import net.evmetec.java.FGFP.entity.information.InfBattleHeadEntity;
import net.evmetec.java.FGFP.entity.information.InfShipExpEntity;
import net.evmetec.java.FGFP.entity.now.NowDeckPortEntity;
import net.evmetec.java.FGFP.entity.now.NowShipEntity;
import net.evmetec.java.FGFP.kancolle.KancolleDatabase;
import net.evmetec.java.FGFP.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

@CPHttpUriPattern({"2", "api_req_sortie"})
public class AnalyzeApiReqSortieService extends AnalyzeApiService {

	@Override
	public boolean analyze(KancolleHttpData httpData) {
		super.analyze(httpData);

		return CPHttpData.uriMethodBalancer(httpData, this);
	}

	@CPHttpUriPattern({"3", "battle"})
	public void battle(KancolleHttpData httpData) {
		String bodyData = this.httpData.callBody();
		bodyData = bodyData.replaceFirst("svdata=", "");
		JSONObject json = new JSONObject(bodyData);

		JSONObject apiData = json.getJSONObject("api_data");

		InfBattleHeadEntity headEntity = AppState.battleSortieHeadEntity;

		JSONArray formations = apiData.getJSONArray("api_formation");
		// api_formation holds three entries read by position: index 0 for the party, 1 for the
		// enemy and 2 for the battle formation.
		Integer partyFormationId = (Integer)formations.get(0);
		Integer enemyFormationId = (Integer)formations.get(1);
		Integer battleFormationId = (Integer)formations.get(2);

		// Stays 0 unless api_stage1 and its api_disp_seiku are both present and not null; isNull
		// is true for a missing key as well as for a JSON null.
		Integer controlOfTheAirId = 0;
		if(apiData.isNull("api_stage1") == false) {
			JSONObject apiStage1 = apiData.getJSONObject("api_stage1");
			if(apiStage1.isNull("api_disp_seiku") == false) {
				controlOfTheAirId = (Integer)apiStage1.get("api_disp_seiku");
			}
		}

		InfBattleDetailEntity.battleProcess(headEntity.id, partyFormationId, enemyFormationId, battleFormationId, controlOfTheAirId);
	}

	@CPHttpUriPattern({"3", "battleresult"})
	public void battleresult(KancolleHttpData httpData) {
		String bodyData = this.httpData.callBody();
		bodyData = bodyData.replaceFirst("svdata=", "");
		JSONObject json = new JSONObject(bodyData);

		JSONObject apiData = json.getJSONObject("api_data");

		InfBattleHeadEntity headEntity = AppState.battleSortieHeadEntity;

		String resultRank = (String)apiData.get("api_win_rank");
		Integer shipExpBase = (Integer)apiData.get("api_get_base_exp");

		JSONArray apiGetShipExp = apiData.getJSONArray("api_get_ship_exp");
		int size = apiGetShipExp.length();
		// Index 0 of api_get_ship_exp is skipped, so a seven-entry array yields six values for
		// positions 1 to 6; the capacity of 6 is only an initial size.
		List<Integer> shipExps = new ArrayList<Integer>(6);
		for(int i=1; i<size; i++) {
			shipExps.add((Integer)apiGetShipExp.get(i));
		}

		Integer memberExp = (Integer)apiData.get("api_get_exp");

		String enemyDeckPortName = (String) apiData.getJSONObject("api_enemy_info").get("api_deck_name");

		// Stays null when api_get_ship is missing or null.
		Integer gainShipId = null;
		if(apiData.isNull("api_get_ship") == false) {
			gainShipId = (Integer)apiData.getJSONObject("api_get_ship").get("api_ship_id");
		}

		InfBattleDetailEntity.battleEnd(headEntity.id, resultRank, shipExpBase, shipExps, null, memberExp, enemyDeckPortName, gainShipId);

		Integer deckPortId = headEntity.deckPortId;
		NowDeckPortEntity deckPortEntity = (NowDeckPortEntity)KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(deckPortId);
		List<NowShipEntity> shipEntities = deckPortEntity.callShipEntities();
		for(int i=0; i<shipEntities.size(); i++) {
			Integer shipId = shipEntities.get(i).id;
			// shipExps.get(i) throws IndexOutOfBoundsException if the fleet holds more ships than
			// there were experience entries after the first.
			Integer exp = shipExps.get(i);
			InfShipExpEntity.gaining(shipId, exp, false);
		}
		KancolleDatabase.callTable(InfShipExpEntity.class).replaceToJSONSource();
		KancolleDatabase.saveJSONSource(InfShipExpEntity.class);

		AppEventHandler.eventChangeExp();
	}

}
