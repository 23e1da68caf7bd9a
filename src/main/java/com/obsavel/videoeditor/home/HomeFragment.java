/*
 * Runs the home screen of a video editor: it inflates the home layout, wires the tool entries to
 * editor flows, and runs two ad areas, a paged banner rebuilt by refreshBanner and a ViewFlipper
 * filled from AdvListLoader and driven by onTouch and the animation callbacks. Loader callbacks,
 * broadcasts and EventCenter events hand view work to uiHandler by posting or by sending message 1
 * or 2. Capture and gallery results pass through onActivityResult and addClipAndEdit, which build
 * a MediaDatabase draft and start EditorActivity, sharing the pending capture URI and the guide
 * dialog through static MainActivity fields. onAttach sets activity before onCreateView, and
 * onDestroy undoes the registrations made there.
 */
package com.obsavel.videoeditor.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.flamingo.support.Flamingo;
import com.flamingo.support.OnInterstitialAdClose;
import com.gallery.slideshows.music.R;
import com.google.gson.Gson;
import com.ixtedex.video.receiver.ScreenStatisReceiver;
import com.ixtedex.video.service.BadgesService;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ActivityLauncher;
import com.obsavel.videoeditor.activity.BaseFragment;
import com.obsavel.videoeditor.activity.BuyVipActivity;
import com.obsavel.videoeditor.activity.DiscoverActivity;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.HomeToolsCompressActivity;
import com.obsavel.videoeditor.activity.HomeToolsGalleryActivity;
import com.obsavel.videoeditor.activity.HomeToolsSlideshowActivity;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.SettingActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.adapter.HomeCenterViewAdapter;
import com.obsavel.videoeditor.adapter.HomeCenterViewAdapter.AdCallback;
import com.obsavel.videoeditor.ads.AdMySelfControl;
import com.obsavel.videoeditor.bean.HomeAdvViewBean;
import com.obsavel.videoeditor.bean.PowerAdResponse;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.manager.EditorSizeConfig;
import com.obsavel.videoeditor.control.AdvListLoader;
import com.obsavel.videoeditor.control.callback.BadgeCallback;
import com.obsavel.videoeditor.control.MaterialVersions;
import com.obsavel.videoeditor.control.MediaScanHelper;
import com.obsavel.videoeditor.entity.FxFilterEntity;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.image.ImageLoader;
import com.obsavel.videoeditor.tool.DensityUtil;
import com.obsavel.videoeditor.tool.GifPopupWindow;
import com.obsavel.videoeditor.tool.HomeAdvDialog;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.Mp3PopupWindow;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DeviceInfo;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.DisplayOptionsFactory;
import com.obsavel.videoeditor.util.FileUtil;
import com.obsavel.videoeditor.view.guide.DialogHelper;
import com.obsavel.videoeditor.view.guide.listener.DialogListeners;
import com.obsavel.videoeditor.view.guide.placement.BottomPlacement;
import com.obsavel.videoeditor.view.guide.placement.TopPlacement;
import com.obsavel.videoeditor.view.guide.shape.ArrowShape;
import com.obsavel.videoeditor.view.viewpagerview.AutoScrollViewPager;
import com.obsavel.videoeditor.view.viewpagerview.CirclePageIndicator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

/**
 * The fragment implements the click, touch and animation callbacks itself, so one instance serves
 * every tool entry, the ad flipper's gestures and its dot updates. AdCallback lets the banner
 * adapter report package clicks and toggle bannerEnabled and bannerAutoPlay. OnInterstitialAdClose
 * receives the end of the interstitial that is requested before each trim, compress and ultra-cut
 * flow.
 */
