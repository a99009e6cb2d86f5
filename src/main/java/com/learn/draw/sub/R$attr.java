package com.learn.draw.sub;

/**
 * Attribute ids. R$styleable repeats these exact values inside its arrays; 2130968791 (canvasBg)
 * is AppTheme[0], so the two tables must change together.
 */
public final class R$attr {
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

    private R$attr() {
    }
}
