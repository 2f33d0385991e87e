/*
 * Builds a photo collage on Android: several photos placed as movable, blendable stickers on a
 * chosen background, with added text and stock stickers, then saved as a JPEG and handed to a
 * share screen. onCreate reads the "values" list of image paths and builds one slot rectangle per
 * photo from the screen width. It binds the views, sets the first background and starts
 * Addstickers, which decodes the photos off the main thread and places them as stickers. Touch
 * callbacks from the sticker and text views funnel into touchDown, touchMove and touchUp, which
 * sync the seek bars and show the matching menu. The seek bars, palettes and font list then change
 * only the children of txt_stkr_rel whose border is visible, which is how the current selection is
 * marked.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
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
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.StickerModel;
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
 * The activity is the listener for its own clicks, seek bars, colour picks, background picks and
 * the touch callbacks of both sticker and text views, so all edits flow through its methods. A
 * child of txt_stkr_rel counts as selected while its border is visible. removeImageViewControl
 * clears every border, and most actions then give one view its border back, so the selection loops
 * touch at most the views the user last picked.
 */
public class MultiplePhotoBlending extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, GetColorListener, OnSetImageSticker, ResizableStickerView.TouchEventListener, AutofitTextRel.TouchEventListener, RecyclerAdapterBackgrounds.onBgClicked {
    /**
     * Request code given to the gallery chooser in OpenGallery and matched in onActivityResult to
     * send the result down the picked-photo branch.
     */
    private static final int SELECT_PICTURE_FROM_GALLERY = 907;
    /**
     * Set to this activity in onCreate and kept in a static field that other code can reach.
     */
    public static MultiplePhotoBlending activity;
    /**
     * Bound in initialization; setImageBitmapAndResizeLayout puts each chosen background into it.
     */
    public static ImageView background_img;
    public static Bitmap btmSticker;
    public static Activity context;
    /**
     * Current background bitmap. initialization and setImageBitmapAndResizeLayout set it, and
     * freeMemory recycles it and clears it when the activity is destroyed.
     */
    public static Bitmap imgBtmap;
    /**
     * Layer that holds every sticker and text view. Child order is drawing order, so the last
     * child is the topmost one, which doubleTapPress and the edit branch of addTextDialog both
     * read.
     */
    public static RelativeLayout txt_stkr_rel;
    public static Bitmap withoutWatermark;
    /**
     * Set in onCreate before initialization: the screen width, and the screen height less 104dp.
     * Backgrounds are resized to this size, and the 8-argument addSticker passes it to
     * optimizeScreen.
     */
    float canvasHeight, canvasWidth;
    /**
     * displayMetrics comes from resources and sizes the photo slots, tab widths and palette cells;
     * screenMetrics comes from the default display and gives the canvas size.
     */
    DisplayMetrics displayMetrics, screenMetrics;
    /**
     * Created and shown in Addstickers.onPreExecute. onPostExecute places the decoded photos only
     * while it is still showing, then dismisses it.
     */
    KProgressHUD progressHud;
    /**
     * Resource ids of the background tab in use. onBgClicked indexes it with the adapter position,
     * and each tab click gives the adapter the same array.
     */
    int[] currentBackgrounds;
    /**
     * Set to "colored" before each sticker is built and copied into its ComponentInfo.
     */
    String colorType;
    /**
     * Drives setfeather on the selected stickers through onProgressChanged. The two addSticker
     * paths and touchDown set it to the sticker's feather value.
     */
    private SeekBar Sharpness_seekBar;
    private LinearLayout add_img;
    private LinearLayout add_sticker;
    private LinearLayout add_text;
    /**
     * Drives setAlphaProg on the selected stickers. initialization and each sticker add set it to
     * 255.
     */
    private SeekBar alphaSeekbar;
    /**
     * Loaded once in initialization from Constants and reused to slide the menus in and out.
     */
    private Animation animSlideDown;
    private Animation animSlideUp;
    /**
     * Area around the canvas. A click on it clears the selection and brings the footer back, and
     * setImageBitmapAndResizeLayout reads its size.
     */
    private RelativeLayout center_rel;
    /**
     * Second tap target that clears the selection. onClick handles it exactly like center_rel.
     */
    private RelativeLayout lay_touchremove;
    /**
     * Canvas view sized to the background bitmap. On Done, viewToBitmap renders it, so what it
     * draws is what gets saved.
     */
    private RelativeLayout main_rel;
    /**
     * Absolute path of the last saved JPEG, passed to PhotoShare under the extra "gtgt".
     */
    private String path;
    /**
     * Written by onProgressChanged on each change of seekBar2, even when no text is selected;
     * starts at 0.
     */
    private int textAlphaProgress;
    /**
     * Shown by showResContainer; fakeClick gives it an empty click listener.
     */
    private LinearLayout seekbar_container;
    /**
     * Rotation bars for the selected sticker. Progress 100 means no rotation and other values map
     * to progress minus 100, so 130 gives 30 and 70 gives -30.
     */
    private SeekBar seekbarx;
    private SeekBar seekbary;
    private LinearLayout select_backgnd;
    /**
     * Scratch reference reused while onCreate builds each slot and appends it to stickerModels.
     */
    private StickerModel stickerModel;
    /**
     * Same progress-minus-100 mapping as seekbarx and seekbary, applied to the selected text
     * views.
     */
    private SeekBar text_seekbarx;
    private SeekBar text_seekbary;
    /**
     * Text opacity bar (seekBar2). It is reset to 100 when new text is added, matching the
     * textAlpha default.
     */
    SeekBar textAlphaSeekbar;
    /**
     * Text style fields from here down seed each new TextInfo in addTextDialog. touchDown
     * overwrites them from the touched text view, and the pickers overwrite some of them.
     */
    int bgAlpha = 0;
    /**
     * Opaque black; textShadowColor starts with the same value.
     */
    int bgColor = Color.BLACK;
    /**
     * onColor puts this back to "0" when a plain background colour is chosen for text.
     */
    String bgDrawable = "0";
    /**
     * Set by doubleTapPress. While true, confirming the text dialog rewrites the topmost text view
     * instead of adding one; both dialog buttons clear it.
     */
    private boolean editMode = false;
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * Parsed into an int array in onCreate; Color.parseColor throws on an entry that is not a
     * valid colour string.
     */
    String[] colorHexes = {"#FFFFFF", "#C0C0C0", "#808080", "#000000", "#FFA500", "#A52A2A", "#800000", "#008000", "#808000", "#FF00FF", "#00FF00", "#FFFF00", "#800080", "#ADD8E6", "#0000A0", "#0000FF", "#00FFFF", "#FF0000", "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc", "#ff9999", "#ff6666", "#ff3333"};
    /**
     * Copied from the touched text view's getRotation in touchDown and given to new text.
     */
    float rotation = 0;
    int textShadowColor = Color.BLACK;
    /**
     * Shadow progress and alpha defaults for new text until touchDown copies values from a touched
     * text view.
     */
    int textShadowProgress = 1;
    int textAlpha = 100;
    int textColor = Color.parseColor("#E53935");
    /**
     * Two pages of the sticker menu. lay_3dselect and lay_colorOpacity each show one of them and
     * hide the other.
     */
    LinearLayout threeDLayout, colorOpacityLayout;
    /**
     * Shows background thumbnails. Each category click gives it a fresh RecyclerAdapterBackgrounds
     * over currentBackgrounds.
     */
    RecyclerView backgroundsRecycler;
    /**
     * The first three are the pages of the text menu, and at most one is made visible per tab
     * click. doneLayout is the Done button, hidden while a menu is open.
     */
    LinearLayout fontsLayout, colorShowLayout, doneLayout, text3dLayout;
    /**
     * The sticker and text menus. touchUp opens them, and onBackPressed, the hide buttons and
     * deselect taps close them.
     */
    RelativeLayout stickerMenuLayout, textMenuLayout;
    LinearLayout backgroundMenuLayout;
    /**
     * Bottom toolbar. It slides away when a menu opens and comes back when the selection is
     * cleared or a menu is closed.
     */
    LinearLayout footerLayout;
    /**
     * resetXyLayout zeroes the rotation of the selected stickers; textResetLayout does the same
     * for selected text.
     */
    LinearLayout resetXyLayout, textResetLayout;
    /**
     * Tab buttons. onCreate sets the three text tabs to a third of the screen width each.
     */
    Button colorsTabButton, fontsTabButton, colorOpacityButton, textThreeDTabButton;
    Button threeDSelectButton;
    /**
     * The three hide buttons all call onBackPressed, which closes whichever menu it checks first.
     */
    ImageButton hideTextButton, hideBackgroundButton, hideStickerButton, backButton;
    RecyclerView fontsRecycler, mainColorsRecycler, subColorsRecycler;
    /**
     * Background category tabs. Each click marks only its own button as selected.
     */
    Button splashButton, gradientButton, textureButton, natureButton, skyButton, galaxyButton;
    private LinearLayout lay_textEdit;
    /**
     * freeMemory recycles this bitmap when it is not null.
     */
    private Bitmap bitmap;
    /**
     * Font of the next new text. setTextFonts replaces it with a name from R.array.fonts_array,
     * and touchDown with the touched text's font.
     */
    String fontName = "fn1.ttf";
    /**
     * Image paths from the launching intent. Their count picks the slot layout in onCreate, and
     * Addstickers decodes them in this order.
     */
    private ArrayList<String> tempArrayList = new ArrayList<>();
    /**
     * Filled by Addstickers.doInBackground in the same order as tempArrayList. An entry is null
     * when scaleBitmap could not decode the file, and onPostExecute pairs entry i with slot i.
     */
    private ArrayList<Bitmap> bitmapslist = new ArrayList<>();
    /**
     * Asset names under fonts/ used to draw the font previews; the font adapter shows one row per
     * entry. A click reads R.array.fonts_array at the same position, so that array needs at least
     * as many entries.
     */
    String[] fontFiles = {"fn1.ttf", "fn2.ttf", "fn3.ttf", "fn4.ttf", "fn5.ttf", "fn6.ttf", "fn7.ttf", "fn8.ttf", "fn9.ttf", "fn10.ttf", "fn11.ttf", "fn12.ttf", "fn13.ttf", "fn14.ttf", "fn15.ttf"};
    /**
     * Slot rectangles built in onCreate, one per photo for up to seven photos. onPostExecute reads
     * slot i for decoded photo i.
     */
    ArrayList<StickerModel> stickerModels = new ArrayList<>();
    /**
     * Read when the activity object is constructed, before onCreate. Its consent status decides
     * whether the banner and interstitials are used, and every use checks it for null.
     */
    MyApplication application;

    public MultiplePhotoBlending() {
        application = MyApplication.getInstance();
    }

