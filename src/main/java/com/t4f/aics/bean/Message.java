/*
 * Models one customer-service chat message on the player side and converts it to and from the JSON
 * text exchanged with the server. Outgoing messages come from static factories, which first build
 * an OriginalMessageContent stamped with game id, account kind, language, a real timestamp and a
 * random UUID, then hand it to createCommonMessage so the outer Message copies that id, game id
 * and timestamp. Control messages without a body go through
 * createCommonMessageWithoutMessageContent instead. parseJSON dispatches on the "type" field to
 * fill a receipt, a history list, work-order info or a nested content object, and message2JsonStr
 * builds the reverse shape for sending. The factories read shared startup values from
 * ConstantUtil.InitParams at creation time, so those values must already be set when a message is
 * made.
 */
package com.t4f.aics.bean;

import android.text.TextUtils;

import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ErrorUtils;
import com.t4f.aics.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息类
 */
public class Message extends BaseBean {
    @SuppressWarnings("all")
    public static final String FILE_TYPE_UPLOAD_USER_LOG = "玩家端日志";
    @SuppressWarnings("all")
    public static final String FILE_TYPE_UPLOAD_DIAGNOSE_LOG = "网络诊断日志";
    /**
     * Starts as an empty string rather than null because message2JsonStr switches on it. Only the
     * form, recharge-query and recharge-feedback factories overwrite it, with values such as "ai",
     * "human" or "none". If one of them passes null, the switch throws, and message2JsonStr falls
     * into its catch and returns an empty string.
     */
    private String appointProvider = "";

    /**
     * Filled only by parseJSON for a RATING_REQUEST reply without error markers, where the whole
     * content string is taken as the id. For every other message it stays null.
     */
    public String getRatingMessageId() {
        return ratingMessageId;
    }

