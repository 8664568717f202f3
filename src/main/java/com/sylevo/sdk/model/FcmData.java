/*
 * Real-name verification answer whose info adds the adult flag to the notice fields inherited from
 * AuthenMsg.
 */
package com.sylevo.sdk.model;

/**
 * Answer of setFcm (real-name verification).
 */
public class FcmData extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean extends AuthenMsg {
        private int adult;

        public int getAdult() {
            return adult;
        }
    }
}
