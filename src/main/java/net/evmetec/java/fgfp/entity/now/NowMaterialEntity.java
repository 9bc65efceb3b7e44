/*
 * Represents the stock of one resource, keyed by a numeric id from 1 to 8 that matches the
 * constants. columnComplete attaches a display name from the shared static map, so an id missing
 * from the map leaves name null.
 */
package net.evmetec.java.fgfp.entity.now;

import java.util.HashMap;
import java.util.Map;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;

public class NowMaterialEntity extends CPObjectDatabaseRecord {

	public final static Integer FUEL_ID = 1;
	public final static Integer BULLET_ID = 2;
	public final static Integer STEEL_ID = 3;
	public final static Integer BAUXITE_ID = 4;
	public final static Integer BUILD_ID = 5;
	public final static Integer REPAIR_ID = 6;
	public final static Integer DEVELOP_ID = 7;
	public final static Integer AKASHI_ID = 8;
	
	@CPOD ( "api_id" ) public Integer id;
	@CPOD ( "api_value" ) public Integer value;
	
	public String name;
	
	/**
	 * Filled once by a double-brace initializer: an anonymous HashMap subclass whose instance
	 * block runs the puts. Its values are the Japanese resource labels shown by toString.
	 */
	public static Map<Integer, String> materialNames = new HashMap<Integer, String>() {
		{
			put(FUEL_ID, "燃料");
			put(BULLET_ID, "弾薬");
			put(STEEL_ID, "鋼材");
			put(BAUXITE_ID, "ボーキサイト");
			put(BUILD_ID, "高速建造材");
			put(REPAIR_ID, "高速修復材");
			put(DEVELOP_ID, "開発資材");
			put(AKASHI_ID, "改修資材");
		}
	};
	
	public void columnComplete() {
		
		if ( primaryKey == null ) {
			primaryKey = id;
		}
		
		name = materialNames.get(id);
	}

	@Override
	public String toString() {
		return id + ", " + name + ", " + value;
	}
}
