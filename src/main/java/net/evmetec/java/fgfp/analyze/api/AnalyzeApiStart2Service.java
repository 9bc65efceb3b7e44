/*
 * When the request URI matches api_start2, stores each master-data section of the response through
 * saveMstData under a fixed table name, then returns true. Any other URI returns false without
 * reading the body. Each section is passed as JSON text: arrays for most, objects for Const and
 * ItemShop. A missing key throws JSONException from the get call, which ends the save sequence
 * after the sections already stored.
 */
package net.evmetec.java.fgfp.analyze.api;

import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONObject;

public class AnalyzeApiStart2Service
extends AnalyzeApiService{

    @Override
    public boolean analyze( KancolleHttpData httpData ){
	super.analyze( httpData );
	// uriKeyword must be set after the base analyze and before isAnalyzeTarget, which decides
	// whether the body is handled.
	uriKeyword = "/kcsapi/api_start2";
	boolean analyzed = false;
	// uri から分析対象を識別する。
	if( isAnalyzeTarget() ){
	    // body をjsonobject文字列に変換。
	    String bodyData = this.httpData.callBody();
	    // The "svdata=" prefix is removed so the body parses as a JSON object.
	    bodyData = bodyData.replaceFirst( "svdata=", "" );
	    JSONObject json = new JSONObject( bodyData );
	    // APIノード毎にJSONArrayをデータベースに保存する。
	    JSONObject apiData = json.getJSONObject("api_data");
	    // Sections are saved one at a time in this order, so a failure partway leaves the earlier
	    // tables already replaced.
	    KancolleDatabase.saveMstData(
		"SlotItemType",
		apiData.getJSONArray("api_mst_slotitem_equiptype").toString() );
	    // api_mst_const is read as an object, not an array, so its saved text is a JSON object.
	    KancolleDatabase.saveMstData(
		"Const",
		apiData.getJSONObject("api_mst_const").toString() );
	    KancolleDatabase.saveMstData(
		"Shipupgrade",
		apiData.getJSONArray("api_mst_shipupgrade").toString() );
	    KancolleDatabase.saveMstData(
		"Ship",
		apiData.getJSONArray("api_mst_ship").toString() );
	    KancolleDatabase.saveMstData(
		"Shipgraph",
		apiData.getJSONArray("api_mst_shipgraph").toString() );
	    KancolleDatabase.saveMstData(
		"Furniture",
		apiData.getJSONArray("api_mst_furniture").toString() );
	    KancolleDatabase.saveMstData(
		"ShipType",
		apiData.getJSONArray("api_mst_stype").toString() );
	    KancolleDatabase.saveMstData(
		"SlotItem",
		apiData.getJSONArray("api_mst_slotitem").toString() );
	    KancolleDatabase.saveMstData(
		"Bgm",
		apiData.getJSONArray("api_mst_bgm").toString() );
	    KancolleDatabase.saveMstData(
		"Mission",
		apiData.getJSONArray("api_mst_mission").toString() );
	    KancolleDatabase.saveMstData(
		"Useitem",
		apiData.getJSONArray("api_mst_useitem").toString() );
	    KancolleDatabase.saveMstData(
		"Maparea",
		apiData.getJSONArray("api_mst_maparea").toString() );
	    KancolleDatabase.saveMstData(
		"Payitem",
		apiData.getJSONArray("api_mst_payitem").toString() );
	    KancolleDatabase.saveMstData(
		"Mapinfo",
		apiData.getJSONArray("api_mst_mapinfo").toString() );
	    KancolleDatabase.saveMstData(
		"Mapbgm",
		apiData.getJSONArray("api_mst_mapbgm").toString() );
	    KancolleDatabase.saveMstData(
		"Furnituregraph",
		apiData.getJSONArray("api_mst_furnituregraph").toString() );
	    // api_mst_item_shop is also an object, and getJSONArray on it would throw.
	    KancolleDatabase.saveMstData(
		"ItemShop",
		apiData.getJSONObject("api_mst_item_shop").toString() );
	    KancolleDatabase.saveMstData(
		"EquipExslot",
		apiData.getJSONArray("api_mst_equip_exslot").toString() );
	    // This point is reached only when every section was found and saved without an exception.
	    analyzed = true ;
	}
	return analyzed;
    }
}
