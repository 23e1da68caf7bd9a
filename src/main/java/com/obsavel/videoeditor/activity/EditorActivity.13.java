package com.obsavel.videoeditor.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.gallery.slideshows.music.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.EditorEngine;
import com.obsavel.videoeditor.ExportHelper;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.manager.EditorSizeConfig;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.tool.ChangelogDialog;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.ExportProgressManager;
import com.obsavel.videoeditor.util.StringUtil;
import hl.productor.player.PreviewPlayer;
import hl.productor.fxlib.FxConfig;

import hl.productor.fxlib.HLRenderThread;
import hl.productor.fxlib.VideoEncoder;

import java.io.File;
import java.util.ArrayList;
import org.stagex.danmaku.helper.SystemUtility;
import org.stagex.danmaku.player.VideoMuxer;
import org.xvideo.videoeditor.database.FxTransEntityNew;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.VideoEditData;

public class EditorActivity extends BaseActivity implements View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener, MaterialDownloadListener {

	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static Context appContext;
	public static int[] iconResIds = new int[2];
	public static int[] labelResIds = new int[2];
	static {
		iconResIds[0] = R.drawable.icon_music_local;
		iconResIds[1] = R.drawable.icon_effect_none;
		labelResIds[0] = R.string.music_preload_loacal;
		labelResIds[1] = R.string.effectnone;
	}

	public static Intent launchIntent = null;
	public static int currentClipIndex = 0;
	public static boolean canAutoPlay = true;

	private int lastRequestCode;
	private String loadType;
	private boolean isExporting;
	private boolean isActivityLaunching;

	private PopupWindow clipSelectPopup;

	/**
	 * 批量编辑片段时长数据
	 */
	private int batchPercent;

	private int durationBatchType;
	private int batchClipDuration;
	private int totalTransDuration;

	int glWidth;
	int glHeight;

	private PreviewPlayer player;

	private float lastProgress;

	private EditorEngine editorEngine;

	private MediaDatabase mediaDatabase;

	private MediaClip currentClip;

	float playbackTime;

	int exportState;

	final Handler uiHandler2;
	int countA = 0;
	int countB = 0;
	int countD = 0;
	private Handler materialHandler;
	boolean hasU3dEffect;
	
	private class EditorEventListener implements EventListener{

		@Override
		public void onEvent(EventMessage eventMessage) {
			// Message types 6 to 9 all refresh the theme adapter; other types are ignored.
			switch (eventMessage.getType()) {
			case 6:
			case 7:
			case 8:
			case 9:
				refreshThemeAdapter();
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * 显示片段选择弹出框
	 */
	private void showClipSelectPopup() {
		LinearLayout linearLayoutClip = (LinearLayout) LayoutInflater.from(
				appContext).inflate(R.layout.popup_select_clips_editor, null);

		RelativeLayout addLayoutClip = (RelativeLayout) linearLayoutClip
				.findViewById(R.id.rl_paint_clips_editor);
		RelativeLayout selectClipLayout = (RelativeLayout) linearLayoutClip
				.findViewById(R.id.rl_select_clips_editor);

		int width = getResources().getDimensionPixelSize(
				R.dimen.select_clips_popup_width);
		int height = getResources().getDimensionPixelSize(
				R.dimen.select_clips_popup_height);
		clipSelectPopup = new PopupWindow(linearLayoutClip, width, height, true);
		// to make sure you can cancel
		clipSelectPopup
				.setAnimationStyle(R.style.select_clips_menu_animation);
		clipSelectPopup.setFocusable(true);
		clipSelectPopup.setTouchable(true);
		clipSelectPopup.setOutsideTouchable(true);
		// A non-null background lets the popup be dismissed by outside touches and Back on older
		// platform versions.
		clipSelectPopup.setBackgroundDrawable(new ColorDrawable(0));

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.rl_paint_clips_editor:
					MobclickAgent.onEvent(appContext,
							"CLICK_EDITOR_ADD_NEW_BLANK_CLIPS");
					Intent intent = new Intent();
					intent.setClass(appContext, PaintNewClipActivity.class);
					intent.putExtra("type", "isFromEditorActivity");
					intent.putExtra("glWidthEditor", glWidth);
					intent.putExtra("glHeightEditor", glHeight);
					intent.putExtra("clips_number", mediaDatabase.getClipArray()
							.size());
					startActivityForResult(intent, 5);
					break;
				case R.id.rl_select_clips_editor:
					// A tag other than "image/video" marks the picker's next launch as a first
					// launch.
					if (MainActivity.currentTag != null
							&& !MainActivity.currentTag.equals("image/video")) {
						MainActivity.firstLaunch = true;
					}
					Intent photoPickerIntent = new Intent();
					photoPickerIntent.setClass(EditorActivity.this,
							EditorChooseActivityTab.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("serializableImgData", mediaDatabase);
					photoPickerIntent.putExtra("type", "output");
					photoPickerIntent.putExtra("load_type", "image/video");
					photoPickerIntent.putExtra("bottom_show", "true");
					boolean option = false;
					// Square mode or video mode 1 is passed to the picker as momentType true.
					if (mediaDatabase.squareModeEnabled
							|| mediaDatabase.videoMode == 1) {
						option = true;
					}
					photoPickerIntent.putExtra("momentType", option);
					photoPickerIntent.putExtra("editortype", "editor_video");
					photoPickerIntent.putExtras(bundle);
					startActivityForResult(photoPickerIntent, 4);
					break;
				default:
					break;
				}
				clipSelectPopup.dismiss();
			}
		};
		// 添加空白片段
		addLayoutClip.setOnClickListener(onClickListener);
		// 选择新片段
		selectClipLayout.setOnClickListener(onClickListener);
	}

