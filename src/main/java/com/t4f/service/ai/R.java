package com.t4f.service.ai;

public final class R {

    private R() {
    }

    public static final class anim {

        private anim() {
        }

        public static final int t4f_aics_dialog_sheet_enter = 2130772008;
        public static final int t4f_aics_dialog_sheet_exit = 2130772009;
        public static final int t4f_aics_picker_bottom_in = 2130772010;
        public static final int t4f_aics_picker_bottom_out = 2130772011;
        public static final int t4f_aics_picker_fade_in = 2130772012;
        public static final int t4f_aics_picker_fade_out = 2130772013;
        public static final int t4f_aics_picker_top_in = 2130772014;
        public static final int t4f_aics_picker_top_out = 2130772015;
        public static final int t4f_aics_rating_bar_rotation = 2130772016;
        public static final int t4f_aics_rating_bar_scale_down = 2130772017;
        public static final int t4f_aics_rating_bar_scale_up = 2130772018;
        public static final int t4f_aics_translate_dialog_in = 2130772019;
        public static final int t4f_aics_translate_dialog_out = 2130772020;

    }

    public static final class attr {

        private attr() {
        }

        public static final int WheelStyle = 2130968576;
        public static final int attachmentButtonBackground = 2130968632;
        public static final int attachmentButtonDefaultBgColor = 2130968633;
        public static final int attachmentButtonDefaultBgDisabledColor = 2130968634;
        public static final int attachmentButtonDefaultBgPressedColor = 2130968635;
        public static final int attachmentButtonDefaultIconColor = 2130968636;
        public static final int attachmentButtonDefaultIconDisabledColor = 2130968637;
        public static final int attachmentButtonDefaultIconPressedColor = 2130968638;
        public static final int attachmentButtonHeight = 2130968639;
        public static final int attachmentButtonIcon = 2130968640;
        public static final int attachmentButtonMargin = 2130968641;
        public static final int attachmentButtonWidth = 2130968642;
        public static final int dateHeaderFormat = 2130968904;
        public static final int dateHeaderPadding = 2130968905;
        public static final int dateHeaderTextColor = 2130968906;
        public static final int dateHeaderTextSize = 2130968907;
        public static final int dateHeaderTextStyle = 2130968908;
        public static final int delayTypingStatus = 2130968917;
        public static final int incomingAvatarHeight = 2130969092;
        public static final int incomingAvatarWidth = 2130969093;
        public static final int incomingBubbleDrawable = 2130969094;
        public static final int incomingBubblePaddingBottom = 2130969095;
        public static final int incomingBubblePaddingLeft = 2130969096;
        public static final int incomingBubblePaddingRight = 2130969097;
        public static final int incomingBubblePaddingTop = 2130969098;
        public static final int incomingDefaultBubbleColor = 2130969099;
        public static final int incomingDefaultBubblePressedColor = 2130969100;
        public static final int incomingDefaultBubbleSelectedColor = 2130969101;
        public static final int incomingDefaultImageOverlayPressedColor = 2130969102;
        public static final int incomingDefaultImageOverlaySelectedColor = 2130969103;
        public static final int incomingImageOverlayDrawable = 2130969104;
        public static final int incomingImageTimeTextColor = 2130969105;
        public static final int incomingImageTimeTextSize = 2130969106;
        public static final int incomingImageTimeTextStyle = 2130969107;
        public static final int incomingTextColor = 2130969108;
        public static final int incomingTextLinkColor = 2130969109;
        public static final int incomingTextSize = 2130969110;
        public static final int incomingTextStyle = 2130969111;
        public static final int incomingTimeTextColor = 2130969112;
        public static final int incomingTimeTextSize = 2130969113;
        public static final int incomingTimeTextStyle = 2130969114;
        public static final int inputBackground = 2130969123;
        public static final int inputButtonBackground = 2130969124;
        public static final int inputButtonDefaultBgColor = 2130969125;
        public static final int inputButtonDefaultBgDisabledColor = 2130969126;
        public static final int inputButtonDefaultBgPressedColor = 2130969127;
        public static final int inputButtonDefaultIconColor = 2130969128;
        public static final int inputButtonDefaultIconDisabledColor = 2130969129;
        public static final int inputButtonDefaultIconPressedColor = 2130969130;
        public static final int inputButtonHeight = 2130969131;
        public static final int inputButtonIcon = 2130969132;
        public static final int inputButtonMargin = 2130969133;
        public static final int inputButtonWidth = 2130969134;
        public static final int inputCursorDrawable = 2130969135;
        public static final int inputHint = 2130969136;
        public static final int inputHintColor = 2130969137;
        public static final int inputMaxLines = 2130969138;
        public static final int inputText = 2130969139;
        public static final int inputTextColor = 2130969140;
        public static final int inputTextSize = 2130969141;
        public static final int outcomingBubbleDrawable = 2130969381;
        public static final int outcomingBubblePaddingBottom = 2130969382;
        public static final int outcomingBubblePaddingLeft = 2130969383;
        public static final int outcomingBubblePaddingRight = 2130969384;
        public static final int outcomingBubblePaddingTop = 2130969385;
        public static final int outcomingDefaultBubbleColor = 2130969386;
        public static final int outcomingDefaultBubblePressedColor = 2130969387;
        public static final int outcomingDefaultBubbleSelectedColor = 2130969388;
        public static final int outcomingDefaultImageOverlayPressedColor = 2130969389;
        public static final int outcomingDefaultImageOverlaySelectedColor = 2130969390;
        public static final int outcomingImageOverlayDrawable = 2130969391;
        public static final int outcomingImageTimeTextColor = 2130969392;
        public static final int outcomingImageTimeTextSize = 2130969393;
        public static final int outcomingImageTimeTextStyle = 2130969394;
        public static final int outcomingTextColor = 2130969395;
        public static final int outcomingTextLinkColor = 2130969396;
        public static final int outcomingTextSize = 2130969397;
        public static final int outcomingTextStyle = 2130969398;
        public static final int outcomingTimeTextColor = 2130969399;
        public static final int outcomingTimeTextSize = 2130969400;
        public static final int outcomingTimeTextStyle = 2130969401;
        public static final int showAttachmentButton = 2130969492;
        public static final int srb_clearRatingEnabled = 2130969525;
        public static final int srb_clickable = 2130969526;
        public static final int srb_drawableEmpty = 2130969527;
        public static final int srb_drawableFilled = 2130969528;
        public static final int srb_isIndicator = 2130969529;
        public static final int srb_minimumStars = 2130969530;
        public static final int srb_numStars = 2130969531;
        public static final int srb_rating = 2130969532;
        public static final int srb_scrollable = 2130969533;
        public static final int srb_starHeight = 2130969534;
        public static final int srb_starPadding = 2130969535;
        public static final int srb_starWidth = 2130969536;
        public static final int srb_stepSize = 2130969537;
        public static final int textAutoLink = 2130969705;
        public static final int wheel_atmosphericEnabled = 2130969803;
        public static final int wheel_curtainColor = 2130969804;
        public static final int wheel_curtainCorner = 2130969805;
        public static final int wheel_curtainEnabled = 2130969806;
        public static final int wheel_curtainRadius = 2130969807;
        public static final int wheel_curvedEnabled = 2130969808;
        public static final int wheel_curvedIndicatorSpace = 2130969809;
        public static final int wheel_curvedMaxAngle = 2130969810;
        public static final int wheel_cyclicEnabled = 2130969811;
        public static final int wheel_dateMode = 2130969812;
        public static final int wheel_dayLabel = 2130969813;
        public static final int wheel_hourLabel = 2130969814;
        public static final int wheel_indicatorColor = 2130969815;
        public static final int wheel_indicatorEnabled = 2130969816;
        public static final int wheel_indicatorSize = 2130969817;
        public static final int wheel_itemSpace = 2130969818;
        public static final int wheel_itemTextAlign = 2130969819;
        public static final int wheel_itemTextBoldSelected = 2130969820;
        public static final int wheel_itemTextColor = 2130969821;
        public static final int wheel_itemTextColorSelected = 2130969822;
        public static final int wheel_itemTextSize = 2130969823;
        public static final int wheel_itemTextSizeSelected = 2130969824;
        public static final int wheel_maxWidthText = 2130969825;
        public static final int wheel_minuteLabel = 2130969826;
        public static final int wheel_monthLabel = 2130969827;
        public static final int wheel_sameWidthEnabled = 2130969828;
        public static final int wheel_secondLabel = 2130969829;
        public static final int wheel_timeMode = 2130969830;
        public static final int wheel_visibleItemCount = 2130969831;
        public static final int wheel_yearLabel = 2130969832;

    }

