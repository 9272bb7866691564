/*
 * Loads a form definition over HTTP, shows its fields in a list, and sends the completed form as a
 * message over a shared websocket service. The flow starts in initView and runs through
 * loadDataCheckAicsUrl, which first fetches the server address if there is none and binds the
 * service if needed, then loadData, then dealWithData, which splits each date-range field into a
 * start row and an end row before handing the item list to the adapter. Select and date fields are
 * edited in bottom dialogs or wheel pickers that write into the same items and refresh the
 * adapter. Submitting runs a status check, then validation, then a parallel upload of any
 * pictures, and finally builds the JSON payload. Each websocket reply is routed back by message id
 * through the global listener installed here. Several pieces of state are shared through
 * ConstantUtil statics: webSocketService, getMessageListener and the stashed message list.
 */
package com.t4f.aics.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.t4f.aics.adapter.FormListAdapter;
import com.t4f.aics.bean.FieldType;
import com.t4f.aics.bean.FormListBean;
import com.t4f.aics.bean.Message;
import com.t4f.aics.bean.UploadResultBean;
import com.t4f.aics.http.HttpApi;
import com.t4f.aics.http.HttpPostMultipart;
import com.t4f.aics.listener.ISendMessageListener;
import com.t4f.aics.thirdtool.datapicker.DatePicker;
import com.t4f.aics.thirdtool.datapicker.DatimePicker;
import com.t4f.aics.thirdtool.datapicker.entity.DateEntity;
import com.t4f.aics.thirdtool.datapicker.entity.DatimeEntity;
import com.t4f.aics.thirdtool.datapicker.impl.UnitDateFormatter;
import com.t4f.aics.thirdtool.datapicker.impl.UnitTimeFormatter;
import com.t4f.aics.thirdtool.datapicker.widget.DateWheelLayout;
import com.t4f.aics.thirdtool.datapicker.widget.DatimeWheelLayout;
import com.t4f.aics.ui.dialog.LoadingDialog;
import com.t4f.aics.ui.dialog.TipsDialog;
import com.t4f.aics.utils.CommonUtil;
import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ErrorUtils;
import com.t4f.aics.utils.ResourceUtil;
import com.t4f.aics.utils.ThreadPoolUtils;
import com.t4f.aics.utils.Utils;
import com.t4f.aics.websocket.WebSocketService;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormCreateActivity extends BaseActivity {

    private static final String TAG = "aics.FormCreateActivity";

    private LinearLayout rootLayout;
    private LinearLayout layoutFormSubmitSuccess;
    private TextView tvFormSubmitSuccess;
    private ListView listView;

    private FormListAdapter adapter;
    private GameNameReceiver gameNameReceiver;
    /**
     * Callbacks waiting for a websocket receipt, keyed by the id of the message they were sent
     * with. sendMessage fills this map and the listener from initGetMessageListener reads it.
     */
    private final Map<String, ISendMessageListener> messageCallBackCacheMap = new HashMap<>();
    private FormListBean formListBean;
    private Intent bindIntent;
    private TipsDialog tipsDialog;
    /**
     * Counts finished uploads across worker threads. The thread whose increment reaches the total
     * triggers the submit. The counter is reset to 0 both after that submit and after any failed
     * upload, so the next attempt starts counting from zero.
     */
    private final AtomicInteger committedPicCount = new AtomicInteger();
    private String url;
    private String messageIdWithForm;
    /**
     * Joins a field id and a file path or URL into one string: "f1@@@/path/a.jpg" splits into "f1"
     * and "/path/a.jpg". The adapter receives the same separator, and both the upload code and
     * submitFormData split on it.
     */
    private static final String IMAGE_ITEM_PATH_SEPARATOR = "@@@";
    /**
     * Time of the last upload-failure toast, used to show at most one such toast every 3 seconds.
     */
    private long lastUploadFileExceptionTimestamp;

    private final List<String> imgUrlList = Collections.synchronizedList(new ArrayList<>());
    private ServiceConnection webSocketConnection;
    /**
     * Read from the launching intent in loadData. It decides whether the "view progress" button
     * simply returns to the caller or starts IMActivity with CLEAR_TOP.
     */
    private boolean isFromIMActivity = false;
    /**
     * Empty result intent handed back with RESULT_OK when the screen is left through
     * onBackPressed.
     */
    private final Intent callbackData = new Intent();

    /**
     * Builds the dialog that is shown when the status reply says chatting is not allowed, or when
     * a submit fails with NOT_RATED. Its right button opens IMActivity and asks it to pull the
     * evaluation page.
     */
    private void tipsDialogConfig() {
        tipsDialog = new TipsDialog(this);
        tipsDialog.setTitle(getString("t4f_aics_force_evaluate_title"));
        tipsDialog.setContent(getString("t4f_aics_force_evaluate_content"));
        tipsDialog.setLeftButton(getString("t4f_aics_force_evaluate_left_btn_text"), view -> tipsDialog.dismiss());
        tipsDialog.setRightButton(getString("t4f_aics_force_evaluate_right_btn_text"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
                Intent intent = new Intent(FormCreateActivity.this, IMActivity.class);
                intent.putExtra("should_pull_evaluation_page", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        rootLayout = findViewById("t4f_aics_form_root_layout");
        loadBackgroundImage(rootLayout, true);
        View maskingView = findViewById("t4f_aics_form_masking_view");
        if (ConstantUtil.isLandscape) {
            // Only in landscape: the mask view follows the navigation bar, so it is visible while
            // the bar is shown and gone while the bar is hidden.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
                // 导航栏显示时展示遮罩，隐藏时移除遮罩
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    maskingView.setVisibility(View.VISIBLE);
                } else {
                    maskingView.setVisibility(View.GONE);
                }
            });
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("t4f_aics_game_name_update");
        gameNameReceiver = new GameNameReceiver();
        // Registered on the application context, so it must also be unregistered there.
        // onBackPressed and onDestroy both do this.
        getApplicationContext().registerReceiver(gameNameReceiver, intentFilter);

        // The global listener must be in place before any message is sent; otherwise receipts for
        // this screen's messages are not routed to the callbacks in messageCallBackCacheMap.
        initGetMessageListener();

        // Must run before any submit path, because both the status-check callback and the submit
        // callback call tipsDialog.show().
        tipsDialogConfig();
        findViewById("t4f_aics_form_cancel").setOnClickListener(v -> {
            onBackPressed();
        });

        findViewById("t4f_aics_form_submit").setOnClickListener(v -> {
            preSubmitFormDataCheckStatus();
        });

        layoutFormSubmitSuccess = findViewById("t4f_aics_form_submit_success_layout");
        tvFormSubmitSuccess = findViewById("t4f_aics_form_submit_success_text");

        findViewById("t4f_aics_form_submit_success_view_progress").setOnClickListener(v -> {
            if (isFromIMActivity) {
                onBackPressed();
            } else {
                Intent intent = new Intent(this, IMActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        listView = findViewById("t4f_aics_form_listview");
        adapter = new FormListAdapter(this, IMAGE_ITEM_PATH_SEPARATOR);
        listView.setAdapter(adapter);

        // The clicked position indexes formListBean.getItems(), the same list that dealWithData
        // gives the adapter, so the date-range end rows inserted there line up with the list rows.
        listView.setOnItemClickListener((parent, view, position, id) -> showInputPopView(formListBean.getItems().get(position)));

        loadDataCheckAicsUrl();
    }

    /**
     * Also the retry path from reloadData. Without an aicsUrl, the server address is fetched
     * first; only on success is the socket bound (if no service exists yet) and the form loaded. A
     * failed fetch shows the error layout.
     */
    private void loadDataCheckAicsUrl() {
        if (TextUtils.isEmpty(ConstantUtil.InitParams.aicsUrl)) {
            // aicsUrl 为空时先获取服务器地址，再加载数据
            CommonUtil.getAicsServerAddress(bean -> runOnUiThread(() -> {
                if (bean.isSuccess()) {
                    if (ConstantUtil.webSocketService == null) {
                        initWebSocket();
                    }
                    loadData();
                } else {
                    showLoadErrorLayout(true);
                }
            }));
        } else {
            if (ConstantUtil.webSocketService == null) {
                initWebSocket();
            }
            loadData();
        }
    }

    /**
     * Starts the service and also binds to it. The binder's service is published in
     * ConstantUtil.webSocketService. Until onServiceConnected fires, sendMessage finds no service
     * and fails at once with code -1.
     */
    private void initWebSocket() {
        bindIntent = new Intent(this, WebSocketService.class);
        startService(bindIntent);
        // The connection is kept in a field so that onDestroy can unbind it. bindIntent marks that
        // this activity started the service, which onBackPressed then stops.
        bindService(bindIntent, webSocketConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                WebSocketService.JWebSocketClientBinder jWebSocketClientBinder =
                        (WebSocketService.JWebSocketClientBinder) binder;
                ConstantUtil.webSocketService = jWebSocketClientBinder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                ConstantUtil.webSocketService = null;
            }
        }, BIND_AUTO_CREATE);
    }

    /**
     * Routes each incoming message. If its id matches a pending callback and it carries a receipt,
     * that callback gets the result. Otherwise a withdrawal removes the stashed chat with the same
     * id, and a plain chat is appended to the shared stash. onActivityResult assigns this listener
     * again.
     */
    private void initGetMessageListener() {
        ConstantUtil.getMessageListener = message -> {
            ISendMessageListener listener = messageCallBackCacheMap.get(message.getMessageId());
            if (listener != null && null != message.getMessageReceiptBean()) {
                listener.onResult(message.getMessageReceiptBean().isSuccess(),
                        message.getMessageReceiptBean().getErrCode(),
                        message.getMessageReceiptBean().getErrorMsg(),
                        message);
            } else if (message.getMessageType() == Message.MessageType.CHAT_WITHDRAW) {
                // Stops after the first match, so only one stashed message with that id is removed
                // and the loop never continues over the modified list.
                for (Message tmp : ConstantUtil.tmpStashMessageList) {
                    if (tmp.getMessageId().equals(message.getMessageId())) {
                        ConstantUtil.tmpStashMessageList.remove(tmp);
                        break;
                    }
                }
            } else if (message.getMessageType() == Message.MessageType.CHAT) {
                ConstantUtil.tmpStashMessageList.add(message);
            }
        };
    }

    /**
     * Slides the view horizontally between -20 and +20 px, 80 ms per pass. A repeat count of 2 in
     * REVERSE mode gives three passes, about 240 ms, and then the view takes focus.
     */
    private void shake(View view) {
        final float SHAKE_OFFSET = 20F;
        Animation hyAnim = new TranslateAnimation(-SHAKE_OFFSET, SHAKE_OFFSET, 0, 0);
        hyAnim.setDuration(80);
        hyAnim.setRepeatCount(2);
        hyAnim.setRepeatMode(Animation.REVERSE);
        view.startAnimation(hyAnim);
        view.requestFocus();
    }

    /**
     * Asks the server for the current status before validating. Submission is blocked only when
     * the reply succeeds and its work-order info says chatting is not allowed. Any failure,
     * including the immediate -1 when no socket is bound, still goes on to validation.
     */
    private void preSubmitFormDataCheckStatus() {
        sendMessage(Message.createStatusMessage(), (success, errCode, errMsg, message) -> runOnUiThread(() -> {
            if (success) {
                if (null != message.getWorkOrderInfo() && !message.getWorkOrderInfo().isCanChat()) {
                    tipsDialog.show();
                } else {
                    preSubmitFormData();
                }
            } else {
                preSubmitFormData();
            }
        }));
    }

    /**
     * Validates the items from last to first, so the final smoothScrollToPosition call lands on
     * the topmost invalid row. With errors at rows 1 and 3 of five rows, the loop visits 4, 3, 2,
     * 1, 0 and scrolls to 3 and then to 1, ending on row 1.
     */
    private void preSubmitFormData() {
        boolean hasError = false;
        for (int i = 0; i < formListBean.getItems().size(); i++) {
            // Reversed index: i=0 maps to the last item and i=size-1 maps to item 0.
            FormListBean.Item item = formListBean.getItems().get(formListBean.getItems().size() - i - 1);

            if (item.required) { // 必填校验
                if (item.type == FieldType.FieldTypePicture || item.type == FieldType.FieldTypeVideo) {
                    // Picture and video fields are checked against the pictures the adapter holds,
                    // not against item.value.
                    boolean containPic = adapter.getPicListById(item.fieldId).size() > 0;
                    // Accumulates with OR, so one failing item keeps hasError true even when later
                    // items pass.
                    hasError |= !containPic;
                    item.isShowRequiredTip = !containPic;
                    if (!containPic) {
                        listView.smoothScrollToPosition(formListBean.getItems().size() - i - 1);
                    }
                } else {
                    if (item.value == null || item.value.trim().length() == 0) {
                        item.isShowRequiredTip = true;
                        listView.smoothScrollToPosition(formListBean.getItems().size() - i - 1);
                        hasError = true;
                    } else {
                        item.isShowRequiredTip = false;
                    }
                }
            }

            if (!TextUtils.isEmpty(item.regExpression)) {
                // An empty value passes the pattern check; emptiness is left to the required check
                // above. A pattern failure scrolls to the row but does not set isShowRequiredTip.
                boolean isMatchReg = TextUtils.isEmpty(item.value) || item.value.matches(item.regExpression);
                if (!isMatchReg) {
                    listView.smoothScrollToPosition(formListBean.getItems().size() - i - 1);
                    hasError = true;
                }
            }

            // The minimum length applies only to non-empty values: with min 5, "abc" (length 3) is
            // an error, while an empty value is skipped here.
            if (item.min > 0 && item.value != null && item.value.length() > 0) {
                if (item.value.length() < item.min) {
                    listView.smoothScrollToPosition(formListBean.getItems().size() - i - 1);
                    hasError = true;
                }
            }
            // Refreshes the list on every pass so the changed required tips are redrawn.
            adapter.notifyDataSetChanged();
        }

        if (hasError) {
            return;
        }
        // Pictures are uploaded first so their URLs are in imgUrlList before submitFormData builds
        // the payload.
        if (hasFieldTypePicture()) { // 先上传图片
            ArrayList<ImageItem> picItemList = adapter.getAllPicList();
            int allCount = picItemList.size();
            // Cleared so that URLs from an earlier failed attempt are not submitted again.
            imgUrlList.clear();

            if (picItemList.size() > 0) {
                LoadingDialog loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                for (ImageItem item : picItemList) {
                    // One pool task per picture, so the uploads run in parallel and finish in any
                    // order.
                    ThreadPoolUtils.getInstance().execute(() -> {
                        try {
                            final String fieldId = item.getPath().split(IMAGE_ITEM_PATH_SEPARATOR)[0];
                            final String filePath = item.getPath().split(IMAGE_ITEM_PATH_SEPARATOR)[1];
                            HttpPostMultipart httpPostMultipart = new HttpPostMultipart(null);
                            // The file is compressed before upload, and the compressed file's path
                            // is what gets sent.
                            httpPostMultipart.addFilePart("file", Utils.getCompressBitmapPath(FormCreateActivity.this, filePath));
                            UploadResultBean result = httpPostMultipart.finish();

                            if (result.isSuccess()) {
                                imgUrlList.add(fieldId + IMAGE_ITEM_PATH_SEPARATOR + result.getFileUrlCn());
                            } else {
                                Log.d(TAG, "upload file fail errMsg: " + result.getMsg());
                                // A server-side failure is turned into an exception so it takes
                                // the same reset-and-toast path as network errors.
                                throw new IOException(result.getMsg());
                            }
                            // Only the thread whose increment equals allCount submits. With 3
                            // pictures the counts are 1, 2, 3, and the third finisher calls
                            // submitFormData, which moves itself onto the UI thread.
                            if (committedPicCount.incrementAndGet() == allCount) {
                                submitFormData();
                                committedPicCount.set(0);
                                runOnUiThread(loadingDialog::dismiss);
                            }
                        } catch (Exception e) {
                            ErrorUtils.printExceptionInfo(e);
                            // Resets the counter so that a later submit attempt counts from zero.
                            committedPicCount.set(0);
                            runOnUiThread(() -> {
                                // 添加时间判断，避免多个线程频繁弹出Toast
                                if (System.currentTimeMillis() - lastUploadFileExceptionTimestamp > 3000) {
                                    lastUploadFileExceptionTimestamp = System.currentTimeMillis();
                                    String errMsgText = ResourceUtil.getString(FormCreateActivity.this, "t4f_aics_network_error_retry_later");
                                    Utils.showToast(FormCreateActivity.this, errMsgText);
                                }
                                loadingDialog.dismiss();
                            });
                        }
                    });
                }
            } else {
                // A picture field exists but holds no pictures, so there is nothing to upload.
                submitFormData();
            }
        } else {
            submitFormData();
        }
    }

    /**
     * Returns true as soon as the first picture or video field is found.
     */
    private boolean hasFieldTypePicture() {
        boolean has = false;
        for (FormListBean.Item item : formListBean.getItems()) {
            if (item.type == FieldType.FieldTypePicture || item.type == FieldType.FieldTypeVideo) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Runs on the UI thread so it can be called from an upload worker. It turns every item except
     * text items into a JSON object, wraps the array in a form message built from the url
     * parameters, and sends it.
     */
    private void submitFormData() {
        runOnUiThread(() -> {
            LoadingDialog loadingDialog = new LoadingDialog(FormCreateActivity.this);
            loadingDialog.show();

            JSONArray jsonArray = new JSONArray();

            for (FormListBean.Item formItem : formListBean.getItems()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if (formItem.type == FieldType.FieldTypeText) {
                        // The continue jumps past jsonArray.put below, so text items do not appear
                        // in the payload at all.
                        continue;
                    }

                    // Only String labels and field names are written; a value held as a List is
                    // left out.
                    if (formItem.label instanceof String) {
                        jsonObject.put("label", formItem.label);
                    }
                    if (formItem.fieldName instanceof String) {
                        jsonObject.put("fieldName", formItem.fieldName);
                    }
                    // The flag is sent as the string "true" or "false", not as a JSON boolean.
                    jsonObject.put("required", formItem.required ? "true" : "false");

                    if (formItem.type == FieldType.FieldTypePicture || formItem.type == FieldType.FieldTypeVideo) {
                        StringBuilder values = new StringBuilder();
                        // Gathers this field's uploaded URLs into a comma-separated list. From
                        // "f1@@@u1", "f2@@@u2" and "f1@@@u3", field f1 gets "u1,u3" once the
                        // trailing comma is cut off.
                        for (String imgUrl : imgUrlList) {
                            String imgFieldId = imgUrl.split(IMAGE_ITEM_PATH_SEPARATOR)[0];
                            if (formItem.fieldId.equals(imgFieldId)) {
                                values.append(imgUrl.split(IMAGE_ITEM_PATH_SEPARATOR)[1]);
                                values.append(",");
                            }
                        }
                        // With no URLs for the field, no "value" key is written at all.
                        if (values.length() > 0) {
                            jsonObject.put("value", values.substring(0, values.length() - 1));
                        }
                    } else {
                        jsonObject.put("value", formItem.value);
                    }
                    jsonObject.put("type", convert2FormItemType(formItem.type));
                } catch (Exception e) {
                    // A failure on one item is logged, and the object built so far is still added
                    // to the array.
                    ErrorUtils.printExceptionInfo(e);
                }

                jsonArray.put(jsonObject);
            }
            Utils.hideKeyboard(FormCreateActivity.this, listView);
            String json = jsonArray.toString();

            final Message message = Message.createRatingWithFormId(messageIdWithForm,
                    getUrlParamId(url),
                    formListBean.getTitle(),
                    formListBean.getFormShowId(),
                    getUrlParamLanguage(url),
                    json,
                    getUrlParamProvider(url));
            // On success the success layout is shown and the sent message and form message id are
            // stashed in ConstantUtil for other screens. EXPIRED shows a toast, NOT_RATED shows
            // the tips dialog, and any other failure shows the server's message.
            sendMessage(message, (success, errCode, errMsg, sentMessage) -> runOnUiThread(() -> {
                try {
                    loadingDialog.dismiss();
                    if (success) {
                        layoutFormSubmitSuccess.setVisibility(View.VISIBLE);
                        ConstantUtil.tmpStashMessageList.add(sentMessage);
                        ConstantUtil.tmpStashFormMessageId = messageIdWithForm;
                    } else if (errCode == ConstantUtil.MessageErrorCode.EXPIRED) {
                        Utils.showToast(FormCreateActivity.this, getString("t4f_aics_expired_tips"));
                    } else if (errCode == ConstantUtil.MessageErrorCode.NOT_RATED) {
                        tipsDialog.show();
                    }else {
                        Utils.showToast(FormCreateActivity.this, errMsg);
                    }
                } catch (Exception ignore) {
                }
            }));
        });
    }

    /**
     * Reads the launch extras and fetches the form by the id taken from the url. An already
     * committed form goes straight to the success layout without filling the list, and a form with
     * no items shows the error layout.
     */
    private void loadData() {
        isFromIMActivity = getIntent().getBooleanExtra("is_from_im_activity", false);
        boolean formIsCommitted = getIntent().getBooleanExtra("form_is_committed", false);
        messageIdWithForm = getIntent().getStringExtra("message_id_with_form");
        url = getIntent().getStringExtra("url");

        HttpApi.getInstance().getFormData(this, getUrlParamId(url), bean -> runOnUiThread(() -> {
            hideLoading();
            // A reply that succeeds but is not a FormListBean leaves the screen unchanged apart
            // from hiding the loader.
            if (bean != null && bean.isSuccess()) {
                if (bean instanceof FormListBean) {
                    formListBean = (FormListBean) bean;

                    if (formIsCommitted) {
                        tvFormSubmitSuccess.setText(TextUtils.isEmpty(formListBean.getSubmitText()) ?
                                getString("t4f_aics_submit_success") : formListBean.getSubmitText());
                        layoutFormSubmitSuccess.setVisibility(View.VISIBLE);
                    } else {
                        if (formListBean.getItems().size() > 0) {
                            dealWithData();
                        } else {
                            showLoadErrorLayout(false);
                        }
                    }
                    // Falls back to the app name when the form has no title.
                    if (!TextUtils.isEmpty(formListBean.getTitle())) {
                        setTitle(formListBean.getTitle());
                    } else {
                        setAppNameTitle();
                    }
                }
            } else {
                setAppNameTitle();
                showLoadErrorLayout(true);
            }
        }));
    }

    /**
     * Retry entry point: shows the loader and runs the full address check and load again.
     */
    @Override
    public void reloadData(View view) {
        super.reloadData(view);
        showLoading();
        loadDataCheckAicsUrl();
    }

    /**
     * Expands each date-range item into a start item and a cloned end item. Positions are stored
     * 1-based before any insertion, and each insertion shifts later rows down by one. That is why
     * the i-th range is read at position-1+i and its end row is inserted at position+i.
     */
    private void dealWithData() {
        tvFormSubmitSuccess.setText(TextUtils.isEmpty(formListBean.getSubmitText()) ?
                getString("t4f_aics_submit_success") : formListBean.getSubmitText());

        ArrayList<Integer> dateRangePositionList = new ArrayList<>();
        int count = 0;
        for (FormListBean.Item item : formListBean.getItems()) {
            count++;
            if (item.type == FieldType.FieldTypeDateRange) {
                dateRangePositionList.add(count);
            }
        }
        for (int i = 0; i < dateRangePositionList.size(); i++) {
            Integer position = dateRangePositionList.get(i);
            // With ranges at indices 1 and 3 (stored as 2 and 4): i=0 reads index 1 and inserts
            // the end row at 2; the second range has moved to index 4 = 4-1+1, and its end row
            // goes to 5 = 4+1.
            FormListBean.Item item = formListBean.getItems().get(position - 1 + i);
            item.isStart = true;

            String endLabel = "";
            String endFieldName = "";
            // A list label gives its first element to the start row and its last element to the
            // end row. A plain label leaves the end row's label empty.
            if (item.label instanceof List) {
                List l = (List) item.label;
                String startLabel = (String) l.get(0);
                endLabel = (String) l.get(l.size() - 1);
                item.label = startLabel;
            }

            if (item.fieldName instanceof List) {
                List f = (List) item.fieldName;
                String startFieldName = (String) f.get(0);
                endFieldName = (String) f.get(f.size() - 1);
                item.fieldName = startFieldName;
            }

            // The end row is a clone, so it shares the start row's type and settings but gets its
            // own label, field name and isStart=false.
            FormListBean.Item endItem = (FormListBean.Item) item.clone();
            endItem.label = endLabel;
            endItem.isStart = false;
            endItem.fieldName = endFieldName;
            formListBean.getItems().add(position + i, endItem);
        }

        // Same column counts as onConfigurationChanged: 7 picture grid columns in landscape and 4
        // in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (adapter != null) {
                adapter.setGridLayoutCount(7);
            }
        } else {
            if (adapter != null) {
                adapter.setGridLayoutCount(4);
            }
        }
        if (adapter != null) {
            adapter.setDataSources(formListBean.getItems());
        }
    }

    /**
     * Only select, multi-select, date and date-range rows open an editor here; a tap on any other
     * type does nothing.
     */
    private void showInputPopView(FormListBean.Item item) {
        switch (item.type) {
            case FieldTypeSelect:
                showSelectDialog(item, false);
                break;
            case FieldTypeMultipleSelect:
                showSelectDialog(item, true);
                break;
            case FieldTypeDate:
            case FieldTypeDateRange:
                showTimerPickerDialog(item);
                break;
        }
    }

    /**
     * Bottom sheet as wide as the screen and half its height, closed by a touch outside it.
     */
    private void showSelectDialog(final FormListBean.Item item, boolean isMultipleSelect) {
        Dialog dialog = new Dialog(this, ResourceUtil.getStyle(this, "BottomDialog"));
        View view = LayoutInflater.from(this).inflate(getLayoutId("t4f_aics_layout_bottom_select_dialog"), null);
        initSingleSelectDialogView(view, dialog, item, isMultipleSelect);
        dialog.setContentView(view);

        // The view is inflated without a parent, so it has layout params only after setContentView
        // has added it to the dialog window.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = getResources().getDisplayMetrics().heightPixels / 2;
        view.setLayoutParams(params);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(ResourceUtil.getStyle(this, "BottomDialog_Animation"));
        dialog.show();
    }

    /**
     * Serves both single and multiple select: it wires the back button and the title, then hands
     * the confirm button to the matching logic.
     */
    private void initSingleSelectDialogView(View view, Dialog dialog, FormListBean.Item item, boolean isMultipleSelect) {
        view.findViewById(ResourceUtil.getId(this, "t4f_aics_back_layout")).setOnClickListener(v -> {
            dialog.dismiss();
        });
        TextView tv = view.findViewById(ResourceUtil.getId(this, "t4f_aics_title"));
        tv.setText(item.label.toString());


        TextView confirmTextView = view.findViewById(ResourceUtil.getId(this, "t4f_aics_confirm"));
        if (isMultipleSelect) {
            multipleSelectLogic(view, item, dialog, confirmTextView);
        } else {
            singleSelectLogic(view, item, dialog, confirmTextView);
        }
    }

    /**
     * Each radio button's id is its option index, so getCheckedRadioButtonId gives the chosen
     * option index directly. Options already selected start checked, and the confirm button is
     * enabled as soon as any selection exists.
     */
    private void singleSelectLogic(View view, FormListBean.Item item, Dialog dialog, TextView confirmTextView) {
        RadioGroup radioGroup = view.findViewById(ResourceUtil.getId(this, "t4f_aics_radio_group"));
        radioGroup.setVisibility(View.VISIBLE);

        for (int i = 0; i < item.options.size(); i++) {
            String label = item.options.get(i).get("label");
            RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(getLayoutId("t4f_aics_radio_button"), null);
            button.setId(i);

            if (null != item.selectIndexs) {
                for (Integer index : item.selectIndexs) {
                    // index is an Integer and is unboxed, so this compares the values, not the
                    // references.
                    if (index == i) {
                        button.setChecked(true);
                    }
                }

                if (item.selectIndexs.size() > 0) {
                    confirmTextView.setEnabled(true);
                    confirmTextView.setTextColor(Color.parseColor("#038CF4"));
                }
            }

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            button.setLayoutParams(layoutParams);
            button.setText(label);
            button.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    confirmTextView.setEnabled(true);
                    confirmTextView.setTextColor(Color.parseColor("#038CF4"));
                }
            });
            // Each button is followed by a 1 px divider view in the same RadioGroup.
            radioGroup.addView(button);

            View divider = new View(FormCreateActivity.this);
            divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            divider.setBackgroundColor(Color.parseColor("#EBEFF2"));
            radioGroup.addView(divider);
        }

        confirmTextView.setOnClickListener(view1 -> {
            dialog.dismiss();
            // Confirm replaces the earlier selection with a single-element list, then refreshValue
            // rebuilds the item's value from it.
            item.selectIndexs = new ArrayList<>();
            item.selectIndexs.add(radioGroup.getCheckedRadioButtonId());
            item.refreshValue();
            item.isShowRequiredTip = false;
            adapter.setDataSources(formListBean.getItems());
        });
    }

    /**
     * selectArray mirrors the checkbox states by option index, using the checkbox id as the index.
     * It starts from the saved selection, and confirm rebuilds selectIndexs from it in index
     * order: checking options 2 and 0 of four gives [0, 2].
     */
    private void multipleSelectLogic(View view, FormListBean.Item item, Dialog dialog, TextView confirmTextView) {
        boolean[] selectArray = new boolean[item.options.size()];

        LinearLayout multiSelectLayout = view.findViewById(ResourceUtil.getId(this, "t4f_aics_multi_select_layout"));
        multiSelectLayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < item.options.size(); i++) {
            String label = item.options.get(i).get("label");
            CheckBox checkBox = (CheckBox) LayoutInflater.from(this).inflate(getLayoutId("t4f_aics_multiple_select_button"), null);
            checkBox.setId(i);

            if (null != item.selectIndexs) {
                for (Integer index : item.selectIndexs) {
                    if (index == i) {
                        checkBox.setChecked(true);
                        selectArray[i] = true;
                    }
                }

                if (item.selectIndexs.size() > 0) {
                    confirmTextView.setEnabled(true);
                    confirmTextView.setTextColor(Color.parseColor("#038CF4"));
                }
            }
            checkBox.setText(label);
            checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                // Checking a box enables confirm, but unchecking never disables it, so confirm can
                // save an empty selection.
                if (isChecked) {
                    confirmTextView.setEnabled(true);
                    confirmTextView.setTextColor(Color.parseColor("#038CF4"));
                }
                selectArray[checkBox.getId()] = isChecked;
            });

            multiSelectLayout.addView(checkBox);

            View divider = new View(FormCreateActivity.this);
            divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            divider.setBackgroundColor(Color.parseColor("#EBEFF2"));
            multiSelectLayout.addView(divider);
        }

        confirmTextView.setOnClickListener(view1 -> {
            dialog.dismiss();
            item.selectIndexs = new ArrayList<>();
            for (int i = 0; i < selectArray.length; i++) {
                if (selectArray[i]) {
                    item.selectIndexs.add(i);
                }
            }

            item.refreshValue();
            if (item.selectIndexs.size() > 0) {
                item.isShowRequiredTip = false;
            } else {
                // An emptied selection shows the required tip again, but only for required fields.
                item.isShowRequiredTip = item.required;
            }

            adapter.setDataSources(formListBean.getItems());
        });
    }

    private void showTimerPickerDialog(FormListBean.Item item) {
        // The format is compared case-insensitively, so "YYYY-MM-DD" also opens the date-only
        // picker; any other format opens the date-time picker.
        if (item.format.toLowerCase(Locale.ROOT).equals("yyyy-mm-dd")) {
            showDatePickerDialog(item);
        } else {
            showDatimePickerDialog(item);
        }
    }

    private void showDatePickerDialog(FormListBean.Item item) {
        DatePicker picker = new DatePicker(this);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        wheelLayout.setDateMode(0);
        wheelLayout.setDateFormatter(new UnitDateFormatter(this));
        // The wheels are limited to the fixed range given here and start on today.
        wheelLayout.setRange(DateEntity.target(2000, 1, 1), DateEntity.target(2050, 12, 31), DateEntity.today());
        wheelLayout.setCurtainEnabled(true);
        wheelLayout.setCurtainColor(0xFF317DFC);
        wheelLayout.setIndicatorEnabled(true);
        wheelLayout.setIndicatorColor(0xFF317DFC);
        wheelLayout.setIndicatorSize(2 * getResources().getDisplayMetrics().density);
        wheelLayout.setTextColor(0xFF505C66);
        wheelLayout.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        wheelLayout.setSelectedTextColor(0xFFFFFFFF);
        picker.setTitle(item.label.toString());
        picker.setOnDatePickedListener((year, month, day) -> {
            // Stores a zero-padded year-month-day string, so single-digit months and days get a
            // leading 0.
            item.value = String.format("%04d-%02d-%02d", year, month, day);
            item.isShowRequiredTip = false;
            adapter.setDataSources(formListBean.getItems());
        });
        picker.getWheelLayout().setResetWhenLinkage(false);
        picker.show();
    }

    private void showDatimePickerDialog(FormListBean.Item item) {
        DatimePicker picker = new DatimePicker(this);
        DatimeWheelLayout wheelLayout = picker.getWheelLayout();

        // The second value is picked but left out of the stored "yyyy-MM-dd HH:mm" string.
        picker.setOnDatimePickedListener((year, month, day, hour, minute, second) -> {
            item.value = String.format("%04d-%02d-%02d %02d:%02d", year, month, day, hour, minute);
            item.isShowRequiredTip = false;
            adapter.setDataSources(formListBean.getItems());
        });

        picker.getWheelLayout().setResetWhenLinkage(false, false);
        picker.setTitle(item.label.toString());
        wheelLayout.setDateMode(0);
        wheelLayout.setTimeMode(0);
        wheelLayout.setDateFormatter(new UnitDateFormatter(this));
        wheelLayout.setTimeFormatter(new UnitTimeFormatter(this));
        wheelLayout.setRange(DatimeEntity.target(2000, 1, 1, 0, 0, 0),
                DatimeEntity.target(2050, 12, 31, 23, 59, 59),
                DatimeEntity.now());

        wheelLayout.setCurtainEnabled(true);
        wheelLayout.setCurtainColor(0xFF317DFC);
        wheelLayout.setIndicatorEnabled(true);
        wheelLayout.setIndicatorColor(0xFF317DFC);
        wheelLayout.setIndicatorSize(2 * getResources().getDisplayMetrics().density);
        wheelLayout.setTextColor(0xFF505C66);
        wheelLayout.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        wheelLayout.setSelectedTextColor(0xFFFFFFFF);
        picker.show();
    }

    /**
     * Registers the callback before sending so that a fast receipt finds it. Without a bound
     * service, the callback runs at once on the calling thread with code -1 and a null message,
     * which is why callers switch to the UI thread themselves.
     */
    public void sendMessage(Message message, ISendMessageListener messageListener) {
        messageCallBackCacheMap.put(message.getMessageId(), messageListener);
        if (ConstantUtil.webSocketService != null) {
            ConstantUtil.webSocketService.sendMsg(Message.message2JsonStr(message));
        } else {
            Log.e("aics.FromCreateActivity", "sendMessage null webSocketService");
            messageListener.onResult(false, -1, "Null WebSocketService", null);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // bindIntent is set only when this activity started the service itself, so a service
            // started elsewhere is left running.
            if (bindIntent != null) {
                stopService(bindIntent);
            }

            if (gameNameReceiver != null) {
                getApplicationContext().unregisterReceiver(gameNameReceiver);
                // Nulled after unregistering so that onDestroy does not unregister the same
                // receiver a second time.
                gameNameReceiver = null;
            }
        } catch (Exception e) {
            // ignore
        }

        setResult(RESULT_OK, callbackData);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers exits that bypass onBackPressed, such as the submit-success path that starts
        // IMActivity with CLEAR_TOP.
        if (gameNameReceiver != null) {
            getApplicationContext().unregisterReceiver(gameNameReceiver);
        }
        if (webSocketConnection != null) {
            unbindService(webSocketConnection);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //竖屏时4列,横屏时7列
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // adapter is created in initView, which runs before any configuration change can reach
            // this method.
            adapter.setGridLayoutCount(7);
        } else {
            adapter.setGridLayoutCount(4);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Installs this screen's message routing again, since ConstantUtil.getMessageListener is a
        // single global slot.
        initGetMessageListener();
    }

    @Override
    protected String getViewName() {
        return "t4f_aics_activity_form";
    }

    /**
     * On a "t4f_aics_game_name_update" broadcast it reloads the root background with the same
     * arguments as initView.
     */
    class GameNameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBackgroundImage(rootLayout, true);
        }
    }
}
