/*
 * Static holder for state and lookup tables shared between screens, with no instances. The sticker
 * picker's tab index, sticker_categories, sticker_select and the nine Integer[] arrays line up by
 * position, and getstickers maps a category name to its array. maincolors and the private shades
 * table line up by position too, and getcolors hands out one row. Besides the tables, the class
 * loads the slide panel animations and turns pixels near a chosen colour transparent.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Data shared by the screens: the crop handed to the editors, the sticker categories and their
 * drawables, the background tabs, the colour palettes and the panel animations.
 */
public class Constants {

    // The cropped photo, set by CropActivity and read by the single and background editors.
    public static Bitmap fimage;
    public static Bitmap maskbitmap;

    // Tab i of the sticker picker; the editors map result "tab" 0-8 to the arrays in this order.
    public static String[] sticker_categories = {"Friendship", "Birthday", "Love", "Family", "Feather",
            "Flower", "Animals", "Cartoon", "Smiley"};

    /**
     * Tab icons, one for each entry of sticker_categories at the same index, nine in all.
     */
    public static int[] sticker_select = {R.drawable.tab_friendship, R.drawable.tab_hb, R.drawable.tab_love,
            R.drawable.tab_family, R.drawable.tab_feather, R.drawable.tab_flower, R.drawable.tab_animals,
            R.drawable.tab_cartoon, R.drawable.tab_smiley};

    /**
     * Three drawable ids per category, boxed as Integer[] because getstickers returns that type.
     */
    public static Integer[] friendship = {R.drawable.sticker_friendship_1, R.drawable.sticker_friendship_2,
            R.drawable.sticker_friendship_3};
    public static Integer[] hb = {R.drawable.sticker_hb_1, R.drawable.sticker_hb_2, R.drawable.sticker_hb_3};
    public static Integer[] love = {R.drawable.sticker_love_1, R.drawable.sticker_love_2, R.drawable.sticker_love_3};
    public static Integer[] family = {R.drawable.sticker_family_1, R.drawable.sticker_family_2,
            R.drawable.sticker_family_3};
    public static Integer[] feather = {R.drawable.sticker_feather_1, R.drawable.sticker_feather_2,
            R.drawable.sticker_feather_3};
    public static Integer[] flower = {R.drawable.sticker_flower_1, R.drawable.sticker_flower_2,
            R.drawable.sticker_flower_3};
    public static Integer[] animals = {R.drawable.sticker_animals_1, R.drawable.sticker_animals_2,
            R.drawable.sticker_animals_3};
    public static Integer[] cartoon = {R.drawable.sticker_cartoon_1, R.drawable.sticker_cartoon_2,
            R.drawable.sticker_cartoon_3};
    public static Integer[] smiley = {R.drawable.sticker_smiley_1, R.drawable.sticker_smiley_2,
            R.drawable.sticker_smiley_3};

    /**
     * Background tabs, each with two drawable ids.
     */
    public static int[] nature = {R.drawable.bg_nature_1, R.drawable.bg_nature_2};
    public static int[] splash = {R.drawable.bg_splash_1, R.drawable.bg_splash_2};
    public static int[] gradients = {R.drawable.bg_gradients_1, R.drawable.bg_gradients_2};
    public static int[] texture = {R.drawable.bg_texture_1, R.drawable.bg_texture_2};
    public static int[] sky = {R.drawable.bg_sky_1, R.drawable.bg_sky_2};
    public static int[] galaxy = {R.drawable.bg_galaxy_1, R.drawable.bg_galaxy_2};

    /**
     * Entry i is the middle shade of row i in shades, for example "#F44336" is shades[0][2].
     */
    public static String[] maincolors = {"#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3", "#4CAF50",
            "#FFEB3B", "#FF9800", "#795548", "#9E9E9E"};

    // The shades of each main colour, in the order of maincolors.
    private static String[][] shades = {
            {"#FFCDD2", "#E57373", "#F44336", "#D32F2F", "#B71C1C"},
            {"#F8BBD0", "#F06292", "#E91E63", "#C2185B", "#880E4F"},
            {"#E1BEE7", "#BA68C8", "#9C27B0", "#7B1FA2", "#4A148C"},
            {"#C5CAE9", "#7986CB", "#3F51B5", "#303F9F", "#1A237E"},
            {"#BBDEFB", "#64B5F6", "#2196F3", "#1976D2", "#0D47A1"},
            {"#C8E6C9", "#81C784", "#4CAF50", "#388E3C", "#1B5E20"},
            {"#FFF9C4", "#FFF176", "#FFEB3B", "#FBC02D", "#F57F17"},
            {"#FFE0B2", "#FFB74D", "#FF9800", "#F57C00", "#E65100"},
            {"#D7CCC8", "#A1887F", "#795548", "#5D4037", "#3E2723"},
            {"#FFFFFF", "#E0E0E0", "#9E9E9E", "#616161", "#000000"}};

    /**
     * Set when the class loads; this works only because shades is declared above, since static
     * initialisers run in textual order. It is the same array as shades[0], so writing into it
     * changes that row.
     */
    public static String[] redcolor = getcolors(0);

    /**
     * Returns the row itself, not a copy; position must be 0 to 9, and any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] getcolors(int position) {
        return shades[position];
    }

    /**
     * The match is exact and case-sensitive against the names in sticker_categories; any other
     * name returns null, and a null name throws NullPointerException from the String switch.
     */
    public static Integer[] getstickers(String category) {
        switch (category) {
            case "Friendship":
                return friendship;
            case "Birthday":
                return hb;
            case "Love":
                return love;
            case "Family":
                return family;
            case "Feather":
                return feather;
            case "Flower":
                return flower;
            case "Animals":
                return animals;
            case "Cartoon":
                return cartoon;
            case "Smiley":
                return smiley;
        }
        return null;
    }

    /**
     * Each call loads a new Animation, so callers do not share its state.
     */
    public static Animation getAnimUp(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_up);
    }

    public static Animation getAnimDown(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_down);
    }

    /**
     * Returns a copy of the image in which every pixel whose red, green and blue each lie within
     * offset of overlayColor is transparent. pixels is read only; it holds bitmap's pixels, row by
     * row.
     */
    public static Bitmap createTransparentImage(int[] pixels, Bitmap bitmap, int offset, boolean check, int overlayColor) {
        // Works on a clone, so the caller's pixels stay unchanged.
        int[] result = pixels.clone();
        for (int i = 0; i < result.length; i++) {
            int p = result[i];
            // Each RGB channel is tested on its own and alpha is ignored. With white as
            // overlayColor and offset 20, the pixel (240,250,236) differs by 15, 5 and 19, so it
            // becomes transparent, while (230,250,250) differs by 25 on red and is kept. An offset
            // of 0 matches only the exact RGB value.
            if (Math.abs(Color.red(p) - Color.red(overlayColor)) <= offset
                    && Math.abs(Color.green(p) - Color.green(overlayColor)) <= offset
                    && Math.abs(Color.blue(p) - Color.blue(overlayColor)) <= offset) {
                result[i] = Color.TRANSPARENT;
            }
        }
        // Needs at least width times height entries in result, in rows; ARGB_8888 keeps the alpha
        // that was cleared above.
        return Bitmap.createBitmap(result, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }
}
