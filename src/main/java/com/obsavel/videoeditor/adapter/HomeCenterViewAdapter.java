/*
 * Backs a paged home screen: page 0 is a grid of action cells (edit video, photo slideshow,
 * camera, studio, plus an optional fifth gift or guide cell), and each later page shows up to
 * pageSize entries of the application's promoted-app list. The constructor fixes the page count
 * and pixel sizes from the screen width once. getView then installs a fresh GridLayout.GridAdapter
 * for each page, and its createView builds every cell. Action taps go through onActionClick; for
 * three actions it first requests an interstitial ad and records the action in
 * currentPositionAdClick, and onInterstitialAdClose reads that field to open the matching screen.
 * Page 0 also attaches an ad wall to the gift cell and may start a bobbing animation on its icon.
 */
package com.obsavel.videoeditor.adapter;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flamingo.support.Flamingo;
import com.flamingo.support.OnInterstitialAdClose;
import com.gallery.slideshows.music.R;
import com.mobvista.msdk.out.MvWallHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.BuyVipActivity;
import com.obsavel.videoeditor.activity.CameraActivity;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.HTML5Activity;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.MyStudioActivity;
import com.obsavel.videoeditor.ads.AdMySelfControl;
import com.obsavel.videoeditor.ads.FaceBookNativeAdPopHome;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AnalyticsUtil;
import com.obsavel.videoeditor.util.CameraUtil;
import com.obsavel.videoeditor.util.DisplayOptionsFactory;
import com.obsavel.videoeditor.util.NetworkUtil;
import com.obsavel.videoeditor.util.PermissionUtil;
import com.obsavel.videoeditor.view.GridLayout;

import java.util.Map;

import org.json.JSONObject;

/**
 * Implements ItemCounter so callers can read the page count without the analytics events that
 * getCount logs, and OnInterstitialAdClose so the ad library calls back here once an interstitial
 * is dismissed.
 */
