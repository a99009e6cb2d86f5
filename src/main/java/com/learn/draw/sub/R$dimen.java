package com.learn.draw.sub;

/**
 * Dimension resource ids. The number in a name such as dimen_100dp is not the field's value
 * (2131165390). The real size is read at runtime with getDimension or getDimensionPixelSize, which
 * scale it for screen density.
 */
public final class R$dimen {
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
    private R$dimen() {
    }
}
