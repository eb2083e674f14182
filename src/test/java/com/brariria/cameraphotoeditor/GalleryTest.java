/*
 * Checks _GalleryActivity against six files seeded through Phone.files. It covers the column count
 * per orientation, the size and content of the cells, the spacing from the item decoration and the
 * viewer launch on a tap. It also covers closing and the refresh after a file is deleted while the
 * screen is stopped. Video lengths come from durations set on ShadowMediaMetadataRetriever for
 * each file's uri, so cells can show them without real media.
 */
package com.brariria.cameraphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brariria.cameraphotoeditor.Ka_uTi.Class_FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Listed newest name first: VID_6, VID_5, IMG_4 .. IMG_1.
        Phone.files("IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg", "IMG_4.jpg", "VID_5.mp4", "VID_6.mp4");
        // Position 0 is VID_6: 3725000 ms is 1 h 2 min 5 s, shown as 01:02:05. Position 1 is
        // VID_5: 125000 ms is 2 min 5 s, shown as 02:05 without hours.
        duration(0, "3725000");
        duration(1, "125000");
    }

    private void duration(int position, String millis) {
        // The metadata is keyed by the same uri the file manager gives for that position, so a
        // lookup with any other uri finds no duration.
        Uri uri = Uri.parse(Class_FileManager.getInstance().getFileUri(position));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, millis);
    }

    private static View cell(RecyclerView cells, int position, int id) {
        // A cell that is not laid out has no view holder, and the call then throws.
        return cells.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void galleryShowsSquareCellsInFourColumnsWithVideoLengthsAndOpensTheViewer() {
        Object ad = Phone.interstitial();
        _GalleryActivity gallery = Robolectric.buildActivity(_GalleryActivity.class).setup().get();
        RecyclerView cells = gallery.findViewById(R.id.recView);
        // Portrait gives four columns, and each image cell is a square a quarter of the screen
        // width.
        assertEquals(4, ((GridLayoutManager) cells.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.adView).getVisibility());

        View image = cell(cells, 2, R.id.img);
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels / 4, image.getLayoutParams().width);
        assertEquals(image.getLayoutParams().width, image.getLayoutParams().height);
        // Position 2 is IMG_4, so its video icon stays hidden.
        assertEquals(View.GONE, cell(cells, 2, R.id.iconVideo).getVisibility());
        assertEquals(View.VISIBLE, cell(cells, 0, R.id.iconVideo).getVisibility());
        assertEquals("01:02:05", ((TextView) cell(cells, 0, R.id.txtLength)).getText().toString());
        assertEquals("02:05", ((TextView) cell(cells, 1, R.id.txtLength)).getText().toString());

        Rect first = new Rect();
        Rect secondRow = new Rect();
        // The state argument is passed as null, so the decoration must not read it.
        cells.getItemDecorationAt(0).getItemOffsets(first, cells.findViewHolderForAdapterPosition(0).itemView, cells, null);
        cells.getItemDecorationAt(0).getItemOffsets(secondRow, cells.findViewHolderForAdapterPosition(5).itemView, cells, null);
        // The expected rects fit four columns, spacing 10 and no outer edge. Column 0 gets left 0
        // and right 10 - 10/4 = 8 with integer division. Position 5 is column 1 of row 2: left
        // 10/4 = 2, right 10 - 20/4 = 5, top 10.
        assertEquals(new Rect(0, 0, 8, 0), first);
        assertEquals(new Rect(2, 10, 5, 0), secondRow);

        image.performClick();
        // The viewer is started for a result, with the tapped position 2 in the pos extra.
        android.content.Intent viewer = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("pos", -1));

        gallery.findViewById(R.id.btnClose).performClick();
        assertTrue(gallery.isFinishing());
        // Closing finishes the gallery, and a different interstitial object is expected
        // afterwards.
        assertNotSame(ad, Phone.interstitial());
    }

    @Test
    public void landscapeUsesSixColumns() {
        Display display = ((WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The display is rotated before the activity is built, so the layout picks six columns.
        shadowOf(display).setRotation(Surface.ROTATION_90);
        _GalleryActivity gallery = Robolectric.buildActivity(_GalleryActivity.class).setup().get();
        RecyclerView cells = gallery.findViewById(R.id.recView);
        assertEquals(6, ((GridLayoutManager) cells.getLayoutManager()).getSpanCount());
    }

    @Test
    public void galleryRefreshesAfterADeleteWhenItIsShownAgain() {
        ActivityController<_GalleryActivity> controller = Robolectric.buildActivity(_GalleryActivity.class).setup();
        RecyclerView cells = controller.get().findViewById(R.id.recView);
        controller.pause().stop();
        // VID_6 at position 0 is deleted while the gallery is stopped.
        Class_FileManager.getInstance().deleteFile(0);

        controller.restart().resume();
        // The refresh after resume gets 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The deleted flag is cleared again, five cells remain, and VID_5 now leads with 02:05.
        assertFalse(Class_FileManager.getInstance().fileDeleted);
        assertEquals(5, cells.getChildCount());
        assertEquals("02:05", ((TextView) cell(cells, 0, R.id.txtLength)).getText().toString());
    }
}
