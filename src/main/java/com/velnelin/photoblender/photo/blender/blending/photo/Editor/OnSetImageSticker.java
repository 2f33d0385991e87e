/*
 * Callback fired when a sticker should be fetched.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

public interface OnSetImageSticker {

    void ongetSticker();
}
