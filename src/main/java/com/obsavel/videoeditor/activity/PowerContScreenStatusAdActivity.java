/*
 * Shows a charging screen over the keyguard with clock, date, battery level, a day-count unlock
 * progress and an ad slot, and sends taps on to editing, settings, a reward page or an app wall.
 * onCreate registers one receiver for battery, minute-tick and "power_ad_updata" broadcasts, which
 * feeds a main-thread Handler whose message codes 0, 1 and 2 refresh the time, the battery text
 * and the ad. The unlock progress lives in AdConfigPrefs as a day count, a start time, an interval
 * and an initialized flag, and initState updates it through refreshAdConfig, updateDayCounter and
 * updateBatteryProgress in that order. Ad loading is handed to the PowerAdHandle singleton, and
 * the three ad singletons report back through the PageActions callbacks onConfirm and onDismiss.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.google.gson.Gson;
import com.mobpower.appwall.api.AppwallAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AppSntAdPower;
import com.obsavel.videoeditor.ads.BaiDuPowerNativeAd;
import com.obsavel.videoeditor.ads.BatMobiPowerNativeAd;
import com.obsavel.videoeditor.ads.handle.PowerAdHandle;
import com.obsavel.videoeditor.bean.PowerAdResponse;
import com.obsavel.videoeditor.bean.ShuffleAdResponse;
import com.obsavel.videoeditor.listener.PageActions;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.DisplayOptionsFactory;
import com.obsavel.videoeditor.util.image.BlurUtils;
import com.obsavel.videoeditor.view.ProgressView.WaveProgressView;
import com.obsavel.videoeditor.view.SwipeBackLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 充电锁屏广告页面
 */
public class PowerContScreenStatusAdActivity extends BaseActivity implements PageActions {
    private SwipeBackLayout swipeBackLayout;
    private LinearLayout editLayout;//剪辑
    private LinearLayout batteryLayout;//电量进度布局
    private LinearLayout unlockLayout;
    private WaveProgressView waveProgress;
    private ImageView settingIcon;
    private TextView dateText;
    private TextView timeText, batteryText, dayText;
    private ImageView giftIcon;
    private ImageView appWallReadIcon;
    private ImageView appWallIcon;
    private TextView adButtonText;
    private LinearLayout adTitleLayout;

    private RelativeLayout adTitleRoot;
    private RelativeLayout contextTitleLayout;
    private TextView contextTitleText;

    /**
     * Created fresh each time startGiftAnimation's delayed runnable fires; it stays null until the
     * gift icon is shown.
     */
    private TranslateAnimation giftAnimation = null;

    //广告布局
    private LinearLayout powerAdLayout;
    private ImageView powerAdIcon, powerAdImage;
    private TextView powerAdTitle;
    /**
     * Parsed once in onCreate from the stored power ad config; it stays null when no config is
     * stored, and showPowerAd then hides the ad layout.
     */
    private PowerAdResponse adResponse;


    /**
     * Always this activity; the anonymous listeners use it where this would mean the listener.
     */
    private Context context;


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        int phoneWidth = VideoEditorApplication.getScreenWidth(context, true);
        // Screens whose width times height is at most 384000 pixels get the compact layout, and
        // 480 x 800 lands exactly on that limit; the height comes from the static screenHeight
        // field, not from the width call.
        if (phoneWidth * VideoEditorApplication.screenHeight <= 384000) {
            setContentView(R.layout.activity_pcssa_480x800);
        } else {
            setContentView(R.layout.activity_pcssa);
        }

        MobclickAgent.onEvent(context, "FAST_CHARGE_SHOW");
        // Together these two flags let the page appear above the lock screen and dismiss a
        // non-secure keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("power_ad_updata");
        // Unregistered in onDestroy; until then every matching broadcast goes through
        // batteryReceiver.
        registerReceiver(batteryReceiver, filter);


        // Views must be bound before the listeners and initState touch them, or those calls would
        // hit null fields.
        initViews();
        setClickListeners();
        initState();
        //百度广告加载
        BaiDuPowerNativeAd.getInstance().setListener(this);
        //BatMobi广告加载
        BatMobiPowerNativeAd.getInstance().setListener(this);
        //SntAdPower获取广告初始化
        AppSntAdPower.getInstance().setListener(this);


        //充电锁屏广告下发
        String adStr = AdConfigPrefs.getPowerAdConfig(context);

