/*
 * Holds one globally shared, mutable battle head entity, initially null.
 */
package net.evmetec.java.fgfp;

import net.evmetec.java.fgfp.entity.information.InfBattleHeadEntity;

public class AppState {

    public static InfBattleHeadEntity battleSortieHeadEntity;
}
