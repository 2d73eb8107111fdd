/*
 * Lists locally saved works held as JSONObjects, reading art_name, art_author, pic_path and art_id
 * for each row. The thumbnail comes from a file under CLIENT_ART_THUMBNAIL. deleteFlag, fixed at
 * construction, picks one of two modes. In delete mode, the row's delete icon asks the hosting
 * DownloadedActivity2 to delete the work's files, then drops the item and refreshes the list.
 * Otherwise the icon is hidden, and tapping the thumbnail opens LocalBigImageActivity with the
 * work's id.
 */
package com.ralberex.zgw.adapter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralberex.zgw.R;
import com.ralberex.zgw.activity.DownloadedActivity2;
import com.ralberex.zgw.activity.LocalBigImageActivity;
import com.ralberex.zgw.constant.ClientPath;
import com.ralberex.zgw.util.LauncherUtil;
import com.ralberex.zgw.view.RoundAngleImageView;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadedAdapter extends BaseAdapter {
    /**
     * Created per adapter only to read CLIENT_ART_THUMBNAIL when building the thumbnail path.
     */
    private ClientPath clientPath = new ClientPath();
    private Activity activity;
    private List<JSONObject> list;
    private boolean deleteFlag;

    /**
     * With this constructor deleteFlag stays false, so rows open the large image view instead of
     * offering deletion.
     */
    public DownloadedAdapter(Activity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    public DownloadedAdapter(Activity activity, List list, boolean deleteFlag) {
        this.activity = activity;
        this.list = list;
        this.deleteFlag = deleteFlag;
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
        holder.pWorkLayout = convertView.findViewById(R.id.p_works);
        holder.worksName = convertView.findViewById(R.id.works_name);
        holder.worksAuthor = convertView.findViewById(R.id.works_author);
        holder.worksImage = convertView.findViewById(R.id.works_image);
        holder.imageDelete = convertView.findViewById(R.id.image_delete);

        final Bundle bundle = new Bundle();
        // A missing or mistyped key throws JSONException at any step. The rest of the row then
        // stays unbound for that pass, and only the stack trace is printed.
        try {
            holder.worksName.setText(list.get(position).getString("art_name"));
            holder.worksAuthor.setText(list.get(position).getString("art_author"));
            //加载缩略图
            holder.worksImage.setImageURI(Uri.fromFile(new File(clientPath.CLIENT_ART_THUMBNAIL + "/" + list.get(position).getString("pic_path"))));
            // The id goes into a Bundle that the thumbnail's click listener captures, built once
            // per bind.
            bundle.putInt("id", list.get(position).getInt("art_id"));

            if (deleteFlag) {
                holder.imageDelete.setVisibility(View.VISIBLE);
                holder.imageDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast requires the adapter's activity to be a DownloadedActivity2
                        // whenever deleteFlag is true.
                        try {
                            ((DownloadedActivity2) activity).deleteRelatedFile(list.get(position).getString("type"), list.get(position).getInt("art_id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The item is removed even if reading its type or id failed above.
                        // notifyDataSetChanged then rebinds every row, so the positions captured
                        // by the other rows' listeners are refreshed.
                        list.remove(position);
                        DownloadedAdapter.this.notifyDataSetChanged();
                    }
                });
            } else {
                // deleteFlag never changes after construction, so a recycled row never carries a
                // listener from the other mode.
                holder.imageDelete.setVisibility(View.GONE);
                holder.worksImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LauncherUtil.startActivityByClass(activity, LocalBigImageActivity.class, bundle);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }


    static class ViewHolder {
        TextView worksName;
        TextView worksAuthor;
        RoundAngleImageView worksImage;
        LinearLayout pWorkLayout;
        ImageView imageDelete;
    }
}
