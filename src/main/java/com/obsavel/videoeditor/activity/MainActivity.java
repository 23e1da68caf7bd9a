package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.ads.BaiduAdExitHome;
import com.obsavel.videoeditor.ads.BatMobiAdExitHome;
import com.obsavel.videoeditor.control.AdvListLoader;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.home.HomeFragment;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.view.guide.DialogHelper;

/**
 * The launcher and the root of the task. It starts the logo over itself and, once the logo (and on
 * a first launch the guide) has closed, shows the changelog of this version once.
 */
public class MainActivity extends BaseActivity {
    /** A video picked or captured for a new project, waiting for the home screen. */
    public static Uri pendingUri;
    public static boolean firstLaunch;
    public static String currentTag;
    /** The home screen's guide over this screen, while it shows. */
    public static DialogHelper exitAdDialog;

    Context context;
    boolean dialogShowing;
    private boolean logoShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        PreferenceUtil.setStartupFlag(this, "true");
        setContentView(R.layout.activity_main);
        ((ViewPager) findViewById(R.id.main_view_pager)).setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        AdvListLoader.loadSelfAds(this);
        if (!AdsInitUtil.is_ads_init) {
            AdsInitUtil.is_ads_init = true;
            AdsInitUtil.initAllAds(getApplicationContext(), new Handler());
        }
        if (savedInstanceState == null) {
            startActivity(new Intent(this, LogoActivity.class));
        } else {
            logoShown = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume comes before the logo covers this screen; the next follows its close.
        if (logoShown) {
            showChangelog();
        }
        logoShown = true;
    }

    /** Shows the changelog with the fast-charge checkbox, once for each version. */
    private void showChangelog() {
        SharedPreferences prefs = getSharedPreferences("main", MODE_PRIVATE);
        int version = getVersionCode();
        if (dialogShowing || prefs.getInt("changelog_version", -1) == version) {
            // No changelog to close: the guides (which Settings may have reset) may show now.
            if (!dialogShowing) {
                EventCenter.getInstance().sendEvent(22, null);
            }
            return;
        }
        prefs.edit().putInt("changelog_version", version).apply();
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_changelog);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.ll_changelog);
        ImageView checkbox = (ImageView) dialog.findViewById(R.id.iv_fast_charge_check);
        checkbox.setImageResource(AdConfigPrefs.isFastChargeEnabled(this) ? R.drawable.checkbox_press
                : R.drawable.checkbox);
        checkbox.setOnClickListener(new CheckboxClickListener(this, checkbox));
        dialog.findViewById(R.id.btn_changelog_ok).setOnClickListener(
                new DismissClickListener(this, dialog, layout));
        dialog.setOnDismissListener(new ChangelogDismissListener(this));
        dialogShowing = true;
        dialog.show();
    }

    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        PreferenceUtil.setStartupFlag(this, "false");
        super.onDestroy();
    }

    /** Closes the guide on screen, if any, and keeps the given one instead. */
    public static void remove(DialogHelper dialog) {
        if (exitAdDialog != null) {
            exitAdDialog.dismiss();
        }
        exitAdDialog = dialog;
    }

    /** With an exit ad ready, Back shows it (its button leaves the app); else Back leaves. */
    @Override
    public void onBackPressed() {
        if (BatMobiAdExitHome.getInstance().isLoaded()) {
            BatMobiAdExitHome.getInstance().show(this);
        } else if (BaiduAdExitHome.getInstance().isLoaded()) {
            BaiduAdExitHome.getInstance().show(this);
        } else {
            super.onBackPressed();
        }
    }

    /** The main screen's pages: the home page. */
    static class HomePagerAdapter extends FragmentPagerAdapter {
        HomePagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return new HomeFragment();
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
