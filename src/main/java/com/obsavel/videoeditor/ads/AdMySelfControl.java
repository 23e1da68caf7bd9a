package com.obsavel.videoeditor.ads;

/**
 * The app's own (house) ads: whether their request failed and which promoted packages were tapped.
 */
public class AdMySelfControl {
    private static final AdMySelfControl instance = new AdMySelfControl();
    public boolean mIsRequestFailed = false;
    private String homeClickPackageName = "";
    private String shareClickPackageName = "";

    public static AdMySelfControl getInstace() {
        return instance;
    }

    public String getHoemClickPackageName() {
        return homeClickPackageName;
    }

    public void setHoemClickPackageName(String packageName) {
        homeClickPackageName = packageName;
    }

    public String getShareClickPackageName() {
        return shareClickPackageName;
    }
}
