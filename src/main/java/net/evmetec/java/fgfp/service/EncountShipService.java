/*
 * Marks a ship and every earlier form reachable through beforeShipEntities as encountered,
 * recursing until there are no more earlier forms.
 */
package net.evmetec.java.fgfp.service;

import java.util.Map;

import net.evmetec.java.fgfp.entity.master.MstShipEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;

public class EncountShipService {

    /**
     * Starts from an owned ship: it puts that ship's shipId, then walks the earlier forms of its
     * master entity.
     */
    public static void setupEncounteds(NowShipEntity shipEntity, Map<Integer, Boolean> encounteds) {
        if (shipEntity == null) {
            return;
        }

        encounteds.put(shipEntity.shipId, true);
        for (MstShipEntity beforeShipEntity : shipEntity.callShipEntity().beforeShipEntities) {
            setupEncounteds(beforeShipEntity, encounteds);
        }
    }

    public static void setupEncounteds(MstShipEntity shipEntity, Map<Integer, Boolean> encounteds) {
        if (shipEntity == null) {
            return;
        }
        // An id already in the map stops the walk. For a chain 3 → 2 → 1, the map ends up holding
        // keys 3, 2 and 1, and repeated or cyclic links are not walked again.
        if (encounteds.containsKey(shipEntity.id)) {
            return;
        }

        encounteds.put(shipEntity.id, true);
        for (MstShipEntity beforeShipEntity : shipEntity.beforeShipEntities) {
            setupEncounteds(beforeShipEntity, encounteds);
        }
    }
}
