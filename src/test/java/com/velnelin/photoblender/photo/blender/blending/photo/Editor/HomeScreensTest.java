/*
 * Checks what LaunchPage opens and how the two exit screens behave. Static fields on
 * ExitAddsActivity and LaunchPage outlive each activity instance, so setUp resets them before
 * every test. The promo file under the files directory and the shadow connectivity state decide
 * what ExitAddsActivity shows. Nothing is launched for real: each test reads the intent an
 * activity started and builds the next activity from it.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.exit_adds.ExitAddsActivity;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.exit_adds.Exit_activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Home screen and the two exit screens, as LaunchPage hands on to them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    private Context app;
    /**
     * The promo file that writePromoFile creates and the offline test deletes.
     */
    private File promoFile;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        promoFile = new File(app.getFilesDir(), ".VelneLin/pramotionaladds.txt");
        // These static fields carry over between activity instances and between tests, so they are
        // zeroed so that each test starts from the same state.
        ExitAddsActivity.back_click = 0;
        ExitAddsActivity.back_second = 0;
        ExitAddsActivity.back_third = 0;
        LaunchPage.app_number = null;
    }

    static void setOnline(Context context, boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi NetworkInfo; offline clears the active network so that
        // lookups see none.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The promo file (other-screens.md §4.5): three apps, the exit screen promotes "3" then "1". */
    private void writePromoFile() throws Exception {
        File icon = new File(app.getFilesDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            // An 8x8 PNG icon that every entry points to through a file URI.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder ads = new StringBuilder();
        for (int n = 1; n <= 3; n++) {
            // Builds entries numbered 1 to 3 named "App n", each with a store link ending in "app"
            // plus n, separated by commas.
            ads.append(n > 1 ? "," : "").append("{\"app_number\":\"").append(n).append("\",\"app_name\":\"App ").append(n)
                    .append("\",\"app_icon_link\":\"").append(android.net.Uri.fromFile(icon)).append("\",\"app_play_store_link\":")
                    .append("\"https://play.google.com/store/apps/details?id=app").append(n).append("\"}");
        }
        promoFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(promoFile)) {
            // exit_ads lists "3,1", so the grid should show App 3 first and then App 1.
            out.write(("{\"all_ads\":[" + ads + "],\"exit_ads\":{\"app_numbers\":\"3,1\"}}").getBytes("UTF-8"));
        }
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the exit screen the way LaunchPage's back does. */
    private ExitAddsActivity openExitAdds() {
        LaunchPage home = Robolectric.buildActivity(LaunchPage.class).setup().get();
        // With the promo file present, back goes to ExitAddsActivity, while in the first test,
        // with no file, it goes to Exit_activity.
        home.onBackPressed();
        Intent intent = next(home);
        assertEquals(ExitAddsActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the intent LaunchPage started, so any extras carry over.
        ExitAddsActivity exit = Robolectric.buildActivity(ExitAddsActivity.class, intent).setup().get();
        idle();
        return exit;
    }

    private static int colorOf(Activity activity, int id) {
        // Assumes the view's background is a ColorDrawable.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void homeOpensBlendingButtonsAndBackAsksThroughExitActivity() {
        LaunchPage home = Robolectric.buildActivity(LaunchPage.class).setup().get();
        home.findViewById(R.id.launch_start).performClick();
        assertEquals(BlendingButtons.class.getName(), next(home).getComponent().getClassName());

        home.onBackPressed();
        assertEquals(Exit_activity.class.getName(), next(home).getComponent().getClassName());
        // Back does not close home; it only starts the exit screen.
        assertFalse(home.isFinishing());
    }

    @Test
    public void exitAddsShowsPromotedAppsAndMoreAppsAndNoClosesIt() throws Exception {
        writePromoFile();
        setOnline(app, true);
        ExitAddsActivity exit = openExitAdds();

        RecyclerView grid = exit.findViewById(R.id.ads_recyclerview);
        // Two columns holding just the two apps named in exit_ads.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("App 3", ((TextView) first.findViewById(R.id.ad_text)).getText().toString());
        assertEquals("App 1", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.ad_text)).getText().toString());
        first.findViewById(R.id.ad_image).performClick();
        Intent store = next(exit);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=app3", store.getDataString());
        // The first visit uses the teal colours.
        assertEquals(ContextCompat.getColor(app, R.color.tealcolorprimarydark), colorOf(exit, R.id.darkbluecolor_1));
        assertEquals(ContextCompat.getColor(app, R.color.tealcolorprimary), colorOf(exit, R.id.lightbluecolor));

        assertEquals(View.VISIBLE, exit.findViewById(R.id.moreapps).getVisibility());
        exit.findViewById(R.id.moreapps).performClick();
        Intent more = next(exit);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(app.getString(R.string.more_apps_link), more.getDataString());
        // with no app for the link, the system's chooser says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter choosing = new IntentFilter(Intent.ACTION_CHOOSER);
        choosing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, choosing);
        exit.findViewById(R.id.moreapps).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(exit).getAction());

        exit.findViewById(R.id.btnno).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitAddsThemeCyclesAcrossVisits() throws Exception {
        writePromoFile();
        setOnline(app, true);
        // Four visits give teal, pink, orange and teal again, so the theme cycles with a period of
        // three.
        int[] expected = {R.color.tealcolorprimarydark, R.color.pinkcolorprimarydark, R.color.orangecolorprimarydark,
                R.color.tealcolorprimarydark};
        for (int visit = 0; visit < expected.length; visit++) {
            ExitAddsActivity exit = openExitAdds();
            assertEquals("visit " + visit, ContextCompat.getColor(app, expected[visit]), colorOf(exit, R.id.darkbluecolor_1));
            // no and back advance the theme alike
            if (visit % 2 == 0) {
                exit.findViewById(R.id.btnno).performClick();
            } else {
                exit.onBackPressed();
            }
            assertTrue(exit.isFinishing());
        }
    }

    @Test
    public void exitAddsNeedsTheNetworkForGridAndMoreApps() throws Exception {
        writePromoFile();
        setOnline(app, false);
        ExitAddsActivity exit = openExitAdds();
        // Offline the grid is empty and the screen keeps the default dark blue.
        assertEquals(0, ((RecyclerView) exit.findViewById(R.id.ads_recyclerview)).getAdapter().getItemCount());
        assertEquals(ContextCompat.getColor(app, R.color.home_darkblue), colorOf(exit, R.id.darkbluecolor_1));
        exit.findViewById(R.id.moreapps).performClick();
        // Offline, more apps starts nothing and shows a toast instead.
        assertNull(next(exit));
        assertEquals("No Internet Connecion ", ShadowToast.getTextOfLatestToast());

        // without the promo file "more apps" is hidden
        promoFile.delete();
        // Built with no intent, after the promo file is gone.
        ExitAddsActivity bare = Robolectric.buildActivity(ExitAddsActivity.class).setup().get();
        assertEquals(View.GONE, bare.findViewById(R.id.moreapps).getVisibility());
    }

    @Test
    public void exitActivityNoClosesAfterTheBounceAndBackReportsOk() {
        Exit_activity exit = Robolectric.buildActivity(Exit_activity.class).setup().get();
        // No does not close the screen at once; it closes only after 2 s of looper time.
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(exit.isFinishing());

        Exit_activity other = Robolectric.buildActivity(Exit_activity.class).setup().get();
        other.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());
    }
}
