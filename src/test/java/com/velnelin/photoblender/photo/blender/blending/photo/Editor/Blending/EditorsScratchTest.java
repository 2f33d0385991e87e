package com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Constants;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorsScratchTest {
    static void shot(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        new File("/tmp/editors-shots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("/tmp/editors-shots/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Bitmap crop() {
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        new Canvas(b).drawColor(Color.WHITE);
        android.graphics.Paint p = new android.graphics.Paint();
        p.setColor(Color.BLUE);
        new Canvas(b).drawCircle(150, 100, 80, p);
        return b;
    }

    @Test
    public void single() throws Exception {
        Constants.fimage = crop();
        SinglePhotoBlending a = Robolectric.buildActivity(SinglePhotoBlending.class).setup().get();
        shot(a, "s1");
        a.findViewById(R.id.select_backgnd).performClick();
        shot(a, "s2");
        a.onBackPressed();
        a.findViewById(R.id.adjust).performClick();
        shot(a, "s3");
        a.onBackPressed();
        a.findViewById(R.id.add_text).performClick();
        shot(a, "s4");
    }

    @Test
    public void background() throws Exception {
        Constants.fimage = crop();
        BackgroundPhotoBlending a = Robolectric.buildActivity(BackgroundPhotoBlending.class).setup().get();
        for (int i = 0; i < 40; i++) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle(); }
        shot(a, "b1");
    }

    @Test
    public void multiple() throws Exception {
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) { crop().compress(Bitmap.CompressFormat.PNG, 100, out); }
            paths.add(f.getAbsolutePath());
        }
        Intent in = new Intent().putStringArrayListExtra("values", paths);
        MultiplePhotoBlending a = Robolectric.buildActivity(MultiplePhotoBlending.class, in).setup().get();
        for (int i = 0; i < 40; i++) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle(); }
        shot(a, "m1");
    }
}