    public String getAppointProvider() {
        return appointProvider;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * On the wire these are the lowercase names, produced by message2JsonStr with Locale.US.
     * parse2MessageType recognises only some of them. create_workorder, ip and faq_tap have no
     * case and read back as CHAT.
     */
    public enum MessageType {
        CHAT,//聊天
        CHAT_RECORD,//历史消息
        CHAT_READ,//已读消息
        CHAT_READ_ALL,//一键已读
        PING,//心跳消息
        FEEDBACK,//消息回执
        CHAT_WITHDRAW,//撤回消息
        CREATE_WORKORDER,//创建工单
        IP,
        FAQ_TAP,
        STATUS,
        RATING_REQUEST
    }

    /**
     * EXTRA never arrives from the wire, because parse2MessageSource has no case for it. parseJSON
     * assigns it itself to FORM, RATING_SCORE and log-upload messages, depending on their original
     * source.
     */
    public enum MessageSource {
        PLAYER,//玩家端
        CUSTOMER,
        SYSTEM,
        AI,
        EXTRA//会toast的SYSTEM消息
    }

    /**
     * Sent by enum name, both in the outer content_type field and in the nested messageType field.
     * An unrecognised or missing name parses as CHAT_MESSAGE.
     */
    public enum MessageContentType {
        //客服端需要弹窗，玩家端不需要弹窗，表单和评价调查是停留在聊天界面的小卡片
        CHAT_MESSAGE,//常规聊天消息
        PIC,
        VIDEO,
        RATING_SCORE,//评价
        RATING_REQUEST,//拉起评价问卷
        FORM,//表单
        FORM_REQUEST,//拉起表单
        CLIENT_APP_LOG_REQUEST,//拉起日志上传
        CLIENT_TYPE_LOG_FILE_UPLOAD,//日志上传文件卡片
        PLAYER_RECHARGE_RECORD_REQUEST,//玩家端请求查询充值
        PLAYER_RECHARGE_RECORD_RESULT,//充值查询结果
        PLAYER_RECHARGE_RECORD_FEEDBACK//反馈充值记录
    }

    /**
     * Every factory starts a message at NONE. parseJSON never sets this field, so a parsed message
     * holds null here until a caller assigns a status.
     */
    public enum MessageSendStatus {
        NONE,//不需要状态（历史消息等情况）
        SENDING,//发送中
        FAILED,//发送失败
        SENT//已发送
    }

    /**
     * Set from different places: for content-bearing messages it is copied from the content
     * object, for bare control messages it comes straight from ConstantUtil.InitParams, and for
     * parsed ones it comes from game_id.
     */
    private String gameId;
    private MessageType messageType;
    private MessageSource messageSource;
    /**
     * Mirrors the content object's messageType for built messages. Bare control messages use
     * CHAT_MESSAGE, and that value is still sent as content_type.
     */
    private MessageContentType contentType;
    /**
     * Null for messages made by createCommonMessageWithoutMessageContent. It is also null for
     * parsed FEEDBACK, CHAT_RECORD, read, ping, STATUS and RATING_REQUEST messages, because only
     * the final else branch of parseJSON fills it.
     */
    private OriginalMessageContent messageContent;
    /**
     * For built messages this is the same UUID as the nested content's messageId, so the outer id
     * and the inner id agree.
     */
    private String messageId;//消息id
    private long timestamp;//时间戳

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public MessageSource getMessageSource() {
        return messageSource;
    }

    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    public MessageContentType getContentType() {
        return contentType;
    }

    public OriginalMessageContent getMessageContent() {
        return messageContent;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * A local display flag only. Neither parseJSON nor message2JsonStr reads or writes it, so it
     * starts false on every new or parsed message.
     */
    private boolean isTimestampShown;//当前时间戳是否已经显示

    public boolean isTimestampShown() {
        return isTimestampShown;
    }

    public void setTimestampShown(boolean timestampShown) {
        isTimestampShown = timestampShown;
    }

    /**
     * Sent as form_id and read back from form_id. Among the factories, only the file factory and
     * the form factory set it, using the caller's value.
     */
    private String messageIdWithForm;//用于关联表单messageId，需要自己生成，和获取的messageId不是一个值
    /**
     * Round-trips through is_committed. optBoolean yields false when the key is missing.
     */
    private boolean isFormCommitted;//表单是否提交过

    public String getMessageIdWithForm() {
        return messageIdWithForm;
    }

    public boolean isFormCommitted() {
        return isFormCommitted;
    }

    public void setFormCommitted(boolean formCommitted) {
        isFormCommitted = formCommitted;
    }

    /**
     * Set only from is_read during parsing. Outgoing JSON does not carry it.
     */
    private boolean isRead;//是否已读

    public boolean isRead() {
        return isRead;
    }

    private MessageSendStatus sendStatus;//消息发送状态

    public MessageSendStatus getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(MessageSendStatus sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * Set by parseJSON for FEEDBACK, STATUS and RATING_REQUEST replies. For STATUS and
     * RATING_REQUEST, when the content has no error markers, a success receipt with code 0 and an
     * empty message is built locally.
     */
    private MessageReceiptBean messageReceiptBean;

    public MessageReceiptBean getMessageReceiptBean() {
        return messageReceiptBean;
    }

    public void setMessageReceiptBean(MessageReceiptBean messageReceiptBean) {
        this.messageReceiptBean = messageReceiptBean;
    }

    /**
     * Filled only from a STATUS reply whose content contains neither error_msg nor error_code.
     */
    private WorkOrderInfo workOrderInfo;

    public WorkOrderInfo getWorkOrderInfo() {
        return workOrderInfo;
    }

    /**
     * For CHAT_RECORD replies, each element of chat_records parsed recursively with parseJSON.
     * When the array is missing this is an empty list, not null.
     */
    private List<Message> historyMessageList;

    public List<Message> getHistoryMessageList() {
        return historyMessageList;
    }

    /**
     * Set by createChatReadMessage. message2JsonStr sends only the messageIds of these messages; a
     * null list at that point ends in its catch with an empty result.
     */
    private List<Message> readMessageList;

    public List<Message> getReadMessageList() {
        return readMessageList;
    }

    /**
     * Sent as the raw content string of an IP message. parseJSON never fills it.
     */
    private String ip;

    /**
     * Sent as the raw content string of a FAQ_TAP message. parseJSON never fills it.
     */
    private String faqId;

    private String ratingMessageId;

    /**
     * 创建基本设备信息文本消息
     *
     * @param text 消息文本
     * @return 消息
     */
    public static Message createMessageWithText(String text) {
        // The message is typed CHAT, so message2JsonStr serializes the nested content. Its
        // contentType becomes CHAT_MESSAGE, taken from the content.
        OriginalMessageContent messageContent = OriginalMessageContent.createMessageContentWithText(text);
        return createCommonMessage(MessageType.CHAT, messageContent);
    }

    /**
     * 创建基本设备信息图片消息
     *
     * @param name 图片名称
     * @param fileSize 文件大小
     * @param localUrl 本地路径
     * @param thumbnailUrl 缩略图路径
     * @param urlEn 发送给海外客服的图片路径
     * @param thumbnailUrlCn 发送给中国客服的小图路径
     * @param urlCn 发送给中国客服的大图路径
     * @return 消息
     */
    public static Message createMessageWithImage(String name, String fileSize, String localUrl, String thumbnailUrl,
                                                 String urlEn, String thumbnailUrlCn, String urlCn) {
        // The seven path arguments are packed into a single Files entry. The content text stays
        // null, and contentType becomes PIC.
        OriginalMessageContent messageContent = OriginalMessageContent.createMessageContentWitImage(name, fileSize, localUrl, thumbnailUrl, urlEn, thumbnailUrlCn, urlCn);
        return createCommonMessage(MessageType.CHAT, messageContent);
    }

    /**
     * 创建基本设备信息视频消息
     *
     * @param name 视频名称
     * @param fileSize 文件大小
     * @param localUrl 本地路径
     * @param thumbnailUrl 缩略图路径
     * @param urlEn 视频链接
     * @param thumbnailUrlCn Aliyun视频封面
     * @param urlCn Aliyun视频链接
     * @return 消息
     */
    public static Message createMessageWithVideo(String name, String fileSize, String localUrl, String thumbnailUrl, String urlEn,
                                                 String thumbnailUrlCn, String urlCn) {
        // Same as the image path, except that the content factory also copies fileSize into the
        // content text.
        OriginalMessageContent messageContent = OriginalMessageContent.createMessageContentWithVideo(name, fileSize, localUrl, thumbnailUrl, urlEn, thumbnailUrlCn, urlCn);
        return createCommonMessage(MessageType.CHAT, messageContent);
    }

    /**
     * 创建基本设备信息上传文件消息
     *
     * @param name 文件名
     * @param fileSize 文件大小
     * @param localUrl 上传日志地址
     * @param type 文件类型
     * @return 消息
     */
    public static Message createMessageWithFile(String messageIdWithForm, String name, String fileSize, String localUrl, String type) {
        // The content factory uses localUrl for every URL slot of the single Files entry and turns
        // a null type into an empty string. The form-link id is attached afterwards because
        // createCommonMessage has no parameter for it.
        OriginalMessageContent messageContent = OriginalMessageContent.createMessageContentWithFile(name, fileSize, localUrl, type);
        Message message = createCommonMessage(MessageType.CHAT, messageContent);
        message.messageIdWithForm = messageIdWithForm;
        return message;
    }

    /**
     * 创建基本设备信息评价消息
     *
     * @param ratingTagId 标签id
     * @param ratingContent 评价内容
     * @param ratingScore 评价星数
     * @return 消息
     */
    public static Message createRatingWithScore(int[] ratingTagId, String ratingContent, int ratingScore) {
        // Tag ids, text and score go into a Rating on the content. Because contentType is
        // RATING_SCORE, a parsed echo of this message from PLAYER or SYSTEM gets the EXTRA source.
        OriginalMessageContent messageContent = OriginalMessageContent.createMessageContentWithRating(ratingTagId, ratingContent, ratingScore);
        return createCommonMessage(MessageType.CHAT, messageContent);
    }

    /**
     * 创建基本设备信息表单消息
     *
     * @param formId 表单id
     * @param title 表单标题
     * @param formShowId 表单show id
     * @param language 语言
     * @param formReplyContent 表单内容
     * @param selfServiceProvider  客服类型
     * @return 消息
     */
    public static Message createRatingWithFormId(String messageIdWithForm,
                                                 String formId, String title, String formShowId, String language,
                                                 String formReplyContent, String selfServiceProvider) {
        // selfServiceProvider is stored twice: inside FormDetail and as appointProvider.
        // message2JsonStr maps appointProvider to appoint_provider, so for example "human" becomes
        // "CUSTOMER".
        OriginalMessageContent messageContent = OriginalMessageContent.createMessageContentWithFormDetail(formId,
                title, formShowId, language, formReplyContent, selfServiceProvider);
        Message message = createCommonMessage(MessageType.CHAT, messageContent);
        message.messageIdWithForm = messageIdWithForm;
        message.appointProvider = selfServiceProvider;
        return message;
    }

    public static Message createHistoryMessage(long timestamp) {
        // Stores the caller's timestamp, not the current time. message2JsonStr later passes it to
        // HistoryMessageBean to build the request content.
        return createCommonMessageWithoutMessageContent(MessageType.CHAT_RECORD, timestamp);
    }

    public static Message createWorkOrderMessage() {
        // Bare control message. message2JsonStr has no content branch for this type, so only the
        // common fields and appoint_provider are sent.
        return createCommonMessageWithoutMessageContent(MessageType.CREATE_WORKORDER, Utils.getRealTimeStamp());
    }

    public static Message createStatusMessage() {
        return createCommonMessageWithoutMessageContent(MessageType.STATUS, Utils.getRealTimeStamp());
    }

    public static Message createRatingRequestMessage() {
        // The reply arrives with type rating_request and goes to its own branch in parseJSON,
        // which extracts ratingMessageId or an error receipt.
        return createCommonMessageWithoutMessageContent(MessageType.RATING_REQUEST, Utils.getRealTimeStamp());
    }

    public static Message createIpUploadMessage(String ip) {
        // The address is sent as the plain content string with type ip.
        Message message = createCommonMessageWithoutMessageContent(MessageType.IP, Utils.getRealTimeStamp());
        message.ip = ip;
        return message;
    }

    public static Message createPingMessage() {
        return createCommonMessageWithoutMessageContent(MessageType.PING, Utils.getRealTimeStamp());
    }

    public static Message createChatReadMessage(List<Message> list) {
        // Keeps the caller's list reference as is. Ids are only extracted at serialization time,
        // so changes made to the list before sending are reflected.
        Message message = createCommonMessageWithoutMessageContent(MessageType.CHAT_READ, Utils.getRealTimeStamp());
        message.readMessageList = list;
        return message;
    }

    public static Message createChatReadAllMessage() {
        return createCommonMessageWithoutMessageContent(MessageType.CHAT_READ_ALL, Utils.getRealTimeStamp());
    }

    public static Message createFaqTapMessage(String faqId) {
        Message message = createCommonMessageWithoutMessageContent(MessageType.FAQ_TAP, Utils.getRealTimeStamp());
        message.faqId = faqId;
        return message;
    }

    /**
     * 创建充值记录查询消息
     *
     * @param selfServiceUrl 离线客服跳转地址
     * @param appointProvider 客服类型
     * @return 查询充值记录消息
     */
    public static Message createRechargeRecordQueryMessage(String selfServiceUrl, String appointProvider) {
        // Only the offline jump address goes into the content, serialized as selfServiceUrl. The
        // provider goes on the outer message.
        OriginalMessageContent messageContent = OriginalMessageContent.createMessageContentWithRechargeRecordQuery(selfServiceUrl);
        Message message = createCommonMessage(MessageType.CHAT, messageContent);
        message.appointProvider = appointProvider;
        return message;
    }

    /**
     * 玩家端反馈充值记录
     *
     * @param feedRechargeRecord 充值记录
     * @param appointProvider 客服类型
     * @return 反馈玩家端充值记录消息
     */
    public static Message createFeedbackRechargeRecordMessage(RechargeRecordBean.RecordsList feedRechargeRecord,
                                                              String appointProvider) {
        // The record object is held as given. It is converted by RecordsList.records2Json only
        // when the content is serialized.
        OriginalMessageContent messageContent = OriginalMessageContent.createMessageContentWithFeedbackRechargeRecord(feedRechargeRecord);
        Message message = createCommonMessage(MessageType.CHAT, messageContent);
        message.appointProvider = appointProvider;
        return message;
    }

    /**
     * 基本数据消息构造函数（不含附属消息内容）
     *
     * @param messageType 消息类型
     * @param timestamp 时间戳
     * @return 消息
     */
    private static Message createCommonMessageWithoutMessageContent(MessageType messageType, long timestamp) {
        // There is no content object to copy from, so the game id comes straight from InitParams
        // and the id is a fresh UUID. sendStatus starts at NONE as in the other path.
        Message message = new Message();
        message.gameId = ConstantUtil.InitParams.gameId;
        message.messageType = messageType;
        message.messageSource = MessageSource.PLAYER;
        message.contentType = MessageContentType.CHAT_MESSAGE;
        message.messageId = String.valueOf(UUID.randomUUID());
        message.timestamp = timestamp;
        message.sendStatus = MessageSendStatus.NONE;
        return message;
    }

    /**
     * 基本数据消息构造函数
     *
     * @param messageType 消息类型
     * @param messageContent 消息内容
     * @return 消息
     */
    private static Message createCommonMessage(MessageType messageType, OriginalMessageContent messageContent) {
        // Precondition: messageContent is non-null. Every shared value is taken from it, so the
        // outer and nested ids, game id and timestamp always agree.
        Message message = new Message();
        message.gameId = messageContent.getGameId();
        message.messageType = messageType;
        message.messageSource = MessageSource.PLAYER;
        message.contentType = messageContent.getMessageType();
        message.messageContent = messageContent;
        message.messageId = messageContent.getMessageId();
        message.timestamp = messageContent.getTimestamp();
        message.sendStatus = MessageSendStatus.NONE;
        return message;
    }

    /**
     * 解析JSON数据，生成消息对象
     *
     * @param jsonStr JSON
     * @return 消息
     */
    public static Message parseJSON(String jsonStr) {
        Message message = new Message();

        try {
            // Invalid JSON throws here, and the catch then returns the blank Message with null
            // type, source and content type.
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing key reads as an empty string. The parse2 helpers map that to CHAT, PLAYER
            // and CHAT_MESSAGE respectively.
            message.gameId = jsonObject.optString("game_id");
            MessageType type = parse2MessageType(jsonObject.optString("type"));
            message.messageType = type;
            message.messageSource = parse2MessageSource(jsonObject.optString("source"));
            message.contentType = parse2MessageContentType(jsonObject.optString("content_type"));
            if (type == MessageType.FEEDBACK) {
                // For FEEDBACK, the content is a receipt JSON string, parsed by
                // MessageReceiptBean.
                message.messageReceiptBean = MessageReceiptBean.parseJSON(jsonObject.optString("content"));
                // Example: a feedback with content_type FORM and source SYSTEM ends with source
                // EXTRA, while the same feedback with source CUSTOMER stays CUSTOMER.
                if ((message.contentType == MessageContentType.FORM || message.contentType == MessageContentType.RATING_SCORE || message.contentType == MessageContentType.CLIENT_TYPE_LOG_FILE_UPLOAD) &&
                        message.messageSource == MessageSource.SYSTEM) {
                    //FORM/RATING_SCORE是要弹toast的，客服端也会发同名消息给玩家端，要将该消息设置为extra类型，在消息列表里做为普通消息还是会toast
                    message.messageSource = MessageSource.EXTRA;
                }
            } else if (type == MessageType.CHAT_RECORD) {
                List<Message> messageList = new ArrayList<>();
                // optJSONArray returns null for a missing or non-array value. In that case the
                // history list stays empty.
                JSONArray jsonArray = jsonObject.optJSONArray("chat_records");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        messageList.add(parseJSON(jsonArray.optJSONObject(i).toString()));
                    }
                }
                message.historyMessageList = messageList;
            } else if (type == MessageType.CHAT_READ || type == MessageType.CHAT_READ_ALL || type == MessageType.PING) {
                //吞掉
            } else if (type == MessageType.STATUS) {
                String content = jsonObject.optString("content");
                //历史消息里会获取到创建工单消息
                //如果创建工单返回包含error_msg或error_code，说明创建工单失败
                if (content.contains("error_msg") || content.contains("error_code")) {
                    message.messageReceiptBean = MessageReceiptBean.parseJSON(jsonObject.optString("content"));
                } else {
                    // Without error markers, a success receipt is synthesized, and the same
                    // content is then parsed as work-order info.
                    MessageReceiptBean receiptBean = new MessageReceiptBean();
                    receiptBean.setSuccess(true);
                    receiptBean.setErrCode(0);
                    receiptBean.setErrorMsg("");
                    message.messageReceiptBean = receiptBean;
                    message.workOrderInfo = WorkOrderInfo.parseJSON(jsonObject.optString("content"));
                }
            } else if (type == MessageType.RATING_REQUEST) {
                String content = jsonObject.optString("content");
                //如果评价请求返回包含error_msg或error_code，说明请求失败，否则内容为评价消息id
                if (content.contains("error_msg") || content.contains("error_code")) {
                    message.messageReceiptBean = MessageReceiptBean.parseJSON(jsonObject.optString("content"));
                } else {
                    MessageReceiptBean receiptBean = new MessageReceiptBean();
                    receiptBean.setSuccess(true);
                    receiptBean.setErrCode(0);
                    receiptBean.setErrorMsg("");
                    message.messageReceiptBean = receiptBean;
                    // The whole content string becomes ratingMessageId as is; it is not parsed as
                    // JSON.
                    message.ratingMessageId = content;
                }
            } else {
                // Here the check is on PLAYER rather than SYSTEM. Because a missing source also
                // parses as PLAYER, a chat with content_type FORM and no source key becomes EXTRA.
                if ((message.contentType == MessageContentType.FORM || message.contentType == MessageContentType.RATING_SCORE || message.contentType == MessageContentType.CLIENT_TYPE_LOG_FILE_UPLOAD) &&
                        message.messageSource == MessageSource.PLAYER) {
                    //FORM/RATING_SCORE是要弹toast的，客服端也会发同名消息给玩家端，要将该消息设置为extra类型，在消息列表里做为普通消息还是会toast
                    message.messageSource = MessageSource.EXTRA;
                }
                // The nested content is itself a JSON string. An empty value yields an
                // OriginalMessageContent with every field unset.
                message.messageContent = OriginalMessageContent.parseJSON(jsonObject.optString("content"));
            }
            //错误消息
            if (jsonObject.optString("content").contains("error_msg")) {
                JSONObject errorObj = new JSONObject(jsonObject.optString("content"));
                message.setMsg(errorObj.optString("error_msg", ""));
            }

            // These common fields are read last, so they are set for every type that parsed
            // cleanly. Missing ones become an empty string, 0 or false.
            message.messageId = jsonObject.optString("message_id");
            message.timestamp = jsonObject.optLong("timestamp");
            message.messageIdWithForm = jsonObject.optString("form_id");
            message.isFormCommitted = jsonObject.optBoolean("is_committed");
            message.isRead = jsonObject.optBoolean("is_read");
        } catch (JSONException e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return message;
    }

    private static MessageType parse2MessageType(String typeStr) {
        // A switch on a String needs a non-null value. optString supplies an empty string for
        // missing keys, which falls through to the default CHAT.
        switch (typeStr) {
            case "chat":
                return MessageType.CHAT;
            case "chat_record":
                return MessageType.CHAT_RECORD;
            case "chat_read":
                return MessageType.CHAT_READ;
            case "chat_read_all":
                return MessageType.CHAT_READ_ALL;
            case "ping":
                return MessageType.PING;
            case "feedback":
                return MessageType.FEEDBACK;
            case "chat_withdraw":
                return MessageType.CHAT_WITHDRAW;
            case "status":
                return MessageType.STATUS;
            case "rating_request":
                return MessageType.RATING_REQUEST;
            default:
                return MessageType.CHAT;
        }
    }

    private static MessageSource parse2MessageSource(String sourceStr) {
        // Expects the uppercase names written by message2JsonStr. EXTRA and any other value become
        // PLAYER, so an outgoing EXTRA source reads back as PLAYER.
        switch (sourceStr) {
            case "PLAYER":
                return MessageSource.PLAYER;
            case "CUSTOMER":
                return MessageSource.CUSTOMER;
            case "AI":
                return MessageSource.AI;
            case "SYSTEM":
                return MessageSource.SYSTEM;
            default:
                return MessageSource.PLAYER;
        }
    }

    private static MessageContentType parse2MessageContentType(String typeStr) {
        // CHAT_MESSAGE has no case of its own and is reached through the default, as are unknown
        // names.
        switch (typeStr) {
            case "PIC":
                return MessageContentType.PIC;
            case "VIDEO":
                return MessageContentType.VIDEO;
            case "RATING_SCORE":
                return MessageContentType.RATING_SCORE;
            case "FORM":
                return MessageContentType.FORM;
            case "RATING_REQUEST":
                return MessageContentType.RATING_REQUEST;
            case "FORM_REQUEST":
                return MessageContentType.FORM_REQUEST;
            case "CLIENT_APP_LOG_REQUEST":
                return MessageContentType.CLIENT_APP_LOG_REQUEST;
            case "CLIENT_TYPE_LOG_FILE_UPLOAD":
                return MessageContentType.CLIENT_TYPE_LOG_FILE_UPLOAD;
            case "PLAYER_RECHARGE_RECORD_REQUEST":
                return MessageContentType.PLAYER_RECHARGE_RECORD_REQUEST;
            case "PLAYER_RECHARGE_RECORD_RESULT":
                return MessageContentType.PLAYER_RECHARGE_RECORD_RESULT;
            case "PLAYER_RECHARGE_RECORD_FEEDBACK":
                return MessageContentType.PLAYER_RECHARGE_RECORD_FEEDBACK;
            default:
                return MessageContentType.CHAT_MESSAGE;
        }
    }

    /**
     * 消息转JSON结构
     *
     * @param message 消息
     * @return JSON str
     */
    public static String message2JsonStr(Message message) {
        try {
            // Precondition: messageType, messageSource and contentType are all non-null. A null
            // one throws, and the catch returns an empty string, as it does for any other failure.
            // Example of the type mapping: CHAT_READ_ALL goes out as chat_read_all.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("game_id", message.getGameId());
            jsonObject.put("type", message.getMessageType().toString().toLowerCase(Locale.US));
            jsonObject.put("source", message.getMessageSource().toString());
            jsonObject.put("content_type", message.getContentType().toString());
            // Each type has its own content shape: a history request string, a nested content JSON
            // string, an id list string, a success object or a raw string. The remaining types
            // send no content key.
            if (message.getMessageType() == MessageType.CHAT_RECORD) {
                String content = HistoryMessageBean.createHistoryMessageStr(message.getTimestamp());
                jsonObject.put("content", content);
            } else if (message.getMessageType() == MessageType.CHAT) {
                String content = OriginalMessageContent.messageContent2JsonStr(message.getMessageContent());
                jsonObject.put("content", content);
            } else if (message.getMessageType() == MessageType.CHAT_READ) {
                JSONArray jsonArray = new JSONArray();
                // Example: for two messages with ids a and b, the content is the string
                // {"messageIds":["a","b"]}.
                for (int i = 0; i < message.getReadMessageList().size(); i++) {
                    jsonArray.put(message.getReadMessageList().get(i).getMessageId());
                }
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("messageIds", jsonArray);
                jsonObject.put("content", jsonObject1.toString());
            } else if (message.getMessageType() == MessageType.FEEDBACK) {
                // Unlike the other branches, the content here is put as a JSON object, not as a
                // string. It always reports success with code 0 and an empty message.
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("success", true);
                jsonObject1.put("error_code", 0);
                jsonObject1.put("error_msg", "");
                jsonObject.put("content", jsonObject1);
            } else if (message.getMessageType() == MessageType.IP) {
                jsonObject.put("content", message.ip);
            } else if (message.getMessageType() == MessageType.FAQ_TAP) {
                jsonObject.put("content", message.faqId);
            }
            // JSONObject.put with a null value removes the key, so a null messageIdWithForm, for
            // example, is simply omitted.
            jsonObject.put("message_id", message.getMessageId());
            jsonObject.put("timestamp", message.getTimestamp());
            jsonObject.put("form_id", message.getMessageIdWithForm());
            jsonObject.put("is_committed", message.isFormCommitted());
            String selfServiceProvider = "";
            // Maps the provider: ai becomes AI, human becomes CUSTOMER, and none or any other
            // value becomes an empty string. The default value "" matches no case.
            switch (message.getAppointProvider()) {
                case "ai":
                    selfServiceProvider = "AI";
                    break;
                case "human":
                    selfServiceProvider = "CUSTOMER";
                    break;
                case "none":
                    selfServiceProvider = "";
                    break;
            }
            jsonObject.put("appoint_provider", selfServiceProvider);
            return jsonObject.toString();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return "";
    }

    /**
     * 消息体内容
     */
    public static class OriginalMessageContent {
        /**
         * Holds the chat text or, for videos, the file size. For request types, parsing replaces
         * it with a fixed key such as go_to_evaluate.
         */
        private String content;//消息内容
        private MessageContentType messageType;//消息类型
        private MessageSource sender;//消息发送者
        private String gameId;//游戏ID
        private String accountType;//游戏用户的角色类型，用于区分游客和正式玩家，device/character
        /**
         * Creation fills only one of udid and characterId: udid for device accounts, and an empty
         * characterId for character accounts. The other stays null.
         */
        private String udid;//游戏设备ID
        private String characterId;//游戏角色ID
        private String inGameLanguage;//用户在游戏里选择的语言
        private long timestamp;//时间戳
        private String messageId;//消息ID
        private FormDetail formDetail;//表单内容
        private Rating rating;//评分内容
        private List<Files> files;//日志文件
        private String selfServiceUrl;//充值记录的离线客服跳转地址
        /**
         * Read from rechargeRecordsResult during parsing. messageContent2JsonStr does not write it
         * back.
         */
        private RechargeRecordBean rechargeRecordBean;//充值记录回执
        private RechargeRecordBean.RecordsList feedRechargeRecord;//玩家端传给客服端的充值记录

        public String getAvatarUrl() {
            return avatarUrl;
        }

        private String avatarUrl;//头像

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public MessageContentType getMessageType() {
            return messageType;
        }

        public MessageSource getSender() {
            return sender;
        }

        public String getGameId() {
            return gameId;
        }

        public String getAccountType() {
            return accountType;
        }

        public String getUdid() {
            return udid;
        }

        public String getCharacterId() {
            return characterId;
        }

        public String getInGameLanguage() {
            return inGameLanguage;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getMessageId() {
            return messageId;
        }

        public FormDetail getFormDetail() {
            return formDetail;
        }

        public Rating getRating() {
            return rating;
        }

        public List<Files> getFiles() {
            return files;
        }

        public String getSelfServiceUrl() {
            return selfServiceUrl;
        }

        public RechargeRecordBean getRechargeRecordBean() {
            return rechargeRecordBean;
        }

        public RechargeRecordBean.RecordsList getFeedRechargeRecord() {
            return feedRechargeRecord;
        }

        /**
         * 创建基本消息内容对象
         *
         * @param content 消息文字内容
         * @return 消息内容
         */
        public static OriginalMessageContent createMessageContentWithText(String content) {
            // CHAT_MESSAGE content whose only specific value is the text. Everything else comes
            // from createCommonMessageContent.
            OriginalMessageContent messageContent = createCommonMessageContent(MessageContentType.CHAT_MESSAGE);
            messageContent.content = content;
            return messageContent;
        }

        /**
         * 创建图片消息内容对象
         *
         * @param name 图片名称
         * @param fileSize 图片大小
         * @param localUrl 本地路径
         * @param thumbnailUrl 缩略图路径
         * @param urlEn 发送给海外客服的图片路径
         * @param thumbnailUrlCn 发送给中国客服的小图路径
         * @param urlCn 发送给中国客服的大图路径
         * @return 消息内容
         */
        public static OriginalMessageContent createMessageContentWitImage(String name, String fileSize, String localUrl, String thumbnailUrl,
                                                                          String urlEn, String thumbnailUrlCn, String urlCn) {
            OriginalMessageContent messageContent = createCommonMessageContent(MessageContentType.PIC);
            List<Files> fileList = new ArrayList<>();
            fileList.add(new Files(name, fileSize, localUrl, thumbnailUrl, urlEn, thumbnailUrlCn, urlCn));
            messageContent.files = fileList;
            return messageContent;
        }

        /**
         * 创建视频消息内容对象
         *
         * @param name 视频名称
         * @param fileSize 视频大小
         * @param localUrl 本地视频路径
         * @param thumbnailUrl 视频封面路径
         * @param urlEn 发送给海外客服的视频链接
         * @param thumbnailUrlCn Aliyun视频封面
         * @param urlCn Aliyun视频链接
         * @return 消息内容
         */
        public static OriginalMessageContent createMessageContentWithVideo(String name, String fileSize, String localUrl, String thumbnailUrl, String urlEn,
                                                                           String thumbnailUrlCn, String urlCn) {
            OriginalMessageContent messageContent = createCommonMessageContent(MessageContentType.VIDEO);
            // For videos, the text field carries the file size, so a video sent with size 2MB has
            // content 2MB. The Files entry carries the same size as well.
            messageContent.content = fileSize;
            List<Files> fileList = new ArrayList<>();
            fileList.add(new Files(name, fileSize, localUrl, thumbnailUrl, urlEn, thumbnailUrlCn, urlCn));
            messageContent.files = fileList;
            return messageContent;
        }

        /**
         * 创建上传日志消息内容对象
         *
         * @param name 文件名
         * @param fileSize 文件大小
         * @param localUrl 上传日志地址
         * @param type 文件类型
         * @return 消息内容
         */
        public static OriginalMessageContent createMessageContentWithFile(String name, String fileSize, String localUrl, String type) {
            OriginalMessageContent messageContent = createCommonMessageContent(MessageContentType.CLIENT_TYPE_LOG_FILE_UPLOAD);
            List<Files> fileList = new ArrayList<>();
            // localUrl fills all five URL slots because a log upload has only one location. A null
            // type is stored as an empty string, so files2Json never sends null for it.
            Files file = new Files(name, fileSize, localUrl, localUrl, localUrl, localUrl, localUrl);
            file.setType(type == null ? "" : type);
            fileList.add(file);
            messageContent.files = fileList;
            return messageContent;
        }

        /**
         * 创建评价消息内容对象
         *
         * @param ratingTagId 评价标签id
         * @param ratingContent 评价内容
         * @param ratingScore 评分
         * @return 消息内容
         */
        public static OriginalMessageContent createMessageContentWithRating(int[] ratingTagId, String ratingContent, int ratingScore) {
            OriginalMessageContent messageContent = createCommonMessageContent(MessageContentType.RATING_SCORE);
            // The Rating keeps the caller's tag array reference, without copying it.
            messageContent.rating = new Rating(ratingTagId, ratingContent, ratingScore);
            return messageContent;
        }

        /**
         * 创建表单消息内容对象
         *
         * @param formId 表单id
         * @param title 表单标题
         * @param formShowId 显示id
         * @param language 当前语言
         * @param formReplyContent 内容
         * @param sefServiceProvider 客服类型
         * @return 消息内容
         */
        public static OriginalMessageContent createMessageContentWithFormDetail(String formId, String title, String formShowId,
                                                                                String language, String formReplyContent, String sefServiceProvider) {
            OriginalMessageContent messageContent = createCommonMessageContent(MessageContentType.FORM);
            // Parameter order matches the FormDetail constructor. The provider value also ends up
            // in the formDetail JSON as selfServiceProvider.
            messageContent.formDetail = new FormDetail(formId, title, formShowId,
                    language, formReplyContent, sefServiceProvider);
            return messageContent;
        }

        /**
         * 创建充值记录查询消息内容对象
         *
         * @param selfServiceUrl 离线客服跳转地址
         * @return 消息内容
         */
        public static OriginalMessageContent createMessageContentWithRechargeRecordQuery(String selfServiceUrl) {
            OriginalMessageContent messageContent = createCommonMessageContent(MessageContentType.PLAYER_RECHARGE_RECORD_REQUEST);
            // Only this factory sets selfServiceUrl, so other content omits that key when
            // serialized.
            messageContent.selfServiceUrl = selfServiceUrl;
            return messageContent;
        }

        /**
         * 创建充值记录消息内容
         *
         * @param feedRechargeRecord 充值记录
         * @return 消息内容
         */
        public static OriginalMessageContent createMessageContentWithFeedbackRechargeRecord(RechargeRecordBean.RecordsList feedRechargeRecord) {
            OriginalMessageContent messageContent = createCommonMessageContent(MessageContentType.PLAYER_RECHARGE_RECORD_FEEDBACK);
            messageContent.feedRechargeRecord = feedRechargeRecord;
            return messageContent;
        }

        private static OriginalMessageContent createCommonMessageContent(MessageContentType messageContentType) {
            OriginalMessageContent messageContent = new OriginalMessageContent();
            messageContent.messageType = messageContentType;
            messageContent.sender = MessageSource.PLAYER;
            messageContent.gameId = ConstantUtil.InitParams.gameId;
            // TextUtils.isEmpty treats null and "" alike. Example: with no accountToken, the
            // content is device with udid taken from InitParams; with a token, it is character
            // with characterId "" and udid null.
            messageContent.accountType = TextUtils.isEmpty(ConstantUtil.InitParams.accountToken) ? "device" : "character";
            if (TextUtils.isEmpty(ConstantUtil.InitParams.accountToken)) {
                messageContent.udid = ConstantUtil.InitParams.udid;
            } else {
                messageContent.characterId = "";
            }
            messageContent.inGameLanguage = ConstantUtil.InitParams.gameLanguage;
            messageContent.timestamp = Utils.getRealTimeStamp();
            // This UUID becomes the id of the enclosing Message through createCommonMessage.
            messageContent.messageId = String.valueOf(UUID.randomUUID());
            return messageContent;
        }

        public static OriginalMessageContent parseJSON(String jsonStr) {
            OriginalMessageContent messageContent = new OriginalMessageContent();
            try {
                // Empty or null input returns a blank object with a null messageType, rather than
                // throwing.
                if (TextUtils.isEmpty(jsonStr)) {
                    return messageContent;
                }
                JSONObject jsonObject = new JSONObject(jsonStr);
                messageContent.content = jsonObject.optString("content");
                messageContent.messageType = parse2MessageContentType(jsonObject.optString("messageType"));
                // For the two request types, the incoming text is discarded and replaced by a
                // fixed key.
                switch (messageContent.messageType) {
                    case RATING_REQUEST:
                        messageContent.content = "go_to_evaluate";
                        break;
                    case CLIENT_APP_LOG_REQUEST:
                        messageContent.content = "go_to_upload_client_log";
                        break;
                }
                messageContent.sender = parse2MessageSource(jsonObject.optString("sender"));
                messageContent.gameId = jsonObject.optString("gameId");
                messageContent.accountType = jsonObject.optString("accountType");
                messageContent.udid = jsonObject.optString("udid");
                // charateId is the key both read here and written by messageContent2JsonStr;
                // changing one means changing the other.
                messageContent.characterId = jsonObject.optString("charateId");
                messageContent.inGameLanguage = jsonObject.optString("inGameLanguage");
                messageContent.timestamp = jsonObject.optLong("timestamp");
                messageContent.messageId = jsonObject.optString("messageId");

                // Each optional part is parsed only when present as a JSON object or array;
                // otherwise it stays null.
                JSONObject formDetailObj = jsonObject.optJSONObject("formDetail");
                if (formDetailObj != null) {
                    messageContent.formDetail = FormDetail.parseJSON(formDetailObj);
                }
                JSONObject ratingObj = jsonObject.optJSONObject("rating");
                if (ratingObj != null) {
                    messageContent.rating = Rating.parseJSON(ratingObj);
                }
                JSONArray fileObjArray = jsonObject.optJSONArray("files");
                if (fileObjArray != null) {
                    messageContent.files = Files.parseJSON(fileObjArray);
                }
                // These calls run even when the keys are missing, so RechargeRecordBean.parse and
                // RecordsList.parse then receive null.
                messageContent.rechargeRecordBean = RechargeRecordBean.parse(jsonObject.optJSONObject("rechargeRecordsResult"));
                messageContent.feedRechargeRecord = RechargeRecordBean.RecordsList.parse(jsonObject.optJSONObject("feedbackRechargeRecord"));
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            return messageContent;
        }

        /**
         * 消息内容转JSON结构
         *
         * @param messageContent 消息内容
         * @return JSON str
         */
        public static String messageContent2JsonStr(OriginalMessageContent messageContent) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("content", messageContent.getContent());
                // messageType must be non-null; otherwise toString throws and the method returns
                // an empty string.
                jsonObject.put("messageType", messageContent.getMessageType().toString());
                jsonObject.put("sender", messageContent.getSender());
                jsonObject.put("gameId", messageContent.getGameId());
                jsonObject.put("accountType", messageContent.getAccountType());
                jsonObject.put("udid", messageContent.getUdid());
                jsonObject.put("charateId", messageContent.getCharacterId());
                jsonObject.put("inGameLanguage", messageContent.getInGameLanguage());
                jsonObject.put("timestamp", messageContent.getTimestamp());
                jsonObject.put("messageId", messageContent.getMessageId());
                // Optional parts are added only when present. files is added only when it has at
                // least one entry.
                if (messageContent.getFormDetail() != null) {
                    jsonObject.put("formDetail", FormDetail.formDetail2Json(messageContent.getFormDetail()));
                }
                if (messageContent.getRating() != null) {
                    jsonObject.put("rating", Rating.rating2Json(messageContent.getRating()));
                }
                List<Files> files = messageContent.getFiles();
                if (files != null && files.size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < files.size(); i++) {
                        jsonArray.put(Files.files2Json(files.get(i)));
                    }
                    jsonObject.put("files", jsonArray);
                }
                // Because put removes keys whose value is null, selfServiceUrl appears only on
                // recharge-query content. udid and charateId likewise appear only when set.
                jsonObject.put("selfServiceUrl", messageContent.getSelfServiceUrl());
                jsonObject.put("feedbackRechargeRecord", RechargeRecordBean.RecordsList.records2Json(messageContent.getFeedRechargeRecord()));
                return jsonObject.toString();
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
            return "";
        }

        /**
         * 文件消息体（图片、视频、日志）
         */
        public static class Files {
            /**
             * Read from and written to the JSON key type. Log files get it from the caller, and
             * parsed files get it from the wire.
             */
            private String type;
            private String name;//原始文件名
            private String fileSize;//文件大小
            private String localUrl;//本地url
            private String thumbnailUrl;//图片，海外定义
            @SuppressWarnings("all")
            private String url;//原始视频链接，海外定义
            @SuppressWarnings("all")
            private String thumbnailUrlCn;//Aliyun视频封面
            @SuppressWarnings("all")
            private String urlCn;//Aliyun视频链接

            /**
             * Positional arguments: the fifth one is the overseas url. Callers pass URLs in this
             * order.
             */
            public Files(String name, String fileSize, String localUrl, String thumbnailUrl, String url, String thumbnailUrlCn, String urlCn) {
                this.name = name;
                this.fileSize = fileSize;
                this.localUrl = localUrl;
                this.thumbnailUrl = thumbnailUrl;
                this.url = url;
                this.thumbnailUrlCn = thumbnailUrlCn;
                this.urlCn = urlCn;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getType() {
                return type;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setFileSize(String fileSize) {
                this.fileSize = fileSize;
            }

            public void setLocalUrl(String localUrl) {
                this.localUrl = localUrl;
            }

            public void setThumbnailUrl(String thumbnailUrl) {
                this.thumbnailUrl = thumbnailUrl;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setThumbnailUrlCn(String thumbnailUrlCn) {
                this.thumbnailUrlCn = thumbnailUrlCn;
            }

            public void setUrlCn(String urlCn) {
                this.urlCn = urlCn;
            }

            public String getName() {
                return name;
            }

            public String getFileSize() {
                return fileSize;
            }

            public String getLocalUrl() {
                return localUrl;
            }

            public String getThumbnailUrl() {
                return thumbnailUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getThumbnailUrlCn() {
                return thumbnailUrlCn;
            }

            public String getUrlCn() {
                return urlCn;
            }

            public static List<Files> parseJSON(JSONArray jsonArray) {
                List<Files> filesList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        // fileSize and localUrl are not part of the wire format, so parsed entries
                        // get empty strings for them. Elements that are not objects are skipped.
                        Files files = new Files(jsonObject.optString("name"),
                                "",
                                "",
                                jsonObject.optString("thumbnailUrl"),
                                jsonObject.optString("url"),
                                jsonObject.optString("thumbnailUrlCn"),
                                jsonObject.optString("urlCn"));
                        files.setType(jsonObject.optString("type"));
                        filesList.add(files);
                    }
                }
                return filesList;
            }

            public static JSONObject files2Json(Files files) {
                if (files == null) {
                    return null;
                }
                try {
                    // Sends only name, the four URL fields and type. fileSize and localUrl never
                    // leave the device.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", files.getName());
                    jsonObject.put("thumbnailUrl", files.getThumbnailUrl());
                    jsonObject.put("url", files.getUrl());
                    jsonObject.put("thumbnailUrlCn", files.getThumbnailUrlCn());
                    jsonObject.put("urlCn", files.getUrlCn());
                    String type = files.getType();
                    jsonObject.put("type", type == null ? "" : type);
                    return jsonObject;
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
                return null;
            }
        }

        /**
         * 评价内容
         */
        public static class Rating {
            /**
             * All fields are final, but the tag array is shared with whoever created the Rating.
             */
            private final int[] ratingTagId;
            private final String ratingContent;
            private final int ratingScore;

            public Rating(int[] id, String content, int score) {
                ratingTagId = id;
                ratingContent = content;
                ratingScore = score;
            }

            public int[] getRatingTagId() {
                return ratingTagId;
            }

            public String getRatingContent() {
                return ratingContent;
            }

            public int getRatingScore() {
                return ratingScore;
            }

            public static Rating parseJSON(JSONObject jsonObject) {
                JSONArray tagIds = jsonObject.optJSONArray("ratingTagId");
                // A missing ratingTagId gives an empty array. An entry that optInt cannot read as
                // a number becomes 0, so [3,"x"] yields {3,0}.
                int[] ids = new int[tagIds == null ? 0 : tagIds.length()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = tagIds.optInt(i);
                }
                return new Rating(ids, jsonObject.optString("ratingContent"),
                        jsonObject.optInt("ratingScore"));
            }

            public static JSONObject rating2Json(Rating rating) {
                if (rating == null) {
                    return null;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    // Tag ids are copied into a JSON array in their original order.
                    for (int i = 0; i < rating.getRatingTagId().length; i++) {
                        jsonArray.put(rating.getRatingTagId()[i]);
                    }
                    jsonObject.put("ratingTagId", jsonArray);
                    jsonObject.put("ratingContent", rating.getRatingContent());
                    jsonObject.put("ratingScore", rating.getRatingScore());
                    return jsonObject;
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
                return null;
            }
        }

        /**
         * 表单内容
         */
        public static class FormDetail {
            /**
             * Immutable once built. Values come either from the form factory or from parsed JSON.
             */
            private final String formId;
            private final String title;
            private final String formShowId;
            private final String language;
            private final String formReplyContent;
            private final String selfServiceProvider;

            public FormDetail(String formId, String title, String formShowId, String language, String formReplyContent,
                              String selfServiceProvider
            ) {
                this.formId = formId;
                this.title = title;
                this.formShowId = formShowId;
                this.language = language;
                this.formReplyContent = formReplyContent;
                this.selfServiceProvider = selfServiceProvider;
            }

            public String getFormId() {
                return formId;
            }

            public String getTitle() {
                return title;
            }

            public String getFormShowId() {
                return formShowId;
            }

            public String getLanguage() {
                return language;
            }

            public String getFormReplyContent() {
                return formReplyContent;
            }

            public String getSelfServiceProvider() {
                return selfServiceProvider;
            }

            public static FormDetail parseJSON(JSONObject jsonObject) {
                // A missing key becomes an empty string, so a parsed FormDetail never holds null
                // fields.
                return new FormDetail(jsonObject.optString("formId"),
                        jsonObject.optString("title"),
                        jsonObject.optString("formShowId"),
                        jsonObject.optString("language"),
                        jsonObject.optString("formReplyContent"),
                        jsonObject.optString("selfServiceProvider"));
            }

            public static JSONObject formDetail2Json(FormDetail formDetail) {
                if (formDetail == null) {
                    return null;
                }
                try {
                    // Writes the same six keys that parseJSON reads, so the form detail
                    // round-trips unchanged.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("formId", formDetail.getFormId());
                    jsonObject.put("title", formDetail.getTitle());
                    jsonObject.put("formShowId", formDetail.getFormShowId());
                    jsonObject.put("language", formDetail.getLanguage());
                    jsonObject.put("formReplyContent", formDetail.getFormReplyContent());
                    jsonObject.put("selfServiceProvider", formDetail.getSelfServiceProvider());
                    return jsonObject;
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
                return null;
            }
        }
    }
}