public class HomeCenterViewAdapter extends BaseHomeAdapter implements
        ItemCounter, OnInterstitialAdClose {

    /**
     * Host hooks for the studio badge, the pending-ad state and promoted-app taps; they are called
     * from createView, getView and click handlers with no null check.
     */
    private AdCallback adCallback;
    /**
     * Shared by every adapter instance and built once by the first constructor that finds it null;
     * it is used only when loading promoted-app icons.
     */
    private static DisplayImageOptions imageOptions;

    private LayoutInflater inflater;
    private FragmentActivity activity;

    /**
     * Centered square params of side iconSize; this one object is set on several views in every
     * cell.
     */
    private FrameLayout.LayoutParams iconParams = null;
    private int iconSize = 0;
    private int iconPadding = 0;

    /**
     * Centered square params of side giftIconSize, used for the gift icon both in createView and
     * in the page-0 setup of getView.
     */
    private FrameLayout.LayoutParams giftParams = null;
    private int giftIconSize = 0;

	/**
	 * Divider params are rebuilt for every cell in createView, so these four fields only ever hold
	 * those of the last cell built.
	 */
	private LinearLayout.LayoutParams leftLineParams = null;
	private LinearLayout.LayoutParams rightLineParams = null;
	private int lineMargin = 0;

	private LinearLayout.LayoutParams topLineParams = null;
	private LinearLayout.LayoutParams bottomLineParams = null;

    private boolean flag;
    /**
     * Media filter last chosen from the home actions; when an action picks a type different from
     * the stored one, it stores the new type and sets MainActivity.firstLaunch to true.
     */
    public static String mediaType="";

    /**
     * Page-0 icons by cell index; in every icon and title array, indexes 0 to 3 must stay in the
     * same order as the cases of onActionClick (0 edit, 1 slideshow, 2 camera, 3 studio).
     */
    private int[] featuredIcons = new int[]{
            R.drawable.ic_home_videoedit, R.drawable.ic_home_photovideo,
            R.drawable.ic_home_shootvideo, R.drawable.ic_home_mystudio,
            R.drawable.ic_home_featuredapps
    };
    /**
     * Used instead of featuredIcons in user-guide mode; only the fifth entry differs.
     */
    private int[] guideIcons = new int[]{
            R.drawable.ic_home_videoedit, R.drawable.ic_home_photovideo,
            R.drawable.ic_home_shootvideo, R.drawable.ic_home_mystudio,
            R.drawable.ic_home_guide
    };
    /**
     * Used when featured apps are hidden; four entries, matching pageSize 4 and the grid count of
     * 4.
     */
    private int[] basicIcons = new int[]{
            R.drawable.ic_home_videoedit, R.drawable.ic_home_photovideo,
            R.drawable.ic_home_shootvideo, R.drawable.ic_home_mystudio
    };
    /**
     * String ids paired by index with featuredIcons; guideTitles and basicTitles pair in the same
     * way with their icon arrays.
     */
    private int[] featuredTitles = new int[]{
            R.string.home_adv_edit, R.string.home_photo_movie,
            R.string.home_record_video, R.string.home_my_studio,
            R.string.home_app_store
    };
    private int[] guideTitles = new int[]{
            R.string.home_adv_edit, R.string.home_photo_movie,
            R.string.home_record_video, R.string.home_my_studio,
            R.string.home_new_user_guide
    };

    private int[] basicTitles = new int[]{
            R.string.home_adv_edit, R.string.home_photo_movie,
            R.string.home_record_video, R.string.home_my_studio
    };

    /**
     * Decides five cells versus four on every page and whether the gift cell and ad wall are set
     * up on page 0.
     */
    private boolean showFeaturedApps = false;

    /**
     * Gift cell icon of page 0, captured in getView; startGiftAnimation returns early while it is
     * null.
     */
    private ImageView giftImage;
    /**
     * Set on the first start and never cleared in this class, so the animation runs at most once
     * per adapter.
     */
    private boolean giftAnimStarted = false;
    private TranslateAnimation giftAnimation = null;

    /**
     * List index of the first cell of the page being built; a single field shared by every grid
     * adapter, so it is recomputed before each use.
     */
    private int pageOffset = 0;
    private int itemCount = 0;
    /**
     * Cells per promoted-app page: 5, or 4 when featured apps are hidden, the same as the grid's
     * cell count.
     */
    private int pageSize = 5;

    /**
     * When false, getView neither starts the gift animation nor clears the request-failed flag.
     */
    private boolean loadAdOnBind = true;

    /**
     * With a null activity the constructor returns at once, leaving every field at its initial
     * value, so itemCount() reports 0.
     */
    public HomeCenterViewAdapter(FragmentActivity activity, AdCallback adCallback, boolean adOnBind) {
        if (activity == null) {
            return;
        }

        this.activity = activity;
        flag = false;
        inflater = activity.getLayoutInflater();

        this.adCallback = adCallback;
        this.loadAdOnBind = adOnBind;
        // Featured-apps visibility is read only here and in the check below, so a later change
        // needs a new adapter.
        if (VideoEditorApplication.isFeaturedAppsHidden()) {
            pageSize = basicIcons.length;
        }

        // With no ad list, only the action page exists. Otherwise the count is the action page
        // plus size / pageSize pages, rounded up. For example, with five cells per page 7 entries
        // give 3, and 5 entries give 2.
        if (VideoEditorApplication.getInstance().selfAdList == null || VideoEditorApplication.getInstance().selfAdList.size() == 0) {
            this.itemCount = 1;
        } else {
            this.itemCount = (VideoEditorApplication.getInstance().selfAdList.size() + pageSize - 1) / pageSize + 1;
        }

        LogUtil.debug("HomeCenterViewAdapter", itemCount + "");

        // Sizes scale linearly from a 1080-pixel-wide design, and small screens of at most 320 by
        // 480 get 180/1080 of the width instead of 216/1080. A 720-pixel width gives 720 * 216 /
        // 1080 = 144 px, while 320 gives 57600 / 1080 = 53 px after integer division.
        if (VideoEditorApplication.screenWidth <= 320 && VideoEditorApplication.screenHeight <= 480) {
            this.iconSize = VideoEditorApplication.screenWidth * 180 / 1080;
        } else {
            this.iconSize = VideoEditorApplication.screenWidth * 216 / 1080;
        }

        this.iconPadding = VideoEditorApplication.screenWidth * 0 / 1080;
        // Divider margin scales from a 1440 design width: 1080 * 30 / 1440 = 22 px. The gift icon
        // on a 720 width is 720 * 110 / 1080 = 73 px.
        lineMargin = VideoEditorApplication.screenWidth * 30 / 1440;
        this.giftIconSize = VideoEditorApplication.screenWidth * 110 / 1080;

        iconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        iconParams.gravity = Gravity.CENTER;

        giftParams = new FrameLayout.LayoutParams(giftIconSize, giftIconSize);
        giftParams.gravity = Gravity.CENTER;

        if (VideoEditorApplication.isFeaturedAppsHidden()) {
            showFeaturedApps = false;
        } else {
            showFeaturedApps = true;
        }
        // Built only when no earlier instance has created the shared options.
        if (imageOptions == null) {
            imageOptions = DisplayOptionsFactory.createOptions(
                    R.drawable.homead_img_loading, true, true, true);
        }
    }

    /**
     * Action that asked for the last interstitial (4 slideshow, 5 edit, 6 studio); only the most
     * recent request counts, since each load overwrites it.
     */
    private int currentPositionAdClick;
    /**
     * Each load method stores its action code before requesting the ad, so the target screen opens
     * only when the ad library calls onInterstitialAdClose.
     */
    public void loadAdVideoSlideShow() {
        currentPositionAdClick = 4;
        Flamingo.loadFacebookInterstitialAd(activity,
                "YOUR_FACEBOOK_PLACEMENT_ID_SLIDESHOW",
                HomeCenterViewAdapter.this);
    }
    public void loadAdVideoEdit() {
        currentPositionAdClick = 5;
        Flamingo.loadFacebookInterstitialAd(activity,
                "YOUR_FACEBOOK_PLACEMENT_ID_VIDEO_EDIT",
                HomeCenterViewAdapter.this);
    }
    public void loadAdMyStudio() {
        currentPositionAdClick = 6;
        Flamingo.loadFacebookInterstitialAd(activity,
                "YOUR_FACEBOOK_PLACEMENT_ID_MY_STUDIO",
                HomeCenterViewAdapter.this);
    }

    @Override
    public void onInterstitialAdClose() {
        // Any other value, including the initial 0, opens nothing.
        switch (currentPositionAdClick){
            case 4:
                doVideoSlideShow();
                break;
            case 5:
                doVideoEdit();
                break;
            case 6:
                doMystudio();
                break;
        }
    }

    @Override
    public void onAdLoaded() {

    }
    /**
     * Opens the media chooser for images and videos in video-editor mode; doVideoSlideShow differs
     * only in allowing images alone and selecting photo mode.
     */
    public void doVideoEdit(){
        Intent intent = new Intent();
        intent.setClass(activity,EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "image/video");
        intent.putExtra("bottom_show", "true");
        intent.putExtra("editortype", "editor_video");
        activity.startActivity(intent);
    }
    public void doVideoSlideShow(){
        Intent intent = new Intent();
        intent.setClass(activity,EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "image");
        intent.putExtra("bottom_show", "true");
        intent.putExtra("editortype", "editor_photo");
        activity.startActivity(intent);
    }
    /**
     * Opens the studio screen with the same extras pattern, with editortype set to plain editor.
     */
    public void doMystudio(){
        Intent intent = new Intent();
        intent.setClass(activity,MyStudioActivity.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "image/video");
        intent.putExtra("bottom_show", "true");
        intent.putExtra("editortype", "editor");
        activity.startActivity(intent);
    }
    @Override
    public int itemCount() {
        return itemCount;
    }

    /**
     * Caches the grid of a page view so a recycled view skips the lookup.
     */
    private static class ViewHolder {
        private GridLayout grid;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the layout params of the XML root are not applied.
            convertView = inflater.inflate(R.layout.item_home_center, null);
            holder.grid = (GridLayout) convertView.findViewById(R.id.home_gridlayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.grid.setGridAdapter(new GridLayout.GridAdapter() {

            @Override
            public View createView(final int index) {
                ViewGroup vg = (ViewGroup) LayoutInflater.from(activity).inflate(
                        R.layout.actions_item, null);

                LinearLayout llItem=(LinearLayout)vg.findViewById(R.id.ll_action_item);

                FrameLayout ivNew = (FrameLayout) vg.findViewById(R.id.f_grid_new);
                ivNew.setLayoutParams(iconParams);

                FrameLayout ivGiftNew = (FrameLayout) vg.findViewById(R.id.f_grid_gift_new);
                ivGiftNew.setLayoutParams(iconParams);

                FrameLayout frameLayout=(FrameLayout)vg.findViewById(R.id.fl_homead_icon_ad);
                frameLayout.setLayoutParams(iconParams);
                FrameLayout giftLayout=(FrameLayout)vg.findViewById(R.id.fl_gift_layout);

                ImageView imageViewGifNew = (ImageView) vg.findViewById(R.id.grid_gift_new);

                ImageView imageViewAd = (ImageView) vg.findViewById(R.id.im_homead_icon_ad);

                ImageView ivIcon = (ImageView) vg.findViewById(R.id.grid_iv);
                ivIcon.setLayoutParams(iconParams);
                ivIcon.setPadding(iconPadding, 0, iconPadding, iconPadding);

                ImageView ivGift = (ImageView) vg.findViewById(R.id.grid_iv_gift);
                ivGift.setLayoutParams(giftParams);
                ivGift.setPadding(0, 0, 0, 0);

                ImageView ivNewTag = (ImageView) vg.findViewById(R.id.grid_new);
                TextView tvTitle = (TextView) vg.findViewById(R.id.grid_tv);

				View vRight = vg.findViewById(R.id.grid_right_line);
				View vRightBottom = vg.findViewById(R.id.grid_right_bottom_line);
				View vBottom = vg.findViewById(R.id.grid_bottom_line);
				View vBottomLeft = vg.findViewById(R.id.grid_bottom_left_line);
				View vBottomRight = vg.findViewById(R.id.grid_bottom_right_line);

				// Each divider's params are copied from its current ones and given a single
				// margin; new objects are made for each cell because each cell has its own views.
				topLineParams = new LinearLayout.LayoutParams(
						vRight.getLayoutParams());
				topLineParams.topMargin = lineMargin;
				vRight.setLayoutParams(topLineParams);
				bottomLineParams = new LinearLayout.LayoutParams(
						vRightBottom.getLayoutParams());
				bottomLineParams.bottomMargin = lineMargin;
				vRightBottom.setLayoutParams(bottomLineParams);
                leftLineParams = new LinearLayout.LayoutParams(
                        vBottomLeft.getLayoutParams());
                leftLineParams.leftMargin = lineMargin;
				vBottomLeft.setLayoutParams(leftLineParams);
				rightLineParams = new LinearLayout.LayoutParams(
						vBottomRight.getLayoutParams());
				rightLineParams.rightMargin = lineMargin;
				vBottomRight.setLayoutParams(rightLineParams);
				// The tag carries the cell index to the click listener; promoted-app cells
				// overwrite it with the list position.
				llItem.setTag(index);

                // The ad badge frame is hidden on the action page and visible by default on
                // others; promoted-app cells then set it from the entry's is_ad.
                if (position == 0) {
                    frameLayout.setVisibility(View.GONE);
                } else {
                    frameLayout.setVisibility(View.VISIBLE);
                }

                // On page 0 only cells 0 to 3 get a click listener, and cell 4 keeps its gift icon
                // for the touch listener set further down.
                if (position == 0) {
                    if (index == 4) {
                    }else {
                        ivGift.setVisibility(View.GONE);
                        llItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The index is read back from the tag set above, not from the
                                // enclosing variable, then handed to onActionClick.
                                int index = Integer.parseInt(v.getTag().toString());
                                onActionClick(v, index);
                            }
                        });
                        ivGiftNew.setVisibility(View.GONE);

                    }

                    ivGiftNew.setVisibility(View.GONE);

                    // Picks the guide arrays in user-guide mode, the featured arrays otherwise,
                    // and the basic arrays when featured apps are hidden. The index stays in
                    // bounds because the grid count equals the chosen array's length.
                    if (showFeaturedApps) {
                        if (VideoEditorApplication.isUserGuideMode()) {
                            ivIcon.setImageResource(guideIcons[index]);
                            tvTitle.setText(activity.getResources().getString(guideTitles[index]));
                        } else {
                            ivIcon.setImageResource(featuredIcons[index]);
                            tvTitle.setText(activity.getResources().getString(featuredTitles[index]));
                        }
                    } else {
                        ivIcon.setImageResource(basicIcons[index]);
                        tvTitle.setText(activity.getResources().getString(basicTitles[index]));
                    }

                    // Tags the badge with its cell index, for example ic_new3 for the studio cell.
                    ivNewTag.setTag("ic_new" + index);

                    // Index 3 is My Studio. adCallback is called for that cell, so it must
                    // be non-null.
                    if (index == 3 && PreferenceUtil.shouldShowMyStudioNew(VideoEditorApplication.appContext)) {
                        ivNewTag.setVisibility(View.VISIBLE);
                        adCallback.setMyStudioTip(true);
                    } else {
                        ivNewTag.setVisibility(View.GONE);
                        if (index == 3) {
                            adCallback.setMyStudioTip(false);
                        }
                    }

                    if (index % 3 == 2) {
                        // last column
                        vRight.setVisibility(View.GONE);
                        vRightBottom.setVisibility(View.GONE);
                    } else {
                        if (index == 0 || index == 1) {
                            vRight.setVisibility(View.VISIBLE);
                            vRightBottom.setVisibility(View.GONE);
                        } else {
                            vRight.setVisibility(View.GONE);
                            vRightBottom.setVisibility(View.VISIBLE);
                        }
                    }

                    if (index > 2) {
                        vBottom.setVisibility(View.GONE);
                        vBottomLeft.setVisibility(View.GONE);
                        vBottomRight.setVisibility(View.GONE);
                    } else {
                        if (index == 0) {
                            vBottom.setVisibility(View.GONE);
                            vBottomLeft.setVisibility(View.VISIBLE);
                            vBottomRight.setVisibility(View.GONE);
                        } else if (index == 1) {
                            vBottom.setVisibility(View.VISIBLE);
                            vBottomLeft.setVisibility(View.GONE);
                            vBottomRight.setVisibility(View.GONE);
                        } else {
                            vBottom.setVisibility(View.GONE);
                            vBottomLeft.setVisibility(View.GONE);
                            vBottomRight.setVisibility(View.VISIBLE);
                        }
                    }

                    vRight.setVisibility(View.GONE);
                    vRightBottom.setVisibility(View.GONE);
                    vBottom.setVisibility(View.GONE);
                    vBottomLeft.setVisibility(View.GONE);
                    vBottomRight.setVisibility(View.GONE);

                    // Only the fifth cell with featured apps shown gets the gift setup: its icon
                    // is hidden in guide mode, and a touch listener on the gift frame acts by mode
                    // and giftEntryState.
                    if (showFeaturedApps) {
                        if(index == 4) {
                            if (VideoEditorApplication.isUserGuideMode()) {
                                ivGift.setVisibility(View.GONE);
                            } else {
                                ivGift.setVisibility(View.VISIBLE);
                            }
                            // Returning true consumes the touch; returning false, as in state 1 or
                            // any unlisted state, lets the view's normal touch handling go on.
                            giftLayout.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Guide mode opens the HTML5 screen on the press alone, while
                                    // the rest of the gesture is still consumed.
                                    if (VideoEditorApplication.isUserGuideMode()) {
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                            Intent intent = new Intent(activity, HTML5Activity.class);
                                            activity.startActivity(intent);
                                        }
                                        return true;
                                    } else {
                                        // State 1 logs a featured-apps click on every touch event,
                                        // not just the press, and passes the touch on; state -1
                                        // shows a toast only when offline; state 0 opens the VIP
                                        // purchase screen. States -1 and 0 act on ACTION_DOWN, so
                                        // a single tap opens at most one screen.
                                        if (VideoEditorApplication.giftEntryState == 1) {
                                            MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_FEATUREDAPPS");
                                            return false;
                                        } else {
                                            if (VideoEditorApplication.giftEntryState == -1) {
                                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                                    if (!NetworkUtil.isNetworkAvailable(activity)) {
                                                        ToastUtil.show(R.string.network_bad, -1, 0);
                                                    }
                                                }
                                                return true;
                                            } else if(VideoEditorApplication.giftEntryState == 0){
                                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                                    if(FaceBookNativeAdPopHome.getInstace().isLoaded()){
                                                    }
                                                    MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_BUTPRO");
                                                    Intent intent = new Intent(activity, BuyVipActivity.class);
                                                    activity.startActivity(intent);
                                                }
                                                return true;
                                            }
                                        }
                                        return false;
                                    }
                                }
                            });
                        }else {
                            llItem.setVisibility(View.VISIBLE);
                        }
                    }
                } else {// other pages show the app list
                    // Page p shows the entries from (p - 1) * pageSize on; the tag holds the entry.
                    pageOffset = (position - 1) * pageSize;
                    llItem.setTag(pageOffset + index);
                    // Cells past the end of the list on the last page are hidden. With 7 entries
                    // and pageSize 5, page 2 has offset 5, so it shows cells 0 and 1 (entries 5
                    // and 6) and hides cells 2 to 4.
                    if (pageOffset + index < VideoEditorApplication.getInstance().selfAdList.size()) {
                        VideoEditorApplication.getInstance().displayImage(VideoEditorApplication.getInstance().selfAdList.get(pageOffset + index).getIcon_url(), ivIcon, imageOptions);
                        tvTitle.setText(VideoEditorApplication.getInstance().selfAdList.get(pageOffset + index).getApp_name());
                        // The ad badge shows only for entries whose is_ad is 1.
                        if ( VideoEditorApplication.getInstance().selfAdList.get(pageOffset + index).getIs_ad() == 1) {
                            frameLayout.setVisibility(View.VISIBLE);
                        }else {
                            frameLayout.setVisibility(View.GONE);
                        }
                    }else {
                        tvTitle.setVisibility(View.GONE);
                        giftLayout.setVisibility(View.GONE);
                        llItem.setVisibility(View.GONE);
                    }
                    // The list position comes from the tag, and the list is read again at click
                    // time rather than when the cell is built.
                    llItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index_save = Integer.parseInt(v.getTag().toString());
                            // The host is told the package before the event is logged and the link
                            // opened.
                            adCallback.onPackageClick(VideoEditorApplication.getInstance().selfAdList.get(index_save).getPackage_name());

                            MobclickAgent.onEvent(activity,"ADS_MY_SELF_CLICK",
                                    VideoEditorApplication.getInstance().selfAdList.get(index_save).getPackage_name());

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            String url = VideoEditorApplication.getInstance().selfAdList.get(index_save).getClick_url();
                            // For store links: when isGooglePlayInstalled reports false, the link
                            // becomes a market URI for the package; otherwise the store app's
                            // browser activity is set as the explicit target and the web link is
                            // kept.
                            if(url.indexOf("https://play.google.com") > -1) {
                                //googleplay的链接

                                if(!VideoEditorApplication.isGooglePlayInstalled()){
                                    url = "market://details?id="
                                            + VideoEditorApplication.getInstance().selfAdList.get(index_save).getPackage_name();
                                }else{
                                    ComponentName comp = new ComponentName("com.android.vending", 
                                            "com.android.vending.AssetBrowserActivity");
                                    intent.setComponent(comp);
                                    url = VideoEditorApplication.getInstance().selfAdList.get(index_save).getClick_url();
                                }
                            }
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            // If no installed activity resolves the intent, it falls back to the
                            // store page in any browser: the store's class name goes.
                            if(intent.resolveActivity(activity.getPackageManager())==null){
                                intent.setComponent(null);
                                content_url = Uri.parse(VideoEditorApplication.storeFallbackUrl);
                            }
                            intent.setData(content_url);
                            activity.startActivity(intent);
                        }
                    });
                    // Promoted-app cells show no dividers, new tag or gift views.
                    vRight.setVisibility(View.GONE);
                    vRightBottom.setVisibility(View.GONE);
                    vBottom.setVisibility(View.GONE);
                    vBottomLeft.setVisibility(View.GONE);
                    vBottomRight.setVisibility(View.GONE);
                    ivNew.setVisibility(View.GONE);

                    ivGiftNew.setVisibility(View.GONE);
                    ivGift.setVisibility(View.GONE);

                }
                return vg;
            }

            @Override
            public int getCount() {
                return showFeaturedApps ?
                        featuredIcons.length : basicIcons.length;
            }
        });

        // Gift and ad-wall setup runs on every bind of page 0, and only when featured apps are
        // shown outside guide mode.
        if (position == 0) {
            if (showFeaturedApps && !VideoEditorApplication.isUserGuideMode()) {
                // Child 4 is the fifth cell built by createView, the gift cell; its root is cast
                // to ViewGroup so the gift views can be found inside it.
                ViewGroup viewGroup = (ViewGroup) holder.grid.getChildAt(4);

                ViewGroup giftLayout = (ViewGroup) viewGroup.findViewById(R.id.fl_gift_layout);
                giftImage = (ImageView) viewGroup.findViewById(R.id.grid_iv_gift);
                giftImage.setLayoutParams(giftParams);
                giftImage.setPadding(0, 0, 0, 0);

                giftImage.setTag("imageview");

                // Only after a failed request from the self-ad control is the new-tip frame
                // tagged; the animation below depends on the same flag.
                if (AdMySelfControl.getInstace().mIsRequestFailed) {
                    FrameLayout flNew = (FrameLayout) viewGroup.findViewById(R.id.f_grid_gift_new);
                    flNew.setTag("newtip");
                }

                // Properties for the configured ad-wall unit are themed with app drawables, colors
                // and a loading layout before the handler is built around the gift cell.
                Map<String, Object> properties = MvWallHandler.getWallProperties(VideoEditorApplication.mobvistaWallUnitId);
                properties.put("wall_title_background_id", R.drawable.actionbar_bgcolor);
                properties.put("wall_main_background_id", R.color.vsc_default_bg_color);
                properties.put("wall_tab_background_id", R.color.theme_bg_color);
                properties.put("wall_tab_line_background_id", R.color.colorAccent);
                properties.put("wall_button_background_id", R.drawable.btn_download_material);
                properties.put("wall_load_id", R.layout.mobvista_wall_click_loading_custom);
                MvWallHandler mvWallHandler = new MvWallHandler(properties, activity, viewGroup);

                // The failed flag is cleared once it has been handled, so the animation and
                // pending reset run once per failure and only when this adapter loads ads on bind.
                // The hint preference blocks the animation and the reset but not the clearing of
                // the flag.
                if (loadAdOnBind && AdMySelfControl.getInstace().mIsRequestFailed) {
                    if (!AdConfigPrefs.isGiftHintDisabled(activity)) {
                        startGiftAnimation();
                        adCallback.setAdPending(false);
                    }
                    AdMySelfControl.getInstace().mIsRequestFailed = false;
                }

                // The ad wall takes the gift frame as its custom layout and is loaded on every
                // bind of page 0.
                mvWallHandler.setHandlerCustomerLayout(giftLayout);
                mvWallHandler.load();

            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
            if (itemCount<=1){
                MobclickAgent.onEvent(activity, "ADS_MY_SELF_HOME_BLANK");
            }else {
                MobclickAgent.onEvent(activity, "ADS_MY_SELF_HOME_SHOW");
            }
        return itemCount;
    }

    /**
     * Returns the adapter so the call can be chained after the constructor.
     */
    public HomeCenterViewAdapter setFlag(boolean flf) {
        this.flag = flf;
        return this;
    }

    /**
     * Indexes 0 to 3 match the page-0 cells, and any other index does nothing. Edit, slideshow and
     * studio log events, update mediaType and request an interstitial, so their screen opens later
     * in onInterstitialAdClose; the camera case opens its screen directly.
     */
    public void onActionClick(View v, int index) {
        // Sent empty with each tracked event below.
        JSONObject eventData = new JSONObject(); //event data
        Intent intent = new Intent();
        switch (index) {
            case 0:
                AnalyticsUtil.trackEvent("点击视频编辑", eventData);
                if(!mediaType.equals("image/video")){
                    mediaType="image/video";
                    MainActivity.firstLaunch=true;
                }
                MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_VIDEOEDIT");
                MobclickAgent.onEvent(activity, "CLICK_MAINMENU_MAKE_VIDEO_MAKE_VIDEO");
                loadAdVideoEdit();
                break;
            case 1:
                AnalyticsUtil.trackEvent("点击音乐相册", eventData);
                if(!mediaType.equals("image")){
                    mediaType="image";
                    MainActivity.firstLaunch=true;
                }
                MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_PHOTOVIDEO");
                MobclickAgent.onEvent(activity, "CLICK_MAINMENU_MAKE_VIDEO_MAKE_MUSIC_PHOTOS");
                loadAdVideoSlideShow();
                break;
            case 2:
                AnalyticsUtil.trackEvent("点击拍摄录像", eventData);
                MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_SHOOTVIDEO");
                MobclickAgent.onEvent(activity, "CLICK_SHOOT_BY_MAIN_SCREEN");

                // Without the camera permission, only the request is made, with request code 1,
                // and this tap does not open the camera.
                if (PermissionUtil.hasPermission(activity, Manifest.permission.CAMERA))
                {
                    //打开摄像机界面
                    intent = new Intent(activity, CameraActivity.class);
                    intent.setAction("com.obsavel.videoeditor.intent.action.CAMERA");
                    // Even with the permission granted, a device with no camera gets a toast
                    // instead.
                    boolean isHasCamet = CameraUtil.hasCamera(activity);
                    if (isHasCamet)
                    {
                        activity.startActivity(intent);
                    }
                    else
                    {
                        ToastUtil.show(R.string.camera_util_no_camera_tip);
                    }
                } else {
                    ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA}, 1);
                }
                break;
            case 3:
                AnalyticsUtil.trackEvent("点击我的工作室", eventData);
                if(!mediaType.equals("image/video")){
                    mediaType="image/video";
                    MainActivity.firstLaunch=true;
                }
                MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_MYSTUDIO");
                MobclickAgent.onEvent(activity, "CLICK_MAINMENU_MYSTUDIO");
                loadAdMyStudio();
                break;
        }
    }


    /**
     * Implemented by the host: setMyStudioTip follows the studio new-badge state each time cell 3
     * is built, setAdPending(false) follows the start of the gift animation, and onPackageClick
     * receives the package of a tapped promoted app.
     */
    public interface AdCallback {

        void setMyStudioTip(boolean show);

        void setAdPending(boolean pending);

        void onPackageClick(String pakgageName);

    }

    /**
     * Starts only once per adapter and only after getView has found the gift icon. The animation
     * is built 300 ms later on a Handler bound to the calling thread's looper. It lifts the icon
     * by 8% of its parent's height over 600 ms; with 5 repeats in reverse mode that makes 6
     * passes, 3.6 s in all, ending back at the start.
     */
    public void startGiftAnimation() {
        if (giftAnimStarted || giftImage == null) {
            return;
        }

        giftAnimStarted = true;
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                giftAnimation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, -0.08f);
                giftAnimation.setDuration(600);
                giftAnimation.setStartTime(0);
                giftAnimation.setRepeatCount(5);
                giftAnimation.setRepeatMode(Animation.REVERSE);
                giftImage.startAnimation(giftAnimation);
            }
        }, 300);
    }

}
