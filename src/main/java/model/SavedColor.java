/*
 * A plain holder for one saved colour, a nullable Long id with an int colour and colorType, filled
 * through the full constructor or the setters and read back through the getters.
 */
package model;

public class SavedColor {
    private Long id;
    private int color;
    private int colorType;

    public SavedColor(Long id, int color, int colorType) {
        this.id = id;
        this.color = color;
        this.colorType = colorType;
    }

    /**
     * Leaves id null and color and colorType at zero.
     */
    public SavedColor() {

    }
    public int getColor() {
        return color;
    }

    public int getColorType() {
        return colorType;
    }

    /**
     * Stays null until the full constructor or setId gives it a value.
     */
    public Long getId() {
        return id;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public void setId(Long id) {
        this.id = id;
    }


}
