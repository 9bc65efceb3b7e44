package net.evmetec.java.fgfp.entity.def;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/** The damage band of a ship's HP, at the band edges and at 0 HP. */
@Order(5)
public class EnmShipHPStatusTest {

	@Test
	void bandsRunFromNoHitpointsToFull() {
		// With a maximum of 40, HP 0 to 10 is STATUS1 and 11 starts STATUS2, so that edge lies at
		// a quarter (10 of 40).
		assertEquals(EnmShipHPStatus.STATUS1, EnmShipHPStatus.getItem(0, 40));
		assertEquals(EnmShipHPStatus.STATUS1, EnmShipHPStatus.getItem(10, 40));
		assertEquals(EnmShipHPStatus.STATUS2, EnmShipHPStatus.getItem(11, 40));
		assertEquals(EnmShipHPStatus.STATUS4, EnmShipHPStatus.getItem(39, 40));
		assertEquals(EnmShipHPStatus.STATUS5, EnmShipHPStatus.getItem(40, 40));
	}
}
