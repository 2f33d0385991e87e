// Stand-in for Google Mobile Ads' MobileAds: there is no SDK to start and no network; every ad of these
// stand-ins is made locally, the same for test and other devices, so both calls do nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
