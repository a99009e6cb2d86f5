/*
 * Holds one drawing task: a picture id, image paths, a line position, an update time, a flags int
 * read through getState, and two byte arrays that store encoded lists. getChartletItems,
 * getPaintingActions and their setters convert between those lists and bytes through
 * PayloadEncoder, so the byte fields are the only stored form. Bits 0, 1 and 2 of flags mean
 * queued, started and finished.
 */
package model;

import app.PayloadEncoder;
import com.learn.draw.sub.data.Action;
import com.learn.draw.sub.data.ChartletData;

import java.util.ArrayList;

public class Task {
    private Long id;
    private int flags;
    private long picId;
    private String thumbnail;
    private String preview;
    private int curLinePos;
    private String linePath;
    private String fillPath;
    private long updateTime;
    private byte[] paintingData;
    private byte[] chartletData;
    /**
     * The two longs sit apart in the argument list, picId third and updateTime ninth;
     * paintingData comes before chartletData.
     */
    public Task(Long id, int flags, long picId, String thumbnail, String preview, int curLinePos, String linePath, String fillPath, long updateTime, byte[] paintingData, byte[] chartletData) {
        this.id = id;
        this.flags = flags;
        this.picId = picId;
        this.thumbnail = thumbnail;
        this.preview = preview;
        this.curLinePos = curLinePos;
        this.linePath = linePath;
        this.fillPath = fillPath;
        this.updateTime = updateTime;
        this.paintingData = paintingData;
        this.chartletData = chartletData;
    }

    public void setPaintingData(byte[] paintingData) {
        this.paintingData = paintingData;
    }

    public void setPicId(long picId) {
        this.picId = picId;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    /**
     * Replaces all flag bits at once and is the only way to clear a bit, since the mark methods
     * only set them.
     */
    public void setState(int flags) {
        this.flags = flags;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Leaves both byte arrays null, so the decoding getters pass null to PayloadEncoder.decode
     * until data is set.
     */
    public Task() {

    }

    public byte[] getChartletData() {
        return chartletData;
    }

    /**
     * Decodes chartletData on each call and casts it to ArrayList, so a decoded object of another type
     * throws ClassCastException. The field stays bytes, so edits to the list take effect only
     * through setChartletItems.
     */
    public ArrayList<ChartletData> getChartletItems() {
        return (ArrayList<ChartletData>) PayloadEncoder.decode(chartletData);
    }
    public int getCurLinePos() {
        return curLinePos;
    }

    public String getFillPath() {
        return fillPath;
    }

    public Long getId() {
        return id;
    }

    public String getLinePath() {
        return linePath;
    }

    public byte[] getPaintingData() {
        return paintingData;
    }

    /**
     * Same as getChartletItems: edits persist only through setPaintingActions.
     */
    public ArrayList<Action> getPaintingActions() {
        return (ArrayList<Action>) PayloadEncoder.decode(paintingData);
    }

    public long getPicId() {
        return picId;
    }

    public String getPreview() {
        return preview;
    }

    /**
     * Returns the raw flags int, the same value the constructor and setState take.
     */
    public int getState() {
        return flags;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Tests bit 1 alone; started and finished are independent, so flags 6 reports both true and
     * isQueued false.
     */
    public boolean isStarted() {
        return (flags & (1 << 1)) == (1 << 1);
    }

    /**
     * Comparing with 1 works because bit 0 has the value 1; flags 3 reports queued and started.
     */
    public boolean isQueued() {
        return (flags & 1) == 1;
    }

    public boolean isFinished() {
        return (flags & (1 << 2)) == (1 << 2);
    }

    /**
     * Replaces chartletData with the encoding of the whole list.
     */
    public void setChartletItems(ArrayList<ChartletData> items) {
        this.chartletData = PayloadEncoder.encode(items);
    }

    public void setChartletData(byte[] chartletData) {
        this.chartletData = chartletData;
    }

    /**
     * ORs in bit 1 without clearing bit 0, so a queued task stays queued after it starts: flags 1
     * becomes 3.
     */
    public void markStarted() {
        flags |= (1 << 1);
    }

    public void setCurLinePos(int curLinePos) {
        this.curLinePos = curLinePos;
    }

    public void setFillPath(String fillPath) {
        this.fillPath = fillPath;
    }

    public void markQueued() {
        flags |= 1;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLinePath(String linePath) {
        this.linePath = linePath;
    }

    public void markFinished() {
        flags |= (1 << 2);
    }

    /**
     * Replaces paintingData with the encoding of the whole list; a list read from
     * getPaintingActions and edited must be passed back here to be kept.
     */
    public void setPaintingActions(ArrayList<Action> items) {
        this.paintingData = PayloadEncoder.encode(items);
    }
}
