// Stands in for the MobVista app wall; it shows no wall and loads nothing.
package com.mobvista.msdk.out;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class MvWallHandler {
    public MvWallHandler(Map<String, Object> properties, Context context, ViewGroup container) {
    }

    public static Map<String, Object> getWallProperties(String unitId) {
        return new HashMap<String, Object>();
    }

    public void setHandlerCustomerLayout(ViewGroup layout) {
    }

    public void load() {
    }
}
