// Stand-in for the EasyPhotos library, which cannot be had here: hears where a joined image went.
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

public interface PhotoSaveCallback {
    void onSaved(Photo photo);
}
