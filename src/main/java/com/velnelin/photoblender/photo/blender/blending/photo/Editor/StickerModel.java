/*
 * Holds one sticker's width, height and x/y position as package-visible ints with getters and
 * setters; values are stored unchecked and all start at 0.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

public class StickerModel {


    int width;
    int height;
    int xpos;
    int ypos;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getXpos() {
        return xpos;
    }

    public int getYpos() {
        return ypos;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setXpos(int xpos) {
        this.xpos = xpos;
    }

    public void setYpos(int ypos) {
        this.ypos = ypos;
    }
}
