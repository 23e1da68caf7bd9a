package com.obsavel.videoeditor.bean;

import java.util.List;

/**
 * The charging screen's ad config from the server (JSON).
 */
public class PowerAdResponse {
    private int unlock_interval_day;
    private List<Video> videolist;

    public int getUnlock_interval_day() {
        return unlock_interval_day;
    }

    public List<Video> getVideolist() {
        return videolist;
    }

    /** A video the charging screen links to. */
    public static class Video {
        private String thumbnail_url;
        private String title;
        private String source_url;

        public String getThumbnail_url() {
            return thumbnail_url;
        }

        public String getTitle() {
            return title;
        }

        public String getSource_url() {
            return source_url;
        }
    }
}
