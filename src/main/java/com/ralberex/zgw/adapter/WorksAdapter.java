package com.ralberex.zgw.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.WorksDetailsActivity;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.cache.BitmapCache;
import com.ralberex.zgw.entity.WorksEntity;
import com.ralberex.zgw.util.LauncherUtil;
import com.ralberex.zgw.view.RoundAngleImageView;

import java.util.List;

/**
 * Grid adapter of works: name, author and picture. Tapping an item opens its details with the
 * work's "id"; the item view handles the click itself, so the grid's own item click does not fire.
 */
public class WorksAdapter extends BaseAdapter {
    /**
     * Each adapter has its own loader, but BitmapCache instances share one static cache, so
     * pictures loaded elsewhere are reused.
     */
    private ImageLoader imageLoader = new ImageLoader(App.getRequestQueues(), new BitmapCache());
    private Activity activity;
    private List<WorksEntity> list;

    public WorksAdapter(Activity activity, List<WorksEntity> list) {
        this.activity = activity;
        // Kept by reference: the owner changes this list and then calls notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid, and getView is then never called.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorksEntity works = list.get(position);
        return ViewHolder.of(activity, convertView, parent)
                .bind(imageLoader, works.getName(), works.getAuthor(), works.getUrl(), idOf(works));
    }

    /**
     * The id that the item's details open with.
     */
    protected int idOf(WorksEntity works) {
        return works.getId();
    }

    /**
     * Holder of an item_works view.
     */
    static class ViewHolder {
        Activity activity;
        View view;
        TextView worksName;
        TextView worksAuthor;
        RoundAngleImageView worksImage;
        ImageLoader.ImageContainer imageRequest;

        static ViewHolder of(Activity activity, View convertView, ViewGroup parent) {
            if (convertView != null) {
                // A recycled view was made below and carries its holder in its tag.
                return (ViewHolder) convertView.getTag();
            }
            ViewHolder holder = new ViewHolder();
            holder.activity = activity;
            // Inflated with parent to get its layout params, but not attached; the grid adds it.
            holder.view = LayoutInflater.from(activity).inflate(R.layout.item_works, parent, false);
            holder.worksName = holder.view.findViewById(R.id.works_name);
            holder.worksAuthor = holder.view.findViewById(R.id.works_author);
            holder.worksImage = holder.view.findViewById(R.id.works_image);
            holder.view.setTag(holder);
            return holder;
        }

        /**
         * Shows one work and makes the item open its details. A recycled item first drops its old
         * picture and the request for it, so a late reply for the previous position cannot land.
         */
        View bind(ImageLoader imageLoader, String name, String author, String url, final int id) {
            worksName.setText(name);
            worksAuthor.setText(author);
            if (imageRequest != null) {
                imageRequest.cancelRequest();
            }
            // Cleared before get(): on a cache hit the listener sets the picture at once, and
            // clearing afterwards would wipe it. With 0 and 0, no placeholder or error picture is
            // shown.
            worksImage.setImageDrawable(null);
            imageRequest = imageLoader.get(url, ImageLoader.getImageListener(worksImage, 0, 0));
            // Set on every bind, so a recycled view opens the id of its current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", id);
                    LauncherUtil.startActivityByClass(activity, WorksDetailsActivity.class, bundle);
                }
            });
            return view;
        }
    }
}
