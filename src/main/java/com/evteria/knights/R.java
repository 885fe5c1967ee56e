package com.evteria.knights;

/**
 * Resource id constants for styleable attributes, xml resources, styles and strings.
 */
public final class R {

    public static final class styleable {
        public static final int[] BackTitleBar = {
                0x7f010004
        };
        public static final int BackTitleBar_appMeasureStatuesBar = 0;

        public static final int[] DCBASSeekBar = {
                0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
                0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
                0x7f01000f
        };

        public static final int DCBASSeekBar_appDrawSeekBarHeight = 0;
        public static final int DCBASSeekBar_appDrawSeekBarWidth = 1;
        public static final int DCBASSeekBar_appDrawTextSize = 2;
        public static final int DCBASSeekBar_appThumbSize = 3;
        public static final int DCBASSeekBar_appDefaultProgress = 4;
        public static final int DCBASSeekBar_appDrawColorS = 5;
        public static final int DCBASSeekBar_appDrawColorA = 6;
        public static final int DCBASSeekBar_appDrawColorB = 7;
        public static final int DCBASSeekBar_appDrawColorC = 8;
        public static final int DCBASSeekBar_appDrawColorD = 9;
        public static final int DCBASSeekBar_appDrawColorBG = 10;

        public static final int[] DownloadBtn = {
                0x7f010010, 0x7f010011, 0x7f010012
        };

        public static final int DownloadBtn_appDownloadDrawable = 0;
        public static final int DownloadBtn_appUpdateDrawable = 1;
        public static final int DownloadBtn_appRunDrawable = 2;

        public static final int[] EditItem = {
                0x7f010013, 0x7f010014, 0x7f010015
        };

        public static final int EditItem_editItemTitle = 0;
        public static final int EditItem_editItemType = 1;
        public static final int EditItem_showDivider = 2;

        public static final int[] ExtendTextView = {
                0x7f010016, 0x7f010017
        };

        public static final int ExtendTextView_appVisibleLinesCntCollapse = 0;
        public static final int ExtendTextView_appAnimeDurationPerLineMS = 1;

        public static final int[] FolderTextView = {
                0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
                0x7f01001d
        };

        public static final int FolderTextView_foldText = 0;
        public static final int FolderTextView_unFoldText = 1;
        public static final int FolderTextView_foldLine = 2;
        public static final int FolderTextView_tailTextColor = 3;
        public static final int FolderTextView_canFoldAgain = 4;
        public static final int FolderTextView_canClick = 5;

        public static final int[] FunctionItem = {
                0x7f01001e
        };

        public static final int FunctionItem_dividerShow = 0;

        public static final int[] GameTagView = {
                0x7f010000, 0x7f010001, 0x7f010002
        };

        public static final int GameTagView_appBackgroundColor = 0;
        public static final int GameTagView_appBorderColor = 1;
        public static final int GameTagView_appTextColor = 2;

        public static final int[] IRecyclerView = {
                0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023,
                0x7f010024
        };

        public static final int IRecyclerView_refreshHeaderLayout = 0;
        public static final int IRecyclerView_loadMoreFooterLayout = 1;
        public static final int IRecyclerView_refreshEnabled = 2;
        public static final int IRecyclerView_loadMoreEnabled = 3;
        public static final int IRecyclerView_refreshFinalMoveOffset = 4;
        public static final int IRecyclerView_maxRefreshHeight = 5;

        public static final int[] LoadingImageView = {
                0x7f010025, 0x7f010026, 0x7f010027
        };

        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;

        public static final int[] OverScrollViewLayout = {
                0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c,
                0x7f01002d
        };

        public static final int OverScrollViewLayout_appMaxOverScrollTopDis = 0;
        public static final int OverScrollViewLayout_appMaxOverScrollBottomDis = 1;
        public static final int OverScrollViewLayout_appReboundUnstoppable = 2;
        public static final int OverScrollViewLayout_appDampingRateOverScroll = 3;
        public static final int OverScrollViewLayout_appDampingRateRebound = 4;
        public static final int OverScrollViewLayout_appTopScrollAreaId = 5;

        public static final int[] ProcessView = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f01002e,
                0x7f01002f, 0x7f010030
        };

