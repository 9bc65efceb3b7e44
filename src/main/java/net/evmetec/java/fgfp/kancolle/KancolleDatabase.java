/*
 * Loads captured game JSON into the shared object database from AppDelegate.callDatabase(), and
 * writes raw JSON to the master, now and log directories. Each load method first blocks until its
 * file exists, polling once a second. Some also block until a table they depend on is available:
 * ships wait for slot items, and bath dock, deck port and ship-head plans wait for ships.
 * loadMasterBase then links master records to each other so that later code can follow references
 * instead of ids. The save, backup, bind and commit helpers hand off to the database manager,
 * adding a "-yyyy-MM-dd" suffix where a date is involved.
 */
package net.evmetec.java.fgfp.kancolle;

import java.util.Date;
import java.util.Map;

import live.citrus.pulse.database.object.CPObjectDatabaseManager;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.database.object.CPObjectDatabaseTable;
import live.citrus.pulse.file.CPFile;
import live.citrus.pulse.log.CPLogger;
import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.entity.master.MstFurnitureEntity;
import net.evmetec.java.fgfp.entity.master.MstShipEntity;
import net.evmetec.java.fgfp.entity.master.MstShipTypeEntity;
import net.evmetec.java.fgfp.entity.master.MstSlotItemEntity;
import net.evmetec.java.fgfp.entity.master.MstSlotItemTypeEntity;
import net.evmetec.java.fgfp.entity.now.NowBasicEntity;
import net.evmetec.java.fgfp.entity.now.NowBathDockEntity;
import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.entity.now.NowFurnitureEntity;
import net.evmetec.java.fgfp.entity.now.NowMaterialEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.entity.now.NowSlotItemEntity;
import net.evmetec.java.fgfp.entity.project.PrjShipHeadEntity;

public class KancolleDatabase {

	//
	// master base
	//
	public static void loadMasterBase() {

		// The five master paths are waited on as one group before any of them is loaded.
		String[] filepaths = {
			AppDelegate.callDatabase().callJSONFilepath(MstShipEntity.class.getSimpleName())
		,	AppDelegate.callDatabase().callJSONFilepath(MstShipTypeEntity.class.getSimpleName())
		,	AppDelegate.callDatabase().callJSONFilepath(MstSlotItemEntity.class.getSimpleName())
		,	AppDelegate.callDatabase().callJSONFilepath(MstSlotItemTypeEntity.class.getSimpleName())
		,	AppDelegate.callDatabase().callJSONFilepath(MstFurnitureEntity.class.getSimpleName())
		};

		waitFileExists(filepaths, 1000, "初期セットアップマスタ");

		AppDelegate.callDatabase().loadJSONFile(MstShipEntity.class);
		AppDelegate.callDatabase().loadJSONFile(MstShipTypeEntity.class);
		AppDelegate.callDatabase().loadJSONFile(MstSlotItemEntity.class);
		AppDelegate.callDatabase().loadJSONFile(MstSlotItemTypeEntity.class);
		AppDelegate.callDatabase().loadJSONFile(MstFurnitureEntity.class);

		{
			// The linking passes run only after all five loads, because each pass looks up ids in
			// another table. An id with no record gives a null link rather than stopping the pass.
			CPObjectDatabaseTable shipTable     = callTable(MstShipEntity.class);
			CPObjectDatabaseTable shipTypeTable = callTable(MstShipTypeEntity.class);

			for (Map.Entry<Object, CPObjectDatabaseRecord> entry : shipTable.callRecords().entrySet()) {
				MstShipEntity      shipEntity      = (MstShipEntity)entry.getValue();
				MstShipTypeEntity mstShipTypeEntity = (MstShipTypeEntity)shipTypeTable.callRecords().get(shipEntity.shipType);
				shipEntity.setShipTypeEntity(mstShipTypeEntity);
			}
		}
		{
			CPObjectDatabaseTable shipTable     = callTable(MstShipEntity.class);

			for (Map.Entry<Object, CPObjectDatabaseRecord> entry : shipTable.callRecords().entrySet()) {
				MstShipEntity mstShipEntity = (MstShipEntity)entry.getValue();
				// The after-ship id is looked up in the same ship table, so each ship is linked to
				// another record from that table.
				MstShipEntity afterShipEntity = (MstShipEntity)shipTable.callRecords().get(mstShipEntity.afterShipID);
				mstShipEntity.setAfterShipEntity(afterShipEntity);
			}
		}
		{
			CPObjectDatabaseTable slotItemTable = callTable(MstSlotItemEntity.class);
			CPObjectDatabaseTable slotItemTypeTable = callTable(MstSlotItemTypeEntity.class);

			for (Map.Entry<Object, CPObjectDatabaseRecord> entry : slotItemTable.callRecords().entrySet()) {
				MstSlotItemEntity      mstSlotItemEntity      = (MstSlotItemEntity)entry.getValue();
				// The type is taken from index 2 of slotItemTypes. KancolleCalculation reads this
				// link, so a list shorter than three entries would make get throw here.
				MstSlotItemTypeEntity mstSlotItemTypeEntity = (MstSlotItemTypeEntity)slotItemTypeTable.callRecords().get(mstSlotItemEntity.slotItemTypes.get(2));
				mstSlotItemEntity.setSlotItemTypeEntity(mstSlotItemTypeEntity);
			}
		}

	}

