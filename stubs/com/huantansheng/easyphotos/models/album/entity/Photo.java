// Stand-in for the EasyPhotos library, which cannot be had here: a picked or saved image.
package com.huantansheng.easyphotos.models.album.entity;

public class Photo {

    /** The image's path. */
    public final String path;

    public Photo(String path) {
        this.path = path;
    }
}
