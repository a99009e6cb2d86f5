package com.ixtafen.ads;

public final class R {
  /**
   * Ids of animation resources, read as R.anim.name. Each value packs the package byte 0x7f, the
   * type byte 0x01 and an entry index in the low 16 bits; for example 0x7f01001a is entry 0x1a,
   * which is 26.
   */
  public static final class anim {
    /**
     * These fields are not final, so they are not compile-time constants and cannot be used as
     * switch case labels. Compare them with if statements instead.
     */
    public static int abc_fade_in = 0x7f010000;
    public static int abc_fade_out = 0x7f010001;
    public static int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static int abc_popup_enter = 0x7f010003;
    public static int abc_popup_exit = 0x7f010004;
    public static int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static int abc_slide_in_bottom = 0x7f010006;
    public static int abc_slide_in_top = 0x7f010007;
    public static int abc_slide_out_bottom = 0x7f010008;
    public static int abc_slide_out_top = 0x7f010009;
    public static int abc_tooltip_enter = 0x7f01000a;
    public static int abc_tooltip_exit = 0x7f01000b;
    /**
     * Entry indices jump from 0x0b to 0x1a here, and later from 0x2c to 0x39. Never work out one id
     * by adding an offset to another.
     */
    public static int applovin_slide_down_animation = 0x7f01001a;
    public static int applovin_slide_up_animation = 0x7f01001b;
    public static int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01001c;
    public static int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01001d;
    public static int btn_checkbox_to_checked_icon_null_animation = 0x7f01001e;
    public static int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f01001f;
    public static int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010020;
    public static int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010021;
    public static int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010022;
    public static int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010023;
    public static int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010024;
    public static int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010025;
    public static int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010026;
    public static int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010027;
    public static int design_bottom_sheet_slide_in = 0x7f010028;
    public static int design_bottom_sheet_slide_out = 0x7f010029;
    public static int design_snackbar_in = 0x7f01002a;
    public static int design_snackbar_out = 0x7f01002b;
    public static int fragment_fast_out_extra_slow_in = 0x7f01002c;
    public static int mbridge_reward_activity_open = 0x7f010039;
    public static int mbridge_reward_activity_stay = 0x7f01003a;
    public static int renlarix_bounce_edge_bottom = 0x7f01003b;
    public static int renlarix_bounce_edge_left = 0x7f01003c;
    public static int renlarix_bounce_edge_right = 0x7f01003d;
    public static int renlarix_bounce_edge_top = 0x7f01003e;
    public static int renlarix_close_pulltab = 0x7f01003f;
    public static int mtrl_bottom_sheet_slide_in = 0x7f010040;
    public static int mtrl_bottom_sheet_slide_out = 0x7f010041;
    public static int mtrl_card_lowers_interpolator = 0x7f010042;
    public static int tt_dislike_animation_dismiss = 0x7f010043;
    public static int tt_dislike_animation_show = 0x7f010044;
    public static int tt_fade_out = 0x7f010045;
    public static int tt_loading_two_icon_scale = 0x7f010046;
    public static int tt_text_animation_x_in = 0x7f010047;
    public static int tt_text_animation_y_in = 0x7f010048;
    public static int tt_text_animation_y_out = 0x7f010049;

    /**
     * Not meant to be created; only the static ids are used.
     */
    private anim() {}
  }
}
