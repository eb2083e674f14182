/*
 * Robolectric tests of the permission screen and of the camera screen sending the user to it. The
 * first test feeds PermiActivity a refused result and then a granted result by calling
 * onRequestPermissionsResult directly, because Robolectric shows no system dialog. The second test
 * grants only the camera and checks that _MainActivity hands off to the permission screen.
 * Phone.started reads the next queued intent, so each such check uses up one started activity.
 */
package com.brariria.cameraphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermiActivityTest {

    /**
     * The order matters: assertArrayEquals compares order as well as content, so requesting these
     * three in another order fails the checks.
     */
    private static final String[] CHECKED = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void asksForWhatTheCameraChecksAgainAfterARefusalAndOpensTheCameraOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        PermiActivity permi = Robolectric.buildActivity(PermiActivity.class).setup().get();
        assertArrayEquals(CHECKED, shadowOf(permi).getLastRequestedPermission().requestedPermissions);

        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        permi.onRequestPermissionsResult(300, CHECKED, refused);
        assertFalse(permi.isFinishing());

        // The last request is kept so that assertNotSame can prove tapping Allow issued a fresh
        // request rather than leaving the refused one as the latest.
        Object refusedRequest = shadowOf(permi).getLastRequestedPermission();
        permi.findViewById(R.id.btnAllow).performClick();
        assertNotSame(refusedRequest, shadowOf(permi).getLastRequestedPermission());
        assertArrayEquals(CHECKED, shadowOf(permi).getLastRequestedPermission().requestedPermissions);

        // Granting on the application shadow makes later permission checks pass, which matches the
        // granted codes below. Clearing queued activities first ensures Phone.started reads the
        // intent this grant produces.
        shadowOf(app).grantPermissions(CHECKED);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        shadowOf(permi).clearNextStartedActivities();
        permi.onRequestPermissionsResult(300, CHECKED, granted);
        assertEquals(_MainActivity.class.getName(), Phone.started(permi));
        assertTrue(permi.isFinishing());
    }

    @Test
    public void cameraScreenSendsToThePermissionScreenWhileStorageIsDenied() {
        // Phone.setUp supplies GLES 2, a flash and two cameras before the camera screen is built.
        // Only CAMERA is granted, so both storage permissions stay denied.
        Phone.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        _MainActivity camera = Robolectric.buildActivity(_MainActivity.class).setup().get();
        assertEquals(PermiActivity.class.getName(), Phone.started(camera));
        assertTrue(camera.isFinishing());
    }
}
