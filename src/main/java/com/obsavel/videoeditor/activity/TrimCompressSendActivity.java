/*
 * Receives a video that another app shares, edits or opens, and forwards it to TrimActivity.
 * resolveIntentPath reads the incoming stream or data URI into videoPath. onCreate then runs a
 * chain of gates: empty path, unsupported format, bad file name, internal file, size, encoder
 * support and, for non-pro users, resolution. Each failing gate leaves the activity, mostly after
 * a toast and an analytics event. The order matters: videoPath must be resolved before any gate
 * runs, and Tools.initialize must precede the dimension query. A video that passes every gate goes
 * to TrimActivity as a one-item playlist, and this activity finishes.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.gallery.slideshows.music.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.helper.AppInstallUtil;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.FileUtil;
import hl.productor.fxlib.FxConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.stagex.danmaku.helper.SystemUtility;

public class TrimCompressSendActivity extends BaseActivity{
	/**
	 * Fixed at "compress_send". It decides which forwarding branch at the end of onCreate runs and
	 * is passed to TrimActivity as "editor_type".
	 */
	private final String editorType = "compress_send";
	
	/**
	 * Starts empty. resolveIntentPath overwrites it and may leave it null; every check in onCreate
	 * reads it afterwards.
	 */
	private String videoPath = "";
	/**
	 * Points to this activity and is kept so the anonymous dialog listeners can pass it to
	 * exitActivity.
	 */
	private Activity activity;
	private Context context;
	
	/**
	 * Created in onCreate, so it is tied to the thread running onCreate; it is handed to the ad
	 * initialisation.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoEditorApplication.getInstance().currentActivity = null;
		activity = this;
		context = this;
		handler = new Handler();
		
		VideoEditorApplication.getInstance().initSdk();
		VideoEditorApplication.getInstance().initLibraries();
		
		// The static flag is set before initAllAds, so ads are initialised at most once per
		// process even when this activity is launched again.
		if(resolveIntentPath()){
			if (!AdsInitUtil.is_ads_init) {
				AdsInitUtil.is_ads_init = true;
				AdsInitUtil.initAllAds(context,handler);
			}
			
		}else{
			MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_VIEW_FAIL");
			finish();
			return;
		}
		
		// resolveIntentPath returns true only for a non-null path, but the path may still be an
		// empty string, so this is checked separately.
		if (TextUtils.isEmpty(videoPath)) {
			MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_VIEW_FAIL");
			finish();
			return;
		}
		
		if (Tools.isUnsupportedFormat(videoPath)) {
			ToastUtil
					.show(getResources().getString(R.string.unregnizeformat),
							-1,
							1);
			// If the separate compressor app is installed, its launch intent is started; otherwise
			// a link is opened. Both paths finish this activity and return.
			if (AppInstallUtil.isVideoCompressInstalled(context)) {
				MobclickAgent.onEvent(context,"NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY");
				Intent videoCompressapp = getPackageManager().getLaunchIntentForPackage("com.obsavel.videocompress");
				startActivity(videoCompressapp);
				finish();
			}else {
				MobclickAgent.onEvent(context,"NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY");
				String url = "https://goo.gl/uWPD21";
				VideoEditorApplication.getInstance().openLink(context, url);
				finish();
			}
			return;
		}
		
		/**
		 * 开始跳转
		 */
		String filename = videoPath.substring(videoPath.lastIndexOf("/") + 1,
				videoPath.length());	
		
		// The file name checked here is the text after the last '/' in the path, so
		// "/storage/DCIM/a.mp4" gives "a.mp4". A path with no '/' makes lastIndexOf return -1, and
		// the whole path is kept.
		if (!SystemUtility.isSupVideoFormatPont(filename)) { //不支持格式提示
			ToastUtil.show(getResources().getString(R.string.unregnizeformat),
					-1, 1);
			MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_VIEW_FAIL",
					filename);
			VideoEditorApplication.exitActivity(activity);
			return;
		} else if (FileUtil.isInternalFile(context, videoPath, false)) {
			VideoEditorApplication.exitActivity(activity);
			return;
		}
		
		// An ffmpegState of 0 causes the effects library to be initialised before the size and
		// Tools calls below use it.
		if (FxConfig.ffmpegState == 0) {
			((VideoEditorApplication) getApplicationContext()).initFxLib();
		}
		boolean isSupSize = com.obsavel.videoeditor.util.DeviceInfo
				.isVideoSizeSupported(videoPath);
		
		if (!isSupSize) {
			ToastUtil.show(R.string.too_big_video, -1,
					1);
			MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_VIEW_FAIL",
					"VIDEO_IS_SUPPORTED_OR_NOTBMP");
			VideoEditorApplication.exitActivity(activity);
			return;
		}
		
		// Tools.initialize has to run before getVideoRealWidthHeight. The returned array holds the
		// width at index 0 and the height at index 1.
		Tools.initialize();
		int videoRealWidthHeight[] = Tools.getVideoRealWidthHeight(videoPath);
		// 是否支持的视频格式
		boolean isSupVideoEnFormat = SystemUtility.isSupportVideoEnFormat(videoPath, videoRealWidthHeight);
		if (!isSupVideoEnFormat) {
			ToastUtil.show(getResources().getString(R.string.unregnizeformat),
					-1, 1);
			MobclickAgent
					.onEvent(
							context,
							"TRIM_ACTIVITY_ACTION_VIEW_FAIL",
							"VIDEO_SUPPORT_NOT_FROMT_ENCODE_TrimCompressSendActivity");

			VideoEditorApplication.exitActivity(activity);
			return;
		}
		int customer_width = FxConfig.maxWidth + 8;
		int customer_height = FxConfig.maxHeight + 8;

		if (!isSupSize
				&& (videoRealWidthHeight[0] * videoRealWidthHeight[1] > customer_width
						* customer_height)) {
			ToastUtil.show(R.string.too_big_video, -1,
					1);
			MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_VIEW_FAIL",
					"TOO_BIG_VIDEO");
			VideoEditorApplication.exitActivity(activity);
			return;
		}
		// 限制普通用户的显示
		if (!VideoEditorApplication.isProVersion()) {
			// Only the shorter side is compared with FxConfig.maxVideoSize, so a 3840x2160 clip is
			// judged by 2160. Over the limit, this returns without finishing, and the pro dialog's
			// buttons decide when the activity closes.
			if (Math.min(videoRealWidthHeight[0], videoRealWidthHeight[1]) > FxConfig.maxVideoSize) {
				show4kProDialog();
				return;
			}

		}
		
		if (editorType.equals("trim")) {
			Intent intent = new Intent(TrimCompressSendActivity.this,
					TrimActivity.class);
			List<String> selected = new ArrayList<String>();
			selected.add(videoPath);
			intent.putExtra("editor_type", editorType);
			intent.putExtra("selected", 0);
			intent.putExtra("playlist", (Serializable) selected);
			intent.putExtra("name", filename);
			intent.putExtra("path", videoPath);
			startActivity(intent);
			MobclickAgent.onEvent(context, "TRIM_FAST_ACTIVITY_ACTION_VIEW");
			finish();
			return;
		}
		if (editorType.equals("mp3")) {
			if (videoRealWidthHeight[4] == 0) {// 无音频流不支持
				ToastUtil.show(R.string.mp4_noaudio_notsupport,
						-1, 1);
				return;
			}

			Intent intent = new Intent(TrimCompressSendActivity.this,
					TrimActivity.class);
			List<String> selected = new ArrayList<String>();
			selected.add(videoPath);
			intent.putExtra("editor_type", editorType);
			intent.putExtra("selected", 0);
			intent.putExtra("playlist", (Serializable) selected);
			intent.putExtra("name", filename);
			intent.putExtra("path", videoPath);
			intent.putExtra("trimaudio", 1);
			MobclickAgent.onEvent(context, "TRIM_MP3_ACTIVITY_ACTION_VIEW");
			startActivity(intent);
			finish();
			return;
		}
		if (editorType.equals("compress")) {
			Intent intent = new Intent(TrimCompressSendActivity.this,
					TrimActivity.class);
			List<String> selected = new ArrayList<String>();
			selected.add(videoPath);
			intent.putExtra("editor_type", editorType);
			intent.putExtra("selected", 0);
			intent.putExtra("playlist", (Serializable) selected);
			intent.putExtra("name", filename);
			intent.putExtra("path", videoPath);
			startActivity(intent);
			MobclickAgent.onEvent(context, "TRIM_COMPRESS_ACTIVITY_ACTION_VIEW");
			finish();
			return;
		}
		// The path goes to TrimActivity as a one-element list at index 0, together with its name
		// and full path. The activity then finishes, so backing out of TrimActivity does not
		// return here.
		if (editorType.equals("compress_send")) {
			Intent intent = new Intent(TrimCompressSendActivity.this,
					TrimActivity.class);
			List<String> selected = new ArrayList<String>();
			selected.add(videoPath);
			intent.putExtra("editor_type", editorType);
			intent.putExtra("selected", 0);
			// The cast makes putExtra store the list as a Serializable; ArrayList implements
			// Serializable.
			intent.putExtra("playlist", (Serializable) selected);
			intent.putExtra("name", filename);
			intent.putExtra("path", videoPath);
			startActivity(intent);
			MobclickAgent.onEvent(context, "TRIM_COMPRESS_ACTIVITY_ACTION_SEND");
			finish();
			return;
		}
	}

	/**
	 * 从外链提取视频链接
	 */
	protected boolean resolveIntentPath() {
		// Returns true only when videoPath ends up non-null. SEND, SEND_MULTIPLE and EDIT read
		// EXTRA_STREAM, VIEW reads the intent data, and any other action gets a toast and false.
		Intent intent = getIntent();
		String action = intent.getAction();
		// A missing action returns false without the toast that unknown actions get at the end.
		if (action == null) {
			return false;
		} else if (action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_SEND_MULTIPLE) || action.equals(Intent.ACTION_EDIT)) {
			Bundle extras = intent.getExtras();
			if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
				try {
					ArrayList<Uri> uris = new ArrayList<Uri>();
					// SEND_MULTIPLE reads a URI list. SEND and EDIT wrap a single URI, so a null
					// URI leaves the list empty and returns false.
					if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
						uris = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
					} else {
						Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
						if (uri != null) {
							uris.add(uri);
						}
					}
					if(null != uris && uris.size()!=0){
						for (Uri uri : uris) {
							videoPath = FileUtil.getPathFromUri(context, uri);

							if (videoPath == null) {
								// 判断是否是file:///格式的路径
								if (uri.toString().contains("file://")) {
									videoPath = uri.getPath();
								}
								if (videoPath == null) {
									continue;
								}
							}
							LogUtil.debug("VIDEO EDITOR", "sendPath-->" + videoPath);
						}
						// When the loop leaves videoPath null, or an exception was caught and
						// logged, control falls through to the toast and false below.
						if (videoPath != null) {
							// 得到路径,跳转
							return true;
						}
					}else {
						return false;
					}
									
				} catch (Exception e) {
					LogUtil.error("VIDEO EDITOR", e.toString());
				}
			} else if(extras != null && extras.containsKey(Intent.EXTRA_TEXT)){
				ToastUtil.show(getResources().getString(R.string.unvailable_video), -1, 1 );
				return false;
			}
			ToastUtil.show(getResources().getString(R.string.unvailable_video), -1, 1 );
			return false;
		} else if (action.equals(Intent.ACTION_VIEW)) {
			Uri uri = intent.getData();

			if (uri != null) {
				videoPath = FileUtil.getPathFromUri(context, uri);
				if (videoPath == null) {
					if (uri.toString().contains("file://")) {
						videoPath = uri.getPath();
					}
				}
				if (videoPath == null) {
					// 路径为空，直接返回
					return false;
				}
				if (videoPath != null) {
					return true;
				}
			} else {
				return false;
			}
			return false;
		}
		ToastUtil.show(getResources().getString(R.string.unvailable_video),
				-1, 1);
		return false;
	}
	
	/** 4K视频显示pro对话框 */
	public void show4kProDialog() {
		// Logs the show event and opens a confirm dialog. The confirm button opens the purchase
		// page with tracking parameters; the cancel button and any key press exit the activity.
		MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_4KVIDEO_PRO_SHOW");
		String dialog_pro_str = getString(R.string.setting_purchase);
		// 未购买专业版,提示升级
		Dialog dialog = DialogUtil.showConfirmDialog(this,
				getString(R.string.choose_4k_buypro_title),
				getString(R.string.choose_4k_buypro_content), true, false,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context,
								"TRIM_ACTIVITY_ACTION_4KVIDEO_PRO_BUY");
						String extraInfo = "utm_source%3Dtrim4kbanner%26utm_medium%3Dtrimbanner";
						VideoEditorApplication.openPurchasePage(context,
								extraInfo);
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						VideoEditorApplication.exitActivity(activity);

					}
				}, new OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						VideoEditorApplication.exitActivity(activity);
						// Returning false leaves the key unconsumed. exitActivity runs for every
						// key event the dialog receives, both key down and key up.
						return false;
					}
				}, false);
		// The buttons are found by id inside the dialog's layout after it is built; the confirm
		// button is relabelled to the purchase text and the cancel button is recoloured.
		Button beginBuy = (Button) dialog.findViewById(R.id.bt_dialog_ok);
		beginBuy.setText(dialog_pro_str);
		Button later = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
		later.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
	}

	@Override
	public void onBackPressed() {
		// The back key exits through the application helper instead of calling super.
		VideoEditorApplication.exitActivity(activity);
	}
}
