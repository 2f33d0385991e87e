/*
 * Holds one native ad together with a flag marking it loaded.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAds {
    private NativeAd nativeAppAd;
    private boolean isNativeAppAdLoaded;

    public NativeAd getUnifiedNativeAppAd() {
        return nativeAppAd;
    }

    public boolean isNativeAppAdLoaded() {
        return isNativeAppAdLoaded;
    }

    public void setNativeAppAd(NativeAd nativeAppAd) {
        this.nativeAppAd = nativeAppAd;
    }

    /**
     * The flag can only be set to true here; nothing in this class clears it.
     */
    public void setNativeAppAdLoaded() {
        this.isNativeAppAdLoaded = true;
    }
}
