/*
 * Holds a callback's data string, type and thread name next to a free-form string map, with
 * accessors and a toString for logging. Each constructor creates its own HashMap, so put and get
 * never run against a null map.
 */
package com.sylevo.base.model;

import java.util.HashMap;
import java.util.Map;

public class HeartCallbackWraper {

    String data;          //返回数据字符串
    String type;          //返回类型
    String threadName;    //线程名字
    Map<String,String> maps;  //map数组，存放返回信息

    public HeartCallbackWraper() {
        this.maps = new HashMap<>();

    }

    public HeartCallbackWraper(String data, String type) {
        this.maps = new HashMap<>();
        this.data = data;
        this.type = type;
    }

    public HeartCallbackWraper(String data, String type, String threadName) {
        this.maps = new HashMap<>();
        this.data = data;
        this.type = type;
        this.threadName = threadName;
    }

    public HeartCallbackWraper(Map<String, String> map) {
        this.maps = new HashMap<>();
        // The entries are copied, so later changes to the caller's map do not show up here, and a
        // null argument makes putAll throw.
        maps.putAll(map);
    }

    public void put(String key, String value) {
        maps.put(key, value);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public String get(String key) {
        return maps.get(key);
    }

    @Override
    public String toString() {
        return "HeartCallbackWraper{" +
                "data='" + data + '\'' +
                ", type='" + type + '\'' +
                ", threadName='" + threadName + '\'' +
                ", maps=" + maps +
                '}';
    }

    public String getData() {
        return data;
    }

    public String getThreadName() {
        return threadName;
    }

    public String getType() {
        return type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
