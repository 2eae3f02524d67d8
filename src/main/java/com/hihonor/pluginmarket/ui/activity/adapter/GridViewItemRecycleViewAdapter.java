package com.hihonor.pluginmarket.ui.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of preview pictures on a plugin's detail page. Pictures already loaded as drawables are
 * shown; until there are any, the pictures are loaded from their addresses.
 */
public class GridViewItemRecycleViewAdapter extends RecyclerView.Adapter<GridViewItemRecycleViewAdapter.ViewHolder> {
    private final Context context;

    private final List<String> pictureUrlList;

    private final List<Drawable> pictureDrawableList;

    public GridViewItemRecycleViewAdapter(Context context, List<String> pictureUrlList,
            List<Drawable> pictureDrawableList) {
        this.context = context;
        this.pictureUrlList = new ArrayList<>(pictureUrlList);
        this.pictureDrawableList = new ArrayList<>(pictureDrawableList);
    }

    /**
     * Shows the pictures at these addresses.
     */
    public void updatePluginList(List<String> urlList) {
        pictureUrlList.clear();
        if (urlList != null) {
            pictureUrlList.addAll(urlList);
        }
        notifyDataSetChanged();
    }

    /**
     * Shows these loaded pictures.
     */
    public void updatePluginDrawableList(List<Drawable> drawableList) {
        pictureDrawableList.clear();
        if (drawableList != null) {
            pictureDrawableList.addAll(drawableList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setAdjustViewBounds(true);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (!pictureDrawableList.isEmpty()) {
            holder.pictureView.setImageDrawable(pictureDrawableList.get(position));
        } else {
            Glide.with(context).load(pictureUrlList.get(position)).into(holder.pictureView);
        }
    }

    @Override
    public int getItemCount() {
        return pictureDrawableList.isEmpty() ? pictureUrlList.size() : pictureDrawableList.size();
    }

    /**
     * Holds one picture.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView pictureView;

        ViewHolder(ImageView pictureView) {
            super(pictureView);
            this.pictureView = pictureView;
        }
    }
}