    public static final class color {

        private color() {
        }

        public static final int black = 2131099682;
        public static final int black60 = 2131099683;
        public static final int blue = 2131099684;
        public static final int cornflower_blue_light_40 = 2131099730;
        public static final int cornflower_blue_two = 2131099731;
        public static final int cornflower_blue_two_24 = 2131099732;
        public static final int cornflower_blue_two_dark = 2131099733;
        public static final int dark_gray = 2131099734;
        public static final int dark_grey_two = 2131099735;
        public static final int dark_mint = 2131099736;
        public static final int gray = 2131099791;
        public static final int normalBlack = 2131100272;
        public static final int t4f_aics_button_blue_pressed_color = 2131100304;
        public static final int t4f_aics_button_pressed_color = 2131100305;
        public static final int t4f_aics_default_bg_color = 2131100306;
        public static final int t4f_aics_diagnose_textMain = 2131100307;
        public static final int t4f_aics_diagnose_textSub = 2131100308;
        public static final int t4f_aics_main_text_color = 2131100309;
        public static final int t4f_aics_white_translucent_color = 2131100310;
        public static final int transparent = 2131100330;
        public static final int warm_grey = 2131100331;
        public static final int warm_grey_four = 2131100332;
        public static final int warm_grey_three = 2131100333;
        public static final int warm_grey_two = 2131100334;
        public static final int white = 2131100335;
        public static final int white60 = 2131100336;
        public static final int white_five = 2131100338;
        public static final int white_four = 2131100339;
        public static final int white_three = 2131100340;
        public static final int white_two = 2131100341;

    }

    public static final class dimen {

        private dimen() {
        }

        public static final int input_button_height = 2131165394;
        public static final int input_button_margin = 2131165395;
        public static final int input_button_width = 2131165396;
        public static final int input_padding_bottom = 2131165397;
        public static final int input_padding_left = 2131165398;
        public static final int input_padding_right = 2131165399;
        public static final int input_padding_top = 2131165400;
        public static final int input_text_size = 2131165401;
        public static final int message_avatar_height = 2131165605;
        public static final int message_avatar_width = 2131165606;
        public static final int message_bubble_corners_radius = 2131165607;
        public static final int message_date_header_padding = 2131165608;
        public static final int message_date_header_text_size = 2131165609;
        public static final int message_incoming_bubble_margin_right = 2131165610;
        public static final int message_outcoming_bubble_margin_left = 2131165611;
        public static final int message_padding_bottom = 2131165612;
        public static final int message_padding_left = 2131165613;
        public static final int message_padding_right = 2131165614;
        public static final int message_padding_top = 2131165615;
        public static final int message_text_size = 2131165616;
        public static final int message_time_text_size = 2131165617;
        public static final int t4f_aics_diagnose_small_corner = 2131165827;
        public static final int t4f_aics_first_text_size = 2131165828;
        public static final int t4f_aics_redemption_code_title_height = 2131165829;
        public static final int t4f_aics_redemption_code_view_height = 2131165830;
        public static final int t4f_aics_redemption_code_view_width = 2131165831;
        public static final int t4f_aics_second_text_size = 2131165832;
        public static final int t4f_aics_third_text_size = 2131165833;

    }

    public static final class drawable {

        private drawable() {
        }

        public static final int t4f_aics_bottom_dialog_bg_style = 2131231011;
        public static final int t4f_aics_bottom_seek_poster = 2131231012;
        public static final int t4f_aics_diagnose_icon_failed = 2131231013;
        public static final int t4f_aics_diagnose_icon_succeed = 2131231014;
        public static final int t4f_aics_diagnose_icon_up = 2131231015;
        public static final int t4f_aics_diagnose_logo = 2131231016;
        public static final int t4f_aics_diagnose_progressbar = 2131231017;
        public static final int t4f_aics_dialog_button_disable_style = 2131231018;
        public static final int t4f_aics_dialog_button_enable_style = 2131231019;
        public static final int t4f_aics_dialog_button_selector = 2131231020;
        public static final int t4f_aics_dialog_et = 2131231021;
        public static final int t4f_aics_dialog_et_focused_style = 2131231022;
        public static final int t4f_aics_dialog_et_unfocused_style = 2131231023;
        public static final int t4f_aics_edit_cursor_shape = 2131231024;
        public static final int t4f_aics_emotion_item_click_selector = 2131231025;
        public static final int t4f_aics_evaluate_checkbox = 2131231026;
        public static final int t4f_aics_evaluate_checkbox_bg = 2131231027;
        public static final int t4f_aics_evaluate_checkbox_bg_checked_style = 2131231028;
        public static final int t4f_aics_evaluate_checkbox_bg_unchecked_style = 2131231029;
        public static final int t4f_aics_faq_detail_button_selector = 2131231030;
        public static final int t4f_aics_faq_detail_button_shape = 2131231031;
        public static final int t4f_aics_faq_detail_dislike_selector = 2131231032;
        public static final int t4f_aics_faq_detail_like_selector = 2131231033;
        public static final int t4f_aics_faq_detail_pressed_button_shape = 2131231034;
        public static final int t4f_aics_form_btn_cancel_style = 2131231035;
        public static final int t4f_aics_form_btn_submit_style = 2131231036;
        public static final int t4f_aics_important_attention_style = 2131231037;
        public static final int t4f_aics_incoming_message_style = 2131231038;
        public static final int t4f_aics_load_more_btn_style = 2131231039;
        public static final int t4f_aics_loading = 2131231040;
        public static final int t4f_aics_message_image_style = 2131231041;
        public static final int t4f_aics_message_input_style = 2131231042;
        public static final int t4f_aics_message_send_selector = 2131231043;
        public static final int t4f_aics_outcoming_message_style = 2131231044;
        public static final int t4f_aics_pressed_selector = 2131231045;
        public static final int t4f_aics_progress_bar = 2131231046;
        public static final int t4f_aics_progress_bar_bg_style = 2131231047;
        public static final int t4f_aics_pull_refresh_drawable = 2131231048;
        public static final int t4f_aics_radio_button_txt_selector = 2131231049;
        public static final int t4f_aics_radio_selector = 2131231050;
        public static final int t4f_aics_recharge_query_item_style = 2131231051;
        public static final int t4f_aics_redemption_code_bg = 2131231052;
        public static final int t4f_aics_redemption_code_input_style = 2131231053;
        public static final int t4f_aics_retry_btn_shape = 2131231054;
        public static final int t4f_aics_scroll_bar_style = 2131231055;
        public static final int t4f_aics_search_input_style = 2131231056;
        public static final int t4f_aics_seek_poster_normal = 2131231057;
        public static final int t4f_aics_seek_poster_pressed = 2131231058;
        public static final int t4f_aics_send_btn_disable_style = 2131231059;
        public static final int t4f_aics_send_btn_enable_style = 2131231060;
        public static final int t4f_aics_send_btn_style = 2131231061;
        public static final int t4f_aics_send_progress_style = 2131231062;
        public static final int t4f_aics_tab_indicator_style = 2131231063;
        public static final int t4f_aics_text_select_pop_shape = 2131231064;
        public static final int t4f_aics_tips_dialog_bg_style = 2131231065;
        public static final int t4f_aics_to_newest_message_style = 2131231066;
        public static final int t4f_aics_unread_message_style = 2131231067;
        public static final int t4f_aics_video_progress_style = 2131231068;
        public static final int t4f_aics_view_progress_btn_style = 2131231069;
        public static final int tgs_aics_diagnose_button_frame_normal = 2131231078;
        public static final int tgs_aics_diagnose_button_frame_pressed = 2131231079;
        public static final int tgs_aics_diagnose_button_normal = 2131231080;
        public static final int tgs_aics_diagnose_button_pressed = 2131231081;
        public static final int tgs_aics_diagnose_horiz_divider = 2131231082;
        public static final int tgs_aics_diagnose_selector_button = 2131231083;
        public static final int tgs_aics_diagnose_selector_button_frame = 2131231084;

    }

