/*
 * Holds fixed ship and item id numbers as public static constants.
 */
package net.evmetec.java.fgfp.kancolle;

public class KancolleDefinition {

	//
	// 定数
	//
	public static Integer AKASHI_SHIP_ID        = 182;
	public static Integer AKASHI_KAI_SHIP_ID    = 187;
	public static Integer AKASHI_REPAIR_ITEM_ID =  86;

}
