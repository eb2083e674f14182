/*
 * Drives _MainActivity under Robolectric and checks what the user sees and what gets saved. The
 * camera is configured through Phone.camera, GPUImageView is shadowed, and a legacy media store is
 * installed. Each test first sets camera parameters or stored settings, because the activity reads
 * them when created, then calls open(). After that it clicks views or feeds touches and sensor
 * events. It inspects views, camera parameters, _UserDefaults, files and MediaStore rows. Two
 * clocks are in play: idle advances Robolectric's main looper for posted work, and sleep waits in
 * real time before draining that looper.
 */
package com.brariria.cameraphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brariria.cameraphotoeditor.Ka_uTi.CameraLoader;
import com.brariria.cameraphotoeditor.Ka_uTi.Class_FileManager;
import com.brariria.cameraphotoeditor.Ka_uTi._UserDefaults;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraScreenTest.ShadowGPUImageView.class)
public class CameraScreenTest {

    /**
     * Stands in for the GPU, which never draws a frame here: saves a small image where the real
     * one would and hands over a MediaStore uri whose row holds its path, as the media scanner's does.
     */
    @Implements(GPUImageView.class)
    public static class ShadowGPUImageView extends ShadowViewGroup {
        /**
         * The width and height arguments are ignored. The saved image is always 1x1, which is
         * enough for the capture test to find a non-empty file.
         */
        @Implementation
        protected void saveToPictures(String folderName, String fileName, int width, int height,
                                      GPUImageView.OnPictureSavedListener listener) throws IOException {
            // The file lands at Pictures/folderName/fileName on external storage, and
            // FileOutputStream throws if that folder is absent.
            final File file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName), fileName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // This row carries only DATA and no TITLE, so appRow never returns it.
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            listener.onPictureSaved(RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
        }
    }

    private Application app;
    /**
     * controller and activity stay null until open(), and view, text, camera and drawableOf all
     * read activity.
     */
    private ActivityController<_MainActivity> controller;
    private _MainActivity activity;
    /**
     * Its rows are what appRow scans.
     */
    private Phone.LegacyMediaStore mediaStore;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp();
        mediaStore = Phone.LegacyMediaStore.install();
        // These are the permissions PermiActivity asks for, so the activity starts with camera and
        // storage access. RECORD_AUDIO stays ungranted unless a test grants it, and
        // recordingWithoutTheMicrophoneAsksForIt depends on that.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void open() {
        // setup() takes the activity through create, start, resume and visible, so its settings
        // are already read when this returns.
        controller = Robolectric.buildActivity(_MainActivity.class).setup();
        activity = controller.get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Camera camera() {
        // Reads the private cameraLoader field by reflection. After pause the loader returns null,
        // as the first test checks.
        return ((CameraLoader) ReflectionHelpers.getField(activity, "cameraLoader")).getCamera();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs every task due by then, so delayed posts
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, int action) {
        // Builds one event at (10, 10) with down and event time 0 and no meta state; only the
        // action varies.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    private int drawableOf(int id) {
        // Compares drawables by the resource id they were created from.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private File[] videos() {
        // Counts only VID_*.mp4 names directly in the pictures folder.
        return Phone.pictures().listFiles((dir, name) -> name.startsWith("VID_") && name.endsWith(".mp4"));
    }

    private String lastFile() {
        // Index count - 1 is the last listed file. Tests read it right after a save and expect the
        // new file there.
        return Class_FileManager.getInstance().getPath(Class_FileManager.getInstance().getFilesCount() - 1);
    }

    /** The row of its own, titled with its name, that the app has added to the MediaStore. */
    private ContentValues appRow() {
        for (ContentValues row : mediaStore.rows) {
            // The first row whose TITLE equals the app_name string wins. A null return makes the
            // callers' getAsString throw.
            if (app.getString(R.string.app_name).equals(row.getAsString(MediaStore.MediaColumns.TITLE))) return row;
        }
        return null;
    }

