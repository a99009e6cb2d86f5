/*
 * Holds one picture record with a flags int of state bits and a separate, possibly null mask of
 * numbered bits. Bits 0 to 3 and 9 are independent markers; bits 12 and 13 together form a state
 * where bit 12 alone reads as partial and both read as locked, changed by resetState and
 * markLockShown. The mask becomes 0 on first use by setBit or getMask.
 */
package model;

public class Picture {
    private String content;
    private Long id;
    private int svgId;
    private String path;
    private int flags;
    private Long timestamp;
    private int version;
    private Integer mask;


    /**
     * Leaves id and mask null.
     */
    public Picture(int svgId, String content, Long timestamp, int flags, String path, int version) {
        this.svgId = svgId;
        this.content = content;
        this.timestamp = timestamp;
        this.flags = flags;
        this.path = path;
        this.version = version;
    }
    /**
     * Stores mask as given, which may be null; getMask and setBit turn null into 0.
     */
    public Picture(Long id, int svgId, String content, Long timestamp, int flags, String path, int version, Integer mask) {
        this.id = id;
        this.svgId = svgId;
        this.content = content;
        this.timestamp = timestamp;
        this.flags = flags;
        this.path = path;
        this.version = version;
        this.mask = mask;
    }
    public void setMask(Integer mask) {
        this.mask = mask;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public void resetState() {
        int clearMask = ~( (1 << 12) | (1 << 13)); // clear bit 12-13
        // Example: flags 0x3009 (locked, queued, hidden) becomes 0x1009, so isLocked turns false
        // and isPartial true while the other bits stay.
        flags = (flags & clearMask) | (1 << 12);   // force bit 12 on
    }
    /**
     * pos should be 0 to 31; Java uses only the low five bits of an int shift count, so pos 32
     * sets bit 0 again.
     */
    public void setBit(int pos) {
        if (mask == null) mask = 0;
        mask |= (1 << pos);
    }
    public String getContent() {
        return content;
    }
    public Long getId() {
        return id;
    }
    public int getSvgId() {
        return svgId;
    }
    public String getPreView() {
        return path;
    }
    public int getFlags() {
        return flags;
    }
    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * Replaces a null mask with 0 as a side effect, so this getter changes state.
     */
    public int getMask() {
        if (mask == null) {
            mask = 0;
        }
        return mask;
    }
    public int getVersion() {
        return version;
    }
    public boolean isHidden() {
        return (flags & (1 << 3)) ==(1 << 3);
    }
    /**
     * True only when bits 0 and 1 are both clear; flags 2 gives false, flags 4 gives true.
     */
    public boolean isIdle() {
        int mask = ((1 << 0) | (1 << 1));
        return (flags & mask) == 0;
    }
    public boolean isLocked() {
        // Requires bit12 and bit13
        return  (flags & ((1 << 12) | (1 << 13))) == ((1 << 12) | (1 << 13));
    }
    public boolean isDeleted() {
        return (flags & (1 << 9)) == (1 << 9);
    }
    public boolean isPartial() {
        // Requires bit12
        return (flags & (1 << 12)) == (1 << 12) &&
                // but not bit12 and bit13 together
                (flags & ((1 << 12) | (1 << 13))) != ((1 << 12) | (1 << 13));
    }
    /**
     * Unboxes mask directly, so mask must be non-null; call setBit or getMask first when the
     * picture was built with the short constructor.
     */
    public boolean hasBit(int pos) {
        return (mask & (1 << pos)) == (1 << pos);
    }
    public boolean isQueued() {
        int mask = (1 << 0);
        return (flags & mask) == 1;
    }
    public boolean isPinned() {
        int mask = (1 << 2);
        return (flags & mask) == (1 << 2);
    }
    public boolean isMarked() {
        int mask = (1 << 1);
        return (flags & mask) == (1 << 1);
    }
    public void setHidden(boolean hide) {
        if(hide) {
            flags |= (1 << 3);
        }else {
            flags &= ~(1 << 3);
        }
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setSvgId(int svgId) {
        this.svgId = svgId;
    }
    public void markDeleted() {
        flags |= (1 << 9);
    }
    public void setPreView(String path) {
        this.path = path;
    }
    public void setFlags(int flags) {
        this.flags = flags;
    }
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
    public void markPinned() {
        flags |= (1 << 2);
    }
    /**
     * Sets bit 13: a released picture (bit 12) that was shown locked then reads as locked.
     */
    public void markLockShown() {
        flags |= (1 << 13);
    }
}
