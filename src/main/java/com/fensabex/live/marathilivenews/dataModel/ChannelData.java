/*
 * Holds one channel from the config's channelData list, all values as text. Parsing fills it
 * through the setters and the list reads the getters; channel_id and is_live have setters only, so
 * they are stored but never read here.
 */
package com.fensabex.live.marathilivenews.dataModel;

public class ChannelData {

    private String channel_id;
    private String channel_name;
    private String channel_youtube_id;
    /**
     * ChannelTest shows view type 0 opening the YouTube app, 3 opening PlayerActivity3 and 4
     * opening the channel's URL.
     */
    private String view_type;
    /**
     * Compared as text; ChannelTest shows a row with an empty URL kept for "1" and "2" and dropped
     * for "0".
     */
    private String is_live;
    private String channel_logo;
    private String logo_scale_type;

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_youtube_id() {
        return channel_youtube_id;
    }

    public void setChannel_youtube_id(String channel_youtube_id) {
        this.channel_youtube_id = channel_youtube_id;
    }

    public String getView_type() {
        return view_type;
    }

    public void setView_type(String view_type) {
        this.view_type = view_type;
    }

    public void setIs_live(String is_live) {
        this.is_live = is_live;
    }

    public String getChannel_logo() {
        return channel_logo;
    }

    public void setChannel_logo(String channel_logo) {
        this.channel_logo = channel_logo;
    }

    public String getLogo_scale_type() {
        return logo_scale_type;
    }

    public void setLogo_scale_type(String logo_scale_type) {
        this.logo_scale_type = logo_scale_type;
    }
}
