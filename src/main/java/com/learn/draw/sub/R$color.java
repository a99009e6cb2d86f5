package com.learn.draw.sub;

/**
 * Color resource ids, not ARGB values. Resolve one with getColor before handing it to a Paint or a
 * setColor call, because passing the id itself draws an arbitrary color.
 */
public final class R$color {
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

    private R$color() {
    }
}
