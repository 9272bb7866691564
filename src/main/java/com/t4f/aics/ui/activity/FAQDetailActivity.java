/*
 * Shows one FAQ entry as rich text, fetched by an id taken from the launching intent's "url"
 * extra, and lets the user send one solved or unsolved feedback. initView wires the views,
 * registers a broadcast receiver that reloads the background, installs the message listener and
 * then calls initData. initData resolves the server address if it is still empty, binds the
 * WebSocket service when ConstantUtil holds none, and fetches the detail. The HTML is built on the
 * UI thread, turned into spans on a pool thread, and set back on the UI thread with links sent to
 * handleUrlAction.
 */
package com.t4f.aics.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.t4f.aics.bean.FAQDetailBean;
import com.t4f.aics.bean.Message;
import com.t4f.aics.http.HttpApi;
import com.t4f.aics.thirdtool.htmlspanner.HtmlSpanner;
import com.t4f.aics.utils.CommonUtil;
import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ThreadPoolUtils;
import com.t4f.aics.utils.Utils;
import com.t4f.aics.websocket.WebSocketService;

public class FAQDetailActivity extends BaseActivity {

    /**
     * Stays empty; it is only returned as the result data in onBackPressed.
     */
    private final Intent callbackData = new Intent();
    private TextView richTextView;
    private GameNameReceiver gameNameReceiver;
    private Intent bindIntent;
    private ServiceConnection webSocketConnection;
    private LinearLayout rootLayout;
    private RadioButton solvedBtn;
    private RadioButton unsolvedBtn;
    /**
     * Set only after a submission, so it is non-null whenever hasSubmitFeedback is true.
     */
    private String feedbackType;
    private String faqId;
    private static final String FEEDBACK_TYPE_SOLVED = "solved";
    private static final String FEEDBACK_TYPE_UNSOLVED = "unsolved";
    /**
     * Set by the first feedback tap and never reset here, so only one feedback request is sent per
     * screen instance.
     */
    private boolean hasSubmitFeedback = false;

    @Override
    protected String getViewName() {
        return "t4f_aics_activity_faqdetail";
    }

    @Override
    protected void initView() {
        initGetMessageListener();
        rootLayout = findViewById("t4f_aics_faq_detail_root_layout");
        loadBackgroundImage(rootLayout, true);
        IntentFilter gameNameFilter = new IntentFilter();
        gameNameFilter.addAction("t4f_aics_game_name_update");
        gameNameReceiver = new FAQDetailActivity.GameNameReceiver();
        // Registered on the application context, so onBackPressed and onDestroy unregister it
        // through the same context.
        getApplicationContext().registerReceiver(gameNameReceiver, gameNameFilter);

        richTextView = findViewById("t4f_aics_faqdetail_richtext");
        // Without LinkMovementMethod, the ClickableSpans set by setLinkClickable would not receive
        // taps.
        richTextView.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById("t4f_aics_faq_detail_contact_us").setOnClickListener(v -> startActivity(new Intent(FAQDetailActivity.this, IMActivity.class)));

        solvedBtn = findViewById("t4f_aics_faqdetail_solved_btn");
        unsolvedBtn = findViewById("t4f_aics_faqdetail_unsolved_btn");

        solvedBtn.setOnClickListener(v -> radioButtonListener(FEEDBACK_TYPE_SOLVED));
        unsolvedBtn.setOnClickListener(v -> radioButtonListener(FEEDBACK_TYPE_UNSOLVED));

        initData();
        setTitle(getString("t4f_aics_faq_detail_title"));
    }

    /**
     * The first tap sends the type to the server and records it. A later tap undoes the
     * RadioButton toggle by restoring the earlier choice and shows a toast. For example, if the
     * user taps solved and then unsolved, the second tap sets solved checked again and sends
     * nothing.
     */
    private void radioButtonListener(String type) {
        if (hasSubmitFeedback) {
            if (feedbackType.equals(FEEDBACK_TYPE_SOLVED)) {
                solvedBtn.setChecked(true);
                unsolvedBtn.setChecked(false);
            } else if (feedbackType.equals(FEEDBACK_TYPE_UNSOLVED)) {
                solvedBtn.setChecked(false);
                unsolvedBtn.setChecked(true);
            }
            Utils.showToast(FAQDetailActivity.this, getString("t4f_aics_faq_detail_has_submit_feedback"));
            return;
        }
        // The flag is set before the request, whatever its outcome.
        hasSubmitFeedback = true;
        HttpApi.getInstance().faqDetailTap(this, faqId, type);
        feedbackType = type;
    }

