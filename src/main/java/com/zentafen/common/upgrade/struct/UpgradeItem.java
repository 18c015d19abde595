/*
 * Holds one upgrade entry: a source path, a destination path and a remark. The setters normalize
 * both paths through FileTools.formatFilePath.
 */
package com.zentafen.common.upgrade.struct;

import com.zentafen.common.file.FileTools;

public class UpgradeItem {

    private String src;

    private String dst;

    private String remark;

    public String getDst() {
        return dst;
    }

    public String getRemark() {
        return remark;
    }

    public String getSrc() {
        return src;
    }

    public void setDst(String value) {
        // A null destination is stored as an empty string, never as null, so getDst returns null
        // only before any set.
        this.dst = value == null ? "" : FileTools.formatFilePath(value);
    }

    public void setRemark(String value) {
        // Unlike the paths, a null remark stays null; anything else is trimmed.
        this.remark = value == null ? null : value.trim();
    }

    public void setSrc(String value) {
        this.src = value == null ? "" : FileTools.formatFilePath(value);
    }

}
