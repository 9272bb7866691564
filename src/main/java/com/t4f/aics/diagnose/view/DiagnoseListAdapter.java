/*
 * Backs a RecyclerView list with one row per diagnose item, showing its name and a status of
 * waiting, checking, failed or finished. A finished item that has result UI data can be expanded
 * to show child rows built from that data. Although the class extends ListAdapter, it keeps its
 * own mDiagnoseItems list and overrides getItem and getItemCount. As a result, set, add, remove
 * and updateItem edit that list and send the matching notify calls directly. Clicking a title
 * toggles the item's open flag and rebinds that row. getCurrent turns the list into progress
 * figures.
 */
package com.t4f.aics.diagnose.view;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.t4f.aics.diagnose.AICSDiagnose;
import com.t4f.aics.diagnose.IDiagnose;
import com.t4f.aics.diagnose.JsonObject;
import com.t4f.aics.diagnose.Result;
import com.t4f.aics.diagnose.utils.UiUtils;
import com.t4f.aics.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class DiagnoseListAdapter extends ListAdapter<IDiagnose, DiagnoseListAdapter.ItemViewHolder> {

    /**
     * The list actually displayed; it may be null, which counts as zero rows. Items are located
     * through indexOf and contains, so matching uses equals.
     */
    private List<IDiagnose> mDiagnoseItems;

    protected DiagnoseListAdapter() {
        // This callback reports every pair as different. The adapter's own methods never call
        // submitList, so rows change only through the explicit notify calls below.
        super(new DiffUtil.ItemCallback<IDiagnose>() {
            @Override
            public boolean areContentsTheSame(IDiagnose oldItem, IDiagnose newItem) {
                return false;
            }

            @Override
            public boolean areItemsTheSame(IDiagnose oldItem, IDiagnose newItem) {
                return false;
            }
        });
    }

    /**
     * Rebinds the row holding this item so a status or result change appears. Returns false for a
     * null item, a null list, or an item not in the list.
     */
    public boolean updateItem(Object item) {
        final int index = (item != null && this.mDiagnoseItems != null) ? this.mDiagnoseItems.indexOf(item) : -1;
        if (index >= 0) {
            notifyItemChanged(index);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public DiagnoseListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is looked up by resource name at runtime through ResourceUtil.
        final View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayout(parent.getContext(), "t4f_aics_diagnose_item"), parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DiagnoseListAdapter.ItemViewHolder holder, int position) {
        final IDiagnose diagnose = getItem(position);
        if (holder != null) holder.bind(diagnose);
    }

    @Override
    protected IDiagnose getItem(int position) {
        final List<IDiagnose> items = this.mDiagnoseItems;
        return (items != null && position < items.size()) ? items.get(position) : null;
    }

    /**
     * Copies the given list, dropping null items and items whose isDisableUi is true, so later
     * edits to the caller's list do not reach the adapter. A null argument clears the list. The
     * whole data set is notified because every position may have moved.
     */
    public boolean set(List<IDiagnose> diagnoseItems) {
        if (diagnoseItems != null) {
            final List<IDiagnose> items = new ArrayList<>(diagnoseItems.size());
            for (IDiagnose d : diagnoseItems) {
                if (d != null && !d.isDisableUi()) items.add(d);
            }
            diagnoseItems = items;
        }
        this.mDiagnoseItems = diagnoseItems;
        notifyDataSetChanged();

        return true;
    }

    /**
     * Appends at the end and notifies that single insertion. A null item or one already present
     * (by equals) is rejected, and the list is created on the first add. Unlike set, it does not
     * filter on isDisableUi.
     */
    public boolean add(IDiagnose diagnose) {
        List<IDiagnose> list = this.mDiagnoseItems;
        if (diagnose == null) {
            return false;
        }
        if (list == null) {
            list = new ArrayList<>();
            this.mDiagnoseItems = list;
        } else {
            if (list.contains(diagnose)) {
                return false;
            }
        }

        final int start = list.size();
        final boolean added = list.add(diagnose);
        if (added) {
            notifyItemInserted(start);
        }
        return added;
    }

    /**
     * Removes the first element equal to the argument and notifies its old position. Returns false
     * when there is no list, the argument is null, or the item is absent.
     */
    public boolean remove(IDiagnose diagnose) {
        final List<IDiagnose> list = this.mDiagnoseItems;
        final int pos = (list != null && diagnose != null) ? list.indexOf(diagnose) : -1;
        if (pos >= 0 && list.remove(pos) != null) {
            notifyItemRemoved(pos);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return this.mDiagnoseItems != null ? this.mDiagnoseItems.size() : 0;
    }

    /**
     * Passes each result's UI data, or null for a null result, to JsonObject.put so they merge
     * into one object. It returns null when nothing was merged, so callers treat "no data" the
     * same as "no results".
     */
    private static JSONObject collectResultUiData(List<Result> result) {
        if (result == null) return null;

        final JsonObject uiData = new JsonObject();
        for (Result r: result) {
            uiData.put(r != null ? r.getUiData() : null);
        }

        return uiData.length() > 0 ? uiData : null;
    }

    private void updateExpandStatusListener(View view, IDiagnose diagnose) {
        // A null diagnose clears the listener; child rows pass null, so they do not react to
        // clicks. Toggling the flag and then calling updateItem makes bind redraw the row expanded
        // or collapsed.
        view.setOnClickListener(diagnose != null ? v -> {
            diagnose.setOpenChildren(!diagnose.isOpenChildren());
            this.updateItem(diagnose);
        } : null);
    }

    /**
     * Writes into cur[0] the 1-based position of the last executed item, or -1 if none, and into
     * cur[1] the summed intended time of unexecuted items after it, with negative times counted as
     * 0. Example: executed, pending 3, executed, pending 5, pending 2 gives cur[0]=3 and
     * cur[1]=5+2=7. An array shorter than 2 returns false and is left untouched; a null list
     * yields -1 and 0.
     */
    public boolean getCurrent(long[] cur) {
        if (cur == null || cur.length <= 1) return false;

        cur[0] = -1;
        cur[1] = 0;
        final List<IDiagnose> list = this.mDiagnoseItems;
        final int size = list != null ? list.size() : -1;
        for (int i = 0; i < size; ++i) {
            final IDiagnose d = list.get(i);
            if (d != null) {
                if (d.isExecuted()) {
                    cur[0] = i + 1;
                    // The running sum restarts at each executed item, so only time after the last
                    // executed item counts.
                    cur[1] = 0;
                } else {
                    final long intendTime = d.getIntendTime();
                    cur[1] += intendTime < 0 ? 0 : intendTime;
                }
            }
        }
        return true;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id follows a slot rather than a particular diagnose.
        return position;
    }

    /**
     * Caches the row's title, divider and children container, each found by resource name; any of
     * them may be null if the layout lacks it.
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View mItemTitle;
        private final View mItemDivider;
        private final ViewGroup mItemChildrenLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mItemTitle = itemView != null ? itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "t4f_aics_diagnose_item_title")) : null;
            mItemDivider = itemView != null ? itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "t4f_aics_diagnose_item_divider")) : null;
            mItemChildrenLayout = itemView != null ? (ViewGroup)itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "t4f_aics_diagnose_item_children")) : null;
        }

        /**
         * A CharSequence is used as is. A nonzero Integer is treated as a string resource id and
         * falls back to its digits if the lookup fails, for example 0 becomes "0". Any other
         * object uses toString.
         */
        private CharSequence convertText(Object src) {
            if (src == null) return null;
            if (src instanceof CharSequence) return (CharSequence) src;
            if (src instanceof Integer) {
                final int resId = (Integer) src;
                if (resId != 0) {
                    final CharSequence text = UiUtils.getTextById(itemView.getContext(), resId);
                    if (text != null) return text;
                }
            }

            return src.toString();
        }

        public void bind(IDiagnose diagnose) {
            final CharSequence nameStrTmp = convertText(diagnose != null ? diagnose.getName() : null);
            // A null diagnose, a null name or an empty name all show as "Unknown".
            final CharSequence nameStr = (nameStrTmp == null || nameStrTmp.length() <= 0) ? "Unknown" : nameStrTmp;
            // A null diagnose counts as idle and so falls through to the waiting branch.
            final int status = diagnose != null ? diagnose.getStatus() : AICSDiagnose.STATUS_IDLE;
            switch (status) {
                case AICSDiagnose.STATUS_EXECUTING: { // 检测中。
                    UiUtils.setViewVisibility(this.mItemDivider, View.GONE);
                    applyTitleLayout(this.mItemTitle, nameStr, convertText(ResourceUtil.getString(this.itemView.getContext(), "t4f_aics_diagnose_checking")), false, diagnose);
                    break;
                }
                case AICSDiagnose.STATUS_EXECUTE_SUCCEED:
                case AICSDiagnose.STATUS_EXECUTE_FAILED: {
                    final JSONObject data = diagnose != null ? collectResultUiData(diagnose.getResult()) : null;
                    final int dataLen = data != null ? data.length() : -1;
                    // The tree opens only when there is UI data and the item's open flag is set;
                    // with no data, dataLen is -1 and the tree stays closed.
                    final boolean isOpenTree = dataLen > 0 && diagnose != null ? diagnose.isOpenChildren() : false;
                    CharSequence statusStrTmp = "";
                    final CharSequence statusStr;
                    // A failed row shows red status text with no expand arrow. Its children
                    // container below still follows isOpenTree, as in the success case.
                    if (status == AICSDiagnose.STATUS_EXECUTE_FAILED) { // 检测失败。
                        UiUtils.setViewVisibility(this.mItemDivider, View.GONE);
                        statusStrTmp = ResourceUtil.getString(this.itemView.getContext(), "t4f_aics_diagnose_check_failed");
                        statusStr = statusStrTmp != null ? statusStrTmp : "";
                        final SpannableString text = new SpannableString(statusStr);
                        text.setSpan(new ForegroundColorSpan(Color.RED), 0, statusStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        applyTitleLayout(this.mItemTitle, nameStr, text, false, diagnose);
                    } else { // 检测成功。
                        // A finished row shows its divider only while expanded. It uses green
                        // status text, and the expand arrow appears whenever there is data.
                        UiUtils.setViewVisibility(this.mItemDivider, isOpenTree ? View.VISIBLE : View.GONE);
                        statusStrTmp = ResourceUtil.getString(this.itemView.getContext(), "t4f_aics_diagnose_check_finish");
                        statusStr = statusStrTmp != null ? statusStrTmp : "";
                        final SpannableString text = new SpannableString(statusStr);
                        text.setSpan(new ForegroundColorSpan(Color.parseColor("#45aa34")), 0, statusStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        applyTitleLayout(this.mItemTitle, nameStr, text, dataLen > 0, diagnose);
                    }

                    UiUtils.setViewVisibility(this.mItemChildrenLayout, isOpenTree ? View.VISIBLE : View.GONE);
                    final ViewGroup children = this.mItemChildrenLayout;
                    final Iterator<String> keys = data != null ? data.keys() : null;
                    // Child rows are reused rather than rebuilt. For example, with 5 existing rows
                    // and 3 keys the last 2 are removed; with 1 existing row and 3 keys, 2 are
                    // inflated. When collapsed, the old rows stay in place but hidden.
                    if (isOpenTree && dataLen > 0 && children != null && keys != null) {
                        final int existedCount = children.getChildCount();
                        if (existedCount > dataLen) {
                            children.removeViews(dataLen, existedCount - dataLen);
                        }

                        int index = 0;
                        while (keys != null && keys.hasNext()) {
                            final String name = keys.next();

                            if (index >= existedCount) {
                                // Inflating with attachToRoot true appends at the end, so
                                // getChildAt(index) finds the row just added.
                                LayoutInflater.from(children.getContext()).inflate(ResourceUtil.getLayout(children.getContext(), "t4f_aics_diagnose_title"), children, true);
                            }
                            // Each child row shows the data key as its name and the value's string
                            // as its status. With a null diagnose it gets no click listener and no
                            // arrow.
                            applyTitleLayout(children.getChildAt(index), name, data.optString(name), false, null);
                            index += 1;
                        }
                    }
                    break;
                }
                // STATUS_IDLE and any status not listed above show the waiting text.
                default: { // 等待检测。
                    UiUtils.setViewVisibility(this.mItemDivider, View.GONE);
                    applyTitleLayout(this.mItemTitle, nameStr, convertText(ResourceUtil.getString(this.itemView.getContext(), "t4f_aics_diagnose_waitingCheck")), false, diagnose);
                    break;
                }
            }
        }

        /**
         * Fills a title view's name and status sub-views and sets its click behavior. The expand
         * arrow is shown only when isShowExpand is true, and is rotated to 0 degrees when the item
         * is open and 180 otherwise.
         */
        private void applyTitleLayout(View title, CharSequence nameStr, CharSequence statusStr, boolean isShowExpand, IDiagnose diagnose) {
            updateExpandStatusListener(title, diagnose);
            UiUtils.setViewText(title != null ? title.findViewById(ResourceUtil.getId(title.getContext(), "t4f_aics_diagnose_titleName")) : null, nameStr);
            UiUtils.setViewText(title != null ? title.findViewById(ResourceUtil.getId(title.getContext(), "t4f_aics_diagnose_titleStatus")) : null, statusStr);
            final View expanded = title != null ? title.findViewById(ResourceUtil.getId(title.getContext(), "t4f_aics_diagnose_titleOpen")) : null;
            UiUtils.setViewVisibility(expanded, isShowExpand ? View.VISIBLE : View.GONE);
            if (expanded != null) {
                expanded.setRotation(diagnose != null && diagnose.isOpenChildren() ? 0 : 180);
            }
        }
    }

}
