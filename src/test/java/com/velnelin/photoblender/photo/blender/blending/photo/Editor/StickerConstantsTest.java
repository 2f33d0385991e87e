/*
 * Robolectric checks of what the editors rely on in Constants. Picker tab i resolves through
 * getstickers to the very array the editors use at position i, and each of its drawables decodes.
 * createTransparentImage clears pixels within an offset of a colour into a new bitmap without
 * touching the input array. Each main colour and each of its shades parses, and getcolors(0) is
 * redcolor.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * What the editors rely on in Constants: the picker's tab i is their sticker array i, the
 * knock-out of a colour, and a shade list for every main colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerConstantsTest {

    @Test
    public void pickerTabIIsTheEditorsStickerArrayIAndEveryStickerDecodes() {
        // Order the test asserts for the editors' sticker arrays; it must match sticker_categories
        // tab for tab.
        Integer[][] editorsOrder = {Constants.friendship, Constants.hb, Constants.love, Constants.family,
                Constants.feather, Constants.flower, Constants.animals, Constants.cartoon, Constants.smiley};
        assertEquals(editorsOrder.length, Constants.sticker_categories.length);
        for (int tab = 0; tab < editorsOrder.length; tab++) {
            // assertSame requires the identical array instance, not merely equal contents.
            assertSame(editorsOrder[tab], Constants.getstickers(Constants.sticker_categories[tab]));
            for (Integer sticker : editorsOrder[tab]) {
                // Native graphics mode makes decodeResource actually decode, so a broken drawable
                // returns null here.
                assertNotNull(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), sticker));
            }
        }
    }

    @Test
    public void createTransparentImageClearsPixelsNearTheColourOnlyAndLeavesTheArray() {
        // Near-white key colour; a 3x2 image is built from the pixel array below.
        int white = 0xFFFDFDFD;
        int[] pixels = {white, 0xFFF0F0F0, 0xFFE0E0E0, Color.RED, 0xFFFDFD00, Color.BLACK};
        int[] before = pixels.clone();
        Bitmap image = Bitmap.createBitmap(pixels, 3, 2, Bitmap.Config.ARGB_8888);

        // Offset 20 traced per pixel: FDFDFD is exact and F0F0F0 is 13 off per channel, so both
        // are cleared to 0. E0E0E0 is 29 off and stays. FDFD00 matches red and green but its blue
        // is 253 off, so it stays.
        Bitmap result = Constants.createTransparentImage(pixels, image, 20, false, white);

        assertEquals(3, result.getWidth());
        assertEquals(2, result.getHeight());
        int[] out = new int[6];
        result.getPixels(out, 0, 3, 0, 0, 3, 2);
        assertArrayEquals(new int[]{0, 0, 0xFFE0E0E0, Color.RED, 0xFFFDFD00, Color.BLACK}, out);
        // The input pixel array must come back unchanged.
        assertArrayEquals(before, pixels);
        // a larger offset knocks out more
        result = Constants.createTransparentImage(pixels, image, 40, false, white);
        // At offset 40 the pixel 29 off per channel is cleared too.
        assertEquals(0, result.getPixel(2, 0));
    }

    @Test
    public void everyMainColourHasShadesAndRedIsTheFirst() {
        for (int i = 0; i < Constants.maincolors.length; i++) {
            // parseColor throws on an unparsable string, so the call itself is the check.
            Color.parseColor(Constants.maincolors[i]);
            String[] shades = Constants.getcolors(i);
            // Each main colour needs at least four shades.
            assertTrue(shades.length >= 4);
            for (String shade : shades) {
                Color.parseColor(shade);
            }
        }
        // Index 0 must return the red shade list.
        assertArrayEquals(Constants.getcolors(0), Constants.redcolor);
    }
}
