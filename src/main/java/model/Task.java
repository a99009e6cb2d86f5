package model;

import app.PayloadEncoder;
import com.learn.draw.sub.data.Action;
import com.learn.draw.sub.data.ChartletData;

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

    public void setPaintingData(byte[] payload) {
        this.payload = payload;
    }

    public void setPicId(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setPreview(String url) {
        this.url = url;
    }

    public void setState(int flags) {
        this.flags = flags;
    }

    public void setThumbnail(String title) {
        this.title = title;
    }

    public void setUpdateTime(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Task() {

    }

    public byte[] getChartletData() {
        return result;
    }

    /**
     * Decodes result on each call and casts it to ArrayList, so a decoded object of another type
     * throws ClassCastException. The field stays bytes, so edits to the list take effect only
     * through setResultItems.
     */
    public ArrayList<ChartletData> getResultItems() {
        return (ArrayList<ChartletData>) PayloadEncoder.decode(result);
    }
    public int getCurLinePos() {
        return priority;
    }

    public String getFillPath() {
        return mimeType;
    }

    public Long getId() {
        return id;
    }

    public String getLinePath() {
        return owner;
    }

    public byte[] getPaintingData() {
        return payload;
    }

    /**
     * Same as getResultItems: edits persist only through setPayloadItems.
     */
    public ArrayList<Action> getPayloadItems() {
        return (ArrayList<Action>) PayloadEncoder.decode(payload);
    }

    public long getPicId() {
        return createdAt;
    }

    public String getPreview() {
        return url;
    }

    public int getState() {
        return flags;
    }

    public String getThumbnail() {
        return title;
    }

    public long getUpdateTime() {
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
    public void setResultItems(ArrayList<ChartletData> result) {
        this.result = PayloadEncoder.encode(result);
    }

    public void setChartletData(byte[] result) {
        this.result = result;
    }

    public void markStarted() {
        flags |= (1 << 1);
    }

    public void setCurLinePos(int priority) {
        this.priority = priority;
    }

    public void setFillPath(String mimeType) {
        this.mimeType = mimeType;
    }

    public void markQueued() {
        flags |= 1;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLinePath(String owner) {
        this.owner = owner;
    }

    public void markFinished() {
        flags |= (1 << 2);
    }

    public void setPayloadItems(ArrayList<Action> items) {
        this.payload = PayloadEncoder.encode(items);
    }
}
