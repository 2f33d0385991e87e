/*
 * Robolectric tests of GalleryActivity against PickerTestMedia, registered under the MediaStore
 * authority "media" so the activity's image queries read rows a test added. Control runs from the
 * storage permission to the album list and a default album: Camera, or else the one with the most
 * photos. Grid taps add photos to a strip and a counter, capped at five. Done, after its bounce
 * animation and a "Loading..." HUD that lasts about two seconds on a background thread, hands the
 * selected paths under "values" to MultiplePhotoBlending and finishes. Fewer than two picks only
 * shows a toast.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.multiplegallerypicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.MultiplePhotoBlending;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.PickerTestMedia;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PickerGalleryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PickerTestMedia media;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registering under "media" routes the activity's MediaStore queries to this provider.
        media = Robolectric.setupContentProvider(PickerTestMedia.class, "media");
    }

    /** Adds n photos to the album and returns their paths, newest first. */
    private ArrayList<String> album(String name, int n) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File photo = PickerTestMedia.png(folder.newFile(), 8, 8, 0xFF00FF00, 0xFFFF00FF);
            media.add(name, "id-" + name, photo);
            paths.add(0, photo.getPath());
        }
        return paths;
    }

    private GalleryActivity start() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Idling runs the posted album and grid loading before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    /**
     * Scans the album list for the entry flagged selected; null if none is.
     */
    private static GalleryView.Album selectedAlbum(GalleryActivity gallery) {
        ListView albums = gallery.findViewById(R.id.listViewImage);
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            GalleryView.Album album = (GalleryView.Album) albums.getAdapter().getItem(i);
            if (album.isSelected()) {
                return album;
            }
        }
        return null;
    }

    private static int gridCount(GalleryActivity gallery) {
        return ((GridView) gallery.findViewById(R.id.gridGallery)).getAdapter().getCount();
    }

    /**
     * Passing a null view still runs the grid's item-click listener for that position.
     */
    private static void tap(GalleryActivity gallery, int position) {
        ((GridView) gallery.findViewById(R.id.gridGallery)).performItemClick(null, position, position);
    }

    private static ViewGroup strip(GalleryActivity gallery) {
        // The strip's single child is the row that holds one view per selected photo.
        return (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.hListView1)).getChildAt(0);
    }

    private static String counter(GalleryActivity gallery) {
        return ((TextView) gallery.findViewById(R.id.textview_photo_counter)).getText().toString();
    }

    private static String toastText() {
        // The app's toasts carry a custom view with a text field, read here instead of the toast
        // text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** Clicks Done and lets its bounce animation end. */
    private static void done(GalleryActivity gallery) {
        gallery.findViewById(R.id.done_main).performClick();
        // Advances the main looper clock 2 s so the bounce animation ends and Done's action runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Waits in real time (the HUD task sleeps on a background thread) until the HUD is gone. */
    private static long awaitHud() throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, in real time, and returns how long the HUD
        // stayed.
        long start = System.currentTimeMillis();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return System.currentTimeMillis() - start;
    }

    @Test
    public void picksPhotosFromTheCameraAlbumAndHandsThemToMultipleBlending() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ArrayList<String> camera = album("Camera", 3);
        album("Trips", 4);
        GalleryActivity gallery = start();

        // Two albums, Camera and Trips; Camera is chosen even though Trips was added later and
        // holds more photos.
        assertEquals(2, ((ListView) gallery.findViewById(R.id.listViewImage)).getAdapter().getCount());
        assertEquals("Camera", selectedAlbum(gallery).getAlbumName());
        assertEquals(3, gridCount(gallery));
        // Every cursor the activity opened must have been closed after loading.
        for (Cursor read : media.cursors) {
            assertTrue(read.isClosed());
        }

        tap(gallery, 0);
        tap(gallery, 1);
        tap(gallery, 2);
        assertEquals(3, strip(gallery).getChildCount());
        assertEquals("3", counter(gallery));
        // Removing the first strip entry drops the first tapped photo, the newest.
        strip(gallery).getChildAt(0).findViewById(R.id.remove).performClick();
        assertEquals(2, strip(gallery).getChildCount());
        assertEquals("2", counter(gallery));

        done(gallery);
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        ArrayList<View> label = new ArrayList<>();
        hud.getWindow().getDecorView().findViewsWithText(label, "Loading...", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, label.size());

        // The HUD lasts at least 1900 ms of real time before the next screen starts.
        assertTrue(awaitHud() >= 1900);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MultiplePhotoBlending.class.getName(), next.getComponent().getClassName());
        // The remaining two photos, second and third newest, in tap order.
        assertEquals(camera.subList(1, 3), next.getStringArrayListExtra("values"));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void asksForTheStoragePermissionFirstAndBuildsTheGalleryOnceGranted() throws Exception {
        album("Camera", 2);
        GalleryActivity gallery = start();
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // Until permission is granted no grid adapter is set.
        assertNull(((GridView) gallery.findViewById(R.id.gridGallery)).getAdapter());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Calls the callback directly, as the system would after the user grants.
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED });
        assertEquals(2, gridCount(gallery));
    }

    @Test
    public void withoutACameraAlbumTheFullestComesFirstAndEmptyFilesAreLeftOut() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        album("Family", 3);
        // An empty file gives Family a fourth row, but the grid still shows 3, so empty files are
        // skipped.
        media.add("Family", "id-Family", folder.newFile());
        album("Trips", 2);
        GalleryActivity gallery = start();

        // Trips is listed first (newest), but Family holds more photos.
        assertEquals("Family", selectedAlbum(gallery).getAlbumName());
        assertEquals(3, gridCount(gallery));

        ListView albums = gallery.findViewById(R.id.listViewImage);
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            if ("Trips".equals(((GalleryView.Album) albums.getAdapter().getItem(i)).getAlbumName())) {
                // Selecting Trips switches the grid to its two photos.
                albums.performItemClick(null, i, i);
            }
        }
        assertEquals("Trips", selectedAlbum(gallery).getAlbumName());
        assertEquals(2, gridCount(gallery));
    }

    @Test
    public void capsTheSelectionAtFiveAndNeedsAtLeastTwo() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        album("Camera", 6);
        GalleryActivity gallery = start();

        tap(gallery, 0);
        done(gallery);
        awaitHud();
        // With only one photo picked, Done shows this toast and neither starts the next screen nor
        // finishes.
        assertEquals("Please select atleast two images..", toastText());
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(gallery.isFinishing());

        // Taps positions 1 to 5, so 6 photos in all are tapped; the last is refused.
        for (int i = 1; i < 6; i++) {
            tap(gallery, i);
        }
        assertEquals(5, strip(gallery).getChildCount());
        assertEquals("5", counter(gallery));
        // The sixth tap is refused with this toast, and strip and counter stay at 5.
        assertEquals("Maximum 5 photos can be selected.", toastText());
    }
}
