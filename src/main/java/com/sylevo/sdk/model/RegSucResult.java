/*
 * Binds the reg answer's sessionid; null when the answer lacks it.
 */
package com.sylevo.sdk.model;

/**
 * Answer of reg.
 */
public class RegSucResult extends BaseData {
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
