/*
 * Callback that delivers a picked color's number, name and value.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

public interface GetColorListener {
    void onColor(int colorNumber, String colorName, int color);
}
