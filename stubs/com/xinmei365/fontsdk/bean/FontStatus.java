// Stand-in for the Xinmei font SDK (com.xinmei365.fontsdk), whose font server can't be had.
package com.xinmei365.fontsdk.bean;

/**
 * Where a font stands: on the device, queued, downloading, paused, or only on the server.
 */
public enum FontStatus {
    LOCAL, PREPARE, PROCESS, PAUSE, REMOTE
}
