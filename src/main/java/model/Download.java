/*
 * Holds one download record with plain fields and a flags int in which bit 0 means done, bit 1
 * retryable and bit 4 paused. Unlike Attachment, needsRetry reads only the flag, not status.
 */
package model;

public class Download {
    private Long id;
    private String title;
    private byte[] data;
    private String url;
    private String mimeType;
    private int flags;
    private int status;

    /**
     * Arguments run id, title, url, mimeType, flags, data, status, which is not the field order.
     */
    public Download(Long id, String title, String url, String mimeType,  int flags, byte[] data, int status) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.mimeType = mimeType;
        this.flags = flags;
        this.data = data;
        this.status = status;
    }

    public Download() {

    }

    public byte[] getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getFlags() {
        return flags;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Tests bit 4 (value 16) alone, so paused and done can both be true.
     */
    public boolean isPaused() {
        return (flags & (1 << 4)) == (1 << 4);
    }

    public boolean isDone() {
        return (flags & 1) == 1;
    }

    public boolean needsRetry() {
        return (flags & (1 << 1)) == (1 << 1);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Sets bit 0 and leaves the pause and retry bits as they were; only setFlags clears it.
     */
    public void markDone() {
        flags |= 1;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Sets or clears bit 4 only: flags 3 becomes 19 when paused and returns to 3 when resumed.
     */
    public void setPaused(boolean paused) {
        if(paused) {
            flags |= (1 << 4);
        }else {
            flags &= ~(1 << 4);
        }
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRetryable(boolean retryable) {
        if(retryable) {
            flags |= (1 << 1);
        }else {
            flags &= ~(1 << 1);
        }
    }
}
