/*
 * Reads a sortie battle-result response, records the battle's outcome and gives each ship in the
 * sortie deck its experience. The JSON body, with its "svdata=" prefix removed, supplies the rank,
 * base experience, per-ship experience, enemy deck name and any dropped ship; these go to
 * InfBattleDetailEntity.battleEnd. Each ship's gain then goes to InfShipExpEntity.gaining, after
 * which the experience table is rewritten, saved and a change event is raised. It relies on
 * AppState.battleSortieHeadEntity already being set for the current sortie.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.ArrayList;
import java.util.List;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.AppState;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.information.InfBattleDetailEntity;
import net.evmetec.java.fgfp.entity.information.InfBattleHeadEntity;
import net.evmetec.java.fgfp.entity.information.InfShipExpEntity;
import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldAnalyzeApiReqSortieBattleresultService extends AnalyzeApiService {
	
	@Override
	public boolean analyze(KancolleHttpData apiHttpData) {
		
		super.analyze(apiHttpData);
		
		uriKeyword = "/kcsapi/api_req_sortie/battleresult";
		
		boolean analyzed = false;
		
		if (isAnalyzeTarget()) {
			
			String httpDataBody = httpData.callBody().replaceFirst("svdata=", "");
			
			JSONObject apiData = new JSONObject(httpDataBody).getJSONObject("api_data");
			
			InfBattleHeadEntity battleHeadEntity = AppState.battleSortieHeadEntity;
			
			String result = (String)apiData.get("api_win_rank");
			
			Integer gettingExp = (Integer)apiData.get("api_get_base_exp");
			
			JSONArray gettingShipsExpTmp = apiData.getJSONArray("api_get_ship_exp");
			int shipsSize= gettingShipsExpTmp.length();
			List<Integer> gettingShipsExp = new ArrayList<Integer>(6);
			// Index 0 of api_get_ship_exp is skipped, so array element p becomes list slot p-1; a
			// seven-element array gives six gains for deck slots 0 to 5.
			for (int p = 1; p < shipsSize; p++) {
				gettingShipsExp.add((Integer)gettingShipsExpTmp.get(p));
			}
			
			Integer gettingNextExp = (Integer)apiData.get("api_get_exp");
			
			String enemyDeckName = (String)apiData.getJSONObject("api_enemy_info").get("api_deck_name");
			
			Integer gettingShipId = null;
			// When no ship drops, api_get_ship is JSON null and the id stays null.
			if (!apiData.isNull("api_get_ship")) {
				gettingShipId = (Integer)apiData.getJSONObject("api_get_ship").get("api_ship_id");
			}
			
			InfBattleDetailEntity.battleEnd(
					  battleHeadEntity.id
					, result
					, gettingExp
					, gettingShipsExp
					, null
					, gettingNextExp
					, enemyDeckName
					, gettingShipId
				);
			
			Integer gettingShipDeckId = battleHeadEntity.deckPortId;
			
			int loopSize = gettingShipsExp.size();
			
			NowDeckPortEntity gettingShipDeckPortEntity = (NowDeckPortEntity)KancolleDatabase.callTable(NowDeckPortEntity.class).callRecord(gettingShipDeckId);
			
			List<NowShipEntity> entities = gettingShipDeckPortEntity.callShipEntities();
			
			// The loop count comes from the experience list, so the deck must hold at least that
			// many ships or entities.get throws.
			for (int j = 0; j < loopSize; j++) {
				
				NowShipEntity gainShipEntity = entities.get(j);
				
				Integer one = gettingShipsExp.get(j);
				
				InfShipExpEntity.gaining(gainShipEntity.id, one, false);
				
			}
			
			//update inf_ship_exp
			KancolleDatabase.callTable(InfShipExpEntity.class)
				.replaceToJSONSource();
			// The table is first rebuilt into its JSON source so the saved file includes the new
			// gains.
			KancolleDatabase.saveJSONSource(InfShipExpEntity.class);
			
			AppEventHandler.eventChangeExp();
			
			analyzed = true;
			
		}
		
		return analyzed;
		
	}
	
}