        // With no stored config adResponse stays null, and loadAd below hides the ad layout.
        if (!TextUtils.isEmpty(adStr)) {
            adResponse = new Gson().fromJson(adStr.toString(), PowerAdResponse.class);
        }
        loadAd();

        LogUtil.debug("PowerContScreenStatusAdActivity", "onCreate");

    }


    /**
     * 加载广告
     */
    private void loadAd() {
        // Made visible first so that showPowerAd can hide it again when there is no config.
        powerAdLayout.setVisibility(View.VISIBLE);
        DisplayOptionsFactory.createOptions(R.drawable.exit_empty_photo
                , true, true, true);
        DisplayImageOptions adImageOptions = DisplayOptionsFactory.createOptions(R.drawable.exit_empty_photo
                , true, true, true);
        showPowerAd(adImageOptions);
        adTitleLayout.setVisibility(View.GONE);
        // The handle is reset to not finished and to the first configured ad before OnDeCacheData
        // runs; a later "power_ad_updata" broadcast or onConfirm calls loadAd again through
        // message 2.
        PowerAdHandle.getInstance().setOver(false);
        //优先播放配置列表中的索引
        PowerAdHandle.getInstance().setAdListIndex(0);
        PowerAdHandle.getInstance().OnDeCacheData();
    }

    /**
     * 加载我们自己的发现广告
     *
     */
    private void showPowerAd(DisplayImageOptions options) {
        // Without a parsed config the whole ad area is hidden and no click listener is set.
        if (adResponse == null) {
            powerAdLayout.setVisibility(View.GONE);
        } else {
            MobclickAgent.onEvent(context, "FAST_CHARGE_DISCOVER_SHOW");
            contextTitleLayout.setVisibility(View.VISIBLE);
            adTitleRoot.setVisibility(View.GONE);


            // Only the first entry of the video list is used, for the thumbnail, the title and the
            // click target.
            VideoEditorApplication.getImageLoader().displayImage(adResponse.getVideolist().get(0).getThumbnail_url(),
                    powerAdImage, options);
            contextTitleText.setText(adResponse.getVideolist().get(0).getTitle());

            // A tap opens DiscoverActivity with that entry's source url and type 0, then closes
            // this charging page.
            powerAdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(context, "FAST_CHARGE_DISCOVER_CLICK");
                    Intent intent = new Intent();
                    intent.setClass(context, DiscoverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", adResponse.getVideolist().get(0).getSource_url());
                    bundle.putInt("type", 0);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    finish();
                }
            });
        }

    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initViews() {
        swipeBackLayout = (SwipeBackLayout) findViewById(R.id.sbl_pcssa);
        swipeBackLayout.setSwipeBackListener(new SwipeBackLayout.SwipeBackListener(this));
        editLayout = (LinearLayout) findViewById(R.id.ll_pcssa_edit);
        batteryLayout = (LinearLayout) findViewById(R.id.ll_pcssa_battery);
        unlockLayout = (LinearLayout) findViewById(R.id.ll_pcssa_unlock);
        adTitleLayout = (LinearLayout) findViewById(R.id.la_ad_title);
        settingIcon = (ImageView) findViewById(R.id.iv_pcssa_setting);
        waveProgress = (WaveProgressView) findViewById(R.id.view_pcssa_waveprogress);
        timeText = (TextView) findViewById(R.id.tv_pcassa_time);
        dateText = (TextView) findViewById(R.id.tv_pcssa_date);
        batteryText = (TextView) findViewById(R.id.tv_pcsse_battery);
        dayText = (TextView) findViewById(R.id.tv_pcassa_day);
        giftIcon = (ImageView) findViewById(R.id.im_pcsse_gift);
        appWallReadIcon = (ImageView) findViewById(R.id.iv_pcssa_app_wall_read);

        powerAdLayout = (LinearLayout) findViewById(R.id.la_power_ad_la);
        powerAdIcon = (ImageView) findViewById(R.id.iv_power_ad_icon);
        powerAdImage = (ImageView) findViewById(R.id.iv_power_ad_img);
        powerAdTitle = (TextView) findViewById(R.id.tv_power_ad_title);

        appWallIcon = (ImageView) findViewById(R.id.iv_pcssa_app_wall);
        adButtonText = (TextView) findViewById(R.id.tv_power_ad_btn);

        adTitleRoot = (RelativeLayout) findViewById(R.id.rl_ad_title);
        contextTitleLayout = (RelativeLayout) findViewById(R.id.rl_context_title);
        contextTitleText = (TextView) findViewById(R.id.tv_power_context_title);


        RelativeLayout layout = (RelativeLayout) findViewById(R.id.im_pcssa_bg);
        //获取虚拟桌面引用
        WallpaperManager wpManager = WallpaperManager.getInstance(this);
        wpManager.getWallpaperInfo();

        Drawable drawable;
        try {
            // If reading the wallpaper throws, the stock background is set and the method returns
            // without trying the blur.
            drawable = wpManager.getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
            layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_material_ad));
            return;
        }
        // API level 16 and older always get the stock background, even when a wallpaper drawable
        // was read.
        if (Build.VERSION.SDK_INT <= 16) {
            layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_material_ad));
        } else if (drawable != null) {
            try {
                // The cast throws when the wallpaper is not a BitmapDrawable; the catch then
                // leaves the background unchanged by this method.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                bitmap = BlurUtils.blur(this, bitmap, 1f);
                layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setClickListeners() {
        /*广告点击页跳转进入锁屏设置界面*/
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings opens without finishing this page, so going back returns here.
                Intent intent = new Intent(PowerContScreenStatusAdActivity.this,
                        PowerSettingActivity.class);
                startActivity(intent);
            }
        });
        //剪辑
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "FAST_CHARGE_EDIT_VIDEO_CLICK");
                // The extras ask the chooser for images or videos in video-editor mode; this page
                // closes after the launch.
                Intent intentc = new Intent(PowerContScreenStatusAdActivity.this, EditorChooseActivityTab.class);
                Bundle bundle = new Bundle();
                intentc.putExtra("type", "input");
                intentc.putExtra("load_type", "image/video");
                intentc.putExtra("bottom_show", "true");
                intentc.putExtra("editortype", "editor_video");
                intentc.putExtras(bundle);
                PowerContScreenStatusAdActivity.this.startActivity(intentc);
                finish();
            }
        });
        //unlockLayout

        unlockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift icon is visible only when updateBatteryProgress found the day count
                // equal to the interval; before that a tap shows the unlock dialog instead of the
                // reward page.
                if (giftIcon == null || giftIcon.getVisibility() != View.VISIBLE) {
                    UnlockDialog unlockDialog = new UnlockDialog(context, R.style.fade_dialog_style);
                    unlockDialog.show();
                } else {
                    MobclickAgent.onEvent(context, "FAST_CHARGE_UNLOCK_CLICK");
                    Intent intent = new Intent(PowerContScreenStatusAdActivity.this, MaterialActivity.class);
                    intent.putExtra("type", "power");
                    startActivity(intent);
                    finish();
                }
            }
        });
    /*应用墙点下载之后，给点个小红点，提示去下载*/
        appWallIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "ADS_WALL_CHARGE_CLICK_MOBPOWER");
                // Hiding the red dot and storing the clicked flag keeps initState from showing the
                // dot again on later visits.
                appWallReadIcon.setVisibility(View.GONE);
                AdConfigPrefs.setAppWallClicked(context, true);
                //appWall
                String videoChargeListID = "APPWALL_PLACEMENT_ID_1";
                // Secondary-channel builds use a different app wall placement ID.
                if (VideoEditorApplication.isSecondaryChannel()) {
                    videoChargeListID = "APPWALL_PLACEMENT_ID_2";
                }
                AppwallAd appwallAd = new AppwallAd(context, videoChargeListID);
                appwallAd.show();
                PowerContScreenStatusAdActivity.this.finish();
            }
        });

    }

    private void initState() {
        getIntent();
        Date date = new Date(System.currentTimeMillis());
        timeText.setText(new SimpleDateFormat("HH:mm").format(date));
        updateDate();
        // The count is reset to 1 when it is 0 or has gone past the interval, e.g. count 6 with
        // interval 5; this check reads the interval stored before refreshAdConfig below overwrites
        // it.
        if (AdConfigPrefs.getUnlockDayCount(context) == 0 || AdConfigPrefs.getUnlockDayCount(context) > getEffectiveUnlockInterval()) {
            AdConfigPrefs.setUnlockDayCount(context, 1);
            // The start time is only set when none is stored, so an existing day window keeps
            // running.
            if (AdConfigPrefs.getUnlockDayTime(context) <= 0) {
                AdConfigPrefs.setUnlockDayTime(context, System.currentTimeMillis());
            }
        }

        //应用墙入口及未读红点
        if (AdConfigPrefs.isAppWallEnabled(context)) {
            appWallIcon.setVisibility(View.VISIBLE);
            boolean isClicked = AdConfigPrefs.isAppWallClicked(context);
            if (!isClicked) {
                appWallReadIcon.setVisibility(View.VISIBLE);
            } else {
                appWallReadIcon.setVisibility(View.GONE);
            }
        } else {
            appWallIcon.setVisibility(View.GONE);
            appWallReadIcon.setVisibility(View.GONE);
        }
        refreshAdConfig();
    }


    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {// 充电状态
                    // Reads the level extra; a null extras bundle throws and is swallowed by the
                    // catch below.
                    int level = intent.getExtras().getInt("level");
                    LogUtil.debug("PowerCont", level + "");
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = level;
                    // Calls handleMessage directly, so the battery text is set synchronously
                    // inside onReceive rather than queued.
                    handler.handleMessage(msg);
                } else if (action.equals("power_ad_updata")) {
                    //充电屏保广播接收
                    LogUtil.debug("ScreenStatisReceiver", "广播接收");
                    // While the handle reports that ads are initialising, the broadcast is
                    // ignored.
                    if (PowerAdHandle.getInstance().isAdInit()) {
                        return;
                    }
                    // A finished handle triggers a fresh loadAd via message 2; otherwise the lock
                    // ad and incentive ad channels are refreshed from the shuffle config.
                    if (PowerAdHandle.getInstance().isOver()) {
                        LogUtil.debug("PowerAd", "onpowerAdShow");
                        handler.sendEmptyMessage(2);
                    } else {
                        LogUtil.debug("PowerAd", "Receiver屏保广告初始化");
                        String response = AdConfigPrefs.getShuffleAdConfig(context);
                        if (!TextUtils.isEmpty(response)) {
                            ShuffleAdResponse shuffleAdResponse = ShuffleAdResponse.parseShuffleInfo(response);
                            if (shuffleAdResponse != null) {
                                LogUtil.debug("PowerAd", "Receiver获取充电屏保广告物料==" + shuffleAdResponse.getLockAdList().size() +
                                        "==" + shuffleAdResponse.getLockIncentiveAdList().size());
                                PowerAdHandle.getInstance().setLockAdChannel(shuffleAdResponse.getLockAdList());
                                PowerAdHandle.getInstance().setLockIncentiveAdChannel(shuffleAdResponse.getLockIncentiveAdList());
                            }
                        }

                    }

                } else if (action.equals(Intent.ACTION_TIME_TICK)) {//更新时间
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (timeText != null) {
                        String time;
                        Date date = new Date(System.currentTimeMillis());
                        time = new SimpleDateFormat("HH:mm").format(date);
                        timeText.setText(time);
                        // A minute tick that lands on 00:00 also rewrites the date line for the
                        // new day.
                        if (time.equals("00:00")) {
                            updateDate();
                        }
                    }
                    break;
                case 1:
                    int level = msg.arg1;
                    if (batteryText != null) {
                        batteryText.setText(level + "%");
                    }
                    break;
                case 2:
                    LogUtil.debug("PowerAd", "广告显示");
                    // Reached from the broadcast receiver and from onConfirm.
                    loadAd();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.debug("PowerContScreenStatusAdActivity", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            // Wrapped because unregisterReceiver throws IllegalArgumentException when the receiver
            // is not registered.
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        MobclickAgent.onEvent(context, "FAST_CHARGE_OUT");
        LogUtil.debug("PowerContScreenStatusAdActivity", "onDestroy");
    }

    private void updateDate() {
        Date date = new Date(System.currentTimeMillis());
        String day, dayOfTheWeek;
        // Uses the default locale, giving the full weekday name, a comma, the full month name and
        // a two-digit day.
        day = new SimpleDateFormat("MMMM dd").format(date);
        dayOfTheWeek = new SimpleDateFormat("EEEE").format(date);
        dateText.setText(dayOfTheWeek + ", " + day);
    }

    private void updateDayCounter() {
        long dateTime = AdConfigPrefs.getUnlockDayTime(this);
        // The first call only records the start of the day window and leaves the count untouched.
        if (dateTime == 0) {
            AdConfigPrefs.setUnlockDayTime(this, System.currentTimeMillis());
        } else {
            int day = AdConfigPrefs.getUnlockDayCount(this);
            // 24 * 60 * 60 * 1000 is one day in milliseconds; the count advances at most one step
            // per call however many days passed, and only while below the interval, e.g. count 2,
            // interval 5 and 50 hours elapsed give count 3 with the start time moved to now.
            if (System.currentTimeMillis() - dateTime > 24 * 60 * 60 * 1000L && AdConfigPrefs.getUnlockDayCount(context) < getEffectiveUnlockInterval()) {
                day++;
                LogUtil.log(("ScreenStatisReceiver"), day + "");
                AdConfigPrefs.setUnlockDayCount(this, day);
                AdConfigPrefs.setUnlockDayTime(this, System.currentTimeMillis());
            } else {
                // Writes back the unchanged count when less than a day has passed or the interval
                // is already reached.
                AdConfigPrefs.setUnlockDayCount(this, day);
            }
        }
    }

    // An interval of 0, unset or zeroed, is treated as 5 days, as in updateBatteryProgress.
    private int getEffectiveUnlockInterval() {
        int interval = AdConfigPrefs.getUnlockIntervalDays(context);
        return interval == 0 ? 5 : interval;
    }

    private void refreshAdConfig() {
        String adStr = AdConfigPrefs.getPowerAdConfig(this);
        if (!TextUtils.isEmpty(adStr)) {
            // The local adResponse shadows the field, so the field set in onCreate is not changed
            // here.
            PowerAdResponse adResponse = new Gson().fromJson(adStr.toString(), PowerAdResponse.class);
            // The interval is stored as given, including 0; updateBatteryProgress maps 0 to 5.
            AdConfigPrefs.setUnlockIntervalDays(context, adResponse.getUnlock_interval_day());
        }
        updateDayCounter();
        // Runs after updateDayCounter so the progress reflects a count advanced on this visit.
        updateBatteryProgress(AdConfigPrefs.getUnlockIntervalDays(context));
    }

    private void updateBatteryProgress(int unlockDayNum) {
        if (unlockDayNum == 0) {
            unlockDayNum = 5;
        }
        int days = AdConfigPrefs.getUnlockDayCount(context);
        // The clamp only affects what is drawn; the stored count is left as it is.
        if (days > unlockDayNum) {
            days = 1;
        }
        // On the very first run the stored count and interval are zeroed and days is forced to the
        // interval, so the gift shows at once, e.g. interval 5 gives days 5.
        if (!AdConfigPrefs.isUnlockInitialized(context)) {
            AdConfigPrefs.setUnlockDayCount(context, 0);
            AdConfigPrefs.setUnlockIntervalDays(context, 0);
            AdConfigPrefs.setUnlockInitialized(context, true);
            days = unlockDayNum;
        }
        if (days == unlockDayNum) {
            // The full state sets current 2 against max 1, hides the day text and starts the gift
            // bobbing.
            waveProgress.setCurrent(2, "");
            waveProgress.setMaxProgress(1);
            dayText.setVisibility(View.GONE);
            giftIcon.setVisibility(View.VISIBLE);
            startGiftAnimation();
            MobclickAgent.onEvent(context, "FAST_CHARGE_UNLOCK_SUCCESS");
        } else {
            giftIcon.setVisibility(View.GONE);
            dayText.setVisibility(View.VISIBLE);
            waveProgress.setCurrent(days, "");
            waveProgress.setMaxProgress(unlockDayNum);
            // Otherwise the text reads days over interval, e.g. count 3 with interval 5 shows
            // "3/5".
            dayText.setText(days + "/" + unlockDayNum);
        }
        waveProgress.setTextStyle("#000000", 42);
        waveProgress.setWaveColor("#fc5730");
        waveProgress.setWave(20, 120);
        waveProgress.setWaveSpeed(100);
    }

    public void startGiftAnimation() {
        if (giftIcon != null) {
            // After a 300 ms delay the icon moves up by 8% of its parent's height over 600 ms,
            // repeating forever and reversing, so it bobs up and down.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    giftAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                            TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT,
                            0f, TranslateAnimation.RELATIVE_TO_PARENT, -0.08f);
                    giftAnimation.setDuration(600);
                    giftAnimation.setStartTime(0);
                    giftAnimation.setRepeatCount(-1);
                    giftAnimation.setRepeatMode(Animation.REVERSE);
                    giftIcon.startAnimation(giftAnimation);
                }
            }, 300);
        }
    }

    /*充电锁屏广告*/

    @Override
    public void onConfirm() {
        LogUtil.debug("PowerAd", "onpowerAdShow");
        // Uses message 2 to run loadAd on the handler.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onDismiss() {
        // Skips the call when the activity is already finishing.
        if (!isFinishing()) {
            finish();
        }

    }

}
