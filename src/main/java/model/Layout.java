/*
 * Holds a view's position, size, spacing, gravity, label and tag as plain mutable ints and
 * strings, with no computed values or checks. The two constructors differ only in whether id is
 * set.
 */
package model;

public class Layout {
    private String label;
    private Long id;
    private int width;
    private int height;
    private int left;
    private int top;
    private int padding;
    private int margin;
    private int gravity;
    private String tag;

    /**
     * Arguments run id, left, top, width, height, gravity, label, tag, padding, margin; the ints
     * share one type, so swapping two of them still compiles.
     */
    public Layout(Long id, int left, int top, int width, int height, int gravity,  String label, String tag, int padding, int margin ) {
        this.id = id;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.gravity = gravity;
        this.label = label;
        this.tag = tag;
        this.padding = padding;
        this.margin = margin;
    }

    public String getLabel() {
        return label;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getMargin() {
        return margin;
    }

    public int getGravity() {
        return gravity;
    }

    public Long getId() {
        return id;
    }

    public int getLeft() {
        return left;
    }

    public String getTag() {
        return tag;
    }

    public int getTop() {
        return top;
    }

    public int getPadding() {
        return padding;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Stores the value as given; no range is enforced, so negative or zero sizes pass through.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * left and top are stored independently of width and height; nothing derives a right or bottom
     * edge.
     */
    public void setLeft(int left) {
        this.left = left;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * Same argument order as the other constructor minus the leading id; id stays null until setId
     * is called.
     */
    public Layout(int left,  int top, int width, int height,  int gravity,  String label, String tag, int padding, int margin) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.tag = tag;
        this.padding = padding;
        this.margin = margin;
        this.gravity = gravity;
        this.label = label;
    }

}
