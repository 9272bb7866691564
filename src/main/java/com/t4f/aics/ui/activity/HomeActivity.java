package com.t4f.aics.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.t4f.aics.adapter.ImportantAttentionAdapter;
import com.t4f.aics.adapter.SelfServiceAdapter;
import com.t4f.aics.bean.HomeData;
import com.t4f.aics.bean.ImportantAttentionBean;
import com.t4f.aics.bean.SelfServiceBean;
import com.t4f.aics.http.HttpApi;
import com.t4f.aics.listener.IUnreadMessageCountListener;
import com.t4f.aics.ui.fragment.HelpCenterFragment;
import com.t4f.aics.utils.CommonUtil;
import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.LayoutName;
import com.t4f.aics.widget.TypeGridView;

import java.util.List;

/**
 * The help center's home: self-service entries, important notices and the help-center tabs; the
 * title bar's icon opens the chat and shows the unread count
 */
public class HomeActivity extends BaseActivity {
    private TypeGridView gridView;
    private SelfServiceAdapter selfServiceAdapter;
    private ImportantAttentionAdapter importantAttentionAdapter;
    private ViewPager helpCenterPager;
    private LinearLayout tabLayout;
    private TextView unreadCountView;
    private IUnreadMessageCountListener unreadMessageCountListener;

    @Override
    protected void initView() {
        // Background and title are set before any data arrives, so the screen is dressed while the
        // loading view shows.
        setAppNameTitle();
        loadBackgroundImage(findViewById("t4f_aics_home_root_layout"), true);
        gridView = findViewById("t4f_aics_grid_view");
        // The column count is read once here, from the orientation flag the SDK holds, so it does
        // not follow a later rotation.
        gridView.setNumColumns(ConstantUtil.isLandscape ? ConstantUtil.GV_NUM_COLUMNS_LANDSCAPE : ConstantUtil.GV_NUM_COLUMNS_PORTRAIT);
        selfServiceAdapter = new SelfServiceAdapter(this, gridView);
        gridView.setAdapter(selfServiceAdapter);
        gridView.setEmptyView(findViewById("t4f_aics_self_service_empty_view_layout"));
        // A tap passes the item's URL on with an empty second argument and false. The same call is
        // used for the notices list below.
        gridView.setOnItemClickListener((parent, view, position, id) ->
                handleUrlAction(selfServiceAdapter.getItem(position).getUrl(), "", false));

        ListView importantAttentionList = findViewById("t4f_aics_list_view_important_attention");
        importantAttentionAdapter = new ImportantAttentionAdapter(this);
        importantAttentionList.setAdapter(importantAttentionAdapter);
        importantAttentionList.setEmptyView(findViewById("t4f_aics_important_attention_empty_view_layout"));
        importantAttentionList.setOnItemClickListener((parent, view, position, id) ->
                handleUrlAction(importantAttentionAdapter.getItem(position).getUrl(), "", false));

        helpCenterPager = findViewById("t4f_aics_help_center_lv");
        tabLayout = findViewById("t4f_aics_tab_layout");
        unreadCountView = findViewById("t4f_aics_unread_message_count");
        // The title bar's icon always opens the chat, whatever the unread count.
        showTipsIcon(v -> startActivity(new Intent(this, IMActivity.class)));
        // The listener is a static slot in ConstantUtil and may be called off the main thread, so
        // the badge is updated through runOnUiThread. The field keeps this instance's listener so
        // onDestroy can tell whether the slot is still its own.
        ConstantUtil.unreadMessageCountListener = unreadMessageCountListener = count -> runOnUiThread(() -> showUnreadCount(count));
        loadData();
    }

    @Override
    protected String getViewName() {
        return LayoutName.HOME_ACTIVITY;
    }

    @Override
    public void reloadData(View view) {
        showLoading();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the count every time the screen comes back to the front, so the badge is fresh
        // after the chat opened from the title bar closes.
        CommonUtil.getUnreadMessageCount(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a newer home may have set its own listener already
        if (ConstantUtil.unreadMessageCountListener == unreadMessageCountListener) {
            ConstantUtil.unreadMessageCountListener = null;
        }
    }

    private void loadData() {
        HttpApi.getInstance().getHomeData(this, bean -> runOnUiThread(() -> {
            // The response can arrive after the activity has finished; its views are then left
            // alone.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // Any other bean type or a failed answer shows the error layout; reloadData shows
            // loading again and retries.
            if (!(bean instanceof HomeData) || !bean.isSuccess()) {
                showLoadErrorLayout(true);
                return;
            }
            hideLoading();
            HomeData homeData = (HomeData) bean;
            SelfServiceBean selfService = homeData.getSelfServiceBean();
            selfServiceAdapter.setData(selfService.getItems());
            importantAttentionAdapter.setData(homeData.getImportantAttentionBean().getItems());
            showHelpCenter(homeData.getHelpCenterBean().getTabs());
        }));
    }

    private void showHelpCenter(List<ImportantAttentionBean> tabs) {
        // Cleared first so a reload replaces the tabs instead of adding a second set.
        tabLayout.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = new TextView(this);
            tab.setText(tabs.get(i).getTitle());
            // 12dp in pixels: at density 2.0 this is 24px on the sides and 12px above and below.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            // A per-iteration copy, since the lambda needs an effectively final index.
            int position = i;
            tab.setOnClickListener(v -> helpCenterPager.setCurrentItem(position));
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Only the visible tab's fragment is resumed; the other pages stay at most started.
        helpCenterPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return HelpCenterFragment.newInstance(tabs.get(position));
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });
        // Keeps the highlighted tab in step when the user swipes between pages.
        helpCenterPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Setting the adapter does not report page 0 as selected, so the first tab is marked here.
        selectTab(0);
    }

    /**
     * Exactly one tab ends up selected; a position with no tab leaves none selected.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == position);
        }
    }

    private void showUnreadCount(int count) {
        unreadCountView.setText(String.valueOf(count));
        // A count of zero or less hides the badge instead of showing "0".
        unreadCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
