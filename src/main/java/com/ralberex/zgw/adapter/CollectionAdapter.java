package com.ralberex.zgw.adapter;

import android.app.Activity;

import com.ralberex.zgw.entity.CollectionEntity;
import com.ralberex.zgw.entity.WorksEntity;

import java.util.List;

/**
 * Grid adapter of the user's collections, shown like WorksAdapter; tapping an item opens the
 * collected work's details with its art_id as "id".
 */
public class CollectionAdapter extends WorksAdapter {

    @SuppressWarnings("unchecked")
    public CollectionAdapter(Activity activity, List<CollectionEntity> list) {
        // Raw cast: CollectionEntity extends WorksEntity. The list is kept by reference, not
        // copied.
        super(activity, (List) list);
    }

    @Override
    protected int idOf(WorksEntity works) {
        // Only CollectionEntity items can reach here.
        return ((CollectionEntity) works).getArt_id();
    }
}
