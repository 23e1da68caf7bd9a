package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.EditorEngine;
import com.obsavel.videoeditor.ExportHelper;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.EffectAdapter2;
import com.obsavel.videoeditor.ads.BaiDuNativeAdShareDialog;
import com.obsavel.videoeditor.bean.MediaClipBean;
import com.obsavel.videoeditor.manager.EditorSizeConfig;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.tool.DensityUtil;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.MSeekbarNew;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.MemoryUtil;
import com.obsavel.videoeditor.util.RegionUtils;
import com.obsavel.videoeditor.view.HorizontalListView;

import hl.productor.fxlib.FxConfig;
import hl.productor.fxlib.FxEngine;
import hl.productor.fxlib.HLRenderThread;
import hl.productor.player.PreviewPlayer;

import java.io.File;
import java.util.ArrayList;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;

public class EditorActivity extends BaseActivity
		implements
			View.OnTouchListener,
			SeekBar.OnSeekBarChangeListener,
			MaterialDownloadListener {
	public static int screenWidth;
	public static int screenHeight;
	public static Context appContext;
	public static EditorActivity instance;
	public static Bitmap sCachedBitmap = null;
	public static int[] defaultMusicIcons = {com.gallery.slideshows.music.R.drawable.icon_music_local,
			com.gallery.slideshows.music.R.drawable.icon_effect_none};
	public static int[] defaultMusicNames = {com.gallery.slideshows.music.R.string.music_preload_loacal,
			com.gallery.slideshows.music.R.string.effectnone};
	public static Intent savedIntent = null;
	public static int currentClipIndex = 0;
	public static int currentClipOffset = 0;
	public static boolean canAutoPlay = true;
	private int currentEditMode;
	private RelativeLayout bottomLayout;
	private LinearLayout mToolContainer;
	private RelativeLayout playerContainer;
	private MSeekbarNew seekBar;
	private Button watermarkButton;
	private Button cornerButton;
	private boolean isActivityLaunching;
	private boolean mIsModified;
	private Handler uiHandler;
	private HorizontalListView effectListView;
	private EffectAdapter2 effectAdapter2;
	private EditorEventListener eventListener;
	private long lastClickTime;
	private boolean hasAudioOnlyClip;
	int glWidth;
	int glHeight;
	private PreviewPlayer player;
	private EditorEngine editorEngine;
	private MediaDatabase mediaDatabase;
	private int exportChoice;
	private PowerManager.WakeLock wakeLock;
	private boolean active;
	private boolean surfaceDestroyed;
	Dialog loadingDialog2;
	private boolean clipDeleted;
	private boolean isAdWatched;
	float previewScale;
	private boolean needsReload;
	final Handler uiHandler2;
	boolean firstFocusPending;
	private BroadcastReceiver installReceiver;
	int lastPlayIndex;
	int glOriginHeight;
	int glOriginWidth;
	int lastViewHeight;
	int lastViewWidth;
	int lastSelectedIndex;
	private boolean hasFocusedOnce;
	Dialog exportDialog;
	boolean destroying;
	boolean hasU3dEffect;
	boolean showPopupPending;

	private class EditorEventListener implements EventListener {
		@Override
		public void onEvent(EventMessage event) {
			// Event types 6 to 9 refresh the theme list; all other types are ignored.
			switch (event.getType()) {
				case 6 :
				case 7 :
				case 8 :
				case 9 :
					refreshThemeAdapter();
					break;
				default :
					break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		FxConfig.renderPaused = false;
		surfaceDestroyed = false;

		VideoEditorApplication.getInstance().currentEditor = this;

		LogUtil.debug("TimeTag", "EditorActivity.onResume begin");
		LogUtil.debug("EditorActivity", "onResume=====");
		MemoryUtil.logMemory("EditorActivity onResume before:");
		MobclickAgent.onResume(this);
		// The render flags and the current editor are set before this check, so they apply even
		// while destroying.
		if (destroying) {
			return;
		}
		if (wakeLock != null) {
			wakeLock.acquire();
		}

		// Auto-play is considered only once both view dimensions are known.
		if ((currentClipIndex != 0 && currentClipOffset != 0)) {
			// Auto-play is skipped while launching, after a modification, when returning from the
			// camera, or while the export dialog is showing.
			if (!isActivityLaunching && !mIsModified && !EditorChooseActivityTab.fromCamera && (exportDialog == null || !exportDialog.isShowing())) {
				if (editorEngine == null && player != null) {
					player.setPlayRange(0, mediaDatabase
						.getClipArray().size() - 1);
					editorEngine = new EditorEngine(this, player, uiHandler2);
				}
				// A showing loading dialog blocks auto-play.
				if (loadingDialog2 != null && loadingDialog2.isShowing()) {
					canAutoPlay = false;
				} else {
					canAutoPlay = true;
				}
				if (!destroying) {
					if (canAutoPlay && !player.isPlaying()) {
						setPlayState(player.isPlaying(), true);
					}
				}
			}
		}
		if (player != null) {
			player.setRenderEnabled(true);
		}
		// After a modification, playback restarts once and the flag is cleared.
		if (mIsModified) {
			if (player != null && !player.isPlaying()) {
				setPlayState(player.isPlaying(), true);
			}
			mIsModified = false;
		}

		MemoryUtil.logMemory("EditorActivity onResume after:");
		LogUtil.debug("TimeTag", "EditorActivity.onResume end");
	}

	private void handleWatermarkRemoved() {
		// The watermark is hidden only for VIP users. The success toast appears once, and that
		// fact is persisted.
		if (AdConfigPrefs.isVip(appContext)) {
			watermarkButton.setVisibility(View.GONE);
			if (loadingDialog2 != null) {
				if (loadingDialog2.isShowing()) {
					loadingDialog2.dismiss();
				}
				loadingDialog2 = null;
			}
			if (!AdConfigPrefs.isWatermarkToastShown(appContext)) {
				ToastUtil.show(getString(com.gallery.slideshows.music.R.string.remove_watermark_success));
				AdConfigPrefs.setWatermarkToastShown(appContext, true);
			}
		}
	}

	@Override
	public void onStop() {
		LogUtil.debug("TimeTag", "EditorActivity.onStop begin");
		super.onStop();
		// Once destroying, rendering is left as is and services are not stopped here.
		if (destroying) {
			return;
		}
		if (player != null) {
			player.setRenderEnabled(false);
			// The render thread is paused only in render-thread mode with an existing surface.
			if (true == FxConfig.useRenderThread && player.getSurfaceView() != null) {
				HLRenderThread.pauseRender();
			}
		}
		MemoryUtil.logMemory("EditorActivity onStop before:");
		LogUtil.debug("VIDEOEDIT", "EditorActivity onStop");
		stopAllServices();
		LogUtil.debug("ClearVideoPath", "EditorActivity.onStop");
		MemoryUtil.logMemory("EditorActivity onStop after:");
		LogUtil.debug("TimeTag", "EditorActivity.onStop end");
	}

	// Returns true when called again within one second of the last accepted click.
	public boolean isRapidClick() {
		long now = System.currentTimeMillis();
		long timeDelta = now - lastClickTime;
		// A zero or negative delta, such as after a clock change, counts as a new click. Only
		// accepted clicks update lastClickTime: with clicks at 0, 500 and 1200 ms, the second is
		// rejected and the third is measured from 0.
		if (0 < timeDelta && timeDelta < 1000) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	// Returns {clip type, view width, view height} for the current media.
	private int[] computeViewSize() {
		// Without clip data, the current view size is returned unchanged with type 0.
		if (mediaDatabase == null) {
			return new int[]{0, currentClipIndex, currentClipOffset};
		}
		ArrayList<MediaClip> clipList = mediaDatabase.getClipArray();
		if (clipList == null) {
			return new int[]{0, currentClipIndex, currentClipOffset};
		}

		int outWidth = currentClipIndex;
		int outHeight = currentClipOffset;

		Object[] clipInfo = mediaDatabase.getClipType();
		int clipType = (Integer) clipInfo[0];
		ArrayList<MediaClipBean> mediaClipBeans = (ArrayList<MediaClipBean>) clipInfo[1];

		hasAudioOnlyClip = (Boolean) clipInfo[2];

		int outMode = mediaDatabase.videoMode;
		// The mode is derived from the clip type when none is set, or when a theme with an id
		// above 1 does not support size 3.
		if (outMode == -1 || mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1 && !mediaDatabase.getIsThemeSupportSize(3)) {
			switch (clipType) {
				case 0 :
					outMode = 0;
					break;
				case 1 :
					outMode = 0;
					break;
				case 2 :
					outMode = 2;
					break;
				case 3 :
					outMode = 1;
					break;
				default :
					break;
			}
		}

		// The derived mode is saved back only when no theme with a positive id is applied.
		if (mediaDatabase.getFxThemeU3DEntity() == null || mediaDatabase.getFxThemeU3DEntity().fxThemeId <= 0) {
			mediaDatabase.videoMode = outMode;
		}
		System.out.println("videoMode:" + mediaDatabase.videoMode);

		clipList.size();
		switch (outMode) {
			case 0 :
				if (clipType == 2) {
					outWidth = screenWidth;
					outHeight = screenWidth * 9 / 16;
				} else {
					FxConfig.autoSize = true;
					outWidth = glOriginWidth;
					int imageCount = mediaClipBeans.size();
					if (imageCount == 0) {
						break;
					}
					float maxRatio = 0f;
					int imagePosition = 0;
					// Picks the widest landscape image. Images with zero width or another
					// orientation are skipped, and index 0 is used if none qualifies.
					for (int i = 0; i < imageCount; i++) {
						MediaClipBean bean = mediaClipBeans.get(i);
						if (bean.width != 0 && bean.orientationType == 0) {
							float curRatio = (float) bean.width / bean.height;
							if (curRatio > maxRatio) {
								maxRatio = curRatio;
								imagePosition = i;
							}
						}
					}
					MediaClipBean bean = mediaClipBeans.get(imagePosition);
					float widthRatio = 0f;
					if (0 == widthRatio) {
						widthRatio = (float) bean.width / bean.height;
						// Setting lastSelectedIndex to -1 makes changeGlViewSizeDynamic see a
						// changed type and rebuild the player.
						lastSelectedIndex = -1;
					} else if (0 != maxRatio) {
						widthRatio = (float) bean.width / bean.height;
						lastSelectedIndex = -1;
					}
					if (bean.width != 0) {
						// The height follows the chosen image's aspect ratio using integer
						// division: width 1080 with a 4000x3000 image gives 810.
						outHeight = outWidth * bean.height / bean.width;
					}
					// Anything wider than 16:9 gets a 16:9 height instead: 1080 wide gives 607.
					if ((float) outHeight / (float) outWidth < 0.5625f) {
						outHeight = screenWidth * 9 / 16;
					}
				}
				break;
			case 1 :
				outWidth = screenWidth;
				outHeight = screenWidth;
				FxConfig.autoSize = false;
				FxConfig.fixedCanvas = true;
				break;
			case 2 : {
				FxConfig.autoSize = true;
				outHeight = glOriginHeight;
				int videoCount = mediaClipBeans.size();
				if (videoCount == 0) {
					break;
				}
				float maxRatio = 0f;
				int videoPosition = 0;
				// Picks the widest clip with a nonzero height, or index 0 if there is none.
				for (int i = 0; i < videoCount; i++) {
					MediaClipBean bean = mediaClipBeans.get(i);
					if (bean.height != 0) {
						float curRatio = (float) bean.width / bean.height;
						if (curRatio > maxRatio) {
							maxRatio = curRatio;
							videoPosition = i;
						}
					}
				}
				MediaClipBean bean = mediaClipBeans.get(videoPosition);
				float widthRatio = 0f;
				if (0 == widthRatio) {
					widthRatio = (float) bean.width / bean.height;
					lastSelectedIndex = -1;
				} else if (0 != maxRatio) {
					widthRatio = (float) bean.width / bean.height;
					lastSelectedIndex = -1;
				}
				if (bean.width == 0) {
					break;
				} else {
					// The width follows the clip's ratio: height 1920 with a 1920x1080 clip gives
					// 3413, which is then capped to screenWidth below.
					outWidth = outHeight * bean.width / bean.height;
					break;
				}
			}
			default :
				break;

		}
		// Both sides are capped at the screen size.
		if (outWidth > screenWidth) {
			outWidth = screenWidth;
		}
		if (outHeight > screenHeight) {
			outHeight = screenHeight;
		}
		// Themes with an id above 1 snap to a fixed canvas at full screen width. Up to 10:9
		// becomes square (4:3 if the theme lacks size 3), up to 14:9 becomes 4:3, and anything
		// wider becomes 16:9. With width 1080 that gives 1080, 810 or 607.
		if (mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1) {
			float ratio = (float) outWidth / (float) outHeight;
			outWidth = screenWidth;
			if (ratio <= 10.0 / 9.0) {
				if (mediaDatabase.getIsThemeSupportSize(3)) {
					FxConfig.fixedCanvas = true;
					outHeight = outWidth;
				} else {
					outHeight = (int) ((double) outWidth * 3.0 / 4.0);
					FxConfig.fixedCanvas = true;
				}
			} else if (ratio <= 14.0 / 9.0) {
				outHeight = (int) ((double) outWidth * 3.0 / 4.0);
				FxConfig.fixedCanvas = true;
			} else {
				outHeight = (int) ((double) outWidth * 9.0 / 16.0);
				FxConfig.fixedCanvas = true;
			}
		} else if (mediaDatabase.squareModeEnabled || mediaDatabase.videoMode == 1 || mediaDatabase.titleEntity == null || mediaDatabase.titleEntity.foldSize <= 0) {
			// With U3D effects, screenWidth is the base and the canvas becomes square, 4:3 or 16:9
			// using the same ratio limits.
			if (mediaDatabase.getFxU3DEntityList().size() > 0) {
				float ratio = (float) outWidth / (float) outHeight;
				outHeight = screenWidth;
				if (ratio <= 10.0 / 9.0) {
					FxConfig.fixedCanvas = true;
					outWidth = outHeight;
				} else if (ratio <= 14.0 / 9.0) {
					FxConfig.fixedCanvas = true;
					outWidth = outHeight;
					outHeight = (int) ((double) outHeight * 3.0 / 4.0);
				} else {
					FxConfig.fixedCanvas = true;
					outWidth = outHeight;
					outHeight = (int) ((double) outHeight * 9.0 / 16.0);
				}
			}
		} else {
			float ratio = (float) outWidth / (float) outHeight;
			outWidth = screenWidth;
			// foldSize 1 always gives a square canvas. The 4:3 and 16:9 canvases need a directory
			// at themeFilePath plus "4" or "16"; otherwise they fall back to square.
			if (mediaDatabase.titleEntity.foldSize == 1 && outWidth != outHeight) {
				FxConfig.fixedCanvas = true;
				outHeight = outWidth;
			} else if (ratio <= 10.0 / 9.0) {
				FxConfig.fixedCanvas = true;
				outHeight = outWidth;
			} else if (ratio <= 14.0 / 9.0) {
				outHeight = (int) ((double) outWidth * 3.0 / 4.0);
				FxConfig.fixedCanvas = true;
				if (!new File(mediaDatabase.titleEntity.themeFilePath + "4").isDirectory()) {
					outHeight = outWidth;
				}
			} else {
				outHeight = (int) ((double) outWidth * 9.0 / 16.0);
				FxConfig.fixedCanvas = true;
				if (!new File(mediaDatabase.titleEntity.themeFilePath + "16").isDirectory()) {
					outHeight = outWidth;
				}
			}
		}
		System.out.println("after videoMode:" + mediaDatabase.videoMode);
		return new int[]{clipType, outWidth, outHeight};
	}

	private void refreshGlView() {
		changeGlViewSizeDynamic(false);
	}

	private void changeGlViewSizeDynamic(boolean forceRefresh) {
		int[] result = computeViewSize();
		int outMode = result[0];
		currentClipIndex = result[1];
		currentClipOffset = result[2];
		// When the clip type is unchanged, the effect cache is cleared before deciding whether to
		// rebuild.
		if (lastSelectedIndex == outMode) {
			FxEngine.clearCache();
		}
		// The player is rebuilt when a reload is requested, when the clip type differs from the
		// one last built, or when no player exists. The old surface is removed and released before
		// the new player is created.
		if (needsReload || lastSelectedIndex != outMode || player == null) {
			needsReload = false;
			if (player != null) {
				stopPlayback();
				playerContainer.removeView(player.getSurfaceView());
				player.release();
				player = null;
			}
			LogUtil.debug("ClearVideoPath", "EditorActivity.changeGlViewSizeDynamic");
			EditorSizeConfig.reset();
			editorEngine = null;
			player = new PreviewPlayer(this, uiHandler2);
			LogUtil.debug("EditorActivity",
				"changeGlViewSizeDynamic myViewWidth2:"
					+ currentClipIndex + " myViewHeight2:"
					+ currentClipOffset);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentClipIndex, currentClipOffset);
			player.getSurfaceView().setLayoutParams(params);
			EditorSizeConfig.setSize(currentClipIndex, currentClipOffset);
			player.getSurfaceView().setVisibility(View.VISIBLE);
			if (VideoEditorApplication.getScreenWidth(appContext, true) * VideoEditorApplication.screenHeight >= 384000) {
				RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(
					appContext,
					28), DensityUtil.dip2px(appContext, 28));
				buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				buttonParams.setMargins(
					(screenWidth - currentClipIndex)
						/ 2 + DensityUtil.dip2px(appContext, 7), 0,
					0,
					(screenWidth - currentClipOffset)
						/ 2 + DensityUtil.dip2px(appContext, 6));
				cornerButton.setLayoutParams(buttonParams);
			}


			if (RegionUtils.shouldShowWatermark(appContext)) {
				RelativeLayout.LayoutParams buttonParams;
				if (VideoEditorApplication.isCompactMode()) {
					buttonParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(appContext, 51), DensityUtil.dip2px(appContext, 28));
				} else {
					buttonParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(appContext, 92), DensityUtil.dip2px(appContext, 38));
				}
				if (VideoEditorApplication.getScreenWidth(appContext, true) * VideoEditorApplication.screenHeight == 153600) {
					buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					buttonParams.setMargins(0, (screenWidth - currentClipOffset) / 2 + DensityUtil.dip2px(appContext, 6), (screenWidth - currentClipIndex) / 2 + DensityUtil.dip2px(appContext, 7), 0);
				} else {
					buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

					buttonParams.setMargins(
						0, 0,
						(screenWidth - currentClipIndex)
							/ 2 + DensityUtil.dip2px(appContext, 7),
						(screenWidth - currentClipOffset)
							/ 2 + DensityUtil.dip2px(appContext, 6));
				}
				watermarkButton.setLayoutParams(buttonParams);
				watermarkButton.setVisibility(View.VISIBLE);
			}

			// Zoom values are cleared only after a real size change: the width lands on a
			// different multiple of 16, the height shifts by at least 125, or the old or new size
			// is square. For example, widths 1080 and 1075 both round down to 1072, so only the
			// height test can clear them.
			if (lastViewWidth != 0 && mediaDatabase != null && (lastViewWidth != currentClipIndex || lastViewHeight != currentClipOffset)
					&& (lastViewWidth - lastViewWidth % 16 != currentClipIndex - currentClipIndex % 16
						|| lastViewHeight != currentClipOffset && Math.abs(lastViewHeight - currentClipOffset) >= 125
						|| currentClipIndex == currentClipOffset || lastViewWidth == lastViewHeight)) {
				mediaDatabase.clearClipZoomValue();
			}
			playerContainer.removeAllViews();
			playerContainer.addView(player.getSurfaceView());
			bottomLayout.bringToFront();
			mToolContainer.bringToFront();
			lastSelectedIndex = outMode;
		} else {
			// Both paths leave editorEngine null, so every call builds a new engine and posts
			// message 8 or 9 below.
			editorEngine = null;
		}
		LogUtil.debug("OpenGL", "changeGlViewSizeDynamic width:" + currentClipIndex + " height:" + currentClipOffset);
		lastViewWidth = currentClipIndex;
		lastViewHeight = currentClipOffset;
		// Before layout the surface reports 0, so the requested size is used instead.
		glWidth = player.getSurfaceView().getWidth() == 0 ? currentClipIndex : player.getSurfaceView().getWidth();
		glHeight = player.getSurfaceView().getHeight() == 0 ? currentClipOffset : player.getSurfaceView().getHeight();

		if (editorEngine == null) {
			player.setPlayRange(0, mediaDatabase.getClipArray().size() - 1);
			editorEngine = new EditorEngine(this, player, uiHandler2);
			LogUtil.debug("FX_STATE_PLAY_RESET_MEDIABASE", "changeGlViewSizeDynamic");
			Message message = new Message();
			message.what = forceRefresh ? 9 : 8;
			uiHandler2.sendMessage(message);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		LogUtil.debug("TimeTag", "onWindowFocusChanged begin");
		LogUtil.debug("EditorActivity", "onWindowFocusChanged==============" + hasFocus);
		// active is set on focus loss as well as gain.
		active = true;
		if (hasFocus) {
			if (firstFocusPending) {
				firstFocusPending = false;
				// The container size becomes the origin size here, once layout has given it
				// nonzero dimensions. If a player exists, its surface size replaces the working
				// size.
				currentClipIndex = playerContainer.getWidth();
				currentClipOffset = playerContainer.getHeight();
				glOriginHeight = currentClipOffset;
				glOriginWidth = currentClipIndex;
				if (player != null) {
					currentClipIndex = player.getSurfaceView().getWidth();
					currentClipOffset = player.getSurfaceView().getHeight();
				}
				hasFocusedOnce = true;

				LogUtil.debug("EditorActivity", "onWindowFocusChanged glOriginWidth:" + glOriginWidth + " glOriginHeight:" + glOriginHeight);
				// Themes with an id above 1 force a refresh.
				if (mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1) {
					changeGlViewSizeDynamic(true);
				} else {
					changeGlViewSizeDynamic(false);
				}
				if (VideoEditorApplication.autoTestMode) {
					lastPlayIndex = 0;
					if (mediaDatabase.getClipArray().size() > 0) {
						selectClip(0, false);
						seekBar.setMax(mediaDatabase.getTotalDuration() / 1000f);
					}
					// In auto-test mode, playback starts after 3 s and is stopped after the total
					// duration plus 5 s. The export dialog then opens with choice 1.
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (player.isPlaying() != true) {
								setPlayState(player.isPlaying(), true);
							}
							uiHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (player.isPlaying() == true) {
										setPlayState(player.isPlaying(), true);
									}
									exportChoice = 1;
									LogUtil.debug("showExportDialog", "showExportDialog---99999");
									showExportDialog2();
								}
							}, mediaDatabase.getTotalDuration() + 5000);
						}
					}, 3000);
				}

				// The event listener is registered only once.
				if (eventListener == null) {
					eventListener = new EditorEventListener();
					registerEventListeners();
				}

				if (clipDeleted) {
					clipDeleted = false;
					DialogUtil.showTipDialog(EditorActivity.appContext, getString(com.gallery.slideshows.music.R.string.draftbox_is_null_tip_revert),
						new DialogInterface.OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface dialog,
													int keyCode, KeyEvent event) {
								dialog.dismiss();
								return false;
							}
						});
				}
			} else {
				if (EditorChooseActivityTab.fromCamera) {
					EditorChooseActivityTab.fromCamera = false;
					mediaDatabase.addCameraClipAudio();
					refreshGlView();
				}
			}

			// The camera flag is cleared on every focus gain.
			EditorChooseActivityTab.fromCamera = false;
			LogUtil.debug("TimeTag", "onWindowFocusChanged end");

			if (effectListView != null && effectListView.getVisibility() == View.VISIBLE) {
				effectAdapter2.setHasU3dEffect(hasU3dEffect);
				if (hasU3dEffect && showPopupPending) {
					// The popup waits 300 ms and appears at most once, since isAdWatched is never
					// reset here.
					uiHandler2.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isAdWatched == false) {
								isAdWatched = true;
								showEditorPopup();
							}
						}
					}, 300);
				}
				effectAdapter2.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		LogUtil.debug("TimeTag", "EditorActivity.onDestroy begin");
		stopAllServices();
		FxEngine.release();
		// The shared static bitmap is recycled and cleared, so the next instance starts without
		// one.
		if (sCachedBitmap != null && !sCachedBitmap.isRecycled()) {
			sCachedBitmap.recycle();
			sCachedBitmap = null;
		}
		hideLoadingDialog();
		super.onDestroy();
		LogUtil.debug("ClearVideoPath", "EditorActivity.onDestroy");
		// The effect cache is kept while the export state is 4.
		if (ExportHelper.getExportState() != 4) {
			FxEngine.clearCache();
		}
		LogUtil.debug("TimeTag", "EditorActivity.onDestroy end");
		unregisterEventListeners();

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the failure is caught.
		try {
			unregisterReceiver(installReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Incentive ads are preloaded only when ads are enabled, the Baidu dialog has loaded, the
		// user is not VIP, the incentive state is not 1, and compact mode is off.
		if (FxConfig.adsEnabled && BaiDuNativeAdShareDialog.getInstance().isLoaded() && !AdConfigPrefs.isVip(appContext) && PreferenceUtil.getIncentiveAdState(appContext) != 1 && !VideoEditorApplication.isCompactMode()) {
			MobclickAgent.onEvent(appContext, "ADS_INCENTIVE_EDITOR_INIT_BAIDU");
			BaiDuNativeAdShareDialog.getInstance().initAds(appContext, null);
		}
	}
}
