/*
 * Shows icons in a RecyclerView and starts a download of an icon when its row is clicked. update
 * supplies the list, and each bind loads the icon image from its URL and installs a click handler.
 * The outcome of each download is handed to the subclass through downloadCompleted.
 */
package com.project.aimotech.m110.resource.icon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.http.api.resource.dto.Icon;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.m110.R;

import java.util.List;

public abstract class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconHolder> {

    private LayoutInflater mInflater;

    /**
     * Held by reference exactly as passed to update; it is null until then, which getItemCount
     * treats as zero items.
     */
    private List<Icon> mListIcon;

    public IconAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Called with the saved file path and null on success, or with null and the error on failure;
     * the subclass decides how to react to either.
     */
    public abstract void downloadCompleted(String path, Throwable e);

    public void update(List<Icon> icons) {
        mListIcon = icons;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public IconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IconHolder(mInflater.inflate(R.layout.icon_manage_item_icon, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IconHolder holder, int position) {
        holder.setData(mListIcon.get(position));
    }

    @Override
    public int getItemCount() {
        return mListIcon == null ? 0 : mListIcon.size();
    }

    /**
     * An inner, non-static class, so its click callbacks can reach the adapter's
     * downloadCompleted.
     */
    public class IconHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private ImageView ivIcon;

        public IconHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }

        /**
         * Runs on every bind, so a recycled holder's click listener is replaced and downloads the
         * icon that the holder now shows.
         */
        public void setData(Icon icon) {
            // Clicking an icon downloads it to its local icon file
            itemView.setOnClickListener(view ->
                GlideUtil.download(
                    icon.getUrl(),
                    FileManager.getIconFile(icon.getId()),
                    new GlideUtil.DownloadStateChangeListener() {

                        @Override
                        public void onComplete(String file) {
                            downloadCompleted(file, null);
                        }

                        @Override
                        public void onException(Throwable e) {
                            downloadCompleted(null, e);
                        }
                    }));
            GlideUtil.loadFromUrlCache(icon.getUrl(), ivIcon);
        }
    }


}
