package com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew;

/**
 * State of one text box (AutofitTextRel): position and size in px inside txt_stkr_rel, the text,
 * its font file under assets/fonts/, colours, text alpha 0..100, shadow strength, background
 * colour, drawable ("0" for none) and alpha 0..255, and the rotation in degrees.
 */
public class TextInfo {

    float POS_X, POS_Y, ROTATION;
    int WIDTH, HEIGHT, TEXT_COLOR, TEXT_ALPHA = 100, SHADOW_COLOR, SHADOW_PROG = 1, BG_COLOR, BG_ALPHA;
    String TEXT = "", FONT_NAME = "fn1.ttf", BG_DRAWABLE = "0", FIELD_TWO = "";

    public float getPOS_X() { return POS_X; }
    public void setPOS_X(float x) { POS_X = x; }
    public float getPOS_Y() { return POS_Y; }
    public void setPOS_Y(float y) { POS_Y = y; }
    public void setWIDTH(int width) { WIDTH = width; }
    public void setHEIGHT(int height) { HEIGHT = height; }
    public String getTEXT() { return TEXT; }
    public void setTEXT(String text) { TEXT = text; }
    public void setFONT_NAME(String fontName) { FONT_NAME = fontName; }
    public void setTEXT_COLOR(int color) { TEXT_COLOR = color; }
    public void setTEXT_ALPHA(int alpha) { TEXT_ALPHA = alpha; }
    public void setSHADOW_COLOR(int color) { SHADOW_COLOR = color; }
    public void setSHADOW_PROG(int prog) { SHADOW_PROG = prog; }
    public void setBG_COLOR(int color) { BG_COLOR = color; }
    public void setBG_DRAWABLE(String drawable) { BG_DRAWABLE = drawable; }
    public void setBG_ALPHA(int alpha) { BG_ALPHA = alpha; }
    public void setROTATION(float rotation) { ROTATION = rotation; }
    public void setFIELD_TWO(String fieldTwo) { FIELD_TWO = fieldTwo; }
}
