/*
 * Binds an array of sticker drawable resource IDs to a grid, one square image per cell, loaded
 * through Glide. Only the STICKERS type binds an image and reacts to taps. Each tap goes to the
 * owning All_Fragment's onStickersClicked with the cell position.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickers_activity;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Recycler_Adapter.Temp_values;
import com.bumptech.glide.Glide;

public class StickersAdapterOffline extends RecyclerView.Adapter<StickersAdapterOffline.MyViewHolder> {
    private Integer[] images;

    private Temp_values.FrameType type;
    private All_Fragment context;
    private LayoutInflater inflater;
    private  final DisplayMetrics displayMetrics;
    private int lastclicked = 0;

    /**
     * Callbacks the owning fragment implements; this adapter calls only onStickersClicked.
     */
    public interface onRecyclerViewClicked_Button {
        void onFrameClicked(int position);

        void onGreetingClicked(int position);
        void onStickersClicked(int position);

    }

    /**
     * position sets the initial last-clicked index; All_Fragment passes 0.
     */
    public StickersAdapterOffline(All_Fragment c, Integer[] images, Temp_values.FrameType type, int position) {

        this.images = images;

        this.type = type;

        this.context = c;

        inflater = LayoutInflater.from(c.getContext());

        this.lastclicked = position;
        this.displayMetrics = c.getResources().getDisplayMetrics();

    }
    @Override
    public int getItemCount() {

        return images.length;
    }
    public void setPosition(int position) {

        this.lastclicked = position;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        switch (type) {

            case STICKERS:

                Glide.with(context).
                        load(images[position]).
                        into(holder.imageView);
                // Each side is half the screen width, matching the two-column grid, so a screen
                // 1080 pixels wide gives cells of 540 by 540.
                holder.imageView.getLayoutParams().width = displayMetrics.widthPixels/2;
                holder.imageView.getLayoutParams().height = displayMetrics.widthPixels/2;

        }


        // A new listener is set on every bind, so it reports the position the holder was last
        // bound to.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastclicked=position;

                switch (type) {
                    case STICKERS:
                        context.onStickersClicked(position);
                        break;
                }
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_small_theme2, null);
        return new MyViewHolder(view);
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView,background;
        TextView themeName;

        /**
         * The name label is hidden because sticker cells show only the image.
         */
        MyViewHolder(View itemView) {

            super(itemView);

            imageView = itemView.findViewById(R.id.ivSmallThemeImage2);
            background = itemView.findViewById(R.id.background);
            themeName = itemView.findViewById(R.id.tvSmallThemeName2);
            themeName.setVisibility(View.GONE);


        }


    }



}
