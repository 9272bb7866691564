/*
 * Displays ImportantAttentionBean items as list rows, each with a title and an optional
 * circle-cropped Glide image. The image is shown only when the item's icon string is not empty.
 * setData swaps in the caller's list and triggers notifyDataSetChanged. getView then builds or
 * reuses rows from the layout that ResourceUtil resolves by name, caching the row's child views in
 * a ViewHolder stored as the row tag.
 */
package com.t4f.aics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.t4f.aics.bean.ImportantAttentionBean;
import com.t4f.aics.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class ImportantAttentionAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Holds an empty list until setData runs, so the adapter reports zero rows before then. After
     * setData it refers to the caller's own list object.
     */
    private List<ImportantAttentionBean.Item> importantAttentionBeanItems;

    public ImportantAttentionAdapter(Context context) {
        mContext = context;
        if (importantAttentionBeanItems == null) {
            importantAttentionBeanItems = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return importantAttentionBeanItems.size();
    }

    @Override
    public ImportantAttentionBean.Item getItem(int position) {
        return importantAttentionBeanItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        // Only new rows are inflated and searched for their child views. Reused rows get those
        // views back from the ViewHolder in their tag.
        if (view == null) {
            view = View.inflate(mContext, ResourceUtil.getLayout(mContext,"t4f_aics_list_item"), null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ImportantAttentionBean.Item bean = getItem(position);
        String icon = bean.getIcon();
        // Calls isEmpty, so getIcon is expected to be non-null. Setting GONE hides a stale image
        // left on a reused row.
        if (!icon.isEmpty()) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(icon)
                    .transform(new CircleCrop())
                    .into(viewHolder.icon);
        }else {
            viewHolder.icon.setVisibility(View.GONE);
        }

        viewHolder.content.setText(bean.getTitle());
        return view;
    }
    private static class ViewHolder {

        public final ImageView icon;
        public final TextView content;
        public final View root;

        public ViewHolder(View rootView) {
            Context context = rootView.getContext();
            icon = (ImageView) rootView.findViewById(ResourceUtil.getId(context,"t4f_aics_list_item_icon"));
            content = (TextView) rootView.findViewById(ResourceUtil.getId(context,"t4f_aics_list_item_content"));
            root = rootView;
            // The holder tags its own root, and getView repeats the same setTag.
            root.setTag(this);
        }

    }
    public void setData(List<ImportantAttentionBean.Item> data) {
        // Passing null leaves the existing items in place. notifyDataSetChanged still runs either
        // way.
        if (data != null) {
            this.importantAttentionBeanItems = data;
        }
        this.notifyDataSetChanged();
    }

}
