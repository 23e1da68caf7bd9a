// Stand-in for the Xinmei font SDK (com.xinmei365.fontsdk), whose font server can't be had.
// Fonts are fetched from the address their material carries (the app's own material server
// setting) into fontDir; listeners hear the same callbacks the SDK would send, on the main thread.
package com.xinmei365.fontsdk;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.bean.FontStatus;
import com.xinmei365.fontsdk.callback.FontTypefaceCallBack;
import com.xinmei365.fontsdk.download.DownloadInfo;
import com.xinmei365.fontsdk.download.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each font's download state and listeners by font id. downloadFont marks the font PREPARE
 * and fetches it on a new thread into a .part file, which is renamed to the font's path once
 * complete. Before writing each chunk it checks for PAUSE, which pauseDownloadFont sets. Progress
 * is done*100/length: 8192 of 204800 bytes gives 4, and it is 0 when the length is unknown. Each
 * report copies the listener list under the lock. Success or failure clears the state, so getState
 * falls back to REMOTE.
 */
public class FontCenter {
    /** Where downloaded fonts are kept. */
    public static File fontDir = new File(Environment.getExternalStorageDirectory(), "fonts");
    private static final FontCenter INSTANCE = new FontCenter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<DownloadListener>> listeners = new HashMap<>();
    private final Map<String, FontStatus> states = new HashMap<>();

    public static FontCenter getInstance() {
        return INSTANCE;
    }

    public synchronized FontStatus getState(Font font) {
        FontStatus state = states.get(font.getFontIdNo());
        return state == null ? FontStatus.REMOTE : state;
    }

    public synchronized void addDownloadFontListener(Font font, DownloadListener listener) {
        List<DownloadListener> list = listeners.get(font.getFontIdNo());
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(font.getFontIdNo(), list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeDownloadFontListener(Font font, DownloadListener listener) {
        List<DownloadListener> list = listeners.get(font.getFontIdNo());
        if (list != null) {
            list.remove(listener);
        }
    }

    public void getPreviewTypeface(Font font, FontTypefaceCallBack callBack) {
        font.getPreviewTypeface(callBack);
    }

    public synchronized void pauseDownloadFont(Font font) {
        states.put(font.getFontIdNo(), FontStatus.PAUSE);
    }

    /** Starts fetching the font in the background; the listener is added to the font's listeners. */
    public void downloadFont(final Font font, DownloadListener listener) {
        addDownloadFontListener(font, listener);
        synchronized (this) {
            states.put(font.getFontIdNo(), FontStatus.PREPARE);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(font);
            }
        }).start();
    }

    private void fetch(Font font) {
        File target = new File(font.getFontLocalPath());
        File part = new File(target.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(font.getDownloadUrl()).openConnection();
            int length = connection.getContentLength();
            fontDir.mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = null;
            try {
                out = new FileOutputStream(part);
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) > 0) {
                    if (getState(font) == FontStatus.PAUSE) {
                        report(font, FontStatus.PAUSE, 0);
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    report(font, FontStatus.PROCESS, length > 0 ? (int) (done * 100 / length) : 0);
                }
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }
            if (!part.renameTo(target)) {
                throw new java.io.IOException("cannot keep " + target);
            }
            report(font, FontStatus.LOCAL, 100);
        } catch (Exception e) {
            part.delete();
            report(font, null, 0);
        }
    }

    /** Tells the font's listeners on the main thread; a null state is a failure. */
    private void report(final Font font, final FontStatus state, final int percent) {
        final List<DownloadListener> targets;
        synchronized (this) {
            if (state == null || state == FontStatus.LOCAL) {
                states.remove(font.getFontIdNo());
            } else {
                states.put(font.getFontIdNo(), state);
            }
            List<DownloadListener> list = listeners.get(font.getFontIdNo());
            targets = list == null ? new ArrayList<DownloadListener>() : new ArrayList<>(list);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadInfo info = new DownloadInfo(percent);
                for (DownloadListener listener : targets) {
                    if (state == null) {
                        listener.failed(info, -1);
                    } else if (state == FontStatus.LOCAL) {
                        listener.successed(info);
                    } else if (state == FontStatus.PAUSE) {
                        listener.paused(info);
                    } else {
                        listener.processing(info);
                    }
                }
            }
        });
    }
}
