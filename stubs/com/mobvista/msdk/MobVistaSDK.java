// Stands in for the MobVista ad SDK; preloading loads nothing.
package com.mobvista.msdk;

import java.util.Map;

public class MobVistaSDK {
    public void preload(Map<String, Object> properties) {
    }
}
