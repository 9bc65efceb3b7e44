package net.evmetec.java.fgfp.entity.def;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/** A ship's level from its total experience, at and around the thresholds. */
@Order(5)
public class EnmShipExpTest {

	@Test
	void levelStartsOnItsThreshold() {
		assertEquals(1, EnmShipExp.getLevel(0));
		assertEquals(1, EnmShipExp.getLevel(99));
		assertEquals(2, EnmShipExp.getLevel(100));
		assertEquals(2, EnmShipExp.getLevel(299));
		assertEquals(3, EnmShipExp.getLevel(300));
		// Just below 1000000 the level is still 98, so no experience total gives 99.
		assertEquals(98, EnmShipExp.getLevel(999999));
		// Levels 99 and 100 share one threshold; the higher one is given.
		assertEquals(100, EnmShipExp.getLevel(1000000));
		assertEquals(154, EnmShipExp.getLevel(5469999));
		assertEquals(155, EnmShipExp.getLevel(5470000));
		// Past the last threshold the level stays at 155, even at Integer.MAX_VALUE.
		assertEquals(155, EnmShipExp.getLevel(Integer.MAX_VALUE));
	}
}
