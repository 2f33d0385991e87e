/*
 * Covers the start-up path of SplashScreenActivity: consent, the interstitial count, native ad
 * preloads, the move to LaunchPage, the loading counter and HomeWatcher. The splash keeps its ad
 * state in static fields (adCount, timeCompleted, interstitial, the countdown, the native lists),
 * and these, along with Openads.isShowingAd, outlive each instance, so setUp clears them. The
 * loading counter runs on its own thread and is polled with real sleeps until it reads 100. A
 * receiver for ACTION_CLOSE_SYSTEM_DIALOGS must be registered from start until the splash leaves.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.consentdialog.ConsentPreference;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.consentdialog.MyApplication;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.openads.Openads;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: splash, consent, ads stand-in, loading counter, and the Home/Recents watcher.
 * Back, Home or Recents while loading call System.exit, which a test cannot take; the tests stop short of it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    private Context app;
    /**
     * A single intent, reused both to ask whether a receiver is registered and as the base of each
     * broadcast.
     */
    private final Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SplashScreenActivity.adCount = 0;
        SplashScreenActivity.timeCompleted = false;
        SplashScreenActivity.interstitial = null;
        SplashScreenActivity.mCountDownTimer = null;
        SplashScreenActivity.nativeAdsList = null;
        SplashScreenActivity.mNativeAds.clear();
        Openads.isShowingAd = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the loading counter thread run to its end; returns the counter text. */
    private static String loadToEnd(SplashScreenActivity splash) throws InterruptedException {
        TextView progress = splash.findViewById(R.id.progress_txt);
        // Up to 600 rounds of 20 ms real sleep plus 20 ms of looper time, about 12 s in all, so
        // the counter thread can post its updates.
        for (int i = 0; i < 600 && !progress.getText().toString().equals("Loading 100 %"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A final sleep and idle let any update posted after 100 land before the text is read.
        Thread.sleep(100);
        idle();
        return progress.getText().toString();
    }

    private static String nextScreen(SplashScreenActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Null when no further activity was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchGathersConsentShowsAnInterstitialAndOpensLaunchPageOnce() throws Exception {
        HomeScreensTest.setOnline(app, true);
        ConsentPreference.getInstance(app).setConsentGiven(false); // nothing stored yet
        assertFalse(MyApplication.getInstance().getConsentStatus());

        // while loading, the splash watches Home and Recents (both end the app: System.exit, not taken here)
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class)
                .create().start();
        // The watcher is already registered after create and start, before resume.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(closeDialogs));
        SplashScreenActivity splash = controller.resume().visible().get();
        idle();

        assertTrue(ConsentPreference.getInstance(app).isConsentGiven());
        assertTrue(MyApplication.getInstance().getConsentStatus());
        // the first interstitial was shown and dismissed before LaunchPage, and the next one is loaded
        assertEquals(1, SplashScreenActivity.adCount);
        assertNotNull(SplashScreenActivity.interstitial);
        // Five native ad slots are preloaded, and every one of them reports loaded.
        assertEquals(5, SplashScreenActivity.mNativeAds.size());
        assertEquals(5, SplashScreenActivity.nativeAdsList.size());
        for (NativeAds slot : SplashScreenActivity.nativeAdsList) {
            assertTrue(slot.isNativeAppAdLoaded());
        }
        assertEquals(LaunchPage.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());
        // leaving stops the Home/Recents watch, so those keys no longer end the app
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(closeDialogs));

        assertEquals("Loading 100 %", loadToEnd(splash));
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progressbar)).getProgress());
        // Reaching 100 starts nothing more, because LaunchPage was already opened.
        assertNull(nextScreen(splash));
        splash.onBackPressed(); // after 100 back is ignored (before it, System.exit)
    }

    @Test
    public void laterLaunchesShowAnInterstitialOnlyAfterTheCountdownAndPreloadOnlyOnline() throws Exception {
        HomeScreensTest.setOnline(app, true);
        SplashScreenActivity first = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();
        assertEquals(1, SplashScreenActivity.adCount);
        assertEquals(LaunchPage.class.getName(), nextScreen(first));

        // consent stored; offline; countdown still running: no interstitial, no native preloads
        HomeScreensTest.setOnline(app, false);
        // Cleared so that any preload during the second launch would show up in the size.
        SplashScreenActivity.mNativeAds.clear();
        SplashScreenActivity second = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();
        assertEquals(LaunchPage.class.getName(), nextScreen(second));
        assertEquals(1, SplashScreenActivity.adCount);
        assertEquals(0, SplashScreenActivity.mNativeAds.size());

        // after the 40 s countdown the next launch shows one again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertTrue(SplashScreenActivity.timeCompleted);
        SplashScreenActivity third = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();
        // Only the third launch adds a second interstitial.
        assertEquals(2, SplashScreenActivity.adCount);
        assertEquals(LaunchPage.class.getName(), nextScreen(third));

        // Each instance's counter still reaches 100, and none of them starts a second screen.
        for (SplashScreenActivity splash : new SplashScreenActivity[]{first, second, third}) {
            assertEquals("Loading 100 %", loadToEnd(splash));
            assertNull(nextScreen(splash));
        }
    }

    @Test
    public void homeWatcherMapsTheReasonAndStopsQuietly() {
        final List<String> pressed = new ArrayList<>();
        HomeWatcher watcher = new HomeWatcher(app);
        watcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                pressed.add("home");
            }

            @Override
            public void onRecentAppPressed() {
                pressed.add("recents");
            }
        });
        // Stopping before starting must not throw.
        watcher.stopWatch(); // never started
        watcher.startWatch();
        // Only "homekey" and "recentapps" map to callbacks; "globalactions" and a missing reason
        // are ignored.
        for (String reason : new String[]{"homekey", "recentapps", "globalactions", null}) {
            app.sendBroadcast(new Intent(closeDialogs).putExtra("reason", reason));
        }
        idle();
        watcher.stopWatch();
        // A second stop does nothing, and after stopping, a "homekey" broadcast no longer reaches
        // the listener.
        watcher.stopWatch();
        app.sendBroadcast(new Intent(closeDialogs).putExtra("reason", "homekey"));
        idle();
        assertEquals("[home, recents]", pressed.toString());
    }
}
