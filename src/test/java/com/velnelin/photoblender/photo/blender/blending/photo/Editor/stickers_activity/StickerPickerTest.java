/*
 * Robolectric tests for the Sticker_Selection activity. Each test builds the activity through its
 * whole lifecycle, finds a page's fragment by its "position" argument and reads the RecyclerView
 * inside it. Picks are checked through the activity's result code and its "tab" and "pos" extras.
 * Three conditions decide whether page 0 gets StickersAdapterOnline, which places native ads among
 * the stickers: an active network, given consent and a preloaded ad in
 * SplashScreenActivity.mNativeAds. goOnline sets all three. The static fields these tests change
 * are put back in restore().
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickers_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.tabs.TabLayout;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Constants;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.SplashScreenActivity;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.consentdialog.ConsentPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The sticker picker: tabs over category pages, the pick returned to the editor, and the online
 * grid with native ads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPickerTest {

    /**
     * The Robolectric application, used here for system services and resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this holds the array that was in place before
     * the test changed it.
     */
    private final Integer[] friendship = Constants.friendship;

    @After
    public void restore() {
        // Constants.friendship is static, so the twenty-sticker array from the ad test would
        // otherwise carry over into later tests.
        Constants.friendship = friendship;
        // A leftover ad in this static list is one of the conditions that gives the online grid,
        // so it is cleared after every test.
        SplashScreenActivity.mNativeAds.clear();
    }

    @Test
    public void tabsShowCategoriesAndAPickedStickerGoesBackWithTabAndPos() throws Exception {
        Sticker_Selection activity = Robolectric.buildActivity(Sticker_Selection.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // Each of the nine tabs has a TextView as its custom view, and index 1 of the relative
        // compound drawables is the icon drawn above the title.
        assertEquals(9, tabs.getTabCount());
        for (int i = 0; i < 9; i++) {
            TextView title = (TextView) tabs.getTabAt(i).getCustomView();
            assertEquals(Constants.sticker_categories[i], title.getText().toString());
            assertNotNull(title.getCompoundDrawablesRelative()[1]);
        }
        tabs.getTabAt(3).select();
        // Selecting a tab posts the page change and the restyling to the main looper, so the
        // looper is run before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertSelectedStyle((TextView) tabs.getTabAt(3).getCustomView(), true);
        assertSelectedStyle((TextView) tabs.getTabAt(0).getCustomView(), false);

        // Tab 3 lists Constants.family in two columns, one cell per sticker.
        RecyclerView grid = page(activity, 3);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Constants.family.length, grid.getAdapter().getItemCount());
        ImageView cell = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivSmallThemeImage2);
        // the cell shows the family sticker 1 (its placeholder's colour)
        assertEquals(centre(BitmapFactory.decodeResource(context.getResources(), Constants.family[1])),
                centre(((BitmapDrawable) loaded(cell)).getBitmap()));

        // The click ends the picker with RESULT_OK, "tab" 3 and "pos" 1, the cell's index within
        // its category.
        cell.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("tab", -1));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("pos", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlineWithConsentAndAdsPutsAFullWidthAdAtEveryIndexModNineEqualTwo() {
        // Twenty stickers reach three ad slots: two stickers, an ad at 2, eight stickers, an ad at
        // 11, eight stickers, an ad at 20, then two more, so 23 items.
        Constants.friendship = twentyStickers();
        goOnline();
        Sticker_Selection activity = Robolectric.buildActivity(Sticker_Selection.class).setup().get();
        RecyclerView grid = page(activity, 0);
        assertTrue(grid.getAdapter() instanceof StickersAdapterOnline);
        // 20 stickers and ads at 2, 11 and 20
        assertEquals(23, grid.getAdapter().getItemCount());
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        for (int p = 0; p < 23; p++) {
            // An ad has view type 1 and spans both columns. A sticker has type 0 and takes one
            // column.
            boolean ad = p % 9 == 2;
            assertEquals("item " + p, ad ? 1 : 0, grid.getAdapter().getItemViewType(p));
            assertEquals("item " + p, ad ? 2 : 1, layout.getSpanSizeLookup().getSpanSize(p));
        }
        // The ad cell binds the headline of the anonymous ad that goOnline added.
        assertEquals("Test ad", ((TextView) grid.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.ad_headline)).getText().toString());

        // item 12 is sticker 10 (two ads come before it): the pick reports the sticker
        grid.scrollToPosition(12);
        // Lets the RecyclerView lay out around position 12 after the scroll, so its holder exists.
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.ivSmallThemeImage2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // "pos" is the sticker index, 12 minus the ads at 2 and 11, not the adapter position.
        assertEquals(10, shadowOf(activity).getResultIntent().getIntExtra("pos", -1));
    }

    @Test
    public void withoutNetworkConsentOrPreloadedAdsTheGridIsOffline() {
        // Each block first restores all three online conditions and then breaks one, so each
        // condition alone is shown to force StickersAdapterOffline.
        goOnline();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(firstPage() instanceof StickersAdapterOffline);

        goOnline();
        ConsentPreference.getInstance(context).setConsentGiven(false);
        assertTrue(firstPage() instanceof StickersAdapterOffline);

        goOnline();
        SplashScreenActivity.mNativeAds.clear();
        assertTrue(firstPage() instanceof StickersAdapterOffline);
    }

    @Test
    public void aPageShownAgainIsNotListedTwice() {
        goOnline();
        Sticker_Selection activity = Robolectric.buildActivity(Sticker_Selection.class).setup().get();
        Fragment first = fragment(activity, 0);
        int count = page(activity, 0).getAdapter().getItemCount();
        // With the stock friendship stickers the grid has exactly one ad entry.
        assertEquals(Constants.friendship.length + 1, count);
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        // page 0 has left the off-screen limit: its view is gone and is created anew on return
        assertEquals(null, first.getView());
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // If recreating page 0's view added the items or the ad a second time, this count would be
        // larger.
        assertEquals(count, page(activity, 0).getAdapter().getItemCount());
    }

    /**
     * Builds a fresh activity, so the adapter is chosen from the conditions as they stand at this
     * moment.
     */
    private RecyclerView.Adapter<?> firstPage() {
        Sticker_Selection activity = Robolectric.buildActivity(Sticker_Selection.class).setup().get();
        return page(activity, 0).getAdapter();
    }

    private void goOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network as the active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ConsentPreference.getInstance(context).setConsentGiven(true);
        SplashScreenActivity.mNativeAds.clear();
        // A minimal native ad with fixed text and no icon.
        SplashScreenActivity.mNativeAds.add(new NativeAd() {
            public String getHeadline() {
                return "Test ad";
            }

            public String getBody() {
                return "Body";
            }

            public String getCallToAction() {
                return "Install";
            }

            public Image getIcon() {
                return null;
            }
        });
    }

    /**
     * Repeats the current friendship resources in a cycle. With five entries, for example, index
     * 12 takes entry 2.
     */
    private static Integer[] twentyStickers() {
        Integer[] stickers = new Integer[20];
        for (int i = 0; i < stickers.length; i++) {
            stickers[i] = Constants.friendship[i % Constants.friendship.length];
        }
        return stickers;
    }

    /**
     * Returns the All_Fragment for a tab. It throws AssertionError when that page is not among the
     * attached fragments.
     */
    private static Fragment fragment(Sticker_Selection activity, int tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof All_Fragment && f.getArguments().getInt("position") == tab) {
                return f;
            }
        }
        throw new AssertionError("no page " + tab);
    }

    private static RecyclerView page(Sticker_Selection activity, int tab) {
        // getView() gives null once a page has left the pager's off-screen limit, so only call
        // this for a page that is shown or nearby.
        return fragment(activity, tab).getView().findViewById(R.id.recyclerview_stickers);
    }

    private void assertSelectedStyle(TextView tab, boolean selected) {
        // A selected tab is 15 sp, bold and #00BCD4. An unselected tab is 12 sp, not bold and
        // #A5DAD5. Sizes are converted to pixels with the device's display metrics.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, selected ? 15 : 12,
                context.getResources().getDisplayMetrics());
        assertEquals(sp, tab.getTextSize(), 0.01f);
        assertEquals(selected, tab.getTypeface() != null && tab.getTypeface().isBold());
        assertEquals(Color.parseColor(selected ? "#00BCD4" : "#A5DAD5"), tab.getCurrentTextColor());
    }

    // Glide loads off the main thread: idle until the image is set
    private static Drawable loaded(ImageView view) throws InterruptedException {
        // Up to 200 rounds of 10 ms, about two seconds. Sleeping lets the loading thread make
        // progress, and idling runs the result it posts to the main thread.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if no image arrived within the wait.
        assertFalse(view.getDrawable() == null);
        return view.getDrawable();
    }

    private static int centre(Bitmap bitmap) {
        // Uses integer halves, so a 101×101 bitmap is sampled at (50, 50).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