    public static final class id {

        private id() {
        }

        public static final int all = 2131361881;
        public static final int attachmentButton = 2131361889;
        public static final int attachmentButtonSpace = 2131361890;
        public static final int bottom = 2131361902;
        public static final int bubble = 2131361917;
        public static final int center = 2131361931;
        public static final int closeBtn = 2131361955;
        public static final int contentBgImgView = 2131361972;
        public static final int contentLayout = 2131361973;
        public static final int dialogAvatar = 2131362001;
        public static final int dialogContainer = 2131362002;
        public static final int dialogDate = 2131362003;
        public static final int dialogDivider = 2131362004;
        public static final int dialogDividerContainer = 2131362005;
        public static final int dialogLastMessage = 2131362006;
        public static final int dialogLastMessageUserAvatar = 2131362007;
        public static final int dialogName = 2131362008;
        public static final int dialogRootLayout = 2131362009;
        public static final int dialogUnreadBubble = 2131362010;
        public static final int dialog_modal_cancel = 2131362012;
        public static final int dialog_modal_ok = 2131362013;
        public static final int dialog_modal_title = 2131362014;
        public static final int easy_alert_dialog_layout = 2131362037;
        public static final int exchangeBgImgView = 2131362049;
        public static final int exchangeBtn = 2131362050;
        public static final int form_desc_text = 2131362120;
        public static final int form_error_text = 2131362121;
        public static final int form_multi_input = 2131362122;
        public static final int form_must = 2131362123;
        public static final int form_picture_gridview = 2131362124;
        public static final int form_select_text = 2131362125;
        public static final int form_single_input = 2131362126;
        public static final int form_title = 2131362127;
        public static final int hour_12_has_second = 2131362147;
        public static final int hour_12_no_second = 2131362148;
        public static final int hour_24_has_second = 2131362149;
        public static final int hour_24_no_second = 2131362150;
        public static final int image = 2131362157;
        public static final int imageOverlay = 2131362158;
        public static final int iv_arrow = 2131362173;
        public static final int iv_arrow_up = 2131362174;
        public static final int iv_close = 2131362176;
        public static final int iv_header_arrow = 2131362177;
        public static final int iv_header_bar = 2131362178;
        public static final int iv_image = 2131362179;
        public static final int iv_pic = 2131362180;
        public static final int iv_pop_icon = 2131362181;
        public static final int left = 2131362188;
        public static final int ll_pop_item = 2131362197;
        public static final int mBackLinearLayout = 2131362204;
        public static final int mBottomLayout = 2131362205;
        public static final int mCloseImg = 2131362208;
        public static final int mOkImg = 2131362220;
        public static final int mPreviewRecyclerView = 2131362224;
        public static final int mRectView = 2131362225;
        public static final int mTitle = 2131362232;
        public static final int mTitleBar = 2131362233;
        public static final int mTvDuration = 2131362237;
        public static final int mTvIndex = 2131362239;
        public static final int mTvNext = 2131362240;
        public static final int messageInput = 2131362272;
        public static final int messageSendButton = 2131362273;
        public static final int messageText = 2131362274;
        public static final int messageTime = 2131362275;
        public static final int messageUserAvatar = 2131362276;
        public static final int month_day = 2131362279;
        public static final int none = 2131362325;
        public static final int redeemBtnLayout = 2131362364;
        public static final int redemptionCodeContainer = 2131362365;
        public static final int redemptionCodeInput = 2131362366;
        public static final int redemptionCodeLabel = 2131362367;
        public static final int redemptionCodeTip = 2131362368;
        public static final int right = 2131362370;
        public static final int rootView = 2131362374;
        public static final int rv_content = 2131362377;
        public static final int sendButtonSpace = 2131362406;
        public static final int t4f_aics_activity_diagnose_root_layout = 2131362452;
        public static final int t4f_aics_back_layout = 2131362453;
        public static final int t4f_aics_close_dialog_img_layout = 2131362454;
        public static final int t4f_aics_confirm = 2131362455;
        public static final int t4f_aics_diagnose_checkButton = 2131362456;
        public static final int t4f_aics_diagnose_checkCountProgress = 2131362457;
        public static final int t4f_aics_diagnose_checkIntendTime = 2131362458;
        public static final int t4f_aics_diagnose_checkNetwork = 2131362459;
        public static final int t4f_aics_diagnose_checkProgress = 2131362460;
        public static final int t4f_aics_diagnose_checkResultBottomBt = 2131362461;
        public static final int t4f_aics_diagnose_checkingProgressLL = 2131362462;
        public static final int t4f_aics_diagnose_item_children = 2131362463;
        public static final int t4f_aics_diagnose_item_divider = 2131362464;
        public static final int t4f_aics_diagnose_item_title = 2131362465;
        public static final int t4f_aics_diagnose_listRecycleView = 2131362466;
        public static final int t4f_aics_diagnose_logo = 2131362467;
        public static final int t4f_aics_diagnose_logoSubTitle = 2131362468;
        public static final int t4f_aics_diagnose_logoTitle = 2131362469;
        public static final int t4f_aics_diagnose_pleaseCheckWithStableNetwork = 2131362470;
        public static final int t4f_aics_diagnose_titleName = 2131362471;
        public static final int t4f_aics_diagnose_titleOpen = 2131362472;
        public static final int t4f_aics_diagnose_titleStatus = 2131362473;
        public static final int t4f_aics_emotion_grid_item_emoji = 2131362474;
        public static final int t4f_aics_evaluate_best_description = 2131362475;
        public static final int t4f_aics_evaluate_dialog_edittext = 2131362476;
        public static final int t4f_aics_evaluate_dialog_edittext_layout = 2131362477;
        public static final int t4f_aics_evaluate_dialog_submit = 2131362478;
        public static final int t4f_aics_evaluate_dialog_title = 2131362479;
        public static final int t4f_aics_evaluate_dialog_word_count = 2131362480;
        public static final int t4f_aics_evaluate_tag_flowlayout = 2131362481;
        public static final int t4f_aics_evaluate_tag_remark_txt = 2131362482;
        public static final int t4f_aics_evaluate_worst_description = 2131362483;
        public static final int t4f_aics_faqListView = 2131362484;
        public static final int t4f_aics_faq_detail_contact_us = 2131362485;
        public static final int t4f_aics_faq_detail_root_layout = 2131362486;
        public static final int t4f_aics_faq_list_root_layout = 2131362487;
        public static final int t4f_aics_faq_recharge_query_root_layout = 2131362488;
        public static final int t4f_aics_faqdetail_richtext = 2131362489;
        public static final int t4f_aics_faqdetail_solved_btn = 2131362490;
        public static final int t4f_aics_faqdetail_unsolved_btn = 2131362491;
        public static final int t4f_aics_form_cancel = 2131362492;
        public static final int t4f_aics_form_listview = 2131362493;
        public static final int t4f_aics_form_masking_view = 2131362494;
        public static final int t4f_aics_form_root_layout = 2131362495;
        public static final int t4f_aics_form_submit = 2131362496;
        public static final int t4f_aics_form_submit_success_layout = 2131362497;
        public static final int t4f_aics_form_submit_success_text = 2131362498;
        public static final int t4f_aics_form_submit_success_view_progress = 2131362499;
        public static final int t4f_aics_grid_view = 2131362500;
        public static final int t4f_aics_help_center_empty_view_layout = 2131362501;
        public static final int t4f_aics_help_center_fragment_content = 2131362502;
        public static final int t4f_aics_help_center_fragment_empty_view_layout = 2131362503;
        public static final int t4f_aics_help_center_fragment_icon = 2131362504;
        public static final int t4f_aics_help_center_fragment_list = 2131362505;
        public static final int t4f_aics_help_center_layout = 2131362506;
        public static final int t4f_aics_help_center_left_arrow_layout = 2131362507;
        public static final int t4f_aics_help_center_lv = 2131362508;
        public static final int t4f_aics_help_center_right_arrow_layout = 2131362509;
        public static final int t4f_aics_help_center_title = 2131362510;
        public static final int t4f_aics_home_root_layout = 2131362511;
        public static final int t4f_aics_home_search_text = 2131362512;
        public static final int t4f_aics_icon = 2131362513;
        public static final int t4f_aics_im_emoji_delete = 2131362514;
        public static final int t4f_aics_im_emoji_grid_view = 2131362515;
        public static final int t4f_aics_im_emoji_layout = 2131362516;
        public static final int t4f_aics_im_img_pick = 2131362517;
        public static final int t4f_aics_im_message_emoji = 2131362518;
        public static final int t4f_aics_im_message_input = 2131362519;
        public static final int t4f_aics_im_message_input_divider = 2131362520;
        public static final int t4f_aics_im_message_input_layout = 2131362521;
        public static final int t4f_aics_im_message_layout = 2131362522;
        public static final int t4f_aics_im_message_recycler_view = 2131362523;
        public static final int t4f_aics_im_message_send = 2131362524;
        public static final int t4f_aics_im_root_layout = 2131362525;
        public static final int t4f_aics_im_to_newest_message_layout = 2131362526;
        public static final int t4f_aics_image_video_viewpager = 2131362527;
        public static final int t4f_aics_important_attention_empty_view_layout = 2131362528;
        public static final int t4f_aics_important_attention_title = 2131362529;
        public static final int t4f_aics_incoming_message_avatar = 2131362530;
        public static final int t4f_aics_incoming_message_content = 2131362531;
        public static final int t4f_aics_incoming_message_img = 2131362532;
        public static final int t4f_aics_incoming_message_time = 2131362533;
        public static final int t4f_aics_incoming_message_video_layout = 2131362534;
        public static final int t4f_aics_incoming_message_video_name = 2131362535;
        public static final int t4f_aics_incoming_message_video_size = 2131362536;
        public static final int t4f_aics_is_solve_problem_tv = 2131362537;
        public static final int t4f_aics_label = 2131362538;
        public static final int t4f_aics_list_item_content = 2131362539;
        public static final int t4f_aics_list_item_icon = 2131362540;
        public static final int t4f_aics_list_view_important_attention = 2131362541;
        public static final int t4f_aics_load_error_layout = 2131362542;
        public static final int t4f_aics_load_error_retry_btn = 2131362543;
        public static final int t4f_aics_load_more_btn = 2131362544;
        public static final int t4f_aics_loading_layout = 2131362545;
        public static final int t4f_aics_multi_select_layout = 2131362546;
        public static final int t4f_aics_outcoming_message_avatar = 2131362547;
        public static final int t4f_aics_outcoming_message_content = 2131362548;
        public static final int t4f_aics_outcoming_message_img = 2131362549;
        public static final int t4f_aics_outcoming_message_send_fail = 2131362550;
        public static final int t4f_aics_outcoming_message_send_progress = 2131362551;
        public static final int t4f_aics_outcoming_message_send_status_container = 2131362552;
        public static final int t4f_aics_outcoming_message_time = 2131362553;
        public static final int t4f_aics_outcoming_message_video_layout = 2131362554;
        public static final int t4f_aics_outcoming_message_video_name = 2131362555;
        public static final int t4f_aics_outcoming_message_video_size = 2131362556;
        public static final int t4f_aics_photo_preview = 2131362557;
        public static final int t4f_aics_photo_preview_back_layout = 2131362558;
        public static final int t4f_aics_photo_preview_progress_bar = 2131362559;
        public static final int t4f_aics_radio_group = 2131362560;
        public static final int t4f_aics_rating_bar = 2131362561;
        public static final int t4f_aics_recharge_record_item_amount = 2131362562;
        public static final int t4f_aics_recharge_record_item_feedback = 2131362563;
        public static final int t4f_aics_recharge_record_item_pay_status = 2131362564;
        public static final int t4f_aics_recharge_record_item_pay_time = 2131362565;
        public static final int t4f_aics_recharge_record_item_product_name = 2131362566;
        public static final int t4f_aics_recharge_record_item_receipt_status = 2131362567;
        public static final int t4f_aics_recharge_record_lv = 2131362568;
        public static final int t4f_aics_recharge_record_tips = 2131362569;
        public static final int t4f_aics_refresh_classic_header = 2131362570;
        public static final int t4f_aics_refresh_layout = 2131362571;
        public static final int t4f_aics_right_icon = 2131362572;
        public static final int t4f_aics_scrollview = 2131362573;
        public static final int t4f_aics_search_input = 2131362574;
        public static final int t4f_aics_self_service_empty_view_layout = 2131362575;
        public static final int t4f_aics_self_service_title = 2131362576;
        public static final int t4f_aics_system_message_textview = 2131362577;
        public static final int t4f_aics_system_message_timestamp = 2131362578;
        public static final int t4f_aics_tab_layout = 2131362579;
        public static final int t4f_aics_tips_txt = 2131362580;
        public static final int t4f_aics_title = 2131362581;
        public static final int t4f_aics_unread_message_count = 2131362582;
        public static final int t4f_aics_video_player_back = 2131362583;
        public static final int t4f_aics_video_player_back_layout = 2131362584;
        public static final int t4f_aics_video_player_bottom_layout = 2131362585;
        public static final int t4f_aics_video_player_bottom_seek_progress = 2131362586;
        public static final int t4f_aics_video_player_current_time = 2131362587;
        public static final int t4f_aics_video_player_error_back = 2131362588;
        public static final int t4f_aics_video_player_preview_img = 2131362589;
        public static final int t4f_aics_video_player_root_layout = 2131362590;
        public static final int t4f_aics_video_player_screen_rotate = 2131362591;
        public static final int t4f_aics_video_player_start_bottom = 2131362592;
        public static final int t4f_aics_video_player_start_center = 2131362593;
        public static final int t4f_aics_video_player_top_layout = 2131362594;
        public static final int t4f_aics_video_player_total_time = 2131362595;
        public static final int t4f_dialog_tips_button_divider = 2131362596;
        public static final int t4f_dialog_tips_content = 2131362597;
        public static final int t4f_dialog_tips_left_button = 2131362598;
        public static final int t4f_dialog_tips_right_button = 2131362599;
        public static final int t4f_dialog_tips_title = 2131362600;
        public static final int t4f_loading_tv = 2131362601;
        public static final int textView1 = 2131362629;
        public static final int textView2 = 2131362630;
        public static final int titleBarLayout = 2131362649;
        public static final int titleBgImgView = 2131362650;
        public static final int titleView = 2131362652;
        public static final int top = 2131362656;
        public static final int tv_header_refresh_state = 2131362671;
        public static final int tv_header_refresh_time = 2131362672;
        public static final int tv_pop_func = 2131362673;
        public static final int v_mask = 2131362690;
        public static final int v_select = 2131362692;
        public static final int wheel_picker_date_day_label = 2131362704;
        public static final int wheel_picker_date_day_wheel = 2131362705;
        public static final int wheel_picker_date_month_label = 2131362706;
        public static final int wheel_picker_date_month_wheel = 2131362707;
        public static final int wheel_picker_date_wheel = 2131362708;
        public static final int wheel_picker_date_year_label = 2131362709;
        public static final int wheel_picker_date_year_wheel = 2131362710;
        public static final int wheel_picker_time_hour_label = 2131362711;
        public static final int wheel_picker_time_hour_wheel = 2131362712;
        public static final int wheel_picker_time_meridiem_wheel = 2131362713;
        public static final int wheel_picker_time_minute_label = 2131362714;
        public static final int wheel_picker_time_minute_wheel = 2131362715;
        public static final int wheel_picker_time_second_label = 2131362716;
        public static final int wheel_picker_time_second_wheel = 2131362717;
        public static final int wheel_picker_time_wheel = 2131362718;
        public static final int year_month = 2131362725;
        public static final int year_month_day = 2131362726;

    }

