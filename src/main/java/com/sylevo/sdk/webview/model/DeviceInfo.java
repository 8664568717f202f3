/*
 * Plain mutable holder for three device strings (system version, brand and model), each read and
 * written through a getter and setter and null until set.
 */
package com.sylevo.sdk.webview.model;

public class DeviceInfo {
    String systemversion;
    String devicebrand;
    String model;

    public String getDevicebrand() {
        return devicebrand;
    }

    public String getModel() {
        return model;
    }

    public String getSystemversion() {
        return systemversion;
    }

    public void setDevicebrand(String devicebrand) {
        this.devicebrand = devicebrand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSystemversion(String systemversion) {
        this.systemversion = systemversion;
    }
}
