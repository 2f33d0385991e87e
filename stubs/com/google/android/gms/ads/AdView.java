// Stand-in for Google Mobile Ads' AdView: a plain FrameLayout banner; loadAd shows, later on the main
// thread, a small plain "Ad" label of the set size in place of a served banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TextView label = new TextView(getContext());
                label.setText("Ad");
                label.setTextColor(Color.DKGRAY);
                label.setBackgroundColor(Color.LTGRAY);
                label.setGravity(Gravity.CENTER);
                float density = getResources().getDisplayMetrics().density;
                int height = (int) ((adSize != null ? adSize.getHeight() : 50) * density);
                removeAllViews();
                addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
        });
    }
}
