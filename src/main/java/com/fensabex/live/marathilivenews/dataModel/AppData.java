/*
 * Holds one app entry from the config's appData list: the name and icon the more-apps grid shows
 * and the app_url a tap opens. The id has a setter only.
 */
package com.fensabex.live.marathilivenews.dataModel;

public class AppData {

    private String app_id;
    private String app_name;
    private String app_icon;
    private String app_url;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }
}
