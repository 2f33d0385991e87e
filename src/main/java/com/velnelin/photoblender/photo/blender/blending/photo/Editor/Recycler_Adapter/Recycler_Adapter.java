/*
 * Shows drawable thumbnails for one editor option kind (dots, frames, overlay or shaders) and
 * highlights the current choice, mostly by scaling the selected image up. The selected index
 * lastclicked is set by the constructor, by setPosition or by a tap. Each change calls
 * notifyDataSetChanged, so every visible row rebinds with the new highlight. A tap calls the
 * onRecyclerViewClicked_Button method that matches the adapter's FrameType on the Context, which
 * must implement that interface. Kinds with no case, such as TEXTS or STICKERS, still get the
 * image and a listener that only moves the selection.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.Recycler_Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Recycler_Adapter.Temp_values.FrameType;
import com.bumptech.glide.Glide;

public class Recycler_Adapter extends RecyclerView.Adapter<Recycler_Adapter.MyViewHolder> {

    private int[] images;
    private LayoutInflater inflater;
    /**
     * One Context serves both as the Glide load source and as the target of the click callbacks.
     */
    private Context listener;
    private FrameType  type;
    private int lastclicked=0;


    /**
     * init resets lastclicked to 0, so the assignment after it is what applies the caller's
     * starting selection; reversing the two lines would always start at 0.
     */
    public Recycler_Adapter(Context context, int[] images , FrameType type , int lastclicked) {
        this.images=images;
        init(context,type);
        this.lastclicked = lastclicked;
    }

    private void init(Context context,FrameType type){
        this.type =  type;
        this.listener = context;
        inflater = LayoutInflater.from(context);
        lastclicked=0;
    }

    public int getItemCount() {
            return images.length;
    }

    public void setPosition(int position) {
        lastclicked = position;
        this.notifyDataSetChanged();
    }



    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        switch (type) {
            // DOTS shows the d background only on a selected row other than 0; position 0 never
            // gets that background, even when selected.
            case DOTS:
                if (lastclicked==position) {
                    if (position!=0){
                        holder.imageView.setBackgroundResource(R.drawable.d);
                        holder.imageView.setScaleX(1f);
                        holder.imageView.setScaleY(1f);
                    } else {
                        holder.imageView.setBackgroundResource(0);
                    }
                } else {
                    // Rows are recycled, so background and scale are reset here; otherwise a
                    // holder that last showed the selection would carry it into another position.
                    holder.imageView.setBackgroundResource(0);
                    holder.imageView.setScaleX(1f);
                    holder.imageView.setScaleY(1f);
                }
                break;
            case FRAMES:
                if (lastclicked==position) {
                    // Scales around the view's centre by default, so a 100 px thumbnail draws as
                    // 110 px without changing layout size.
                    holder.imageView.setScaleX(1.1f);
                    holder.imageView.setScaleY(1.1f);
                } else {
                    holder.imageView.setScaleX(1f);
                    holder.imageView.setScaleY(1f);
                }
                break;

            case OVERLAY:
                if (lastclicked==position) {
                    holder.imageView.setScaleX(1.1f);
                    holder.imageView.setScaleY(1.1f);
                } else {
                    holder.imageView.setScaleX(1f);
                    holder.imageView.setScaleY(1f);
                }
                break;

            case SHADERS:
                if (lastclicked==position) {
                    // Shaders use a stronger highlight: 100 px draws as 130 px.
                    holder.imageView.setScaleX(1.3f);
                    holder.imageView.setScaleY(1.3f);
                } else {
                    holder.imageView.setScaleX(1f);
                    holder.imageView.setScaleY(1f);
                }
                break;
        }
        // Loads the image for every type, after the highlight state is set, so the highlight does
        // not depend on the type having a case.
        Glide.with(listener).load(images[position]).into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                 // The selection is stored before the callback runs, so a rebind or setPosition
                 // call made from the callback starts from the new index.
                 lastclicked=position;
                switch (type) {
                    case DOTS:
                        ((onRecyclerViewClicked_Button)listener).onDotsClicked(position);
                        break;

                    case FRAMES:
                        ((onRecyclerViewClicked_Button)listener).onFramesClicked(position);
                        break;

                    case OVERLAY:
                        ((onRecyclerViewClicked_Button)listener).onOverlayClicked(position);
                        break;

                    case SHADERS:
                        ((onRecyclerViewClicked_Button)listener).onShadersClicked(position);
                        break;


                }
                // Runs for every type, including those with no callback case, so the highlight
                // always follows the tap.
                Recycler_Adapter.this.notifyDataSetChanged();
            }
        });
    }


    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's XML layout params are not resolved
        // against the RecyclerView.
        View view =inflater.inflate(R.layout.bg_recycle, null);
        return new MyViewHolder(view);
    }


    /**
     * Holds one callback per option kind; the Context's implementation receives the tapped index.
     * onShadersClicked returns java.lang.Void, so implementations must return a value, normally
     * null.
     */
    public interface onRecyclerViewClicked_Button{
        void onDotsClicked(int position);
        void onFramesClicked(int position);
        void onOverlayClicked(int position);
        Void onShadersClicked(int position);
    }

    /**
     * Caches the single thumbnail view, found once per created item view.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_recycle);
        }
    }
}
