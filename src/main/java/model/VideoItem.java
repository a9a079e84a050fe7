/*
 * A mutable record of one parsed video. The non-transient fields are what VideoDao stores and what
 * serialization keeps. selected, downloading and the view holder are screen state that neither
 * keeps, so they come back as false or null after a reload or deserialization.
 */
package model;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;

/**
 * A video got from a shared link: where it comes from, who posted it and, once downloaded, where
 * it is kept. Stored by database.VideoDao.
 */
public class VideoItem implements Serializable {

    /**
     * Stays 0 until VideoDao.save inserts the item and writes the row id back; save uses 0 to
     * choose insert over update.
     */
    public long id;
    /**
     * VideoDao.getAll orders rows by this value, then by id.
     */
    public long createTime;
    /** Length in seconds, 0 when the link did not tell. */
    public long duration;
    public String videoUrl;
    public String imgUrl;
    public String desc;
    public String userName;
    public String userHeadImg;
    public String message;
    public String filePath;
    /**
     * Stored as 1 or 0 by VideoDao.
     */
    public boolean downloaded;
    /**
     * Transient, and not among the columns VideoDao writes, so the flag is lost when items are
     * reloaded.
     */
    public transient boolean selected;
    public transient boolean downloading;
    /**
     * The list row that currently shows this item; it is transient because a view holder belongs
     * to the live screen.
     */
    private transient RecyclerView.ViewHolder holder;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public RecyclerView.ViewHolder getHolder() {
        return holder;
    }

    public void setHolder(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }
}