    @Test
    public void restoresItsSettingsOnCreateAndSavesThemOnPause() {
        Phone.camera(1, "whitebalance-values", "auto,daylight");
        _UserDefaults.putFloat(app, "UsaanayZoom", 2.5f);
        _UserDefaults.putFloat(app, "UsanayEcp", 5f);
        _UserDefaults.putBoolean(app, "isVideoMode", true);
        _UserDefaults.putBoolean(app, "gridOn", false);
        _UserDefaults.putBoolean(app, "ZoomExpert_autoFocus_Enabled", false);
        _UserDefaults.putInt(app, "DaWasaaneyCamereId", 1);
        // The key ends in the camera id, so this white balance belongs to camera 1 only.
        _UserDefaults.putString(app, "currentWhiteBalanceCam1", "daylight");

        open();

        assertEquals("2.5x", text(R.id.txtZoom));
        // Exposure 5 is the top of the range that the exposure test names, so it reads 100%.
        assertEquals("100%", text(R.id.txtExposure));
        assertTrue(view(R.id.video_selector).isSelected());
        assertEquals(View.VISIBLE, view(R.id.topPanel).getVisibility());
        assertEquals(View.GONE, view(R.id.gridLayout).getVisibility());
        assertFalse(view(R.id.txtAutoFocus).isSelected());
        // The preview is expected as layRoot's first child, and other tests reach it by this same
        // index.
        assertTrue(((ViewGroup) view(R.id.layRoot)).getChildAt(0) instanceof GPUImageView);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals("daylight", camera().getParameters().getWhiteBalance());
        assertTrue(((GPUImageView) ((ViewGroup) view(R.id.layRoot)).getChildAt(0)).getFilter() instanceof GPUImageFilterGroup);

        // After pause, _UserDefaults should hold zoom 3 from zoomTo, the grid flipped from off to
        // on, and photo mode. Exposure, autofocus, camera id and white balance should stay as
        // loaded.
        activity.zoomTo(3f);
        view(R.id.gridButton).performClick();
        view(R.id.photo_selector).performClick();
        controller.pause();

        assertEquals(3f, _UserDefaults.getFloat(app, "UsaanayZoom", 0), 0.001);
        assertEquals(5f, _UserDefaults.getFloat(app, "UsanayEcp", 0), 0.001);
        assertTrue(_UserDefaults.getBoolean(app, "gridOn", false));
        assertFalse(_UserDefaults.getBoolean(app, "isVideoMode", true));
        assertFalse(_UserDefaults.getBoolean(app, "ZoomExpert_autoFocus_Enabled", true));
        assertEquals(1, _UserDefaults.getInt(app, "DaWasaaneyCamereId", 0));
        assertEquals("daylight", _UserDefaults.getString(app, "currentWhiteBalanceCam1", ""));
        // Pausing releases the camera, so the loader holds none.
        assertNull(camera());
    }

    @Test
    public void holdingAZoomButtonZoomsFasterTheLongerItIsHeld() {
        open();
        View plus = view(R.id.plusZoomButton);
        touch(plus, MotionEvent.ACTION_DOWN);
        // A press applies one step at once, 1.0x to 1.1x. After 100 ms held it has reached 1.3x.
        assertEquals("1.1x", text(R.id.txtZoom));
        idle(100);
        assertEquals("1.3x", text(R.id.txtZoom));
        touch(plus, MotionEvent.ACTION_UP);
        // A further second after release changes nothing, so the repeat stops on ACTION_UP.
        idle(1000);
        assertEquals("1.3x", text(R.id.txtZoom));

        touch(view(R.id.minusZoomButton), MotionEvent.ACTION_DOWN);
        idle(1000);
        // Holding minus for a second stops at 1.0x, the lower bound.
        assertEquals("1.0x", text(R.id.txtZoom));
    }

