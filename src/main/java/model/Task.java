package model;

import app.PayloadEncoder;

import java.util.ArrayList;

/**
 * Flag bits are 0 queued, 1 started, 2 finished. They are independent; the mark methods only set
 * them, and only setFlags clears them.
 */
public class Task {
    private Long id;
    private int flags;
    private long createdAt;
    private String title;
    private String url;
    private int priority;
    private String owner;
    private String mimeType;
    private long updatedAt;
    private byte[] payload;
    private byte[] result;
    /**
     * The two long timestamps sit apart in the argument list, createdAt third and updatedAt ninth;
     * payload comes before result.
     */
    public Task(Long id, int flags, long createdAt, String title, String url, int priority, String owner, String mimeType, long updatedAt, byte[] payload, byte[] result) {
        this.id = id;
        this.flags = flags;
        this.createdAt = createdAt;
        this.title = title;
        this.url = url;
        this.priority = priority;
        this.owner = owner;
        this.mimeType = mimeType;
        this.updatedAt = updatedAt;
        this.payload = payload;
        this.result = result;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Task() {

    }

    public byte[] getResult() {
        return result;
    }

    /**
     * Decodes result on each call and casts it to ArrayList, so a decoded object of another type
     * throws ClassCastException. The field stays bytes, so edits to the list take effect only
     * through setResultItems.
     */
    public ArrayList getResultItems() {
        return (ArrayList) PayloadEncoder.decode(result);
    }
    public int getPriority() {
        return priority;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Long getId() {
        return id;
    }

    public String getOwner() {
        return owner;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * Same as getResultItems: edits persist only through setPayloadItems.
     */
    public ArrayList getPayloadItems() {
        return (ArrayList) PayloadEncoder.decode(payload);
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getUrl() {
        return url;
    }

    public int getFlags() {
        return flags;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public boolean isStarted() {
        return (flags & (1 << 1)) == (1 << 1);
    }

    public boolean isQueued() {
        return (flags & 1) == 1;
    }

    public boolean isFinished() {
        return (flags & (1 << 2)) == (1 << 2);
    }

    /**
     * Replaces result with the encoding of the whole list.
     */
    public void setResultItems(ArrayList result) {
        this.result = PayloadEncoder.encode(result);
    }

    public void setResult(byte[] result) {
        this.result = result;
    }

    public void markStarted() {
        flags |= (1 << 1);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void markQueued() {
        flags |= 1;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void markFinished() {
        flags |= (1 << 2);
    }

    public void setPayloadItems(ArrayList items) {
        this.payload = PayloadEncoder.encode(items);
    }
}
