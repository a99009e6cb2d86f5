package com.learn.draw.sub;

/**
 * The app's resource ids, one nested class per resource type. The values are fixed: the build
 * gives every shipped resource the id named here.
 */
public final class R {

    /**
     * Animation resource ids. Each value packs package, type and entry: 2130771980 is 0x7F01000C, so
     * package 0x7F, type 0x01, entry 0x000C.
     */
    public static final class anim {
        public static int activity_bottom_in = 2130771980;
        public static int activity_bottom_in_bg = 2130771981;
        public static int activity_bottom_out = 2130771982;
        /**
         * Ids jump from 2130771982 to 2130771987 here, so never derive one animation id from another
         * by adding an offset.
         */
        public static int activity_fade_exit = 2130771987;
        public static int activity_left_in = 2130771988;
        public static int activity_left_in_quick = 2130771989;
        public static int activity_left_out = 2130771990;
        public static int activity_right_in = 2130771991;
        public static int activity_right_out = 2130771992;
        public static int activity_right_out_quick = 2130771993;
        public static int tutorial_bottom_in = 2130772042;

        /**
         * Private constructor. The class only holds static fields and is never instantiated.
         */
        private anim() {
        }
    }

    /**
     * Array resource ids. These fields are not final, so they are not compile-time constants and
     * cannot be used as switch case labels or annotation values.
     */
    public static final class array {
        /**
         * The field holds only an id. Element count and element type come from the resource, so a
         * Color array and its Name array are not tied to the same length by anything in this table.
         */
        public static int coloringPensDarkColorArray = 2130903042;
        public static int coloringPensDarkNameArray = 2130903043;
        public static int coloringPensLightColorArray = 2130903044;
        public static int coloringPensLightNameArray = 2130903045;
        public static int darkColoringColors = 2130903046;
        public static int darkLineColors = 2130903047;
        public static int follow_array = 2130903049;
        public static int lightColoringColors = 2130903050;
        public static int lightLineColors = 2130903051;
        public static int linePensDarkColorArray = 2130903052;
        public static int linePensDarkNameArray = 2130903053;
        public static int linePensLightColorArray = 2130903054;
        public static int linePensLightNameArray = 2130903055;
        public static int randomColor = 2130903057;

        private array() {
        }
    }

    /**
     * Attribute ids. R$styleable repeats these exact values inside its arrays; 2130968791 (canvasBg)
     * is AppTheme[0], so the two tables must change together.
     */
    public static final class attr {
        /**
         * Ids here follow the alphabetical order of the names, not any grouping by the view that reads
         * them.
         */
        public static int autoBias = 2130968688;
        public static int autoInit = 2130968691;
        public static int biasHeight = 2130968748;
        public static int canvasBg = 2130968791;
        public static int coloringPenColors = 2130968944;
        public static int coloringPens = 2130968945;
        public static int iconBgRipple = 2130969233;
        public static int imgDisableColor = 2130969253;
        public static int imgNormalColor = 2130969254;
        public static int imgRadius = 2130969255;
        public static int imgRippleColor = 2130969256;
        public static int imgShape = 2130969257;
        public static int initColor = 2130969266;
        public static int linePenColors = 2130969396;
        public static int linePens = 2130969397;
        public static int modeSkip = 2130969519;
        public static int penColoringColors = 2130969610;
        public static int penLineColors = 2130969611;
        public static int penName = 2130969612;
        public static int preLineColor = 2130969634;
        public static int resize = 2130969675;
        public static int svgLineColor = 2130969823;
        public static int svgPenResId = 2130969824;
        public static int thumLineColor = 2130969934;
        public static int tint_color = 2130969963;
        public static int tipColoringBg = 2130969964;
        public static int topIconSelector = 2130969990;
        public static int topToolBg = 2130969992;
        public static int txtDisableColor = 2130970021;
        public static int txtNormalColor = 2130970022;
        public static int txtRadius = 2130970023;
        public static int txtRippleColor = 2130970024;
        public static int txtShape = 2130970025;
        public static int viewBg = 2130970038;

        private attr() {
        }
    }

