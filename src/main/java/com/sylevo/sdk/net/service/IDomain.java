/*
 * Lists the candidate base URLs for each server role; BaseService uses the first entry of each.
 */
package com.sylevo.sdk.net.service;

import java.util.List;

//获取域名通用配置
public interface IDomain {

    List<String> getPoster();

    List<String> getFaces();

    List<String> getAdnotify();

    List<String> getBdlogss();

    List<String> getImages();

    List<String> getIPV4();

    List<String> getIPV6();
}
