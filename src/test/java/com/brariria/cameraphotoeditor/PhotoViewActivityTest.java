/*
 * Robolectric tests of the full-screen viewer, which pages through the files that
 * Class_FileManager lists from the app's Pictures folder. setUp gives the device its hardware and
 * creates five empty files. open builds the viewer at the index passed in the pos extra, and
 * pager, title and page read its ViewPager, its counter text and its attached pages. delete drives
 * the confirm dialog and then advances the pager's scroll by hand, so tests that delete go through
 * it. Interstitial checks compare ad objects by identity: a different object means one was shown
 * and a new one loaded.
 */
package com.brariria.cameraphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.brariria.cameraphotoeditor.Ka_uTi.Class_FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    private Application app;
    private PhotoViewActivity viewer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp();
        // Listed as e.jpg, d.jpg, c.mp4, b.jpg, a.jpg.
        Phone.files("a.jpg", "b.jpg", "c.mp4", "d.jpg", "e.jpg");
    }

    /**
     * Each call builds a new viewer and replaces the field, so the helpers below act on the most
     * recently opened one. pos is a zero-based index shown one-based in the title, so pos 2 gives
     * 3/5.
     */
    private void open(int pos) {
        viewer = Robolectric.buildActivity(PhotoViewActivity.class, new Intent(app, PhotoViewActivity.class).putExtra("pos", pos))
                .setup().get();
    }

    private ViewPager pager() {
        return viewer.findViewById(R.id.viewPager);
    }

    private String title() {
        return ((TextView) viewer.findViewById(R.id.txtTitle)).getText().toString();
    }

    /**
     * Walks the pager's attached children in order and returns the first of the given type. If
     * none is attached, the test fails.
     */
    private View page(Class<?> type) {
        for (int i = 0; i < pager().getChildCount(); i++) {
            if (type.isInstance(pager().getChildAt(i))) return pager().getChildAt(i);
        }
        throw new AssertionError("no page of " + type);
    }

    /** Taps Delete and Yes, then lets the pager settle; returns the confirm dialog. */
    private AlertDialog delete() {
        viewer.findViewById(R.id.btnDelete).performClick();
        // getLatestDialog returns the dialog shown last, which is the delete confirmation opened
        // by the click above.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Robolectric draws no frames: the frames that finish the pager's scroll are stood in for.
        for (int frame = 0; frame < 2; frame++) {
            // Each pass moves the main looper's clock one second so that due posts run, then
            // computeScroll applies the scroller's position. Two passes let the scroll come to
            // rest.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pager().computeScroll();
        }
        // A final idle runs whatever the finished scroll posted, before the caller inspects the
        // pager.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void viewerOpensAtTheTappedFileTogglesItsBarOnATapAndReturnsItsPosition() {
        // The list reads e, d, c, b, a, so position 2 is c.mp4 and the counter shows it as 3 of 5.
        open(2);
        assertEquals(2, pager().getCurrentItem());
        assertEquals("3/5", title());
        View bottomBar = viewer.findViewById(R.id.bottomBar);

        // Tapping the video page hides the bottom bar, and a tap through a PhotoView's tap
        // listener shows it again, so both kinds of page toggle the same bar.
        page(FrameLayout.class).performClick();
        assertEquals(View.GONE, bottomBar.getVisibility());
        PhotoView photo = (PhotoView) page(PhotoView.class);
        photo.getOnViewTapListener().onViewTap(photo, 1, 1);
        assertEquals(View.VISIBLE, bottomBar.getVisibility());

        // The current ad is kept so the check after Back can show that leaving the viewer replaced
        // it with a new one.
        Object ad = Phone.interstitial();
        viewer.findViewById(R.id.btnBack).performClick();
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        // newPosition carries the pager's index back to the caller. The -1 applies only if the
        // extra is missing.
        assertEquals(2, shadowOf(viewer).getResultIntent().getIntExtra("newPosition", -1));
        assertNotSame(ad, Phone.interstitial());
    }

    @Test
    public void openingTheViewerHasTheCameraShowAnInterstitialAtMostOnceAMinute() {
        // All three permissions are granted so the camera screen stays open, unlike the
        // storage-denied case in PermiActivityTest.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        _MainActivity camera = Robolectric.buildActivity(_MainActivity.class).setup().get();
        Object ad = Phone.interstitial();

        open(0);
        // The first opening leaves the same ad in place, so no interstitial was shown then.
        assertSame(ad, Phone.interstitial());

        // The app measures the minute in wall-clock time, which Robolectric's clock does not move.
        ReflectionHelpers.setField(camera, "lastAdShown", System.currentTimeMillis() - 61_000);
        // lastAdShown is set 61 000 ms in the past, just over the minute, so this opening shows
        // the ad and a new one replaces it. The opening after that keeps the new ad, which shows
        // that showing restarts the minute.
        open(0);
        Object shown = Phone.interstitial();
        assertNotSame(ad, shown);
        open(0);
        assertSame(shown, Phone.interstitial());
    }

    @Test
    public void shareSendsTheFileThroughTheFileProviderAsImageOrVideo() {
        open(2);
        viewer.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream uri uses the app's FileProvider authority, and its path ends with the shared
        // file's name.
        assertEquals("com.brariria.cameraphotoeditor.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/c.mp4"));

        // Without smooth scrolling the page changes at once, so no frames need stepping before the
        // second share.
        pager().setCurrentItem(0, false);
        viewer.findViewById(R.id.btnShare).performClick();
        send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
    }

    @Test
    public void deleteConfirmsThenRemovesTheFileAndItsRowAndShowsTheNextFile() {
        // The provider is installed under the MediaStore authority before the insert, so both this
        // insert and the viewer's later delete reach it. Its rows list is then checked directly.
        Phone.LegacyMediaStore mediaStore = Phone.LegacyMediaStore.install();
        // Index 2 is c.mp4, the file the viewer opens below. The row names that path in _data, so
        // a delete by that path empties the list.
        String path = Class_FileManager.getInstance().getPath(2);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, path);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        open(2);

        // The title says video because position 2 holds the mp4.
        assertEquals("Delete video", ((TextView) delete().findViewById(R.id.alertTitle)).getText().toString());

        assertFalse(new File(path).exists());
        assertTrue(mediaStore.rows.isEmpty());
        // After the delete the list reads e, d, b, a. The pager stays at index 2, which now holds
        // b.jpg, and the counter becomes 3/4.
        assertEquals(4, Class_FileManager.getInstance().getFilesCount());
        assertEquals(2, pager().getCurrentItem());
        assertTrue(Class_FileManager.getInstance().getPath(2).endsWith("b.jpg"));
        assertEquals("3/4", title());
        assertTrue(Class_FileManager.getInstance().fileDeleted);
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void deletingTheLastFileStepsBackAndDeletingTheOnlyFileCloses() {
        // Position 4 is a.jpg, the last file. Removing it leaves e, d, c, b, so the pager steps
        // back to index 3, which is b.jpg, shown as 4/4.
        open(4);
        delete();
        assertEquals(3, pager().getCurrentItem());
        assertEquals("4/4", title());
        assertTrue(Class_FileManager.getInstance().getPath(3).endsWith("b.jpg"));

        // Three deletions from the front leave only b.jpg. Opening at 0 and deleting it empties
        // the list, and the viewer finishes instead of showing a page.
        Class_FileManager.getInstance().deleteFile(0);
        Class_FileManager.getInstance().deleteFile(0);
        Class_FileManager.getInstance().deleteFile(0);
        open(0);
        delete();
        assertEquals(0, Class_FileManager.getInstance().getFilesCount());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void playOpensTheVideoInAPlayerWithReadAccess() {
        open(2);
        ((ViewGroup) page(FrameLayout.class)).getChildAt(1).performClick();
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("com.brariria.cameraphotoeditor.provider", play.getData().getAuthority());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
