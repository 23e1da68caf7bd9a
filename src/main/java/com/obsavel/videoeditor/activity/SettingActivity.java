/*
 * Builds and runs the settings screen. initViews finds each row and decides which rows are visible
 * from the build type, device language code, OS level, login state, hardware limits and stored
 * flags. It then gives each row a click, touch or switch listener, and most switches write
 * straight to PreferenceUtil, AdConfigPrefs or FxConfig. Most choice rows share one listener that
 * stores a row code in the static menuType and then calls showSettingsDialog, whose radio listener
 * reads menuType again when an option is picked. Picking a language sends the
 * SETTING_LANGUAGE_BROADER broadcast, which the receiver registered in onResume catches to finish
 * this screen.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obsavel.report.AppInfoReport;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.ChangelogAdapter;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.bean.PowerAdResponse;
import com.obsavel.videoeditor.tool.ChangelogDialog;
import com.obsavel.videoeditor.tool.DensityUtil;
import com.obsavel.videoeditor.tool.LanguageUtils;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AnalyticsUtil;
import com.obsavel.videoeditor.util.DeviceInfo;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.FileUtil;
import com.obsavel.videoeditor.util.UserUtil;
import hl.productor.fxlib.FxConfig;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;
import org.xvideo.videoeditor.database.ConfigServer;

/**
 * Implements OnClickListener itself so the eight follow buttons can share one onClick that
 * branches on the view id. Every other row gets its own anonymous listener inside initViews.
 */
public class SettingActivity extends BaseActivity implements OnClickListener {
    /**
     * Log tag for the changelog lookup and for the openWebUrl failure message.
     */
    final String tag = "SettingActivity";
    TextView titleText = null;
    boolean pendingFlag = false;
    /**
     * Build-state codes kept in payState: noneCode until initViews classifies the build, firstCode
     * for a free build, secondCode for a beta build and thirdCode for a pro build.
     * showUpgradeDialog fills its dialog only for firstCode and secondCode.
     */
    final int noneCode = 0;
    final int firstCode = 1;
    final int secondCode = 2;
    final int thirdCode = 3;
    final int lastCode = 19;
    /**
     * Set once in initViews and handed to showUpgradeDialog when the buy row is tapped. It stays
     * noneCode for a build that is neither free, beta nor pro.
     */
    int payState = noneCode;
    /**
     * Time of the last tap on the hidden toolbar button that did not show device info. Zero means
     * there was no earlier tap, so the first tap can never show it.
     */
    private long lastTapTime = 0;
    /**
     * Set on ACTION_DOWN over the terms row and reset to zero on every ACTION_UP. The time elapsed
     * at release decides between the terms page and the server dialog.
     */
    private long touchDownTime = 0;

    private LinearLayout buyGroupLayout;
    private LinearLayout buyProBetaLayout;
    private LinearLayout wipeOffWatermarkLayout;
    private LinearLayout watermarkLayout;
    private LinearLayout videoBackgroundLayout;
    private LinearLayout editGuideLayout;
    private LinearLayout editorLayout;
    private LinearLayout exportModeLayout;
    private TextView qualitySubtitle;
    private LinearLayout pathLayout;

    private TextView proBetaText;
    private Button navButton;
    private TextView exportSubtitle;
    private LinearLayout languageLayout;
    private LinearLayout pushLayout;
    private SwitchButton pushSwitch;
    private SwitchButton wifiSwitch;
    private SwitchButton fileScanSwitch;
    private LinearLayout hardwareAccelLayout;
    private SwitchButton hardwareAccelSwitch;
    private LinearLayout squareModeLayout;

    /**
     * Power row views. initPowerAd alone sets their visibility and the switch listener.
     */
    private RelativeLayout powerLayout;
    private SwitchButton powerHardwareAccelSwitch;
    private ImageView newPowerIcon;

    private LinearLayout rateLayout;
    private RelativeLayout updateLayout;
    private ImageView needUpdateIcon;
    private LinearLayout evaluateLayout;
    private LinearLayout aboutLayout;
    private Button facebookButton;
    private Button twitterButton;
    private Button instagramButton;
    private Button youtubeButton;
    private Button qqButton;
    private Button wechatButton;
    private Button sinaButton;
    private Button youkuButton;
    private LinearLayout guideLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout tipsLayout;
    private LinearLayout changelogLayout;
    private LinearLayout helpLayout;
    private LinearLayout term_privacyLayout;
    private LinearLayout sendAppLayout;
    private LinearLayout signOut_Layout;

    /**
     * Static, so every instance of this screen shares it. It holds the code of the last tapped
     * choice row, one of firstOption to eighthOption, and both the dialog setup and the radio
     * listener in showSettingsDialog branch on it. It starts at firstOption.
     */
    private static int menuType = 1;
    String umengChannel;

