/*
 * Records sortie battles against the battle head entity held in AppState, which must already be
 * set when these handlers run. battle stores the three formations and, when present, the
 * air-control value as a battle detail row. battleresult finishes that detail row with the rank,
 * experience, enemy fleet name and any ship gained. It then pairs each ship in the sortie fleet
 * with its experience, saves the experience table and fires the experience-changed event. Handlers
 * are chosen by analyze through each method's URI pattern.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.ArrayList;
import java.util.List;

import live.citrus.pulse.http.CPHttpData;
import live.citrus.pulse.http.CPHttpUriPattern;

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

@CPHttpUriPattern({"2","api_req_sortie" })
public class AnalyzeApiReqSortieService
extends AnalyzeApiService{

    public boolean analyze( KancolleHttpData httpData ){
	super.analyze( httpData );
	// The routing result is returned, and the base analyze result is not.
	return CPHttpData.uriMethodBalancer(
	    httpData,
	    this );
    }

    // ** ** ** ** ** **
    // 戦闘開始
    @CPHttpUriPattern({"3","battle" })
    public void battle( KancolleHttpData httpData ){
	// api_formation の情報を取得する
	String bodyData = this.httpData.callBody();
	bodyData = bodyData.replaceFirst( "svdata=", "" );
	JSONObject json = new JSONObject( bodyData );
	JSONObject apiData = json.getJSONObject("api_data");
	// 戦闘記録を補完する。
	InfBattleHeadEntity headEntity = AppState.battleSortieHeadEntity;
	JSONArray formations = apiData.getJSONArray("api_formation");
	// api_formation holds, in order, the party formation, the enemy formation and the engagement
	// form, and the three casts assume integer values.
	Integer partyFormationId  = (Integer) formations.get(0);
	Integer enemyFormationId  = (Integer) formations.get(1);
	Integer battleFormationId = (Integer) formations.get(2);
	// 制空権の情報は、この時点では有ったり無かったりする。
	Integer controlOfTheAirId = 0;
	if( ! apiData.isNull("api_stage1") ){
	    JSONObject apiStage1 = apiData.getJSONObject("api_stage1");
	    if( ! apiStage1.isNull("api_disp_seiku") ){
		controlOfTheAirId = (Integer) apiStage1.get("api_disp_seiku");
	    } 
	}
	// テーブルに挿入
	InfBattleDetailEntity.battleProcess(
	    headEntity.id,
	    partyFormationId,
	    enemyFormationId,
	    battleFormationId,
	    controlOfTheAirId
	);
    }

    // ** ** ** ** ** **
    // 戦闘結果
    @CPHttpUriPattern({"3","battleresult" })
    public void battleresult( KancolleHttpData httpData ){
	// body情報を読み込む
	String bodyData = this.httpData.callBody();
	bodyData = bodyData.replaceFirst( "svdata=", "" );
	JSONObject json = new JSONObject( bodyData );
	JSONObject apiData = json.getJSONObject("api_data");
	// 戦闘記録を補完する。
	InfBattleHeadEntity headEntity = AppState.battleSortieHeadEntity;
	String resultRank = (String) apiData.get("api_win_rank");
	Integer shipExpBase = (Integer) apiData.get("api_get_base_exp");
	JSONArray apiGetShipExp = apiData.getJSONArray("api_get_ship_exp");
	int size = apiGetShipExp.length();
	List<Integer> shipExps = new ArrayList<>( 6 );
	// The loop starts at 1 to skip entry 0, so a seven-element array yields six per-ship values,
	// the first for fleet position 0.
	for( int i=1; i<size; i++ ){
	    shipExps.add( (Integer)apiGetShipExp.get(i) );
	}
	// 提督の経験値は、ここで処理。
	Integer memberExp  = (Integer) apiData.get("api_get_exp");
	// 戦闘記録を最後まで書き込む。
	String enemyDeckPortName;
	enemyDeckPortName = (String) apiData.getJSONObject("api_enemy_info").get("api_deck_name");
	// The gained ship stays null when the response has no api_get_ship, or has it as null.
	Integer gainShipId = null;
	if( ! apiData.isNull("api_get_ship") ){
	    gainShipId = (Integer) apiData.getJSONObject("api_get_ship").get("api_ship_id");
	}
	InfBattleDetailEntity.battleEnd(
	    headEntity.id,
	    resultRank,
	    shipExpBase,
	    shipExps,
	    null,
	    memberExp,
	    enemyDeckPortName,
	    gainShipId
	);
	// 艦娘の経験値テーブルを追加、更新する。
	// 出撃中の艦隊のIDを求め、編成している艦を取り出す。
	Integer deckPortId = headEntity.deckPortId;
	NowDeckPortEntity deckPortEntity;
	deckPortEntity = (NowDeckPortEntity) KancolleDatabase
	    .callTable(NowDeckPortEntity.class )
	    .callRecord( deckPortId );
	List<NowShipEntity> shipEntities = deckPortEntity.callShipEntities();
	// 艦娘エンティティと経験値をペアにして挿入する。
	Integer shipId, exp;
	// shipExps is indexed by fleet position, so a fleet with more ships than experience entries
	// throws IndexOutOfBoundsException partway, after some gains are already recorded.
	for( int i=0; i<shipEntities.size(); i++ ){
	    shipId = shipEntities.get( i ).id;
	    exp = shipExps.get(i);
	    InfShipExpEntity.gaining( shipId, exp, false );
	}
	// JSONSource と データベース を上書き保存する。
	KancolleDatabase
	    .callTable(InfShipExpEntity.class)
	    .replaceToJSONSource();
	KancolleDatabase
	    .saveJSONSource(InfShipExpEntity.class);

	// 艦隊情報の更新
	AppEventHandler.eventChangeExp();
    }
}
