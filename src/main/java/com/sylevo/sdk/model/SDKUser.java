/*
 * Mutable holder for a user's id, name and session id. RequestCall copies its non-null values into
 * each request form as uid, uname and sessionid unless the form already sets them.
 */
package com.sylevo.sdk.model;

/**
 * The logged-in user as the SDK hands it on.
 */
public class SDKUser {
    private String userID;
    private String username;
    private String sessionid;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}