        public static final int ProcessView_appBackgroundColor = 0;
        public static final int ProcessView_appBorderColor = 1;
        public static final int ProcessView_appTextColor = 2;
        public static final int ProcessView_appTextSize = 3;
        public static final int ProcessView_appText = 4;
        public static final int ProcessView_appProcessColor = 5;
        public static final int ProcessView_appCornerSize = 6;

        public static final int[] RatingBar = {
                0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
                0x7f010036, 0x7f010037
        };

        public static final int RatingBar_starDistance = 0;
        public static final int RatingBar_starSize = 1;
        public static final int RatingBar_starCount = 2;
        public static final int RatingBar_starEmpty = 3;
        public static final int RatingBar_starFill = 4;
        public static final int RatingBar_stepSize = 5;
        public static final int RatingBar_isIndicator = 6;

        public static final int[] RecyclerView = {
                0x010100c4, 0x010100f1, 0x7f010038, 0x7f010039, 0x7f01003a,
                0x7f01003b
        };

        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_stackFromEnd = 5;

        public static final int[] SignInButton = {
                0x7f01003c, 0x7f01003d, 0x7f01003e
        };

        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        public static final int[] TagsView = {
                0x7f010001, 0x7f010002, 0x7f010003, 0x7f01003f, 0x7f010040,
                0x7f010041, 0x7f010042
        };

