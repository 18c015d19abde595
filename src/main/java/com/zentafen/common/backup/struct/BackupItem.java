package com.zentafen.common.backup.struct;

import com.zentafen.common.file.FileTools;

/**
 * Source and destination paths are never null: a null becomes "" and anything else is normalised
 * by FileTools.formatFilePath.
 */
public class BackupItem
{
	/**
	 * @return Returns the dst.
	 */
	public String getDst ()
	{
		return dst;
	}
	/**
	 * @return Returns the remark.
	 */
	public String getRemark ()
	{
		return remark;
	}
	/**
	 * @return Returns the src.
	 */
	public String getSrc ()
	{
		return src;
	}
	/**
	 * @param value The dst to set.
	 */
	public void setDst (String value)
	{
		this.dst = (value == null ? "" : FileTools.formatFilePath(value));
	}
	/**
	 * @param value The remark to set.
	 */
	public void setRemark (String value)
	{
		// A null remark stays null; other values are trimmed.
		this.remark = (value == null ? null : value.trim ());
	}
	/**
	 * @param value The src to set.
	 */
	public void setSrc (String value)
	{
		this.src = (value == null ? "" : FileTools.formatFilePath(value));
	}

	private String src;
	private String dst;
	private String remark;
}