    @Test
    public void zoomIsClampedAndSplitIntoAHardwareIndexAndASoftwareScale() {
        // The zoom ratios are in hundredths, so they mean 1x, 1.5x, 2x and 4x. max-zoom 3 is the
        // highest index.
        Phone.camera(0, "zoom-supported", "true", "zoom-ratios", "100,150,200,400", "max-zoom", "3", "zoom", "0");
        open();

        activity.zoomTo(1.7f);
        // Both 1.7x and 2.0x are expected to land on index 1, the 1.5x ratio.
        assertEquals(1, camera().getParameters().getZoom());
        activity.zoomTo(2.0f);
        assertEquals(1, camera().getParameters().getZoom());
        activity.zoomTo(10f);
        // 10x takes the top index 3, the 4x ratio. The rest is a software scale of 10 / 4 = 2.5,
        // which pause stores as currentScale.
        assertEquals(3, camera().getParameters().getZoom());
        assertEquals("10.0x", text(R.id.txtZoom));
        controller.pause();
        assertEquals(2.5f, _UserDefaults.getFloat(app, "currentScale", 0), 0.001);

        activity.zoomTo(40f);
        // 40x is capped at 32.0x, and 0.2x is raised to 1.0x with the software scale back at 1.
        assertEquals("32.0x", text(R.id.txtZoom));
        activity.zoomTo(0.2f);
        assertEquals("1.0x", text(R.id.txtZoom));
        controller.pause();
        assertEquals(1f, _UserDefaults.getFloat(app, "currentScale", 0), 0.001);
    }

    @Test
    public void exposureIsClampedToMinusTwoToFiveAndShownAsAPercent() {
        open();
        touch(view(R.id.plusExposureButton), MotionEvent.ACTION_DOWN);
        touch(view(R.id.plusExposureButton), MotionEvent.ACTION_UP);
        assertEquals("30%", text(R.id.txtExposure));

        activity.exposureTo(0f);
        // With the range -2 to 5 from the test name, 0 lies 2 of 7 units up. 2/7 = 28.57%, shown
        // as 28%. 9 clamps to 5 for 100%, and -5 clamps to -2 for 0%.
        assertEquals("28%", text(R.id.txtExposure));
        activity.exposureTo(9f);
        assertEquals("100%", text(R.id.txtExposure));
        activity.exposureTo(-5f);
        assertEquals("0%", text(R.id.txtExposure));
    }

    private Object lastFilterOfGroup() {
        GPUImageFilterGroup group = (GPUImageFilterGroup) ((GPUImageView) ((ViewGroup) view(R.id.layRoot)).getChildAt(0)).getFilter();
        // Index 1 of the preview's filter group is the filter the mode switch swaps. A group with
        // fewer than two filters throws here.
        return group.getFilters().get(1);
    }

    @Test
    public void modeSwitchAlternatesColourWithControlsAndGreyWithout() {
        open();
        // The first tap selects the switch, shows the plus/minus controls and ends the group with
        // an exposure filter. The second tap reverses all three and ends it with a saturation
        // filter.
        view(R.id.modeSwitch).performClick();
        assertTrue(view(R.id.modeSwitch).isSelected());
        assertEquals(View.VISIBLE, view(R.id.plusminus).getVisibility());
        assertTrue(lastFilterOfGroup() instanceof GPUImageExposureFilter);

        view(R.id.modeSwitch).performClick();
        assertFalse(view(R.id.modeSwitch).isSelected());
        assertEquals(View.INVISIBLE, view(R.id.plusminus).getVisibility());
        assertTrue(lastFilterOfGroup() instanceof GPUImageSaturationFilter);
    }

    @Test
    public void photoAndVideoSelectorsSelectTheirModeEvenWhenTappedTwice() {
        open();
        view(R.id.video_selector).performClick();
        // A second tap on the mode already chosen keeps it selected instead of toggling it off.
        view(R.id.video_selector).performClick();
        assertTrue(view(R.id.video_selector).isSelected());
        assertEquals(View.VISIBLE, view(R.id.topPanel).getVisibility());
        // Video mode shows the top panel and the video capture drawable; photo mode hides the
        // panel.
        assertEquals(R.drawable.video_button_background, drawableOf(R.id.btnCapture));

        view(R.id.photo_selector).performClick();
        view(R.id.photo_selector).performClick();
        assertTrue(view(R.id.photo_selector).isSelected());
        assertFalse(view(R.id.video_selector).isSelected());
        assertEquals(View.GONE, view(R.id.topPanel).getVisibility());
        assertEquals(R.drawable.photo_button_background, drawableOf(R.id.btnCapture));

        // A capture in photo mode must not write any VID_ file.
        view(R.id.btnCapture).performClick();
        assertEquals(0, videos().length);
    }

