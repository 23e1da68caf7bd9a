/*
 * Runs a camera screen that records short video clips and takes photos with the legacy Camera API,
 * then passes them on to the editor. Gaining window focus builds an OpenGL preview player and
 * starts a thread that waits for setPreviewTexture before it calls openCamera; onResume and onStop
 * take and give back the camera, a battery receiver and a screen wake lock. Each saved file is
 * added to three parallel lists: paths, filter indexes and song slices, where photos get no song.
 * Recording can play a chosen song through a bound audio service, and the recorder waits for that
 * service before starting. The OK button either returns the lists as an activity result, when the
 * launching intent has no action, or builds a MediaDatabase and opens the editor.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.ActivityCompat;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.ixtedex.video.service.CaptureAudioService;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.EditorEngine;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.ClipAdapter;
import com.obsavel.videoeditor.adapter.EffectAdapter3;
import com.obsavel.videoeditor.adapter.OptionAdapter;
import com.obsavel.videoeditor.control.MediaScanHelper;
import com.obsavel.videoeditor.entity.ClipEffect;
import com.obsavel.videoeditor.entity.FxFilterEntity;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.manager.EditorSizeConfig;
import com.obsavel.videoeditor.media.MediaInfo;
import com.obsavel.videoeditor.tool.GuidePopup;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.CameraUtil;
import com.obsavel.videoeditor.util.CaptureSize;
import com.obsavel.videoeditor.util.DeviceInfo;
import com.obsavel.videoeditor.util.FileUtil;
import com.obsavel.videoeditor.util.OrientationWatcher;
import com.obsavel.videoeditor.util.PermissionUtil;
import com.obsavel.videoeditor.util.ScreenOrientation;
import com.obsavel.videoeditor.util.SizeComparator;
import com.obsavel.videoeditor.util.StringUtil;
import com.obsavel.videoeditor.view.HorizontalListView;
import com.obsavel.videoeditor.view.RotateImageView;
import com.obsavel.videoeditor.view.RotateViewGroup;
import hl.productor.player.PreviewPlayer;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

/**
 * The activity stays in one orientation; orientation sensor readings rotate the individual
 * controls instead. Code runs on the main thread and also on worker threads: the surface-wait
 * thread, the camera-switch thread and the recorder-start thread.
 */
@SuppressLint("ResourceAsColor")
public class CameraActivity extends BaseActivity implements OnGestureListener, OnClickListener
{
    private int screenWidth;
    private int screenHeight;
    /**
     * The smaller display dimension, used as the GL view width and as the short side when picking
     * a preview size.
     */
    private int shortSide;
    /**
     * The larger display dimension; it is the GL view height and the long side passed to
     * CameraUtil.getPreviewSize.
     */
    private int longSide;
    /**
     * Fed from several touch listeners and from onTouchEvent; every gesture callback below returns
     * false, so it never consumes an event.
     */
    private GestureDetector gestureDetector;
    private View rootView;
    /**
     * Holds the GL preview view; once that view exists, touches here drive tap-to-focus and pinch
     * zoom.
     */
    private RelativeLayout glContainer;
    /**
     * Shutter and record button; it stays selected while a recording runs.
     */
    private RotateImageView toggleButton;
    /**
     * Shows how many files have been captured so far.
     */
    private TextView countTips;
    private RotateImageView backArrow;
    /**
     * Enabled only while at least one capture exists; both the click handler and the clip-list
     * listener check or set this.
     */
    private RotateImageView okButton;
    /**
     * Opens and closes the resolution list; its selected state tracks whether that list is shown.
     */
    private RotateImageView moreButton;
    private LinearLayout navigationLayout;
    /**
     * Turned by rotateViews through setOrientation; recycling is switched off in findViews.
     */
    private RotateViewGroup recRotateLayout;
    private LinearLayout recDurationLayout;
    private ImageView recMarker;
    private TextView durationText;
    private LinearLayout bottomLayout;
    private RotateImageView flashButton;
    private RotateImageView switchButton;
    private RotateImageView filterButton;
    private RotateImageView musicButton;
    private RotateImageView clipButton;
    private RotateViewGroup clipRotateLayout;
    private LinearLayout zoomLayout;
    private TextView zoomText;

    private LinearLayout captureModeLayout;
    private Button videoModeButton;
    private Button photoModeButton;

    private RelativeLayout dpiFloatLayout;
    private LinearLayout dpiLayout;
    private ListView dpiListView;
    /**
     * Lists resolution strings in the form width×height; the chosen entry is saved per camera
     * index and parsed back by splitting on the × sign.
     */
    private OptionAdapter dpiAdapter;

    /**
     * Popup holding the filter list and the captured-clips list; initToolbox builds it once, and
     * showToolboxTab picks which list it shows.
     */
    private PopupWindow toolboxPopup;
    private HorizontalListView fxList;
    private HorizontalListView clipsList;
    private ClipAdapter clipAdapter;

    /**
     * Size passed to MediaRecorder.setVideoSize; openCamera sets it from the first preview choice,
     * then overrides it with any saved preference.
     */
    public CaptureSize videoSize;
    /**
     * Picture size chosen in the resolution list while in photo mode, filled in the same way as
     * videoSize.
     */
    public CaptureSize pictureSize;
    /**
     * Refreshed from the camera by every applyFlashMode call.
     */
    List<String> flashModes;
    /**
     * Camera zoom ratios are reported in hundredths, so a ratio of 150 divided by this gives the
     * 1.5 shown as "x1.5".
     */
    private final int zoomBase = 100;
    private PreviewPlayer glPlayer = null;
    /**
     * Set true in findViews and by setCaptureActive(true); onWindowFocusChanged builds the GL
     * player and starts the camera-open thread only while it is true.
     */
    private boolean needsInit = false;
    private EditorEngine videoEditor = null;
    /**
     * Replaced on every focus gain by a project holding one transparent image that carries the
     * live filter; the OK path replaces it with the real captures.
     */
    private MediaDatabase mediaDb = null;

    private Camera camera = null;
    /**
     * Static so it can be set through setPreviewTexture without an instance; openCamera hands it
     * to the camera.
     */
    public static SurfaceTexture previewTexture;
    /**
     * Preview size with width and height swapped for the portrait view and clamped to the screen,
     * published for other code to read.
     */
    public static CaptureSize previewSize;
    /**
     * Polled every 100 ms by the thread started in onWindowFocusChanged; setPreviewTexture sets
     * it, and setCaptureActive(true) and resetCaptureState clear it.
     */
    public static boolean surfaceReady = false;

