/*
 * Holds one saved set of ship search filters as a database record: a date range, an overall
 * ship-type flag, one flag per listed ship type and a notLevelGain0 flag. Each field carries a
 * @CPOD name and, apart from id, a @CPFX name ending in DatePicker or CheckBox. Records are keyed
 * through the inherited primaryKey. The one-argument constructor sets that key directly, and
 * columnComplete fills it from id while it is still null.
 */
package net.evmetec.java.fgfp.entity.config;

import java.time.LocalDate;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.CPFX;
import live.citrus.pulse.variable.date.CPDateUtils;

public class CfgSearchShipExpEntity extends CPObjectDatabaseRecord{

	@CPOD("id")
	public String id = "";
	
	/**
	 * Evaluated when the object is built, so a fresh record's start and end both hold that day as
	 * a yyyy-MM-dd string.
	 */
	@CPOD("dateStart")
	@CPFX("dateStartDatePicker")
	public String dateStart = CPDateUtils.format("yyyy-MM-dd", LocalDate.now());
	
	@CPOD("dateEnd")
	@CPFX("dateEndDatePicker")
	public String dateEnd = CPDateUtils.format("yyyy-MM-dd", LocalDate.now());

	/**
	 * Every type flag starts at 1, so a new record begins with the overall flag and all listed
	 * ship types at 1.
	 */
	@CPOD("shipTypeAll")
	@CPFX("shipTypeAllCheckBox")
	public Integer shipTypeAll = 1;
	
	@CPOD("shipType01")
	@CPFX("shipType01CheckBox")
	public Integer shipType01 = 1;

	@CPOD("shipType02")
	@CPFX("shipType02CheckBox")
	public Integer shipType02 = 1;

	@CPOD("shipType03")
	@CPFX("shipType03CheckBox")
	public Integer shipType03 = 1;

	@CPOD("shipType04")
	@CPFX("shipType04CheckBox")
	public Integer shipType04 = 1;

	@CPOD("shipType05")
	@CPFX("shipType05CheckBox")
	public Integer shipType05 = 1;

	@CPOD("shipType06")
	@CPFX("shipType06CheckBox")
	public Integer shipType06 = 1;

	@CPOD("shipType07")
	@CPFX("shipType07CheckBox")
	public Integer shipType07 = 1;

	@CPOD("shipType08")
	@CPFX("shipType08CheckBox")
	public Integer shipType08 = 1;

	@CPOD("shipType09")
	@CPFX("shipType09CheckBox")
	public Integer shipType09 = 1;

	@CPOD("shipType10")
	@CPFX("shipType10CheckBox")
	public Integer shipType10 = 1;

	@CPOD("shipType11")
	@CPFX("shipType11CheckBox")
	public Integer shipType11 = 1;

	@CPOD("shipType13")
	@CPFX("shipType13CheckBox")
	public Integer shipType13 = 1;

	@CPOD("shipType14")
	@CPFX("shipType14CheckBox")
	public Integer shipType14 = 1;

	@CPOD("shipType16")
	@CPFX("shipType16CheckBox")
	public Integer shipType16 = 1;

	@CPOD("shipType17")
	@CPFX("shipType17CheckBox")
	public Integer shipType17 = 1;

	@CPOD("shipType18")
	@CPFX("shipType18CheckBox")
	public Integer shipType18 = 1;

	@CPOD("shipType19")
	@CPFX("shipType19CheckBox")
	public Integer shipType19 = 1;

	@CPOD("shipType20")
	@CPFX("shipType20CheckBox")
	public Integer shipType20 = 1;

	@CPOD("shipType21")
	@CPFX("shipType21CheckBox")
	public Integer shipType21 = 1;

	@CPOD("shipType22")
	@CPFX("shipType22CheckBox")
	public Integer shipType22 = 1;
	
	/**
	 * Unlike the type flags, this one starts at 0.
	 */
	@CPOD("notLevelGain0")
	@CPFX("notLevelGain0CheckBox")
	public Integer notLevelGain0 = 0;
	
	public CfgSearchShipExpEntity() {
		//do nothing;
	}
	
	/**
	 * 增加key约束
	 * @param name
	 */
	public CfgSearchShipExpEntity(String name) {
		this();
		
		// The key and id take the same name, so a later columnComplete call leaves the key
		// unchanged.
		super.primaryKey = name;
		
		this.id = name;
	}
	
	public void columnComplete() {
		// The key falls back to id only when primaryKey is still null; a key that is already set
		// is kept.
		if (this.primaryKey == null) {
			this.primaryKey = this.id;
		}
	}
	
}
