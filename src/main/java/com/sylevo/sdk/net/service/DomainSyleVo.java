/*
 * Supplies one base URL per role, each the same string as the matching COMMON_DOMAIN_* default in
 * BaseService, so after initDomain the active domains equal the defaults. The lists from
 * Arrays.asList are fixed-size; BaseService copies them into its own ArrayLists rather than
 * keeping them.
 */
package com.sylevo.sdk.net.service;

import java.util.Arrays;
import java.util.List;

public class DomainSyleVo implements IDomain {

    @Override
    public List<String> getPoster() {
        return Arrays.asList("https://poster.service-b.example");
    }

    @Override
    public List<String> getFaces() {
        return Arrays.asList("https://face.service-a.example");
    }

    @Override
    public List<String> getAdnotify() {
        return Arrays.asList("https://adnotify.service-b.example");
    }

    @Override
    public List<String> getBdlogss() {
        return Arrays.asList("https://bdlogs.service-b.example");
    }

    @Override
    public List<String> getImages() {
        return Arrays.asList("https://image.service-b.example");
    }

    @Override
    public List<String> getIPV4() {
        return Arrays.asList("https://getipaddrv4.service-b.example");
    }

    @Override
    public List<String> getIPV6() {
        return Arrays.asList("https://getipaddrv6.service-b.example");
    }

}
