/*
 * Lays out self-service menu entries, each an icon and a title, in a grid where every label in a
 * row gets that row's measured height. On a bind while the height cache is empty, it measures one
 * height per row from the titles in mLimitedList. A pre-draw listener on each inflated label then
 * sets the grid's height to the sum of those heights. setData must run before binding, so that
 * mLimitedList has a title for every position.
 */
package com.t4f.aics.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.t4f.aics.bean.SelfServiceBean;
import com.t4f.aics.utils.ErrorUtils;
import com.t4f.aics.utils.ResourceUtil;
import com.t4f.aics.widget.TypeGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SelfServiceAdapter extends BaseAdapter {
    private final Context mContext;
    private List<SelfServiceBean.Item> selfServiceBeanItems;
    /**
     * Titles in item order, read by grid position when row heights are measured.
     */
    private List<String> mLimitedList;
    private final TypeGridView mGv;

    public SelfServiceAdapter(Context mContext, TypeGridView mGv) {
        this.mContext = mContext;
        this.mGv = mGv;
        if (selfServiceBeanItems == null) {
            selfServiceBeanItems = new ArrayList<>();
        }
        if (mLimitedList == null) {
            mLimitedList = new ArrayList<>();
        }
        // Grid width used only by the label width formula on devices below JELLY_BEAN.
        gvWidth = 500;
    }

    @Override
    public int getCount() {
        return selfServiceBeanItems == null ? 0 : selfServiceBeanItems.size();
    }

    @Override
    public SelfServiceBean.Item getItem(int position) {
        return selfServiceBeanItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, ResourceUtil.getLayout(mContext, "t4f_aics_grid_item"), null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
            // once per inflated view: a recycled view has its listener already
            mViewHolder.label.getViewTreeObserver().addOnPreDrawListener(() -> {
                // Example: 7 items in 3 columns give ceil(7/3) = 3 rows. With cached heights 40,
                // 52 and 40, the grid is set to 132 pixels tall. This happens only when its height
                // differs, which avoids requesting a new layout on every frame.
                int numRows = (int) Math.ceil(getCount() * 1f / mGv.getNumColumns());
                int heightsSum = 0;
                for (Integer height : heights) {
                    heightsSum += height;
                }

                if (heights.size() >= numRows) {
                    if (mGv.getHeight() != heightsSum) {
                        ViewGroup.LayoutParams lp = mGv.getLayoutParams();
                        lp.height = heightsSum;
                        mGv.setLayoutParams(lp);
                    }
                }

                return true;
            });
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        SelfServiceBean.Item item = getItem(position);

        String iconUrl = item.getIcon();
        // Icons load only for non-empty URLs and are cropped to a circle. getIcon must not return
        // null, since isEmpty is called on it.
        if (!iconUrl.isEmpty()) {
            Glide.with(mContext).load(iconUrl).transform(new CircleCrop()).into(mViewHolder.icon);
        }
        mViewHolder.label.setText(item.getTitle());

        // Row heights are measured once, on the first bind while the cache is empty, using the
        // label of whichever view is bound at that moment.
        if (heights.size() == 0) {
            TextView label = mViewHolder.label;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) label.getLayoutParams();
                int gridSpacing = 0;
                if (mGv.getNumColumns() > 1) {
                    gridSpacing = mGv.getNumColumns() - 1;
                }

                // Example: gvWidth 500, 3 columns, spacing 10, padding 5 and 5, margins 4 and 4
                // give (500 - 2*10 - 10) / 3 - 8 = 156 - 8 = 148 pixels, using integer division.
                label.setWidth((gvWidth - gridSpacing * getGvHorizontalSpacing(mGv)
                        - mGv.getPaddingLeft() - mGv.getPaddingRight()) / mGv.getNumColumns()
                        - params.leftMargin - params.rightMargin);
            } else {
                // 80 density-independent pixels converted to pixels, e.g. 160 at density 2.0.
                label.setWidth((int) (mContext.getResources().getDisplayMetrics().density * 80f));
            }


            int numRows = (int) Math.ceil((getCount() * 1f) / mGv.getNumColumns());
            for (int i = 0; i < numRows; i++) {
                // The longest title by character count is used to measure the row's tallest label.
                String maxStringInRow = "";
                for (int j = 0; j < mGv.getNumColumns(); j++) {
                    // The last row may be short: with 7 items and 3 columns, positions 7 and 8 are
                    // skipped.
                    if (mGv.getNumColumns() * i + j >= getCount()) {
                        continue;
                    }
                    String labelInPosition = mLimitedList.get(mGv.getNumColumns() * i + j);
                    if (labelInPosition.length() > maxStringInRow.length()) {
                        maxStringInRow = labelInPosition;
                    }
                }

                // Unspecified specs let the label take its natural size. The fixed width set above
                // makes the text wrap, so the measured height grows with the number of wrapped
                // lines.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                label.setText(maxStringInRow);
                label.measure(widthMeasureSpec, heightMeasureSpec);
                int curRowHeight = label.getMeasuredHeight();
                if (curRowHeight <= 0) {
                    curRowHeight = 0;
                }

                if (heights.size() <= i) {
                    heights.add(curRowHeight);
                } else {
                    heights.set(i, curRowHeight);
                }
            }
        }

        // Heights are applied only after the grid has a laid-out height. position / numColumns
        // picks the row, e.g. position 4 in 3 columns uses heights[1].
        if (mGv.getHeight() != 0 && heights.size() > 0) {
            try {
                mViewHolder.label.setHeight(heights.get(position / mGv.getNumColumns()));
            } catch (Exception e) {
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        public final View root;
        public final ImageView icon;
        public final TextView label;

        public ViewHolder(View root) {
            Context context = root.getContext();
            this.icon = (ImageView) root.findViewById(ResourceUtil.getId(context, "t4f_aics_icon"));
            this.label = (TextView) root.findViewById(ResourceUtil.getId(context, "t4f_aics_label"));
            this.root = root;
            root.setTag(this);
        }
    }

    /**
     * Measured label height per grid row, indexed by row, shared between getView and the pre-draw
     * listeners.
     */
    private final List<Integer> heights = new ArrayList<>(0);
    private int gvWidth = 0;

    /**
     * A null list keeps the current items but still triggers a redraw.
     */
    public void setData(List<SelfServiceBean.Item> selfServiceBeanItems) {
        if (selfServiceBeanItems != null) {
            this.selfServiceBeanItems = selfServiceBeanItems;
            for (SelfServiceBean.Item menu : selfServiceBeanItems) {
                mLimitedList.add(menu.getTitle());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Reads GridView's mHorizontalSpacing field by reflection. Returns 0 when the grid is null or
     * no field of that name is found. A field that cannot be read is logged and the scan goes on.
     */
    private int getGvHorizontalSpacing(GridView gridview) {
        int numColumnSpacing = 0;
        if (gridview != null) {
            Field[] fields = GridView.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                field.setAccessible(true);
                try {
                    Object object = field.get(gridview);
                    if (field.getName().equals("mHorizontalSpacing")) {
                        numColumnSpacing = (Integer) object;
                        break;
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        }
        return numColumnSpacing;
    }
}
