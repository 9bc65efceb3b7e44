/*
 * Records practice battles. The battle handler stores the chosen fleet and formation as the
 * running practice. battleResult then reads the result JSON and looks up that fleet through the
 * running practice record. It pairs each fleet ship with its experience gain, writes these to the
 * experience table, saves the table, and finishes the practice record. battle must therefore
 * precede battle_result, so that a running practice entity exists.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import live.citrus.pulse.http.CPHttpData;
import live.citrus.pulse.http.CPHttpUriPattern;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.information.InfPracticeEntity;
import net.evmetec.java.fgfp.entity.information.InfShipExpEntity;
import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

@CPHttpUriPattern({"2","api_req_practice" })
public class AnalyzeApiReqPracticeService
extends AnalyzeApiService{

    public boolean analyze( KancolleHttpData httpData ){
	super.analyze( httpData );
	// Requests are routed to battle or battleResult by the third URI pattern, and the routing
	// result is returned.
	return CPHttpData.uriMethodBalancer(
	    httpData,
	    this );
    }

    // ** ** ** ** ** **
    // 演習開始
    @CPHttpUriPattern({"3","battle" })
    public void battle( KancolleHttpData httpData ){
	// リクエストの情報を読み込む。
	Map<String,String> queries = this.httpData.callQueries();
	// Both queries must be numeric, because a missing value throws NumberFormatException and
	// nothing is recorded.
	Integer deckPortId = Integer.valueOf( queries.get("api_deck_id") );
	Integer formationId = Integer.valueOf( queries.get("api_formation_id") );
	// 演習データ挿入
	InfPracticeEntity.practiceStart( deckPortId, formationId );
    }

    // ** ** ** ** ** **
    // 演習終了
    // 査定結果を取得する。
    @CPHttpUriPattern({"3","battle_result" })
    public void battleResult( KancolleHttpData httpData ){
	// body情報を読み込む。
	String bodyData = this.httpData.callBody();
	// The body arrives with an "svdata=" prefix, which is stripped so the remainder parses as a
	// JSON object.
	bodyData = bodyData.replaceFirst( "svdata=", "" );
	JSONObject json = new JSONObject( bodyData );
	// 演習記録を補完する。
	JSONObject apiData = json.getJSONObject("api_data");
	// 2つの情報を突き合わせ、経験値詳細テーブルへ挿入
	Integer deckPortId;
	// The fleet id comes from the practice started in battle, not from this response.
	deckPortId = InfPracticeEntity.callPracticingEntity().deckPortId;
	// 演習獲得経験値を1オリジンなので0番目のゴミを消す。
	JSONArray apiGetShipExp = apiData.getJSONArray("api_get_ship_exp");
	// After this removal, index i lines up with fleet position i; for example [x, 100, 120]
	// becomes [100, 120], and the first ship gets 100.
	apiGetShipExp.remove(0);
	// 演習獲得経験値と経験値詳細テーブルの艦娘をペアにして挿入する。
	NowDeckPortEntity deckPortEntity;
	deckPortEntity = (NowDeckPortEntity) KancolleDatabase
	    .callTable(NowDeckPortEntity.class )
	    .callRecord( deckPortId );
	List<NowShipEntity> shipEntities = deckPortEntity.callShipEntities();
	Integer shipId, exp;
	int size = shipEntities.size();
	// The loop counts fleet ships, so the experience array needs at least that many entries, or
	// get throws JSONException.
	for(int i=0; i<size; i++){
	    shipId = shipEntities.get( i ).id;
	    exp = (Integer) apiGetShipExp.get(i);
	    InfShipExpEntity.gaining( shipId, exp, false );
	}
	// The in-memory table is written into its JSON source before that source is saved, so the save
	// includes the new gains.
	KancolleDatabase
	    .callTable(InfShipExpEntity.class)
	    .replaceToJSONSource();
	KancolleDatabase
	    .saveJSONSource(InfShipExpEntity.class);
	// 演習結果を抽出する。
	String resultRank = apiData.getString("api_win_rank");
	Integer shipExpBase;
	shipExpBase = (Integer) apiData.get("api_get_base_exp");
	List<Integer>  shipExps;
	// This list is built after the removal, so it holds only per-ship values.
	shipExps = new ArrayList<Integer>( apiGetShipExp.length() );
	for( Object one : apiGetShipExp.toList() ){
	    shipExps.add( (Integer)one );
	}
	Integer mvpDeckPortPosId = (Integer) apiData.get("api_mvp");
	Integer memberExp = (Integer) apiData.get("api_get_exp");
	InfPracticeEntity.practiceCompleted(
	    resultRank,
	    shipExpBase,
	    shipExps,
	    mvpDeckPortPosId,
	    memberExp
	);
	// 艦隊情報の更新
	AppEventHandler.eventPractice();
    }
}
