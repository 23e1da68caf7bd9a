// Stand-in for the Xinmei font SDK (com.xinmei365.fontsdk), whose font server can't be had.
package com.xinmei365.fontsdk.callback;

import android.graphics.Typeface;

import com.xinmei365.fontsdk.bean.FailureInfo;

public interface FontTypefaceCallBack {
    void onSuccess(String fontId, Typeface typeface);

    void onFailure(FailureInfo failureInfo);
}
