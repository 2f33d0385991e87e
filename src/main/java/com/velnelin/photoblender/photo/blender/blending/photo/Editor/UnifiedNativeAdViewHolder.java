/*
 * Wraps a RecyclerView item view that contains a NativeAdView and registers that view's asset
 * views once, so binding code can fill them through getAdView.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;

public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {


    private NativeAdView adView;

    public UnifiedNativeAdViewHolder(View view) {
        super(view);


        // Each asset view is looked up inside the ad view and registered with it; if the layout
        // has no R.id.ad view, the resulting exception is printed and getAdView returns null.
        try {
            adView = view.findViewById(R.id.ad);

            adView.setMediaView(adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NativeAdView getAdView() {
        return adView;
    }

}
