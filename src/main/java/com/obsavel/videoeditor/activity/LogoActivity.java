/*
 * Shows a splash screen for two seconds, then either just closes or, on first launch, opens the
 * feature guide. The choice is made once in onCreate by posting a delayed message whose what code
 * picks the branch, and onDestroy drops any message still pending.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.DeviceInfo;

/**
 * 启动Logo Activity
 */
public class LogoActivity extends BaseActivity {
    private ImageView logoImage;
    private Handler handler;
    /**
     * Delay in milliseconds before either message is handled.
     */
    private final long delayMillis = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        logoImage = (ImageView) findViewById(R.id.iv_logo_image);
        String language = DeviceInfo.getLanguageCode(this);
        if (language.equals("zh-CN")) {
        } else {
        }
        initHandler();

    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    // Sent when the first-launch flag is false: the splash only finishes, with a
                    // fade transition.
                    case 0:
                        finish();
                        LogoActivity.this.overridePendingTransition(R.anim.anim_alpha_in_guide,
                                R.anim.anim_alpha_out);
                        break;

                    // The first-launch flag is cleared before the guide starts, so every later
                    // launch takes case 0.
                    case 1:
                        AdConfigPrefs.setFirstLaunch(LogoActivity.this, false);
                        Intent intent = new Intent(LogoActivity.this, FuncGuideActivity.class);
                        startActivity(intent);
                        LogoActivity.this.overridePendingTransition(R.anim.anim_alpha_in_guide,
                                R.anim.anim_alpha_out);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
        LogUtil.log(null, "LogoActivity time info 11111");
        // Read once here; the chosen message is fixed for this launch even if the flag changes
        // within the delay.
        boolean firstInstall = AdConfigPrefs.isFirstLaunch(LogoActivity.this);

        if (firstInstall) {
            handler.sendEmptyMessageDelayed(1, delayMillis);
        } else {
            handler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing all queued messages stops a pending finish or guide start from firing after the
        // activity is gone, for example when the user leaves within the two seconds.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