	public void selectClip(int index, boolean offsetTime) {

		// Only the upper bound is checked; if the database returns no current clip, clip 0 is
		// selected instead.
		if (mediaDatabase != null && index < mediaDatabase.getClipArray().size()) {
			mediaDatabase.setCurrentClip(index);

			currentClip = mediaDatabase.getCurrentClip();
			if (currentClip == null) {
				mediaDatabase.setCurrentClip(0);
				currentClip = mediaDatabase.getCurrentClip();
			}
			// Without a time offset, services are refreshed with -1.
			if (!offsetTime) {
				updateServices(-1);
			}
			mediaDatabase.isExecution = true;

		}
	}

	/**
	 * Only an export already flagged as running is aborted; otherwise the first call just shows a
	 * hint and opens the confirmation window.
	 */
	private void stopExporting() {
		if (isExporting) {
			// State 1 aborts the muxer's transcoding, state 0 aborts encoding: the software
			// encoder directly, or on the hardware path by clearing encodeFrameNotEnded and also
			// aborting the muxer when hwMuxing is on.
			if (1 == this.exportState) {
				VideoMuxer.nativeAbortTranscodingRunningInfo();
			}else if(this.exportState == 0 ){
				if(!FxConfig.hardwareEncodeEnabled){
					LogUtil.d("JNIMsg","VideoEncoder.AbortEncode called");
					VideoEncoder.AbortEncode();
				}else{
					LogUtil.d("JNIMsg","hw VideoEncoder.AbortEncode called");
					PreviewPlayer.encodeFrameNotEnded = false;
					LogUtil.d("EditorActivity","Set encodeFrameIsNotEnded----1 = "+PreviewPlayer.encodeFrameNotEnded);
					if(FxConfig.hwMuxing){
						VideoMuxer.nativeAbortTranscodingRunningInfo();
					}
				}
			}
			isExportCompleted = true;

			MobclickAgent.onEvent(appContext, "OUTPUT_STOP_EXPORTING");
			if (true == FxConfig.renderThreadEnabled) {
				// The render thread is paused before it is released.
				HLRenderThread.pauseRender();
				HLRenderThread.releaseRender();
			}
			ExportProgressManager.getInstance().reset();

			// Only export mode 2 resets the player output flags and dismisses the export dialog
			// here.
			if (ExportHelper.getExportMode() == 2) {
				PreviewPlayer.outPutMode = false;
				PreviewPlayer.outPutMode2 = false;
				FxConfig.sbShareSingle = false;
				LogUtil.d("EditorActivity","Set MyView.outPutMode----2 = "+PreviewPlayer.outPutMode);
				destroying = false;
				if (exportDialog != null && exportDialog.isShowing()) {
					exportDialog.dismiss();
				}
				exportDialog = null;
			}
		} else {
			ToastUtil.show(
					appContext.getResources().getString(
							R.string.stop_exporting_video_tip), -1, 1);
			// a second stop request within two seconds aborts the export
			new Thread() {
				public void run() {
					isExporting = true;
					try {
						sleep(2000);
						isExporting = false;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	Dialog exportDialog;
	SeekBar exportProgressBar;
	TextView exportProgressText;
	boolean isExportCompleted;
	boolean destroying;
	private void showExportDialog() {
		// A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
		if (exportDialog == null || !exportDialog.isShowing()) {
			// 设置自定义导出时的视图
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View myView = inflater.inflate(R.layout.dialog_export, null);
			exportDialog = null;
			exportDialog = new ChangelogDialog(this,
					R.style.fade_dialog_style);
			exportDialog.setContentView(myView);
			exportProgressBar = (SeekBar) myView
					.findViewById(R.id.progressBar1);
			// The bar is disabled so the user cannot drag the export progress.
			exportProgressBar.setClickable(false);
			exportProgressBar.setEnabled(false);
			exportDialog.setCanceledOnTouchOutside(false);
			exportProgressBar.setFocusableInTouchMode(false);
			exportProgressText = (TextView) myView
					.findViewById(R.id.textView1);
			// 设置属性
			exportProgressBar.setMax(100);
			exportProgressBar.setProgress(0);
			Button btdialogok = (Button) myView
					.findViewById(R.id.bt_dialog_ok);
			btdialogok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopExporting();
				}
			});
			exportDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							// 如果是后退，取消操作
							if (keyCode == KeyEvent.KEYCODE_BACK
									&& event.getRepeatCount() == 0&& event.getAction() == KeyEvent.ACTION_UP) {
								stopExporting();
							}
							return false;
						}
					});
			exportDialog.setCancelable(false);
			exportDialog.show();
		}
	}