public class HomeFragment extends BaseFragment implements OnClickListener, OnTouchListener, AnimationListener,
        AdCallback, OnInterstitialAdClose {
    private final int modeFirst = 1;
    private final int modeSecond = 2;
    private final int modeThird = 3;
    private final int modeFourth = 4;
    /**
     * Static, so every instance shares one value; it is sent as load_type to EditorActivity and
     * passed to MediaDatabase.addClip, and case 5 of addClipAndEdit shows its toast only when it
     * equals image or video.
     */
    public static String loadType = "";
    /**
     * Set in onAttach before super runs, so it is non-null by the time onCreateView, the receivers
     * and the ad loaders use it as their Context.
     */
    public Activity activity;
    /**
     * Holds the app version code read in initViews, and only when the pro entry is shown; the pro
     * click stores it as the clicked version, so a later build with a higher code brings the red
     * dot back.
     */
    private int lastSeenCount = 0;
    /**
     * left layout *
     */
    private RelativeLayout actionItemWeshare;
    private ImageView ivWeshareWifi;
    private RelativeLayout actionItemHelpNew;
    private ImageView ivProRead;
    private RelativeLayout actionItemSetting;
    private ImageView ivSettingRead;
    /**
     * center layout *
     */
    private View rootView;
    private View viewVideoEditForPop;
    /**
     * banner view flipper *
     */
    private AutoScrollViewPager homeBannerSlideView;
    private CirclePageIndicator homeBannerIndicator;
    private LinearLayout llFastTrimHome;
    private LinearLayout llCompressHome;
    private LinearLayout llHomeDiscover;
    /**
     * 播放切换banner动画效果
     */
    private Animation enterLeftToRight, exitLeftToRight;
    private Animation enterRightToLeft, exitRightToLeft;
    private Animation enterRightToLeftAuto, exitRightToLeftAuto;
    /**
     * Banner广告位
     */
    public HomeCenterViewAdapter bannerAdapter;
    /**
     * X coordinate of the last ACTION_DOWN on the ad flipper; onTouch compares the ACTION_UP
     * position against it to tell swipes from taps.
     */
    private float touchDownX;
    private HomeAdvAdapter advAdapter;
    private DisplayImageOptions imageOptions;
    private FrameLayout homeAdvView;
    /**
     * center bottom *
     **/
    private ImageView btnFastTrim;
    private ImageView btnCompressVideo;
    private ImageView btnVideoReverse;
    private ImageView ivReverseNew;
    private ImageView btnVideoToMp3;
    private ImageView btnHomeTranscode;
    private ImageView btnHomeGallery;
    private ImageView btnHomeSlideshow;


    private RelativeLayout ultraCutLayout;
    private RelativeLayout fastTrimLayout;
    private RelativeLayout compressVideoLayout;
    private RelativeLayout video2Mp3Layout;
    private RelativeLayout videoReverseLayout;
    private RelativeLayout reHomeTranscode, reHomeGallery, reHomeSlideshow;

    private ImageView btnUltraCut;
    private ImageView ultraCutNew;
    /**
     * Gate for message 1 of uiHandler: that message rebuilds the banner only after the banner
     * adapter has set this to true through setMyStudioTip.
     */
    private boolean bannerEnabled;
    /**
     * Last page selected in the banner pager; refreshBanner hands it to the indicator, so
     * replacing the adapter keeps the user on the same page.
     */
    private int bannerPosition;
    /**
     * Passed into each new HomeCenterViewAdapter; setAdPending changes it, and the new value takes
     * effect only at the next refreshBanner.
     */
    private boolean bannerAutoPlay = true;
    /**
     * Per-instance guard for showGuidance, on top of the persisted flag in AdConfigPrefs, so
     * repeated event 22 deliveries show the guide at most once per fragment.
     */
    private boolean guidanceShown = false;
    /**
     * Non-null only after registerScreenReceiver has registered it on the activity; onDestroy uses
     * that to decide whether to unregister.
     */
    private ScreenStatisReceiver screenStatisReceiver;

    /**
     * Read by onActivityCreated together with the restored path; it is static, so its value is
     * shared by every instance of the fragment.
     */
    private static boolean recordPathPending = false;
    /**
     * 封装handler逻辑和handdleMessage处理
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // new Handler() binds to the Looper of the thread that built the fragment, so both
            // messages run there. Message 1 comes from checkMaterialUpdate when remote material
            // versions are newer, and it rebuilds the banner only when it is allowed to. Message 2
            // comes from the power-ad broadcast and shows the red dot on the settings entry unless
            // the dot is already visible.
            switch (msg.what) {
                case 1:
                    if (homeBannerIndicator != null && bannerEnabled) {
                        refreshBanner();
                    }
                    break;
                case 2:
                    if (ivSettingRead != null && ivSettingRead.getVisibility() != View.VISIBLE) {
                        ivSettingRead.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示首页广告
     */
    private BroadcastReceiver adReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every branch sits inside one try, so the following cases end in a printed stack
            // trace instead of a crash: a broadcast with no action (a switch on a null String
            // throws NullPointerException), JSON that Gson cannot parse, or a null stored package
            // name.
            try {
                switch (intent.getAction()) {
                    case "com.ad.power.action":
                        // 注册强力推送广告
                        if (!VideoEditorApplication.isVipVersion()) {
                            // Power-ad branch, skipped for VIP builds: it reads the saved JSON
                            // config and acts only when unlock_interval_day is positive. It then
                            // lights the settings dot unless AdConfigPrefs says the dot was
                            // already shown. It registers the screen receiver only when
                            // BadgesService is not running.
                            String json = AdConfigPrefs.getPowerAdConfig(context);
                            if (!TextUtils.isEmpty(json)) {
                                PowerAdResponse adResponse = new Gson().fromJson(json.toString(),
                                        PowerAdResponse.class);
                                if (adResponse.getUnlock_interval_day() > 0) {
                                    if (!AdConfigPrefs.isPowerAdDotShown(context)) {
                                        uiHandler.sendEmptyMessage(2);
                                    }

                                    boolean isStart2 = VideoEditorApplication.isServiceRunning(context,
                                            BadgesService.class.getName());
                                    if (!isStart2) {
                                        registerScreenReceiver();
                                    }
                                }
                            }
                        }
                        break;
                    case "com.obsavel.videoeditor.intent_broadcast_ad":
                        // The refresh is posted instead of run in place, so the banner is touched
                        // on the handler's thread. It happens only while the indicator is GONE,
                        // the state refreshBanner leaves it in when selfAdList was empty. A new ad
                        // list therefore makes the hidden indicator reappear.
                        uiHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if ((homeBannerIndicator != null)
                                        && (homeBannerIndicator.getVisibility() == View.GONE)) {
                                    refreshBanner();
                                }
                            }
                        });
                        break;
                    case "com.myself.ad.ACTION_INSTALL":
                        // An install matters only when the package matches the one last clicked in
                        // the home banner (recorded by onPackageClick) or the one from the share
                        // click. The banner is then rebuilt, and debug builds show a toast.
                        String packageNameNew = intent.getStringExtra("packageName");


                        if (AdMySelfControl.getInstace().getHoemClickPackageName().equals(packageNameNew)
                                || AdMySelfControl.getInstace().getShareClickPackageName().equals(packageNameNew)) {
                            uiHandler.post(new Runnable() {

                                @Override
                                public void run() {


                                    if (homeBannerIndicator != null) {
                                        refreshBanner();
                                        if (Tools.isDebugBuild(VideoEditorApplication.getInstance())) {
                                            ToastUtil.show("首页广告下载成功", -1, 0);
                                        }
                                    }
                                }
                            });

                        }


                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };

    private ViewFlipper advFlipper;
    private LinearLayout advIndicator;
    private boolean hasMultipleAds = false;
    /**
     * home banner height
     */
    private int homeAdHeight = 0;
    /**
     * home adv json file
     */
    private List<HomeAdvViewBean> advList;
    /**
     * A single instance is added for ids 22 and 23, and the same instance is removed in
     * unregisterEventListeners, which lets EventCenter match and drop it.
     */
    private BusEventListenerImpl eventListener = new BusEventListenerImpl();

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach so the field is ready for everything the fragment does
        // after attachment.
        this.activity = activity;

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The calls run in dependency order. initViews finds the views that bindClickListeners
        // wires. initAdsAndUpdates needs rootView and the flipper. initBanner must build the pager
        // before the receiver and the event listeners can ask it to refresh.
        rootView = inflater.inflate(R.layout.fragment_home_views, container, false);
        initViews();
        bindClickListeners();
        initAdsAndUpdates();
        initBanner();
        registerAdReceiver();
        registerEventListeners();
        return rootView;
    }

    private void initViews() {
        // Left
        actionItemWeshare = (RelativeLayout) rootView.findViewById(R.id.action_item_weshare);
        ivWeshareWifi = (ImageView) rootView.findViewById(R.id.iv_weshare_wifi);
        actionItemHelpNew = (RelativeLayout) rootView.findViewById(R.id.action_item_help_new);
        ivProRead = (ImageView) rootView.findViewById(R.id.iv_pro_read);
        actionItemSetting = (RelativeLayout) rootView.findViewById(R.id.action_item_setting);
        ivSettingRead = (ImageView) rootView.findViewById(R.id.iv_setting_read);

        homeAdvView = (FrameLayout) rootView.findViewById(R.id.home_adv_view);
        int padding = getResources().getDimensionPixelSize(R.dimen.home_adview_padding);
        // adHeight starts at half the screen width and is pulled toward the 9:16-scaled
        // tmpAdHeight only on screens no taller than 1.5 times their width. Example at 480x720
        // with matching DeviceInfo sizes: adHeight 240, tmpAdHeight 2160*720/7680 = 202, hei
        // 0.84375, so adHeight = 240 - (int)(38*0.84375+1.2) = 240 - 33 = 207. At 1080x1920 the
        // ratio is about 1.78 and adHeight stays 540.
        int adHeight = VideoEditorApplication.screenWidth / 2;

        LogUtil.debug(null, "TEST-AAA adHeight:" + adHeight);
        int tmpAdHeight = adHeight * 9;
        tmpAdHeight = (int) (tmpAdHeight * DeviceInfo.getScreenHeight(getActivity()) * 1f)
                / (16 * DeviceInfo.getScreenWidth(getActivity()));
        LogUtil.debug(null, "TEST-AAA tmpAdHeight:" + tmpAdHeight);
        float adRatio = VideoEditorApplication.screenHeight * 1.0f / VideoEditorApplication.screenWidth;
        if (adRatio <= 1.5f) {
            float hei = (VideoEditorApplication.screenHeight * 9 * 1.0f) / (VideoEditorApplication.screenWidth * 16);
            adHeight = adHeight - (int) ((adHeight - tmpAdHeight) * hei + 1.2);
        }
        LogUtil.debug(null, "TEST-AAA adHeight2:" + adHeight);
        // The ad frame gets the full screen width and a height of adWidth, half the screen width,
        // so it is twice as wide as it is tall; a 1080 px screen gives a 1080x540 frame, with
        // padding on every side.
        int adWidth = VideoEditorApplication.screenWidth / 2;
        imageOptions = DisplayOptionsFactory.createOptions(R.drawable.home_adv_default, true, true, true);

        // homeAdHeight scales 180 or 216 px of a 1080-wide design to the real width: 1080 gives
        // 216, and a 320x480 screen gives 320*180/1080 = 53 after integer division.
        if (VideoEditorApplication.screenWidth <= 320 && VideoEditorApplication.screenHeight <= 480) {
            homeAdHeight = VideoEditorApplication.screenWidth * 180 / 1080;
        } else {
            homeAdHeight = VideoEditorApplication.screenWidth * 216 / 1080;
        }

        LinearLayout.LayoutParams adViewParams = new LinearLayout.LayoutParams(VideoEditorApplication.screenWidth,
                adWidth);
        homeAdvView.setLayoutParams(adViewParams);
        homeAdvView.setPadding(padding, padding, padding, padding);
        advFlipper = (ViewFlipper) rootView.findViewById(R.id.home_advFlipper);

        int btn_w = VideoEditorApplication.screenWidth * 90 / 1080;
        LinearLayout.LayoutParams pt = new LinearLayout.LayoutParams(btn_w, btn_w);
        pt.gravity = Gravity.CENTER;
        btnUltraCut = (ImageView) rootView.findViewById(R.id.btn_ultra_cut);
        ultraCutNew = (ImageView) rootView.findViewById(R.id.ultra_cut_new);
        if (AdConfigPrefs.isUltraCutNeedNew(activity)) {
            ultraCutNew.setVisibility(View.VISIBLE);
        } else {
            ultraCutNew.setVisibility(View.GONE);
        }
        // 特快剪辑始终不显示NEW
        ultraCutNew.setVisibility(View.GONE);
        ivReverseNew = (ImageView) rootView.findViewById(R.id.iv_reverse_new);
        // The badge is a fixed 20dp square pinned to the top-right of its parent and pushed left
        // by one eighth of the screen width minus 27dp. On a 1080 px screen that is 135 px minus
        // the pixel value of 27dp.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity,
                20.0F), DensityUtil.dip2px(activity, 20.0F));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int w = VideoEditorApplication.screenWidth / 8 - DensityUtil.dip2px(activity, 17.0F)
                - DensityUtil.dip2px(activity, 10.0F);
        lp.setMargins(0, 0, w, 0);
        ivReverseNew.setLayoutParams(lp);
        // The reverse badge stays until the user opens that entry, where onClick clears the
        // preference and hides the badge.
        if (AdConfigPrefs.isReverseNeedNew(activity)) {
            ivReverseNew.setVisibility(View.VISIBLE);
        } else {
            ivReverseNew.setVisibility(View.GONE);
        }

        // Center Bottom
        btnVideoReverse = (ImageView) rootView.findViewById(R.id.btn_video_reverse);
        btnFastTrim = (ImageView) rootView.findViewById(R.id.btn_fast_trim);
        btnCompressVideo = (ImageView) rootView.findViewById(R.id.btn_compress_video);
        btnVideoToMp3 = (ImageView) rootView.findViewById(R.id.btn_video_to_mp3);

        btnHomeTranscode = (ImageView) rootView.findViewById(R.id.btn_home_transcode);
        btnHomeGallery = (ImageView) rootView.findViewById(R.id.btn_home_gallery);
        btnHomeSlideshow = (ImageView) rootView.findViewById(R.id.btn_home_slideshow);

        llHomeDiscover = (LinearLayout) rootView.findViewById(R.id.ll_home_discover);

        ultraCutLayout = (RelativeLayout) rootView.findViewById(R.id.ultra_cut_layout);
        fastTrimLayout = (RelativeLayout) rootView.findViewById(R.id.fast_trim_layout);
        llFastTrimHome = (LinearLayout) rootView.findViewById(R.id.ll_fast_trim_home);
        compressVideoLayout = (RelativeLayout) rootView.findViewById(R.id.compress_video_layout);
        llCompressHome = (LinearLayout) rootView.findViewById(R.id.ll_compress_home);
        video2Mp3Layout = (RelativeLayout) rootView.findViewById(R.id.video_to_mp3_layout);
        videoReverseLayout = (RelativeLayout) rootView.findViewById(R.id.video_reverse_layout);
        reHomeTranscode = (RelativeLayout) rootView.findViewById(R.id.re_home_transcode);
        reHomeGallery = (RelativeLayout) rootView.findViewById(R.id.re_home_gallery);
        reHomeSlideshow = (RelativeLayout) rootView.findViewById(R.id.re_home_slideshow);

        // The pro entry is hidden for test countries and VIP builds. Otherwise the red dot shows
        // in three cases: the entry was never clicked (stored version 0); the app's version code
        // is higher than the one stored at the last click, such as 120 against 118; or the same
        // version is stored but the clicked flag is false.
        if (VideoEditorApplication.isTestCountry() || VideoEditorApplication.isVipVersion()) {
            actionItemHelpNew.setVisibility(View.GONE);
        } else {
            actionItemHelpNew.setVisibility(View.VISIBLE);
            lastSeenCount = DeviceInfo.getVersionCode(getActivity());
            int helpProCount = AdConfigPrefs.getProClickedVersion(getActivity());
            if (helpProCount == 0) {
                ivProRead.setVisibility(View.VISIBLE);
            } else if (lastSeenCount > helpProCount) {
                ivProRead.setVisibility(View.VISIBLE);
            } else {
                if (AdConfigPrefs.isProClicked(getActivity())) {
                    ivProRead.setVisibility(View.GONE);
                } else {
                    ivProRead.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    private void bindClickListeners() {

        llHomeDiscover.setOnClickListener(this);
        ultraCutLayout.setOnClickListener(this);
        fastTrimLayout.setOnClickListener(this);
        compressVideoLayout.setOnClickListener(this);
        video2Mp3Layout.setOnClickListener(this);
        videoReverseLayout.setOnClickListener(this);

        reHomeTranscode.setOnClickListener(this);
        reHomeGallery.setOnClickListener(this);
        reHomeSlideshow.setOnClickListener(this);

        // The settings dot may have been made visible by uiHandler message 2 or by event 23.
        // Opening settings hides the dot and passes the version_code from the update_info
        // preferences (0 when absent) to saveUpdateTip with false.
        actionItemSetting.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "MAINACTIVITY_CLICK_SETTING");
                ActivityLauncher.start(getActivity(), SettingActivity.class);
                if (ivSettingRead.getVisibility() == View.VISIBLE) {
                    ivSettingRead.setVisibility(View.GONE);
                    int mVersionNum = getActivity()
                            .getSharedPreferences("update_info", getActivity().MODE_PRIVATE)
                            .getInt("version_code", 0);
                    PreferenceUtil.saveUpdateTip(getActivity(), mVersionNum, false);
                }

            }
        });

        // Stores lastSeenCount as the clicked version and sets the clicked flag before opening the
        // purchase screen; initViews compares these values on the next creation to decide whether
        // the dot shows.
        actionItemHelpNew.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "UBA_HOMEPAGE_CLICK_PROICON");
                MobclickAgent.onEvent(getActivity(), "MAINACTIVITY_CLICK_PRO");

                if (ivProRead.getVisibility() == View.VISIBLE) {
                    ivProRead.setVisibility(View.GONE);
                }
                //记录是否点击过pro按键，刷新消息红点
                AdConfigPrefs.setProClickedVersion(getActivity(), lastSeenCount);
                AdConfigPrefs.setProClicked(getActivity(), true);
                Intent intent = new Intent(getActivity(), BuyVipActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 预加载MobVista
     */
    private void preloadMobVista() {
        // Called from onResume, so a preload request carrying the layout type and the wall unit id
        // from VideoEditorApplication goes out every time the fragment resumes.
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        final Map<String, Object> preloadMap = new HashMap<>();
        preloadMap.put("layout_type", 3);
        preloadMap.put("unit_id", VideoEditorApplication.mobvistaWallUnitId);
        sdk.preload(preloadMap);
    }

    /**
     * 延时loading数据
     */
    private void initAdsAndUpdates() {
        // The ad list is requested at once, while the two version checks are posted 300 ms later
        // through uiHandler. Both checks' callbacks read and write the shared MaterialVersions
        // codes, so checkMaterialUpdate's comparison may see theme codes at their earlier values
        // if checkThemeUpdate's result has not arrived yet.
        loadAdvList(1, 5, rootView);
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                checkMaterialUpdate();
                checkThemeUpdate();
            }
        }, 300);
    }

    /**
     * 初始化广告-首页Banner
     */
    private void initBanner() {
        viewVideoEditForPop = rootView.findViewById(R.id.view_video_edit_for_pop);
        homeBannerSlideView = (AutoScrollViewPager) rootView.findViewById(R.id.home_banner_slide_view);
        homeBannerIndicator = (CirclePageIndicator) rootView.findViewById(R.id.home_banner_indicator);
        homeBannerSlideView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The listener keeps bannerPosition in step with the user's paging, so later rebuilds can
        // restore that page.
        homeBannerSlideView.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                bannerPosition = position;
                //滑到第一页不做埋点统计
                if (position > 0) {
                    MobclickAgent.onEvent(getActivity(), "ADS_MY_SELF_HOME_SLIDE");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        refreshBanner();
    }

    /**
     * 更新Banner广告位
     */
    private void refreshBanner() {
        // Each call replaces the adapter instead of updating it, so the adapter is rebuilt from
        // the current bannerAutoPlay. With no self ads the indicator is GONE, the state the
        // intent_broadcast_ad branch of adReceiver checks. The pager flips every 4000 ms with
        // scrolling slowed by a factor of 4, and the indicator snaps back to bannerPosition.
        if (homeBannerSlideView != null) {
            homeBannerSlideView.setVisibility(View.VISIBLE);
            homeBannerIndicator
                    .setVisibility(VideoEditorApplication.getInstance().selfAdList == null
                            || VideoEditorApplication.getInstance().selfAdList.size() == 0
                            ? View.GONE
                            : View.VISIBLE);

            bannerAdapter = new HomeCenterViewAdapter(getActivity(), this, bannerAutoPlay).setFlag(true);
            homeBannerSlideView.setAdapter(bannerAdapter);
            homeBannerSlideView.setInterval(4000);
            homeBannerSlideView.setScrollDurationFactor(4);
            homeBannerIndicator.setViewPager(homeBannerSlideView, bannerPosition);
            homeBannerIndicator.setmSnapPage(bannerPosition);
        }
    }

    /**
     * 注册广播
     */
    private void registerAdReceiver() {
        // Registered on the activity, not the fragment, so onDestroy unregisters it there; the
        // receiver branches on these three actions.
        IntentFilter adFilter = new IntentFilter();
        adFilter.addAction("com.obsavel.videoeditor.intent_broadcast_ad");
        adFilter.addAction("com.myself.ad.ACTION_INSTALL");
        adFilter.addAction("com.ad.power.action");
        activity.registerReceiver(adReceiver, adFilter);
    }

    /**
     * 注册监听器
     */
    private void registerEventListeners() {
        // Event 22 schedules the guide and event 23 shows the settings dot; onDestroy removes both
        // registrations.
        EventCenter.getInstance().addListener(Integer.valueOf(22), eventListener);
        EventCenter.getInstance().addListener(Integer.valueOf(23), eventListener);
    }

    /**
     * 注销监听器
     */
    private void unregisterEventListeners() {
        EventCenter.getInstance().removeListener(22, eventListener);
        EventCenter.getInstance().removeListener(23, eventListener);
    }

    /**
     * event listener impl
     */
    private class BusEventListenerImpl implements EventListener {
        @Override
        public void onEvent(final EventMessage message) {
            // Both branches post to uiHandler instead of touching views here, so the work runs on
            // the handler's thread whichever thread sends the event; the guide is delayed by 300
            // ms.
            switch (message.getId()) {
                case 22:
                    uiHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showGuidance();
                        }
                    }, 300);
                    break;
                case 23:
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivSettingRead.setVisibility(View.VISIBLE);
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPackageClick(String packageName) {
        // Stores the clicked package so the ACTION_INSTALL branch of adReceiver can recognize that
        // install and rebuild the banner.
        AdMySelfControl.getInstace().setHoemClickPackageName(packageName);
    }

    @Override
    public void setMyStudioTip(boolean flag) {
        // Enables banner rebuilds from uiHandler message 1.
        bannerEnabled = flag;
    }

    @Override
    public void setAdPending(boolean flag) {
        // Affects only adapters that refreshBanner creates after this call.
        bannerAutoPlay = flag;
    }

    public void onBannerChanged(boolean flag) {

    }

    public void stopBanner() {

        // Calls the adapter's startGiftAnimation only when initBanner has already created an
        // adapter.
        if (bannerAdapter != null) {
            bannerAdapter.startGiftAnimation();
        }
    }

    /**
     * Load homepage ads list information
     *
     * @param v view holding the ad indicator
     */
    private void loadAdvList(int usedModel, int modelId, final View v) {
        // onSuccess casts the result, so the loader must deliver a List of HomeAdvViewBean; a
        // non-empty list is built into the flipper on uiHandler's thread. With an empty list or a
        // failure no adapter is made and setupAdvFlipper never runs. The flipper then gets no
        // touch listener, so onTouch and handleAdvClick never fire.
        AdvListLoader.load(usedModel, modelId, new BadgeCallback() {
            @Override
            public void onSuccess(Object obj) {
                advList = (List<HomeAdvViewBean>) obj;
                /** 判断是否有显示的广告 **/
                if (advList.size() > 0) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            advAdapter = new HomeAdvAdapter(activity, advList);
                            setupAdvFlipper(v);
                        }
                    });
                }
            }

            @Override
            public void onFailed(String reason) {
                advList = new ArrayList<HomeAdvViewBean>();
            }
        });
    }

    /**
     * @param v view flipper
     */
    private void setupAdvFlipper(View v) {

        // hasMultipleAds turns on auto-flipping, swipe handling and the dots; with one ad the view
        // is added but stays still, and only taps reach handleAdvClick. Each view is inflated
        // fresh and added in list order, so child i matches advList item i, which onTouch relies
        // on when it calls getItem(getDisplayedChild()).
        if (null != advList && advList.size() > 1) {
            hasMultipleAds = true;
        }
        for (int i = 0; i < advList.size(); i++) {
            View view = advAdapter.getView(i, null, null);
            advFlipper.addView(view);
        }
        advIndicator = (LinearLayout) v.findViewById(R.id.adv_ind);
        enterLeftToRight = AnimationUtils.loadAnimation(activity, R.anim.enter_lefttoright);
        exitLeftToRight = AnimationUtils.loadAnimation(activity, R.anim.exit_lefttoright);
        enterRightToLeft = AnimationUtils.loadAnimation(activity, R.anim.enter_righttoleft);
        exitRightToLeft = AnimationUtils.loadAnimation(activity, R.anim.exit_righttoleft);
        enterRightToLeftAuto = AnimationUtils.loadAnimation(activity, R.anim.enter_righttoleft_auto);
        exitRightToLeftAuto = AnimationUtils.loadAnimation(activity, R.anim.exit_righttoleft_auto);

        // Automatic flips use the auto animations every 3000 ms. The in-animation's listener is
        // this fragment, so onAnimationStart repaints the dots at the start of every flip. One dot
        // is added per child, with the displayed child (index 0 at first) selected; three ads give
        // selected, normal, normal.
        if (hasMultipleAds) {
            advFlipper.setAutoStart(true);
            advFlipper.setInAnimation(enterRightToLeftAuto);
            advFlipper.setOutAnimation(exitRightToLeftAuto);
            advFlipper.getInAnimation().setAnimationListener(this);
            advFlipper.setFlipInterval(3000);
            advFlipper.setAnimationCacheEnabled(false);
            if (advFlipper.isAutoStart() && !advFlipper.isFlipping()) {
                advFlipper.startFlipping();
            }
            ImageView indicator;
            for (int i = 0; i < advFlipper.getChildCount(); i++) {
                indicator = new ImageView(activity);
                indicator.setScaleType(ScaleType.FIT_XY);
                if (i == advFlipper.getDisplayedChild()) {
                    indicator.setImageResource(R.drawable.home_adv_indictor_select);
                } else {
                    indicator.setImageResource(R.drawable.home_adv_indictor_normal);
                }
                indicator.setPadding(5, 0, 5, 0);
                advIndicator.addView(indicator);
            }
        }
        // Set even for a single ad, so a tap still opens it.
        advFlipper.setOnTouchListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.debug("HomeItemFragment", "onActivityCreated===>" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);

        // A saved non-empty recordPath is passed to addClipAndEdit after recreation, and the key
        // is blanked in the bundle afterwards.
        if (savedInstanceState != null) {
            recordPath = savedInstanceState.getString("recordPath");
            if (recordPathPending == false &&
                    recordPath != null && !"".equals(recordPath)) {
                addClipAndEdit(recordPath);
                savedInstanceState.putString("recordPath", "");
                recordPathPending = false;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.debug("HomeItemFragment", "onSaveInstanceState===>");
        super.onSaveInstanceState(outState);
        // Saves the path so onActivityCreated can pick the clip up again if the activity is
        // recreated meanwhile.
        outState.putString("recordPath", recordPath);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.debug("HomeItemFragment", "isVisibleToUser=" + isVisibleToUser);
        // Counts entries to the home page for analytics unless the language code is zh-CN; super
        // is called after the check.
        if (isVisibleToUser) {
            // Umeng 统计回首页时的数量
            if (!DeviceInfo.getLanguageCode(VideoEditorApplication.getInstance()).equals("zh-CN")) {
                MobclickAgent.onEvent(getActivity(), "INTO_MAINPAGE");
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        LogUtil.debug("HomeItemFragment", "onPause");
        super.onPause();


    }

    @Override
    public void onResume() {
        LogUtil.debug("HomeItemFragment", "onResume");
        super.onResume();


        // The preload and the debug-build toast both repeat on every resume.
        preloadMobVista();

        if (Tools.isDebugBuild(VideoEditorApplication.getInstance())) {
            ToastUtil.show("百度广告SDK版本：V1.0.9.5", -1, 0);
        }

    }

    public Uri createVideoOutputUri() {
        Uri addUri = null;
        // Returns null when external storage is not mounted or the Movies/X_VIDEO folder cannot be
        // made. The name is the current time to the second, VID_yyyyMMdd_HHmmss.mp4, so two calls
        // within the same second give the same file, and the older file is deleted first.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 获得sd卡路径
            File cameraDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            File outDir = new File(cameraDir, "X_VIDEO");
            // 创建文件夹
            if (outDir.exists() || outDir.mkdirs()) {
                String strDateFormat = "yyyyMMdd_HHmmss";
                SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
                String videoFile = "VID_" + sdf.format(new Date()) + ".mp4";
                outDir = new File(outDir.getPath() + File.separator + videoFile);
                if (outDir.exists()) {
                    outDir.delete();
                }
                addUri = Uri.fromFile(outDir);
            }
        }
        return addUri;
    }

    //视频拍摄保存的文件路径
    private String recordPath;

    private String getPendingRecordPath() {
        // Lazily creates the URI and caches it in the static MainActivity.pendingUri, so every
        // caller reads the same path until it is reset to null after a clip reaches the editor.
        // Returns an empty string when no URI can be made or the URI has no path, and
        // FileUtil.isFileExist must then reject that path.
        if (MainActivity.pendingUri == null) {
            MainActivity.pendingUri = createVideoOutputUri();
            if (MainActivity.pendingUri == null) {
                return "";
            }
        }
        if (MainActivity.pendingUri.getPath() != null) {
            return MainActivity.pendingUri.getPath();
        }
        return "";
    }

    private void setRecordUri(String recordPath) {
        // A null path leaves the pending URI unchanged; otherwise the picked file's path replaces
        // it.
        if (recordPath != null) {
            MainActivity.pendingUri = Uri.parse(recordPath);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // There are three cases. Result code 11090 with data carries a multi-clip capture. No data
        // means request 2 produced its file at the pending capture path. Otherwise request 2
        // returned the URI of a picked item.
        if (resultCode == 11090 && data != null) {
            String projectPathTemp = AppPaths.getWorkDir(3);
            String projectNameTemp = VideoEditorApplication.getProjectName();

            File draftDirectoryTemp = new File(projectPathTemp);
            if (!draftDirectoryTemp.exists()) {
                draftDirectoryTemp.mkdirs();
            }
            MediaDatabase mediaDatabase = new MediaDatabase(projectPathTemp, projectNameTemp);
            Bundle bundle = data.getExtras();
            // The three lists are parallel: path i takes the filter and sound at index i, so the
            // filter and sound lists must be at least as long as the path list, or get(i) throws.
            // A clip that addClipEntity rejects (null) skips its filter and sound, and one
            // non-null sound marks the whole project as camera audio.
            List<String> clipPathList = bundle.getStringArrayList("capture_data_path");
            List<Integer> clipFXTypeList = bundle.getIntegerArrayList("capture_data_filter");
            List<SoundEntity> soundList = (List<SoundEntity>) bundle.getSerializable("capture_data_sound");

            for (int i = 0; i < clipPathList.size(); i++) {
                MediaClip videoClip = mediaDatabase.addClipEntity(clipPathList.get(i));
                if (videoClip != null) {
                    addFilterToClip(videoClip, clipFXTypeList.get(i));
                    SoundEntity userSoundEntity = soundList.get(i);
                    if (userSoundEntity != null) {
                        videoClip.videoSound = userSoundEntity;
                        mediaDatabase.isCameraAudio = true;
                    }
                }
            }
            Intent resultIntent = new Intent(getActivity(), EditorActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("load_type", loadType);
            mBundle.putString("editor_type", "editor_video");
            mBundle.putSerializable("serializableImgData", mediaDatabase);
            resultIntent.putExtras(mBundle);
            // Only the first clip goes into the playlist, with selected set to 0; the whole draft
            // travels serialized in the bundle.
            ArrayList<String> playList = new ArrayList<String>();
            if (mediaDatabase.getClipArray().size() > 0) {
                playList.add(mediaDatabase.getClipArray().get(0).path);
            }
            resultIntent.putExtra("selected", 0);
            resultIntent.putExtra("playlist", playList);
            /** 从编辑选择页进入，点击后退返回编辑选择页 */
            resultIntent.putExtra("is_from_editor_choose", true);
            startActivity(resultIntent);

            // Clearing the shared URI and recordPath makes the next capture request get a new file
            // from getPendingRecordPath.
            MainActivity.pendingUri = null;
            recordPath = "";

            return;
        } else if (data == null) {
            if (requestCode == 2) {
                // The file is added only when it exists, so a capture that wrote nothing is
                // ignored; the add runs while holding the application object's monitor.
                String capturedPath = getPendingRecordPath();
                if (FileUtil.isFileExist(capturedPath)) {
                    synchronized (VideoEditorApplication.getInstance()) {
                        addClipAndEdit(capturedPath);
                    }
                }
            }
            return;
        }

        if (2 == requestCode
                && data.getData() != null) {
            // 需要判断选择的是谷歌相册还是系统相册
            String selectedPath = FileUtil.getPathFromUri(getActivity(), data.getData());
            // The resolved path also becomes the pending URI. A content: path is turned into a
            // file path by querying the DATA column, and an empty cursor ends the call with
            // nothing added. The final path goes to MediaScanHelper, then firstLaunch is set and
            // the clip is added.
            setRecordUri(selectedPath);
            String videoPath = selectedPath;
            if (FileUtil.isFileExist(videoPath)) {
                if (videoPath.startsWith("content")) {
                    Uri contentUri = Uri.parse(videoPath);
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
                    if (cursor.getCount() == 0 || cursor.getColumnCount() == 0) {
                        cursor.close();
                        return;
                    }
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String path = cursor.getString(column_index);
                    cursor.close();
                    LogUtil.debug("HOMEVIDEOEDIT", "record video path: " + videoPath);
                    LogUtil.debug("HOMEVIDEOEDIT", "real video path: " + path);
                    videoPath = path;
                }
                new MediaScanHelper(getActivity(), new File(videoPath));

                MainActivity.firstLaunch = true;
                addClipAndEdit(videoPath);
            }
        }

    }

    /**
     * 增加默认FX滤镜
     */
    private void addFilterToClip(MediaClip clip, int fxIndex) {
        // The filter starts at 0 and has a very large end value, so its span is open-ended from
        // the clip's start; the filter id is looked up from the fx index through EditorSizeConfig.
        FxFilterEntity fx = new FxFilterEntity();
        fx.index = fxIndex;
        fx.startTime = 0;
        fx.endTime = 10000000000.000f;
        fx.filterId = EditorSizeConfig.getFilterId(fxIndex);
        clip.setFxFilter(fx);
    }

    // 添加到项目并跳到编辑页面
    private void addClipAndEdit(String videoPath) {
        // Each call builds a fresh draft in work dir 3 under the app's current project name, and
        // creates the folder first if it does not exist.
        final String projectPath = AppPaths.getWorkDir(3);
        final String projectName = VideoEditorApplication.getProjectName();

        File draftDirectory = new File(projectPath);
        if (!draftDirectory.exists()) {
            draftDirectory.mkdirs();
        }
        MediaDatabase draft = new MediaDatabase(projectPath, projectName);

        String originalpath = videoPath;
        final int result = draft.addClip(originalpath, loadType, true);

        // addClip returns 1..6 for errors, anything else means the clip was added
        switch (result) {
            case 1:
                // 文件过大
                ToastUtil.show(getResources().getString(R.string.too_big_video), -1, Toast.LENGTH_LONG);
                break;
            // Codes 2 and 3 show the same unrecognized-format message.
            case 2: {
                ToastUtil.show(getResources().getString(R.string.unregnizeformat), -1, Toast.LENGTH_LONG);
            }
            break;
            case 3: {
                ToastUtil.show(getResources().getString(R.string.unregnizeformat), -1, Toast.LENGTH_LONG);
            }
            break;
            case 4:
                ToastUtil.show(R.string.exceed_cliplimit, -1, Toast.LENGTH_LONG);
                break;
            case 5: {
                // For any loadType other than image or video, code 5 shows nothing; both branches
                // use the same message.
                if ("image".equals(loadType)) {
                    ToastUtil.show(R.string.add_video_format, -1, Toast.LENGTH_LONG);
                } else if ("video".equals(loadType)) {
                    ToastUtil.show(R.string.add_video_format, -1, Toast.LENGTH_LONG);
                }
            }
            break;
            case 6: {
                show4kPurchaseDialog();

            }
            break;
            default: {
                // Same hand-off as the multi-clip path in onActivityResult: the draft goes
                // serialized with the first clip as the playlist, and then the shared pending URI
                // and recordPath are cleared.
                Intent resultIntent = new Intent(getActivity(), EditorActivity.class);

                Bundle mBundle = new Bundle();
                mBundle.putString("load_type", loadType);
                mBundle.putString("editor_type", "editor_video");
                mBundle.putSerializable("serializableImgData", draft);
                resultIntent.putExtras(mBundle);
                ArrayList<String> playList = new ArrayList<String>();
                if (draft.getClipArray().size() > 0) {
                    playList.add(draft.getClipArray().get(0).path);
                }
                resultIntent.putExtra("selected", 0);
                resultIntent.putExtra("playlist", playList);
                /** 从编辑选择页进入，点击后退返回编辑选择页 */
                resultIntent.putExtra("is_from_editor_choose", true);
                startActivity(resultIntent);

                // Reset
                MainActivity.pendingUri = null;
                recordPath = "";
            }
            break;
        }
    }

    public void show4kPurchaseDialog() {
        MobclickAgent.onEvent(getActivity(), "EDITORCHOOSE_4KVIDEO_PRO_CLICK");
        String buttonName = getString(R.string.setting_purchase);
        String dialogTitle;
        String dialogContent;

        dialogTitle = getString(R.string.choose_4k_buypro_title);
        dialogContent = getString(R.string.choose_4k_buypro_content);

        // The dialog's OK button logs an analytics event and runs the purchase flow. The OK and
        // cancel buttons are then looked up by id on the returned dialog, so its layout must
        // contain bt_dialog_ok and bt_dialog_cancel, or the setText call throws.
        Dialog dp = DialogUtil.showConfirmDialog(getActivity(), dialogTitle,
                dialogContent, true, false, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getActivity(), "EDITORCHOOSE_4KVIDEO_PRO_BUY");
                        VideoEditorApplication.openProPurchase(getActivity(),
                                "utm_source%3D4kbanner%26utm_medium%3Dbanner");
                    }
                }, null, null, true);
        Button bt_ok = (Button) dp.findViewById(R.id.bt_dialog_ok);
        bt_ok.setText(buttonName);
        Button btCancel = (Button) dp.findViewById(R.id.bt_dialog_cancel);
        btCancel.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
    }

    /**
     * 首页点击事件
     */
    @Override
    public void onClick(View v) {
        // One handler serves every registered tool entry and dispatches on the view id. Trim,
        // compress and ultra-cut do not open their screens here: each loadAd method records a mode
        // and requests an interstitial, and onInterstitialAdClose opens the screen for that mode.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_home_discover:
                MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_DISCOVER");
                intent.setClass(activity, DiscoverActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_ultra_cut:
            case R.id.ultra_cut_layout:
                MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_ULTRACUT");
                MobclickAgent.onEvent(activity, "Home_click_Ultracut");
                if (ultraCutNew.getVisibility() == View.VISIBLE) {
                    AdConfigPrefs.setUltraCutNeedNew(activity, false);
                    ultraCutNew.setVisibility(View.GONE);
                }
                loadAdUltraCutVideo();
                break;
            case R.id.btn_fast_trim:
            case R.id.fast_trim_layout:
                MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_FASTTRIM");
                MobclickAgent.onEvent(activity, "CLICK_MAINMENU_QUICK_TRIM_BY_MAIN_SCREEN");
                loadAdFastTrimVideo();
                break;
            case R.id.video_reverse_layout:
                //GIF制作
                MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_GIFMAKER");
                {
                    if (ivReverseNew.getVisibility() == View.VISIBLE) {
                        AdConfigPrefs.setReverseNeedNew(activity, false);
                        ivReverseNew.setVisibility(View.GONE);
                    }
                    // The popup is anchored at the bottom of the decor view and lifted by height -
                    // frame.bottom, the strip below the visible window frame. A 1920 px decor with
                    // the visible bottom at 1794 lifts the popup by 126 px, so it clears that
                    // strip.
                    Rect frame = new Rect();
                    getActivity().getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(frame);

                    int height = getActivity().getWindow().getDecorView()
                            .getHeight();
                    GifPopupWindow menuWindow = new GifPopupWindow(getActivity());
                    menuWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                            Gravity.BOTTOM, 0, height - frame.bottom);
                }
                break;

            case R.id.btn_compress_video:
            case R.id.compress_video_layout:
                MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_COMPRESSVIDEO");
                MobclickAgent.onEvent(activity, "CLICK_MAINMENU_VIDEO_CONVERT_TO_VIDEO_COMPRESS");
                loadAdCompressVideo();
                break;
            case R.id.btn_video_to_mp3:
            case R.id.video_to_mp3_layout:
                MobclickAgent.onEvent(activity, "CLICK_MAINMENU_VIDEO_CONVERT_TO_MP3_WINDOW");
                Rect frame = new Rect();
                getActivity().getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(frame);

                int height = getActivity().getWindow().getDecorView()
                        .getHeight();
                Mp3PopupWindow menuWindow = new Mp3PopupWindow(getActivity());
                menuWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, height - frame.bottom);
                break;
            //转码
            case R.id.re_home_transcode:
                try {
                    MobclickAgent.onEvent(activity, "HOME_CLICK_TRANSCODE");
                    // If the external package has a launch intent, that app is started; otherwise
                    // the in-app fallback activity opens, and each path logs its own analytics
                    // event. The try catches a failing startActivity.
                    PackageManager packageManager = activity.getPackageManager();
                    Intent goIntent = packageManager
                            .getLaunchIntentForPackage("com.obsavel.videocompress");

                    if (goIntent == null) {
                        MobclickAgent.onEvent(activity, "HOME_CLICK_TO_TRANSCODE_TOOL");
                        goIntent = new Intent(activity, HomeToolsCompressActivity.class);
                    } else {
                        MobclickAgent.onEvent(activity, "HOME_CLICK_TO_TRANSCODE");
                    }
                    startActivity(goIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //相册
            case R.id.re_home_gallery:
                try {
                    MobclickAgent.onEvent(activity, "HOME_CLICK_GALLERY");
                    // Same launch-or-fallback pattern as transcode, with the gallery fallback
                    // activity.
                    PackageManager packageManager = activity.getPackageManager();
                    Intent goIntent = packageManager
                            .getLaunchIntentForPackage("com.obsavel.flickmomentlite");

                    if (goIntent == null) {
                        MobclickAgent.onEvent(activity, "HOME_CLICK_TO_FLICKMOMENT_TOOL");
                        goIntent = new Intent(activity, HomeToolsGalleryActivity.class);
                    } else {
                        MobclickAgent.onEvent(activity, "HOME_CLICK_TO_FLICKMOMENT");
                    }
                    startActivity(goIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //幻灯片
            case R.id.re_home_slideshow:
                try {
                    MobclickAgent.onEvent(activity, "HOME_CLICK_MUSICSLIDESHOW");
                    // Same launch-or-fallback pattern, with the slideshow fallback activity.
                    PackageManager packageManager = activity.getPackageManager();
                    Intent goIntent = packageManager
                            .getLaunchIntentForPackage("com.obsavel.tapslide");

                    if (goIntent == null) {
                        MobclickAgent.onEvent(activity, "HOME_CLICK_TO_SLIDESHOW_TOOL");
                        goIntent = new Intent(activity, HomeToolsSlideshowActivity.class);
                    } else {
                        MobclickAgent.onEvent(activity, "HOME_CLICK_TO_SLIDESHOW");
                    }
                    startActivity(goIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Advertising view gesture logic processing
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN is consumed so the matching ACTION_UP arrives here. With several ads the
        // parent is told not to intercept, so a scrolling container does not take the horizontal
        // swipe.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            if (hasMultipleAds) {
                advFlipper.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float lastX = event.getX();
            // Horizontal travel decides the action: more than 100 px right shows the previous ad,
            // more than 100 px left shows the next, and a move under 30 px counts as a tap. Down
            // at 400 and up at 250 gives -150, so showNext; up at 420 gives 20, a tap; up at 460
            // gives 60 and nothing. With one ad every swipe falls through, and only the tap rule
            // applies.
            if (hasMultipleAds && lastX - touchDownX > 100) {// From left to
                // right
                advFlipper.setInAnimation(enterLeftToRight);
                advFlipper.setOutAnimation(exitLeftToRight);
                advFlipper.getInAnimation().setAnimationListener(this);
                advFlipper.showPrevious();
                // Stopping and then starting the flipping restarts the 3000 ms interval, so an
                // automatic flip does not follow right after the swipe. The auto animations are
                // restored for later flips once the swipe animation has started.
                advFlipper.stopFlipping();
                advFlipper.startFlipping();
                advFlipper.setInAnimation(enterRightToLeftAuto);
                advFlipper.setOutAnimation(exitRightToLeftAuto);
            } else if (hasMultipleAds && lastX - touchDownX < -100) {// From right
                // to left
                advFlipper.setInAnimation(enterRightToLeft);
                advFlipper.setOutAnimation(exitRightToLeft);
                advFlipper.getInAnimation().setAnimationListener(this);
                advFlipper.showNext();
                advFlipper.stopFlipping();
                advFlipper.startFlipping();
                advFlipper.setInAnimation(enterRightToLeftAuto);
                advFlipper.setOutAnimation(exitRightToLeftAuto);
            } else {
                float offset = Math.abs(lastX - touchDownX);
                if (offset < 30) {
                    try {
                        // The displayed child's index addresses the adapter's list because the
                        // views were added in list order. The analytics event name uses the
                        // 1-based position, so child 0 logs CLICK_HOMEITEM_AD_1.
                        HomeAdvViewBean bean = (HomeAdvViewBean) advAdapter
                                .getItem(advFlipper.getDisplayedChild());
                        handleAdvClick(bean);
                        // 首页焦点图统计
                        MobclickAgent.onEvent(getActivity(),
                                "CLICK_HOMEITEM_AD_" + (advFlipper.getDisplayedChild() + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Repaints the dots for the child being shown. advIndicator holds one ImageView per
        // flipper child only when hasMultipleAds was true, and only then is this listener
        // attached.
        ImageView currentIndicator;
        for (int i = 0; i < advFlipper.getChildCount(); i++) {
            currentIndicator = (ImageView) advIndicator.getChildAt(i);
            if (i == advFlipper.getDisplayedChild()) {
                currentIndicator.setImageResource(R.drawable.home_adv_indictor_select);
            } else {
                currentIndicator.setImageResource(R.drawable.home_adv_indictor_normal);
            }
        }
    }

    private void handleAdvClick(HomeAdvViewBean bean) {
        // Type 1 opens an activity, type 2 a dialog and type 3 a URL; any other type is ignored.
        switch (bean.type) {
            case 1: {
                openAdvActivity(bean);
                break;
            }
            case 2:
                showAdvDialog(bean);
                break;
            case 3:
                openAdvUrl(bean);
                break;
            default:
                break;
        }
    }

    private void openAdvUrl(HomeAdvViewBean bean) {
        try {
            // Two URL forms get special handling. package#@googleplay, such as
            // com.example.app#@googleplay, opens the store page for that package through
            // openGooglePlay and returns. A Play store web URL is routed to the store app's
            // browser activity when the store app is installed. Anything else, including a #@
            // string with another suffix, opens as a plain VIEW intent; a missing handler or a
            // split with no second part ends in the catch.
            MobclickAgent.onEvent(activity, "CLICK_HOME_ADV_" + bean.name.toUpperCase());

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            String urlTemp = bean.advert_url.trim();
            if (urlTemp.indexOf("#@") > -1) {
                String[] urlArray = urlTemp.split("#@");
                if (urlArray[1].equalsIgnoreCase("googleplay")) {
                    String packageName = urlArray[0];
                    VideoEditorApplication.getInstance().openGooglePlay(activity, packageName);
                    return;
                }
            } else if (urlTemp.indexOf("https://play.google.com") > -1) {
                if (VideoEditorApplication.isGooglePlayInstalled()) {
                    intent.setClassName("com.android.vending",
                            "com.android.vending.AssetBrowserActivity");
                }
            }
            intent.setData(Uri.parse(urlTemp));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAdvDialog(HomeAdvViewBean bean) {
        MobclickAgent.onEvent(activity, "CLICK_HOME_ADV_" + bean.name.toUpperCase());
        new HomeAdvDialog(activity, bean).show();
    }

    private void openAdvActivity(HomeAdvViewBean bean) {
        try {
            MobclickAgent.onEvent(activity, "CLICK_HOME_ADV_" + bean.name.toUpperCase());
            Intent intent = new Intent();
            // advert_activity is split on @ into a target, a sub-key and arguments; an empty value
            // does nothing. FooActivity@musicType@12@Pop starts
            // com.obsavel.videoeditor.activity.FooActivity with pushOpen true, category_type 12
            // and categoryTitle Pop, while MainActivity@gifTrim only shows the GIF popup.
            if (!TextUtils.isEmpty(bean.advert_activity)) {
                String[] intentArray;
                if (bean.advert_activity.contains("@")) {
                    String temp = bean.advert_activity;
                    intentArray = temp.split("@");
                } else {
                    intentArray = new String[]{bean.advert_activity};
                }

                if (intentArray.length > 1 && intentArray[1].equals("gifTrim")
                        && intentArray[0].equals("MainActivity")) {
                    Rect frame = new Rect();
                    getActivity().getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(frame);
                    int height = getActivity().getWindow().getDecorView().getHeight();
                    GifPopupWindow menuWindow = new GifPopupWindow(getActivity());
                    menuWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                            Gravity.BOTTOM, 0, height - frame.bottom);
                    return;
                }


                // A target starting with com. is taken as a full class name; any other target is
                // resolved inside the app's activity package.
                if (intentArray[0].startsWith("com.")) {
                    intent.setClassName(activity, intentArray[0]);
                } else {
                    intent.setClassName(activity, "com.obsavel.videoeditor.activity." + intentArray[0]);
                }

                if (intentArray.length > 1) {
                    Bundle bundle = new Bundle();
                    // contest and feature send EventCenter events 11 and 12 and return, except for
                    // zh-CN and Arabic-language users, whose intent then starts without extras.
                    // The Type sub-keys parse the third part as an int, so a missing or
                    // non-numeric part throws and ends in the catch, which logs the target as not
                    // found.
                    if (intentArray[1].equals("contest")) {
                        // 中文和阿拉伯语以外的用户发送事件
                        if (!DeviceInfo.getLanguageCode(activity).equals("zh-CN")
                                && !DeviceInfo.getLanguageCode(activity).substring(0, 2).equals("ar")) {
                            EventCenter.getInstance().sendEvent(11, (Object) null);
                            return;
                        }
                    } else if (intentArray[1].equals("feature")) {
                        // 中文和阿拉伯语以外的用户发送事件
                        if (!DeviceInfo.getLanguageCode(activity).equals("zh-CN")
                                && !DeviceInfo.getLanguageCode(activity).substring(0, 2).equals("ar")) {
                            EventCenter.getInstance().sendEvent(12, (Object) null);
                            return;
                        }
                    } else if (intentArray[1].equalsIgnoreCase("theme")) {
                        bundle.putInt("categoryIndex", 0);
                        bundle.putString("categoryTitle",
                                getString(R.string.material_category_theme));
                        intent.putExtras(bundle);
                    } else if (intentArray[1].equalsIgnoreCase("audio")
                            || intentArray[1].equalsIgnoreCase("sound")) {
                        bundle.putInt("categoryIndex", 6);
                        bundle.putString("categoryTitle",
                                getString(R.string.material_category_audio));
                        intent.putExtras(bundle);
                    } else if (intentArray[1].equalsIgnoreCase("audioType")
                            || intentArray[1].equalsIgnoreCase("soundType")) {
                        bundle.putBoolean("pushOpen", true);
                        bundle.putInt("category_type",
                                Integer.parseInt(intentArray[2]));
                        if (intentArray.length > 3) {
                            bundle.putString("categoryTitle",
                                    intentArray[3]);
                        } else {
                            bundle.putString("categoryTitle",
                                    "");
                        }
                        intent.putExtras(bundle);
                    } else if (intentArray[1].equalsIgnoreCase("font")) {
                        bundle.putInt("categoryIndex", 7);
                        bundle.putString("categoryTitle",
                                getString(R.string.material_category_font));
                        intent.putExtras(bundle);
                    } else if (intentArray[1].equalsIgnoreCase("textStyle")
                            || intentArray[1].equalsIgnoreCase("text")) {
                        bundle.putInt("categoryIndex", 3);
                        bundle.putString("categoryTitle",
                                getString(R.string.config_text_toolbox_effect));
                        intent.putExtras(bundle);
                    } else if (intentArray[1].equalsIgnoreCase("music")) {
                        bundle.putInt("categoryIndex", 1);
                        bundle.putString("categoryTitle",
                                getString(R.string.toolbox_music));
                        intent.putExtras(bundle);
                    } else if (intentArray[1].equalsIgnoreCase("musicType")) {
                        bundle.putBoolean("pushOpen", true);
                        bundle.putInt("category_type",
                                Integer.parseInt(intentArray[2]));
                        if (intentArray.length > 3) {
                            bundle.putString("categoryTitle",
                                    intentArray[3]);
                        } else {
                            bundle.putString("categoryTitle",
                                    "");
                        }
                        intent.putExtras(bundle);
                    } else if (intentArray[1].equalsIgnoreCase("fx")) {
                        bundle.putInt("categoryIndex", 2);
                        bundle.putString("categoryTitle",
                                getString(R.string.editor_fx));
                        intent.putExtras(bundle);
                    } else if (intentArray[1].equalsIgnoreCase("fxType")) {
                        bundle.putBoolean("pushOpen", true);
                        bundle.putInt("category_type",
                                Integer.parseInt(intentArray[2]));
                        if (intentArray.length > 3) {
                            bundle.putString("categoryTitle",
                                    intentArray[3]);
                        } else {
                            bundle.putString("categoryTitle",
                                    "");
                        }
                        intent.putExtras(bundle);
                    } else if (intentArray[1].equalsIgnoreCase("sticker")) {
                        bundle.putInt("categoryIndex", 5);
                        bundle.putString("categoryTitle",
                                getString(R.string.material_category_sticker));
                        intent.putExtras(bundle);
                    } else if (intentArray[1].equalsIgnoreCase("gif")) {
                        bundle.putInt("categoryIndex", 4);
                        bundle.putString("categoryTitle",
                                getString(R.string.config_text_toolbox_gip));
                        intent.putExtras(bundle);
                    } else if (intentArray[1].equalsIgnoreCase("url")) {
                        String url = "";
                        if (intentArray.length > 2) {
                            url = intentArray[2];
                        }
                        bundle.putString("url", url);
                        intent.putExtras(bundle);
                    }
                }
                // A MainActivity target is never started, so for it only the gifTrim popup and the
                // contest and feature events have any effect.
                if (!intentArray[0].equals("MainActivity")) {
                    activity.startActivity(intent);
                }
            }

        } catch (Exception e) {
            LogUtil.error("xxw3",
                    "com.obsavel.videoeditor.activity." + bean.advert_activity
                            + " There is no(路径不存在)");
            e.printStackTrace();
        }
    }

    /**
     * The event listeners and the screen receiver go whether or not ads loaded. unregisterReceiver
     * throws for a receiver that is not registered, hence the catch.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the adapter's image cache, then drops the event listeners so EventCenter no
        // longer calls into this instance.
        if (advAdapter != null) {
            advAdapter.release();
        }
        unregisterEventListeners();
        if (screenStatisReceiver != null) {
            activity.unregisterReceiver(screenStatisReceiver);
        }
        try {
            activity.unregisterReceiver(adReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 检查素材更新信息
     */
    private void checkMaterialUpdate() {
        // The callback captures this preferences object and writes the result there when the
        // result arrives.
        SharedPreferences sp = VideoEditorApplication.getInstance().getSharedPreferences("material_update_info",
                Context.MODE_PRIVATE);
        {
            MaterialVersions.requestMaterialInfo(VideoEditorApplication.getInstance(), new BadgeCallback() {

                @Override
                public void onSuccess(Object obj) {
                    String jsonString = (String) obj;
                    LogUtil.info("initMaterialUpdateInfo", jsonString);

                    JSONObject json;
                    try {
                        json = new JSONObject(jsonString);
                        // material_type, ver_code and stickerCount are required; if any of them is
                        // absent, getInt throws JSONException and nothing is saved. When
                        // interface_url is present it replaces the global material URL, and the
                        // CDN flag follows whether the URL contains .cloudfront.
                        int material_type = json.getInt("material_type");
                        int ver_code = json.getInt("ver_code");
                        int stickerCount = json.getInt("stickerCount");
                        if (json.has("interface_url")) {
                            VideoEditorApplication.materialInterfaceUrl = json.getString("interface_url");
                            if (VideoEditorApplication.materialInterfaceUrl.contains(".cloudfront")) {
                                VideoEditorApplication.isMaterialCdn = true;
                            } else {
                                VideoEditorApplication.isMaterialCdn = false;
                            }
                        }
                        MaterialVersions.materialVerCode = ver_code;

                        // If any of the six remote version codes is above its stored counterpart,
                        // the new-material flag is set and message 1 is sent to rebuild the
                        // banner. The theme, fx, music, subtitle and sound codes are whatever
                        // checkThemeUpdate last filled in.
                        if (MaterialVersions.themeVerCode > AdConfigPrefs.getThemeVerCode(getActivity()) ||
                                MaterialVersions.fxVerCode > AdConfigPrefs.getFxVerCode(getActivity()) ||
                                MaterialVersions.musicVerCode > AdConfigPrefs.getMusicVerCode(getActivity()) ||
                                MaterialVersions.subtitleVerCode > AdConfigPrefs.getSubtitleVerCode(getActivity()) ||
                                MaterialVersions.materialVerCode > AdConfigPrefs.getMaterialVerCode(getActivity()) ||
                                MaterialVersions.soundVerCode > AdConfigPrefs.getSoundVerCode(getActivity())) {
                            PreferenceUtil.setNewMaterial(VideoEditorApplication.appContext, true);
                            Message msg = uiHandler.obtainMessage(1);
                            uiHandler.sendMessage(msg);
                        }

                        SharedPreferences.Editor localEditor = sp.edit();
                        localEditor.putInt("material_type", material_type);
                        localEditor.putInt("ver_code", ver_code);
                        localEditor.putInt("stickerCount", stickerCount);
                        // The stored ver_code is read before commit, so it is the previous value,
                        // with the new code as the default when none exists. Stored 7 and remote 9
                        // give need_update true; on the first run both are 9, so it stays false.
                        int current_ver_code = sp.getInt("ver_code", ver_code);

                        if (current_ver_code < ver_code) {
                            localEditor.putBoolean("need_update", true);
                        } else {
                            localEditor.putBoolean("need_update", false);
                        }
                        localEditor.commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailed(String error) {
                    SharedPreferences.Editor localEditor = sp.edit();
                    // A failed request clears need_update, so a flag from an earlier run does not
                    // remain.
                    localEditor.putBoolean("need_update", false);
                    localEditor.commit();
                }
            });
        }
    }

    /**
     * 检查新的主题数量
     */
    private void checkThemeUpdate() {
        {
            MaterialVersions.requestThemeInfo(VideoEditorApplication.getInstance(), new BadgeCallback() {

                @Override
                public void onSuccess(Object obj) {
                    JSONObject json;
                    try {
                        json = new JSONObject(String.valueOf(obj));
                        // themeVerCode, soundVerCode, musicVerCode and subtitleVerCode are
                        // required, and each one is written to MaterialVersions as it is read. A
                        // JSONException midway therefore leaves the earlier codes updated and the
                        // counts unsaved. fxVerCode, cacheCode and the counts default to 0.
                        MaterialVersions.themeVerCode = json.getInt("themeVerCode");
                        MaterialVersions.soundVerCode = json.getInt("soundVerCode");
                        MaterialVersions.fxVerCode = json.has("fxVerCode") ? json.getInt("fxVerCode") : 0;
                        MaterialVersions.musicVerCode = json.getInt("musicVerCode");
                        MaterialVersions.subtitleVerCode = json.getInt("subtitleVerCode");

                        if (json.has("interface_url")) {
                            VideoEditorApplication.themeInterfaceUrl = json.getString("interface_url");
                            if (VideoEditorApplication.themeInterfaceUrl.contains(".cloudfront")) {
                                VideoEditorApplication.isThemeCdn = true;
                            } else {
                                VideoEditorApplication.isThemeCdn = false;
                            }
                        }

                        MaterialVersions.cacheCode = json.has("cacheCode") ? json.getInt("cacheCode") : 0;

                        int themeCount = json.has("themeCount") ? json.getInt("themeCount") : 0;
                        int fxCount = json.has("fxCount") ? json.getInt("fxCount") : 0;
                        int musicCount = json.has("musicCount") ? json.getInt("musicCount") : 0;
                        int subtitleCount = json.has("subtitleCount") ? json.getInt("subtitleCount") : 0;
                        int soundCount = json.has("soundCount") ? json.getInt("soundCount") : 0;
                        //地区设置
                        int regionCode = 0;
                        // regionCode is chosen by country first. For other countries it depends on
                        // the first two letters of the language: ar gives 8 and anything else
                        // gives 27. substring(0, 2) needs a language code at least two characters
                        // long.
                        String countryCode = DeviceInfo.getCountry().toLowerCase().trim();
                        String languageCode = DeviceInfo.getLanguageCode(VideoEditorApplication.getInstance()).substring(0, 2);
                        Boolean testCountry = VideoEditorApplication.isTestCountry();
                        if (countryCode.equals("us")) {
                            regionCode = testCountry ? 27 : 27;
                        } else if (countryCode.equals("jp")) {
                            regionCode = testCountry ? 10 : 10;
                        } else if (countryCode.equals("kr")) {
                            regionCode = testCountry ? 8 : 8;
                        } else if (countryCode.equals("cn")) {
                            regionCode = testCountry ? 16 : 16;
                        } else if (countryCode.equals("tw") || countryCode.equals("hk")) {
                            regionCode = testCountry ? 7 : 7;
                        } else {
                            if (languageCode.equalsIgnoreCase("ar")) {
                                regionCode = testCountry ? 8 : 8;
                            } else {
                                regionCode = testCountry ? 27 : 27;
                            }
                        }

                        // Saved as a comma list in the order theme, music, fx, subtitle, sound,
                        // region, with music before fx. Counts of 12, 30, 5, 8 and 20 in the us
                        // give 12,30,5,8,20,27.
                        String tempConfigString = themeCount + "," + musicCount + ","
                                + fxCount + "," + subtitleCount
                                + "," + soundCount + "," + regionCode;
                        AdConfigPrefs.saveMaterialCounts(VideoEditorApplication.getInstance(), tempConfigString);
                        // Same six-way comparison as in checkMaterialUpdate, but this one only
                        // sets the new-material flag and sends no message 1.
                        if (MaterialVersions.themeVerCode > AdConfigPrefs.getThemeVerCode(getActivity()) ||
                                MaterialVersions.fxVerCode > AdConfigPrefs.getFxVerCode(getActivity()) ||
                                MaterialVersions.musicVerCode > AdConfigPrefs.getMusicVerCode(getActivity()) ||
                                MaterialVersions.subtitleVerCode > AdConfigPrefs.getSubtitleVerCode(getActivity()) ||
                                MaterialVersions.materialVerCode > AdConfigPrefs.getMaterialVerCode(getActivity()) ||
                                MaterialVersions.soundVerCode > AdConfigPrefs.getSoundVerCode(getActivity())) {
                            PreferenceUtil.setNewMaterial(VideoEditorApplication.appContext, true);
                        }

                        // Each recommendation array is stored as its JSON text only when present;
                        // an absent key leaves the previously saved list untouched.
                        if (json.has("themeRecommendList")) {
                            PreferenceUtil.saveThemeRecommendList(activity,
                                    json.getJSONArray("themeRecommendList").toString());
                        }

                        if (json.has("fxRecommendList")) {
                            PreferenceUtil.saveFxRecommendList(activity,
                                    json.getJSONArray("fxRecommendList").toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String error) {

                }
            });
        }
    }

    public void showGuidance() {
        // The guide shows at most once. The fragment flag stops repeats in this instance, and the
        // persisted flag, cleared before showing, stops later launches; either way the anchor view
        // is hidden.
        if (guidanceShown == true) {
            viewVideoEditForPop.setVisibility(View.GONE);
            return;
        }

        if (!AdConfigPrefs.isGuidanceNeeded(activity)) {
            viewVideoEditForPop.setVisibility(View.GONE);
            return;
        }
        AdConfigPrefs.setGuidanceNeeded(activity, false);
        guidanceShown = true;
        OnClickListener guidanceOneClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "CLICK_GUIDANCEPOP_VIDEOEDIT");
                dismissGuidance();
            }
        };
        OnClickListener guidanceTwoClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "CLICK_GUIDANCEPOP_FASTTRIM");
                dismissGuidance();

            }
        };
        OnClickListener guidanceThreeClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "CLICK_GUIDANCEPOP_COMPRESSVIDEO");
                dismissGuidance();

            }
        };
        // The first step's anchor is sized to a third of the banner's width and half its height,
        // so the banner must already be laid out; before layout both sizes are 0.
        viewVideoEditForPop.setLayoutParams(new FrameLayout.LayoutParams(homeBannerSlideView.getWidth() / 3,
                homeBannerSlideView.getHeight() / 2));
        DialogHelper builder = new DialogHelper(activity).setCancelable(false).setTouchOutside(true).enableMask();
        // The steps show in the order they are added: edit, then trim, then compress.
        builder = builder.addGuide(viewVideoEditForPop, R.string.use_toolkit_create_video, guidanceOneClick,
                new TopPlacement(), 4, new ArrowShape());
        builder = builder.addGuide(fastTrimLayout, R.string.trim_video_without_quality, guidanceTwoClick,
                new BottomPlacement(), 2, new ArrowShape());

        builder = builder.addGuide(compressVideoLayout, R.string.compress_video_get_small_size, guidanceThreeClick,
                new BottomPlacement(), 2, new ArrowShape());
        builder = builder.setOnShowListener(new DialogListeners.ShowListener() {

            @Override
            public void onShow() {
            }
        });

        builder = builder.setOnDismissListener(new DialogListeners.DismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        // The builder is kept in the static MainActivity.exitAdDialog so dismissGuidance can
        // advance the steps and check whether the dialog is still showing.
        MainActivity.exitAdDialog = builder;
        MainActivity.exitAdDialog.show();
    }

    private void dismissGuidance() {
        // Each guide click advances to the next step while one remains. When that advance closes
        // the dialog, the banner adapter's startGiftAnimation runs. When no step is left,
        // MainActivity.remove(null) is called instead.
        viewVideoEditForPop.setVisibility(View.GONE);
        if (MainActivity.exitAdDialog != null && MainActivity.exitAdDialog.isShowing()
                && MainActivity.exitAdDialog.hasNextStep()) {
            MainActivity.exitAdDialog.nextStep();
            if (!MainActivity.exitAdDialog.isShowing()) {
                bannerAdapter.startGiftAnimation();
            }
        } else {
            MainActivity.remove(null);
        }
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onInterstitialAdClose() {
        // Opens the screen chosen by the last loadAd call. The mode is not reset here, so it keeps
        // that value until another tool is pressed; 0 or any other value does nothing.
        switch (currentPositionAdClick) {
            case 4:
                doFastTrimVideo();
                break;
            case 5:
                doCompressVideo();
                break;
            case 6:
                doUltraCutVideo();
                break;
            default:
                break;
        }
    }

    /**
     * The three do methods differ only in editortype (compress, trim, multi_trim); each opens the
     * chooser for video input with bottom_show set to false.
     */
    public void doCompressVideo() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "video");
        intent.putExtra("bottom_show", "false");
        intent.putExtra("editortype", "compress");
        startActivity(intent);
    }

    public void doFastTrimVideo() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "video");
        intent.putExtra("bottom_show", "false");
        intent.putExtra("editortype", "trim");
        startActivity(intent);
    }

    public void doUltraCutVideo() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "video");
        intent.putExtra("bottom_show", "false");
        intent.putExtra("editortype", "multi_trim");
        startActivity(intent);
    }

    /**
     * 记录当前广告点击模式
     * 0 - 默认选择;
     * 4 -> 快速剪辑
     * 5 - > 压缩视频
     * 6 -> 特快剪辑
     */
    private int currentPositionAdClick = 0;

    public void loadAdFastTrimVideo() {
        // Records mode 4 before the request, so onInterstitialAdClose, passed in here as this
        // fragment, knows which screen to open; modes 5 and 6 below follow the same pattern.
        currentPositionAdClick = 4;
        Flamingo.loadFacebookInterstitialAd(getActivity(),
                "FACEBOOK_PLACEMENT_ID_FAST_TRIM", this);
    }

    public void loadAdCompressVideo() {
        currentPositionAdClick = 5;
        Flamingo.loadFacebookInterstitialAd(getActivity(),
                "FACEBOOK_PLACEMENT_ID_COMPRESS", this);
    }

    public void loadAdUltraCutVideo() {
        currentPositionAdClick = 6;
        Flamingo.loadFacebookInterstitialAd(getActivity(),
                "FACEBOOK_PLACEMENT_ID_ULTRA_CUT", this);
    }

    /**
     * The receiver listens for screen on/off, battery changes and package installs, and is
     * registered on the activity once, however many power-ad broadcasts come, and not at all
     * where VideoEditorApplication already registered one.
     */
    private void registerScreenReceiver() {
        // Registered with the activity as context; onDestroy unregisters it only through this
        // field, so the field is set before registering.
        if (screenStatisReceiver != null || !VideoEditorApplication.isPowerAdDisabled()) {
            return;
        }
        screenStatisReceiver = new ScreenStatisReceiver();
        IntentFilter screenStatusIF = new IntentFilter();
        screenStatusIF.addAction(Intent.ACTION_SCREEN_ON);
        screenStatusIF.addAction(Intent.ACTION_SCREEN_OFF);
        screenStatusIF.addAction(Intent.ACTION_BATTERY_CHANGED);
        screenStatusIF.addAction(Intent.ACTION_PACKAGE_ADDED);
        activity.registerReceiver(screenStatisReceiver,
                screenStatusIF);
    }

    /**
     * External connector to the Ad service display of homepage
     */
    class HomeAdvAdapter extends BaseAdapter {

        /**
         * The list is the same object as advList, not a copy. imageLoader is used only to clear
         * its cache on release, while images are shown through the application's displayImage.
         */
        private Context context;
        private List<HomeAdvViewBean> advItems;
        private ImageLoader imageLoader;
        int[] itemIndexes = null;

        public HomeAdvAdapter(Context context, List<HomeAdvViewBean> list) {
            this.context = context;
            this.advItems = list;
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // getCount and getItem read the shared list, so positions follow the order in which
            // setupAdvFlipper added the child views.
            return advItems.size();
        }

        @Override
        public Object getItem(int position) {
            return advItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rtnView;
            // Inflates a new view on every call and ignores convertView, which suits
            // setupAdvFlipper's single call per item with null. A null pic_url shows the default
            // drawable; otherwise the image loads with imageOptions.
            rtnView = LayoutInflater.from(context).inflate(
                    R.layout.fragment_home_adv_flipper, null);
            ImageView img = (ImageView) rtnView.findViewById(R.id.adv_image);
            HomeAdvViewBean bean = advItems.get(position);
            if (bean.pic_url != null) {
                VideoEditorApplication.getInstance().displayImage(bean.pic_url, img, imageOptions);
            } else {
                img.setImageDrawable(getResources().getDrawable(R.drawable.home_adv_default));
            }
            return rtnView;
        }

        /**
         * 释放图片内存
         */
        private void releaseLoader() {
            if (imageLoader != null) {
                imageLoader.clearCache();
            }
        }

        /**
         * 释放适配器内存方法
         */
        public void release() {
            // release only clears the loader's cache; onDestroy calls it when an adapter was
            // built.
            releaseLoader();
        }
    }
}