    /**
     * Color resource ids, not ARGB values. Resolve one with getColor before handing it to a Paint or a
     * setColor call, because passing the id itself draws an arbitrary color.
     */
    public static final class color {
        public static int black = 2131099721;
        public static int black20 = 2131099722;
        public static int black40 = 2131099723;
        public static int black48 = 2131099724;
        public static int black55 = 2131099725;
        public static int blue = 2131099727;
        public static int default_color = 2131099757;
        public static int disable_color = 2131099800;
        public static int divider_color = 2131099801;
        public static int gold = 2131099822;
        public static int gray = 2131099823;
        public static int green = 2131099824;
        /**
         * Like every field here, null_color is an id, not a color. Its resolved value comes from the
         * resource.
         */
        public static int null_color = 2131100578;
        public static int op_icon_dark_tint = 2131100579;
        public static int op_icon_light_tint = 2131100580;
        public static int orange = 2131100581;
        public static int paint_btn_color = 2131100582;
        public static int pink = 2131100583;
        public static int purple = 2131100599;
        public static int red = 2131100600;
        public static int red63 = 2131100601;
        public static int selected_color = 2131100608;
        public static int selector_button_text_color = 2131100609;
        public static int selector_line_color = 2131100610;
        public static int selector_tab_text_color = 2131100611;
        public static int selector_train_blue_color = 2131100612;
        public static int selector_train_red_color = 2131100613;
        public static int selector_train_white_color = 2131100614;
        public static int selector_training_text_color = 2131100615;
        public static int selector_training_undo_color = 2131100616;
        public static int selector_tutorial_close_color = 2131100617;
        public static int white = 2131100641;
        public static int white20 = 2131100642;
        public static int white40 = 2131100643;
        public static int yellow = 2131100644;

        private color() {
        }
    }

    /**
     * Dimension resource ids. The number in a name such as dimen_100dp is not the field's value
     * (2131165390). The real size is read at runtime with getDimension or getDimensionPixelSize, which
     * scale it for screen density.
     */
    public static final class dimen {
        public static int adv_height = 2131165265;
        public static int adv_height_sw400 = 2131165266;
        public static int adv_height_sw720 = 2131165267;
        public static int banner_title = 2131165314;
        public static int dialog_btn_cancel_height = 2131165380;
        public static int dialog_btn_cancel_radius = 2131165381;
        public static int dialog_btn_cancel_width = 2131165382;
        public static int dialog_btn_height = 2131165383;
        public static int dialog_btn_radius = 2131165384;
        public static int dialog_btn_width = 2131165385;
        public static int dialog_delete_btn_height = 2131165386;
        public static int dialog_delete_btn_radius = 2131165387;
        public static int dialog_delete_btn_width = 2131165388;
        public static int dialog_img_width = 2131165389;
        /**
         * dimen_100dp sorts before dimen_10dp because ids follow the alphabetical order of names, not
         * numeric size. Neighbouring ids therefore say nothing about which dimension is larger.
         */
        public static int dimen_100dp = 2131165390;
        public static int dimen_10dp = 2131165391;
        public static int dimen_10sp = 2131165392;
        public static int dimen_120dp = 2131165393;
        public static int dimen_12dp = 2131165394;
        public static int dimen_12sp = 2131165395;
        public static int dimen_136dp = 2131165396;
        public static int dimen_13dp = 2131165397;
        public static int dimen_140dp = 2131165398;
        public static int dimen_14dp = 2131165399;
        public static int dimen_14sp = 2131165400;
        public static int dimen_15dp = 2131165401;
        public static int dimen_166dp = 2131165402;
        public static int dimen_168dp = 2131165403;
        public static int dimen_16dp = 2131165404;
        public static int dimen_16sp = 2131165405;
        public static int dimen_17dp = 2131165406;
        public static int dimen_180dp = 2131165407;
        public static int dimen_18dp = 2131165408;
        public static int dimen_18sp = 2131165409;
        /**
         * dimen_1_6dp sits between dimen_18sp and dimen_1dp only by name order. Look it up by field,
         * never by position.
         */
        public static int dimen_1_6dp = 2131165410;
        public static int dimen_1dp = 2131165411;
        public static int dimen_200dp = 2131165412;
        public static int dimen_208dp = 2131165413;
        public static int dimen_20dp = 2131165414;
        public static int dimen_20sp = 2131165415;
        public static int dimen_214dp = 2131165416;
        public static int dimen_22dp = 2131165417;
        public static int dimen_240dp = 2131165418;
        public static int dimen_24dp = 2131165419;
        public static int dimen_24sp = 2131165420;
        public static int dimen_25dp = 2131165421;
        public static int dimen_260dp = 2131165422;
        public static int dimen_26dp = 2131165423;
        public static int dimen_26sp = 2131165424;
        public static int dimen_27dp = 2131165425;
        public static int dimen_28dp = 2131165426;
        public static int dimen_29dp = 2131165427;
        public static int dimen_2dp = 2131165428;
        public static int dimen_300dp = 2131165429;
        public static int dimen_30dp = 2131165430;
        public static int dimen_30sp = 2131165431;
        public static int dimen_316dp = 2131165432;
        public static int dimen_32dp = 2131165433;
        public static int dimen_333dp = 2131165434;
        public static int dimen_34dp = 2131165435;
        public static int dimen_34sp = 2131165436;
        public static int dimen_35dp = 2131165437;
        public static int dimen_360dp = 2131165438;
        public static int dimen_36dp = 2131165439;
        public static int dimen_38dp = 2131165440;
        public static int dimen_3dp = 2131165441;
        public static int dimen_400dp = 2131165442;
        public static int dimen_40dp = 2131165443;
        public static int dimen_42dp = 2131165444;
        public static int dimen_44dp = 2131165445;
        public static int dimen_46dp = 2131165446;
        public static int dimen_48dp = 2131165447;
        public static int dimen_4dp = 2131165448;
        public static int dimen_50dp = 2131165449;
        public static int dimen_51dp = 2131165450;
        public static int dimen_52dp = 2131165451;
        public static int dimen_54dp = 2131165452;
        public static int dimen_56dp = 2131165453;
        public static int dimen_58dp = 2131165454;
        public static int dimen_5dp = 2131165455;
        public static int dimen_60dp = 2131165456;
        public static int dimen_64dp = 2131165457;
        public static int dimen_66dp = 2131165458;
        public static int dimen_6dp = 2131165459;
        public static int dimen_70dp = 2131165460;
        public static int dimen_720dp = 2131165461;
        public static int dimen_7dp = 2131165462;
        public static int dimen_80dp = 2131165463;
        public static int dimen_88dp = 2131165464;
        public static int dimen_8dp = 2131165465;
        public static int dimen_8sp = 2131165466;
        public static int dimen_94dp = 2131165467;
        public static int dimen_99dp = 2131165468;
        public static int dimen_9dp = 2131165469;
        public static int item_chartlet_height = 2131165578;
        public static int item_chartlet_width = 2131165579;
        public static int menu_width = 2131166019;
        public static int pager_height = 2131166247;
        public static int pen_height = 2131166248;
        public static int pen_width = 2131166249;
        public static int sub_cover_size = 2131166329;
        public static int subject_center_margin = 2131166330;
        public static int subject_page_remain = 2131166331;
        public static int subject_start_end_margin = 2131166332;
        public static int svg_lines_width = 2131166333;
        public static int tip_lottie_height = 2131166335;
        public static int tool_bar_height = 2131166336;
        public static int training_colors_margin = 2131166345;
        public static int training_colors_padding = 2131166346;
        public static int training_timer_h = 2131166347;
        public static int training_tool_colors = 2131166348;
        public static int training_tool_height = 2131166349;
        public static int training_tool_line = 2131166350;
        public static int tutorial_lottie_height = 2131166351;

