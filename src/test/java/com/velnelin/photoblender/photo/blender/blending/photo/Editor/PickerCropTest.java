/*
 * Robolectric tests of CropActivity, started with a photo Uri under the extra "uri". Over 2000 px
 * wide the photo is shown downscaled (2000x1500 becomes 1264x948); an 800x600 one keeps its size.
 * Exactly one ratio button is selected at a time, rotation turns the shown image, and Done writes
 * the centred crop at the selected ratio to the static Constants.fimage, then finishes with
 * RESULT_OK. An unreadable Uri leaves fimage null and cancels. Because fimage is shared static
 * state, setUp and tearDown null it so each assertion reads only its own Done. The banner is shown
 * only with a network and with consent.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.consentdialog.ConsentPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerCropTest {

    /**
     * Order matters: it is the index order of the expected sizes table in the ratio-button test.
     */
    private static final int[] RATIO_BUTTONS = { R.id.buttonFree, R.id.buttonFitImage, R.id.button1_1,
            R.id.button3_4, R.id.button4_3, R.id.button9_16, R.id.button16_9, R.id.buttonCustom };
    /**
     * Opaque ARGB colours, compared directly with getPixel in the rotation test.
     */
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    /**
     * Fresh files per test, deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Constants.fimage = null;
    }

    @After
    public void tearDown() {
        Constants.fimage = null;
    }

    /** A w x h photo file, red on the left, blue on the right. */
    private Uri photo(int w, int h) throws Exception {
        // File-scheme Uri of a PNG whose left half is red and right half blue, so rotation can be
        // read from where each colour ends up.
        return Uri.fromFile(PickerTestMedia.png(folder.newFile(), w, h, RED, BLUE));
    }

    /**
     * Full lifecycle with the Uri under "uri", so the photo is loaded before the test looks at it.
     */
    private CropActivity crop(Uri uri) {
        return Robolectric.buildActivity(CropActivity.class,
                new Intent(app, CropActivity.class).putExtra("uri", uri)).setup().get();
    }

    /**
     * The crop view is read as an ImageView holding a BitmapDrawable; the cast fails otherwise.
     */
    private static Bitmap shown(CropActivity crop) {
        View view = crop.findViewById(R.id.cropImageView);
        return ((BitmapDrawable) ((android.widget.ImageView) view).getDrawable()).getBitmap();
    }

    /**
     * Checks every ratio button: the given one must be selected and all others not.
     */
    private static void assertOnlySelected(CropActivity crop, int id) {
        for (int button : RATIO_BUTTONS) {
            assertEquals(button == id, crop.findViewById(button).isSelected());
        }
    }

    @Test
    public void cropsTheDownscaledPhotoAtTheChosenRatioAndHandsItOver() throws Exception {
        CropActivity crop = crop(photo(2000, 1500));
        // 2000x1500 is shown at 1264x948; both sides scale by the same 0.632, keeping 4:3.
        assertEquals(1264, shown(crop).getWidth());
        assertEquals(948, shown(crop).getHeight());
        assertOnlySelected(crop, R.id.buttonFree);

        crop.findViewById(R.id.button9_16).performClick();
        assertOnlySelected(crop, R.id.button9_16);
        crop.findViewById(R.id.buttonRotateLeft).performClick();
        crop.findViewById(R.id.buttonDone).performClick();

        // Turned to 948 x 1264, then the largest centred 9:16 frame.
        assertEquals(711, Constants.fimage.getWidth());
        assertEquals(1264, Constants.fimage.getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void eachRatioButtonSelectsItselfAndShapesTheCrop() throws Exception {
        CropActivity crop = crop(photo(2000, 1500));
        // Expected crops of 1264x948 per button. 1:1 gives 948x948. 3:4 gives 948*3/4 = 711 wide.
        // 4:3 gives 948*4/3 = 1264. 9:16 gives 948*9/16 = 533 after truncation. 16:9 gives
        // 1264*9/16 = 711 high. Free and fit keep the whole image, and custom gives 1264x903.
        int[][] sizes = { { 1264, 948 }, { 1264, 948 }, { 948, 948 }, { 711, 948 }, { 1264, 948 },
                { 533, 948 }, { 1264, 711 }, { 1264, 903 } };
        // Runs from the last button back, so each click changes the selection and buttonFree, the
        // initial one, is clicked last.
        for (int i = RATIO_BUTTONS.length - 1; i >= 0; i--) {
            crop.findViewById(RATIO_BUTTONS[i]).performClick();
            assertOnlySelected(crop, RATIO_BUTTONS[i]);
            // Done is pressed after each button; fimage is overwritten every time, so each check
            // reads only that button's crop.
            crop.findViewById(R.id.buttonDone).performClick();
            assertEquals("button " + i, sizes[i][0], Constants.fimage.getWidth());
            assertEquals("button " + i, sizes[i][1], Constants.fimage.getHeight());
        }
    }

    @Test
    public void rotationTurnsTheRightWayAndKeepsTheSelection() throws Exception {
        CropActivity crop = crop(photo(2000, 1500));
        // Free ratio keeps the whole turned 948 x 1264 image.
        crop.findViewById(R.id.buttonRotateRight).performClick();
        crop.findViewById(R.id.buttonDone).performClick();
        // Clockwise: the red left half ends on top.
        assertEquals(948, Constants.fimage.getWidth());
        // Column 474 is the middle of the 948-wide result; rows 100 and 1164 sit near the top and
        // bottom of its 1264 height.
        assertEquals(RED, Constants.fimage.getPixel(474, 100));
        assertEquals(BLUE, Constants.fimage.getPixel(474, 1164));
        // Rotating does not reset the ratio selection.
        assertOnlySelected(crop, R.id.buttonFree);

        // Two left turns from the right-turned state give the opposite orientation, so red and
        // blue swap ends.
        crop.findViewById(R.id.buttonRotateLeft).performClick();
        crop.findViewById(R.id.buttonRotateLeft).performClick();
        crop.findViewById(R.id.buttonDone).performClick();
        assertEquals(BLUE, Constants.fimage.getPixel(474, 100));
        assertEquals(RED, Constants.fimage.getPixel(474, 1164));
    }

    @Test
    public void smallPhotosKeepTheirSizeAndAnUnreadableOneCancels() throws Exception {
        CropActivity crop = crop(photo(800, 600));
        // Below the downscale threshold the photo is shown at 800x600 unchanged.
        assertEquals(800, shown(crop).getWidth());
        assertEquals(600, shown(crop).getHeight());

        crop = crop(Uri.fromFile(new File(folder.getRoot(), "missing.png")));
        // Done on a photo that never loaded produces no image and a cancelled result.
        crop.findViewById(R.id.buttonDone).performClick();
        assertNull(Constants.fimage);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void bannerShowsOnlyOnlineWithConsent() throws Exception {
        Uri uri = photo(40, 30);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported, so only consent differs between the first two
        // activities.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CropActivity crop = crop(uri);
        // Online but without consent, the ad layout stays gone.
        assertEquals(View.GONE, crop.findViewById(R.id.ad_lay).getVisibility());

        ConsentPreference.getInstance(app).setConsentGiven(true);
        crop = crop(uri);
        // Idling runs the posted banner setup before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, crop.findViewById(R.id.ad_lay).getVisibility());
        ViewGroup container = crop.findViewById(R.id.ad_view_container);
        // The banner is added as the container's first child.
        assertTrue(container.getChildAt(0) instanceof AdView);

        // No active network: even with consent still set, the ad layout is gone.
        shadowOf(cm).setActiveNetworkInfo(null);
        crop = crop(uri);
        assertEquals(View.GONE, crop.findViewById(R.id.ad_lay).getVisibility());
    }
}
