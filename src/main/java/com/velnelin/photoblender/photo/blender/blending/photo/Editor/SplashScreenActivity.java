/*
 * Runs the splash screen: it gathers ad consent, initialises the Mobile Ads SDK once, preloads an
 * interstitial and native ads, and fills a 0 to 100 progress bar before opening LaunchPage.
 * Consent results from onCreate and from the consent form callback both lead into
 * initializeMobileAdsSdk, which an AtomicBoolean lets run only once. A worker thread raises
 * progressStatus one step at a time and posts each UI update to the main-thread handler. Reaching
 * 100 navigates unless an interstitial is on screen; in that case the ad's dismiss or failure
 * callback navigates. The go flag, cleared by passActivity, stops navigation or a late ad display
 * from happening twice.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.consentdialog.ConsentPreference;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.consentdialog.GoogleMobileAdsConsentManager;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.consentdialog.MyApplication;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.openads.Openads;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.ump.FormError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Set by mCountDownTimer: false while it ticks, true once its 40 s run finishes; static, so
     * the value outlives this activity instance.
     */
    public static boolean timeCompleted = false;
    private final Handler handler = new Handler();
    ImageView splashImageTwo;
    ImageView splashImageThree;
    TextView splashText;
    private ProgressBar progressBar;
    private TextView progress_txt;
    /**
     * Raised from 0 to 100 by a worker thread and read on the main thread by the update methods
     * and the back and home handlers.
     */
    private int progressStatus = 0;

    /**
     * Static list of NativeAds holders, set by loadnativeadd only when the device is online;
     * holder positions are fixed when they are created.
     */
    public static ArrayList<NativeAds> nativeAdsList;
    HomeWatcher homeWatcher;
    /**
     * True until passActivity runs; it is checked before showing a freshly loaded interstitial and
     * before navigating at 100 %.
     */
    private boolean go = true;
    /**
     * Set once an interstitial is shown, so updateFastProgressBar leaves navigation to the ad's
     * callbacks.
     */
    boolean interstitialShown;

    /**
     * Filled by loadUnifiedAds; it is static and not cleared there, so ads from earlier calls in
     * the same process remain in it.
     */
    public static List<NativeAd> mNativeAds = new ArrayList<>();
    NativeAds launchNativeAds;
    NativeAds galleryNativeAds;
    NativeAds shareNativeAds;
    NativeAds progressNativeAds;
    NativeAds shareNativeAdsTwo;

    /**
     * Counts interstitials that were dismissed or failed to show; together with timeCompleted it
     * decides whether displayInterstitial shows another.
     */
    public static int adCount = 0;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    ConsentPreference consentPreference;
    MyApplication application = MyApplication.getInstance();
    public static InterstitialAd interstitial;
    public static CountDownTimer mCountDownTimer;
    public static AdRequest adRequest;
    /**
     * Lets only the first of initializeMobileAdsSdk's several callers do any work.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Milliseconds per progress step on the fast path, also used as the delay before that path
     * starts: 25 offline, 45 online.
     */
    private int time;

    private void startSlowProgressThread() {
        new Thread(this::runSlowProgress).start();
    }

    /**
     * Called by the consent form; even after an error it tries initialisation, which still goes
     * ahead only if the application reports consent.
     */
    private void onConsentFormResult(FormError consentError) {
        if (consentError != null) {
            System.out.println("enterto consent");
            initializeMobileAdsSdk();
            Log.w("TAGsssssssssssss ",
                    String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
        }

        // When ads may be requested, consent is stored so the next launch skips the form; the
        // repeat initialisation call does nothing after the first.
        if (googleMobileAdsConsentManager.canRequestAds()) {

            System.out.println("enterto consent 1");
            consentPreference.setConsentGiven(true);
            initializeMobileAdsSdk();
        }

    }

    /**
     * Installs callbacks on the loaded interstitial, then shows it or moves on to LaunchPage.
     * Example: on first launch timeCompleted is false and adCount is 0, so a ready ad is shown;
     * after one dismissal adCount is 1 and the timer keeps timeCompleted false for 40 s, so in
     * that window no ad is shown.
     */
    private void displayInterstitial() {

        if (interstitial != null) {
            interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // After a dismissal the count rises, the 40 s countdown starts, a replacement
                    // interstitial is requested and the screen moves on.
                    adCount++;
                    mCountDownTimer.start();
                    loadInterstitial();
                    passActivity();


                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    adCount++;
                    mCountDownTimer.start();
                    loadInterstitial();
                    passActivity();

                }


                @Override
                public void onAdShowedFullScreenContent() {
                    // The shown ad is dropped so it cannot be shown twice; loadInterstitial
                    // supplies the next one.
                    interstitial = null;
                }
            });
        }

        // Show only on the first load, or again once the countdown has run out.
        if ((!timeCompleted && adCount == 0) || (timeCompleted && adCount > 0)) {
            if (interstitial != null) {
                interstitial.show(SplashScreenActivity.this);
                interstitialShown = true;
            }else {
                // No ad is ready, so one is requested for later and navigation is not held up.
                loadInterstitial();

                passActivity();
            }
        } else {
            passActivity();
        }


    }

    /**
     * Does its work at most once. With consent it sets test devices, initialises the SDK, loads
     * the interstitial and, when online, the native ads, then starts the fast progress. Without
     * consent it only starts the 6 s slow progress.
     */
    private void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        if(application!=null&& application.getConsentStatus()){

            System.out.println("consent1   "+ application.getConsentStatus());



            // Test device ids must be set through RequestConfiguration before MobileAds.initialize
            // so they apply to the requests that follow.
            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
            testDeviceIds.add(getString(R.string.test_device));
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);

            MobileAds.initialize(this);
            Openads.isShowingAd = true;
            adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(this, getString(R.string.intertitial_id), adRequest, new InterstitialAdLoadCallback() {


                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {


                    interstitial = interstitialAd;


                    // If progress already reached 100 and passActivity ran, go is false and the
                    // late ad is kept but not shown.
                    if (go) {
                        displayInterstitial();
                    }

                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Log.i("ContentValues", loadAdError.getMessage());
                    // On failure interstitial stays null, so the progress bar alone decides when
                    // to navigate.
                    interstitial = null;

                }
            });



            // Created here but started only after an interstitial closes; with 50 ms ticks it
            // keeps timeCompleted false for 40 s, then sets it true.
            mCountDownTimer = new CountDownTimer(40000, 50) {

                @Override
                public void onTick(long millisUntilFinished) {
                    timeCompleted = false;
                }

                @Override
                public void onFinish() {
                    timeCompleted = true;
                }

            };


            ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // A null active network, or one that is not connected, counts as offline: native ad
            // loads are skipped and the bar fills faster (100 × 25 ms = 2.5 s versus 100 × 45 ms =
            // 4.5 s).
            if (!((activeNetwork != null) && (activeNetwork.isConnectedOrConnecting()))) {
                time = 25;

            } else {

                loadnativeadd();

                loadUnifiedAds();

                time = 45;


            }
            // The start delay reuses time, so the thread begins 25 or 45 ms later.
            new Handler().postDelayed(this::startFastProgressThread, time);

        }else {
                    // Without consent no ads load, and the slow bar takes 100 × 60 ms = 6 s.
                    new Handler().postDelayed(this::startSlowProgressThread, 60);

        }

    }

    /**
     * Requests a replacement interstitial into the static field without showing it; a failure
     * leaves the field null.
     */
    private void loadInterstitial() {
        adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getApplicationContext(), getString(R.string.intertitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitial = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitial = null;

            }
        });
    }

    /**
     * Each native loader fills one holder created by loadnativeadd and marks it loaded; exceptions
     * while building or starting the request are printed and swallowed.
     */
    private void loadNativeAdForGalleryActivity() {

        try {

            new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {


                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {

                            galleryNativeAds.setNativeAppAd(nativeAd);
                            galleryNativeAds.setNativeAppAdLoaded();


                        }
                    }).build().loadAd(new AdRequest.Builder().build());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadNativeAdForLaunchActivity() {

        try {

            new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {


                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                            // Unlike the other loaders, errors while filling the launch holder are
                            // also caught inside the callback.
                            try {

                                launchNativeAds.setNativeAppAd(nativeAd);
                                launchNativeAds.setNativeAppAdLoaded();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).build().loadAd(new AdRequest.Builder().build());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void loadNativeAdForProgressActivity() {

        try {


            new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {


                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {

                            progressNativeAds.setNativeAppAd(nativeAd);
                            progressNativeAds.setNativeAppAdLoaded();


                        }
                    }).build().loadAd(new AdRequest.Builder().build());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void loadNativeAdForShareActivity() {

        try {


            new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {


                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {

                            shareNativeAds.setNativeAppAd(nativeAd);
                            shareNativeAds.setNativeAppAdLoaded();


                        }
                    }).build().loadAd(new AdRequest.Builder().build());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void loadNativeAdForShareActivity1() {

        try {


            new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {


                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {

                            shareNativeAdsTwo.setNativeAppAd(nativeAd);
                            shareNativeAdsTwo.setNativeAppAdLoaded();


                        }
                    }).build().loadAd(new AdRequest.Builder().build());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates every holder before any request starts, so list order stays launch, gallery, share,
     * progress, second share whichever request finishes first; the requests themselves start in a
     * different order.
     */
    private void loadnativeadd() {
        nativeAdsList = new ArrayList<>();
        launchNativeAds = new NativeAds();
        nativeAdsList.add(launchNativeAds);
        galleryNativeAds = new NativeAds();
        nativeAdsList.add(galleryNativeAds);
        shareNativeAds = new NativeAds();
        nativeAdsList.add(shareNativeAds);
        progressNativeAds = new NativeAds();
        nativeAdsList.add(progressNativeAds);
        shareNativeAdsTwo = new NativeAds();
        nativeAdsList.add(shareNativeAdsTwo);

        loadNativeAdForLaunchActivity();
        loadNativeAdForGalleryActivity();
        loadNativeAdForShareActivity();
        loadNativeAdForShareActivity1();
        loadNativeAdForProgressActivity();
    }

    /**
     * Clears go before leaving, so pending progress updates and a late interstitial load do
     * nothing; the activity then finishes and home watching stops, with any failure there printed.
     */
    private void passActivity() {
        go = false;
        Intent main = new Intent(this, LaunchPage.class);
        startActivity(main);

        finish();
        try {
            homeWatcher.stopWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void updateFastProgressBar() {
        progressBar.setProgress(progressStatus);
        progress_txt.setText("Loading " + progressStatus + " %");
        if (progressStatus == 100) {
            // Posts queued earlier can still see 100 after navigation, so go blocks a second call;
            // while an interstitial is on screen, the ad's callback navigates instead.
            if (go && !interstitialShown) {
                    passActivity();


            }

        }
    }

    /**
     * Runs on a worker thread in 100 one-percent steps, each posting a UI update and sleeping time
     * ms; an interrupt is printed and the loop carries on.
     */
    private void runFastProgress() {


        while (progressStatus < 100) {
            progressStatus += 1;

            handler.post(this::updateFastProgressBar);
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    private void startFastProgressThread() {
        new Thread(this::runFastProgress).start();
    }



    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void updateSlowProgressBar() {
        progressBar.setProgress(progressStatus);
        progress_txt.setText("Loading " + progressStatus + " %");
        // go stops repeat navigation when several posted updates see 100, as on the fast path.
        if (progressStatus == 100 && go) {

                    passActivity();

        }
    }

    /**
     * Same loop as runFastProgress but with a fixed 60 ms step.
     */
    private void runSlowProgress() {


        while (progressStatus < 100) {
            progressStatus += 1;

            handler.post(this::updateSlowProgressBar);
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Asks for up to five native ads in one request; each ad that arrives is appended to
     * mNativeAds.
     */
    public  void loadUnifiedAds() {


        new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id)).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
                try {
                    mNativeAds.add(unifiedNativeAd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).build().loadAds(new AdRequest.Builder().build(), 5);
    }

    @Override
    public void onBackPressed() {
        // While loading, Back exits the process; at 100 % it is ignored, because super is not
        // called.
        if (progressStatus < 100) {
            System.exit(0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_splash_screen);
            splashText = findViewById(R.id.splash_text);
            ImageView splashImage = findViewById(R.id.splashs1);
            splashImageTwo = findViewById(R.id.splashs2);
            splashImageThree = findViewById(R.id.splashs3);

            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
            splashImageTwo.startAnimation(animation);
            splashImageTwo.setVisibility(View.VISIBLE);

            Animation animationTwo = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
            splashImageThree.startAnimation(animationTwo);
            splashImageThree.setVisibility(View.VISIBLE);


            splashText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/fn10.ttf"));

            progressBar = findViewById(R.id.progressbar);
            progress_txt = findViewById(R.id.progress_txt);

            progressBar = findViewById(R.id.progressbar);
            progress_txt = findViewById(R.id.progress_txt);
            homeWatcher = new HomeWatcher(SplashScreenActivity.this);



            consentPreference = ConsentPreference.getInstance(this);
            googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());



            // Without stored consent, the form is gathered asynchronously and initialisation waits
            // for its callback; otherwise initialisation starts now.
            if(consentPreference.isConsentGiven()==false){

                googleMobileAdsConsentManager.gatherConsent(this, consentError -> onConsentFormResult(consentError));

            }else {
                System.out.println("enterto consent 2");
                initializeMobileAdsSdk();
            }

            // If canRequestAds already holds, consent is stored and initialisation starts here;
            // later calls from the form callback then return at once.
            if (googleMobileAdsConsentManager.canRequestAds()) {
                System.out.println("enterto consent 3");
                consentPreference.setConsentGiven(true);
                initializeMobileAdsSdk();
            }

            // Home and recent-apps presses exit the process while loading, just as Back does.
            homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    if (progressStatus < 100) {
                        System.exit(0);
                    }
                }

                @Override
                public void onRecentAppPressed() {
                    if (progressStatus < 100) {
                        System.exit(0);
                    }
                }
            });

            try {
                homeWatcher.startWatch();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
