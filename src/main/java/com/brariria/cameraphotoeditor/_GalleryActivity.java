/*
 * Shows every file from Class_FileManager as a square thumbnail in a grid of 4 columns, or 6 when
 * the display is rotated 90 or 270 degrees. Video cells also show an icon and a length read with
 * one shared MediaMetadataRetriever. Tapping a cell opens PhotoViewActivity at that position, on
 * API 23 and up with a "photo" shared-element transition and for a result. On return,
 * onActivityReenter scrolls to "newPosition" and the exit SharedElementCallback maps "photo" to
 * that cell. The scroll position survives recreation under the "lastPos" key.
 */
package com.brariria.cameraphotoeditor;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brariria.cameraphotoeditor.Ka_uTi.Class_FileManager;
import com.brariria.cameraphotoeditor.Ka_uTi._Decoration;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class _GalleryActivity extends AppCompatActivity {

    private static String lastPosKey = "lastPos";

    private GalleryAdapter adapter;
    private GridLayoutManager layoutManager;
    private int screenWidth;
    /**
     * A value of -1 means no position has been saved or chosen yet.
     */
    private int scrollPosition = -1;
    /**
     * The position whose cell should serve as the "photo" shared element on return, or -1 when
     * none is pending.
     */
    private int sharedPosition = -1;

    /**
     * One retriever is reused for every video binding and released in onDestroy.
     */
    private MediaMetadataRetriever retriever = new MediaMetadataRetriever ();

    private int spanCount = 4;

    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView ( R.layout.activity_gallery);

        adView = findViewById(R.id.adView);
        anviApplication.showBanner(adView);

        initScreenWidth ();
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anviApplication.showInterstitial(_GalleryActivity.this);
                finish();
            }
        });

        if ( savedInstanceState != null ) {
            // Restores the first fully visible item stored by onSaveInstanceState.
            scrollPosition = savedInstanceState.getInt(lastPosKey, -1);
        }

        spanCount = 4;

        int screenRotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();

        // Use more columns in landscape
        if (screenRotation == Surface.ROTATION_90
                || screenRotation == Surface.ROTATION_270)
            spanCount = 6;

        RecyclerView recView = findViewById(R.id.recView);
        recView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, spanCount);
        recView.setLayoutManager(layoutManager);

        adapter = new GalleryAdapter();
        recView.setAdapter(adapter);

        recView.addItemDecoration ( new _Decoration ( spanCount, 10, false ));

        // Without saved state this is -1, the same as RecyclerView.NO_POSITION, so no scroll is
        // requested.
        layoutManager.scrollToPosition(scrollPosition);

        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements( List<String> names, Map<String, View> sharedElements) {
                // Maps the returned cell only once. Resetting sharedPosition stops later exits
                // from reusing a stale view.
                if ( sharedPosition > -1 ) {
                    // Locate the view for the returned position.
                    sharedElements.put ( "photo", layoutManager.findViewByPosition ( sharedPosition ) );
                    sharedPosition = -1;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the manager's fileDeleted flag is set, it is cleared and the whole grid is rebound,
        // since positions may have shifted.
        if(Class_FileManager.getInstance().fileDeleted) {
            Class_FileManager.getInstance ().fileDeleted = false;
            adapter.notifyDataSetChanged();
        }

        // The fallback is three items before the end, so 20 files give 17. It runs after
        // onCreate's scroll, so it only serves later readers such as onActivityReenter's default.
        if ( scrollPosition == -1 )
            scrollPosition = Class_FileManager.getInstance().getFilesCount () - 3;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // release may throw, so the error is only printed.
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityReenter ( int requestCode, Intent data ) {
        super.onActivityReenter ( requestCode, data );

        // Falls back to scrollPosition when no "newPosition" extra is present. Storing the value
        // in sharedPosition makes the exit callback map that cell.
        int newPosition = sharedPosition = data.getIntExtra("newPosition", scrollPosition );

        layoutManager.scrollToPosition ( newPosition );
    }

    public void initScreenWidth () {
        DisplayMetrics outMetrics = new DisplayMetrics ();
        getWindowManager ().getDefaultDisplay ().getMetrics ( outMetrics );
        // The width in pixels, used to size the cells.
        screenWidth = outMetrics.widthPixels;
    }

    public class GalleryAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

        private class RegularViewHolder extends RecyclerView.ViewHolder {

            ImageView img, iconVideo;
            TextView txtLength;

            RegularViewHolder( View v) {
                super ( v );

                img = v.findViewById(R.id.img);
                iconVideo = v.findViewById(R.id.iconVideo);
                txtLength = v.findViewById(R.id.txtLength);

                // Integer division gives square cells: a 1080-pixel width over 4 columns gives 270
                // by 270.
                img.getLayoutParams().width = screenWidth / spanCount;
                img.getLayoutParams().height = img.getLayoutParams().width;
            }
        }

        @Override
        public int getItemCount() {
            return ( Class_FileManager.getInstance().getFilesCount () );
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RegularViewHolder( LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery,parent,false));
        }

        @Override
        public void onBindViewHolder ( RecyclerView.ViewHolder holder , int position ) {

            RegularViewHolder cell = (RegularViewHolder ) holder;

            String path = Class_FileManager.getInstance().getFileUri ( position );

            Log.e("AdapterWala", "onBindViewHolder: " + path );

            ImageLoader.getInstance().displayImage ( path, cell.img );

            // The same suffix rule as the viewer: only names ending in jpg or png count as photos.
            if(path.endsWith("jpg") || path.endsWith("png")) {
                cell.iconVideo.setVisibility(View.GONE);
                cell.txtLength.setVisibility(View.GONE);
            } else {
                cell.iconVideo.setVisibility(View.VISIBLE);
                cell.txtLength.setVisibility(View.VISIBLE);
                // Set before the data source so that a failure from here on shows 00:00 instead
                // of a recycled cell's old length.
                cell.txtLength.setText("00:00");
                try {
                    Uri uri = Uri.parse(path);
                    retriever.setDataSource ( anviApplication.getContext (), uri );
                    String time = retriever.extractMetadata ( MediaMetadataRetriever.METADATA_KEY_DURATION );

                    // The duration arrives in milliseconds and is cut to whole seconds. For
                    // 3725000 ms that is 3725 s, which gives hours 1, minutes (3725-3600)/60 = 2
                    // and seconds 3725-3600-120 = 5, shown as "01:02:05". Any hours value gets a
                    // single "0" prefix, and a null or non-numeric duration throws into the catch.
                    long dur = Long.parseLong ( time ) / 1000;
                    long hours = dur / 3600;
                    long minutes = (dur - hours * 3600) / 60;
                    long seconds = dur - (hours * 3600 + minutes * 60);

                    String minuteText;
                    // Minutes and seconds below 10 are zero-padded, so 7 becomes "07".
                    if(minutes < 10) minuteText = String.format(Locale.US, "0%d", minutes);
                    else minuteText = String.valueOf(minutes);

                    String secondText;
                    if(seconds < 10) secondText = String.format(Locale.US, "0%d", seconds);
                    else secondText = String.valueOf(seconds);

                    if (hours == 0)
                        cell.txtLength.setText(minuteText + ":" + secondText);
                    else
                        cell.txtLength.setText("0" + hours + ":" + minuteText + ":" + secondText);
                } catch (Exception e) {
                    e.printStackTrace ();
                }
            }

            // The tag carries the bound position to the click listener, since the holder may be
            // rebound to another position later.
            cell.img.setTag ( position );
            cell.img.setOnClickListener ( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_GalleryActivity.this, PhotoViewActivity.class );
                    intent.putExtra("pos", (Integer) v.getTag());

                    // API 23 and up starts the viewer for a result with request code 100 and a
                    // "photo" shared-element transition from the tapped image. Older versions
                    // start it plainly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES .M) {
                        startActivityForResult(intent, 100, ActivityOptionsCompat.makeSceneTransitionAnimation(_GalleryActivity.this, v, "photo").toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            } );
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The first completely visible item is saved, and it is -1 when no item is fully visible.
        scrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition ();

        outState.putInt(lastPosKey, scrollPosition );
    }
}
