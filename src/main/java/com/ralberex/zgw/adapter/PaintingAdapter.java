/*
 * Binds a list of painting groups to rows of a list view. For each group, getView fills the name
 * and description, clears the row's container and inflates one child view per work. Each child
 * shows the work's name and author and loads its image through Volley. Tapping a work opens
 * WorksDetailsActivity with its id. Tapping the row's "more" view opens PaintingWorksActivity with
 * the group's name and category.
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
import com.ralberex.zgw.activity.PaintingWorksActivity;
import com.ralberex.zgw.activity.WorksDetailsActivity;
import com.ralberex.zgw.activity.base.App;
import com.ralberex.zgw.cache.BitmapCache;
import com.ralberex.zgw.entity.PaintingEntity;
import com.ralberex.zgw.entity.WorksEntity;
import com.ralberex.zgw.util.LauncherUtil;
import com.ralberex.zgw.view.RoundAngleImageView;

import java.util.List;

public class PaintingAdapter extends BaseAdapter {

    private Activity activity;
    private List<PaintingEntity> list;

    private OnMoreClickListener onMoreClickListener;

    //创建对象
    ImageLoader imageLoader = new ImageLoader(App.getRequestQueues(), new BitmapCache());

    public PaintingAdapter(Activity activity, List<PaintingEntity> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never calls getView against it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list returns null, but a non-null list still throws for a position outside
        // 0..size-1.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position is the only id, so ids follow list order rather than the identity of an
        // entity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is available for reuse, so a new row is inflated and a
        // fresh holder is attached as its tag. Otherwise the holder stored on the reused row is
        // read back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_painting, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // These lookups run on every bind, not only when the row is inflated, so the holder always
        // points at this row's views.
        holder.moreLayout = convertView.findViewById(R.id.more);
        holder.pWorksLayout = convertView.findViewById(R.id.p_works);
        holder.dynasty = convertView.findViewById(R.id.dynasty);
        holder.description = convertView.findViewById(R.id.description);

        holder.dynasty.setText(list.get(position).getName());
        holder.description.setText(list.get(position).getDescription());

        holder.worksList = list.get(position).getWorksEntities();

        // A reused row still holds the work views of the entry it showed before. Without clearing,
        // works from earlier entries would pile up under this one.
        holder.pWorksLayout.removeAllViews();

        // Each work gets its own newly inflated child view. The holder's work fields are
        // overwritten on each pass, so after the loop they refer only to the last work added.
        for (int i = 0; i < holder.worksList.size(); i++) {
            //加载每个作品项
            View view = LayoutInflater.from(activity).inflate(R.layout.item_works, parent, false);
            holder.worksName = view.findViewById(R.id.works_name);
            holder.worksAuthor = view.findViewById(R.id.works_author);
            holder.worksImage = view.findViewById(R.id.works_image);

            //填充数据
            holder.worksName.setText(holder.worksList.get(i).getName());
            holder.worksAuthor.setText(holder.worksList.get(i).getAuthor());
            loadImgByVolley(holder.worksList.get(i).getUrl(), holder.worksImage);

            //保存数据
            final Bundle bundle = new Bundle();
            bundle.putInt("id", holder.worksList.get(i).getId());

            //点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherUtil.startActivityByClass(activity, WorksDetailsActivity.class, bundle);
                }
            });

            holder.pWorksLayout.addView(view);
        }

        // Reads the group at click time through the captured position. The "title" extra gets the
        // group's name and the "dynasty" extra gets its category.
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("artForm", "painting");
                bundle.putString("title", list.get(position).getName());
                bundle.putString("subtitle", "中国画");
                bundle.putString("dynasty", list.get(position).getCategory());
                LauncherUtil.startActivityByClass(activity, PaintingWorksActivity.class, bundle);
            }
        });

        return convertView;
    }

    /**
     * Stores the listener; nothing in this adapter calls it.
     */
    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    /**
     * Per-row view cache kept in the row's tag.
     */
    static class ViewHolder {
        TextView dynasty;
        TextView description;
        LinearLayout pWorksLayout;
        LinearLayout itemWorksLayout;
        LinearLayout moreLayout;

        TextView worksName;
        TextView worksAuthor;
        RoundAngleImageView worksImage;
        List<WorksEntity> worksList;
    }

    /**
     * Callback carrying the tapped view and its row position.
     */
    public interface OnMoreClickListener {
        void onClick(View v, int position);
    }

    //通过Vollery获取图片方法
    private void loadImgByVolley(String url, ImageView imageView) {
        // Zero for both the default and the error resource means Volley sets no placeholder or
        // error image. The view keeps whatever it showed until the bitmap arrives.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, 0, 0);
        //Volley加载图片
        imageLoader.get(url, listener);
    }
}
