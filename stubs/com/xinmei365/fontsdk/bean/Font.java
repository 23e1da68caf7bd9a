// Stand-in for the Xinmei font SDK (com.xinmei365.fontsdk), whose font server can't be had.
package com.xinmei365.fontsdk.bean;

import android.graphics.Typeface;

import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.callback.FontTypefaceCallBack;

import java.io.File;

/**
 * A font: its id, name and download address; once downloaded it is a file in FontCenter.fontDir.
 */
public class Font {
    private final String fontIdNo;
    private final String fontName;
    private final String downloadUrl;

    public Font(String fontIdNo, String fontName, String downloadUrl) {
        this.fontIdNo = fontIdNo;
        this.fontName = fontName;
        this.downloadUrl = downloadUrl;
    }

    public String getFontIdNo() {
        return fontIdNo;
    }

    public String getFontName() {
        return fontName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFontLocalPath() {
        return new File(FontCenter.fontDir, fontIdNo + ".ttf").getPath();
    }

    public boolean isLocalFont() {
        return new File(getFontLocalPath()).exists();
    }

    public FontStatus getFontState() {
        return isLocalFont() ? FontStatus.LOCAL : FontCenter.getInstance().getState(this);
    }

    /** Answers at once: the downloaded file's typeface, or a failure when there is none. */
    public void getTypeface(FontTypefaceCallBack callBack) {
        if (!isLocalFont()) {
            callBack.onFailure(new FailureInfo("not downloaded: " + fontIdNo));
            return;
        }
        callBack.onSuccess(fontIdNo, Typeface.createFromFile(getFontLocalPath()));
    }

    public void getPreviewTypeface(FontTypefaceCallBack callBack) {
        getTypeface(callBack);
    }
}
