package com.learn.draw.sub;

/**
 * Style and theme ids. setTheme has to run before the content view is inflated for the theme to
 * apply to it.
 */
public final class R$style {
    public static int AppTheme = 2132082733;
    public static int Dialog = 2132083014;
    public static int DrawDarkTheme = 2132083015;
    public static int DrawLightTheme = 2132083016;
    public static int dialogWindowAnim = 2132083978;
    public static int left_menu_item = 2132083995;
    public static int noAnimation = 2132084004;
    public static int toolbar_style = 2132084008;
    public static int translucent_theme = 2132084009;

    private R$style() {
    }
}