        public static final int TagsView_appBorderColor = 0;
        public static final int TagsView_appTextColor = 1;
        public static final int TagsView_appTextSize = 2;
        public static final int TagsView_appTagHeight = 3;
        public static final int TagsView_appTagHPadding = 4;
        public static final int TagsView_appTagHMargin = 5;
        public static final int TagsView_appTagVMargin = 6;
    }

    public static final class xml {
        public static final int file_paths = 0x7f060000;
        public static final int global_tracker = 0x7f060001;
    }

    public static final class style {
        public static final int HomeAppTheme = 0x7f0a0000;
        public static final int AnimBottom = 0x7f0a0001;
        public static final int BaseAppNoActionBarTheme = 0x7f0a0002;
        public static final int BaseAppTheme = 0x7f0a0003;
        public static final int CrashierView = 0x7f0a0004;
        public static final int DialogBottomInOut = 0x7f0a0005;
        public static final int LoginText = 0x7f0a0006;
        public static final int LoginTextBig = 0x7f0a0007;
        public static final int LoginTextSmall = 0x7f0a0008;
        public static final int MenuViewInOut = 0x7f0a0009;
        public static final int NoAnimeTranslucentTheme = 0x7f0a000a;
    }

    public static final class string {
        public static final int QQ_wallet_txt = 0x7f08001f;
        public static final int a = 0x7f080020;
        public static final int a_hint = 0x7f080021;
        public static final int access_location_allow = 0x7f080022;
        public static final int access_location_deny = 0x7f080023;
        public static final int access_location_hint = 0x7f080024;
        public static final int account_kicked_tip = 0x7f080025;
        public static final int achieve_holycup_notification_content = 0x7f080026;
        public static final int achieve_holycup_notification_title = 0x7f080027;
        public static final int act_from = 0x7f080028;
        public static final int activity = 0x7f080029;
        public static final int activity_center = 0x7f08002a;
        public static final int activity_status_end = 0x7f08002b;
        public static final int activity_status_ing = 0x7f08002c;
        public static final int activity_status_pre = 0x7f08002d;
        public static final int add_at_search_game = 0x7f08002e;
        public static final int add_at_search_topic = 0x7f08002f;
        public static final int add_at_search_user = 0x7f080030;
        public static final int add_evaluation_video = 0x7f080031;
        public static final int add_strategy_video = 0x7f080032;
        public static final int address_list_title = 0x7f080033;
        public static final int address_tips = 0x7f080034;
        public static final int advanced_filter = 0x7f080035;
        public static final int after_day = 0x7f080036;
        public static final int after_hour = 0x7f080037;
        public static final int after_minutes = 0x7f080038;
        public static final int after_month = 0x7f080039;
        public static final int after_second = 0x7f08003a;
        public static final int after_second_send = 0x7f08003b;
        public static final int after_year = 0x7f08003c;
        public static final int alipay_txt = 0x7f08003d;
        public static final int all_category_txt = 0x7f08003e;
        public static final int all_picture_txt = 0x7f08003f;
        public static final int all_reply = 0x7f080040;
        public static final int all_reply_cnt = 0x7f080041;
        public static final int all_screen_txt = 0x7f080042;
        public static final int all_view_point = 0x7f080043;
        public static final int apk_size = 0x7f080044;
        public static final int apk_size_1024 = 0x7f080045;
        public static final int apk_size_1024_above = 0x7f080046;
        public static final int apk_size_200 = 0x7f080047;
        public static final int apk_size_50 = 0x7f080048;
        public static final int apk_size_500 = 0x7f080049;
        public static final int app_name = 0x7f08004a;
        public static final int apply_for_refund = 0x7f08004b;
        public static final int apply_refund_no_reason = 0x7f08004c;
        public static final int at_me = 0x7f08004d;
        public static final int at_user_cnt_overmax = 0x7f08004e;
        public static final int award_fail = 0x7f08004f;
        public static final int award_success = 0x7f080050;
        public static final int b_hint = 0x7f080051;
        public static final int back_to_today = 0x7f080052;
        public static final int ban_click_toast = 0x7f080053;
        public static final int ban_code_toast = 0x7f080054;
        public static final int ban_time = 0x7f080055;
        public static final int base = 0x7f080056;
        public static final int basic_attributes = 0x7f080057;
        public static final int before_day = 0x7f080058;
        public static final int before_hour = 0x7f080059;
        public static final int before_just = 0x7f08005a;
        public static final int before_minutes = 0x7f08005b;
        public static final int before_month = 0x7f08005c;
        public static final int before_year = 0x7f08005d;
        public static final int bind_phone_tip = 0x7f08005e;
        public static final int bitmap_verify_code_invalid = 0x7f08005f;
        public static final int browse_count_format = 0x7f080060;
        public static final int button_refresh = 0x7f080061;
        public static final int buy_txt = 0x7f080062;
        public static final int bytes_unit = 0x7f080063;
        public static final int c_hint = 0x7f080064;
        public static final int cancel = 0x7f080065;
        public static final int cancel_task = 0x7f080066;
        public static final int cancel_task_hint = 0x7f080067;
        public static final int cancel_update = 0x7f080068;
        public static final int cannot_gain_conqueror_tip = 0x7f080069;
        public static final int category = 0x7f08006a;
        public static final int category_see_more = 0x7f08006b;
        public static final int change_account_usage_close = 0x7f08006c;
        public static final int check_md5 = 0x7f08006d;
        public static final int check_more = 0x7f08006e;
        public static final int check_purchase_result_dialog = 0x7f08006f;
        public static final int check_purchase_result_fail = 0x7f080070;
        public static final int china_network_safety = 0x7f080071;
        public static final int chinese_format_month_day = 0x7f080072;
        public static final int chose_upload_video_txt = 0x7f080073;
        public static final int clear_download_record = 0x7f080074;
        public static final int clear_record = 0x7f080075;
        public static final int clear_search_history_success = 0x7f080076;
        public static final int click_and_select = 0x7f080077;
        public static final int click_retry = 0x7f080078;
        public static final int click_start_score = 0x7f080079;
        public static final int collapsed = 0x7f08007a;
        public static final int colon = 0x7f08007b;
        public static final int comment = 0x7f08007c;
        public static final int comment_blocked = 0x7f08007d;
        public static final int comment_count = 0x7f08007e;
        public static final int comment_score_A = 0x7f08007f;
        public static final int comment_score_B = 0x7f080080;
        public static final int comment_score_C = 0x7f080081;
        public static final int comment_score_D = 0x7f080082;
        public static final int comment_score_S = 0x7f080083;
        public static final int comment_score_all = 0x7f080084;
        public static final int comment_see_all_with_cnt = 0x7f080085;
        public static final int comment_shield = 0x7f080086;
        public static final int comment_sort_by_like = 0x7f080087;
        public static final int comment_sort_by_time = 0x7f080088;
        public static final int comments_have_reply = 0x7f080089;
        public static final int common_area = 0x7f08008a;
        public static final int common_google_play_services_api_unavailable_text = 0x7f080000;
        public static final int common_google_play_services_enable_button = 0x7f080001;
        public static final int common_google_play_services_enable_text = 0x7f080002;
        public static final int common_google_play_services_enable_title = 0x7f080003;
        public static final int common_google_play_services_install_button = 0x7f080004;
        public static final int common_google_play_services_install_text_phone = 0x7f080005;
        public static final int common_google_play_services_install_text_tablet = 0x7f080006;
        public static final int common_google_play_services_install_title = 0x7f080007;
        public static final int common_google_play_services_invalid_account_text = 0x7f080008;
        public static final int common_google_play_services_invalid_account_title = 0x7f080009;
        public static final int common_google_play_services_network_error_text = 0x7f08000a;
        public static final int common_google_play_services_network_error_title = 0x7f08000b;
        public static final int common_google_play_services_notification_ticker = 0x7f08000c;
        public static final int common_google_play_services_resolution_required_text = 0x7f08000d;
        public static final int common_google_play_services_resolution_required_title = 0x7f08000e;
        public static final int common_google_play_services_restricted_profile_text = 0x7f08000f;
        public static final int common_google_play_services_restricted_profile_title = 0x7f080010;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f080011;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f080012;
        public static final int common_google_play_services_unknown_issue = 0x7f080013;
        public static final int common_google_play_services_unsupported_text = 0x7f080014;
        public static final int common_google_play_services_unsupported_title = 0x7f080015;
        public static final int common_google_play_services_update_button = 0x7f080016;
        public static final int common_google_play_services_update_text = 0x7f080017;
        public static final int common_google_play_services_update_title = 0x7f080018;
        public static final int common_google_play_services_updating_text = 0x7f080019;
        public static final int common_google_play_services_updating_title = 0x7f08001a;
        public static final int common_google_play_services_wear_update_text = 0x7f08001b;
        public static final int common_open_on_phone = 0x7f08001c;
        public static final int common_signin_button_text = 0x7f08001d;
        public static final int common_signin_button_text_long = 0x7f08001e;
        public static final int complete = 0x7f08008b;
        public static final int confirm_unfollow = 0x7f08008c;
        public static final int conqueror_description = 0x7f08008d;
        public static final int conqueror_gain_time_txt = 0x7f08008e;
        public static final int conqueror_union = 0x7f08008f;
        public static final int contact_information = 0x7f080090;
        public static final int contact_information_hint = 0x7f080091;
        public static final int contain = 0x7f080092;
        public static final int contain_tag_game_format = 0x7f080093;
        public static final int content_too_long = 0x7f080094;
        public static final int continue_bind = 0x7f080095;
        public static final int copy_content = 0x7f080096;
        public static final int copy_to_clipboard = 0x7f080097;
        public static final int create_order_failure = 0x7f080098;
        public static final int create_refund_failure = 0x7f080099;
        public static final int create_refund_success = 0x7f08009a;
        public static final int cup_games = 0x7f08009b;
        public static final int d_hint = 0x7f08009c;
        public static final int day = 0x7f08009d;
        public static final int debug_act_channel_desc = 0x7f08009e;
        public static final int debug_act_channel_title = 0x7f08009f;
        public static final int debug_act_gameinfo = 0x7f0800a0;
        public static final int debug_act_gameinfo_toast = 0x7f0800a1;
        public static final int debug_act_last_word = 0x7f0800a2;
        public static final int debug_act_log_desc = 0x7f0800a3;
        public static final int debug_act_log_title = 0x7f0800a4;
        public static final int debug_act_ping_desc = 0x7f0800a5;
        public static final int debug_act_ping_title = 0x7f0800a6;
        public static final int debug_act_ping_toast = 0x7f0800a7;
        public static final int debug_act_screen_desc = 0x7f0800a8;
        public static final int debug_act_screen_title = 0x7f0800a9;
        public static final int debug_act_sdcard_desc = 0x7f0800aa;
        public static final int debug_act_sdcard_title = 0x7f0800ab;
        public static final int debug_act_sub_title1 = 0x7f0800ac;
        public static final int debug_act_sub_title2 = 0x7f0800ad;
        public static final int debug_act_title = 0x7f0800ae;
        public static final int debug_act_uuid_desc = 0x7f0800af;
        public static final int debug_act_uuid_title = 0x7f0800b0;
        public static final int debug_act_version_desc = 0x7f0800b1;
        public static final int debug_act_version_title = 0x7f0800b2;
        public static final int debug_open_dir = 0x7f0800b3;
        public static final int default_global_roaming = 0x7f0800b4;
        public static final int default_sign = 0x7f0800b5;
        public static final int default_web_client_id = 0x7f0800b6;
        public static final int delay = 0x7f0800b7;
        public static final int delete = 0x7f0800b8;
        public static final int delete_dialog_title = 0x7f0800b9;
        public static final int delete_fail = 0x7f0800ba;
        public static final int detail = 0x7f0800bb;
        public static final int detail_address = 0x7f0800bc;
        public static final int detail_address_empty = 0x7f0800bd;
        public static final int detail_address_hint = 0x7f0800be;
        public static final int developed_game = 0x7f0800bf;
        public static final int developer = 0x7f0800c0;
        public static final int developer_game_list = 0x7f0800c1;
        public static final int developer_interaction = 0x7f0800c2;
        public static final int developer_words = 0x7f0800c3;
        public static final int discovery = 0x7f0800c4;
        public static final int discovery_holy_cup_count = 0x7f0800c5;
        public static final int discovery_knights_holy_cup_count = 0x7f0800c6;
        public static final int discovery_subscribe_format = 0x7f0800c7;
        public static final int discussion_txt = 0x7f0800c8;
        public static final int dl_error = 0x7f0800c9;
        public static final int dl_lable_download = 0x7f0800ca;
        public static final int dl_lable_finished = 0x7f0800cb;
        public static final int dl_lable_to_install = 0x7f0800cc;
        public static final int download = 0x7f0800cd;
        public static final int download_failed = 0x7f0800ce;
        public static final int download_for_now = 0x7f0800cf;
        public static final int download_half_day_rank_tip = 0x7f0800d0;
        public static final int download_list_empty_hint = 0x7f0800d1;
        public static final int download_manager = 0x7f0800d2;
        public static final int download_net_data_hint = 0x7f0800d3;
        public static final int download_no_net_hint = 0x7f0800d4;
        public static final int download_process = 0x7f0800d5;
        public static final int download_rank_tip = 0x7f0800d6;
        public static final int download_task_cnt = 0x7f0800d7;
        public static final int download_test = 0x7f0800d8;
        public static final int download_title = 0x7f0800d9;
        public static final int downloading_task_cnt = 0x7f0800da;
        public static final int duration_played = 0x7f0800db;
        public static final int duration_rank = 0x7f0800dc;
        public static final int edit_address = 0x7f0800dd;
        public static final int edit_empty = 0x7f0800de;
        public static final int edit_fail = 0x7f0800df;
        public static final int edit_nick_name = 0x7f0800e0;
        public static final int edit_nick_name_count = 0x7f0800e1;
        public static final int edit_nick_name_no_count = 0x7f0800e2;
        public static final int edit_porfile = 0x7f0800e3;
        public static final int edit_success = 0x7f0800e4;
        public static final int editor_post = 0x7f0800e5;
        public static final int ellipsis = 0x7f0800e6;
        public static final int empty_hint = 0x7f0800e7;
        public static final int end_ts = 0x7f0800e8;
        public static final int etiquette_tips = 0x7f0800e9;
        public static final int evaluating_title = 0x7f0800ea;
        public static final int evaluation_publish_success = 0x7f0800eb;
        public static final int evaluation_txt = 0x7f0800ec;
        public static final int every_day_games = 0x7f0800ed;
        public static final int exclusive_notice = 0x7f0800ee;
        public static final int exclusive_recommend = 0x7f0800ef;
        public static final int exit = 0x7f0800f0;
        public static final int exit_app = 0x7f0800f1;
        public static final int extend = 0x7f0800f2;
        public static final int fans = 0x7f0800f3;
        public static final int favorite = 0x7f0800f4;
        public static final int favorite_added = 0x7f0800f5;
        public static final int favorite_empty_hint = 0x7f0800f6;
        public static final int favorite_removed = 0x7f0800f7;
        public static final int favorited = 0x7f0800f8;
        public static final int feedback_cancel = 0x7f0800f9;
        public static final int feedback_failed = 0x7f0800fa;
        public static final int feedback_ok = 0x7f0800fb;
        public static final int feedback_success = 0x7f0800fc;
        public static final int feedback_type_dialog_desc = 0x7f0800fd;
        public static final int feedback_type_dialog_title = 0x7f0800fe;
        public static final int feedback_type_toast = 0x7f0800ff;
        public static final int female = 0x7f080100;
        public static final int file_error = 0x7f080101;
        public static final int file_upload_failed_file_error = 0x7f080102;
        public static final int file_upload_failed_path_error = 0x7f080103;
        public static final int first_conqueror_description = 0x7f080104;
        public static final int first_post = 0x7f080105;
        public static final int follow = 0x7f080106;
        public static final int follow_plus = 0x7f080107;
        public static final int follow_success = 0x7f080108;
        public static final int followed_me = 0x7f080109;
        public static final int footer_loading = 0x7f08010a;
        public static final int forever_ban = 0x7f08010b;
        public static final int format_day = 0x7f08010c;
        public static final int format_hour = 0x7f08010d;
        public static final int format_minute = 0x7f08010e;
        public static final int format_month = 0x7f08010f;
        public static final int format_second = 0x7f080110;
        public static final int format_year = 0x7f080111;
        public static final int fri_simple = 0x7f080112;
        public static final int friend_invite = 0x7f080113;
        public static final int friend_invite_alert_bottom_hint = 0x7f080114;
        public static final int friend_invite_alert_follow_hint = 0x7f080115;
        public static final int friend_invite_alert_hi = 0x7f080116;
        public static final int friend_invite_bar_cnt_hint = 0x7f080117;
        public static final int friend_invite_code_copy_toast = 0x7f080118;
        public static final int friend_invite_code_hint = 0x7f080119;
        public static final int friend_invite_process = 0x7f08011a;
        public static final int friend_invite_process_hint = 0x7f08011b;
        public static final int friend_invite_recruiting_guide = 0x7f08011c;
        public static final int friend_invite_share_desc = 0x7f08011d;
        public static final int friend_invite_share_title = 0x7f08011e;
        public static final int friend_invite_share_title_hint = 0x7f08011f;
        public static final int friend_invite_sidebar_hint = 0x7f080120;
        public static final int friend_invite_start_task = 0x7f080121;
        public static final int friend_invite_task_alert_title_hint = 0x7f080122;
        public static final int friend_invite_week_champion_sub_title = 0x7f080123;
        public static final int friend_invited = 0x7f080124;
        public static final int friend_invited_cnt = 0x7f080125;
        public static final int friend_invited_empty = 0x7f080126;
        public static final int friend_invited_user_list_title = 0x7f080127;
        public static final int friend_task = 0x7f080128;
        public static final int friend_task_ts = 0x7f080129;
        public static final int ga_trackingId = 0x7f08012a;
        public static final int game = 0x7f08012b;
        public static final int game_award_info = 0x7f08012c;
        public static final int game_category = 0x7f08012d;
        public static final int game_discount = 0x7f08012e;
        public static final int game_duration = 0x7f08012f;
        public static final int game_feedback = 0x7f080130;
        public static final int game_feedback_input_hint = 0x7f080131;
        public static final int game_feedback_radio_btn_hint = 0x7f080132;
        public static final int game_feedback_title_hint = 0x7f080133;
        public static final int game_from = 0x7f080134;
        public static final int game_has_refunded = 0x7f080135;
        public static final int game_is_onlining = 0x7f080136;
        public static final int game_maker = 0x7f080137;
        public static final int game_online_time = 0x7f080138;
        public static final int game_out_of_date = 0x7f080139;
        public static final int game_overtime_cannot_refund = 0x7f08013a;
        public static final int game_price = 0x7f08013b;
        public static final int game_purchase_list_empty_hint = 0x7f08013c;
        public static final int game_purchase_order_id = 0x7f08013d;
        public static final int game_rating = 0x7f08013e;
        public static final int game_refund_amount_txt = 0x7f08013f;
        public static final int game_refund_available_time = 0x7f080140;
    }
}