    public static final class layout {

        private layout() {
        }

        public static final int t4f_aics_a_layout_pic_select = 2131558560;
        public static final int t4f_aics_activity_diagnose = 2131558561;
        public static final int t4f_aics_activity_faqdetail = 2131558562;
        public static final int t4f_aics_activity_faqlist = 2131558563;
        public static final int t4f_aics_activity_form = 2131558564;
        public static final int t4f_aics_activity_home = 2131558565;
        public static final int t4f_aics_activity_im = 2131558566;
        public static final int t4f_aics_activity_image_video_preview = 2131558567;
        public static final int t4f_aics_activity_photo_preview = 2131558568;
        public static final int t4f_aics_activity_recharge_record = 2131558569;
        public static final int t4f_aics_activity_redemption_code = 2131558570;
        public static final int t4f_aics_activity_video_player = 2131558571;
        public static final int t4f_aics_base_layout = 2131558572;
        public static final int t4f_aics_diagnose_item = 2131558573;
        public static final int t4f_aics_diagnose_title = 2131558574;
        public static final int t4f_aics_dialog_footer_style_1 = 2131558575;
        public static final int t4f_aics_dialog_footer_style_2 = 2131558576;
        public static final int t4f_aics_dialog_footer_style_3 = 2131558577;
        public static final int t4f_aics_dialog_header_style_1 = 2131558578;
        public static final int t4f_aics_dialog_header_style_2 = 2131558579;
        public static final int t4f_aics_dialog_header_style_3 = 2131558580;
        public static final int t4f_aics_dialog_header_style_default = 2131558581;
        public static final int t4f_aics_dialog_loading = 2131558582;
        public static final int t4f_aics_dialog_tips = 2131558583;
        public static final int t4f_aics_emotion_grid_item = 2131558584;
        public static final int t4f_aics_empty_view = 2131558585;
        public static final int t4f_aics_evaluation_dialog_tag_checkbox = 2131558586;
        public static final int t4f_aics_form_error_tip = 2131558587;
        public static final int t4f_aics_form_multiinput_item = 2131558588;
        public static final int t4f_aics_form_picture_item = 2131558589;
        public static final int t4f_aics_form_select_item = 2131558590;
        public static final int t4f_aics_form_singleinput_item = 2131558591;
        public static final int t4f_aics_form_text_item = 2131558592;
        public static final int t4f_aics_form_title = 2131558593;
        public static final int t4f_aics_fragment_help_center = 2131558594;
        public static final int t4f_aics_grid_item = 2131558595;
        public static final int t4f_aics_help_center_list_item = 2131558596;
        public static final int t4f_aics_item_incoming_message = 2131558597;
        public static final int t4f_aics_item_outcoming_message = 2131558598;
        public static final int t4f_aics_item_select_text_pop = 2131558599;
        public static final int t4f_aics_item_system_message = 2131558600;
        public static final int t4f_aics_layout_bottom_dialog = 2131558601;
        public static final int t4f_aics_layout_bottom_select_dialog = 2131558602;
        public static final int t4f_aics_layout_bottom_tips_dialog = 2131558603;
        public static final int t4f_aics_layout_custom_crop = 2131558604;
        public static final int t4f_aics_layout_custom_item = 2131558605;
        public static final int t4f_aics_layout_custom_preview = 2131558606;
        public static final int t4f_aics_layout_evaluate_finish_dialog = 2131558607;
        public static final int t4f_aics_layout_pull_footer = 2131558608;
        public static final int t4f_aics_layout_pull_header = 2131558609;
        public static final int t4f_aics_list_item = 2131558610;
        public static final int t4f_aics_load_error_layout = 2131558611;
        public static final int t4f_aics_loading_layout = 2131558612;
        public static final int t4f_aics_multiple_select_button = 2131558613;
        public static final int t4f_aics_radio_button = 2131558614;
        public static final int t4f_aics_recharge_record_item = 2131558615;
        public static final int t4f_aics_recharge_record_list_foot = 2131558616;
        public static final int t4f_aics_recharge_record_list_head = 2131558617;
        public static final int t4f_aics_selecttext_pop_operate = 2131558618;
        public static final int t4f_aics_video_player_error_layout = 2131558619;
        public static final int t4f_aics_video_player_layout = 2131558620;
        public static final int t4f_aics_wheel_picker_date = 2131558621;
        public static final int t4f_aics_wheel_picker_datime = 2131558622;
        public static final int t4f_aics_wheel_picker_time = 2131558623;

    }

