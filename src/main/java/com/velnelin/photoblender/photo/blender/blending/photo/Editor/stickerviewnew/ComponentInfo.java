package com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew;

import android.graphics.Bitmap;

/**
 * State of one image sticker (ResizableStickerView): position and size in px inside
 * txt_stkr_rel, rotation in degrees, the image (may be null), opacity 0..255 and feather radius
 * in px. RES_ID, STKR_PATH, COLORTYPE, TYPE and FIELD_TWO are only carried along.
 */
public class ComponentInfo {

    float POS_X, POS_Y, ROTATION;
    int WIDTH, HEIGHT, STC_OPACITY = 255, feather;
    Bitmap BITMAP;
    String RES_ID, STKR_PATH, COLORTYPE, TYPE, FIELD_TWO;

    public float getPOS_X() { return POS_X; }
    public void setPOS_X(float x) { POS_X = x; }
    public float getPOS_Y() { return POS_Y; }
    public void setPOS_Y(float y) { POS_Y = y; }
    public int getWIDTH() { return WIDTH; }
    public void setWIDTH(int width) { WIDTH = width; }
    public int getHEIGHT() { return HEIGHT; }
    public void setHEIGHT(int height) { HEIGHT = height; }
    public void setROTATION(float rotation) { ROTATION = rotation; }
    public void setRES_ID(String resId) { RES_ID = resId; }
    public void setBITMAP(Bitmap bitmap) { BITMAP = bitmap; }
    public void setCOLORTYPE(String colorType) { COLORTYPE = colorType; }
    public void setTYPE(String type) { TYPE = type; }
    public void setSTC_OPACITY(int opacity) { STC_OPACITY = opacity; }
    public void setfeather(int feather) { this.feather = feather; }
    public void setSTKR_PATH(String path) { STKR_PATH = path; }
    public void setFIELD_TWO(String fieldTwo) { FIELD_TWO = fieldTwo; }
}
