/*
 * Wraps the legacy android.hardware.Camera API for one activity. It opens the camera chosen by
 * currentCameraId, applies continuous-picture focus and any remembered white balance, then hands
 * the open camera to the GPUImageView's GPUImage along with a rotation from the display and a
 * mirror flag for front cameras. setGPUImageView must be called before openCamera, because
 * openCamera uses that view. White balance choices are kept per camera id, and saveSettings and
 * restoreSettings store them and the selected id through _UserDefaults. restoreSettings must run
 * before openCamera for the restored values to apply.
 */
package com.brariria.cameraphotoeditor.Ka_uTi;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class CameraLoader
{
    /**
     * Id passed to Camera.open; starts at 0 and changes only through switchCamera and
     * restoreSettings.
     */
    private int currentCameraId;
    private Camera camera;
    private Activity activity;
    private GPUImageView gpuImageView;
    
    /**
     * Keyed by camera id; a missing or empty entry means openCamera leaves the camera's own white
     * balance untouched.
     */
    private final HashMap<Integer, String> whiteBalances = new HashMap<Integer, String>();
    /**
     * Read once at construction; switchCamera does nothing unless this exceeds 1.
     */
    public final int numberOfCameras;
    
    public CameraLoader(Activity act)
    {
        this.activity = act;
        numberOfCameras = Camera.getNumberOfCameras();
    }
    
    public void setGPUImageView(final GPUImageView view)
    {
        gpuImageView = view;
    }
    
    public Camera getCamera()
    {
        return camera;
    }
    
    public void releaseCamera()
    {
        if (camera != null)
        {
            // The preview callback is cleared before release so no frames arrive for a released
            // camera; nulling the field makes a second call do nothing and makes the support
            // checks return false.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }
    
    public void switchCamera()
    {
        if (numberOfCameras > 1)
        {
            // release the old camera instance
            // switch camera, from the front and the back and vice versa
            releaseCamera();
            // Wraps around: with 2 cameras the id goes 0, 1, 0; with 3 it goes from 2 back to 0.
            currentCameraId = (currentCameraId + 1) % numberOfCameras;
            openCamera();
        }
    }
    
    public void openCamera()
    {
        try
        {
            // Any exception from here through setUpCamera lands in the catch below, which only
            // shows a toast.
            camera = Camera.open(currentCameraId);
            Camera.Parameters param = camera.getParameters();
            List<String> fm = param.getSupportedFocusModes();
            if (fm.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            {
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            
            // supportWhiteBalance queries the camera just opened, so this check has to come after
            // Camera.open.
            if (supportWhiteBalance())
            {
                // restoreSettings stores "" when nothing was saved, so that case falls through and
                // nothing is applied.
                if (whiteBalances.get(currentCameraId) != null && !whiteBalances.get(currentCameraId).isEmpty())
                {
                    param.setWhiteBalance(whiteBalances.get(currentCameraId));
                }
            }
            // The focus and white balance changes on param only reach the camera with this call.
            camera.setParameters(param);
            
            final int rotation = getCameraDisplayOrientation(activity, currentCameraId);
            
            boolean flipHorizontal = false;
            
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            
            Camera.getCameraInfo(currentCameraId, camInfo);
            
            // Front camera preview is mirrored horizontally; the vertical flip passed to
            // setUpCamera is always false.
            if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            {
                flipHorizontal = true;
            }
            gpuImageView.getGPUImage().setUpCamera(camera, rotation, flipHorizontal, false);
        }
        catch (Exception e)
        {
            Toast.makeText(activity, "Unable to open the camera", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Combines the display rotation with the sensor's mounting orientation. For a back camera
     * mounted at 90 with the display at ROTATION_90, the result is (90 - 90 + 360) % 360 = 0. For
     * a front camera at 270 with the same display, it is (270 + 90) % 360 = 0. An unmatched
     * rotation leaves degrees at 0.
     */
    public int getCameraDisplayOrientation(final Activity act, int id)
    {
        int rotation = act.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation)
        {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
        {
            // compensate the mirror
            result = (info.orientation + degrees) % 360;
        }
        else
        { // back-facing
            // Adding 360 keeps the value non-negative before the modulo: orientation 0 with
            // degrees 270 gives 90, not -270.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }
    
    /**
     * Needs an open camera; with camera null the NullPointerException is caught and only printed.
     * It differs from setPictureFocusMode only in the focus mode constant.
     */
    public void setVideoFocusMode()
    {
        try
        {
            Camera.Parameters params = camera.getParameters();
            // set the focus mode
            List<String> fm = params.getSupportedFocusModes();
            if (fm.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
            {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            
            // set Focus areas
            if (params.getMaxNumFocusAreas() > 0)
            {
                // Passing null lets the camera choose its own focus areas, replacing any area set
                // earlier.
                params.setFocusAreas(null);
            }
            
            camera.setParameters(params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void setPictureFocusMode()
    {
        try
        {
            Camera.Parameters params = camera.getParameters();
            // set the focus mode
            List<String> fm = params.getSupportedFocusModes();
            if (fm.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            
            // set Focus areas
            if (params.getMaxNumFocusAreas() > 0)
            {
                params.setFocusAreas(null);
            }
            
            camera.setParameters(params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    
    /**
     * Returns false when no camera is open, when reading parameters throws, or when the supported
     * list is null or empty.
     */
    public boolean supportWhiteBalance()
    {
        if (camera == null)
        {
            return false;
        }
        
        try
        {
            Camera.Parameters sp = camera.getParameters();
            List<String> lp = sp.getSupportedWhiteBalance();
            return (lp != null && lp.size() > 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
    
    public boolean supportExposure()
    {
        if (camera == null)
        {
            return false;
        }
        
        try
        {
            Camera.Parameters params = camera.getParameters();
            int min = params.getMinExposureCompensation();
            int max = params.getMaxExposureCompensation();
            // Counts as supported only if both bounds are non-zero, so a range of 0 to 4 reports
            // false.
            return min != 0 && max != 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
    
    public void saveSettings(final Context context)
    {
        // Only ids 0 and 1 are stored; a null map entry is skipped by putString, which leaves any
        // older stored value in place.
        _UserDefaults.putString(context, "currentWhiteBalanceCam0", whiteBalances.get(0));
        _UserDefaults.putString(context, "currentWhiteBalanceCam1", whiteBalances.get(1));
        _UserDefaults.putInt(context, "DaWasaaneyCamereId", currentCameraId);
    }
    
    public void restoreSettings(final Context context)
    {
        // Missing keys come back as "" for white balance and 0 for the camera id.
        whiteBalances.put(0, _UserDefaults.getString(context, "currentWhiteBalanceCam0", ""));
        whiteBalances.put(1, _UserDefaults.getString(context, "currentWhiteBalanceCam1", ""));
        currentCameraId = _UserDefaults.getInt(context, "DaWasaaneyCamereId", 0);
    }
    
    public void setWhiteBalance(final String str)
    {
        // Only stored here; the value reaches the hardware on the next openCamera.
        whiteBalances.put(currentCameraId, str);
    }
}
