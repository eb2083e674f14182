/*
 * Robolectric tests of app start-up, the splash and start screens, the purchase that removes ads,
 * the exit dialog and the ad helpers in anviApplication. The static ads manager is already set
 * when a test begins, and Phone.setUp runs before each test. Ads load through posts to the main
 * looper, so Phone.interstitial idles the looper before reading the held interstitial. assertSame
 * and assertNotSame then tell whether an ad was shown and replaced.
 */
package com.brariria.cameraphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp();
    }

    /**
     * setup takes the start screen through create, start and resume, so its views and click
     * listeners are in place.
     */
    private arting startScreen() {
        return Robolectric.buildActivity(arting.class).setup().get();
    }

    @Test
    public void appStartSetsUpAdsImagesTheFileListAndLifecycleTracking() {
        assertNotNull(anviApplication.adsManager);
        assertNotNull(Phone.interstitial());
        ImageView placeholder = new ImageView(app);
        // Displaying a null uri makes the image loader show its configured empty-uri image,
        // checked here to be ic_def.
        ImageLoader.getInstance().displayImage(null, placeholder);
        assertEquals(R.drawable.ic_def, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
        assertTrue(Phone.pictures().isDirectory());

        // The resumed start screen makes isAnyActivityVisible true, and pausing it makes it false.
        ActivityController<arting> controller = Robolectric.buildActivity(arting.class).setup();
        assertTrue(anviApplication.isAnyActivityVisible());
        controller.pause();
        assertFalse(anviApplication.isAnyActivityVisible());
    }

    @Test
    public void splashOpensTheStartScreenAfterFiveSeconds() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        starting_Activity splash = Robolectric.buildActivity(starting_Activity.class, launch).setup().get();

        // At 4.9 s nothing has started yet. Another 200 ms makes 5.1 s, which passes the
        // five-second delay, so the start screen opens and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(arting.class.getName(), Phone.started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startOpensThePermissionScreenUntilTheCameraIsGrantedThenTheCamera() {
        arting start = startScreen();
        assertEquals(View.VISIBLE, start.findViewById(R.id.ad).getVisibility());

        // While the camera is not granted, the icon opens the permission screen. Once it is
        // granted, the same tap opens the camera and shows an interstitial, which a new load then
        // replaces.
        start.findViewById(R.id.icon).performClick();
        assertEquals(PermiActivity.class.getName(), Phone.started(start));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Object ad = Phone.interstitial();
        start.findViewById(R.id.icon).performClick();
        assertEquals(_MainActivity.class.getName(), Phone.started(start));
        assertNotSame(ad, Phone.interstitial());
    }

    @Test
    public void purchaseRemovesTheButtonAndEveryBannerAndInterstitial() {
        arting start = startScreen();
        // Tapping the purchase button alone leaves the stored value reading true. Only
        // onProductPurchased with the item's SKU sets it to false.
        start.findViewById(R.id.inapp).performClick();
        assertTrue(app.getSharedPreferences("HayYaNahe", Context.MODE_PRIVATE).getBoolean("value", true));

        start.onProductPurchased(arting.ITEM_SKU, null);

        assertEquals(View.INVISIBLE, start.findViewById(R.id.inapp).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.ad).getVisibility());
        assertFalse(app.getSharedPreferences("HayYaNahe", Context.MODE_PRIVATE).getBoolean("value", true));
        Object ad = Phone.interstitial();
        // With the value false, showInterstitial leaves the held ad untouched. A newly built start
        // screen also hides its banner, so the purchase outlives the screen.
        anviApplication.showInterstitial(start);
        assertSame(ad, Phone.interstitial());
        assertEquals(View.INVISIBLE, startScreen().findViewById(R.id.ad).getVisibility());
    }

    @Test
    public void backAsksBeforeExitingAndNoStaysWithAnInterstitial() {
        arting start = startScreen();
        start.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to exit", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        Object ad = Phone.interstitial();
        // No dismisses the dialog and keeps the screen, and it shows an interstitial that a fresh
        // load replaces. Yes on a second dialog finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(start.isFinishing());
        assertNotSame(ad, Phone.interstitial());

        start.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
    }

    @Test
    public void adsLoadShowReloadOnDismissAndReloadWhenAbsent() {
        arting start = startScreen();
        Object first = Phone.interstitial();
        assertNotNull(first);

        anviApplication.showInterstitial(start);
        // Showing clears the held ad at once. The dismiss callback starts a new load that idling
        // completes, so the next ad is a different object.
        assertNull(anviApplication.adsManager.getmInterstitialAd());
        Object second = Phone.interstitial();
        assertNotNull(second);
        assertNotSame(first, second);

        // With no ad held, showInterstitial loads one instead of showing one, so an ad is present
        // after idling.
        anviApplication.adsManager.mInterstitialAd = null;
        anviApplication.showInterstitial(start);
        assertNotNull(Phone.interstitial());

        AdView banner = new AdView(start, null);
        // showBanner makes the given banner visible.
        anviApplication.showBanner(banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
