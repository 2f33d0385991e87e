/*
 * Runs an editing screen that lays a foreground photo, passed through a pixel effect, over a
 * chosen background image, and lets the user add movable text and image stickers on top. The
 * foreground comes from Constants.fimage. Its pixels are copied once in onCreate, and an AsyncTask
 * recomputes the effect each time the offset bar is released. Touch callbacks from text and
 * sticker views go through touchDown, touchMove and touchUp, which switch the bottom panels and
 * pick which child is selected. Seek bars, colour lists and the font list then edit the selected
 * children. The Done button renders the layered layout to a JPEG in the public Pictures folder and
 * opens the share screen, after an interstitial ad when consent and the shared ad counters allow
 * one.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.AutoFitEditText;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Constants;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.GetColorListener;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.KprogressHUD.KProgressHUD;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.OnSetImageSticker;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.PhotoShare;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Recycler_Adapter.RecyclerAdapterBackgrounds;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Recycler_Adapter.Temp_values;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.SplashScreenActivity;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.consentdialog.MyApplication;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.openads.Openads;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickers_activity.Sticker_Selection;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew.AutofitTextRel;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew.ComponentInfo;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew.ImageUtils;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew.ResizableStickerView;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew.TextInfo;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Editor screen that layers a background image, a foreground image with an effect applied, and
 * movable text and sticker views held in txt_stkr_rel. A child counts as selected while its border
 * is visible. Every edit method below acts only on children with a visible border, and
 * removeImageViewControl clears the selection. The static fields are reassigned each time
 * onCreate runs.
 */
