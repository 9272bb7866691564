/*
 * A fragment that lists the items of one ImportantAttentionBean and opens an item's url through
 * the host activity when the item is tapped. newInstance stores the bean in the arguments bundle.
 * onCreateView reads it back, binds its items to an adapter and shows an empty view when there are
 * no rows.
 */
package com.t4f.aics.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.t4f.aics.adapter.HelpCenterFragmentAdapter;
import com.t4f.aics.bean.ImportantAttentionBean;
import com.t4f.aics.ui.activity.BaseActivity;
import com.t4f.aics.utils.ResourceUtil;
import com.t4f.aics.widget.TypeListView;

public class HelpCenterFragment extends Fragment {

    public static HelpCenterFragment newInstance(ImportantAttentionBean item) {
        HelpCenterFragment fragment = new HelpCenterFragment();
        Bundle args = new Bundle();
        args.putSerializable("fragment_bean_data", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept public and empty so the framework can recreate the fragment; all state comes from the
     * arguments bundle.
     */
    public HelpCenterFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments an empty bean is used, so the list falls back to its empty view.
        ImportantAttentionBean attentionBean = null == getArguments() ? new ImportantAttentionBean() : (ImportantAttentionBean)getArguments().getSerializable("fragment_bean_data");
        View view = inflater.inflate(ResourceUtil.getLayout(getContext(), "t4f_aics_fragment_help_center"), container, false);
        TypeListView lv = view.findViewById(ResourceUtil.getId(getContext(), "t4f_aics_help_center_fragment_list"));
        HelpCenterFragmentAdapter adapter = new HelpCenterFragmentAdapter(getContext());
        adapter.setData(attentionBean.getItems());
        lv.setAdapter(adapter);
        lv.setEmptyView(view.findViewById(ResourceUtil.getId(getContext(), "t4f_aics_help_center_fragment_empty_view_layout")));
        lv.setOnItemClickListener((parent, view1, position, id) -> {
            // Position indexes the same list that was handed to the adapter, so the two must stay
            // in step.
            ImportantAttentionBean.Item item = attentionBean.getItems().get(position);
            // A tap does nothing when the item is null or the host isn't a BaseActivity.
            if (null != item && getActivity() instanceof BaseActivity) {
                ((BaseActivity)getActivity()).handleUrlAction(item.getUrl(), "", false);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
