package com.learn.draw.sub;

/**
 * Drawable resource ids, resolved with ContextCompat.getDrawable or Resources.getDrawable.
 * Drawables loaded from the same id can share constant state, so call mutate() before tinting one
 * if the others must keep their look.
 */
public final class R$drawable {
    public static int abc_ic_ab_back_material = 2131230791;
    public static int abc_ic_clear_material = 2131230793;
    public static int ad_tag_bg = 2131230849;
    /**
     * Not every brush has the same set of variants. bucket, line2 and path have only _bottom,
     * _color and _rainbow, while crayon, glow, glow2, marker, pencil and regular_line also have
     * _top. A name built at runtime and passed to getIdentifier returns 0 for a variant that is
     * absent.
     */
    public static int brush_bucket_bottom = 2131230987;
    public static int brush_bucket_color = 2131230988;
    public static int brush_bucket_rainbow = 2131230989;
    public static int brush_crayon_bottom = 2131230990;
    public static int brush_crayon_color = 2131230991;
    public static int brush_crayon_rainbow = 2131230992;
    public static int brush_crayon_top = 2131230993;
    /**
     * brush_easer and brush_wand come as a plain and _unselected pair, unlike the other brushes.
     */
    public static int brush_easer = 2131230994;
    public static int brush_easer_unselected = 2131230995;
    public static int brush_glow2_bottom = 2131230996;
    public static int brush_glow2_color = 2131230997;
    public static int brush_glow2_rainbow = 2131230998;
    public static int brush_glow2_top = 2131230999;
    public static int brush_glow_bottom = 2131231000;
    public static int brush_glow_color = 2131231001;
    public static int brush_glow_rainbow = 2131231002;
    public static int brush_glow_top = 2131231003;
    public static int brush_line2_bottom = 2131231004;
    public static int brush_line2_color = 2131231005;
    public static int brush_line2_rainbow = 2131231006;
    public static int brush_marker_bottom = 2131231007;
    public static int brush_marker_color = 2131231008;
    public static int brush_marker_rainbow = 2131231009;
    public static int brush_marker_top = 2131231010;
    public static int brush_path_bottom = 2131231011;
    public static int brush_path_color = 2131231012;
    public static int brush_path_rainbow = 2131231013;
    /**
     * brush_pencil (2131231014) is a separate drawable alongside the brush_pencil_* variants, not
     * an alias of any of them.
     */
    public static int brush_pencil = 2131231014;
    public static int brush_pencil_bottom = 2131231015;
    public static int brush_pencil_color = 2131231016;
    public static int brush_pencil_rainbow = 2131231017;
    public static int brush_pencil_top = 2131231018;
    public static int brush_regular_line_bottom = 2131231019;
    public static int brush_regular_line_color = 2131231020;
    public static int brush_regular_line_rainbow = 2131231021;
    public static int brush_regular_line_top = 2131231022;
    public static int brush_wand = 2131231023;
    public static int brush_wand_unselected = 2131231024;
    public static int btn_adcard = 2131231025;
    public static int btn_skip = 2131231034;
    public static int checkbox_style = 2131231036;
    public static int circle_blue = 2131231037;
    public static int circle_gray = 2131231038;
    public static int circle_white = 2131231040;
    public static int color_picker_advanced_select_handle = 2131231043;
    public static int color_selected = 2131231044;
    public static int cover_color = 2131231064;
    public static int cover_mask = 2131231065;
    public static int cover_top = 2131231066;
    public static int hintpen_light = 2131231198;
    public static int hintpen_normal = 2131231199;
    public static int ic_ai_back = 2131231229;
    public static int ic_back = 2131231232;
    public static int ic_banner_mywork_entrance_more_game_arrow = 2131231233;
    public static int ic_close = 2131231242;
    public static int ic_collect = 2131231243;
    public static int ic_collect_on = 2131231244;
    public static int ic_collected = 2131231245;
    public static int ic_color_reset = 2131231246;
    public static int ic_color_selected = 2131231247;
    public static int ic_coloringmod = 2131231248;
    public static int ic_continue = 2131231249;
    public static int ic_delete = 2131231250;
    public static int ic_menu = 2131231256;
    public static int ic_mod_light = 2131231257;
    public static int ic_mod_normal = 2131231258;
    public static int ic_name_title = 2131231263;
    public static int ic_newbuilt = 2131231264;
    public static int ic_no_collect = 2131231265;
    public static int ic_no_work = 2131231266;
    public static int ic_share = 2131231268;
    public static int ic_share_success = 2131231269;
    public static int ic_stikcer_selected = 2131231270;
    public static int ic_straw = 2131231271;
    public static int ic_training_change = 2131231272;
    public static int ic_training_close = 2131231273;
    public static int ic_training_complete = 2131231274;
    public static int ic_training_description = 2131231275;
    /**
     * The level ids run 2131231276 to 2131231279 in level order only because the names sort
     * together. Choosing one by base id plus level breaks as soon as a new name sorts between
     * them, so select by field.
     */
    public static int ic_training_level_1 = 2131231276;
    public static int ic_training_level_2 = 2131231277;
    public static int ic_training_level_3 = 2131231278;
    public static int ic_training_level_4 = 2131231279;
    /**
     * The pen weight ids (2131231280 to 2131231282) have the same caveat: they are consecutive by
     * name order only.
     */
    public static int ic_training_pen_weight_1 = 2131231280;
    public static int ic_training_pen_weight_2 = 2131231281;
    public static int ic_training_pen_weight_3 = 2131231282;
    public static int ic_training_replay = 2131231283;
    public static int ic_training_robot = 2131231284;
    public static int ic_training_robot_exciting = 2131231285;
    public static int ic_training_timing = 2131231286;
    public static int ic_update_s = 2131231287;
    public static int ic_watermaker = 2131231288;
    public static int img_comment = 2131231300;
    public static int img_complete = 2131231301;
    public static int img_cover_vip = 2131231302;
    public static int img_double_reward = 2131231303;
    public static int img_drawai_vip = 2131231304;
    public static int img_score_tip = 2131231305;
    public static int img_training_all_done = 2131231306;
    public static int img_training_description = 2131231307;
    public static int img_unlock_stickers = 2131231308;
    public static int img_vip = 2131231309;
    public static int item_charetlet_bg = 2131231311;
    public static int labi = 2131231312;
    public static int maobi = 2131231324;
    public static int menu_ic_comment = 2131231489;
    public static int menu_ic_feedback = 2131231490;
    public static int menu_ic_heart = 2131231491;
    public static int menu_ic_more_game = 2131231492;
    public static int menu_ic_pen = 2131231493;
    public static int menu_ic_policy = 2131231494;
    public static int menu_ic_reset = 2131231495;
    public static int menu_ic_term = 2131231496;
    public static int menu_ic_tutorial = 2131231497;
    public static int menu_img_banner = 2131231498;
    public static int menu_switch_off = 2131231499;
    public static int menu_switch_on = 2131231500;
    public static int play_now_bg = 2131231567;
    public static int pop_ic_ad = 2131231585;
    public static int pop_ic_ad_disable = 2131231586;
    public static int pop_img_fail = 2131231587;
    public static int pop_img_reset_color = 2131231588;
    public static int pop_img_try = 2131231589;
    public static int pop_img_vip = 2131231590;
    public static int pop_tip_bg = 2131231591;
    /**
     * Each preview_ name matches a sticker_ category: animal, ball, car, donuts, emoji, glasses,
     * heart, icecream, kaleido, lips, note, star and unicorn, 13 in all.
     */
    public static int preview_animal = 2131231593;
    public static int preview_ball = 2131231594;
    public static int preview_car = 2131231595;
    public static int preview_donuts = 2131231596;
    public static int preview_emoji = 2131231597;
    public static int preview_glasses = 2131231598;
    public static int preview_heart = 2131231599;
    public static int preview_icecream = 2131231600;
    public static int preview_kaleido = 2131231601;
    public static int preview_lips = 2131231602;
    public static int preview_note = 2131231603;
    public static int preview_star = 2131231604;
    public static int preview_unicorn = 2131231605;
    public static int progressbar_video = 2131231606;
    public static int restore_purchase_bg = 2131231607;
    public static int ripple_2dp_button_bg = 2131231608;
    public static int ripple_black_button_bg = 2131231609;
    public static int ripple_black_circle_bg = 2131231610;
    public static int ripple_blue_button_bg = 2131231611;
    public static int ripple_cancel_button_bg = 2131231612;
    public static int ripple_card = 2131231613;
    public static int ripple_close_button_bg = 2131231614;
    public static int ripple_colorful_button_bg = 2131231615;
    public static int ripple_delete_btn_bg = 2131231616;
    public static int ripple_green_button_bg = 2131231617;
    public static int ripple_red_66_button_bg = 2131231618;
    public static int ripple_red_button_bg = 2131231619;
    public static int ripple_training_card = 2131231620;
    public static int ripple_training_undo_bg = 2131231621;
    public static int ripple_white_bg_red_board = 2131231622;
    public static int ripple_white_button_bg = 2131231623;
    public static int ripple_white_circle_bg = 2131231624;
    public static int round_rect_cyan_bg = 2131231625;
    public static int round_rect_e5ffffff_bg = 2131231626;
    public static int round_rect_toast_bg = 2131231627;
    public static int round_rect_toast_setting_bg = 2131231628;
    public static int round_rect_white_bg = 2131231629;
    public static int round_train_bg = 2131231630;
    public static int selector_ad_icon = 2131231633;
    public static int selector_area_ctrl = 2131231634;
    public static int selector_collection = 2131231635;
    public static int selector_line_bg = 2131231636;
    public static int selector_skip_mode = 2131231637;
    public static int selector_skip_mode_dark = 2131231638;
    public static int selector_tab_collected = 2131231639;
    public static int selector_tab_gallery = 2131231640;
    public static int selector_tab_home = 2131231641;
    public static int selector_tab_training = 2131231642;
    public static int selector_tab_works = 2131231643;
    public static int selector_training_robot = 2131231644;
    public static int selector_tutorial_radio = 2131231645;
    public static int shadow_cover = 2131231646;
    public static int shadow_of_bottom = 2131231647;
    public static int shadow_of_top = 2131231648;
    public static int share_ic_back = 2131231649;
    public static int share_ic_download = 2131231650;
    public static int share_ic_home = 2131231651;
    public static int share_ic_image = 2131231652;
    public static int share_ic_instagram = 2131231653;
    public static int share_ic_other = 2131231654;
    public static int share_img_photo = 2131231655;
    public static int share_img_video = 2131231656;
    public static int snackbar_ic_click = 2131231657;
    public static int starpage_bg = 2131231658;
    /**
     * Sticker counts differ per category: animal 7, ball 6, car 8, donuts 6, emoji 4, glasses 3,
     * heart 2, icecream 6, kaleido 5, lips 2, note 10, star 1, unicorn 2. Together that is 62 ids,
     * from 2131231659 to 2131231720 with no gaps. Code that assumes a fixed count or stride per
     * category picks the wrong sticker.
     */
    public static int sticker_animal_01 = 2131231659;
    public static int sticker_animal_02 = 2131231660;
    public static int sticker_animal_03 = 2131231661;
    public static int sticker_animal_04 = 2131231662;
    public static int sticker_animal_05 = 2131231663;
    public static int sticker_animal_06 = 2131231664;
    public static int sticker_animal_07 = 2131231665;
    public static int sticker_ball_01 = 2131231666;
    public static int sticker_ball_02 = 2131231667;
    public static int sticker_ball_03 = 2131231668;
    public static int sticker_ball_04 = 2131231669;
    public static int sticker_ball_05 = 2131231670;
    public static int sticker_ball_06 = 2131231671;
    public static int sticker_car_01 = 2131231672;
    public static int sticker_car_02 = 2131231673;
    public static int sticker_car_03 = 2131231674;
    public static int sticker_car_04 = 2131231675;
    public static int sticker_car_05 = 2131231676;
    public static int sticker_car_06 = 2131231677;
    public static int sticker_car_07 = 2131231678;
    public static int sticker_car_08 = 2131231679;
    public static int sticker_donuts_01 = 2131231680;
    public static int sticker_donuts_02 = 2131231681;
    public static int sticker_donuts_03 = 2131231682;
    public static int sticker_donuts_04 = 2131231683;
    public static int sticker_donuts_05 = 2131231684;
    public static int sticker_donuts_06 = 2131231685;
    public static int sticker_emoji_01 = 2131231686;
    public static int sticker_emoji_02 = 2131231687;
    public static int sticker_emoji_03 = 2131231688;
    public static int sticker_emoji_04 = 2131231689;
    public static int sticker_glasses_01 = 2131231690;
    public static int sticker_glasses_02 = 2131231691;
    public static int sticker_glasses_03 = 2131231692;
    public static int sticker_heart_01 = 2131231693;
    public static int sticker_heart_02 = 2131231694;
    public static int sticker_icecream_01 = 2131231695;
    public static int sticker_icecream_02 = 2131231696;
    public static int sticker_icecream_03 = 2131231697;
    public static int sticker_icecream_04 = 2131231698;
    public static int sticker_icecream_05 = 2131231699;
    public static int sticker_icecream_06 = 2131231700;
    public static int sticker_kaleido_01 = 2131231701;
    public static int sticker_kaleido_02 = 2131231702;
    public static int sticker_kaleido_03 = 2131231703;
    public static int sticker_kaleido_04 = 2131231704;
    public static int sticker_kaleido_05 = 2131231705;
    public static int sticker_lips_01 = 2131231706;
    public static int sticker_lips_02 = 2131231707;
    public static int sticker_note_01 = 2131231708;
    public static int sticker_note_02 = 2131231709;
    public static int sticker_note_03 = 2131231710;
    public static int sticker_note_04 = 2131231711;
    public static int sticker_note_05 = 2131231712;
    public static int sticker_note_06 = 2131231713;
    public static int sticker_note_07 = 2131231714;
    public static int sticker_note_08 = 2131231715;
    /**
     * sticker_note_10 follows sticker_note_09 only because of the two-digit padding. Unpadded
     * suffixes would sort 10 before 2 and reorder the ids.
     */
    public static int sticker_note_09 = 2131231716;
    public static int sticker_note_10 = 2131231717;
    public static int sticker_star_01 = 2131231718;
    public static int sticker_unicorn_01 = 2131231719;
    public static int sticker_unicorn_02 = 2131231720;
    public static int sub_video_selector = 2131231721;
    /**
     * In every tab_ic_ pair shown, the _selected id is exactly one above the plain id (2131231722
     * and 2131231723, for example). That holds only while no other name sorts between them.
     */
    public static int tab_ic_collect = 2131231722;
    public static int tab_ic_collect_selected = 2131231723;
    public static int tab_ic_gallery = 2131231724;
    public static int tab_ic_gallery_selected = 2131231725;
    public static int tab_ic_home = 2131231726;
    public static int tab_ic_home_selected = 2131231727;
    public static int tab_ic_train = 2131231728;
    public static int tab_ic_train_selected = 2131231729;
    public static int tab_ic_works = 2131231730;
    public static int tab_ic_works_selected = 2131231731;
    public static int tag_ic_ad = 2131231732;
    public static int tag_ic_ad_stickers = 2131231733;
    public static int tag_ic_heart = 2131231734;
    public static int tag_ic_heart_stickers = 2131231735;
    public static int tag_ic_new = 2131231736;
    public static int tag_ic_try = 2131231737;
    public static int timer_view_bg = 2131231740;
    public static int tips_coloring_dark = 2131231741;
    public static int tips_coloring_light = 2131231742;
    public static int top_ic_back = 2131231745;
    public static int top_ic_boundary_close = 2131231746;
    public static int top_ic_boundary_open = 2131231747;
    public static int top_ic_finish = 2131231748;
    public static int top_ic_finish_play = 2131231749;
    /**
     * Each top_ic_mode_ icon (coloring, sketch) has a _dark variant with the next id. Pick the
     * variant by field, not by adding one.
     */
    public static int top_ic_mode_coloring = 2131231750;
    public static int top_ic_mode_coloring_dark = 2131231751;
    public static int top_ic_mode_sketch = 2131231752;
    public static int top_ic_mode_sketch_dark = 2131231753;
    public static int top_ic_redo = 2131231754;
    public static int top_ic_undo = 2131231755;
    public static int training_top_bg = 2131231756;
    public static int tutorial_adjust = 2131231850;
    public static int tutorial_area_ctrl = 2131231851;
    public static int tutorial_ruler = 2131231852;
    public static int tutorial_wand = 2131231853;
    public static int works_new_bg = 2131231854;

    private R$drawable() {
    }
}
