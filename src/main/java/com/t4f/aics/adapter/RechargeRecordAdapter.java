/*
 * Feeds a list view with recharge records, each row showing pay time, product name, currency with
 * price and a colored shipping status, plus a feedback button. Row views are inflated once and
 * reused through a holder kept in the view's tag. setData swaps the whole list and asks the view
 * to redraw.
 */
package com.t4f.aics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.t4f.aics.bean.RechargeRecordBean;
import com.t4f.aics.ui.activity.RechargeRecordActivity;
import com.t4f.aics.utils.ResourceUtil;

import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Must not be null, whether set in the constructor or in setData, because getCount calls size
     * on it directly.
     */
    private List<RechargeRecordBean.RecordsList> rechargeRecordList;

    public RechargeRecordAdapter(Context mContext, List<RechargeRecordBean.RecordsList> rechargeRecordList) {
        this.mContext = mContext;
        this.rechargeRecordList = rechargeRecordList;
    }

    @Override
    public int getCount() {
        return rechargeRecordList.size();
    }

    @Override
    public RechargeRecordBean.RecordsList getItem(int position) {
        return rechargeRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever setData replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, ResourceUtil.getLayout(mContext, "t4f_aics_recharge_record_item"), null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        RechargeRecordBean.RecordsList bean = getItem(position);
        // The format resource takes the recharge time as its one argument. The amount is currency,
        // a space and price, e.g. "USD" and "4.99" show as "USD 4.99".
        mViewHolder.rechargeTime.setText(String.format(ResourceUtil.getString(mContext, "t4f_aics_recharge_query_pay_time"), bean.getRechargeTime()));
        mViewHolder.productName.setText(bean.getGiftName());
        mViewHolder.amount.setText(bean.getCurrency() + " " + bean.getPayPrice());
        mViewHolder.shipStatus.setText(bean.getShipStatus());
        // The color string must be one Color.parseColor accepts, such as #RRGGBB or #AARRGGBB, or
        // the call throws IllegalArgumentException.
        mViewHolder.shipStatus.setTextColor(Color.parseColor(bean.getShipStatusColor()));
        // The listener is replaced on every bind, so a reused row reports the bean it now shows
        // and not the one it was first built for. When the context is not the records activity,
        // the click does nothing.
        mViewHolder.feedback.setOnClickListener(v -> {
            if (mContext instanceof RechargeRecordActivity) {
                ((RechargeRecordActivity) mContext).feedbackCheckWorkOrderStatus(bean);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        public final View root;
        public final TextView rechargeTime;
        public final TextView productName;
        public final TextView amount;
        public final TextView orderStatus;
        public final TextView shipStatus;
        public final Button feedback;

        public ViewHolder(View root) {
            Context context = root.getContext();
            this.rechargeTime = (TextView) root.findViewById(ResourceUtil.getId(context, "t4f_aics_recharge_record_item_pay_time"));
            this.productName = (TextView) root.findViewById(ResourceUtil.getId(context, "t4f_aics_recharge_record_item_product_name"));
            this.amount = (TextView) root.findViewById(ResourceUtil.getId(context, "t4f_aics_recharge_record_item_amount"));
            this.orderStatus = (TextView) root.findViewById(ResourceUtil.getId(context, "t4f_aics_recharge_record_item_pay_status"));
            this.shipStatus = (TextView) root.findViewById(ResourceUtil.getId(context, "t4f_aics_recharge_record_item_receipt_status"));
            this.feedback = (Button) root.findViewById(ResourceUtil.getId(context, "t4f_aics_recharge_record_item_feedback"));
            this.root = root;
            root.setTag(this);
        }
    }

    /**
     * Stores the given list reference as is, without copying, then makes the view call getView
     * again for the visible rows.
     */
    public void setData(List<RechargeRecordBean.RecordsList> rechargeRecordList) {
        this.rechargeRecordList = rechargeRecordList;
        notifyDataSetChanged();
    }
}
