/*
 * Lists FAQ entries fetched by an id taken from the launching intent's "url" extra, and passes a
 * tapped entry's url to handleUrlAction. The response callback runs on the UI thread, keeps the
 * bean in dataSources for the click handler, fills the adapter and sets the title. It also
 * installs the same stash-keeping message listener as the detail screen.
 */
package com.t4f.aics.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.t4f.aics.adapter.FAQListAdapter;
import com.t4f.aics.bean.FAQListBean;
import com.t4f.aics.bean.Message;
import com.t4f.aics.http.HttpApi;
import com.t4f.aics.utils.ConstantUtil;

public class FAQListActivity extends BaseActivity {

    private FAQListAdapter adapter;
    private FAQListBean dataSources;
    private final Intent callbackData = new Intent();

    @Override
    protected String getViewName() {
        return "t4f_aics_activity_faqlist";
    }

    @Override
    protected void initView() {
        initGetMessageListener();
        ViewGroup rootLayout = findViewById("t4f_aics_faq_list_root_layout");
        loadBackgroundImage(rootLayout, true);
        ListView listView = findViewById("t4f_aics_faqListView");
        adapter = new FAQListAdapter(this);
        listView.setAdapter(adapter);
        // Reads dataSources at tap time. Rows exist only after a load with data, because the
        // adapter is filled from the same list.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            FAQListBean.Item item = dataSources.getData().get(position);
            if (item!=null) {
                handleUrlAction(item.getUrl(),"",false);
            }
        });
        initData();
    }

    private void initGetMessageListener() {
        // Withdrawn messages are removed from the shared stash by id and chat messages are
        // appended, so the stash stays current while this screen is in front.
        ConstantUtil.getMessageListener = message -> {
            if (message.getMessageType() == Message.MessageType.CHAT_WITHDRAW) {
                Message messageToRemove = null;
                for (Message m : ConstantUtil.tmpStashMessageList) {
                    if (m.getMessageId().equals(message.getMessageId())) {
                        messageToRemove = m;
                        break;
                    }
                }
                if (messageToRemove != null) {
                    ConstantUtil.tmpStashMessageList.remove(messageToRemove);
                }
            } else if (message.getMessageType() == Message.MessageType.CHAT) {
                ConstantUtil.tmpStashMessageList.add(message);
            }
        };
    }

    private void initData() {
        String url = getIntent().getStringExtra("url");
        HttpApi.getInstance().getFAQListData(FAQListActivity.this, getUrlParamId(url), baseBean -> runOnUiThread(() -> {
            // The loading view is hidden first, on every outcome.
            hideLoading();
            if (baseBean != null && baseBean.isSuccess()) {
                if (baseBean instanceof FAQListBean) {
                    dataSources = (FAQListBean) baseBean;
                    // A null or empty list shows the error layout with false, and the title is
                    // still set afterwards.
                    if (dataSources.getData()!=null && dataSources.getData().size()>0) {
                        adapter.setData(dataSources.getData());
                    } else {
                        showLoadErrorLayout(false);
                    }
                    // Falls back to the app name when the response has no title.
                    if (!TextUtils.isEmpty(dataSources.getTitle())) {
                        setTitle(dataSources.getTitle());
                    } else {
                        setAppNameTitle();
                    }
                }
            } else {
                // On failure or a null response, the app name title is set and the error layout is
                // shown with true. A successful response of another bean type only hides the
                // loading view.
                setAppNameTitle();
                showLoadErrorLayout(true);
            }
        }));
    }

    @Override
    public void reloadData(View view) {
        super.reloadData(view);
        showLoading();
        initData();
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with an empty intent.
        setResult(Activity.RESULT_OK,callbackData);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reinstalls this screen's listener after returning from a screen that may have replaced
        // it.
        initGetMessageListener();
    }
}
