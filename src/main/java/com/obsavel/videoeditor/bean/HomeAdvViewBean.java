package com.obsavel.videoeditor.bean;

/**
 * An ad of the home flipper, as the server lists it: type 1 opens a screen of the app
 * (advert_activity), 2 shows advert_url in a dialog, 3 opens advert_url.
 */
public class HomeAdvViewBean {
    public int type;
    public String name;
    public String advert_url;
    public String advert_activity;
    public String pic_url;
}
