/*
 * Robolectric tests of the Class_FileManager file list and of _UserDefaults string storage. The
 * manager is a singleton filled by scanning the app's Pictures folder. The first test starts with
 * nothing listed and fills the list through Phone.files.
 */
package com.brariria.cameraphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brariria.cameraphotoeditor.Ka_uTi.Class_FileManager;
import com.brariria.cameraphotoeditor.Ka_uTi._UserDefaults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void fileListScansNewestNameFirstAddsAtTheEndAndDeletesByIndex() throws Exception {
        Class_FileManager files = Class_FileManager.getInstance();
        assertNull(files.getLastFileUri());
        assertNull(files.getPath(0));

        // Names are listed in descending order, so IMG_3 is at index 0 and IMG_1 is last, at index
        // 2.
        Phone.files("IMG_1.jpg", "IMG_3.jpg", "IMG_2.jpg");
        String folder = Phone.pictures().getAbsolutePath();
        assertEquals(folder + "/IMG_3.jpg", files.getPath(0));
        assertEquals(folder + "/IMG_1.jpg", files.getPath(2));

        // addImage and addVideo append to the end, making five entries, and getLastFileUri names
        // the file added last.
        files.addImage(folder + "/IMG_4.jpg");
        files.addVideo(new File(folder, "VID_5.mp4"));
        assertEquals(5, files.getFilesCount());
        assertEquals("file:///" + folder + "/VID_5.mp4", files.getLastFileUri());
        assertEquals("file:///" + folder + "/IMG_2.jpg", files.getFileUri(1));

        // The flag is reset first so that the assertion proves this delete set it. Removing index
        // 1, which is IMG_2, moves IMG_1 up to index 1.
        files.fileDeleted = false;
        files.deleteFile(1);
        assertTrue(files.fileDeleted);
        assertEquals(4, files.getFilesCount());
        assertEquals(folder + "/IMG_1.jpg", files.getPath(1));
    }

    @Test
    public void aNullStringIsNotStoredSoTheOldValueStays() {
        Context context = RuntimeEnvironment.getApplication();
        // Storing null is ignored, so the earlier value is read back rather than the empty
        // default.
        _UserDefaults.putString(context, "currentWhiteBalanceCam1", "shade");
        _UserDefaults.putString(context, "currentWhiteBalanceCam1", null);
        assertEquals("shade", _UserDefaults.getString(context, "currentWhiteBalanceCam1", ""));
    }
}
