package de.zendero.blueid.client;

public final class R {
    public static final class attr {
        public static final int centered=0x7f010005;
        public static final int clipPadding=0x7f010012;
        public static final int fadeDelay=0x7f01001d;
        public static final int fadeLength=0x7f01001e;
        public static final int fades=0x7f01001c;
        public static final int fillColor=0x7f01000b;
        public static final int footerColor=0x7f010013;
        public static final int footerIndicatorHeight=0x7f010016;
        public static final int footerIndicatorStyle=0x7f010015;
        public static final int footerIndicatorUnderlinePadding=0x7f010017;
        public static final int footerLineHeight=0x7f010014;
        public static final int footerPadding=0x7f010018;
        public static final int gapWidth=0x7f010011;
        public static final int lineWidth=0x7f010010;
        public static final int maxWidthForMoreThanTwoItems=0x7f010009;
        public static final int maxWidthUpToTwoItems=0x7f01000a;
        public static final int pageColor=0x7f01000c;
        public static final int radius=0x7f01000d;
        public static final int selectedBold=0x7f010019;
        public static final int selectedColor=0x7f010006;
        public static final int snap=0x7f01000e;
        public static final int strokeColor=0x7f01000f;
        public static final int strokeWidth=0x7f010007;
        public static final int titlePadding=0x7f01001a;
        public static final int topPadding=0x7f01001b;
        public static final int unselectedColor=0x7f010008;
        public static final int vpiCirclePageIndicatorStyle=0x7f010000;
        public static final int vpiLinePageIndicatorStyle=0x7f010001;
        public static final int vpiTabPageIndicatorStyle=0x7f010003;
        public static final int vpiTitlePageIndicatorStyle=0x7f010002;
        public static final int vpiUnderlinePageIndicatorStyle=0x7f010004;
    }
    public static final class bool {
        public static final int config_closeDialogWhenTouchOutside=0x7f090005;
        public static final int default_circle_indicator_centered=0x7f090000;
        public static final int default_circle_indicator_snap=0x7f090001;
        public static final int default_line_indicator_centered=0x7f090002;
        public static final int default_title_indicator_selected_bold=0x7f090003;
        public static final int default_underline_indicator_fades=0x7f090004;
    }
    public static final class color {
        public static final int bright_foreground_disabled_holo_light=0x7f070013;
        public static final int bright_foreground_holo_light=0x7f070014;
        public static final int black=0x7f070016;
        public static final int demoGray=0x7f070017;
        public static final int default_circle_indicator_fill_color=0x7f070008;
        public static final int default_circle_indicator_page_color=0x7f070009;
        public static final int default_circle_indicator_stroke_color=0x7f07000a;
        public static final int default_line_indicator_selected_color=0x7f07000b;
        public static final int default_line_indicator_unselected_color=0x7f07000c;
        public static final int default_title_indicator_footer_color=0x7f07000d;
        public static final int default_title_indicator_selected_color=0x7f07000e;
        public static final int default_title_indicator_text_color=0x7f07000f;
        public static final int default_underline_indicator_selected_color=0x7f070010;
        public static final int my_highlighted_text_holo_light=0x7f070011;
        public static final int my_holo_blue_light=0x7f070012;
        public static final int navDarkGray=0x7f070018;
        public static final int navLightGray=0x7f070019;
        public static final int vpi__background_holo_dark=0x7f070000;
        public static final int vpi__background_holo_light=0x7f070001;
        public static final int vpi__bright_foreground_disabled_holo_dark=0x7f070004;
        public static final int vpi__bright_foreground_disabled_holo_light=0x7f070005;
        public static final int vpi__bright_foreground_holo_dark=0x7f070002;
        public static final int vpi__bright_foreground_holo_light=0x7f070003;
        public static final int vpi__bright_foreground_inverse_holo_dark=0x7f070006;
        public static final int vpi__bright_foreground_inverse_holo_light=0x7f070007;
        public static final int vpi__dark_theme=0x7f07001a;
        public static final int vpi__light_theme=0x7f07001b;
        public static final int white=0x7f070015;
    }
    public static final class dimen {
        public static final int alert_dialog_title_height=0x7f0a000d;
        public static final int default_circle_indicator_radius=0x7f0a0000;
        public static final int default_circle_indicator_stroke_width=0x7f0a0001;
        public static final int default_line_indicator_gap_width=0x7f0a0003;
        public static final int default_line_indicator_line_width=0x7f0a0002;
        public static final int default_line_indicator_stroke_width=0x7f0a0004;
        public static final int default_title_indicator_clip_padding=0x7f0a0005;
        public static final int default_title_indicator_footer_indicator_height=0x7f0a0007;
        public static final int default_title_indicator_footer_indicator_underline_padding=0x7f0a0008;
        public static final int default_title_indicator_footer_line_height=0x7f0a0006;
        public static final int default_title_indicator_footer_padding=0x7f0a0009;
        public static final int default_title_indicator_text_size=0x7f0a000a;
        public static final int default_title_indicator_title_padding=0x7f0a000b;
        public static final int default_title_indicator_top_padding=0x7f0a000c;
    }
    public static final class drawable {
        public static final int actionbar_gradient=0x7f020000;
        public static final int alerts_warning=0x7f020001;
        public static final int blueid=0x7f020002;
        public static final int color_democar_grey=0x7f020003;
        public static final int color_navigation_darkgray=0x7f020004;
        public static final int custom_aroundtheworld_background=0x7f020005;
        public static final int custom_aroundtheworld_background_small=0x7f020006;
        public static final int custom_aroundtheworld_title=0x7f020007;
        public static final int custom_aroundtheworld_title_ninepatch=0x7f020008;
        public static final int custom_homematic_background=0x7f020009;
        public static final int custom_homematic_button_lock=0x7f02000a;
        public static final int custom_homematic_button_lock_pressed=0x7f02000b;
        public static final int custom_homematic_button_open=0x7f02000c;
        public static final int custom_homematic_button_open_pressed=0x7f02000d;
        public static final int custom_homematic_button_unlock=0x7f02000e;
        public static final int custom_homematic_button_unlock_pressed=0x7f02000f;
        public static final int custom_homematic_lockbutton=0x7f020010;
        public static final int custom_homematic_openbutton=0x7f020011;
        public static final int custom_homematic_unlockbutton=0x7f020012;
        public static final int custom_tab_indicator=0x7f020013;
        public static final int custom_tab_indicator_selected=0x7f020014;
        public static final int custom_tab_indicator_selected_focused=0x7f020015;
        public static final int custom_tab_indicator_selected_pressed=0x7f020016;
        public static final int custom_tab_indicator_unselected=0x7f020017;
        public static final int custom_tab_indicator_unselected_focused=0x7f020018;
        public static final int custom_tab_indicator_unselected_pressed=0x7f020019;
        public static final int dialog_full_holo_light=0x7f02001a;
        public static final int favorite_star_normal=0x7f02001b;
        public static final int favorite_star_pressed=0x7f02001c;
        public static final int icon_batm=0x7f02001d;
        public static final int icon_door=0x7f02001e;
        public static final int icon_gate=0x7f02001f;
        public static final int icon_homematic=0x7f020020;
        public static final int icon_key_green=0x7f020021;
        public static final int icon_key_red=0x7f020022;
        public static final int item_background=0x7f020023;
        public static final int list_focused_holo=0x7f020024;
        public static final int list_longpressed_holo=0x7f020025;
        public static final int list_pressed_holo_light=0x7f020026;
        public static final int list_selector_background_transition_holo_light=0x7f020027;
        public static final int list_selector_disabled_holo_light=0x7f020028;
        public static final int list_selector_holo_light=0x7f020029;
        public static final int navigation_refresh=0x7f02002a;
        public static final int primary_text_holo_light=0x7f02002b;
        public static final int rating_important=0x7f02002c;
        public static final int refresh_failed=0x7f02002d;
        public static final int send=0x7f02002e;
        public static final int send1=0x7f02002f;
        public static final int send2=0x7f020030;
        public static final int send3=0x7f020031;
        public static final int send4=0x7f020032;
        public static final int send_command_animation=0x7f020033;
        public static final int spinner_ab_default_holo_light=0x7f020034;
        public static final int spinner_ab_disabled_holo_light=0x7f020035;
        public static final int spinner_ab_focused_holo_light=0x7f020036;
        public static final int spinner_ab_pressed_holo_light=0x7f020037;
        public static final int spinner_blueid=0x7f020038;
        public static final int star_button_selector=0x7f020039;
        public static final int stern=0x7f02003a;
        public static final int tabbar_gradient=0x7f02003b;
        public static final int transition_white_darkgray=0x7f02003c;
        public static final int transition_white_democargray=0x7f02003d;
        public static final int transition_white_holoblue=0x7f02003e;
        public static final int vpi__tab_indicator=0x7f02003f;
        public static final int vpi__tab_selected_focused_holo=0x7f020040;
        public static final int vpi__tab_selected_holo=0x7f020041;
        public static final int vpi__tab_selected_pressed_holo=0x7f020042;
        public static final int vpi__tab_unselected_focused_holo=0x7f020043;
        public static final int vpi__tab_unselected_holo=0x7f020044;
        public static final int vpi__tab_unselected_pressed_holo=0x7f020045;
        public static final int whitebox_blackbounds=0x7f020046;
    }
    public static final class id {
        public static final int circles=0x7f060012;
        public static final int content=0x7f06000f;
        public static final int contentPanel=0x7f060018;
        public static final int custom_aroundtheworld_color=0x7f060008;
        public static final int custom_homematic_lock=0x7f060009;
        public static final int custom_homematic_open=0x7f06000b;
        public static final int custom_homematic_unlock=0x7f06000a;
        public static final int fav=0x7f06000c;
        public static final int favorites=0x7f06001c;
        public static final int icon1=0x7f060003;
        public static final int icon2=0x7f06000e;
        public static final int img_bg=0x7f060005;
        public static final int img_title=0x7f060006;
        public static final int indicator=0x7f060010;
        public static final int message=0x7f06001a;
        public static final int none=0x7f060000;
        public static final int pager=0x7f060011;
        public static final int parentPanel=0x7f060013;
        public static final int refresh=0x7f06001d;
        public static final int scrollView=0x7f060019;
        public static final int sending=0x7f06001b;
        public static final int text1=0x7f060004;
        public static final int text2=0x7f06000d;
        public static final int title=0x7f060016;
        public static final int titleDivider=0x7f060017;
        public static final int title_template=0x7f060015;
        public static final int topPanel=0x7f060014;
        public static final int triangle=0x7f060001;
        public static final int underline=0x7f060002;
        public static final int watchbox=0x7f060007;
    }
    public static final class integer {
        public static final int default_circle_indicator_orientation=0x7f080002;
        public static final int default_tabpage_indicator_maxWidthForMoreThanTwoItems=0x7f080000;
        public static final int default_tabpage_indicator_maxWidthUpToTwoItems=0x7f080001;
        public static final int default_title_indicator_footer_indicator_style=0x7f080003;
        public static final int default_underline_indicator_fade_delay=0x7f080004;
        public static final int default_underline_indicator_fade_length=0x7f080005;
    }
    public static final class layout {
        public static final int actionbar_item=0x7f030000;
        public static final int actionbar_listitem=0x7f030001;
        public static final int animate_refresh_icon=0x7f030002;
        public static final int animate_sendcommand_icon=0x7f030003;
        public static final int custom_aroundtheworld=0x7f030004;
        public static final int custom_homematic=0x7f030005;
        public static final int no_commands=0x7f030006;
        public static final int row=0x7f030007;
        public static final int row_favorites=0x7f030008;
        public static final int simple_tabs=0x7f030009;
        public static final int simplelist=0x7f03000a;
        public static final int top_panel=0x7f03000b;
    }
    public static final class menu {
        public static final int menu=0x7f0d0000;
    }
    public static final class raw {
        public static final int stern=0x7f050000;
    }
    public static final class string {
        public static final int alert_title_code=0x7f0c0016;
        public static final int alert_title_error=0x7f0c0019;
        public static final int alert_title_info=0x7f0c0017;
        public static final int alert_title_warning=0x7f0c0018;
        public static final int button_cancel=0x7f0c0001;
        public static final int button_no=0x7f0c0003;
        public static final int button_ok=0x7f0c0000;
        public static final int button_yes=0x7f0c0002;
        public static final int certificateOrTicket_notValidAnymore=0x7f0c001f;
        public static final int certificateOrTicket_notValidNow=0x7f0c001d;
        public static final int certificateOrTicket_notValidYet=0x7f0c001e;
        public static final int certificate_checkTimeSettings=0x7f0c0021;
        public static final int certificate_notTrusted=0x7f0c0020;
        public static final int certificate_type_general=0x7f0c001a;
        public static final int certificate_type_local=0x7f0c001c;
        public static final int certificate_type_server=0x7f0c001b;
        public static final int command_alreadyExecuting=0x7f0c000d;
        public static final int command_execution_error=0x7f0c000a;
        public static final int command_execution_success=0x7f0c0009;
        public static final int command_noCommands=0x7f0c0008;
        public static final int command_notAllowed=0x7f0c000c;
        public static final int command_notApplicable=0x7f0c000b;
        public static final int connection_couldNotBeEstablished=0x7f0c0023;
        public static final int connection_failure=0x7f0c0029;
        public static final int connection_hasCancelled=0x7f0c0026;
        public static final int connection_hasError=0x7f0c0025;
        public static final int connection_noBluetoothSupport=0x7f0c002a;
        public static final int connection_subject=0x7f0c0022;
        public static final int connection_toCertsigner=0x7f0c0028;
        public static final int connection_toPartner=0x7f0c0027;
        public static final int connection_wasAborted=0x7f0c0024;
        public static final int demoMode_partner_aroundtheworld_command_sdip_description=0x7f0c003c;
        public static final int demoMode_partner_aroundtheworld_command_sdip_label=0x7f0c003b;
        public static final int demoMode_partner_aroundtheworld_name=0x7f0c003a;
        public static final int demoMode_partner_aroundtheworld_watch_title=0x7f0c003d;
        public static final int demoMode_partner_aroundtheworld_watch_url=0x7f0c003e;
        public static final int demoMode_partner_companyentrance_command_close_description=0x7f0c0043;
        public static final int demoMode_partner_companyentrance_command_close_label=0x7f0c0042;
        public static final int demoMode_partner_companyentrance_command_open_description=0x7f0c0041;
        public static final int demoMode_partner_companyentrance_command_open_label=0x7f0c0040;
        public static final int demoMode_partner_companyentrance_name=0x7f0c003f;
        public static final int demoMode_partner_companyparkinglot_command_open_description=0x7f0c0046;
        public static final int demoMode_partner_companyparkinglot_command_open_label=0x7f0c0045;
        public static final int demoMode_partner_companyparkinglot_name=0x7f0c0044;
        public static final int demoMode_partner_homematic_command_cha1_description=0x7f0c0049;
        public static final int demoMode_partner_homematic_command_cha1_label=0x7f0c0048;
        public static final int demoMode_partner_homematic_command_cha2_description=0x7f0c004b;
        public static final int demoMode_partner_homematic_command_cha2_label=0x7f0c004a;
        public static final int demoMode_partner_homematic_command_cha3_description=0x7f0c004d;
        public static final int demoMode_partner_homematic_command_cha3_label=0x7f0c004c;
        public static final int demoMode_partner_homematic_name=0x7f0c0047;
        public static final int demoMode_plugin_executor=0x7f0c0039;
        public static final int demoMode_start_alert_link=0x7f0c0050;
        public static final int demoMode_start_alert_message=0x7f0c004f;
        public static final int demoMode_start_alert_reactivateButton=0x7f0c0051;
        public static final int demoMode_start_alert_title=0x7f0c004e;
        public static final int favorites_favoriteAdded=0x7f0c0006;
        public static final int favorites_favoriteRemoved=0x7f0c0007;
        public static final int favorites_noFavorites=0x7f0c0005;
        public static final int favorites_title=0x7f0c0004;
        public static final int feedback_error_title=0x7f0c0055;
        public static final int feedback_finished_title=0x7f0c0054;
        public static final int feedback_progress_title=0x7f0c0053;
        public static final int feedback_send_button=0x7f0c0052;
        public static final int initialization_failed=0x7f0c000f;
        public static final int initialization_running=0x7f0c000e;
        public static final int mobile_alreadyExists=0x7f0c002c;
        public static final int mobile_generalError=0x7f0c002e;
        public static final int mobile_notExists=0x7f0c002d;
        public static final int mobile_revoked=0x7f0c002b;
        public static final int noTickets_greeting=0x7f0c0014;
        public static final int noTickets_headline=0x7f0c0013;
        public static final int noTickets_text=0x7f0c0015;
        public static final int synchronization_done=0x7f0c0010;
        public static final int synchronization_failed=0x7f0c0011;
        public static final int tags_execution_confirmation_text=0x7f0c0037;
        public static final int tags_execution_confirmation_title=0x7f0c0036;
        public static final int tags_noMapping=0x7f0c0038;
        public static final int ticket_dateRestricted=0x7f0c0035;
        public static final int ticket_forOtherDevice=0x7f0c0033;
        public static final int ticket_invalid=0x7f0c0032;
        public static final int ticket_noValidFoundForCommand=0x7f0c0030;
        public static final int ticket_noValidFoundForSO=0x7f0c0031;
        public static final int ticket_revoked=0x7f0c0034;
        public static final int ticket_subject=0x7f0c002f;
        public static final int voicerecognition_title=0x7f0c0012;
    }
    public static final class style {
        public static final int ActionBar=0x7f0b0007;
        public static final int ActionBarTitle=0x7f0b0008;
        public static final int CustomTabPageIndicator=0x7f0b0006;
        public static final int DialogWindowTitle=0x7f0b000d;
        public static final int DialogWindowTitle_BlueID=0x7f0b000e;
        public static final int StyledIndicators=0x7f0b0004;
        public static final int Theme_BlueID_Dialog=0x7f0b0009;
        public static final int Theme_BlueID_Dialog_Alert=0x7f0b000f;
        public static final int Theme_BlueID_Spinner=0x7f0b0005;
        public static final int Theme_PageIndicatorDefaults=0x7f0b0000;
        public static final int TextAppearance_BlueID=0x7f0b000a;
        public static final int TextAppearance_BlueID_DialogWindowTitle=0x7f0b000c;
        public static final int TextAppearance_BlueID_Inverse=0x7f0b000b;
        public static final int TextAppearance_TabPageIndicator=0x7f0b0003;
        public static final int Widget=0x7f0b0001;
        public static final int Widget_BlueID_Button_Borderless_Small=0x7f0b0010;
        public static final int Widget_TabPageIndicator=0x7f0b0002;
    }
    public static final class styleable {
        public static final int[] CirclePageIndicator = {
            0x010100c4, 0x7f010005, 0x7f010007, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 1;
        public static final int CirclePageIndicator_fillColor = 3;
        public static final int CirclePageIndicator_pageColor = 4;
        public static final int CirclePageIndicator_radius = 5;
        public static final int CirclePageIndicator_snap = 6;
        public static final int CirclePageIndicator_strokeColor = 7;
        public static final int CirclePageIndicator_strokeWidth = 2;
        public static final int[] LinePageIndicator = {
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010010, 0x7f010011
        };
        public static final int LinePageIndicator_centered = 0;
        public static final int LinePageIndicator_gapWidth = 5;
        public static final int LinePageIndicator_lineWidth = 4;
        public static final int LinePageIndicator_selectedColor = 1;
        public static final int LinePageIndicator_strokeWidth = 2;
        public static final int LinePageIndicator_unselectedColor = 3;
        public static final int[] TabPageIndicator = {
            0x010100d4, 0x010100f4, 0x010100f5, 0x0101017a,
            0x7f010009, 0x7f01000a
        };
        public static final int TabPageIndicator_android_background = 0;
        public static final int TabPageIndicator_android_fillViewport = 3;
        public static final int TabPageIndicator_android_layout_height = 2;
        public static final int TabPageIndicator_android_layout_width = 1;
        public static final int TabPageIndicator_maxWidthForMoreThanTwoItems = 4;
        public static final int TabPageIndicator_maxWidthUpToTwoItems = 5;
        public static final int[] TitlePageIndicator = {
            0x01010095, 0x01010098, 0x7f010006, 0x7f010012,
            0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
            0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
            0x7f01001b
        };
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_clipPadding = 3;
        public static final int TitlePageIndicator_footerColor = 4;
        public static final int TitlePageIndicator_footerIndicatorHeight = 7;
        public static final int TitlePageIndicator_footerIndicatorStyle = 6;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 8;
        public static final int TitlePageIndicator_footerLineHeight = 5;
        public static final int TitlePageIndicator_footerPadding = 9;
        public static final int TitlePageIndicator_selectedBold = 10;
        public static final int TitlePageIndicator_selectedColor = 2;
        public static final int TitlePageIndicator_titlePadding = 11;
        public static final int TitlePageIndicator_topPadding = 12;
        public static final int[] UnderlinePageIndicator = {
            0x7f010006, 0x7f01001c, 0x7f01001d, 0x7f01001e
        };
        public static final int UnderlinePageIndicator_selectedColor = 0;
        public static final int UnderlinePageIndicator_fades = 1;
        public static final int UnderlinePageIndicator_fadeDelay = 2;
        public static final int UnderlinePageIndicator_fadeLength = 3;
        public static final int[] ViewPagerIndicator = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 4;
    }
}
