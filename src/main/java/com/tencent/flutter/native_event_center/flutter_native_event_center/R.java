package com.tencent.flutter.native_event_center.flutter_native_event_center;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int fragment_fast_out_extra_slow_in = 2130772013;

        private anim() {
        }
    }

    public static final class animator {
        public static int fragment_close_enter = 2130837507;
        public static int fragment_close_exit = 2130837508;
        public static int fragment_fade_enter = 2130837509;
        public static int fragment_fade_exit = 2130837510;
        public static int fragment_open_enter = 2130837511;
        public static int fragment_open_exit = 2130837512;

        private animator() {
        }
    }

    public static final class attr {
        public static int activityAction = 2130968620;
        public static int activityName = 2130968622;
        public static int alpha = 2130968635;
        public static int alwaysExpand = 2130968638;
        public static int animationBackgroundColor = 2130968643;
        public static int clearTop = 2130968854;
        public static int finishPrimaryWithPlaceholder = 2130969162;
        public static int finishPrimaryWithSecondary = 2130969163;
        public static int finishSecondaryWithPrimary = 2130969164;
        public static int font = 2130969189;
        public static int fontProviderAuthority = 2130969191;
        public static int fontProviderCerts = 2130969192;
        public static int fontProviderFetchStrategy = 2130969193;
        public static int fontProviderFetchTimeout = 2130969194;
        public static int fontProviderPackage = 2130969195;
        public static int fontProviderQuery = 2130969196;
        public static int fontProviderSystemFontFamily = 2130969197;
        public static int fontStyle = 2130969198;
        public static int fontVariationSettings = 2130969199;
        public static int fontWeight = 2130969200;
        public static int lStar = 2130969391;
        public static int nestedScrollViewStyle = 2130969644;
        public static int placeholderActivityName = 2130969698;
        public static int primaryActivityName = 2130969724;
        public static int queryPatterns = 2130969766;
        public static int secondaryActivityAction = 2130969873;
        public static int secondaryActivityName = 2130969874;
        public static int shortcutMatchRequired = 2130969901;
        public static int splitLayoutDirection = 2130969950;
        public static int splitMaxAspectRatioInLandscape = 2130969951;
        public static int splitMaxAspectRatioInPortrait = 2130969952;
        public static int splitMinHeightDp = 2130969953;
        public static int splitMinSmallestWidthDp = 2130969954;
        public static int splitMinWidthDp = 2130969955;
        public static int splitRatio = 2130969956;
        public static int stickyPlaceholder = 2130969982;
        public static int tag = 2130970049;
        public static int ttcIndex = 2130970207;

        private attr() {
        }
    }

    public static final class color {
        public static int androidx_core_ripple_material_light = 2131099750;
        public static int androidx_core_secondary_text_default_material_light = 2131099751;
        public static int call_notification_answer_color = 2131099938;
        public static int call_notification_decline_color = 2131099939;
        public static int notification_action_color_filter = 2131100317;
        public static int notification_icon_bg_color = 2131100318;
        public static int ripple_material_light = 2131100387;
        public static int secondary_text_default_material_light = 2131100399;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165353;
        public static int compat_button_inset_vertical_material = 2131165354;
        public static int compat_button_padding_horizontal_material = 2131165355;
        public static int compat_button_padding_vertical_material = 2131165356;
        public static int compat_control_corner_material = 2131165357;
        public static int compat_notification_large_icon_max_height = 2131165358;
        public static int compat_notification_large_icon_max_width = 2131165359;
        public static int notification_action_icon_size = 2131165893;
        public static int notification_action_text_size = 2131165894;
        public static int notification_big_circle_margin = 2131165895;
        public static int notification_content_margin_start = 2131165896;
        public static int notification_large_icon_height = 2131165897;
        public static int notification_large_icon_width = 2131165898;
        public static int notification_main_column_padding_top = 2131165899;
        public static int notification_media_narrow_margin = 2131165900;
        public static int notification_right_icon_size = 2131165901;
        public static int notification_right_side_padding_top = 2131165902;
        public static int notification_small_icon_background_padding = 2131165903;
        public static int notification_small_icon_size_as_large = 2131165904;
        public static int notification_subtext_size = 2131165905;
        public static int notification_top_pad = 2131165906;
        public static int notification_top_pad_large_text = 2131165907;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ic_call_answer = 2131231803;
        public static int ic_call_answer_low = 2131231804;
        public static int ic_call_answer_video = 2131231805;
        public static int ic_call_answer_video_low = 2131231806;
        public static int ic_call_decline = 2131231807;
        public static int ic_call_decline_low = 2131231808;
        public static int notification_action_background = 2131232494;
        public static int notification_bg = 2131232496;
        public static int notification_bg_low = 2131232497;
        public static int notification_bg_low_normal = 2131232498;
        public static int notification_bg_low_pressed = 2131232499;
        public static int notification_bg_normal = 2131232500;
        public static int notification_bg_normal_pressed = 2131232501;
        public static int notification_icon_background = 2131232503;
        public static int notification_oversize_large_icon_bg = 2131232504;
        public static int notification_template_icon_bg = 2131232505;
        public static int notification_template_icon_low_bg = 2131232506;
        public static int notification_tile_bg = 2131232507;
        public static int notify_panel_notification_icon_bg = 2131232508;

        private drawable() {
        }
    }

    public static final class id {
        public static int accessibility_action_clickable_span = 2131296299;
        public static int accessibility_custom_action_0 = 2131296300;
        public static int accessibility_custom_action_1 = 2131296301;
        public static int accessibility_custom_action_10 = 2131296302;
        public static int accessibility_custom_action_11 = 2131296303;
        public static int accessibility_custom_action_12 = 2131296304;
        public static int accessibility_custom_action_13 = 2131296305;
        public static int accessibility_custom_action_14 = 2131296306;
        public static int accessibility_custom_action_15 = 2131296307;
        public static int accessibility_custom_action_16 = 2131296308;
        public static int accessibility_custom_action_17 = 2131296309;
        public static int accessibility_custom_action_18 = 2131296310;
        public static int accessibility_custom_action_19 = 2131296311;
        public static int accessibility_custom_action_2 = 2131296312;
        public static int accessibility_custom_action_20 = 2131296313;
        public static int accessibility_custom_action_21 = 2131296314;
        public static int accessibility_custom_action_22 = 2131296315;
        public static int accessibility_custom_action_23 = 2131296316;
        public static int accessibility_custom_action_24 = 2131296317;
        public static int accessibility_custom_action_25 = 2131296318;
        public static int accessibility_custom_action_26 = 2131296319;
        public static int accessibility_custom_action_27 = 2131296320;
        public static int accessibility_custom_action_28 = 2131296321;
        public static int accessibility_custom_action_29 = 2131296322;
        public static int accessibility_custom_action_3 = 2131296323;
        public static int accessibility_custom_action_30 = 2131296324;
        public static int accessibility_custom_action_31 = 2131296325;
        public static int accessibility_custom_action_4 = 2131296326;
        public static int accessibility_custom_action_5 = 2131296327;
        public static int accessibility_custom_action_6 = 2131296328;
        public static int accessibility_custom_action_7 = 2131296329;
        public static int accessibility_custom_action_8 = 2131296330;
        public static int accessibility_custom_action_9 = 2131296331;
        public static int action_container = 2131296373;
        public static int action_divider = 2131296375;
        public static int action_image = 2131296378;
        public static int action_text = 2131296391;
        public static int actions = 2131296394;
        public static int adjacent = 2131296470;
        public static int always = 2131296488;
        public static int alwaysAllow = 2131296489;
        public static int alwaysDisallow = 2131296490;
        public static int androidx_window_activity_scope = 2131296505;
        public static int async = 2131296548;
        public static int blocking = 2131296650;
        public static int bottomToTop = 2131296657;
        public static int chronometer = 2131297021;
        public static int dialog_button = 2131297483;
        public static int edit_text_id = 2131297569;
        public static int forever = 2131297819;
        public static int fragment_container_view_tag = 2131297828;
        public static int hide_ime_id = 2131298035;
        public static int icon = 2131298086;
        public static int icon_group = 2131298092;
        public static int info = 2131298176;
        public static int italic = 2131298250;
        public static int line1 = 2131298584;
        public static int line3 = 2131298586;
        public static int locale = 2131298788;
        public static int ltr = 2131298803;
        public static int never = 2131299140;
        public static int normal = 2131299173;
        public static int notification_background = 2131299184;
        public static int notification_main_column = 2131299185;
        public static int notification_main_column_container = 2131299186;
        public static int report_drawn = 2131299587;
        public static int right_icon = 2131299611;
        public static int right_side = 2131299614;
        public static int rtl = 2131299737;
        public static int special_effects_controller_view_tag = 2131300008;
        public static int tag_accessibility_actions = 2131300129;
        public static int tag_accessibility_clickable_spans = 2131300130;
        public static int tag_accessibility_heading = 2131300131;
        public static int tag_accessibility_pane_title = 2131300132;
        public static int tag_on_apply_window_listener = 2131300133;
        public static int tag_on_receive_content_listener = 2131300134;
        public static int tag_on_receive_content_mime_types = 2131300135;
        public static int tag_screen_reader_focusable = 2131300136;
        public static int tag_state_description = 2131300137;
        public static int tag_transition_group = 2131300138;
        public static int tag_unhandled_key_event_manager = 2131300139;
        public static int tag_unhandled_key_listeners = 2131300140;
        public static int tag_window_insets_animation_callback = 2131300141;
        public static int text = 2131300215;
        public static int text2 = 2131300217;
        public static int time = 2131300463;
        public static int title = 2131300474;
        public static int topToBottom = 2131300520;
        public static int view_tree_lifecycle_owner = 2131301072;
        public static int view_tree_on_back_pressed_dispatcher_owner = 2131301073;
        public static int view_tree_saved_state_registry_owner = 2131301074;
        public static int view_tree_view_model_store_owner = 2131301075;
        public static int visible_removing_fragment_view_tag = 2131301087;

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131361856;

        private integer() {
        }
    }

    public static final class layout {
        public static int custom_dialog = 2131493256;
        public static int ime_base_split_test_activity = 2131493585;
        public static int ime_secondary_split_test_activity = 2131493586;
        public static int notification_action = 2131493989;
        public static int notification_action_tombstone = 2131493990;
        public static int notification_template_custom_big = 2131493998;
        public static int notification_template_icon_group = 2131493999;
        public static int notification_template_part_chronometer = 2131494003;
        public static int notification_template_part_time = 2131494004;

        private layout() {
        }
    }

    public static final class string {
        public static int androidx_startup = 2131820645;
        public static int call_notification_answer_action = 2131820719;
        public static int call_notification_answer_video_action = 2131820720;
        public static int call_notification_decline_action = 2131820721;
        public static int call_notification_hang_up_action = 2131820722;
        public static int call_notification_incoming_text = 2131820723;
        public static int call_notification_ongoing_text = 2131820724;
        public static int call_notification_screening_text = 2131820725;
        public static int status_bar_notification_info_overflow = 2131821733;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131886580;
        public static int TextAppearance_Compat_Notification_Info = 2131886581;
        public static int TextAppearance_Compat_Notification_Line2 = 2131886583;
        public static int TextAppearance_Compat_Notification_Time = 2131886586;
        public static int TextAppearance_Compat_Notification_Title = 2131886588;
        public static int Widget_Compat_NotificationActionContainer = 2131886835;
        public static int Widget_Compat_NotificationActionText = 2131886836;

        private style() {
        }
    }

    public static final class styleable {
        public static int ActivityFilter_activityAction = 0;
        public static int ActivityFilter_activityName = 1;
        public static int ActivityRule_alwaysExpand = 0;
        public static int ActivityRule_tag = 1;
        public static int Capability_queryPatterns = 0;
        public static int Capability_shortcutMatchRequired = 1;
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        public static int FontFamily_fontProviderSystemFontFamily = 6;
        public static int FragmentContainerView_android_name = 0;
        public static int FragmentContainerView_android_tag = 1;
        public static int Fragment_android_id = 1;
        public static int Fragment_android_name = 0;
        public static int Fragment_android_tag = 2;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int SplitPairFilter_primaryActivityName = 0;
        public static int SplitPairFilter_secondaryActivityAction = 1;
        public static int SplitPairFilter_secondaryActivityName = 2;
        public static int SplitPairRule_animationBackgroundColor = 0;
        public static int SplitPairRule_clearTop = 1;
        public static int SplitPairRule_finishPrimaryWithSecondary = 2;
        public static int SplitPairRule_finishSecondaryWithPrimary = 3;
        public static int SplitPairRule_splitLayoutDirection = 4;
        public static int SplitPairRule_splitMaxAspectRatioInLandscape = 5;
        public static int SplitPairRule_splitMaxAspectRatioInPortrait = 6;
        public static int SplitPairRule_splitMinHeightDp = 7;
        public static int SplitPairRule_splitMinSmallestWidthDp = 8;
        public static int SplitPairRule_splitMinWidthDp = 9;
        public static int SplitPairRule_splitRatio = 10;
        public static int SplitPairRule_tag = 11;
        public static int SplitPlaceholderRule_animationBackgroundColor = 0;
        public static int SplitPlaceholderRule_finishPrimaryWithPlaceholder = 1;
        public static int SplitPlaceholderRule_placeholderActivityName = 2;
        public static int SplitPlaceholderRule_splitLayoutDirection = 3;
        public static int SplitPlaceholderRule_splitMaxAspectRatioInLandscape = 4;
        public static int SplitPlaceholderRule_splitMaxAspectRatioInPortrait = 5;
        public static int SplitPlaceholderRule_splitMinHeightDp = 6;
        public static int SplitPlaceholderRule_splitMinSmallestWidthDp = 7;
        public static int SplitPlaceholderRule_splitMinWidthDp = 8;
        public static int SplitPlaceholderRule_splitRatio = 9;
        public static int SplitPlaceholderRule_stickyPlaceholder = 10;
        public static int SplitPlaceholderRule_tag = 11;
        public static int[] ActivityFilter = {2130968620, 2130968622};
        public static int[] ActivityRule = {2130968638, 2130970049};
        public static int[] Capability = {2130969766, 2130969901};
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968635, 2130969391};
        public static int[] FontFamily = {2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969189, 2130969198, 2130969199, 2130969200, 2130970207};
        public static int[] Fragment = {16842755, 16842960, 16842961};
        public static int[] FragmentContainerView = {16842755, 16842961};
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};
        public static int[] SplitPairFilter = {2130969724, 2130969873, 2130969874};
        public static int[] SplitPairRule = {2130968643, 2130968854, 2130969163, 2130969164, 2130969950, 2130969951, 2130969952, 2130969953, 2130969954, 2130969955, 2130969956, 2130970049};
        public static int[] SplitPlaceholderRule = {2130968643, 2130969162, 2130969698, 2130969950, 2130969951, 2130969952, 2130969953, 2130969954, 2130969955, 2130969956, 2130969982, 2130970049};

        private styleable() {
        }
    }
}