    /**
     * Row codes stored in menuType: 1 export quality (editor row), 2 export path, 3 language, 4
     * push, 5 square mode, 6 watermark, 7 video background, 8 export mode.
     */
    public final int firstOption = 1;
    public final int secondOption = 2;
    public final int thirdOption = 3;
    public final int fourthOption = 4;
    public final int fifthOption = 5;
    public final int sixthOption = 6;
    public final int seventhOption = 7;
    public final int eighthOption = 8;
    private Toolbar toolbar;
    private Handler handler;
    /**
     * Points at this activity. It is set in onCreate before initViews so the anonymous listeners
     * and preference calls can use it.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        handler = new Handler();
        context = this;
        // Reports an app start to the push library on every creation of this screen.
        PushAgent.getInstance(context).onAppStart();

        // Reads the UMENG_CHANNEL entry from the application meta-data. initViews later compares
        // it with CHUANYIN to hide the purchase rows. On NameNotFoundException the exception is
        // printed and the field stays null.
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            umengChannel = info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Runs last because the listeners it builds use context and umengChannel, which are set
        // above.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking; paired with the MobclickAgent.onPause call in onPause.
        MobclickAgent.onResume(this);

        // Registers closeReceiver for the language broadcast that showSettingsDialog sends, so a
        // language change finishes this screen. It is unregistered in onDestroy. Any exception
        // from registration is printed and otherwise ignored.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("SETTING_LANGUAGE_BROADER");
            registerReceiver(closeReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // When the stored startup flag is the string false, MainActivity is started before this
        // screen closes, so leaving lands on the main screen. Otherwise finish just returns to the
        // previous activity.
        if (PreferenceUtil.getStartupFlag(context).equals("false")) {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so both ways out follow the same
        // startup-flag rule. Other items go to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Wires the whole screen in one pass: it finds rows by id, shows or hides them, seeds their
     * current values and attaches listeners. Order matters in places. showBuyLayout and
     * initPowerAd need their views found first, and the CHUANYIN check at the end overrides the
     * earlier buy-row decision.
     */
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.setting));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        // A 56 dp square button with a transparent background, added at the right of the toolbar.
        // Its only purpose is the hidden device-info tap below.
        navButton = new Button(context);
        navButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        LinearLayout.LayoutParams navButtonParam = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 56.0F),
                DensityUtil.dip2px(context, 56.0F));
        navButtonParam.gravity = Gravity.RIGHT;
        toolbar.addView(navButton, navButtonParam);

        // A second tap within two seconds shows the device information
        navButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: two taps 1500 ms apart show the info, while two taps 2500 ms apart do
                // not and the second tap becomes the new reference. lastTapTime is not updated
                // when the info is shown, so further taps within two seconds of the reference tap
                // show it again.
                if (lastTapTime > 0 && System.currentTimeMillis() - lastTapTime <= 2 * 1000) {
                    try {
                        // Builds a multi-line report of the channel, package, device model,
                        // product, brand, Android id, OS, screen size, CPU, app info and network
                        // type. An exception anywhere in the block is caught and nothing is shown.
                        String hwToast = "";
                        hwToast += "umeng:"
                                + FileUtil.getMetaDataValue(context, "UMENG_CHANNEL",
                                "GOOGLEPLAY");
                        hwToast += "\npackagename:"
                                + DeviceInfo.getAppPackageName(context);
                        hwToast += "\nphoneModel:"
                                + DeviceInfo.getModel();
                        hwToast += "\nProduct:"
                                + DeviceInfo.getProduct();
                        hwToast += "\nbrandHW:"
                                + DeviceInfo.getBrand();
                        hwToast += "\nAndroidId:"
                                + DeviceInfo.getAndroidId(SettingActivity.this);
                        hwToast += "\nAndroidOS:"
                                + DeviceInfo.getOsVersion()
                                + "("
                                + DeviceInfo.getOsApiLevel() + ")";
                        // The screen size is read lazily. If either dimension is still zero,
                        // DeviceInfo.initScreenSize runs before the size is appended.
                        if (DeviceInfo.getScreenHeight(context) == 0
                                || DeviceInfo.getScreenWidth(context) == 0) {
                            DeviceInfo.initScreenSize(context);
                        }

                        hwToast += "\nwidthHeight="
                                + DeviceInfo.getScreenWidth(context)
                                + "*"
                                + DeviceInfo.getScreenHeight(context);

                        hwToast += "\ncurCpuName:"
                                + DeviceInfo.getCpuName()
                                + "\ncoreNum:"
                                + DeviceInfo.getCpuCoreNum();

                        hwToast += "\ncommand="
                                + DeviceInfo.getCpuCommand()
                                + "\nmaxCpu:"
                                + DeviceInfo.getMaxCpuFreq()
                                + "\nminCpu:"
                                + DeviceInfo.getMinCpuFreq()
                                + "\ncurCpu:"
                                + DeviceInfo.getCurCpuFreq();

                        hwToast += AppInfoReport.getAppInfo(SettingActivity.this);
                        hwToast += "\nphoneNet="
                                + DeviceInfo.getNetworkType(SettingActivity.this)
                                + "\n";

                        ToastUtil.show(hwToast, -1, 10000);
                    } catch (Exception e) {
                    }
                } else {
                    lastTapTime = System.currentTimeMillis();
                }
            }
        });
        buyGroupLayout = (LinearLayout) findViewById(R.id.ln_setting_group_buy);
        buyProBetaLayout = (LinearLayout) findViewById(R.id.ln_setting_buyprobeta);
        proBetaText = (TextView) findViewById(R.id.tex_setting_probeta);
        wipeOffWatermarkLayout = (LinearLayout) findViewById(R.id.ln_wipeoff_watermark);
        watermarkLayout = (LinearLayout) findViewById(R.id.ln_setting_watermark);
        videoBackgroundLayout = (LinearLayout) findViewById(R.id.ln_setting_video_background);
        powerLayout = (RelativeLayout) findViewById(R.id.rl_setting_power_hardware_acceleration);
        powerHardwareAccelSwitch = (SwitchButton) findViewById(R.id.bt_setting_power_hardware_acceleration);
        newPowerIcon = (ImageView) findViewById(R.id.iv_new_power_setting);
        // Must run after the three power views above are found, because initPowerAd sets their
        // visibility and attaches the switch listener.
        initPowerAd();
        // model holds the device language code from DeviceInfo.getLanguageCode. It decides the buy
        // row here and the store links in the update and evaluate handlers.
        String model = DeviceInfo.getLanguageCode(context);
        // Free builds show the buy row except when the language code is zh-CN. Beta builds relabel
        // the row but still hide it, and pro and other builds hide it. The chosen state is kept in
        // payState for showUpgradeDialog.
        if (VideoEditorApplication.isFreeVersion()) {
            payState = firstCode;
            proBetaText.setText(R.string.setting_pay);
            showBuyLayout(!model.equals("zh-CN"));
        } else if (VideoEditorApplication.isBetaVersion()) {
            payState = secondCode;
            proBetaText.setText(R.string.setting_updateto_normal_version);

            showBuyLayout(false);
        } else {
            if (VideoEditorApplication.isProVersion()) {
                payState = thirdCode;
                showBuyLayout(false);
            } else {
                showBuyLayout(false);
            }
        }
        // The watermark removal row is hidden here unconditionally and gets no listener.
        wipeOffWatermarkLayout.setVisibility(View.GONE);
        editGuideLayout = (LinearLayout) findViewById(R.id.ln_setting_edit_guide);
        editorLayout = (LinearLayout) findViewById(R.id.ln_setting_editor);
        exportModeLayout = (LinearLayout) findViewById(R.id.ln_setting_export_mode);
        // The export mode row is hidden only when FxConfig.exportModeEnabled is false and
        // isExportModeSupported also returns false. If either is true, it stays visible.
        if (!FxConfig.exportModeEnabled && !FxConfig.isExportModeSupported(this)) {
            exportModeLayout.setVisibility(View.GONE);
        }
        qualitySubtitle = (TextView) findViewById(R.id.tv_setting_quality_subtitle);
        exportSubtitle = (TextView) findViewById(R.id.tv_setting_export_subtitle);

        String[] items = new String[] {
                getString(R.string.export_mode_manual),
                getString(R.string.export_mode_fast),
                getString(R.string.export_mode_hd),
                getString(R.string.export_mode_1080p)
        };
        // The stored quality index picks the subtitle from these four labels, so it must be in
        // 0..3. The default 0 shows the manual label.
        qualitySubtitle.setText(items[PreferenceUtil.getExportQuality(context, 0)]);
        pathLayout = (LinearLayout) findViewById(R.id.ln_setting_path);
        // The path row appears only on OS levels below 19 when an external SD card is present. On
        // 19 and above it is hidden whatever the storage.
        int currentAPI = DeviceInfo.getOsApiLevel();
        if (currentAPI < 19) {
            if (!VideoEditorApplication.hasExternalSdCard) {
                pathLayout.setVisibility(View.GONE);
            } else {
                pathLayout.setVisibility(View.VISIBLE);
            }
        } else {
            pathLayout.setVisibility(View.GONE);
        }

        items = getResources().getStringArray(R.array.export_path);
        // An index past the end of the export_path array is clamped to 0. For example, a stored 2
        // against a two-entry array shows entry 0.
        int id_export = PreferenceUtil.getExportPath(context, 0);
        if (id_export >= items.length) {
            id_export = 0;
        }
        exportSubtitle.setText(items[id_export]);
        languageLayout = (LinearLayout) findViewById(R.id.ln_setting_language);
        rateLayout = (LinearLayout) findViewById(R.id.ln_setting_rate);
        updateLayout = (RelativeLayout) findViewById(R.id.ln_setting_update);
        needUpdateIcon = (ImageView) findViewById(R.id.iv_need_update_setting);
        evaluateLayout = (LinearLayout) findViewById(R.id.ln_setting_evaluate);
        aboutLayout = (LinearLayout) findViewById(R.id.ln_setting_about);
        squareModeLayout = (LinearLayout) findViewById(R.id.ln_square_mode);

        pushLayout = (LinearLayout) findViewById(R.id.ln_setting_push_z);

        // Debug builds only: a long press on the connection label flips the static
        // ConfigServer.isConnRelUrl and toasts the new state. Returning false leaves the long
        // press unconsumed.
        if (Tools.isDebugBuild(VideoEditorApplication.getInstance())) {
            TextView connConfLable = (TextView) findViewById(R.id.setting_open_conn_rel_url);
            connConfLable.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    ConfigServer.isConnRelUrl = !ConfigServer.isConnRelUrl;

                    ToastUtil.show(ConfigServer.isConnRelUrl ? "Release URL Open!"
                            : "Release URL Close!", -1, 0);

                    return false;
                }
            });

        }
        // Debug builds only: a long press on the About label flips the ad-block preference read by
        // AdConfigPrefs.isFacebookAdBlocked and shows a toast naming the new mode.
        if (Tools.isDebugBuild(VideoEditorApplication.getInstance())) {
            TextView aboutLabel = (TextView) findViewById(R.id.text_about);
            aboutLabel.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (AdConfigPrefs.isFacebookAdBlocked(SettingActivity.this)) {
                        AdConfigPrefs.setFacebookAdBlocked(SettingActivity.this, false);
                        ToastUtil.show("展示facebook广告，获取不到时再展示solo广告", -1, 0);
                    } else {
                        AdConfigPrefs.setFacebookAdBlocked(SettingActivity.this, true);
                        ToastUtil.show("屏蔽facebook广告，只展示solo广告", -1, 0);
                    }

                    return false;
                }
            });
        }
        pushSwitch = (SwitchButton) findViewById(R.id.bt_setting_push_switch);
        wifiSwitch = (SwitchButton) findViewById(R.id.bt_setting_wifi_switch);
        fileScanSwitch = (SwitchButton) findViewById(R.id.bt_setting_file_scan);
        hardwareAccelLayout = (LinearLayout) findViewById(R.id.rl_setting_hardware_acceleration);
        hardwareAccelSwitch = (SwitchButton) findViewById(R.id.bt_setting_hardware_acceleration);

        facebookButton = (Button) findViewById(R.id.setting_follow_facebook);
        twitterButton = (Button) findViewById(R.id.setting_follow_twitter);
        instagramButton = (Button) findViewById(R.id.setting_follow_instagram);
        youtubeButton = (Button) findViewById(R.id.setting_follow_youtube);
        qqButton = (Button) findViewById(R.id.setting_follow_qq);
        wechatButton = (Button) findViewById(R.id.setting_follow_wechat);
        sinaButton = (Button) findViewById(R.id.setting_follow_sina);
        youkuButton = (Button) findViewById(R.id.setting_follow_youku);
        // The follow buttons depend on the language code. zh-CN shows the qq, wechat, sina and
        // youku buttons and hides facebook, twitter and instagram, and any other language does the
        // reverse.
        String lang = DeviceInfo.getLanguageCode(this);
        if ("zh-CN".equals(lang)) {
            facebookButton.setVisibility(View.GONE);
            twitterButton.setVisibility(View.GONE);
            instagramButton.setVisibility(View.GONE);
            qqButton.setVisibility(View.VISIBLE);
            wechatButton.setVisibility(View.VISIBLE);
            sinaButton.setVisibility(View.VISIBLE);
            youkuButton.setVisibility(View.VISIBLE);
        } else {
            facebookButton.setVisibility(View.VISIBLE);
            twitterButton.setVisibility(View.VISIBLE);
            instagramButton.setVisibility(View.VISIBLE);
            qqButton.setVisibility(View.GONE);
            wechatButton.setVisibility(View.GONE);
            sinaButton.setVisibility(View.GONE);
            youkuButton.setVisibility(View.GONE);
        }

        guideLayout = (LinearLayout) findViewById(R.id.ln_setting_guide);
        feedbackLayout = (LinearLayout) findViewById(R.id.ln_setting_feekback);
        tipsLayout = (LinearLayout) findViewById(R.id.ln_setting_tips);
        helpLayout = (LinearLayout) findViewById(R.id.ln_setting_help);
        term_privacyLayout = (LinearLayout) findViewById(R.id.ln_setting_terms_privacy);
        changelogLayout = (LinearLayout) findViewById(R.id.ln_setting_changelog);
        sendAppLayout = (LinearLayout) findViewById(R.id.ln_setting_sendapp);
        signOut_Layout = (LinearLayout) findViewById(R.id.ln_setting_sign_out);

        // A login state of 0 hides the sign-out row and the divider inside the send-app row, so no
        // orphan divider remains. The sign-out row's own divider is hidden in either case.
        if (UserUtil.getLoginState() == 0) {
            ((View) sendAppLayout.findViewById(R.id.split_line)).setVisibility(View.INVISIBLE);
            signOut_Layout.setVisibility(View.GONE);
        } else {
            signOut_Layout.setVisibility(View.VISIBLE);
        }
        ((View) signOut_Layout.findViewById(R.id.split_line)).setVisibility(View.INVISIBLE);
        // Signing out applies the same logged-out layout change straight away, without rebuilding
        // the screen.
        signOut_Layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UserUtil.logout();
                ToastUtil.show(R.string.user_logout);
                ((View) sendAppLayout.findViewById(R.id.split_line)).setVisibility(View.INVISIBLE);
                signOut_Layout.setVisibility(View.GONE);
            }
        });

        // The dialog text and OK action depend on payState, which initViews set from the build
        // type.
        buyProBetaLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showUpgradeDialog(payState);
            }
        });

        editGuideLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "SETTING_CLICK_EDIT_TIPS");
                ActivityLauncher.start(context, EditGuideActivity.class);
            }
        });

        // Shares an invite message through the system chooser. The store link appended to the
        // resource prefix is chosen by whether the language code is zh-CN at tap time.
        sendAppLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String model = DeviceInfo.getLanguageCode(context);
                String intentUrl = "";
                if (model.equals("zh-CN")) {
                    intentUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.obsavel.videoeditor";
                } else {
                    intentUrl = "https://play.google.com/store/apps/details?id=com.videomaker.editorvideo.moviemaker";
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.invite_friend_prefix) + intentUrl);
                startActivity(Intent.createChooser(shareIntent,
                        getString(R.string.setting_recommend_to_friend)));
            }
        });

        // The feedback row is hidden and never gets a listener.
        feedbackLayout.setVisibility(View.GONE);

        // Shared by the choice rows. It records the tapped row's code in the static menuType and
        // then opens showSettingsDialog, which reads that value. The push case returns early, so
        // tapping that row would open no dialog.
        OnClickListener optionListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ln_setting_editor:
                        menuType = firstOption;
                        break;
                    case R.id.ln_setting_path:
                        menuType = secondOption;
                        break;
                    case R.id.ln_setting_language:
                        menuType = thirdOption;
                        break;
                    case R.id.ln_setting_push_z:
                        menuType = fourthOption;
                        return;
                    case R.id.ln_square_mode:
                        menuType = fifthOption;
                        break;
                    case R.id.ln_setting_watermark:
                        menuType = sixthOption;
                        break;
                    case R.id.ln_setting_video_background:
                        menuType = seventhOption;
                        break;
                    case R.id.ln_setting_export_mode:
                        menuType = eighthOption;
                        break;
                    default:
                        break;
                }
                showSettingsDialog();
            }
        };
        editorLayout.setOnClickListener(optionListener);
        exportModeLayout.setOnClickListener(optionListener);
        watermarkLayout.setOnClickListener(optionListener);
        videoBackgroundLayout.setOnClickListener(optionListener);
        pathLayout.setOnClickListener(optionListener);
        squareModeLayout.setOnClickListener(optionListener);

        // Each switch is given its stored value before its listener is attached. Because of that
        // order, the initial setChecked cannot fire the listener and write the value back.
        pushSwitch.setChecked(PreferenceUtil.isPushEnabled(this));
        pushSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                PreferenceUtil.setPushEnabled(context, isChecked);
            }
        });

        wifiSwitch.setChecked(PreferenceUtil.isWifiEnabled(this));
        // Saves the wifi flag and logs WIFI_ON or WIFI_OFF to analytics on each toggle.
        wifiSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                PreferenceUtil.setWifiEnabled(context, isChecked);
                if (isChecked) {
                    MobclickAgent.onEvent(context, "WIFI_ON");
                } else {
                    MobclickAgent.onEvent(context, "WIFI_OFF");
                }
            }
        });

        // The hardware acceleration row is shown only under three conditions: the encoder limit
        // area is at least 640*600 = 384000 pixels, the OS level is 18 or above, and the screen
        // area either exceeds 384000 or differs from the encoder area. Example: a 1080x1920 screen
        // (2073600) with maxEncodeSize 1920 and 1088 (2088960) shows the row. A null or
        // one-element maxEncodeSize leaves the area at 0 and hides it.
        int hardwareAccelerationHeight = 0;
        if (VideoEditorApplication.maxEncodeSize != null
                && VideoEditorApplication.maxEncodeSize.length >= 2) {
            hardwareAccelerationHeight = VideoEditorApplication.maxEncodeSize[0]
                    * VideoEditorApplication.maxEncodeSize[1];
        }
        int resolution = (DeviceInfo.getScreenWidth(context) * DeviceInfo.getScreenHeight(context));
        if ((resolution > 640 * 600 || resolution != hardwareAccelerationHeight)
                && hardwareAccelerationHeight >= 640 * 600
                && DeviceInfo.getOsApiLevel() >= 18) {
            hardwareAccelLayout.setVisibility(View.VISIBLE);
            // When FxConfig already has a configured value, that value wins: the switch shows it
            // and it is written back to the preference. Otherwise the switch shows the stored
            // preference.
            if (FxConfig.hwAccelConfigured) {
                hardwareAccelSwitch.setChecked(FxConfig.hardwareEncodeEnabled);
                PreferenceUtil.setHardwareAccel(context, FxConfig.hardwareEncodeEnabled);
            } else {
                hardwareAccelSwitch.setChecked(PreferenceUtil.isHardwareAccel(this));
            }
        } else {
            hardwareAccelLayout.setVisibility(View.GONE);
        }
        hardwareAccelSwitch
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // A toggle updates the stored flag and both the FxConfig encode and decode
                        // flags, so the running process picks up the change too. It then shows one
                        // of two toasts.
                        PreferenceUtil.setHardwareAccel(context, isChecked);
                        FxConfig.hardwareEncodeEnabled = isChecked;
                        FxConfig.hwDecodeEnabled = isChecked;
                        if (isChecked) {
                            ToastUtil.show(R.string.setting_hw_acc_toast_2);
                        } else {
                            ToastUtil.show(R.string.setting_hw_acc_toast_1);
                        }
                    }
                });
        // The file scan state has three values: 0 hides the row entirely, 1 means on and 2 means
        // off. The listener writes only 1 or 2, so once the row is visible it never stores 0.
        int file_scan = PreferenceUtil.getFileScanState(this);
        LinearLayout rl_file_scan = (LinearLayout) findViewById(R.id.rl_setting_file_scan);
        if (file_scan == 0) {
            rl_file_scan.setVisibility(View.GONE);
        } else {
            fileScanSwitch.setChecked(file_scan == 1 ? true : false);
            fileScanSwitch
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                PreferenceUtil.setFileScanState(context, 1);
                            } else {
                                PreferenceUtil.setFileScanState(context, 2);
                            }
                        }
                    });
        }
        // The language row is usable only when LanguageUtils.isOtherLanguage returns true.
        // Otherwise it is hidden and gets no listener.
        if (LanguageUtils.isOtherLanguage()) {
            languageLayout.setOnClickListener(optionListener);
        } else {
            languageLayout.setVisibility(View.GONE);
        }

        // Logs TELL_A_FRIEND, then sends a plain-text share intent whose subject, text and title
        // come from resources, through a chooser.
        rateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "TELL_A_FRIEND");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/*");
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        context.getResources().getString(R.string.settingg_share_friend_title));
                intent.putExtra(Intent.EXTRA_TEXT,
                        context.getResources().getString(R.string.settingg_share_friend_text));
                intent.putExtra(Intent.EXTRA_TITLE,
                        context.getResources().getString(R.string.settingg_share_friend_title));
                context.startActivity(Intent.createChooser(intent,"Share Text"));
            }
        });
        /**
         * Sharedpreference use for update app
         */
        SharedPreferences settingsPreferences = context
                .getSharedPreferences("update_info", Context.MODE_PRIVATE);
        if (model.equals("zh-CN")) {
            settingsPreferences.getString("app_down_url", ConfigServer.SERVER_URL + "/download/X-VideoEditor_latest.apk");
        } else {
            settingsPreferences.getString("app_down_url", VideoEditorApplication.storeFallbackUrl);
        }
        // A true need_update in the update_info preferences shows the badge on the update row.
        // Nothing here ever hides the badge again.
        Boolean need_update = settingsPreferences.getBoolean("need_update",
                false);
        if (need_update) {
            needUpdateIcon.setVisibility(View.VISIBLE);
        }

        // Opens a market search for the app package name. Any failure, such as no app handling
        // market links, is printed and ignored.
        updateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(context, "SETTING_CLICK_UPDATE");

                    StringBuilder webBuild = new StringBuilder();
                    String url = webBuild.append("market://search?q=pname:")
                            .append(VideoEditorApplication.appPackageName).toString();
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Shows the rate dialog with two callbacks: the first only logs an event, and the second
        // logs one and opens the store listing.
        evaluateLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SettingActivity.this, "CLICK_SETTING_EVALUATE");

                DialogUtil.showRateDialog(SettingActivity.this,
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(SettingActivity.this, "CLICK_SETTING_EVALUATE_DIALOG_FEEDBACK");
                            }
                        }, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(SettingActivity.this, "CLICK_SETTING_EVALUATE_DIALOG_EVALUATE");

                                // The listing intent depends on language and store availability.
                                // zh-CN uses a market details link for the running package.
                                // Otherwise the intent targets the store app with storeFallbackUrl
                                // when it is installed, or uses a market details link when it is
                                // not. If nothing resolves the intent, its data is replaced with
                                // storeFallbackUrl before it starts.
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                if (model.equals("zh-CN")) {
                                    intent.setData(Uri.parse("market://details?id="
                                            + VideoEditorApplication.getInstance().getApplicationContext().getPackageName()));
                                } else {
                                    if (VideoEditorApplication.isGooglePlayInstalled()) {
                                        intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                                        intent.setData(Uri.parse(VideoEditorApplication.storeFallbackUrl));
                                    } else {
                                        intent.setData(Uri.parse("market://details?id="
                                                + VideoEditorApplication.getInstance().getApplicationContext().getPackageName()));
                                    }
                                }
                                if (intent.resolveActivity(getPackageManager()) == null) {
                                    intent.setData(Uri.parse(VideoEditorApplication.storeFallbackUrl));
                                }
                                startActivity(intent);
                            }
                        });
            }
        });

        aboutLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The About dialog is built fresh on each tap with the fade style.
                Dialog dialog = new AboutDialog(context, R.style.fade_dialog_style);
                dialog.show();
            }
        });
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        youtubeButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        youkuButton.setOnClickListener(this);
        // Debug builds only: a long press opens an edit dialog whose OK button parses the text as
        // an integer material time for AdTrafficControl. Text that is not an integer, such as abc,
        // sets 0 instead. The dialog is created with null listeners, and the OK listener is
        // attached afterwards.
        twitterButton.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (Tools.isDebugBuild(VideoEditorApplication.getInstance())) {
                    final Dialog dialog = DialogUtil.showEditDialog(context, (OnClickListener) null, (OnClickListener) null);
                    final EditText text = (EditText) dialog.findViewById(R.id.dialog_edit);
                    Button dialogOkBt = (Button) dialog.findViewById(R.id.bt_dialog_ok);
                    dialogOkBt.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String test = text.getText().toString();

                            try {
                                AdTrafficControl.getInstace().setMaterialTime(Integer.parseInt(test));
                            } catch (Exception e) {
                                e.printStackTrace();
                                AdTrafficControl.getInstace().setMaterialTime(0);
                            }
                            dialog.dismiss();
                        }
                    });

                    Button dialogCancel = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
                    dialogCancel
                            .setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
                }

                return false;
            }
        });

        // Sets twelve flags in the guide preferences to true, each with its own synchronous
        // commit, then starts MainActivity. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an
        // existing MainActivity in the task instead of stacking another on top.
        guideLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences settingsPreferences = VideoEditorApplication.getGuidePreferences();
                settingsPreferences.edit().putBoolean("main_menu", true)
                        .commit();
                settingsPreferences.edit().putBoolean("choose_menu", true)
                        .commit();
                settingsPreferences.edit()
                        .putBoolean("choose_menu_new", true).commit();
                settingsPreferences.edit()
                        .putBoolean("choose_menu_new_one", true).commit();

                settingsPreferences.edit().putBoolean("editop_menu", true)
                        .commit();
                settingsPreferences.edit().putBoolean("editop_trim", true)
                        .commit();
                settingsPreferences.edit().putBoolean("editop_text", true)
                        .commit();

                settingsPreferences.edit()
                        .putBoolean("editor_voice", true).commit();
                settingsPreferences.edit()
                        .putBoolean("editor_voice_set", true).commit();

                settingsPreferences.edit().putBoolean("editop_music", true)
                        .commit();
                settingsPreferences.edit().putBoolean("editop_fx", true)
                        .commit();
                settingsPreferences.edit().putBoolean("editor_text", true)
                        .commit();

                LogUtil.info("cxs", "--------------");
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        tipsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The tips row is hidden, and its listener does nothing.
        tipsLayout.setVisibility(View.GONE);

        changelogLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks for the changelog file in the directory that Tools.getLangDir returns for
                // false. When getLangFilePath gives back an empty path, it retries with the
                // directory for true, then parses the chosen file into the list that the adapter
                // shows.
                String filePath = Tools.getLangDir(context, false);
                LogUtil.info(tag, "filePath======" + filePath);
                String lang_filePath = Tools.getLangFilePath(context, filePath);
                if ("".equals(lang_filePath)) {
                    // Fall back to the built-in location
                    filePath = Tools.getLangDir(context, true);
                    lang_filePath = Tools.getLangFilePath(context, filePath);
                }
                ArrayList infs = Tools.parseChangelog(lang_filePath);
                LogUtil.info(tag, "infs======" + infs.size());

                ChangelogAdapter adapter = new ChangelogAdapter(context, infs);
                ChangelogDialog dialog = (ChangelogDialog) DialogUtil
                        .showListDialog(context, getString(R.string.changelog_setting),
                                adapter, null);
                dialog.showDialog(dialog, false);
            }
        });

        helpLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs the FAQ tap to both analytics libraries before opening the help screen.
                MobclickAgent.onEvent(context, "SETTING_CLICK_FAQ");
                AnalyticsUtil
                        .trackEvent("点击FAQ", new JSONObject());
                Intent intent = new Intent();
                intent.setClass(context, SettingHelpActivity.class);
                startActivity(intent);
            }
        });

        // Holding for 15 seconds opens the server switch dialog instead of the terms page
        term_privacyLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: a press released 16000 ms later opens the confirm dialog showing the
                // stored server info, while a release after 3000 ms logs an event and opens the
                // terms page. Both release branches consume the event and reset touchDownTime, and
                // every other action, including the press itself, returns false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - touchDownTime >= 15000) {
                        String Message = "";
                        // The message prefix depends on AdConfigPrefs.getServerFlag. The first
                        // button listener clears that flag and the second sets it.
                        if (AdConfigPrefs.getServerFlag(SettingActivity.this)) {
                            Message = "是否连接测试服务器";
                        } else {
                            Message = "已连接";
                        }
                        DialogUtil.showConfirmDialog(SettingActivity.this,
                                "",
                                Message + "=="
                                        + AdConfigPrefs
                                        .getServerInfo(SettingActivity.this),
                                false, false, new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        AdConfigPrefs
                                                .setServerFlag(SettingActivity.this, false);

                                    }
                                }, new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        AdConfigPrefs
                                                .setServerFlag(SettingActivity.this, true);

                                    }
                                }, null, false);
                        touchDownTime = 0;

                        return true;
                    } else {
                        touchDownTime = 0;
                        MobclickAgent.onEvent(context, "SETTING_CLICK_TERMS_PRIVACY");
                        Intent intent = new Intent();
                        intent.setClass(context, SettingTermsPrivacyActivity.class);
                        startActivity(intent);
                        return true;
                    }

                }

                return false;
            }
        });

        if (model.equals("zh-CN")) {
            youtubeButton.setVisibility(View.GONE);
        } else {
            youtubeButton.setVisibility(View.GONE);
        }

        // A CHUANYIN channel overrides the buy-row decision made earlier, hiding the buy rows and
        // the watermark removal row. The check runs last, so its result is the one left on screen.
        if (umengChannel.equals("CHUANYIN")) {
            wipeOffWatermarkLayout.setVisibility(View.GONE);
            showBuyLayout(false);
        }
    }

    /**
     * Shows or hides the buy group and its buy row together, so the two never disagree.
     */
    private void showBuyLayout(boolean show) {
        if (!show) {
            buyGroupLayout.setVisibility(View.GONE);
            buyProBetaLayout.setVisibility(View.GONE);
        } else {
            buyProBetaLayout.setVisibility(View.VISIBLE);
            buyGroupLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the title, content and OK label from the state: firstCode gives the purchase text and
     * secondCode the switch-to-normal-version text. Any other state leaves all three empty. The OK
     * listener branches on the same state, opening the pro purchase flow or the normal version's
     * store page, and does nothing for other states. The OK label and the cancel button colour are
     * applied to the returned dialog after it is built.
     */
    private void showUpgradeDialog(int state) {
        Dialog dialog = null;
        String okText = "";
        String dialog_title = "";
        String dialog_content = "";
        switch (state) {
            case firstCode: {
                MobclickAgent.onEvent(this, "SETTING_BUY_PRO_VERSION");

                okText = getString(R.string.setting_purchase);
                dialog_title = getString(R.string.app_pro_version);
                dialog_content = getString(R.string.buy_pro_tip_content_new);
            }
            break;
            case secondCode: {
                MobclickAgent.onEvent(this, "SETTING_UPDATE_TO_NORMAL_VERSION");

                okText = getString(R.string.setting_updateto_normal_version_ok);
                dialog_title = getString(R.string.setting_updateto_normal_version_title);
                dialog_content = getString(R.string.setting_updateto_normal_version_content);
            }
            break;
            default:
                break;
        }

        dialog = DialogUtil.showDialog(this, dialog_title, dialog_content,
                true, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (state == firstCode) {
                            MobclickAgent.onEvent(SettingActivity.this, "SETTING_BUY_PRO_VERSION_OK");

                            VideoEditorApplication.openProPurchase(context, "utm_source%3Dsetting_pro");
                        } else if (state == secondCode) {
                            MobclickAgent.onEvent(SettingActivity.this, "SETTING_UPDATE_TO_NORMAL_VERSION_OK");

                            openMarketUrl(VideoEditorApplication.normalVersionUrl);
                        }
                    }
                });

        Button dialogOkBt = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        dialogOkBt.setText(okText);
        Button dialogCancel = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
        dialogCancel.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
    }

    /**
     * A null URL is ignored. When the store app is installed, the intent is pinned to it by class
     * name; otherwise any app that handles the URL may open it. Any exception from startActivity
     * is swallowed.
     */
    private void openMarketUrl(String url) {
        if (url != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                if (VideoEditorApplication.isGooglePlayInstalled()) {
                    intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                }
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a single-choice dialog for the row code in menuType: the switch below supplies the
     * title, the option labels and the preselected index, and the radio listener stores the picked
     * option. The listener reads menuType when a choice is made, not when the dialog is built.
     */
    private void showSettingsDialog() {
        String dialog_title = "";
        String[] dialogContents = {};
        int dialogMode = 0;

        RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case maps the radio ids rb_0 to rb_3 to a stored value by position. Ids
                // that a case does not list change nothing.
                switch (menuType) {
                    case firstOption:
                        switch (checkedId) {
                            case R.id.rb_0:
                                PreferenceUtil.setExportQuality(context, 0);
                                break;
                            case R.id.rb_1:
                                PreferenceUtil.setExportQuality(context, 1);
                                break;
                            case R.id.rb_2:
                                PreferenceUtil.setExportQuality(context, 2);
                                break;
                            case R.id.rb_3:
                                PreferenceUtil.setExportQuality(context, 3);
                                break;
                            default:
                                break;
                        }
                        // After writing, the subtitle is refreshed from the stored value, using
                        // the same four labels as initViews.
                        String[] items = new String[] {
                                getString(R.string.export_mode_manual),
                                getString(R.string.export_mode_fast),
                                getString(R.string.export_mode_hd),
                                getString(R.string.export_mode_1080p)
                        };
                        qualitySubtitle.setText(items[PreferenceUtil.getExportQuality(context, 0)]);
                        break;
                    case secondOption:
                        switch (checkedId) {
                            case R.id.rb_0:
                                PreferenceUtil.setExportPath(context, 0);
                                break;
                            case R.id.rb_1:
                                PreferenceUtil.setExportPath(context, 1);
                                break;
                            case R.id.rb_2:
                                PreferenceUtil.setExportPath(context, 2);
                                break;
                            default:
                                break;
                        }
                        // Changing the path resets and re-initialises the application's paths,
                        // stores the current storage path and refreshes the application data. The
                        // subtitle is then refreshed from the export_path array.
                        VideoEditorApplication videoapp = VideoEditorApplication
                                .getInstance();
                        videoapp.resetPaths();
                        videoapp = (VideoEditorApplication) getApplicationContext();
                        videoapp.initPaths();
                        PreferenceUtil
                                .updateStoragePath(context, false, DeviceInfo
                                        .getStoragePath(context));
                        videoapp.refreshData(true, true, true, true, true);

                        String[] items1 = getResources()
                                .getStringArray(R.array.export_path);
                        exportSubtitle.setText(items1[PreferenceUtil.getExportPath(
                                context, 0)]);
                        break;
                    case thirdOption:
                        switch (checkedId) {
                            case R.id.rb_0:
                                // rb_0 stores language 0, and rb_1 stores language 1 and logs the
                                // default locale. In both cases the broadcast below is sent, which
                                // finishes this screen through closeReceiver.
                                LanguageUtils.setLanguage(context, 0);
                                break;
                            case R.id.rb_1:
                                LanguageUtils.setLanguage(context, 1);
                                reportLanguageEvent();
                                break;
                        }
                        sendBroadcast(new Intent("SETTING_LANGUAGE_BROADER"));
                        break;
                    case fourthOption:
                        switch (checkedId) {
                            case R.id.rb_0:
                                // rb_0 turns push on and rb_1 turns it off, and each choice is
                                // logged as its own analytics event.
                                PreferenceUtil.setPushEnabled(context, true);

                                MobclickAgent.onEvent(context, "SETTING_RECEIVE_NOTIFICATIONS_ON");
                                break;
                            case R.id.rb_1:
                                PreferenceUtil.setPushEnabled(context, false);

                                MobclickAgent.onEvent(context, "SETTING_RECEIVE_NOTIFICATIONS_OFF");
                                break;
                            default:
                                break;
                        }
                        break;
                    case fifthOption:
                        switch (checkedId) {
                            case R.id.rb_0:
                                // Square mode is stored as the radio position: 0 manual, 1 crop, 2
                                // fit, matching the labels built for fifthOption below.
                                PreferenceUtil.setSquareMode(context, 0);

                                MobclickAgent.onEvent(context, "SETTING_SQUARE_MODE_MANUALLY");
                                break;
                            case R.id.rb_1:
                                PreferenceUtil.setSquareMode(context, 1);

                                MobclickAgent.onEvent(context, "SETTING_SQUARE_MODE_ON");
                                break;
                            case R.id.rb_2:
                                PreferenceUtil.setSquareMode(context, 2);

                                MobclickAgent.onEvent(context, "SETTING_SQUARE_MODE_OFF");
                                break;
                            default:
                                break;
                        }
                        break;
                    case sixthOption:
                        switch (checkedId) {
                            case R.id.rb_0:
                                // Watermark mode 0 is on and 1 is off, matching the order of the
                                // labels for sixthOption.
                                PreferenceUtil.setWatermarkMode(context, 0);

                                MobclickAgent.onEvent(context, "SETTING_WATERMARK_ON");
                                break;
                            case R.id.rb_1:
                                PreferenceUtil.setWatermarkMode(context, 1);

                                MobclickAgent.onEvent(context, "SETTING_WATERMARK_OFF");
                                break;
                            default:
                                break;
                        }
                        break;
                    case seventhOption:
                        switch (checkedId) {
                            case R.id.rb_0:
                                // Stored background values run from 1 to 3 while radio positions
                                // run from 0 to 2, so each case stores the position plus one.
                                // FxConfig.bgMode gets the same value, and bgBlur is true only for
                                // the third option.
                                PreferenceUtil.setVideoBackground(context, 1);
                                FxConfig.bgBlur = false;
                                FxConfig.bgMode = 1;

                                MobclickAgent.onEvent(context, "SETTING_VIDEO_BACKGROUND_WHITE");
                                break;
                            case R.id.rb_1:
                                PreferenceUtil.setVideoBackground(context, 2);
                                FxConfig.bgBlur = false;
                                FxConfig.bgMode = 2;

                                MobclickAgent.onEvent(context, "SETTING_VIDEO_BACKGROUND_BLACK");
                                break;
                            case R.id.rb_2:
                                PreferenceUtil.setVideoBackground(context, 3);
                                FxConfig.bgBlur = true;
                                FxConfig.bgMode = 3;

                                MobclickAgent.onEvent(context, "SETTING_VIDEO_BACKGROUND_GAUSE");
                                break;
                            default:
                                break;
                        }
                        break;
                    case eighthOption:
                        switch (checkedId) {
                            case R.id.rb_0:
                                // Stores export mode 0, 1 or 2, then falls into the default
                                // branch, which does nothing more.
                                PreferenceUtil.setExportMode(context, 0);
                                break;
                            case R.id.rb_1:
                                PreferenceUtil.setExportMode(context, 1);
                                break;
                            case R.id.rb_2:
                                PreferenceUtil.setExportMode(context, 2);
                                break;
                            default:
                                break;
                        }
                    default:
                        break;
                }
            }
        };

        switch (menuType) {
            case firstOption:
                // Four quality choices appear only when FxConfig allows 1080p, the device counts
                // as high end, and the shorter screen side is at least 1080. For example, a
                // 1080x2340 screen has a shorter side of 1080 and qualifies, while a 720x1280
                // screen gets three choices.
                dialogMode = PreferenceUtil.getExportQuality(this, 0);
                dialog_title = getString(R.string.set_quality_info1);
                if (FxConfig.export1080pSupported && VideoEditorApplication.isHighEndDevice()
                        && Math.min(VideoEditorApplication.screenWidth, VideoEditorApplication.screenHeight) >= 1080) {
                    dialogContents = new String[] {
                            getString(R.string.export_mode_manual),
                            getString(R.string.export_mode_fast),
                            getString(R.string.export_mode_hd),
                            getString(R.string.export_mode_1080p)
                    };
                } else {
                    dialogContents = new String[] {
                            getString(R.string.export_mode_manual),
                            getString(R.string.export_mode_fast),
                            getString(R.string.export_mode_hd)
                    };
                }
                break;
            case secondOption:
                // Only the first two export_path entries are offered, and the stored index is
                // passed on unchanged as the preselected position.
                dialogMode = PreferenceUtil.getExportPath(this, 0);
                dialog_title = getString(R.string.export_output_set);
                String[] items1 = getResources().getStringArray(R.array.export_path);
                dialogContents = new String[] { items1[0], items1[1] };
                break;
            case thirdOption:
                dialogMode = LanguageUtils.getSavedLanguageId(this);
                dialog_title = getString(R.string.setting_language);
                dialogContents = new String[] { getString(R.string.setting_language_auto),
                        getString(R.string.setting_language_english), };
                break;
            case fourthOption:
                // The push case sets no title or options, so the dialog would be built from the
                // empty defaults with position 0 selected.
                dialogMode = 0;
                break;
            case fifthOption:
                dialogMode = PreferenceUtil.getSquareMode(this);
                dialog_title = getString(R.string.setting_edit_mode);
                dialogContents = new String[] { getString(R.string.setting_edit_mode_manually),
                        getString(R.string.setting_edit_mode_crop),
                        getString(R.string.setting_edit_mode_fit) };
                break;
            case sixthOption:
                dialogMode = PreferenceUtil.getWatermarkMode(this);
                dialog_title = getString(R.string.set_watermark);
                dialogContents = new String[] { getString(R.string.setting_watermark_open),
                        getString(R.string.setting_watermark_close) };
                break;
            case seventhOption:
                // Converts the stored 1-based background value to a 0-based position. With nothing
                // stored, the default 3 selects position 2, the blur option.
                dialogMode = PreferenceUtil.getVideoBackground(this, 3) - 1;
                dialog_title = getString(R.string.set_video_background);
                dialogContents = new String[] { getString(R.string.setting_video_background_white),
                        getString(R.string.setting_video_background_black),
                        getString(R.string.setting_video_background_blur) };
                break;
            case eighthOption:
                dialogMode = PreferenceUtil.getExportMode(this, 0);
                dialog_title = getString(R.string.set_export_mode);
                dialogContents = new String[] {
                        getString(R.string.export_mode_background),
                        getString(R.string.export_mode_foreground),
                };
                break;
            default:
                break;
        }

        DialogUtil.showChoiceDialog(this, dialog_title, dialogContents, dialogMode, listener);
    }

    /**
     * Logs the default locale as language_country, for example en_US, under
     * SETTING_LANGUAGE_DEFAULT. It is called only for the rb_1 language choice, after
     * LanguageUtils.setLanguage.
     */
    private void reportLanguageEvent() {
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        MobclickAgent.onEvent(context, "SETTING_LANGUAGE_DEFAULT", language
                + "_" + country);
    }

    /**
     * A null URL is ignored, and so is a device with no browser.
     */
    private void openWebUrl(String url) {
        if (url != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.error(tag, "no browser for " + url);
            }
        }
    }

    /**
     * Closes this screen when the language setting broadcast arrives.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only logged; this screen takes no action on any request code.
        LogUtil.debug("onActivityResult", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped because unregisterReceiver throws IllegalArgumentException when the receiver
            // is not currently registered.
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_follow_facebook:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("fb://page/" + "100000000000000"));
                    startActivity(intent);
                } catch (Exception e) {
                }

                break;
            case R.id.setting_follow_twitter:
                openWebUrl("https://twitter.com/");
                break;
            case R.id.setting_follow_instagram:
                openWebUrl("https://www.instagram.com/");
                break;
            case R.id.setting_follow_qq:
                String qqkey = PreferenceUtil.getQqGroupKey();
                String qqnum = PreferenceUtil.getQqGroupNumber();
                String qqway = String.format(getString(R.string.join_qq_group_way), qqkey, qqnum);
                DialogUtil.showDialog(context, "", qqway, true, null);
                break;
            case R.id.setting_follow_wechat:
                String wechatnum = PreferenceUtil.getWechatId();
                String wechatway = String.format(getString(R.string.join_wechat_way), wechatnum);
                DialogUtil.showDialog(context, "", wechatway, true, null);
                break;
            case R.id.setting_follow_sina:
                openWebUrl("http://www.weibo.com/u/1000000000");
                break;
            case R.id.setting_follow_youku:
                openWebUrl("http://i.youku.com/exampleapp");
                break;
            default:
                break;
        }
    }

    /**
     * Parses the stored power ad JSON with Gson. The power row is shown only when the stored text
     * is non-empty, power ads are not disabled and unlock_interval_day is above zero. In every
     * other case the row is hidden and the method returns before the switch listener is attached.
     * The new badge shows until the power setting has been marked seen.
     */
    private void initPowerAd() {
        String response = AdConfigPrefs.getPowerAdConfig(context);
        if (!TextUtils.isEmpty(response)) {
            String json = response.toString();
            Gson gson = new Gson();
            PowerAdResponse adResponse = gson.fromJson(json,
                    PowerAdResponse.class);
            if (!VideoEditorApplication.isPowerAdDisabled() && adResponse.getUnlock_interval_day() > 0) {
                powerLayout.setVisibility(View.VISIBLE);
                boolean isShowHw = AdConfigPrefs.isPowerSettingSeen(context);
                if (!isShowHw) {
                    newPowerIcon.setVisibility(View.VISIBLE);
                } else {
                    newPowerIcon.setVisibility(View.GONE);
                }
            } else {
                powerLayout.setVisibility(View.GONE);
                return;
            }
        } else {
            powerLayout.setVisibility(View.GONE);
            return;
        }
        powerHardwareAccelSwitch.setChecked(AdConfigPrefs.isFastChargeEnabled(this));
        // Any toggle marks the setting as seen and changed and hides the new badge. It then stores
        // the fast charge flag and logs an ON or OFF event with a source label.
        powerHardwareAccelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AdConfigPrefs.setPowerSettingSeen(SettingActivity.this, true);
                AdConfigPrefs.setPowerSettingChanged(SettingActivity.this, true);
                if (newPowerIcon.getVisibility() == View.VISIBLE) {
                    newPowerIcon.setVisibility(View.GONE);
                }
                if (isChecked) {
                    MobclickAgent.onEvent(SettingActivity.this, "FAST_CHARGE_ON", "主页设置");
                    AdConfigPrefs.setFastChargeEnabled(SettingActivity.this, true);
                } else {
                    MobclickAgent.onEvent(SettingActivity.this, "FAST_CHARGE_OFF", "主页设置");
                    AdConfigPrefs.setFastChargeEnabled(SettingActivity.this, false);
                }
            }
        });

    }

}
