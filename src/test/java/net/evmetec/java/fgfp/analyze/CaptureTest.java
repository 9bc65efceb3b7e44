/*
 * Checks what the program's analyze services record as play.sh is replayed through its proxy, one
 * stretch of calls per test. Each test calls Harness.playUntil, which sends the still unplayed
 * calls in play.sh order up to and including the next one with the given path, then waits for
 * their effects. A test therefore sees what every earlier test played as well as its own stretch.
 * The play cursor and the database tables are shared by the whole JVM, so the tests hold only in
 * their Order sequence, and only while no other class has already played all calls, since
 * playUntil then sends nothing.
 */
package net.evmetec.java.fgfp.analyze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.Harness;
import net.evmetec.java.fgfp.entity.information.InfBattleDetailEntity;
import net.evmetec.java.fgfp.entity.information.InfBattleHeadEntity;
import net.evmetec.java.fgfp.entity.information.InfCreateShipEntity;
import net.evmetec.java.fgfp.entity.information.InfCreateSlotItemEntity;
import net.evmetec.java.fgfp.entity.information.InfDestroySlotItemEntity;
import net.evmetec.java.fgfp.entity.information.InfMaterialEntity;
import net.evmetec.java.fgfp.entity.information.InfMissionEntity;
import net.evmetec.java.fgfp.entity.information.InfPracticeEntity;
import net.evmetec.java.fgfp.entity.information.InfShipExpEntity;
import net.evmetec.java.fgfp.entity.now.NowBathDockEntity;
import net.evmetec.java.fgfp.entity.now.NowDeckPortEntity;
import net.evmetec.java.fgfp.entity.now.NowMaterialEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.entity.now.NowSlotItemEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

/**
 * The calls of play.sh, in its order, pass the proxy to the registered analyze services; one
 * test a service, checking what lands in the tables and files.
 */
