package com.learn.draw.sub;

/**
 * Index constants and attribute arrays for obtainStyledAttributes. Each index is a position in the
 * array with the same prefix. For example, AppTheme_viewBg = 16 is the last of 17 entries, and
 * that entry is 2130970038, the same value as R$attr.viewBg.
 */
public final class R$styleable {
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

    private R$styleable() {
    }
}
