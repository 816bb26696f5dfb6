/*
 * Shows images from local file paths in a RecyclerView, one adapter_image row per path, each
 * loaded by Glide. The list starts null, so the adapter shows nothing until refresh supplies
 * paths. refresh then replaces the whole list and redraws every row.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import valrobex.com.distributewater.R;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Paths handed over by refresh and held by reference; null until the first call.
     */
    private ArrayList<String> mImages;

    public ImageAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each entry is treated as a filesystem path and wrapped in a File for Glide.
        String path = mImages.get(position);
        Glide.with(mContext)
                .load(new File(path))
                .into(holder.ivImage);
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means RecyclerView never calls onBindViewHolder before
        // refresh, where mImages.get would otherwise be reached on null.
        return mImages == null ? 0 : mImages.size();
    }

    public void refresh(ArrayList<String> images) {
        this.mImages = images;
        // The adapter tracks no per-item changes, so every visible row is rebound after a refresh.
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;

        public ViewHolder(View view) {
            super(view);
            ivImage = (ImageView) view.findViewById(R.id.iv_image);
        }
    }
}
