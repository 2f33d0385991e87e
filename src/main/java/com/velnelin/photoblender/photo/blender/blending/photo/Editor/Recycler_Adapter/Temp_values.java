/*
 * Holds FrameType, which selects how thumbnail adapters bind rows and route taps.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.Recycler_Adapter;

public class Temp_values {

    public enum FrameType {
        DOTS, FRAMES, OVERLAY, TEXTS, SHADERS, EFFECT_COLOR, EFFECT_GRADIENT, STICKERS
    }
}
