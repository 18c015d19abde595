package com.zentafen.common.backup.struct;

import com.zentafen.common.file.FileTools;

import java.sql.Timestamp;

public class LogItem
{

	/**
	 * @return Returns the desc.
	 */
	public String getDesc ()
	{
		return desc;
	}
	/**
	 * @return Returns the id.
	 */
	public int getId ()
	{
		return id;
	}
	/**
	 * @return Returns the location.
	 */
	public String getLocation ()
	{
		return location;
	}
	/**
	 * @return Returns the operator.
	 */
	public String getOperator ()
	{
		return operator;
	}
	/**
	 * @return Returns the time.
	 */
	public Timestamp getTime ()
	{
		return time;
	}
	/**
	 * @param value The desc to set.
	 */
	public void setDesc (String value)
	{
		this.desc = (value == null ? null : value.trim ());
	}
	/**
	 * @param value The id to set.
	 */
	public void setId (int value)
	{
		this.id = value;
	}
	/**
	 * @param value The location to set.
	 */
	public void setLocation (String value)
	{
		// Location is never null: a null becomes "", and other values are path-normalised.
		this.location = (value == null ? "" : FileTools.formatFilePath(value));
	}
	/**
	 * @param value The operator to set.
	 */
	public void setOperator (String value)
	{
		this.operator = (value == null ? null : value.trim ());
	}
	/**
	 * @param timestamp The time to set.
	 */
	public void setTime (Timestamp timestamp)
	{
		this.time = timestamp;
	}
	
	/**
	 * Comma-and-tab separated: id, time, location, desc, operator. The time must be set first, or
	 * getTime().toString() throws NullPointerException. A null desc or operator is written as
	 * "null".
	 */
	public String toString ()
	{
		StringBuffer sb = new StringBuffer ();
		
		sb.append (getId ());					// id
		sb.append (",\t");
		sb.append (getTime ().toString ());		// time
		sb.append (",\t");
		sb.append (getLocation ());				// location
		sb.append (",\t");
		sb.append (getDesc ());					// desc
		sb.append (",\t");
		sb.append (getOperator ());				// operator
		
		return sb.toString ();
	}
	
	private int id;
	private Timestamp time;
	private String location;
	private String desc;
	private String operator;
	
}
