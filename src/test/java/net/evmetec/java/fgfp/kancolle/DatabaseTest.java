/*
 * Checks KancolleDatabase tables after Harness.start: ship records with derived columns, furniture
 * joined to its master, rows dropped by a load callback, a commit that writes both the current
 * file and a dated log file, and one analyze service matching only its own URI. Tests that change
 * a shared record put it back in a finally block so later tests see the loaded data.
 */
package net.evmetec.java.fgfp.kancolle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.Harness;
import net.evmetec.java.fgfp.analyze.AnalyzeService;
import net.evmetec.java.fgfp.analyze.api.AnalyzeApiGetMemberService;
import net.evmetec.java.fgfp.entity.log.LogMaterialEntity;
import net.evmetec.java.fgfp.entity.master.MstShipEntity;
import net.evmetec.java.fgfp.entity.now.NowFurnitureEntity;
import net.evmetec.java.fgfp.entity.now.NowMaterialEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;

/** The JSON-file tables as KancolleDatabase loads and commits them, and the URI dispatch. */
@Order(1)
public class DatabaseTest {

	@BeforeAll
	static void start() throws Exception {
		Harness.start();
	}

	@Test
	void nowTableLoadsFieldsAndCompletesColumns() {
		// Reloading the table makes the record reflect the file, not earlier changes.
		KancolleDatabase.loadNowShip();
		NowShipEntity ship = KancolleDatabase.callTable(NowShipEntity.class).callRecord(2);
		assertEquals(2, ship.primaryKey);
		assertEquals(102, (int) ship.shipId);
		assertEquals(Arrays.asList(35, 49), ship.antiSubmarine);
		// hpPercent is derived on load, here half of full HP.
		assertEquals(0.5, ship.hpPercent, 0.0001);
		// anti-submarine less that of its equipment (item 14, 5)
		assertEquals(30, (int) ship.antiSubmarineSimple);
	}

	@Test
	void ownedFurnitureTakesItsMasterByFurnitureId() {
		NowFurnitureEntity owned = KancolleDatabase.callTable(NowFurnitureEntity.class).callRecord(12);
		// The owned record keeps only an id; the name comes from the master record joined at load.
		assertEquals("白い壁紙", owned.furnitureEntity.name);
	}

	@Test
	void equipmentWithoutRecordIsLeftOutOfShipAndAirControl() {
		NowShipEntity ship = KancolleDatabase.callTable(NowShipEntity.class).callRecord(1);
		List<Integer> slots = ship.slotItems;
		int air = KancolleCalculation.controlOfTheAir(ship);
		int antiSubmarine = ship.antiSubmarineSimple;
		try {
			// The list is copied so the loaded record's own list is not changed.
			ship.slotItems = new ArrayList<>(slots);
			// Id 999 has no equipment record; columnComplete must skip it and give the same values
			// as before.
			ship.slotItems.set(2, 999);
			ship.columnComplete();
			assertEquals(antiSubmarine, (int) ship.antiSubmarineSimple);
			assertEquals(air, KancolleCalculation.controlOfTheAir(ship));
		} finally {
			ship.slotItems = slots;
			// Recomputing after restoring puts the derived columns back for later tests.
			ship.columnComplete();
		}
	}

	@Test
	void loadCallbackLeavesOutRejectedRows() {
		KancolleDatabase.loadMasterBase();
		assertNotNull(KancolleDatabase.callTable(MstShipEntity.class).callRecord(101));
		// Ship 101 loads while 1501 is dropped by the table's load callback.
		assertNull(KancolleDatabase.callTable(MstShipEntity.class).callRecord(1501));
	}

	@Test
	void commitSavesBacksUpAndBinds() throws Exception {
		int buckets = KancolleDatabase.callTable(NowMaterialEntity.class).<NowMaterialEntity>callRecord(6).value;
		try {
			KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", 6, "api_value", 1234);
			// Committing writes the current file and the dated log copy, and rebinds so the record
			// read next shows 1234.
			KancolleDatabase.commitJSONSource(NowMaterialEntity.class, LogMaterialEntity.class);
			assertEquals(1234, (int) KancolleDatabase.callTable(NowMaterialEntity.class).<NowMaterialEntity>callRecord(6).value);
			File home = new File(System.getProperty("user.home"), "fgfp");
			assertTrue(FileUtils.readFileToString(new File(home, "Now/NowMaterial.json"), StandardCharsets.UTF_8).contains("1234"));
			// The log file name carries today's date as yyyy-MM-dd.
			String log = "Log/LogMaterial-" + CPDateUtils.format("yyyy-MM-dd", new java.util.Date()) + ".json";
			assertTrue(FileUtils.readFileToString(new File(home, log), StandardCharsets.UTF_8).contains("1234"));
		} finally {
			KancolleDatabase.callTable(NowMaterialEntity.class).updateJSONRecord("api_id", 6, "api_value", buckets);
			// The old value is committed again so files and record end as loaded.
			KancolleDatabase.commitJSONSource(NowMaterialEntity.class, LogMaterialEntity.class);
		}
	}

	@Test
	void serviceAnswersOnlyItsOwnUri() {
		AnalyzeService service = AppDelegate.callAnalyzeKeeper().callPlugins().stream()
				.filter(one -> one instanceof AnalyzeApiGetMemberService).map(one -> (AnalyzeService) one).findFirst().get();
		// Only the record URI matches: another API group and an unknown name in the same group are
		// both refused.
		assertTrue(service.analyze(data("/kcsapi/api_get_member/record")));
		assertFalse(service.analyze(data("/kcsapi/api_req_hensei/change")));
		assertFalse(service.analyze(data("/kcsapi/api_get_member/unknown")));
	}

	private static KancolleHttpData data(String uri) {
		// An empty request body and a response body of "svdata={}" give a minimal call for URI
		// matching.
		return new KancolleHttpData("127.0.0.1", uri, "POST", "text/plain", new byte[0], "svdata={}".getBytes(StandardCharsets.UTF_8));
	}
}
