package com.obsavel.videoeditor.activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import com.ixtedex.video.service.AudioClipService;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.EffectAdapter2;
import com.obsavel.videoeditor.entity.MediaDataHelper;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.manager.EditorSizeConfig;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.tool.LoadingDialog;
import com.obsavel.videoeditor.util.DeviceInfo;
import hl.productor.player.PreviewPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONObject;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

public class EditorActivity extends BaseActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
		MaterialDownloadListener {

	// 播放服务
	private PreviewPlayer player;
	private AudioClipService audioClipService;
	private MediaDatabase mediaDatabase;
	private boolean needsReload;

	private boolean isActive;

	private EffectAdapter2 themeAdapter;

	private String loadType;

	private LoadingDialog loadingDialog;

	final Handler uiHandler2;
	float playbackSpeed;
	// Current Clip
	public static int currentClipIndex = 0;
	// Current Clip Offset
	public static int currentClipOffset = 0;
	private boolean autoPlayPending;

	public static Context appContext;

	int glWidth;
	int countA;
	int countD;

	public static int screenWidth;
	public static int screenHeight;

	public static int[] labelResIds = { com.gallery.slideshows.music.R.string.music_preload_loacal,
			com.gallery.slideshows.music.R.string.effectnone };
	public static boolean canAutoPlay = true;

	private class EditorEventListener implements EventListener {

		@Override
		public void onEvent(EventMessage eventMessage) {
			switch (eventMessage.getType()) {
			case 6:
			case 7:
			case 8:
			case 9:
				// 刷新特效
				refreshThemeAdapter();
				break;
			default:
				break;
			}
		}
	}

	private void applyThemeMusic(int id) {
		// 设置音乐
		int durationTemp = 0;
		if (mediaDatabase != null) {
			mediaDatabase.titleEntity = null;
			MediaDataHelper u3dEntity = EditorSizeConfig.getThemeEntity(id, 0);
			// A null loadType counts as not "image".
			boolean hasPhoto = (loadType == null ? false : loadType
					.equals("image"));
			mediaDatabase.initThemeU3D(u3dEntity, true, hasPhoto, false);
			applyThemeBackground(u3dEntity);
			mediaDatabase.setThemeU3dEntity(u3dEntity);

			// 判断是否有自带的主题音乐
			ArrayList<SoundEntity> music_List = mediaDatabase.getSoundList();

			// Theme music is applied only when the sound list is empty or holds just one earlier
			// theme track, and the theme has a music config; user-added music is otherwise kept.
			if ((music_List == null || music_List.size() == 0
					|| (music_List.size() == 1 && music_List.get(0).isTheme))
					&& u3dEntity != null && !TextUtils.isEmpty(u3dEntity.musicConfig)) {
				// 初始化主题的默认音乐
				try {
					// Volume starts at 50, keeps the old first track's volume unless that track
					// was camera audio, and becomes 0 when videos are muted outside sound areas.
					int musicVolume = 50; // 导入视频音乐音量
					if (music_List != null) {
						// 记录自带的音乐音量
						if (music_List.size() >= 1
								&& !music_List.get(0).isCamera) {
							musicVolume = music_List.get(0).musicset_video;
						}

						// 清空音频轨道音乐列表
						music_List.clear();
						mediaDatabase.upCameraClipAudio();
					}
					if (mediaDatabase.isVideosMuteExceptSoundArea) {
						musicVolume = 0;
					}
					int videoDurationMax = mediaDatabase.getTotalDuration();
					// A config wrapped in braces is parsed as JSON; any other value is a key into
					// the app's theme music map.
					boolean isJSOnObject = u3dEntity.musicConfig.startsWith("{") && u3dEntity.musicConfig.endsWith("}");
					if (isJSOnObject) {
						JSONObject jobj;
						try {
							jobj = new JSONObject(u3dEntity.musicConfig); //解析字符串中的json对象
							String musicPath = u3dEntity.u3dThemePath+jobj.getString("path");
							if (new File(musicPath).exists()) {
								String languageTag = DeviceInfo.getLanguageTag();
								String language = DeviceInfo.getLanguage();
								String musicName = "";
								// Name lookup order is full language tag, then language, then
								// "en"; with none present the name stays empty.
								if(!jobj.isNull(languageTag)){
									musicName = jobj.getString(languageTag);
								}else if(!jobj.isNull(language)){
									musicName = jobj.getString(language);
								}else if(!jobj.isNull("en")){
									musicName = jobj.getString("en");
								}
								// MediaPlayer.create returns null on failure, so getDuration then
								// throws and the setDataSource/prepare path is tried instead.
								try {
									MediaPlayer tmpMedia = MediaPlayer.create(appContext, Uri.parse(musicPath));
									durationTemp = tmpMedia.getDuration();
									tmpMedia.release();
								} catch (Exception e) {
									e.printStackTrace();
									try {
										MediaPlayer tmpMedia = new MediaPlayer();
										tmpMedia.setDataSource(musicPath);
										tmpMedia.prepare();
										durationTemp = tmpMedia.getDuration();
										tmpMedia.release();
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
								// The track is added only when a positive duration was read;
								// otherwise the cleared list stays empty.
								if(durationTemp > 0) { //当获取到了音乐时长
									mediaDatabase.addClipAudio(musicName, musicPath,0, durationTemp,durationTemp, true,0, videoDurationMax,false, true);
									// The list was cleared above, so the new track is at index 0.
									mediaDatabase.getSoundList().get(0).musicset_video = musicVolume;
									if(audioClipService != null) {
										audioClipService.setSoundList(mediaDatabase.getSoundList());
									}
								}
							}
						}catch(Exception e) {
							e.printStackTrace();
						}
					}else {
						Map musicInfo = (Map) VideoEditorApplication
								.getThemeMusicMap().get(
										u3dEntity.musicConfig);

						if (musicInfo != null) {
							String musicPath = AppPaths.getMusicDir()+ (String) musicInfo.get("fileName");

							if (new File(musicPath).exists()) {
								// A non-numeric duration throws here and is caught by the outer
								// handler, so no track is added.
								durationTemp = Integer
										.valueOf((String) musicInfo
												.get("duration"));
								mediaDatabase.addClipAudio(
										(String) musicInfo
												.get("musicName"), musicPath,
										0, durationTemp, durationTemp, true, 0,
										videoDurationMax, false,
										true);

								mediaDatabase.getSoundList().get(0).musicset_video = musicVolume;
								// 通知声音轨道 新音乐已经加入
								if (audioClipService != null) {
									audioClipService.setSoundList(mediaDatabase
											.getSoundList());
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Lone theme track with no new theme music: removed. Lone non-camera track: its
				// end is stretched to the new total duration. Anything else: camera clip audio is
				// re-added.
				if (music_List != null && music_List.size() > 0) {
					if (music_List.size() == 1 && music_List.get(0).isTheme) {
						mediaDatabase.getSoundList().clear();
					} else if (music_List.size() == 1
							&& !music_List.get(0).isCamera) {
						mediaDatabase.getSoundList().get(0).gVideoEndTime = mediaDatabase
								.getTotalDuration();
					} else {
						mediaDatabase.addCameraClipAudio();
					}
				}
			}
		}
	}
	
	private void loadFxTheme(final int fxThemeId) {
		// Reloads when active or when the chosen theme differs from the current one; otherwise
		// only playback state is updated.
		if (isActive || mediaDatabase.getFxThemeU3DEntity() == null
				|| mediaDatabase.getFxThemeU3DEntity().fxThemeId != fxThemeId) {
			themeAdapter.setSelectedId(fxThemeId);

			if (loadingDialog == null) {
				loadingDialog = LoadingDialog.create(EditorActivity.this);
			}
			loadingDialog.show();
			// Theme and music setup runs off the UI thread; results reach the UI only through
			// messages 47 and 45.
			Thread loadThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// 设置主题音乐
					applyThemeMusic(fxThemeId);

					if (player != null) {
						int viewType = currentClipIndex;
						int BarViewType = currentClipOffset;
						int[] currentIndexValue = computeViewSize();
						viewType = currentIndexValue[1];
						BarViewType = currentIndexValue[2];
						// Same clip position as computeViewSize reports: restart from the first
						// clip's trim start; otherwise flag a reload.
						if (currentClipIndex == viewType && currentClipOffset == BarViewType) {
							// 片段位置未变，从头重新播放
							if (player.isPlaying()) {
								player.pause();
								player.stop();
								pauseAllServices();
							}
							autoPlayPending = true;
							player.setTimelinePosition(0.000f);
							player.seekTo(mediaDatabase.getClip(0)
									.getTrimStartTime());
							uiHandler2
									.sendEmptyMessage(47);
							VideoEditorApplication
									.getInstance().getMediaDatabaseHolder().setMediaDatabase(mediaDatabase);
						} else {
							needsReload = true;
							uiHandler2
									.sendEmptyMessage(45);
							VideoEditorApplication
									.getInstance().getMediaDatabaseHolder().setMediaDatabase(mediaDatabase);
						}
					}
				}
			});
			loadThread.start();
		} else {
			if (player != null && !player.isPlaying()) {
				// Reached only when the player is not playing, so the first argument is always
				// false.
				setPlayState(player.isPlaying(), true);
			}
		}
	}

}