    /**
     * Video sizes the open camera supports, sorted by SizeComparator(-1); buildVideoOptions picks
     * the list entries from these.
     */
    public List<Camera.Size> videoSizes = new ArrayList<Camera.Size>();
    public List<Camera.Size> pictureSizes = new ArrayList<Camera.Size>();
    public final int videoQuality = 3;
    public final int photoQuality = 3;
    /**
     * Camera in use; the switch button flips it with (index + 1) % 2, and resetCaptureState
     * returns it to CameraUtil's default.
     */
    private int cameraIndex = 0;
    /**
     * Created on the first recording, reset before each later one, and released and set to null on
     * every stop. The recorder-start thread compares its own copy with this field to tell whether
     * its recording was abandoned.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Total milliseconds shown in the duration label. Timer ticks add 100 each, and it is
     * recomputed from clip durations when a clip is deleted or OK is pressed.
     */
    private int recordedMillis = 0;
    /**
     * openCamera reopens and reconfigures the camera only while this is false; a successful
     * configuration sets it.
     */
    public boolean cameraReady = false;
    private boolean recording = false;
    /**
     * Stops a second takePicture from starting before jpegCallback has restarted the preview.
     */
    private boolean takingPicture = false;
    /**
     * Guards openCamera against re-entry and the switch button against repeated taps; openCamera
     * sets it on entry and clears it on every exit path.
     */
    private boolean switching = false;
    final String TAG = "CameraActivity";
    private int filterIndex = 0;
    /**
     * Set by onBackPressed so that a late openCamera from a worker thread refuses to reopen the
     * camera; onResume clears it.
     */
    private boolean leaving = false;
    /**
     * Index i of this list, capturedFilters and capturedSounds together describe one capture; the
     * clip adapter works on this same list.
     */
    private ArrayList<String> capturedPaths = new ArrayList<String>();
    private ArrayList<Integer> capturedFilters = new ArrayList<Integer>();
    private List<SoundEntity> capturedSounds = new ArrayList<SoundEntity>();
    /**
     * Directory for the temporary recording file; saveRecordedClip renames the file into the
     * capture directory when a recording ends.
     */
    private File recordDir;
    private File recordFile;
    /**
     * Null when the activity was started for a result, in which case OK returns the lists instead
     * of opening the editor.
     */
    private String intentAction;
    /**
     * Result of computeVideoAngles: [0] is the snapped rotation, mirror-compensated for the front
     * camera; [1] is the front camera's rotation without that step, and 0 for the back camera.
     */
    private int[] videoAngles = new int[]{};
    private boolean hasFlash = false;
    /**
     * Mirrors the flash mode the camera reports back after applyFlashMode, not merely the mode
     * that was requested.
     */
    private boolean flashOn = false;
    /**
     * Set while a flash change is in progress, for about one second; updateFlashIcon returns
     * flashModeIniting instead of acting while it is set.
     */
    private boolean flashBusy = false;
    /**
     * Marker strings returned from applyFlashMode and updateFlashIcon and compared with equals;
     * they are not camera flash modes.
     */
    private String flashModeNone = "FLASH_MODE_NONE";
    private String flashModeIniting = "FLASH_MODE_INITTING";
    private OrientationWatcher orientationSensor;
    /**
     * Device rotation snapped to a multiple of 90; it is -1 until the first sensor reading, and
     * computeVideoAngles reads it.
     */
    private int orientationDegrees = -1;
    private ScreenOrientation screenOrientation = ScreenOrientation.PORTRAIT;
    private final int maxDurationSeconds = 15;
    private WakeLock wakeLock = null;
    private boolean videoMode = true;
    /**
     * Set for one second after each UI rotation, so that readings near a boundary cannot make the
     * controls spin back and forth.
     */
    private boolean orientationLocked = false;
    /**
     * Non-null only from onServiceConnected until disconnect or unbindAudioService.
     */
    private CaptureAudioService audioService;
    /**
     * Song picked in the music screen; when set, each new clip gets a slice of it and recording
     * waits for the audio service.
     */
    private SoundEntity selectedSound;
    /** How much of the chosen song (ms) the clips recorded so far have played. */
    private int songPlayed;
    /**
     * Counters sent as analytics events when OK is pressed: recorded clips, clips with a filter,
     * and clips with a song.
     */
    private int recordCount = 0;
    private int filterCount = 0;
    private int musicCount = 0;
    /**
     * Bind callbacks arrive on the main thread, after toggleRecording has already returned and set
     * recording, so the check below can start playback for a recording that began before the bind
     * finished.
     */
    private ServiceConnection audioConnection = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            LogUtil.log(TAG, "onServiceDisconnected=============断开绑定============");
            audioService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            LogUtil.log(TAG, "onServiceConnected =============绑定成功============");
            // The service runs in this process, so the binder is cast to its local binder class to
            // get the service object directly.
            audioService = ((CaptureAudioService.LocalBinder) service).getService();
            // Static flag that the recorder-start thread polls together with
            // CaptureAudioService.isReady.
            CaptureAudioService.isBound = true;
            if (audioService != null)
            {
                audioService.setSound(selectedSound);
                if (recording) {
                  audioService.play();
                }
            }
        }
    };
    /**
     * Sizes offered in the video resolution list; openCamera uses the first one as the default
     * video size.
     */
    List<Camera.Size> previewChoices = new ArrayList<Camera.Size>();
    /**
     * Sizes offered in the photo resolution list; openCamera uses the first one as the default
     * picture size.
     */
    List<Camera.Size> pictureChoices = new ArrayList<Camera.Size>();

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback()
    {
        @Override
        public void onShutter()
        {
            LogUtil.log(TAG, "myShutterCallback:onShutter...");
        }
    };
    Camera.PictureCallback rawCallback = new Camera.PictureCallback()
    {
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
            LogUtil.log(TAG, "myRawCallback:onPictureTaken...");
        }
    };
    /**
     * Receives the JPEG bytes, decodes them, saves them at quality 100 under a millisecond
     * timestamp name and adds the file to the three lists.
     */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback()
    {
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
            LogUtil.log(TAG, "myJpegCallback:onPictureTaken...");
            Thread t = new Thread(new Runnable()
            {
                @Override
                public void run() {}
            }
            );
            Bitmap b = null;
            if (null != data)
            {
                b = BitmapFactory.decodeByteArray(data, 0, data.length);
                camera.stopPreview();
            }
            if (b != null)
            {
                String dir = AppPaths.getCaptureDir();
                File f = new File(dir);
                if (!f.exists())
                {
                    f.mkdirs();
                }
                // The millisecond timestamp keeps names unique between shots; the contains check
                // below also prevents one path being added twice.
                String path = dir + "VideoShow_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".jpg";
                FileUtil.saveBitmap(b, path, 100);
                if (FileUtil.isFileExist(path) && !capturedPaths.contains(path))
                {
                    capturedPaths.add(path);
                    capturedFilters.add(filterIndex);
                    capturedSounds.add(null); // 拍照的时候不带音乐
                    countTips.setText("" + capturedPaths.size());
                    okButton.setEnabled(true);
                }
            }
            // takePicture leaves the preview stopped, so it is restarted even when decoding
            // failed; clearing takingPicture afterwards lets the next photo be taken.
            camera.startPreview();
            takingPicture = false;
        }
    };
    final int frameCount = 0;
    private Camera.PictureCallback postviewCallback = new Camera.PictureCallback()
    {
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
            BitmapFactory.decodeByteArray(data, 0, data.length);
            camera.stopPreview();
            camera.startPreview();
            cameraReady = true;
        }
    };
    /**
     * autoFocus needs a callback object; this one ignores the result, so focus success is never
     * reported.
     */
    private static Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback()
    {
        @Override
        public void onAutoFocus(boolean success, Camera camera)
        {

        }
    };

    /**
     * Position of the first finger, stored on ACTION_DOWN.
     */
    private PointF touchPoint = new PointF();
    /**
     * 0 when idle and 2 during a two-finger pinch; the pinch state is entered on a second finger
     * only if the fingers are more than 10 px apart.
     */
    private int touchState = 0;
    private final int TOUCH_STATE_NONE = 0;
    private final int TOUCH_STATE_DOWN = 1;
    /**
     * Finger distance at the last applied zoom step; each move is measured against it.
     */
    private float touchDistance = 1;
    /**
     * Set once a pinch has moved at least minZoomStep pixels; after that, every zoomStep pixels
     * counts as one zoom step.
     */
    private boolean zoomDragged = false;
    /**
     * Screen width / 30, for example 36 px on a 1080 px wide screen.
     */
    private int minZoomStep;
    /**
     * Screen width / 60, for example 18 px on a 1080 px wide screen.
     */
    private int zoomStep;

    OrientationWatcher.Callback orientationCallback = new OrientationWatcher.Callback()
    {
        @Override
        public void onOrientationChanged(int orientation)
        {
            LogUtil.log(TAG, "onOrientationChanged-1:" + orientation);
            // Rounds to the nearest multiple of 90: 100 gives 145 / 90 * 90 = 90, 44 gives 0, and
            // 320 gives 360 % 360 = 0.
            orientationDegrees = ((orientation + 45) / 90 * 90) % 360;
            LogUtil.log(TAG, "onOrientationChanged-2:" + orientationDegrees);
            ScreenOrientation current = ScreenOrientation.PORTRAIT;
            // Upside down (180) is treated as portrait, so only the two landscape readings change
            // the control layout.
            switch (orientationDegrees)
            {
                case 90:
                    current = ScreenOrientation.LANDSCAPE_REVERSE;
                    break;
                case 0:
                case 180:
                case 360:
                    current = ScreenOrientation.PORTRAIT;
                    break;
                case 270:
                    current = ScreenOrientation.LANDSCAPE;
                    break;
                default:
                    break;
            }
            if (screenOrientation != current && !orientationLocked)
            {
                // Angle of the orientation being left, passed on so the list adapters can rotate
                // their items from it.
                int startAngle = 0;
                switch (screenOrientation)
                {
                    case LANDSCAPE:
                        startAngle = 270;
                        break;
                    case LANDSCAPE_REVERSE:
                        startAngle = 90;
                        break;
                    default:
                        break;
                }

                screenOrientation = current;
                orientationLocked = true;
                rotateViews(screenOrientation, startAngle);
                // Clears the lock after 1000 ms; readings before then are dropped, not queued.
                uiHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        orientationLocked = false;
                    }
                }, 1000);
            }
        }
    };

    /**
     * Each step below needs the one before: findViews must run before bindListeners, and
     * initToolbox builds the popup whose list adapters rotateViews later casts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        LogUtil.log(TAG, "onCreate begin");
        super.onCreate(savedInstanceState);

        intentAction = getIntent().getAction();
        // On a 1080 px wide screen these give a 36 px threshold before a pinch counts and 18 px
        // per zoom step.
        minZoomStep = VideoEditorApplication.getScreenWidth(this, true) / 30;
        zoomStep = VideoEditorApplication.getScreenWidth(this, true) / 60;
        // 获取从屏幕方向传感器取值的监听类
        orientationSensor = new OrientationWatcher(this, orientationCallback);

        // 获取屏幕宽高
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();//得到一个窗口的显示方式
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Stored independent of current rotation so that preview sizing and the GL view always use
        // portrait proportions.
        shortSide = Math.min(screenHeight, screenWidth);
        longSide = Math.max(screenHeight, screenWidth);

        // 加载布局
        rootView = LayoutInflater.from(this).inflate(com.gallery.slideshows.music.R.layout.activity_camera, null);
        setContentView(rootView);
        gestureDetector = new GestureDetector(this, this);

        findViews();
        bindListeners();

        // 初始化捕捉视频、照片存放目录
        initRecordDir();
        initToolbox();
    }

    /**
     * up=true fades the resolution list in while scaling it from 0.8 to 1.0 around its centre;
     * up=false fades it out from 1.0 to 0.8 and hides it at the end. The "pivot" and depth values
     * are start and end scale factors.
     */
    private void animateDpiLayout(final boolean up)
    {
        float depth = 0.8f;

        float pivotX = 1.0f;
        float pivotY = 1.0f;
        float toAlpha = 1.0f;
        float fromAlpha = 1.0f;
        AnimationSet animationSet = new AnimationSet(true);
        if (!up)
        {
            fromAlpha = 1.0f;// 开始透明度
            toAlpha = 0.0f;// 结束透明度
            pivotX = 1.0f;
            pivotY = 1.0f;
            depth = 0.8f;
        }
        else
        {
            pivotX = 0.8f;
            pivotY = 0.8f;
            fromAlpha = 0.0f;
            toAlpha = 1.0f;
            depth = 1.0f;
        }

        final float pivotStartX = pivotX;
        final float pivotStartY = pivotY;
        final float pivotEndX = depth;
        final float pivotEndY = depth;
        AlphaAnimation aa = new AlphaAnimation(fromAlpha, toAlpha);
        ScaleAnimation sa = new ScaleAnimation(pivotStartX, pivotEndX, pivotStartY, pivotEndY, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(aa);
        animationSet.addAnimation(sa);
        animationSet.setDuration(200);
        // fillAfter keeps the last frame until onAnimationEnd clears it and sets the final
        // visibility.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                dpiLayout.setVisibility(View.VISIBLE);
                // The more button stays disabled during the 200 ms animation, so a second tap
                // cannot start an overlapping one.
                moreButton.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                dpiLayout.clearAnimation();
                dpiLayout.setVisibility(View.VISIBLE);
                moreButton.setEnabled(true);
                // The selected state records that the list is open; onClick reads it to choose
                // between opening and closing.
                moreButton.setSelected(true);

                if (!up)
                {
                    dpiLayout.setVisibility(View.INVISIBLE);
                    moreButton.setSelected(false);
                }
            }
        });
        dpiLayout.startAnimation(animationSet);
    }

    /**
     * Builds the video options on the calling thread, often a worker inside openCamera, so
     * previewChoices is filled at once; the adapter update is posted to the UI thread and runs
     * only in video mode, where mode 0 stands for video.
     */
    private void refreshVideoOptions()
    {
        final List<String> options = buildVideoOptions();
        {
            if (videoMode)
            {
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dpiAdapter.setOptions(options, 0, cameraIndex);
                        // findViews disabled the more button; it becomes usable once the first
                        // camera has reported its sizes.
                        moreButton.setEnabled(true);
                    }
                });
            }
        }
    }

    /**
     * Photo counterpart of refreshVideoOptions; mode 1 stands for photo, and the update happens
     * only while photo mode is active.
     */
    private void refreshPhotoOptions()
    {
        final List<String> options = buildPhotoOptions();
        {
            if (!videoMode)
            {
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dpiAdapter.setOptions(options, 1, cameraIndex);
                        moreButton.setEnabled(true);
                    }
                });
            }
        }
    }

    /**
     * Matches by height only and returns at the first entry with that height. With includeEqual it
     * then compares just that entry's width; every call in this class passes false, so any size
     * with an already-listed height counts as present.
     */
    private boolean containsSize(List<Camera.Size> choices, Camera.Size size, boolean includeEqual)
    {
        if (choices == null || choices.size() == 0) return false;
        int len = choices.size();
        for(int i = 0;i<len;i++){
            if (size.height == choices.get(i).height)
            {
                if (includeEqual)
                {
                    return (size.width == choices.get(i).width);
                }
                else
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With more than three supported sizes, picks the closest supported size to each target in
     * turn, skips any whose height is already listed, and stops at three. With three or fewer,
     * previewChoices stays empty and the second loop lists all of them. Before a camera opens,
     * videoSizes is empty, so the result is empty.
     */
    private List<String> buildVideoOptions()
    {
        List<String> options = new ArrayList<String>();
        int maxCount = 3;
        int count = 0;
        int len = videoSizes.size();

        int[][] list = {
                {1280, 720}, {864, 480}, {800, 480}, {720, 480},
                {640, 480}, {480, 320}, {352, 288}, {320, 240}, {176, 144}
        };
        // Cleared here because this list is also where openCamera takes its default video size
        // from.
        previewChoices.clear();
        if (maxCount < len)
        {
            count = 0;
            for (int i = 0; i < list.length; i++)
            {
                Camera.Size size = CameraUtil.getClosestSize(
                        videoSizes, list[i][0], list[i][1]);
                if (containsSize(previewChoices, size, false))
                {
                    continue;
                }
                else
                {
                    previewChoices.add(size);
                    count++;
                    if (count >= maxCount)
                    {
                        break;
                    }
                }
            }
        }
        List<Camera.Size> options2;

        // When targets were picked, the loop below just formats them, and containsSize finds each
        // one already present, so nothing is added.
        if(previewChoices.size()>0){
            options2 = previewChoices;
        }else{
            options2 = videoSizes;
        }
        len = options2.size();

        for (int i = 0; i < len; i++)
        {
            Camera.Size option = options2.get(i);
            // The × sign is the separator that the item-click handler and openCamera split on, so
            // the format must stay width×height.
            String option2 = option.width + "×" + option.height;
            if (!containsSize(previewChoices, option, false))
            {
                previewChoices.add(option);
            }
            options.add(option2);
        }
        return options;
    }

    /**
     * Same selection as buildVideoOptions over the picture sizes, with eleven targets from
     * 3264×2448 down to 176×144 and again at most three picks.
     */
    private List<String> buildPhotoOptions()
    {
        List<String> options = new ArrayList<String>();
        int maxCount = 3;
        int count = 0;
        int len = pictureSizes.size();
        int[][] list = {
                {3264, 2448}, {2592, 1944}, {2048, 1536}, {1920, 1080},
                {1280, 720}, {720, 480}, {640, 480}, {480, 320}, {352, 288}, {320, 240}, {176, 144}
        };
        pictureChoices.clear();
        if (maxCount < len)
        {
            count = 0;
            for (int i = 0; i < list.length; i++)
            {
                Camera.Size size = CameraUtil.getClosestSize(
                        pictureSizes, list[i][0], list[i][1]);
                if (containsSize(pictureChoices, size, false))
                {
                    continue;
                }
                else
                {
                    pictureChoices.add(size);
                    count++;
                    if (count >= maxCount)
                    {
                        break;
                    }
                }
            }
        }

        List<Camera.Size> options2;

        if(pictureChoices.size()>0){
            options2 = pictureChoices;
        }else{
            options2 = pictureSizes;
        }
        len = options2.size();

        for (int i = 0; i < len; i++)
        {
            Camera.Size option = options2.get(i);
            String option2 = option.width + "×" + option.height;
            if (!containsSize(pictureChoices, option, false))
            {
                pictureChoices.add(option);
            }
            options.add(option2);
        }
        return options;
    }

    /**
     * Runs at creation and again in onDestroy; the static duration cache is shared with
     * ClipAdapter, so clearing it drops cached clip lengths for the whole process.
     */
    void resetCaptureState()
    {
        cameraIndex = CameraUtil.getDefaultCameraIndex();
        cameraReady = false;
        surfaceReady = false;
        flashOn = false;
        ClipAdapter.sizeCache.clear();
    }

    /**
     * The capture directory is only remembered here; the code that writes files creates it when it
     * is missing.
     */
    void initRecordDir()
    {
        resetCaptureState();
        recordDir = new File(AppPaths.getCaptureDir());
    }

    /**
     * start=true hides every control except the shutter and shows the duration row and the red
     * marker. start=false restores the controls, refreshes the count and enables OK only when the
     * clip adapter has items. The duration row stays visible after stopping; only the marker is
     * hidden.
     */
    public void updateRecordingUi(boolean start)
    {
        if (start)
        {
            toggleButton.setSelected(true);
            backArrow.setVisibility(View.INVISIBLE);
            flashButton.setVisibility(View.INVISIBLE);
            filterButton.setVisibility(View.INVISIBLE);
            musicButton.setVisibility(View.INVISIBLE);
            clipButton.setVisibility(View.INVISIBLE);
            okButton.setVisibility(View.INVISIBLE);
            countTips.setVisibility(View.INVISIBLE);

            switchButton.setVisibility(View.INVISIBLE);
            moreButton.setVisibility(View.INVISIBLE);
            if (recDurationLayout.getVisibility() != View.VISIBLE)
            {
                recDurationLayout.setVisibility(View.VISIBLE);
            }
            recMarker.setVisibility(View.VISIBLE);
        }
        else
        {
            toggleButton.setSelected(false);
            backArrow.setVisibility(View.VISIBLE);
            flashButton.setVisibility(View.VISIBLE);
            filterButton.setVisibility(View.VISIBLE);
            musicButton.setVisibility(View.VISIBLE);
            clipButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            countTips.setVisibility(View.VISIBLE);

            switchButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            recMarker.setVisibility(View.INVISIBLE);

            countTips.setVisibility(View.VISIBLE);
            countTips.setText("" + capturedPaths.size());
            if (clipAdapter.getCount() == 0)
            {
                okButton.setEnabled(false);
            }
            else
            {
                okButton.setEnabled(true);
            }
        }
    }

    /**
     * startRecord=true opens the camera if needed, checks free space, configures MediaRecorder and
     * starts it, and returns true when recording is set up. startRecord=false stops and releases
     * the recorder, saves the clip and returns true only if the clip was kept.
     */
    public boolean toggleRecording(boolean startRecord)
    {
        boolean canRecord = true;
        LogUtil.log(TAG, "CameraActivity.startRecordVideos startRecord:" + startRecord);
        if (startRecord)
        {
            // The camera can be missing here after a failed open; this reopen runs on the UI
            // thread.
            if (camera == null)
            {
                cameraReady = false;
                openCamera(previewTexture);
            }
            if (camera == null)
            {
                ToastUtil.show(com.gallery.slideshows.music.R.string.camera_recording_failed);
            }
            else
            {
                // Free space in megabytes, for example 30720 KB / 1024 = 30.0 MB, which warns but
                // still records; below 10 MB recording is refused. The argument picks 2 when the
                // device has two storages.
                double dou = Tools.getFreeStorageKB(VideoEditorApplication.hasTwoStorages ? 2 : 1) / 1024.0;
                if (dou < 10)
                {
                    ToastUtil.show(com.gallery.slideshows.music.R.string.camera_freememory_space_no_tip);
                    canRecord = false;
                }
                else if (dou >= 10 && dou < 50)
                {
                    ToastUtil.show(com.gallery.slideshows.music.R.string.camera_freememory_space_low_tip);
                }
                if (canRecord)
                {
                    updateRecordingUi(startRecord);
                    if (selectedSound != null)
                    {
                        LogUtil.log(null, "TestTime start to play audio");
                        startAudioCapture();
                    }

                    // A recorder left from an earlier attempt is reset rather than replaced, which
                    // returns it to its initial state.
                    if (mediaRecorder == null)
                    {
                        mediaRecorder = new MediaRecorder();
                    }
                    else
                    {
                        mediaRecorder.reset();
                    }
                    try
                    {
                        camera.stopPreview();
                        CameraUtil.prepareRecord(camera);
                        camera.startPreview();
                    }
                    catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }

                    // MediaRecorder needs this order: camera and sources, then profile, output
                    // file and video size, then prepare and finally start; a call out of order
                    // throws and lands in the catch below.
                    try
                    {
                        mediaRecorder.setCamera(camera);
                        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                        videoAngles = computeVideoAngles(cameraIndex, camera);
                        LogUtil.log(TAG, "videoAngle:[" + videoAngles[0] + "," + videoAngles[1] + "]");
                        // When the snapped angle is 0 or 180, the hint is 180 minus it, so 0
                        // becomes 180 and 180 becomes 0. Devices whose model contains the prefix
                        // below use the angle unchanged. Other angles use the front camera's
                        // unmirrored value when it is non-zero.
                        if (videoAngles[0] % 180 == 0)
                        {
                            if (!DeviceInfo.getModel().contains("SM-T"))
                            {
                                mediaRecorder.setOrientationHint(Math.abs(180 - videoAngles[0]));
                            }
                            else
                            {
                                mediaRecorder.setOrientationHint(Math.abs(videoAngles[0]));
                            }
                        }
                        else
                        {
                            if (videoAngles[1] != 0)
                            {
                                mediaRecorder.setOrientationHint(videoAngles[1]);
                            }
                            else
                            {
                                mediaRecorder.setOrientationHint(videoAngles[0]);
                            }
                        }
                        // Falls back to the low-quality profile only when the high one comes back
                        // null; setVideoSize below then overrides the profile's size.
                        CamcorderProfile profile = CamcorderProfile.get(cameraIndex, CamcorderProfile.QUALITY_HIGH);
                        if (profile == null)
                        {
                            profile = CamcorderProfile.get(cameraIndex, CamcorderProfile.QUALITY_LOW);
                        }
                        if (profile != null)
                        {
                            mediaRecorder.setProfile(profile);
                        }
                        try
                        {
                            // A temporary name in recordDir; saveRecordedClip renames it to the
                            // timestamped final name.
                            recordFile = File.createTempFile("Video", ".3gp", recordDir);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
                        mediaRecorder.setPreviewDisplay(null);
                        mediaRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
                        mediaRecorder.setOnInfoListener(new OnInfoListener()
                        {
                            @Override
                            public void onInfo(MediaRecorder mr, int what, int extra)
                            {
                                LogUtil.log(null, "TestTime recorder onInfo what:" + what + " extra:" + extra);
                                LogUtil.log(TAG, "setOnInfoListener what:" + what + " extra:" + extra);
                            }
                        });
                        mediaRecorder.setOnErrorListener(new OnErrorListener()
                        {
                            @Override
                            public void onError(MediaRecorder mr, int what, int extra)
                            {
                                LogUtil.log(TAG, "setOnErrorListener what:" + what);
                            }
                        });
                        mediaRecorder.prepare();
                        // Cleared before playback starts, so the audio service sees a fresh
                        // recording.
                        CaptureAudioService.isFinished = false;
                        if(selectedSound != null){
                            final MediaRecorder recorder = mediaRecorder;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // This worker polls every 10 ms until the service reports
                                        // both ready and bound, or until this recorder is dropped
                                        // by a stop. It then starts the recorder and tells
                                        // the service on the UI thread that recording began. A
                                        // failure here posts the stop path to the UI thread.
                                        LogUtil.log(null,"TestTime recorder want to start---111");
                                        // 等待音频服务就绪后再开始录制
                                        while ((!CaptureAudioService.isReady || !CaptureAudioService.isBound) && recorder == mediaRecorder) {
                                            LogUtil.log(null, "TestTime recorder sleep~");
                                            Thread.sleep(10);
                                        }
                                        if (recorder != mediaRecorder) return;
                                        recorder.start();
                                        uiHandler.post(new Runnable()
                                        {
                                            @Override
                                            public void run() {
                                                LogUtil.log(null,"TestTime recorder want to start---222");
                                                if (audioService != null) {
                                                    LogUtil.log(null, "TestTime recorder want to start---333");
                                                    audioService.onRecordStarted();
                                                }
                                                LogUtil.log(null,"TestTime recorder want to start---444");
                                            }
                                        });
                                        LogUtil.log(null,"TestTime recorder want to start---555");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        uiHandler.post(new Runnable()
                                        {
                                            @Override
                                            public void run() {
                                                if (recorder == mediaRecorder) toggleRecording(false);
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }else{
                            // Without a song there is nothing to wait for, so the recorder starts
                            // on this thread at once.
                            mediaRecorder.start();
                        }
                        LogUtil.log(null, "TestTime recorder start");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // Unwinds everything set up so far through the stop path, including
                        // releasing the recorder.
                        toggleRecording(false);
                        return false;
                    }
                    // Removes any pending tick from both handlers and drops a queued timer
                    // message, so an old chain cannot run next to the new one and double the count
                    // speed.
                    uiHandler.removeCallbacks(timerTask);
                    actionHandler.removeCallbacks(timerTask);
                    actionHandler.removeMessages(ACTION_TIMER);
                    // The first tick comes after one second; after that, ticks follow every 100 ms
                    // through actionHandler.
                    uiHandler.postDelayed(timerTask, 1000);
                    LogUtil.log(TAG, "开始录制");

                    // The bars become transparent while recording and get their backgrounds back
                    // in the stop branch.
                    bottomLayout.setBackgroundColor(0);
                    navigationLayout.setBackgroundColor(0);

                    // Set only after everything succeeded, which is also why the failure path
                    // above can reuse the stop branch.
                    recording = true;
                    return true;
                }
            }
        }
        else
        {
            bottomLayout.setBackgroundColor(getResources().getColor(R.color
                    .dim_foreground_disabled_material_light));
            navigationLayout.setBackgroundResource(R.drawable.bt_capture_bar_bg);
            boolean ok = false;
            try
            {
                // stop throws when no valid data was recorded, for example right after start, so
                // the catch still releases the recorder and clears the field.
                if (mediaRecorder != null)
                {
                    mediaRecorder.stop();
                    mediaRecorder.release();
                }
                mediaRecorder = null;
            }
            catch (Exception e)
            {
                if (mediaRecorder != null)
                {
                    mediaRecorder.release();
                }
                mediaRecorder = null;
                e.printStackTrace();
            }
            try
            {
                try
                {
                    if (camera != null)
                    {
                        CameraUtil.finishRecord(camera);
                        camera.stopPreview();
                        camera.startPreview();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                pauseAudioCapture();
                // Playback pauses before the clip is saved, so the song position stops moving once
                // this recording ends.
                ok = saveRecordedClip();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ok = false;
            }
            // Cleared before openCamera, because openCamera refuses to run while recording is
            // true.
            recording = false;
            updateRecordingUi(startRecord);

            try
            {
                // Does real work only if cameraReady is false, that is when the camera was lost;
                // otherwise it returns false without touching the camera.
                openCamera(previewTexture);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (ok)
            {
                LogUtil.log(TAG, "录制完成，已保存");
                // Registers the new file with the media scanner so other apps can see it.
                new MediaScanHelper(this, new File(capturedPaths.get(capturedPaths.size() - 1)));
                return true;
            }
            else
            {
                LogUtil.log(TAG, "录制失败");
                ToastUtil.show(com.gallery.slideshows.music.R.string.camera_recording_failed);
                // On failure the static playing flag is cleared by hand, since no clip was saved
                // to go with the song.
                CaptureAudioService.isPlaying = false;
            }
        }
        return false;
    }

    /**
     * 保存已录制的 视频
     */
    protected boolean saveRecordedClip()
    {
        boolean ok = false;
        String dir = AppPaths.getCaptureDir();
        String fileName = "VideoShow_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        String path = recordFile.getAbsolutePath();
        String ext = FileUtil.getExtension(path);
        String fullName = fileName + "." + ext;
        File f = new File(dir);
        if (!f.exists())
        {
            f.mkdirs();
        }
        File fullFile = new File(dir, fullName);
        if (recordFile.exists())
        {
            ok = recordFile.renameTo(fullFile);
            if (ok)
            {
                path = fullFile.getAbsolutePath();
                try
                {
                    // Duration in milliseconds; if MediaInfo reports a negative value, index 3 of
                    // the other helper's result is used instead.
                    int videoLen = MediaInfo.getDuration(path);
                    if (videoLen < 0)
                    {
                        videoLen = Tools.getVideoRealWidthHeight(path)[3];
                    }
                    if (videoLen <= 0)
                    {
                        // A clip with no measurable length is deleted and never reaches the lists.
                        fullFile.delete();
                        return false;
                    }
                    ClipAdapter.sizeCache.put(path, videoLen);
                }
                catch (Exception e)
                {
                    // If reading the duration throws, the clip is still added below but has no
                    // cached length.
                    e.printStackTrace();
                }
                if (!capturedPaths.contains(path))
                {
                    capturedPaths.add(path);
                    recordCount++;
                    capturedFilters.add(filterIndex);
                    if (filterIndex > 0)
                    {
                        filterCount++;
                    }
                    SoundEntity clipSound = null;
                    if (selectedSound != null)
                    {
                        musicCount++;
                        // Each clip keeps its own copy of the song, from where the song was when
                        // the clip began: the song plays on from one clip to the next.
                        clipSound = SoundEntity.createSoundEntity(selectedSound.name, selectedSound.path,
                                selectedSound.start + songPlayed, selectedSound.end, selectedSound.duration,
                                selectedSound.duration, selectedSound.isLoop, selectedSound.musicset_video);
                        Integer length = ClipAdapter.sizeCache.get(path);
                        // A clip whose duration was not cached adds nothing to the song position.
                        songPlayed += length == null ? 0 : length;
                    }
                    capturedSounds.add(clipSound);
                }
            }
        }
        return ok;
    }

    /**
     * Looks up the views and sets their first state. It also fills the resolution list, which is
     * empty until a camera reports sizes, and detects flash support from the system feature list.
     */
    private void findViews()
    {
        glContainer = (RelativeLayout)findViewById(com.gallery.slideshows.music.R.id.rl_fx_openglview);
        // Makes the first window-focus gain build the GL preview.
        needsInit = true;
        toggleButton = (RotateImageView)findViewById(com.gallery.slideshows.music.R.id.bt_toggle);
        countTips = (TextView)findViewById(com.gallery.slideshows.music.R.id.tv_count_tips);
        backArrow = (RotateImageView)findViewById(com.gallery.slideshows.music.R.id.bt_back_arrow);
        flashButton = (RotateImageView)findViewById(com.gallery.slideshows.music.R.id.bt_flashlight);
        switchButton = (RotateImageView)findViewById(com.gallery.slideshows.music.R.id.bt_switch_shoot);
        moreButton = (RotateImageView)findViewById(com.gallery.slideshows.music.R.id.bt_more);
        // Stays disabled until refreshVideoOptions or refreshPhotoOptions posts the first option
        // list.
        moreButton.setEnabled(false);

        recRotateLayout = (RotateViewGroup)findViewById(com.gallery.slideshows.music.R.id.rec_rotate_layout);
        recRotateLayout.setRecycle(false);

        recDurationLayout = (LinearLayout)findViewById(com.gallery.slideshows.music.R.id.ln_rec_duration);
        recDurationLayout.setVisibility(View.INVISIBLE);
        zoomLayout = (LinearLayout)findViewById(com.gallery.slideshows.music.R.id.ln_zoom);
        zoomLayout.setVisibility(View.INVISIBLE);
        recMarker = (ImageView)findViewById(com.gallery.slideshows.music.R.id.iv_rec_marker);
        durationText = (TextView)findViewById(com.gallery.slideshows.music.R.id.tv_duration);
        zoomText = (TextView)findViewById(com.gallery.slideshows.music.R.id.tv_zoom);

        navigationLayout = (LinearLayout)findViewById(com.gallery.slideshows.music.R.id.ln_navigation);
        bottomLayout = (LinearLayout)findViewById(com.gallery.slideshows.music.R.id.ln_bottom);
        filterButton = (RotateImageView)findViewById(com.gallery.slideshows.music.R.id.bt_filter);
        musicButton = (RotateImageView)findViewById(com.gallery.slideshows.music.R.id.bt_music);
        clipButton = (RotateImageView)findViewById(com.gallery.slideshows.music.R.id.bt_clip);
        okButton = (RotateImageView)findViewById(com.gallery.slideshows.music.R.id.bt_ok);
        okButton.setEnabled(false);

        captureModeLayout = (LinearLayout)findViewById(R.id.ln_capture_mode);
        videoModeButton = (Button)findViewById(R.id.bt_capture_mode_video);
        photoModeButton = (Button)findViewById(R.id.bt_capture_mode_photo);

        videoModeButton.setSelected(true);
        // Video mode is the starting mode, so the strip is placed for video without animation.
        adjustModeLayout(true);

        clipRotateLayout = (RotateViewGroup)findViewById(com.gallery.slideshows.music.R.id.clip_rotate_layout);
        clipRotateLayout.setRecycle(false);
        dpiFloatLayout = (RelativeLayout)findViewById(R.id.dpi_float_layout);
        dpiLayout = (LinearLayout)findViewById(R.id.dpi_layout);
        dpiListView = (ListView)findViewById(R.id.dpi_listview);
        dpiLayout.setVisibility(View.INVISIBLE);
        List<String> options = buildVideoOptions();
        dpiAdapter = new OptionAdapter(this, options);
        dpiListView.setAdapter(dpiAdapter);
        // Choosing an item closes the list, saves the choice for the current camera and parses the
        // width×height text into the size for the current mode.
        dpiListView.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                animateDpiLayout(false);
                String option = dpiAdapter.getOptionAt(position);
                dpiAdapter.saveSelection(option, cameraIndex);
                String[] ss = option.split("×");
                if (videoMode)
                {
                    videoSize.set(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]));
                }
                else
                {
                    pictureSize.set(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]));
                }
            }
        });

        // Looks for the camera flash feature; when it is absent, the flash button only shows a
        // toast.
        if (!hasFlash)
        {
            FeatureInfo[] features = getPackageManager().getSystemAvailableFeatures();
            for (FeatureInfo feature : features)
            {
                if (PackageManager.FEATURE_CAMERA_FLASH.equals(feature.name))
                {
                    hasFlash = true;
                    break;
                }
            }
        }
        if (!hasFlash)
        {
        }
    }

    /**
     * Each button and its larger parent view share onClick, so a tap anywhere on the parent acts
     * like a tap on the button.
     */
    private void bindListeners()
    {
        backArrow.setOnClickListener(this);
        okButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);

        filterButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        clipButton.setOnClickListener(this);

        videoModeButton.setOnClickListener(this);
        photoModeButton.setOnClickListener(this);

        findViewById(R.id.bt_back_parent).setOnClickListener(this);
        findViewById(R.id.bt_ok_parent).setOnClickListener(this);
        findViewById(R.id.bt_flashlight_parent).setOnClickListener(this);
        findViewById(R.id.bt_switch_shoot_parent).setOnClickListener(this);
        findViewById(R.id.bt_more_parent).setOnClickListener(this);

        // Tapping the preview closes the resolution list if it is open.
        glContainer.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (dpiLayout.getVisibility() == View.VISIBLE) {
                    animateDpiLayout(false);
                }
            }
        });

        // Forwards touches on the mode strip to the gesture detector and returns false, so the
        // buttons' own clicks still fire.
        OnTouchListener onTouchListener = new OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        };
        captureModeLayout.setOnTouchListener(onTouchListener);
        videoModeButton.setOnTouchListener(onTouchListener);
        photoModeButton.setOnTouchListener(onTouchListener);
    }

    /**
     * Builds the bottom popup once: the filter list, the captured-clips list over capturedPaths,
     * and the listeners that keep the count, the OK button and the parallel lists in step when
     * clips are deleted.
     */
    private void initToolbox()
    {
        if (toolboxPopup == null)
        {
            LinearLayout layout = (LinearLayout)LayoutInflater.from(this).inflate(com.gallery.slideshows.music.R.layout.popup_camera_toolbox, null);
            fxList = (HorizontalListView)layout.findViewById(com.gallery.slideshows.music.R.id.list_fx);
            clipsList = (HorizontalListView)layout.findViewById(com.gallery.slideshows.music.R.id.list_clips);
            noPhotoTips = (TextView) layout.findViewById(R.id.tv_no_take_picture);
            toolboxPopup = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
            toolboxPopup.setAnimationStyle(com.gallery.slideshows.music.R.style.push_bottom_animation);
            toolboxPopup.setFocusable(true);
            toolboxPopup.setTouchable(true);
            toolboxPopup.setOutsideTouchable(true);
            toolboxPopup.setBackgroundDrawable(new ColorDrawable(0));
            toolboxPopup.update();
            // Dismissing the popup, by its button or by an outside touch, brings the bottom bar
            // back.
            toolboxPopup.setOnDismissListener(new OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    showBottomLayout(true, false);
                }
            });

            ImageButton dismissButton = (ImageButton)layout.findViewById(R.id.bt_dismiss_toolbox);
            dismissButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    toolboxPopup.dismiss();
                }
            });

            List<ClipEffect> fx = EditorSizeConfig.getFilters(this);
            final EffectAdapter3 effectAdapter = new EffectAdapter3(this, fx);
            fxList.setAdapter(effectAdapter);
            // Applies the chosen filter to every clip of mediaDb, which here holds the blank
            // preview image, and rebuilds the editor so the preview shows it live. applyClipFilter
            // also sets filterIndex, which tags the next captures.
            fxList.setOnItemClickListener(new OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long idx)
                {
                    effectAdapter.setSelectedPosition(pos);
                    if (mediaDb != null)
                    {
                        MediaClip clip;
                        for (int i = 0, count = mediaDb.getClipArray().size(); i < count; i++)
                        {
                            clip = mediaDb.getClipArray().get(i);
                            applyClipFilter(clip, pos);
                        }
                    }
                    videoEditor.setMediaDatabase(mediaDb);
                    videoEditor.rebuild(true, 9);
                }
            });

            // Shares capturedPaths with the activity, so the adapter and the activity see the same
            // paths.
            clipAdapter = new ClipAdapter(this, capturedPaths, null);
            ClipAdapter.Listener mListener = new ClipAdapter.Listener()
            {
                @Override
                public void onClipsChanged()
                {
                    // At zero clips OK is disabled and the empty tip appears; a later capture
                    // re-enables OK elsewhere.
                    countTips.setText("" + clipAdapter.getCount());
                    if (clipAdapter.getCount() == 0)
                    {
                        okButton.setEnabled(false);
                        noPhotoTips.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onClipDeleted(int position, String path)
                {
                    String existPath;
                    int videoLen;
                    // Recomputes the total from scratch: clips with a cached length use it, the
                    // others are measured and cached. For example, cached clips of 3000 and 4000
                    // ms give 00:07 in the label format.
                    recordedMillis = 0;
                    for (int i = 0; i < capturedPaths.size(); i++)
                    {
                        existPath = capturedPaths.get(i);
                        if (ClipAdapter.sizeCache.containsKey(existPath))
                        {
                            recordedMillis += ClipAdapter.sizeCache.get(existPath);
                        }
                        else
                        {
                            videoLen = MediaInfo.getDuration(existPath);
                            if (videoLen < 0)
                            {
                                videoLen = Tools.getVideoRealWidthHeight(existPath)[3];
                            }
                            recordedMillis += videoLen;
                            ClipAdapter.sizeCache.put(existPath, videoLen);
                        }
                    }
                    durationText.setText(SystemUtility.getTimeMinSecFormt(recordedMillis));
                    // Removing the same position here keeps filters and sounds lined up with the
                    // paths.
                    capturedFilters.remove(position);
                    capturedSounds.remove(position);
                }
            };
            clipAdapter.setListener(mListener);

            clipsList.setAdapter(clipAdapter);
            clipsList.setOnItemClickListener(new OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                {
                }
            });
        }
    }

    /**
     * tab 0 shows the filter list; any other value shows the captured clips, with a tip when there
     * are none. The bottom bar is hidden while the popup is open.
     */
    private void showToolboxTab(int tab)
    {
        if (tab == 0)
        {
            fxList.setVisibility(View.VISIBLE);
            clipsList.setVisibility(View.INVISIBLE);
            noPhotoTips.setVisibility(View.GONE);
        }
        else
        {
            fxList.setVisibility(View.INVISIBLE);
            clipsList.setVisibility(View.VISIBLE);
            if(clipsList.getAdapter().getCount() >0){
                ((ClipAdapter)clipsList.getAdapter()).notifyDataSetChanged();
                noPhotoTips.setVisibility(View.GONE);
                // Opening the clip list with at least one clip re-enables OK.
                okButton.setEnabled(true);
            }else{
                noPhotoTips.setVisibility(View.VISIBLE);
            }

        }
        showBottomLayout(false, false);

        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int scHeight = getWindow().getDecorView().getHeight();
        int sBottom = frame.bottom;
        // The y offset lifts the popup above the area under the visible frame; for example, a 1920
        // px decor with a frame ending at 1794 gives an offset of 126 px.
        toolboxPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, scHeight - sBottom);
    }

    /**
     * up=false hides the bar and up=true shows it. Every call in this class passes hasAnimation
     * false, so only the visibility changes.
     */
    private void showBottomLayout(boolean up, boolean hasAnimation)
    {
        bottomLayout.setVisibility(View.VISIBLE);
        if (!up)
        {
            bottomLayout.setVisibility(View.INVISIBLE);
        }
        if (hasAnimation)
        {
            float fromYValue = 0;
            float toYValue = 0;

            int height = bottomLayout.getMeasuredHeight();

            if (up)
            {
                toYValue = 0;
                fromYValue = height;
            }
            else
            {
                toYValue = height;
                fromYValue = 0;
            }

            final float fromYValueFinal = fromYValue;
            final float toYValueFinal = toYValue;
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, fromYValueFinal, toYValueFinal);
            translateAnimation.setDuration(300);
            translateAnimation.setFillAfter(false);
            if (!up)
            {
                translateAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        bottomLayout.setVisibility(View.INVISIBLE);
                    }
                });
            }

            bottomLayout.startAnimation(translateAnimation);

        }

    }

    /**
     * Switches the mode flag at once, then slides the strip by half its width; at the end it
     * selects the matching button, rebuilds the resolution list for the mode and places the strip
     * with adjustModeLayout.
     */
    private void switchCaptureMode(final boolean toVideo)
    {
        videoMode = toVideo;
        int halfWidth = getResources().getDimensionPixelSize(R.dimen.capture_mode_lay_width) / 2;
        float toXValue = toVideo ? halfWidth : -halfWidth;

        // fillAfter is false, so the view snaps back when the animation ends, and the new left
        // margin set in onAnimationEnd holds the final position.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, toXValue, 0, 0);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                captureModeLayout.clearAnimation();
                videoModeButton.setSelected(toVideo);
                photoModeButton.setSelected(!toVideo);
                if(videoMode){
                    List<String> options = buildVideoOptions();
                    dpiAdapter.setOptions(options, 0, cameraIndex);
                }else{
                    List<String> options = buildPhotoOptions();
                    dpiAdapter.setOptions(options, 1, cameraIndex);
                }

                adjustModeLayout(toVideo);
            }
        });
        captureModeLayout.startAnimation(translateAnimation);
    }

    /**
     * Puts the point at a quarter of the strip's width (video) or three quarters (photo) on the
     * screen centre; for a 1080 px screen and a 400 px strip, the left margin is 440 or 240,
     * exactly the half-width slide apart.
     */
    private void adjustModeLayout(boolean toVideo)
    {
        int layWidth = getResources().getDimensionPixelSize(R.dimen.capture_mode_lay_width);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams)captureModeLayout.getLayoutParams();
        if (toVideo)
        {
            params.leftMargin = screenWidth / 2 - layWidth / 4;
        }
        else
        {
            params.leftMargin = screenWidth / 2 - layWidth * 3 / 4;
        }
        captureModeLayout.setLayoutParams(params);
    }

    private TextView noPhotoTips;
    /**
     * Handles every button of the screen; see the cases below.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case com.gallery.slideshows.music.R.id.bt_back_parent:
            case com.gallery.slideshows.music.R.id.bt_back_arrow:
                // The cancel result is set before leaving; if a recording is running,
                // onBackPressed only stops it and the screen stays open.
                setResult(RESULT_CANCELED);
                onBackPressed();
                break;
            case R.id.bt_flashlight_parent:
            case com.gallery.slideshows.music.R.id.bt_flashlight:
                MobclickAgent.onEvent(this, "CAMERA_SHOOT_CLICK_FLASH_LIGHT");
                if (!hasFlash)
                {
                    MobclickAgent.onEvent(this, "CAMERA_SHOOT_CANNOT_SUPPORT_FLASH_LIGHT");
                    ToastUtil.show(R.string.camera_phone_cannot_support_flash_tip);
                    return;
                }
                // At 15 percent battery or less the flash is refused; the battery receiver also
                // turns it off at that level.
                if (isBatteryLow())
                {
                    ToastUtil.show(R.string.camera_low_battery_tip);
                    return;
                }
                // The returned mode or marker string picks the toast: no usable flash mode, or a
                // change still in progress.
                String result = updateFlashIcon(!flashOn);
                if (flashModeNone.equals(result))
                {
                    ToastUtil.show(R.string.camera_util_cannot_support_flash_tip);
                }
                else if (flashModeIniting.equals(result))
                {
                    ToastUtil.show(R.string.camera_util_flash_light_initting_tip);
                }
                break;
            case R.id.bt_switch_shoot_parent:
            case com.gallery.slideshows.music.R.id.bt_switch_shoot:
                MobclickAgent.onEvent(this, "CAMERA_SHOOT_CLICK_SWICTH_CAMERA");
                int num = CameraUtil.getCameraCount();
                if (num == 1)
                {
                    MobclickAgent.onEvent(this, "CAMERA_SHOOT_ONLY_ONE_CAMERA");
                    ToastUtil.show(com.gallery.slideshows.music.R.string.camera_util_only_one_camera_tip);
                    return;
                }
                if (switching)
                {
                    ToastUtil.show(com.gallery.slideshows.music.R.string.camera_switch_waitting);
                    return;
                }
                try
                {
                    switching = true;
                    // The camera is released and the index flipped only when it is fully set up;
                    // otherwise the thread below simply retries the current index.
                    if (cameraReady)
                    {
                        if (camera != null)
                        {
                            camera.stopPreview();
                            camera.release();
                            camera = null;
                        }
                        // Flips between indexes 0 and 1, so only two cameras are cycled through.
                        cameraIndex = (cameraIndex + 1) % 2;
                        cameraReady = false;
                    }
                    LogUtil.log(TAG, "cameraIndex:" + cameraIndex);
                    Thread t = new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Cleared just before openCamera, which refuses to run while switching
                            // is true and sets it again itself.
                            switching = false;
                            openCamera(previewTexture);
                        }
                    });
                    t.start();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_more_parent:
            case com.gallery.slideshows.music.R.id.bt_more:
                if (moreButton.isSelected())
                {
                    animateDpiLayout(false);
                }
                else
                {
                    animateDpiLayout(true);
                }
                break;
            case R.id.bt_ok_parent:
            case com.gallery.slideshows.music.R.id.bt_ok:
                if (okButton.isEnabled() == false)
                {
                    return;
                }

                try
                {
                    // Analytics events with the counts gathered in saveRecordedClip.
                    if (recordCount > 0)
                    {
                        MobclickAgent.onEvent(this, "CAMERA_SHOOT_VIDEO_NUMBER", "" + recordCount);
                    }
                    if (filterCount > 0)
                    {
                        MobclickAgent.onEvent(this, "CAMERA_SHOOT_FILTER_NUMBER", "" + filterCount);
                    }
                    if (musicCount > 0)
                    {
                        MobclickAgent.onEvent(this, "CAMERA_SHOOT_MUSIC_NUMBER", "" + musicCount);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (intentAction == null)
                {
                    // 将拍摄结果返回给调用方
                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    // Static flag read by the receiving screen; result code 11090 carries the
                    // three lists and, if chosen, the song.
                    EditorChooseActivityTab.isFromCamera = true;
                    b.putStringArrayList("capture_data_path", capturedPaths);
                    b.putIntegerArrayList("capture_data_filter", capturedFilters);
                    b.putSerializable("capture_data_sound", (Serializable)capturedSounds);
                    if (selectedSound != null) {
                        i.putExtra("item", selectedSound);
                    }
                    i.putExtras(b);
                    setResult(11090, i);
                }
                else
                {
                    // Recomputes the total duration from the cache, measuring and caching any clip
                    // that has no entry.
                    recordedMillis = 0;
                    for (int i = 0; i < capturedPaths.size(); i++)
                    {
                        String md = capturedPaths.get(i);
                        if (ClipAdapter.sizeCache.containsKey(md))
                        {
                            recordedMillis += ClipAdapter.sizeCache.get(md);
                        }
                        else
                        {
                            int videoLen = MediaInfo.getDuration(md);
                            if (videoLen < 0)
                            {
                                videoLen = Tools.getVideoRealWidthHeight(md)[3];
                            }
                            recordedMillis += videoLen;
                            ClipAdapter.sizeCache.put(md, videoLen);
                        }
                    }
                    durationText.setText(SystemUtility.getTimeMinSecFormt(recordedMillis));
                    String dir = AppPaths.getWorkDir(3);
                    String projectName = VideoEditorApplication.getProjectName();
                    File f = new File(dir);
                    if (!f.exists())
                    {
                        f.mkdirs();
                    }
                    // A new project in work directory 3, named by the application; every capture
                    // becomes a camera clip with its filter and, if it has one, its song slice.
                    mediaDb = new MediaDatabase(dir, projectName);
                    for (int i = 0; i < capturedPaths.size(); i++)
                    {
                        String item = capturedPaths.get(i);
                        MediaClip clip = mediaDb.addClipEntity(item);
                        if (clip != null)
                        {
                            clip.isCameraClip = true;
                            // applyClipFilter also sets filterIndex, so after this loop it holds
                            // the last clip's filter.
                            applyClipFilter(clip, capturedFilters.get(i));
                            SoundEntity sound = capturedSounds.get(i);
                            if (sound != null)
                            {
                                clip.videoSound = sound;
                                mediaDb.isCameraAudio = true;
                            }
                        }
                    }
                    mediaDb.addCameraClipAudio();
                    mediaDb.videoMode = -1;
                    MobclickAgent.onEvent(this, "CLICK_MAINMENU_MAKE_VIDEO_MAKE_VIDEO");

                    Intent i = new Intent(this, EditorActivity.class);
                    Bundle b = new Bundle();
                    b.putString("load_type", "image/video");
                    b.putString("editor_type", "editor_video");
                    b.putSerializable("serializableImgData", mediaDb);
                    i.putExtras(b);
                    ArrayList<String> playlist = new ArrayList<String>();
                    if (mediaDb.getClipArray().size() > 0)
                    {
                        playlist.add(mediaDb.getClipArray().get(0).path);
                    }
                    i.putExtra("selected", 0);
                    i.putExtra("playlist", playlist);
                    i.putExtra("is_from_editor_choose", false);
                    startActivity(i);
                }
                // Leaves in both branches: after the result is set, or after the editor is
                // started.
                onBackPressed();
                break;
            case com.gallery.slideshows.music.R.id.bt_capture_mode_video:
                if (!videoModeButton.isSelected())
                {
                    switchCaptureMode(true);
                }
                break;
            case com.gallery.slideshows.music.R.id.bt_capture_mode_photo:
                if (!photoModeButton.isSelected())
                {
                    switchCaptureMode(false);
                }
                break;
            case R.id.bt_toggle:
                if (moreButton.isSelected())
                {
                    animateDpiLayout(false);
                }
                // In photo mode a tap takes a picture; in video mode it toggles recording, which
                // needs the record-audio permission. Request code 1 continues in
                // onRequestPermissionsResult.
                if (!videoMode && !recording)
                {
                    if (camera != null && !takingPicture)
                    {
                        try
                        {
                            // Set before the call so that a second tap cannot start another
                            // capture; it is reset on failure here and by jpegCallback on success.
                            takingPicture = true;
                            camera.takePicture(shutterCallback, rawCallback, jpegCallback);
                        }
                        catch (Exception e)
                        {
                            takingPicture = false;
                            e.printStackTrace();
                        }
                    }
                }
                else if(PermissionUtil.hasPermission(this, "android.permission.RECORD_AUDIO")){
                    toggleRecording(!recording);
                }else{
                    ActivityCompat.requestPermissions(this,new String[]{"android.permission.RECORD_AUDIO"},1);
                }
                break;
            case R.id.bt_music:
                Intent intent3 = new Intent(this, MusicActivityNew.class);
                intent3.putExtra("REQUEST_CODE", 1);
                intent3.putExtra("serializableImgData", mediaDb);
                // Request code 1; the chosen song comes back in onActivityResult.
                startActivityForResult(intent3, 1);
                break;
            case R.id.bt_filter:
                showToolboxTab(0);
                break;
            case R.id.bt_clip:
                showToolboxTab(1);
                break;
            default:
                break;
        }
    }

    /**
     * The request code is not checked: any returned data either brings an updated project with a
     * mute flag or a song.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data)
        {
            boolean isVideosMuteFlag = data.getBooleanExtra("isVideosMuteFlag", false);
            if (isVideosMuteFlag)
            {
                mediaDb = (MediaDatabase)data.getSerializableExtra("serializableImgData");
                boolean isVideosMute = data.getBooleanExtra("isVideosMute", false);
                mediaDb.isVideosMute = isVideosMute;
                Message msg = new Message();
                msg.what = 44;
                // Sends message 44 to uiHandler, whose handleMessage acts only on message 0.
                uiHandler.sendMessage(msg);
            }
            else
            {
                SoundEntity audio = (SoundEntity)data.getSerializableExtra("item");
                if (audio != null)
                {
                    selectedSound = audio;
                    // A new song starts from its beginning, so the position carried between clips
                    // goes back to zero.
                    songPlayed = 0;
                    if (PreferenceUtil.isShowCameraTip(this))
                    {
                        toggleButton.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                GuidePopup.show(CameraActivity.this, toggleButton, com.gallery.slideshows.music.R.string.camera_take_pictrue_tip,
                                        0, 10, 0);
                            }
                        }, 500);
                    }
                    if (audioService != null)
                    {
                        audioService.setSound(selectedSound);
                    }
                }
            }
        }
    }

    /**
     * Raising surfaceReady releases the thread that onWindowFocusChanged started to wait for the
     * texture.
     */
    public static void setPreviewTexture(SurfaceTexture texture)
    {
        previewTexture = texture;
        surfaceReady = true;
    }

    public static void setCameraOrientation(int degrees, Camera camera)
    {
        camera.setDisplayOrientation(degrees);
    }

    /**
     * Snaps an angle to 0, 90, 180 or 270: -30 becomes 330 and then 0, 46 becomes 90, and 0 or
     * exactly 45 stay 0.
     */
    public int snapRotation(int rotation)
    {
        if (rotation < 0) rotation = (rotation + 360) % 360;
        if (rotation > 0 && rotation <= 45 || rotation > 315)
        {
            rotation = 0;
        }
        else if (rotation > 45 && rotation <= 135)
        {
            rotation = 90;
        }
        else if (rotation > 135 && rotation <= 225)
        {
            rotation = 180;
        }
        else if (rotation > 225 && rotation <= 315)
        {
            rotation = 270;
        }
        return rotation;

    }

    /**
     * Combines the sensor mounting angle with the device rotation. For a back camera mounted at 90
     * held upright: (90 - 0 + 360) % 360 = 90. For a front camera at 270: 270, mirrored to 90, so
     * the result is [90, 270]. Before any sensor reading, -1 gives 91, which snaps to 90.
     */
    public int[] computeVideoAngles(int cameraIndex, Camera camera)
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, info);
        int degrees = orientationDegrees;
        LogUtil.log(TAG, "getCameraDisplayOrientation degrees:" + degrees);
        int[] results = new int[2];
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
        {
            results[0] = (info.orientation + degrees) % 360;
            results[1] = results[0];
            // compensate the mirror
            results[0] = (360 - results[0]) % 360;
        }
        else
        {
            // back-facing
            results[0] = (info.orientation - degrees + 360) % 360;
        }
        LogUtil.log(TAG, "getCameraDisplayOrientation result[" + results[0] + "," + results[1] + "]");
        results[0] = snapRotation(results[0]);
        results[1] = snapRotation(results[1]);
        LogUtil.log(TAG, "getCameraDisplayOrientation result2[" + results[0] + "," + results[1] + "]");
        return results;
    }

    /**
     * Writes the camera's supported sizes, modes and frame rates to the log; openCamera calls it
     * only when logging is on.
     */
    public static void logCameraParameters(Camera.Parameters parameters)
    {
        CameraUtil.logSizes(parameters.getSupportedVideoSizes(), "VideoSizes");
        CameraUtil.logSizes(parameters.getSupportedPreviewSizes(), "PreviewSizes");
        CameraUtil.logSizes(parameters.getSupportedPictureSizes(), "PictureSizes");
        CameraUtil.logSizes(parameters.getSupportedJpegThumbnailSizes(), "JpegThumbnailSizes");

        CameraUtil.logModes(parameters.getSupportedFocusModes(), "FocusModes");
        CameraUtil.logModes(parameters.getSupportedFlashModes(), "FlashModes");
        CameraUtil.logModes(parameters.getSupportedSceneModes(), "SceneModes");
        CameraUtil.logModes(parameters.getSupportedWhiteBalance(), "WhiteBalance");
        CameraUtil.logModes(parameters.getSupportedColorEffects(), "ColorEffects");
        CameraUtil.logModes(parameters.getSupportedAntibanding(), "Antibanding");

        CameraUtil.logRates(parameters.getSupportedPreviewFrameRates(), "PreviewFrameRates");
    }

    /**
     * 同时存在 1088 高度时，去掉其后的第一个 1080 高度尺寸
     */
    public void dropInvalidSize(List<Camera.Size> sizes)
    {
        // For example [1920×1088, 1920×1080, 1280×720] loses 1920×1080; a 1080 entry placed before
        // any 1088 entry is kept.
        if (sizes == null) return;
        boolean flag = false;
        int len = sizes.size();
        int res = -1;
        for (int i = 0; i < len; i++)
        {
            if(sizes.get(i).height == 1088){
               flag = true;
            }else if(sizes.get(i).height == 1080){
                if(flag){
                    res = i;
                    break;
                }
            }
        }
        if(res!=-1){
            sizes.remove(res);
        }
    }

    /**
     * Opens and configures the camera when cameraReady is false. It reads sizes, refreshes both
     * option lists, applies saved resolutions, chooses the preview size and orientation, attaches
     * the texture and starts the preview. It returns true only after such a full setup. It is
     * called from worker threads and from the UI thread.
     */
    public boolean openCamera(SurfaceTexture surface)
    {
        if (recording || leaving || switching)
        {
            return false;
        }
        switching = true;

        if (!cameraReady)
        {
            if (camera != null)
            {
                if (cameraReady)
                {
                    camera.stopPreview();
                }
                camera.release();
                camera = null;
            }
            camera = CameraUtil.open(cameraIndex);
            // A new camera may have other zoom steps, so the cached ratios and the current index
            // start over.
            zoomRatios = null;
            zoomIndex = 0;
            zoomValue = 1.0f;
            takingPicture = false;
        }

        if (!cameraReady && camera != null)
        {
            try
            {
                Camera.Parameters camParams = camera.getParameters();
                if (LogUtil.enabled)
                {
                    logCameraParameters(camParams);
                }

                videoSizes = camParams.getSupportedVideoSizes();
                // Some cameras report no separate video sizes, so the preview sizes stand in for
                // them.
                if (videoSizes == null || videoSizes.size() == 0)
                {
                    videoSizes = camParams.getSupportedPreviewSizes();
                }
                Collections.sort(videoSizes, new SizeComparator(-1));
                dropInvalidSize(videoSizes);
                pictureSizes = camParams.getSupportedPictureSizes();
                Collections.sort(pictureSizes, new SizeComparator(-1));
                // These calls also fill previewChoices and pictureChoices on this thread, which
                // the default sizes below read straight away.
                refreshVideoOptions();
                refreshPhotoOptions();

                String resolution = PreferenceUtil.getVideoResolution(this, cameraIndex);
                if (videoSize == null)
                {
                    videoSize = new CaptureSize(previewChoices.get(0).width,previewChoices.get(0).height);
                }else{
                    videoSize.set(previewChoices.get(0).width,previewChoices.get(0).height);
                }
                // A saved value in width×height form overrides the default; any other saved text
                // leaves the first choice in place.
                if (resolution.contains("×"))
                {
                    String[] strings = resolution.split("×");
                    videoSize.set(Integer.parseInt(strings[0]), Integer.parseInt(strings[1]));
                }
                resolution = PreferenceUtil.getPictureResolution(this, cameraIndex);
                if (pictureSize == null)
                {
                    pictureSize = new CaptureSize(pictureChoices.get(0).width,pictureChoices.get(0).height);
                }else{
                    pictureSize.set(pictureChoices.get(0).width,pictureChoices.get(0).height);
                }
                if (resolution.contains("×"))
                {
                    String[] strings = resolution.split("×");
                    pictureSize.set(Integer.parseInt(strings[0]), Integer.parseInt(strings[1]));
                }
                List<Camera.Size> previewSizes = camParams.getSupportedPreviewSizes();
                Collections.sort(previewSizes, new SizeComparator(-1));
                Camera.Size targetPreviewSize = CameraUtil.getPreviewSize(previewSizes, shortSide, longSide);
                camParams.setPreviewSize(targetPreviewSize.width, targetPreviewSize.height);
                camera.setParameters(camParams);

                // A few device models, matched by name, get display orientations chosen by camera
                // facing; all others use 90.
                if(DeviceInfo.getModel().contains("Nexus 5X")){
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(cameraIndex, info);
                    if(info.facing==1){
                        setCameraOrientation(90, camera);
                    }else{
                        setCameraOrientation(270, camera);
                    }
                }else if(DeviceInfo.getModel().contains("Nexus 6P")){
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(cameraIndex, info);
                    if(info.facing==1){
                        setCameraOrientation(270, camera);
                    }else{
                        setCameraOrientation(90, camera);
                    }
                }else{
                    setCameraOrientation(90, camera);
                }

                int w = Math.max(screenWidth, screenHeight);
                int h = Math.min(screenWidth, screenHeight);
                // Clamped to the landscape screen, then swapped: a 1920×1080 preview on a 1280×720
                // screen becomes 1280×720 and is published as 720×1280.
                targetPreviewSize.width = Math.min(targetPreviewSize.width, w);
                targetPreviewSize.height = Math.min(targetPreviewSize.height, h);
                previewSize = new CaptureSize(targetPreviewSize.height, targetPreviewSize.width);
                camera.setPreviewTexture(surface);
                // Reapplies the current flash state to the new camera before the preview starts.
                updateFlashIcon(flashOn);
                camera.startPreview();
                applySceneMode(camParams);
                applyFocusMode(camParams);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // After a failed setup the flags are still settled, so a later openCamera call
                // does not keep retrying; the toast suggests the camera permission.
                cameraReady = true;
                switching = false;
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ToastUtil.show(com.gallery.slideshows.music.R.string.camera_no_camera_permission_tip);
                    }
                });
                return false;
            }
            cameraReady = true;
            switching = false;
        } else
        {
            // Reaching here with no camera means it could not be opened, so the screen cancels and
            // closes.
            if (camera == null)
            {
                cameraReady = false;
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ToastUtil.show(com.gallery.slideshows.music.R.string.camera_no_camera_permission_tip);
                        setResult(RESULT_CANCELED);
                        onBackPressed();
                    }
                });
            }
            switching = false;
            return false;
        }
        return true;
    }

    /**
     * Straight-line distance between the first two pointers; fingers 3 px and 4 px apart give 5.
     */
    private static float pointerDistance(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        if (x < 0) x = -x;
        float y = event.getY(0) - event.getY(1);
        if (y < 0) y = -y;
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * 点击屏幕对焦、双指缩放的处理
     */
    public void focusOnTouch(MotionEvent event)
    {
        LogUtil.log(TAG, "CameraActivity.focusOnTouch begin~");
        if (camera == null) return;
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                zoomDragged = false;
                touchPoint.x = event.getX();
                touchPoint.y = event.getY();
                LogUtil.log(TAG, "CameraActivity.focusOnTouch ACTION_DOWN~" + "(" + event.getX() + "," + event.getY() + ")");
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.log(TAG, "CameraActivity.focusOnTouch ACTION_UP~" + "(" + event.getX() + "," + event.getY() + ")");
                // Focus runs on every lift, including the end of a pinch, and the pinch state is
                // then cleared.
                autoFocusAt(event);
                touchState = TOUCH_STATE_NONE;
                zoomDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.log(TAG, "CameraActivity.focusOnTouch ACTION_MOVE~" + "(" + event.getX() + "," + event.getY() + ")");
                // 2 表示双指缩放状态
                if (touchState == 2 && event.getPointerCount() == 2)
                {
                    float newDist = pointerDistance(event);
                    float dragDist = newDist - touchDistance;
                    LogUtil.log(TAG, "CameraActivity.focusOnTouch " + "newDist:" + newDist + " oldDist:" + touchDistance + " distGap:" + dragDist);
                    if (Math.abs(dragDist) >= minZoomStep)
                    {
                        zoomDragged = true;
                    }
                    if (zoomDragged && Math.abs(dragDist) >= zoomStep)
                    {
                        // With zoomStep 18, a 40 px spread gives 2 steps: the loop calls stepZoom
                        // with update false, then with update true, so only the last step is sent
                        // to the camera.
                        int targetZoom = (int)Math.abs(dragDist) / zoomStep;
                        if (dragDist > 0)
                        {
                            for (int z = targetZoom; (z--) > 0; )
                            {
                                if (z == 0)
                                {
                                    stepZoom(true, true);
                                } else
                                {
                                    stepZoom(true, false);
                                }
                            }
                        }
                        else
                        {
                            for (int z = targetZoom; (z--) > 0; )
                            {
                                if (z == 0)
                                {
                                    stepZoom(false, true);
                                } else
                                {
                                    stepZoom(false, false);
                                }
                            }
                        }
                        // Moves the reference only after a step was applied, so smaller moves add
                        // up until they reach a full step.
                        touchDistance = newDist;
                    }
                }
                break;
            case 5: // MotionEvent.ACTION_POINTER_DOWN
                LogUtil.log(TAG, "CameraActivity.focusOnTouch ACTION_POINTER_DOWN~" + "(" + event.getX() + "," + event.getY()
                        + ")");
                zoomDragged = false;
                if (event.getPointerCount() == 2)
                {
                    touchDistance = pointerDistance(event);
                    // The fingers must be more than 10 px apart before a pinch counts.
                    if (touchDistance > 10f)
                    {
                        touchState = 2;
                        MobclickAgent.onEvent(this, "CAMERA_SHOOT_ZOOM"); // 放大(统计)
                    }
                }
                break;
            case 6: // MotionEvent.ACTION_POINTER_UP
                LogUtil.log(TAG, "CameraActivity.focusOnTouch ACTION_POINTER_UP~" + "(" + event.getX() + "," + event.getY() + ")");
                touchState = TOUCH_STATE_NONE;
                zoomDragged = false;
                break;
            default:
                break;
        }
    }

    /**
     * Runs only when the camera supports auto focus. It sets a 300-unit focus area and a 450-unit
     * metering area around the touch, where the camera allows areas, then cancels any running
     * focus and starts a new one.
     */
    private void autoFocusAt(MotionEvent ev)
    {
        try
        {
            Camera.Parameters params = camera.getParameters();
            if (params == null) return;
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.size() != 0 && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
            {
                Rect focusRect = buildFocusRect(ev.getRawX(), ev.getRawY(), 1f);
                Rect meteringRect = buildFocusRect(ev.getRawX(), ev.getRawY(), 1.5f);
                int max_num_focus_areas = params.getMaxNumFocusAreas();
                if (max_num_focus_areas > 0)
                {
                    List<Camera.Area> a_list = new ArrayList<Camera.Area>();
                    a_list.add(new Camera.Area(focusRect, 1000));
                    params.setFocusAreas(a_list);
                }
                int max_num_metering_areas = params.getMaxNumMeteringAreas();
                if (max_num_metering_areas > 0)
                {
                    List<Camera.Area> a_list = new ArrayList<Camera.Area>();
                    a_list.add(new Camera.Area(meteringRect, 1000));
                    params.setMeteringAreas(a_list);
                }
                camera.setParameters(params);
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.cancelAutoFocus(); // 停止之前的聚焦
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.autoFocus(autoFocusCallback);
                camera.setParameters(params);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public Camera.Size currentPreviewSize()
    {
        if (camera == null) return null;
        Camera.Size s = camera.getParameters().getPreviewSize();
        return s;
    }

    /**
     * Turns a screen point into the camera's -1000..1000 area grid. On a 1080×1920 screen, a tap
     * at (540, 960) gives x = 960 / 1920 * 2000 - 1000 = 0 and y = 1000 - 540 / 1080 * 2000 = 0,
     * so a 300-unit rect from (-150, -150) to (150, 150).
     */
    private Rect buildFocusRect(float evX, float evY, float factor)
    {
        int FOCUS_AREA_SIZE = Float.valueOf(300 * factor).intValue();
        int x, y;
        // The preview fills the screen turned by 90 degrees: the sensor's x runs down the screen
        // and its y from right to left; the front camera's picture is mirrored.
        x = (int)(evY / screenHeight * 2000 - 1000);
        y = (int)(1000 - evX / screenWidth * 2000);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
        {
            x = -x;
        }
        // Only the left and top edges are clamped; the rect is then built FOCUS_AREA_SIZE wide
        // from them.
        int left = clampInt(x - FOCUS_AREA_SIZE / 2, -1000, 1000);
        int top = clampInt(y - FOCUS_AREA_SIZE / 2, -1000, 1000);
        RectF rectF = new RectF(left, top, left + FOCUS_AREA_SIZE, top + FOCUS_AREA_SIZE);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math
                .round(rectF.bottom));
    }

    /**
     * Limits value to the range min..max.
     */
    private int clampInt(int value, int min, int max)
    {
        if (value > max)
        {
            return max;
        }
        else if (value < min)
        {
            return min;
        }
        return value;
    }

    /**
     * 场景模式
     */
    public void applySceneMode(Camera.Parameters camParams)
    {
        if (camera == null) return;
        List<String> sceneModes = camParams.getSupportedSceneModes();
        if (sceneModes == null || sceneModes.size() == 0) return;
        boolean ok = false;
        for (int i = 0; i < 2; i++)
        {
            switch (i)
            {
                case 0:
                    if (sceneModes.contains(Camera.Parameters.SCENE_MODE_AUTO))
                    {
                        camParams.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
                        ok = true;
                    }
                    break;
                case 1:
                    if (sceneModes.contains(Camera.Parameters.SCENE_MODE_HDR))
                    {
                        camParams.setSceneMode(Camera.Parameters.SCENE_MODE_HDR);
                        ok = true;
                    }
                    break;
                default:
                    break;
            }
            if (ok)
            {
                break;
            }
        }
        camera.setParameters(camParams);
    }

    /**
     * 对焦模式
     */
    public void applyFocusMode(Camera.Parameters camParams)
    {
        if (camera == null) return;
        boolean ok = false;
        boolean continousFocus = false;
        List<String> focusModes = camParams.getSupportedFocusModes();
        if (focusModes == null || focusModes.size() == 0) return;
        for (int i = 0; i < 6; i++)
        {
            switch (i)
            {
                case 0:
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
                    {
                        camParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        ok = true;
                        continousFocus = true;
                    }
                    break;
                case 1:
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                    {
                        camParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        ok = true;
                        continousFocus = true;
                    }
                    break;
                // 微距模式
                case 2:
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO))
                    {
                        camParams.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                        ok = true;
                        continousFocus = true;
                    }
                    break;
                case 3:
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED))
                    {
                        camParams.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                        ok = true;
                    }
                    break;
                case 4:
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY))
                    {
                        camParams.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                        ok = true;
                    }
                    break;
                case 5:
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_EDOF))
                    {
                        camParams.setFocusMode(Camera.Parameters.FOCUS_MODE_EDOF);
                        ok = true;
                    }
                    break;
                default:
                    break;
            }
            if (ok)
            {
                break;
            }
        }
        if (ok)
        {
            camera.setParameters(camParams);
            if (continousFocus)
            {
                camera.cancelAutoFocus();
                camera.autoFocus(autoFocusCallback);
            }
        }
    }

    /**
     * Unbinds the audio service before the activity is torn down, then clears the shared capture
     * state and duration cache.
     */
    @Override
    protected void onDestroy()
    {
        LogUtil.log(TAG, "onDestroy begin");
        unbindAudioService();

        super.onDestroy();
        resetCaptureState();
    }

    /**
     * Gives back the camera, GL player, battery receiver and wake lock whenever the screen is no
     * longer visible.
     */
    @Override
    protected void onStop()
    {
        LogUtil.log(TAG, "onStop begin");
        setCaptureActive(true);
        super.onStop();
    }

    /**
     * The orientation sensor listens only while the activity is in the foreground.
     */
    @Override
    protected void onPause()
    {
        LogUtil.log(TAG, "onPause begin");
        if (orientationSensor != null)
        {
            orientationSensor.disable();
        }
        super.onPause();
    }

    /**
     * Takes the battery receiver and wake lock again and clears leaving, so openCamera works once
     * more after a return.
     */
    @Override
    protected void onResume()
    {
        LogUtil.log(TAG, "onResume begin");

        if (orientationSensor != null)
        {
            orientationSensor.enable();
        }
        setCaptureActive(false);
        leaving = false;
        super.onResume();
    }

    @Override
    protected void onRestart()
    {
        LogUtil.log(TAG, "onRestart begin");
        super.onRestart();
    }

    /**
     * Losing focus is ignored. Each gain makes a new project holding a transparent image for the
     * filter preview. The GL player, the editor and the camera-open thread are built only while
     * needsInit is set.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        LogUtil.log(TAG, "onPause onWindowFocusChanged hasFocus:" + hasFocus);
        if (!hasFocus)
        {
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        String dir = AppPaths.getWorkDir(3);
        String projectName = AppPaths.getCacheDir(1);
        File f = new File(dir);
        if (!f.exists())
        {
            f.mkdirs();
        }
        mediaDb = new MediaDatabase(dir, projectName);
        String blankImage = projectName + "1.png";
        // The transparent image is copied from the raw resources the first time and then reused.
        if (!FileUtil.isFileExist(blankImage))
        {
            FileUtil.copyRawResource(this, R.raw.transparent, blankImage);
        }
        mediaDb.addClipEntity(blankImage);
        if (needsInit)
        {
            needsInit = false;
            EditorSizeConfig.resetGlSize();
            glPlayer = new PreviewPlayer(this, uiHandler, true);
            videoEditor = null;
            // The GL view is sized short side by long side, matching the portrait proportions used
            // to choose the preview size.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(shortSide, longSide);
            glPlayer.getView().setLayoutParams(params);
            EditorSizeConfig.setGlSize(shortSide, longSide);
            glContainer.addView(glPlayer.getView());
            glPlayer.getView().setVisibility(View.VISIBLE);
            glContainer.setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {
                    // Feeds focus and zoom first, then the gesture detector; returning false lets
                    // the container's click listener close the resolution list.
                    focusOnTouch(motionEvent);
                    gestureDetector.onTouchEvent(motionEvent);
                    return false;
                }
            });
            if (videoEditor == null)
            {
                glPlayer.configure(0, 1);
                videoEditor = new EditorEngine(this, glPlayer, uiHandler);
                if (mediaDb != null)
                {
                    MediaClip clip2;
                    for (int i = 0, count = mediaDb.getClipArray().size(); i < count; i++)
                    {
                        clip2 = mediaDb.getClipArray().get(i);
                        applyClipFilter(clip2, filterIndex);
                    }
                }
                videoEditor.setMediaDatabase(mediaDb);
                videoEditor.rebuild(true, 9);
            }
            // 等待预览纹理就绪后打开摄像头
            Thread t = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    while (!surfaceReady)
                    {
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    openCamera(previewTexture);
                }
            });
            t.start();
        }
    }

    /**
     * Turns each control to the new orientation; bottom-bar items are animated only when the bar
     * is visible. It then moves the timer, the zoom label and the resolution list to the matching
     * corner.
     */
    private void rotateViews(ScreenOrientation orientation, int startAngle)
    {
        // 上方工具栏，下方bottomlay、RecordButton等
        backArrow.rotate(orientation, true);
        flashButton.rotate(orientation, true);
        switchButton.rotate(orientation, true);
        moreButton.rotate(orientation, true);
        boolean bottom = (bottomLayout.getVisibility() == View.VISIBLE);
        filterButton.rotate(orientation, bottom);
        musicButton.rotate(orientation, bottom);
        okButton.rotate(orientation, bottom);
        clipRotateLayout.rotate(orientation, bottom);
        ((EffectAdapter3)fxList.getAdapter()).updateRotation(orientation, startAngle, !bottom && fxList.getVisibility() == View.VISIBLE);
        ((ClipAdapter)clipsList.getAdapter()).updateRotation(orientation, startAngle, !bottom && clipsList.getVisibility() == View.VISIBLE);
        // 下方录制时间、缩放倍数、分辨率列表等
        int iconMargin = getResources().getDimensionPixelSize(R.dimen.capture_float_title_margin);
        int zoomLayMargin = getResources().getDimensionPixelSize(R.dimen.capture_zoom_margin);
        // Negative when the margin is smaller than the navigation bar, which pulls the timer and
        // zoom label up over it in landscape.
        int topMargin = iconMargin - navigationLayout.getHeight();
        int dpiRightMargin = getResources().getDimensionPixelSize(R.dimen.capture_float_margin);
        RelativeLayout.LayoutParams timerParams = (RelativeLayout.LayoutParams)recDurationLayout.getLayoutParams();
        RelativeLayout.LayoutParams zoomParams = (RelativeLayout.LayoutParams)zoomLayout.getLayoutParams();
        int width = getResources().getDimensionPixelSize(R.dimen.capture_float_dpi_width);
        getResources().getDimensionPixelSize(R.dimen.capture_float_dpi_height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        switch (orientation)
        {
            case PORTRAIT:
                timerParams.topMargin = iconMargin;
                zoomParams.topMargin = zoomLayMargin;

                params.topMargin = iconMargin;
                params.rightMargin = dpiRightMargin;
                params.leftMargin = 0;
                params.bottomMargin = 0;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case LANDSCAPE:
                timerParams.topMargin = topMargin;
                zoomParams.topMargin = topMargin;

                params.topMargin = dpiRightMargin;
                params.leftMargin = iconMargin;
                params.rightMargin = 0;
                params.bottomMargin = 0;
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case LANDSCAPE_REVERSE:
                timerParams.topMargin = topMargin;
                zoomParams.topMargin = topMargin;

                params.rightMargin = iconMargin;
                params.bottomMargin = dpiRightMargin;
                params.topMargin = 0;
                params.leftMargin = 0;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;

            default:
                break;
        }
        recDurationLayout.setLayoutParams(timerParams);
        zoomLayout.setLayoutParams(zoomParams);
        dpiLayout.setLayoutParams(params);
        recRotateLayout.setOrientation(orientation);
    }

    /**
     * 应用视频片段滤镜、渲染效果
     */
    void applyClipFilter(MediaClip clip, int filterId)
    {
        // The filter spans 0 to 1E10, which covers the whole clip. Setting filterIndex here also
        // makes the filter the default for the next captures.
        FxFilterEntity entity = new FxFilterEntity();
        entity.index = filterId;
        entity.startTime = 0;
        entity.endTime = 1E10F;
        entity.filterId = EditorSizeConfig.getFilterId(filterId);
        clip.setFxFilter(entity);
        filterIndex = filterId;
    }

    /**
     * While recording, back only stops the recording. Otherwise it marks the activity as leaving,
     * releases the camera and the GL player, and finishes.
     */
    @Override
    public void onBackPressed()
    {
        if (recording)
        {
            toggleRecording(false);
        }
        else
        {
            leaving = true;
            if (camera != null)
            {
                if (cameraReady)
                {
                    camera.stopPreview();
                }
                camera.release();
                camera = null;
            }
            if (glPlayer != null)
            {
                if (glContainer != null)
                {
                    glPlayer.release();
                    glContainer.removeAllViews();
                    glPlayer = null;
                }
            }
            super.onBackPressed();
        }
    }

    /**
     * freeze=true turns off the flash, stops any recording, releases the camera and GL player,
     * resets the flags, unregisters the receiver and drops the wake lock. freeze=false registers
     * the battery receiver and holds a bright-screen wake lock.
     */
    private void setCaptureActive(boolean freeze)
    {
        if (freeze)
        {
            // flashBusy is cleared first so that updateFlashIcon does not return early and can
            // turn the flash off while the camera is still open.
            flashBusy = false;
            flashOn = false;
            updateFlashIcon(flashOn);
            if (recording)
            {
                toggleRecording(false);
            }
            if (camera != null)
            {
                if (cameraReady)
                {
                    camera.stopPreview();
                }
                camera.release();
                camera = null;
            }
            if (glPlayer != null)
            {
                glPlayer.release();
                glContainer.removeAllViews();
                glPlayer = null;
            }
            needsInit = true;
            surfaceReady = false;
            cameraReady = false;
            if (this != null)
            {
                // The receiver registered at each resume is unregistered at each stop, finishing
                // or not, or it would leak. A failed unregister is logged.
                try
                {
                    unregisterReceiver(batteryReceiver);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (wakeLock != null)
            {
                wakeLock.release();
                wakeLock = null;
            }
        }
        else
        {
            registerReceiver(batteryReceiver, batteryIntentFilter());
            if (wakeLock == null)
            {
                PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
                // A bright-screen wake lock keeps the display on during capture; it is taken only
                // if none is held.
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Camera Locker");
                wakeLock.acquire();
            }
        }
    }

    /**
     * autoMode=true asks for flash on and false for off. It applies the request at once and posts
     * the icon, then applies it again a second later and redraws from what the camera reports.
     * flashBusy stays set until that second pass, so taps within that second get the initialising
     * marker.
     */
    private String updateFlashIcon(final boolean autoMode)
    {
        String flashMode = "";
        if (flashBusy)
        {
            flashMode = flashModeIniting;
            return flashMode;
        }
        flashBusy = true;
        flashMode = applyFlashMode(autoMode);
        LogUtil.log(TAG, "setFlashLightModeUI flashMode:" + flashMode);
        if (flashMode != null && (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH) ||
                flashMode.equals(Camera.Parameters.FLASH_MODE_ON) ||
                flashMode.equals(Camera.Parameters.FLASH_MODE_RED_EYE)))
        {
            flashIcon = com.gallery.slideshows.music.R.drawable.bt_capture_flashlight_open;
        }
        else
        {
            flashIcon = com.gallery.slideshows.music.R.drawable.bt_capture_flashlight_close;
        }
        if (uiHandler != null)
        {
            uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    flashButton.setImageResource(flashIcon);
                }
            });
            uiHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (camera != null)
                    {
                        String flashMode = applyFlashMode(autoMode);
                        LogUtil.log(TAG, "setFlashLightModeUI flashMode:" + flashMode);
                        if (flashMode != null && (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH) ||
                                flashMode.equals(Camera.Parameters.FLASH_MODE_ON) ||
                                flashMode.equals(Camera.Parameters.FLASH_MODE_RED_EYE)))
                        {
                            flashIcon = com.gallery.slideshows.music.R.drawable.bt_capture_flashlight_open;
                        }
                        else
                        {
                            flashIcon = com.gallery.slideshows.music.R.drawable.bt_capture_flashlight_close;
                        }
                        flashButton.setImageResource(flashIcon);
                    }
                    flashBusy = false;
                }
            }, 1000);
        }
        else
        {
            flashBusy = false;
        }
        return flashMode;
    }

    /**
     * Shared by the two posted runnables, so each draws the icon chosen just before it was posted
     * or run.
     */
    int flashIcon = 0;
    /**
     * Loaded lazily by stepZoom and set back to null in openCamera, so every camera gets its own
     * list.
     */
    List<Integer> zoomRatios = null;
    int zoomIndex = 0;
    float zoomValue = 1.0f;

    /**
     * Returns the camera's zoom ratios in hundredths, or null when there is no camera, zoom is
     * unsupported or reading fails.
     */
    private List<Integer> loadZoomRatios()
    {
        List<Integer> result = null;
        if (camera == null) return result;
        try
        {
            Camera.Parameters camParams = camera.getParameters();
            if (camParams == null)
            {
                return result;
            }
            LogUtil.log(TAG, "CameraActivity.getZoomRationArr zoomSupport:" + camParams.isZoomSupported()
                    + " smoothZoomSupport:" + camParams.isSmoothZoomSupported());
            if (camParams.isZoomSupported())
            {
                LogUtil
                        .log(
                                TAG,
                                "CameraActivity.getZoomRationArr zoom:" + camParams.getZoom() + " maxZoom:" + camParams.getMaxZoom()
                                        + " zoomRatios:" + camParams.getZoomRatios());
                result = camParams.getZoomRatios();
            }
        }
        catch (Exception e)
        {

        }
        return result;
    }

    /**
     * Moves zoomIndex one distinct step up or down, skipping ratios that round to the current
     * value. It sends the zoom to the camera only when update is true; otherwise it returns false
     * after moving.
     */
    private boolean stepZoom(boolean increase, boolean update)
    {
        if (zoomRatios == null)
        {
            zoomRatios = loadZoomRatios();
        }
        if (zoomRatios == null) return false;
        if (increase)
        {
            while (zoomIndex < zoomRatios.size() - 1)
            {
                zoomIndex++;
                float ratio = StringUtil.round(zoomRatios.get(zoomIndex) / (float) zoomBase, 1, 4);
                if (zoomValue == ratio)
                {
                    continue;
                }
                else
                {
                    zoomValue = ratio;
                    break;
                }
            }
            if (zoomIndex > zoomRatios.size() - 1)
            {
                return false;
            }
            else
            {
                if (update)
                {
                    return applyZoom(zoomIndex);
                }
            }
        }
        else
        {
            while (zoomIndex > 0)
            {
                zoomIndex--;
                float ratio = StringUtil.round(zoomRatios.get(zoomIndex) / (float) zoomBase, 1, 4);
                if (zoomValue == ratio)
                {
                    continue;
                }
                else
                {
                    zoomValue = ratio;
                    break;
                }
            }
            if (zoomIndex < 0)
            {
                return false;
            }
            else
            {
                if (update)
                {
                    return applyZoom(zoomIndex);
                }
            }
        }
        return false;
    }

    /**
     * Uses smooth zoom when supported and a direct parameter change otherwise. It shows the label
     * as x followed by the ratio, for example x1.5 for 150, and hides it 2.5 seconds after the
     * last change.
     */
    private boolean applyZoom(int value)
    {
        LogUtil.log(TAG, "CameraActivity.setZoom value:" + value);
        if (camera == null) return false;
        boolean result = false;
        try
        {
            Camera.Parameters camParams = camera.getParameters();
            if (camParams == null) return false;
            LogUtil.log(TAG, "CameraActivity.setZoom zoomSupport:" + camParams.isZoomSupported() + " smoothZoomSupport:"
                    + camParams.isSmoothZoomSupported());
            if (!camParams.isZoomSupported()) return false;
            LogUtil.log(TAG, "CameraActivity.setZoom beforeZoom:" + camParams.getZoom() + " maxZoom:" + camParams.getMaxZoom()
                    + " zoomRatios:" + camParams.getZoomRatios());
            if (camParams.isSmoothZoomSupported())
            {
                camera.startSmoothZoom(value);
            }
            else
            {
                camParams.setZoom(value);
                camera.setParameters(camParams);
            }
            if (zoomLayout.getVisibility() != View.VISIBLE)
            {
                zoomLayout.setVisibility(View.VISIBLE);
            }
            // Each new step cancels the pending hide, so the label stays while zooming continues.
            uiHandler.removeMessages(0);
            zoomText.setText("x" + StringUtil.round(zoomRatios.get(value) / (float) zoomBase, 1, 4));
            uiHandler.sendEmptyMessageDelayed(0, 2500);
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Created on the main thread, so it runs there; message 0 hides the zoom label after its
     * delay.
     */
    Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
                case 0: // 延迟隐藏倍数view
                    if (zoomLayout != null)
                    {
                        if (zoomLayout.getVisibility() == View.VISIBLE)
                        {
                            zoomLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * On each battery change it computes a percentage, for example 12 of 100 gives 12; at 15 or
     * below a lit flash is turned off with a toast.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED))
            {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int maxLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

                int mBatteryLevel = 0;
                synchronized (this)
                {
                    mBatteryLevel = (level * 100 / maxLevel);
                }
                LogUtil.log(TAG, "mBatteryLevel = " + mBatteryLevel + " %");

                if(mBatteryLevel<=15){
                    if (flashOn){
                        // With flashOn true this passes false, which turns the flash off.
                        boolean autoMode = !flashOn;
                        updateFlashIcon(autoMode);
                        uiHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ToastUtil.show(R.string.camera_low_battery_tip);
                            }
                        });
                    }
                }
            }
            else if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_LOW))
            {
            }
            else if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_OKAY))
            {
            }
        }
    };

    /**
     * autoMode=true tries torch, then on, then red-eye, and returns the no-flash marker if none is
     * supported; false sets off. The mode is read back from the camera and flashOn follows that
     * value. It returns null without a camera or supported modes.
     */
    private String applyFlashMode(boolean autoMode)
    {
        String result = null;
        if (camera == null) return null;
        try
        {
            Camera.Parameters camParams = camera.getParameters();
            flashModes = camParams.getSupportedFlashModes();

            if (flashModes == null || flashModes.size() == 0) return result;

            if (autoMode)
            {
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
                {
                    camParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    result = Camera.Parameters.FLASH_MODE_TORCH;
                }
                else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON))
                {
                    camParams.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    result = Camera.Parameters.FLASH_MODE_ON;
                }
                else if (flashModes.contains(Camera.Parameters.FLASH_MODE_RED_EYE))
                {
                    camParams.setFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE);
                    result = Camera.Parameters.FLASH_MODE_RED_EYE;
                }
                else
                {
                    result = flashModeNone;
                }
            }
            else
            {
                camParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                result = Camera.Parameters.FLASH_MODE_OFF;
            }
            camera.setParameters(camParams);
            // Reads the mode back, because the camera may not keep the requested value.
            if (!result.equals(flashModeNone))
            {
                // 重新获取flash mode
                camParams = camera.getParameters();
                result = camParams.getFlashMode();
            }
            if (result.equals(Camera.Parameters.FLASH_MODE_TORCH) ||
                    result.equals(Camera.Parameters.FLASH_MODE_ON) ||
                    result.equals(Camera.Parameters.FLASH_MODE_RED_EYE))
            {
                camera.setParameters(camParams);
                flashOn = true;
            }
            else
            {
                flashOn = false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Activity-level touches also go to the gesture detector, whose callbacks here consume
     * nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me)
    {
        return gestureDetector.onTouchEvent(me);
    }

    @Override
    public boolean onDown(MotionEvent me)
    {
        return false;
    }

    /**
     * Flings are ignored whether or not a recording is running.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        if (e1 == null || e2 == null || recording)
        {
            return false;
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent me)
    {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent me)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent me)
    {
        return false;
    }

    /**
     * Each tick queues the next one in 100 ms through actionHandler and adds 100 ms to
     * recordedMillis, which is not reset per recording, so the label shows the total over all
     * clips. Ticks stop once recording is false.
     */
    private Runnable timerTask = new Runnable()
    {
        // Starts at 0, so the first tick always checks storage.
        private long lastSpaceCheck = 0;

        @Override
        public void run()
        {
            if (recording)
            {
                actionHandler.sendEmptyMessageDelayed(ACTION_TIMER, 100);
                recordedMillis = recordedMillis + 100;

                durationText.setText(SystemUtility.getTimeMinSecFormt(recordedMillis));
                // 每隔2秒检查一次剩余存储空间
                if (System.currentTimeMillis() - lastSpaceCheck > 2000)
                {
                    double remain = Tools.getFreeStorageKB(VideoEditorApplication.hasTwoStorages ? 2 : 1) / 1024.0;
                    // Below 10 MB the recording is stopped, and the toast follows 2.5 seconds
                    // later.
                    if (remain < 10)
                    {
                        toggleRecording(false);
                        uiHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ToastUtil.show(R.string.camera_freememory_space_no_shooting_tip);
                            }
                        }, 2500);
                    }
                    lastSpaceCheck = System.currentTimeMillis();
                }
            }
        }
    };

    final int ACTION_TIMER = 1;
    /**
     * Turns each ACTION_TIMER message into a run of timerTask. Both handlers use the main thread,
     * which is why toggleRecording clears callbacks on both.
     */
    Handler actionHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case ACTION_TIMER:
                    post(timerTask);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * When the service is bound, playback starts now. Otherwise the static flags are reset before
     * binding, so the recorder-start thread waits for the new connection rather than a stale one.
     */
    private synchronized void startAudioCapture()
    {
        if (audioService != null)
        {
            audioService.play();
        }
        else
        {
            CaptureAudioService.isReady = false;
            CaptureAudioService.isBound = false;
            bindAudioService();
        }
    }

    /**
     * Clears the static playing flag even when no service is bound.
     */
    private synchronized void pauseAudioCapture()
    {
        CaptureAudioService.isPlaying = false;
        LogUtil.log(TAG, "onService =============pauseAudioService 暂停============" + audioService);
        if (audioService != null)
        {
            audioService.pause();
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; the connection callback then stores it and
     * passes on the song.
     */
    private void bindAudioService()
    {
        if (audioService == null)
        {
            Intent audioIntent = new Intent(this, CaptureAudioService.class);
            bindService(audioIntent, audioConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Only a connected service is released and unbound; after that the reference is null, so a
     * later recording binds again.
     */
    private void unbindAudioService()
    {
        if (audioService != null)
        {
            try
            {
                audioService.release();
                audioService = null;
                unbindService(audioConnection);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * Passing a null receiver reads the last battery broadcast without registering anything; 15 of
     * 100 gives 15 percent, which counts as low.
     */
    private boolean isBatteryLow()
    {
        boolean isLow=false;
        Intent batteryStatus = registerReceiver(null, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        if(batteryStatus!=null){
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            float currentBattery = level * 100 / (float) scale;
            LogUtil.log(TAG, "currentBattery=" + currentBattery + "%");
            if (currentBattery <= 15) {
                isLow= true;
            }
        }
        return isLow;
    }
    /**
     * Filter for the receiver registered in setCaptureActive; only the battery-changed action is
     * acted on.
     */
    private IntentFilter batteryIntentFilter(){
        IntentFilter filter=new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        return filter;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.log(null,"onRequestPermissionsResult requestCode:" + requestCode +
                " permissions:" + LogUtil.joinStrings(permissions) +
                " grantResults:" + LogUtil.joinInts(grantResults));
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) &&
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Continues the shutter tap that asked for the permission by toggling
                    // recording now.
                    toggleRecording(!recording);
                } else {
                    ToastUtil.show(R.string.user_refuse_permission_audio_recorder_tip);
                }
                break;
            }
            default:
                break;
        }
    }
}
