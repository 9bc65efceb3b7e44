/*
 * Holds the player's profile record, read from api_-prefixed keys, and once it is filled derives
 * three rates and a rank label from the raw counters. The rate fields and rankName, which toString
 * also uses, stay null until columnComplete has run. columnComplete also copies memberId into a
 * static field on AppDelegate, where other code can read it.
 */
package net.evmetec.java.fgfp.entity.now;

import java.math.BigDecimal;
import java.util.List;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.variable.numeric.CPNumericUtils;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.entity.def.EnmRankType;

public class NowBasicEntity extends CPObjectDatabaseRecord {

	@CPOD ( "api_member_id" ) public String memberId;
	@CPOD ( "api_nickname" ) public String nickname;
	@CPOD ( "api_level" ) public Integer level;
	@CPOD ( "api_experience" ) public Integer experience;
	@CPOD ( "api_rank" ) public Integer rankType;
	@CPOD ( "api_starttime" ) public Integer startTime;
	@CPOD ( "api_medals" ) public Integer medalCount;
	@CPOD ( "api_max_chara" ) public Integer shipMax;
	@CPOD ( "api_max_slotitem" ) public Integer slotItemMax;
	@CPOD ( "api_count_deck" ) public Integer deckCount;
	@CPOD ( "api_fcoin" ) public Integer furnitureCoin;
	@CPOD ( "api_furniture" ) public List<Integer> furnitures;
	@CPOD ( "api_count_ndock" ) public Integer bathDockCount;
	@CPOD ( "api_count_kdock" ) public Integer buildDockCount;
	@CPOD ( "api_st_win" ) public Integer sortieWinCount;
	@CPOD ( "api_st_lose" ) public Integer sortieLoseCount;
	@CPOD ( "api_pt_win" ) public Integer practiceWinCount;
	@CPOD ( "api_pt_lose" ) public Integer practiceLoseCount;
	@CPOD ( "api_ms_count" ) public Integer expeditionCount;
	@CPOD ( "api_ms_success" ) public Integer expeditionSuccessCount;
	
	public BigDecimal sortieWinRate;
	public BigDecimal practiceWinRate;
	public BigDecimal expeditionSuccessRate;
	public String rankName;
	
	public void columnComplete() {
		
		if ( primaryKey == null ) {
			primaryKey = memberId;
		}
		
		AppDelegate.memberId = memberId;
		
		// Each rate divides wins by all battles of that kind: 30 sortie wins and 10 losses pass 30
		// and 40 to percentX100, with 3 as the last argument.
		sortieWinRate = CPNumericUtils.percentX100(sortieWinCount, CPNumericUtils.plus(sortieWinCount, sortieLoseCount), 3);
		practiceWinRate = CPNumericUtils.percentX100(practiceWinCount, CPNumericUtils.plus(practiceWinCount, practiceLoseCount), 3);
		// Expedition success uses the recorded total as the divisor instead of adding up two
		// counters.
		expeditionSuccessRate = CPNumericUtils.percentX100(expeditionSuccessCount, expeditionCount, 3);
		
		// The numeric rank from the mapped data selects an EnmRankType item, and its label is
		// copied out.
		rankName = EnmRankType.getItem(rankType).rankName;
	}

	@Override
	public String toString() {
		return memberId + ":" + nickname + " ( " + rankName + " )";
	}
}
