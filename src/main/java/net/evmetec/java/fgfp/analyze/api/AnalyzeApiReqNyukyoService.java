/*
 * Handles the docking (repair) API calls and keeps the local dock and ship tables in step with the
 * server. analyze dispatches each request to the method whose CPHttpUriPattern matches its URI.
 * speedchange empties the named dock and fully heals its ship. start heals the ship at once only
 * when instant repair is requested. Both handlers read request queries from the inherited httpData
 * field instead of their parameter, and both charge the repair material and fire the dock-changed
 * event.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.Map;

import live.citrus.pulse.http.CPHttpData;
import live.citrus.pulse.http.CPHttpUriPattern;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.now.NowBathDockEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;
import net.evmetec.java.fgfp.service.MaterialService;

@CPHttpUriPattern({"2","api_req_nyukyo" })
public class AnalyzeApiReqNyukyoService
extends AnalyzeApiService{

    public boolean analyze( KancolleHttpData httpData ){
	// The base analyze runs before dispatch, and its return value is ignored here.
	super.analyze( httpData );
	// The result of this routing call is this service's result.
	return CPHttpData.uriMethodBalancer(
	    httpData,
	    this );
    }

    // ** ** ** ** ** **
    // 入渠高速修復
    @CPHttpUriPattern({"3","speedchange" })
    public void speedchange( KancolleHttpData httpData ){
	Map<String,String> queries = this.httpData.callQueries();
	// A missing api_ndock_id makes Integer.valueOf throw NumberFormatException before any table is
	// touched.
	Integer dockId = Integer.valueOf( queries.get("api_ndock_id") );
	// 入渠ドックから艦娘IDを求め、艦娘テーブルから艦娘を取り出し回復させる。
	NowBathDockEntity bathDockEntity;
	bathDockEntity = (NowBathDockEntity) KancolleDatabase
	    .callTable(NowBathDockEntity.class )
	    .callRecord( dockId );
	// The ship is fetched while the dock still holds its shipId, because clearing the dock below
	// removes the only link to the ship in this method.
	NowShipEntity shipEntity = bathDockEntity.callShipEntity();
	// 入渠ドックは空にする。
	bathDockEntity.shipId = 0;
	bathDockEntity.useFuel = 0;
	bathDockEntity.useBullet = 0;
	bathDockEntity.useSteel = 0;
	bathDockEntity.useBauxite = 0;
	bathDockEntity.state = 0;
	bathDockEntity.completeTime = 0l;
	bathDockEntity.columnComplete();
	// 艦娘を回復させる。
	shipEntity.hitpointNow = shipEntity.hitpointMax;
	shipEntity.bathTime = 0;
	shipEntity.columnComplete();
	// 高速修復材を使用する。
	MaterialService.useRepairNowMaterial();
	// 入渠ドック更新イベントを発行
	AppEventHandler.eventChangeBathDock();
    }

    // ** ** ** ** ** **
    // 入渠開始
    @CPHttpUriPattern({"3","start" })
    public void start( KancolleHttpData httpData ){
	Map<String,String> queries = this.httpData.callQueries();
	Integer shipId = Integer.valueOf( queries.get("api_ship_id") );
	// Only a value of 1 triggers healing, so a normal repair start, for example with 0, changes
	// nothing in this handler.
	Integer highspeed = Integer.valueOf( queries.get("api_highspeed") );
	// 高速修復有りの場合のみ、艦娘を回復させ資材を更新する。
	if( highspeed.equals( 1 ) ){
	    // 艦娘データを回復させる。
	    NowShipEntity shipEntity = (NowShipEntity) KancolleDatabase
		.callTable(NowShipEntity.class)
		.callRecord( shipId );
	    shipEntity.hitpointNow = shipEntity.hitpointMax;
	    shipEntity.bathTime = 0;
	    shipEntity.columnComplete();
	    // 資材の表示を更新する。
	    MaterialService.useRepairNowMaterial();
	    // 入渠ドック更新イベントを発行
	    AppEventHandler.eventChangeBathDock();
	}
    }
}
