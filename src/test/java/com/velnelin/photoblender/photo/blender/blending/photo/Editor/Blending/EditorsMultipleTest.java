package com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending;

import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTestSupport.children;
import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.PhotoShare;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew.ComponentInfo;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew.ResizableStickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MultiplePhotoBlending: the photos picked in the gallery (file paths in "values") as feathered
 * stickers. LEGACY graphics: under NATIVE graphics on Java 17, BitmapFactory.decodeFile fails in
 * Robolectric unless the test JVM opens java.io.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorsMultipleTest {

    @After
    public void tearDown() {
        EditorsTestSupport.reset();
    }

    /** Starts the editor with n photos and waits until the "Loading..." HUD is gone. */
    static MultiplePhotoBlending start(int n) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + i + ".png");
            paths.add(EditorsTestSupport.picture(photo, "png", 80 + i, 60, 0x3366CC).getAbsolutePath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiplePhotoBlending.class)
                .putStringArrayListExtra("values", paths);
        MultiplePhotoBlending a = Robolectric.buildActivity(MultiplePhotoBlending.class, intent).setup().get();
        Dialog hud = ShadowDialog.getLatestDialog();
        assertEquals("Loading...", EditorsTestSupport.texts(hud.getWindow().getDecorView()));
        idleUntil(() -> !hud.isShowing());
        return a;
    }

    /** Each sticker's slot as x, y, width, height. */
    private static List<String> slots(MultiplePhotoBlending a) {
        List<String> slots = new ArrayList<>();
        for (ResizableStickerView sticker : children(a, ResizableStickerView.class)) {
            ComponentInfo info = sticker.getComponentInfo();
            slots.add((int) info.getPOS_X() + "," + (int) info.getPOS_Y() + " " + info.getWIDTH() + "x" + info.getHEIGHT());
        }
        return slots;
    }

    @Test
    public void thePickedPhotosBecomeFeatheredStickersAndAreSaved() throws Exception {
        MultiplePhotoBlending a = start(3);

        List<ResizableStickerView> photos = children(a, ResizableStickerView.class);
        assertEquals(3, photos.size());
        for (ResizableStickerView photo : photos) {
            assertEquals(80, photo.getfeather());
            assertEquals(255, photo.getAlphaProg());
        }
        // two half-width squares on top, the third centred under them (the screen is 720 px wide)
        assertEquals(Arrays.asList("0,0 360x360", "360,0 360x360", "180,360 360x360"), slots(a));

        a.findViewById(R.id.btn_done).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoShare.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("gtgt")).length() > 0);
    }

    @Test
    public void twoPhotosSitSideBySideAndFiveTakeTheCornerSlots() throws Exception {
        assertEquals(Arrays.asList("0,180 360x360", "360,180 360x360"), slots(start(2)));
        // 140dp is 280 px here: corners, centre, then the middles of the sides
        assertEquals(Arrays.asList("0,0 280x280", "440,0 280x280", "220,220 280x280",
                "0,440 280x280", "440,440 280x280"), slots(start(5)));
    }
}
