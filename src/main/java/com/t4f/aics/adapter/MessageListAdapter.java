/*
 * Turns a list of customer-service chat messages into list rows of three kinds: system notices,
 * messages from the player, and messages from the other side. getItemViewType picks the kind from
 * each message's source, and getView inflates or reuses the matching layout and fills it by
 * content type: HTML text, picture, video or recharge record. Taps on links, pictures, videos and
 * the retry icon go to other activities or, when the context is an IMActivity, back into it.
 * Timestamp visibility depends on the previous row and is stored back on each Message. setData and
 * addHistoryData change the list and then redraw it.
 */
package com.t4f.aics.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.t4f.aics.bean.Message;
import com.t4f.aics.bean.RechargeRecordBean;
import com.t4f.aics.thirdtool.htmlspanner.ViewUtil;
import com.t4f.aics.thirdtool.htmltextview.HtmlTextView;
import com.t4f.aics.ui.activity.FAQDetailActivity;
import com.t4f.aics.ui.activity.FAQListActivity;
import com.t4f.aics.ui.activity.FormCreateActivity;
import com.t4f.aics.ui.activity.IMActivity;
import com.t4f.aics.ui.activity.PhotoPreviewActivity;
import com.t4f.aics.ui.activity.VideoPlayerActivity;
import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ResourceUtil;
import com.t4f.aics.utils.RoundedImageView;
import com.t4f.aics.utils.UrlParseUtil;
import com.t4f.aics.utils.Utils;

import java.io.InputStream;
import java.util.List;

@Deprecated
public class MessageListAdapter extends BaseAdapter {
    /**
     * View type codes returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1 so the list can recycle rows by type.
     */
    private static final int MESSAGE_RECEIVER = 0;
    private static final int MESSAGE_SENDER = 1;
    private static final int MESSAGE_MIDDLE = 2;

    private final Context mContext;
    /**
     * Request code passed to every startActivityForResult call in handleUrl, so the host activity
     * can recognise the result.
     */
    private final int IM_REQUEST_CODE;
    /**
     * Held by reference, not copied; addHistoryData inserts into this same list, so it must be
     * mutable.
     */
    private List<Message> messages;

    public MessageListAdapter(Context context, List<Message> messages, int imRequestCode) {
        mContext = context;
        this.messages = messages;
        IM_REQUEST_CODE = imRequestCode;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so ids move when history is added at the front.
        return position;
    }

    /**
     * 获取消息类别数，该方法必须实现
     */
    @Override
    public int getViewTypeCount() {
        // Matches the three distinct values getItemViewType can return.
        return 3;
    }

