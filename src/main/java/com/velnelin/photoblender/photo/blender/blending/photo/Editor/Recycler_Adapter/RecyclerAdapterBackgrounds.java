/*
 * Shows each drawable resource id in images as a square thumbnail loaded through Glide and marks
 * one position as selected. The selected index lives in lastclicked, and it is changed either by
 * setPosition from outside or by a tap on a thumbnail. Each change triggers a full rebind, so
 * every visible row redraws its selection marker. Taps are forwarded to the Context passed in,
 * which must implement onBgClicked. Only the FRAMES type loads images and sets the marker; for
 * other types a row stays as inflated.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.Recycler_Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Recycler_Adapter.Temp_values.FrameType;
import com.bumptech.glide.Glide;

public class RecyclerAdapterBackgrounds extends RecyclerView.Adapter<RecyclerAdapterBackgrounds.MyViewHolder> {

    private int[] images;
    private LayoutInflater inflater;
    private Context context;
    private FrameType type;
    private final DisplayMetrics displayMetrics;
    /**
     * Starts at 0, so the first thumbnail shows as selected until setPosition or a tap changes it.
     */
    private int lastclicked;

    public RecyclerAdapterBackgrounds(Context ctx, int[] images, FrameType t) {
        this.images = images;
        type = t;
        context = ctx;
        inflater = LayoutInflater.from(context);
        displayMetrics = ctx.getResources().getDisplayMetrics();
    }

    public int getItemCount() {
        return images.length;
    }

    /**
     * Rebinds every row because only the new index is stored, so the row that was highlighted
     * before is not known.
     */
    public void setPosition(int lastClicked) {
        lastclicked = lastClicked;
        this.notifyDataSetChanged();
    }

    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        switch (type) {
            case FRAMES:
                Glide.with(context).load(images[position]).into(holder.imageView);
                // Sizes the thumbnail from the screen width, not the parent: a 1080 px wide screen
                // gives 135 px squares.
                holder.imageView.getLayoutParams().width = displayMetrics.widthPixels / 8;
                holder.imageView.getLayoutParams().height = displayMetrics.widthPixels / 8;
                // INVISIBLE hides the marker but keeps its layout space, so rows do not shift when
                // the selection moves.
                if (lastclicked == position) {
                    holder.selection.setVisibility(View.VISIBLE);
                } else {
                    holder.selection.setVisibility(View.INVISIBLE);
                }

                break;
        }

        // The listener is set again on each bind, so the captured position always matches the row
        // the holder now shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                switch (type) {
                    case FRAMES:
                        // The cast needs the constructor's Context to implement onBgClicked; any
                        // other Context throws ClassCastException on the first tap.
                        lastclicked = position;
                        RecyclerAdapterBackgrounds.this.notifyDataSetChanged();
                        ((onBgClicked) context).onBgClicked(position);
                        break;
                }
                RecyclerAdapterBackgrounds.this.notifyDataSetChanged();
            }
        });
    }


    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout params are not resolved
        // against the RecyclerView.
        View view = inflater.inflate(R.layout.dowload_adapter_item2, null);
        return new MyViewHolder(view);
    }

    public interface onBgClicked {
        void onBgClicked(int position);
    }

    /**
     * Looks up the thumbnail and the selection overlay by id once per created view, so binding
     * does not search again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView, selection;

        MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ivSmallThemeImage2);
            selection = view.findViewById(R.id.selection);
        }
    }
}
