/*
 * Builds a blended picture from a background image sized into main_rel, a foreground photo that
 * can be moved, feathered and faded, and text and sticker views stacked in txt_stkr_rel. Touch
 * callbacks from those child views decide which bottom panel is shown: footer, text, adjust or
 * background. They also mark the touched child as selected through its border. The colour, font,
 * alpha and rotation controls act only on children whose border is visible. Done draws main_rel
 * into a bitmap, saves it as a JPEG and opens PhotoShare with the path. Done, add sticker and back
 * may first show an interstitial, whose shared counters and timer live in static fields of
 * SplashScreenActivity.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextPaint;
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.AutoFitEditText;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Constants;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.GetColorListener;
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
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.touchlistener_sticker.MultiTouchListener_frame;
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

@SuppressWarnings("deprecation")
public class SinglePhotoBlending extends AppCompatActivity implements View.OnClickListener,
	SeekBar.OnSeekBarChangeListener, GetColorListener, OnSetImageSticker,
	ResizableStickerView.TouchEventListener, AutofitTextRel.TouchEventListener,
	RecyclerAdapterBackgrounds.onBgClicked {

	/**
	 * Static, so these outlive the activity instance. setImageBitmapAndResizeLayout stores the
	 * current background in imgBtmap. freeMemory recycles and nulls each one that is non-null when
	 * the activity is destroyed.
	 */
	public static Bitmap imgBtmap,btmSticker,withoutWatermark;

	/**
	 * Last progress recorded for the text alpha bar (seekBar2) by onProgressChanged. It is stored
	 * even when no text is selected. touchUp moves the bar back to it unless it is 0.
	 */
	private int textAlphaProgress;
	RelativeLayout adjustPanel;
	LinearLayout footerPanel;
	
	private LinearLayout select_backgnd;
	
	private LinearLayout add_sticker;
	private LinearLayout add_text;

	private LinearLayout adjust;
	LinearLayout backgroundPanel;

	ImageButton backButton;
	private RelativeLayout main_rel;
	/**
	 * Static reference to the running activity, set in onCreate. The media scan in
	 * saveImageToExternalStorage and the font previews' asset loading both read it, so it must be
	 * set before either runs.
	 */
	public static Activity context;
	
	/**
	 * Request code for the gallery chooser. onActivityResult tells it apart from 200, the code
	 * used for the sticker picker.
	 */
	private static final int SELECT_PICTURE_FROM_GALLERY = 907;
	
	RelativeLayout textPanel;
	DisplayMetrics deviceMetrics;
	/**
	 * Font given to newly added text. touchDown copies the touched text's font into it, and
	 * setTextFonts replaces it when a font cell is tapped.
	 */
	String fontName = "fn1.ttf"; 

	/**
	 * Parent of every AutofitTextRel and ResizableStickerView. A child with its border visible
	 * counts as selected, and most controls loop over all children and act only on those.
	 */
	public static RelativeLayout txt_stkr_rel;
	ImageButton hideTextButton;
	ImageButton hideBackgroundButton;
	ImageButton hideAdjustButton;
	LinearLayout resetTextPositionLayout;
	LinearLayout fontsPanel;
	LinearLayout colorPanel;
	LinearLayout effect3dPanel;
	LinearLayout doneButton;
	
	RecyclerView fontsRecycler;
	RecyclerView backgroundsRecycler;


	Button fontsTabButton;
	Button colorsTabButton;
	Button effect3dTabButton;
	Button splashTabButton;
	Button gradientTabButton ;
	Button textureTabButton ;
	Button natureTabButton ;
	Button skyTabButton ;
	Button galaxyTabButton ;
	
	/**
	 * Resource ids listed in backgroundsRecycler. onBgClicked indexes this array with the adapter
	 * position, so it must always be replaced together with the adapter.
	 */
	int[] currentBackgrounds;
	
	RecyclerView mainColorsRecycler;
	
	RecyclerView subColorsRecycler;
	
	
	public static ImageView background_img,foreground_img;
	
	//Layout Sizes
    float screenWidth;

    DisplayMetrics displayMetrics;
    /**
     * Screen height less 104dp, set in onCreate before initialization. initialization uses it with
     * screenWidth to size the first background, and addSticker passes both to each sticker view.
     */
    float canvasHeight;

	/**
	 * Feather radius for the foreground photo; 0 means no feathering.
	 */
	SeekBar offsetSeekBar;
	/**
	 * Its progress is passed straight to setImageAlpha, which works in the 0–255 range.
	 */
	SeekBar opacitySeekBar;

	private Bitmap bitmappp;
	/**
	 * Unfeathered source of the foreground. Every feather change starts again from this bitmap, so
	 * blur never builds up on an already feathered image.
	 */
	private Bitmap bitmapgallery;
	private String path;

	/**
	 * Colour category copied into each new sticker's ComponentInfo; addSticker sets it before use.
	 */
	private String colorCat;
	
	
	private LinearLayout lay_textEdit;
	private Animation animSlideUp, animSlideDown;
	


	/**
	 * Background settings given to new text. touchDown overwrites them from the touched text. A
	 * plain colour chosen later resets bgDrawable to "0".
	 */
	int bgAlpha=0;
	int bgColor = Color.BLACK;
	String bgDrawable = "0";
	

	/**
	 * True from a double tap until the dialog closes. It tells the dialog's Done to update the
	 * last child of txt_stkr_rel instead of adding a new text view.
	 */
	private boolean editMode = false;

	BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	String[] hexColors = {"#FFFFFF", "#C0C0C0", "#808080", "#000000","#FFA500", "#A52A2A", "#800000", 
			"#008000","#808000", "#FF00FF", "#00FF00", "#FFFF00", "#800080", "#ADD8E6","#0000A0",
			"#0000FF","#00FFFF","#FF0000","#66cccc","#339999","#669999","#006666","#336666",
			"#ffcccc","#ff9999","#ff6666","#ff3333"};

	/**
	 * The constructor assigns textColor twice; the later value is the one new text starts with.
	 */
	int textColor, textAlpha = 100;
	float rotation=0f;
	int shadowColor = Color.BLACK;
	int shadowProgress = 1;
	
	/**
	 * Stays null until initialization finds seekBar2. addTextDialog and touchDown call setProgress
	 * on it, so both need initialization to have run.
	 */
	SeekBar textAlphaSeekBar = null;
	
	
	
	/**
	 * bit_width, bit_height, out_width, out_height, max and backup are all written by the layout
	 * listener in tree: bitmap size, chosen layout size and the width scale between them.
	 */
	private int bit_height;
	
	private Matrix backup;
	private float max;
	private int out_height,out_width;
	private int bit_width;
	
	/**
	 * Asset names under fonts/ used only for previews. Tapping a cell applies the string at the
	 * same index in R.array.fonts_array, so both lists must stay in the same order.
	 */
	String[] fontFiles = {"fn1.ttf", "fn2.ttf", "fn3.ttf", "fn4.ttf","fn5.ttf",
			"fn6.ttf","fn7.ttf","fn8.ttf","fn9.ttf","fn10.ttf","fn11.ttf","fn12.ttf","fn13.ttf","fn14.ttf","fn15.ttf"};

	/**
	 * Start colours of the text gradients. The entry at the same index in color2 is the end
	 * colour, and the gradient adapter's item count comes from color1, so the two arrays must have
	 * equal length.
	 */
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
	 * Seven preset points for a 140dp box, filled in onCreate: corners, centre and edge midpoints.
	 * Both the x and the y values are computed from the screen width.
	 */
	ArrayList<Integer> xPositions = new ArrayList<>();
	ArrayList<Integer> yPositions = new ArrayList<>();
	
	/**
	 * Fetched in the constructor. Its consent status decides whether the banner loads and whether
	 * any interstitial flow runs; every use checks it for null first.
	 */
	MyApplication myApplication;

	/**
	 * Runs before onCreate, so only plain field defaults can be set here; no views exist yet.
	 */
	public SinglePhotoBlending() {
		textColor = Color.parseColor("#ffffff");
		textAlpha = 100;
		textColor = Color.parseColor("#E53935");
		textAlphaSeekBar = null;
		myApplication = MyApplication.getInstance();

	}

	// Decodes the image downsampled to about 500px and rotated by its EXIF orientation
	private Bitmap scaleBitmap(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = null;
		try {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			int outWidth = options.outWidth;
			int outHeight = options.outHeight;
			// The decoder rounds inSampleSize down to a power of two. For example, 4000×3000 gives
			// 4000/500 = 8 and decodes to 500×375, while 1600×1200 gives 3, rounds to 2 and
			// decodes to 800×600.
			int sampleSize = Math.max(outWidth, outHeight) > 500 ? Math.max(outWidth, outHeight) / 500 : 1;
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			Bitmap decoded = BitmapFactory.decodeFile(imagePath, options);
			// decodeFile returns null for a file it can't read. The method then returns null, and
			// onActivityResult passes that null on to addSticker.
			if (decoded != null) {
				Matrix matrix = new Matrix();
				matrix.setRotate(getCameraPhotoOrientation(imagePath));
				// Filtering is on so that the rotation resamples smoothly. A 0° matrix still makes
				// a new bitmap of the same size.
				bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	
	
	
	/**
	 * posX and posY are the top-left of a 200x100dp text box. Done with only whitespace shows a
	 * toast and adds nothing. Cancel ends editMode.
	 */
	public void addTextDialog(final String initialText, final int posX, final int posY){
		
		// custom dialog
			final Dialog dialog = new Dialog(SinglePhotoBlending.this);
	        // The window feature has to be requested before any setContentView call on the dialog.
	        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	        
	        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        	
	        dialog.setContentView(R.layout.custom_dialog_text);
	        // A dim amount of 0 leaves the editor behind the dialog undimmed.
	        dialog.getWindow().getAttributes().dimAmount=0;
	        // With cancelling turned off, only Cancel and Done close the dialog, and those two
	        // handlers are the only places that clear editMode.
	        dialog.setCancelable(false);
	        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	        dialog.getWindow().setGravity(Gravity.CENTER);
	        dialog.setContentView(R.layout.custom_dialog_text);
			dialog.setCancelable(false);
			final AutoFitEditText edittext=dialog.findViewById(R.id.auto_fit_edit_text);		
			final CardView cancel=dialog.findViewById(R.id.btnCancelDialog);
			final CardView done=dialog.findViewById(R.id.btnAddTextSDialog);			
			edittext.setText(initialText);
			cancel.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						editMode = false;
					}				
				});		
					done.setOnClickListener(new View.OnClickListener(){
					@SuppressLint("RestrictedApi")
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						String editText = edittext.getText().toString();								
						if(editText.trim().length() > 0){
							
							// Newlines become spaces, so the text is stored as a single line.
							editText =  editText.toString().replace("\n", " ");
							TextInfo info  =new TextInfo();
							info.setPOS_X(posX);
							info.setPOS_Y(posY);
							// The box size is fixed at 200×100dp whatever the text length; the
							// text view fits the text inside it.
							info.setWIDTH(ImageUtils.dpToPx(SinglePhotoBlending.this, 200));
							info.setHEIGHT(ImageUtils.dpToPx(SinglePhotoBlending.this, 100));
							info.setTEXT(editText);
							info.setFONT_NAME(fontName);
							info.setTEXT_COLOR(textColor);
							info.setTEXT_ALPHA(textAlpha);
							info.setSHADOW_COLOR(shadowColor);
							info.setSHADOW_PROG(shadowProgress);
							info.setBG_COLOR(bgColor);
							info.setBG_DRAWABLE(bgDrawable);
							info.setBG_ALPHA(bgAlpha);
							// rotation holds the angle of the last text touched, so new text
							// starts at that angle.
							info.setROTATION(rotation);
							info.setFIELD_TWO("");
							
							// In edit mode the last child of txt_stkr_rel is the view being
							// edited, as doubleTapPress read it. That child has to be an
							// AutofitTextRel for these casts to hold.
							if(editMode){
								
								((AutofitTextRel)txt_stkr_rel.getChildAt(txt_stkr_rel.getChildCount()-1))
																				.setTextInfo(info, false);
								((AutofitTextRel)txt_stkr_rel.getChildAt(txt_stkr_rel.getChildCount()-1))
																		.setBorderVisibility(true);								
								editMode=false;
								
							}else{
								
								// If the value changes, this fires onProgressChanged, which stores
								// it in textAlphaProgress and applies it to any selected text. Here it runs
								// before the new view is added.
								textAlphaSeekBar.setProgress(100);
								
								final AutofitTextRel textRel=new AutofitTextRel(SinglePhotoBlending.this);
								// The view is attached before setTextInfo so that it lays out
								// inside txt_stkr_rel.
								txt_stkr_rel.addView(textRel);
								textRel.setTextInfo(info, false);
								
								// View.generateViewId exists only from JELLY_BEAN_MR1.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
									textRel.setId(View.generateViewId());
								
								// Registers the activity, so the view's touch, scale, rotate,
								// delete and double-tap events come back to the handlers here.
								textRel.setOnTouchCallbackListener(SinglePhotoBlending.this);
								// The new text is left selected, so the text panel's controls act
								// on it straight away.
								textRel.setBorderVisibility(true);
							}
							
							 // When the text panel is hidden, the footer and Done button slide
							 // away and the text panel slides in; when it is already open, nothing
							 // changes.
							 if(textPanel.getVisibility()==View.GONE)
							 {
								 footerPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
										 R.anim.slide_down));
								 footerPanel.setVisibility(View.GONE);
								 doneButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
										 R.anim.slide_out_right));
								 doneButton.setVisibility(View.GONE);
								 
								 textPanel.setVisibility(View.VISIBLE);
								 textPanel.startAnimation(animSlideUp);
							 }						
							
						}
						else{
							Toast.makeText(SinglePhotoBlending.this, "Please enter text here.",Toast.LENGTH_SHORT).show();
						}
					}
					
				});
			
			dialog.show();
		
	}
	
	/**
	 * onDoubleTap carries no view, so the last child of txt_stkr_rel is treated as the text being
	 * edited. The dialog opens filled with that text's string and position, and Done writes the
	 * new TextInfo back to the same child.
	 */
	private void doubleTapPress() {
		
		editMode=true;
		
		TextInfo info  =((AutofitTextRel)txt_stkr_rel.getChildAt(txt_stkr_rel.getChildCount()-1))
		.getTextInfo();
		// Clears every border while the dialog is open. The edit branch of the dialog's Done turns
		// this child's border back on.
		removeImageViewControl();
		adjustPanel.setVisibility(View.GONE);
		textPanel.setVisibility(View.GONE);
		
		addTextDialog(info.getTEXT(), (int)info.getPOS_X(), (int)info.getPOS_Y());
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
	}
	/**
	 * Writes a quality-100 JPEG to Pictures/Multiple-Single Photo Blending/image<millis>.jpg and
	 * returns its path. The path is returned even when writing failed and the file was deleted. A
	 * null image throws inside compress, which is caught the same way.
	 */
	private String saveImageToExternalStorage(Bitmap image) {

		File myDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		myDir = new File(myDir.getAbsolutePath() + "/Multiple-Single Photo Blending/");

		if (!myDir.isDirectory()) {
			myDir.mkdirs();
		}
		// The file name comes from the clock. Two saves in the same millisecond get the same name,
		// and the delete below means the later save replaces the earlier one.
		String fname = "image" + System.currentTimeMillis()	+ ".jpg";
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();

		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			
		}
		catch (Exception e) {
			// The unfinished file goes, so PhotoShare says the picture was not found.
			e.printStackTrace();
			file.delete();
		}
		// Asks the media scanner to index the new file so gallery apps can see it. The scan result
		// is ignored.
		MediaScannerConnection.scanFile(context, new String[] { file.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
			}
		});
		return file.getAbsolutePath();
	}

	/**
	 * Adds a 140dp square sticker centred in main_rel. For example, with main_rel 1080px wide at
	 * density 3, 70dp is 210px, so POS_X = 540 − 210 = 330. Picker stickers arrive with opacity
	 * 255 and feather 0; gallery photos use feather 80.
	 */
	@SuppressLint("RestrictedApi")
	private void addSticker(String res_id,
			String path, Bitmap bitmap, int opacity,int feather) {
		
		colorCat="colored";
		
		// Clears every other selection first, so after this call the new sticker is the only child
		// with a visible border.
		removeImageViewControl();		
		ComponentInfo info  =new ComponentInfo();
		info.setPOS_X(main_rel.getWidth()/2-ImageUtils.dpToPx(this, 70));
		info.setPOS_Y(main_rel.getHeight()/2-ImageUtils.dpToPx(this, 70));
		info.setWIDTH(ImageUtils.dpToPx(this, 140));
		info.setHEIGHT(ImageUtils.dpToPx(this, 140));
		info.setROTATION(0);
		info.setRES_ID(res_id);
		info.setBITMAP(bitmap);
		info.setCOLORTYPE(colorCat);
		info.setTYPE("STICKER");
		info.setSTC_OPACITY(opacity);
		info.setfeather(feather);
		info.setSTKR_PATH(path);
		info.setFIELD_TWO("0,0");
		
		final ResizableStickerView stickerView=new ResizableStickerView(this);
		// The sticker view gets the screen-based canvas size and the real size of main_rel, which
		// it can use to position and size itself.
		stickerView.optimizeScreen(screenWidth, canvasHeight);
		stickerView.setMainLayoutWH(main_rel.getWidth(), main_rel.getHeight());
		stickerView.setComponentInfo(info);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			stickerView.setId(View.generateViewId());
		
		txt_stkr_rel.addView(stickerView);
		
		stickerView.setOnTouchCallbackListener(this);
		stickerView.setBorderVisibility(true);
	}
	
	private void getstickerparams() {
	ComponentInfo info  =((ResizableStickerView)
			txt_stkr_rel.getChildAt(txt_stkr_rel.getChildCount()-1))
	.getComponentInfo();
		
		info.getPOS_X();
		info.getPOS_Y();
		info.getWIDTH();
		info.getHEIGHT();
	}
	
	/**
	 * Animates only when the panel is showing, so repeated calls do not replay the slide.
	 */
	private void hideBackground(){
		
		if(backgroundPanel.getVisibility()==View.VISIBLE)
		{
			backgroundPanel.startAnimation(animSlideDown);
			backgroundPanel.setVisibility(View.GONE);
		}
		
	}
	
	
	private void hideTextResContainer(){
		
		if(textPanel.getVisibility()==View.VISIBLE)
		{
			textPanel.startAnimation(animSlideDown);
			textPanel.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Finds the panels and controls, shows the first nature background and wires the listeners. It
	 * relies on screenWidth and canvasHeight, which onCreate must set first. Views looked up here
	 * are used by onCreate right after it returns.
	 */
	private void  initialization() {
		textPanel= findViewById(R.id.lay_TextMain);
		adjustPanel= findViewById(R.id.lay_adjust);
		main_rel = findViewById(R.id.main_rel);
		background_img = findViewById(R.id.background_img);
		foreground_img = findViewById(R.id.foreground_img);

		Resources res = getResources();
		// The first nature image is scaled to the screen-based canvas.
		// setImageBitmapAndResizeLayout then gives main_rel exactly that pixel size.
		Bitmap bm = BitmapFactory.decodeResource(res,Constants.nature[0]);
		bm = ImageUtils.resizeBitmap(bm, ((int) screenWidth), (int) canvasHeight);
		setImageBitmapAndResizeLayout(bm, "nonCreated");

		txt_stkr_rel = findViewById(R.id.txt_stkr_rel);

		select_backgnd = findViewById(R.id.select_backgnd);


		add_sticker = findViewById(R.id.add_sticker);
		
		add_text = findViewById(R.id.add_text);
		add_img = findViewById(R.id.add_img);
		
		adjust = findViewById(R.id.adjust);


		
		backgroundPanel= findViewById(R.id.lay_background);
		text_seekbarx=findViewById(R.id.text_seekbarx);
		text_seekbary=findViewById(R.id.text_seekbary);
		// Both text-rotation bars report to the activity's own onProgressChanged, which sends them
		// to selected texts.
		text_seekbarx.setOnSeekBarChangeListener(this);
		text_seekbary.setOnSeekBarChangeListener(this);

		offsetSeekBar = findViewById(R.id.offset);
		opacitySeekBar = findViewById(R.id.opacity);



		doneButton = findViewById(R.id.btn_done);
		lay_textEdit = findViewById(R.id.lay_textEdit);
		textAlphaSeekBar = findViewById(R.id.seekBar2);

		doneButton.setOnClickListener(this);
		select_backgnd.setOnClickListener(this);
		add_sticker.setOnClickListener(this);
		add_text.setOnClickListener(this);
		add_img.setOnClickListener(this);
		adjust.setOnClickListener(this);
		

		
		animSlideUp = Constants.getAnimUp(this);
		animSlideDown = Constants.getAnimDown(this);
		
		
		// The text alpha bar also reports to the activity, and its handler keeps textAlphaProgress
		// current.
		textAlphaSeekBar.setOnSeekBarChangeListener(this);

		fakeClick();
		offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// At 0 the untouched bitmap is shown. Any other value rebuilds the feathered copy
				// from bitmapgallery, so the blur never stacks.
				if (progress == 0){
					foreground_img.setImageBitmap(bitmapgallery);
				}else{
					foreground_img.setImageBitmap(applyfeather(bitmapgallery, progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				foreground_img.setImageAlpha(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		fontsPanel = findViewById(R.id.fontsShow);
		footerPanel = findViewById(R.id.footer);
		colorPanel = findViewById(R.id.colorShow);
		effect3dPanel = findViewById(R.id.textlay_3d);
		LinearLayout lay_colorOacity= findViewById(R.id.lay_colorOacity);
		LinearLayout lay_3d= findViewById(R.id.lay_3d);
		
	}

	// Swallows clicks so they don't reach the views underneath
	private void fakeClick(){
		lay_textEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		textAlphaSeekBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});

	}
	
	/**
	 * Reads the EXIF orientation tag and maps it to clockwise degrees for Matrix.setRotate. Only
	 * ROTATE_90, ROTATE_180 and ROTATE_270 give a non-zero result. A missing tag, a mirrored
	 * orientation or a read failure all give 0.
	 */
	private int getCameraPhotoOrientation(String imagePath) {
		int rotate = 0;
		try {
			File imageFile = new File(imagePath);

			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}

			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}

	/**
	 * Loads asynchronously. The ad lands in the static SplashScreenActivity.interstitial, or null
	 * on failure, so a caller that has just called this continues without an ad and the next ad
	 * check sees whatever has arrived by then.
	 */
	private void loadInterstitial() {

		SplashScreenActivity.adRequest=new AdRequest.Builder().build();
		InterstitialAd.load(getApplicationContext(), getString(R.string.intertitial_id)
				, SplashScreenActivity.adRequest, new InterstitialAdLoadCallback() {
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
	 * Sizes main_rel to the bitmap's pixel size, shows the bitmap in background_img and stores it
	 * in the static imgBtmap that freeMemory later recycles.
	 */
	private void setImageBitmapAndResizeLayout(Bitmap bm, String isNew){

		main_rel.getLayoutParams().width = bm.getWidth();
		main_rel.getLayoutParams().height = bm.getHeight();
		main_rel.postInvalidate();
		main_rel.requestLayout();
		background_img.setImageBitmap(bm);
		imgBtmap = bm;

		try {
			bm.getWidth();
			bm.getHeight();
			bm = ImageUtils.resizeBitmap(bm, main_rel.getWidth(), main_rel.getHeight());
			int height = bm.getHeight();
			
		} catch (Exception e) {
		
			e.printStackTrace();
		}
	}
	
	 @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data); 
		 // Result of the sticker picker. "tab" picks one of nine Constants arrays (0–8) and "pos"
		 // indexes into it, so pos must be valid for that array. Any other tab leaves bitmap null
		 // when it reaches addSticker.
		 if (resultCode == RESULT_OK && requestCode == 200) { 
				 int position = data.getIntExtra("pos",0);
				 int tab = data.getIntExtra("tab",0);
				 Bitmap bitmap = null;
				 switch (tab){
					 case 0:
						 bitmap = BitmapFactory.decodeResource(getResources(), Constants.friendship[position]);
						 break;
					 case 1:
						 bitmap = BitmapFactory.decodeResource(getResources(), Constants.hb[position]);
						 break;
					 case 2:
						 bitmap = BitmapFactory.decodeResource(getResources(), Constants.love[position]);
						 break;
					 case 3:
						 bitmap = BitmapFactory.decodeResource(getResources(), Constants.family[position]);
						 break;
					 case 4:
						 bitmap = BitmapFactory.decodeResource(getResources(), Constants.feather[position]);
						 break;
					 case 5:
						 bitmap = BitmapFactory.decodeResource(getResources(), Constants.flower[position]);
						 break;
					 case 6:
						 bitmap = BitmapFactory.decodeResource(getResources(), Constants.animals[position]);
						 break;
					 case 7:
						 bitmap = BitmapFactory.decodeResource(getResources(), Constants.cartoon[position]);
						 break;
					 case 8:
						 bitmap = BitmapFactory.decodeResource(getResources(), Constants.smiley[position]);
						 break;
				 }

				// Stickers from the picker are fully opaque and not feathered.
				addSticker("", "", bitmap, 255, 0);
		 } else if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE_FROM_GALLERY) {
			 // The picked photo becomes a centred sticker with feather 80. Its file path is the
			 // DATA column, or the Uri's own path when the resolver gives no cursor.
			 try {
				 String imagePath = data.getData().getPath();
				 Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
				 if (cursor != null) {
					 try {
						 cursor.moveToFirst();
						 // getColumnIndex gives -1 when the cursor has no DATA column. getString
						 // then throws, the outer catch takes it, and no sticker is added.
						 imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
					 } finally {
						 cursor.close();
					 }
				 }
				 addSticker("", "", scaleBitmap(imagePath), 255, 80);
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
     }
	
	
	
	/**
	 * Sets the default font for new text and applies it to every text that is currently selected.
	 */
	private void setTextFonts(String fontname){
		
		fontName=fontname;
		
		final int childCount = txt_stkr_rel.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			final View innerView = txt_stkr_rel.getChildAt(i);
			if (innerView instanceof AutofitTextRel) {
				
				if(((AutofitTextRel)innerView).getBorderVisibility()){
					((AutofitTextRel)innerView).setTextFont(fontName);
					innerView.invalidate();
				}
				
			}
		}
	}
	
	/**
	 * Hides the footer, the background panel and the Done button, then shows the text editing
	 * controls. It does not set textPanel visible itself; touchUp does that before calling it.
	 */
	private void showTextResContainer(){
		
		if(footerPanel.getVisibility()==View.VISIBLE)
		{
			footerPanel.startAnimation(animSlideDown);
			footerPanel.setVisibility(View.GONE);
			doneButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.slide_out_right));
			doneButton.setVisibility(View.GONE);
		}
		
		if(backgroundPanel.getVisibility()==View.VISIBLE)
		{
			backgroundPanel.startAnimation(animSlideDown);
			backgroundPanel.setVisibility(View.GONE);
			doneButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.slide_out_right));
			doneButton.setVisibility(View.GONE);
		}
		
		lay_textEdit.setVisibility(View.VISIBLE);
		
		
		textPanel.startAnimation(animSlideUp);
		textPanel.requestLayout();
		textPanel.postInvalidate();
	}	
	
	/**
	 * Starts a touch on a child view by clearing every selection. A sticker touch closes the text
	 * and background panels and brings back the footer. A text touch copies that text's style into
	 * the fields used for new text.
	 */
	private void touchDown(View v){
		
		removeImageViewControl();

		if (v instanceof ResizableStickerView) {
			hideTextResContainer();
			hideBackground();
			if(footerPanel.getVisibility()==View.GONE)
			{
				footerPanel.startAnimation(animSlideUp);
				footerPanel.setVisibility(View.VISIBLE);
				doneButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.slide_in_right));
				doneButton.setVisibility(View.VISIBLE);
				
			}
		}
		
		
		if (v instanceof AutofitTextRel) {
			AutofitTextRel textRel = (AutofitTextRel) v;
			textRel.getTextColor();
			fontName = textRel.getFontName();
			textColor = textRel.getTextColor();
			shadowColor = textRel.getTextShadowColor();
			shadowProgress = textRel.getTextShadowProg();
			textAlpha = textRel.getTextAlpha();
			bgDrawable = textRel.getBgDrawable();
			bgAlpha = textRel.getBgAlpha();
			rotation = v.getRotation();
			bgColor = textRel.getBgColor();
			
			// No child is selected at this point, so moving the bar records textAlphaProgress but
			// changes no text's alpha.
			textAlphaSeekBar.setProgress(textAlpha);

		}
	
	}
	
	/**
	 * While a child is dragged, scaled or rotated, the panels that would cover the canvas are
	 * hidden. A view that is neither kind hides the adjust and background panels but leaves the
	 * text panel alone.
	 */
	private void touchMove(View v){
		if (!(v instanceof ResizableStickerView)) {
			adjustPanel.setVisibility(View.GONE);
			backgroundPanel.setVisibility(View.GONE);
		}

		if (v instanceof ResizableStickerView) {
			textPanel.setVisibility(View.GONE);
			adjustPanel.setVisibility(View.GONE);
			backgroundPanel.setVisibility(View.GONE);
		}

		if (v instanceof AutofitTextRel) {
			textPanel.setVisibility(View.GONE);
			adjustPanel.setVisibility(View.GONE);
			backgroundPanel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Ends a touch. A text is reselected and the text panel opened only when that panel was
	 * hidden; a sticker is reselected only when the adjust panel is hidden.
	 */
	private void touchUp(View v){
		if (v instanceof AutofitTextRel) {
			if(textPanel.getVisibility()==View.GONE)
			{
				textPanel.setVisibility(View.VISIBLE);
				removeImageViewControl();
				AutofitTextRel textRel = (AutofitTextRel) v;

				textRel.setBorderVisibility(true);
				
				
			}
			
			// textAlphaProgress holds the last progress stored by onProgressChanged. 0 leaves the alpha bar
			// unchanged.
			if (textAlphaProgress != 0) {
				
				textAlphaSeekBar.setProgress(textAlphaProgress);
				
			}

			showTextResContainer();

		}

		
		if (v instanceof ResizableStickerView) {
    		
			if(adjustPanel.getVisibility()==View.GONE)
			{
				removeImageViewControl();
				
	    		ResizableStickerView stickerView = (ResizableStickerView) v;
				stickerView.setBorderVisibility(true);
			}
    	}
	
	} 
	
	/**
	 * Sets the background colour of every selected text. The fields used for new text change only
	 * if at least one text is selected.
	 */
	private void updateBgColor(int tempColor){
		
		final int childCount = txt_stkr_rel.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			final View innerView = txt_stkr_rel.getChildAt(i);
			if (innerView instanceof AutofitTextRel) {
				
				if(((AutofitTextRel)innerView).getBorderVisibility()){
					((AutofitTextRel)innerView).setBgColor(tempColor);
					bgColor = tempColor;
					bgDrawable = "0";
				}
				
			}
		}
		
	}
	
	/**
	 * Recolours selected texts and selected stickers. Only the text colour field is stored for
	 * later text; stickers keep no shared default.
	 */
	private void updateColor(int tempColor){
		final int childCount = txt_stkr_rel.getChildCount();
		for (int i = 0; i < childCount; ++i) {
		final View innerView = txt_stkr_rel.getChildAt(i);
			if (innerView instanceof AutofitTextRel) {
				if(((AutofitTextRel)innerView).getBorderVisibility()){
					((AutofitTextRel)innerView).setTextColor(tempColor);
					textColor = tempColor;
				}
			}
			if (innerView instanceof ResizableStickerView) {
				if(((ResizableStickerView)innerView).getBorderVisbilty()){
					((ResizableStickerView)innerView).setColor(tempColor);
				}
			}
		}
	}
	
	/**
	 * Same pattern as updateBgColor, for the text shadow colour.
	 */
	private void updateShadow(int tempColor){
		
		final int childCount = txt_stkr_rel.getChildCount();
		for (int i = 0; i < childCount; ++i) {
		final View innerView = txt_stkr_rel.getChildAt(i);
			if (innerView instanceof AutofitTextRel) {
				if(((AutofitTextRel)innerView).getBorderVisibility()){
					((AutofitTextRel)innerView).setTextShadowColor(tempColor);
					shadowColor = tempColor;
				}
			}
			
		}
		
	}
	
		
	
	
	
	/**
	 * Deselects every child by hiding its border. Most controls act only on children with a
	 * visible border, so after this they change nothing until a child is selected again.
	 */
	public void removeImageViewControl(){
		
		final int childCount = txt_stkr_rel.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			final View innerView = txt_stkr_rel.getChildAt(i);
			if (innerView instanceof AutofitTextRel) {
				((AutofitTextRel)innerView).setBorderVisibility(false);
			}
			if (innerView instanceof ResizableStickerView) {
				((ResizableStickerView)innerView).setBorderVisibility(false);
			}
		}
	}

	
	/**
	 * Draws the view at its current size into an ARGB_8888 bitmap. createBitmap throws for a width
	 * or height of 0, so an unlaid-out view gives null.
	 */
	private Bitmap viewToBitmap(View view) {
		
		Bitmap returnedBitmap = null;	
		
		try{
			returnedBitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);					
			Canvas canvas = new Canvas(returnedBitmap);	
			view.draw(canvas);
		}catch(Exception e){
			
		}		
		return returnedBitmap;
	}

	


	@Override
    protected void onCreate(Bundle savedInstanceState) {

        // The fullscreen flag is set before the content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singlephoto_blending);
		deviceMetrics = getResources().getDisplayMetrics();
        splashTabButton = findViewById(R.id.splash_btn);
		splashTabButton.setOnClickListener(this);
		RelativeLayout adRel=findViewById(R.id.ad_lay);
		// The banner loads only when a network is present and consent is given; otherwise its
		// container takes no space.
		if(isOnline() && myApplication!=null && myApplication.getConsentStatus()) {
			loadbanner();
			adRel.setVisibility(View.VISIBLE);
		}else{
			adRel.setVisibility(View.GONE);
		}

		mainColorsRecycler = findViewById(R.id.colors_recycler);

		mainColorsRecycler.setLayoutManager( new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
		mainColorsRecycler.setAdapter(new Main_Color_Recycler_Adapter(Constants.maincolors));

		subColorsRecycler = findViewById(R.id.subcolors_recycler);

		subColorsRecycler.setLayoutManager( new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
		// The sub-palette starts with the red set, and its adapter highlights index 3 first.
		subColorsRecycler.setAdapter(new Sub_Color_Recycler_Adapter(Constants.redcolor));

		


		resetTextPositionLayout = findViewById(R.id.text_reset_xy);
		resetTextPositionLayout.setOnClickListener(this);
		natureTabButton = findViewById(R.id.nature_btn);
		natureTabButton.setOnClickListener(this);
		natureTabButton.setSelected(true);
		gradientTabButton = findViewById(R.id.gradient_btn);
		gradientTabButton.setOnClickListener(this);
		textureTabButton = findViewById(R.id.texturess_btn);
		textureTabButton.setOnClickListener(this);
		skyTabButton = findViewById(R.id.sky_btn);
		skyTabButton.setOnClickListener(this);
		galaxyTabButton = findViewById(R.id.galaxy_btn);
		galaxyTabButton.setOnClickListener(this);


		fontsTabButton = findViewById(R.id.lay_fonts_control);
		fontsTabButton.setSelected(true);
		colorsTabButton = findViewById(R.id.lay_colors_control);
		effect3dTabButton = findViewById(R.id.textlay3dselect);
		fontsTabButton.setOnClickListener(this);
		colorsTabButton.setOnClickListener(this);
		effect3dTabButton.setOnClickListener(this);


		// The three text-panel tabs each take a third of the screen width, for example 360px on a
		// 1080px screen.
		fontsTabButton.getLayoutParams().width = deviceMetrics.widthPixels/3;
		effect3dTabButton.getLayoutParams().width = deviceMetrics.widthPixels/3;
		colorsTabButton.getLayoutParams().width = deviceMetrics.widthPixels/3;

		hideTextButton = findViewById(R.id.hide_lay_TextMain);
		hideTextButton.setOnClickListener(this);
		hideBackgroundButton = findViewById(R.id.hide_lay_background);
		hideBackgroundButton.setOnClickListener(this);
		hideAdjustButton = findViewById(R.id.hide_lay_adjust);
		hideAdjustButton.setOnClickListener(this);
		
		
		
		xPositions.add(0);
		yPositions.add(0);
		// With a 1080px-wide screen at density 3, 140dp is 420px. This right-hand x is 660, and
		// the centre point below is 540 − 210 = 330 on both axes.
		xPositions.add(deviceMetrics.widthPixels - ImageUtils.dpToPx(this,140));
		yPositions.add(0);
		
		xPositions.add(deviceMetrics.widthPixels/2 - ImageUtils.dpToPx(this,140)/2);
		yPositions.add(deviceMetrics.widthPixels/2 - ImageUtils.dpToPx(this,140)/2);
		
		xPositions.add(0);
		yPositions.add(deviceMetrics.widthPixels - ImageUtils.dpToPx(this,140));
		
		xPositions.add(deviceMetrics.widthPixels - ImageUtils.dpToPx(this,140));
		yPositions.add(deviceMetrics.widthPixels - ImageUtils.dpToPx(this,140));
		
		xPositions.add(0);
		yPositions.add(deviceMetrics.widthPixels/2 - ImageUtils.dpToPx(this,140)/2);
		
		xPositions.add(deviceMetrics.widthPixels - ImageUtils.dpToPx(this,140));
		yPositions.add(deviceMetrics.widthPixels/2 - ImageUtils.dpToPx(this,140)/2);
	    
	    

		getIntent().getStringExtra("todo");
		
		displayMetrics =new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		// For example, 2340px high at density 3 gives 2340 − 312 = 2028. Both values must be set
		// before initialization reads them.
		canvasHeight = displayMetrics.heightPixels- ImageUtils.dpToPx(this, 104);

		initialization();
		
		fontsRecycler = findViewById(R.id.fonts_recycler);
		fontsRecycler.setLayoutManager( new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
		fontsRecycler.setAdapter(new Font_Recycler_Adapter(0, this, "Style"));

		backgroundsRecycler = findViewById(R.id.bgds_recyclerview);
		backgroundsRecycler.setLayoutManager( new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
		
		// Set after the adapters are created; the font adapter reads context only when it binds
		// cells.
		context = this;
		activity = this;
		
		
		decodeOptions.inScaled = false;
		
		
		getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
		
		
		final int arraySize = hexColors.length;
		int[] tempColors = new int[arraySize];
		for (int i=0; i < arraySize; i++) {
			tempColors[i] = Color.parseColor(hexColors[i]);
		}

		RelativeLayout rellativeLayout =findViewById(R.id.rellative);
		
		
				backButton = findViewById(R.id.btn_bck1);
				backButton.setOnClickListener(this);

				// Starts on the nature set, matching the nature tab marked selected earlier in
				// onCreate.
				currentBackgrounds = Constants.nature;
				backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this,
						currentBackgrounds, Temp_values.FrameType.FRAMES));

				// The foreground comes from the static Constants.fimage. If that is null,
				// applyfeather throws inside this try and the foreground stays empty.
				bitmapgallery = Constants.fimage;
				try {
					foreground_img.setImageBitmap(applyfeather(bitmapgallery, offsetSeekBar.getProgress()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				foreground_img.setOnTouchListener(new MultiTouchListener_frame());
				// The foreground starts at the opacity bar's initial progress, so the bar and the
				// image agree from the start.
				foreground_img.setImageAlpha(opacitySeekBar.getProgress());

				// Once main_rel has been laid out, tree resizes it to the first nature image's
				// aspect ratio. That replaces the pixel size set earlier by initialization.
				tree(BitmapFactory.decodeResource(getResources(),currentBackgrounds[0]), main_rel);

	}

	// Softens the bitmap edges by masking it with a blurred inset rectangle
	public Bitmap applyfeather(Bitmap bm, int feather) {

		// Output keeps the source's size and config; only the pixels inside the mask survive.
		Bitmap output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		paint.setMaskFilter(new BlurMaskFilter(feather, BlurMaskFilter.Blur.NORMAL));
		Path path = new Path();
		// The mask is a rectangle inset by feather on each side and blurred by the same radius.
		// For a 1000×800 bitmap with feather 80, it spans 80..920 by 80..720, and alpha falls off
		// across its edges.
		path.moveTo(feather,feather);
		path.lineTo(canvas.getWidth() - feather, feather);
		path.lineTo(canvas.getWidth() - feather, canvas.getHeight() - feather);
		path.lineTo(feather, canvas.getHeight() - feather);
		path.lineTo(feather, feather);
		path.close();
		canvas.drawPath(path, paint);
		// SRC_IN keeps source pixels only where the mask was drawn, scaled by the mask's alpha, so
		// the corners and edges fade out.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bm, 0, 0, paint);
		return output;
	}
	
	/**
	 * Static handle to the running instance, set in onCreate.
	 */
	public static SinglePhotoBlending activity;
	/**
	 * position is a child index in txt_stkr_rel, and that child is marked selected before the
	 * colour is applied. A color of 0 only closes the text and adjust panels, so fully transparent black can
	 * never be applied as a colour.
	 */
	@Override
	public void onColor(int color,String type,int position) {
		
		 if ( color == 0) {
			 if(textPanel.getVisibility() == View.VISIBLE)
			 {
				 textPanel.startAnimation(animSlideDown);
				 textPanel.setVisibility(View.GONE);
			 }
			 if(adjustPanel.getVisibility() == View.VISIBLE)
			 {
				 adjustPanel.startAnimation(animSlideDown);
				 adjustPanel.setVisibility(View.GONE);
			 }
		 } else{
			
			 final int childCount = txt_stkr_rel.getChildCount();
			 // "txtShadow" and "txtBg" colour the shadow or background of every selected text. The
			 // child at position is selected on the first text visited, so it gets the colour along
			 // with any text already selected.
			 if(type.equals("txtShadow")){
				 for (int i = 0; i < childCount; ++i){
					 final View innerView = txt_stkr_rel.getChildAt(i);

					if (innerView instanceof AutofitTextRel) {
						
						((AutofitTextRel)txt_stkr_rel.getChildAt(position)).setBorderVisibility(true);
						
						 if(((AutofitTextRel)innerView).getBorderVisibility()){
							 shadowColor = color;
							 ((AutofitTextRel)innerView).setTextShadowColor(color);
						}
					 }
				 }
			 }else if (type.equals("txtBg")) {
				 for (int i = 0; i < childCount; ++i){
					 final View innerView = txt_stkr_rel.getChildAt(i);
					
					if (innerView instanceof AutofitTextRel) {
						((AutofitTextRel)txt_stkr_rel.getChildAt(position)).setBorderVisibility(true);
						if(((AutofitTextRel)innerView).getBorderVisibility()){
							 bgColor = color;
							 bgDrawable = "0";
							((AutofitTextRel)innerView).setBgColor(color);
						}
					 }
				 }
			 } else{
				 // Any other type value recolours just the child at position, whether it is a
				 // text or a sticker.
				 final View innerView = txt_stkr_rel.getChildAt(position);
				
				// position must index a child of txt_stkr_rel. It is marked selected first, so the
				// colour goes to that child whether it is a text or a sticker.
				if (innerView instanceof AutofitTextRel) 
				{

					((AutofitTextRel)txt_stkr_rel.getChildAt(position)).setBorderVisibility(true);

					if(((AutofitTextRel)innerView).getBorderVisibility()){
						textColor = color;
						((AutofitTextRel)innerView).setTextColor(color);
					}

				}
				
				if (innerView instanceof ResizableStickerView) 
				{

					((ResizableStickerView)txt_stkr_rel.getChildAt(position)).setBorderVisibility(true);

					if(((ResizableStickerView)innerView).getBorderVisbilty()){
						((ResizableStickerView)innerView).setColor(color);
					}

				}
				
			 }
		 }
	}
	
	

	/**
	 * Main palette. A tap highlights the cell, recolours selected items through updateColor and
	 * loads the matching shades into the sub-palette through Constants.getcolors.
	 */
	class Main_Color_Recycler_Adapter extends RecyclerView.Adapter<Main_Color_Recycler_Adapter.MyViewHolder> {

		String[] colors;
		/**
		 * Index 0 is highlighted until a cell is tapped.
		 */
		private int lastclicked = 0;

		private LayoutInflater inflater;


		public Main_Color_Recycler_Adapter(String[] colors) {
			this.inflater=LayoutInflater.from(getApplicationContext());
			this.colors=colors;
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated without a parent, so the swatch size comes from onBindViewHolder rather
			// than from the layout.
			View convertView = inflater.inflate(R.layout.recycle_layout_color2, null);
			MyViewHolder myViewHolder = new MyViewHolder(convertView);
			return myViewHolder;
		}

		@Override
		public void onBindViewHolder( MyViewHolder holder, final int position) {
			try{

				// Each swatch is a tenth of the screen width, for example 108px on a 1080px
				// screen.
				holder.color_iv.getLayoutParams().width = deviceMetrics.widthPixels/10;
				holder.color_iv.getLayoutParams().height = deviceMetrics.widthPixels/10;
				holder.round_iv.getLayoutParams().width = deviceMetrics.widthPixels/10;
				holder.round_iv.getLayoutParams().height = deviceMetrics.widthPixels/10;
				holder.color_iv.setColorFilter(Color.parseColor(colors[position]), PorterDuff.Mode.SRC_ATOP);

				holder.color_iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						lastclicked = position;
						// Rebinds every cell so the highlight moves to the tapped position.
						notifyDataSetChanged();

						getSinglePhotoBlending().updateColor(Color.parseColor(colors[position]));
						// A fresh sub-adapter is created, so the sub-palette's highlight goes back
						// to its starting index.
						subColorsRecycler.setAdapter(new Sub_Color_Recycler_Adapter(Constants.getcolors(position)));
						
					}
				});

				if(lastclicked == position){
					holder.selection_iv.setVisibility(View.VISIBLE);
					holder.round_iv.setVisibility(View.VISIBLE);
					holder.round_iv.setBackgroundResource(R.drawable.lessrounded_border_white2);

				}else{
					holder.selection_iv.setVisibility(View.GONE);
					holder.round_iv.setVisibility(View.GONE);
					holder.round_iv.setBackgroundResource(0);
				}

			}catch(Exception e){
				// A colour string that parseColor rejects throws here, and that cell stays partly
				// bound.
				e.printStackTrace();
			}
		}

	

		@Override
		public int getItemCount() {
			return colors.length;
		}
		
		class MyViewHolder extends RecyclerView.ViewHolder{
			private final ImageView selection_iv;
			private final ImageView color_iv;
			private final ImageView round_iv;
			

			MyViewHolder( View convertView) {
				super(convertView);

				selection_iv =convertView.findViewById(R.id.selection_iv);
				color_iv=convertView.findViewById(R.id.color_iv);
				round_iv=convertView.findViewById(R.id.round_iv);

			}

		}

		private SinglePhotoBlending getSinglePhotoBlending() {
			return SinglePhotoBlending.this;
		}
	}
	
	
	
	/**
	 * Shades of the chosen main colour. A tap recolours selected items but leaves the main palette
	 * as it is.
	 */
	class Sub_Color_Recycler_Adapter extends RecyclerView.Adapter<Sub_Color_Recycler_Adapter.MyViewHolder> {

		String[] colors;
		/**
		 * Index 3 starts highlighted; a list with fewer than four colours shows no highlight.
		 */
		private int lastclicked = 3;

		private LayoutInflater inflater;


		public Sub_Color_Recycler_Adapter(String[] colors) {
			this.inflater=LayoutInflater.from(getApplicationContext());
			this.colors=colors;
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View convertView = inflater.inflate(R.layout.recycle_layout_color, null);
			MyViewHolder myViewHolder = new MyViewHolder(convertView);
			return myViewHolder;
		}

		@Override
		public void onBindViewHolder( MyViewHolder holder, final int position) {
			try{
				holder.color_iv.setColorFilter(Color.parseColor(colors[position]
						), PorterDuff.Mode.SRC_ATOP);

				holder.color_iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						lastclicked = position;
						notifyDataSetChanged();

						getSinglePhotoBlending().updateColor(Color.parseColor(colors[position]));

					}
				});

				if(lastclicked == position){
					holder.round_iv.setVisibility(View.VISIBLE);
					holder.round_iv.setBackgroundResource(R.drawable.lessrounded_border_white);

				}else{
					holder.round_iv.setVisibility(View.GONE);
					holder.round_iv.setBackgroundResource(0);
				}

			}catch(Exception e){
				e.printStackTrace();
			}
		}



		@Override
		public int getItemCount() {
			return colors.length;
		}

		class MyViewHolder extends RecyclerView.ViewHolder{
			private final ImageView selection_iv;
			private final ImageView color_iv;
			private final ImageView round_iv;


			MyViewHolder( View convertView) {
				super(convertView);

				selection_iv =convertView.findViewById(R.id.selection_iv);
				color_iv=convertView.findViewById(R.id.color_iv);
				round_iv=convertView.findViewById(R.id.round_iv);

			}

		}

		private SinglePhotoBlending getSinglePhotoBlending() {
			return SinglePhotoBlending.this;
		}
	}

	

	/**
	 * Shows each font with the same label. A tap highlights the cell and applies the matching
	 * fonts_array entry to selected texts, and makes it the font for new text.
	 */
	class Font_Recycler_Adapter extends RecyclerView.Adapter<Font_Recycler_Adapter.MyViewHolder> {

		private int lastclicked = 0;

		private LayoutInflater inflater;

		String label;
		public Font_Recycler_Adapter(int lastclicked, Context context, String label) {
			this.lastclicked=lastclicked;
			this.inflater=LayoutInflater.from(context);
			this.label = label;
		}

		@Override
		public int getItemCount() {
			return fontFiles.length;
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
			// The typeface is loaded from assets again on every bind, through the static context.
			holder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/"+fontFiles[position]));
			holder.textView.setText(label);
			holder.textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lastclicked = position;
					notifyDataSetChanged();
					final String[] fontsArray = getResources().getStringArray(R.array.fonts_array);
					setTextFonts(fontsArray[position]);
				}
			});

			if(lastclicked == position){
				holder.textView.setBackgroundResource(R.drawable.custombg_text);
				holder.textView.setTextColor(Color.WHITE);
				holder.textView.setTextSize(16);
			}else{
				holder.textView.setBackgroundResource(R.drawable.custombg_text2);
				holder.textView.setTextColor(Color.WHITE);
				holder.textView.setTextSize(16);
			}
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View convertView = inflater.inflate(R.layout.recycle_layout_text, null);
			MyViewHolder myViewHolder = new MyViewHolder(convertView);
			return myViewHolder;
		}


		class MyViewHolder extends RecyclerView.ViewHolder{
			private final TextView textView;
			MyViewHolder( View convertView) {
				super(convertView);
				textView =convertView.findViewById(R.id.effect_text);
			}
		}
	}
	
	/**
	 * Previews each color1/color2 pair as a vertical gradient on sample text in the fourth font
	 * file. A tap applies the same gradient to every selected text.
	 */
	class Gradient_Recycler_Adapter extends RecyclerView.Adapter<Gradient_Recycler_Adapter.MyViewHolder> {

		private int lastclicked=0;

		private LayoutInflater inflater;

		private Context context;

		public Gradient_Recycler_Adapter(int lastclicked, Context context, String label) {
			super();
			this.lastclicked=lastclicked;
			this.context = context;
			this.inflater=LayoutInflater.from(context);
		}

		@Override
		public int getItemCount() {
			return color1.length;
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
			holder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/"+fontFiles[3]));
			
			int[] colors = new int[]{color1[position],color2[position]};
			float[] stops = new float[]{0.0f,1.0f};
			
			TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(60);
			textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/"+fontFiles[3]));
			// The gradient runs from y=0 to y=50px and then mirrors, so on taller text y=75 gets
			// the same colour as y=25.
			Shader textShader=new LinearGradient(0, 0, 0, 50,
			        colors, stops, Shader.TileMode.MIRROR);
			textPaint.setShader(textShader);

			// Copies the whole paint into the view, including the 60px text size and the shader.
			holder.textView.getPaint().set(textPaint);

			holder.textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lastclicked = position;
					notifyDataSetChanged();


					LinearGradient textShader=new LinearGradient(0, 0, 0, 50,
							color1[position], color2[position], Shader.TileMode.MIRROR);

					final int childCount = txt_stkr_rel.getChildCount();
					for (int i = 0; i < childCount; ++i) {
						final View innerView = txt_stkr_rel.getChildAt(i);
						if (innerView instanceof AutofitTextRel) {
							if(((AutofitTextRel)innerView).getBorderVisibility()){
								((AutofitTextRel)innerView).setGradient(textShader);
							}
						}
					}
				}
			});

			if(lastclicked == position){
				holder.textView.setBackgroundResource(R.drawable.custombg_text4);
			}else{
				holder.textView.setBackgroundResource(R.drawable.custombg_text3);
			}
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View convertView = inflater.inflate(R.layout.recycle_layout_text2, null);
			MyViewHolder myViewHolder = new MyViewHolder(convertView);

			return myViewHolder;
		}


		class MyViewHolder extends RecyclerView.ViewHolder{
			private final TextView textView;
			MyViewHolder( View convertView) {
				super(convertView);
				textView =convertView.findViewById(R.id.effect_text);
			}
		}
	}
	
	private SeekBar text_seekbarx,text_seekbary;
	private LinearLayout add_img;
	@SuppressLint("RestrictedApi")
	@Override
	public void onClick(View v) {
		// Dispatches every button in the layout by view id. Most cases first clear the selection
		// and hide the other panels.
		switch (v.getId()) {


			case R.id.add_img:
				removeImageViewControl();
				adjustPanel.setVisibility(View.GONE);
				backgroundPanel.setVisibility(View.GONE);
				textPanel.setVisibility(View.GONE);
				onGalleryButtonClick();
				break;


			case R.id.add_text:
				removeImageViewControl();
				adjustPanel.setVisibility(View.GONE);
				backgroundPanel.setVisibility(View.GONE);
				textPanel.setVisibility(View.GONE);
				// The box is 200×100dp. For a 1080×1500 area at density 3 this gives x = 540 − 300
				// = 240 and y = 750 − 300 = 450, so the box is centred across and ends at the
				// vertical centre.
				addTextDialog("",txt_stkr_rel.getWidth()/2-ImageUtils.dpToPx(this, 100),
						txt_stkr_rel.getHeight()/2-ImageUtils.dpToPx(this, 100));
				break;

			// Swaps the footer and the Done button for the adjust panel.
			case R.id.adjust:
				removeImageViewControl();
				doneButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.slide_out_right));
				doneButton.setVisibility(View.GONE);
				footerPanel.startAnimation(animSlideDown);
				footerPanel.setVisibility(View.GONE);
				adjustPanel.startAnimation(animSlideUp);
				adjustPanel.setVisibility(View.VISIBLE);
				break;

			case R.id.btn_bck1:
				onBackPressed();
				break;

			// Swaps the footer and the Done button for the background picker and deselects all
			// children.
			case R.id.select_backgnd:
				footerPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.slide_down));
				footerPanel.setVisibility(View.GONE);
				doneButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.slide_out_right));
				doneButton.setVisibility(View.GONE);
				adjustPanel.setVisibility(View.GONE);
				textPanel.setVisibility(View.GONE);
				removeImageViewControl();
				backgroundPanel.startAnimation(animSlideUp);
				backgroundPanel.setVisibility(View.VISIBLE);
				break;
				
			// Opens the sticker picker, possibly after an interstitial. When an ad is shown, the
			// picker opens from the ad's dismiss or fail callback; in every other path it opens at
			// once. The result returns with request code 200.
			case R.id.add_sticker:
				removeImageViewControl();
				adjustPanel.setVisibility(View.GONE);
				backgroundPanel.setVisibility(View.GONE);
				textPanel.setVisibility(View.GONE);

				if(myApplication!=null && myApplication.getConsentStatus()) {
					if (SplashScreenActivity.interstitial != null) {
						SplashScreenActivity.interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								Openads.isShowingAd = false;
								SplashScreenActivity.adCount++;
								SplashScreenActivity.mCountDownTimer.start();

								loadInterstitial();
								Intent intent = new Intent(SinglePhotoBlending.this, Sticker_Selection.class);
								startActivityForResult(intent, 200);
							}

							@Override
							public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
								Openads.isShowingAd = false;
								SplashScreenActivity.adCount++;
								SplashScreenActivity.mCountDownTimer.start();

								loadInterstitial();
								Intent intent = new Intent(SinglePhotoBlending.this, Sticker_Selection.class);
								startActivityForResult(intent, 200);
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// The ad is cleared once shown, so each loaded interstitial is
								// used only once; the callbacks then start loading the next.
								SplashScreenActivity.interstitial = null;
							}
						});
					}
					// && binds tighter than ||. An ad is due either before the timer completes
					// with no ad yet counted, or after it completes with at least one counted.
					if (!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0
							|| (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
						if (SplashScreenActivity.interstitial != null) {
							SplashScreenActivity.interstitial.show(SinglePhotoBlending.this);
							Openads.isShowingAd = true;
						} else {
							loadInterstitial();
							Intent intent = new Intent(SinglePhotoBlending.this, Sticker_Selection.class);
							startActivityForResult(intent, 200);
						}
					}else{
						Intent intent = new Intent(SinglePhotoBlending.this, Sticker_Selection.class);
						startActivityForResult(intent, 200);
					}
				}else{
					Intent intent = new Intent(SinglePhotoBlending.this, Sticker_Selection.class);
					startActivityForResult(intent, 200);
				}
				break;
			// Each of these three tabs shows its own panel, hides the other two and moves the
			// selected state to match.
			case R.id.lay_fonts_control:
				fontsPanel.setVisibility(View.VISIBLE);
				colorPanel.setVisibility(View.GONE);	
				effect3dPanel.setVisibility(View.GONE);	

				fontsTabButton.setSelected(true);
				colorsTabButton.setSelected(false);	
				effect3dTabButton.setSelected(false);	
				break;

			case R.id.lay_colors_control:
				fontsPanel.setVisibility(View.GONE);
				colorPanel.setVisibility(View.VISIBLE);	
				effect3dPanel.setVisibility(View.GONE);		

				fontsTabButton.setSelected(false);
				colorsTabButton.setSelected(true);	
				effect3dTabButton.setSelected(false);	
				break;

			case R.id.textlay3dselect:
				fontsPanel.setVisibility(View.GONE);
				colorPanel.setVisibility(View.GONE);	
				effect3dPanel.setVisibility(View.VISIBLE);		

				fontsTabButton.setSelected(false);
				colorsTabButton.setSelected(false);	
				effect3dTabButton.setSelected(true);	
				break;

			// Clears every border before the canvas is drawn, so selection frames do not end up in
			// the saved picture. Then it saves and opens PhotoShare, after an interstitial if one
			// is due.
			case R.id.btn_done:
				doneButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.bounce));
				adjustPanel.setVisibility(View.GONE);
				backgroundPanel.setVisibility(View.GONE);
				textPanel.setVisibility(View.GONE);
				removeImageViewControl();
				if(textPanel.getVisibility() == View.VISIBLE)
				{
					textPanel.startAnimation(animSlideDown);
					textPanel.setVisibility(View.GONE);
				}
				if(adjustPanel.getVisibility() == View.VISIBLE)
				{
					adjustPanel.startAnimation(animSlideDown);
					adjustPanel.setVisibility(View.GONE);
				}
				if(myApplication!=null && myApplication.getConsentStatus()) {
					if (SplashScreenActivity.interstitial != null) {
						SplashScreenActivity.interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								Openads.isShowingAd = false;
								SplashScreenActivity.adCount++;
								SplashScreenActivity.mCountDownTimer.start();

								loadInterstitial();
								// When an ad is shown, saving waits until it is dismissed or
								// fails, and main_rel is drawn at that moment.
								path = saveImageToExternalStorage(viewToBitmap(main_rel));

								Intent i = new Intent(SinglePhotoBlending.this, PhotoShare.class);
								i.putExtra("gtgt", path);
								startActivity(i);
							}

							@Override
							public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
								Openads.isShowingAd = false;
								SplashScreenActivity.adCount++;
								SplashScreenActivity.mCountDownTimer.start();

								loadInterstitial();
								path = saveImageToExternalStorage(viewToBitmap(main_rel));

								Intent i = new Intent(SinglePhotoBlending.this, PhotoShare.class);
								i.putExtra("gtgt", path);
								startActivity(i);
							}

							@Override
							public void onAdShowedFullScreenContent() {
								SplashScreenActivity.interstitial = null;
							}
						});
					}
					if (!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0
							|| (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
						if (SplashScreenActivity.interstitial != null) {
							SplashScreenActivity.interstitial.show(SinglePhotoBlending.this);
							Openads.isShowingAd = true;
						} else {
							loadInterstitial();
							path = saveImageToExternalStorage(viewToBitmap(main_rel));

							Intent i = new Intent(SinglePhotoBlending.this, PhotoShare.class);
							i.putExtra("gtgt", path);
							startActivity(i);
						}
					}else{
						path = saveImageToExternalStorage(viewToBitmap(main_rel));

						Intent i = new Intent(SinglePhotoBlending.this, PhotoShare.class);
						i.putExtra("gtgt", path);
						startActivity(i);
					}
				}else{
					path = saveImageToExternalStorage(viewToBitmap(main_rel));

					Intent i = new Intent(SinglePhotoBlending.this, PhotoShare.class);
					i.putExtra("gtgt", path);
					startActivity(i);
				}
				break;

			// All three hide buttons reuse onBackPressed, which closes whichever panel is open and
			// brings back the footer.
			case R.id.hide_lay_TextMain:
				onBackPressed();
				break;

			case R.id.hide_lay_background:
				onBackPressed();
				break;
			case R.id.hide_lay_adjust:
				onBackPressed();
				break;
			// Resets x and y rotation on each selected text. The bars go back to 100, the neutral
			// middle, and their handler applies 0 again. With no text selected, the bars are left
			// as they are.
			case R.id.text_reset_xy:
				final int childCount = txt_stkr_rel.getChildCount();
				for (int i = 0; i < childCount; ++i) {
				final View innerView = txt_stkr_rel.getChildAt(i);
					if (innerView instanceof AutofitTextRel) {
						
						if(((AutofitTextRel)innerView).getBorderVisibility()){
							((AutofitTextRel)innerView).setRotationX(0);
							((AutofitTextRel)innerView).setRotationY(0);
							text_seekbarx.setProgress(100);
							text_seekbary.setProgress(100);
						}
						
					}
				}
				break;
			
			// Each background tab selects only itself, swaps currentBackgrounds and installs a new
			// adapter, so later picks index the new array.
			case R.id.splash_btn:
				splashTabButton.setSelected(true);
				gradientTabButton.setSelected(false);	
				textureTabButton.setSelected(false);	
				natureTabButton.setSelected(false);
				skyTabButton.setSelected(false);	
				galaxyTabButton.setSelected(false);	
				
				currentBackgrounds = Constants.splash;
				backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this, 
										currentBackgrounds, Temp_values.FrameType.FRAMES));
				break;

			case R.id.gradient_btn:

				currentBackgrounds = Constants.gradients;
				splashTabButton.setSelected(false);
				gradientTabButton.setSelected(true);	
				textureTabButton.setSelected(false);	
				natureTabButton.setSelected(false);
				skyTabButton.setSelected(false);	
				galaxyTabButton.setSelected(false);	

				backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this,
						currentBackgrounds, Temp_values.FrameType.FRAMES));
				break;

			case R.id.texturess_btn:

				currentBackgrounds = Constants.texture;
				splashTabButton.setSelected(false);
				gradientTabButton.setSelected(false);	
				textureTabButton.setSelected(true);	
				natureTabButton.setSelected(false);
				skyTabButton.setSelected(false);	
				galaxyTabButton.setSelected(false);	
				backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this, 
						currentBackgrounds, Temp_values.FrameType.FRAMES));
				break;

			case R.id.nature_btn:

				currentBackgrounds = Constants.nature;
				splashTabButton.setSelected(false);
				gradientTabButton.setSelected(false);	
				textureTabButton.setSelected(false);	
				natureTabButton.setSelected(true);
				skyTabButton.setSelected(false);	
				galaxyTabButton.setSelected(false);	

				backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this,
						currentBackgrounds, Temp_values.FrameType.FRAMES));
				
				break;

			case R.id.sky_btn:
				
				currentBackgrounds = Constants.sky;
				
				splashTabButton.setSelected(false);
				gradientTabButton.setSelected(false);	
				textureTabButton.setSelected(false);	
				natureTabButton.setSelected(false);	
				skyTabButton.setSelected(true);	
				galaxyTabButton.setSelected(false);	
				
				
				backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this,
						currentBackgrounds, Temp_values.FrameType.FRAMES));
				break;

			case R.id.galaxy_btn:

				currentBackgrounds = Constants.galaxy;
				splashTabButton.setSelected(false);
				gradientTabButton.setSelected(false);	
				textureTabButton.setSelected(false);	
				natureTabButton.setSelected(false);	
				skyTabButton.setSelected(false);	
				galaxyTabButton.setSelected(true);	
				
				backgroundsRecycler.setAdapter(new RecyclerAdapterBackgrounds(this,
						currentBackgrounds, Temp_values.FrameType.FRAMES));
				break;

		}
	}	
	
	/**
	 * True only when an active network exists and is connected or connecting.
	 */
	public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

	public void loadbanner() {
		FrameLayout adContainerView = findViewById(R.id.ad_view_container);
		AdView adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.banner));
		adContainerView.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		// Adaptive banner width is the screen width in dp
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// For example, 1080px at density 2.75 gives an adaptive width of 392dp.
		int adWidth = (int) (widthPixels / density);

		adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth));
		adView.loadAd(adRequest);
	}

	/**
	 * Sends every bar registered with the activity to the selected children of the kind that bar
	 * controls.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
			case R.id.alpha_seekBar: {
				final int childCount = txt_stkr_rel.getChildCount();
				for (int i = 0; i < childCount; ++i) {
					final View innerView = txt_stkr_rel.getChildAt(i);
					if (innerView instanceof ResizableStickerView) {
						if(((ResizableStickerView)innerView).getBorderVisbilty()){
							((ResizableStickerView)innerView).setAlphaProg(progress);
						}
					}
				}
				break;
			}
			case R.id.seekBar2: {
				// Stored before the loop, so the value is kept even when no text is selected.
				textAlphaProgress = progress;
				final int childCount = txt_stkr_rel.getChildCount();
				for (int i = 0; i < childCount; ++i) {
					final View innerView = txt_stkr_rel.getChildAt(i);
					if (innerView instanceof AutofitTextRel) {
						if(((AutofitTextRel)innerView).getBorderVisibility()){
							((AutofitTextRel)innerView).setTextAlpha(progress);
						}
					}
				}
				break;
			}
			case R.id.seekbarx: {
				// progress 100 is the neutral middle of the bar
				int angle = progress == 100 ? 0 : progress - 100;
				final int childCount = txt_stkr_rel.getChildCount();
				for (int i = 0; i < childCount; ++i) {
					final View innerView = txt_stkr_rel.getChildAt(i);
					if (innerView instanceof ResizableStickerView) {
						if(((ResizableStickerView)innerView).getBorderVisbilty()){
							((ResizableStickerView)innerView).setRatationx(angle);
						}
					}
				}
				break;
			}
			case R.id.seekbary: {
				int angle = progress == 100 ? 0 : progress - 100;
				final int childCount = txt_stkr_rel.getChildCount();
				for (int i = 0; i < childCount; ++i) {
					final View innerView = txt_stkr_rel.getChildAt(i);
					if (innerView instanceof ResizableStickerView) {
						if(((ResizableStickerView)innerView).getBorderVisbilty()){
							((ResizableStickerView)innerView).setRatationy(angle);
						}
					}
				}
				break;
			}
			case R.id.text_seekbarx: {
				int angle = progress == 100 ? 0 : progress - 100;
				final int childCount = txt_stkr_rel.getChildCount();
				for (int i = 0; i < childCount; ++i) {
					final View innerView = txt_stkr_rel.getChildAt(i);
					if (innerView instanceof AutofitTextRel) {
						if(((AutofitTextRel)innerView).getBorderVisibility()){
							((AutofitTextRel)innerView).setRotationX(angle);
						}
					}
				}
				break;
			}
			case R.id.text_seekbary: {
				int angle = progress == 100 ? 0 : progress - 100;
				final int childCount = txt_stkr_rel.getChildCount();
				for (int i = 0; i < childCount; ++i) {
					final View innerView = txt_stkr_rel.getChildAt(i);
					if (innerView instanceof AutofitTextRel) {
						if(((AutofitTextRel)innerView).getBorderVisibility()){
							((AutofitTextRel)innerView).setRotationY(angle);
						}
					}
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Rotate, scale and plain touch events from text and sticker views all share the same down,
	 * move and up handling.
	 */
	@Override
	public void onRotateDown(View v) {
		touchDown(v);
	}
	
	@Override
	public void onRotateUp(View v) {
		touchUp(v);
	}

	@Override
	public void onScaleDown(View v) {
		touchDown(v);
	}
	
	@Override
	public void onScaleMove(View v) {
		touchMove(v);
	}

	@Override
	public void onRotateMove(View v) {
		touchMove(v);
	}

	@Override
	public void onScaleUp(View v) {
		touchUp(v);
	}

	@Override
	public void onTouchDown(View v) {
		touchDown(v);
	}

	@Override
	public void onTouchUp(View v) {
		touchUp(v);
	}

	@Override
	public void onTouchMove(View v) {
		touchMove(v);
	}

	/**
	 * Called after a child deletes itself. Closes the adjust and text panels and brings back the
	 * footer and the Done button.
	 */
	@SuppressLint("RestrictedApi")
	@Override
	public void onDelete() {
		if(adjustPanel.getVisibility() == View.VISIBLE)
		{
			adjustPanel.startAnimation(animSlideDown);
			adjustPanel.setVisibility(View.GONE);
		}
		if(textPanel.getVisibility() == View.VISIBLE)
		{
			textPanel.startAnimation(animSlideDown);
			textPanel.setVisibility(View.GONE);
		}
		if(footerPanel.getVisibility() == View.GONE)
		{
			footerPanel.startAnimation(animSlideUp);
			footerPanel.setVisibility(View.VISIBLE);
			doneButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.slide_in_right));
			doneButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDoubleTap() {
		doubleTapPress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the static bitmaps once the activity is torn down.
		freeMemory();
	}

		@Override
		public void onEdit(View v, Uri fileUri) {

		}

		@Override
		public void ongetSticker() {

		}

	// Resizes the layout to the bitmap's aspect ratio once it has been laid out
	public void tree(final Bitmap bitmap, final RelativeLayout layout) {
		layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int width = layout.getWidth();
				int height = layout.getHeight();
				bit_width = bitmap.getWidth();
				bit_height = bitmap.getHeight();
				// The listener is removed on its first run because the setLayoutParams below
				// triggers another layout pass.
				layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// A wide bitmap fills the width. For example, a 1080×2028 area with a 1920×1080
				// bitmap gives 1080×607.
				if (bit_width > bit_height) {
					out_width = width;
					out_height = width * bit_height / bit_width;
				} else if (bit_width < bit_height) {
					// A tall bitmap first fills the height and falls back to the width if that is
					// too wide. A 1080×1920 bitmap in 1080×2028 gives a width of 1140, which is
					// clamped to 1080 with a height of 1920.
					out_width = bit_width * height / bit_height;
					out_height = height;
					if (out_width > width) {
						out_width = width;
						out_height = width * bit_height / bit_width;
					}
				} else {
					// A square bitmap always takes the layout width on both sides.
					out_height = width;
					out_width = width;
				}
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(out_width, out_height);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				layout.setLayoutParams(params);
				// The ratio from bitmap pixels to layout pixels, kept as a uniform scale matrix in
				// backup.
				max = (float) out_width / bit_width;
				backup = new Matrix();
				backup.setScale(max, max);
				float[] values = new float[9];
				backup.getValues(values);
				backup.postTranslate(-values[Matrix.MTRANS_X], -values[Matrix.MTRANS_Y]);
				layout.invalidate();
			}
		});
	}

	/**
	 * ACTION_PICK for any image type, wrapped in a chooser. The pick comes back to
	 * onActivityResult with SELECT_PICTURE_FROM_GALLERY.
	 */
	public void onGalleryButtonClick() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		SinglePhotoBlending.this.startActivityForResult(
				Intent.createChooser(intent,
						getResources().getString(R.string.select_picture)), SELECT_PICTURE_FROM_GALLERY);

	}

		/**
		 * Recycles and nulls each of the held bitmaps that is non-null, then asks the runtime to
		 * finalize and collect.
		 */
		public void freeMemory() {

			if(bitmappp != null) {
				bitmappp.recycle();
				bitmappp = null;
			}

			if(imgBtmap != null) {
				imgBtmap.recycle();
				imgBtmap = null;
			}

			if(withoutWatermark != null) {
				withoutWatermark.recycle();
				withoutWatermark=null;
			}
			if(btmSticker != null) {
				btmSticker.recycle();
				btmSticker = null;
			}

			System.runFinalization();
			Runtime.getRuntime().gc();
			System.gc();
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
		// The action bar's home button acts like the back key.
		case android.R.id.home:
			onBackPressed();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Decodes the tapped background, scales it to main_rel's current size and shows it. imgBtmap
	 * and main_rel's size are not changed.
	 */
	@Override
	public void onBgClicked(int position) {

		Bitmap background=BitmapFactory.decodeResource(getResources(), currentBackgrounds[position]);
		background=ImageUtils.resizeBitmap(background, main_rel.getWidth(), main_rel.getHeight());

		background_img.setImageBitmap(background);
	}
	
	
	/**
	 * Closes the first visible panel, checked in the order background, adjust, text, and brings
	 * back the footer and the Done button. With no panel open, it leaves the activity, after an
	 * interstitial when the same ad rule as the other buttons says one is due.
	 */
	@SuppressLint("RestrictedApi")
	@Override
	public void onBackPressed() {

		if (backgroundPanel.getVisibility() == View.VISIBLE) {
			backgroundPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.slide_down));
			backgroundPanel.setVisibility(View.GONE);
			footerPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.slide_up));
			footerPanel.setVisibility(View.VISIBLE);
			doneButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.slide_in_right));
			doneButton.setVisibility(View.VISIBLE);
		} else if (adjustPanel.getVisibility() == View.VISIBLE) {
			removeImageViewControl();
			adjustPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.slide_down));
			adjustPanel.setVisibility(View.GONE);
			footerPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.slide_up));
			footerPanel.setVisibility(View.VISIBLE);
			doneButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.slide_in_right));
			doneButton.setVisibility(View.VISIBLE);
		} else if (textPanel.getVisibility() == View.VISIBLE) {
			removeImageViewControl();
			textPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.slide_down));
			textPanel.setVisibility(View.GONE);
			footerPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.slide_up));
			footerPanel.setVisibility(View.VISIBLE);
			doneButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.slide_in_right));
			doneButton.setVisibility(View.VISIBLE);
		} else {
			if(myApplication!=null && myApplication.getConsentStatus()) {
				if (SplashScreenActivity.interstitial != null) {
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
							SplashScreenActivity.interstitial = null;
						}
					});
				}
				if (!SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount == 0
						|| (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
					if (SplashScreenActivity.interstitial != null) {
						SplashScreenActivity.interstitial.show(SinglePhotoBlending.this);
						Openads.isShowingAd = true;
					} else {
						loadInterstitial();
						finish();
					}
				}else{
					finish();
				}
			}else {
				finish();
			}
		}
	}

}
