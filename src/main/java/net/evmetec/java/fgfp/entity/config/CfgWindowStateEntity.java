/*
 * Stores a window's position and size, keyed by the simple class name of a stage's inner pane. The
 * record can be read from a live stage, filled through set, or written back to a stage by bind.
 */
package net.evmetec.java.fgfp.entity.config;

import live.citrus.pulse.database.object.CPOD;
import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.stage.CPFxStage;

public class CfgWindowStateEntity extends CPObjectDatabaseRecord{

	@CPOD("id")
	public String id;
	
	@CPOD("x")
	public Integer x;
	
	@CPOD("y")
	public Integer y;
	
	@CPOD("width")
	public Integer width;
	
	@CPOD("height")
	public Integer height;
	
	public CfgWindowStateEntity() {
		//do nothing;
	}
	
	/**
	 * 使用已有数据新建实体
	 */
	public CfgWindowStateEntity(CPFxStage stage) {
		this();
		
		// Keys the record by pane class, so stages showing the same pane type map to one entry.
		this.id = stage.innerPane.getClass().getSimpleName();
		// The cast truncates the double toward zero, so 120.9 is stored as 120.
		this.x = (int) stage.getX();
		this.y = (int) stage.getY();
		this.width = (int) stage.getWidth();
		this.height = (int) stage.getHeight();
		
		this.columnComplete();
	}

	/**
	 * 设置位置与宽高
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void set(Integer x, Integer y, Integer width, Integer height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * 绑定宽高位置属性
	 * 
	 * @param stage
	 */
	public void bind(CPFxStage stage) {
		// All four fields must be non-null here, because doubleValue on a null Integer throws
		// NullPointerException. That is the case for a no-argument record before set is called.
		stage.setX(this.x.doubleValue());
		stage.setY(this.y.doubleValue());
		stage.setWidth(this.width.doubleValue());
		stage.setHeight(this.height.doubleValue());
	}

	public void columnComplete() {
		if (this.primaryKey == null) {
			this.primaryKey = this.id;
		}
	}
	
	
	@Override
	public String toString() {
		return this.id + " [x=" + this.x + ", y=" + this.y + ", width=" + this.width + ", height=" + this.height + "]";
	}
}