	//
	// now basic
	//
	public static void loadNowBasic() {

		String filepath = AppDelegate.callDatabase().callJSONFilepath(NowBasicEntity.class);

		waitFileExists(new String[]{filepath}, 1000, "提督情報");

		AppDelegate.callDatabase().loadJSONFile(NowBasicEntity.class);

		// The change event fires only after the table is loaded, so handlers read the new data.
		AppEventHandler.eventChangeBasic();

	}

	//
	// now material
	//
	public static void loadNowMaterial() {

		String filepath = AppDelegate.callDatabase().callJSONFilepath(NowMaterialEntity.class);

		waitFileExists(new String[]{filepath}, 1000, "保有資材情報");

		AppDelegate.callDatabase().loadJSONFile(NowMaterialEntity.class);

		AppEventHandler.eventChangeMaterial();

	}

	//
	// now slot item
	//
	public static void loadNowSlotItem() {

		// The path is built by hand as "Now" + name + ".json" in the now directory, which is the
		// name saveNowData writes for filename "SlotItem".
		String filepath = AppDelegate.callNowDir() + "NowSlotItem.json";

		waitFileExists(new String[]{filepath}, 1000, "保有装備アイテム");

		AppDelegate.callDatabase().loadJSONFile(NowSlotItemEntity.class);

	}

	//
	// now ship
	//
	public static void loadNowShip() {

		String filepath = AppDelegate.callDatabase().callJSONFilepath(NowShipEntity.class);

		waitFileExists(new String[]{filepath}, 1000, "保有艦娘");
		// Ships are loaded only once the slot item table is available, after their own file has
		// appeared.
		waitTableAvailable(new String[]{NowSlotItemEntity.class.getSimpleName()}, 1000, "保有装備アイテム");

		AppDelegate.callDatabase().loadJSONFile(NowShipEntity.class);

		AppEventHandler.eventChangeShip();

	}

	//
	// now furniture
	//
	public static void loadNowFurniture() {

		String filepath = AppDelegate.callNowDir() + "NowFurniture.json";

		waitFileExists(new String[]{filepath}, 1000, "保有家具");

		AppDelegate.callDatabase().loadJSONFile(NowFurnitureEntity.class);

	}

	//
	// now bath dock
	//
	public static void loadNowBathDock() {

		String filepath = AppDelegate.callNowDir() + "NowBathDock.json";

		waitFileExists(new String[]{filepath}, 1000, "入渠ドック情報");
		// Waits for the ship table to be loaded as well, because bath dock records
		// refer to ships.
		waitTableAvailable(new String[]{NowShipEntity.class.getSimpleName()}, 1000, "保有艦娘");

		AppDelegate.callDatabase().loadJSONFile(NowBathDockEntity.class);

	}

	//
	// now deck port
	//
	public static void loadNowDeckPort() {

		String filepath = AppDelegate.callNowDir() + "NowDeckPort.json";

		waitFileExists(new String[]{filepath}, 1000, "艦隊情報");
		// Deck ports are loaded only after the ship table is available, as with bath docks.
		waitTableAvailable(new String[]{NowShipEntity.class.getSimpleName()}, 1000, "保有艦娘");

		AppDelegate.callDatabase().loadJSONFile(NowDeckPortEntity.class);

	}

	//
	// project shipHead
	//
	public static void loadPrjShipHead() {

		// No game answer writes PrjShipHead.json, so it is not waited for: a missing file loads as
		// an empty table and saved plans load as they are.
		waitTableAvailable(new String[]{NowShipEntity.class.getSimpleName()}, 1000, "保有艦娘");

		AppDelegate.callDatabase().loadJSONFile(PrjShipHeadEntity.class);

	}

