package com.learn.draw.sub;

/**
 * String resource ids, not text. Concatenating a field into a message prints the number, for
 * example 2132017279 (0x7F14007F) for cancel, rather than the string itself; resolve it with
 * getString first.
 */
public final class R$string {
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
    private R$string() {
    }
}
