package com.dr.videou.core.db;

/**
 * An editing clip: a video the watermark screens wrote (path) from another (rawPath).
 */
public class VideoItem {

    public long id;
    /** The poster's name and cover of a clip from a shared link; the watermark screens leave them null. */
    public String userName;
    public String videoImage;
    public String path;
    public String rawPath;
    public long createTime;

    public String getPath() {
        return path;
    }

    public String getRawPath() {
        return rawPath;
    }

    public long getCreateTime() {
        return createTime;
    }
}
