/*
 * Shows FAQ entries as rows of the shared list-item layout, displaying only each item's title.
 * setData replaces the list and refreshes the view; until then getCount is 0 and nothing shows.
 */
package com.t4f.aics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.t4f.aics.bean.FAQListBean;
import com.t4f.aics.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class FAQListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Starts empty so the list can be drawn before any data arrives.
     */
    private List<FAQListBean.Item> faqListItems = new ArrayList<>();

    public FAQListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return faqListItems.size();
    }

    @Override
    public FAQListBean.Item getItem(int position) {
        return faqListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The icon is hidden only when a row is first inflated. Recycled rows come from this
        // adapter, so theirs is already hidden.
        if (view == null) {
            view = View.inflate(mContext, ResourceUtil.getLayout(mContext, "t4f_aics_list_item"), null);
            view.findViewById(ResourceUtil.getId(mContext, "t4f_aics_list_item_icon")).setVisibility(View.GONE);
        }
        TextView content = view.findViewById(ResourceUtil.getId(mContext, "t4f_aics_list_item_content"));
        content.setText(getItem(position).getTitle());
        return view;
    }

    /**
     * A null list keeps the current items but still notifies the view. A non-null list is held as
     * given, not copied.
     */
    public void setData(List<FAQListBean.Item> data) {
        if (data != null) {
            this.faqListItems = data;
        }
        this.notifyDataSetChanged();
    }
}