@Order(2)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class CaptureTest {

	/**
	 * The first Harness.start in the JVM also logs in by playing the calls through api_port/port,
	 * so the stretches played here begin after them; later calls return at once.
	 */
	@BeforeAll
	static void start() throws Exception {
		Harness.start();
	}

	/**
	 * All records of an entity's table; tests take the iterator's first one only where a single
	 * record is expected.
	 */
	private static Collection<CPObjectDatabaseRecord> records(Class<?> clazz) {
		return KancolleDatabase.callTable(clazz).callRecords().values();
	}

	/**
	 * One record by key, cast to the caller's variable type; the assertNull checks and expGain's
	 * null test rely on an absent key giving null.
	 */
	private static <T extends CPObjectDatabaseRecord> T record(Class<?> clazz, Object key) {
		return KancolleDatabase.callTable(clazz).callRecord(key);
	}

	/**
	 * Current value of the material record with this id, as the material assertions compare it.
	 */
	private static int material(int id) {
		return ((NowMaterialEntity) record(NowMaterialEntity.class, id)).value;
	}

	/**
	 * Ids 1 to 4 in that order, the four-value list every material assertion is written against.
	 */
	private static List<Integer> materials() {
		return Arrays.asList(material(1), material(2), material(3), material(4));
	}

	/**
	 * Today's experience gain of a ship, keyed as the ship id, "-" and today's yyyyMMdd date. A
	 * missing record counts as 0, so a test can read the gain before a call for a ship that has
	 * none yet and compare it afterwards.
	 */
	private static int expGain(int shipId) {
		InfShipExpEntity entity = record(InfShipExpEntity.class, shipId + "-" + CPDateUtils.now("yyyyMMdd"));
		return entity == null ? 0 : entity.expGain;
	}

	/**
	 * Harness.start deletes user.home/fgfp before anything runs, so a file found here was written
	 * during this run.
	 */
	private static boolean stored(String path) {
		return new File(System.getProperty("user.home"), "fgfp/" + path).exists();
	}

	@Test
	@Order(1)
	void rankingAnswerIsStored() throws Exception {
		Harness.playUntil("api_req_ranking/mxltvkpyuklh");
		assertTrue(stored("Etc/ReqRankingMxltvkpyuklh.json"));
	}

	@Test
	@Order(2)
	void memberIncentiveIsStoredAndDeckRenamed() throws Exception {
		Harness.playUntil("api_req_member/updatedeckname");
		assertTrue(stored("Etc/RecMemberGetIncentive.json"));
		// The rename call leaves its name on fleet 1's record.
		assertEquals("第一水雷戦隊", ((NowDeckPortEntity) record(NowDeckPortEntity.class, 1)).name);
	}

	@Test
	@Order(3)
	void memberMaterialReplacesStockAndHistory() throws Exception {
		Harness.playUntil("api_get_member/material");
		// All four stocks equal 3010 after the material answer, and today's history record carries
		// the same value.
		assertEquals(Arrays.asList(3010, 3010, 3010, 3010), materials());
		assertEquals(3010, (int) ((InfMaterialEntity) record(InfMaterialEntity.class, CPDateUtils.now("yyyyMMdd"))).fuel);
	}

	@Test
	@Order(4)
	void supplySetsMaterials() throws Exception {
		Harness.playUntil("api_req_hokyu/charge");
		// From 3010 each, the calls through the supply leave the stocks lower by 40, 45, 10 and
		// 20.
		assertEquals(Arrays.asList(2970, 2965, 3000, 2990), materials());
	}

	@Test
	@Order(5)
	void developmentMadeThenFailed() throws Exception {
		Harness.playUntil("api_req_kousyou/createitem");
		// The first development adds slot item 20 and one development record.
		assertTrue(KancolleDatabase.callTable(NowSlotItemEntity.class).callRecords().containsKey(20));
		assertEquals(1, records(InfCreateSlotItemEntity.class).size());
		int items = records(NowSlotItemEntity.class).size();
		Harness.playUntil("api_req_kousyou/createitem");
		// The second development fails: the item count taken before it is unchanged.
		assertEquals(items, records(NowSlotItemEntity.class).size());
		assertEquals(1, records(InfCreateSlotItemEntity.class).size());
		// Over both developments each stock falls by 20, from 2970, 2965, 3000 and 2990.
		assertEquals(Arrays.asList(2950, 2945, 2980, 2970), materials());
	}

	@Test
	@Order(6)
	void improvementAndScrappingEquipment() throws Exception {
		Harness.playUntil("api_req_kousyou/remodel_slot");
		// The improvement raises item 11 to level 1, and item 15 is gone afterwards.
		assertEquals(1, (int) ((NowSlotItemEntity) record(NowSlotItemEntity.class, 11)).level);
		assertNull(record(NowSlotItemEntity.class, 15));
		Harness.playUntil("api_req_kousyou/destroyitem2");
		assertNull(record(NowSlotItemEntity.class, 16));
		assertNull(record(NowSlotItemEntity.class, 19));
		// Today's scrapping record counts both items, 16 and 19.
		InfDestroySlotItemEntity destroyed = record(InfDestroySlotItemEntity.class, CPDateUtils.now("yyyyMMdd"));
		assertEquals(2, (int) destroyed.count);
		// From 2950, 2945, 2980 and 2970 the stocks move by -10, -14, -12 and +1.
		assertEquals(Arrays.asList(2940, 2931, 2968, 2971), materials());
	}

	@Test
	@Order(7)
	void shipBuildIsFixedOnceAndTaken() throws Exception {
		Harness.playUntil("api_req_kousyou/createship");
		// The only build record so far; the same object is checked after the dock answer, so the
		// table must update this instance rather than replace it.
		InfCreateShipEntity build = (InfCreateShipEntity) records(InfCreateShipEntity.class).iterator().next();
		assertFalse(build.isFixed());
		Harness.playUntil("api_get_member/kdock");
		assertTrue(build.isFixed());
		// The dock answer fixes the build's ship as 102.
		assertEquals(102, (int) build.shipId);
		Harness.playUntil("api_req_kousyou/getship");
		// Taking the ship creates ship record 11 of ship 102.
		assertEquals(102, (int) ((NowShipEntity) record(NowShipEntity.class, 11)).shipId);
		// the docks are empty now: the fixed build keeps its ship
		Harness.playUntil("api_get_member/kdock");
		assertEquals(1, records(InfCreateShipEntity.class).size());
		assertEquals(102, (int) ((InfCreateShipEntity) records(InfCreateShipEntity.class).iterator().next()).shipId);
		// a high-speed build is fixed from a dock whose completion time is 0
		Harness.playUntil("api_get_member/kdock");
		// Only fixed builds are kept, their ships sorted, so the list reads 102 then the
		// high-speed build's 103.
		assertEquals(Arrays.asList(102, 103), records(InfCreateShipEntity.class).stream().map(one -> (InfCreateShipEntity) one)
				.filter(InfCreateShipEntity::isFixed).map(one -> one.shipId).sorted().collect(Collectors.toList()));
	}

	@Test
	@Order(8)
	void fleetChangeAndPreset() throws Exception {
		Harness.playUntil("api_req_hensei/change");
		// Slot indexes count from 0, so the fourth slot of fleet 1 holds ship 11.
		assertEquals(11, (int) ((NowDeckPortEntity) record(NowDeckPortEntity.class, 1)).shipIds.get(3));
		Harness.playUntil("api_req_hensei/preset_select");
		NowDeckPortEntity deck = record(NowDeckPortEntity.class, 1);
		assertEquals("第一水雷戦隊", deck.name);
		// The preset brings back the name and the first four ships; -1 marks an empty slot in the
		// checks below.
		assertEquals(Arrays.asList(1, 3, 4, 11), deck.shipIds.subList(0, 4));
		// a ship of another fleet changes places with the one it replaces, and back
		assertEquals("[1, 2, 4, 11, -1, -1] [3, 5, -1, -1, -1, -1]", change(1, 1, 2));
		assertEquals("[1, 3, 4, 11, -1, -1] [2, 5, -1, -1, -1, -1]", change(1, 1, 3));
		// a ship taken out leaves no gap
		assertEquals("[1, 3, 11, -1, -1, -1] [2, 5, -1, -1, -1, -1]", change(1, 2, -1));
		// Its result is not checked; the next call puts 11 into slot 3, and that assertion checks
		// fleet 1 is back to 1, 3, 4, 11.
		change(1, 2, 4);
		assertEquals("[1, 3, 4, 11, -1, -1] [2, 5, -1, -1, -1, -1]", change(1, 3, 11));
	}

	/** Sends a fleet change through the proxy; the ships of fleets 1 and 2 after it. */
	private static String change(int deck, int index, int ship) throws Exception {
		// Sent through Harness.post, not playUntil, so the play.sh cursor stays put. api_id is the
		// fleet, api_ship_idx the zero-based slot, api_ship_id the ship or -1.
		Harness.post("api_req_hensei/change", "api_token=x&api_verno=1&api_id=" + deck + "&api_ship_idx=" + index + "&api_ship_id=" + ship);
		// Waits for the analyze thread before the records are read.
		Harness.settle();
		// Each fleet's ship list prints in list form, for example "[1, 3, 4, 11, -1, -1]".
		return ((NowDeckPortEntity) record(NowDeckPortEntity.class, 1)).shipIds + " " + ((NowDeckPortEntity) record(NowDeckPortEntity.class, 2)).shipIds;
	}

	@Test
	@Order(9)
	void modernizationUsesShip() throws Exception {
		Harness.playUntil("api_req_kaisou/powerup");
		// Ship 10 is gone after the modernization, and ship 1's powerUppers read 1, 1, 0, 0, 0.
		assertNull(record(NowShipEntity.class, 10));
		assertEquals(Arrays.asList(1, 1, 0, 0, 0), ((NowShipEntity) record(NowShipEntity.class, 1)).powerUppers);
	}

	@Test
	@Order(10)
	void scrappingShipRemovesItsEquipment() throws Exception {
		Harness.playUntil("api_req_kousyou/destroyship");
		// Scrapping ship 6 also removes its item 18.
		assertNull(record(NowShipEntity.class, 6));
		assertNull(record(NowSlotItemEntity.class, 18));
		// After every call since the equipment scrapping, the stocks are lower by 28, 28, 26 and
		// 30 than 2940, 2931, 2968 and 2971.
		assertEquals(Arrays.asList(2912, 2903, 2942, 2941), materials());
	}

	@Test
	@Order(11)
	void repairWithBuckets() throws Exception {
		Harness.playUntil("api_get_member/ndock");
		assertEquals(2, (int) ((NowBathDockEntity) record(NowBathDockEntity.class, 1)).shipId);
		// The material the test names buckets, read before the repair calls.
		int buckets = material(6);
		Harness.playUntil("api_req_nyukyo/start");
		NowShipEntity ship3 = record(NowShipEntity.class, 3);
		// After the dock start, ship 3's current HP equals its maximum.
		assertEquals(ship3.hitpointMax, ship3.hitpointNow);
		Harness.playUntil("api_req_nyukyo/speedchange");
		// The speed change empties dock 1, which then reads ship 0.
		assertEquals(0, (int) ((NowBathDockEntity) record(NowBathDockEntity.class, 1)).shipId);
		NowShipEntity ship2 = record(NowShipEntity.class, 2);
		assertEquals(ship2.hitpointMax, ship2.hitpointNow);
		// The start and the speed change together use two.
		assertEquals(buckets - 2, material(6));
	}

	@Test
	@Order(12)
	void practiceGivesExperience() throws Exception {
		Harness.playUntil("api_req_practice/battle");
		// The only practice record; the same instance is checked again after the result.
		InfPracticeEntity practice = (InfPracticeEntity) records(InfPracticeEntity.class).iterator().next();
		assertEquals(InfPracticeEntity.statusBefore, practice.status);
		// Read between the battle and its result, so the difference is the result's 420 alone.
		int gain = expGain(1);
		Harness.playUntil("api_req_practice/battle_result");
		assertEquals(InfPracticeEntity.statusAfter, practice.status);
		assertEquals(gain + 420, expGain(1));
	}

	@Test
	@Order(13)
	void expeditionsStartReturnAndComplete() throws Exception {
		Harness.playUntil("api_req_mission/return_instruction");
		// Sorting by fleet id fixes the list order: the lower fleet's mission comes first.
		List<Integer> statuses = records(InfMissionEntity.class).stream()
				.sorted((a, b) -> ((InfMissionEntity) a).deckPortId - ((InfMissionEntity) b).deckPortId)
				.map(one -> ((InfMissionEntity) one).status).collect(Collectors.toList());
		// The lower fleet's mission is still processing, the other was given up.
		assertEquals(Arrays.asList(InfMissionEntity.STATUS_PROCESSING, InfMissionEntity.STATUS_GIVEUP), statuses);
		int gain = expGain(2);
		Harness.playUntil("api_req_mission/result");
		// The mission result gives ship 2 30 experience.
		assertEquals(gain + 30, expGain(2));
	}

	@Test
	@Order(14)
	void sortieRecordsBattleAndExperience() throws Exception {
		Harness.playUntil("api_req_map/start");
		// The sortie start creates one battle head.
		assertEquals(1, records(InfBattleHeadEntity.class).size());
		int gain = expGain(1);
		Harness.playUntil("api_req_sortie/battleresult");
		// The battle result gives ship 1 90 experience, and a detail record names ship 101 as
		// gained.
		assertEquals(gain + 90, expGain(1));
		assertTrue(records(InfBattleDetailEntity.class).stream()
				.anyMatch(one -> Integer.valueOf(101).equals(((InfBattleDetailEntity) one).gainShipId)));
		// the ships' state after the battle is stored
		Harness.playUntil("api_get_member/ship_deck");
		JSONArray stored = new JSONArray(FileUtils.readFileToString(new File(System.getProperty("user.home"), "fgfp/Now/NowShip.json"), StandardCharsets.UTF_8));
		// The file holds the ship answers as a JSON array; ship 1's entry must show 11 current HP.
		assertEquals(11, IntStream.range(0, stored.length()).mapToObj(stored::getJSONObject)
				.filter(one -> one.getInt("api_id") == 1).findFirst().get().getInt("api_nowhp"));
		Harness.playUntil("api_req_map/next");
		// The next map call adds a second battle detail.
		assertEquals(2, records(InfBattleDetailEntity.class).size());
	}

	@Test
	@Order(15)
	void combinedBattleGivesBothFleetsExperience() throws Exception {
		Harness.playUntil("api_req_map/start");
		// Gains read after the sortie start, so the differences count only the combined battle's
		// result.
		int gain1 = expGain(1);
		int gain5 = expGain(5);
		Harness.playUntil("api_req_combined_battle/battleresult");
		assertEquals(gain1 + 108, expGain(1));
		// Ship 1 gains 108 and ship 5 gains 72.
		assertEquals(gain5 + 72, expGain(5));
	}
}
