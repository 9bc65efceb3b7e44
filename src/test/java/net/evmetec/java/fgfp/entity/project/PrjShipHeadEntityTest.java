/*
 * Builds plans for ship record 1 and checks how columnComplete sets a plan's status from its start
 * and end dates, and how projectProgress sets progress, levels and experience left, and
 * completion. The date test keeps its plans outside the tables. The progress test adds its plan to
 * the plan table and removes the plan and its detail records afterwards.
 */
package net.evmetec.java.fgfp.entity.project;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import net.evmetec.java.fgfp.Harness;
import net.evmetec.java.fgfp.entity.def.EnmShipExp;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

/** A plan's status and progress, by its dates and the ship's experience. */
@Order(4)
public class PrjShipHeadEntityTest {

	@BeforeAll
	static void start() throws Exception {
		Harness.start();
	}

	/**
	 * The id joins status, start and end, for example "rule-" then the status then "13" for days 1
	 * and 3, so each call in the date test differs.
	 */
	private static PrjShipHeadEntity plan(Integer status, int startDays, int endDays) {
		PrjShipHeadEntity plan = new PrjShipHeadEntity((NowShipEntity) KancolleDatabase.callTable(NowShipEntity.class).callRecord(1));
		plan.id = "rule-" + status + startDays + endDays;
		plan.primaryKey = plan.id;
		plan.status = status;
		plan.dateStartString = LocalDate.now().plusDays(startDays).toString();
		plan.dateEndString = LocalDate.now().plusDays(endDays).toString();
		plan.columnComplete();
		return plan;
	}

	@Test
	void statusFollowsDates() {
		// Days count from today: a start tomorrow stays created, a start today or earlier makes it
		// processing, an end yesterday gives it up, and an end still ahead revives a given-up
		// plan.
		assertEquals(PrjShipHeadEntity.STATUS_CREATED, plan(PrjShipHeadEntity.STATUS_CREATED, 1, 3).status);
		assertEquals(PrjShipHeadEntity.STATUS_PROCESSING, plan(PrjShipHeadEntity.STATUS_CREATED, 0, 3).status);
		assertEquals(PrjShipHeadEntity.STATUS_PROCESSING, plan(PrjShipHeadEntity.STATUS_CREATED, -2, 3).status);
		assertEquals(PrjShipHeadEntity.STATUS_GIVEUP, plan(PrjShipHeadEntity.STATUS_PROCESSING, -3, -1).status);
		assertEquals(PrjShipHeadEntity.STATUS_PROCESSING, plan(PrjShipHeadEntity.STATUS_GIVEUP, -3, 1).status);
	}

	@Test
	void progressAndCompletionFollowExperience() {
		PrjShipHeadEntity plan = plan(PrjShipHeadEntity.STATUS_PROCESSING, -3, 0);
		NowShipEntity ship = plan.callShipEntity();
		int exp = ship.experiences.get(0);
		// Starting 100 below the ship's current experience makes exactly 100 gained.
		plan.expStart = exp - 100;
		KancolleDatabase.callTable(PrjShipHeadEntity.class).addRecord(plan);
		try {
			PrjShipHeadEntity.projectProgress(plan, false);
			int expEnd = EnmShipExp.getItem(ship.level + 3).exp;
			// Progress is gained over needed: with experience 1000 and a target of 1900 it is 100
			// / (900 + 100) = 0.1.
			assertEquals(100d / (expEnd - exp + 100), plan.getProgress(), 1e-9);
			assertEquals(3, plan.getLevelLeft());
			assertEquals(expEnd - exp, plan.getExpLeft());
			assertEquals(PrjShipHeadEntity.STATUS_PROCESSING, plan.status);

			// the target reached on the last day completes the plan
			plan.levelEnd = ship.level;
			// With levelEnd at the current level and expStart 100 under its threshold, the target
			// is already reached.
			plan.expStart = EnmShipExp.getItem(ship.level).exp - 100;
			PrjShipHeadEntity.projectProgress(plan, false);
			assertEquals(1d, plan.getProgress());
			assertEquals(PrjShipHeadEntity.STATUS_COMPLETED, plan.status);
			assertEquals(LocalDate.now().toString(), plan.getDateCompletedString());
		} finally {
			// Details go before the head so no record of this plan stays for later classes that
			// count plans.
			for (PrjShipDetailEntity one : plan.callShipDetailEntities()) {
				KancolleDatabase.callTable(PrjShipDetailEntity.class).removeRecord(one.primaryKey);
			}
			KancolleDatabase.callTable(PrjShipHeadEntity.class).removeRecord(plan.id);
		}
	}
}
