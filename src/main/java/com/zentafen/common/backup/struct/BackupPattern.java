package com.zentafen.common.backup.struct;

import com.zentafen.common.file.FileTools;

public class BackupPattern
{
	/**
	 * @return Returns the pattern.
	 */
	public String getPattern ()
	{
		return pattern;
	}
	/**
	 * @return Returns the recursion.
	 */
	public boolean isRecursion ()
	{
		return recursion;
	}
	/**
	 * @param value The pattern to set.
	 */
	public void setPattern (String value)
	{
		// A null pattern becomes ""; other values are path-normalised like backup item paths.
		this.pattern = (value == null ? "" : FileTools.formatFilePath(value));
	}
	/**
	 * @param recursive The recursion to set.
	 */
	public void setRecursion (boolean recursive)
	{
		this.recursion = recursive;
	}
	/**
	 * @param remark The remark to set.
	 */
	public void setRemark (String remark)
	{
		// Stored as given, with no trimming or null handling.
		this.remark = remark;
	}
	private String pattern;
	private boolean recursion;

	private String remark;
	/**
	 * @return Returns the remark.
	 */
	public String getRemark ()
	{
		return remark;
	}

}