        /**
         * Private constructor. The class only holds static fields and is never instantiated.
         */
        private dimen() {
        }
    }

    /**
     * Drawable resource ids, resolved with ContextCompat.getDrawable or Resources.getDrawable.
     * Drawables loaded from the same id can share constant state, so call mutate() before tinting one
     * if the others must keep their look.
     */
    public static final class drawable {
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

        private drawable() {
        }
    }

    /**
     * View ids for findViewById. findViewById returns null when the current layout has no view with
     * the id, so a field existing here does not mean the view exists in a given layout.
     */
    public static final class id {
        public static int ad_banner_bg = 2131427423;
        public static int ad_mask = 2131427427;
        public static int ad_unlock_btn = 2131427430;
        public static int adcard = 2131427432;
        public static int add_new = 2131427434;
        public static int animator_img = 2131427487;
        public static int appbar = 2131427492;
        public static int back = 2131427527;
        public static int background = 2131427528;
        public static int banner_bg = 2131427530;
        /**
         * black and white here are view ids, unrelated to R$color.black and R$color.white, which have
         * different values.
         */
        public static int black = 2131427540;
        public static int bottom_shadow = 2131427544;
        public static int bottom_tool = 2131427545;
        public static int button = 2131427557;
        /**
         * cancel is 2131427567 as a view id but 2132017279 in R$string. Passing this one to getString
         * fails with Resources.NotFoundException, because ids of different types are not
         * interchangeable.
         */
        public static int cancel = 2131427567;
        public static int canvas = 2131427570;
        public static int canvas_parent = 2131427571;
        public static int card = 2131427572;
        /**
         * The chain ids cover 1 to 4, then 7 and 8, with no 5 or 6. Building "chain_" + n and passing
         * it to getIdentifier returns 0 for those two.
         */
        public static int chain_1 = 2131427582;
        public static int chain_2 = 2131427583;
        public static int chain_3 = 2131427584;
        public static int chain_4 = 2131427585;
        public static int chain_7 = 2131427586;
        public static int chain_8 = 2131427587;
        public static int coin = 2131427603;
        public static int collect = 2131427605;
        public static int colorSpectrum = 2131427606;
        public static int color_picker = 2131427607;
        public static int color_recycler = 2131427608;
        public static int color_reset = 2131427609;
        public static int color_straw = 2131427610;
        public static int color_thumb = 2131427611;
        public static int coloring = 2131427612;
        public static int coloring_text = 2131427613;
        public static int colors = 2131427614;
        public static int content = 2131427621;
        public static int continue_1 = 2131427624;
        public static int cover = 2131427629;
        public static int date_text = 2131427640;
        public static int delete = 2131427645;
        public static int desc_img = 2131427648;
        public static int description = 2131427649;
        public static int done = 2131427664;
        public static int done_text = 2131427665;
        public static int draw_root = 2131427674;
        public static int drawai_vip = 2131427675;
        public static int drawer = 2131427676;
        public static int drawer_layout = 2131427677;
        public static int feedback = 2131427787;
        public static int finish_times = 2131427843;
        public static int glow_paint_btn = 2131427862;
        public static int glow_text = 2131427863;
        public static int grade = 2131427865;
        public static int grade_linear = 2131427866;
        public static int gradient = 2131427867;
        public static int home = 2131427879;
        public static int hue = 2131427883;
        public static int imageloader_uri = 2131427937;
        public static int img = 2131427938;
        public static int img_success = 2131427939;
        public static int img_try = 2131427940;
        public static int item_desc = 2131427954;
        public static int item_desc2 = 2131427955;
        public static int item_img = 2131427956;
        public static int item_title = 2131427957;
        public static int keep = 2131427964;
        /**
         * line_1 to line_3 are consecutive here only because the names sort together.
         */
        public static int line_1 = 2131427973;
        public static int line_2 = 2131427974;
        public static int line_3 = 2131427975;
        public static int linearLayout = 2131427977;
        public static int logo = 2131427983;
        public static int lottie_animator = 2131427984;
        public static int lottie_tip = 2131427986;
        public static int lottie_view = 2131427987;
        public static int main_content = 2131427990;
        public static int mask = 2131427992;
        public static int menu_adcard = 2131428208;
        public static int menu_feedback = 2131428209;
        public static int menu_line_tip = 2131428210;
        public static int menu_nav = 2131428211;
        public static int menu_policy = 2131428212;
        public static int menu_rate = 2131428213;
        public static int menu_reset = 2131428214;
        public static int menu_sub = 2131428215;
        public static int menu_switch = 2131428216;
        public static int menu_term = 2131428217;
        public static int menu_tutorial = 2131428218;
        public static int message = 2131428219;
        public static int month_img = 2131428224;
        public static int monthly_title = 2131428230;
        public static int monthly_title_2 = 2131428231;
        public static int msg = 2131428240;
        public static int new_add = 2131428286;
        public static int new_tag = 2131428287;
        public static int next = 2131428288;
        public static int next_text = 2131428289;
        public static int normal_paint_btn = 2131428294;
        public static int normal_text = 2131428295;
        public static int nothing = 2131428297;
        public static int nullColor = 2131428301;
        public static int oval = 2131428328;
        public static int ovalRect = 2131428329;
        public static int pager = 2131428332;
        public static int painting_view = 2131428333;
        public static int pen_linear = 2131428343;
        public static int pic = 2131428345;
        /**
         * The first place holder has no numeric suffix. The series is place_holder, then place_holder2
         * to place_holder5.
         */
        public static int place_holder = 2131428347;
        public static int place_holder2 = 2131428348;
        public static int place_holder3 = 2131428349;
        public static int place_holder4 = 2131428350;
        public static int place_holder5 = 2131428351;
        public static int play_view = 2131428352;
        public static int policy = 2131428380;
        public static int pre_color = 2131428385;
        public static int preview = 2131428387;
        public static int progress_bar = 2131428392;
        public static int progress_text = 2131428396;
        public static int radios = 2131428398;
        public static int rate_comment = 2131428399;
        public static int recycler_library = 2131428404;
        public static int recycler_view = 2131428405;
        public static int redo = 2131428406;
        public static int replay = 2131428408;
        public static int replay_text = 2131428409;
        public static int reset_confirm = 2131428412;
        public static int root = 2131428424;
        public static int roundRect = 2131428426;
        public static int scale_frame = 2131428434;
        public static int score = 2131428435;
        public static int score_text = 2131428436;
        public static int seek_bar = 2131428454;
        public static int selected = 2131428458;
        public static int shadow = 2131428460;
        public static int share = 2131428461;
        public static int share_download = 2131428462;
        public static int share_instagram = 2131428463;
        public static int share_linear = 2131428464;
        public static int share_more = 2131428465;
        public static int skip = 2131428475;
        public static int start = 2131428500;
        public static int sticker_state = 2131428508;
        public static int sub_desc = 2131428512;
        public static int sub_info = 2131428513;
        public static int sub_month = 2131428514;
        public static int sub_unlock_btn = 2131428515;
        public static int sub_week = 2131428516;
        public static int sub_year = 2131428517;
        public static int subject_more = 2131428518;
        public static int sure = 2131428522;
        public static int tab_icon = 2131428526;
        public static int tab_title = 2131428527;
        public static int tabs = 2131428528;
        public static int temp_canvas = 2131428542;
        public static int terms = 2131428543;
        public static int text = 2131428544;
        public static int textView = 2131428551;
        public static int text_msg = 2131428555;
        public static int timer_view = 2131428568;
        public static int title = 2131428569;
        public static int tool_bar = 2131428573;
        public static int toolbar_layout = 2131428574;
        public static int top_area_ctrl = 2131428577;
        public static int top_back = 2131428578;
        public static int top_done = 2131428579;
        public static int top_redo = 2131428581;
        public static int top_shadow = 2131428582;
        public static int top_skip_mode = 2131428583;
        public static int top_tool = 2131428584;
        public static int top_undo = 2131428585;
        public static int undo = 2131428604;
        public static int video = 2131428613;
        public static int video_progress = 2131428619;
        public static int view_pager = 2131428622;
        public static int web_view = 2131428632;
        public static int weekly_sub_title = 2131428633;
        public static int weekly_title = 2131428634;
        public static int white = 2131428637;
        public static int year_img = 2131428647;
        public static int yearly_title = 2131428648;
        public static int yearly_title_2 = 2131428649;

