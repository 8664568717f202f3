/*
 * Holds no data, so listeners react only to receiving an instance.
 */
package com.sylevo.bean.event;

/**
 * 公告已读后发出，公告列表据此刷新
 */
public class RedPointShowEvent {
    public RedPointShowEvent(String state) {
    }
}
