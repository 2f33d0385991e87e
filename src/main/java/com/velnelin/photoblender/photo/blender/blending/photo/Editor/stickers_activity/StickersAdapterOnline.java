/*
 * Binds a grid that mixes sticker cells and native ad cells, deciding the type per item from the
 * runtime class of each element in items. A sticker item is an Integer index into stickers; it is
 * loaded with Glide into a square cell half the screen width wide, and a click passes that index
 * back to the fragment. Because the index is stored in the item itself, inserted ads never shift
 * which sticker a cell reports. An ad item fills headline, body, call to action and an optional
 * icon, then is attached to its NativeAdView.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickers_activity;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.UnifiedNativeAdViewHolder;

import java.util.List;

/**
 * Grid adapter over the sticker indices and native ads that All_Fragment.insertUnifiedAds
 * interleaves. A click reports the sticker's index into stickers, not its place in the list.
 */
public class StickersAdapterOnline extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two view types returned by getItemViewType and switched on when creating and binding
     * holders.
     */
    private static final int STICKER_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;

    /**
     * Used for Glide's lifecycle, the inflater, the resources and the click callback.
     */
    private All_Fragment fragment;
    /**
     * The caller's list itself; it holds Integer indices and NativeAd objects in display order.
     */
    private List<Object> items;
    private Integer[] stickers;
    private LayoutInflater inflater;
    /**
     * Read once here; the fragment must already be attached, or getResources throws.
     */
    private final DisplayMetrics displayMetrics;

    public interface onStickerClickedNet {
        void onStickerClickedNet(int position);
    }

    public StickersAdapterOnline(All_Fragment fragment, List<Object> items, List<Object> positions, Integer[] stickers) {
        this.fragment = fragment;
        this.items = items;
        this.stickers = stickers;
        inflater = LayoutInflater.from(fragment.getContext());
        displayMetrics = fragment.getResources().getDisplayMetrics();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a NativeAd is treated as a sticker and later cast to Integer.
        return items.get(position) instanceof NativeAd ? AD_VIEW_TYPE : STICKER_VIEW_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == AD_VIEW_TYPE) {
            // Inflated against the parent without attaching it, so the layout's own layout params
            // apply.
            return new UnifiedNativeAdViewHolder(inflater.inflate(R.layout.sticker_native_ad_item, parent, false));
        }
        // Inflated without a parent, as in StickersAdapterOffline: the image size set during
        // binding decides the cell size.
        return new StickerViewHolder(inflater.inflate(R.layout.list_item_small_theme2, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == AD_VIEW_TYPE) {
            bindAd((NativeAd) items.get(position), ((UnifiedNativeAdViewHolder) holder).getAdView());
            return;
        }
        // Final so the click listener can capture it; it is the sticker index, not the adapter
        // position.
        final int index = (Integer) items.get(position);
        StickerViewHolder stickerHolder = (StickerViewHolder) holder;
        Glide.with(fragment).load(stickers[index]).into(stickerHolder.imageView);
        // Square cells half the screen width, for example 540 by 540 px on a 1080px-wide screen.
        stickerHolder.imageView.getLayoutParams().width = displayMetrics.widthPixels / 2;
        stickerHolder.imageView.getLayoutParams().height = displayMetrics.widthPixels / 2;
        // Each bind sets a new listener, replacing the one a recycled holder carried.
        stickerHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onStickerClickedNet(index);
            }
        });
    }

    private void bindAd(NativeAd ad, NativeAdView adView) {
        // UnifiedNativeAdViewHolder leaves the view null when the layout lacks R.id.ad.
        if (adView == null) {
            return;
        }
        ((TextView) adView.findViewById(R.id.ad_headline)).setText(ad.getHeadline());
        ((TextView) adView.findViewById(R.id.ad_body)).setText(ad.getBody());
        ((Button) adView.findViewById(R.id.ad_call_to_action)).setText(ad.getCallToAction());
        // Some ads have no icon, so the icon is set only when one is present.
        if (ad.getIcon() != null) {
            ((ImageView) adView.findViewById(R.id.ad_app_icon)).setImageDrawable(ad.getIcon().getDrawable());
        }
        // Called after the assets are filled in; it registers the view with the ad for its clicks
        // and impressions.
        adView.setNativeAd(ad);
    }

    /**
     * Holds the sticker image; the theme name is hidden because sticker cells show no label.
     */
    class StickerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        TextView themeName;

        StickerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivSmallThemeImage2);
            themeName = itemView.findViewById(R.id.tvSmallThemeName2);
            themeName.setVisibility(View.GONE);
        }
    }
}
