/*
 * Holds one upgrade file pattern with a recursion flag, an op value and a remark. Only the pattern
 * is normalized through FileTools.formatFilePath; op and remark are stored exactly as given.
 */
package com.zentafen.common.upgrade.struct;

import com.zentafen.common.file.FileTools;

public class UpgradePattern {

    private String pattern;

    private boolean recursion;

    private String remark;

    private String op;

    public String getPattern() {
        return pattern;
    }

    public boolean isRecursion() {
        return recursion;
    }

    public String getRemark() {
        return remark;
    }

    public void setPattern(String value) {
        // Null becomes an empty string, so getPattern returns null only before this setter runs.
        this.pattern = value == null ? "" : FileTools.formatFilePath(value);
    }

    public void setRecursion(boolean value) {
        this.recursion = value;
    }

    public void setRemark(String value) {
        // Stored untrimmed, unlike UpgradeItem.setRemark.
        this.remark = value;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String value) {
        op = value;
    }

}
