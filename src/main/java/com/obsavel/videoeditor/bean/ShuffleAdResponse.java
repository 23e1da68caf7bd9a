package com.obsavel.videoeditor.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's ad provider order for the charging screen (JSON).
 */
public class ShuffleAdResponse {
    private List<String> lockAdList = new ArrayList<String>();
    private List<String> lockIncentiveAdList = new ArrayList<String>();

    /** Parses the config; null when it isn't valid JSON. */
    public static ShuffleAdResponse parseShuffleInfo(String json) {
        try {
            return new Gson().fromJson(json, ShuffleAdResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    public List<String> getLockAdList() {
        return lockAdList;
    }

    public List<String> getLockIncentiveAdList() {
        return lockIncentiveAdList;
    }
}