    /**
     * Decodes a photo small enough for a sticker and turns it upright. The first pass reads only
     * the size. The sample size is the longer side divided by 500, which the decoder rounds down
     * to a power of two. The EXIF angle is then applied with a filtering Matrix. Returns null when
     * decoding fails or throws. Addstickers calls it off the main thread, and onActivityResult
     * calls it for a gallery pick.
     */
    private Bitmap scaleBitmap(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;
        int scale = 1;
        try {
            // A bounds-only decode fills outWidth and outHeight without allocating pixels; width
            // or height is -1 when the file cannot be read.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int w = options.outWidth;
            int h = options.outHeight;
            // Integer division, so 4000x3000 gives 8 and decodes near 500x375, while 3000x2000
            // gives 6, which the decoder treats as 4, giving 750x500. A longer side of 999 or less
            // gives 1.
            if (Math.max(w, h) > 500) {
                scale = Math.max(w, h) / 500;
            }
            // Bounds-only mode must be switched off again, or the second decode returns no pixels.
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            Bitmap decoded = BitmapFactory.decodeFile(imagePath, options);
            if (decoded != null) {
                Matrix matrix = new Matrix();
                // The rotation from getCameraPhotoOrientation is applied here, so a photo tagged
                // ROTATE_90 swaps its width and height.
                matrix.setRotate(getCameraPhotoOrientation(imagePath));
                bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Places a sticker at a given rectangle; Addstickers uses it for the photo slots. Unlike the
     * 4-argument version, it also passes the canvas size and the main_rel size to the view, sets
     * FIELD_TWO and syncs the feather bar. All borders are cleared before the new view gets its
     * own, so the new sticker is the only selected view. The closing setProgress calls then write
     * the same opacity and feather back to it through onProgressChanged.
     */
    @SuppressLint("RestrictedApi")
    private void addSticker(String res_id, Bitmap bitmap, int sticker_opacity, int feather, int pos_x, int pos_y, int width, int height) {
        this.colorType = "colored";
        removeImageViewControl();
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.setPOS_X(pos_x);
        componentInfo.setPOS_Y(pos_y);
        componentInfo.setWIDTH(width);
        componentInfo.setHEIGHT(height);
        componentInfo.setROTATION(0.0f);
        componentInfo.setRES_ID(res_id);
        componentInfo.setBITMAP(bitmap);
        componentInfo.setCOLORTYPE(this.colorType);
        componentInfo.setTYPE("STICKER");
        componentInfo.setSTC_OPACITY(sticker_opacity);
        componentInfo.setfeather(feather);
        componentInfo.setFIELD_TWO("0,0");
        ResizableStickerView resizableStickerView = new ResizableStickerView(this);
        // main_rel is read at this moment, so its size is whatever the layout has given it by the
        // time the sticker is placed.
        resizableStickerView.optimizeScreen(this.canvasWidth, this.canvasHeight);
        resizableStickerView.setMainLayoutWH(this.main_rel.getWidth(), this.main_rel.getHeight());
        resizableStickerView.setComponentInfo(componentInfo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            resizableStickerView.setId(View.generateViewId());
        }
        txt_stkr_rel.addView(resizableStickerView);
        resizableStickerView.setOnTouchCallbackListener(this);
        resizableStickerView.setBorderVisibility(true);
        // Placing a sticker hides the footer and Done and slides the sticker menu up, the same
        // state touchUp gives a touched sticker.
        footerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
        footerLayout.setVisibility(View.GONE);
        this.doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right));
        this.doneLayout.setVisibility(View.GONE);
        this.stickerMenuLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
        this.stickerMenuLayout.setVisibility(View.VISIBLE);
        this.alphaSeekbar.setProgress(sticker_opacity);
        this.Sharpness_seekBar.setProgress(feather);
    }

    /**
     * Runs for a double tap. It reads the text of the topmost child, which the cast needs to be an
     * AutofitTextRel, and clears the selection and both menus. It then opens the dialog prefilled
     * with that text; editMode makes the confirm write back to that same topmost child.
     */
    private void doubleTapPress() {
        this.editMode = true;
        TextInfo textInfo = ((AutofitTextRel) txt_stkr_rel.getChildAt(txt_stkr_rel.getChildCount() - 1)).getTextInfo();
        removeImageViewControl();
        this.stickerMenuLayout.setVisibility(View.GONE);
        this.textMenuLayout.setVisibility(View.GONE);
        addTextDialog(textInfo.getTEXT());
    }

    /**
     * setOnClickListener makes each panel clickable, so taps on its empty areas are consumed by
     * the panel instead of reaching the view behind it.
     */
    private void fakeClick() {
        this.lay_textEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        this.seekbar_container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        this.textAlphaSeekbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    /**
     * Maps the EXIF orientation tag to a clockwise rotation in degrees: ROTATE_180 gives 180,
     * ROTATE_90 gives 90 and ROTATE_270 gives 270. Every other value gives 0. This includes the mirrored values and the
     * ORIENTATION_NORMAL used when the tag is missing. A read error also gives 0.
     */
    private int getCameraPhotoOrientation(String imagePath) {
        int rotate = 0;
        try {
            File imageFile = new File(imagePath);
            int orientation = new ExifInterface(imageFile.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Resolves a content URI to a file path by reading the DATA column of the first row. When
     * the resolver returns no cursor, the URI's own path is used.
     */
    private String getRealPathFromURI(Uri imgUri) {
        String path;
        Cursor cursor = getContentResolver().query(imgUri, null, null, null, null);
        if (cursor == null) {
            path = imgUri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                path = cursor.getString(idx);
            } finally {
                // The cursor closes even when reading throws. The exception still goes up to
                // onActivityResult, whose catch drops the pick.
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Animates only when the sticker menu is visible, so an already hidden menu does not replay
     * the slide; touchDown calls it for a touched text view.
     */
    private void hideResContainer() {
        if (this.stickerMenuLayout.getVisibility() == View.VISIBLE) {
            this.stickerMenuLayout.startAnimation(this.animSlideDown);
            this.stickerMenuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same guard for the text menu; touchDown calls it for a touched sticker.
     */
    private void hideTextResContainer() {
        if (this.textMenuLayout.getVisibility() == View.VISIBLE) {
            this.textMenuLayout.startAnimation(this.animSlideDown);
            this.textMenuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the canvas, menus and controls and wires their listeners, and shows the first
     * background. It reads canvasWidth and canvasHeight, and the fields it binds are used by
     * addSticker and the selection loops.
     */
    private void initialization() {
        this.center_rel = findViewById(R.id.center_rel);
        this.lay_touchremove = findViewById(R.id.lay_touchremove);
        this.textMenuLayout = findViewById(R.id.lay_TextMain);
        this.stickerMenuLayout = findViewById(R.id.lay_StkrMain);
        this.main_rel = findViewById(R.id.main_rel);
        background_img = findViewById(R.id.background_img);

        // The first background is the first nature image resized to the canvas.
        // setImageBitmapAndResizeLayout then sizes main_rel to it.
        imgBtmap = ImageUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), Constants.nature[0]), (int) this.canvasWidth, (int) this.canvasHeight);
        setImageBitmapAndResizeLayout(imgBtmap, "nonCreated");
        txt_stkr_rel = findViewById(R.id.txt_stkr_rel);
        this.select_backgnd = findViewById(R.id.select_backgnd);
        this.add_sticker = findViewById(R.id.add_sticker);
        this.add_text = findViewById(R.id.add_text);
        this.add_img = findViewById(R.id.add_img);
        this.backgroundMenuLayout = findViewById(R.id.lay_background);
        this.seekbar_container = findViewById(R.id.seekbar_container);
        this.alphaSeekbar = findViewById(R.id.alpha_seekBar);
        // Set before the listeners below are attached, so this does not reach onProgressChanged.
        this.alphaSeekbar.setProgress(255);
        this.Sharpness_seekBar = findViewById(R.id.Sharpness_seekBar);
        this.seekbarx = findViewById(R.id.seekbarx);
        this.seekbary = findViewById(R.id.seekbary);
        this.text_seekbarx = findViewById(R.id.text_seekbarx);
        this.text_seekbary = findViewById(R.id.text_seekbary);
        // All six bars share onProgressChanged, which tells them apart by view id.
        this.text_seekbarx.setOnSeekBarChangeListener(this);
        this.text_seekbary.setOnSeekBarChangeListener(this);
        this.alphaSeekbar.setOnSeekBarChangeListener(this);
        this.Sharpness_seekBar.setOnSeekBarChangeListener(this);
        this.seekbarx.setOnSeekBarChangeListener(this);
        this.seekbary.setOnSeekBarChangeListener(this);
        this.doneLayout = findViewById(R.id.btn_done);
        this.lay_textEdit = findViewById(R.id.lay_textEdit);
        this.textAlphaSeekbar = findViewById(R.id.seekBar2);
        // These clicks all go to onClick, which dispatches on the view id.
        this.doneLayout.setOnClickListener(this);
        this.select_backgnd.setOnClickListener(this);
        this.add_sticker.setOnClickListener(this);
        this.add_text.setOnClickListener(this);
        this.add_img.setOnClickListener(this);
        this.lay_touchremove.setOnClickListener(this);
        this.center_rel.setOnClickListener(this);
        this.animSlideUp = Constants.getAnimUp(this);
        this.animSlideDown = Constants.getAnimDown(this);
        this.textAlphaSeekbar.setOnSeekBarChangeListener(this);
        // fakeClick needs lay_textEdit, seekbar_container and textAlphaSeekbar, so it runs only
        // after all three are bound above.
        fakeClick();
        this.fontsLayout = findViewById(R.id.fontsShow);
        this.footerLayout = findViewById(R.id.footer);
        this.colorShowLayout = findViewById(R.id.colorShow);
        this.resetXyLayout = findViewById(R.id.reset_xy);
        this.text3dLayout = findViewById(R.id.textlay_3d);
        this.colorOpacityButton = findViewById(R.id.lay_colorOpacity);
        // The colour and opacity page starts selected, with its button marked to match.
        this.colorOpacityButton.setSelected(true);
        this.threeDSelectButton = findViewById(R.id.lay_3dselect);
        this.colorOpacityLayout = findViewById(R.id.lay_colorOacity);
        this.threeDLayout = findViewById(R.id.lay_3d);
        this.colorOpacityButton.setOnClickListener(this);
        this.threeDSelectButton.setOnClickListener(this);
        this.resetXyLayout.setOnClickListener(this);
    }

    /**
     * Builds a new request into the shared static field and loads an interstitial asynchronously.
     * The callback later stores the ad in SplashScreenActivity.interstitial, or null on failure.
     * The show sites in onBackPressed and onClick read that field, so an ad loaded here is used on
     * the next gated action.
     */
    private void loadInterstitial() {
        SplashScreenActivity.adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), getString(R.string.intertitial_id), SplashScreenActivity.adRequest, new InterstitialAdLoadCallback() {
            public void onAdLoaded(InterstitialAd interstitialAd) {
                SplashScreenActivity.interstitial = interstitialAd;
            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
                SplashScreenActivity.interstitial = null;
            }
        });
    }

    /**
     * Deselect step shared by the center_rel and lay_touchremove taps: it closes the text menu
     * when open and clears every border.
     */
    private void onTouchApply() {
        if (this.textMenuLayout.getVisibility() == View.VISIBLE) {
            this.textMenuLayout.startAnimation(this.animSlideDown);
            this.textMenuLayout.setVisibility(View.GONE);
        }
        removeImageViewControl();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a folder under the public Pictures directory,
     * creating the folder when missing. The file name uses the current time in milliseconds. It
     * then asks the media scanner to index the file and returns its absolute path. If viewToBitmap
     * returned null, compress throws inside the try, which ends in the catch below.
     */
    private String saveImageToExternalStorage(Bitmap finalBitmap) {
        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Multiple-Single Photo Blending/");
        if (!myDir.isDirectory()) {
            myDir.mkdirs();
        }
        String fname = "image" + System.currentTimeMillis() + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists()) {
            file.delete();
        }
        // Try-with-resources closes the stream on both success and failure, before the scan is
        // requested.
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception ex) {
            // The unfinished file goes, so PhotoShare says the picture was not found.
            ex.printStackTrace();
            file.delete();
        }
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        return file.getAbsolutePath();
    }

    /**
     * Sizes main_rel to the bitmap's pixel size and shows the bitmap in background_img. It also
     * records the bitmap in imgBtmap, which freeMemory later recycles. A 1080x2028 background
     * makes main_rel 1080x2028.
     */
    private void setImageBitmapAndResizeLayout(Bitmap bitmap, String status) {
        this.main_rel.getLayoutParams().width = bitmap.getWidth();
        this.main_rel.getLayoutParams().height = bitmap.getHeight();
        this.main_rel.postInvalidate();
        this.main_rel.requestLayout();
        background_img.setImageBitmap(bitmap);
        imgBtmap = bitmap;
        int bgWidth, bgHeight, layoutHeight;
        try {
            bgWidth = bitmap.getWidth();
            bgHeight = bitmap.getHeight();
            Bitmap resize = ImageUtils.resizeBitmap(bitmap, this.center_rel.getWidth(), this.center_rel.getHeight());
            layoutHeight = resize.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the font for the next new text, then applies it to each text view that has its border
     * visible and redraws it.
     */
    private void setTextFonts(String font) {
        this.fontName = font;
        int count = txt_stkr_rel.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = txt_stkr_rel.getChildAt(i);
            if (view instanceof AutofitTextRel) {
                AutofitTextRel textRel = (AutofitTextRel) view;
                if (textRel.getBorderVisibility()) {
                    textRel.setTextFont(this.fontName);
                    view.invalidate();
                }
            }
        }
    }

    /**
     * Shows the sticker seek bars and replays the slide-up. The menu's own visibility is set by
     * the caller, which is touchUp.
     */
    private void showResContainer() {
        this.seekbar_container.setVisibility(View.VISIBLE);
        this.stickerMenuLayout.startAnimation(this.animSlideUp);
        this.stickerMenuLayout.requestLayout();
        this.stickerMenuLayout.postInvalidate();
        this.stickerMenuLayout.post(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Text counterpart of showResContainer: shows the text controls and replays the slide-up on
     * the text menu.
     */
    private void showTextResContainer() {
        this.lay_textEdit.setVisibility(View.VISIBLE);
        this.textMenuLayout.startAnimation(this.animSlideUp);
        this.textMenuLayout.requestLayout();
        this.textMenuLayout.postInvalidate();
    }

    /**
     * Shared by the touch, rotate and scale down callbacks. It clears the selection, closes all
     * menus and loads the controls from the touched view: opacity, feather and rotation for a
     * sticker, or the style fields for text. Because every border was just cleared, the
     * onProgressChanged calls fired by these setProgress calls find no selected child to change.
     */
    @SuppressLint("RestrictedApi")
    private void touchDown(View view) {
        removeImageViewControl();
        if (view instanceof ResizableStickerView) {
            ResizableStickerView resizableStickerView = (ResizableStickerView) view;
            resizableStickerView.getComponentInfo();
            this.textMenuLayout.setVisibility(View.GONE);
            this.stickerMenuLayout.setVisibility(View.GONE);
            this.backgroundMenuLayout.setVisibility(View.GONE);
            resizableStickerView.getColor();
            this.alphaSeekbar.setProgress(resizableStickerView.getAlphaProg());
            this.Sharpness_seekBar.setProgress(resizableStickerView.getfeather());
            // Both branches give rotation plus 100, so -30 sets the bar to 70 and 0 sets it to
            // 100, the inverse of the mapping in onProgressChanged.
            if (resizableStickerView.getRatationX() == 0) {
                this.seekbarx.setProgress(100);
            } else {
                this.seekbarx.setProgress(resizableStickerView.getRatationX() + 100);
            }
            if (resizableStickerView.getRatationY() == 0) {
                this.seekbary.setProgress(100);
            } else {
                this.seekbary.setProgress(resizableStickerView.getRatationY() + 100);
            }
            hideTextResContainer();
        }
        if (view instanceof AutofitTextRel) {
            this.stickerMenuLayout.setVisibility(View.GONE);
            this.textMenuLayout.setVisibility(View.GONE);
            this.backgroundMenuLayout.setVisibility(View.GONE);
            // Copying the touched text's style into the activity fields makes the next new text
            // and the pickers start from it.
            AutofitTextRel textRel = (AutofitTextRel) view;
            textRel.getTextColor();
            this.fontName = textRel.getFontName();
            this.textColor = textRel.getTextColor();
            this.textShadowColor = textRel.getTextShadowColor();
            this.textShadowProgress = textRel.getTextShadowProg();
            this.textAlpha = textRel.getTextAlpha();
            this.bgDrawable = textRel.getBgDrawable();
            this.bgAlpha = textRel.getBgAlpha();
            this.rotation = view.getRotation();
            this.bgColor = textRel.getBgColor();
            this.textAlphaSeekbar.setProgress(this.textAlpha);
            hideResContainer();
        }
        // While a view is being touched, the footer and Done slide away if they are showing.
        if (footerLayout.getVisibility() == View.VISIBLE) {
            footerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
            footerLayout.setVisibility(View.GONE);
            this.doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right));
            this.doneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the move callbacks. Menus close while a view is dragged, and for a sticker the
     * opacity bar keeps following its alpha. For a sticker or a text view all three menus end up
     * hidden.
     */
    private void touchMove(View view) {
        boolean isSticker = view instanceof ResizableStickerView;
        if (isSticker) {
            this.alphaSeekbar.setProgress(((ResizableStickerView) view).getAlphaProg());
        } else {
            this.stickerMenuLayout.setVisibility(View.GONE);
            this.backgroundMenuLayout.setVisibility(View.GONE);
        }
        if (isSticker) {
            this.textMenuLayout.setVisibility(View.GONE);
            this.stickerMenuLayout.setVisibility(View.GONE);
            this.backgroundMenuLayout.setVisibility(View.GONE);
        }
        if (view instanceof AutofitTextRel) {
            this.textMenuLayout.setVisibility(View.GONE);
            this.stickerMenuLayout.setVisibility(View.GONE);
            this.backgroundMenuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the up callbacks. On release, the menu for the view's type opens. When that menu
     * was closed, the view becomes the only selected one; when it was already open, the borders
     * are left as they are. The matching container then slides in.
     */
    private void touchUp(View view) {
        if (view instanceof AutofitTextRel) {
            if (this.textMenuLayout.getVisibility() == View.GONE) {
                this.textMenuLayout.setVisibility(View.VISIBLE);
                removeImageViewControl();
                ((AutofitTextRel) view).setBorderVisibility(true);
            }
            // textAlphaProgress holds the last value written by seekBar2. When it is 0,
            // the bar keeps its current value.
            if (this.textAlphaProgress != 0) {
                this.textAlphaSeekbar.setProgress(this.textAlphaProgress);
            }
            showTextResContainer();
        }
        if (view instanceof ResizableStickerView) {
            if (this.stickerMenuLayout.getVisibility() == View.GONE) {
                this.stickerMenuLayout.setVisibility(View.VISIBLE);
                removeImageViewControl();
                ((ResizableStickerView) view).setBorderVisibility(true);
                this.stickerMenuLayout.startAnimation(this.animSlideUp);
            }
            showResContainer();
        }
    }

    /**
     * Applies a palette pick: each selected text takes the colour, which is also kept for the next
     * new text, and each selected sticker takes it through setColor.
     */
    private void updateColor(int color) {
        int count = txt_stkr_rel.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = txt_stkr_rel.getChildAt(i);
            if (view instanceof AutofitTextRel) {
                AutofitTextRel textRel = (AutofitTextRel) view;
                if (textRel.getBorderVisibility()) {
                    textRel.setTextColor(color);
                    this.textColor = color;
                }
            }
            if (view instanceof ResizableStickerView) {
                ResizableStickerView stickerView = (ResizableStickerView) view;
                if (stickerView.getBorderVisbilty()) {
                    stickerView.setColor(color);
                }
            }
        }
    }

    /**
     * Renders the view at its current size into a new ARGB_8888 bitmap. A view not yet laid out
     * has width or height 0, so createBitmap throws, and the method returns null.
     */
    private Bitmap viewToBitmap(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Sets Openads.isShowingAd before leaving the app for the picker. It then opens an image
     * chooser whose result comes back to onActivityResult under SELECT_PICTURE_FROM_GALLERY.
     */
    public void OpenGallery() {
        Openads.isShowingAd = true;
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(galleryIntent, getResources().getString(R.string.select_picture)), SELECT_PICTURE_FROM_GALLERY);
    }

    /**
     * Shows the add/edit text dialog prefilled with initialText. On confirm, a non-blank entry
     * builds a TextInfo from the style fields. These fields were last copied in touchDown or set by the
     * pickers, so new text inherits the style of the last touched or picked values.
     */
    public void addTextDialog(String initialText) {
        // The no-title feature is requested on the window before any content is attached to it.
        final Dialog txtDialog = new Dialog(this);
        // requestFeature must run before setContentView, which follows.
        txtDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        txtDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        txtDialog.setContentView(R.layout.custom_dialog_text);
        // A dim amount of 0 leaves the canvas behind the dialog at full brightness.
        txtDialog.getWindow().getAttributes().dimAmount = 0.0f;
        // Back and outside taps do not close the dialog, so it ends only through its two buttons.
        txtDialog.setCancelable(false);
        txtDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        txtDialog.getWindow().setGravity(Gravity.CENTER);
        txtDialog.setContentView(R.layout.custom_dialog_text);
        txtDialog.setCancelable(false);
        final AutoFitEditText edit_text = txtDialog.findViewById(R.id.auto_fit_edit_text);
        final CardView btnCancel = txtDialog.findViewById(R.id.btnCancelDialog);
        final CardView btnAddText = txtDialog.findViewById(R.id.btnAddTextSDialog);
        edit_text.setText(initialText);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                txtDialog.dismiss();
                // Clearing editMode on cancel makes the next confirm add new text instead of
                // rewriting the top view.
                MultiplePhotoBlending.this.editMode = false;
            }
        });
        btnAddText.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            public void onClick(View v) {
                // The dialog closes before the input is checked, so blank input shows the toast
                // with the dialog already gone.
                txtDialog.dismiss();
                // Text of only spaces or newlines trims to length 0 and is rejected.
                if (edit_text.getText().toString().trim().length() > 0) {
                    // Line breaks become spaces, so "a\nb" is stored as "a b".
                    String text = edit_text.getText().toString().replace("\n", " ");
                    TextInfo textInfo = new TextInfo();
                    // The box is 200dp wide and 100dp tall, with its corner 100dp left of and
                    // above the layer's centre. On a 1080x1800 layer at density 3 this gives x
                    // 240, y 600, width 600 and height 300.
                    textInfo.setPOS_X((MultiplePhotoBlending.txt_stkr_rel.getWidth() / 2) - ImageUtils.dpToPx(MultiplePhotoBlending.this, 100));
                    textInfo.setPOS_Y((MultiplePhotoBlending.txt_stkr_rel.getHeight() / 2) - ImageUtils.dpToPx(MultiplePhotoBlending.this, 100));
                    textInfo.setWIDTH(ImageUtils.dpToPx(MultiplePhotoBlending.this, 200));
                    textInfo.setHEIGHT(ImageUtils.dpToPx(MultiplePhotoBlending.this, 100));
                    textInfo.setTEXT(text);
                    textInfo.setFONT_NAME(MultiplePhotoBlending.this.fontName);
                    textInfo.setTEXT_COLOR(MultiplePhotoBlending.this.textColor);
                    textInfo.setTEXT_ALPHA(MultiplePhotoBlending.this.textAlpha);
                    textInfo.setSHADOW_COLOR(MultiplePhotoBlending.this.textShadowColor);
                    textInfo.setSHADOW_PROG(MultiplePhotoBlending.this.textShadowProgress);
                    textInfo.setBG_COLOR(MultiplePhotoBlending.this.bgColor);
                    textInfo.setBG_DRAWABLE(MultiplePhotoBlending.this.bgDrawable);
                    textInfo.setBG_ALPHA(MultiplePhotoBlending.this.bgAlpha);
                    textInfo.setROTATION(MultiplePhotoBlending.this.rotation);
                    textInfo.setFIELD_TWO("");
                    // Edit mode writes into the topmost child, the same view doubleTapPress read
                    // from. Clearing the flag makes the next confirm add a new view.
                    if (MultiplePhotoBlending.this.editMode) {
                        ((AutofitTextRel) MultiplePhotoBlending.txt_stkr_rel.getChildAt(MultiplePhotoBlending.txt_stkr_rel.getChildCount() - 1)).setTextInfo(textInfo, false);
                        ((AutofitTextRel) MultiplePhotoBlending.txt_stkr_rel.getChildAt(MultiplePhotoBlending.txt_stkr_rel.getChildCount() - 1)).setBorderVisibility(true);
                        MultiplePhotoBlending.this.editMode = false;
                    } else {
                        // New text starts at opacity 100, the same as the textAlpha default.
                        MultiplePhotoBlending.this.textAlphaSeekbar.setProgress(100);
                        AutofitTextRel textRel = new AutofitTextRel(MultiplePhotoBlending.this);
                        MultiplePhotoBlending.txt_stkr_rel.addView(textRel);
                        textRel.setTextInfo(textInfo, false);
                        // View.generateViewId exists only from JELLY_BEAN_MR1; below that the view
                        // gets no generated id.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            textRel.setId(View.generateViewId());
                        }
                        textRel.setOnTouchCallbackListener(MultiplePhotoBlending.this);
                        textRel.setBorderVisibility(true);
                    }
                    // Only when the text menu is closed does confirming hide the footer and Done
                    // and slide the text menu up; otherwise the screen stays as it is.
                    if (MultiplePhotoBlending.this.textMenuLayout.getVisibility() == View.GONE) {
                        MultiplePhotoBlending.this.footerLayout.startAnimation(AnimationUtils.loadAnimation(MultiplePhotoBlending.this.getApplicationContext(), R.anim.slide_down));
                        MultiplePhotoBlending.this.footerLayout.setVisibility(View.GONE);
                        MultiplePhotoBlending.this.doneLayout.startAnimation(AnimationUtils.loadAnimation(MultiplePhotoBlending.this.getApplicationContext(), R.anim.slide_out_right));
                        MultiplePhotoBlending.this.doneLayout.setVisibility(View.GONE);
                        MultiplePhotoBlending.this.textMenuLayout.setVisibility(View.VISIBLE);
                        MultiplePhotoBlending.this.textMenuLayout.startAnimation(MultiplePhotoBlending.this.animSlideUp);
                        return;
                    }
                    return;
                }
                // Reached only for blank input, since both non-blank paths return above.
                Toast.makeText(MultiplePhotoBlending.this, "Please enter text here.", Toast.LENGTH_SHORT).show();
            }
        });
        txtDialog.show();
    }

    /**
     * Recycles the activity's own bitmap and the static bitmaps and clears their references, then
     * asks the runtime for finalization and garbage collection. These calls are only requests.
     * onDestroy calls it after super.onDestroy.
     */
    public void freeMemory() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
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
     * With no active network the info is null, and the method returns false.
     */
    public boolean isOnline() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Adds an adaptive anchored banner to ad_view_container. Its width in dp is the pixel width
     * divided by density, so 1080 px at density 3 asks for a 360dp banner. The ad unit and size
     * are set before loadAd, which needs both.
     */
    public void loadbanner() {
        FrameLayout adContainerView = findViewById(R.id.ad_view_container);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner));
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density)));
        adView.loadAd(adRequest);
    }

    /**
     * Only RESULT_OK proceeds. Any other result clears Constants.maskbitmap and returns.
     * Request 200 is the sticker picker, and SELECT_PICTURE_FROM_GALLERY is the gallery pick.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap stickerBtmp = null;
        if (resultCode != Activity.RESULT_OK) {
            Constants.maskbitmap = null;
            return;
        }
        // The sticker picker returns a category in "tab" and an index in "pos", both 0 when
        // missing. Each tab number selects one of the nine Constants arrays of drawable ids.
        if (requestCode == 200) {
            int position = data.getIntExtra("pos", 0);
            switch (data.getIntExtra("tab", 0)) {
                case 0:
                    stickerBtmp = BitmapFactory.decodeResource(getResources(), Constants.friendship[position]);
                    break;
                case 1:
                    stickerBtmp = BitmapFactory.decodeResource(getResources(), Constants.hb[position]);
                    break;
                case 2:
                    stickerBtmp = BitmapFactory.decodeResource(getResources(), Constants.love[position]);
                    break;
                case 3:
                    stickerBtmp = BitmapFactory.decodeResource(getResources(), Constants.family[position]);
                    break;
                case 4:
                    stickerBtmp = BitmapFactory.decodeResource(getResources(), Constants.feather[position]);
                    break;
                case 5:
                    stickerBtmp = BitmapFactory.decodeResource(getResources(), Constants.flower[position]);
                    break;
                case 6:
                    stickerBtmp = BitmapFactory.decodeResource(getResources(), Constants.animals[position]);
                    break;
                case 7:
                    stickerBtmp = BitmapFactory.decodeResource(getResources(), Constants.cartoon[position]);
                    break;
                case 8:
                    stickerBtmp = BitmapFactory.decodeResource(getResources(), Constants.smiley[position]);
                    break;
            }
            // Picker stickers are centred by the 4-argument addSticker at full opacity with
            // feather 0.
            addSticker("", stickerBtmp, 255, 0);
        }
        if (requestCode == SELECT_PICTURE_FROM_GALLERY) {
            try {
                this.colorType = "colored";
                // The picked image is downscaled and rotated by scaleBitmap, then placed as a
                // centred sticker with feather 80. Any exception on the way is printed.
                Bitmap pickedBitmap = scaleBitmap(getRealPathFromURI(data.getData()));
                addSticker("", pickedBitmap, 255, 80);
                this.alphaSeekbar.setProgress(255);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes one layer per press, checking the background menu, then the sticker menu, then the
     * text menu. The first one open slides away and the footer and Done come back. Only with no
     * menu open does the activity exit, and then only after a gated interstitial when consent is
     * given.
     */
    @SuppressLint("RestrictedApi")
    public void onBackPressed() {
        if (this.backgroundMenuLayout.getVisibility() == View.VISIBLE) {
            this.backgroundMenuLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
            this.backgroundMenuLayout.setVisibility(View.GONE);
            footerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
            footerLayout.setVisibility(View.VISIBLE);
            this.doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
            this.doneLayout.setVisibility(View.VISIBLE);
        } else if (this.stickerMenuLayout.getVisibility() == View.VISIBLE) {
            removeImageViewControl();
            this.stickerMenuLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
            this.stickerMenuLayout.setVisibility(View.GONE);
            footerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
            footerLayout.setVisibility(View.VISIBLE);
            this.doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
            this.doneLayout.setVisibility(View.VISIBLE);
        } else if (this.textMenuLayout.getVisibility() == View.VISIBLE) {
            removeImageViewControl();
            this.textMenuLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
            this.textMenuLayout.setVisibility(View.GONE);
            footerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
            footerLayout.setVisibility(View.VISIBLE);
            this.doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
            this.doneLayout.setVisibility(View.VISIBLE);
        } else {
            // Without the application object or without consent, no ad is involved and the
            // activity finishes at once.
            if (this.application != null && this.application.getConsentStatus()) {
                if (SplashScreenActivity.interstitial != null) {
                    // The callback is attached before the show decision. Dismiss and failure both
                    // count an ad, restart the shared timer, preload the next ad and finish, and
                    // showing clears the static field so the same ad is not shown twice.
                    SplashScreenActivity.interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        public void onAdDismissedFullScreenContent() {
                            Openads.isShowingAd = false;
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            MultiplePhotoBlending.this.loadInterstitial();
                            MultiplePhotoBlending.this.finish();
                        }

                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Openads.isShowingAd = false;
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            MultiplePhotoBlending.this.loadInterstitial();
                            MultiplePhotoBlending.this.finish();
                        }

                        public void onAdShowedFullScreenContent() {
                            SplashScreenActivity.interstitial = null;
                        }
                    });
                }
                // An ad is due either before the timer completes with no ad shown yet, or after it
                // completes with at least one ad shown. For example, timeCompleted false with
                // adCount 0 shows an ad, while timeCompleted false with adCount 1 finishes
                // straight away.
                if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0) || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                    if (SplashScreenActivity.interstitial != null) {
                        SplashScreenActivity.interstitial.show(this);
                        Openads.isShowingAd = true;
                    } else {
                        // An ad is due but none is loaded, so loading starts for next time and the
                        // activity finishes without waiting for it.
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
     * Decodes the background at pos from the tab's array, resizes it to the canvas and installs
     * it. The adapter was built over the same array, so pos matches the thumbnail tapped.
     */
    public void onBgClicked(int pos) {
        setImageBitmapAndResizeLayout(ImageUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), currentBackgrounds[pos]), (int) canvasWidth, (int) canvasHeight), "nonCreated");
    }

    /**
     * Dispatches on the clicked view id through nested switches. Each branch returns, and an id
     * matched by none of them does nothing. Most branches first hide menus or clear the selection
     * so that only the new panel is on screen.
     */
    @SuppressLint({"ResourceType", "RestrictedApi"})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Clears the selection and closes the menus before leaving for the gallery.
            case R.id.add_img:
                removeImageViewControl();
                this.stickerMenuLayout.setVisibility(View.GONE);
                this.backgroundMenuLayout.setVisibility(View.GONE);
                this.textMenuLayout.setVisibility(View.GONE);
                OpenGallery();
                return;
            // Opens the sticker picker under request 200. It uses the same ad gate as
            // onBackPressed, so the picker opens once the ad is dismissed or fails to show, or at
            // once when no ad is due or none is loaded.
            case R.id.add_sticker:
                removeImageViewControl();
                this.stickerMenuLayout.setVisibility(View.GONE);
                this.backgroundMenuLayout.setVisibility(View.GONE);
                this.textMenuLayout.setVisibility(View.GONE);
                if (this.application != null && this.application.getConsentStatus()) {
                    if (SplashScreenActivity.interstitial != null) {
                        SplashScreenActivity.interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            public void onAdDismissedFullScreenContent() {
                                Openads.isShowingAd = false;
                                SplashScreenActivity.adCount++;
                                SplashScreenActivity.mCountDownTimer.start();
                                MultiplePhotoBlending.this.loadInterstitial();
                                Intent intent = new Intent(MultiplePhotoBlending.this, Sticker_Selection.class);
                                MultiplePhotoBlending.this.startActivityForResult(intent, 200);
                            }

                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Openads.isShowingAd = false;
                                SplashScreenActivity.adCount++;
                                SplashScreenActivity.mCountDownTimer.start();
                                MultiplePhotoBlending.this.loadInterstitial();
                                Intent intent = new Intent(MultiplePhotoBlending.this, Sticker_Selection.class);
                                MultiplePhotoBlending.this.startActivityForResult(intent, 200);
                            }

                            public void onAdShowedFullScreenContent() {
                                SplashScreenActivity.interstitial = null;
                            }
                        });
                    }
                    if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0) || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                        if (SplashScreenActivity.interstitial != null) {
                            SplashScreenActivity.interstitial.show(this);
                            Openads.isShowingAd = true;
                        } else {
                            loadInterstitial();
                            startActivityForResult(new Intent(this, Sticker_Selection.class), 200);
                        }
                    } else {
                        startActivityForResult(new Intent(this, Sticker_Selection.class), 200);
                    }
                } else {
                    startActivityForResult(new Intent(this, Sticker_Selection.class), 200);
                }
                return;
            // Opens an empty text dialog after clearing the selection and menus.
            case R.id.add_text:
                removeImageViewControl();
                this.stickerMenuLayout.setVisibility(View.GONE);
                this.backgroundMenuLayout.setVisibility(View.GONE);
                this.textMenuLayout.setVisibility(View.GONE);
                addTextDialog("");
                return;
            default:
                switch (id) {
                    case R.id.btn_bck1:
                        onBackPressed();
                        return;
                    // Hides the menus and clears every border before main_rel is rendered, so no
                    // child is marked as selected in the saved picture. The image is then saved
                    // and PhotoShare opened, either from the ad callbacks or at once, under the
                    // same gate used for back and stickers.
                    case R.id.btn_done:
                        this.doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                        this.stickerMenuLayout.setVisibility(View.GONE);
                        this.backgroundMenuLayout.setVisibility(View.GONE);
                        this.textMenuLayout.setVisibility(View.GONE);
                        removeImageViewControl();
                        if (this.textMenuLayout.getVisibility() == View.VISIBLE) {
                            this.textMenuLayout.startAnimation(this.animSlideDown);
                            this.textMenuLayout.setVisibility(View.GONE);
                        }
                        if (this.stickerMenuLayout.getVisibility() == View.VISIBLE) {
                            this.stickerMenuLayout.startAnimation(this.animSlideDown);
                            this.stickerMenuLayout.setVisibility(View.GONE);
                        }
                        if (this.application != null && this.application.getConsentStatus()) {
                            if (SplashScreenActivity.interstitial != null) {
                                SplashScreenActivity.interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    public void onAdDismissedFullScreenContent() {
                                        Openads.isShowingAd = false;
                                        SplashScreenActivity.adCount++;
                                        SplashScreenActivity.mCountDownTimer.start();
                                        MultiplePhotoBlending.this.loadInterstitial();
                                        // The picture is saved from the callback, after the ad has
                                        // closed or failed, so the render happens with the ad
                                        // gone.
                                        MultiplePhotoBlending.this.path = MultiplePhotoBlending.this.saveImageToExternalStorage(MultiplePhotoBlending.this.viewToBitmap(MultiplePhotoBlending.this.main_rel));
                                        Intent intent = new Intent(MultiplePhotoBlending.this, PhotoShare.class);
                                        intent.putExtra("gtgt", MultiplePhotoBlending.this.path);
                                        MultiplePhotoBlending.this.startActivity(intent);
                                    }

                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Openads.isShowingAd = false;
                                        SplashScreenActivity.adCount++;
                                        SplashScreenActivity.mCountDownTimer.start();
                                        MultiplePhotoBlending.this.loadInterstitial();
                                        MultiplePhotoBlending.this.path = MultiplePhotoBlending.this.saveImageToExternalStorage(MultiplePhotoBlending.this.viewToBitmap(MultiplePhotoBlending.this.main_rel));
                                        Intent intent = new Intent(MultiplePhotoBlending.this, PhotoShare.class);
                                        intent.putExtra("gtgt", MultiplePhotoBlending.this.path);
                                        MultiplePhotoBlending.this.startActivity(intent);
                                    }

                                    public void onAdShowedFullScreenContent() {
                                        SplashScreenActivity.interstitial = null;
                                    }
                                });
                            }
                            if ((!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0) || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                                if (SplashScreenActivity.interstitial != null) {
                                    SplashScreenActivity.interstitial.show(this);
                                    Openads.isShowingAd = true;
                                } else {
                                    loadInterstitial();
                                    this.path = saveImageToExternalStorage(viewToBitmap(this.main_rel));
                                    Intent intent = new Intent(this, PhotoShare.class);
                                    intent.putExtra("gtgt", this.path);
                                    startActivity(intent);
                                }
                            } else {
                                this.path = saveImageToExternalStorage(viewToBitmap(this.main_rel));
                                Intent intent = new Intent(this, PhotoShare.class);
                                intent.putExtra("gtgt", this.path);
                                startActivity(intent);
                            }
                        } else {
                            this.path = saveImageToExternalStorage(viewToBitmap(this.main_rel));
                            Intent intent = new Intent(this, PhotoShare.class);
                            intent.putExtra("gtgt", this.path);
                            startActivity(intent);
                        }
                        return;
                    // A tap outside the layers clears the selection and closes the menus. The
                    // footer and Done come back only when they were hidden.
                    case R.id.center_rel:
                        this.stickerMenuLayout.setVisibility(View.GONE);
                        this.backgroundMenuLayout.setVisibility(View.GONE);
                        onTouchApply();
                        if (this.footerLayout.getVisibility() == View.GONE) {
                            this.footerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
                            this.footerLayout.setVisibility(View.VISIBLE);
                            this.doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
                            this.doneLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        return;
                    default:
                        switch (id) {
                            // Each category tab swaps currentBackgrounds, marks only itself
                            // selected and gives the list a new adapter over that array.
                            case R.id.galaxy_btn:
                                currentBackgrounds = Constants.galaxy;
                                splashButton.setSelected(false);
                                gradientButton.setSelected(false);
                                textureButton.setSelected(false);
                                natureButton.setSelected(false);
                                skyButton.setSelected(false);
                                galaxyButton.setSelected(true);
                                backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this, currentBackgrounds, Temp_values.FrameType.FRAMES));
                                return;
                            case R.id.gradient_btn:
                                currentBackgrounds = Constants.gradients;
                                splashButton.setSelected(false);
                                gradientButton.setSelected(true);
                                textureButton.setSelected(false);
                                natureButton.setSelected(false);
                                skyButton.setSelected(false);
                                galaxyButton.setSelected(false);
                                backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this, currentBackgrounds, Temp_values.FrameType.FRAMES));
                                return;
                            default:
                                switch (id) {
                                    // All three hide buttons call onBackPressed, which closes the
                                    // first open menu in its own order: background, then sticker,
                                    // then text.
                                    case R.id.hide_lay_StkrMain:
                                        onBackPressed();
                                        return;
                                    case R.id.hide_lay_TextMain:
                                        onBackPressed();
                                        return;
                                    case R.id.hide_lay_background:
                                        onBackPressed();
                                        return;
                                    default:
                                        switch (id) {
                                            // Switches the sticker menu between its two pages,
                                            // with exactly one page shown and its button marked.
                                            case R.id.lay_3dselect:
                                                this.colorOpacityLayout.setVisibility(View.GONE);
                                                this.threeDLayout.setVisibility(View.VISIBLE);
                                                this.colorOpacityButton.setSelected(false);
                                                this.threeDSelectButton.setSelected(true);
                                                return;
                                            case R.id.lay_colorOpacity:
                                                this.threeDLayout.setVisibility(View.GONE);
                                                this.colorOpacityLayout.setVisibility(View.VISIBLE);
                                                this.colorOpacityButton.setSelected(true);
                                                this.threeDSelectButton.setSelected(false);
                                                return;
                                            // Switches the text menu between fonts, colours and
                                            // 3D. After the click only the chosen page is visible
                                            // and only its tab is marked.
                                            case R.id.lay_colors_control:
                                                this.fontsLayout.setVisibility(View.GONE);
                                                this.colorShowLayout.setVisibility(View.VISIBLE);
                                                this.text3dLayout.setVisibility(View.GONE);
                                                this.fontsTabButton.setSelected(false);
                                                this.colorsTabButton.setSelected(true);
                                                this.textThreeDTabButton.setSelected(false);
                                                return;
                                            case R.id.lay_fonts_control:
                                                this.fontsLayout.setVisibility(View.VISIBLE);
                                                this.colorShowLayout.setVisibility(View.GONE);
                                                this.text3dLayout.setVisibility(View.GONE);
                                                this.fontsTabButton.setSelected(true);
                                                this.colorsTabButton.setSelected(false);
                                                this.textThreeDTabButton.setSelected(false);
                                                return;
                                            // Handled the same way as center_rel: clear the
                                            // selection, close the menus and bring the footer
                                            // back.
                                            case R.id.lay_touchremove:
                                                this.stickerMenuLayout.setVisibility(View.GONE);
                                                this.backgroundMenuLayout.setVisibility(View.GONE);
                                                onTouchApply();
                                                if (this.footerLayout.getVisibility() == View.GONE) {
                                                    this.footerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
                                                    this.footerLayout.setVisibility(View.VISIBLE);
                                                    this.doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
                                                    this.doneLayout.setVisibility(View.VISIBLE);
                                                    return;
                                                }
                                                return;
                                            default:
                                                switch (id) {
                                                    case R.id.nature_btn:
                                                        currentBackgrounds = Constants.nature;
                                                        splashButton.setSelected(false);
                                                        gradientButton.setSelected(false);
                                                        textureButton.setSelected(false);
                                                        natureButton.setSelected(true);
                                                        skyButton.setSelected(false);
                                                        galaxyButton.setSelected(false);
                                                        backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this, currentBackgrounds, Temp_values.FrameType.FRAMES));
                                                        return;
                                                    // Zeroes both rotations of each selected sticker and
                                                    // puts the bars at 100, which onProgressChanged maps
                                                    // back to 0.
                                                    case R.id.reset_xy:
                                                        this.resetXyLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                                                        int i = 0;
                                                        int count = txt_stkr_rel.getChildCount();
                                                        while (i < count) {
                                                            View view = txt_stkr_rel.getChildAt(i);
                                                            if (view instanceof ResizableStickerView) {
                                                                ResizableStickerView stickerView = (ResizableStickerView) view;
                                                                if (stickerView.getBorderVisbilty()) {
                                                                    stickerView.setRatationx(0);
                                                                    stickerView.setRatationy(0);
                                                                    this.seekbarx.setProgress(100);
                                                                    this.seekbary.setProgress(100);
                                                                }
                                                            }
                                                            i++;
                                                        }
                                                        return;
                                                    // Opens the background menu alone: the footer, Done
                                                    // and the other menus go away and the selection is
                                                    // cleared first.
                                                    case R.id.select_backgnd:
                                                        this.footerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
                                                        this.footerLayout.setVisibility(View.GONE);
                                                        this.doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right));
                                                        this.doneLayout.setVisibility(View.GONE);
                                                        this.stickerMenuLayout.setVisibility(View.GONE);
                                                        this.textMenuLayout.setVisibility(View.GONE);
                                                        removeImageViewControl();
                                                        this.backgroundMenuLayout.startAnimation(this.animSlideUp);
                                                        this.backgroundMenuLayout.setVisibility(View.VISIBLE);
                                                        return;
                                                    default:
                                                        switch (id) {
                                                            case R.id.sky_btn:
                                                                currentBackgrounds = Constants.sky;
                                                                splashButton.setSelected(false);
                                                                gradientButton.setSelected(false);
                                                                textureButton.setSelected(false);
                                                                natureButton.setSelected(false);
                                                                skyButton.setSelected(true);
                                                                galaxyButton.setSelected(false);
                                                                backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this, currentBackgrounds, Temp_values.FrameType.FRAMES));
                                                                return;
                                                            case R.id.splash_btn:
                                                                splashButton.setSelected(true);
                                                                gradientButton.setSelected(false);
                                                                textureButton.setSelected(false);
                                                                natureButton.setSelected(false);
                                                                skyButton.setSelected(false);
                                                                galaxyButton.setSelected(false);
                                                                currentBackgrounds = Constants.splash;
                                                                backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this, currentBackgrounds, Temp_values.FrameType.FRAMES));
                                                                return;
                                                            default:
                                                                switch (id) {
                                                                    // Text counterpart of reset_xy: each selected text
                                                                    // gets rotation 0 on both axes, and the text bars go
                                                                    // back to 100.
                                                                    case R.id.text_reset_xy:
                                                                        int i2 = 0;
                                                                        int count2 = txt_stkr_rel.getChildCount();
                                                                        while (i2 < count2) {
                                                                            View view2 = txt_stkr_rel.getChildAt(i2);
                                                                            if (view2 instanceof AutofitTextRel) {
                                                                                AutofitTextRel textRel = (AutofitTextRel) view2;
                                                                                if (textRel.getBorderVisibility()) {
                                                                                    textRel.setRotationX(0);
                                                                                    textRel.setRotationY(0);
                                                                                    this.text_seekbarx.setProgress(100);
                                                                                    this.text_seekbary.setProgress(100);
                                                                                }
                                                                            }
                                                                            i2++;
                                                                        }
                                                                        return;
                                                                    case R.id.textlay3dselect:
                                                                        this.fontsLayout.setVisibility(View.GONE);
                                                                        this.colorShowLayout.setVisibility(View.GONE);
                                                                        this.text3dLayout.setVisibility(View.VISIBLE);
                                                                        this.fontsTabButton.setSelected(false);
                                                                        this.colorsTabButton.setSelected(false);
                                                                        this.textThreeDTabButton.setSelected(true);
                                                                        return;
                                                                    case R.id.texturess_btn:
                                                                        currentBackgrounds = Constants.texture;
                                                                        splashButton.setSelected(false);
                                                                        gradientButton.setSelected(false);
                                                                        textureButton.setSelected(true);
                                                                        natureButton.setSelected(false);
                                                                        skyButton.setSelected(false);
                                                                        galaxyButton.setSelected(false);
                                                                        backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this, currentBackgrounds, Temp_values.FrameType.FRAMES));
                                                                        return;
                                                                    default:
                                                                        return;
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }
    }

    /**
     * A color of 0 (transparent) closes the text and sticker menus instead of applying a colour.
     * Otherwise, type chooses the target. "txtShadow" and "txtBg" apply to every selected text.
     * Any other type applies to the child at position only.
     */
    public void onColor(int color, String type, int position) {
        // The shadow and background branches scan all children and apply the colour to each text
        // whose border is visible. They also keep the colour for the next new text.
        if (color != 0) {
            int size = txt_stkr_rel.getChildCount();
            if (type.equals("txtShadow")) {
                for (int i = 0; i < size; i++) {
                    View view = txt_stkr_rel.getChildAt(i);
                    if (view instanceof AutofitTextRel) {
                        ((AutofitTextRel) txt_stkr_rel.getChildAt(position)).setBorderVisibility(true);
                        AutofitTextRel textRel = (AutofitTextRel) view;
                        if (textRel.getBorderVisibility()) {
                            this.textShadowColor = color;
                            textRel.setTextShadowColor(color);
                        }
                    }
                }
            } else if (type.equals("txtBg")) {
                for (int i = 0; i < size; i++) {
                    View view = txt_stkr_rel.getChildAt(i);
                    if (view instanceof AutofitTextRel) {
                        ((AutofitTextRel) txt_stkr_rel.getChildAt(position)).setBorderVisibility(true);
                        AutofitTextRel textRel = (AutofitTextRel) view;
                        if (textRel.getBorderVisibility()) {
                            this.bgColor = color;
                            // A plain background colour replaces any background drawable, so
                            // bgDrawable is set back to "0" for the next new text as well.
                            this.bgDrawable = "0";
                            textRel.setBgColor(color);
                        }
                    }
                }
            } else {
                // Other types use only the child at position. A text there takes the colour, which
                // is kept as textColor, and a sticker there takes it through setColor.
                View view = txt_stkr_rel.getChildAt(position);
                if (view instanceof AutofitTextRel) {
                    ((AutofitTextRel) txt_stkr_rel.getChildAt(position)).setBorderVisibility(true);
                    AutofitTextRel textRel = (AutofitTextRel) view;
                    if (textRel.getBorderVisibility()) {
                        this.textColor = color;
                        textRel.setTextColor(color);
                    }
                }
                if (view instanceof ResizableStickerView) {
                    ((ResizableStickerView) txt_stkr_rel.getChildAt(position)).setBorderVisibility(true);
                    ResizableStickerView stickerView = (ResizableStickerView) view;
                    if (stickerView.getBorderVisbilty()) {
                        stickerView.setColor(color);
                    }
                }
            }
        } else {
            // With no colour to apply, both menus close if they are open and nothing else changes.
            if (this.textMenuLayout.getVisibility() == View.VISIBLE) {
                this.textMenuLayout.startAnimation(this.animSlideDown);
                this.textMenuLayout.setVisibility(View.GONE);
            }
            if (this.stickerMenuLayout.getVisibility() == View.VISIBLE) {
                this.stickerMenuLayout.startAnimation(this.animSlideDown);
                this.stickerMenuLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The fullscreen flag is set before content is attached. The
     * launching intent must carry "values", the list of image paths; without it, the size checks
     * below throw.
     */
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag goes on the window before content is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiple_blending);
        tempArrayList = getIntent().getStringArrayListExtra("values");
        displayMetrics = getResources().getDisplayMetrics();
        this.splashButton = findViewById(R.id.splash_btn);
        this.splashButton.setOnClickListener(this);
        RelativeLayout adContainer = findViewById(R.id.ad_lay);
        // The banner loads only when a network is up, the application object exists and consent is
        // given; otherwise its container is hidden.
        if (!isOnline() || application == null || !application.getConsentStatus()) {
            adContainer.setVisibility(View.GONE);
        } else {
            loadbanner();
            adContainer.setVisibility(View.VISIBLE);
        }

        this.mainColorsRecycler = findViewById(R.id.colors_recycler);
        // The palette scrolls sideways.
        this.mainColorsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.mainColorsRecycler.setAdapter(new Main_Color_Recycler_Adapter(Constants.maincolors));
        this.subColorsRecycler = findViewById(R.id.subcolors_recycler);
        this.subColorsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The sub palette starts on the red set, matching the first main colour, which is marked
        // selected at start.
        this.subColorsRecycler.setAdapter(new Sub_Color_Recycler_Adapter(Constants.redcolor));
        this.textResetLayout = findViewById(R.id.text_reset_xy);
        this.textResetLayout.setOnClickListener(this);
        this.natureButton = findViewById(R.id.nature_btn);
        this.natureButton.setOnClickListener(this);
        this.natureButton.setSelected(true);
        this.gradientButton = findViewById(R.id.gradient_btn);
        this.gradientButton.setOnClickListener(this);
        this.textureButton = findViewById(R.id.texturess_btn);
        this.textureButton.setOnClickListener(this);
        this.skyButton = findViewById(R.id.sky_btn);
        this.skyButton.setOnClickListener(this);
        this.galaxyButton = findViewById(R.id.galaxy_btn);
        this.galaxyButton.setOnClickListener(this);
        this.fontsTabButton = findViewById(R.id.lay_fonts_control);
        this.fontsTabButton.setSelected(true);
        this.colorsTabButton = findViewById(R.id.lay_colors_control);
        this.textThreeDTabButton = findViewById(R.id.textlay3dselect);
        this.fontsTabButton.setOnClickListener(this);
        this.colorsTabButton.setOnClickListener(this);
        this.textThreeDTabButton.setOnClickListener(this);
        // Each text tab takes a third of the screen width, so 1080 px gives three tabs of 360 px.
        this.fontsTabButton.getLayoutParams().width = displayMetrics.widthPixels / 3;
        this.textThreeDTabButton.getLayoutParams().width = displayMetrics.widthPixels / 3;
        this.colorsTabButton.getLayoutParams().width = displayMetrics.widthPixels / 3;

        this.hideTextButton = findViewById(R.id.hide_lay_TextMain);
        this.hideTextButton.setOnClickListener(this);
        this.hideBackgroundButton = findViewById(R.id.hide_lay_background);
        this.hideBackgroundButton.setOnClickListener(this);
        this.hideStickerButton = findViewById(R.id.hide_lay_StkrMain);
        this.hideStickerButton.setOnClickListener(this);
        // Two photos sit side by side in half-width squares, raised by a quarter of the width.
        // With a width of 1080 the slots are 540x540 at (0,270) and (540,270).
        if (tempArrayList.size() == 2) {
            stickerModel = new StickerModel();
            stickerModel.setXpos(0);
            stickerModel.setYpos((displayMetrics.widthPixels / 2) - ((displayMetrics.widthPixels / 2) / 2));
            stickerModel.setWidth(displayMetrics.widthPixels / 2);
            stickerModel.setHeight(displayMetrics.widthPixels / 2);
            stickerModels.add(stickerModel);
            stickerModel = new StickerModel();
            stickerModel.setXpos(displayMetrics.widthPixels - (displayMetrics.widthPixels / 2));
            stickerModel.setYpos((displayMetrics.widthPixels / 2) - ((displayMetrics.widthPixels / 2) / 2));
            stickerModel.setWidth(displayMetrics.widthPixels / 2);
            stickerModel.setHeight(displayMetrics.widthPixels / 2);
            stickerModels.add(stickerModel);
        }
        // Three photos: two half-width squares across the top and one centred below. With a width
        // of 1080 they are at (0,0), (540,0) and (270,540).
        if (tempArrayList.size() == 3) {
            stickerModel = new StickerModel();
            stickerModel.setXpos(0);
            stickerModel.setYpos(0);
            stickerModel.setWidth(displayMetrics.widthPixels / 2);
            stickerModel.setHeight(displayMetrics.widthPixels / 2);
            stickerModels.add(stickerModel);
            stickerModel = new StickerModel();
            stickerModel.setXpos(displayMetrics.widthPixels - (displayMetrics.widthPixels / 2));
            stickerModel.setYpos(0);
            stickerModel.setWidth(displayMetrics.widthPixels / 2);
            stickerModel.setHeight(displayMetrics.widthPixels / 2);
            stickerModels.add(stickerModel);
            stickerModel = new StickerModel();
            stickerModel.setXpos((displayMetrics.widthPixels / 2) - ((displayMetrics.widthPixels / 2) / 2));
            stickerModel.setYpos((displayMetrics.widthPixels / 2));
            stickerModel.setWidth(displayMetrics.widthPixels / 2);
            stickerModel.setHeight(displayMetrics.widthPixels / 2);
            stickerModels.add(stickerModel);
        }
        // Four photos make a 2x2 grid of half-width squares. With a width of 1080 they are at
        // (0,0), (540,0), (0,540) and (540,540).
        if (tempArrayList.size() == 4) {
            stickerModel = new StickerModel();
            stickerModel.setXpos(0);
            stickerModel.setYpos(0);
            stickerModel.setWidth(displayMetrics.widthPixels / 2);
            stickerModel.setHeight(displayMetrics.widthPixels / 2);
            stickerModels.add(stickerModel);
            stickerModel = new StickerModel();
            stickerModel.setXpos(displayMetrics.widthPixels - (displayMetrics.widthPixels / 2));
            stickerModel.setYpos(0);
            stickerModel.setWidth(displayMetrics.widthPixels / 2);
            stickerModel.setHeight(displayMetrics.widthPixels / 2);
            stickerModels.add(stickerModel);
            stickerModel = new StickerModel();
            stickerModel.setXpos(0);
            stickerModel.setYpos((displayMetrics.widthPixels / 2));
            stickerModel.setWidth(displayMetrics.widthPixels / 2);
            stickerModel.setHeight(displayMetrics.widthPixels / 2);
            stickerModels.add(stickerModel);
            stickerModel = new StickerModel();
            stickerModel.setXpos(displayMetrics.widthPixels - (displayMetrics.widthPixels / 2));
            stickerModel.setYpos((displayMetrics.widthPixels / 2));
            stickerModel.setWidth(displayMetrics.widthPixels / 2);
            stickerModel.setHeight(displayMetrics.widthPixels / 2);
            stickerModels.add(stickerModel);
        }

        // Five or more photos get seven 140dp squares: the corners of a square one screen-width
        // wide, its centre, and the middles of its left and right edges. With a width of 1080 at
        // density 3 (420 px squares) they are at (0,0), (660,0), (330,330), (0,660), (660,660),
        // (0,330) and (660,330). onPostExecute reads one slot per decoded photo, so this covers at
        // most seven.
        if (tempArrayList.size() >= 5) {
            stickerModel = new StickerModel();
            stickerModel.setXpos(0);
            stickerModel.setYpos(0);
            stickerModel.setWidth(ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModel.setHeight(ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModels.add(stickerModel);
            stickerModel = new StickerModel();
            stickerModel.setXpos(displayMetrics.widthPixels - ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModel.setYpos(0);
            stickerModel.setWidth(ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModel.setHeight(ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModels.add(stickerModel);
            stickerModel = new StickerModel();
            stickerModel.setXpos((displayMetrics.widthPixels / 2) - ImageUtils.dpToPx(MultiplePhotoBlending.this, 140) / 2);
            stickerModel.setYpos((displayMetrics.widthPixels / 2) - ImageUtils.dpToPx(MultiplePhotoBlending.this, 140) / 2);
            stickerModel.setWidth(ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModel.setHeight(ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModels.add(stickerModel);
            stickerModel = new StickerModel();
            stickerModel.setXpos(0);
            stickerModel.setYpos(displayMetrics.widthPixels - ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModel.setWidth(ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModel.setHeight(ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModels.add(stickerModel);
            stickerModel = new StickerModel();
            stickerModel.setXpos(displayMetrics.widthPixels - ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModel.setYpos(displayMetrics.widthPixels - ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModel.setWidth(ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModel.setHeight(ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModels.add(stickerModel);
            stickerModel = new StickerModel();
            stickerModel.setXpos(0);
            stickerModel.setYpos((displayMetrics.widthPixels / 2) - ImageUtils.dpToPx(MultiplePhotoBlending.this, 140) / 2);
            stickerModel.setWidth(ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModel.setHeight(ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModels.add(stickerModel);
            stickerModel = new StickerModel();
            stickerModel.setXpos(displayMetrics.widthPixels - ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModel.setYpos((displayMetrics.widthPixels / 2) - ImageUtils.dpToPx(MultiplePhotoBlending.this, 140) / 2);
            stickerModel.setWidth(ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModel.setHeight(ImageUtils.dpToPx(MultiplePhotoBlending.this, 140));
            stickerModels.add(stickerModel);
        }

        screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        // The canvas is the screen less 104dp, so 2340 px tall at density 3 gives 2028. Both
        // values must be set before initialization, which scales the first background to them.
        canvasWidth = screenMetrics.widthPixels;
        canvasHeight = screenMetrics.heightPixels - ImageUtils.dpToPx(this, 104);
        // initialization binds footerLayout, txt_stkr_rel and the menus that addSticker uses, so it
        // must run before Addstickers starts.
        initialization();
        // Fonts start with the first row marked, and each row previews its font with the label
        // "Style".
        fontsRecycler = findViewById(R.id.fonts_recycler);
        fontsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontsRecycler.setAdapter(new Font_Recycler_Adapter(0, this, "Style"));
        backgroundsRecycler = findViewById(R.id.bgds_recyclerview);
        backgroundsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Font_Recycler_Adapter reads context to load assets when rows are bound, which happens
        // during layout after onCreate, so setting it here is early enough.
        context = this;
        activity = this;
        this.decodeOptions.inScaled = false;
        SharedPreferences pref = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        int[] myColors = new int[this.colorHexes.length];
        // Each hex entry is turned into a colour int; an entry that cannot be parsed would throw
        // here during onCreate.
        for (int i3 = 0; i3 < myColors.length; i3++) {
            myColors[i3] = Color.parseColor(this.colorHexes[i3]);
        }
        RelativeLayout rellative = findViewById(R.id.rellative);
        this.backButton = findViewById(R.id.btn_bck1);
        this.backButton.setOnClickListener(this);
        // Decoding runs on a background thread, and the stickers are placed later on the main
        // thread in onPostExecute.
        new Addstickers().execute();
        // Nature is the tab marked selected above and the source of the first background set in
        // initialization, so the list matches what is shown.
        currentBackgrounds = Constants.nature;
        backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this, currentBackgrounds, Temp_values.FrameType.FRAMES));
    }

    /**
     * Called when a sticker or text view is removed: the open menus slide away and the footer and
     * Done come back.
     */
    @SuppressLint("RestrictedApi")
    public void onDelete() {
        if (this.stickerMenuLayout.getVisibility() == View.VISIBLE) {
            this.stickerMenuLayout.startAnimation(this.animSlideDown);
            this.stickerMenuLayout.setVisibility(View.GONE);
        }
        if (this.textMenuLayout.getVisibility() == View.VISIBLE) {
            this.textMenuLayout.startAnimation(this.animSlideDown);
            this.textMenuLayout.setVisibility(View.GONE);
        }
        if (footerLayout.getVisibility() == View.GONE) {
            footerLayout.startAnimation(this.animSlideUp);
            footerLayout.setVisibility(View.VISIBLE);
            this.doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
            this.doneLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Double tap on a text view goes to doubleTapPress, which opens the edit dialog on the topmost
     * child.
     */
    public void onDoubleTap() {
        doubleTapPress();
    }

    /**
     * Bitmaps are released after the activity's own teardown.
     */
    protected void onDestroy() {
        super.onDestroy();
        freeMemory();
    }

    public void onEdit(View view, Uri uri) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar up button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes by bar id. Each branch writes the new value only to children of the matching type
     * whose border is visible. fromUser is not checked, so programmatic setProgress calls apply
     * here too. With nothing selected, a change moves only the bar.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == R.id.Sharpness_seekBar) {
            int count = txt_stkr_rel.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = txt_stkr_rel.getChildAt(i);
                if (view instanceof ResizableStickerView) {
                    ResizableStickerView stickerView = (ResizableStickerView) view;
                    if (stickerView.getBorderVisbilty()) {
                        stickerView.setfeather(progress);
                    }
                }
            }
        } else if (id == R.id.alpha_seekBar) {
            int count = txt_stkr_rel.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = txt_stkr_rel.getChildAt(i);
                if (view instanceof ResizableStickerView) {
                    ResizableStickerView stickerView = (ResizableStickerView) view;
                    if (stickerView.getBorderVisbilty()) {
                        stickerView.setAlphaProg(progress);
                    }
                }
            }
        } else if (id == R.id.seekBar2) {
            // Recorded before the loop, so touchUp can restore the last text opacity even when no
            // text was selected during the change.
            this.textAlphaProgress = progress;
            int count = txt_stkr_rel.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = txt_stkr_rel.getChildAt(i);
                if (view instanceof AutofitTextRel) {
                    AutofitTextRel textRel = (AutofitTextRel) view;
                    if (textRel.getBorderVisibility()) {
                        textRel.setTextAlpha(progress);
                    }
                }
            }
        } else if (id == R.id.seekbarx) {
            // Progress 100 is the neutral point, so 150 gives 50 and 40 gives -60; the branch for
            // 100 gives the same 0 as the subtraction.
            int rotationX = 0;
            if (progress == 100) {
                rotationX = 0;
            } else {
                rotationX = progress - 100;
            }
            int count = txt_stkr_rel.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = txt_stkr_rel.getChildAt(i);
                if (view instanceof ResizableStickerView) {
                    ResizableStickerView stickerView = (ResizableStickerView) view;
                    if (stickerView.getBorderVisbilty()) {
                        stickerView.setRatationx(rotationX);
                    }
                }
            }
        } else if (id == R.id.seekbary) {
            int rotationY = 0;
            if (progress == 100) {
                rotationY = 0;
            } else {
                rotationY = progress - 100;
            }
            int count = txt_stkr_rel.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = txt_stkr_rel.getChildAt(i);
                if (view instanceof ResizableStickerView) {
                    ResizableStickerView stickerView = (ResizableStickerView) view;
                    if (stickerView.getBorderVisbilty()) {
                        stickerView.setRatationy(rotationY);
                    }
                }
            }
        } else if (id == R.id.text_seekbarx) {
            // Same mapping for text, applied with setRotationX and setRotationY on the selected
            // text views.
            int rotationX = 0;
            if (progress == 100) {
                rotationX = 0;
            } else {
                rotationX = progress - 100;
            }
            int count = txt_stkr_rel.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = txt_stkr_rel.getChildAt(i);
                if (view instanceof AutofitTextRel) {
                    AutofitTextRel textRel = (AutofitTextRel) view;
                    if (textRel.getBorderVisibility()) {
                        textRel.setRotationX(rotationX);
                    }
                }
            }
        } else if (id == R.id.text_seekbary) {
            int rotationY = 0;
            if (progress == 100) {
                rotationY = 0;
            } else {
                rotationY = progress - 100;
            }
            int count = txt_stkr_rel.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = txt_stkr_rel.getChildAt(i);
                if (view instanceof AutofitTextRel) {
                    AutofitTextRel textRel = (AutofitTextRel) view;
                    if (textRel.getBorderVisibility()) {
                        textRel.setRotationY(rotationY);
                    }
                }
            }
        }
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Rotation gestures reuse the touch handlers, so rotating selects and syncs a view exactly
     * like touching it.
     */
    public void onRotateDown(View view) {
        touchDown(view);
    }

    public void onRotateMove(View view) {
        touchMove(view);
    }

    public void onRotateUp(View view) {
        touchUp(view);
    }

    /**
     * Scaling gestures reuse the same three handlers.
     */
    public void onScaleDown(View view) {
        touchDown(view);
    }

    public void onScaleMove(View view) {
        touchMove(view);
    }

    public void onScaleUp(View view) {
        touchUp(view);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Plain touches: down selects and syncs controls, move hides menus, up reopens the matching
     * menu.
     */
    public void onTouchDown(View view) {
        touchDown(view);
    }

    public void onTouchMove(View view) {
        touchMove(view);
    }

    public void onTouchUp(View view) {
        touchUp(view);
    }

    public void ongetSticker() {
    }

    /**
     * Clears the border on every text and sticker child. After it, every loop that acts on
     * bordered views changes nothing until some view gets its border back.
     */
    public void removeImageViewControl() {
        int count = txt_stkr_rel.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = txt_stkr_rel.getChildAt(i);
            if (view instanceof AutofitTextRel) {
                ((AutofitTextRel) view).setBorderVisibility(false);
            }
            if (view instanceof ResizableStickerView) {
                ((ResizableStickerView) view).setBorderVisibility(false);
            }
        }
    }

    // Adds a sticker centered in the sticker layer with a fixed 140dp size.
    @SuppressLint("RestrictedApi")
    private void addSticker(String res_id, Bitmap bitmap, int sticker_opacity, int feather) {
        this.colorType = "colored";
        removeImageViewControl();
        ComponentInfo componentInfo = new ComponentInfo();
        // A 140dp square centred on the layer. On a 1080x1800 layer at density 3, 70dp is 210 px,
        // giving x 330, y 690 and a 420 px side. The canvas-size and main-layout calls of the
        // 8-argument version are not made here.
        componentInfo.setPOS_X((txt_stkr_rel.getWidth() / 2) - ImageUtils.dpToPx(this, 70));
        componentInfo.setPOS_Y((txt_stkr_rel.getHeight() / 2) - ImageUtils.dpToPx(this, 70));
        componentInfo.setWIDTH(ImageUtils.dpToPx(this, 140));
        componentInfo.setHEIGHT(ImageUtils.dpToPx(this, 140));
        componentInfo.setROTATION(0.0f);
        componentInfo.setRES_ID(res_id);
        componentInfo.setBITMAP(bitmap);
        componentInfo.setCOLORTYPE(this.colorType);
        componentInfo.setTYPE("STICKER");
        componentInfo.setSTC_OPACITY(sticker_opacity);
        componentInfo.setfeather(feather);
        ResizableStickerView resizableStickerView = new ResizableStickerView(this);
        resizableStickerView.setComponentInfo(componentInfo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            resizableStickerView.setId(View.generateViewId());
        }
        txt_stkr_rel.addView(resizableStickerView);
        resizableStickerView.setOnTouchCallbackListener(this);
        resizableStickerView.setBorderVisibility(true);
        footerLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
        footerLayout.setVisibility(View.GONE);
        this.doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right));
        this.doneLayout.setVisibility(View.GONE);
        this.stickerMenuLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
        this.stickerMenuLayout.setVisibility(View.VISIBLE);
        // Only the opacity bar is synced here; the feather bar keeps its previous value.
        this.alphaSeekbar.setProgress(sticker_opacity);
    }

    /**
     * Main palette. Each cell is tinted with its colour, and the last clicked cell shows a
     * selection frame. A click records the position and redraws all rows. It also applies the
     * colour to the selection and replaces the sub palette with the shades for that position.
     */
    class Main_Color_Recycler_Adapter extends RecyclerView.Adapter<Main_Color_Recycler_Adapter.MyViewHolder> {
        private int lastclicked = 0;
        String[] colorValues;
        private LayoutInflater inflater = LayoutInflater.from(MultiplePhotoBlending.this.getApplicationContext());

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private final ImageView color_iv;
            private final ImageView round_iv;
            private final ImageView selection_iv;

            MyViewHolder(View colorPalette) {
                super(colorPalette);
                this.selection_iv = colorPalette.findViewById(R.id.selection_iv);
                this.color_iv = colorPalette.findViewById(R.id.color_iv);
                this.round_iv = colorPalette.findViewById(R.id.round_iv);
            }
        }

        public Main_Color_Recycler_Adapter(String[] colorValues) {
            this.colorValues = colorValues;
        }

        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(this.inflater.inflate(R.layout.recycle_layout_color2, null));
        }

        public void onBindViewHolder(MyViewHolder holder, final int position) {
            try {
                // Cells are a tenth of the screen width square, so 108 px on a 1080 px screen.
                holder.color_iv.getLayoutParams().width = MultiplePhotoBlending.this.displayMetrics.widthPixels / 10;
                holder.color_iv.getLayoutParams().height = MultiplePhotoBlending.this.displayMetrics.widthPixels / 10;
                holder.round_iv.getLayoutParams().width = MultiplePhotoBlending.this.displayMetrics.widthPixels / 10;
                holder.round_iv.getLayoutParams().height = MultiplePhotoBlending.this.displayMetrics.widthPixels / 10;
                // SRC_ATOP keeps the icon's shape and fills it with the swatch colour.
                holder.color_iv.setColorFilter(Color.parseColor(this.colorValues[position]), PorterDuff.Mode.SRC_ATOP);
                holder.color_iv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        lastclicked = position;
                        notifyDataSetChanged();
                        MultiplePhotoBlending.this.updateColor(Color.parseColor(colorValues[position]));
                        subColorsRecycler.setAdapter(new Sub_Color_Recycler_Adapter(Constants.getcolors(position)));
                    }
                });
                // Only the row at lastclicked shows the frame; the rest are reset, because rows
                // are recycled and may still carry an old frame.
                if (this.lastclicked == position) {
                    holder.selection_iv.setVisibility(View.VISIBLE);
                    holder.round_iv.setVisibility(View.VISIBLE);
                    holder.round_iv.setBackgroundResource(R.drawable.lessrounded_border_white2);
                    return;
                }
                holder.selection_iv.setVisibility(View.GONE);
                holder.round_iv.setVisibility(View.GONE);
                holder.round_iv.setBackgroundResource(0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public int getItemCount() {
            return this.colorValues.length;
        }
    }

    /**
     * Sub palette of shades. Each new adapter starts with position 3 marked, and a click applies
     * that shade to the selection and moves the mark.
     */
    class Sub_Color_Recycler_Adapter extends RecyclerView.Adapter<Sub_Color_Recycler_Adapter.MyViewHolder> {
        String[] colorValues;
        private int lastclicked = 3;
        private LayoutInflater inflater = LayoutInflater.from(MultiplePhotoBlending.this.getApplicationContext());

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private final ImageView color_iv;
            private final ImageView round_iv;
            private final ImageView selection_iv;

            MyViewHolder(View colorPalette) {
                super(colorPalette);
                this.selection_iv = colorPalette.findViewById(R.id.selection_iv);
                this.color_iv = colorPalette.findViewById(R.id.color_iv);
                this.round_iv = colorPalette.findViewById(R.id.round_iv);
            }
        }

        public Sub_Color_Recycler_Adapter(String[] colorValues) {
            this.colorValues = colorValues;
        }

        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(this.inflater.inflate(R.layout.recycle_layout_color, null));
        }

        public void onBindViewHolder(MyViewHolder holder, final int position) {
            try {
                holder.color_iv.setColorFilter(Color.parseColor(this.colorValues[position]), PorterDuff.Mode.SRC_ATOP);
                holder.color_iv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        lastclicked = position;
                        notifyDataSetChanged();
                        MultiplePhotoBlending.this.updateColor(Color.parseColor(colorValues[position]));
                    }
                });
                // Rows are recycled, so non-selected rows must clear the frame shown earlier.
                if (this.lastclicked == position) {
                    holder.round_iv.setVisibility(View.VISIBLE);
                    holder.round_iv.setBackgroundResource(R.drawable.lessrounded_border_white);
                } else {
                    holder.round_iv.setVisibility(View.GONE);
                    holder.round_iv.setBackgroundResource(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public int getItemCount() {
            return this.colorValues.length;
        }
    }

    /**
     * Font list with one row per asset font. Each row shows the label in its own typeface, loaded
     * from the fonts folder on every bind. A click marks the row and applies the name at the same
     * position of R.array.fonts_array.
     */
    class Font_Recycler_Adapter extends RecyclerView.Adapter<Font_Recycler_Adapter.MyViewHolder> {
        String fontLabel;
        private int lastclicked;
        private LayoutInflater inflater;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private final TextView textView;

            MyViewHolder(View itemView) {
                super(itemView);
                this.textView = itemView.findViewById(R.id.effect_text);
            }
        }

        public Font_Recycler_Adapter(int lastclicked, Context context, String fontLabel) {
            this.lastclicked = lastclicked;
            this.inflater = LayoutInflater.from(context);
            this.fontLabel = fontLabel;
        }

        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(this.inflater.inflate(R.layout.recycle_layout_text, null));
        }

        public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            Typeface myfont = Typeface.createFromAsset(MultiplePhotoBlending.context.getAssets(), "fonts/" + MultiplePhotoBlending.this.fontFiles[position]);
            holder.textView.setTypeface(myfont);
            holder.textView.setText(this.fontLabel);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    lastclicked = position;
                    notifyDataSetChanged();
                    String[] fontfaces = MultiplePhotoBlending.this.getResources().getStringArray(R.array.fonts_array);
                    MultiplePhotoBlending.this.setTextFonts(fontfaces[position]);
                }
            });
            // Both states use white 16sp text and differ only in background, so the selected font
            // stands out by its frame alone.
            if (this.lastclicked == position) {
                holder.textView.setBackgroundResource(R.drawable.custombg_text);
                holder.textView.setTextColor(Color.WHITE);
                holder.textView.setTextSize(16);
            } else {
                holder.textView.setBackgroundResource(R.drawable.custombg_text2);
                holder.textView.setTextColor(Color.WHITE);
                holder.textView.setTextSize(16);
            }
        }

        public int getItemCount() {
            return MultiplePhotoBlending.this.fontFiles.length;
        }
    }

    /**
     * Loads the launch photos. onPreExecute shows the progress HUD on the main thread.
     * doInBackground decodes each path in order into bitmapslist. onPostExecute then places photo
     * i in slot i at opacity 255 and feather 80 and dismisses the HUD.
     */
    class Addstickers extends AsyncTask<Object, Object, Object> {
        Addstickers() {
        }

        protected Object doInBackground(Object... objects) {
            // Runs off the main thread; AsyncTask makes the filled list visible to onPostExecute
            // on the main thread.
            for (int i = 0; i < MultiplePhotoBlending.this.tempArrayList.size(); i++) {
                MultiplePhotoBlending.this.bitmapslist.add(MultiplePhotoBlending.this.scaleBitmap(MultiplePhotoBlending.this.tempArrayList.get(i)));
            }
            return null;
        }

        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Photos are placed only while the HUD is still showing; otherwise the decoded bitmaps
            // stay in the list unused.
            if (MultiplePhotoBlending.this.progressHud.isShowing()) {
                for (int i = 0; i < MultiplePhotoBlending.this.bitmapslist.size(); i++) {
                    MultiplePhotoBlending.this.colorType = "colored";
                    StickerModel model = MultiplePhotoBlending.this.stickerModels.get(i);
                    // Each call clears the borders first, so the last placed photo ends up as the
                    // only selected sticker.
                    MultiplePhotoBlending.this.addSticker("", MultiplePhotoBlending.this.bitmapslist.get(i), 255, 80, model.getXpos(), model.getYpos(), model.getWidth(), model.getHeight());
                }
                MultiplePhotoBlending.this.progressHud.dismiss();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            MultiplePhotoBlending.this.progressHud = KProgressHUD.create(MultiplePhotoBlending.this).setStyle(KProgressHUD.Style.SPIN_DETERMINATE).setLabel("Loading...").setDimAmount(0.5f);
            MultiplePhotoBlending.this.progressHud.show();
        }
    }
}
