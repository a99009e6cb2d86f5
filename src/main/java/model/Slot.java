package model;

/**
 * Plain mutable holder; id is a boxed Long, so it can be null.
 */
public class Slot {
    private Long id;
    private int position;
    private int size;

    public Slot(Long id, int position, int size) {
        this.id = id;
        this.position = position;
        this.size = size;
    }

    /**
     * Leaves id null and position and size at zero.
     */
    public Slot() {

    }
    public int getPosition() {
        return position;
    }

    public int getSize() {
        return size;
    }

    public Long getId() {
        return id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setId(Long id) {
        this.id = id;
    }


}
