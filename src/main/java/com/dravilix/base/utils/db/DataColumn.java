package com.dravilix.base.utils.db;

public class DataColumn {
	public static enum DataType {
		INTEGER, 
		TEXT, 
		BLOB, 
		TIMESTAMP, 
		NULL, 
		CURRENT_TIMESTAMP
	}
	
	/**
	 * 
	 * @param name 字段名字
	 * @param type 字段类型
	 * @param defValue 字段默认值
	 * @param nullable 是否允许NULL值
	 * @param unique 是否唯一
	 */
	public DataColumn(String name, DataType type, Object defValue, boolean nullable, boolean unique) {
		this.name = name;
		this.type = type;
		this.defaultValue = defValue;
		this.nullable = nullable;
		this.unique = unique;
	}
	
	//默认字段不唯一
	public DataColumn(String name, DataType type, Object defValue, boolean nullable) {
		this(name, type, defValue, nullable, false);
	}
	
	public String name;
	public DataType type;

	public Object defaultValue; //字段的默认值
	/**
	 * Both constructors overwrite this, so the true default never survives construction.
	 */
	public boolean nullable = true; //字段是否允许为空 true 允许
	public boolean unique; //是否要求字段唯一性
	/**
	 * Neither constructor sets this; it stays false unless assigned.
	 */
	public boolean indexed; //将此字段设为索引字段

}