public class BackgroundPhotoBlending extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, GetColorListener,
        OnSetImageSticker, ResizableStickerView.TouchEventListener, AutofitTextRel.TouchEventListener, RecyclerAdapterBackgrounds.onBgClicked {
    /**
     * Set to this activity in onCreate. Font_Recycler_Adapter reads it to open font assets.
     */
    public static Activity context;
    /**
     * Screen width, and screen height minus a fixed strip, both computed in onCreate before
     * initialization. They size the first background and are handed to each new sticker view.
     */
    float canvasHeight, canvasWidth;
    public static ImageView background_img;
    public static ImageView foreground_img;
    private RelativeLayout main_rel;
    /**
     * These static bitmaps are recycled and set to null by freeMemory when the activity is
     * destroyed. imgBtmap is the bitmap last passed to setImageBitmapAndResizeLayout.
     */
    public static Bitmap btmSticker, imgBtmap, withoutWatermark;
    /**
     * Holds every text (AutofitTextRel) and sticker (ResizableStickerView) view. Children keep the
     * order they were added in, so the last child is the newest one. doubleTapPress and the edit
     * branch of addTextDialog depend on that.
     */
    public static RelativeLayout txt_stkr_rel;
    public static BackgroundPhotoBlending activity;
    DisplayMetrics displayMetrics, screenMetrics;
    /**
     * The resource array the background list is showing at the moment. onBgClicked indexes it with
     * the tapped position, so it must be the same array the current RecyclerAdapterBackgrounds was
     * built with.
     */
    int currentBackgrounds[];
    private LinearLayout select_backgnd, lay_textEdit;
    LinearLayout backgroundLayout;
    private Animation animSlideUp, animSlideDown;
    private LinearLayout add_sticker, add_text, add_img;
    private SeekBar text_seekbarx, text_seekbary;
    /**
     * Set by doubleTapPress and reset by either dialog button. While true, the Add button rewrites
     * the last child instead of adding a new text view.
     */
    private boolean editMode = false;
    /**
     * Request code for the gallery pick. onActivityResult tells it apart from the sticker picker's
     * request code 200.
     */
    private static final int SELECT_PICTURE_FROM_GALLERY = 907;
    ImageButton backButton, hideTextMainButton, hideBackgroundButton;
    RelativeLayout textMainLayout;
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * Last value set on the text alpha bar (seekBar2). It stays 0 until that bar is first moved.
     */
    private int textAlphaProgress;
    public int[] color1 = {-16373318, -681902, -13143753, -7564974, -9489792, -16750143, -13965850, -13079388,
            -13057019, -180584, -16278513, -2075165, -948024, -996352, -786230, -16676225, -1311457, -10087873,
            -6812458, -16711032, -14878247, -6146316, -3152832, -4643773, -13545222, -7064234, -44674, -8409918,
            -12385720, -6767490, -15850250, -4404108, -2373657, -8719870, -7947539, 9808136, -11612841, -2108421,
            -16273886, -11566791, -14851974, -12422160, -7492191, -743135, -4030682, -7611705, -11896592, -5089961,
            -16670137, 14692374};
    public int[] color2 = {-16399065, -707649, -14308646, -7590465, -9515283, -64210, -13655317, -13170671, -14287192,
            -206331, -16369540, -2035377, -1039307, -12906194, -811977, -16365947, -935387, -10095656, -6838461,
            -16736523, -14903994, -5770502, -3178323, -4669264, -14710115, -7024189, -4629, -8501201, -12411211,
            -7307483, -1672043, -5634538, 2399404, -8810897, -8038822, -9768347, -11703868, -2134168, -16299377,
            -11657818, -14811929, -12513443, -7583474, -834162, -4121709, -7702988, -11922339, -5115452, -16761164,
            -14783913};
    /**
     * ARGB copy of the foreground bitmap, one int per pixel in row order, filled in onCreate and
     * read by the effect task on its worker thread.
     */
    private int[] pixels;
    /**
     * bitmap is the foreground source handed to the effect, bitmapeffect is the first background
     * scaled to the foreground's size, and bitmapgallery is the image taken from Constants.fimage.
     */
    private Bitmap bitmap, bitmapeffect, bitmappp, bitmapgallery;
    private boolean check;
    private float max;
    /**
     * Size the layout is given by tree, worked out from main_rel's laid-out size and the
     * foreground's aspect ratio.
     */
    private int out_height, out_width;
    private int bit_width, bit_height;
    /**
     * Scale matrix built by tree from max, the ratio of laid-out width to bitmap width.
     */
    private Matrix backup;
    private String path;
    /**
     * onCreate appends seven matching x/y entries, so index i of both lists forms one pair. The y
     * values are also derived from the screen width, so the pairs lie inside a square as wide as
     * the screen.
     */
    ArrayList<Integer> xPositions = new ArrayList<>();
    ArrayList<Integer> yPositions = new ArrayList<>();
    Button colorsControlButton, textLay3dButton;
    LinearLayout footerLayout, colorShowLayout, textLay3dLayout, colorOpacityLayout, lay3dLayout;
    Button galaxyButton, skyButton, natureButton, textureButton, gradientButton, fontsControlButton, splashButton;
    RecyclerView fontsRecycler, colorsRecycler, subColorsRecycler, backgroundsRecycler;
    LinearLayout textResetLayout;
    /**
     * Background alpha, colour and drawable for the next new text. touchDown copies them from the
     * touched text, and the colour updates overwrite them, so a new text picks up the last style
     * used.
     */
    int bgAlpha = 0;
    int bgColor = Color.BLACK;
    String bgDrawable = "0";
    SeekBar offsetSeekBar;
    LinearLayout fontsLayout, doneLayout;
    private int seekprog;
    MyApplication application;

    private KProgressHUD kProgressHUD;
    /**
     * Colour value passed unchanged to Constants.createTransparentImage by the effect task.
     */
    int overlayColor = -131587;
    String colorType;
    /**
     * Font given to new text and to the selected text. touchDown replaces it with the touched
     * text's font.
     */
    String fontName = "fn1.ttf";
    /**
     * Fifteen asset file names, one per row of the font list. Row i draws its preview from fonts/
     * plus entry i.
     */
    String[] fontFiles = {"fn1.ttf", "fn2.ttf", "fn3.ttf",
            "fn4.ttf", "fn5.ttf", "fn6.ttf",
            "fn7.ttf", "fn8.ttf", "fn9.ttf",
            "fn10.ttf", "fn11.ttf", "fn12.ttf",
            "fn13.ttf", "fn14.ttf", "fn15.ttf"
    };

    /**
     * Rotation and text style for the next new text. touchDown and the colour and alpha handlers
     * keep them in step with the last text touched or edited.
     */
    float rotation = 0.0f;
    int shadowColor = Color.BLACK;
    int shadowProgress = 1;
    int textAlpha = 100;
    int textColor = Color.parseColor("#E53935");
    /**
     * Running vertical shadow offset. setBottomShadow adds 4 and setTopShadow subtracts 4, and
     * touchDown sets it back to 0.
     */
    int bottomShadow = 0;
    SeekBar textAlphaSeekBar = null;
    /**
     * Running horizontal shadow offset, stepped by 4 in setRightShadow and setLeftShadow, and
     * reset to 0 by touchDown.
     */
    int shadowOffset = 0;
    /**
     * Twenty-seven hex strings that onCreate parses one by one with Color.parseColor.
     */
    String[] hexColors = {"#FFFFFF", "#C0C0C0", "#808080",
            "#000000", "#FFA500", "#A52A2A",
            "#800000", "#008000", "#808000",
            "#FF00FF", "#00FF00", "#FFFF00",
            "#800080", "#ADD8E6", "#0000A0",
            "#0000FF", "#00FFFF", "#FF0000",
            "#66cccc", "#339999", "#669999",
            "#006666", "#336666", "#ffcccc",
            "#ff9999", "#ff6666", "#ff3333"};

    /**
     * The application instance is fetched during construction, before onCreate. Every consent
     * check tests it for null first.
     */
    public BackgroundPhotoBlending() {
        application = MyApplication.getInstance();
    }

    /**
     * Adds a sticker as a 140 dp square centred on main_rel. Its top-left is half the layout size
     * minus 70 dp. For example, with main_rel at 1080x1350 px and density 3, 70 dp is 210 px, so
     * the sticker starts at (330, 465). opacity and feather go into the ComponentInfo: the sticker
     * picker passes 255 and 0, the gallery path 255 and 80.
     */
    @SuppressLint("RestrictedApi")
    private void addSticker(String resId, String path, Bitmap bitmap, int opacity, int feather) {
        colorType = "colored";
        // Clears every border first, so the new sticker ends up as the only selected child.
        removeImageViewControl();
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.setPOS_X(main_rel.getWidth() / 2 - ImageUtils.dpToPx(BackgroundPhotoBlending.this, 70));
        componentInfo.setPOS_Y(main_rel.getHeight() / 2 - ImageUtils.dpToPx(BackgroundPhotoBlending.this, 70));
        componentInfo.setWIDTH(ImageUtils.dpToPx(BackgroundPhotoBlending.this, 140));
        componentInfo.setHEIGHT(ImageUtils.dpToPx(BackgroundPhotoBlending.this, 140));
        componentInfo.setROTATION(0);
        componentInfo.setRES_ID(resId);
        componentInfo.setBITMAP(bitmap);
        componentInfo.setCOLORTYPE(colorType);
        componentInfo.setTYPE("STICKER");
        componentInfo.setSTC_OPACITY(opacity);
        componentInfo.setfeather(feather);
        componentInfo.setSTKR_PATH(path);
        componentInfo.setFIELD_TWO("0,0");
        ResizableStickerView resizableStickerView = new ResizableStickerView(BackgroundPhotoBlending.this);
        // Must run before setComponentInfo, so the view knows the canvas size before it lays out
        // its content.
        resizableStickerView.optimizeScreen(canvasWidth, canvasHeight);
        resizableStickerView.setMainLayoutWH(main_rel.getWidth(), main_rel.getHeight());
        resizableStickerView.setComponentInfo(componentInfo);

        // View.generateViewId exists only from API 17, so older devices keep the view without an
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            resizableStickerView.setId(View.generateViewId());
        }

        // The view is added before the listener and border are set, so it already has a parent
        // when it first draws selected.
        txt_stkr_rel.addView(resizableStickerView);
        resizableStickerView.setOnTouchCallbackListener(BackgroundPhotoBlending.this);
        resizableStickerView.setBorderVisibility(true);
    }

    /**
     * Opens the text dialog filled with the words of the last child of txt_stkr_rel and sets
     * editMode, so that Add writes back into that same view. The text panel is closed and all
     * borders cleared first.
     */
    private void doubleTapPress() {
        editMode = true;
        // The last child is read as an AutofitTextRel.
        View v = txt_stkr_rel.getChildAt(txt_stkr_rel.getChildCount() - 1);
        AutofitTextRel textRel = (AutofitTextRel) v;
        TextInfo info = textRel.getTextInfo();

        removeImageViewControl();
        textMainLayout.setVisibility(View.GONE);
        addTextDialog(info.getTEXT());
    }

    /**
     * Registering empty click listeners makes these views clickable on Android, so a tap on the
     * text edit panel or its alpha bar is consumed there and does not reach the views behind.
     */
    private void fakeClick() {
        lay_textEdit.setOnClickListener(view -> {
        });
        textAlphaSeekBar.setOnClickListener(view -> {
        });
    }

    /**
     * Maps EXIF orientation to clockwise degrees: ROTATE_180 to 180, ROTATE_90 to 90 and
     * ROTATE_270 to 270. Every other value, and any read error, gives 0.
     */
    private int getCameraPhotoOrientation(String imagePath) {
        int rotate = 0;
        try {
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Turns a content URI into a file path through the DATA column of the first row. When the
     * resolver returns no cursor, the URI's own path is used.
     */
    private String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        // A null cursor means the provider gave no rows to read, so the raw path is the only value
        // available.
        if (cursor == null) {
            return uri.getPath();
        } else {
            try {
                // The cursor is closed in finally, whether reading the column succeeds or throws.
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Slides the background panel down only when it is showing, so repeated calls do not restart
     * the animation.
     */
    private void hideBackground() {
        if (backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundLayout.startAnimation(animSlideDown);
            backgroundLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as hideBackground, for the text editing panel.
     */
    private void hideTextResContainer() {
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.startAnimation(animSlideDown);
            textMainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the editor views and wires their listeners. It needs canvasWidth and canvasHeight
     * already set, because the first nature background is scaled to them straight away.
     */
    private void initialization() {
        textMainLayout = findViewById(R.id.lay_TextMain);
        main_rel = findViewById(R.id.main_rel);
        background_img = findViewById(R.id.background_img);
        foreground_img = findViewById(R.id.foreground_img);

        // Starts with the first nature image so the canvas is filled even when no foreground is
        // given. onCreate replaces it when a foreground exists.
        Bitmap back = BitmapFactory.decodeResource(getResources(), Constants.nature[0]);
        setImageBitmapAndResizeLayout(ImageUtils.resizeBitmap
                (back, (int) canvasWidth, (int) canvasHeight), "nonCreated");

        txt_stkr_rel = findViewById(R.id.txt_stkr_rel);
        select_backgnd = findViewById(R.id.select_backgnd);
        add_sticker = findViewById(R.id.add_sticker);
        add_text = findViewById(R.id.add_text);
        add_img = findViewById(R.id.add_img);
        backgroundLayout = findViewById(R.id.lay_background);
        text_seekbarx = findViewById(R.id.text_seekbarx);
        text_seekbary = findViewById(R.id.text_seekbary);
        // Both text rotation bars report to this activity's onProgressChanged, which tells them
        // apart by id.
        text_seekbarx.setOnSeekBarChangeListener(this);
        text_seekbary.setOnSeekBarChangeListener(this);
        offsetSeekBar = findViewById(R.id.offset);

        doneLayout = findViewById(R.id.btn_done);
        lay_textEdit = findViewById(R.id.lay_textEdit);
        textAlphaSeekBar = findViewById(R.id.seekBar2);
        doneLayout.setOnClickListener(this);
        select_backgnd.setOnClickListener(this);
        add_sticker.setOnClickListener(this);
        add_text.setOnClickListener(this);
        add_img.setOnClickListener(this);
        animSlideUp = Constants.getAnimUp(this);
        animSlideDown = Constants.getAnimDown(this);

        textAlphaSeekBar.setOnSeekBarChangeListener(this);
        fakeClick();
        // The offset bar only records its progress while it moves. The costly effect runs once,
        // when the finger lifts.
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekprog = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The progress is passed as a string because LoadBitmapEffect takes String
                // arguments and parses the value back to an int.
                new LoadBitmapEffect().execute(seekprog + "");
            }
        });
        fontsLayout = findViewById(R.id.fontsShow);
        footerLayout = findViewById(R.id.footer);
        colorShowLayout = findViewById(R.id.colorShow);
        textLay3dLayout = findViewById(R.id.textlay_3d);
        colorOpacityLayout = findViewById(R.id.lay_colorOacity);
        lay3dLayout = findViewById(R.id.lay_3d);
    }

    /**
     * Requests a new interstitial and stores it in the shared static field in
     * SplashScreenActivity. A failed load sets that field to null, which the show checks read as
     * no ad ready.
     */
    private void loadInterstitial() {
        SplashScreenActivity.adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), getString(R.string.intertitial_id), SplashScreenActivity.adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                SplashScreenActivity.interstitial = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                SplashScreenActivity.interstitial = null;
            }
        });
    }

    /**
     * Closes the text panel if it is open and deselects every child.
     */
    private void onTouchApply() {
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.startAnimation(animSlideDown);
            textMainLayout.setVisibility(View.GONE);
        }
        removeImageViewControl();
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a named folder under the public Pictures
     * directory and returns the file's absolute path. The folder is created on first use.
     */
    private String saveImageToExternalStorage(Bitmap image) {
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File myDir = new File(picturesDir.getAbsolutePath() + "/Multiple-Single Photo Blending/");
        if (!myDir.isDirectory()) {
            myDir.mkdirs();
        }
        // The current time in milliseconds makes the name unique for each save, for example
        // image1700000000000.jpg.
        String fname = "image" + System.currentTimeMillis() + ".jpg";
        File file = new File(myDir, fname);
        // Removes any file with the same name so the stream starts from an empty file.
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            // A write error is logged and the unfinished picturesDir deleted. The media scan still runs
            // and the path is still returned, so PhotoShare says the picture was not found.
            e.printStackTrace();
            file.delete();
        }

        // The scan makes the new picturesDir visible to gallery apps. Its completion callback does
        // nothing.
        MediaScannerConnection.scanFile(BackgroundPhotoBlending.this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });

        return file.getAbsolutePath();
    }

    /**
     * Moves the shadow of each selected text 4 px further down. Three calls after a touch give an
     * offset of 12, since touchDown resets it to 0.
     */
    private void setBottomShadow() {
        bottomShadow += 4;
        for (int i = 0; i < txt_stkr_rel.getChildCount(); i++) {
            View v = txt_stkr_rel.getChildAt(i);
            if (v instanceof AutofitTextRel) {
                if (((AutofitTextRel) v).getBorderVisibility()) {
                    ((AutofitTextRel) v).setTopBottomShadow(bottomShadow);
                }
            }
        }
    }

    /**
     * Sets main_rel's layout size to the bitmap's pixel size and shows the bitmap as the
     * background. requestLayout applies the new size on the next pass. The bitmap is also kept in
     * imgBtmap, so freeMemory recycles it later.
     */
    private void setImageBitmapAndResizeLayout(Bitmap bitmap, String opacity) {
        main_rel.getLayoutParams().width = bitmap.getWidth();
        main_rel.getLayoutParams().height = bitmap.getHeight();
        main_rel.postInvalidate();
        main_rel.requestLayout();
        background_img.setImageBitmap(bitmap);
        imgBtmap = bitmap;
        try {
            bitmap.getWidth();
            bitmap.getHeight();
            ImageUtils.resizeBitmap(bitmap, main_rel.getWidth(), main_rel.getHeight()).getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the shadow of each selected text 4 px further left. Left and right share shadowOffset,
     * so one left after two rights gives 4.
     */
    private void setLeftShadow() {
        shadowOffset -= 4;
        for (int i = 0; i < txt_stkr_rel.getChildCount(); i++) {
            View v = txt_stkr_rel.getChildAt(i);
            if (v instanceof AutofitTextRel) {
                if (((AutofitTextRel) v).getBorderVisibility()) {
                    ((AutofitTextRel) v).setLeftRightShadow(shadowOffset);
                }
            }
        }
    }

    /**
     * Moves the shadow of each selected text 4 px further right, using the same shadowOffset
     * counter as setLeftShadow.
     */
    private void setRightShadow() {
        shadowOffset += 4;
        for (int i = 0; i < txt_stkr_rel.getChildCount(); i++) {
            View v = txt_stkr_rel.getChildAt(i);
            if (v instanceof AutofitTextRel) {
                if (((AutofitTextRel) v).getBorderVisibility()) {
                    ((AutofitTextRel) v).setLeftRightShadow(shadowOffset);
                }
            }
        }
    }

    /**
     * Stores the font name for later texts and applies it to every selected text. invalidate
     * redraws each changed view.
     */
    private void setTextFonts(String path) {
        fontName = path;
        for (int i = 0; i < txt_stkr_rel.getChildCount(); i++) {
            View v = txt_stkr_rel.getChildAt(i);
            if (v instanceof AutofitTextRel) {
                if (((AutofitTextRel) v).getBorderVisibility()) {
                    ((AutofitTextRel) v).setTextFont(fontName);
                    v.invalidate();
                }
            }
        }
    }

    /**
     * Moves the shadow of each selected text 4 px further up. It shares bottomShadow with
     * setBottomShadow, so up and down cancel out.
     */
    private void setTopShadow() {
        bottomShadow -= 4;
        for (int i = 0; i < txt_stkr_rel.getChildCount(); i++) {
            View v = txt_stkr_rel.getChildAt(i);
            if (v instanceof AutofitTextRel) {
                if (((AutofitTextRel) v).getBorderVisibility()) {
                    ((AutofitTextRel) v).setTopBottomShadow(bottomShadow);
                }
            }
        }
    }

    /**
     * Hides the footer or the background panel along with the Done button, then slides the text
     * editing panel up. The panel's visibility is not set here: touchUp makes it VISIBLE before
     * calling this.
     */
    private void showTextResContainer() {
        if (footerLayout.getVisibility() == View.VISIBLE) {
            footerLayout.startAnimation(animSlideDown);
            footerLayout.setVisibility(View.GONE);
            doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right));
            doneLayout.setVisibility(View.GONE);
        }
        if (backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundLayout.startAnimation(animSlideDown);
            backgroundLayout.setVisibility(View.GONE);
            doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right));
            doneLayout.setVisibility(View.GONE);
        }
        // The edit row inside the text panel is always made visible, since other paths may have
        // hidden it.
        lay_textEdit.setVisibility(View.VISIBLE);
        textMainLayout.startAnimation(animSlideUp);
        textMainLayout.requestLayout();
        textMainLayout.postInvalidate();
    }

    /**
     * Runs at the start of any touch, rotate or scale on a child. Both shadow counters restart at
     * 0, and every border is cleared, so the shadow buttons and style fields apply to the touched
     * child only.
     */
    private void touchDown(View v) {
        shadowOffset = 0;
        bottomShadow = 0;
        removeImageViewControl();
        // For a sticker, the text and background panels give way to the footer and Done button.
        // They slide in only if the footer was hidden.
        if (v instanceof ResizableStickerView) {
            hideTextResContainer();
            hideBackground();
            if (footerLayout.getVisibility() == View.GONE) {
                footerLayout.startAnimation(animSlideUp);
                footerLayout.setVisibility(View.VISIBLE);
                doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
                doneLayout.setVisibility(View.VISIBLE);
            }
        }

        // For text, its current style is copied into the activity fields. A new text made next
        // uses the same style, and the alpha bar shows this text's alpha.
        if (v instanceof AutofitTextRel) {
            ((AutofitTextRel) v).getTextColor();
            fontName = ((AutofitTextRel) v).getFontName();
            textColor = ((AutofitTextRel) v).getTextColor();
            shadowColor = ((AutofitTextRel) v).getTextShadowColor();
            shadowProgress = ((AutofitTextRel) v).getTextShadowProg();
            textAlpha = ((AutofitTextRel) v).getTextAlpha();
            bgDrawable = ((AutofitTextRel) v).getBgDrawable();
            bgAlpha = ((AutofitTextRel) v).getBgAlpha();
            rotation = v.getRotation();
            bgColor = ((AutofitTextRel) v).getBgColor();
            textAlphaSeekBar.setProgress(textAlpha);
        }
    }

    /**
     * While a child is dragged, the background panel is hidden for every child type, and the text
     * panel as well for stickers and text.
     */
    private void touchMove(View v) {
        if (!(v instanceof ResizableStickerView)) {
            backgroundLayout.setVisibility(View.GONE);
        }
        if (v instanceof ResizableStickerView) {
            textMainLayout.setVisibility(View.GONE);
            backgroundLayout.setVisibility(View.GONE);
        }
        if (v instanceof AutofitTextRel) {
            textMainLayout.setVisibility(View.GONE);
            backgroundLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When a touch on text ends with the text panel hidden, the panel is shown and only this text
     * is marked selected. A touch on a sticker marks that sticker selected.
     */
    private void touchUp(View v) {
        if (v instanceof AutofitTextRel) {

            if (textMainLayout.getVisibility() == View.GONE) {
                textMainLayout.setVisibility(View.VISIBLE);
                removeImageViewControl();
                ((AutofitTextRel) v).setBorderVisibility(true);
            }
            // A textAlphaProgress of 0 leaves the alpha bar where it is.
            if (textAlphaProgress != 0) {
                textAlphaSeekBar.setProgress(textAlphaProgress);
            }
            showTextResContainer();
        }
        // A sticker's border is turned back on after touchDown cleared it, so the sticker controls
        // act on it.
        if (v instanceof ResizableStickerView) {
            ((ResizableStickerView) v).setBorderVisibility(true);
        }
    }

    /**
     * Sets a plain background colour on each selected text and records it for later texts.
     */
    private void updateBgColor(int color) {
        for (int i = 0; i < txt_stkr_rel.getChildCount(); i++) {
            View v = txt_stkr_rel.getChildAt(i);
            if (v instanceof AutofitTextRel) {
                if (((AutofitTextRel) v).getBorderVisibility()) {
                    ((AutofitTextRel) v).setBgColor(color);
                    bgColor = color;
                    // A plain colour takes the place of any drawable background, so the drawable
                    // marker returns to "0", its initial value.
                    bgDrawable = "0";
                }
            }
        }
    }

    /**
     * Applies a colour to each selected child. Text receives it as text colour and stickers
     * through setColor. Only text updates textColor, so the next new text uses the last text
     * colour.
     */
    private void updateColor(int color) {
        for (int i = 0; i < txt_stkr_rel.getChildCount(); i++) {
            View v = txt_stkr_rel.getChildAt(i);
            if (v instanceof AutofitTextRel) {
                if (((AutofitTextRel) v).getBorderVisibility()) {
                    ((AutofitTextRel) v).setTextColor(color);
                    textColor = color;
                }
            }
            // Checked apart from the text branch, so one call can recolour selected text and
            // selected stickers together.
            if (v instanceof ResizableStickerView) {
                if (((ResizableStickerView) v).getBorderVisbilty()) {
                    ((ResizableStickerView) v).setColor(color);
                }
            }
        }
    }

    /**
     * Sets the shadow colour of each selected text and records it for later texts.
     */
    private void updateShadow(int color) {
        for (int i = 0; i < txt_stkr_rel.getChildCount(); i++) {
            View v = txt_stkr_rel.getChildAt(i);
            if (v instanceof AutofitTextRel) {
                if (((AutofitTextRel) v).getBorderVisibility()) {
                    ((AutofitTextRel) v).setTextShadowColor(color);
                    shadowColor = color;
                }
            }
        }
    }

    /**
     * Draws the view and all its children into a new ARGB_8888 bitmap of the view's current size.
     * If the bitmap cannot be created, for example because the view has zero width or height, the
     * exception is dropped and null is returned.
     */
    private Bitmap viewToBitmap(View view) {
        Bitmap bm = null;
        try {
            bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            view.draw(canvas);
        } catch (Exception e) {
        }

        // The result is null whenever createBitmap failed.
        return bm;
    }

    /**
     * Shows a full-screen, transparent, non-cancelable dialog to type text, so only its two
     * buttons close it. initialText fills the field: empty for new text, or the current words when
     * doubleTapPress starts an edit.
     */
    public void addTextDialog(String initialText) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.custom_dialog_text);
        dialog.getWindow().getAttributes().dimAmount = 0.0f;
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.custom_dialog_text);
        dialog.setCancelable(false);
        final AutoFitEditText et = dialog.findViewById(R.id.auto_fit_edit_text);
        FrameLayout dialogButton_Cancel = dialog.findViewById(R.id.btnCancelDialog);
        FrameLayout dialogButton_Add = dialog.findViewById(R.id.btnAddTextSDialog);
        et.setText(initialText);
        // Cancel also clears editMode, so the next Add makes a new text and does not overwrite the
        // last child.
        dialogButton_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                editMode = false;
            }
        });
        dialogButton_Add.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Input that is empty after trimming adds nothing and shows a toast. The dialog is
                // already dismissed by then.
                if (et.getText().toString().trim().length() > 0) {
                    String textToPlace;
                    // Line breaks become spaces, so the text is always placed as a single line.
                    textToPlace = et.getText().toString().replace("\n", " ");
                    TextInfo textInfo = new TextInfo();
                    // A new text gets a 200x100 dp box whose top-left sits 100 dp left of and
                    // above the container's centre. On a 1080x1350 px container at density 3 that
                    // is (240, 375), with a box of 600x300 px.
                    textInfo.setPOS_X(txt_stkr_rel.getWidth() / 2 - ImageUtils.dpToPx(BackgroundPhotoBlending.this, 100));
                    textInfo.setPOS_Y(txt_stkr_rel.getHeight() / 2 - ImageUtils.dpToPx(BackgroundPhotoBlending.this, 100));
                    textInfo.setWIDTH(ImageUtils.dpToPx(BackgroundPhotoBlending.this, 200));
                    textInfo.setHEIGHT(ImageUtils.dpToPx(BackgroundPhotoBlending.this, 100));
                    textInfo.setTEXT(textToPlace);
                    textInfo.setFONT_NAME(fontName);
                    textInfo.setTEXT_COLOR(textColor);
                    textInfo.setTEXT_ALPHA(textAlpha);
                    textInfo.setSHADOW_COLOR(shadowColor);
                    textInfo.setSHADOW_PROG(shadowProgress);
                    textInfo.setBG_COLOR(bgColor);
                    textInfo.setBG_DRAWABLE(bgDrawable);
                    textInfo.setBG_ALPHA(bgAlpha);
                    textInfo.setROTATION(rotation);
                    textInfo.setFIELD_TWO("");
                    // editMode assumes the edited text is the last child of txt_stkr_rel, matching
                    // what doubleTapPress read. The flag is reset once it has been used.
                    if (editMode) {
                        ((AutofitTextRel) txt_stkr_rel.getChildAt(txt_stkr_rel.getChildCount() - 1)).setTextInfo(textInfo, false);
                        ((AutofitTextRel) txt_stkr_rel.getChildAt(txt_stkr_rel.getChildCount() - 1)).setBorderVisibility(true);
                        editMode = false;
                    } else {
                        // A new text starts fully opaque, so the alpha bar is moved to 100 to
                        // match.
                        textAlphaSeekBar.setProgress(100);
                        AutofitTextRel autofitTextRel = new AutofitTextRel(BackgroundPhotoBlending.this);
                        txt_stkr_rel.addView(autofitTextRel);
                        autofitTextRel.setTextInfo(textInfo, false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            autofitTextRel.setId(View.generateViewId());
                        }
                        autofitTextRel.setOnTouchCallbackListener(BackgroundPhotoBlending.this);
                        autofitTextRel.setBorderVisibility(true);
                    }
                    // If the text panel is hidden, the footer and Done button slide away and the
                    // text panel slides in, so editing controls appear for the text just placed.
                    if (textMainLayout.getVisibility() == View.GONE) {
                        footerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
                        footerLayout.setVisibility(View.GONE);
                        doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right));
                        doneLayout.setVisibility(View.GONE);
                        textMainLayout.setVisibility(View.VISIBLE);
                        textMainLayout.startAnimation(animSlideUp);
                    }
                } else {
                    Toast.makeText(BackgroundPhotoBlending.this, "Please enter text here.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Recycles the bitmaps held in fields and sets them to null, then asks the runtime to finalize
     * and collect. Any view still showing one of these bitmaps must not draw it afterwards, which
     * is why this runs from onDestroy.
     */
    public void freeMemory() {
        if (bitmappp != null) {
            bitmappp.recycle();
            bitmappp = null;
        }
        if (imgBtmap != null) {
            imgBtmap.recycle();
            imgBtmap = null;
        }
        if (withoutWatermark != null) {
            withoutWatermark.recycle();
            withoutWatermark = null;
        }
        if (btmSticker != null) {
            btmSticker.recycle();
            btmSticker = null;
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * True when the active network is connected or connecting. No active network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Builds a banner ad in the ad container, sized by the adaptive anchored API to the screen
     * width in dp.
     */
    public void loadbanner() {
        FrameLayout adContainerView = findViewById(R.id.ad_view_container);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner));
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Adaptive banner sized to the screen width in dp
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Pixels are converted to dp by dividing by density. For example, 1080 px at density 2.75
        // gives 392 dp after truncation.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Handles the sticker picker result (request 200) and the gallery pick (907). Any result other
     * than RESULT_OK clears Constants.maskbitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                Bitmap bitmap = null;
                // The picker returns the tab and item index. Tabs 0 to 8 each pick one resource
                // array in Constants, and the index selects the drawable in it.
                int arrPos = data.getIntExtra("pos", 0);
                int selectedTabPos = data.getIntExtra("tab", 0);
                switch (selectedTabPos) {
                    case 0:
                        bitmap = BitmapFactory.decodeResource(getResources(), (Constants.friendship[arrPos]));
                        break;
                    case 1:
                        bitmap = BitmapFactory.decodeResource(getResources(), (Constants.hb[arrPos]));
                        break;
                    case 2:
                        bitmap = BitmapFactory.decodeResource(getResources(), (Constants.love[arrPos]));
                        break;
                    case 3:
                        bitmap = BitmapFactory.decodeResource(getResources(), (Constants.family[arrPos]));
                        break;
                    case 4:
                        bitmap = BitmapFactory.decodeResource(getResources(), (Constants.feather[arrPos]));
                        break;

                    case 5:
                        bitmap = BitmapFactory.decodeResource(getResources(), (Constants.flower[arrPos]));
                        break;
                    case 6:
                        bitmap = BitmapFactory.decodeResource(getResources(), (Constants.animals[arrPos]));
                        break;
                    case 7:
                        bitmap = BitmapFactory.decodeResource(getResources(), (Constants.cartoon[arrPos]));
                        break;
                    case 8:
                        bitmap = BitmapFactory.decodeResource(getResources(), (Constants.smiley[arrPos]));
                        break;
                }
                // Stickers from the picker use full opacity 255 and feather 0.
                addSticker("", "", bitmap, 255, 0);
            } else if (requestCode == SELECT_PICTURE_FROM_GALLERY) {
                // The picked photo, turned upright by its EXIF tag, becomes a centred sticker
                // with feather 80. Any exception on the way is printed.
                try {
                    String imagePath = getRealPathFromURI(data.getData());
                    Bitmap photo = BitmapFactory.decodeFile(imagePath);
                    Matrix matrix = new Matrix();
                    matrix.setRotate(getCameraPhotoOrientation(imagePath));
                    addSticker("", "", Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true), 255, 80);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A cancelled or failed result from either request clears the shared mask bitmap.
            Constants.maskbitmap = null;
        }
    }

    /**
     * Back works in stages. An open background panel closes first, then an open text panel. Only
     * when neither is open does the screen finish, possibly after an interstitial ad.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onBackPressed() {
        // Closing the background panel brings back the footer and Done button, the same controls
        // touchDown shows for stickers.
        if (backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
            backgroundLayout.setVisibility(View.GONE);
            footerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
            footerLayout.setVisibility(View.VISIBLE);
            doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
            doneLayout.setVisibility(View.VISIBLE);
        } else if (textMainLayout.getVisibility() == View.VISIBLE) {
            // Selection is cleared before the text panel closes, so no text keeps its border.
            removeImageViewControl();
            textMainLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
            textMainLayout.setVisibility(View.GONE);
            footerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
            footerLayout.setVisibility(View.VISIBLE);
            doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
            doneLayout.setVisibility(View.VISIBLE);
        } else {
            // Without consent, or without the application instance, the activity finishes straight
            // away with no ad.
            if (application != null && application.getConsentStatus()) {
                if (SplashScreenActivity.interstitial != null) {
                    // Each ad end, dismissed or failed, clears the showing flag, counts one more
                    // ad in adCount, restarts the shared countdown, requests the next ad and
                    // finishes the activity. Finishing waits for the ad to end.
                    SplashScreenActivity.interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Openads.isShowingAd = false;
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            loadInterstitial();
                            finish();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            Openads.isShowingAd = false;
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            loadInterstitial();
                            finish();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The static field is cleared as soon as the ad shows, so the same ad
                            // object is never shown twice. The dismiss callback then loads a new
                            // one.
                            SplashScreenActivity.interstitial = null;
                        }
                    });
                }
                // An ad is due when the timer has not completed and no ad has been counted yet, or
                // when the timer has completed and at least one has. For example, timeCompleted
                // false with adCount 1 skips the ad and finishes.
                if (SplashScreenActivity.timeCompleted == false && SplashScreenActivity.adCount == 0 || SplashScreenActivity.timeCompleted == true && SplashScreenActivity.adCount > 0) {
                    if (SplashScreenActivity.interstitial != null) {
                        SplashScreenActivity.interstitial.show(BackgroundPhotoBlending.this);
                        Openads.isShowingAd = true;
                    } else {
                        // When an ad is due but none is loaded, a load starts for later use and
                        // the screen finishes without waiting for it.
                        loadInterstitial();
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Replaces only the background image view with the tapped item of the current category, scaled
     * to main_rel's present size. imgBtmap is not changed.
     */
    @Override
    public void onBgClicked(int pos) {
        background_img.setImageBitmap(ImageUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), currentBackgrounds[pos]), main_rel.getWidth(), main_rel.getHeight()));
    }

    /**
     * Routes every button of the screen by view id. Most branches first clear the selection and
     * close the other panels so only one panel is open at a time.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_img) {
            // The gallery result returns to onActivityResult with request 907 and is added as a
            // sticker.
            removeImageViewControl();
            backgroundLayout.setVisibility(View.GONE);
            textMainLayout.setVisibility(View.GONE);
            onGalleryButtonClick();

        } else if (id == R.id.add_sticker) {
            removeImageViewControl();
            backgroundLayout.setVisibility(View.GONE);
            textMainLayout.setVisibility(View.GONE);
            // The sticker picker opens either after an interstitial ends or at once. The ad gating
            // matches onBackPressed, and every path ends in startActivityForResult with request
            // 200.
            if (application != null && application.getConsentStatus()) {
                if (SplashScreenActivity.interstitial != null) {
                    SplashScreenActivity.interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Openads.isShowingAd = false;
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            loadInterstitial();
                            Intent intent = new Intent(BackgroundPhotoBlending.this, Sticker_Selection.class);
                            startActivityForResult(intent, 200);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            Openads.isShowingAd = false;
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            loadInterstitial();
                            Intent intent = new Intent(BackgroundPhotoBlending.this, Sticker_Selection.class);
                            startActivityForResult(intent, 200);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            SplashScreenActivity.interstitial = null;
                        }
                    });
                }
                if (SplashScreenActivity.timeCompleted == false && SplashScreenActivity.adCount == 0 || SplashScreenActivity.timeCompleted == true && SplashScreenActivity.adCount > 0) {
                    if (SplashScreenActivity.interstitial != null) {
                        SplashScreenActivity.interstitial.show(BackgroundPhotoBlending.this);
                        Openads.isShowingAd = true;
                    } else {
                        loadInterstitial();
                        // No ad is loaded, so one is requested and the picker opens without
                        // waiting.
                        Intent intent = new Intent(BackgroundPhotoBlending.this, Sticker_Selection.class);
                        startActivityForResult(intent, 200);
                    }
                } else {
                    Intent intent = new Intent(BackgroundPhotoBlending.this, Sticker_Selection.class);
                    startActivityForResult(intent, 200);
                }
            } else {
                Intent intent = new Intent(BackgroundPhotoBlending.this, Sticker_Selection.class);
                startActivityForResult(intent, 200);
            }

        } else if (id == R.id.select_backgnd) {
            // Opening the background list hides the footer, Done button and text panel, and
            // deselects everything so no border shows over the new background.
            footerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
            footerLayout.setVisibility(View.GONE);
            doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right));
            doneLayout.setVisibility(View.GONE);
            textMainLayout.setVisibility(View.GONE);
            removeImageViewControl();
            backgroundLayout.startAnimation(animSlideUp);
            backgroundLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.add_text) {
            removeImageViewControl();
            backgroundLayout.setVisibility(View.GONE);
            textMainLayout.setVisibility(View.GONE);
            // An empty start text makes the dialog add a new text. editMode is still false here
            // unless a double-tap edit is pending.
            addTextDialog("");
        } else if (id == R.id.btn_bck1) {
            onBackPressed();
        } else if (id == R.id.btn_done) {
            // Borders are cleared before any capture, so selection frames never appear in the
            // saved image.
            doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
            backgroundLayout.setVisibility(View.GONE);
            textMainLayout.setVisibility(View.GONE);
            removeImageViewControl();
            if (textMainLayout.getVisibility() == View.VISIBLE) {
                textMainLayout.startAnimation(animSlideDown);
                textMainLayout.setVisibility(View.GONE);
            }

            // The finished layout is saved and the share screen opened, after an interstitial when
            // one is due. In every path the save happens only when that path continues, so an ad
            // shown first delays the capture until it is dismissed or fails.
            if (application != null && application.getConsentStatus()) {
                if (SplashScreenActivity.interstitial != null) {
                    SplashScreenActivity.interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Openads.isShowingAd = false;
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            loadInterstitial();
                            // The image path reaches PhotoShare under the extra key gtgt.
                            path = saveImageToExternalStorage(viewToBitmap(main_rel));
                            Intent intent = new Intent(BackgroundPhotoBlending.this, PhotoShare.class);
                            intent.putExtra("gtgt", path);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            Openads.isShowingAd = false;
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            loadInterstitial();
                            path = saveImageToExternalStorage(viewToBitmap(main_rel));
                            Intent intent = new Intent(BackgroundPhotoBlending.this, PhotoShare.class);
                            intent.putExtra("gtgt", path);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            SplashScreenActivity.interstitial = null;
                        }
                    });
                }
                // Same ad gating as onBackPressed.
                if (SplashScreenActivity.timeCompleted == false && SplashScreenActivity.adCount == 0 || SplashScreenActivity.timeCompleted == true && SplashScreenActivity.adCount > 0) {
                    if (SplashScreenActivity.interstitial != null) {
                        SplashScreenActivity.interstitial.show(BackgroundPhotoBlending.this);
                        Openads.isShowingAd = true;
                    } else {
                        loadInterstitial();
                        path = saveImageToExternalStorage(viewToBitmap(main_rel));
                        Intent intent = new Intent(BackgroundPhotoBlending.this, PhotoShare.class);
                        intent.putExtra("gtgt", path);
                        startActivity(intent);
                    }
                } else {
                    // No ad is due, so the layout is captured and shared at once.
                    path = saveImageToExternalStorage(viewToBitmap(main_rel));
                    Intent intent = new Intent(BackgroundPhotoBlending.this, PhotoShare.class);
                    intent.putExtra("gtgt", path);
                    startActivity(intent);
                }
            } else {
                path = saveImageToExternalStorage(viewToBitmap(main_rel));
                Intent intent = new Intent(BackgroundPhotoBlending.this, PhotoShare.class);
                intent.putExtra("gtgt", path);
                startActivity(intent);
            }

        } else if (id == R.id.texturess_btn) {
            // Each category button sets currentBackgrounds to its array, marks itself alone as
            // selected, and gives the list a new adapter for that array.
            currentBackgrounds = Constants.texture;
            splashButton.setSelected(false);
            gradientButton.setSelected(false);
            textureButton.setSelected(true);
            natureButton.setSelected(false);
            skyButton.setSelected(false);
            galaxyButton.setSelected(false);
            backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this, currentBackgrounds, Temp_values.FrameType.FRAMES));
        } else if (id == R.id.galaxy_btn) {
            currentBackgrounds = Constants.galaxy;
            splashButton.setSelected(false);
            gradientButton.setSelected(false);
            textureButton.setSelected(false);
            natureButton.setSelected(false);
            skyButton.setSelected(false);
            galaxyButton.setSelected(true);
            backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this, currentBackgrounds, Temp_values.FrameType.FRAMES));
        } else if (id == R.id.sky_btn) {
            currentBackgrounds = Constants.sky;
            splashButton.setSelected(false);
            gradientButton.setSelected(false);
            textureButton.setSelected(false);
            natureButton.setSelected(false);
            skyButton.setSelected(true);
            galaxyButton.setSelected(false);
            backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this, currentBackgrounds, Temp_values.FrameType.FRAMES));
        } else if (id == R.id.nature_btn) {
            currentBackgrounds = Constants.nature;
            splashButton.setSelected(false);
            gradientButton.setSelected(false);
            textureButton.setSelected(false);
            natureButton.setSelected(true);
            skyButton.setSelected(false);
            galaxyButton.setSelected(false);
            backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this, currentBackgrounds, Temp_values.FrameType.FRAMES));
        } else if (id == R.id.gradient_btn) {
            currentBackgrounds = Constants.gradients;
            splashButton.setSelected(false);
            gradientButton.setSelected(true);
            textureButton.setSelected(false);
            natureButton.setSelected(false);
            skyButton.setSelected(false);
            galaxyButton.setSelected(false);
            backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this, currentBackgrounds, Temp_values.FrameType.FRAMES));
        } else if (id == R.id.splash_btn) {
            splashButton.setSelected(true);
            gradientButton.setSelected(false);
            textureButton.setSelected(false);
            natureButton.setSelected(false);
            skyButton.setSelected(false);
            galaxyButton.setSelected(false);
            currentBackgrounds = Constants.splash;
            backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this, currentBackgrounds, Temp_values.FrameType.FRAMES));
        } else if (id == R.id.lay_fonts_control) {
            // The three text tabs (fonts, colours, 3D) are exclusive: one layout shows and its
            // button is selected, the other two are hidden and deselected.
            fontsLayout.setVisibility(View.VISIBLE);
            colorShowLayout.setVisibility(View.GONE);
            textLay3dLayout.setVisibility(View.GONE);
            fontsControlButton.setSelected(true);
            colorsControlButton.setSelected(false);
            textLay3dButton.setSelected(false);
        } else if (id == R.id.lay_colors_control) {
            fontsLayout.setVisibility(View.GONE);
            colorShowLayout.setVisibility(View.VISIBLE);
            textLay3dLayout.setVisibility(View.GONE);
            fontsControlButton.setSelected(false);
            colorsControlButton.setSelected(true);
            textLay3dButton.setSelected(false);
        } else if (id == R.id.textlay3dselect) {
            fontsLayout.setVisibility(View.GONE);
            colorShowLayout.setVisibility(View.GONE);
            textLay3dLayout.setVisibility(View.VISIBLE);
            fontsControlButton.setSelected(false);
            colorsControlButton.setSelected(false);
            textLay3dButton.setSelected(true);
        } else if (id == R.id.lay_colorOpacity) {
            // Colour and opacity controls and the 3D controls share one spot, and exactly one of
            // them is shown.
            lay3dLayout.setVisibility(View.GONE);
            colorOpacityLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.lay_3dselect) {
            colorOpacityLayout.setVisibility(View.GONE);
            lay3dLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.hide_lay_TextMain) {
            // Both hide buttons reuse the staged back handling, which closes whichever panel is
            // open.
            onBackPressed();
        } else if (id == R.id.hide_lay_background) {
            onBackPressed();
        } else if (id == R.id.text_reset_xy) {
            // Only selected texts lose their X and Y tilt. The bars return to 100, which the
            // rotation handlers read as 0 degrees.
            for (int i = 0; i < txt_stkr_rel.getChildCount(); i++) {
                View child = txt_stkr_rel.getChildAt(i);
                if (child instanceof AutofitTextRel) {
                    if (((AutofitTextRel) child).getBorderVisibility()) {
                        ((AutofitTextRel) child).setRotationX(0);
                        ((AutofitTextRel) child).setRotationY(0);
                        text_seekbarx.setProgress(100);
                        text_seekbary.setProgress(100);
                    }
                }
            }
        }
    }

    /**
     * Receives a picked colour for the child at position. type chooses text shadow, text
     * background, or plain colour.
     */
    @Override
    public void onColor(int color, String type, int position) {
        int childCount = txt_stkr_rel.getChildCount();
        // A colour of 0 applies nothing and closes the text panel if it is open.
        if (color != 0) {
            View v = txt_stkr_rel.getChildAt(position);
            if (type.equals("txtShadow")) {
                // For shadow and background colours, the child at position is first marked
                // selected. Every selected text child then receives the colour. position must be
                // a valid index of a text child of txt_stkr_rel.
                for (int i = 0; i < childCount; i++) {
                    v = txt_stkr_rel.getChildAt(i);
                    if (v instanceof AutofitTextRel) {
                        ((AutofitTextRel) txt_stkr_rel.getChildAt(position)).setBorderVisibility(true);
                        if (((AutofitTextRel) v).getBorderVisibility()) {
                            shadowColor = color;
                            ((AutofitTextRel) v).setTextShadowColor(color);
                        }
                    }
                }
            } else if (type.equals("txtBg")) {
                for (int i = 0; i < childCount; i++) {
                    v = txt_stkr_rel.getChildAt(i);
                    if (v instanceof AutofitTextRel) {
                        ((AutofitTextRel) txt_stkr_rel.getChildAt(position)).setBorderVisibility(true);
                        if (((AutofitTextRel) v).getBorderVisibility()) {
                            bgColor = color;
                            bgDrawable = "0";
                            ((AutofitTextRel) v).setBgColor(color);
                        }
                    }
                }
            } else {
                // For the plain colour case only the child at position is changed. It is forced
                // to selected first, so the colour always applies to it, whether it is text or a
                // sticker.
                v = txt_stkr_rel.getChildAt(position);
                if (v instanceof AutofitTextRel) {
                    ((AutofitTextRel) txt_stkr_rel.getChildAt(position)).setBorderVisibility(true);
                    if (((AutofitTextRel) v).getBorderVisibility()) {
                        textColor = color;
                        ((AutofitTextRel) v).setTextColor(color);
                    }
                }
                if (v instanceof ResizableStickerView) {
                    ((ResizableStickerView) txt_stkr_rel.getChildAt(position)).setBorderVisibility(true);
                    if (((ResizableStickerView) v).getBorderVisbilty()) {
                        ((ResizableStickerView) v).setColor(color);
                    }
                }
            }
        } else {
            // The panel slides down only if it was showing.
            if (textMainLayout.getVisibility() == View.VISIBLE) {
                textMainLayout.startAnimation(animSlideDown);
                textMainLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Sets up the editor. Views and listeners come first, then the canvas size and initialization,
     * then the lists. When Constants.fimage holds a foreground, its pixels are copied, the first
     * nature image is scaled under it, the effect task starts with the offset bar's current value,
     * and main_rel is fitted to the foreground's aspect ratio.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the first layout
        // already fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backgroundphoto_blending);
        screenMetrics = getResources().getDisplayMetrics();
        splashButton = findViewById(R.id.splash_btn);
        splashButton.setOnClickListener(this);

        RelativeLayout relativeLayout = findViewById(R.id.ad_lay);
        // The ad area stays hidden when offline or without consent, and only then is no banner
        // built.
        if (!isOnline()) {
            relativeLayout.setVisibility(View.GONE);
        } else {
            if (application != null && application.getConsentStatus()) {
                loadbanner();
                relativeLayout.setVisibility(View.VISIBLE);
            } else {
                relativeLayout.setVisibility(View.GONE);
            }
        }


        colorsRecycler = findViewById(R.id.colors_recycler);
        colorsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorsRecycler.setAdapter(new Main_Color_Recycler_Adapter(Constants.maincolors));
        // The sub-colour list starts with the red shades. A tap on a main colour swaps in another
        // set.
        subColorsRecycler = findViewById(R.id.subcolors_recycler);
        subColorsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        subColorsRecycler.setAdapter(new Sub_Color_Recycler_Adapter(Constants.redcolor));
        textResetLayout = findViewById(R.id.text_reset_xy);
        textResetLayout.setOnClickListener(this);
        natureButton = findViewById(R.id.nature_btn);
        natureButton.setOnClickListener(this);
        natureButton.setSelected(true);
        gradientButton = findViewById(R.id.gradient_btn);
        gradientButton.setOnClickListener(this);
        textureButton = findViewById(R.id.texturess_btn);
        textureButton.setOnClickListener(this);
        skyButton = findViewById(R.id.sky_btn);
        skyButton.setOnClickListener(this);
        galaxyButton = findViewById(R.id.galaxy_btn);
        galaxyButton.setOnClickListener(this);
        fontsControlButton = findViewById(R.id.lay_fonts_control);
        fontsControlButton.setSelected(true);
        colorsControlButton = findViewById(R.id.lay_colors_control);
        textLay3dButton = findViewById(R.id.textlay3dselect);
        fontsControlButton.setOnClickListener(this);
        colorsControlButton.setOnClickListener(this);
        textLay3dButton.setOnClickListener(this);
        // The three text tab buttons each take a third of the screen width, 360 px each on a 1080
        // px screen.
        fontsControlButton.getLayoutParams().width = screenMetrics.widthPixels / 3;
        textLay3dButton.getLayoutParams().width = screenMetrics.widthPixels / 3;
        colorsControlButton.getLayoutParams().width = screenMetrics.widthPixels / 3;
        hideTextMainButton = findViewById(R.id.hide_lay_TextMain);
        hideTextMainButton.setOnClickListener(this);
        hideBackgroundButton = findViewById(R.id.hide_lay_background);
        hideBackgroundButton.setOnClickListener(this);
        // The seven pairs are the top corners, the centre, the bottom corners and the two side
        // middles of a square as wide as the screen, each offset so that a 140 dp box fits. On a
        // 1080 px screen at density 3, 140 dp is 420 px, which gives positions such as (660, 0)
        // and (330, 330).
        xPositions.add(0);
        yPositions.add(0);
        xPositions.add(screenMetrics.widthPixels - ImageUtils.dpToPx(this, 140));
        yPositions.add(0);
        xPositions.add(screenMetrics.widthPixels / 2 - ImageUtils.dpToPx(this, 140) / 2);
        yPositions.add(screenMetrics.widthPixels / 2 - ImageUtils.dpToPx(this, 140) / 2);
        xPositions.add(0);
        yPositions.add(screenMetrics.widthPixels - ImageUtils.dpToPx(this, 140));
        xPositions.add(screenMetrics.widthPixels - ImageUtils.dpToPx(this, 140));
        yPositions.add(screenMetrics.widthPixels - ImageUtils.dpToPx(this, 140));
        xPositions.add(0);
        yPositions.add(screenMetrics.widthPixels / 2 - ImageUtils.dpToPx(this, 140) / 2);
        xPositions.add(screenMetrics.widthPixels - ImageUtils.dpToPx(this, 140));
        yPositions.add(screenMetrics.widthPixels / 2 - ImageUtils.dpToPx(this, 140) / 2);
        getIntent().getStringExtra("todo");
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        canvasWidth = displayMetrics.widthPixels;
        // The canvas height leaves out 104 dp for the bars. At 2340 px high and density 3 that is
        // 2340 - 312 = 2028 px.
        canvasHeight = displayMetrics.heightPixels - ImageUtils.dpToPx(BackgroundPhotoBlending.this, 110 - 6);
        // initialization reads canvasWidth and canvasHeight, so it must stay after the two lines
        // above.
        initialization();
        fontsRecycler = findViewById(R.id.fonts_recycler);
        fontsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontsRecycler.setAdapter(new Font_Recycler_Adapter(0, this, "Style"));
        backgroundsRecycler = findViewById(R.id.bgds_recyclerview);
        backgroundsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The static references are set here, after initialization, so they are in place before
        // any adapter binds a row.
        context = this;
        activity = this;
        decodeOptions.inScaled = false;
        getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        int hexCount = hexColors.length;
        int[] colors = new int[hexCount];
        for (int i = 0; i < hexCount; i++) {
            colors[i] = Color.parseColor(hexColors[i]);
        }

        backButton = findViewById(R.id.btn_bck1);
        backButton.setOnClickListener(this);
        // The background list opens on the nature category, matching the nature button selected
        // above.
        currentBackgrounds = Constants.nature;
        backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this, currentBackgrounds, Temp_values.FrameType.FRAMES));
        // foreground_img is set before the null check, so a null foreground leaves that view empty
        // and skips the effect setup.
        bitmapgallery = Constants.fimage;
        foreground_img.setImageBitmap(bitmapgallery);
        if (bitmapgallery != null) {
            bitmap = bitmapgallery;
            // One int per pixel. A 1000x800 foreground needs 800,000 entries, about 3.2 MB.
            pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The effect background is the first image of the current category, nature at this
            // point.
            bitmapeffect = BitmapFactory.decodeResource(getResources(), currentBackgrounds[0]);
            // It is scaled without filtering to exactly the foreground's size, so both images line
            // up pixel for pixel.
            bitmapeffect = Bitmap.createScaledBitmap(bitmapeffect, bitmap.getWidth(), bitmap.getHeight(), false);
            foreground_img.setImageBitmap(bitmap);
            background_img.setImageBitmap(bitmapeffect);
            // The first effect pass uses the offset bar's initial progress, so the foreground
            // shows processed before the user moves the bar.
            new LoadBitmapEffect().execute(offsetSeekBar.getProgress() + "");
            // tree reads the foreground once the first layout pass happens, so it runs only when
            // a foreground image was supplied.
            tree(bitmapgallery, main_rel);
        }
    }

    /**
     * Called when a child view is deleted. It closes the text panel and brings back the footer and
     * Done button if they were hidden.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onDelete() {
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.startAnimation(animSlideDown);
            textMainLayout.setVisibility(View.GONE);
        }
        if (footerLayout.getVisibility() == View.GONE) {
            footerLayout.startAnimation(animSlideUp);
            footerLayout.setVisibility(View.VISIBLE);
            doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
            doneLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bitmaps are freed only after super.onDestroy, when the screen is going away.
        freeMemory();
    }

    @Override
    public void ongetSticker() {
    }

    /**
     * Asks for any image type through a chooser. The result arrives in onActivityResult with
     * SELECT_PICTURE_FROM_GALLERY.
     */
    public void onGalleryButtonClick() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_picture)), SELECT_PICTURE_FROM_GALLERY);
    }

    /**
     * The toolbar home arrow gets the same staged handling as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One listener for several bars, told apart by id. Each case changes only selected children of
     * the matching kind: stickers for alpha_seekBar, seekbarx and seekbary, and text for seekBar2,
     * text_seekbarx and text_seekbary.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Rotation seek bars are centred on 100, which means no rotation
        int angle;
        int childCount;
        switch (seekBar.getId()) {
            // Sticker opacity follows the bar's raw progress.
            case R.id.alpha_seekBar:
                childCount = txt_stkr_rel.getChildCount();
                for (int idx = 0; idx < childCount; idx++) {
                    View v = txt_stkr_rel.getChildAt(idx);
                    if (v instanceof ResizableStickerView) {
                        if (((ResizableStickerView) v).getBorderVisbilty()) {
                            ((ResizableStickerView) v).setAlphaProg(progress);
                        }
                    }
                }
                break;
            // The text alpha value is remembered in textAlphaProgress so that touchUp can restore
            // this bar when text is tapped again.
            case R.id.seekBar2:
                textAlphaProgress = progress;
                childCount = txt_stkr_rel.getChildCount();

                for (int idx = 0; idx < childCount; idx++) {
                    View v = txt_stkr_rel.getChildAt(idx);
                    if (v instanceof AutofitTextRel) {
                        if (((AutofitTextRel) v).getBorderVisibility()) {
                            ((AutofitTextRel) v).setTextAlpha(progress);
                        }
                    }
                }
                break;


            // The angle is progress minus 100, so 130 tilts by 30 degrees and 70 by -30. The
            // explicit case for 100 gives the same 0 the formula would.
            case R.id.seekbarx:
                if (progress == 100) {
                    angle = 0;
                } else {
                    angle = progress - 100;
                }

                childCount = txt_stkr_rel.getChildCount();

                for (int idx = 0; idx < childCount; idx++) {
                    View v = txt_stkr_rel.getChildAt(idx);
                    if (v instanceof ResizableStickerView) {
                        if (((ResizableStickerView) v).getBorderVisbilty()) {
                            ((ResizableStickerView) v).setRatationx(angle);
                        }
                    }
                }

                break;
            case R.id.seekbary:
                if (progress == 100) {
                    angle = 0;
                } else {
                    angle = progress - 100;
                }

                childCount = txt_stkr_rel.getChildCount();

                for (int idx = 0; idx < childCount; idx++) {
                    View v = txt_stkr_rel.getChildAt(idx);
                    if (v instanceof ResizableStickerView) {
                        if (((ResizableStickerView) v).getBorderVisbilty()) {
                            ((ResizableStickerView) v).setRatationy(angle);
                        }
                    }
                }
                break;
            // Text tilt uses the view's own rotationX and rotationY, with the same minus-100
            // mapping as the sticker bars.
            case R.id.text_seekbarx:
                if (progress == 100) {
                    angle = 0;
                } else {
                    angle = progress - 100;
                }

                childCount = txt_stkr_rel.getChildCount();

                for (int idx = 0; idx < childCount; idx++) {
                    View v = txt_stkr_rel.getChildAt(idx);
                    if (v instanceof AutofitTextRel) {
                        if (((AutofitTextRel) v).getBorderVisibility()) {
                            ((AutofitTextRel) v).setRotationX(angle);
                        }
                    }
                }
                break;
            case R.id.text_seekbary:
                if (progress == 100) {
                    angle = 0;
                } else {
                    angle = progress - 100;
                }

                childCount = txt_stkr_rel.getChildCount();

                for (int j = 0; j < childCount; j++) {
                    View v = txt_stkr_rel.getChildAt(j);
                    if (v instanceof AutofitTextRel) {
                        if (((AutofitTextRel) v).getBorderVisibility()) {
                            ((AutofitTextRel) v).setRotationY(angle);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rotate, scale and plain touch events from children all go to the same touchDown, touchMove
     * and touchUp handlers.
     */
    @Override
    public void onRotateDown(View view) {
        touchDown(view);
    }

    @Override
    public void onRotateMove(View view) {
        touchMove(view);
    }

    @Override
    public void onRotateUp(View view) {
        touchUp(view);
    }

    @Override
    public void onScaleDown(View view) {
        touchDown(view);
    }

    @Override
    public void onScaleMove(View view) {
        touchMove(view);
    }

    @Override
    public void onScaleUp(View view) {
        touchUp(view);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onTouchDown(View view) {
        touchDown(view);
    }

    @Override
    public void onTouchMove(View view) {
        touchMove(view);
    }

    @Override
    public void onTouchUp(View view) {
        touchUp(view);
    }

    /**
     * Deselects every child by hiding its border. Other children are left unchanged. With no
     * children the loop does nothing.
     */
    public void removeImageViewControl() {
        for (int i = 0; i < txt_stkr_rel.getChildCount(); i++) {
            View v = txt_stkr_rel.getChildAt(i);
            if (v instanceof AutofitTextRel) {
                ((AutofitTextRel) v).setBorderVisibility(false);
            }
            if (v instanceof ResizableStickerView) {
                ((ResizableStickerView) v).setBorderVisibility(false);
            }
        }
    }

    // Once laid out, resizes the layout to the bitmap's aspect ratio and prepares the scale matrix
    public void tree(final Bitmap bit, final RelativeLayout rel) {
        // The listener removes itself on its first call, so the fit runs once, after the first
        // layout, when rel has a real size.
        ViewTreeObserver vto = rel.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = rel.getWidth();
                int height = rel.getHeight();
                bit_width = bit.getWidth();
                bit_height = bit.getHeight();
                rel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // A landscape bitmap fills the width. For rel 1080x1500 and a 2000x1000 bitmap,
                // out_width is 1080 and out_height is 1080*1000/2000 = 540. Integer division
                // rounds down.
                if (bit_width > bit_height) {
                    out_width = width;
                    out_height = (out_width * bit_height) / bit_width;

                } else if (bit_width < bit_height) {
                    // A portrait bitmap fills the height first. For 1000x2000 in 1080x1500 the
                    // width is 1000*1500/2000 = 750, which fits.
                    out_height = height;
                    out_width = (bit_width * out_height) / bit_height;

                    // If the width from the height fit is too wide, the bitmap is fitted to the
                    // width again, so it always fits inside rel.
                    if (out_width > width) {
                        out_width = width;
                        out_height = (out_width * bit_height) / bit_width;

                    }

                } else {
                    // A square bitmap takes rel's width for both sides.
                    out_width = out_height = width;
                }

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(out_width, out_height);

                // New params replace the old ones, so centring has to be added again to keep the
                // fitted layout centred in its parent.
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                rel.setLayoutParams(lp);

                // Ratio of shown width to bitmap width, 1080/2000 = 0.54 in the landscape example.
                max = (float) out_width / (float) bit_width;

                // backup becomes a uniform scale by max. After setScale its translation is zero,
                // so the postTranslate moves nothing.
                backup = new Matrix();
                backup.setScale(max, max);
                float[] matrix_value = new float[9];
                backup.getValues(matrix_value);
                backup.postTranslate(-matrix_value[2], -matrix_value[5]);

                rel.invalidate();
            }
        });
    }

    /**
     * A double tap on a child always opens the edit dialog for the last child of txt_stkr_rel.
     */
    @Override
    public void onDoubleTap() {
        doubleTapPress();
    }

    @Override
    public void onEdit(View view, Uri uri) {
    }

    /**
     * Lists the fifteen fonts, each row drawing the same label in its own typeface. The tapped row
     * is highlighted, and that font is applied to the selected text.
     */
    class Font_Recycler_Adapter extends RecyclerView.Adapter<Font_Recycler_Adapter.MyViewHolder> {
        private LayoutInflater inflater;
        /**
         * Position of the highlighted row, first set from the constructor argument.
         */
        private int lastclicked;
        String fontLabel;

        public Font_Recycler_Adapter(int currentPosition, Context context, String label) {
            lastclicked = currentPosition;
            inflater = LayoutInflater.from(context);
            fontLabel = label;
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // A typeface is loaded from assets each time a row binds, using the static context set
            // in onCreate.
            final Typeface typeface = Typeface.createFromAsset(BackgroundPhotoBlending.context.getAssets(), "fonts/" + fontFiles[position]);
            holder.textView.setTypeface(typeface);
            holder.textView.setText(fontLabel);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged rebinds every row, so the old highlight is cleared and
                    // the new one drawn.
                    lastclicked = position;
                    notifyDataSetChanged();
                    // The applied name comes from the fonts_array resource at the same position,
                    // not from fontFiles. That array must have at least as many entries as
                    // fontFiles.
                    String[] fonts = BackgroundPhotoBlending.this.getResources().getStringArray(R.array.fonts_array);
                    setTextFonts(fonts[position]);
                }
            });

            // Both branches use white 16 sp text and differ only in background, which marks the
            // chosen row.
            if (lastclicked == position) {
                holder.textView.setBackgroundResource(R.drawable.custombg_text);
                holder.textView.setTextColor(Color.WHITE);
                holder.textView.setTextSize(16);
            } else {
                holder.textView.setBackgroundResource(R.drawable.custombg_text2);
                holder.textView.setTextColor(Color.WHITE);
                holder.textView.setTextSize(16);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.recycle_layout_text, null);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            return fontFiles.length;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private final TextView textView;

            public MyViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.effect_text);
            }
        }

    }

    /**
     * Main colour swatches. A tap applies the colour to the selected children and loads that
     * colour's shades into the sub-colour list.
     */
    class Main_Color_Recycler_Adapter extends RecyclerView.Adapter<Main_Color_Recycler_Adapter.MyViewHolder> {
        String[] colorValues;
        private LayoutInflater inflater;
        /**
         * The first swatch starts highlighted.
         */
        private int lastclicked = 0;

        public Main_Color_Recycler_Adapter(String[] colorSet) {
            inflater = LayoutInflater.from(getApplicationContext());
            colorValues = colorSet;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            try {
                // Each swatch is a square one tenth of the screen width, 108 px on a 1080 px
                // screen.
                holder.color_iv.getLayoutParams().width = screenMetrics.widthPixels / 10;
                holder.color_iv.getLayoutParams().height = screenMetrics.widthPixels / 10;
                holder.round_iv.getLayoutParams().width = screenMetrics.widthPixels / 10;
                holder.round_iv.getLayoutParams().height = screenMetrics.widthPixels / 10;
                holder.color_iv.setColorFilter(Color.parseColor(colorValues[position]), PorterDuff.Mode.SRC_ATOP);
                holder.color_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lastclicked = position;
                        notifyDataSetChanged();
                        // The main colour is applied at once, before a shade is picked.
                        updateColor(Color.parseColor(colorValues[position]));
                        // A new sub adapter replaces the old one, so its highlight goes back to
                        // its starting index.
                        subColorsRecycler.setAdapter(new Sub_Color_Recycler_Adapter(Constants.getcolors(position)));
                    }
                });

                // Only the last clicked swatch shows the selection mark and rounded frame. Other
                // rows clear theirs, because recycled holders may still show them.
                if (lastclicked == position) {
                    holder.selection_iv.setVisibility(View.VISIBLE);
                    holder.round_iv.setVisibility(View.VISIBLE);
                    holder.round_iv.setBackgroundResource(R.drawable.lessrounded_border_white2);
                } else {
                    holder.selection_iv.setVisibility(View.GONE);
                    holder.round_iv.setVisibility(View.GONE);
                    holder.round_iv.setBackgroundResource(0);
                }
            } catch (Exception e) {
                // A failure while binding, such as a colour string Color.parseColor cannot read,
                // is printed and leaves that row part-bound.
                e.printStackTrace();
            }

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.recycle_layout_color2, null);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            return colorValues.length;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private final ImageView selection_iv;
            private final ImageView color_iv;
            private final ImageView round_iv;

            public MyViewHolder(View itemView) {
                super(itemView);
                selection_iv = itemView.findViewById(R.id.selection_iv);
                color_iv = itemView.findViewById(R.id.color_iv);
                round_iv = itemView.findViewById(R.id.round_iv);
            }
        }

    }

    /**
     * Shade swatches for one main colour. A tap applies the shade to the selected children and
     * moves the highlight.
     */
    class Sub_Color_Recycler_Adapter extends RecyclerView.Adapter<Sub_Color_Recycler_Adapter.MyViewHolder> {
        String[] subColorValues;
        private LayoutInflater inflater;
        /**
         * Each new sub list starts with its fourth entry (index 3) highlighted.
         */
        private int lastclicked = 3;

        public Sub_Color_Recycler_Adapter(String[] subColorSet) {
            inflater = LayoutInflater.from(getApplicationContext());
            subColorValues = subColorSet;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            try {
                holder.color_iv.setColorFilter(Color.parseColor(subColorValues[position]), PorterDuff.Mode.SRC_ATOP);
                holder.color_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lastclicked = position;
                        notifyDataSetChanged();
                        // A shade tap goes through updateColor, the same path as the main colour.
                        updateColor(Color.parseColor(subColorValues[position]));
                    }
                });

                if (lastclicked == position) {
                    holder.round_iv.setVisibility(View.VISIBLE);
                    holder.round_iv.setBackgroundResource(R.drawable.lessrounded_border_white);
                } else {
                    holder.round_iv.setVisibility(View.GONE);
                    holder.round_iv.setBackgroundResource(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.recycle_layout_color, null);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            return subColorValues.length;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private final ImageView selection_iv;
            private final ImageView color_iv;
            private final ImageView round_iv;

            public MyViewHolder(View itemView) {
                super(itemView);
                selection_iv = itemView.findViewById(R.id.selection_iv);
                color_iv = itemView.findViewById(R.id.color_iv);
                round_iv = itemView.findViewById(R.id.round_iv);
            }
        }

    }

    /**
     * Builds the foreground effect off the UI thread. A progress HUD shows from onPreExecute until
     * onPostExecute, and the result replaces the foreground image.
     */
    private class LoadBitmapEffect extends AsyncTask<String, Void, Bitmap> {
        Bitmap creatiedEffect = null;

        private LoadBitmapEffect() {
        }

        @Override
        protected Bitmap doInBackground(String... arrstring) {
            // The string argument is parsed back to the offset. pixels and bitmap must already be
            // filled by onCreate, which happens before the first execute.
            creatiedEffect = Constants.createTransparentImage(pixels, bitmap, Integer.parseInt(arrstring[0]), check, overlayColor);
            return creatiedEffect;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result leaves the current foreground unchanged, but the HUD is still
            // dismissed.
            if (bitmap != null) {
                foreground_img.setImageBitmap(bitmap);
            }
            kProgressHUD.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // The HUD is created and shown on the UI thread and kept in the activity field, where
            // onPostExecute reads it to dismiss it.
            kProgressHUD = new KProgressHUD(BackgroundPhotoBlending.this);
            kProgressHUD = KProgressHUD.create(BackgroundPhotoBlending.this).setStyle(KProgressHUD.Style.SPIN_DETERMINATE).setLabel("Creating Effect...").setDimAmount(0.5f);
            kProgressHUD.show();
        }

    }

}
