/*
 * Holds one promoted app as four strings, set one by one after the empty constructor;
 * ExitAddsActivity fills these from a JSON file and picks entries by app number.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.exit_adds;

public class Admodel {

    /**
     * Package-private fields with no defaults, so each getter returns null until its setter has
     * run.
     */
    String app_number ;
    String app_name ;
    String app_icon_link ;
    String app_play_store_link ;

    public Admodel() {
    }

    public String getApp_icon_link() {
        return app_icon_link;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_number() {
        return app_number;
    }

    public String getApp_play_store_link() { return app_play_store_link; }

    public void setApp_icon_link(String app_icon_link) {
        this.app_icon_link = app_icon_link;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_number(String app_number) {
        this.app_number = app_number;
    }

    public void setApp_play_store_link( String app_play_store_link ) {
        this.app_play_store_link = app_play_store_link;
    }
}