	public void saveProject() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The database is saved on a new background thread so the UI thread is not
				// blocked.
				VideoEditorApplication.getInstance().getDataManager()
						.saveMediaDatabase(mediaDatabase);
			}
		};
		thread.start();
	}

	/**
	 * 显示持续时长批量菜单
	 */
	private void showDurationBatchDialog() {
		if (player != null && editorEngine != null && mediaDatabase != null) {
			View contentView = LayoutInflater.from(appContext).inflate(
					R.layout.dialog_duration_batch_editor, null);
			final Dialog dialog = new ChangelogDialog(
					appContext, R.style.fade_dialog_style);
			dialog.setContentView(contentView);
			durationBatchType = mediaDatabase.durationBatchType;
			totalTransDuration = mediaDatabase.getTotalTransDuration();
			int clipSize = mediaDatabase.getClipArray().size();
			int appendTotalTime = 0;

			// Assumes at least one clip, since get(0) is called unguarded. Append clips at the
			// first and last positions are left out of the count, and their durations are kept
			// aside from the per-clip split.
			MediaClip mediaClip_ = mediaDatabase.getClipArray().get(0);
			if (mediaClip_.isAppendClip) {
				clipSize = clipSize - 1;
				appendTotalTime += mediaClip_.duration;
			}

			MediaClip mediaClip = mediaDatabase.getClipArray().get(
					mediaDatabase.getClipArray().size() - 1);
			if (mediaClip.isAppendClip) {
				clipSize = clipSize - 1;
				appendTotalTime += mediaClip.duration;
			}
			final int clipSizeFinal = clipSize;
			final int appendTotalTimeFinal = appendTotalTime;
			final String videoTmp = appContext
					.getString(R.string.duration_batch_video_char) + ": ";
			final String clipTmp = "s "
					+ appContext.getString(R.string.duration_batch_clip_char);
			int totalDuration = mediaDatabase.getTotalDuration();
			// The average length of an ordinary clip in ms, with transitions and append clips
			// excluded, e.g. total 20000, transitions 2000, append 3000, 5 clips: round(15000 / 5)
			// = 3000.
			batchClipDuration = Math.round((totalDuration - totalTransDuration - appendTotalTime)
					/ (float) clipSize);
			final TextView tvDialogDurationTitle_ = (TextView) dialog
					.findViewById(R.id.tv_dialog_duration_title);
			tvDialogDurationTitle_.setText(videoTmp
					+ SystemUtility.getTimeMinSecFormt(totalDuration)
					+ " / "
					+ StringUtil.formatSeconds(batchClipDuration / 1000f)
					+ clipTmp);
			final SeekBar seekbarDurationBatch = (SeekBar) dialog
					.findViewById(R.id.seekbar_duration_batch);
			final RadioGroup group = (RadioGroup) dialog
					.findViewById(R.id.rg_group);
			// Only types 0 and 1 map to a radio button; any other value leaves both unchecked.
			switch (mediaDatabase.durationBatchType) {
			case 0:
				group.check(R.id.rb_0);
				break;
			case 1:
				group.check(R.id.rb_1);
				break;
			}
			RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.rb_0:
						durationBatchType = 0;

						int totalTmp = clipSizeFinal * batchClipDuration
								+ totalTransDuration + appendTotalTimeFinal;
						tvDialogDurationTitle_.setText(videoTmp
								+ SystemUtility
										.getTimeMinSecFormt(totalTmp)
								+ " / "
								+ StringUtil
										.formatSeconds(batchClipDuration / 1000f)
								+ clipTmp);
						// The seek bar counts tenths of a second, so 3000 ms shows as 30 and the
						// maximum of 100 is 10 s.
						seekbarDurationBatch
								.setProgress((int) (batchClipDuration / 1000f * 10f));
						break;
					case R.id.rb_1:
						durationBatchType = 1;
						// Type 1 fixes the whole video at 15000 ms and splits what transitions and
						// append clips leave, e.g. (15000 - 3000 - 0) / 4 = 3000 ms per clip.
						totalTmp = 15000;
						batchClipDuration = (totalTmp - totalTransDuration - appendTotalTimeFinal)
								/ clipSizeFinal;
						// With transitions present and under 1000 ms left per clip, transitions
						// are ignored and 15000 is split evenly, e.g. transitions 12000 with 4
						// clips gives 750, replaced by 3750.
						if(totalTransDuration > 0){
							if(batchClipDuration < 1000){
								batchClipDuration = totalTmp/clipSizeFinal;
							}
						}
						tvDialogDurationTitle_.setText(videoTmp
								+ SystemUtility
										.getTimeMinSecFormt(totalTmp)
								+ " / "
								+ StringUtil
										.formatSeconds(batchClipDuration / 1000f)
								+ clipTmp);
						seekbarDurationBatch
								.setProgress((int) (batchClipDuration / 1000f * 10f));
						break;
					}
				}
			};
			seekbarDurationBatch.setMax(100);
			seekbarDurationBatch
					.setProgress((int) (batchClipDuration / 1000f * 10f));
			seekbarDurationBatch
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							// Dragging the bar switches to the custom type, so OK uses the dragged
							// value.
							group.check(R.id.rb_0);
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// Progress 0 is raised to 1, so the shortest clip is 100 ms.
							if (progress == 0) {
								progress = 1;
							}
							batchPercent = progress;
							// Progress to ms, e.g. 25 gives 2500.
							batchClipDuration = (batchPercent * 1000) / 10;

							int totalTmp = clipSizeFinal * batchClipDuration
									+ totalTransDuration + appendTotalTimeFinal;
							tvDialogDurationTitle_.setText(videoTmp
									+ SystemUtility
											.getTimeMinSecFormt(totalTmp)
									+ " / "
									+ StringUtil
											.formatSeconds(batchClipDuration / 1000f)
									+ clipTmp);
						}
					});
			group.setOnCheckedChangeListener(onCheckedChangeListener);
			Button btnOk = (Button) dialog.findViewById(R.id.bt_dialog_ok);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int totalTmp = 0;
					boolean isMax15s = false;
					// Reads the type chosen last, by a radio button or by touching the bar, not
					// the value stored in mediaDatabase.
					if (durationBatchType == 0) {
						totalTmp = clipSizeFinal * batchClipDuration
								+ totalTransDuration + appendTotalTimeFinal;
						MobclickAgent.onEvent(appContext,
								"EDITOR_ACTIVITY_CLICK_TIME_BATCH_DEFINED");
					} else {
						totalTmp = 15000;
						batchClipDuration = (totalTmp - totalTransDuration - appendTotalTimeFinal)
								/ clipSizeFinal;
						if(totalTransDuration > 0 ){
							if(batchClipDuration < 1000){
								batchClipDuration = totalTmp/clipSizeFinal;
								// Only this fallback sets isMax15s, which makes applyBatchDuration
								// replace the clips' transitions.
								isMax15s = true;
							}
						}
						MobclickAgent.onEvent(appContext,
								"EDITOR_ACTIVITY_CLICK_TIME_BATCH_INSTAGRAM");
					}
					applyBatchDuration(batchClipDuration, totalTmp,
							durationBatchType,isMax15s);

					// The chosen type is stored only on OK; Cancel leaves the project unchanged.
					mediaDatabase.durationBatchType = durationBatchType;
					dialog.dismiss();
				}
			});
			Button btnCancel = (Button) dialog
					.findViewById(R.id.bt_dialog_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	private void openClipEditor() {
		if (player != null && editorEngine != null) {
			isActivityLaunching = true;
			canAutoPlay = false;
			Intent intent = new Intent(appContext, EditorClipActivity.class);
			Bundle bundle0 = new Bundle();
			bundle0.putSerializable("serializableImgData", mediaDatabase);
			// The clip index sent along is derived from the current playback time.
			float time = player.getPlaybackTime();
			intent.putExtra("editorRenderTime", time);
			intent.putExtra("editorClipIndex",
					editorEngine.getClipIndexAt(time));
			intent.putExtra("glWidthEditor", glWidth);
			intent.putExtra("glHeightEditor", glHeight);
			intent.putExtra("load_type", loadType);
			intent.putExtra("startType", "tab_duration");
			intent.putExtras(bundle0);
			startActivityForResult(intent, 10);
		}
	}

	private void applyBatchDuration(int batchClipDuration, int totalTimeTmp,
			int durationBatchType,boolean isMax15s) {
		if (editorEngine != null && player != null) {
			// Timeline length in ms before the new durations, used below to tell whether the theme
			// sound ran to the end.
			int totalTime = (int) (editorEngine.getTimeline().getTotalSeconds() * 1000);
			if (totalTime == 0) {
				mediaDatabase.getTotalDuration();
			}
			ArrayList<MediaClip> mL = mediaDatabase.getClipArray();
			if (mL != null) {
				FxTransEntityNew fxTransEntity = null;
				if(isMax15s){
					// One transition entity, index 0, is shared by every image clip it is assigned
					// to.
					fxTransEntity = new FxTransEntityNew();
					int transitionType = EditorSizeConfig.getTransitionId(0);
					fxTransEntity.index = 0;
					fxTransEntity.transId = transitionType;
					mediaDatabase.setTR_CURRENT_VALUES(transitionType);
				}
				for (MediaClip mediaClip : mL) {
					// Only ordinary image clips are resized; video clips and append clips keep
					// their durations.
					if (!mediaClip.isAppendClip && mediaClip.mediaType == VideoEditData.IMAGE_TYPE) {
						mediaClip.duration = batchClipDuration;
						mediaClip.durationTmp = 0;
						mediaDatabase.isUpDurtion = true;
						if(isMax15s){
							mediaClip.fxTransEntityNew = fxTransEntity;
						}
					}
				}
			}
			if (mediaDatabase.getFxThemeU3DEntity() != null
					&& mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0
					&& mediaDatabase.getSoundList() != null
					&& mediaDatabase.getSoundList().size() == 1
					&& !mediaDatabase.getSoundList().get(0).isCamera
					&& mediaDatabase.getSoundList().get(0).isTheme) {
				// A single theme sound that ended within 150 ms of the old end is stretched to the
				// new total.
				if (mediaDatabase.getSoundList().get(0).gVideoEndTime >= totalTime - 150) {
					mediaDatabase.getSoundList().get(0).gVideoEndTime = totalTimeTmp;
				}
			}
			// Playback restarts from 0 at the first clip's trim start before message 8 is posted
			// to the UI handler.
			canAutoPlay = false;
			player.seekTo(0);
			player.setTrimStart(mediaDatabase.getClip(0).getTrimStartTime());
			LogUtil.d("FX_STATE_PLAY_RESET_MEDIABASE", "updateBathDuration");
			Message msg = new Message();
			msg.what = 8;
			uiHandler2.sendMessage(msg);
			saveProject();
		}
	}
	
	public void show4kPurchaseDialog(){
		MobclickAgent
		.onEvent(appContext, "EDITOR_ACTIVITY_ACTION_4KVIDEO_PRO_SHOW");
		String button_value2 = getString(R.string.setting_purchase);
		final Dialog adDialog = DialogUtil
				.createDialog(
						EditorActivity.this,
						getString(R.string.choose_4k_buypro_title),
						getString(R.string.choose_4k_buypro_content),
						true,
						false,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								MobclickAgent
										.onEvent(
												appContext,
												"EDITOR_ACTIVITY_ACTION_4KVIDEO_PRO_BUY");
								VideoEditorApplication
										.openPurchasePage(
												appContext,
												"utm_source%3Deditor4kbanner%26utm_medium%3Deditorbanner");
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								VideoEditorApplication
										.openPurchasePage(EditorActivity.this);
							}
						}, new DialogInterface.OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								VideoEditorApplication
										.openPurchasePage(EditorActivity.this);
								return false;
							}
						}, false);
		Button ad_btOK_view_edit = (Button) adDialog
				.findViewById(R.id.bt_dialog_ok);
		ad_btOK_view_edit.setText(button_value2);
		Button btnCancel = (Button) adDialog
				.findViewById(R.id.bt_dialog_cancel);
		btnCancel.setTextColor(this.getResources().getColor(
				R.color.bt_dialog_cancel_color));

	}
	
	@Override
	public void onDownloadProgress(Object obj) {
		SiteInfoBean site_ = (SiteInfoBean) obj;
		if (site_ != null) {
			int process_ = site_.getProgress();
			// Integer division, so 557 becomes 55.
			process_ = process_/10;
			Message msg = materialHandler.obtainMessage();
			// materialID must be a decimal integer, or parseInt throws NumberFormatException.
			msg.getData().putInt("materialID", Integer.parseInt(site_.materialID));
			msg.getData().putInt("process", process_);
			msg.what = 5;
			materialHandler.sendMessage(msg);
		}
	}

	@Override
	public synchronized void onDownloadFailed(Exception ex, String name, Object obj) {
		SiteInfoBean siteInfoBean = (SiteInfoBean) obj;
		if (siteInfoBean != null) {
			// State 6 and message 3 carry the failed item and its name to the handler.
			siteInfoBean.state = 6;
			Bundle bundle = new Bundle();
			bundle.putString("msg", name);
			bundle.putSerializable("item", siteInfoBean);
			Message msg = Message.obtain();
			msg.setData(bundle);
			msg.what = 3;
			materialHandler.sendMessage(msg);
		}
	}

	@Override
	public void onDownloadStart(Object obj) {
		SiteInfoBean siteInfoBean = (SiteInfoBean) obj;
		String sFileName = siteInfoBean.sFileName;
		String sFilePath = siteInfoBean.sFilePath + File.separator + sFileName;
		String tempPath = sFilePath + ".size";
		// The download length is reset before start is reported as message 4 with the material id;
		// obj must not be null.
		siteInfoBean.downloadLength = 0;
		Bundle bundle = new Bundle();
		bundle.putInt("materialID", Integer.parseInt(siteInfoBean.materialID));
		Message msg = Message.obtain();
		msg.setData(bundle);
		msg.what = 4;
		materialHandler.sendMessage(msg);
	}

}
