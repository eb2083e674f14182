/*
 * Shows the files listed by Class_FileManager full-screen in a swipeable pager, opening at the
 * "pos" extra, with a "current/total" title and share and delete buttons. Paths ending in jpg or
 * png become zoomable PhotoViews, and any other path becomes a thumbnail with a play button that
 * opens an external video player through the FileProvider. Deleting a file that has neighbours
 * takes two steps: the dialog records deletePos, sets needReload and scrolls to a neighbour, and
 * only once the scroll settles to idle does deleteFile remove the file and rebind the pager. The
 * back button returns the current index as "newPosition".
 */
package com.brariria.cameraphotoeditor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brariria.cameraphotoeditor.Ka_uTi.Class_FileManager;
import com.google.android.material.appbar.AppBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends AppCompatActivity {

    private ViewPager pager;
    private TextView txtTitle;
    private View bottomBar;
    /**
     * Index of the file waiting to be deleted; it only means something while needReload is true.
     */
    private int deletePos = 0;
    /**
     * Set by the delete dialog and cleared by the idle-scroll handler, so each confirmed delete
     * runs exactly once.
     */
    private boolean needReload = false;
    private SamplePagerAdapter adapter;
    private AppBarLayout layBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_view);

        txtTitle = findViewById(R.id.txtTitle);
        bottomBar = findViewById(R.id.bottomBar);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The gallery reads "newPosition" in onActivityReenter to scroll its grid and
                // choose the shared-element view.
                intent.putExtra("newPosition", pager.getCurrentItem());

                setResult(RESULT_OK, intent);

                anviApplication.showInterstitial(PhotoViewActivity.this);
                finish();
            }
        });

        pager = findViewById(R.id.viewPager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int index) {
                updateTitleText(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Delete the pending file once the pager has moved away from it
                        if (needReload) {
                            needReload = false;
                            // Removing deletePos shifts every later file down by one, so setting
                            // the pager to deletePos without animation keeps the neighbour on
                            // screen. With 5 files, deleting index 2 scrolls to 3, and after the
                            // delete that file is index 2. Deleting index 4 scrolls to 3, and
                            // setCurrentItem(4) is clamped by ViewPager to the new last index, 3.
                            deleteFile(deletePos);
                            pager.setCurrentItem(deletePos, false);
                            // Reads back the current item rather than using deletePos, because the
                            // clamp may have changed the index.
                            updateTitleText(pager.getCurrentItem());
                        }

                        break;
                }
            }
        });

        adapter = new SamplePagerAdapter();
        pager.setAdapter(adapter);

        int pos = 0;
        if(getIntent() != null && getIntent().getExtras() != null)
            pos = getIntent().getIntExtra("pos", 0);
        // The title is set directly because opening at pos 0 causes no page change, so
        // onPageSelected would not fire.
        updateTitleText(pos);
        pager.setCurrentItem(pos);


        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });

        // Sends SHOW_AD only to receivers registered with this app's LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(anviApplication.SHOW_AD));
    }

    private void updateTitleText ( int index ) {
        // The counter is 1-based: index 0 of 12 files shows "1/12". Locale.US keeps the digits
        // ASCII.
        txtTitle.setText ( String.format(Locale.US, "%d/%d", index+1, Class_FileManager.getInstance ().getFilesCount() ) );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the white background that hideBars sets before the share chooser opens.
        showBars();
    }

    /**
     * An empty body makes the hardware back key do nothing, so btnBack, which sets the result, is
     * the only way out.
     */
    @Override
    public void onBackPressed() {

    }

    private void share() {
        hideBars();
        // Sharing uses the plain file path from getPath, turned into a content URI by the app's
        // FileProvider authority, while the adapter loads images from getFileUri.
        String path = Class_FileManager.getInstance().getPath(pager.getCurrentItem());

        Uri photoURI = FileProvider.getUriForFile(PhotoViewActivity.this,
                "com.brariria.cameraphotoeditor.provider",
                new File(path));

        if(path.endsWith("jpg") || path.endsWith("png")) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);

            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);

            startActivity(Intent.createChooser(shareIntent, "Share Video"));
        }
    }

    private void delete() {
        String path = Class_FileManager.getInstance().getPath(pager.getCurrentItem());

        final String type;

        if(path.endsWith("jpg") || path.endsWith("png")) {
            type = "photo";
        } else {
            type = "video";
        }

        new AlertDialog.Builder(this)
                .setTitle("Delete " + type)
                .setMessage("Are you sure you want to delete this " + type + "?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The index is read when Yes is tapped, not when the dialog opened.
                        final int currentItem = pager.getCurrentItem();

                        // With a single file there is no neighbour to scroll to, so it is deleted
                        // at once and the screen closes.
                        if(Class_FileManager.getInstance().getFilesCount() == 1) {
                            deleteFile(currentItem);
                            finish();
                        } else {
                            needReload = true;
                            deletePos = currentItem;

                            // Moves back one page from the last item and forward one page
                            // otherwise. With 5 files, index 4 goes to 3 and index 1 goes to 2.
                            // The actual delete waits for SCROLL_STATE_IDLE.
                            if ( currentItem == Class_FileManager.getInstance ().getFilesCount ()-1 )
                                pager.setCurrentItem (currentItem-1);
                            else
                                pager.setCurrentItem (currentItem+1);
                        }
                    }
                })
                .setNegativeButton("No", null).show();
    }

    private void deleteFile(int pos) {
        // The path is read before the manager removes the entry, because the positions shift after
        // that.
        File fileToDelete = new File(Class_FileManager.getInstance().getPath(pos));
        deleteFromGallery(fileToDelete);

        fileToDelete.delete();

        // The manager entry is removed whatever File.delete returned.
        Class_FileManager.getInstance().deleteFile(pos);
        adapter.notifyDataSetChanged();
        // Calling setAdapter again drops and rebuilds every page, together with POSITION_NONE.
        pager.setAdapter ( adapter );
    }

    private void toggleViewVisible() {
        // Tapping a page flips the bottom bar between VISIBLE and GONE. GONE also frees its layout
        // space.
        bottomBar.setVisibility(bottomBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Only the pager background changes: white here, black in hideBars.
     */
    private void showBars() {
        pager.setBackgroundColor(Color.WHITE);
    }

    private void hideBars() {
        pager.setBackgroundColor(Color.BLACK);
    }

    private void deleteFromGallery(File file) {
        try {
            // Matches image and video rows whose DATA column equals the absolute path. Failures
            // are only logged so the file deletion still goes ahead.
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            // Image rows and video rows are both tried, so one call covers either kind of file.
            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch ( Exception  e) {
            e.printStackTrace();
        }
    }

    /**
     * Count and paths come from the Class_FileManager singleton on every call, so the adapter
     * holds no list of its own and follows deletions once notified.
     */
    class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Class_FileManager.getInstance().getFilesCount();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            // getFileUri feeds ImageLoader, while the video click handler below uses getPath with
            // FileProvider.
            String path = Class_FileManager.getInstance().getFileUri(position);

            if(path.endsWith("jpg") || path.endsWith("png")) {

                PhotoView photoView = new PhotoView(container.getContext());
                ImageLoader.getInstance().displayImage(path, photoView);

                photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        toggleViewVisible();
                    }
                });

                // The same view is added to the container and returned, which the identity check
                // in isViewFromObject relies on.
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                return photoView;

            } else {

                FrameLayout frameLayout = new FrameLayout(container.getContext());

                ImageView imageView = new ImageView(container.getContext());
                ImageView imgPlay = new ImageView(container.getContext());
                imgPlay.setImageResource(R.drawable.ic_play);

                frameLayout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                ImageLoader.getInstance().displayImage(path, imageView);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                imgPlay.setLayoutParams(layoutParams);

                frameLayout.addView(imgPlay);

                // The tag carries this page's file path to the click listener, which reads it from
                // the clicked view.
                imgPlay.setTag(Class_FileManager.getInstance().getPath(position));
                imgPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {

                            Uri myVideoUri = FileProvider.getUriForFile( PhotoViewActivity.this,
                                    "com.brariria.cameraphotoeditor.provider", new File((String) view.getTag()));

                            Intent myIntent = new Intent(Intent.ACTION_VIEW, myVideoUri);
                            myIntent.setDataAndType(myVideoUri, "video/*");
                            myIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(myIntent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });

                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleViewVisible();
                    }
                });

                container.addView(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                return frameLayout;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager destroy and re-create every page on
            // notifyDataSetChanged, so pages after a deleted file are rebound to their new
            // positions.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