        /**
         * Private constructor. The class only holds static fields and is never instantiated.
         */
        private id() {
        }
    }

    /**
     * Layout resource ids for setContentView or LayoutInflater.inflate. Errors in the layout file
     * surface as an InflateException at runtime, not at compile time.
     */
    public static final class layout {
        public static int activity_draw = 2131623965;
        public static int activity_main = 2131623966;
        public static int activity_share = 2131623967;
        public static int activity_splash = 2131623968;
        public static int activity_subject = 2131623969;
        public static int activity_subject_list = 2131623970;
        public static int activity_train = 2131623971;
        public static int activity_train_ai = 2131623972;
        public static int activity_tutorial = 2131623973;
        public static int activity_webview = 2131623974;
        /**
         * color_picker is both a layout here (2131624002) and a view id in R$id (2131427607). The two
         * values are not interchangeable.
         */
        public static int color_picker = 2131624002;
        public static int dialog_ad_unlock = 2131624031;
        public static int dialog_ad_unlock_sticker = 2131624032;
        public static int dialog_clear_sticker = 2131624033;
        public static int dialog_color_picker = 2131624034;
        public static int dialog_complete = 2131624035;
        public static int dialog_continue_pic = 2131624036;
        public static int dialog_delete_confirm = 2131624037;
        public static int dialog_follow = 2131624038;
        public static int dialog_generate_video = 2131624039;
        public static int dialog_loading = 2131624040;
        public static int dialog_new_pic = 2131624041;
        public static int dialog_rate = 2131624042;
        public static int dialog_recover_sub_failed = 2131624043;
        public static int dialog_recover_sub_success = 2131624044;
        public static int dialog_reset_color = 2131624045;
        public static int dialog_share_choose = 2131624046;
        public static int dialog_share_complete = 2131624047;
        public static int dialog_sub = 2131624048;
        public static int dialog_sub_msg = 2131624049;
        public static int dialog_training = 2131624050;
        public static int dialog_training_all_done = 2131624051;
        public static int dialog_training_desc = 2131624052;
        public static int dialog_tutorial = 2131624053;
        /**
         * Layout names starting with fragment_, dialog_ and item_ only sort together. The prefix does
         * not limit where a layout can be inflated.
         */
        public static int fragment_collected = 2131624086;
        public static int fragment_home = 2131624087;
        public static int fragment_left_menu = 2131624088;
        public static int fragment_mine = 2131624089;
        public static int fragment_train_ai = 2131624090;
        public static int fragment_training = 2131624091;
        public static int fragment_works = 2131624092;
        public static int item_ad = 2131624108;
        public static int item_banner_subject = 2131624109;
        public static int item_chartlet = 2131624110;
        public static int item_pic = 2131624111;
        public static int item_subject = 2131624112;
        public static int item_subject_more = 2131624113;
        public static int item_tab = 2131624114;
        public static int item_top_banner = 2131624115;
        public static int item_train_ai = 2131624116;
        public static int item_training = 2131624117;
        public static int item_tutorial = 2131624118;
        public static int tab_indicator = 2131624297;
        public static int toast_layout = 2131624300;
        public static int toast_setting_layout = 2131624301;