    public static final class mipmap {

        private mipmap() {
        }

        public static final int t4f_aics_add_pic = 2131689492;
        public static final int t4f_aics_ba = 2131689493;
        public static final int t4f_aics_back = 2131689494;
        public static final int t4f_aics_back_white = 2131689495;
        public static final int t4f_aics_default_game_icon = 2131689496;
        public static final int t4f_aics_default_icon = 2131689497;
        public static final int t4f_aics_default_player_icon = 2131689498;
        public static final int t4f_aics_delete_pic = 2131689499;
        public static final int t4f_aics_dialog_close_icon = 2131689500;
        public static final int t4f_aics_diganose_arrow = 2131689501;
        public static final int t4f_aics_emoji_delete = 2131689502;
        public static final int t4f_aics_emoji_icon = 2131689503;
        public static final int t4f_aics_evaluate_finish = 2131689504;
        public static final int t4f_aics_form_submit_success = 2131689505;
        public static final int t4f_aics_g301 = 2131689506;
        public static final int t4f_aics_gou_check = 2131689507;
        public static final int t4f_aics_gou_uncheck = 2131689508;
        public static final int t4f_aics_icon_screen_rotate = 2131689509;
        public static final int t4f_aics_icon_tips = 2131689510;
        public static final int t4f_aics_img_pick = 2131689511;
        public static final int t4f_aics_img_picker_pause = 2131689512;
        public static final int t4f_aics_img_picker_play = 2131689513;
        public static final int t4f_aics_k1d2 = 2131689514;
        public static final int t4f_aics_keyboard_icon = 2131689515;
        public static final int t4f_aics_kow = 2131689516;
        public static final int t4f_aics_left_arrow_indicator = 2131689517;
        public static final int t4f_aics_load_error = 2131689518;
        public static final int t4f_aics_loading = 2131689519;
        public static final int t4f_aics_message_send = 2131689520;
        public static final int t4f_aics_message_send_disable = 2131689521;
        public static final int t4f_aics_more_message_arrow = 2131689522;
        public static final int t4f_aics_p1 = 2131689523;
        public static final int t4f_aics_p2 = 2131689524;
        public static final int t4f_aics_p2cn = 2131689525;
        public static final int t4f_aics_picker_crop_close = 2131689526;
        public static final int t4f_aics_picker_crop_ok = 2131689527;
        public static final int t4f_aics_pull_refresh_arrow = 2131689528;
        public static final int t4f_aics_pull_refresh_loading = 2131689529;
        public static final int t4f_aics_right_arrow = 2131689530;
        public static final int t4f_aics_right_arrow_indicator = 2131689531;
        public static final int t4f_aics_search = 2131689532;
        public static final int t4f_aics_send_msg_fail_icon = 2131689533;
        public static final int t4f_aics_solved_normal = 2131689534;
        public static final int t4f_aics_solved_selected = 2131689535;
        public static final int t4f_aics_star_checked = 2131689536;
        public static final int t4f_aics_star_unchecked = 2131689537;
        public static final int t4f_aics_text_select_pop_arrow = 2131689538;
        public static final int t4f_aics_unsolve_normal = 2131689539;
        public static final int t4f_aics_unsolve_selected = 2131689540;
        public static final int t4f_aics_video_close = 2131689541;
        public static final int t4f_aics_video_icon = 2131689542;
        public static final int t4f_aics_video_pause = 2131689543;
        public static final int t4f_aics_video_play = 2131689544;
        public static final int t4f_aics_video_play_center = 2131689545;

    }

