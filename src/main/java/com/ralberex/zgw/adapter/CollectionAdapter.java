package com.ralberex.zgw.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.cache.BitmapCache;
import com.ralberex.zgw.entity.CollectionEntity;

import java.util.List;

/**
 * Grid adapter of the user's collections, shown like WorksAdapter; tapping an item opens the
 * collected work's details with its art_id as "id".
 */
public class CollectionAdapter extends BaseAdapter {
    private ImageLoader imageLoader = new ImageLoader(App.getRequestQueues(), new BitmapCache());
    private Activity activity;
    private List<CollectionEntity> list;

    public CollectionAdapter(Activity activity, List<CollectionEntity> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionEntity collection = list.get(position);
        return WorksAdapter.ViewHolder.of(activity, convertView, parent).bind(imageLoader,
                collection.getName(), collection.getAuthor(), collection.getUrl(), collection.getArt_id());
    }
}
