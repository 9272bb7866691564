package com.t4f.aics.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.t4f.aics.bean.MediaInfo;
import com.t4f.aics.bean.Message;
import com.t4f.aics.bean.RechargeRecordBean;
import com.t4f.aics.selecttext.SelectTextHelper;
import com.t4f.aics.thirdtool.htmlspanner.ViewUtil;
import com.t4f.aics.thirdtool.htmltextview.HtmlTextView;
import com.t4f.aics.ui.activity.FAQDetailActivity;
import com.t4f.aics.ui.activity.FAQListActivity;
import com.t4f.aics.ui.activity.FormCreateActivity;
import com.t4f.aics.ui.activity.IMActivity;
import com.t4f.aics.ui.activity.ImageAndVideoPreviewActivity;
import com.t4f.aics.ui.activity.RechargeRecordActivity;
import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ResourceUtil;
import com.t4f.aics.utils.RoundedImageView;
import com.t4f.aics.utils.UrlParseUtil;
import com.t4f.aics.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter reads and mutates the same List<Message> it was given. addHistoryData inserts into
 * it in place, and binding writes each message's timestamp-shown flag back into the model.
 */
public class MessageRecyclerAdapter extends RecyclerView.Adapter<MessageRecyclerAdapter.MessageRecyclerAdapterViewHolder> {

    /**
     * View-type codes returned by getItemViewType and passed to the holder constructor, which
     * picks its view ids by the same value.
     */
    private final static int MESSAGE_RECEIVER = 0;
    private final static int MESSAGE_SENDER = 1;
    private final static int MESSAGE_MIDDLE = 2;
    private final Context mContext;
    private List<Message> messages;
    /**
     * Every bind appends its holder here, including rebinds of a recycled holder, so the list can
     * hold the same holder more than once. It is exposed through getHolders.
     */
    private final ArrayList<MessageRecyclerAdapterViewHolder> holders = new ArrayList<>();
    /**
     * Request code passed to every startActivityForResult call in handleUrl, so the host activity
     * can recognise results from the FAQ, form and recharge screens.
     */
    private final int IM_REQUEST_CODE;

    public ArrayList<MessageRecyclerAdapterViewHolder> getHolders() {
        return holders;
    }


    /**
     * The list is stored by reference, not copied, so later changes by the caller show up after
     * the next notify call.
     */
    public MessageRecyclerAdapter(Context context, List<Message> messages, int imRequestCode) {
        this.mContext = context;
        this.messages = messages;
        this.IM_REQUEST_CODE = imRequestCode;
    }

    @Override
    public int getItemViewType(int position) {
        // EXTRA messages become centred system rows and PLAYER messages become outgoing rows. Any
        // other source, including customer-service replies, falls through to the incoming layout.
        if (messages.get(position).getMessageSource() == Message.MessageSource.EXTRA) {
            return MESSAGE_MIDDLE;
        } else if (messages.get(position).getMessageSource() == Message.MessageSource.PLAYER) {
            return MESSAGE_SENDER;
        } else {
            return MESSAGE_RECEIVER;
        }

    }

