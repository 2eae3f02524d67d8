package com.hihonor.pluginmarket.ui.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hihonor.camera.R;
import com.hihonor.pluginmarket.model.PluginInfo;
import com.hihonor.pluginmarket.ui.activity.PluginItemClickListener;
import com.hihonor.pluginmarket.util.LocalizeUtil;
import com.hihonor.pluginmarket.util.PluginInfoConfiguration;
import com.hihonor.pluginmarket.util.PluginMarketConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The rows of the plugin market list: icon, title, brief and a button that adds, downloads or
 * cancels the download of the plugin, as its status allows. Rows are found by plugin name.
 */
public class PluginItemRecyclerViewAdapter extends RecyclerView.Adapter<PluginItemRecyclerViewAdapter.ViewHolder> {
    private static final String TITLE_KEY = "title";

    private static final String BRIEF_KEY = "brief";

    private static final double PERCENT_NUMBER = 100.0;

    private final Context context;

    private final PluginItemClickListener listener;

    private final List<PluginInfo> pluginList;

    /**
     * Cleared when a row opens the detail page, so a second tap opens nothing until the screen
     * sets it again.
     */
    private boolean isClickable = true;

    /**
     * On the first visit the list stays hidden until the icons of the rows bound so far have loaded.
     */
    private boolean isFirstAccess;

    private int loadCount;

    private int requestCount;

    public PluginItemRecyclerViewAdapter(Context context, PluginItemClickListener listener,
            List<PluginInfo> pluginList) {
        this.context = context;
        this.listener = listener;
        this.pluginList = new ArrayList<>(pluginList);
    }

    public void setClickFlag(boolean isClickable) {
        this.isClickable = isClickable;
    }

    /**
     * Shows this list; on a first visit the listener is told when all icons have loaded.
     */
    public void updatePluginList(List<PluginInfo> list, boolean isFirstAccess) {
        this.isFirstAccess = isFirstAccess;
        loadCount = 0;
        requestCount = 0;
        replaceList(list);
    }

    public void addPluginList(List<PluginInfo> list) {
        if (list != null) {
            pluginList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void showPluginList(List<PluginInfo> list) {
        isFirstAccess = false;
        replaceList(list);
    }

    public void resetLoadCount() {
        loadCount = 0;
        requestCount = 0;
        isFirstAccess = false;
    }

    /**
     * Takes the plugin's title and brief from the texts given, where they hold them.
     */
    public void updatePluginDescription(String pluginName, ArrayMap<String, String> descriptions) {
        int position = findPosition(pluginName);
        if (position < 0 || descriptions == null) {
            return;
        }
        PluginInfo pluginInfo = pluginList.get(position);
        if (!TextUtils.isEmpty(descriptions.get(TITLE_KEY))) {
            pluginInfo.setTitle(descriptions.get(TITLE_KEY));
        }
        if (!TextUtils.isEmpty(descriptions.get(BRIEF_KEY))) {
            pluginInfo.setBrief(descriptions.get(BRIEF_KEY));
        }
        notifyItemChanged(position);
    }

    public void updatePluginDownloadProgress(String pluginName, int progress) {
        updatePlugin(pluginName, pluginInfo -> pluginInfo.setDownloadProgress(progress));
    }

    public void updatePluginStatus(String pluginName, int status) {
        updatePlugin(pluginName, pluginInfo -> pluginInfo.setStatus(status));
    }

    private void updatePlugin(String pluginName, Consumer<PluginInfo> change) {
        int position = findPosition(pluginName);
        if (position < 0) {
            return;
        }
        change.accept(pluginList.get(position));
        notifyItemChanged(position);
    }

    private void replaceList(List<PluginInfo> list) {
        pluginList.clear();
        if (list != null) {
            pluginList.addAll(list);
        }
        notifyDataSetChanged();
    }

    private int findPosition(String pluginName) {
        for (int i = 0; i < pluginList.size(); i++) {
            if (TextUtils.equals(pluginList.get(i).getName(), pluginName)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plugin_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PluginInfo pluginInfo = pluginList.get(position);
        holder.titleView.setText(pluginInfo.getDisplayTitle(context));
        holder.briefView.setText(pluginInfo.getBrief());
        if (pluginInfo.getStatus() == PluginInfoConfiguration.PLUGIN_STATUS_DOWNLOADING) {
            holder.statusButton.setText(
                    LocalizeUtil.getPercentString(pluginInfo.getDownloadProgress() / PERCENT_NUMBER));
        } else {
            holder.statusButton.setText(PluginMarketConstant.getShowContent(pluginInfo.getStatus(), context));
        }
        holder.statusButton.setEnabled(pluginInfo.getStatus() != PluginInfoConfiguration.PLUGIN_STATUS_INSTALLED);
        holder.statusButton.setOnClickListener(view -> onStatusButtonClick(pluginInfo));
        holder.itemView.setOnClickListener(view -> onItemClick(pluginInfo, holder.getAdapterPosition()));
        loadIcon(holder.iconView, pluginInfo);
        if (!TextUtils.isEmpty(pluginInfo.getPluginResName())) {
            listener.onDownloadPluginRes(pluginInfo);
        }
    }

    private void onItemClick(PluginInfo pluginInfo, int position) {
        if (!isClickable) {
            return;
        }
        isClickable = false;
        listener.onPluginItemClick(pluginInfo, position);
    }

    /**
     * A downloading plugin is cancelled, a plugin shipped with the camera is added, and one to
     * download, update or retry is downloaded; an installed or busy one does nothing.
     */
    private void onStatusButtonClick(PluginInfo pluginInfo) {
        switch (pluginInfo.getStatus()) {
            case PluginInfoConfiguration.PLUGIN_STATUS_DOWNLOADING:
                listener.onCancelDownloadPlugin(pluginInfo.getName(), pluginInfo.getPluginFileId());
                break;
            case PluginInfoConfiguration.PLUGIN_STATUS_ADD:
                listener.onAddPluginClick(pluginInfo.getName(), pluginInfo.getDownloadPluginFileUrl());
                break;
            case PluginInfoConfiguration.PLUGIN_STATUS_DOWNLOAD:
            case PluginInfoConfiguration.PLUGIN_STATUS_UPDATE:
            case PluginInfoConfiguration.PLUGIN_STATUS_TO_RETRY:
                listener.onDownloadPluginClick(pluginInfo);
                break;
            default:
                break;
        }
    }

    private void loadIcon(ImageView iconView, PluginInfo pluginInfo) {
        Object icon = TextUtils.isEmpty(pluginInfo.getIconUrl()) ? pluginInfo.getIconDrawable() : pluginInfo.getIconUrl();
        requestCount++;
        Glide.with(context).load(icon).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                    boolean isFirstResource) {
                onIconLoaded();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                    DataSource dataSource, boolean isFirstResource) {
                onIconLoaded();
                return false;
            }
        }).into(iconView);
    }

    private void onIconLoaded() {
        loadCount++;
        if (isFirstAccess && loadCount >= requestCount) {
            isFirstAccess = false;
            listener.onPluginItemDescriptionLoadCompleted(0);
        }
    }

    @Override
    public int getItemCount() {
        return pluginList.size();
    }

    /**
     * Holds the views of one row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;

        final TextView titleView;

        final TextView briefView;

        final Button statusButton;

        ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.plugin_item_icon);
            titleView = itemView.findViewById(R.id.plugin_item_title);
            briefView = itemView.findViewById(R.id.plugin_item_brief);
            statusButton = itemView.findViewById(R.id.plugin_item_button);
        }
    }
}
