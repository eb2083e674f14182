/*
 * Keeps the camera screen closed until three runtime permissions are held. askPermissions runs
 * once on create and again on each tap of the allow button, and onRequestPermissionsResult runs
 * the same allGranted check. Whichever check finds everything granted starts _MainActivity and
 * finishes this screen. A partial grant leaves this screen up until the button is pressed again.
 */
package com.brariria.cameraphotoeditor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the permissions that _MainActivity checks before it opens the camera. Once all are
 * granted the camera screen opens; after a refusal the button asks again.
 */
public class PermiActivity extends AppCompatActivity {

    /**
     * This one array is both requested and checked, so anything added here becomes required before
     * the camera opens.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permi);

        findViewById(R.id.btnAllow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPermissions();
            }
        });
        askPermissions();
    }

    private void askPermissions() {
        if (allGranted()) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 300);
        }
    }

    private boolean allGranted() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grantResults are ignored. Rechecking the live grant state also
        // covers permissions that were granted earlier.
        if (allGranted()) {
            openCamera();
        }
    }

    private void openCamera() {
        startActivity(new Intent(this, _MainActivity.class));
        // Finishing removes this screen from the back stack, so Back from the camera does not
        // return here.
        finish();
    }
}