        private layout() {
        }
    }

    /**
     * Mipmap ids. ic_launcher is 2131820545, which is 0x7F110001: type 0x11, entry 1.
     */
    public static final class mipmap {
        public static int ic_launcher = 2131820545;

        private mipmap() {
        }
    }

    /**
     * Raw resource id. openRawResource returns an InputStream that the caller must close.
     */
    public static final class raw {
        public static int ripple = 2131951636;

        private raw() {
        }
    }

    /**
     * String resource ids, not text. Concatenating a field into a message prints the number, for
     * example 2132017279 (0x7F14007F) for cancel, rather than the string itself; resolve it with
     * getString first.
     */
    public static final class string {
        public static int ad_unlock_ad_text = 2132017181;
        public static int ad_unlock_sticker_title = 2132017182;
        public static int ad_unlock_sub_text = 2132017183;
        public static int ad_unlock_text = 2132017184;
        /**
         * Ids are not contiguous: ad_unlock_text is 2132017184 and app_key is 2132017240. Never step
         * through strings by adding an offset.
         */
        public static int app_key = 2132017240;
        public static int app_name = 2132017241;
        public static int app_tag = 2132017242;
        public static int authorities = 2132017256;
        public static int cancel = 2132017279;
        public static int close_drawer = 2132017285;
        public static int complete_text = 2132017305;
        public static int continue_text = 2132017307;
        public static int default_web_client_id = 2132017313;
        public static int delete_confirm_delete = 2132017315;
        public static int delete_confirm_keep = 2132017316;
        public static int delete_confirm_title = 2132017317;
        /**
         * draw_area_ctrl_close and draw_area_ctrl_open form a pair, as do draw_color_panel_1 and
         * draw_color_panel_2. Keep both members of a pair when renaming.
         */
        public static int draw_area_ctrl_close = 2132017318;
        public static int draw_area_ctrl_open = 2132017319;
        public static int draw_color_panel_1 = 2132017320;
        public static int draw_color_panel_2 = 2132017321;
        public static int draw_coloring = 2132017322;
        public static int draw_next = 2132017323;
        public static int exit_confirm = 2132017391;
        public static int facebook_app_id = 2132017452;
        public static int facebook_not_install = 2132017453;
        public static int feedback_email = 2132017460;
        public static int firebase_database_url = 2132017491;
        public static int follow_fb = 2132017492;
        public static int follow_ins = 2132017493;
        public static int follow_youtube = 2132017494;
        public static int format_feedback_info = 2132017495;
        public static int gcm_defaultSenderId = 2132017496;
        public static int google_api_key = 2132017497;
        public static int google_app_id = 2132017498;
        public static int google_crash_reporting_api_key = 2132017499;
        public static int google_not_install = 2132017500;
        public static int google_storage_bucket = 2132017501;
        public static int home_chosen = 2132017503;
        public static int home_library = 2132017504;
        public static int home_more = 2132017505;
        public static int home_play_now = 2132017506;
        public static int home_subject = 2132017507;
        public static int ins_not_install = 2132017520;
        public static int loading = 2132017523;
        public static int main_gallery = 2132017546;
        public static int main_studio = 2132017547;
        public static int main_train_ai = 2132017548;
        public static int main_training = 2132017549;
        public static int menu_feedback = 2132017615;
        public static int menu_line_tip = 2132017616;
        public static int menu_policy = 2132017617;
        public static int menu_rate = 2132017618;
        public static int menu_reset = 2132017619;
        public static int menu_sub = 2132017620;
        public static int menu_term = 2132017621;
        public static int menu_tutorial = 2132017622;
        public static int mine_add_new = 2132017623;
        public static int mine_collect = 2132017624;
        public static int mine_login = 2132017625;
        public static int mine_no_collect = 2132017626;
        public static int mine_works = 2132017627;
        public static int more_game = 2132017628;
        public static int new_pic_choose = 2132017695;
        public static int new_pic_coloring = 2132017696;
        public static int new_pic_glow_paint = 2132017697;
        public static int new_pic_paint = 2132017698;
        public static int ok = 2132017711;
        public static int open_drawer = 2132017712;
        public static int perfect_draw_amazing = 2132017722;
        public static int perfect_draw_can_do = 2132017723;
        public static int perfect_draw_keep = 2132017724;
        public static int permission_never = 2132017725;
        public static int permission_setting = 2132017726;
        public static int permission_write = 2132017727;
        public static int policy_title = 2132017729;
        public static int project_id = 2132017731;
        public static int rate_comment = 2132017732;
        public static int rate_congratulation = 2132017733;
        public static int rate_feedback = 2132017734;
        public static int rate_fir_msg = 2132017735;
        public static int rate_msg = 2132017736;
        public static int rate_next_time = 2132017737;
        public static int rate_text = 2132017738;
        public static int rate_thanks = 2132017739;
        public static int recover_failed_feedback = 2132017740;
        public static int recover_failed_sure = 2132017741;
        public static int recover_failed_title = 2132017742;
        public static int recover_success_title = 2132017743;
        public static int reset_confirm = 2132017744;
        public static int reset_desc = 2132017745;
        public static int reset_title = 2132017746;
        /**
         * Resource names are case-sensitive. The sdkX_ entries and sdkx_plugin_version differ in case,
         * so a getIdentifier lookup must use the exact case written here.
         */
        public static int sdkX_account = 2132017754;
        public static int sdkX_adjustId = 2132017756;
        public static int sdkX_admobId = 2132017757;
        public static int sdkX_bannerId = 2132017765;
        public static int sdkX_easId = 2132017768;
        public static int sdkX_ixtafen_app_id = 2132017769;
        public static int sdkX_ixtafen_app_secret = 2132017770;
        public static int sdkX_facebookId = 2132017771;
        public static int sdkX_facebookToken = 2132017772;
        public static int sdkX_interstitialId = 2132017775;
        public static int sdkX_max_cmp = 2132017776;
        public static int sdkX_policy_url = 2132017782;
        public static int sdkX_terms_url = 2132017788;
        public static int sdkX_umengId = 2132017789;
        public static int sdkX_videoId = 2132017792;
        public static int sdkx_plugin_version = 2132017793;
        public static int share_choose_pic = 2132017798;
        public static int share_choose_video = 2132017799;
        public static int share_work = 2132017800;
        public static int sp_tag = 2132017804;
        public static int sticker_desc = 2132017806;
        public static int sticker_tip = 2132017807;
        public static int sub_info = 2132017808;
        public static int sub_info_tip_currency = 2132017809;
        public static int sub_info_title = 2132017810;
        public static int sub_month = 2132017811;
        public static int sub_month_price = 2132017812;
        public static int sub_msg_error_buy_fail = 2132017813;
        public static int sub_msg_error_fail_init_buy = 2132017814;
        public static int sub_msg_error_play_store_not_installed = 2132017815;
        public static int sub_msg_error_purchase_success_consume_failed = 2132017816;
        public static int sub_msg_error_title = 2132017817;
        public static int sub_msg_error_try_soon = 2132017818;
        public static int sub_msg_success_already_owned = 2132017819;
        public static int sub_msg_success_desc = 2132017820;
        public static int sub_msg_success_title = 2132017821;
        public static int sub_msg_trial_desc = 2132017822;
        public static int sub_msg_trial_sub_desc = 2132017823;
        public static int sub_msg_trial_title = 2132017824;
        public static int sub_recover_purchase = 2132017825;
        public static int sub_subscribe = 2132017826;
        public static int sub_trial = 2132017827;
        public static int sub_trial_over_price = 2132017828;
        public static int sub_unlock_remove_ad = 2132017829;
        public static int sub_week = 2132017830;
        public static int sub_week_price = 2132017831;
        public static int sub_year = 2132017832;
        public static int sub_year_price = 2132017833;
        public static int subject_list_year = 2132017834;
        public static int sure = 2132017836;
        public static int term_title = 2132017840;
        /**
         * The train_ai_ set does not mirror training_ one-to-one. train_ai_ has copy and a single
         * time_up, while training_ has next, teach_me_1 and teach_me_2, and time_up_1 and time_up_2.
         * Swapping the prefix in a built name can return 0 from getIdentifier.
         */
        public static int train_ai_all_done_desc = 2132017841;
        public static int train_ai_all_done_title = 2132017842;
        public static int train_ai_completed_in_60s = 2132017843;
        public static int train_ai_copy = 2132017844;
        public static int train_ai_desc = 2132017845;
        public static int train_ai_dialog_desc = 2132017846;
        public static int train_ai_dialog_title = 2132017847;
        public static int train_ai_done = 2132017848;
        public static int train_ai_finished = 2132017849;
        public static int train_ai_great = 2132017850;
        public static int train_ai_progress = 2132017851;
        public static int train_ai_replay = 2132017852;
        public static int train_ai_start = 2132017853;
        public static int train_ai_time_up = 2132017854;
        public static int training_all_done_desc = 2132017855;
        public static int training_all_done_title = 2132017856;
        /**
         * The 20s in training_completed_in_20s and the 60s in train_ai_completed_in_60s are part of
         * the names only. Each field's value is an id.
         */
        public static int training_completed_in_20s = 2132017857;
        public static int training_desc = 2132017858;
        public static int training_dialog_desc = 2132017859;
        public static int training_dialog_title = 2132017860;
        public static int training_done = 2132017861;
        public static int training_finished = 2132017862;
        public static int training_great = 2132017863;
        public static int training_next = 2132017864;
        public static int training_progress = 2132017865;
        public static int training_replay = 2132017866;
        public static int training_start = 2132017867;
        public static int training_teach_me_1 = 2132017868;
        public static int training_teach_me_2 = 2132017869;
        public static int training_time_up_1 = 2132017870;
        public static int training_time_up_2 = 2132017871;
        /**
         * Most tutorial topics have one _desc string, but adjust_canvas has desc1 and desc2, and move,
         * ruler, scale, sticker and area_ctrl have _desc. A name built as topic + "_desc" returns 0
         * from getIdentifier for adjust_canvas.
         */
        public static int tutorial_adjust_canvas = 2132017995;
        public static int tutorial_adjust_canvas_desc1 = 2132017996;
        public static int tutorial_adjust_canvas_desc2 = 2132017997;
        public static int tutorial_area_ctrl = 2132017998;
        public static int tutorial_area_ctrl_desc = 2132017999;
        public static int tutorial_close = 2132018000;
        public static int tutorial_move = 2132018001;
        public static int tutorial_move_desc = 2132018002;
        public static int tutorial_next = 2132018003;
        public static int tutorial_review = 2132018004;
        public static int tutorial_ruler = 2132018005;
        public static int tutorial_ruler_desc = 2132018006;
        public static int tutorial_scale = 2132018007;
        public static int tutorial_scale_desc = 2132018008;
        public static int tutorial_sticker = 2132018009;
        public static int tutorial_sticker_desc = 2132018010;
        public static int tutorial_title = 2132018011;
        public static int twi_not_install = 2132018012;
        public static int umeng_appkey = 2132018013;

