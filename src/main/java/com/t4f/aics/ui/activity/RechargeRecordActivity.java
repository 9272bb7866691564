/*
 * Shows the player's recharge records as a paged list, fetched over the shared websocket service,
 * and lets a record be sent back as feedback. On start it sends a status message. The reply
 * decides between a dialog that leads to IMActivity (when the work order info says chat is not
 * allowed) and the recharge-record query. sendMessage stores each listener in
 * messageCallBackCacheMap under its message id. The global ConstantUtil.getMessageListener
 * installed here matches incoming messages against that map: receipts go to the stored listener,
 * and a recharge-record payload goes to updateUI. CHAT and CHAT_WITHDRAW messages that arrive
 * meanwhile are added to or removed from ConstantUtil.tmpStashMessageList.
 */
package com.t4f.aics.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.t4f.aics.adapter.RechargeRecordAdapter;
import com.t4f.aics.bean.Message;
import com.t4f.aics.bean.RechargeRecordBean;
import com.t4f.aics.listener.ISendMessageListener;
import com.t4f.aics.thirdtool.htmlspanner.HtmlSpanner;
import com.t4f.aics.ui.dialog.LoadingDialog;
import com.t4f.aics.ui.dialog.TipsDialog;
import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ResourceUtil;
import com.t4f.aics.utils.ThreadPoolUtils;
import com.t4f.aics.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeRecordActivity extends BaseActivity {
    private RechargeRecordBean rechargeRecordBean;

    private RechargeRecordAdapter adapter;

    private ListView lvRecord;
    /**
     * Number of pages currently shown, starting at 1. getRecordList shows pageSize * currentPage
     * records, and each click on the load-more footer adds one.
     */
    private int currentPage = 1;
    private String url;
    /**
     * Listeners keyed by the id of the message they wait for. A recharge-record reply is only
     * displayed when its query message id is a key here, so only queries sent from this activity
     * reach the list.
     */
    private final Map<String, ISendMessageListener> messageCallBackCacheMap = new HashMap<>();
    private TipsDialog tipsDialog;
    private LoadingDialog feedbackLoadingDialog;

    /**
     * Builds the dialog used when chat is not allowed, then sends the status message that decides
     * whether to query records at all.
     */
    private void tipsDialogConfig() {
        tipsDialog = new TipsDialog(RechargeRecordActivity.this);
        tipsDialog.setTitle(getString("t4f_aics_force_evaluate_title"));
        tipsDialog.setContent(getString("t4f_aics_force_evaluate_content"));
        tipsDialog.setLeftButton(getString("t4f_aics_force_evaluate_left_btn_text"), v -> tipsDialog.dismiss());
        tipsDialog.setRightButton(getString("t4f_aics_force_evaluate_right_btn_text"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
                Intent intent = new Intent(RechargeRecordActivity.this, IMActivity.class);
                intent.putExtra("should_pull_evaluation_page", true);
                startActivity(intent);
            }
        });

        // If the status succeeds and the work order cannot chat, only the dialog is shown and no
        // query is sent. In every other case, including a failed status or a missing work order
        // info, the records are queried.
        ISendMessageListener listener = (isSuccess, errCode, errorMsg, message) -> runOnUiThread(() -> {
            hideLoading();
            //是否能toChat
            if (isSuccess) {
                if (message.getWorkOrderInfo() != null &&
                        !message.getWorkOrderInfo().isCanChat()) {
                    // The isShowing check keeps a second status reply from stacking another show
                    // call on the same dialog.
                    if (!tipsDialog.isShowing()) {
                        tipsDialog.show();
                    }
                } else {
                    //拉取充值查询记录
                    initData();
                }
            } else {
                initData();
            }
        });
        sendMessage(Message.createStatusMessage(), listener);
    }

    @Override
    protected void initView() {
        loadBackgroundImage(findViewById("t4f_aics_faq_recharge_query_root_layout"), true);

        // Kept for both the record query and the feedback message, which each pass it to
        // getUrlParamProvider.
        url = getIntent().getStringExtra("url");
        // Installed before tipsDialogConfig sends its status message, so the reply can be routed
        // to the listener stored for it.
        initGetMessageListener();
        tipsDialogConfig();
        lvRecord = findViewById("t4f_aics_recharge_record_lv");
        adapter = new RechargeRecordAdapter(this, new ArrayList<>());
        lvRecord.setAdapter(adapter);
        setTitle(getString("t4f_aics_recharge_query_title"));
    }

    /**
     * Takes the first pageSize * currentPage records, e.g. pageSize 10 and page 2 gives 20. This
     * must not exceed the list size or subList throws IndexOutOfBoundsException. Both callers
     * check first: updateUI calls it only when pageSize is below the size, and the load-more click
     * only when the product is below the size.
     */
    private List<RechargeRecordBean.RecordsList> getRecordList() {
        return rechargeRecordBean.getRecordsLists().subList(0, rechargeRecordBean.getPageSize() * currentPage);
    }


    private void initGetMessageListener() {
        // This listener is held in a static field of ConstantUtil, so installing it replaces any
        // listener set before. The branches are tried in order, and a message with a cached
        // listener and a receipt never reaches the record, withdraw or chat branches.
        ConstantUtil.getMessageListener = message -> {
            ISendMessageListener listener = messageCallBackCacheMap.get(message.getMessageId());
            if (listener != null &&
                    message.getMessageReceiptBean() != null) {
                listener.onResult(message.getMessageReceiptBean().isSuccess(),
                        message.getMessageReceiptBean().getErrCode(),
                        message.getMessageReceiptBean().getErrorMsg(), message);
            } else if (message.getMessageContent().getRechargeRecordBean() != null &&
                    messageCallBackCacheMap.containsKey(message.getMessageContent().getRechargeRecordBean().getQueryMessageId())) {
                // Reached when the message carries a recharge-record bean whose query message id
                // was sent from here. The bean is read again and stored on the UI thread, because
                // updateUI and the load-more clicks read the field there.
                runOnUiThread(() -> {
                    rechargeRecordBean = message.getMessageContent().getRechargeRecordBean();
                    if (rechargeRecordBean != null &&
                            !TextUtils.isEmpty(rechargeRecordBean.getQueryTips())) {
                        // The tips icon opens a bottom sheet that renders the query tips as HTML.
                        showTipsIcon(v -> showBottomDialog(rechargeRecordBean.getQueryTips()));
                    }
                    if (rechargeRecordBean != null &&
                            rechargeRecordBean.getRecordsLists() != null && rechargeRecordBean.getRecordsLists().size() > 0) {
                        updateUI();
                    } else {
                        // Both a missing bean and an empty record list show the error layout
                        // instead of the list.
                        showLoadErrorLayout(false);
                    }
                });
            } else if (message.getMessageType() == Message.MessageType.CHAT_WITHDRAW) {
                // Removes the stashed chat message with the same id as the withdrawal. Breaking
                // right after the removal stops the loop before the list iterator is used again,
                // which would otherwise throw ConcurrentModificationException.
                for (Message m :
                        ConstantUtil.tmpStashMessageList) {
                    if (m.getMessageId().equals(message.getMessageId())) {
                        ConstantUtil.tmpStashMessageList.remove(m);
                        break;
                    }
                }
            } else if (message.getMessageType() == Message.MessageType.CHAT) {
                ConstantUtil.tmpStashMessageList.add(message);
            }
        };
    }

    @Override
    protected String getViewName() {
        return "t4f_aics_activity_recharge_record";
    }

    private void initData() {
        showLoading();
        // The callback registered here only hides the loading view. The records themselves arrive
        // as a separate message and are handled by the global listener's record branch.
        Message queryMsg = Message.createRechargeRecordQueryMessage(url, getUrlParamProvider(url));
        ISendMessageListener listener = (isSuccess, errCode, errorMsg, message) -> runOnUiThread(() -> {
            try {
                // Any exception from hideLoading inside the posted callback is swallowed.
                hideLoading();
            } catch (Exception e) {
            }
        });
        sendMessage(queryMsg, listener);
    }

    /**
     * Shows the tips in a dialog as wide as the screen and half its height, anchored to the bottom
     * and closed by touching outside. The HTML is parsed on the thread pool, and the result is set
     * on the UI thread.
     */
    private void showBottomDialog(String tips) {
        Dialog dialog = new Dialog(this, ResourceUtil.getStyle(this, "BottomDialog"));
        View viewRoot = LayoutInflater.from(this).inflate(getLayoutId("t4f_aics_layout_bottom_tips_dialog"), null);
        TextView textViewTemp = viewRoot.findViewById(ResourceUtil.getId(this, "t4f_aics_tips_txt"));
        textViewTemp.setMovementMethod(LinkMovementMethod.getInstance());
        ThreadPoolUtils.getInstance().execute(() -> {
            // Wraps the tips fragment in a full document whose style removes paragraph margins.
            String html = "<!DOCTYPE html>" +
                    "<html><head>" +
                    "<style>p { margin: 0; }</style>" +
                    "</head><body>" +
                    tips +
                    "</body></html>";
            CharSequence charSequence = getClickableHtml(html);
            runOnUiThread(() -> textViewTemp.setText(charSequence));
        });
        dialog.setContentView(viewRoot);
        // Read after setContentView, which attaches the root view to the dialog's window.
        ViewGroup.LayoutParams layoutParams = viewRoot.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().heightPixels / 2;
        viewRoot.setLayoutParams(layoutParams);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(ResourceUtil.getStyle(this, "BottomDialog_Animation"));
        dialog.show();
    }

    /**
     * Converts the HTML to spans, then swaps every URLSpan for a ClickableSpan over the same
     * range.
     */
    private CharSequence getClickableHtml(String text) {
        Spanned spannedText = new HtmlSpanner().fromHtml(text);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedText);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedText.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    /**
     * The replacement keeps the original start, end and flags, so the link text looks the same. A
     * click goes to handleUrlAction with the link's URL instead of the URLSpan's own handling, so
     * the old span is removed before the new one is set.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                handleUrlAction(urlSpan.getURL(), "", false);
            }
        };

        clickableHtmlBuilder.removeSpan(urlSpan);
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Fills rechargeRecordBean with ten generated sample records.
     */
    private void mockData() {
        List<RechargeRecordBean.RecordsList> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(new RechargeRecordBean.RecordsList(
                    "TGS.IPA2023000" + i,
                    "2020-03-0" + i,
                    "2020-03-0" + i,
                    "100",
                    "$",
                    "已完成（已发货）",
                    "#336699"
            ));
        }
        rechargeRecordBean = new RechargeRecordBean(
                3,
                100,
                7,
                50,
                "",
                "tishi",
                list
        );
    }

    /**
     * When pageSize is at least the record count, every record is shown and no footer is added.
     * Otherwise only the first page is shown. Example with pageSize 10 and 25 records: 10 shown; a
     * click moves to page 2 and shows 20 because 20 < 25; the next click moves to page 3, and
     * since 30 >= 25 all 25 are shown and the footer is hidden.
     */
    private void updateUI() {

        if (rechargeRecordBean.getPageSize() >= rechargeRecordBean.getRecordsLists().size()) {
            adapter.setData(rechargeRecordBean.getRecordsLists());
        } else {
            adapter.setData(getRecordList());
        }

        View view = LayoutInflater.from(this).inflate(getLayoutId("t4f_aics_recharge_record_list_head"), null);
        TextView tvTips = view.findViewById(ResourceUtil.getId(this, "t4f_aics_recharge_record_tips"));
        // The format string is given the recent-record day count and the maximum record limit, in
        // that order.
        tvTips.setText(String.format(getString("t4f_aics_recharge_query_tips"),
                rechargeRecordBean.getRecentRecordInDays(), rechargeRecordBean.getMaxRecordLimit()));
        lvRecord.addHeaderView(view);

        if (rechargeRecordBean.getRecordsLists() != null && rechargeRecordBean.getRecordsLists().size() > 0
                && rechargeRecordBean.getRecordsLists().size() > rechargeRecordBean.getPageSize()) {
            View footerView = LayoutInflater.from(this).inflate(getLayoutId("t4f_aics_recharge_record_list_foot"), null);
            View btnLoadMore = footerView.findViewById(ResourceUtil.getId(this, "t4f_aics_load_more_btn"));
            btnLoadMore.setOnClickListener(v -> {
                // Once the adapter holds every record, further clicks change nothing.
                if (adapter.getCount() < rechargeRecordBean.getRecordsLists().size()) {
                    ++currentPage;
                    if (rechargeRecordBean.getPageSize() * currentPage < rechargeRecordBean.getRecordsLists().size()) {
                        adapter.setData(getRecordList());
                    } else {
                        adapter.setData(rechargeRecordBean.getRecordsLists());
                        footerView.setVisibility(View.INVISIBLE);
                    }
                }
            });
            lvRecord.addFooterView(footerView);
        }
    }

    /**
     * The listener is stored before sending, so a reply that comes back quickly still finds it.
     * Without a websocket service the listener is called at once on the caller's thread with
     * false, code -1 and a null message. The failure branches of the callers never read the
     * message.
     */
    private void sendMessage(Message message, ISendMessageListener listener) {
        messageCallBackCacheMap.put(message.getMessageId(), listener);
        if (ConstantUtil.webSocketService != null) {
            ConstantUtil.webSocketService.sendMsg(Message.message2JsonStr(message));
        } else {
            Log.e("aics.RRecordActivity", "sendMessage null webSocketService");
            listener.onResult(false, -1, "Null WebSocketService", null);
        }
    }


    /**
     * Shows the loading dialog and checks the work order status first. If chat is not allowed, it
     * dismisses the loading dialog and shows the tips dialog. Otherwise, or if the status request
     * fails, it sends the feedback for this record.
     */
    public void feedbackCheckWorkOrderStatus(RechargeRecordBean.RecordsList recordsList) {
        showLoadingDialog();
        ISendMessageListener listener = (isSuccess, errCode, errorMsg, message) -> runOnUiThread(() -> {
            if (isSuccess) {
                if (message.getWorkOrderInfo() != null &&
                        !message.getWorkOrderInfo().isCanChat()) {
                    if (feedbackLoadingDialog != null && feedbackLoadingDialog.isShowing()) {
                        feedbackLoadingDialog.dismiss();
                    }
                    if (!tipsDialog.isShowing()) {
                        tipsDialog.show();
                    }
                } else {
                    //反馈充值记录
                    feedback(recordsList);
                }
            } else {
                feedback(recordsList);
            }
        });
        sendMessage(Message.createStatusMessage(), listener);
    }

    //反馈充值记录
    public void feedback(RechargeRecordBean.RecordsList recordsList) {

        // On success it opens IMActivity; on failure it shows the error message in a toast. In
        // both cases the loading dialog is dismissed first.
        sendMessage(Message.createFeedbackRechargeRecordMessage(recordsList, getUrlParamProvider(url)), (isSuccess, errCode, errorMsg, data)
                -> runOnUiThread(() -> {
            try {
                if (feedbackLoadingDialog != null && feedbackLoadingDialog.isShowing())
                    feedbackLoadingDialog.dismiss();
                if (isSuccess) {
                    startActivity(new Intent(RechargeRecordActivity.this, IMActivity.class));
                } else {
                    Utils.showToast(RechargeRecordActivity.this, errorMsg);
                }
            } catch (Exception e) {
            }
        }));

    }

    /**
     * Replaces any loading dialog still showing with a new one. A delayed task dismisses whatever
     * dialog the field holds after 8000 ms, so the dialog does not stay up when no reply arrives.
     */
    private void showLoadingDialog() {
        try {
            if (feedbackLoadingDialog != null && feedbackLoadingDialog.isShowing()) {
                feedbackLoadingDialog.dismiss();
                feedbackLoadingDialog = null;
            }
            feedbackLoadingDialog = new LoadingDialog(this);
            feedbackLoadingDialog.show();
            new Handler().postDelayed(() -> {
                if (feedbackLoadingDialog != null && feedbackLoadingDialog.isShowing()) {
                    feedbackLoadingDialog.dismiss();
                }
            }, 8000);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The global listener is only reinstalled when it has been cleared, so a listener
        // installed elsewhere is not overwritten here.
        if (ConstantUtil.getMessageListener == null) {
            initGetMessageListener();
        }
    }
}
