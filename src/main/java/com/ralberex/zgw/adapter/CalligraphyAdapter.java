/*
 * Binds a list of calligraphy groups to item_painting rows. Each row shows the group's name and
 * description and a strip of at most ten work tiles built from item_works. Tile images load
 * through a Volley ImageLoader, and tapping a tile opens WorksDetailsActivity with that work's id.
 * The row's more area opens CalligraphyWorksActivity for the group's category. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.ralberex.zgw.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.CalligraphyWorksActivity;
import com.ralberex.zgw.activity.WorksDetailsActivity;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.cache.BitmapCache;
import com.ralberex.zgw.entity.CalligraphyEntity;
import com.ralberex.zgw.util.LauncherUtil;

import java.util.List;

public class CalligraphyAdapter extends BaseAdapter {
    /**
     * Each adapter gets its own loader and its own BitmapCache, so cached bitmaps are not shared
     * between instances.
     */
    private ImageLoader imageLoader = new ImageLoader(App.getRequestQueues(), new BitmapCache());
    private Activity activity;
    private List<CalligraphyEntity> list;
    private OnMoreClickListener onMoreClickListener;

    public CalligraphyAdapter(Activity activity, List<CalligraphyEntity> list) {
        this.activity = activity;
        this.list = list;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_painting, parent, false);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These lookups run on every bind, whether the row was just inflated or recycled.
        holder.pWorksLayout = convertView.findViewById(R.id.p_works);
        holder.moreLayout = convertView.findViewById(R.id.more);
        holder.dynasty = convertView.findViewById(R.id.dynasty);
        holder.description = convertView.findViewById(R.id.description);

        holder.dynasty.setText(list.get(position).getName());
        holder.description.setText(list.get(position).getDescription());

        int wListCount = list.get(position).getWorksEntities().size();

        // A recycled row still holds the tiles of the position it showed before. Clearing first
        // keeps those tiles from piling up next to the new ones.
        holder.pWorksLayout.removeAllViews();
        // Caps the strip at ten tiles: 14 works give tiles 0 to 9, and 3 works give tiles 0 to 2.
        for (int i = 0; i < (wListCount > 10 ? 10 : wListCount); i++) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_works, parent, false);
            // The holder's tile fields are overwritten on each pass, so after the loop they refer
            // only to the last tile added.
            holder.worksName = view.findViewById(R.id.works_name);
            holder.worksAuthor = view.findViewById(R.id.works_author);
            holder.worksImage = view.findViewById(R.id.works_image);
            holder.worksName.setText(list.get(position).getWorksEntities().get(i).getName());
            holder.worksAuthor.setText(list.get(position).getWorksEntities().get(i).getAuthor());
            final ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.worksImage, 0, 0);
            imageLoader.get(list.get(position).getWorksEntities().get(i).getUrl(), imageListener);
            // A new final Bundle per tile lets each click listener carry its own work id.
            final Bundle bundle = new Bundle();
            bundle.putInt("id", list.get(position).getWorksEntities().get(i).getId());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherUtil.startActivityByClass(activity, WorksDetailsActivity.class, bundle);
                }
            });
            holder.pWorksLayout.addView(view);
        }
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at click time from the row's position. artForm is fixed to calligraphy,
                // title is the group name, and dynasty carries getCategory rather than the name.
                Bundle bundle = new Bundle();
                bundle.putString("artForm", "calligraphy");
                bundle.putString("title", list.get(position).getName());
                bundle.putString("subtitle", "书法");
                bundle.putString("dynasty", list.get(position).getCategory());
                LauncherUtil.startActivityByClass(activity, CalligraphyWorksActivity.class, bundle);
            }
        });

        return convertView;
    }


    static class ViewHolder {
        TextView dynasty;
        TextView description;
        TextView worksName;
        TextView worksAuthor;
        ImageView worksImage;
        LinearLayout pWorksLayout;
        LinearLayout moreLayout;
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    public interface OnMoreClickListener {
        void onClick(View view, int position);
    }
}
