/*
 * Wraps a raw Collection; being untyped, it constrains no element type, so readers must cast each
 * element.
 */
package com.zentafen.common.dao;

import java.util.Collection;

public class CRLInfos {
    private Collection crlInfos;

    public Collection getCrlInfos() {
        return crlInfos;
    }

    public void setCrlInfos(Collection crlInfos) {
        this.crlInfos = crlInfos;
    }

}
