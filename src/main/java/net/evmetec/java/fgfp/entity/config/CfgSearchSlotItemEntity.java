/*
 * Holds one saved set of equipment search filters as a database record: a proficiency level range,
 * an overall item-type flag and one flag per listed item type. Each field carries a @CPOD name
 * and, apart from id, a @CPFX name ending in ChoiceBox or CheckBox, pairing every stored value
 * with a named control. Keys work as in the ship search record. The one-argument constructor sets
 * the inherited primaryKey and id to the same name, and columnComplete copies id into primaryKey
 * only while the key is null.
 */
package net.evmetec.java.fgfp.entity.config;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.CPFX;

public class CfgSearchSlotItemEntity extends CPObjectDatabaseRecord{
	
	/**
	 * Also serves as the record key whenever primaryKey has not been set, by way of
	 * columnComplete.
	 */
	@CPOD("id")
	public String id = "";
	
	/**
	 * The range defaults to 0 through 7. Both ends are plain Integers assigned independently, so
	 * any ordering between start and end is left to whoever writes them.
	 */
	@CPOD("proficiencyLevelStart")
	@CPFX("proficiencyLevelStartChoiceBox")
	public Integer proficiencyLevelStart = 0;
	
	@CPOD("proficiencyLevelEnd")
	@CPFX("proficiencyLevelEndChoiceBox")
	public Integer proficiencyLevelEnd = 7;
	
	/**
	 * Like every per-type flag below, this starts at 1, so a new record has all item types at 1
	 * together with the overall flag. The class keeps no link between the overall flag and the
	 * individual ones.
	 */
	@CPOD("slotItemTypeAll")
	@CPFX("slotItemTypeAllCheckBox")
	public Integer slotItemTypeAll = 1;

	@CPOD("slotItemType01")
	@CPFX("slotItemType01CheckBox")
	public Integer slotItemType01 = 1;

	@CPOD("slotItemType02")
	@CPFX("slotItemType02CheckBox")
	public Integer slotItemType02 = 1;

	@CPOD("slotItemType03")
	@CPFX("slotItemType03CheckBox")
	public Integer slotItemType03 = 1;

	@CPOD("slotItemType04")
	@CPFX("slotItemType04CheckBox")
	public Integer slotItemType04 = 1;

	@CPOD("slotItemType05")
	@CPFX("slotItemType05CheckBox")
	public Integer slotItemType05 = 1;

	@CPOD("slotItemType06")
	@CPFX("slotItemType06CheckBox")
	public Integer slotItemType06 = 1;

	@CPOD("slotItemType07")
	@CPFX("slotItemType07CheckBox")
	public Integer slotItemType07 = 1;

	@CPOD("slotItemType08")
	@CPFX("slotItemType08CheckBox")
	public Integer slotItemType08 = 1;

	@CPOD("slotItemType09")
	@CPFX("slotItemType09CheckBox")
	public Integer slotItemType09 = 1;

	@CPOD("slotItemType10")
	@CPFX("slotItemType10CheckBox")
	public Integer slotItemType10 = 1;

	@CPOD("slotItemType11")
	@CPFX("slotItemType11CheckBox")
	public Integer slotItemType11 = 1;

	@CPOD("slotItemType12")
	@CPFX("slotItemType12CheckBox")
	public Integer slotItemType12 = 1;

	@CPOD("slotItemType13")
	@CPFX("slotItemType13CheckBox")
	public Integer slotItemType13 = 1;

	@CPOD("slotItemType14")
	@CPFX("slotItemType14CheckBox")
	public Integer slotItemType14 = 1;

	@CPOD("slotItemType15")
	@CPFX("slotItemType15CheckBox")
	public Integer slotItemType15 = 1;

	@CPOD("slotItemType17")
	@CPFX("slotItemType17CheckBox")
	public Integer slotItemType17 = 1;

	@CPOD("slotItemType18")
	@CPFX("slotItemType18CheckBox")
	public Integer slotItemType18 = 1;

	@CPOD("slotItemType19")
	@CPFX("slotItemType19CheckBox")
	public Integer slotItemType19 = 1;

	@CPOD("slotItemType21")
	@CPFX("slotItemType21CheckBox")
	public Integer slotItemType21 = 1;

	@CPOD("slotItemType22")
	@CPFX("slotItemType22CheckBox")
	public Integer slotItemType22 = 1;

	@CPOD("slotItemType23")
	@CPFX("slotItemType23CheckBox")
	public Integer slotItemType23 = 1;