    /**
     * Replaces the global listener in ConstantUtil with one that keeps the stash list current. A
     * withdraw removes the first stashed message with the same id, a chat message is appended, and
     * other types are ignored.
     */
    private void initGetMessageListener() {
        ConstantUtil.getMessageListener = message -> {
            if (message.getMessageType() == Message.MessageType.CHAT_WITHDRAW) {
                Message messageToRemove = null;
                // The match is only recorded here and removed after the loop, so the list is not
                // changed while it is being iterated.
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
        // With no server address yet, the address is fetched first and the callback returns to the
        // UI thread. On failure only the error layout is shown, and neither the bind nor the fetch
        // happens.
        if (TextUtils.isEmpty(ConstantUtil.InitParams.aicsUrl)) {
            CommonUtil.getAicsServerAddress(baseBean -> runOnUiThread(() -> {
                if (baseBean.isSuccess()) {
                    // The service is bound only when no shared instance exists, so a second screen
                    // reuses an existing connection.
                    if (ConstantUtil.webSocketService == null) {
                        initWebSocket();
                    }
                    getFaqDetailData();
                } else {
                    showLoadErrorLayout(true);
                }
            }));
        } else {
            if (ConstantUtil.webSocketService == null) {
                initWebSocket();
            }
            getFaqDetailData();
        }
    }

    /**
     * startService together with bindService keeps the service running after unbinding in
     * onDestroy, until onBackPressed calls stopService. The connection publishes the service into
     * ConstantUtil and clears it on disconnect.
     */
    private void initWebSocket() {
        bindIntent = new Intent(this, WebSocketService.class);
        startService(bindIntent);
        bindService(bindIntent,webSocketConnection = new ServiceConnection(){

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                WebSocketService.JWebSocketClientBinder binder = (WebSocketService.JWebSocketClientBinder) service;
                ConstantUtil.webSocketService = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                ConstantUtil.webSocketService = null;
            }

        },BIND_AUTO_CREATE);
    }

    /**
     * Sends a "tap" event through the same call that the feedback buttons use with their own type.
     */
    private void track() {
        HttpApi.getInstance().faqDetailTap(this, faqId, "tap");
    }

    /**
     * Reloads the background whenever a game-name update broadcast arrives.
     */
    class GameNameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBackgroundImage(rootLayout, true);
        }
    }

    private void getFaqDetailData() {
        String url = getIntent().getStringExtra("url");
        // faqId must be set here, before track and before any feedback tap can send it.
        faqId = getUrlParamId(url);
        track();
        HttpApi.getInstance().getFAQDetailData(this, getUrlParamId(url), baseBean -> runOnUiThread(() -> {
            try {
                if (baseBean != null && baseBean.isSuccess()) {
                    if (baseBean instanceof FAQDetailBean) {
                        FAQDetailBean detailBean = (FAQDetailBean) baseBean;
                        final String detailContent = detailBean.getContent();
                        if (!TextUtils.isEmpty(detailContent)) {
                            String content = detailContent;
                            // Content that does not end with a closing paragraph tag gets a
                            // trailing line break.
                            if (!content.endsWith("</p>")) {
                                content += "<br/>";
                            }
                            // The title goes in a bold 16px paragraph, followed by an empty
                            // paragraph and then the content. Paragraph margins are zeroed.
                            String htmlTxt = "<!DOCTYPE html><html><head><style>p { margin: 0; }" +
                                    "</style></head><body><p style=\"font-size:16px;\"><b>" +
                                    detailBean.getTitle() + "</b></p><p/>" +
                                    content +
                                    "</body></html>";
                            // Parsing runs off the UI thread, and only setText goes back onto it.
                            ThreadPoolUtils.getInstance().execute(() -> {
                                CharSequence clickableHtml = getClickableHtml(htmlTxt);
                                runOnUiThread(() -> {
                                    hideLoading();
                                    richTextView.setText(clickableHtml);
                                });
                            });
                        } else {
                            // Success with empty content shows the error layout with false, while
                            // a failed or null response shows it with true.
                            hideLoading();
                            showLoadErrorLayout(false);
                        }
                    } else {
                        // A successful response of another bean type only hides the loading view.
                        hideLoading();
                    }
                } else {
                    hideLoading();
                    showLoadErrorLayout(true);
                }
            } catch (Exception e) {
                // Any exception in the callback only hides the loading view and leaves the text
                // unchanged.
                hideLoading();
            }
        }));
    }

    @Override
    public void reloadData(View view) {
        super.reloadData(view);
        showLoading();
        initData();
    }

    /**
     * HtmlSpanner yields a Spanned, which is copied into a mutable builder so that each URLSpan
     * can be swapped for a ClickableSpan.
     */
    private CharSequence getClickableHtml(final String htmlTxt) {
        HtmlSpanner htmlSpanner = new HtmlSpanner();
        Spanned spanned = htmlSpanner.fromHtml(htmlTxt);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            setLinkClickable(spannableStringBuilder, span);
        }
        return spannableStringBuilder;
    }

    /**
     * The new span reuses the URLSpan's start, end and flags, so the same text stays linked. A tap
     * now goes to handleUrlAction with the URL, an empty string and false, instead of the default
     * URL handling.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                handleUrlAction(urlSpan.getURL(), "",false);
            }
        };
        // The URLSpan is removed first so that only the new handler reacts to the tap.
        clickableHtmlBuilder.removeSpan(urlSpan);
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    @Override
    public void onBackPressed() {
        // Stops the service and unregisters the receiver. The field is nulled so that onDestroy
        // does not unregister it a second time. Any exception is ignored, so the result and finish
        // still happen.
        try {
            if (bindIntent!=null) {
                stopService(bindIntent);
            }
            if (gameNameReceiver!=null) {
                getApplicationContext().unregisterReceiver(gameNameReceiver);
                gameNameReceiver = null;
            }
        } catch (Exception ignore) {

        }
        setResult(Activity.RESULT_OK,callbackData);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gameNameReceiver != null) {
            getApplicationContext().unregisterReceiver(gameNameReceiver);
        }
        // webSocketConnection is non-null only if initWebSocket ran in this instance.
        if (webSocketConnection != null) {
            unbindService(webSocketConnection);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reinstalls this screen's listener after returning from another screen that may have
        // replaced it.
        initGetMessageListener();
    }
}
