/*
 * A picked device video. The path and the selection come from CommonFile, the length is added
 * here, and all three cross a Parcel through CREATOR.
 */
package com.dr.videou.core.ui.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video of the device with its length in milliseconds.
 */
public class VideoFile extends CommonFile {

    private final long duration;

    public VideoFile(String path, long duration) {
        super(path);
        this.duration = duration;
    }

    protected VideoFile(Parcel in) {
        super(in);
        // Read after super(in) because writeToParcel writes the length after the base fields; the
        // read and write orders must match.
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(duration);
    }

    public long getDuration() {
        return duration;
    }

    public static final Parcelable.Creator<VideoFile> CREATOR = new Parcelable.Creator<VideoFile>() {
        @Override
        public VideoFile createFromParcel(Parcel in) {
            return new VideoFile(in);
        }

        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };
}
