package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Looper;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.BackgroundPhotoBlending;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.SinglePhotoBlending;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.consentdialog.ConsentPreference;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.multiplegallerypicker.GalleryActivity;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.openads.Openads;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PickerBlendingMenuTest {

    /**
     * Only passed on inside the crop intent, which Robolectric records but does not run, so no
     * file has to exist at this path.
     */
    private static final Uri PHOTO = Uri.parse("file:///sdcard/DCIM/photo.png");
    private BlendingButtons menu;

    @Before
    public void setUp() {
        // The gate's statics survive between tests in the same JVM. Clearing them gives every test
        // the "no ad loaded, nothing shown yet" start.
        SplashScreenActivity.interstitial = null;
        SplashScreenActivity.adCount = 0;
        SplashScreenActivity.timeCompleted = false;
        // A 40 s countdown with no-op callbacks, together with timeCompleted false, gives the gate
        // a running timer. The consent test's last step depends on that state.
        SplashScreenActivity.mCountDownTimer = new CountDownTimer(40000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
            }
        };
        // Built only after the statics are reset, so onCreate sees the clean state.
        menu = Robolectric.buildActivity(BlendingButtons.class).setup().get();
    }

    @After
    public void tearDown() {
        SplashScreenActivity.interstitial = null;
        SplashScreenActivity.adCount = 0;
        // Dropping the timer keeps this test's countdown from reaching other test classes.
        SplashScreenActivity.mCountDownTimer = null;
        // A leftover "ad showing" flag would otherwise leak into later tests.
        Openads.isShowingAd = false;
    }

    /** Clicks an entry, answers the system picker with PHOTO and returns the crop request. */
    private ShadowActivity.IntentForResult pick(int entry, int pickerCode) {
        menu.findViewById(entry).performClick();
        // Pops the recorded start-for-result, which carries the request code the menu used.
        ShadowActivity.IntentForResult picker = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(pickerCode, picker.requestCode);
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Delivers the result to onActivityResult as if the system picker had answered with PHOTO.
        shadowOf(menu).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(PHOTO));
        ShadowActivity.IntentForResult crop = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(PHOTO, crop.intent.getParcelableExtra("uri"));
        // The picker and crop starts are also in the plain started queue. Clearing it keeps
        // nextStarted from returning them instead of what the crop result opens.
        shadowOf(menu).clearNextStartedActivities();
        return crop;
    }

    /** The screen started last, if any was started since the last pick. */
    private String nextStarted() {
        // Pops the next plain start; null means nothing was started since the last clear.
        Intent next = shadowOf(menu).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void menuPicksCropsAndOpensEachBlendingScreen() {
        // Single blending: picker code 300, then crop code 2.
        ShadowActivity.IntentForResult crop = pick(R.id.single_blending, 300);
        assertEquals(2, crop.requestCode);
        // A null data intent suffices: the result code alone decides whether the screen opens.
        shadowOf(menu).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals(SinglePhotoBlending.class.getName(), nextStarted());

        // Background blending: picker code 200, then crop code 3.
        crop = pick(R.id.background_blending, 200);
        assertEquals(3, crop.requestCode);
        shadowOf(menu).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals(BackgroundPhotoBlending.class.getName(), nextStarted());

        // This entry skips picker and crop.
        menu.findViewById(R.id.multiple_blending).performClick();
        assertEquals(GalleryActivity.class.getName(), nextStarted());

        // The back entry finishes the menu.
        menu.findViewById(R.id.back).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void cancelledPickOrCropOpensNothing() {
        menu.findViewById(R.id.single_blending).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(menu).getNextStartedActivityForResult();
        // Removes the picker's own start so the following check sees only what the cancel causes.
        shadowOf(menu).clearNextStartedActivities();
        shadowOf(menu).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick launches no crop.
        assertNull(nextStarted());

        ShadowActivity.IntentForResult crop = pick(R.id.background_blending, 200);
        // A cancelled crop opens no blending screen.
        shadowOf(menu).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertNull(nextStarted());
    }

    @Test
    public void withConsentTheGateShowsAnInterstitialOnlyWhenItsTurnComes() {
        // Consent is what enables ad loading in this test; the others run without it.
        ConsentPreference.getInstance(menu).setConsentGiven(true);

        // No ad loaded yet: the screen opens at once and an ad is loaded for a later crop.
        ShadowActivity.IntentForResult crop = pick(R.id.single_blending, 300);
        shadowOf(menu).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals(SinglePhotoBlending.class.getName(), nextStarted());
        // Idling lets the posted ad load complete, leaving an interstitial in the static field for
        // the next crop.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(SplashScreenActivity.interstitial);

        // The loaded ad is shown first; the screen opens once it is dismissed, and it is counted.
        crop = pick(R.id.background_blending, 200);
        shadowOf(menu).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // With an ad loaded, the crop result shows it instead of opening the screen.
        assertNull(nextStarted());
        // After idling, the ad's dismissal has run; the screen opens and adCount goes from 0 to 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BackgroundPhotoBlending.class.getName(), nextStarted());
        assertEquals(1, SplashScreenActivity.adCount);

        // While the timer runs, one counted ad means no other: the next crop opens at once.
        assertNotNull(SplashScreenActivity.interstitial);
        // adCount is already 1 and the timer from setUp is still running, so no second ad is
        // shown.
        crop = pick(R.id.single_blending, 300);
        shadowOf(menu).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals(SinglePhotoBlending.class.getName(), nextStarted());
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays 1, confirming the ad was skipped and not shown uncounted.
        assertEquals(1, SplashScreenActivity.adCount);
    }
}