    public static final class string {

        private string() {
        }

        public static final int t4f_aics_available_pictures = 2131886460;
        public static final int t4f_aics_back = 2131886461;
        public static final int t4f_aics_bad_attitude = 2131886462;
        public static final int t4f_aics_bad_result = 2131886463;
        public static final int t4f_aics_cancel = 2131886464;
        public static final int t4f_aics_check = 2131886465;
        public static final int t4f_aics_click_to_send = 2131886466;
        public static final int t4f_aics_confirm = 2131886467;
        public static final int t4f_aics_day = 2131886468;
        public static final int t4f_aics_diagnose_cancelCheck = 2131886469;
        public static final int t4f_aics_diagnose_cancel_check_tips = 2131886470;
        public static final int t4f_aics_diagnose_cancel_check_tips_title = 2131886471;
        public static final int t4f_aics_diagnose_checkCountProgress = 2131886472;
        public static final int t4f_aics_diagnose_checkNetwork = 2131886473;
        public static final int t4f_aics_diagnose_check_fail_retry = 2131886474;
        public static final int t4f_aics_diagnose_check_failed = 2131886475;
        public static final int t4f_aics_diagnose_check_finish = 2131886476;
        public static final int t4f_aics_diagnose_checking = 2131886477;
        public static final int t4f_aics_diagnose_feedbackToDeveloper = 2131886478;
        public static final int t4f_aics_diagnose_intendMinuteTime = 2131886479;
        public static final int t4f_aics_diagnose_justTakeALook = 2131886480;
        public static final int t4f_aics_diagnose_loginFail = 2131886481;
        public static final int t4f_aics_diagnose_loginFailMessage = 2131886482;
        public static final int t4f_aics_diagnose_network = 2131886483;
        public static final int t4f_aics_diagnose_pleaseCheckWithStableNetwork = 2131886484;
        public static final int t4f_aics_diagnose_recheck = 2131886485;
        public static final int t4f_aics_diagnose_result_upload_message = 2131886486;
        public static final int t4f_aics_diagnose_tgs_servers = 2131886487;
        public static final int t4f_aics_diagnose_waitingCheck = 2131886488;
        public static final int t4f_aics_empty_content = 2131886489;
        public static final int t4f_aics_evaluate_dialog_title = 2131886490;
        public static final int t4f_aics_evaluate_very_bad = 2131886491;
        public static final int t4f_aics_evaluate_very_good = 2131886492;
        public static final int t4f_aics_evaluated = 2131886493;
        public static final int t4f_aics_evaluated_tips = 2131886494;
        public static final int t4f_aics_evaluated_tips_2 = 2131886495;
        public static final int t4f_aics_expired_tips = 2131886496;
        public static final int t4f_aics_faq_detail_has_submit_feedback = 2131886497;
        public static final int t4f_aics_faq_detail_is_solve_problem = 2131886498;
        public static final int t4f_aics_faq_detail_not_solved = 2131886499;
        public static final int t4f_aics_faq_detail_solved = 2131886500;
        public static final int t4f_aics_faq_detail_still_have_problem = 2131886501;
        public static final int t4f_aics_faq_detail_title = 2131886502;
        public static final int t4f_aics_force_evaluate_content = 2131886503;
        public static final int t4f_aics_force_evaluate_left_btn_text = 2131886504;
        public static final int t4f_aics_force_evaluate_right_btn_text = 2131886505;
        public static final int t4f_aics_force_evaluate_title = 2131886506;
        public static final int t4f_aics_form_incorrect_format = 2131886507;
        public static final int t4f_aics_form_required_fields = 2131886508;
        public static final int t4f_aics_go_to_evaluate = 2131886509;
        public static final int t4f_aics_hour = 2131886510;
        public static final int t4f_aics_input_content_hint = 2131886511;
        public static final int t4f_aics_late_reply = 2131886512;
        public static final int t4f_aics_load_error_retry = 2131886513;
        public static final int t4f_aics_loading_tips_1 = 2131886514;
        public static final int t4f_aics_loading_tips_2 = 2131886515;
        public static final int t4f_aics_message_time_specific = 2131886516;
        public static final int t4f_aics_message_time_yesterday = 2131886517;
        public static final int t4f_aics_minute = 2131886518;
        public static final int t4f_aics_month = 2131886519;
        public static final int t4f_aics_network_error_retry_later = 2131886520;
        public static final int t4f_aics_pic_or_video_over_size = 2131886521;
        public static final int t4f_aics_recharge_query_feedback = 2131886522;
        public static final int t4f_aics_recharge_query_load_more = 2131886523;
        public static final int t4f_aics_recharge_query_order_id = 2131886524;
        public static final int t4f_aics_recharge_query_pay_time = 2131886525;
        public static final int t4f_aics_recharge_query_purchase_feedback = 2131886526;
        public static final int t4f_aics_recharge_query_tips = 2131886527;
        public static final int t4f_aics_recharge_query_title = 2131886528;
        public static final int t4f_aics_redemption_instructions = 2131886529;
        public static final int t4f_aics_redemption_label = 2131886530;
        public static final int t4f_aics_redemption_placeholder = 2131886531;
        public static final int t4f_aics_redemption_redeem = 2131886532;
        public static final int t4f_aics_redemption_succeed = 2131886533;
        public static final int t4f_aics_redemption_title = 2131886534;
        public static final int t4f_aics_search = 2131886535;
        public static final int t4f_aics_second = 2131886536;
        public static final int t4f_aics_send = 2131886537;
        public static final int t4f_aics_send_fail_empty_log_file_path = 2131886538;
        public static final int t4f_aics_send_fail_too_large_log_file_size = 2131886539;
        public static final int t4f_aics_send_fail_try_again_later = 2131886540;
        public static final int t4f_aics_send_success_tip = 2131886541;
        public static final int t4f_aics_sending = 2131886542;
        public static final int t4f_aics_sent = 2131886543;
        public static final int t4f_aics_service_progress = 2131886544;
        public static final int t4f_aics_submit_success = 2131886545;
        public static final int t4f_aics_sumbit = 2131886546;
        public static final int t4f_aics_text_selection_option_copy = 2131886547;
        public static final int t4f_aics_to_newest_message = 2131886548;
        public static final int t4f_aics_upload_log_and_help_us_optimize = 2131886549;
        public static final int t4f_aics_video_file = 2131886550;
        public static final int t4f_aics_view_progress = 2131886551;
        public static final int t4f_aics_year = 2131886552;

    }