    @Test
    public void captureSavesAPhotoListsItAndAddsItToTheMediaStore() {
        open();
        Object ad = Phone.interstitial();
        view(R.id.btnCapture).performClick();
        // Capture only requests autofocus at first. The photo is written when the autofocus
        // callback runs, even with a failed focus (false).
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
        shadowOf(camera()).invokeAutoFocusCallback(false, camera());

        // The saved file should sit under the pictures folder with a .jpg name and non-zero size.
        // The app's own MediaStore row should carry the same path.
        assertTrue(lastFile().startsWith(Phone.pictures().getAbsolutePath()));
        assertTrue(lastFile().endsWith(".jpg"));
        assertTrue(new File(lastFile()).length() > 0);
        assertEquals(lastFile(), appRow().getAsString(MediaStore.MediaColumns.DATA));
        // 250 ms after the save a different interstitial object is expected.
        idle(250);
        assertNotSame(ad, Phone.interstitial());
    }

    @Test
    public void recordingWritesAVideoCountsItsLengthAndLocksTheScreen() {
        // Recording needs the microphone, which setUp leaves ungranted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        view(R.id.video_selector).performClick();
        view(R.id.btnCapture).performClick();

        // The video file exists as soon as recording starts. The gallery and camera-switch buttons
        // are disabled while it runs.
        assertEquals(1, videos().length);
        assertFalse(view(R.id.imgGallery).isEnabled());
        assertFalse(view(R.id.btnSwitchCamera).isEnabled());
        // A tap on photo mode during recording is ignored.
        view(R.id.photo_selector).performClick();
        assertTrue(view(R.id.video_selector).isSelected());

        // After 1.4 s of real time one tick has run. The duration reads 00:00:01 and the capture
        // button shows the recording drawable.
        sleep(1400);
        assertEquals("00:00:01", text(R.id.txtDuration));
        assertEquals(R.drawable.recording_button, drawableOf(R.id.btnCapture));
        // Setting the private counter to 3724 and waiting one more tick gives 3725 s, which is 1 h
        // 2 min 5 s, hence 01:02:05. The button drawable alternates with each tick.
        ReflectionHelpers.setField(activity, "videoDuration", 3724L);
        sleep(1100);
        assertEquals("01:02:05", text(R.id.txtDuration));
        assertEquals(R.drawable.video_button, drawableOf(R.id.btnCapture));

        // Stopping re-enables both buttons, lists the video as the last file, resets the shown
        // duration and adds the app's row in the video table.
        view(R.id.btnCapture).performClick();
        assertTrue(view(R.id.imgGallery).isEnabled());
        assertTrue(view(R.id.btnSwitchCamera).isEnabled());
        assertEquals(videos()[0].getAbsolutePath(), lastFile());
        assertEquals("00:00:00", text(R.id.txtDuration));
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString(), appRow().getAsString("table"));

