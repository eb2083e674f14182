/*
 * Runs a full-screen camera screen whose live preview is drawn by a GPUImageView through a filter
 * group of a transform (zoom), an exposure or zero-saturation stage and a movie writer, so photos
 * and recorded video both carry those effects. onResume builds a new preview view, opens the
 * camera through cameraLoader, installs the filters and starts the focus timer and accelerometer;
 * onPause undoes each of these and saves settings through _UserDefaults, which onCreate reads
 * back. Zoom is split between the camera's hardware zoom ratios and a software scale on the
 * preview. Focus comes from a tap when auto focus is off, or from device motion when it is on;
 * both only raise a flag that a half-second timer turns into an autoFocus call once the device has
 * been still for over a second. Captured photos and videos are registered with the file manager
 * and MediaStore, and the gallery thumbnail is refreshed after each one.
 */
package com.brariria.cameraphotoeditor;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brariria.cameraphotoeditor.Ka_uTi.CameraLoader;
import com.brariria.cameraphotoeditor.Ka_uTi.Class_FileManager;
import com.brariria.cameraphotoeditor.Ka_uTi._UserDefaults;
import com.brariria.cameraphotoeditor.whiteballance.Effects_Container;
import com.brariria.cameraphotoeditor.whiteballance.Effects_Dialog;
import com.brariria.cameraphotoeditor.whiteballance._EffectItem;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageMovieWriter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTransformFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Implements the SeekBar, click and sensor listener interfaces. Only the click and sensor
 * callbacks do work; the SeekBar callbacks at the end of the class are empty.
 */
public class _MainActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, SensorEventListener {

    /**
     * One minute in milliseconds (60 * 1000 = 60000). showAdReceiver shows an interstitial only
     * when more than this has passed since lastAdShown.
     */
    private static final long AD_INTERVAL = 60 * 1000;



    private static final String APP_API_KEY = "";


    /**
     * Upper bound on the combined hardware and software zoom. zoomTo and zoomIn clamp currentZoom
     * to 1.0..32.0.
     */
    private static final float TOTAL_ZOOM = 32.0f;
    private float currentExposure = 0;
    /**
     * Upper bound on exposure; exposureTo clamps to -2.0..5.0 and uses TOTAL_EXP again to derive
     * the shown percentage.
     */
    private static final float TOTAL_EXP = 5.0f;

    private View topPanel, layInfo;
    private TextView txtZoom, txtAutoFocus, txtInfo,txtDuration;
    private LinearLayout txtLightMode;
    private TextView txtExposure;
    private ImageView txtFlash;
    private ImageView imgGallery, modeSwitch, photo_selector,video_selector,gridButton;
    private View viewAnim;

    RelativeLayout dialogContainer;
    LinearLayout plusminus;
    /**
     * currentZoom is the total zoom the user asked for; currentScale is the part applied by
     * scaling the preview, which updateZoom may reduce to 1.0 when the camera's own zoom covers
     * it.
     */
    private float currentScale = 1.0f,currentZoom=1;

    private long lastCapture;
    private long lastAdShown;

    /**
     * Both filters are replaced each time color() or setGrayscaleFilter() builds a new group, and
     * zoomTo/exposureTo write into whichever instances are current.
     */
    private GPUImageTransformFilter scaleFilter;
    private GPUImageExposureFilter exposureFilter;
    private GPUImageView gpuImageView;

    private CameraLoader cameraLoader;

    private boolean isVideoMode;
    private boolean isRecording;
    private boolean gridOn;
    private boolean isFlashOn;
    private boolean hasFlash;
    private ImageView btnCapture;
    /**
     * Last stage of the filter group, so it records frames after zoom and colour filters; a new
     * writer is made with every filter rebuild.
     */
    private GPUImageMovieWriter mMovieWriter;

    private RelativeLayout layRoot;
    private ImageView btnSwitchCamera;

    /**
     * Seconds elapsed in the current recording, raised by one on each video timer tick and reset
     * to 0 in stopVideoTimer.
     */
    private long videoDuration;
    private TimerTask tTask;
    /**
     * Timer that drives the recording clock; it is separate from the focus timer and is cancelled
     * only in onDestroy.
     */
    private Timer timerVideo ;

    /**
     * Posts focusRunnable on the main thread; touchFocus removes a pending one so a new tap's
     * indicator is not hidden by an older delay.
     */
    private Handler focusHandler = new Handler();
    private Runnable focusRunnable= new Runnable() {
        @Override
        public void run() {
            imgFocus.setVisibility(View.GONE);
        }
    };
    private SensorManager mSensorManager;
    private Sensor mAccel;
    /**
     * False until the first accelerometer event, which seeds mLastX/Y/Z so that event yields
     * deltas of zero.
     */
    private boolean mInitialized;
    private float mLastX, mLastY, mLastZ;
    /**
     * Set by needFocus() and read by the half-second timer; lastNeedFocus records when it was last
     * set.
     */
    private boolean needFocus;
    private long lastNeedFocus;
    /**
     * Focus-poll timer; null means not running, which lets startTimer avoid scheduling a second
     * one.
     */
    private Timer timer;

    private File recordFile;
    private int screenWidth, screenHeight;
    private ImageView imgFocus;

