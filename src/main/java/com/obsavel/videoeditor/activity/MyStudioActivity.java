/*
 * Shows two tabs in a ViewPager: VideoListFragment at position 0 and DraftListFragment at 1. A
 * RadioGroup with a sliding indicator image sits above the pager. Swiping checks the matching
 * radio button, and each radio change moves the pager and animates the indicator. Batch-delete
 * mode is driven through EventCenter. Event 24 brings a MyStudioBatchDeleteInfo and switches the
 * toolbar and menu to delete mode through invalidateOptionsMenu and onPrepareOptionsMenu, and
 * event 25 switches back. The activity sends 26 or 28 from the delete action and 27 or 29 when
 * leaving the mode, chosen by info type 0 or 1. Intent extras choose the starting tab and can
 * trigger a rating prompt.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gallery.slideshows.music.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.BaiduAdMyDraft;
import com.obsavel.videoeditor.ads.BaiduAdMyVideo;
import com.obsavel.videoeditor.ads.handle.MyStudioAdHandle;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.gsonentity.MyStudioBatchDeleteInfo;
import com.obsavel.videoeditor.home.DraftListFragment;
import com.obsavel.videoeditor.home.VideoListFragment;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.util.DeviceInfo;
import com.obsavel.videoeditor.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyStudioActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
	private ViewPager viewPager;
	private List<Fragment> fragments;

	private ImageView navIndicator;
	private RadioGroup navBar;
	private RadioButton myVideoButton;
	private RadioButton draftButton;
	private String[] tabTitles;

	/**
	 * The indicator's margin params. leftMargin places the indicator under tab 1 at startup before
	 * any animation has run.
	 */
	private ViewGroup.MarginLayoutParams paramm;

	/**
	 * The x position the last animation ended at, used as the start of the next
	 * TranslateAnimation.
	 */
	private int indicatorOffset = 0;
	private Handler handler = new Handler();
	private WindowManager.LayoutParams indicatorLayoutParams = new WindowManager.LayoutParams();
	private int requestCode = 0;
	private StudioEventListener eventListener = new StudioEventListener();
	/**
	 * batchPending and batchType are set by event 24. onCheckedChanged reads them to leave delete
	 * mode and send the matching event when the user switches tabs.
	 */
	private boolean batchPending = false;
	private int batchType = 0;
	private int counter = 0;
	/**
	 * Decides whether the delete menu item is enabled while in delete mode.
	 */
	private boolean hasSelection = false;
	private boolean normalMode = true;

	/**
	 * True until the first radio change, so startup placement done through leftMargin is undone
	 * only once.
	 */
	private boolean firstSelection;
	private Toolbar toolbar;
	/**
	 * Checked in onStart and onResume; when true, the activity relaunches itself on the current
	 * tab and clears the flag.
	 */
	public static boolean restartPending = false;

	/**
	 * Cleared in onDestroy only when it still points to this activity, so a newer instance is not
	 * wiped.
	 */
	public static MyStudioActivity instance = null;

	private Context context;

	private LayoutInflater inflater;

	private String path;

	private int shareChannel;

	private MyStudioBatchDeleteInfo batchDeleteInfo;

	private String gifPhotoExtra;
	private String gifVideoExtra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoEditorApplication.getInstance().ownerActivity=null;
		setContentView(R.layout.activity_my_studio);
		context = this;
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 0 opens on tab 0; 1 opens on tab 1 with the indicator pushed right by one tab width.
		requestCode = getIntent().getIntExtra("REQUEST_CODE", requestCode);
		gifVideoExtra = getIntent().getStringExtra("gif_video_activity");
		gifPhotoExtra = getIntent().getStringExtra("gif_photo_activity");

		// Views are built before listeners are registered, and language is read before any rating
		// dialog click can use it.
		initViews();
		registerEvents();
		restartPending = false;
		appContext = this;
		instance = this;
		firstSelection=true;
		language = DeviceInfo.getLanguageCode(this.appContext);
		shareChannel=getIntent().getIntExtra("shareChannel", 0);
		// When set, onExport(true) runs the rating check as soon as the screen opens.
		final boolean export2share = getIntent().getBooleanExtra("export2share", false);  //是否直接分享;
		path = getIntent().getStringExtra("path");  //分享视频的路径
		if(export2share){
			try {
				onExport(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		VideoEditorApplication.initAfterStart();
	}

	private String language;
	private Context appContext;

	private  void onExport (Boolean b) {
		if (b == true) {
					checkEvaluate();
		}
	}
	/**
	 * With "evaluate" false and "evaluate_tiplater" true, a counter stored as 0 to 4 is raised on
	 * each call. For example, a stored 4 becomes 5, is reset to 0 and the dialog is shown. Without
	 * tiplater the dialog is tried on every call. showRateDialog adds its own PreferenceUtil gate.
	 */
	private void checkEvaluate(){
		if (VideoEditorApplication.canShowEvaluate()) {
			SharedPreferences sharedPreferences= VideoEditorApplication.getPreferences();
			if(!sharedPreferences.getBoolean("evaluate", false)){
				if(sharedPreferences.getBoolean("evaluate_tiplater", false)){
					int evaluateTipCount= sharedPreferences.getInt("evaluate_tiplater_count", 0);
					evaluateTipCount++;
					if(evaluateTipCount>=5){
						sharedPreferences.edit().putInt("evaluate_tiplater_count", 0).commit();
						showRateDialog();
					}else{
						sharedPreferences.edit().putInt("evaluate_tiplater_count", evaluateTipCount).commit();
					}
				}else{
					showRateDialog();
				}
			}
		}
	}


	private void initViews() {
		tabTitles = getResources().getStringArray(R.array.my_studio_tabs);
		fragments = new ArrayList<Fragment>();



		viewPager = (ViewPager) findViewById(R.id.viewPager);


		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getText(R.string.home_my_studio));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_back_black);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.appbar_layout).setElevation(0f);
        }


		int screenWidth = DeviceInfo.getScreenWidth(this);


		navIndicator = (ImageView) findViewById(R.id.studio_nav_indicator);
		navBar = (RadioGroup) findViewById(R.id.studio_nav_bar);
		myVideoButton = (RadioButton) findViewById(R.id.studio_nav_myvideo);
		draftButton = (RadioButton) findViewById(R.id.studio_nav_draft);


		myVideoButton.setText(tabTitles[1]);
		draftButton.setText(tabTitles[0]);


		if (requestCode == 1) {
			navBar.check(R.id.main_nav_featured);
			draftButton.setChecked(true);
		}

		navBar.setOnCheckedChangeListener(this);


		// The indicator is one button wide; for example, a 1080 px screen with two buttons gives
		// 540 px.
		int indicatorWidth = screenWidth / navBar.getChildCount();
		paramm = (ViewGroup.MarginLayoutParams) navIndicator.getLayoutParams();
		paramm.width = indicatorWidth;

		// On tablets the bar is 1.2 times taller, the text 1.2 times larger and the indicator 1.5
		// times taller. getTextSize returns pixels and setTextSize(float) takes scaled pixels, so
		// the value is divided by density: 42 px at density 3 gives 42 × 1.2 / 3 = 16.8.
		if( DeviceInfo.isTablet(MyStudioActivity.this)){

			android.widget.LinearLayout.LayoutParams pp = (android.widget.LinearLayout.LayoutParams )navBar.getLayoutParams();
			pp.height = (int) (pp.height*1.2f);
			navBar.setLayoutParams(pp);

			float textSize = myVideoButton.getTextSize() ;
			textSize = textSize*1.2f / getResources().getDisplayMetrics().density;
			myVideoButton.setTextSize(textSize);
			draftButton.setTextSize(textSize);

			pp = (android.widget.LinearLayout.LayoutParams )navIndicator.getLayoutParams();
			pp.height = (int) (pp.height*1.5f);
			navIndicator.setLayoutParams(pp);
		}

		StudioPagerAdapter adapter = new StudioPagerAdapter(getSupportFragmentManager());
		fragments = new ArrayList<Fragment>();
		viewPager.setAdapter(adapter);

		// For request code 1 the indicator is shifted by leftMargin instead of animated, since no
		// radio change has happened yet.
		if (requestCode == 0) {
			viewPager.setCurrentItem(0);
		} else if (requestCode == 1) {
			viewPager.setCurrentItem(1);
			paramm.leftMargin = indicatorWidth;

		}

		navIndicator.setLayoutParams(paramm);

		// The listener is added after setCurrentItem, so the startup page does not fire
		// onPageSelected. The same holds for the RadioGroup listener added after the startup
		// check.
		viewPager.setOnPageChangeListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_my_studio, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Normal mode hides the delete item and shows the back arrow. Delete mode shows the item
		// with a cross icon and enables it only when event 24 reported a selection.
		if (normalMode) {
			menu.findItem(R.id.action_batch_delte).setVisible(false);
			toolbar.setNavigationIcon(R.drawable.ic_back_black);
			toolbar.setTitle(getResources().getText(R.string.home_my_studio));
		} else {
			toolbar.setTitle(getResources().getText(R.string.mystudio_batch_delete));
			menu.findItem(R.id.action_batch_delte).setVisible(true);
			toolbar.setNavigationIcon(R.drawable.ic_cross_black);
			if (hasSelection) {
				menu.findItem(R.id.action_batch_delte).setEnabled(true);
			} else {
				menu.findItem(R.id.action_batch_delte).setEnabled(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	public void onBackPressed() {
		// In delete mode back only sends the leave event for the current type and stays on screen.
		// Otherwise MainActivity may be started first, and then the activity finishes.
		if (!normalMode) {
			if (batchDeleteInfo.getType() == 0) {
				EventCenter.getInstance().sendEvent(27, null);
			} else if (batchDeleteInfo.getType() == 1) {
				EventCenter.getInstance().sendEvent(29, null);
			}
		} else {
			if (PreferenceUtil.getStartupFlag(context).equals("false")) {
				Intent intent = new Intent();
				intent.setClass(context, MainActivity.class);
				startActivity(intent);
			}
			if ((gifPhotoExtra != null && gifPhotoExtra
					.equalsIgnoreCase("gif_photo_activity"))
					|| (gifVideoExtra != null && gifVideoExtra
							.equalsIgnoreCase("gif_video_activity"))) {
				Intent gifIntend = new Intent(context, MainActivity.class);
				startActivity(gifIntend);
			}
			finish();
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// In delete mode normalMode stays false here; only event 25 or a tab change sets it
			// back.
			if (normalMode) {
				onBackPressed();
			} else {
				if (batchDeleteInfo != null) {
					if (batchDeleteInfo.getType() == 0) {
						EventCenter.getInstance().sendEvent(27, null);
					} else if (batchDeleteInfo.getType() == 1) {
						EventCenter.getInstance().sendEvent(29, null);
					}
				}
				invalidateOptionsMenu();
			}
			result = true;
		} else if (id == R.id.action_batch_delte) {
			// Cleared so that a later tab change does not also send the leave event.
			batchPending = false;
			if (batchDeleteInfo.getType() == 0) {
				EventCenter.getInstance().sendEvent(26, null);
			} else if (batchDeleteInfo.getType() == 1) {
				EventCenter.getInstance().sendEvent(28, null);
			}
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}


	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Checking a button fires onCheckedChanged, which moves the pager to the same position and
		// animates the indicator, so swipes and taps share one path.
		switch (position) {
		case 0:
			navBar.check(R.id.studio_nav_myvideo);
			break;
		case 1:
			navBar.check(R.id.studio_nav_draft);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int currentId) {
		// An unknown id falls back to position 0.
		int position = 0;

		switch (currentId) {
		case R.id.studio_nav_myvideo:
			position = 0;
			break;
		case R.id.studio_nav_draft:
			position = 1;
			break;
		default:
			break;
		}
		// Switching tabs while in delete mode ends it: the menu is reset and 27 or 29 is sent
		// according to batchType.
		if (batchPending) {
			batchPending = false;
			normalMode = true;
			invalidateOptionsMenu();
			if (batchType == 0) {
				EventCenter.getInstance().sendEvent(27,
						null);
			} else if (batchType == 1) {
				EventCenter.getInstance().sendEvent(29,
						null);
			}
		}

		viewPager.setCurrentItem(position, true);

		// TranslateAnimation offsets are measured from the view's layout position. For example,
		// moving from tab 0 to tab 1 on a 1080 px screen runs from 0 to 540 px, and setFillAfter
		// keeps the indicator there.
		TranslateAnimation animation = new TranslateAnimation(indicatorOffset,
				navBar.getChildAt(position).getLeft(), 0f, 0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(getResources().getInteger(
				R.integer.slider_anim_duration));
		animation.setFillAfter(true);
		// At startup on tab 1 the indicator sits there through leftMargin while indicatorOffset is
		// still 0. Zeroing the margin makes the animation deltas count from the bar's left edge.
		if(firstSelection){
			if(requestCode == 1){
				paramm.leftMargin = 0;
				navIndicator.setLayoutParams(paramm);
			}
		}
		firstSelection = false;

		navIndicator.startAnimation(animation);

		indicatorOffset = navBar.getChildAt(position).getLeft();

	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * FragmentPagerAdapter calls getItem only when it holds no fragment for that position.
	 * Position 0 builds VideoListFragment and 1 builds DraftListFragment, while the page count
	 * comes from tabTitles.
	 */
	class StudioPagerAdapter extends FragmentPagerAdapter {

		public StudioPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new VideoListFragment();
				break;
			case 1:
				fragment = new DraftListFragment();
				break;
			}
			return fragment;
		}


		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}


	public int defaultRequestCode = 101;

	/**
	 * The relaunch passes the current page as REQUEST_CODE so the new instance opens on the same
	 * tab. The flag is cleared only after finish, and nothing happens while context is null.
	 */
	private void restartIfPending() {
		if (restartPending) {
			if (context != null) {
				Intent intent = new Intent();
				intent.setClass(context, MyStudioActivity.class);
				intent.putExtra("type", "input");
				intent.putExtra("load_type", "image/video");
				intent.putExtra("bottom_show", "true");
				intent.putExtra("editortype", "editor");
				intent.putExtra("REQUEST_CODE", viewPager.getCurrentItem());
				context.startActivity(intent);
				finish();
				restartPending = false;
			}
		}
	}

	@Override
	public void onStart() {
		restartIfPending();
		super.onStart();
	}

	@Override
	protected void onResume() {
		restartIfPending();
		super.onResume();
	}

	/**
	 * The dialog is shown only when PreferenceUtil.shouldShowRateDialog allows it. The OK handler
	 * sets the rate state to -1 and builds a VIEW intent: a market URI for zh-CN, the store app's
	 * browser activity with storeFallbackUrl when that app is installed, or a market URI
	 * otherwise.
	 */
	private void showRateDialog() {
		MobclickAgent.onEvent(appContext, "EXPORT_VIDEO_SUCCESS_SHOW5STAR_DIALOG");
		boolean isReady = PreferenceUtil.shouldShowRateDialog(this);
		if (isReady) {
			DialogUtil.showRateDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					MobclickAgent.onEvent(MyStudioActivity.this, "EXPORT_VIDEO_SUCCESS_SHOW5STAR_DIALOG_CANCEL");
				}
			}, new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					PreferenceUtil.setRateState(MyStudioActivity.this, -1);
					MobclickAgent.onEvent(MyStudioActivity.this, "EXPORT_VIDEO_SUCCESS_SHOW5STAR_DIALOG_OK");
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					if (language.equals("zh-CN")) {
						intent.setData(Uri.parse("market://details?id="
								+ VideoEditorApplication.getInstance().getApplicationContext().getPackageName()));
					} else if(VideoEditorApplication.isGooglePlayInstalled()){
						intent.setClassName("com.android.vending",
								"com.android.vending.AssetBrowserActivity");
						intent.setData(Uri.parse(VideoEditorApplication.storeFallbackUrl));
					}else{
						intent.setData(Uri
								.parse("market://details?id="
										+ VideoEditorApplication.getInstance().getApplicationContext().getPackageName()));
					}
					// If nothing resolves the intent, storeFallbackUrl opens in whatever can show it.
					if (intent.resolveActivity(getPackageManager()) == null) {
						intent.setComponent(null);
						intent.setData(Uri
								.parse(VideoEditorApplication.storeFallbackUrl));
					}
					startActivity(intent);
				}
			});
		}
	}



	/**
	 * Listens for 24 and 25 only; these two registrations must match the removals in
	 * unregisterEvents, which runs in onDestroy.
	 */
	private void registerEvents() {
		EventCenter.getInstance().addListener(24, eventListener);
		EventCenter.getInstance().addListener(25, eventListener);
	}

	private void unregisterEvents() {
		EventCenter.getInstance().removeListener(24, eventListener);
		EventCenter.getInstance().removeListener(25, eventListener);
	}

	private class StudioEventListener implements EventListener {

		@Override
		public void onEvent(EventMessage event) {
			switch (event.getId()) {
			case 24:
				// The event data must be a MyStudioBatchDeleteInfo. A size above 0 enables the
				// delete item; 0 leaves it visible but disabled.
				batchDeleteInfo = (MyStudioBatchDeleteInfo) event.getData();
				batchPending = true;
				batchType = batchDeleteInfo.getType();
				normalMode = false;
				if (batchDeleteInfo.getSize() > 0) {
					hasSelection = true;
					invalidateOptionsMenu();
				} else {
					hasSelection = false;
					invalidateOptionsMenu();
				}

				break;
			case 25:
				normalMode = true;
				invalidateOptionsMenu();
				break;
			}
		}

	}

	int clickCount = 0;
	@Override
	protected void onDestroy() {
		// Ad initialisation runs on destroy only when the app is not the VIP version,
		// MyStudioAdHandle's mBaiduAdShow is set and the app is not ad-free.
		super.onDestroy();
		unregisterEvents();
		if (instance == this) {
			instance = null;
		}
        if (!VideoEditorApplication.isVipVersion() && MyStudioAdHandle.getInstance().mBaiduAdShow && !VideoEditorApplication.isAdFree()) {
            MobclickAgent.onEvent(this, "ADS_INCENTIVE_SHARE_INIT_DES_BAIDU");
            BaiduAdMyVideo.getInstance().initAds(appContext, null);
            BaiduAdMyDraft.getInstance().initAds(appContext, null);
        }
	}
}
