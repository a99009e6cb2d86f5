/*
 * Holds one attachment record as plain mutable fields plus a flags int in which bit 0 means
 * flagged and bit 1 means retryable; needsRetry also counts any status below 200.
 */
package model;

public class Attachment {
    private String title;
    private Long id;
    private byte[] data;
    private String mimeType;
    private int flags;
    private String url;
    private int status;
    private int code;
    private long size;
    private String owner;

    /**
     * Arguments run id, title, url, mimeType, flags, data, status, code, owner, size, which is not
     * the field order; data keeps the caller's array reference.
     */
    public Attachment(Long id, String title, String url, String mimeType,  int flags, byte[] data, int status, int code, String owner, long size) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.mimeType = mimeType;
        this.flags = flags;
        this.data = data;
        this.status = status;
        this.code = code;
        this.owner = owner;
        this.size = size;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Leaves numbers at 0 and references null, so needsRetry reports true until status is set to
     * 200 or more.
     */
    public Attachment() {

    }

    public Long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public int getFlags() {
        return flags;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isFlagged() {
        return (flags & 1) == 1;
    }

    /**
     * Example: flags 0 with status 404 gives false; flags 2 with status 200 gives true; status 0
     * gives true whatever the flags.
     */
    public boolean needsRetry() {
        return (flags & (1 << 1)) == (1 << 1) || status < 200;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void markFlagged() {
        flags |= 1;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Touches only bit 1, so the flagged bit stays as it was: flags 1 becomes 3, and returns to 1
     * when cleared.
     */
    public void setRetryable(boolean retryable) {
        if(retryable) {
            flags |= (1 << 1);
        }else {
            flags &= ~(1 << 1);
        }
    }
}
