/*
 * Holds the device identifiers and build details that DeviceInfoCollect fills in; each field is a
 * string with a getter and setter and no checks, so a field left unset stays null.
 */
package org.cocos2dx.javascript.model;

/**
 * 设备信息, 以 JSON 交给页面 (ad.get_android_info_more).
 */
public class DeviceInfo {
    /**
     * DeviceInfoCollect sets this to an empty string, not null, when the system reports no
     * ANDROID_ID.
     */
    private String androidid;
    /**
     * Set from the MiitHelper answer, which arrives after every other field is filled; a null
     * answer becomes an empty string.
     */
    private String oaid;
    private String imei;
    private String ua;
    private String model;
    private String brand;
    private String osVersion;

    public String getAndroidid() {
        return androidid;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