	@CPOD("slotItemType24")
	@CPFX("slotItemType24CheckBox")
	public Integer slotItemType24 = 1;

	@CPOD("slotItemType25")
	@CPFX("slotItemType25CheckBox")
	public Integer slotItemType25 = 1;

	@CPOD("slotItemType26")
	@CPFX("slotItemType26CheckBox")
	public Integer slotItemType26 = 1;

	@CPOD("slotItemType27")
	@CPFX("slotItemType27CheckBox")
	public Integer slotItemType27 = 1;

	@CPOD("slotItemType28")
	@CPFX("slotItemType28CheckBox")
	public Integer slotItemType28 = 1;

	@CPOD("slotItemType29")
	@CPFX("slotItemType29CheckBox")
	public Integer slotItemType29 = 1;

	@CPOD("slotItemType30")
	@CPFX("slotItemType30CheckBox")
	public Integer slotItemType30 = 1;

	@CPOD("slotItemType31")
	@CPFX("slotItemType31CheckBox")
	public Integer slotItemType31 = 1;

	@CPOD("slotItemType32")
	@CPFX("slotItemType32CheckBox")
	public Integer slotItemType32 = 1;

	@CPOD("slotItemType33")
	@CPFX("slotItemType33CheckBox")
	public Integer slotItemType33 = 1;

	@CPOD("slotItemType34")
	@CPFX("slotItemType34CheckBox")
	public Integer slotItemType34 = 1;

	@CPOD("slotItemType35")
	@CPFX("slotItemType35CheckBox")
	public Integer slotItemType35 = 1;

	@CPOD("slotItemType36")
	@CPFX("slotItemType36CheckBox")
	public Integer slotItemType36 = 1;

	@CPOD("slotItemType37")
	@CPFX("slotItemType37CheckBox")
	public Integer slotItemType37 = 1;

	@CPOD("slotItemType39")
	@CPFX("slotItemType39CheckBox")
	public Integer slotItemType39 = 1;

	@CPOD("slotItemType40")
	@CPFX("slotItemType40CheckBox")
	public Integer slotItemType40 = 1;

	@CPOD("slotItemType41")
	@CPFX("slotItemType41CheckBox")
	public Integer slotItemType41 = 1;

	@CPOD("slotItemType42")
	@CPFX("slotItemType42CheckBox")
	public Integer slotItemType42 = 1;

	@CPOD("slotItemType43")
	@CPFX("slotItemType43CheckBox")
	public Integer slotItemType43 = 1;

	@CPOD("slotItemType44")
	@CPFX("slotItemType44CheckBox")
	public Integer slotItemType44 = 1;

	@CPOD("slotItemType45")
	@CPFX("slotItemType45CheckBox")
	public Integer slotItemType45 = 1;

	@CPOD("slotItemType46")
	@CPFX("slotItemType46CheckBox")
	public Integer slotItemType46 = 1;

	@CPOD("slotItemType47")
	@CPFX("slotItemType47CheckBox")
	public Integer slotItemType47 = 1;

	@CPOD("slotItemType48")
	@CPFX("slotItemType48CheckBox")
	public Integer slotItemType48 = 1;

	@CPOD("slotItemType50")
	@CPFX("slotItemType50CheckBox")
	public Integer slotItemType50 = 1;

	@CPOD("slotItemType51")
	@CPFX("slotItemType51CheckBox")
	public Integer slotItemType51 = 1;

	@CPOD("slotItemType57")
	@CPFX("slotItemType57CheckBox")
	public Integer slotItemType57 = 1;
	
	public CfgSearchSlotItemEntity() {
		//do nothing;
	}
	
	/**
	 * 增加key约束
	 * @param name
	 */
	public CfgSearchSlotItemEntity(String name) {
		this();
		
		// Setting the inherited key here, and not only id, keys the record by name even if
		// columnComplete is never called. A null name leaves both fields null.
		super.primaryKey = name;
		
		// Keeping id equal to the key means columnComplete would reproduce the same key if
		// primaryKey were later null.
		this.id = name;
	}
	
	/**
	 * This is meant for records built with the no-argument constructor, where only id may be
	 * filled. It never overwrites a key that is already set.
	 */
	public void columnComplete() {
		// Example: primaryKey null and id "main" gives primaryKey "main", while primaryKey "a"
		// with id "b" keeps "a".
		if (this.primaryKey == null) {
			this.primaryKey = this.id;
		}
	}
}