        /**
         * Private constructor. The class only holds static fields and is never instantiated.
         */
        private string() {
        }
    }

    /**
     * Style and theme ids. setTheme has to run before the content view is inflated for the theme to
     * apply to it.
     */
    public static final class style {
        public static int AppTheme = 2132082733;
        public static int Dialog = 2132083014;
        public static int DrawDarkTheme = 2132083015;
        public static int DrawLightTheme = 2132083016;
        public static int dialogWindowAnim = 2132083978;
        public static int left_menu_item = 2132083995;
        public static int noAnimation = 2132084004;
        public static int toolbar_style = 2132084008;
        public static int translucent_theme = 2132084009;

        private style() {
        }
    }

    /**
     * Index constants and attribute arrays for obtainStyledAttributes. Each index is a position in the
     * array with the same prefix. For example, AppTheme_viewBg = 16 is the last of 17 entries, and
     * that entry is 2130970038, the same value as R$attr.viewBg.
     */
    public static final class styleable {
        public static int AppTheme_canvasBg = 0;
        public static int AppTheme_coloringPenColors = 1;
        public static int AppTheme_coloringPens = 2;
        public static int AppTheme_iconBgRipple = 3;
        public static int AppTheme_linePenColors = 4;
        public static int AppTheme_linePens = 5;
        public static int AppTheme_modeSkip = 6;
        public static int AppTheme_penColoringColors = 7;
        public static int AppTheme_penLineColors = 8;
        public static int AppTheme_preLineColor = 9;
        public static int AppTheme_svgLineColor = 10;
        public static int AppTheme_svgPenResId = 11;
        public static int AppTheme_thumLineColor = 12;
        public static int AppTheme_tipColoringBg = 13;
        public static int AppTheme_topIconSelector = 14;
        public static int AppTheme_topToolBg = 15;
        public static int AppTheme_viewBg = 16;
        /**
         * Indices restart at 0 for every styleable, so CoverImageView_autoInit and PenView_initColor
         * are both 0. Use an index only with a TypedArray obtained from its own array.
         */
        public static int CoverImageView_autoInit = 0;
        public static int PenView_initColor = 0;
        public static int PenView_penName = 1;
        public static int RippleImageView_imgDisableColor = 0;
        public static int RippleImageView_imgNormalColor = 1;
        public static int RippleImageView_imgRadius = 2;
        public static int RippleImageView_imgRippleColor = 3;
        public static int RippleImageView_imgShape = 4;
        public static int RippleTextView_txtDisableColor = 0;
        public static int RippleTextView_txtNormalColor = 1;
        public static int RippleTextView_txtRadius = 2;
        public static int RippleTextView_txtRippleColor = 3;
        public static int RippleTextView_txtShape = 4;
        public static int SquareFrameLayout_autoBias = 0;
        public static int SquareFrameLayout_biasHeight = 1;
        public static int TintImageView_resize = 0;
        public static int TintImageView_tint_color = 1;
        /**
         * Each array lists ids in ascending order, and the index constants above follow that order. If
         * an array and its indices get out of step, reads return the wrong attribute.
         */
        public static int[] AppTheme = {2130968791, 2130968944, 2130968945, 2130969233, 2130969396, 2130969397, 2130969519, 2130969610, 2130969611, 2130969634, 2130969823, 2130969824, 2130969934, 2130969964, 2130969990, 2130969992, 2130970038};
        public static int[] CoverImageView = {2130968691};
        public static int[] PenView = {2130969266, 2130969612};
        /**
         * RippleImageView and RippleTextView both have five slots in the same order: DisableColor,
         * NormalColor, Radius, RippleColor, Shape. The attribute ids differ, so a TypedArray from one
         * array never holds values for the other's attributes.
         */
        public static int[] RippleImageView = {2130969253, 2130969254, 2130969255, 2130969256, 2130969257};
        public static int[] RippleTextView = {2130970021, 2130970022, 2130970023, 2130970024, 2130970025};
        public static int[] SquareFrameLayout = {2130968688, 2130968748};
        public static int[] TintImageView = {2130969675, 2130969963};

        private styleable() {
        }
    }

    /**
     * XML resource id. getXml returns an XmlResourceParser, which the caller should close when
     * finished.
     */
    public static final class xml {
        public static int filepaths = 2132213766;

        private xml() {
        }
    }
}
