package com.learn.draw.sub;

/**
 * Animation resource ids. Each value packs package, type and entry: 2130771980 is 0x7F01000C, so
 * package 0x7F, type 0x01, entry 0x000C.
 */
public final class R$anim {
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
    private R$anim() {
    }
}