    /**
     * 获取消息当前类别，该方法必须实现
     */
    @Override
    public int getItemViewType(int position) {
        // EXTRA messages become centred system rows and PLAYER messages use the sender layout;
        // every other source falls through to the receiver layout.
        if (messages.get(position).getMessageSource() == Message.MessageSource.EXTRA) {
            return MESSAGE_MIDDLE;
        } else if (messages.get(position).getMessageSource() == Message.MessageSource.PLAYER) {
            return MESSAGE_SENDER;
        } else {
            return MESSAGE_RECEIVER;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        final Message message = getItem(position);
        ViewHolder viewHolder;
        // A new row is built only when there is no recycled view; the ViewHolder caches the
        // lookups so a reused row skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (viewType == MESSAGE_SENDER) {
                convertView = View.inflate(mContext, ResourceUtil.getLayout(mContext, "t4f_aics_item_outcoming_message"), null);
                viewHolder.avatar = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_avatar"));
                viewHolder.messageTime = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_time"));
                viewHolder.content = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_content"));
                viewHolder.img = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_img"));
                viewHolder.videoLayout = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_video_layout"));
                viewHolder.videoName = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_video_name"));
                viewHolder.videoSize = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_video_size"));
                // Only the sender layout has the send-status views, so for the other two layouts
                // these holder fields stay null and later code checks them before use.
                viewHolder.loadFailIcon = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_send_fail"));
                viewHolder.uploadProgressBar = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_img_send_progress"));
                viewHolder.sendStatusLayout = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_send_status_container"));
                viewHolder.sendProgressBar = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_send_progress"));
            } else if (viewType == MESSAGE_MIDDLE) {
                // The system layout fills only the notice text and timestamp; every other holder
                // field stays null.
                convertView = View.inflate(mContext, ResourceUtil.getLayout(mContext, "t4f_aics_item_system_message"), null);
                viewHolder.txtSystemMessage = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_system_message_textview"));
                viewHolder.messageTime = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_system_message_timestamp"));
            } else {
                convertView = View.inflate(mContext, ResourceUtil.getLayout(mContext, "t4f_aics_item_incoming_message"), null);
                viewHolder.avatar = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_incoming_message_avatar"));
                viewHolder.messageTime = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_incoming_message_time"));
                viewHolder.content = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_incoming_message_content"));
                viewHolder.img = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_incoming_message_img"));
                viewHolder.videoLayout = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_incoming_message_video_layout"));
                viewHolder.videoName = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_incoming_message_video_name"));
                viewHolder.videoSize = convertView.findViewById(ResourceUtil.getId(mContext, "t4f_aics_incoming_message_video_size"));
            }
            // The holder is stored on the view so the recycled branch below can recover it with
            // getTag.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // System rows show a fixed localized notice for three content types; the text of the
        // message itself is not displayed here.
        if (viewType == MESSAGE_MIDDLE) {
            Message.MessageContentType messageContentType = message.getContentType();
            if (messageContentType == Message.MessageContentType.FORM) {
                // The time is shown for the first row, when this message is more than 300000 later
                // than the previous one, or when it was already marked shown. Example: previous
                // 1,000,000, this 1,300,001 gives a gap of 300,001, so the time is shown and the
                // flag is set, which keeps it shown on later redraws.
                if (position == 0 || (position > 0 && message.getTimestamp() - messages.get(position - 1).getTimestamp() > 300000) || message.isTimestampShown()) {
                    if (viewHolder.messageTime != null) {
                        message.setTimestampShown(true);
                        viewHolder.messageTime.setVisibility(View.VISIBLE);
                        viewHolder.messageTime.setText(Utils.messageTimeFormat(mContext, message.getTimestamp()));
                    }
                } else {
                    if (viewHolder.messageTime != null) {
                        message.setTimestampShown(false);
                        viewHolder.messageTime.setVisibility(View.GONE);
                    }
                }
                if (viewHolder.txtSystemMessage != null) {
                    viewHolder.txtSystemMessage.setVisibility(View.VISIBLE);
                    viewHolder.txtSystemMessage.setText(ResourceUtil.getString(mContext, "t4f_aics_submit_success"));
                }
            } else if (messageContentType == Message.MessageContentType.RATING_SCORE) {
                if (position == 0 || (position > 0 && message.getTimestamp() - messages.get(position - 1).getTimestamp() > 300000) || message.isTimestampShown()) {
                    if (viewHolder.messageTime != null) {
                        message.setTimestampShown(true);
                        viewHolder.messageTime.setVisibility(View.VISIBLE);
                        viewHolder.messageTime.setText(Utils.messageTimeFormat(mContext, message.getTimestamp()));
                    }
                } else {
                    if (viewHolder.messageTime != null) {
                        message.setTimestampShown(false);
                        viewHolder.messageTime.setVisibility(View.GONE);
                    }
                }
                if (viewHolder.txtSystemMessage != null) {
                    viewHolder.txtSystemMessage.setVisibility(View.VISIBLE);
                    viewHolder.txtSystemMessage.setText(ResourceUtil.getString(mContext, "t4f_aics_evaluated"));
                }
            } else if (messageContentType == Message.MessageContentType.CLIENT_TYPE_LOG_FILE_UPLOAD) {
                if (position == 0 || (position > 0 && message.getTimestamp() - messages.get(position - 1).getTimestamp() > 300000) || message.isTimestampShown()) {
                    if (viewHolder.messageTime != null) {
                        message.setTimestampShown(true);
                        viewHolder.messageTime.setVisibility(View.VISIBLE);
                        viewHolder.messageTime.setText(Utils.messageTimeFormat(mContext, message.getTimestamp()));
                    }
                } else {
                    if (viewHolder.messageTime != null) {
                        message.setTimestampShown(false);
                        viewHolder.messageTime.setVisibility(View.GONE);
                    }
                }
                if (viewHolder.txtSystemMessage != null) {
                    viewHolder.txtSystemMessage.setVisibility(View.VISIBLE);
                    viewHolder.txtSystemMessage.setText(ResourceUtil.getString(mContext, "t4f_aics_send_success_tip"));
                }
            } else {
                // Other content types arriving as system rows show no notice text; the timestamp
                // view is left as the recycled view had it.
                if (viewHolder.txtSystemMessage != null)
                    viewHolder.txtSystemMessage.setVisibility(View.GONE);
            }
        } else {
            // Only receiver rows get an avatar: a custom URL from customDefineParams when one is
            // set, otherwise ConstantUtil.gameCSAvatar, both cropped to a circle.
            if (ConstantUtil.customDefineParams != null && !TextUtils.isEmpty(ConstantUtil.customDefineParams.getCustomerServiceAvatarUrl())) {
                if (viewType == MESSAGE_RECEIVER)
                    Glide.with(mContext)
                            .load(ConstantUtil.customDefineParams.getCustomerServiceAvatarUrl())
                            .transform(new CircleCrop())
                            .into(viewHolder.avatar);
            } else {
                if (viewType == MESSAGE_RECEIVER) {
                    Glide.with(mContext)
                            .load(ConstantUtil.gameCSAvatar)
                            .transform(new CircleCrop())
                            .into(viewHolder.avatar);
                }
            }
            // Read before branching because two cases reuse it: the text branch renders it, and
            // when files are attached it serves as the size label for video rows.
            String textMessage = message.getMessageContent().getContent();
            List<Message.OriginalMessageContent.Files> files = message.getMessageContent().getFiles();
            String videoFile = ResourceUtil.getString(mContext, "t4f_aics_video_file");
            String videoSize = "";
            // With attachments, the content string is taken as the video size label; with none it
            // stays empty.
            if (files != null && files.size() > 0) {
                videoSize = textMessage;
            }
            // Same rule as for system rows: time is shown at position 0, after a gap over 300000
            // from the previous message, or if the message already has its shown flag.
            if (position == 0 || (position > 0 && message.getTimestamp() - messages.get(position - 1).getTimestamp() > 300000) || message.isTimestampShown()) {
                if (viewHolder.messageTime != null) {
                    message.setTimestampShown(true);
                    viewHolder.messageTime.setVisibility(View.VISIBLE);
                    viewHolder.messageTime.setText(Utils.messageTimeFormat(mContext, message.getTimestamp()));
                }
            } else {
                if (viewHolder.messageTime != null) {
                    message.setTimestampShown(false);
                    viewHolder.messageTime.setVisibility(View.GONE);
                }
            }
            Message.MessageContentType messageContentType = message.getContentType();
            // These five content types all render the message text as HTML in the content view.
            if (messageContentType == Message.MessageContentType.CHAT_MESSAGE
                    || messageContentType == Message.MessageContentType.RATING_REQUEST
                    || messageContentType == Message.MessageContentType.FORM
                    || messageContentType == Message.MessageContentType.FORM_REQUEST
                    || messageContentType == Message.MessageContentType.CLIENT_APP_LOG_REQUEST) {
                if (viewHolder.content != null) {
                    viewHolder.content.setVisibility(View.VISIBLE);
                    String content = textMessage;
                    // Newlines are turned into breaks first, so the placeholder comparisons below
                    // only match when the whole content equals the placeholder word exactly.
                    content = content.replace("\n", "<br/>");
                    if (content.equals("go_to_evaluate")) {
                        content = "<p>" + ResourceUtil.getString(mContext, "t4f_aics_evaluate_dialog_title") + "</p>\n" + "<a href=\"aics://comment\">" + ResourceUtil.getString(mContext, "t4f_aics_go_to_evaluate") + "</a>";
                    } else if (content.equals("go_to_upload_client_log")) {
                        // After the log form is committed the link is swapped for plain "sent"
                        // text, so the upload cannot be started again from this row.
                        if (message.isFormCommitted()) {
                            content = "<p>" + ResourceUtil.getString(mContext, "t4f_aics_upload_log_and_help_us_optimize") + "</p>\n" + "<p>" + ResourceUtil.getString(mContext, "t4f_aics_sent") + "</p>";
                        } else
                            content = "<p>" + ResourceUtil.getString(mContext, "t4f_aics_upload_log_and_help_us_optimize") + "</p>\n" + "<a href=\"aics://log_upload\">" + ResourceUtil.getString(mContext, "t4f_aics_click_to_send") + "</a>";
                    }
                    // Paragraph tags are flattened: opening tags are dropped and closing tags
                    // become line breaks, e.g. "<p>a</p><p>b</p>" becomes "a<br/>b<br/>".
                    content = content.replaceAll("<p>", "");
                    content = content.replaceAll("</p>", "<br/>");
                    // Emoji codes become img tags whose source is an assets path, resolved by the
                    // image getter passed to setHtml.
                    content = Utils.parseEmoji2HtmlImg(content);
                    // Emoji images are loaded from the assets folder
                    viewHolder.content.setHtml(content, assetFolderPath -> {
                        Drawable drawable = null;
                        try {
                            InputStream inputStream = mContext.getAssets().open(assetFolderPath);
                            drawable = Drawable.createFromStream(inputStream, null);
                            // Every emoji is drawn as a 22dp square, whatever size the asset file
                            // has.
                            drawable.setBounds(0, 0, ViewUtil.dpToPixel(22), ViewUtil.dpToPixel(22));
                            inputStream.close();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                        return drawable;
                    });
                    viewHolder.content.setOnClickATagListener((widget, spannText, href) -> {
                        if (href != null && href.contains("aics://comment")) {
                            if (mContext instanceof IMActivity)
                                ((IMActivity) mContext).showBottomDialog(message);
                        } else if (href != null && href.contains("aics://log_upload")) {
                            if (mContext instanceof IMActivity) {
                                ((IMActivity) mContext).uploadClientLogFile(message);
                            }
                        } else {
                            if (mContext instanceof IMActivity) {
                                handleUrl((IMActivity) mContext, href, message.getMessageId(), message.isFormCommitted());
                            }
                        }
                        // Returning true reports the tap as handled by this listener.
                        return true;
                    });
                }
                if (viewHolder.img != null) viewHolder.img.setVisibility(View.GONE);
                if (viewHolder.videoLayout != null) viewHolder.videoLayout.setVisibility(View.GONE);
                // Anchors the send-status indicator to the left of the text bubble; the picture
                // and video branches anchor it to their own views instead.
                if (viewHolder.sendStatusLayout != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.sendStatusLayout.getLayoutParams();
                    lp.addRule(RelativeLayout.LEFT_OF, ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_content"));
                    viewHolder.sendStatusLayout.setLayoutParams(lp);
                }
            } else if (messageContentType == Message.MessageContentType.PIC) {
                // Picture rows hide the text and show a rounded image whose tap opens
                // PhotoPreviewActivity.
                if (viewHolder.content != null) viewHolder.content.setVisibility(View.GONE);
                if (viewHolder.img != null) {
                    viewHolder.img.setVisibility(View.VISIBLE);
                    String url = "";
                    String imgUrl = "";
                    if (files != null && files.size() > 0) {
                        // A local path from a pending upload is preferred and used both as the
                        // thumbnail and as the preview; otherwise the thumbnail and full URLs are
                        // read from the first file.
                        if (!TextUtils.isEmpty(files.get(0).getLocalUrl())) {
                            imgUrl = files.get(0).getLocalUrl();
                            url = imgUrl;
                        } else {
                            // isDomestic chooses the Cn variants of both the thumbnail and the
                            // full URL.
                            if (ConstantUtil.isDomestic) {
                                imgUrl = files.get(0).getThumbnailUrlCn();
                            } else {
                                imgUrl = files.get(0).getThumbnailUrl();
                            }
                            if (ConstantUtil.isDomestic) {
                                url = files.get(0).getUrlCn();
                            } else {
                                url = files.get(0).getUrl();
                            }
                        }
                        // Glide loads the small thumbnail into the row, while the tap handler
                        // below passes the full URL to the preview.
                        Glide.with(mContext)
                                .load(imgUrl)
                                .into(viewHolder.img);
                    }
                    // With no files, url stays empty and the preview is opened with an empty
                    // image_url extra.
                    final String uploadedImgUrl = url;
                    viewHolder.img.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, PhotoPreviewActivity.class)
                            .putExtra("image_url", uploadedImgUrl)));
                    // Rounds all four corners of the picture by 20.
                    viewHolder.img.setCorners(20, 20, 20, 20);
                }
                if (viewHolder.videoLayout != null) viewHolder.videoLayout.setVisibility(View.GONE);
                if (viewHolder.sendStatusLayout != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.sendStatusLayout.getLayoutParams();
                    lp.addRule(RelativeLayout.LEFT_OF, ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_img"));
                    viewHolder.sendStatusLayout.setLayoutParams(lp);
                }
            } else if (messageContentType == Message.MessageContentType.VIDEO) {
                // Video rows show a fixed localized file label and the size label taken from the
                // text; tapping opens VideoPlayerActivity.
                if (viewHolder.content != null) viewHolder.content.setVisibility(View.GONE);
                if (viewHolder.img != null) viewHolder.img.setVisibility(View.GONE);
                if (viewHolder.videoLayout != null) {
                    String url = "";
                    if (files != null && files.size() > 0) {
                        // As with pictures, a local path wins; otherwise the Cn or global URL of
                        // the first file is used depending on isDomestic.
                        if (!TextUtils.isEmpty(files.get(0).getLocalUrl())) {
                            url = files.get(0).getLocalUrl();
                        } else {
                            String videoUrl = "";
                            if (ConstantUtil.isDomestic) {
                                videoUrl = files.get(0).getUrlCn();
                            } else {
                                videoUrl = files.get(0).getUrl();
                            }
                            url = videoUrl;
                        }
                    }
                    viewHolder.videoLayout.setVisibility(View.VISIBLE);
                    final String uploadedVideoUrl = url;
                    viewHolder.videoLayout.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, VideoPlayerActivity.class)
                            .putExtra("video_url", uploadedVideoUrl)));
                }
                if (viewHolder.videoName != null) viewHolder.videoName.setText(videoFile);
                if (viewHolder.videoSize != null) viewHolder.videoSize.setText(videoSize);
                if (viewHolder.sendStatusLayout != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.sendStatusLayout.getLayoutParams();
                    lp.addRule(RelativeLayout.LEFT_OF, ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_video_layout"));
                    viewHolder.sendStatusLayout.setLayoutParams(lp);
                }
            } else if (messageContentType == Message.MessageContentType.PLAYER_RECHARGE_RECORD_FEEDBACK) {
                // Recharge feedback rows build HTML from the attached record: a bold header, the
                // formatted pay time, then gift name, currency and price, and the ship status.
                if (viewHolder.content != null) {
                    viewHolder.content.setVisibility(View.VISIBLE);
                    if (message.getMessageContent() != null && message.getMessageContent().getFeedRechargeRecord() != null) {
                        RechargeRecordBean.RecordsList record = message.getMessageContent().getFeedRechargeRecord();
                        String content;
                        // With no order id, the order line is left out, so this format has one
                        // fewer placeholder than the one below.
                        if (TextUtils.isEmpty(record.getOrderId())) {
                            content = String.format("<p><strong>>>> %s</strong></p>" +
                                            "<p></p>" +
                                            "<p>%s</p>" +
                                            "<p>%s - %s%s</p>" +
                                            "<p><span>%s</span></p>",
                                    ResourceUtil.getString(mContext, "t4f_aics_recharge_query_purchase_feedback"),
                                    String.format(ResourceUtil.getString(mContext, "t4f_aics_recharge_query_pay_time"), record.getRechargeTime()),
                                    record.getGiftName(),
                                    record.getCurrency(),
                                    record.getPayPrice(),
                                    record.getShipStatus());
                        } else {
                            content = String.format("<p><strong>>>> %s</strong></p>" +
                                            "<p></p>" +
                                            "<p>%s</p>" +
                                            "<p>%s</p>" +
                                            "<p>%s - %s%s</p>" +
                                            "<p><span>%s</span></p>",
                                    ResourceUtil.getString(mContext, "t4f_aics_recharge_query_purchase_feedback"),
                                    String.format(ResourceUtil.getString(mContext, "t4f_aics_recharge_query_pay_time"), record.getRechargeTime()),
                                    record.getOrderId(),
                                    record.getGiftName(),
                                    record.getCurrency(),
                                    record.getPayPrice(),
                                    record.getShipStatus());
                        }
                        // The same paragraph flattening as in the text branch; this HTML has no
                        // emoji, so no image getter is passed.
                        content = content.replaceAll("<p>", "");
                        content = content.replaceAll("</p>", "<br/>");
                        viewHolder.content.setHtml(content);
                    }
                }
                if (viewHolder.img != null) viewHolder.img.setVisibility(View.GONE);
                if (viewHolder.videoLayout != null) viewHolder.videoLayout.setVisibility(View.GONE);
                if (viewHolder.sendStatusLayout != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.sendStatusLayout.getLayoutParams();
                    lp.addRule(RelativeLayout.LEFT_OF, ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_content"));
                    viewHolder.sendStatusLayout.setLayoutParams(lp);
                }
            }
            // Only sender rows have all three status views, so this block runs only for messages
            // from the player.
            if (viewHolder.sendStatusLayout != null && viewHolder.sendProgressBar != null && viewHolder.loadFailIcon != null) {
                // A null status and SENT both hide the indicator; SENDING shows the spinner and
                // FAILED shows the retry icon.
                if (message.getSendStatus() == null) {
                    viewHolder.sendStatusLayout.setVisibility(View.GONE);
                } else {
                    switch (message.getSendStatus()) {
                        case SENDING:
                            showSendingStatus(viewHolder);
                            break;
                        case SENT:
                            viewHolder.sendStatusLayout.setVisibility(View.GONE);
                            break;
                        case FAILED:
                            showSendFailStatus(viewHolder);
                            break;
                        default:
                            break;
                    }
                }
            }
            // The retry icon marks the message as SENDING before resending, then redraws the list
            // so the row switches to the spinner at once.
            if (viewHolder.loadFailIcon != null) {
                viewHolder.loadFailIcon.setOnClickListener(v -> {
                    message.setSendStatus(Message.MessageSendStatus.SENDING);
                    if (mContext instanceof IMActivity) {
                        IMActivity imActivity = (IMActivity) mContext;
                        // Media messages are re-uploaded from the local path of their first file;
                        // all other types are resent with handleMessageSendResult as the callback.
                        if (message.getContentType() == Message.MessageContentType.PIC || message.getContentType() == Message.MessageContentType.VIDEO) {
                            imActivity.uploadFile(message.getMessageContent().getFiles().get(0).getLocalUrl(), message);
                        } else {
                            imActivity.sendMessage(message, imActivity::handleMessageSendResult);
                        }
                    }
                    notifyDataSetChanged();
                });
            }
        }
        return convertView;
    }

    /**
     * Handles links other than the two internal actions: the keyboard is hidden first, then the
     * URL host and path choose a screen. The FAQ detail, FAQ list and form screens are started for
     * result with IM_REQUEST_CODE; anything else opens in the browser.
     */
    private void handleUrl(Activity context, String url, String messageIdWithForm, boolean formIsCommitted) {
        if (mContext instanceof IMActivity)
            Utils.hideKeyboard(mContext, ((IMActivity) mContext).messageRecyclerView);
        // Matching uses only host and path, so query parameters do not affect the choice, yet the
        // full URL is still passed on in the intent.
        String tempUrl = UrlParseUtil.getUrlHostAndPath(url);
        if (tempUrl.startsWith("aics://detail")) {
            Intent intent = new Intent(context, FAQDetailActivity.class);
            intent.putExtra("url", url);
            context.startActivityForResult(intent, IM_REQUEST_CODE);
        } else if (tempUrl.startsWith("aics://list")) {
            Intent intent = new Intent(context, FAQListActivity.class);
            intent.putExtra("url", url);
            context.startActivityForResult(intent, IM_REQUEST_CODE);
        } else if (tempUrl.startsWith("aics://form")) {
            Intent intent = new Intent(context, FormCreateActivity.class);
            intent.putExtra("url", url);
            // The form screen gets the message id only when one exists, plus the committed flag
            // and a marker that it was opened from the chat.
            if (!TextUtils.isEmpty(messageIdWithForm)) intent.putExtra("message_id_with_form", messageIdWithForm);
            intent.putExtra("form_is_committed", formIsCommitted);
            intent.putExtra("is_from_im_activity", true);
            context.startActivityForResult(intent, IM_REQUEST_CODE);
        } else {
            Utils.openBrowser(context, url);
        }
    }

    /**
     * Shows the status container with only the spinner visible.
     */
    private void showSendingStatus(ViewHolder viewHolder) {
        viewHolder.sendStatusLayout.setVisibility(View.VISIBLE);
        viewHolder.sendProgressBar.setVisibility(View.VISIBLE);
        viewHolder.loadFailIcon.setVisibility(View.GONE);
    }

    /**
     * Shows the status container with only the retry icon visible.
     */
    private void showSendFailStatus(ViewHolder viewHolder) {
        viewHolder.sendStatusLayout.setVisibility(View.VISIBLE);
        viewHolder.sendProgressBar.setVisibility(View.GONE);
        viewHolder.loadFailIcon.setVisibility(View.VISIBLE);
    }

    /**
     * A null list keeps the current data, but the list is still redrawn.
     */
    public void setData(List<Message> messages) {
        if (messages != null) {
            this.messages = messages;
        }
        notifyDataSetChanged();
    }

    /**
     * Prepends an older batch and keeps the batch's own order by inserting from its last item to
     * its first at index 0. Example: current [C], batch [A, B]: B goes in first giving [B, C],
     * then A giving [A, B, C].
     */
    public void addHistoryData(List<Message> messages) {
        for (int i = 0; i < messages.size(); i++) {
            this.messages.add(0, messages.get(messages.size() - i - 1));
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one row; fields that the inflated layout lacks stay null, which is why
     * getView checks them before each use.
     */
    private static class ViewHolder {
        public ImageView avatar;
        public TextView messageTime;
        public HtmlTextView content;
        public RoundedImageView img;
        public LinearLayout videoLayout;
        public TextView videoName;
        public TextView videoSize;
        public ImageView loadFailIcon;
        public ProgressBar uploadProgressBar;
        public TextView txtSystemMessage;
        public FrameLayout sendStatusLayout;
        public ProgressBar sendProgressBar;
    }
}
