package com.dr.videou.core.ui.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file of the device offered by a picker: its path and whether the user picked it.
 */
public abstract class CommonFile implements Parcelable {

    private String path;
    private boolean selected;

    protected CommonFile(String path) {
        this.path = path;
    }

    protected CommonFile(Parcel in) {
        path = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
