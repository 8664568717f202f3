/*
 * Supplies an empty fixed-size list for every role. BaseService.initDomain reads element 0 of each
 * role's list, and get(0) on an empty list throws.
 */
package com.sylevo.sdk.net.service;

import java.util.Arrays;
import java.util.List;

public class DomainSeze implements IDomain {


    @Override
    public List<String> getPoster() {
        return Arrays.asList();
    }

    @Override
    public List<String> getFaces() {
        return Arrays.asList();
    }

    @Override
    public List<String> getAdnotify() {
        return Arrays.asList();
    }

    @Override
    public List<String> getBdlogss() {
        return Arrays.asList();
    }

    @Override
    public List<String> getImages() {
        return Arrays.asList();
    }

    @Override
    public List<String> getIPV4() {
        return Arrays.asList();
    }

    @Override
    public List<String> getIPV6() {
        return Arrays.asList();
    }

}