    @NonNull
    @Override
    public MessageRecyclerAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item;
        if (viewType == MESSAGE_SENDER) {
            // Layouts are looked up by resource name at runtime through ResourceUtil rather than
            // through generated R constants.
            item = View.inflate(mContext, ResourceUtil.getLayout(mContext, "t4f_aics_item_outcoming_message"), null);
        } else if (viewType == MESSAGE_MIDDLE){
            item = View.inflate(mContext, ResourceUtil.getLayout(mContext, "t4f_aics_item_system_message"), null);
        } else {
            item = View.inflate(mContext, ResourceUtil.getLayout(mContext, "t4f_aics_item_incoming_message"), null);
        }
        // The view was inflated with a null parent, so it has no layout params yet. Setting
        // MATCH_PARENT width here keeps rows from shrinking to their content.
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MessageRecyclerAdapterViewHolder(item, viewType, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageRecyclerAdapterViewHolder holder, int position) {
        // The holder is recorded before binding, whatever the view type.
        holders.add(holder);
        int type = getItemViewType(position);
        Message message = messages.get(position);
        if (type == MESSAGE_MIDDLE) {

            if (message.getContentType() == Message.MessageContentType.FORM) {

                // Because && binds tighter than ||, the timestamp shows in three cases: the first
                // row; a row more than 300000 ms (five minutes) after the previous message; or a
                // message already flagged as shown. Example: previous at 1,000,000 and this at
                // 1,300,001 gives a gap of 300,001, so it shows.
                if (position > 0 && message.getTimestamp() - messages.get(position - 1).getTimestamp() > 300000L || message.isTimestampShown() || position == 0) {
                    if (holder.messageTime != null) {
                        // The flag is written back to the message, so a row that once showed its
                        // time keeps showing it on later binds even after list changes.
                        message.setTimestampShown(true);
                        holder.messageTime.setVisibility(View.VISIBLE);
                        holder.messageTime.setText(Utils.messageTimeFormat(mContext, message.getTimestamp()));
                    }
                } else {
                    if (holder.messageTime != null) {
                        message.setTimestampShown(false);
                        holder.messageTime.setVisibility(View.GONE);
                    }
                }
                // Each of the three handled system types shows a fixed localized string rather
                // than the message's own content.
                if (holder.txtSystemMessage != null) {
                    holder.txtSystemMessage.setVisibility(View.VISIBLE);
                    holder.txtSystemMessage.setText(ResourceUtil.getString(mContext, "t4f_aics_submit_success"));
                }
            } else if (message.getContentType() == Message.MessageContentType.RATING_SCORE) {

                // Same five-minute timestamp rule as the FORM branch, repeated for rating
                // confirmations.
                if (position > 0 && message.getTimestamp() - messages.get(position - 1).getTimestamp() > 300000L || message.isTimestampShown() || position == 0) {
                    if (holder.messageTime != null) {
                        message.setTimestampShown(true);
                        holder.messageTime.setVisibility(View.VISIBLE);
                        holder.messageTime.setText(Utils.messageTimeFormat(mContext, message.getTimestamp()));
                    }
                } else {
                    if (holder.messageTime != null) {
                        message.setTimestampShown(false);
                        holder.messageTime.setVisibility(View.GONE);
                    }
                }

                if (holder.txtSystemMessage != null) {
                    holder.txtSystemMessage.setVisibility(View.VISIBLE);
                    holder.txtSystemMessage.setText(ResourceUtil.getString(mContext, "t4f_aics_evaluated"));
                }
            } else if (message.getContentType() == Message.MessageContentType.CLIENT_TYPE_LOG_FILE_UPLOAD) {

                // Same five-minute timestamp rule again, for the log-upload confirmation notice.
                if (position > 0 && message.getTimestamp() - messages.get(position - 1).getTimestamp() > 300000L || message.isTimestampShown() || position == 0) {
                    if (holder.messageTime != null) {
                        message.setTimestampShown(true);
                        holder.messageTime.setVisibility(View.VISIBLE);
                        holder.messageTime.setText(Utils.messageTimeFormat(mContext, message.getTimestamp()));
                    }
                } else {
                    if (holder.messageTime != null) {
                        message.setTimestampShown(false);
                        holder.messageTime.setVisibility(View.GONE);
                    }
                }
                if (holder.txtSystemMessage != null) {
                    holder.txtSystemMessage.setVisibility(View.VISIBLE);
                    holder.txtSystemMessage.setText(ResourceUtil.getString(mContext, "t4f_aics_send_success_tip"));
                }
            } else {
                // Any other EXTRA content type hides the notice text but leaves the timestamp view
                // in whatever state the recycled holder had.
                if (holder.txtSystemMessage != null) holder.txtSystemMessage.setVisibility(View.GONE);
            }

        } else {
            // Only incoming rows load an avatar. A configured customer-service avatar URL takes
            // priority; otherwise the default ConstantUtil.gameCSAvatar is used. Both are cropped
            // to a circle.
            if (ConstantUtil.customDefineParams != null && !TextUtils.isEmpty(ConstantUtil.customDefineParams.getCustomerServiceAvatarUrl())) {
                if (type == MESSAGE_RECEIVER) {
                    Glide.with(mContext).load((ConstantUtil.customDefineParams.getCustomerServiceAvatarUrl())).transform(new CircleCrop()).into(holder.avatar);
                }
            } else {
                if (type == MESSAGE_RECEIVER) {
                    Glide.with(mContext).load((ConstantUtil.gameCSAvatar)).transform(new CircleCrop()).into(holder.avatar);
                }
            }

            // For file messages the text content is reused as the displayed size label; only the
            // first file is considered.
            String content = message.getMessageContent().getContent();

            List<Message.OriginalMessageContent.Files> files = message.getMessageContent().getFiles();
            String videoName = ResourceUtil.getString(mContext, "t4f_aics_video_file");
            String videoSize = "";
            if (files != null && files.size() > 0) {
                // TODO 暂时只考虑1个文件的情况
                videoSize = content;
            }

            // Same timestamp rule as the system rows, with the position-zero check written first.
            if (position == 0 || position > 0 && message.getTimestamp() - messages.get(position - 1).getTimestamp() > 300000L || message.isTimestampShown()) {
                if (holder.messageTime != null) {
                    message.setTimestampShown(true);
                    holder.messageTime.setVisibility(View.VISIBLE);
                    holder.messageTime.setText(Utils.messageTimeFormat(mContext, message.getTimestamp()));
                }
            } else {
                if (holder.messageTime != null) {
                    message.setTimestampShown(false);
                    holder.messageTime.setVisibility(View.GONE);
                }
            }
            Message.MessageContentType messageContentType = message.getContentType();
            // All text-like types, including form and rating requests, share the HTML text path.
            // The sendStatusLayout is anchored to the text bubble.
            if (messageContentType == Message.MessageContentType.CHAT_MESSAGE || messageContentType == Message.MessageContentType.RATING_REQUEST || messageContentType == Message.MessageContentType.FORM || messageContentType == Message.MessageContentType.FORM_REQUEST || messageContentType == Message.MessageContentType.CLIENT_APP_LOG_REQUEST) {
                if (holder.content != null) {
                    holder.content.setVisibility(View.VISIBLE);
                    // Newlines become <br/> before the token checks below, so the special tokens
                    // must match the whole content exactly.
                    content = content.replace("\n", "<br/>");

                    if (content.equals("go_to_evaluate")) {
                        content = "<p>" + ResourceUtil.getString(mContext, "t4f_aics_evaluate_dialog_title") + "</p>\n" +
                                "<a href=\"aics://comment\">" + ResourceUtil.getString(mContext, "t4f_aics_go_to_evaluate") + "</a>";
                    } else if (content.equals("go_to_upload_client_log")) {
                        if (message.isFormCommitted()) {
                            content = "<p>" + ResourceUtil.getString(mContext, "t4f_aics_upload_log_and_help_us_optimize") + "</p>\n" +
                                    "<p>" + ResourceUtil.getString(mContext, "t4f_aics_sent") + "</p>";
                        } else {
                            content = "<p>" + ResourceUtil.getString(mContext, "t4f_aics_upload_log_and_help_us_optimize") + "</p>\n" +
                                    "<a href=\"aics://log_upload\">" + ResourceUtil.getString(mContext, "t4f_aics_click_to_send") + "</a>";
                        }
                    }
                    // Paragraph tags are flattened: each <p> is removed and each </p> becomes a
                    // line break. Emoji codes are then turned into img tags, and the image getter
                    // resolves each src as a path inside the app's assets.
                    holder.content.setHtml(Utils.parseEmoji2HtmlImg(content.replaceAll("<p>", "").replaceAll("</p>", "<br/>")), source -> {
                        InputStream is = null;
                        Drawable drawable = null;
                        // If the asset cannot be opened or decoded, the exception is printed and
                        // null is returned for that image.
                        try {
                            is = mContext.getAssets().open(source);
                            drawable = Drawable.createFromStream(is, null);
                            // Emoji drawables are forced to a 22dp square, converted to pixels,
                            // regardless of their intrinsic size.
                            drawable.setBounds(0, 0, ViewUtil.dpToPixel(22), ViewUtil.dpToPixel(22));
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return drawable;
                    });
                    // Link taps are routed by href. The comment link opens the rating dialog, the
                    // log_upload link starts the client-log upload, and anything else goes to
                    // handleUrl with this message's id and form-committed state. Returning true
                    // marks the tap as handled.
                    holder.content.setOnClickATagListener((widget, spannedText, href) -> {
                        if (href != null && href.contains("aics://comment")) {
                            if (mContext instanceof IMActivity) ((IMActivity) mContext).showBottomDialog(message);
                        } else if (href != null && href.contains("aics://log_upload")) {
                            if (mContext instanceof IMActivity) ((IMActivity) mContext).uploadClientLogFile(message);
                        } else {
                            if (mContext instanceof IMActivity) handleUrl((IMActivity) mContext, href, message.getMessageId(), message.isFormCommitted());
                        }
                        return true;
                    });
                }
                if (holder.img != null) holder.img.setVisibility(View.GONE);
                if (holder.videoLayout != null) holder.videoLayout.setVisibility(View.GONE);
                // The status indicator is placed left of the outgoing content view for this type.
                // Incoming holders have no sendStatusLayout, so this block only affects outgoing
                // rows.
                if (holder.sendStatusLayout != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.sendStatusLayout.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.LEFT_OF, ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_content"));
                    holder.sendStatusLayout.setLayoutParams(layoutParams);
                }
            } else if (messageContentType == Message.MessageContentType.PIC) {

                // 不显示内容
                if (holder.content != null) holder.content.setVisibility(View.GONE);
                if (holder.img != null) {
                    holder.img.setVisibility(View.VISIBLE);
                    if (files != null && files.size() > 0) {
                        String url;
                        // A message still being uploaded carries a local path, which is shown
                        // first. Otherwise the thumbnail URL is picked by ConstantUtil.isDomestic.
                        if (!TextUtils.isEmpty(files.get(0).getLocalUrl())) {// 上传图片 显示本地图片
                            url = files.get(0).getLocalUrl();
                        } else { // 显示网络图片
                            url = ConstantUtil.isDomestic ?  files.get(0).getThumbnailUrlCn() : files.get(0).getThumbnailUrl();
                        }
                        Glide.with(mContext).load(url).into(holder.img);
                    }

                    // The preview screen receives every image and video in the conversation, plus
                    // this message's id as the item to open first.
                    holder.img.setOnClickListener(v -> {
                        mContext.startActivity(new Intent(mContext, ImageAndVideoPreviewActivity.class)
                                .putParcelableArrayListExtra("aics_media_info_list", buildMediaInfo())
                                .putExtra("aics_current_media_unique_id", message.getMessageId()));
                    });

                    // Applies a corner radius of 20 to all four corners of the image bubble.
                    holder.img.setCorners(20, 20 ,20,20);
                }
                if (holder.videoLayout != null) holder.videoLayout.setVisibility(View.GONE);
                if (holder.sendStatusLayout != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.sendStatusLayout.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.LEFT_OF, ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_img"));
                    holder.sendStatusLayout.setLayoutParams(layoutParams);
                }
            } else if (messageContentType == Message.MessageContentType.VIDEO) {

                // 不显示内容
                if (holder.content != null) holder.content.setVisibility(View.GONE);
                if (holder.img != null) holder.img.setVisibility(View.GONE);
                // Video rows show a placeholder block with a localized name and the size label
                // taken from the content, rather than loading a frame.
                if (holder.videoLayout != null ) {
                    holder.videoLayout.setVisibility(View.VISIBLE);
                    holder.videoLayout.setOnClickListener(v -> {
                        mContext.startActivity(new Intent(mContext, ImageAndVideoPreviewActivity.class)
                                .putParcelableArrayListExtra("aics_media_info_list", buildMediaInfo())
                                .putExtra("aics_current_media_unique_id", message.getMessageId()));
                    });
                }
                if (holder.videoName != null) holder.videoName.setText(videoName);
                if (holder.videoSize != null) holder.videoSize.setText(videoSize);
                if (holder.sendStatusLayout != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.sendStatusLayout.getLayoutParams();
                    // Anchors the status indicator to the video block instead of the text or image
                    // view.
                    layoutParams.addRule(RelativeLayout.LEFT_OF, ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_video_layout"));
                    holder.sendStatusLayout.setLayoutParams(layoutParams);
                }
            } else if (messageContentType == Message.MessageContentType.PLAYER_RECHARGE_RECORD_FEEDBACK) {
                if (holder.content != null) {
                    holder.content.setVisibility(View.VISIBLE);
                    // Builds a recharge summary from the attached record: a bold title, the
                    // formatted pay time, the order id, gift name, currency plus price, and ship
                    // status.
                    if (message.getMessageContent() != null && message.getMessageContent().getFeedRechargeRecord() != null) {
                        RechargeRecordBean.RecordsList recordsList = message.getMessageContent().getFeedRechargeRecord();
                        String htmlString = String.format("<p><strong>>>> %s</strong></p><p></p><p>%s</p><p>%s</p><p>%s - %s%s</p><p><span>%s</span></p>",
                                ResourceUtil.getString(mContext, "t4f_aics_recharge_query_purchase_feedback"),
                                String.format(ResourceUtil.getString(mContext, "t4f_aics_recharge_query_pay_time"), recordsList.getRechargeTime()),
                                recordsList.getOrderId(),
                                recordsList.getGiftName(),
                                recordsList.getCurrency(),
                                recordsList.getPayPrice(),
                                recordsList.getShipStatus());
                        // When the order id is empty, the same summary is rebuilt without the
                        // order-id paragraph, so no blank line is left in its place.
                        if (TextUtils.isEmpty(recordsList.getOrderId())) {
                            htmlString = String.format("<p><strong>>>> %s</strong></p><p></p><p>%s</p><p>%s - %s%s</p><p><span>%s</span></p>",
                                    ResourceUtil.getString(mContext, "t4f_aics_recharge_query_purchase_feedback"),
                                    String.format(ResourceUtil.getString(mContext, "t4f_aics_recharge_query_pay_time"), recordsList.getRechargeTime()),
                                    recordsList.getGiftName(),
                                    recordsList.getCurrency(),
                                    recordsList.getPayPrice(),
                                    recordsList.getShipStatus());
                        }
                        // Applies the same paragraph flattening as the chat text path, but with no
                        // emoji parsing or link handler.
                        String result = htmlString.replaceAll("<p>", "").replaceAll("</p>", "<br/>");
                        holder.content.setHtml(result);

                    } else {
                        // Without a record attached, the text is cleared so a recycled holder does
                        // not keep an older message's text.
                        holder.content.setText("");
                    }
                }
                if (holder.img != null) holder.img.setVisibility(View.GONE);
                if (holder.videoLayout != null) {
                    holder.videoLayout.setVisibility(View.GONE);
                }
                if (holder.sendStatusLayout != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.sendStatusLayout.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.LEFT_OF, ResourceUtil.getId(mContext, "t4f_aics_outcoming_message_content"));
                    holder.sendStatusLayout.setLayoutParams(layoutParams);
                }
            }




            // The status UI is touched only when all three views exist, which in the holder
            // constructor happens only for outgoing rows.
            if (holder.sendStatusLayout != null && holder.sendProgressBar != null && holder.loadFailIcon != null) {

                // No status means the message needs no indicator, for example one loaded from
                // history. SENT also hides it.
                if (message.getSendStatus() == null) {
                    holder.sendStatusLayout.setVisibility(View.GONE);
                } else {
                    switch (message.getSendStatus()) {
                        case SENDING: // 显示发送中的状态
                            showSendingStatus(holder);
                            break;
                        case SENT:
                            holder.sendStatusLayout.setVisibility(View.GONE);
                            break;
                        case FAILED: // 显示发送失败的状态
                            showSendFailStatus(holder);
                            break;
                    }
                }
            }

            if (holder.loadFailIcon != null) {
                // Tapping the failure icon resends the message. Local status is set to SENDING
                // first, so the refresh below draws the spinner.
                holder.loadFailIcon.setOnClickListener(v -> {
                    // 重发
                    message.setSendStatus(Message.MessageSendStatus.SENDING);

                    if (mContext instanceof IMActivity) {
                        IMActivity activity = (IMActivity) mContext;

                        if (message.getContentType() == Message.MessageContentType.PIC || message.getContentType() == Message.MessageContentType.VIDEO) {
                            // Media is re-uploaded from the first file's local path; this assumes
                            // the message still has at least one file entry.
                            String uploadFileUrl = message.getMessageContent().getFiles().get(0).getLocalUrl();
                            activity.uploadFile(uploadFileUrl, message);
                        } else {
                            // Text-like messages are resent as they are, with the activity's
                            // handleMessageSendResult as the completion callback.
                            activity.sendMessage(message, activity::handleMessageSendResult);
                        }

                    }
                    // The whole list is refreshed so the changed status shows immediately.
                    notifyDataSetChanged();
                });
            }

        }

    }

    /**
     * 构建图片和视频消息的 list，传给 activity 接收用来展示。
     */
    private ArrayList<MediaInfo> buildMediaInfo() {
        // Only PIC and VIDEO messages are collected, in conversation order, so the preview can
        // page between all media.
        ArrayList<MediaInfo> mediaInfoArrayList = new ArrayList<>();
        for (Message message : messages) {
            if (message.getContentType() != Message.MessageContentType.VIDEO && message.getContentType() != Message.MessageContentType.PIC) {
                continue;
            }
            List<Message.OriginalMessageContent.Files> files = message.getMessageContent().getFiles();
            String url = "";
            // The full-size URL is used here, not the thumbnail. A local path wins over the remote
            // one, and a message without files gets an empty URL but is still listed.
            if (files != null && files.size() > 0) {
                if (!TextUtils.isEmpty(files.get(0).getLocalUrl())) {
                    url = files.get(0).getLocalUrl();
                } else {
                    url = ConstantUtil.isDomestic ? files.get(0).getUrlCn() : files.get(0).getUrl();
                }
            }
            MediaInfo mediaInfo = new MediaInfo();
            // The message id is the unique id, so the current item can be matched against the
            // aics_current_media_unique_id extra.
            mediaInfo.setUniqueId(message.getMessageId());
            mediaInfo.setUrl(url);
            mediaInfo.setVideo(message.getContentType() == Message.MessageContentType.VIDEO);
            mediaInfoArrayList.add(mediaInfo);
        }
        return mediaInfoArrayList;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * formId is the message id of the row holding the link. isFormCommitted tells the form screen
     * whether the form was already submitted.
     */
    private void handleUrl(Activity activity, String url, String formId, boolean isFormCommitted) {
        if (mContext instanceof IMActivity) {
            // The keyboard is closed before leaving the chat screen, using the activity's message
            // list view.
            Utils.hideKeyboard(mContext, ((IMActivity) mContext).messageRecyclerView);
        }
        // aics://detail?id=126
        // 可能会出现 aics://list  aics://detail?id=xxx
        String urlHostAndPath = UrlParseUtil.getUrlHostAndPath(url);
        // Routing compares the parsed host and path by prefix, so query strings such as ?id=126 do
        // not affect the choice. The full original URL is forwarded to the target screen.
        if (urlHostAndPath.startsWith("aics://detail")) {
            Intent intent = new Intent(activity, FAQDetailActivity.class);
            intent.putExtra("url", url);
            activity.startActivityForResult(intent, IM_REQUEST_CODE);
        } else if (urlHostAndPath.startsWith("aics://list")) {
            Intent intent = new Intent(activity, FAQListActivity.class);
            intent.putExtra("url", url);
            activity.startActivityForResult(intent, IM_REQUEST_CODE);
        } else if (urlHostAndPath.startsWith("aics://form")) {
            Intent intent = new Intent(activity, FormCreateActivity.class);
            intent.putExtra("url", url);
            if (!TextUtils.isEmpty(formId)) {
                intent.putExtra("message_id_with_form", formId);
            }
            intent.putExtra("form_is_committed", isFormCommitted);
            intent.putExtra("is_from_im_activity", true);
            activity.startActivityForResult(intent, IM_REQUEST_CODE);
        } else if (urlHostAndPath.startsWith("aics://recharge_record_query")) {
            activity.startActivityForResult(new Intent(activity, RechargeRecordActivity.class).putExtra("url", url), IM_REQUEST_CODE);
        } else {
            Utils.openBrowser(activity, url);
        }
    }


    /**
     * Used for SENDING: spinner visible, failure icon hidden.
     */
    private void showSendingStatus(MessageRecyclerAdapterViewHolder holder) {
        holder.sendStatusLayout.setVisibility(View.VISIBLE);
        holder.sendProgressBar.setVisibility(View.VISIBLE);
        holder.loadFailIcon.setVisibility(View.GONE);
    }

    /**
     * Used for FAILED: failure icon visible, spinner hidden, so the icon can be tapped to resend.
     */
    private void showSendFailStatus(MessageRecyclerAdapterViewHolder holder) {
        holder.sendStatusLayout.setVisibility(View.VISIBLE);
        holder.sendProgressBar.setVisibility(View.GONE);
        holder.loadFailIcon.setVisibility(View.VISIBLE);
    }


    /**
     * A null argument keeps the current list but still triggers a full refresh.
     */
    public void setData(List<Message> newData) {
        if (newData != null) {
            messages = newData;
        }
        notifyDataSetChanged();
    }

    /**
     * 加载更多的时候返回的顺序是队列里的后入先出，loadMore 的消息插入到队列头部，并保证能够累计滚动条前一个 item 的位置
     */
    public void addHistoryData(List<Message> newData, int offset) {
        // Items are inserted at index 0 starting from the last one, so the block keeps its
        // original order at the head. Example: [a, b, c] is inserted as c, then b, then a, giving
        // [a, b, c, old...].
        for (int i = 0; i < newData.size(); i++) {
            messages.add(0, newData.get(newData.size() - i - 1));
        }

        notifyDataSetChanged();
        // This requires the Context to be an IMActivity; the cast fails otherwise.
        LinearLayoutManager layoutManager = (LinearLayoutManager) ((IMActivity) mContext).messageRecyclerView.getLayoutManager();
        // Scrolls to index newData.size() + 1, with 28 added to the caller's offset, so the view
        // stays near where the reader was rather than jumping to the top. Example: 3 loaded
        // messages scroll to index 4.
        if (layoutManager != null)
            layoutManager.scrollToPositionWithOffset(newData.size() + 1, offset + 28);
    }

    /**
     * Holds view references for one row. Only the views of its own layout are looked up, and the
     * rest stay null, so the adapter checks each one before use.
     */
    public static class MessageRecyclerAdapterViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar; // incoming outcoming
        public TextView messageTime; // incoming outcoming middle
        public HtmlTextView content; // incoming outcoming
        public RoundedImageView img; // incoming outcoming

        public LinearLayout videoLayout; // incoming outcoming
        public TextView videoName; // incoming outcoming
        public TextView videoSize; // incoming outcoming
        public ImageView loadFailIcon;  // outcoming
        public ProgressBar uploadProgressBar; // outcoming
        /**
         * Outgoing only: container for the spinner and failure icon, anchored beside the message
         * body during binding.
         */
        public FrameLayout sendStatusLayout;
        public ProgressBar sendProgressBar;
        public TextView txtSystemMessage; // middle type

        public SelectTextHelper getSelectableTextHelper() {
            return mSelectableTextHelper;
        }

        /**
         * Built only when the row has a text view, so it stays null for system rows.
         */
        private SelectTextHelper mSelectableTextHelper;
        /**
         * Last selected text, updated by the select listener and read by the copy action.
         */
        private String currentSelectedText;

        public MessageRecyclerAdapterViewHolder(@NonNull View itemView, int viewType, Context context) {
            super(itemView);

            // Ids are resolved by name for the layout that matches viewType. Sender rows get the
            // extra send-status views that incoming rows lack.
            if (viewType == MESSAGE_SENDER) {
                avatar = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_outcoming_message_avatar"));
                messageTime = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_outcoming_message_time"));
                content = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_outcoming_message_content"));
                img = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_outcoming_message_img"));
                videoLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_outcoming_message_video_layout"));
                videoName = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_outcoming_message_video_name"));
                videoSize = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_outcoming_message_video_size"));
                loadFailIcon = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_outcoming_message_send_fail"));
                uploadProgressBar = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_outcoming_message_img_send_progress"));
                sendStatusLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_outcoming_message_send_status_container"));
                sendProgressBar = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_outcoming_message_send_progress"));
            } else if (viewType == MESSAGE_MIDDLE) {
                // System rows only have a notice text and a timestamp.
                txtSystemMessage = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_system_message_textview"));
                messageTime = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_system_message_timestamp"));
            } else {
                avatar = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_incoming_message_avatar"));
                messageTime = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_incoming_message_time"));
                content = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_incoming_message_content"));
                img = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_incoming_message_img"));
                videoLayout = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_incoming_message_video_layout"));
                videoName = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_incoming_message_video_name"));
                videoSize = itemView.findViewById(ResourceUtil.getId(context, "t4f_aics_incoming_message_video_size"));
            }

            if (content != null) {
                // Enables long-press selection on the text bubble, with a single copy option in
                // the popup. A selection must be at least 2 characters, and the popup appears
                // after 100 ms.
                mSelectableTextHelper = new SelectTextHelper.Builder(content)
                        .setCursorHandleColor(Color.parseColor("#39A6FF"))
                        .setCursorHandleSizeInDp(22)
                        .setSelectedColor(Color.parseColor("#4D39A6FF"))
                        .setSelectAll(true)
                        .setScrollShow(true)
                        .setSelectedAllNoPop(false)
                        .setMagnifierShow(true)
                        .setSelectTextLength(2)
                        .setPopDelay(100)
                        .addItem(ResourceUtil.getString(context, "t4f_aics_text_selection_option_copy"), () -> {
                            // Copies the text saved by the select listener, then clears the
                            // selection so the handles and popup go away.
                            Utils.copy2Clipboard(context, currentSelectedText);
                            if (mSelectableTextHelper != null) mSelectableTextHelper.reset();
                        })
                        .setPopSpanCount(5)
                        .setPopStyle(ResourceUtil.getResourceId(context, "t4f_aics_text_select_pop_shape", "drawable"),
                                ResourceUtil.getResourceId(context, "t4f_aics_text_select_pop_arrow", "mipmap"))
                        .build();
                // The listener keeps currentSelectedText current, so the copy action always copies
                // the latest selection.
                if (mSelectableTextHelper != null)
                    mSelectableTextHelper.setSelectListener(new SelectTextHelper.OnSelectListenerImpl() {
                    @Override
                    public void onTextSelected(CharSequence content) {
                        currentSelectedText = content.toString();
                    }
                });
            }
        }

    }
}
