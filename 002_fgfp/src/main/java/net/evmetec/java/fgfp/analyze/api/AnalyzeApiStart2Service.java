/*
 * Splits the master data section of the start response into separate named stores. For each known
 * key under api_data, the code reads the value, removes the key from apiData and hands its JSON
 * text to KancolleDatabase.saveMstData under a fixed name. analyze sets uriKeyword on each call
 * before asking isAnalyzeTarget, and returns true only for a matching request; other requests are
 * left untouched.
 */
package net.evmetec.java.FGFP.analyze.api;

import net.evmetec.java.FGFP.analyze.AnalyzeApiService;
import net.evmetec.java.FGFP.kancolle.KancolleDatabase;
import net.evmetec.java.FGFP.kancolle.KancolleHttpData;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyzeApiStart2Service extends AnalyzeApiService {

	@Override
	public boolean analyze(KancolleHttpData httpData) {
		super.analyze(httpData);

		uriKeyword = "/kcsapi/api_start2";

		boolean analyzed = false;

		if(isAnalyzeTarget()) {
			String bodyData = this.httpData.callBody();
			bodyData = bodyData.replaceFirst("svdata=", "");  // SVDATA文字列除去
			// JSONObject throws JSONException if what remains after the prefix is not a JSON
			// object, and this happens before any store is written.
			JSONObject json = new JSONObject(bodyData);

			// {"api_data": item} を変更
			JSONObject apiData = json.getJSONObject("api_data");

			// 装備種別
			JSONArray apiMstSlotitemEquiptype = apiData.getJSONArray("api_mst_slotitem_equiptype");
			apiData.remove("api_mst_slotitem_equiptype");
			// Saves happen one key at a time in this order. If a later getJSONArray or
			// getJSONObject throws because its key is missing or of another type, the stores saved
			// before it stay written and the rest are not.
			KancolleDatabase.saveMstData("SlotitemType", apiMstSlotitemEquiptype.toString());

			// 定数
			JSONObject apiMstConst = apiData.getJSONObject("api_mst_const");
			// Unlike most sections, api_mst_const, read just above, is taken as an object, so the
			// JSON text of an object rather than of an array is saved.
			apiData.remove("api_mst_const");
			KancolleDatabase.saveMstData("Const", apiMstConst.toString());

			JSONArray apiMstShipupgrade = apiData.getJSONArray("api_mst_shipupgrade");
			apiData.remove("api_mst_shipupgrade");
			KancolleDatabase.saveMstData("Shipupgrade", apiMstShipupgrade.toString());

			// 艦船
			JSONArray apiMstShip = apiData.getJSONArray("api_mst_ship");
			apiData.remove("api_mst_ship");
			KancolleDatabase.saveMstData("Ship", apiMstShip.toString());

			// 艦船画像
			JSONArray apiMstShipgraph = apiData.getJSONArray("api_mst_shipgraph");
			apiData.remove("api_mst_shipgraph");
			KancolleDatabase.saveMstData("Shipgraph", apiMstShipgraph.toString());

			// 家具
			JSONArray apiMstFurniture = apiData.getJSONArray("api_mst_furniture");
			apiData.remove("api_mst_furniture");
			KancolleDatabase.saveMstData("Furniture", apiMstFurniture.toString());

			// 艦種
			JSONArray apiMstStype = apiData.getJSONArray("api_mst_stype");
			apiData.remove("api_mst_stype");
			KancolleDatabase.saveMstData("ShipType", apiMstStype.toString());

			// 装備品
			JSONArray apiMstSlotItem = apiData.getJSONArray("api_mst_slotitem");
			apiData.remove("api_mst_slotitem");
			KancolleDatabase.saveMstData("SlotItem", apiMstSlotItem.toString());

			// BGM
			JSONArray apiMstBgm = apiData.getJSONArray("api_mst_bgm");
			apiData.remove("api_mst_bgm");
			KancolleDatabase.saveMstData("Bgm", apiMstBgm.toString());

			// 遠征
			JSONArray apiMstMission = apiData.getJSONArray("api_mst_mission");
			apiData.remove("api_mst_mission");
			KancolleDatabase.saveMstData("Mission", apiMstMission.toString());

			// 使用アイテム？
			JSONArray apiMstUseitem = apiData.getJSONArray("api_mst_useitem");
			apiData.remove("api_mst_useitem");
			KancolleDatabase.saveMstData("Useitem", apiMstUseitem.toString());

			// 海域
			JSONArray apiMstMaparea = apiData.getJSONArray("api_mst_maparea");
			apiData.remove("api_mst_maparea");
			KancolleDatabase.saveMstData("Maparea", apiMstMaparea.toString());

			// 課金通貨交換？
			JSONArray apiMstPayitem = apiData.getJSONArray("api_mst_payitem");
			apiData.remove("api_mst_payitem");
			KancolleDatabase.saveMstData("Payitem", apiMstPayitem.toString());

			// マップ
			JSONArray apiMstMapinfo = apiData.getJSONArray("api_mst_mapinfo");
			apiData.remove("api_mst_mapinfo");
			KancolleDatabase.saveMstData("Mapinfo", apiMstMapinfo.toString());

			// マップBGM
			JSONArray apiMstMapbgm = apiData.getJSONArray("api_mst_mapbgm");
			apiData.remove("api_mst_mapbgm");
			KancolleDatabase.saveMstData("Mapbgm", apiMstMapbgm.toString());

			// 家具画像
			JSONArray apiMstFurnituregraph = apiData.getJSONArray("api_mst_furnituregraph");
			apiData.remove("api_mst_furnituregraph");
			KancolleDatabase.saveMstData("Furnituregraph", apiMstFurnituregraph.toString());

			// ショップ品
			JSONObject apiMstItemShop = apiData.getJSONObject("api_mst_item_shop");
			// api_mst_item_shop, read just above, is the other object section; getJSONObject would
			// throw if the response held an array here.
			apiData.remove("api_mst_item_shop");
			KancolleDatabase.saveMstData("ItemShop", apiMstItemShop.toString());

			// 装備拡張スロット？
			JSONArray apiMstEquipExslot = apiData.getJSONArray("api_mst_equip_exslot");
			apiData.remove("api_mst_equip_exslot");
			KancolleDatabase.saveMstData("EquipExslot", apiMstEquipExslot.toString());

			// Reached only after every section has been saved; an exception in any step ends the
			// call without returning.
			analyzed = true;
		}

		return analyzed;
	}

}
