/*
 * Runs a chat screen for player support: it loads message history over a shared WebSocket service,
 * shows the messages in a RecyclerView, and lets the player send text, emoji, images, videos and
 * log files, and rate the session in a bottom sheet. Most requests go through sendMessage or
 * preBuildMessage, which mark the message SENDING and store its callback in
 * messageCallBackCacheMap under the message id. The listener from initGetMessageListener matches
 * each incoming message by that id and runs the stored callback on the UI thread; messages with no
 * stored callback are treated as pushes. initView wires the views and calls initData, which keeps
 * the input bar hidden until a status reply says whether chat or rating applies. Shared state in
 * ConstantUtil (the listener slot, the stashed messages and the stashed form id) is reset on
 * start, after a child screen returns, and on back.
 */
package com.t4f.aics.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.t4f.aics.adapter.EmotionAdapter;
import com.t4f.aics.adapter.MessageRecyclerAdapter;
import com.t4f.aics.bean.EvaluationSystemBean;
import com.t4f.aics.bean.Message;
import com.t4f.aics.bean.UploadResultBean;
import com.t4f.aics.emotionkeyboard.EmotionKeyboard;
import com.t4f.aics.http.HttpPostMultipart;
import com.t4f.aics.imageselector.CustomImgPickerPresenter;
import com.t4f.aics.listener.IGetMessageListener;
import com.t4f.aics.listener.ISendMessageListener;
import com.t4f.aics.thirdtool.ratingbar.BaseRatingBar;
import com.t4f.aics.ui.dialog.LoadingDialog;
import com.t4f.aics.ui.dialog.TipsDialog;
import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ErrorUtils;
import com.t4f.aics.utils.ResourceUtil;
import com.t4f.aics.utils.ThreadPoolUtils;
import com.t4f.aics.utils.Utils;
import com.t4f.aics.widget.FlowLayout;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Chat activity whose result callbacks wrap view and list work in runOnUiThread, so they work
 * whichever thread calls them.
 */
public class IMActivity extends BaseActivity {
    private static final String TAG = "aics.IMActivity";
    public RecyclerView messageRecyclerView;
    private LinearLayout inputLayout;
    private EditText edInput;
    private Button submitBtn;
    private int lastVisibleItemPosition = 0;
    private boolean scrollFlag = false;
    private MessageRecyclerAdapter messageRecyclerAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Messages the adapter renders; sendMessage, preBuildMessage and the incoming listener append
     * to it, and refreshUI pushes it back to the adapter. Index 0 is taken as the oldest entry
     * when the history cursor is moved.
     */
    private final List<Message> messages = new ArrayList<>();
    /**
     * Maps a message id to the callback waiting for the reply with that id. A later put with the
     * same id replaces the earlier callback. A null callback is stored as it is, so the reply is
     * then handled like a push.
     */
    private final Map<String, ISendMessageListener> messageCallBackCacheMap = new HashMap<>();
    /**
     * The listener this activity put into ConstantUtil.getMessageListener; onDestroy compares the
     * slot against it so that it clears only its own.
     */
    private IGetMessageListener messageListener;
    /**
     * Content rules for the star count currently selected in the rating sheet. They can be null,
     * and then tag and input requirements are not applied.
     */
    private EvaluationSystemBean.EvaluateContentConfigs evaluateContentConfigs;
    private EditText editText;
    private BaseRatingBar ratingBar;
    private TextView tvWordCount;
    /**
     * Character cap for the rating comment, replaced by the selected rules' input limit; 0 or less
     * means no cap and hides the counter.
     */
    private int evaluationSystemMaxWordCount = 1000;
    private FlowLayout tagFlowLayout;
    private TextView tvTagRemark;
    private FrameLayout editLayout;
    // 标签列表
    private List<Integer> tagList = new ArrayList<>();
    private View inputDivideLine;
    private TipsDialog tipsDialog;
    private Dialog bottomDialog;
    private boolean hasResetCheckBoxHeight = false;
    /**
     * Set from the launching intent. When it is true and the session can no longer chat, the
     * rating request is sent at once instead of showing tipsDialog.
     */
    private boolean shouldPullEvaluationPage = false;
    /**
     * History paging cursor. It starts at the current time, and after each non-empty page it moves
     * to the timestamp of that page's first entry, so the next pull-to-refresh asks from there.
     */
    private long lastGetHistoryMessageTimestamp = Utils.getRealTimeStamp();
    /**
     * Request code given to the adapter for the screens it starts; onActivityResult merges stashed
     * messages only for this code.
     */
    private static final int IM_REQUEST_CODE = 10001;
    /**
     * Intent extra key. When it holds a non-blank URL, initData sends it once as a diagnose log
     * message and removes the extra.
     */
    public static final String LABEL_DIAGNOSE_UPLOAD_URL = "DiagnoseUploadUrl";
    /**
     * Emoji names read from the assets emoji folder. A grid position indexes this list, and each
     * emoji is inserted as its name in square brackets.
     */
    private ArrayList<String> emojiList = new ArrayList<>();
    private EmotionKeyboard emotionKeyboard;
    private FrameLayout emotionLayout;
    private CustomImgPickerPresenter customImgPickerPresenter;

