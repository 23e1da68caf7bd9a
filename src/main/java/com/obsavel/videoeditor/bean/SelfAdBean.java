package com.obsavel.videoeditor.bean;

/**
 * One of the app's promoted apps, as the server lists it.
 */
public class SelfAdBean {
    private String icon_url;
    private String app_name;
    private int is_ad;
    private String package_name;
    private String click_url;

    public String getIcon_url() {
        return icon_url;
    }

    public String getApp_name() {
        return app_name;
    }

    /** 1 when the entry is marked as an ad. */
    public int getIs_ad() {
        return is_ad;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getClick_url() {
        return click_url;
    }
}
