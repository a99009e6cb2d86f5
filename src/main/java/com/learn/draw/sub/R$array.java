package com.learn.draw.sub;

/**
 * Array resource ids. These fields are not final, so they are not compile-time constants and
 * cannot be used as switch case labels or annotation values.
 */
public final class R$array {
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

    private R$array() {
    }
}