    /**
     * Builds the screen in a fixed order: refresh header, recycler, input, tipsDialog, initData,
     * and only then the emoji keyboard and grid. initData needs the input bar, the divider and
     * tipsDialog to exist already, because it hides the bar at once and its callbacks may show the
     * dialog.
     */
    @Override
    protected void initView() {
        setAppNameTitle();
        Intent intent = getIntent();
        // Read before initData so that inputLayoutConfig sees the flag.
        shouldPullEvaluationPage = intent.getBooleanExtra("should_pull_evaluation_page", false);
        // 设置背景图
        LinearLayout rootLayout = findViewById("t4f_aics_im_root_layout");
        loadBackgroundImage(rootLayout, false);
        // 监听系统UI变化
        addSystemUiVisibilityChangeListener(rootLayout);
        customImgPickerPresenter = new CustomImgPickerPresenter();
        LinearLayout toNewestMessageLayout = findViewById("t4f_aics_im_to_newest_message_layout");
        // The jump button scrolls to the last adapter position and hides itself; the scroll
        // listener below shows it again whenever the list can still scroll down.
        toNewestMessageLayout.setOnClickListener(v -> {
            if (messageRecyclerView.getAdapter() != null) {
                messageRecyclerView.smoothScrollToPosition(messageRecyclerView.getAdapter().getItemCount() - 1);
            }
            toNewestMessageLayout.setVisibility(View.GONE);
        });
        refreshLayout = findViewById("t4f_aics_refresh_layout");
        ClassicsHeader classicsHeader = findViewById("t4f_aics_refresh_classic_header");
        classicsHeader.setEnableLastTime(false);
        // Hides the header title and re-anchors both the arrow and the progress image to the
        // center of the header. The START_OF and LEFT_OF rules that placed them beside the title
        // are removed so they don't combine with CENTER_IN_PARENT.
        if (refreshLayout.getRefreshHeader() != null) {
            refreshLayout.getRefreshHeader().getView().findViewById(ClassicsHeader.ID_TEXT_TITLE).setVisibility(View.GONE);
            ImageView arrowImageView = refreshLayout.getRefreshHeader().getView().findViewById(ClassicsHeader.ID_IMAGE_ARROW);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowImageView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layoutParams.removeRule(RelativeLayout.START_OF);
            layoutParams.removeRule(RelativeLayout.LEFT_OF);
            arrowImageView.setLayoutParams(layoutParams);
            ImageView progressImageView = refreshLayout.getRefreshHeader().getView().findViewById(ClassicsHeader.ID_IMAGE_PROGRESS);
            RelativeLayout.LayoutParams progressLayoutParams = (RelativeLayout.LayoutParams) progressImageView.getLayoutParams();
            progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            progressLayoutParams.removeRule(RelativeLayout.START_OF);
            progressLayoutParams.removeRule(RelativeLayout.LEFT_OF);
            progressImageView.setLayoutParams(progressLayoutParams);
        }
        // Pull-to-refresh asks for one older page, starting from lastGetHistoryMessageTimestamp.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getHistoryMessage((isSuccess, errCode, msg, messageHistoryMessage) -> {
                runOnUiThread(() -> {
                    // The result is applied after a fixed 1000 ms. finishRefresh runs whether or
                    // not a page came back, so the header closes on failure too.
                    new Handler().postDelayed(() -> {
                        if (isSuccess && messageHistoryMessage.getHistoryMessageList() != null && messageHistoryMessage.getHistoryMessageList().size() > 0) {
                            // An older page goes to the adapter through addHistoryData, together
                            // with the header height, and not through messages.addAll. For
                            // example, a page whose first entry has timestamp T makes the next
                            // pull ask from T.
                            messageRecyclerAdapter.addHistoryData(messageHistoryMessage.getHistoryMessageList(), classicsHeader.getHeight());
                            lastGetHistoryMessageTimestamp = messageHistoryMessage.getHistoryMessageList().get(0).getTimestamp();
                        }
                        refreshLayout.finishRefresh();
                    }, 1000);
                });
            });
        });
        messageRecyclerView = findViewById("t4f_aics_im_message_recycler_view");
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets this same messages list and the request code for the screens it starts.
        messageRecyclerAdapter = new MessageRecyclerAdapter(this, messages, IM_REQUEST_CODE);
        messageRecyclerView.setAdapter(messageRecyclerAdapter);
        messageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 无法继续向下滚动时视为已到底部
                boolean isAtBottom = !recyclerView.canScrollVertically(1);
                toNewestMessageLayout.setVisibility(isAtBottom ? View.GONE : View.VISIBLE);
            }
        });

        // Intercepts only to observe. A finger-down on a message row hides the soft keyboard and
        // slides the emoji panel down, and returning false leaves scrolling and clicks to the
        // RecyclerView.
        messageRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    // 获取触摸的View
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        // 点击到内容时的处理
                        Utils.hideKeyboard(IMActivity.this, rv);
                        if (emotionLayout != null && emotionLayout.isShown()) {
                            TranslateAnimation animation = buildSlideDownAnimation();
                            emotionLayout.startAnimation(animation);
                            // GONE is applied in onAnimationEnd, so the panel stays drawn while it
                            // slides out.
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    emotionLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        ImageView imagePick = findViewById("t4f_aics_im_img_pick");
        imagePick.setOnClickListener(v -> {
            imgPick();
        });
        ImageView leftIV = findViewById("t4f_aics_im_message_emoji");
        ImageView rightIV = findViewById("t4f_aics_im_message_send");
        // Send starts disabled; the TextWatcher below enables it only while the trimmed text is
        // non-empty.
        rightIV.setEnabled(false);
        rightIV.setOnClickListener(v -> {
            // Text that is only whitespace is ignored; otherwise the untrimmed text is sent, so
            // leading and trailing spaces are kept.
            String msg = edInput.getText().toString();
            if (msg.trim().isEmpty()) {
                return;
            }
            // sendMessage appends the message to messages when its type is CHAT, and refreshUI
            // then shows it as sending. handleMessageSendResult later marks it SENT or FAILED.
            sendMessage(Message.createMessageWithText(msg), this::handleMessageSendResult);
            refreshUI();
            // Clearing the field fires the TextWatcher, which disables the send button again.
            edInput.setText("");
        });
        // Found after the send listener is created; that lambda reads the field only when it runs,
        // and by then the field is set.
        edInput = findViewById("t4f_aics_im_message_input");
        edInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (edInput.getText().toString().trim().isEmpty()) {
                    rightIV.setEnabled(false);
                } else {
                    rightIV.setEnabled(true);
                }
            }
        });
        inputDivideLine = findViewById("t4f_aics_im_message_input_divider");
        inputLayout = findViewById("t4f_aics_im_message_input_layout");
        // tipsDialog must exist before initData, whose callbacks may show it.
        tipsDialogConfig();

        initData();

        // The emoji names are loaded before initEmotionGrid builds the adapter that uses them.
        emojiList = Utils.getListOfAssetsCertainFolder(this, "emoji");
        emotionLayout = findViewById("t4f_aics_im_emoji_layout");
        // Ties the emoji panel, the message content area, the input field and the emoji button
        // together. onBackPressed asks it first whether it consumed the back press.
        emotionKeyboard = EmotionKeyboard.with(this)
                .setEmotionView(emotionLayout)
                .bindToContent(findViewById("t4f_aics_im_message_layout"))
                .bindToEditText(edInput)
                .bindToEmotionButton(leftIV)
                .build();

        ImageView backspaceBt = findViewById("t4f_aics_im_emoji_delete");
        backspaceBt.setOnClickListener(v -> {
            // Backspace on the emoji panel sends a DEL key-down event to edInput, so deletion
            // follows the field's own key handling at the cursor.
            edInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        });
        initEmotionGrid();
    }

    /**
     * Slides a view down by its full height (Y goes from 0 to 1.0 of its own size, X stays the
     * same) over 200 ms.
     */
    private TranslateAnimation buildSlideDownAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(200);
        return animation;
    }

    private void initEmotionGrid() {
        GridView emotionGridView = findViewById("t4f_aics_im_emoji_grid_view");
        // Landscape uses 12 columns; otherwise the column count from the layout stays.
        if (ConstantUtil.isLandscape) {
            emotionGridView.setNumColumns(12);
        }
        emotionGridView.setOnItemClickListener((parent, view, position, id) -> {
            // Inserts the bracketed token at the cursor, renders the whole text again through
            // Utils.getEmotionContent, and puts the cursor after the token. For example, "hi" with
            // the cursor at 1 and emoji smile becomes "h[smile]i", with the cursor at 1 + 7 = 8.
            int start = edInput.getSelectionStart();
            String emojiSymbol = "[" + emojiList.get(position) + "]";
            String originalText = edInput.getText().toString();
            StringBuilder buffer = new StringBuilder(originalText);
            buffer.insert(start, emojiSymbol);
            edInput.setText(Utils.getEmotionContent(this, edInput, buffer.toString()));
            edInput.setSelection(start + emojiSymbol.length());
        });
        EmotionAdapter emotionAdapter = new EmotionAdapter(this, emojiList);
        emotionGridView.setAdapter(emotionAdapter);
    }

    /**
     * The rating prompt: the left button only closes it, and the right one sends a rating request;
     * createRatingRequestMessage closes the prompt once the reply arrives.
     */
    private void tipsDialogConfig() {
        tipsDialog = new TipsDialog(this);
        tipsDialog.setTitle(getString("t4f_aics_force_evaluate_title"));
        tipsDialog.setContent(getString("t4f_aics_force_evaluate_content"));
        tipsDialog.setLeftButton(getString("t4f_aics_force_evaluate_left_btn_text"), v -> {
            tipsDialog.dismiss();
        });
        tipsDialog.setRightButton(getString("t4f_aics_force_evaluate_right_btn_text"), v -> {
            createRatingRequestMessage();
        });
    }

    /**
     * Asks the server for a rating form. On success it finds the chat message whose message id
     * equals the returned rating message id and opens the rating sheet for it, or with null when
     * none matches. On failure it closes the prompt, shows the expired toast and brings the input
     * bar back.
     */
    private void createRatingRequestMessage() {
        sendMessage(Message.createRatingRequestMessage(), (isSuccess, code, msg, ratingRequestMessage) -> {
            runOnUiThread(() -> {
                if (isSuccess) {
                    Message chatMessage = null;
                    // Messages without content are skipped. Any exception during the scan is
                    // swallowed, and chatMessage then stays null because it is set only on a
                    // match.
                    try {
                        for (Message message : messages) {
                            if (message.getMessageContent() != null && message.getMessageContent().getMessageId().equals(ratingRequestMessage.getRatingMessageId())) {
                                chatMessage = message;
                                break;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    // The prompt is closed before the guard, so it goes away even when a rating
                    // sheet is already open.
                    tipsDialog.dismiss();
                    if (bottomDialog != null && bottomDialog.isShowing()) {
                        return;
                    }
                    showBottomDialog(chatMessage);
                } else {
                    if (tipsDialog.isShowing()) {
                        tipsDialog.dismiss();
                    }
                    Utils.showToast(this, getString("t4f_aics_expired_tips"));
                    setInputLayoutVisible(true);
                }
            });
        });
    }

    /**
     * INVISIBLE rather than GONE, so the hidden bar keeps its space in the layout.
     */
    private void setInputLayoutVisible(boolean isVisible) {
        if (isVisible) {
            // 显示输入框
            inputDivideLine.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.VISIBLE);
        } else {
            // 隐藏输入框
            inputDivideLine.setVisibility(View.INVISIBLE);
            inputLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks for the session status to choose the input state. If the session can't chat, the bar is
     * hidden and either the rating request goes out at once (when shouldPullEvaluationPage is set)
     * or tipsDialog is shown. If it can chat or has no work-order info, the bar is shown, with an
     * expired toast when the screen was opened for rating. On a failed reply the bar is simply
     * shown.
     */
    private void inputLayoutConfig() {
        sendMessage(Message.createStatusMessage(), (isSuccess, code, msg, statusMessage) -> {
            runOnUiThread(() -> {
                if (isSuccess) {
                    if (statusMessage.getWorkOrderInfo() != null && !statusMessage.getWorkOrderInfo().isCanChat()) {
                        // 不能继续玩家聊天时
                        setInputLayoutVisible(false);
                        // 需要拉起评价页时直接请求评价
                        if (shouldPullEvaluationPage) {
                            createRatingRequestMessage();
                        } else {
                            // 会话过期情况则弹框
                            if (!tipsDialog.isShowing()) {
                                tipsDialog.show();
                            }
                        }
                    } else {
                        if (shouldPullEvaluationPage) {
                            // 弹出toast提示，当前会话过期
                            Utils.showToast(this, getString("t4f_aics_expired_tips"));
                        }
                        // 显示输入框
                        setInputLayoutVisible(true);
                    }
                } else {
                    // 显示输入框
                    setInputLayoutVisible(true);
                }
            });
        });
    }

    /**
     * Default callback for text sends. NOT_RATED shows the rating prompt and hides the input, and
     * this part runs on the calling thread. The status change is posted to the UI thread: the
     * first message in messages with the same id is marked SENT or FAILED, and the adapter is
     * redrawn. A reply whose id matches nothing changes no status.
     */
    public void handleMessageSendResult(boolean isSuccess, int code, String msg, Message message) {
        Log.d(TAG, "handleMessageSendResult msg: " + msg);
        if (code == ConstantUtil.MessageErrorCode.NOT_RATED) {
            // 显示评价框
            if (!tipsDialog.isShowing()) {
                tipsDialog.show();
            }
            // 隐藏输入框
            setInputLayoutVisible(false);
        }
        runOnUiThread(() -> {
            for (Message sendingMessage : messages) {
                if (sendingMessage.getMessageId().equals(message.getMessageId())) {
                    if (isSuccess) {
                        sendingMessage.setSendStatus(Message.MessageSendStatus.SENT);
                    } else {
                        sendingMessage.setSendStatus(Message.MessageSendStatus.FAILED);
                    }
                    messageRecyclerAdapter.notifyDataSetChanged();
                    break;
                }
            }
        });
    }

    /**
     * Opens a multi-select picker for images and videos: at most 9 items, no camera, 7 columns in
     * landscape and 4 in portrait. The picked items are sent only after a status request is
     * answered.
     */
    private void imgPick() {
        Set<MimeType> allMimeTypes = new HashSet<>();
        allMimeTypes.add(MimeType.JPEG);
        allMimeTypes.add(MimeType.PNG);
        allMimeTypes.add(MimeType.GIF);
        allMimeTypes.add(MimeType.BMP);
        allMimeTypes.add(MimeType.WEBP);
        allMimeTypes.add(MimeType.MPEG);
        allMimeTypes.add(MimeType.MP4);
        allMimeTypes.add(MimeType.AVI);
        allMimeTypes.add(MimeType.MKV);
        allMimeTypes.add(MimeType.WEBM);
        allMimeTypes.add(MimeType.TS);
        allMimeTypes.add(MimeType.QUICKTIME);
        allMimeTypes.add(MimeType.THREEGPP);

        ImagePicker.withMulti(customImgPickerPresenter)//指定presenter
                .setMaxCount(9)//设置最大选择张数
                .setLanguageInGame(ConstantUtil.InitParams.gameLanguage)
                .setColumnCount(ConstantUtil.isLandscape ? 7 : 4)
                .setLandscapeOrientation(ConstantUtil.isLandscape)
                .setOriginal(false)
                .mimeTypes(allMimeTypes)//设置加载的文件格式、视频、图片
                .setSelectMode(1)
                .setDefaultOriginal(false)//默认不勾选原图
                .setPreviewVideo(true)//允许预览视频
                .showCamera(false)//不显示拍照按钮
                .showCameraOnlyInAllMediaSet(false)//设置“拍照按钮”仅在全部分类下显示
                .setPreview(true)//设置“预览”是否可见
                .setVideoSinglePick(false)
                .setSinglePickWithAutoComplete(false)//设置是否自动返回
                .setSinglePickImageOrVideoType(false)
                .setSingleCropCutNeedTop(true)
                .pick(IMActivity.this, new OnImagePickCompleteListener2() {
                    @Override
                    public void onImagePickComplete(ArrayList<ImageItem> imageItems) {
                        // If the session can't chat, the bar is hidden, the prompt shown and
                        // nothing is sent. A failed status reply still sends the items.
                        Message statusMessage = Message.createStatusMessage();
                        sendMessage(statusMessage, (isSuccess, code, msg, returnMessage) -> {
                            runOnUiThread(() -> {
                                if (isSuccess) {
                                    if (returnMessage.getWorkOrderInfo() != null && !returnMessage.getWorkOrderInfo().isCanChat()) {
                                        // 不能继续玩家聊天时
                                        setInputLayoutVisible(false);
                                        // 弹框
                                        if (!tipsDialog.isShowing()) {
                                            tipsDialog.show();
                                        }
                                    } else {
                                        dealImagePickComplete(imageItems);
                                    }
                                } else {
                                    dealImagePickComplete(imageItems);
                                }
                            });
                        });
                    }

                    @Override
                    public void onPickFailed(PickerError error) {

                    }
                });
    }

    /**
     * Turns the picked items into image or video messages, shows each as sending right away
     * through preBuildMessage, then starts the uploads. Files over 100 MB are dropped, and one
     * toast reports that at least one was dropped. For example, 3 picks with one too large give 2
     * messages and one toast.
     */
    private void dealImagePickComplete(ArrayList<ImageItem> imageItems) {
        List<Message> sendingMessageList = new ArrayList<>();
        boolean existOverSizeFile = false;
        for (ImageItem imageItem : imageItems) {
            String imageItemPath = imageItem.getPath();

            File file = new File(imageItemPath);
            String imageName = file.getName();
            // The size is read in bytes for the 100 MB check and also formatted as text, which is
            // stored on the message.
            long imageSize = Utils.getFileSizeInBytes(this, (new File(imageItemPath)));
            String formatImageSize = Utils.getFileSize(this, imageSize);
            // 过滤掉超过100MB的文件
            if (Utils.isFileSizeGreaterThan100MB(imageSize)) {
                existOverSizeFile = true;
                continue;
            }
            Message message;
            if (imageItem.isVideo()) {
                // The URL fields start empty; uploadFile fills them after the upload succeeds.
                message = Message.createMessageWithVideo(imageName, formatImageSize, imageItemPath, "", "", "", "");
            } else {
                message = Message.createMessageWithImage(imageName, formatImageSize, imageItemPath, "", "", "", "");
            }

            // preBuildMessage appends the message and stores this callback under its id. The
            // callback runs when the reply for that id arrives, after uploadFile has sent the
            // message.
            preBuildMessage(message, (isSuccess, code, msg, returnMessage) -> {
                runOnUiThread(() -> {
                    if (code == ConstantUtil.MessageErrorCode.NOT_RATED) {
                        // 显示评价框
                        if (!tipsDialog.isShowing()) {
                            tipsDialog.show();
                        }
                        // 隐藏输入框
                        setInputLayoutVisible(false);
                    }

                    // The status is set on the entry in messages with the same id, and then the
                    // whole list is pushed to the adapter again.
                    for (Message sendingMessage : messages) {
                        if (sendingMessage.getMessageId().equals(returnMessage.getMessageId())) {
                            if (isSuccess) {
                                sendingMessage.setSendStatus(Message.MessageSendStatus.SENT);
                            } else {
                                sendingMessage.setSendStatus(Message.MessageSendStatus.FAILED);
                            }
                            messageRecyclerAdapter.setData(messages);
                            break;
                        }
                    }
                });
            });
            sendingMessageList.add(message);
        }
        if (existOverSizeFile) {
            Toast.makeText(IMActivity.this, getString("t4f_aics_pic_or_video_over_size"), Toast.LENGTH_SHORT).show();
        }
        // Uploads start only after every message has been added, so all the sending placeholders
        // appear first. Each upload uses the local path of the message's first file and runs on
        // the thread pool.
        if (sendingMessageList.size() > 0) {
            // 逐个上传文件
            for (Message message : sendingMessageList) {
                uploadFile(message.getMessageContent().getFiles().get(0).getLocalUrl(), message);
            }
        }
    }

    /**
     * Uploads a message's first file on a worker thread. On success it writes the four returned
     * URLs into that file entry and sends the message JSON straight to the WebSocket service, so
     * the reply reaches the callback that preBuildMessage stored. Paths starting with http: or
     * https: are not uploaded, and their status is left unchanged.
     */
    public void uploadFile(String filepath, Message message) {
        if (filepath.startsWith("https:") || filepath.startsWith("http:")) {
            return;
        }

        ThreadPoolUtils.getInstance().execute(() -> {
            try {
                HttpPostMultipart multipart = new HttpPostMultipart(null);
                // The file goes through Utils.getCompressBitmapPath before upload and is sent
                // under the part name file.
                multipart.addFilePart("file", Utils.getCompressBitmapPath(this, filepath));

                UploadResultBean imgUrlList = multipart.finish();
                if (imgUrlList.isSuccess()) {
                    message.getMessageContent().getFiles().get(0).setThumbnailUrl(imgUrlList.getFileThumbnailUrl());
                    message.getMessageContent().getFiles().get(0).setUrl(imgUrlList.getFileUrl());
                    message.getMessageContent().getFiles().get(0).setThumbnailUrlCn(imgUrlList.getFileThumbnailUrlCn());
                    message.getMessageContent().getFiles().get(0).setUrlCn(imgUrlList.getFileUrlCn());
                    // With no WebSocket service the send is only logged, and the message stays
                    // SENDING.
                    if (ConstantUtil.webSocketService != null) {
                        ConstantUtil.webSocketService.sendMsg(Message.message2JsonStr(message));
                    } else {
                        Log.d(TAG, "sendMessage null webSocketService");
                    }
                } else {
                    // A failed upload marks the message FAILED on the UI thread; nothing is sent
                    // to the server.
                    Log.e(TAG, "upload file fail errMsg: " + imgUrlList.getMsg());
                    runOnUiThread(() -> {
                        message.setSendStatus(Message.MessageSendStatus.FAILED);
                        messageRecyclerAdapter.notifyDataSetChanged();
                    });
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
                runOnUiThread(() -> {
                    message.setSendStatus(Message.MessageSendStatus.FAILED);
                    messageRecyclerAdapter.notifyDataSetChanged();
                });
            }
        });
    }


    /**
     * Puts the one global incoming-message callback into ConstantUtil.getMessageListener and keeps
     * it in messageListener. Each message is handled on the UI thread. One whose id has a stored
     * callback counts as the reply to a request from here; any other is a push. Then, unless its
     * type is CHAT_READ_ALL, a single read-all request goes out if any non-player message is still
     * unread.
     */
    private void initGetMessageListener() {
        ConstantUtil.getMessageListener = messageListener = message -> runOnUiThread(() -> {
            Log.d(TAG, "IMActivity get message: " + message.getMessageType());
            // 通过MessageId获取ISendMessageListener, 用于通知上层消息发送状态
            ISendMessageListener listener = messageCallBackCacheMap.get(message.getMessageId());
            if (listener != null) {
                Log.d(TAG, "IMActivity get message ISendMessageListener is not null");
                // When a receipt is present it decides success, the error code and the text; a
                // reply without one counts as success with code 0 and empty text.
                if (message.getMessageReceiptBean() != null) {
                    Log.d(TAG, "IMActivity get message ISendMessageListener is not null, and messageReceiptBean is not null");
                    listener.onResult(message.getMessageReceiptBean().isSuccess(), message.getMessageReceiptBean().getErrCode(), message.getMessageReceiptBean().getErrorMsg(), message);
                } else {
                    Log.d(TAG, "IMActivity get message ISendMessageListener is not null, and messageReceiptBean is null");
                    listener.onResult(true, 0, "", message);
                }
            } else {
                Log.d(TAG, "IMActivity get message ISendMessageListener is null");
                // 撤回消息处理，需要删除本地界面消息
                if (message.getMessageType() == Message.MessageType.CHAT_WITHDRAW) {
                    Log.d(TAG, "IMActivity get message ISendMessageListener is null, and messageType is CHAT_WITHDRAW");
                    for (Message existMessage : messages) {
                        if (existMessage.getMessageId().equals(message.getMessageId())) {
                            messages.remove(existMessage);
                            break;
                        }
                    }
                } else if (message.getMessageType() == Message.MessageType.CHAT) {
                    Log.d(TAG, "IMActivity get message ISendMessageListener is null, and messageType is CHAT");
                    messages.add(message);
                }
                refreshUI();
            }
            // A message of type CHAT_READ_ALL never starts another read-all request.
            if (message.getMessageType() != Message.MessageType.CHAT_READ_ALL) {
                // 收集未读消息，存在时发送已读
                List<Message> needReadMessages = new ArrayList<>();
                for (Message existMessage : messages) {
                    // The player's own messages and ones already read are skipped.
                    // sendChatReadMessage sends one read-all request whichever messages are
                    // listed.
                    if (existMessage.getMessageSource() == Message.MessageSource.PLAYER) continue;
                    if (existMessage.isRead()) continue;
                    needReadMessages.add(existMessage);
                }
                if (needReadMessages.size() > 0) {
                    sendChatReadMessage(needReadMessages);
                }
            }
        });
    }

    /**
     * Startup: the input bar is hidden, the old stash cleared, the listener installed, and after
     * 500 ms the first history page is requested. Only a successful history reply goes on to the
     * status check, the work-order request and the one-time diagnose upload; on failure the bar
     * stays hidden.
     */
    private void initData() {
        // 初始化时隐藏输入框
        setInputLayoutVisible(false);
        if (ConstantUtil.tmpStashMessageList != null) {
            // 清除暂存的消息列表
            ConstantUtil.tmpStashMessageList.clear();
        }
        ConstantUtil.tmpStashFormMessageId = "";
        // Installed before the delayed history request, so the reply can be matched to its stored
        // callback.
        initGetMessageListener();

        new Handler().postDelayed(() -> {
            getHistoryMessage((isSuccess, code, msg, historyMessage) -> {
                runOnUiThread(() -> {
                    hideLoading();
                    if (isSuccess) {
                        // Only a CHAT_RECORD reply with at least one entry is merged, and the
                        // cursor then moves to the first entry's timestamp.
                        if (historyMessage.getMessageType() == Message.MessageType.CHAT_RECORD && historyMessage.getHistoryMessageList()!= null && historyMessage.getHistoryMessageList().size() > 0) {
                            messages.addAll(historyMessage.getHistoryMessageList());
                            refreshUI();
                            lastGetHistoryMessageTimestamp = historyMessage.getHistoryMessageList().get(0).getTimestamp();
                        }
                        inputLayoutConfig();
                        // 获取工单信息
                        sendMessage(Message.createWorkOrderMessage(), null);

                        Intent intent = getIntent();
                        String diagnoseUploadUrl = null;
                        if (intent != null && intent.hasExtra(LABEL_DIAGNOSE_UPLOAD_URL)) {
                            diagnoseUploadUrl = intent.getStringExtra(LABEL_DIAGNOSE_UPLOAD_URL);
                        }
                        // Blank URLs are ignored. The extra is removed before sending, so running
                        // this code again with the same intent sends nothing.
                        if (diagnoseUploadUrl != null && diagnoseUploadUrl.trim().length() > 0) {
                            intent.removeExtra(LABEL_DIAGNOSE_UPLOAD_URL);
                            // 发送诊断日志
                            sendDiagnoseLogFile(diagnoseUploadUrl.trim());
                        }
                    }
                });
            });
        }, 500); // 延时500ms
    }

    /**
     * Builds a history request from the current cursor; the callers move the cursor when a
     * non-empty page comes back.
     */
    private void getHistoryMessage(ISendMessageListener listener) {
        Message message = Message.createHistoryMessage(lastGetHistoryMessageTimestamp);
        sendMessage(message, listener);
    }

    /**
     * Sends one read-all request with an empty callback, and at once sets both unread counters to
     * 0 without waiting for the reply.
     */
    private void sendChatReadMessage(List<Message> needReadMessages) {
        // 发送全部已读消息
        sendMessage(Message.createChatReadAllMessage(), (isSuccess, errCode, msg, readMessage) -> {
        });
        // 通知上层消息已读，未读消息数归零
        if (ConstantUtil.unreadMessageCountListener != null) {
            ConstantUtil.unreadMessageCountListener.onResult(0);
        }
        // 通知上层游戏消息已读，未读消息数归零
        if (ConstantUtil.gameUnreadMessageCountListener != null) {
            ConstantUtil.gameUnreadMessageCountListener.onResult(0);
        }
    }

    /**
     * Pushes messages to the adapter and smooth-scrolls to the last item. Any exception is
     * swallowed, so callers never fail here.
     */
    private void refreshUI() {
        try {
            messageRecyclerAdapter.setData(messages);
            messageRecyclerView.smoothScrollToPosition(messageRecyclerAdapter.getItemCount() - 1);
        } catch (Exception ignored){}
    }

    /**
     * Opens the rating sheet for a chat message. A form that is already committed shows the rated
     * notice instead, and a second sheet is never opened over an open one. The sheet is as wide as
     * the screen and sits at the bottom, and cancelling it goes through bottomDialogDismiss.
     */
    public void showBottomDialog(Message message) {
        if (message != null && message.isFormCommitted()) {
            showEvaluatedDialog(); //已经评价的表单，不再弹出评价框
            return;
        }

        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }

        bottomDialog = new Dialog(this, ResourceUtil.getStyle(this, "BottomDialog"));
        // Inflated with a null parent, so the root has no layout params until setContentView
        // attaches it; that is why the width is read and set only after that call.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(getLayoutId("t4f_aics_layout_bottom_dialog"), null);
        initDialogView(view, bottomDialog, message);
        bottomDialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(ResourceUtil.getStyle(this, "BottomDialog_Animation"));
        bottomDialog.setOnCancelListener(dialog -> bottomDialogDismiss(bottomDialog));
        bottomDialog.show();
    }

    /**
     * Fills the sheet from the stored evaluation config, or from the built-in default when none is
     * stored. The stars start at the configured default and allow 0 only when the config says so.
     * Each rating change reloads the content rules for that star count.
     */
    private void initDialogView(View v, Dialog dialog, Message message) {
        EvaluationSystemBean evaluationSystemBean;
        if (ConstantUtil.evaluationSystemBean != null) {
            evaluationSystemBean = ConstantUtil.evaluationSystemBean;
        } else {
            evaluationSystemBean = EvaluationSystemBean.defaultEvaluationSystem(this);
        }

        v.findViewById(ResourceUtil.getId(this, "t4f_aics_close_dialog_img_layout")).setOnClickListener(v1 -> bottomDialogDismiss(dialog));
        TextView titleTV = v.findViewById(ResourceUtil.getId(this, "t4f_aics_evaluate_dialog_title"));
        titleTV.setText(evaluationSystemBean.getTitleConfig().getTitle());
        ratingBar = v.findViewById(ResourceUtil.getId(this, "t4f_aics_rating_bar"));
        int defaultStars = evaluationSystemBean.getStarConfig().getDefaultStar();
        ratingBar.setRating(defaultStars);
        ratingBar.setMinimumStars(evaluationSystemBean.getStarConfig().isAllowZeroStar() ? 0 : 1);
        EvaluationSystemBean finalEvaluationSystemBean = evaluationSystemBean;
        ratingBar.setOnRatingChangeListener((bar, rating, fromUser) -> {
            // Fractional ratings are cut to an int, for example 3.5 uses the rules for 3.
            evaluateContentConfigs = finalEvaluationSystemBean.getEvaluateContentConfigs((int) rating);
            updateEvaluationSystemConfig(evaluateContentConfigs, finalEvaluationSystemBean.getSubmitConfig().getSubmitBtnText());
        });

        TextView one_star_remark_tv = v.findViewById(ResourceUtil.getId(this, "t4f_aics_evaluate_worst_description"));
        one_star_remark_tv.setText(evaluationSystemBean.getStarConfig().getOneStarRemark());
        TextView five_star_remark_tv = v.findViewById(ResourceUtil.getId(this, "t4f_aics_evaluate_best_description"));
        five_star_remark_tv.setText(evaluationSystemBean.getStarConfig().getFiveStarRemark());

        // The rules for the default star count are loaded before the views below are found;
        // updateEvaluationSystemConfig at the end applies them once every view exists.
        evaluateContentConfigs = finalEvaluationSystemBean.getEvaluateContentConfigs(defaultStars);
        tvTagRemark = v.findViewById(ResourceUtil.getId(this, "t4f_aics_evaluate_tag_remark_txt"));
        tagFlowLayout = v.findViewById(ResourceUtil.getId(this, "t4f_aics_evaluate_tag_flowlayout"));
        editLayout = v.findViewById(ResourceUtil.getId(this, "t4f_aics_evaluate_dialog_edittext_layout"));
        editText = v.findViewById(ResourceUtil.getId(this, "t4f_aics_evaluate_dialog_edittext"));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts the text back to the cap and puts the cursor at its end, for example a
                // paste that makes 1005 characters under a cap of 1000 keeps the first 1000. The
                // setText call runs this watcher again with a length within the cap, so it stops
                // there. The counter and the submit state are then updated.
                if (evaluationSystemMaxWordCount > 0) {
                    if (s.length() > evaluationSystemMaxWordCount) {
                        editText.setText(s.subSequence(0, evaluationSystemMaxWordCount));
                        editText.setSelection(evaluationSystemMaxWordCount);
                    }
                    tvWordCount.setText(editText.getText().toString().length() + "/" + evaluationSystemMaxWordCount);
                }
                if (evaluateContentConfigs != null) {
                    // Submit needs a tag only when tags are required, and text only when input is
                    // required. For example, with a required tag and none chosen it stays disabled
                    // whatever the text.
                    submitBtn.setEnabled((!evaluateContentConfigs.isRequiredTag() || tagList.size() > 0) && (!evaluateContentConfigs.isRequiredInput() || editText.getText().length() > 0));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Found after the watcher is attached; the watcher runs only when the text changes, and by
        // then this field is set.
        tvWordCount = v.findViewById(ResourceUtil.getId(this, "t4f_aics_evaluate_dialog_word_count"));
        if (evaluateContentConfigs == null) {
            tvWordCount.setVisibility(View.GONE);
        } else {
            // The counter starts at 0 because the field was just inflated and is empty.
            tvWordCount.setText("0/" + evaluateContentConfigs.getInputLimit());
            tvWordCount.setVisibility(evaluateContentConfigs.getInputLimit() > 0 ? View.VISIBLE : View.GONE);
        }
        submitBtn = v.findViewById(ResourceUtil.getId(this, "t4f_aics_evaluate_dialog_submit"));
        // Collects the star count as an int, the chosen tag ids and the trimmed comment, shows a
        // loading dialog and sends one rating message. Success marks the source form committed,
        // appends the reply, closes the sheet, shows the rated notice and brings back the input
        // bar. Failure keeps the sheet open and shows a toast.
        submitBtn.setOnClickListener(v1 -> {
            int rating = (int) ratingBar.getRating();
            LoadingDialog customProgress = new LoadingDialog(this);
            customProgress.show();
            // Copies the Integer list into an int array, in the order the boxes were checked.
            int[] selectedTagArr = new int[tagList.size()];
            for (int i = 0; i < tagList.size(); i++) {
                selectedTagArr[i] = tagList.get(i);
            }
            Message ratingMessage = Message.createRatingWithScore(selectedTagArr, editText.getText().toString().trim(), rating);
            sendMessage(ratingMessage, (isSuccess, code, msg, message1) -> runOnUiThread(() -> {
                customProgress.dismiss();
                if (isSuccess) {
                    // The chat message the sheet was opened for; it is null when no form matched.
                    if (message != null) {
                        message.setFormCommitted(true);
                    }
                    messages.add(message1);
                    bottomDialogDismiss(dialog);
                    showEvaluatedDialog();
                    refreshUI();
                    // 显示输入框
                    setInputLayoutVisible(true);
                } else {
                    // EXPIRED gets the fixed expired text; other failures show the reply's own
                    // message text.
                    if (code == ConstantUtil.MessageErrorCode.EXPIRED) {
                        // 弹出toast提示，当前会话过期
                        Utils.showToast(this, getString("t4f_aics_expired_tips"));
                    } else {
                        Utils.showToast(this, message1.getMsg());
                    }
                }
            }));
        });

        updateEvaluationSystemConfig(evaluateContentConfigs, evaluationSystemBean.getSubmitConfig().getSubmitBtnText());
    }

    /**
     * Rebuilds the sheet for a new star count: it clears the chosen tags, applies the new cap and
     * trims existing text to it, shows or hides the counter, tag remark, tag boxes and input, and
     * works out the submit state again. With null rules only the button text changes. Any
     * exception is swallowed, and the sheet stays as far as it got.
     */
    private void updateEvaluationSystemConfig(EvaluationSystemBean.EvaluateContentConfigs evaluateContentConfigs, String submitBtnText) {
        try {
            if (evaluateContentConfigs != null) {
                // Tags are cleared because the old boxes, and the ids they added, are removed
                // below.
                tagList.clear();
                evaluationSystemMaxWordCount = evaluateContentConfigs.getInputLimit();
                // For example, 12 characters under a new cap of 10 first show 12/10; the trim
                // below cuts the text to 10, and the watcher rewrites the counter to 10/10.
                tvWordCount.setText(editText.getText().length() + "/" + evaluationSystemMaxWordCount);
                if (evaluationSystemMaxWordCount > 0) {
                    if (editText.getText().length() > evaluationSystemMaxWordCount) {
                        editText.setText(editText.getText().subSequence(0, evaluationSystemMaxWordCount));
                        editText.setSelection(evaluationSystemMaxWordCount);
                    }
                }
                tvWordCount.setVisibility(evaluationSystemMaxWordCount > 0 ? View.VISIBLE : View.GONE);
                tvTagRemark.setText(evaluateContentConfigs.getTagRemark());
                tvTagRemark.setVisibility(evaluateContentConfigs.isShowTagRemark() ? View.VISIBLE : View.GONE);
                tagFlowLayout.removeAllViews();
                tagFlowLayout.setVisibility(evaluateContentConfigs.isShowTags() ? View.VISIBLE : View.GONE);
                for (int i = 0; i < evaluateContentConfigs.getTags().length; i++) {
                    // Each tag becomes a CheckBox whose view id is the tag id, and its check
                    // listener adds or removes that id in tagList.
                    @SuppressLint("InflateParams") CheckBox checkBoxRate = (CheckBox) LayoutInflater.from(this).inflate(getLayoutId("t4f_aics_evaluation_dialog_tag_checkbox"), null);
                    checkBoxRate.setText(evaluateContentConfigs.getTags()[i].getTagName());
                    checkBoxRate.setId(evaluateContentConfigs.getTags()[i].getTagId());
                    checkBoxRate.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            tagList.add(checkBoxRate.getId());
                        } else {
                            // The cast to Integer makes List.remove remove the value and not the
                            // element at that index; for example, tag id 5 removes the entry 5,
                            // not position 5.
                            tagList.remove((Integer) checkBoxRate.getId());
                        }
                        submitBtn.setEnabled((!evaluateContentConfigs.isRequiredTag() || tagList.size() > 0) && (!evaluateContentConfigs.isRequiredInput() || editText.getText().length() > 0));
                    });
                    tagFlowLayout.addView(checkBoxRate);
                }
                editText.setHint(evaluateContentConfigs.getInputPrompt());
                editLayout.setVisibility(evaluateContentConfigs.isShowInput() ? View.VISIBLE : View.GONE);
                submitBtn.setEnabled((!evaluateContentConfigs.isRequiredTag() || tagList.size() > 0) && (!evaluateContentConfigs.isRequiredInput() || editText.getText().length() > 0));
            }
            submitBtn.setText(submitBtnText);
        } catch (Exception ignored) {
        }
    }

    /**
     * Closes the given sheet if there is one and resets the checkbox-height flag.
     */
    private void bottomDialogDismiss(Dialog bottomDialog) {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
        hasResetCheckBoxHeight = false;
    }

    /**
     * Shows the centered rated notice with a fade and closes it after 5000 ms; a tap outside
     * closes it sooner.
     */
    private void showEvaluatedDialog() {
        Dialog dialog = new Dialog(this, ResourceUtil.getStyle(this, "BottomDialog"));
        @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(getLayoutId("t4f_aics_layout_evaluate_finish_dialog"), null);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(ResourceUtil.getStyle(this, "BottomDialog_FadeAnimation"));
        dialog.show();
        new Handler().postDelayed(() -> {
            dialog.dismiss();
        }, 5000);
    }

    // 乐观更新，先添加到消息列表，发送结果再单独通知处理
    public void preBuildMessage(Message message, ISendMessageListener listener) {
        // Unlike sendMessage, it sends nothing. It only marks the message SENDING, shows it and
        // stores its callback; uploadFile does the real send. CHAT_RECORD messages are never
        // appended.
        message.setSendStatus(Message.MessageSendStatus.SENDING);
        if (message.getMessageType() != Message.MessageType.CHAT_RECORD) {
            messages.add(message);
        }

        // 保存messageId和ISendMessageListener关系缓存，在收到消息时可以触发sendListener。
        messageCallBackCacheMap.put(message.getMessageId(), listener);
        refreshUI();
    }

    /**
     * Uploads the client log named in InitParams after checking that it exists and is at most 10
     * MB, then sends a file message that reuses the prompt message's id. The prompt text tracks
     * progress: sending, then sent on success, or a tappable retry link on any failure.
     */
    public void uploadClientLogFile(Message message) {
        if (!TextUtils.isEmpty(ConstantUtil.InitParams.logFilePath) && new File(ConstantUtil.InitParams.logFilePath).exists()) {
            long fileSize = Utils.getFileSizeInBytes(this, (new File(ConstantUtil.InitParams.logFilePath)));
            if (Utils.isFileSizeGreaterThanMB(fileSize, 10)) {
                Utils.showToast(this, getString("t4f_aics_send_fail_too_large_log_file_size"));
                return;
            }
            // The prompt shows the sending state, without the link, before the worker thread
            // starts.
            updateLogFileUploadMessageContent(message, "t4f_aics_sending", false);
            ThreadPoolUtils.getInstance().execute(() -> {
                try {
                    HttpPostMultipart multipart = new HttpPostMultipart(null);
                    multipart.addFilePart("file", new File(ConstantUtil.InitParams.logFilePath));
                    UploadResultBean imgUrlList = multipart.finish();
                    if (imgUrlList.isSuccess()) {
                        // The CN variant of the uploaded URL is the one put into the file message.
                        String logFileUrl = imgUrlList.getFileUrlCn();
                        // The file name is the game id, an underscore and the current
                        // milliseconds, followed by .txt; on success the reply message is appended
                        // to messages.
                        sendMessage(Message.createMessageWithFile(message.getMessageId(), ConstantUtil.InitParams.gameId + "_" + System.currentTimeMillis() + ".txt", "", logFileUrl, "玩家端日志"), (isSuccess, code, msg, message1) -> runOnUiThread(() -> {
                            if (isSuccess) {
                                messages.add(message1);
                                updateLogFileUploadMessageContent(message, "t4f_aics_sent", false);
                                messageRecyclerView.smoothScrollToPosition(messageRecyclerAdapter.getItemCount() - 1);
                            } else {
                                // Every failure path ends by resetting the prompt to the tappable
                                // retry; NOT_RATED also hides the input and shows the rating
                                // prompt.
                                if (code == ConstantUtil.MessageErrorCode.EXPIRED) {
                                    Utils.showToast(this, getString("t4f_aics_expired_tips"));
                                } else if (code == ConstantUtil.MessageErrorCode.NOT_RATED) {
                                    setInputLayoutVisible(false);
                                    if (!tipsDialog.isShowing()) {
                                        tipsDialog.show();
                                    }
                                } else {
                                    Utils.showToast(this, msg);
                                }

                                updateLogFileUploadMessageContent(message, "t4f_aics_click_to_send", true);
                            }
                        }));
                    } else {
                        Log.e(TAG, "uploadClientLogFile fail msg: " + imgUrlList.getMsg());
                        runOnUiThread(() -> {
                            Utils.showToast(IMActivity.this, getString("t4f_aics_send_fail_try_again_later"));
                            updateLogFileUploadMessageContent(message, "t4f_aics_click_to_send", true);
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, "uploadClientLogFile exception e: " + e);
                    runOnUiThread(() -> {
                        Utils.showToast(IMActivity.this, getString("t4f_aics_network_error_retry_later"));
                        updateLogFileUploadMessageContent(message, "t4f_aics_click_to_send", true);
                    });
                }
            });
        } else {
            Utils.showToast(this, getString("t4f_aics_send_fail_empty_log_file_path"));
        }
    }

    /**
     * Sends a fixed text message through handleMessageSendResult, then a file message pointing at
     * the diagnose URL that was already uploaded. On success the reply message is appended and the
     * list scrolls to the end; on failure a network toast is shown.
     */
    public void sendDiagnoseLogFile(String fileUrl) {
        // Logs only the URL's length, or -1 for null, and not the URL itself.
        Log.d(TAG, "Send diagnose log file message." + (fileUrl != null ? fileUrl.length() : -1));
        sendMessage(Message.createMessageWithText(ResourceUtil.getString(this, "t4f_aics_diagnose_result_upload_message")), this::handleMessageSendResult);
        sendMessage(Message.createMessageWithFile("" , ConstantUtil.InitParams.gameId + "_" + System.currentTimeMillis() + ".txt", "", fileUrl, "网络诊断日志"), ((isSuccess, errCode, msg, message) -> {
            runOnUiThread(() -> {
                runOnUiThread(() -> {
                    Log.d(TAG, "Finish send diagnose log file message." + isSuccess + " " + errCode + " " + msg + " " + message);
                    if (isSuccess) {
                        Utils.showToast(this, getString("t4f_aics_sent"));
                        messages.add(message);
                        messageRecyclerAdapter.notifyDataSetChanged();
                        messageRecyclerView.smoothScrollToPosition(messageRecyclerAdapter.getItemCount() - 1);
                    } else {
                        Utils.showToast(this, getString("t4f_aics_network_error_retry_later"));
                    }
                });
            });
        }));
    }

    /**
     * Rewrites the prompt's HTML content. The first paragraph asks for the upload; the status
     * follows either as a second paragraph or, when showHyperLink is true, as an anchor element.
     * The adapter is then told to redraw.
     */
    private void updateLogFileUploadMessageContent(Message message, String sendStatus, boolean showHyperLink) {
        String msg = "<p>" + getString("t4f_aics_upload_log_and_help_us_optimize") + "</p><p>" + getString(sendStatus) + "</p>";
        if (showHyperLink) {
            msg = "<p>" + getString("t4f_aics_upload_log_and_help_us_optimize") + "</p><a href=\"aics://log_upload\">" + getString(sendStatus) + "</a>";
        }
        message.getMessageContent().setContent(msg);
        messageRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * 根据消息内容，发送消息
     *
     * @param message  消息体
     * @param listener 发送结果监听器
     */
    public void sendMessage(Message message, ISendMessageListener listener) {
        // Marks the message SENDING and appends it to messages only if it is a CHAT message not
        // already in the list and not a rating score or log-upload notice. It then stores the
        // callback under the id and passes the JSON to the WebSocket service. With no service
        // nothing is sent, and the callback stays stored.
        message.setSendStatus(Message.MessageSendStatus.SENDING);
        if (message.getMessageType() == Message.MessageType.CHAT && !messages.contains(message) && message.getContentType() != Message.MessageContentType.RATING_SCORE && message.getContentType() != Message.MessageContentType.CLIENT_TYPE_LOG_FILE_UPLOAD) {
            messages.add(message);
        }
        // 保存messageId和ISendMessageListener关系缓存，在收到消息时可以触发listener。
        messageCallBackCacheMap.put(message.getMessageId(), listener);
        if (ConstantUtil.webSocketService != null) {
            ConstantUtil.webSocketService.sendMsg(Message.message2JsonStr(message));
        } else {
            Log.d(TAG, "sendMessage null webSocketService");
        }
    }

    /**
     * Every finger-down on the screen first resets the text selection in all the held view holders
     * and then dispatches as usual, so a tap anywhere clears an active selection.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && messageRecyclerAdapter != null) {
            ArrayList<MessageRecyclerAdapter.MessageRecyclerAdapterViewHolder> holders = messageRecyclerAdapter.getHolders();
            if (holders != null && holders.size() > 0) {
                for (MessageRecyclerAdapter.MessageRecyclerAdapterViewHolder holder : holders) {
                    if (holder != null && holder.getSelectableTextHelper() != null) {
                        holder.getSelectableTextHelper().reset();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected String getViewName() {
        return "t4f_aics_activity_im";
    }

    /**
     * On return from a screen started with IM_REQUEST_CODE, the form id that screen stashed marks
     * the matching chat message as committed, and the messages stashed while it was open are
     * reported read and appended. For every result the stash is cleared and the listener installed
     * again, so this screen takes back the global listener slot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == IM_REQUEST_CODE) {
                String formMessageId = ConstantUtil.tmpStashFormMessageId;
                if (!TextUtils.isEmpty(formMessageId)) {
                    for (Message message : messages) {
                        if (message.getMessageId().equals(formMessageId)) {
                            // 通过表单ID，将chatMessage标记为已提交表单状态
                            message.setFormCommitted(true);
                            break;
                        }
                    }
                }
                // Copied first, because the shared stash is cleared further down.
                List<Message> chatMessages = new ArrayList<>(ConstantUtil.tmpStashMessageList);
                if (chatMessages.size() > 0) {
                    sendChatReadMessage(chatMessages);
                    messages.addAll(chatMessages);
                    refreshUI();
                }
            }
        }
        if (ConstantUtil.tmpStashMessageList != null) {
            // 清除暂存的消息列表
            ConstantUtil.tmpStashMessageList.clear();
        }
        ConstantUtil.tmpStashFormMessageId = "";
        initGetMessageListener();
    }

    /**
     * When the emotion keyboard consumes the back press, nothing else happens. Otherwise the
     * screen gives up the listener slot, clears the stash, hides the keyboard and closes.
     */
    @Override
    public void onBackPressed() {
        // 表情面板已处理返回键时，不再继续处理
        if (emotionKeyboard != null && emotionKeyboard.interceptBackPress()) {
            return;
        }
        // 清理消息监听
        if (ConstantUtil.getMessageListener != null) {
            ConstantUtil.getMessageListener = null;
        }
        // 清除暂存消息
        if (ConstantUtil.tmpStashMessageList != null) {
            ConstantUtil.tmpStashMessageList.clear();
        }
        ConstantUtil.tmpStashFormMessageId = "";
        Utils.hideKeyboard(this, messageRecyclerView);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a screen opened from the chat may hold the listener now: only the chat's own is cleared
        if (ConstantUtil.getMessageListener == messageListener) {
            ConstantUtil.getMessageListener = null;
        }
    }
}
