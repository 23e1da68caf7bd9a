package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.ixtedex.video.service.AudioClipService;
import com.ixtedex.video.service.FxSoundService;
import com.ixtedex.video.service.VoiceClipService;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.EditorEngine;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.MSeekbarNew;
import com.obsavel.videoeditor.tool.ToastUtil;
import hl.productor.player.PreviewPlayer;
import hl.productor.fxlib.FxConfig;
import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

/**
 * Main editing screen. It holds the current project (mediaDatabase), the preview player and three
 * bound sound services that follow the player's position. Results from child screens replace or
 * update the project and usually reset playback to clip 0.
 */
public class EditorActivity extends BaseActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
		MaterialDownloadListener {

	public static int editorMode;
	public static EditorActivity instance;
	public static int[] musicIcons = {R.drawable.icon_music_local,
			R.drawable.icon_effect_none};
	/**
	 * These statics are shared with other screens. Most results that reload the project reset both
	 * to 0.
	 */
	public static int mCurEditClipIndex = 0;
	public static int mStartPlayPosition = 0;
	public static boolean canAutoPlay = true;
	int lastSelectedIndex;
	boolean firstFocusPending;
	private PowerManager.WakeLock wakeLock;
	private boolean active;
	private boolean isTrimming;
	private Button playButton;

    private boolean mIsLandscape;

    private Button batchEditButton;
    public static Context appContext;

    private boolean exportEnabled;

	private Handler uiHandler;

	private int selectedTab;
	private RelativeLayout headerLayout;
	private RelativeLayout footerLayout;
	private RelativeLayout playerContainer;
	private SeekBar progressSeekBar;
	private LinearLayout mLlMusic;
	private LinearLayout mRightPanel;
	private RelativeLayout deleteMusicButton;
	private TextView musicNameView;
	private TextView musicDurationView;
	private String mPlayEditorType;
	private boolean isExporting;
	private MSeekbarNew seekBar;
	private boolean isActivityLaunching;
	int editState;
	private final String TAG;
	private EditorEngine mEditorEngine;
	private MediaDatabase mediaDatabase;
	private MediaClip mPlayEditClip;
	private String draftFlag;
	private float mTotalDuration;
	private boolean editorToChoose;
	private int TYPE;
	private boolean needReInitPlayer;
	final Handler uiHandler2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.debug("EditorActivity", "onActivityResult===========");
		exportEnabled = false;
		invalidateOptionsMenu();
		// Export stays disabled for 2000 ms after any returning screen, then comes back; each
		// toggle calls invalidateOptionsMenu so the menu is rebuilt with the current state.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				exportEnabled = true;
				invalidateOptionsMenu();
			}
		}, 2000);
		switch (requestCode) {
		case 2:
			if (resultCode == 2 || resultCode == 6 || resultCode == 7 || resultCode == 8 || resultCode == 9) {
				canAutoPlay = true;
				FxConfig.clipEditFlag = false;
				mediaDatabase = (MediaDatabase) data.getSerializableExtra("serializableImgData");
				// Playback state is reset only when the returned project has clips. An empty
				// project is stored but leaves the position, focus and seek bar unchanged.
				if (mediaDatabase.getClipArray().size() > 0) {
					lastSelectedIndex = -1;
					firstFocusPending = true;
					isActivityLaunching = false;
					mCurEditClipIndex = 0;
					mStartPlayPosition = 0;
					mediaDatabase.setCurrentClip(0);
					mPlayEditClip = mediaDatabase.getCurrentClip();
					mediaDatabase.isExecution = true;
					seekBar.setList(mediaDatabase);
					// The seek bar works in seconds while the project total is in ms, so 12500 ms
					// gives a max of 12.5.
					seekBar.setMax(mediaDatabase.getTotalDuration() / 1000.0f);
					saveProject();
				}
			}
			break;
		case 3:// 滤镜设置filter 单回应
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					int rgb = bundle.getInt("filtermode");
					mediaDatabase.setmFilterMode(rgb);
					if (mediaDatabase != null) {
						for (MediaClip clip : mediaDatabase.getClipArray()) {
							if (clip.mediaType == 0) {
								clip.setFilterMode(rgb);
							}
						}
					}
					ToastUtil.show(R.string.editor_fx_info, -1, 1);
				}
			}
			break;
		case 4:
			if (data != null) {
				LogUtil.debug("cxs", "\u9009\u53d6\u56fe\u7247\u8fd4\u56de");
				// 合成视频时的时长
				int destDuration = 0;

				// The old video length must be read before mediaDatabase is replaced below,
				// because the theme-music check compares against it. mTotalDuration is in seconds,
				// so 12.5 becomes 12500 ms; when it is zero or less, the project's own total
				// (already in ms) is used.
				if (mTotalDuration > 0) {
					destDuration = (int) (mTotalDuration * 1000);
				} else {
					if (mediaDatabase != null) {
						destDuration = mediaDatabase.getTotalDuration();
					}
				}

				mediaDatabase = (MediaDatabase) data.getSerializableExtra("serializableImgData");
				// 先判断editorChoose相关的信息
				editorToChoose = data.getBooleanExtra("isEditorToChooseToEditor", false);

				LogUtil.debug("cxs", "list size = " + mediaDatabase.getClipArray().size());
				if (editorToChoose && !mediaDatabase.hasPicture() && TYPE == 1) {
					selectFirstTab();
				}
				// The draft flag is a string. It only flips from "true" to "false", once the
				// project holds more than one clip, and nothing here ever sets it back.
				if (draftFlag.equals("true")) {
					if (mediaDatabase.getClipArray().size() > 1) {
						draftFlag = "false";
					}
				}
				if (EditorChooseActivityTab.isFromEditor && mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0) {
					boolean isImageTheme = false;
					if (mPlayEditorType != null && mPlayEditorType.equals("image")) {
						isImageTheme = true;
					}
					mediaDatabase.initThemeU3D(mediaDatabase.getFxThemeU3DEntity(), false, isImageTheme, false);
				}
				if (mediaDatabase.getClipArray().size() > 0) {
					// 合成视频时合成的时长
					int newDuration = mediaDatabase.getTotalDuration();

					if (destDuration == 0) {
						destDuration = newDuration;
					}

					if (EditorChooseActivityTab.isFromEditor) {
						mPlayEditorType = "image/video";
						mediaDatabase.load_type = mPlayEditorType;
						batchEditButton.setVisibility(View.GONE);
						if (mediaDatabase.getFxThemeU3DEntity() != null
								&& mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0
								&& mediaDatabase.getSoundList() != null
								&& mediaDatabase.getSoundList().size() == 1
								&& !mediaDatabase.getSoundList().get(0).isCamera
								&& mediaDatabase.getSoundList().get(0).isTheme) {
							int themeEndTime = mediaDatabase.getSoundList().get(0).gVideoEndTime;
							// There is a 150 ms tolerance here. With an old length of 12500 ms, a
							// theme track ending at 12350 ms or later counts as covering the whole
							// video and is stretched to the new length; one ending at 12300 ms
							// keeps its end time.
							if (themeEndTime >= destDuration - 150) {// 如果音乐结束时间和视频时长相等，那么修改音乐结束时间
								mediaDatabase.getSoundList().get(0).gVideoEndTime = newDuration;
							}
						}

					}
					mediaDatabase.setCurrentClip(0);
					mPlayEditClip = mediaDatabase.getCurrentClip();
					mediaDatabase.isExecution = true;
					seekBar.setList(mediaDatabase);
					seekBar.setMax(newDuration / 1000.0f);

					saveProject();
				}

			}
			break;
		case 5:
			if (data != null) {
				LogUtil.debug("cxs", "\u624b\u7ed8\u56fe\u7247\u8fd4\u56de");
				// 合成视频时的时长
				int destDuration = 0;
				// The old length is taken before the merge below changes the total. The same
				// seconds-to-ms rule applies: 8.0 s becomes 8000 ms.
				if (mTotalDuration > 0) {
					destDuration = (int) (mTotalDuration * 1000);
				} else {
					if (mediaDatabase != null) {
						destDuration = mediaDatabase.getTotalDuration();
					}
				}
				// Unlike requests 4 and 10, the returned clips are merged into the current project
				// rather than replacing it. Only each clip's path and type are copied.
				MediaDatabase list = (MediaDatabase) data.getSerializableExtra("serializableImgData");
				LogUtil.debug("cxs", "list size = " + list.getClipArray().size());

				// 把MediaDatabase里面的图片附加在一起
				MediaClip mediaClip = mediaDatabase.getClipArray().get(mediaDatabase.getClipArray().size() - 1);
				if (mediaClip.isAppendClip) {
					mediaDatabase.getClipArray().remove(mediaDatabase.getClipArray().size() - 1);
				} else {
					mediaClip = null;
				}
				for (int i = 0; i < list.getClipArray().size(); i++) {
					mediaDatabase.addClip(list.getClip(i).path, list.getClip(i).clipType);
				}
				if (mediaClip != null) {
					mediaDatabase.getClipArray().add(mediaClip);
				}

				if (draftFlag.equals("true")) {
					if (mediaDatabase.getClipArray().size() > 1) {
						draftFlag = "false";
					}
				}
				if (EditorChooseActivityTab.isFromEditor && mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0) {
					boolean isImageTheme = false;
					if (mPlayEditorType != null && mPlayEditorType.equals("image")) {
						isImageTheme = true;
					}
					mediaDatabase.initThemeU3D(mediaDatabase.getFxThemeU3DEntity(), false, isImageTheme, false);
				}
				if (mediaDatabase.getClipArray().size() > 0) {
					mediaDatabase.setCurrentClip(0);
					mPlayEditClip = mediaDatabase.getCurrentClip();
					mediaDatabase.isExecution = true;
					// 合成视频时合成的时长
					int newDuration = mediaDatabase.getTotalDuration();
					if (destDuration == 0) {
						destDuration = newDuration;
					}
					seekBar.setList(mediaDatabase);
					seekBar.setMax(newDuration / 1000.0f);

					if (EditorChooseActivityTab.isFromEditor) {
						if (mediaDatabase.getFxThemeU3DEntity() != null
								&& mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0
								&& mediaDatabase.getSoundList() != null
								&& mediaDatabase.getSoundList().size() == 1
								&& !mediaDatabase.getSoundList().get(0).isCamera
								&& mediaDatabase.getSoundList().get(0).isTheme
								&& mediaDatabase.getSoundList().get(0).gVideoEndTime >= destDuration - 150) {// 如果音乐结束时间和视频时长相等，那么修改音乐结束时间
							mediaDatabase.getSoundList().get(0).gVideoEndTime = newDuration;
						}
					}
					saveProject();

				}
			}
			break;
		case 10:
			if (data != null) {
				// 合成视频时的时长
				int destDuration = 0;

				if (mTotalDuration > 0) {
					destDuration = (int) (mTotalDuration * 1000);
				} else {
					if (mediaDatabase != null) {
						destDuration = mediaDatabase.getTotalDuration();
					}
				}

				mediaDatabase = (MediaDatabase) data.getSerializableExtra("serializableImgData");
				if (mediaDatabase != null) {
					LogUtil.debug("EditorActivity", "FILE_RESULT_EDITOR_CLIP list size = " + mediaDatabase.getClipArray().size());
					if (draftFlag.equals("true")) {
						if (mediaDatabase.getClipArray().size() > 1) {
							draftFlag = "false";
						}
					}
					if (mediaDatabase.getClipArray().size() > 0) {
						canAutoPlay = true;
						lastSelectedIndex = -1;
						firstFocusPending = true;
						isActivityLaunching = false;
						mCurEditClipIndex = 0;
						mStartPlayPosition = 0;
						mediaDatabase.setCurrentClip(0);
						mPlayEditClip = mediaDatabase.getCurrentClip();
						mediaDatabase.isExecution = true;
						seekBar.setList(mediaDatabase);
						int newDuration = mediaDatabase.getTotalDuration();

						if (destDuration == 0) {
							destDuration = newDuration;
						}
						seekBar.setMax(newDuration / 1000.0f);

						if (editorToChoose && !mediaDatabase.hasPicture() && TYPE == 1) {
							selectFirstTab();
						}

						if (mediaDatabase.getFxThemeU3DEntity() != null
								&& mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0
								&& mediaDatabase.getSoundList() != null
								&& mediaDatabase.getSoundList().size() == 1
								&& !mediaDatabase.getSoundList().get(0).isCamera
								&& mediaDatabase.getSoundList().get(0).isTheme) {
							int themeEndTime = mediaDatabase.getSoundList().get(0).gVideoEndTime;
							if (themeEndTime >= destDuration - 150) {// 如果音乐结束时间和视频时长相等，那么修改音乐结束时间
								mediaDatabase.getSoundList().get(0).gVideoEndTime = newDuration;
							}
						}
						saveProject();
					}
				}

			}
			break;
		case 11:// 转场效果单回应
			if (resultCode == 11) {
				canAutoPlay = true;
				mediaDatabase = (MediaDatabase) data
						.getSerializableExtra("serializableImgData");
				saveProject();
				if (mediaDatabase.getClipArray().size() > 0) {
					lastSelectedIndex = -1;
					firstFocusPending = true;
					isActivityLaunching = false;
					mCurEditClipIndex = 0;
					mStartPlayPosition = 0;
					mediaDatabase.setCurrentClip(0);
					mPlayEditClip = mediaDatabase.getCurrentClip();
					mediaDatabase.isExecution = true;
					seekBar.setList(mediaDatabase);
					seekBar.setMax(mediaDatabase.getTotalDuration() / 1000.0f);
					saveProject();
				}
			}
			break;
		case 12:
			if (data != null
					&& data.getBooleanExtra("isVideosMuteFlag", false) == true) {
				mediaDatabase = (MediaDatabase) data
						.getSerializableExtra("serializableImgData");
				mediaDatabase.isVideosMute = data.getBooleanExtra(
						"isVideosMute", false);
			}

			// When the music screen is cancelled without data, a sound left in
			// MusicActivityNew.pendingSound is used instead. It is cleared here, so it is applied
			// at most once.
			SoundEntity soundEntity = null;
			if (data != null) {
				if (data.getBooleanExtra("isVideosMuteFlag", false) == false) {
					soundEntity = (SoundEntity) data
							.getSerializableExtra("item");
					mediaDatabase = (MediaDatabase) data
							.getSerializableExtra("serializableImgData");
				}
			} else if (resultCode == 0
					&& data == null
					&& null != MusicActivityNew.pendingSound) {
				soundEntity = MusicActivityNew.pendingSound;
				MusicActivityNew.pendingSound = null;
			}
			// 添加音乐之前已经添加了音乐清空所有音乐添加最新音乐
			if (mediaDatabase != null && soundEntity != null) {
				if (mediaDatabase.getSoundList() != null) {
					mediaDatabase.getSoundList().clear();
					mediaDatabase.upCameraClipAudio();
				}
				// A new sound spans the whole video, from 0 to the project total in ms. If that
				// total is 0, the timeline duration (seconds, times 1000) is used, then
				// mTotalDuration; if all are unavailable the end time stays 0.
				soundEntity.gVideoStartTime = 0;
				soundEntity.gVideoEndTime = mediaDatabase.getTotalDuration();
				if (soundEntity.gVideoEndTime == 0) {
					if (mEditorEngine != null && mEditorEngine.getTimeline() != null) {
						soundEntity.gVideoEndTime = (int) (mEditorEngine.getTimeline().getDuration() * 1000);
					} else if (mTotalDuration > 0) {
						soundEntity.gVideoEndTime = (int) (mTotalDuration * 1000);
					}
				}
				mediaDatabase.addSoundEntity(soundEntity);
			}
			if (mediaDatabase != null && mediaDatabase.getClipArray().size() > 0) {
				canAutoPlay = true;
				lastSelectedIndex = -1;
				firstFocusPending = true;
				isActivityLaunching = false;
				mCurEditClipIndex = 0;
				mStartPlayPosition = 0;
				mediaDatabase.setCurrentClip(0);
				mPlayEditClip = mediaDatabase.getCurrentClip();
				mediaDatabase.isExecution = true;
				seekBar.setList(mediaDatabase);
				seekBar.setMax(mediaDatabase.getTotalDuration() / 1000.0f);
				saveProject();
			}
			// The music panel always reflects the first sound in the project list, which is not
			// necessarily the entity returned by the screen.
			if (mediaDatabase != null && mediaDatabase.getSoundList() != null
					&& mediaDatabase.getSoundList().size() > 0) {
				soundEntity = mediaDatabase.getSoundList().get(0);
			} else {
				soundEntity = null;
			}
			// 更新音乐界面
			applySoundEntity(soundEntity);

			if (mediaDatabase != null && mediaDatabase.getSoundList() != null
					&& mediaDatabase.getSoundList().size() > 0) {
				mLlMusic.setVisibility(View.GONE);
				mRightPanel.setVisibility(View.VISIBLE);
				musicDurationView.setVisibility(View.VISIBLE);
				deleteMusicButton.setVisibility(View.VISIBLE);
				SoundEntity currSoundEntity = mediaDatabase.getSoundList().get(0);
				musicNameView.setText(currSoundEntity.name);
				String musicTimeStr = SystemUtility.getTimeMinSecFormt(currSoundEntity.duration);
				musicDurationView.setText(musicTimeStr);
			} else {
				mLlMusic.setVisibility(View.VISIBLE);
				mRightPanel.setVisibility(View.GONE);
				musicDurationView.setVisibility(View.GONE);
				deleteMusicButton.setVisibility(View.GONE);
			}

			// Message 44 is posted only after the music views have been updated for the new sound
			// list.
			Message msg = new Message();
			msg.what = 44;
			uiHandler2.sendMessage(msg);
			break;

		case 13:
			if (data != null
					&& data.getBooleanExtra("is_complete_setting_video", false)) {
				mCurEditClipIndex = 0;
				mStartPlayPosition = 0;
				firstFocusPending = true;
				needReInitPlayer = true;

				mediaDatabase.background_color = FxConfig.backgroundMode;
				mediaDatabase.setCurrentClip(0);

				// Mode 1 gives white, and modes 2 and 3 give black. Any other mode leaves the
				// global backgroundColor as it was. needRebuild is set afterwards so the preview
				// is rebuilt with the new background.
				if (FxConfig.backgroundMode == 1) {
					FxConfig.backgroundColor = Color.WHITE;
				} else if (FxConfig.backgroundMode == 2) {
					FxConfig.backgroundColor = Color.BLACK;
				} else if (FxConfig.backgroundMode == 3) {
					FxConfig.backgroundColor = Color.BLACK;
				}
				FxConfig.needRebuild = true;
				saveProject();
			} else {
				needReInitPlayer = false;
				FxConfig.backgroundMode = mediaDatabase.background_color;
			}

			break;
		case 14:
			if (data != null) {
				int apply_new_theme_id = data.getIntExtra("apply_new_theme_id", 0);
				loadFxTheme(apply_new_theme_id);

			}
			// Launching is marked finished whether or not a theme came back.
			isActivityLaunching = false;
			break;

		case 15:
			// Unlike the other clip results, this branch does not call saveProject.
			if (resultCode == 15) {
				canAutoPlay = true;
				mediaDatabase = (MediaDatabase) data.getSerializableExtra("serializableImgData");
				if (mediaDatabase.getClipArray().size() > 0) {
					lastSelectedIndex = -1;
					firstFocusPending = true;
					isActivityLaunching = false;
					mCurEditClipIndex = 0;
					mStartPlayPosition = 0;
					mediaDatabase.setCurrentClip(0);
					mPlayEditClip = mediaDatabase.getCurrentClip();
					mediaDatabase.isExecution = true;
					seekBar.setList(mediaDatabase);
					seekBar.setMax(mediaDatabase.getTotalDuration() / 1000.0f);
				}
			}
			break;
		case 16:
			// The "exportend" extra defaults to true, so a result without it closes the editor.
			// Only a null intent, or an explicit false, keeps the editor open and refreshes the
			// preview.
			if (data != null && data.getBooleanExtra("exportend", true)) {
				finish();
			} else {
				refreshGlView();
			}
			break;
		case 18:
			if (data!=null) {
				mediaDatabase = (MediaDatabase) data.getSerializableExtra("serializableImgData");
				firstFocusPending = true;
				isActivityLaunching = false;
				mCurEditClipIndex = 0;
				mStartPlayPosition = 0;
				needReInitPlayer = true;
				mediaDatabase.setCurrentClip(0);
				FxConfig.needRebuild = true;
				saveProject();
			}
			break;
		default:
			break;
		}

	}

	private AudioClipService audioClipService;
	private VoiceClipService voiceClipService;
	private FxSoundService fxSoundService;

	private ServiceConnection audioConnection;
	private ServiceConnection voiceConnection;
	private ServiceConnection fxConnection;
	/**
	 * When the service is not bound yet, this call only binds it. The start and setPlayer calls
	 * run on a later call, once audioClipService has been set.
	 */
	private synchronized void startAudioService() {
		if (audioClipService != null) {
			audioClipService.start();
			audioClipService.setPlayer(player);

		} else {
			Intent intent = new Intent(this, AudioClipService.class);
			bindService(intent, audioConnection, BIND_AUTO_CREATE);
		}
	}
	private synchronized void startVoiceService() {
		if (voiceClipService != null) {
			voiceClipService.start();
			voiceClipService.setPlayer(player);
		} else {
			Intent intent = new Intent(this, VoiceClipService.class);
			bindService(intent, voiceConnection, BIND_AUTO_CREATE);
		}
	}
	private synchronized void startFxService() {
		if (fxSoundService != null) {
			fxSoundService.start();
			fxSoundService.setPlayer(player);
		} else {
			Intent intent = new Intent(this, FxSoundService.class);
			bindService(intent, fxConnection, BIND_AUTO_CREATE);
		}
	}

	/**
	 * The field is cleared before unbindService, so a failing unbind still leaves the service
	 * treated as stopped. The exception is only printed.
	 */
	private synchronized void stopAudioService() {
		if (audioClipService != null) {
			try {
				audioClipService.stop();
				audioClipService = null;
				unbindService(audioConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	private synchronized void stopVoiceService() {
		if (voiceClipService != null) {
			try {
				voiceClipService.stop();
				voiceClipService = null;
				unbindService(voiceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	private synchronized void stopFxService() {
		if (fxSoundService != null) {
			try {
				fxSoundService.stop();
				fxSoundService = null;
				unbindService(fxConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This and the other service helpers synchronize on the activity, so start, stop, pause and
	 * sync of the three sound services never interleave.
	 */
	private synchronized void startAllServices() {
		startAudioService();
		startVoiceService();
		startFxService();
	}

	private synchronized void stopAllServices() {
		stopAudioService();
		stopVoiceService();
		stopFxService();
	}

	private synchronized void pauseAllServices() {
		if (audioClipService != null) {
			audioClipService.pause();
		}
		if (voiceClipService != null) {
			voiceClipService.pause();
		}
		if (fxSoundService != null) {
			fxSoundService.pause();
		}
	}

	/**
	 * @param mPlayOpt
	 *            0:播放,1:暂停
	 */
	private synchronized void updateServices(int mPlayOpt) {
		if (audioClipService != null) {
			audioClipService.sync((int) (player.getRenderTime() * 1000),
					player.isPlaying());
		}
		if (voiceClipService != null) {
			voiceClipService.sync((int) (player.getRenderTime() * 1000),
					player.isPlaying());
		}
		if (fxSoundService != null) {
			fxSoundService.sync((int) (player.getRenderTime() * 1000),
					player.isPlaying());
		}
		// 播放
		switch (mPlayOpt) {
		case 0:
			startAllServices();
			break;
		// 暂停
		case 1:
			pauseAllServices();
			break;
		default:
			break;
		}
	}
	boolean destroying;
	private PreviewPlayer player;

    @Override
	protected void onPause() {
		super.onPause();
		LogUtil.debug("VIDEOEDIT", "EditorActivity onPause");

        active = false;

        mIsLandscape = true;
        com.obsavel.videoeditor.util.LogUtil.print("EditorActivity onPause before:");
        MobclickAgent.onPause(this);

        // Nothing is done while the activity is being destroyed.
        if (!destroying) {
            // When pausing because another screen is launching, the player view is removed and the
            // player released and dropped. The play button is hidden in both cases.
            if (isActivityLaunching) {
                if (player != null) {
                    startPlayback();
                    playerContainer.removeView(player.getView());
                    player.release();
                    player = null;
                }
                playButton.setVisibility(View.GONE);
            } else if (player != null && player.isPlaying()) {
                isTrimming = true;
                player.pause();
                player.pauseRender();
                pauseAllServices();
            } else {
                isTrimming = false;
            }
            // Wake lock release errors are printed and otherwise ignored so the rest of onPause
            // still runs.
            try {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (player != null) {
                player.setActive(false);
                // The player is released while finishing or exporting, but the reference is kept
                // here.
                if (isFinishing() || isExporting) {
                    player.release();
                }
            }
            com.obsavel.videoeditor.util.LogUtil.print("EditorActivity onPause after:");
        }

    }
    private BroadcastReceiver installReceiver;
    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered on every start, for the "ad_install_watermark" action only.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ad_install_watermark");
        registerReceiver(installReceiver, filter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


	int countA = 0;
	int countB = 0;
	int countC = 0;
	int countD = 0;
	Dialog exportDialog;

	/**
	 * Event types 6 to 9 all refresh the theme list; every other event type is ignored.
	 */
	private class EditorEventListener implements EventListener {

		@Override
		public void onEvent(EventMessage event) {
			switch (event.getType()) {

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

	Dialog loadingDialog2;
	float playbackSpeed;
}