    /**
     * Rounded device orientation kept by the orientation listener: 0, 90 or 270.
     */
    private int screenDegree=0;
    private OrientationEventListener myOrientationEventListener;
    /**
     * Throttles interstitials asked for by broadcast: one is shown only when more than AD_INTERVAL
     * has passed since the last, and lastAdShown is then reset.
     */
    BroadcastReceiver showAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (System.currentTimeMillis() - lastAdShown > AD_INTERVAL) {
                anviApplication.showInterstitial(_MainActivity.this);
                lastAdShown = System.currentTimeMillis();
            }
        }
    };
    InterstitialAd interstitialAd;

    private boolean autoFocusEnabled;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise the window rejects the
        // feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            setContentView(R.layout.activity_main);

            // Screen pixel size is read here and later used as the video size in startRecording.
            initScreenSize();

            video_selector = findViewById(R.id.video_selector);
            photo_selector = findViewById(R.id.photo_selector);

            // Starting the clock at creation means the broadcast receiver shows no interstitial
            // during the first minute.
            lastAdShown = System.currentTimeMillis();

            layInfo = findViewById(R.id.layInfo);
            txtInfo = findViewById(R.id.txtInfo);

            txtZoom = findViewById(R.id.txtZoom);
            txtExposure = findViewById(R.id.txtExposure);
            txtAutoFocus = findViewById(R.id.txtAutoFocus);
            txtLightMode = findViewById(R.id.txtLightMode);
            txtDuration = findViewById(R.id.txtDuration);
            plusminus = findViewById(R.id.plusminus);
            // The zoom and exposure buttons stay hidden until modeSwitch selects the colour
            // filter.
            plusminus.setVisibility(View.INVISIBLE);
            dialogContainer = findViewById(R.id.dialogContainer);
            viewAnim = findViewById(R.id.viewAnim);
            layRoot = findViewById(R.id.layRoot);
            imgFocus = findViewById(R.id.imgFocus);
            txtFlash = findViewById(R.id.txtFlash);
            btnCapture = findViewById(R.id.btnCapture);
            imgGallery = findViewById(R.id.imgGallery);
            modeSwitch = findViewById(R.id.modeSwitch);
            gridButton = findViewById(R.id.gridButton);
            topPanel = findViewById(R.id.topPanel);

            // The drawable can only be sized after the text view has been measured, so this waits
            // for the first layout pass.
            txtAutoFocus.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.selector_af);
                    // Scales the auto-focus icon to the view height while keeping its aspect
                    // ratio; for example, a 48x24 drawable in a view 36 pixels high gets bounds
                    // 72x36.
                    drawable.setBounds(0, 0, (drawable.getIntrinsicWidth() * txtAutoFocus.getMeasuredHeight())
                            / drawable.getIntrinsicHeight(), txtAutoFocus.getMeasuredHeight());
                    txtAutoFocus.setCompoundDrawables(null, null, drawable, null);

                    // Removing the listener makes the sizing run once rather than on every later
                    // layout.
                    txtAutoFocus.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            txtLightMode.setOnClickListener(this);
            txtAutoFocus.setOnClickListener(this);
            txtFlash.setOnClickListener(this);
            btnCapture.setOnClickListener(this);
            imgGallery.setOnClickListener(this);
            // These four buttons use a touch listener instead of a click listener so holding them
            // keeps repeating the change.
            findViewById(R.id.plusZoomButton).setOnTouchListener(touchListener);
            findViewById(R.id.minusZoomButton).setOnTouchListener(touchListener);
            findViewById(R.id.plusExposureButton).setOnTouchListener(touchListener);
            findViewById(R.id.minusExposureButton).setOnTouchListener(touchListener);

        }catch (Exception e)
        {

        }



        // check motion sensor
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Accelerometer readings drive the motion-based auto focus in onSensorChanged.
        mAccel = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        cameraLoader = new CameraLoader(this);

        btnSwitchCamera = findViewById(R.id.btnSwitchCamera);
        btnSwitchCamera.setOnClickListener(this);

        // The switch button is hidden when the device reports fewer than two cameras.
        if (cameraLoader.numberOfCameras < 2) {
            btnSwitchCamera.setVisibility(View.INVISIBLE);
        }

        // Created here but only enabled in onResume and disabled in onPause.
        myOrientationEventListener = new OrientationEventListener(_MainActivity.this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;

                // Rounds the sensor angle into quarter sectors: 315..44 and 135..224 both give 0,
                // 45..134 gives 90, and 225..314 gives 270.
                if (orientation >= 315 || orientation < 45) {
                    if (screenDegree != 0) {
                        screenDegree = 0;
                    }
                } else if (orientation >= 45 && orientation < 135) {
                    if (screenDegree != 90) {
                        screenDegree = 90;
                    }
                } else if (orientation >= 135 && orientation < 225) {
                    if (screenDegree != 0) {
                        screenDegree = 0;
                    }
                } else if (orientation >= 225 && orientation < 315) {
                    if (screenDegree != 270) {
                        screenDegree = 270;
                    }
                }

            }
        };

        // Checked again in onClick so the flash button only shows a message on devices without a
        // flash.
        hasFlash = getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // Below JELLY_BEAN_MR2 the grid button gets its own click listener and the mode, photo and
        // video selectors are not given the activity as listener here; both branches restore the
        // same settings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            timerVideo = new Timer();
            gridButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gridOn = !gridOn;
                    updateGridButton();
                }
            });
            // Restores the values saveSettings writes, with 1x zoom, 1.0 scale and 0 exposure as
            // defaults.
            currentZoom = _UserDefaults.getFloat(this, "UsaanayZoom", 1);
            currentScale = _UserDefaults.getFloat(this, "currentScale", 1);
            currentExposure = _UserDefaults.getFloat(this, "UsanayEcp", 0);

            autoFocusEnabled = _UserDefaults.getBoolean(this, "ZoomExpert_autoFocus_Enabled", true);
            isVideoMode = _UserDefaults.getBoolean(this, "isVideoMode", false);
            gridOn = _UserDefaults.getBoolean(this, "gridOn", true);
            // The camera loader restores its own settings, such as which camera and white balance
            // were in use.
            cameraLoader.restoreSettings(this);
            txtAutoFocus.setSelected(autoFocusEnabled);
            updateModeButtons();
            updateGridButton();
            // Registered once per creation and unregistered in onDestroy, matching the activity's
            // whole lifetime.
            LocalBroadcastManager.getInstance(this).registerReceiver(showAdReceiver, new IntentFilter(anviApplication.SHOW_AD));


        } else {
            // From JELLY_BEAN_MR2 on, all mode, selector and grid clicks go through onClick.
            timerVideo = new Timer() ;
            modeSwitch = findViewById(R.id.modeSwitch);
            modeSwitch.setOnClickListener(this);
            video_selector.setOnClickListener(this);
            photo_selector.setOnClickListener(this);
            gridButton.setOnClickListener(this);

            currentZoom = _UserDefaults.getFloat(this, "UsaanayZoom", 1);
            currentScale = _UserDefaults.getFloat(this, "currentScale", 1);
            currentExposure = _UserDefaults.getFloat(this, "UsanayEcp", 0);

            autoFocusEnabled = _UserDefaults.getBoolean(this, "ZoomExpert_autoFocus_Enabled", true);
            isVideoMode = _UserDefaults.getBoolean(this, "isVideoMode", false);
            gridOn = _UserDefaults.getBoolean(this, "gridOn", true);
            cameraLoader.restoreSettings(this);
            txtAutoFocus.setSelected(autoFocusEnabled);
            updateModeButtons();
            updateGridButton();
            LocalBroadcastManager.getInstance(this).registerReceiver(showAdReceiver, new IntentFilter(anviApplication.SHOW_AD));

        }
}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the recording clock thread; the focus timer was already stopped in onPause.
        timerVideo.cancel();

        try{
            // Unregistering is wrapped because onCreate may not have reached the registration if
            // an earlier step threw.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(showAdReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the same keys onCreate reads, so any new persisted field needs both a put here and a
     * get there.
     */
    private void saveSettings(){
        _UserDefaults.putFloat(this, "UsaanayZoom", currentZoom);
        _UserDefaults.putFloat(this, "currentScale", currentScale);
        _UserDefaults.putFloat(this, "UsanayEcp", currentExposure);
        _UserDefaults.putBoolean(this, "ZoomExpert_autoFocus_Enabled", autoFocusEnabled);
        _UserDefaults.putBoolean(this, "isVideoMode", isVideoMode);
        _UserDefaults.putBoolean(this, "gridOn", gridOn);
        cameraLoader.saveSettings(this);
    }

    /**
     * Specify if the Light Setting button is available (hw supported)
     */
    private void updateLightModeButton(){
        if (cameraLoader.supportWhiteBalance()){
            txtLightMode.setVisibility(View.VISIBLE);

        }else{
            txtLightMode.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the video button and the duration panel in video mode, the photo button without the
     * panel otherwise, and marks the matching selector.
     */
    private void updateModeButtons() {
        if (isVideoMode) {
            btnCapture.setImageResource(R.drawable.video_button_background);
            topPanel.setVisibility(View.VISIBLE);
            photo_selector.setSelected(false);
            video_selector.setSelected(true);

        } else {
            photo_selector.setSelected(true);
            video_selector.setSelected(false);
            btnCapture.setImageResource(R.drawable.photo_button_background);
            topPanel.setVisibility(View.GONE);
        }
    }

    /**
     * The grid overlay and the button image both follow gridOn.
     */
    private void updateGridButton() {
        View view = findViewById(R.id.gridLayout);
        if (gridOn) {
            gridButton.setImageResource(R.drawable.grid_on);
            view.setVisibility(View.VISIBLE);
        } else {
            gridButton.setImageResource(R.drawable.grid_off);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Create the GPUImageView and add it to the root layout
     */
    void initGPUImageView() {
        // A new view is created on each resume because onPause removes the old one from the
        // layout.
        gpuImageView = new GPUImageView(this);
        RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Index 0 puts the preview behind every control already in the root layout.
        layRoot.addView(gpuImageView,0, lpp);
        cameraLoader.setGPUImageView(gpuImageView);
        gpuImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tap-to-focus only reacts to the first touch of a gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN ) {

                    // With auto focus on, motion triggers focus instead, so taps are ignored here.
                    if(!autoFocusEnabled) {
                        float x = event.getRawX();
                        float y = event.getRawY();

                        float currentX = event.getX();
                        float currentY = event.getY();
                        float touchMajor = event.getTouchMajor();
                        float touchMinor = event.getTouchMinor();

                        // Builds a rectangle the size of the finger contact, centred on the touch
                        // point in view coordinates; raw screen coordinates are passed separately
                        // to place the focus indicator.
                        Rect touchRect = new Rect(
                                (int) (currentX - touchMajor / 2),
                                (int) (currentY - touchMinor / 2),
                                (int) (currentX + touchMajor / 2),
                                (int) (currentY + touchMinor / 2));

                        touchFocus(touchRect, new Point((int) x, (int) y) );
                    }
                }
                // Returning false leaves the touch unconsumed so other handlers can still see it.
                return false;
            }
        });
    }


    /**
     * Selecting the filter from modeSwitch always installs the colour (transform plus exposure)
     * group.
     */
    private void setFilter() {
        color();

    }

    public void color() {
        List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();

        // Filter order matters. The transform (zoom scale) and exposure run before the movie
        // writer, so recorded video contains both. zoomTo and exposureTo need these
        // fields set before they are called.
        scaleFilter = new GPUImageTransformFilter();
        filters.add(scaleFilter);
        exposureFilter = new GPUImageExposureFilter(0.0f);
        filters.add(exposureFilter);
        mMovieWriter = new GPUImageMovieWriter();
        filters.add(mMovieWriter);

        GPUImageFilterGroup group = new GPUImageFilterGroup(filters);

        gpuImageView.setFilter(group);
        zoomTo(currentZoom);
        exposureTo(currentExposure);


    }

    /**
     * Same group layout as color(), but with a saturation stage in place of the exposure filter.
     */
    @SuppressWarnings("deprecation")
    private void setGrayscaleFilter() {
        List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();

        scaleFilter = new GPUImageTransformFilter();
        filters.add(scaleFilter);

        // Saturation 0 removes all colour, giving a grayscale preview and recording.
        GPUImageSaturationFilter filter = new GPUImageSaturationFilter(0);
        filters.add(filter);

        mMovieWriter = new GPUImageMovieWriter();
        filters.add(mMovieWriter);

        GPUImageFilterGroup group = new GPUImageFilterGroup(filters);

        gpuImageView.setFilter(group);

        zoomTo(currentZoom);
        exposureTo(currentExposure);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The torch is switched off before the camera is released.
        turnOffFlash();

        // Ending a recording here finalises the file and registers it before the movie writer and
        // camera go away.
        if (isRecording) {
            stopRecording();
        }
        mSensorManager.unregisterListener(this);

        stopTimer();
        // stopRecording does nothing when isRecording is already false.
        stopRecording();

       // Frees the camera so other apps can use it while this screen is paused.
       cameraLoader.releaseCamera();

        if (gpuImageView != null) {
            gpuImageView.onPause();
            // Dropping the view stops views piling up, since onResume adds a new one each time.
            layRoot.removeView(gpuImageView);
        }
        myOrientationEventListener.disable();


        // Settings are saved on every pause, so values survive both a restart and a process kill.
        saveSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any focus indicator left from before the pause is hidden.
        imgFocus.setVisibility(View.GONE);

        //Permissions Check before Front load
        if (ContextCompat.checkSelfPermission(_MainActivity.this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED
                || ContextCompat.checkSelfPermission(_MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                || ContextCompat.checkSelfPermission(_MainActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            startActivity(new Intent(_MainActivity.this, PermiActivity.class));
            finish();
            return;
        }
        try {
            // The preview view is created and handed to cameraLoader before the camera is opened
            // and before color() sets filters on the view.
            initGPUImageView();
            cameraLoader.openCamera();  //open the setted Camera on previous state
            updateLightModeButton();
            color();
            setFilter();
            // Orientation tracking is enabled only when the device can report it.
            if (myOrientationEventListener.canDetectOrientation())
                myOrientationEventListener.enable();
            // Starts the focus-poll timer; it is a no-op if one is already running.
            startTimer();
            // Paired with unregisterListener in onPause.
            mSensorManager.registerListener(this, mAccel, SensorManager.SENSOR_DELAY_UI);


            updateGalleryImage(false);
            // Reloads the saved media paths so the gallery and the thumbnail reflect files changed
            // while paused.
            Class_FileManager.getInstance().loadFilePaths();

        }
        catch (Exception e){
            // Any failure in the resume steps shows only this message; the steps after the failing
            // one are not run.
            Toast.makeText(this, "Failed to open the camera", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * One flag is shared by all four plus/minus buttons, so releasing any of them stops whichever
     * repeat is running.
     */
    boolean isPressed = false;
    /**
     * Size of each zoom or exposure change; it grows while a button is held and returns to 0.1 on
     * release.
     */
    float step = 0.1f;
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each press starts its own repeat chain in touchedView.
                    isPressed = true;
                    touchedView(view);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Clearing the flag ends the repeat chain at its next scheduled call.
                    isPressed = false;
        }
            return false;
        }
    };
    int counter=0;
    /**
     * Applies one step, then schedules itself again after 100 ms while the button is held. Steps
     * grow by 0.1 each time, so holding plus-zoom adds 0.1, 0.2, 0.3 and so on; zoomTo and
     * exposureTo clamp the result.
     */
    private void touchedView(final View view) {
        if (isPressed) {
            switch (view.getId()) {
                case R.id.plusZoomButton:
                    zoomTo(currentZoom + step);
                    break;
                case R.id.minusZoomButton:
                    zoomTo(currentZoom - step);
                    break;
                case R.id.plusExposureButton:
                    exposureTo(currentExposure + step);
                    break;
                case R.id.minusExposureButton:
                    exposureTo(currentExposure - step);
                    break;
            }
            // The repeat runs on the main thread, which lets it change the views and filters
            // directly.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //for auto increase speed
                    step = (float) (step + 0.1);
                    touchedView(view);
                }
            }, 100);
        }else
            step = 0.1f;
    }





    /**
     * Zooming the image
     * @param zoom
     */
    public void zoomTo(float zoom) {
        // Total zoom is clamped to 1.0..TOTAL_ZOOM (32.0). currentScale starts equal to it, and
        // updateZoom() may then replace it with the software-only share.
        currentZoom = zoom;
        // For example, zoomTo(40) stores 32.0 and zoomTo(0.5) stores 1.0 before updateZoom splits
        // the value.
        if (currentZoom > TOTAL_ZOOM) {
            currentZoom = TOTAL_ZOOM;
        } else if (currentZoom < 1.0f) {
            currentZoom = 1.0f;
        }
        currentScale = currentZoom;
        updateZoom();
    }

    /**
     * Brighter the image
     * @param exposure
     */
    public void exposureTo(float exposure) {
        // For example, -3.0 becomes -2.0, which the percentage below shows as 0%.
        currentExposure = exposure;
        if (currentExposure > TOTAL_EXP) {
            currentExposure = TOTAL_EXP;
        } else if (currentExposure < -2.0f) {
            currentExposure = -2.0f;
        }
        exposureFilter.setExposure(currentExposure);
        // TOTAL_EXP/10*4 is 2.0, which shifts the -2..5 range to 0..7. For example, exposure 5.0
        // gives (int)(70) * 100 / 70 = 100, and "100%" is shown; 0.0 gives "28%".
        int percent = ((int) ((currentExposure + TOTAL_EXP/10*4) * 10) * 100) / 70;
        txtExposure.setText(percent + "%");
    }

    /**
     * Updating the image gallery reflecting the file of the resepctive Camera
     *
     */
    private void updateGalleryImage(boolean anim) {
        // Uses the newest file known to the file manager, or a placeholder image when there is
        // none.
        String image = Class_FileManager.getInstance().getLastFileUri();
        if (image==null){
            imgGallery.setImageResource(R.drawable.photo_off);
        }else{
            Log.e("IMGG",image);
            ImageLoader.getInstance().displayImage(image, imgGallery);
        }

        // When asked, fades a flash overlay to full opacity over 200 ms as capture feedback, then
        // snaps it back to transparent.
        if (anim) {
            viewAnim.animate().alpha(1.0f).setDuration(200).setInterpolator(new AccelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Clearing the alpha on end hides the overlay again so the next
                            // capture can fade it in from zero.
                            viewAnim.setAlpha(0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) { // Switch statement to apply the right method depending on the clicked button
            case R.id.btnCapture: // Capture button in the middle of the bottom layout

                // The camera loader switches focus mode to suit video or stills before each
                // capture action.
                if (isVideoMode) {
                    cameraLoader.setVideoFocusMode();
                    toggleRecording();
                } else {
                    cameraLoader.setPictureFocusMode();
                    capture();
                    // The interstitial is requested 200 ms after the capture call rather than
                    // through the one-minute throttle of showAdReceiver.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            anviApplication.showInterstitial(_MainActivity.this);
                        }
                    },200);

                }
                break;
            case R.id.btnSwitchCamera: // Back-Facing and Front-Facing Camera change button
                // The torch is turned off before switching because the new camera does not carry
                // the old flash state; zoom and the light mode button are then reapplied for the
                // new camera.
                if (getCamera()!=null) {
                    if (isFlashOn)
                        turnOffFlash();
                    cameraLoader.switchCamera();
                    updateZoom();
                    updateLightModeButton();
                }
                break;
            case R.id.modeSwitch: // Toggle between the color filter with zoom/exposure buttons and the grayscale filter

                // counter alternates between 0 and 1: the first click shows the colour filter with
                // its plus/minus controls, the next shows grayscale and hides them.
                if (counter == 0) {
                    modeSwitch.setSelected(true);
                    plusminus.setVisibility(View.VISIBLE);
                    setFilter();
                    counter=counter+1;
                } else {
                    modeSwitch.setSelected(false);
                    setGrayscaleFilter();
                    plusminus.setVisibility(View.INVISIBLE);
                        counter=0;
                }

                break;
            case R.id.photo_selector: // Switch to photo mode
                // Switching modes is refused while recording so the capture button cannot change
                // meaning mid-recording.
                if (!isRecording) {
                    isVideoMode = false;
                    btnCapture.setImageResource(R.drawable.photo_button_background);
                        topPanel.setVisibility(View.GONE);
                        photo_selector.setSelected(true);
                        video_selector.setSelected(false);
                }
                break;
            case R.id.video_selector: // Switch to video mode
                // Same guard as photo mode; the display changes mirror the video branch of
                // updateModeButtons.
                if (!isRecording) {
                    isVideoMode = true;
                    if (isVideoMode) {
                        btnCapture.setImageResource(R.drawable.video_button_background);
                            topPanel.setVisibility(View.VISIBLE);
                            photo_selector.setSelected(false);
                            video_selector.setSelected(true);
                    }
                }
                break;
            case R.id.txtFlash:  // flash light icon
                // Without a flash the method returns here after the message.
                if (!hasFlash) {
                    Toast.makeText(anviApplication.getContext(), "Sorry, your device doesn't support flash light!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // turnOnFlash and turnOffFlash both check isFlashOn, so this just flips the torch
                // state.
                if (isFlashOn)
                    turnOffFlash();
                else
                    turnOnFlash();
                break;
            case R.id.gridButton:
                gridOn = !gridOn;
                updateGridButton();
                break;
            case R.id.imgGallery:  // Gallery holder to open the image gallery
                Intent i = new Intent(this, _GalleryActivity.class);
                startActivity(i);
                // Opens the gallery screen and asks for an interstitial straight away.
                anviApplication.showInterstitial(this);
                break;

            case R.id.txtLightMode: // white balance dialog
                showWhiteBalanceDialog();
                break;
            case R.id.txtAutoFocus: // Auto Focus Icon
                // Toggling changes how focus works: enabled uses accelerometer motion, disabled
                // uses taps on the preview.
                autoFocusEnabled = !autoFocusEnabled;
                txtAutoFocus.setSelected(autoFocusEnabled);

                break;
        }
    }

    /**
     * Toggle the white balance dialog, listing the modes supported by the camera
     */
    private void  showWhiteBalanceDialog() {
        // Acts as a toggle: a dialog already in the container is closed, otherwise a new one is
        // built.
        if (dialogContainer.getChildCount() > 0) {
            dialogContainer.removeAllViews();
        } else {
            if (getCamera() != null) {
                try {
                    // This parameters object is kept and reused by the dismiss listener, so the
                    // chosen mode is applied to a snapshot taken when the dialog opened.
                    final Camera.Parameters parameters = getCamera().getParameters();
                    List<String> whiteBalances = parameters.getSupportedWhiteBalance();
                    String selected = parameters.getWhiteBalance();

                    if (whiteBalances != null && whiteBalances.size() > 0) { // Check if at least one Light Mode is provided
                        List<_EffectItem> items = new ArrayList<>();
                        for (String whiteBalance : whiteBalances) {
                            // Looks for a string resource named after the mode with '-' replaced
                            // by '_'; for example "cloudy-daylight" looks up "cloudy_daylight". An
                            // id of 0 means no such resource, and the raw mode name is shown.
                            int res = getResources().getIdentifier(whiteBalance.replace('-', '_'), "string", getPackageName());
                            if (res == 0) {
                                items.add(new _EffectItem(whiteBalance, whiteBalance));
                            } else {
                                items.add(new _EffectItem(whiteBalance,  getResources().getString(res)));
                            }
                        }

                        // The current mode's position marks the initial selection; indexOf gives
                        // -1 if the current mode is not in the list.
                        Effects_Container container = new Effects_Container(items, whiteBalances.indexOf(selected));
                        Effects_Dialog dialog = new Effects_Dialog();
                        dialog.show(dialogContainer, container);
                        dialog.setOnDismissListener(new Effects_Dialog.OnDismissListener() {
                            @Override
                            public void onDismiss(_EffectItem selected) { // Take selection and return it to the My camera Class
                                try {
                                    // The mode is both applied to the camera and passed to
                                    // cameraLoader.
                                    parameters.setWhiteBalance(selected.getMode());
                                    cameraLoader.setWhiteBalance(selected.getMode());
                                    getCamera().setParameters(parameters);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses torch mode so the light stays on continuously. isFlashOn and the button state change
     * only after setParameters succeeds.
     */
    private void turnOnFlash() {
        if (!isFlashOn) {
            try {
                Camera.Parameters parameters = getCamera().getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                getCamera().setParameters(parameters);
                isFlashOn = true;
                toggleButtonImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirror of turnOnFlash; does nothing when the flash is already off.
     */
    private void turnOffFlash() {
        if (isFlashOn) {
            try {
                Camera.Parameters parameters = getCamera().getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                getCamera().setParameters(parameters);
                isFlashOn = false;
                toggleButtonImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void toggleButtonImage() {
        txtFlash.setSelected(isFlashOn);
    }

    int recordingIndex;
    /**
     * Starts a one-second ticker for the recording clock and the blinking record button, replacing
     * any previous task.
     */
    void startVideoTimer() {
        // Cancelling the old task prevents two tasks both raising videoDuration.
        if (tTask != null)
            tTask.cancel();
        tTask = new TimerTask() {
            @Override
            public void run() {
                videoDuration++;
                // The timer task runs on the timer's own thread, so view updates are posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // videoDuration counts whole seconds, one per timer tick. For
                        // example, 3725 gives hour 1, min 2, sec 5, shown as "01:02:05".
                        long hour = videoDuration/3600;
                        long min = (videoDuration - hour*3600) / 60;
                        long sec = (videoDuration - (hour*3600+min*60));
                        String mm, ss;
                        if (min < 10)
                            mm = String.format(Locale.US, "0%d", min);
                        else
                            mm = String.valueOf(min);
                        if (sec < 10)
                            ss = String.format(Locale.US, "0%d", sec);
                        else
                            ss = String.valueOf(sec);
                        if (hour == 0) {
                            txtDuration.setText("00:"+mm+":"+ss);
                        } else {
                            txtDuration.setText("0"+hour+":"+mm+":"+ss);
                        }
                        // recordingIndex alternates the button image on each tick, making it blink
                        // once per second.
                        if ((recordingIndex % 2)==0) {
                            btnCapture.setImageResource(R.drawable.recording_button);
                        } else {
                            btnCapture.setImageResource(R.drawable.video_button);
                        }
                        recordingIndex++;
                    }
                });
            }
        };
        // The first tick comes after one second, so the clock shows 00:00:01 after the first full
        // second.
        timerVideo.schedule(tTask, 1000, 1000);
    }

    /**
     * Restores the normal video button and clears the clock; the duration is only reset when a
     * task was running.
     */
    void stopVideoTimer() {
        btnCapture.setImageResource(R.drawable.video_button_background);
        if (tTask != null) {
            videoDuration = 0;
            txtDuration.setText("00:00:00");
            tTask.cancel();
            tTask = null;
        }
    }

    /**
     * Takes a photo only when storage permission is held and a camera is open; otherwise
     * checkPermissionsForCapture asks for permission and the result handler retries.
     */
    private void capture() {
        if (checkPermissionsForCapture() && getCamera()!=null) {
            lastCapture = System.currentTimeMillis();
            // While recording, the frame is saved at once without an autofocus round.
            if (isRecording) {
                takePicture();
            } else {
                try {
                    // Continuous-picture mode is already focusing, so no autofocus call is needed.
                    if (getCamera().getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        takePicture();
                    } else {
                        // The picture is taken when autofocus finishes, whether it succeeded or
                        // not.
                        getCamera().autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                takePicture();
                            }
                        });
                    }
                } catch (Exception e) {
                    // If querying focus mode or starting autofocus throws, the picture is still
                    // taken without focusing.
                    takePicture();
                }
            }
        }
    }

    /**
     * Starts recording the filtered preview into a new file. Permission for storage and audio is
     * checked first, and a denied check asks for it and returns, leaving the result handler to
     * retry.
     */
    private void startRecording() {
        // Checking permissions
        if (!checkPermissionsForRecord()) {
            return;
        }

        // Recording only starts when not already recording and a camera is open.
        if(!isRecording && getCamera()!=null){

            recordFile = getOutputMediaFile(MEDIA_TYPE_VIDEO, 0);
            if (recordFile == null) {
                Toast.makeText(this, "Unable to start recording. Could not create a file.",
                        Toast.LENGTH_LONG).show();
                return;
            } else {
                isRecording = true;
            }

            // Video is written at the screen's pixel size captured in initScreenSize.
            mMovieWriter.startRecording(recordFile.getAbsolutePath(), screenWidth, screenHeight);
            // Gallery and camera switching are disabled until stopRecording re-enables them.
            imgGallery.setEnabled(false);
            btnSwitchCamera.setEnabled(false);
            startVideoTimer();
        }
    }

    /**
     * Stops the writer and registers the file; the isRecording check makes repeated calls
     * harmless.
     */
    private void stopRecording() {
        if (isRecording) {
            isRecording = false;
            mMovieWriter.stopRecording();
            Class_FileManager.getInstance().addVideo(recordFile);
            // The thumbnail is refreshed once now with the flash animation and once more after one
            // second.
            new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateGalleryImage(false);
                        }
                    },
                    1000);
            updateGalleryImage(true);

            stopVideoTimer();
            imgGallery.setEnabled(true);
            btnSwitchCamera.setEnabled(true);
            // Builds MediaStore metadata for the recorded file and inserts it so the video shows
            // in other gallery apps.
            ContentValues video = new ContentValues();
            video.put(MediaStore.Video.Media.TITLE, getString(R.string.app_name));
            video.put(MediaStore.Video.Media.DESCRIPTION, getString(R.string.app_name));
            video.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            // BUCKET_ID is the hash of the lower-cased folder path, and BUCKET_DISPLAY_NAME is the
            // lower-cased folder name.
            video.put(MediaStore.Video.Media.BUCKET_ID, recordFile.getParent().toLowerCase(Locale.US).hashCode());
            video.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, recordFile.getParentFile().getName().toLowerCase(Locale.US));
            video.put(MediaStore.Video.Media.DATA, recordFile.getAbsolutePath());
            addToGallery(recordFile, video, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
    }

    private void toggleRecording() {
        if (isRecording) {
            stopRecording();
        } else {
            startRecording();
        }
    }


    /**
     * Resolves a content URI to a file path by reading the DATA column of the first row; the
     * cursor is closed in every case, including when reading throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Saves the current filtered frame at the view's size into a pictures folder named after the
     * app, with the current time in milliseconds as file name.
     */
    private void takePicture() {
        // Saving the Photo in Specific Direrctory
        gpuImageView.saveToPictures(getString(R.string.app_name), System.currentTimeMillis() + ".jpg", gpuImageView.getWidth(),
                gpuImageView.getHeight(), new GPUImageView.OnPictureSavedListener() {
                    @Override
                    public void onPictureSaved(Uri uri) {
                        // The save callback gives a content URI, which is turned into a file path
                        // for the file manager and MediaStore entry.
                        File file = new File(getRealPathFromURI(_MainActivity.this, uri));
                        Log.e("Danu",file.getPath());
                        Class_FileManager.getInstance().addImage(file.getPath());
                        updateGalleryImage(true);
                        Log.e("Path", "onPictureSaved: " + file);
                        // Storing file in given file path
                        ContentValues image = new ContentValues();
                        image.put(MediaStore.Images.Media.TITLE, getString(R.string.app_name));
                        image.put(MediaStore.Images.Media.DESCRIPTION, "quch be");
                        image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                        image.put(MediaStore.Images.Media.BUCKET_ID, file.getParent().toLowerCase(Locale.US).hashCode());
                        image.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName().toLowerCase(Locale.US));
                        image.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        addToGallery(file, image, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    }
                });

    }
    /**
     * Registers a new media file with the system gallery.
     */
    private void addToGallery(File newFile, ContentValues values, Uri table) {
        boolean ok = false;
        try {
            // Inserting into the given table is tried first. The media scanner is used only when
            // that insert throws.
            getContentResolver().insert(table, values);
            ok = true;
        } catch (Exception ignored) {
        }
        if (!ok) {
            try {
                // The scan needs no result here, so the completion callback is empty.
                MediaScannerConnection.scanFile(this, new String[] { newFile.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Builds a time-stamped path under Pictures/<app name>, creating the folder if needed. Returns
     * null when the folder cannot be created or the type is neither image nor video; the file
     * itself is not created here.
     */
    private File getOutputMediaFile(int type, int frame) {

        // Uses the public Pictures directory so files are visible to other apps.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getString(R.string.app_name));

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // A non-zero frame number is appended to the time stamp, keeping names distinct within the
        // same second.
        if (frame != 0)
            timeStamp += frame;
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg");
        } else if(type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_"+ timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Zoom the image
     * @param delta
     */
    public void zoomIn(float delta) {
        // delta is in hundredths of a zoom step; for example, a delta of 50 adds 0.5x before
        // clamping to 1.0..32.0.
        currentZoom = currentZoom+(delta/100);
        if (currentZoom > TOTAL_ZOOM) {
            currentZoom = TOTAL_ZOOM;
        } else if (currentZoom < 1.0f) {
            currentZoom = 1.0f;
        }
        currentScale = currentZoom;
        updateZoom();
    }

    /**
     * The requested zoom is split into a hardware part (camera zoom index) and a software part
     * (currentScale, applied as a scale on the preview). For every index below the last, the software
     * scale is reset to 1.0. Only at the highest hardware ratio is the rest made up in software.
     * For example, with a top ratio of 400 and a request of 10.0x, the camera runs at 4x and the
     * preview is scaled by 10.0 / 4.0 = 2.5. If zoom is unsupported or the camera call throws,
     * currentScale keeps the value zoomTo or zoomIn gave it, so the whole zoom is done in software.
     */
    private void updateZoom() {
        // Apply the nearest hardware zoom ratio, the rest is done by scaling the preview

        try {

            Camera.Parameters parameters = getCamera().getParameters();

            // Cameras without zoom leave currentScale as set by the caller, so all zoom is done in
            // software.
            if (parameters.isZoomSupported()) {
                List<Integer> zoomRates = parameters.getZoomRatios();
                // A missing ratio list is treated as a single 1x ratio, so index 0 is also the
                // last and all zoom goes to software.
                if (zoomRates == null || zoomRates.size() == 0) {
                    zoomRates = new ArrayList<>();
                    zoomRates.add(100);
                }
                // Index of the hardware ratio pair that brackets currentZoom, or the last index
                // when none does.
                int current = getCurrentZoomIndex(zoomRates);
                // Parameters are only written back when the index changes, avoiding a camera call
                // on every small step.
                if (parameters.getZoom()!= current) {
                    parameters.setZoom(current);
                    getCamera().setParameters(parameters);
                }

                if (current < zoomRates.size() - 1) {
                    currentScale = 1.0f;
                } else {
                    currentScale =  currentZoom / (zoomRates.get(current) / 100.0f);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The software share is applied as a uniform scale matrix on the transform filter.
        float[] mtx = new float[16];
        Matrix.setIdentityM(mtx, 0);
        Matrix.scaleM(mtx, 0, currentScale, currentScale, currentScale);
        scaleFilter.setTransform3D(mtx);

        // Shows the total zoom with one decimal, for example "2.5x", not the software share.
        txtZoom.setText(String.format(Locale.US, "%.1fx", currentZoom));
    }

    /**
     * Walks adjacent pairs of ratios (in hundredths) and returns the lower index of the first pair
     * whose range holds currentZoom, ends included.
     */
    private int getCurrentZoomIndex(List<Integer> zoomRates) {
        for (int i = 0; i < zoomRates.size()-1; i++) {
            float start = zoomRates.get(i);
            float end = zoomRates.get(i+1);
            // For example, with ratios 100, 150, 200, 400 and currentZoom 1.7, pair 0 (1.0..1.5)
            // fails and pair 1 (1.5..2.0) matches, so 1 is returned; exactly 1.5 would match pair
            // 0 first.
            if (start/100.0<=currentZoom && currentZoom<=end/100.0) {
                return i;
            }
        }
        // Reached when no pair brackets currentZoom, such as 10.0 with a top ratio of 400, so the
        // top hardware zoom is used and updateZoom scales the rest in software.
        return zoomRates.size()-1;
    }


    /**
     * Retrieve the My camera Instance
     * @return
     */
    private Camera getCamera() {
        // All camera access goes through the loader, so switchCamera changes the instance every
        // caller sees.
        return cameraLoader.getCamera();
    }

    /**
     * Retrieve to sensor changes for auto-focus
     * @param event
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer values for the x, y and z axes in m/s².
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The first event seeds the last values, so it never triggers focus.
        if (!mInitialized) {
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            mInitialized = true;
        }
        float deltaX = Math.abs(mLastX - x);
        float deltaY = Math.abs(mLastY - y);
        float deltaZ = Math.abs(mLastZ - z);

        if (autoFocusEnabled) {
            // Movement above 0.5 on any axis between readings asks for a refocus; continued motion
            // keeps moving lastNeedFocus forward, delaying focus until the device settles.
            if (deltaX > 0.5 || deltaY > 0.5 || deltaZ > 0.5) {
                needFocus();
            }
        }

        // Last values are updated every event, so only movement between consecutive readings
        // counts.
        mLastX = x;
        mLastY = y;
        mLastZ = z;
    }

    /**
     * Timer to start on Resume
     * The refocus will be applied each 500 ms
     */
    private void startTimer() {
        // timer
        if (timer == null) {
            // Polls every 500 ms starting at once; the check runs on the UI thread because it uses
            // the camera and views.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            long nowLong = new Date().getTime();
                            // Focus runs only when requested and the last request is over one
                            // second old, so it fires between 1.0 and 1.5 seconds after movement
                            // stops.
                            if (needFocus && nowLong-lastNeedFocus>1000) {
                                autoFocus();
                            }
                        }
                    });
                }
            }, 0, 500);
        }
    }

    /**
     * Cancelling and clearing the field lets startTimer create a fresh timer on the next resume.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A condition to set the Application to flag for autofocus
     */
    private void needFocus() {
        // Recording the time lets the timer wait until requests stop before focusing.
        needFocus = true;
        lastNeedFocus = new Date().getTime();
    }

    /**
     *
     * Runs a single autofocus when the camera is in auto or macro focus mode.
     */
    private void autoFocus() {
        // Only AUTO and MACRO focus modes accept an explicit focus call here; in other modes the
        // flag stays set.
        if (getCamera()!=null) {
            try {
                String focusMode = getCamera().getParameters().getFocusMode();
                if (focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO) || focusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO)) {
                    getCamera().autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            // Shows a success or failure image, then hides the indicator one
                            // second later.
                            imgFocus.setImageResource(success ? R.drawable.focus_succeed : R.drawable.focus_failed);
                            focusHandler.postDelayed(focusRunnable, 1000);
                        }
                    });
                    // Cleared only after autofocus is started, so a later sensor request sets it
                    // again.
                    needFocus = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method to focus on Taps and Display corresponding image
     * @param touchRect
     * @param pos
     */
    @SuppressLint("InlinedApi")
    private void touchFocus(Rect touchRect, Point pos) {
        if(getCamera()!=null) {
            try {
                // Cancels a pending hide and shows the neutral focus image for the new tap.
                focusHandler.removeCallbacks(focusRunnable);
                imgFocus.setImageResource(R.drawable.focus);
                //cancel earlier ,if any.  Then proceed to next actions
                Camera.Parameters parameters = getCamera().getParameters();
                // Focus areas are applied only when the camera supports at least one.
                if (parameters.getMaxNumFocusAreas() != 0) {
                    Rect focusRect = new Rect();
                    // Maps view pixels to the camera area range -1000..1000 with integer maths;
                    // for example, in a 1080-pixel-wide view x=540 maps to 540*2000/1080-1000 = 0,
                    // the centre.
                    focusRect.set(touchRect.left * 2000 / gpuImageView.getWidth() - 1000,
                            touchRect.top * 2000 / gpuImageView.getHeight() - 1000,
                            touchRect.right * 2000 / gpuImageView.getWidth() -1000,
                            touchRect.bottom * 2000 / gpuImageView.getHeight() - 1000);

                    List<Camera.Area> meteringAreas = new ArrayList<>();
                    // A single area with the highest weight, 1000.
                    meteringAreas.add(new Camera.Area(focusRect, 1000));
                    // Switching to AUTO focus mode lets the timer's autoFocus call act on this
                    // area.
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    parameters.setFocusAreas(meteringAreas); // setting focus areas

                    getCamera().setParameters(parameters);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Centres the indicator on the raw touch point by offsetting its margins by
                    // half its size.
                    layoutParams.setMargins(pos.x - imgFocus.getWidth() / 2, pos.y - imgFocus.getHeight() / 2, 0, 0);
                    imgFocus.setVisibility(View.VISIBLE);
                    imgFocus.setLayoutParams(layoutParams);
                }
            } catch (Exception e) {
                // On any camera error the failure image is shown and hidden after one second.
                e.printStackTrace();
                imgFocus.setImageResource(R.drawable.focus_failed);
                focusHandler.postDelayed(focusRunnable, 1000);
            }

            // Requests a focus run; the timer starts it once a second has passed with no newer
            // request.
            needFocus();
        }
    }

    /**
     * Accuracy changes are not used by the motion check.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }



    /**
     * Reads the default display's size in pixels; these values become the recording size.
     */
    public void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }



    /**
     * Returns true when storage write permission is held; otherwise asks for it with request code
     * 100, which onRequestPermissionsResult matches.
     */
    private boolean checkPermissionsForCapture() {
        if (ContextCompat.checkSelfPermission(_MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // Request code 100 makes the result handler retry capture().
            ActivityCompat.requestPermissions(_MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            return false;
        }
    }

    /**
     * Recording needs storage and audio; both are asked for together with request code 200.
     */
    private boolean checkPermissionsForRecord() {
        if (ContextCompat.checkSelfPermission(_MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(_MainActivity.this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(_MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 200);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // all stays true only when every returned result is a grant.
        boolean all = true;
        for (int value : grantResults) {
            if (value != PackageManager.PERMISSION_GRANTED) {
                all = false;
                break;
            }
        }
        // The codes match the requests from checkPermissionsForCapture (100) and
        // checkPermissionsForRecord (200).
        switch (requestCode) {
            case 100:
                if (all) {
                    // The retry waits one second and only runs if the preview view exists.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (gpuImageView!=null)
                                capture();
                        }
                    }, 1000);
                } else {
                    // On denial an info panel explains which permission is needed; btnTurnOn_Click
                    // can open the app settings from there.
                    txtInfo.setText(getString(R.string.capture_permission));
                    layInfo.setVisibility(View.VISIBLE);
                }
                break;
            case 200:
                if (all) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (gpuImageView!=null)
                                toggleRecording();
                        }
                    }, 1000);
                } else {
                    txtInfo.setText(getString(R.string.record_permission));
                    layInfo.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Hides the info panel and opens this app's system settings page so permissions can be granted
     * there.
     */
    public void btnTurnOn_Click(View view) {
        layInfo.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the permission info panel if it is showing, and only otherwise leaves
        // the screen.
        if (layInfo.getVisibility() == View.VISIBLE) {
            layInfo.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
