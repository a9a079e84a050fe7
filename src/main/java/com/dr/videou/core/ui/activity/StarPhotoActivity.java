package com.dr.videou.core.ui.activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dr.videou.core.ui.adapter.StarPhotoAdapter;
import com.pridatra.media.R;

import java.util.Arrays;

/**
 * The star photo styles, two to a row, titled from the star_photo string-array.
 */
public class StarPhotoActivity extends BActivity {

    RecyclerView rcy_star;

    void afterViews() {
        rcy_star.setLayoutManager(new GridLayoutManager(this, 2));
        rcy_star.setAdapter(new StarPhotoAdapter(this, Arrays.asList(getResources().getStringArray(R.array.star_photo))));
    }
}