    public static final class style {

        private style() {
        }

        public static final int BottomDialog = 2131951891;
        public static final int BottomDialog_Animation = 2131951892;
        public static final int BottomDialog_FadeAnimation = 2131951893;
        public static final int DialogFadeAnimation = 2131951898;
        public static final int DialogSheetAnimation = 2131951899;
        public static final int DialogTheme_Base = 2131951901;
        public static final int DialogTheme_Fade = 2131951902;
        public static final int DialogTheme_Sheet = 2131951903;
        public static final int Loading_Dialog = 2131951940;
        public static final int T4f_TabLayoutTextStyle = 2131952047;
        public static final int WheelDefault = 2131952393;

    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] BaseRatingBar = {
                2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530,
                2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536,
                2130969537
        };
        public static final int BaseRatingBar_srb_clearRatingEnabled = 0;
        public static final int BaseRatingBar_srb_clickable = 1;
        public static final int BaseRatingBar_srb_drawableEmpty = 2;
        public static final int BaseRatingBar_srb_drawableFilled = 3;
        public static final int BaseRatingBar_srb_isIndicator = 4;
        public static final int BaseRatingBar_srb_minimumStars = 5;
        public static final int BaseRatingBar_srb_numStars = 6;
        public static final int BaseRatingBar_srb_rating = 7;
        public static final int BaseRatingBar_srb_scrollable = 8;
        public static final int BaseRatingBar_srb_starHeight = 9;
        public static final int BaseRatingBar_srb_starPadding = 10;
        public static final int BaseRatingBar_srb_starWidth = 11;
        public static final int BaseRatingBar_srb_stepSize = 12;
        public static final int[] BaseWheelLayout = {
                2130969803, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808,
                2130969809, 2130969810, 2130969811, 2130969815, 2130969816, 2130969817,
                2130969818, 2130969819, 2130969820, 2130969821, 2130969822, 2130969823,
                2130969824, 2130969825, 2130969828, 2130969831
        };
        public static final int BaseWheelLayout_wheel_atmosphericEnabled = 0;
        public static final int BaseWheelLayout_wheel_curtainColor = 1;
        public static final int BaseWheelLayout_wheel_curtainCorner = 2;
        public static final int BaseWheelLayout_wheel_curtainEnabled = 3;
        public static final int BaseWheelLayout_wheel_curtainRadius = 4;
        public static final int BaseWheelLayout_wheel_curvedEnabled = 5;
        public static final int BaseWheelLayout_wheel_curvedIndicatorSpace = 6;
        public static final int BaseWheelLayout_wheel_curvedMaxAngle = 7;
        public static final int BaseWheelLayout_wheel_cyclicEnabled = 8;
        public static final int BaseWheelLayout_wheel_indicatorColor = 9;
        public static final int BaseWheelLayout_wheel_indicatorEnabled = 10;
        public static final int BaseWheelLayout_wheel_indicatorSize = 11;
        public static final int BaseWheelLayout_wheel_itemSpace = 12;
        public static final int BaseWheelLayout_wheel_itemTextAlign = 13;
        public static final int BaseWheelLayout_wheel_itemTextBoldSelected = 14;
        public static final int BaseWheelLayout_wheel_itemTextColor = 15;
        public static final int BaseWheelLayout_wheel_itemTextColorSelected = 16;
        public static final int BaseWheelLayout_wheel_itemTextSize = 17;
        public static final int BaseWheelLayout_wheel_itemTextSizeSelected = 18;
        public static final int BaseWheelLayout_wheel_maxWidthText = 19;
        public static final int BaseWheelLayout_wheel_sameWidthEnabled = 20;
        public static final int BaseWheelLayout_wheel_visibleItemCount = 21;
        public static final int[] DateWheelLayout = {
                2130969812, 2130969813, 2130969827, 2130969832
        };
        public static final int DateWheelLayout_wheel_dateMode = 0;
        public static final int DateWheelLayout_wheel_dayLabel = 1;
        public static final int DateWheelLayout_wheel_monthLabel = 2;
        public static final int DateWheelLayout_wheel_yearLabel = 3;
        public static final int[] DatimeWheelLayout = {
                2130969812, 2130969813, 2130969814, 2130969826,
                2130969827, 2130969829, 2130969830, 2130969832
        };
        public static final int DatimeWheelLayout_wheel_dateMode = 0;
        public static final int DatimeWheelLayout_wheel_dayLabel = 1;
        public static final int DatimeWheelLayout_wheel_hourLabel = 2;
        public static final int DatimeWheelLayout_wheel_minuteLabel = 3;
        public static final int DatimeWheelLayout_wheel_monthLabel = 4;
        public static final int DatimeWheelLayout_wheel_secondLabel = 5;
        public static final int DatimeWheelLayout_wheel_timeMode = 6;
        public static final int DatimeWheelLayout_wheel_yearLabel = 7;
        public static final int[] MessageInput = {
                2130968632, 2130968633, 2130968634, 2130968635, 2130968636, 2130968637, 2130968638,
                2130968639, 2130968640, 2130968641, 2130968642, 2130968917, 2130969123, 2130969124,
                2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131,
                2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138,
                2130969139, 2130969140, 2130969141, 2130969492
        };
        public static final int MessageInput_attachmentButtonBackground = 0;
        public static final int MessageInput_attachmentButtonDefaultBgColor = 1;
        public static final int MessageInput_attachmentButtonDefaultBgDisabledColor = 2;
        public static final int MessageInput_attachmentButtonDefaultBgPressedColor = 3;
        public static final int MessageInput_attachmentButtonDefaultIconColor = 4;
        public static final int MessageInput_attachmentButtonDefaultIconDisabledColor = 5;
        public static final int MessageInput_attachmentButtonDefaultIconPressedColor = 6;
        public static final int MessageInput_attachmentButtonHeight = 7;
        public static final int MessageInput_attachmentButtonIcon = 8;
        public static final int MessageInput_attachmentButtonMargin = 9;
        public static final int MessageInput_attachmentButtonWidth = 10;
        public static final int MessageInput_delayTypingStatus = 11;
        public static final int MessageInput_inputBackground = 12;
        public static final int MessageInput_inputButtonBackground = 13;
        public static final int MessageInput_inputButtonDefaultBgColor = 14;
        public static final int MessageInput_inputButtonDefaultBgDisabledColor = 15;
        public static final int MessageInput_inputButtonDefaultBgPressedColor = 16;
        public static final int MessageInput_inputButtonDefaultIconColor = 17;
        public static final int MessageInput_inputButtonDefaultIconDisabledColor = 18;
        public static final int MessageInput_inputButtonDefaultIconPressedColor = 19;
        public static final int MessageInput_inputButtonHeight = 20;
        public static final int MessageInput_inputButtonIcon = 21;
        public static final int MessageInput_inputButtonMargin = 22;
        public static final int MessageInput_inputButtonWidth = 23;
        public static final int MessageInput_inputCursorDrawable = 24;
        public static final int MessageInput_inputHint = 25;
        public static final int MessageInput_inputHintColor = 26;
        public static final int MessageInput_inputMaxLines = 27;
        public static final int MessageInput_inputText = 28;
        public static final int MessageInput_inputTextColor = 29;
        public static final int MessageInput_inputTextSize = 30;
        public static final int MessageInput_showAttachmentButton = 31;
        public static final int[] MessagesList = {
                2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130969092,
                2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098,
                2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104,
                2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110,
                2130969111, 2130969112, 2130969113, 2130969114, 2130969381, 2130969382,
                2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388,
                2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394,
                2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400,
                2130969401, 2130969705
        };
        public static final int MessagesList_dateHeaderFormat = 0;
        public static final int MessagesList_dateHeaderPadding = 1;
        public static final int MessagesList_dateHeaderTextColor = 2;
        public static final int MessagesList_dateHeaderTextSize = 3;
        public static final int MessagesList_dateHeaderTextStyle = 4;
        public static final int MessagesList_incomingAvatarHeight = 5;
        public static final int MessagesList_incomingAvatarWidth = 6;
        public static final int MessagesList_incomingBubbleDrawable = 7;
        public static final int MessagesList_incomingBubblePaddingBottom = 8;
        public static final int MessagesList_incomingBubblePaddingLeft = 9;
        public static final int MessagesList_incomingBubblePaddingRight = 10;
        public static final int MessagesList_incomingBubblePaddingTop = 11;
        public static final int MessagesList_incomingDefaultBubbleColor = 12;
        public static final int MessagesList_incomingDefaultBubblePressedColor = 13;
        public static final int MessagesList_incomingDefaultBubbleSelectedColor = 14;
        public static final int MessagesList_incomingDefaultImageOverlayPressedColor = 15;
        public static final int MessagesList_incomingDefaultImageOverlaySelectedColor = 16;
        public static final int MessagesList_incomingImageOverlayDrawable = 17;
        public static final int MessagesList_incomingImageTimeTextColor = 18;
        public static final int MessagesList_incomingImageTimeTextSize = 19;
        public static final int MessagesList_incomingImageTimeTextStyle = 20;
        public static final int MessagesList_incomingTextColor = 21;
        public static final int MessagesList_incomingTextLinkColor = 22;
        public static final int MessagesList_incomingTextSize = 23;
        public static final int MessagesList_incomingTextStyle = 24;
        public static final int MessagesList_incomingTimeTextColor = 25;
        public static final int MessagesList_incomingTimeTextSize = 26;
        public static final int MessagesList_incomingTimeTextStyle = 27;
        public static final int MessagesList_outcomingBubbleDrawable = 28;
        public static final int MessagesList_outcomingBubblePaddingBottom = 29;
        public static final int MessagesList_outcomingBubblePaddingLeft = 30;
        public static final int MessagesList_outcomingBubblePaddingRight = 31;
        public static final int MessagesList_outcomingBubblePaddingTop = 32;
        public static final int MessagesList_outcomingDefaultBubbleColor = 33;
        public static final int MessagesList_outcomingDefaultBubblePressedColor = 34;
        public static final int MessagesList_outcomingDefaultBubbleSelectedColor = 35;
        public static final int MessagesList_outcomingDefaultImageOverlayPressedColor = 36;
        public static final int MessagesList_outcomingDefaultImageOverlaySelectedColor = 37;
        public static final int MessagesList_outcomingImageOverlayDrawable = 38;
        public static final int MessagesList_outcomingImageTimeTextColor = 39;
        public static final int MessagesList_outcomingImageTimeTextSize = 40;
        public static final int MessagesList_outcomingImageTimeTextStyle = 41;
        public static final int MessagesList_outcomingTextColor = 42;
        public static final int MessagesList_outcomingTextLinkColor = 43;
        public static final int MessagesList_outcomingTextSize = 44;
        public static final int MessagesList_outcomingTextStyle = 45;
        public static final int MessagesList_outcomingTimeTextColor = 46;
        public static final int MessagesList_outcomingTimeTextSize = 47;
        public static final int MessagesList_outcomingTimeTextStyle = 48;
        public static final int MessagesList_textAutoLink = 49;
        public static final int[] TimeWheelLayout = {
                2130969814, 2130969826, 2130969829, 2130969830
        };
        public static final int TimeWheelLayout_wheel_hourLabel = 0;
        public static final int TimeWheelLayout_wheel_minuteLabel = 1;
        public static final int TimeWheelLayout_wheel_secondLabel = 2;
        public static final int TimeWheelLayout_wheel_timeMode = 3;
        public static final int[] WheelView = {
                2130969803, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808,
                2130969809, 2130969810, 2130969811, 2130969815, 2130969816, 2130969817,
                2130969818, 2130969819, 2130969820, 2130969821, 2130969822, 2130969823,
                2130969824, 2130969825, 2130969828, 2130969831
        };
        public static final int WheelView_wheel_atmosphericEnabled = 0;
        public static final int WheelView_wheel_curtainColor = 1;
        public static final int WheelView_wheel_curtainCorner = 2;
        public static final int WheelView_wheel_curtainEnabled = 3;
        public static final int WheelView_wheel_curtainRadius = 4;
        public static final int WheelView_wheel_curvedEnabled = 5;
        public static final int WheelView_wheel_curvedIndicatorSpace = 6;
        public static final int WheelView_wheel_curvedMaxAngle = 7;
        public static final int WheelView_wheel_cyclicEnabled = 8;
        public static final int WheelView_wheel_indicatorColor = 9;
        public static final int WheelView_wheel_indicatorEnabled = 10;
        public static final int WheelView_wheel_indicatorSize = 11;
        public static final int WheelView_wheel_itemSpace = 12;
        public static final int WheelView_wheel_itemTextAlign = 13;
        public static final int WheelView_wheel_itemTextBoldSelected = 14;
        public static final int WheelView_wheel_itemTextColor = 15;
        public static final int WheelView_wheel_itemTextColorSelected = 16;
        public static final int WheelView_wheel_itemTextSize = 17;
        public static final int WheelView_wheel_itemTextSizeSelected = 18;
        public static final int WheelView_wheel_maxWidthText = 19;
        public static final int WheelView_wheel_sameWidthEnabled = 20;
        public static final int WheelView_wheel_visibleItemCount = 21;

    }

}
