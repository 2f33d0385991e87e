package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Test support: stands for the device's MediaStore images provider (authority "media"), serving
 * rows of image files a test made; and writes such PNG files.
 */
public class PickerTestMedia extends ContentProvider {

    private final List<Object[]> rows = new ArrayList<>();
    /** Every cursor handed out, so a test can see that each was closed. */
    public final List<Cursor> cursors = new ArrayList<>();

    /** Adds a photo of the album (bucket) to the store; later adds are newer. */
    public void add(String albumName, String albumId, File photo) {
        rows.add(0, new Object[] { photo.getPath(), (long) rows.size() + 1, albumName, albumId, (long) rows.size() + 1 });
    }

    /** A w x h PNG, left half in one colour and right half in another. */
    public static File png(File file, int w, int h, int left, int right) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                image.setRGB(x, y, x < w / 2 ? left : right);
            }
        }
        ImageIO.write(image, "png", file);
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Newest first (the only order the app asks for); a selection filters on the bucket id. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = { "_data", "_id", "bucket_display_name", "bucket_id", "date_modified" };
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            if (selectionArgs != null && !selectionArgs[0].equals(row[3])) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row[Arrays.asList(columns).indexOf(projection[i])];
            }
            cursor.addRow(values);
        }
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
