/* Stand-in for the WeChat SDK's API object (com.tencent.mm.opensdk.openapi.IWXAPI): it is given no
 * WeChat answers, so it handles none. */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

public class IWXAPI {
    public boolean handleIntent(Intent intent, Object eventHandler) {
        return false;
    }
}