        // A third tap starts recording again, and pausing mid-recording is expected to leave the
        // gallery enabled.
        view(R.id.btnCapture).performClick();
        controller.pause();
        assertTrue(view(R.id.imgGallery).isEnabled());
    }

    /** Lets the app's own timer threads tick in real time, then runs what they posted. */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupted wait fails the test rather than carrying on with a shorter wait.
            throw new AssertionError(e);
        }
        // Runs on the main thread whatever the timer threads posted during the wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordingWithoutTheMicrophoneAsksForIt() {
        open();
        view(R.id.video_selector).performClick();
        // Without RECORD_AUDIO, a capture in video mode asks with request code 200 and writes no
        // file.
        view(R.id.btnCapture).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        assertEquals(0, videos().length);
    }

    @Test
    public void grantedPermissionsRetryTheCaptureOrRecordingASecondLater() {
        open();
        // A grant on code 100 retries the capture one second later. That capture still waits for
        // the autofocus callback before a file is added.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        int before = Class_FileManager.getInstance().getFilesCount();
        idle(1000);
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        assertEquals(before + 1, Class_FileManager.getInstance().getFilesCount());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A grant on code 200 retries recording one second later. The microphone is granted first
        // so that recording can start.
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle(1000);
        assertEquals(1, videos().length);
    }

    @Test
    public void refusedPermissionsShowTheInfoPanelWhoseButtonOpensTheAppSettings() {
        open();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage denied, the capture asks with code 100.
        view(R.id.btnCapture).performClick();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, view(R.id.layInfo).getVisibility());
        assertEquals(app.getString(R.string.capture_permission), text(R.id.txtInfo));

        ((ViewGroup) view(R.id.layInfo)).getChildAt(1).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
        assertEquals(View.GONE, view(R.id.layInfo).getVisibility());

        // A refused code 200 reuses the panel with the recording text. Back then closes the panel
        // instead of the activity.
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.record_permission), text(R.id.txtInfo));
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.layInfo).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void switchingCameraTurnsTheTorchOffOpensTheNextCameraAndRechecksItsFeatures() {
        // Only camera 1 gets ratios 1x and 2x with max index 1 and a single white-balance mode.
        Phone.camera(1, "zoom-supported", "true", "zoom-ratios", "100,200", "max-zoom", "1", "zoom", "0",
                "whitebalance-values", "auto");
        open();
        assertEquals(View.VISIBLE, view(R.id.btnSwitchCamera).getVisibility());
        // The white-balance button starts hidden on camera 0.
        assertEquals(View.GONE, view(R.id.txtLightMode).getVisibility());
        // Zoom 3x and the torch are set on camera 0 before the switch.
        activity.zoomTo(3f);
        view(R.id.txtFlash).performClick();

        view(R.id.btnSwitchCamera).performClick();

        // The switch opens camera 1 and applies the kept 3x as index 1, its highest. It shows the
        // white-balance button and leaves camera 0's flash mode off, with the torch button
        // deselected.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, camera().getParameters().getZoom());
        assertEquals(View.VISIBLE, view(R.id.txtLightMode).getVisibility());
        assertFalse(view(R.id.txtFlash).isSelected());
        assertEquals("off", Phone.camera(0).getFlashMode());
    }

    @Test
    public void torchTurnsOnAndOffThroughTheCameraParameters() {
        open();
        view(R.id.txtFlash).performClick();
        assertTrue(view(R.id.txtFlash).isSelected());
        // The torch is driven through the flash mode: torch when on, off when off.
        assertEquals("torch", camera().getParameters().getFlashMode());

        view(R.id.txtFlash).performClick();
        assertFalse(view(R.id.txtFlash).isSelected());
        assertEquals("off", camera().getParameters().getFlashMode());
    }

    @Test
    public void torchOnADeviceWithoutFlashShowsAToast() {
        // Without the flash feature a tap is refused with a toast and the button stays deselected.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        open();
        view(R.id.txtFlash).performClick();
        assertFalse(view(R.id.txtFlash).isSelected());
        assertEquals("Sorry, your device doesn't support flash light!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridButtonShowsAndHidesTheGrid() {
        open();
        // The grid shows by default, and the button drawable follows its state.
        assertEquals(View.VISIBLE, view(R.id.gridLayout).getVisibility());
        view(R.id.gridButton).performClick();
        assertEquals(View.GONE, view(R.id.gridLayout).getVisibility());
        assertEquals(R.drawable.grid_off, drawableOf(R.id.gridButton));
        view(R.id.gridButton).performClick();
        assertEquals(View.VISIBLE, view(R.id.gridLayout).getVisibility());
        assertEquals(R.drawable.grid_on, drawableOf(R.id.gridButton));
    }

    @Test
    public void motionThenStillnessRunsAutofocusAndShowsItsResult() {
        Phone.camera(0, "focus-mode-values", "auto,macro", "focus-mode", "auto");
        SensorManager sensors = (SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before open() so the activity can find it when it starts.
        shadowOf(sensors).addSensor(accelerometer);
        open();
        assertTrue(view(R.id.txtAutoFocus).isSelected());

        // Two readings that differ by 1 on x count as motion.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{1, 0, 9.8f}).build());
        // No autofocus 0.6 s after the motion, but one by 1.6 s, so focus waits for the device to
        // stay still first.
        sleep(600);
        assertFalse(shadowOf(camera()).hasRequestedAutoFocus());
        sleep(1000);
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        // A successful focus callback shows the success drawable.
        assertEquals(R.drawable.focus_succeed, drawableOf(R.id.imgFocus));
    }

    @Test
    public void withAutofocusOffATapSetsAFocusAreaAndShowsTheMarker() {
        Phone.camera(0, "max-num-focus-areas", "1");
        open();
        // Autofocus starts on, and this tap turns it off.
        view(R.id.txtAutoFocus).performClick();
        assertFalse(view(R.id.txtAutoFocus).isSelected());

        // With autofocus off, a touch on the preview at (10, 10) shows the marker, sets focus mode
        // auto and one focus area.
        touch(((ViewGroup) view(R.id.layRoot)).getChildAt(0), MotionEvent.ACTION_DOWN);

        assertEquals(View.VISIBLE, view(R.id.imgFocus).getVisibility());
        assertEquals(R.drawable.focus, drawableOf(R.id.imgFocus));
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera().getParameters().getFocusMode());
        assertEquals(1, camera().getParameters().getFocusAreas().size());
    }

    @Test
    public void whiteBalanceListsTheCameraModesAndAppliesAndRemembersThePick() {
        // Four modes with daylight current. odd-mode has no readable title.
        Phone.camera(0, "whitebalance-values", "auto,daylight,cloudy-daylight,odd-mode", "whitebalance", "daylight");
        open();
        assertEquals(View.VISIBLE, view(R.id.txtLightMode).getVisibility());
        view(R.id.txtLightMode).performClick();

        ViewGroup container = (ViewGroup) view(R.id.dialogContainer);
        // The list is dialogContainer's only child.
        ViewGroup list = (ViewGroup) container.getChildAt(0);
        assertEquals(4, list.getChildCount());
        // Known modes get titles such as Auto and Cloudy daylight, while an unknown one keeps its
        // raw name. The current mode, daylight at index 1, is the selected row.
        assertEquals("Auto", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Cloudy daylight", ((TextView) list.getChildAt(2)).getText().toString());
        assertEquals("odd-mode", ((TextView) list.getChildAt(3)).getText().toString());
        assertTrue(list.getChildAt(1).isSelected());
        assertFalse(list.getChildAt(0).isSelected());

        // Picking row 2 removes the list and applies cloudy-daylight to the camera. Pause stores
        // it under the key for camera 0.
        list.getChildAt(2).performClick();
        assertEquals(0, container.getChildCount());
        assertEquals("cloudy-daylight", camera().getParameters().getWhiteBalance());
        controller.pause();
        assertEquals("cloudy-daylight", _UserDefaults.getString(app, "currentWhiteBalanceCam0", ""));

        controller.resume();
        // After resume the button toggles: one tap adds the list and the next removes it.
        view(R.id.txtLightMode).performClick();
        assertEquals(1, container.getChildCount());
        view(R.id.txtLightMode).performClick();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void galleryButtonOpensTheGallery() {
        open();
        // The gallery button starts _GalleryActivity.
        view(R.id.imgGallery).performClick();
        assertEquals(_GalleryActivity.class.getName(), Phone.started(activity));
    }
}