	private static void waitFileExists(String[] filepaths, int wait, String comment) {

		// The loop has no timeout, so the calling thread blocks until the file appears. An
		// interrupted sleep is logged and polling simply continues.
		for (boolean exists = CPFile.exists(filepaths); !exists; exists = CPFile.exists(filepaths)) {

			CPLogger.debug(comment + "ファイルがありません。");
			try {
				Thread.sleep(wait);
			}
			catch(Exception e) {
				CPLogger.debug(e);
			}

		}

	}

	private static void waitTableAvailable(String[] tableNames, int wait, String comment) {

		// This works like waitFileExists but polls whether the named tables are loaded. It can
		// also block forever.
		for (boolean exists = AppDelegate.callDatabase().availableTable(tableNames); !exists; exists = AppDelegate.callDatabase().availableTable(tableNames)) {

			CPLogger.debug(comment + "データがありません。");
			try {
				Thread.sleep(wait);
			}
			catch(Exception e) {
				CPLogger.debug(e);
			}

		}

	}

	public static <T> CPObjectDatabaseTable callTable(Class<T> clazz) {

		CPObjectDatabaseTable table = AppDelegate.callDatabase().callTable(clazz);

		return table;

	}

	public static void saveMstData(String filename, String jsonString) {

		String filepath;

		// write
		filepath = 
			"Mst" +
			filename +
			".json";

		// For example, filename "Ship" is written as MstShip.json in the master directory.
		CPFile.saveText(AppDelegate.callMasterDir(), filepath, jsonString);

	}

	public static void saveNowData(String filename, Date date, String jsonString, boolean withLog) {

		String filepath;

		// write
		filepath = 
			"Now" +
			filename +
			".json";

		CPFile.saveText(AppDelegate.callNowDir(), filepath, jsonString);

		// Only when withLog is true does the same JSON also go to the dated log files.
		if (withLog == true) {

			saveLogData(filename, date, jsonString);

		}

	}

	public static void saveLogData(String filename, Date date, String jsonString) {

		String filepath;
		String dateString;

		// A null date falls back to the current time.
		if (date == null) {
			date = new Date();
		}

		dateString = CPDateUtils.format("yyyy-MM-dd", date);

		{
			filepath = 
				"Log" +
				filename +
				"-" +
				dateString +
				".json";

			CPFile.saveText(AppDelegate.callLogDir(), filepath, jsonString);

			// 前日ファイルもなければ保存
			date = CPDateUtils.addDay(date, -1);
			{
				dateString = CPDateUtils.format("yyyy-MM-dd", date);

				filepath = 
					"Log" +
					filename +
					"-" +
					dateString +
					".json";

				if (CPFile.exist(AppDelegate.callLogDir() + filepath) == false) {

					CPFile.saveText(AppDelegate.callLogDir(), filepath, jsonString);

				}
			}
		}

	}

	public static <T> void loadTable(Class<T> clazz) {
		AppDelegate.callDatabase().loadJSONFile(clazz);
	}

	public static <T> void saveTable(Class<T> clazz) {
		AppDelegate.callDatabase().saveJSONFile(clazz);
	}

	public static <T> void saveTable(Class<T> clazz, Date date) {
		// The date becomes a "-yyyy-MM-dd" suffix on the saved file name.
		AppDelegate.callDatabase().saveJSONFile(clazz, CPDateUtils.format("-yyyy-MM-dd", date));
	}

	public static <T> void saveJSONSource(Class<T> clazz                          ) {
		AppDelegate.callDatabase().saveJSONSource(clazz, "");
	}
	public static <T1, T2> void backupJSONSource(Class<T1> fromClazz, Class<T2> toClazz) {
		// The backup suffix always uses the current date, not a caller-supplied one.
		AppDelegate.callDatabase().backupJSONSource(fromClazz, toClazz, CPDateUtils.format("-yyyy-MM-dd", new Date()));
	}

	public static <T> void bindJSONSource(Class<T> clazz                          ) {
		AppDelegate.callDatabase().bindJSONString(clazz);
	}
	public static <T1, T2> void commitJSONSource(Class<T1> clazz, Class<T2> backupClazz) {
		// The three steps run in this order, so the backup copies the JSON that has just been
		// saved, and the bind happens last.
		CPObjectDatabaseManager manager = AppDelegate.callDatabase();
		// save db to json
		manager.saveJSONSource(clazz, "");
		// backup json to json
		manager.backupJSONSource(clazz, backupClazz, CPDateUtils.format("-yyyy-MM-dd", new Date()));
		// bind db to json
		manager.bindJSONString(clazz);
	}

}
