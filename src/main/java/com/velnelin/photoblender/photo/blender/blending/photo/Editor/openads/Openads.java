/*
 * Shows an app-open ad when the app as a whole returns to the foreground, and keeps one loaded ad
 * ready for that moment. The constructor registers for two kinds of events. Per-activity callbacks
 * track the activity an ad is shown over, and the process lifecycle's ON_START triggers onStart.
 * onStart checks consent and calls showAdIfAvailable, which either shows the held ad or calls
 * fetchAd to load one. Whether a show happens depends on the held ad, the static isShowingAd flag,
 * and the splash screen's adCount, timer state and countdown, which are all shared with
 * SplashScreenActivity.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.openads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.SplashScreenActivity;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.consentdialog.MyApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class Openads implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
  /**
   * Holds at most one loaded ad. Null means none is ready, and this is the only thing
   * isAdAvailable tests.
   */
  private AppOpenAd appOpenAd = null;
  public static boolean isShowingAd = false;
  private final MyApplication myApplication;
  /**
   * The last activity started or resumed; the ad is shown over it.
   */
  private Activity currentActivity;
  private AppOpenAd.AppOpenAdLoadCallback loadCallback;

  public Openads(MyApplication myAppClass) {
    this.myApplication = myAppClass;
    this.myApplication.registerActivityLifecycleCallbacks(this);
    // Observing the process lifecycle makes onStart run when the whole app comes to the
    // foreground, not on every switch between activities.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  private AdRequest getAdRequest() {
    return new AdRequest.Builder().build();
  }

  public void fetchAd() {
    // Returns early while an ad is held, so a ready ad is never replaced by a new load.
    if (isAdAvailable()) {
      return;
    }
    loadCallback =
            new AppOpenAd.AppOpenAdLoadCallback() {
              @Override
              public void onAdLoaded(@NonNull AppOpenAd ad) {
                super.onAdLoaded(ad);
                // Only a successful load sets the ad; until then isAdAvailable stays false.
                appOpenAd = ad;
              }

            };
    AdRequest request = getAdRequest();
    // The ad unit ID comes from a string resource, and the ad is requested for portrait
    // orientation.
    AppOpenAd.load(
            myApplication, myApplication.getString(R.string.openad), request,AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
  }

  public boolean isAdAvailable() {
    return appOpenAd != null;
  }

@Override
public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

}

@Override
public void onActivityDestroyed(@NonNull final Activity activity) {
  // Destroying any activity clears the reference, even one other than the last activity started.
  currentActivity = null;
}

@Override
public void onActivityResumed(@NonNull Activity activity) {
  currentActivity = activity;
}

@Override
public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

}


  @Override
  public void onActivityStarted(@NonNull Activity activity) {
    currentActivity = activity;
  }

@Override
public void onActivityStopped(@NonNull Activity activity) {

}

@Override
public void onActivityPaused(@NonNull Activity activity) {

}



  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    try {
      MyApplication application = MyApplication.getInstance();
      // getInstance may return null. Without an application instance or without consent, no ad is
      // shown and none is fetched from here.
      if (  application!=null && application.getConsentStatus() ) {
        showAdIfAvailable();
      }


    } catch (Exception e) {

      e.printStackTrace();
    }


  }

  public void showAdIfAvailable() {
    if (!isShowingAd && isAdAvailable()) {
      FullScreenContentCallback fullScreenContentCallback =
              new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                  super.onAdShowedFullScreenContent();

                  // The shown ad is dropped so fetchAd loads a fresh one, and the splash countdown
                  // restarts. isShowingAd holds until the ad is dismissed.
                  appOpenAd = null;
                  isShowingAd = true;
                  // Once adCount is above zero and the splash timer has completed, later calls
                  // pass the second half of the show test below.
                  SplashScreenActivity.adCount++;
                  SplashScreenActivity.mCountDownTimer.start();
                  fetchAd();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                  isShowingAd = false;
                }
              };
              // && binds tighter than ||, so an ad shows in two cases. One is during the splash
              // countdown before any ad has shown (timeCompleted false, adCount 0). The other is
              // after the countdown once at least one ad has shown (timeCompleted true, adCount
              // 1). With timeCompleted true and adCount 0 it takes the else branch, where fetchAd
              // returns at once because an ad is still held.
              if(!SplashScreenActivity.timeCompleted&&SplashScreenActivity.adCount==0  || SplashScreenActivity.timeCompleted&&SplashScreenActivity.adCount>0)
              {
                appOpenAd.show(currentActivity);
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
              }else {
                fetchAd();
              }


    }else {
      // Reached while another ad is on screen or when none is held; fetchAd starts a load only
      // when none is held.
      fetchAd();
    }
  }

}
