package com.learn.draw.sub;

/**
 * View ids for findViewById. findViewById returns null when the current layout has no view with
 * the id, so a field existing here does not mean the view exists in a given layout.
 */
public final class R$id {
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
    private R$id() {
    }
}
