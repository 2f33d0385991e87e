/*
 * Builds a two-pane photo picker backed by MediaStore: a left list of albums (one per bucket
 * display name), a right grid of the chosen album's images, and a bottom horizontal strip holding
 * the picked photos. The constructor queries albums, auto-opens the camera album or else the
 * largest one, and wires the adapters and click listeners. Tapping a grid image appends its path
 * to the strip's adapter, up to the maximum, and reports the new count to GalleryActivity. The
 * strip's list of paths is the selection that the done button finally hands to
 * MultiplePhotoBlending. The fields imageUrls, mAdapter and needsImageLoad are shared between the
 * adapters and the listeners.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.multiplegallerypicker;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.MultiplePhotoBlending;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.KprogressHUD.KProgressHUD;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class GalleryView implements View.OnClickListener
{

    private TextView textViewEmpty;
    private LinearLayout mView;
    /**
     * Paths of the open album's images, rebuilt by fillGallery. GridAdapter.getCount and the grid
     * click listener both index into this list, so a grid position maps straight to a path here.
     */
    private ArrayList<String> imageUrls;
    private ImageLoader imageLoader;
    public DisplayMetrics displayMetrics;
    /**
     * Set to true by fillAlbums and onBackPressed; album taps are only handled while it is true.
     */
    private boolean isAlbumView;
    private DisplayImageOptions options;
    private ListView listView;
    private GridView mGridView;
    private GalleryActivity galleryActivity;
    private AlbumAdapter albumAdapter;
    private ArrayList<Album> mAlbumsList;
    private SubAlbumAdapter mAdapter;
    private LinearLayout mLinearBottom;
    private GridAdapter gridAdapter;
    private HListView mViewBottom;
    private ArrayList<String> mArrayUrl;

 
    /**
     * Default cap on picked photos; the constructor always replaces it with its MaxSelectionPhoto
     * argument.
     */
    private int mMaxPhotoSelection = 5;
    /**
     * Gates thumbnail loading in AlbumAdapter.getView: an album tap sets it false so the rebind
     * does not reload every cover, while a scroll-state change or a freshly inflated row sets it
     * back to true.
     */
    boolean needsImageLoad = true;
    /**
     * Progress dialog created in MyCustomAsyncTask.onPreExecute and dismissed in onPostExecute of
     * the same task.
     */
    private KProgressHUD hud;

    /**
     * Sizes the panes from the screen width, loads the albums, opens a first album, then attaches
     * adapters and listeners. The context must be a GalleryActivity because it is cast and used
     * for callbacks, toasts and finishing.
     */
    GalleryView(Context context, LinearLayout parent, HListView bottomList, RelativeLayout actionBarLayout, int MaxSelectionPhoto){

        mMaxPhotoSelection = MaxSelectionPhoto;
        mView = parent;
        // This local variable shadows the public displayMetrics field, which is only assigned
        // later, in the GridAdapter constructor.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        mViewBottom = bottomList;
        galleryActivity = (GalleryActivity) context;
        imageLoader = ImageLoader.getInstance();               
        listView = mView.findViewById(R.id.listViewImage);
        ViewGroup.LayoutParams params101 = listView.getLayoutParams();
        // The album list takes a quarter of the screen width and the grid three quarters. On a
        // 1080 px wide screen that is 270 px and 810 px, and the bottom strip below gets 270 px of
        // height.
        params101.width = (int) (displayMetrics.widthPixels * 0.25);
        textViewEmpty = mView.findViewById(R.id.textview_no_gallery_image);

        options = new DisplayImageOptions.Builder()
                .showStubImage(android.R.drawable.ic_menu_gallery)
                .showImageForEmptyUri(android.R.drawable.ic_menu_gallery)
                .cacheOnDisk(true)
                .build();

        HListView mHListView = mViewBottom.findViewById(R.id.hListView1);
        mHListView.setHeaderDividersEnabled(true);
        mHListView.setFooterDividersEnabled(true);
        mGridView = mView.findViewById(R.id.gridGallery);

        ViewGroup.LayoutParams params9 = mGridView.getLayoutParams();
        params9.width = (int) (displayMetrics.widthPixels * 0.75);
        ViewGroup.LayoutParams params10 = mHListView.getLayoutParams();
        params10.height = (int) (displayMetrics.widthPixels * 0.25);


        mLinearBottom = mViewBottom.findViewById(R.id.linearBottom);

        TextView mCounterView = actionBarLayout.findViewById(R.id.textview_photo_counter);

        LinearLayout mDoneButton = actionBarLayout.findViewById(R.id.done_main);

        // Runs before albumAdapter exists, so fillAlbumFirst can mark an album selected and fill
        // the grid. refreshAlbumListSelection guards against the missing adapter, and the adapter
        // built next picks up the selected flag from the same list.
        fillAlbums();
        albumAdapter = new AlbumAdapter(mView.getContext(), mAlbumsList);

       // The strip starts with an empty list; the SubAlbumAdapter's selectedUrls is the running
       // selection read by the grid listener and the done task.
       mAdapter = new SubAlbumAdapter(context, new ArrayList<String>());
        mHListView.setAdapter(mAdapter);
        listView.setAdapter(albumAdapter);
        listView.setOnItemClickListener(new AlbumItemClickListener());
        listView.setOnScrollListener(new ListScrollListener());
        mGridView.setOnItemClickListener(new GridItemClickListener(context));

        final Animation mAnimation = AnimationUtils.loadAnimation(mView.getContext(), R.anim.bounce);

        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is attached after the animation starts, and it is set again on
                // every click. The blending step therefore only begins once the bounce finishes.
                v.startAnimation(mAnimation);

                mAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // Shows the progress dialog, waits, then either opens the blending screen
                        // or warns that too few photos are picked.
                        new MyCustomAsyncTask().execute();

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });




            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    class ListScrollListener implements AbsListView.OnScrollListener{
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any scroll-state change re-enables cover loading, so album rows rebound during a
            // scroll get their thumbnails.
            needsImageLoad = true;
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    class GridItemClickListener implements AdapterView.OnItemClickListener{

        private final Context mContext;

        GridItemClickListener(Context context){
            mContext = context;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The static counter on GalleryActivity is bumped on every grid tap, before the size
            // check.
            GalleryActivity.count++;

            // The size is compared against a fixed constant here; the real cap is enforced inside
            // SubAlbumAdapter.addElements.
            if (mAdapter.selectedUrls.size() <= 17039368) {
                // The grid position indexes the shared imageUrls list, which is the same list that
                // GridAdapter draws from.
                String imgPath = imageUrls.get(position);
                // The activity is told the strip's count even when addElements refused the image
                // at the cap, so it sees an unchanged count in that case.
                addElements(imgPath);
                ((GalleryActivity) mContext).onPhotoSelection(mAdapter.getCount());
            } else {
                GalleryActivity.count = android.R.string.no;
                Toast.makeText(mContext,"Maximum 7 images only",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Takes a bucket id. Returns -1 when no cursor is returned, so such an album never beats a
     * maximum of 0.
     */
    private int getAlbumImageCount(String bucketId) {

        // Any exception thrown by the query is only printed, and the cursor stays null in that
        // case.
        Cursor countdata = null;
        try {
            countdata = mView.getContext().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                            MediaStore.MediaColumns.DATA,
                            MediaStore.Images.Media._ID },
                    MediaStore.Images.Media.BUCKET_ID + "=?",
                    new String[] { bucketId },
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        } catch (IllegalArgumentException e){e.printStackTrace();}catch (Exception e){
            e.printStackTrace();
        }
        if(countdata==null)
            return -1;

        // Only the row count is needed, so the cursor is closed right after it is read.
        int count = countdata.getCount();
        countdata.close();

        return count;
    }

    private void addElements(String img){
        // Delegates to the strip adapter, which either appends and redraws or shows the maximum
        // toast.
        mAdapter.addElements(img);
    }

    /**
     * Each clearing step is guarded by a null check, so calling this before those views or lists
     * exist does nothing.
     */
    public void refresh() {
        if(mArrayUrl !=null)
            mArrayUrl.clear();

        if(mLinearBottom != null)
            mLinearBottom.removeAllViews();
    }

    private void removeElements(int position){
        // SubAlbumAdapter.remove already notifies; the second notify here is followed by reporting
        // the reduced count to the activity.
        mAdapter.remove(position);
        mAdapter.notifyDataSetChanged();
        galleryActivity.onPhotoSelection(mAdapter.getCount());
    }

    public void onBackPressed()
    {
        isAlbumView = true;
        // Re-setting the adapter makes the list rebuild its rows from albumAdapter.
        listView.setAdapter(albumAdapter);
    }

    private void fillAlbums() {

        isAlbumView = true;

        mAlbumsList = new ArrayList<Album>();

        // Every image on external storage is read newest first. Because of that order, the first
        // row met for each bucket name is that album's most recent image.
        Cursor cursor = mView.getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.MediaColumns.DATA,
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME ,
                        MediaStore.Images.ImageColumns.BUCKET_ID,
                },
                null,
                null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        HashSet<String> albumSet = new HashSet<>();

        if (cursor != null) {
            // Rows are visited by absolute position with moveToPosition, so i and the cursor
            // position stay in step.
            for (int i = 0; i < cursor.getCount(); i++) {

                Album album = new Album();

                cursor.moveToPosition(i);

                int dataColumnIndex = cursor
                        .getColumnIndex(MediaStore.MediaColumns.DATA);
                int column_index_folder_name = cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

                int bucketColumnIndex = cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);

                String albumName = cursor.getString(column_index_folder_name);

                album.setAlbumName(albumName);
                album.setImageUrl(cursor.getString(dataColumnIndex));
                // The bucket id, not the name, is what later queries use to fetch an album's
                // images and count.
                album.albumId = cursor.getString(bucketColumnIndex);

                // One entry per album name; the first (newest) image becomes its cover
                if (albumSet.add(albumName)) {
                    mAlbumsList.add(album);
                }
            }
            cursor.close();
        }

         mAlbumsList.size();

         // Called with the list complete, so the camera or largest album can be chosen from all
         // entries.
         fillAlbumFirst();

    }

    /**
     * pos must be a valid index into mAlbumsList. Clearing every flag first keeps exactly one
     * album highlighted.
     */
    private void refreshAlbumListSelection(int pos) {

        if(mAlbumsList !=null && mAlbumsList.size()>0) {
            for (int i = 0; i < mAlbumsList.size(); i++) {

                mAlbumsList.get(i).setSelected(false);
            }

            mAlbumsList.get(pos).setSelected(true);
            if (albumAdapter != null) {
                albumAdapter.notifyDataSetChanged();

                // Posting defers the scroll until the list has processed the data change.
                listView.post(new SelectedAlbumScroller(pos));
            }
        }
    }

    /**
     * The list of the bucket's images is rebuilt from scratch, newest first. An empty result
     * shows the "no image" text and makes the grid invisible.
     */
    private void fillGallery(String bucketId) {

        // Same query as getAlbumImageCount, but the paths are kept. The bucket id goes in as a
        // bound argument instead of being spliced into the selection string.
        Cursor cursor = mView.getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.MediaColumns.DATA,
                        MediaStore.Images.Media._ID },
                MediaStore.Images.Media.BUCKET_ID + "=?",
                new String[] { bucketId },
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        imageUrls = new ArrayList<String>();

        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int dataColumnIndex = cursor
                        .getColumnIndex(MediaStore.MediaColumns.DATA);

                checkCorruptImages(cursor, dataColumnIndex);
            }
            cursor.close();
        }

        // The views are reset to the non-empty state first; an empty result then flips them below.
        textViewEmpty.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);

        // A new adapter is made on each call, so the grid always shows the freshly built list.
        gridAdapter = new GridAdapter(mView.getContext(), imageUrls);
        mGridView.setAdapter(gridAdapter);
        if(imageUrls ==null || imageUrls.size()<=0){
            textViewEmpty.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the grid's space in the layout while the empty text
            // is shown.
            mGridView.setVisibility(View.INVISIBLE);
        }


    }

    // Skips empty (zero-length) image files
    private void checkCorruptImages(Cursor cursor, int dataColumnIndex) {

        // java.io.File.length returns 0 for a file that does not exist as well as for an empty
        // one, so missing files are skipped too.
        File file = new File(cursor.getString(dataColumnIndex));

        if (file.length() != 0) {

            imageUrls.add(cursor.getString(dataColumnIndex));
        }
    }

    // Selects the "camera" album if present, otherwise the album with the most images
    private void fillAlbumFirst() {
        // pos holds a camera match and gallPos the best count so far; -1 means none found. max
        // starts at 0, so only albums with at least one image can win.
        int pos = -1;
        int gallPos = -1;
        int max = 0;
        if (mAlbumsList != null) {
            for (int j = 0; j < mAlbumsList.size(); j++) {

                try {

                    // A null album name makes this throw; the exception is caught and the album is
                    // still considered by image count.
                    if (mAlbumsList.get(j).getAlbumName().equalsIgnoreCase("camera")) {
                        pos = j;
                        // The break skips the count check for the camera album itself. For albums
                        // A (3 images), Camera and B (10), the loop stops at Camera and pos is 1.
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The count is queried twice for a new maximum. Example: counts 3 then 10 with no
                // camera album give max 10 and gallPos 1.
                if (getAlbumImageCount(mAlbumsList.get(j).albumId) > max) {
                    max = getAlbumImageCount(mAlbumsList.get(j).albumId);
                    gallPos = j;
                }

            }

            if (pos == -1) {
                    // When no album matched "camera" and every count was 0 or -1, pos stays -1 and
                    // no album is opened.
                    pos = gallPos;
            }
        }

        if(pos!=-1 && listView != null) {

            mAlbumsList.get(pos).setSelected(true);
            fillGallery(mAlbumsList.get(pos).albumId);
            // Posted so the scroll runs after the list has laid out its rows.
            listView.post(new FirstAlbumScroller(pos));

        }

    }

    /**
     * Scrolls the album list to the auto-selected album once the list is laid out.
     */
    class FirstAlbumScroller implements Runnable {
        private final int pos;

        FirstAlbumScroller(int pos) {

            this.pos = pos;
        }

        @Override
        public void run() {
            listView.smoothScrollToPosition(pos);
        }
    }

    /**
     * Scrolls the album list to an album picked by a tap, after the change notification.
     */
    class SelectedAlbumScroller implements Runnable {
        private final int pos;

        SelectedAlbumScroller(int pos) {

            this.pos = pos;
        }

        @Override
        public void run() {
            listView.smoothScrollToPosition(pos);
        }
    }

    public void setVisibility(boolean visible) {
        // GONE hides the whole picker pane and frees its layout space.
        if (visible) {
            mView.setVisibility(View.VISIBLE);
        }
        else {
            mView.setVisibility(View.GONE);
        }
    }

    public void setMultiSelection( boolean multiselect){

    }

    class AlbumItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            // Album taps are ignored unless the album list is showing.
            if (isAlbumView){

                refreshAlbumListSelection(position);
                fillGallery(mAlbumsList.get(position).albumId);
                // Cleared after the grid refills, so the album rows redrawn by the selection
                // change keep their covers instead of reloading them.
                needsImageLoad =false;
            }

        }
    }

    /**
     * Binds the open album's image paths to square grid cells. Its row count comes from the outer
     * imageUrls field.
     */
    private class GridAdapter extends BaseAdapter{

        ArrayList<String> imageUrls;
        Context context;
        LayoutInflater inflater;
        SparseBooleanArray checkedStates;

        GridAdapter(Context context, ArrayList<String> urls){

            this.context = context;
            inflater = LayoutInflater.from(context);
            checkedStates = new SparseBooleanArray();
            imageUrls= new ArrayList<String>();
            // The list handed in is kept as is; the empty list made on the line above is
            // discarded.
            imageUrls = urls;
            // Sets the outer class's public displayMetrics, which this adapter's getView then uses
            // for its cell size.
            displayMetrics = context.getResources().getDisplayMetrics();
        }

        /**
         * Records each check box's state under the position stored in its tag; getCheckedItems
         * reads it back.
         */
        class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

            GridAdapter outerAdapter;
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                outerAdapter.checkedStates.put((Integer) buttonView.getTag(), isChecked);
                gridAdapter.getCheckedItems().size();

            }
        }

        @Override
        public int getCount() {
            return GalleryView.this.imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if(convertView==null){

                convertView = inflater.inflate(R.layout.grid_collage_row_multiphoto_item, null);

            }

            final ImageView imageView = convertView.findViewById(R.id.imageView1);
            // Cells are a quarter of the screen width and square, for example 270 by 270 px on a
            // 1080 px screen.
            int width = displayMetrics.widthPixels / 4;
            imageView.getLayoutParams().width= width;
            imageView.getLayoutParams().height= displayMetrics.widthPixels / 4;
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            imageLoader.displayImage("file://" + GalleryView.this.imageUrls.get(position), imageView, options, new GridImageLoadingListener());
            return convertView;
        }



         /**
          * Builds the list of checked paths by walking the adapter's own list; a position with no
          * stored state counts as unchecked.
          */
         public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<String>();

            for(int i=0;i<imageUrls.size();i++) {
                if(checkedStates.get(i)) {
                    mTempArry.add(imageUrls.get(i));
                }
            }

            return mTempArry;
        }

        class GridImageLoadingListener extends SimpleImageLoadingListener {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        }
    }

    /**
     * Shows one row per album with its newest image as cover, its name, and a folder icon that
     * reflects the selected flag.
     */
    public class AlbumAdapter extends BaseAdapter{

        Context context;
        LayoutInflater inflater;
        ArrayList<Album> albums;
        DisplayMetrics displayMetrics;

        public AlbumAdapter(Context context, ArrayList<Album> albums){
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.albums= new ArrayList<Album>();
            this.albums = albums;
            displayMetrics = context.getResources().getDisplayMetrics();
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Album getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_collage_row_album_item, null);
                // A newly inflated row has no image yet, so loading is forced on regardless of the
                // last album tap.
                needsImageLoad = true;
            }

            ImageView albumItemView = convertView.findViewById(R.id.imageView1);
            ImageView selectedItemView = convertView.findViewById(R.id.folder_image);
            LinearLayout mLinearLayout = convertView.findViewById(R.id.dd);

            // Both lines change the same LayoutParams object, making the row a square a quarter of
            // the screen width wide.
            ViewGroup.LayoutParams params101 = mLinearLayout.getLayoutParams();
            params101.width = (int) (displayMetrics.widthPixels * 0.25);
            ViewGroup.LayoutParams params102 = mLinearLayout.getLayoutParams();
            params102.height = (int) (displayMetrics.widthPixels * 0.25);
            TextView titleView = convertView.findViewById(R.id.albumName);

            // The selected flag, set by fillAlbumFirst or refreshAlbumListSelection, picks which
            // of the two folder icons is drawn.
            if(albums.get(position).isSelected())
            {
                selectedItemView.setImageResource(R.drawable.folder_icon1_select2);
            }
            else {
                selectedItemView.setImageResource(R.drawable.folder_icon1_select);
            }


            // When this is false, a recycled row keeps whatever cover it already shows.
            if (needsImageLoad) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
                imageLoader.displayImage("file://"+ albums.get(position).imageUrl, albumItemView, options, new AlbumImageLoadingListener());
            }

            titleView.setText(albums.get(position).albumName);

            return convertView;
        }

        class AlbumImageLoadingListener extends SimpleImageLoadingListener{

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        }

    }

    /**
     * Holds the picked photo paths in tap order and draws them in the bottom strip, each with a
     * remove button.
     */
    public class SubAlbumAdapter extends BaseAdapter{

        Context context;
        LayoutInflater inflater;
        ArrayList<String> selectedUrls;
        DisplayMetrics displayMetrics;

        public SubAlbumAdapter(Context context, ArrayList<String> selectedUrls){
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.selectedUrls = new ArrayList<String>();
            this.selectedUrls = selectedUrls;
            displayMetrics =  context.getResources().getDisplayMetrics();
        }

        @Override
        public int getCount() {
            return selectedUrls.size();
        }

        @Override
        public String getItem(int position) {
            return selectedUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row shows a thumbnail with a remove button.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.grid_collage_test_item_1, null);
            }

            final ImageView imageView = convertView.findViewById(R.id.image);
            ImageButton removeBtn = convertView.findViewById(R.id.remove);

            ViewGroup.LayoutParams params12 = imageView.getLayoutParams();
            params12.width = (int) (displayMetrics.widthPixels * 0.25);

            ViewGroup.LayoutParams params15 = imageView.getLayoutParams();
            params15.height = (int) (displayMetrics.widthPixels * 0.25);

            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            // The listener is replaced at every bind, so a recycled row removes the position it
            // was last bound to.
            removeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeElements(position);
                }
            });
            imageLoader.displayImage("file://"+ selectedUrls.get(position), imageView, options, new SubAlbumImageLoadingListener());

            return convertView;
        }

        private void remove(int position) {
            try{
                // A stale position past the end is caught and printed, and the list is left
                // unchanged.
                selectedUrls.remove(position);
            } catch (IndexOutOfBoundsException e){
                e.printStackTrace();
            }

            notifyDataSetChanged();
        }

        class SubAlbumImageLoadingListener extends SimpleImageLoadingListener{

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        }

        private void addElements(String img){

            // The cap check comes before the add. With a cap of 5 and five paths already picked, a
            // sixth tap only shows the toast.
            if(selectedUrls.size() >= mMaxPhotoSelection){

                LayoutInflater inflater = galleryActivity.getLayoutInflater();
                View layout = inflater.inflate(R.layout.cust_toast,
                        galleryActivity.findViewById(R.id.toast_layout_root));

                TextView text = layout.findViewById(R.id.text);
                text.setText("Maximum " + mMaxPhotoSelection + " photos can be selected.");

                Toast toast = new Toast(galleryActivity);
                toast.setGravity(Gravity.BOTTOM, 0, 300);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }
            else {
                // Duplicates are not filtered, so tapping the same image twice adds its path
                // twice.
                selectedUrls.add(img);
                this.notifyDataSetChanged();
            }




        }
    }

    /**
     * Shows a progress dialog, waits two seconds off the UI thread, then acts on the selection
     * back on the UI thread.
     */
    public class MyCustomAsyncTask extends AsyncTask<Void, Void, Void> {



       @Override
     protected Void doInBackground(Void... params)
      {
          try {
              // This only delays the next step; no work is done in the background.
              Thread.sleep(2 * 1000);
          } catch (InterruptedException e) {
              e.printStackTrace();
          }

          return null;
      }

        @Override
        protected void onPreExecute()
        {
            hud = KProgressHUD.create(galleryActivity)
                    .setStyle(KProgressHUD.Style.SPIN_DETERMINATE)
                    .setLabel("Loading...")
                    .setDimAmount(0.5f);
            hud.show();

        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            try
            {
                if (mAdapter.selectedUrls.size() >= 2 ) {

                    Intent intent = new Intent(galleryActivity, MultiplePhotoBlending.class);
                    intent.putExtra("values", mAdapter.selectedUrls);
                    intent.putExtra("todo", "save");
                    mView.getContext().startActivity(intent);

                    galleryActivity.finish();
                } else if (mAdapter.selectedUrls.size() < 2) {

                    LayoutInflater inflater = galleryActivity.getLayoutInflater();
                    View layout = inflater.inflate(R.layout.cust_toast,
                            galleryActivity.findViewById(R.id.toast_layout_root));

                    TextView text = layout.findViewById(R.id.text);
                    text.setText("Please select atleast two images..");

                    Toast toast = new Toast(galleryActivity);
                    toast.setGravity(Gravity.BOTTOM, 0, 300);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();

                }
            }
            catch (Exception e)
            {
            }

            // The dialog is dismissed even if the code above threw, because the catch swallows
            // every exception.
            hud.dismiss();
        }


    }


    /**
     * One album entry: its bucket display name, its newest image path as cover, its bucket id, and
     * whether it is highlighted in the list.
     */
    public class Album{
        private String albumName;
        private String imageUrl;
        private boolean selected;

            /**
             * Bucket id used as the query argument in fillGallery and getAlbumImageCount.
             */
            public String albumId;

        public String getAlbumName() {
            return albumName;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }


}
