/*
 * Fills one page of the sticker picker with the stickers of a single category, chosen by the
 * "position" argument. The grid uses StickersAdapterOnline, with native ads spliced into the list,
 * only when three things hold at view creation. The device must have a connection, consent must be
 * given, and SplashScreenActivity must have cached native ads. Otherwise the grid uses
 * StickersAdapterOffline. A tap from either adapter ends the host activity with the tab index and
 * item position as its result.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickers_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Constants;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Recycler_Adapter.Temp_values;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.SplashScreenActivity;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.consentdialog.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class All_Fragment extends Fragment implements StickersAdapterOffline.onRecyclerViewClicked_Button, StickersAdapterOnline.onStickerClickedNet {

    RecyclerView recyclerView;

    /**
     * Drawable resource IDs of the current category's stickers.
     */
    Integer[] stickers;
    private int tabposition;
    private List<Object> mRecyclerViewItems = new ArrayList<>();
    private List<Object> mRecyclerViewItems_positions = new ArrayList<>();
    /**
     * Number of cached native ads, read in setadapter; insertUnifiedAds picks random indices below
     * it.
     */
    int adCount = 0;
    /**
     * Stride between ad slots: an ad lands wherever the list index leaves remainder 2 when divided
     * by this.
     */
    public static int ITEMS_PER_AD = 9;
    MyApplication myApplication = MyApplication.getInstance();
    private NetworkInfo netInfo;
    private StickersAdapterOnline stickersAdapterOnline;
    private StickersAdapterOffline stickersAdapterOffline;

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.all_fragment, container, false);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, or without the key, the page shows category 0.
            tabposition = args.getInt("position", 0);

        }
        // The connection state is read once per view creation and not updated afterwards.
        netInfo = ((ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        TextView emptytext = root.findViewById(R.id.emptytext);
        recyclerView = root.findViewById(R.id.recyclerview_stickers);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Tab positions 0 to 11 all call setadapter; any other position leaves the grid without an
        // adapter.
        switch (tabposition) {
            case 0:
                setadapter(tabposition);
                break;
            case 1:
                setadapter(tabposition);
                break;
            case 2:
                setadapter(tabposition);
                break;
            case 3:
                setadapter(tabposition);
                break;
            case 4:
                setadapter(tabposition);
                break;
            case 5:
                setadapter(tabposition);
                break;
            case 6:  setadapter(tabposition);
                break;
            case 7:
                setadapter(tabposition);
                break;
            case 8:
                setadapter(tabposition);
                break;
            case 9:
                setadapter(tabposition);
                break;
            case 10:
                setadapter(tabposition);
                break;
            case 11:
                setadapter(tabposition);
                break;
        }
        return root;
    }

    private void setadapter(int pos){


        stickers = Constants.getstickers(Constants.sticker_categories[pos]);

        // The online adapter needs all three: a connection, an application instance that reports
        // consent, and at least one cached native ad.
        if (netInfo != null && netInfo.isConnectedOrConnecting() && myApplication!=null && myApplication.getConsentStatus() ) {
            adCount = SplashScreenActivity.mNativeAds.size();
            if (adCount > 0) {
                onlineStickers(stickers);
            }else {
                offlineStickers(stickers);
            }
        } else {
            offlineStickers(stickers);
        }
    }
    public void offlineStickers(Integer[] stickers) {

        // Uses the plain two-column grid set in onCreateView; the final 0 is the adapter's initial
        // clicked position.
        stickersAdapterOffline = new StickersAdapterOffline(All_Fragment.this,stickers,Temp_values.FrameType.STICKERS,0);

        recyclerView.setAdapter(stickersAdapterOffline);

    }

    @Override
    public void onFrameClicked(int position) {

    }

    @Override
    public void onGreetingClicked(int position) {

    }

    /**
     * Both adapters end the same way here: the host activity returns tab and position to its
     * caller and closes.
     */
    @Override
    public void onStickersClicked(int position) {
        Intent intent = new Intent();
        intent.putExtra("tab", tabposition);
        intent.putExtra("pos", position);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

    }

    public void onlineStickers(Integer[] stickers) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);
        insertUnifiedAds(stickers);
        stickersAdapterOnline = new StickersAdapterOnline(All_Fragment.this, mRecyclerViewItems, mRecyclerViewItems_positions, stickers);

        // Replaces the layout manager set in onCreateView so that rows can mix stickers and ads.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 takes one of the two columns and view type 1 spans both, so an ad
                // fills a whole row.
                switch (stickersAdapterOnline.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(stickersAdapterOnline);
    }

    /**
     * Items holds sticker indices with ads interleaved. The positions list runs parallel and holds
     * 0 in ad slots. Both lists are cleared first, so a page whose view is created again is not
     * listed twice.
     */
    private void insertUnifiedAds(Integer[] stickers) {
        mRecyclerViewItems.clear();
        mRecyclerViewItems_positions.clear();
        for (int i = 0; i < stickers.length; i++) {
            mRecyclerViewItems.add(i);
            mRecyclerViewItems_positions.add(i, i);
        }
        Random rand = new Random();

        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            // The test runs on the growing list. With 20 stickers, ads go in at 2, 11 and 20, the
            // list reaches 23 items, and eight stickers sit between ads. With 5 stickers, only
            // index 2 gets one.
            if (i % ITEMS_PER_AD == 2) {

                // nextInt needs a positive bound; setadapter only reaches here when adCount is
                // above zero. The same ad may be picked for several slots.
                mRecyclerViewItems.add(i, SplashScreenActivity.mNativeAds.get(rand.nextInt(adCount)));
                mRecyclerViewItems_positions.add(i, 0);
            }
        }
    }

    /**
     * Sent by the online adapter; the position it passes is returned to the caller unchanged.
     */
    @Override
    public void onStickerClickedNet(int position) {
        Intent intent = new Intent();
        intent.putExtra("tab", tabposition);
        intent.putExtra("pos", position);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

    }
}
