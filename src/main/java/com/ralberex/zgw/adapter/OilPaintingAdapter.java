/*
 * Binds groups of other paintings to item_painting rows, each with the group name, description and
 * a strip of item_works tiles. Each row's more area opens OilPaintingWorksActivity for the group's
 * category. The loop always adds exactly ten tiles, whatever the number of works. The first tiles
 * take the group's works, load images through this adapter's Volley ImageLoader and open
 * WorksDetailsActivity with the work id on tap, while any remaining tiles are left blank.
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
import com.ralberex.zgw.activity.OilPaintingWorksActivity;
import com.ralberex.zgw.activity.WorksDetailsActivity;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.cache.BitmapCache;
import com.ralberex.zgw.entity.OilPaintingEntity;
import com.ralberex.zgw.util.LauncherUtil;

import java.util.List;

public class OilPaintingAdapter extends BaseAdapter {
    private ImageLoader imageLoader = new ImageLoader(App.getRequestQueues(), new BitmapCache());
    private Activity activity;
    private List<OilPaintingEntity> list;
    /**
     * Typed as PaintingAdapter's listener interface, not the OnMoreClickListener nested in this
     * class, and the setter takes the same type.
     */
    private PaintingAdapter.OnMoreClickListener onMoreClickListener;

    public OilPaintingAdapter(Activity activity, List<OilPaintingEntity> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        holder.pWorksLayout = convertView.findViewById(R.id.p_works);
        holder.moreLayout = convertView.findViewById(R.id.more);
        holder.dynasty = convertView.findViewById(R.id.dynasty);
        holder.description = convertView.findViewById(R.id.description);

        holder.dynasty.setText(list.get(position).getName());
        holder.description.setText(list.get(position).getDescription());

        int wListCount = list.get(position).getWorksEntities().size();

        // Clears the tiles left by the position this recycled row showed before, so the row always
        // holds exactly ten.
        holder.pWorksLayout.removeAllViews();
        // Always ten passes: with 4 works, tiles 0 to 3 are filled and tiles 4 to 9 are blank.
        for (int i = 0; i < 10; i++) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_works, parent, false);
            holder.worksName = view.findViewById(R.id.works_name);
            holder.worksAuthor = view.findViewById(R.id.works_author);
            holder.worksImage = view.findViewById(R.id.works_image);
            // Only tiles backed by a work load an image and get a click listener, because get(i)
            // past the end of the list would throw.
            if (i < wListCount) {
                holder.worksName.setText(list.get(position).getWorksEntities().get(i).getName());
                holder.worksAuthor.setText(list.get(position).getWorksEntities().get(i).getAuthor());
                loadImgByVolley(list.get(position).getWorksEntities().get(i).getUrl(), holder.worksImage);

                // A new, effectively final Bundle per tile lets each anonymous listener capture
                // its own work id.
                Bundle bundle = new Bundle();
                bundle.putInt("id", list.get(position).getWorksEntities().get(i).getId());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LauncherUtil.startActivityByClass(activity, WorksDetailsActivity.class, bundle);
                    }
                });
            } else {
                // Blank tiles are freshly inflated, so no earlier text or image can show. Their
                // texts are still cleared, and the tile gets no click listener.
                holder.worksName.setText("");
                holder.worksAuthor.setText("");
            }
            holder.pWorksLayout.addView(view);
        }
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at click time. subtitle is fixed, and stuff carries the group's
                // getCategory to the works screen through the Bundle.
                Bundle bundle = new Bundle();
                bundle.putString("title", list.get(position).getName());
                bundle.putString("subtitle", "其他绘画");
                bundle.putString("stuff", list.get(position).getCategory());
                LauncherUtil.startActivityByClass(activity, OilPaintingWorksActivity.class, bundle);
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

    public void setOnMoreClickListener(PaintingAdapter.OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    public interface OnMoreClickListener {
        void onClick(View view, int position);
    }

    /**
     * Zero resource ids mean no placeholder or error image. The loader caches through this
     * adapter's own BitmapCache.
     */
    private void loadImgByVolley(String url, ImageView ivImage) {
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivImage, 0, 0);
        imageLoader.get(url, listener);
    }
}
