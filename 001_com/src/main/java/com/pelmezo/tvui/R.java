package com.pelmezo.tvui;

public final class R {
    public static final class anim {
        public static final int
        appear=0x7f05000a,
        disappear=0x7f05000c,
        recommend_re_translate_in_=0x7f050017,
        recommend_re_translate_out_=0x7f050018,
        recommend_scale_zoomin=0x7f050019,
        recommend_scale_zoomout=0x7f05001a,
        recommend_translate_in=0x7f05001b,
        recommend_translate_out=0x7f05001c;
    }
    public static final class attr {
        public static final int
        drawOffset=0x7f0100b3,
        glowingColor=0x7f0100b1,
        glowingOnFocus=0x7f0100b4,
        glowingRadius=0x7f0100b2;
    }
    public static final class color {
        public static final int
        icon_tab_text_glowing=0x7f0a0025,
        primary_text=0x7f0a0074,
        tab_normal=0x7f0a004d,
        tab_pressed=0x7f0a004e,
        tab_text=0x7f0a0077,
        text_color_highlight=0x7f0a0050,
        text_color_inverse=0x7f0a0051,
        text_color_link=0x7f0a0052,
        text_color_primary=0x7f0a0053,
        text_color_secondary=0x7f0a0054,
        text_color_shadow=0x7f0a0055,
        text_glowing=0x7f0a0056,
        white_50=0x7f0a0060;
    }
    public static final class dimen {
        public static final int
        ACCOUNT_ITEM_SIZE=0x7f070001,
        MAX_PIVOT_X=0x7f070002,
        MAX_PIVOT_Y=0x7f070003,
        OPERATOR_MARGIN=0x7f070004,
        account_top_margin=0x7f070005,
        animation_offset_y=0x7f070011,
        fading_edge=0x7f07003d,
        metro_content_container_margin_bottom=0x7f070093,
        metro_content_container_margin_top=0x7f070094,
        metro_content_padding_left=0x7f070095,
        metro_content_padding_right=0x7f070096,
        metro_content_padding_top=0x7f070097,
        metro_item_padding=0x7f070098,
        metro_item_recommend_text_height=0x7f070099,
        metro_tab_height=0x7f07009a,
        metro_tab_indicator_padding=0x7f07009b,
        metro_tab_margin_top=0x7f07009c,
        metro_tab_text_size=0x7f07009d,
        metro_tile_gap=0x7f07009e,
        metro_tile_h_height=0x7f07009f,
        metro_tile_h_width=0x7f0700a0,
        metro_tile_normal_size=0x7f0700a1,
        metro_tile_v_height=0x7f0700a2,
        metro_tile_v_width=0x7f0700a3,
        mirror_ref_height=0x7f0700a4,
        text_font_size_huge=0x7f07018b,
        text_size_38=0x7f07018c,
        text_size_50=0x7f07018d,
        tile_icon_size_style2=0x7f07018e,
        tile_icon_size_style5=0x7f07018f,
        tile_title_bg_gradient_height_style3=0x7f070190,
        tile_title_icon_gap_style2=0x7f070191,
        tile_title_icon_gap_style5=0x7f070192,
        tile_title_margin_bottom_style3=0x7f070193,
        tile_title_margin_bottom_style4=0x7f070194,
        tile_title_margin_bottom_style5=0x7f070195,
        tile_title_margin_right_style4=0x7f070196,
        tile_title_padding_style4=0x7f070197,
        tile_title_padding_style5=0x7f070198,
        tile_title_txt_size_style2=0x7f070199,
        tile_title_txt_size_style3=0x7f07019a,
        tile_title_txt_size_style45=0x7f07019b,
        user_view_padding=0x7f0701c2,
        user_view_title_height=0x7f0701c3,
        user_view_title_text_size=0x7f0701c4;
    }
    public static final class drawable {
        public static final int
        account_photo_normal=0x7f020053,
        ic_launcher=0x7f020072,
        icon_h_default=0x7f02007c,
        icon_loading=0x7f020095,
        icon_loading_bg=0x7f020096,
        icon_normal_default=0x7f020097,
        icon_v_default=0x7f0200bd,
        item_highlight=0x7f0200c5,
        item_shadow=0x7f0200c6,
        mine_account=0x7f0200d2,
        name_mask=0x7f0200d3,
        quick_play=0x7f020103,
        tile_title_bg_gradient_style3=0x7f02011a,
        user_connection=0x7f020128,
        user_favorate=0x7f020129,
        user_feedback=0x7f02012a,
        user_history=0x7f02012b,
        user_record=0x7f02012c,
        user_songlist=0x7f02012d;
    }
    public static final class id {
        public static final int
        account_info_bg=0x7f0b00d6,
        back_ground_imageview=0x7f0b00cd,
        background=0x7f0b0134,
        empty_container=0x7f0b00bf,
        empty_layout=0x7f0b00c2,
        empty_progress_view=0x7f0b00c1,
        empty_textview=0x7f0b00c3,
        foreground=0x7f0b0135,
        front_ground_imageview=0x7f0b00ce,
        horizontalScrollView=0x7f0b00d3,
        icon=0x7f0b0031,
        icon_imageview=0x7f0b00d0,
        img_quickplay=0x7f0b0136,
        labelTextView=0x7f0b00d1,
        loading=0x7f0b00b4,
        metro_item_view=0x7f0b00cc,
        metrocursor=0x7f0b00d5,
        metrolayout=0x7f0b00d4,
        mine_action_view=0x7f0b00d7,
        mine_info_pointer_view=0x7f0b00d8,
        mine_plus_view=0x7f0b00d9,
        mine_small_view=0x7f0b00db,
        mine_title_view=0x7f0b00da,
        pager=0x7f0b00b5,
        progress_layout=0x7f0b00c0,
        recommend_textview=0x7f0b00d2,
        sub_ground_imageview=0x7f0b00cf,
        title=0x7f0b0032,
        tv_tab_indicator=0x7f0b0133;
    }
    public static final class integer {
        public static final int
        scale_down_duration=0x7f0c0003,
        scale_up_duration=0x7f0c0004,
        tag_view_focused_host_view=0x7f0c0006,
        tag_view_postion=0x7f0c0007,
        text_font_size_two_digit=0x7f0c0008,
        update_duration=0x7f0c0009;
    }
    public static final class layout {
        public static final int
        fragment_metro_tabs=0x7f040033,
        loading=0x7f040040,
        metro_horizontal_item=0x7f040044,
        metro_item_base=0x7f040045,
        metro_vertical_item=0x7f040046,
        metrofragment=0x7f040047,
        mine_layout=0x7f040048,
        tab_indicator=0x7f040063,
        tile_1_x_5=0x7f040064,
        tile_2_1_5=0x7f040065,
        tile_x_x_1=0x7f040066,
        tile_x_x_2=0x7f040067,
        tile_x_x_3=0x7f040068,
        tile_x_x_4=0x7f040069,
        userview=0x7f04006c;
    }
    public static final class string {
        public static final int
        app_name=0x7f060027,
        empty_data=0x7f06002c,
        err_data=0x7f06002d,
        mine_info_account_summary_format=0x7f060036,
        mine_info_account_summary_none=0x7f060037,
        mine_info_account_title=0x7f060038,
        title_app_version=0x7f06004f,
        title_remind_concert_live=0x7f060050,
        user_entry_favorite=0x7f06005a,
        user_entry_feedback=0x7f06005b,
        user_entry_help=0x7f06005c,
        user_entry_history=0x7f06005d,
        user_entry_record=0x7f06005e,
        user_entry_songlist=0x7f06005f,
        user_tab_name=0x7f060060;
    }
    public static final class style {
        public static final int
        AppBaseTheme=0x7f08000b,
        AppTheme=0x7f08008f,
        TextAppearance=0x7f0800ca,
        TextAppearance_Primary=0x7f0800f8;
    }
    public static final class styleable {
        public static final int[]
        GlowingTextView={
                0x7f0100b1, 0x7f0100b2, 0x7f0100b3, 0x7f0100b4
        };
        public static final int
        GlowingTextView_drawOffset=2,
        GlowingTextView_glowingColor=0,
        GlowingTextView_glowingOnFocus=3,
        GlowingTextView_glowingRadius=1;
    }
}
