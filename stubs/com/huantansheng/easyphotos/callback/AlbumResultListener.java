// Stand-in for the EasyPhotos library, which cannot be had here: hears the images picked.
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public interface AlbumResultListener {
    void onResult(ArrayList<Photo> photos, boolean isOriginal);
}
