package com.learn.draw.sub;

/**
 * Layout resource ids for setContentView or LayoutInflater.inflate. Errors in the layout file
 * surface as an InflateException at runtime, not at compile time.
 */
public final class R$layout {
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

    private R$layout() {
    }
}
