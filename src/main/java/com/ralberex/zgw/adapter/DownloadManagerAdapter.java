/*
 * Lists downloaded works with a delete icon on every row and deletes them in two steps. Tapping
 * the icon hides the row and records its position in mDeleteList. getView keeps marked positions
 * hidden when rows are recycled. removeDownloadedView later removes all marked items from the
 * backing list and clears the marks, without calling notifyDataSetChanged itself.
 */
package com.ralberex.zgw.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.cache.BitmapCache;
import com.ralberex.zgw.entity.DownloadedEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class DownloadManagerAdapter extends BaseAdapter {
    private ImageLoader imageLoader = new ImageLoader(App.getRequestQueues(), new BitmapCache());
    private Activity activity;
    private List<DownloadedEntity> list;
    /**
     * Positions marked for removal. They index the current list and stay valid only until
     * removeDownloadedView shifts it.
     */
    private List<Integer> mDeleteList = new ArrayList<>();

    private OnDeleteClickListener onDeleteClickListener;


    public List<Integer> getmDeleteList() {
        return mDeleteList;
    }

    /**
     * Replaces the marking list by reference, so the caller's list and the adapter's list then
     * change together.
     */
    public void setmDeleteList(List<Integer> mDeleteList) {
        this.mDeleteList = mDeleteList;
    }

    /**
     * The raw List is stored unchecked, so each element must be a DownloadedEntity for getView's
     * casts to succeed.
     */
    public DownloadManagerAdapter(Activity activity, List list) {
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_downloaded, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.worksName = convertView.findViewById(R.id.works_name);
        holder.worksAuthor = convertView.findViewById(R.id.works_author);
        holder.worksImage = convertView.findViewById(R.id.works_image);
        holder.imageDelete = convertView.findViewById(R.id.image_delete);

        holder.worksName.setText(list.get(position).getEntity().getName());
        holder.worksAuthor.setText(list.get(position).getEntity().getAuthor());
        loadImgByVolley(list.get(position).getEntity().getUrl(), holder.worksImage);

        holder.imageDelete.setVisibility(View.VISIBLE);
        // A recycled row may have been hidden for another position; only marked positions stay hidden.
        convertView.setVisibility(mDeleteList.contains(position) ? View.GONE : View.VISIBLE);

        // The anonymous listener needs a final copy of the row so it can hide it.
        final View finalConvertView = convertView;
        holder.imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the position bound at this time. The row is hidden at once, but the item
                // stays in the list until removeDownloadedView runs.
                mDeleteList.add(position);
                finalConvertView.setVisibility(View.GONE);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView worksName;
        TextView worksAuthor;
        ImageView worksImage;
        LinearLayout pWorkLayout;
        ImageView imageDelete;
    }

    private void loadImgByVolley(String url, ImageView ivImage) {
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivImage, 0, 0);
        imageLoader.get(url, listener);
    }

    public interface OnDeleteClickListener {
        void click(View view, int position);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public void removeDownloadedView() {
        // remove from the highest index down so earlier removals don't shift later ones
        List<Integer> indexes = new ArrayList<>(new TreeSet<>(mDeleteList));
        Collections.reverse(indexes);
        for (Integer index : indexes) {
            // intValue() selects List.remove(int). Passing the Integer would call remove(Object)
            // and search for an equal element instead.
            list.remove(index.intValue());
        }
        // After removal, old marks would point at shifted items, so they are cleared.
        mDeleteList.clear();
    }
}
