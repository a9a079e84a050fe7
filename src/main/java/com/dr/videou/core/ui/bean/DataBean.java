package com.dr.videou.core.ui.bean;

import com.pridatra.media.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A slide of the build tab's banner.
 */
public class DataBean {

    public final Integer imageRes;
    public final String title;

    public DataBean(Integer imageRes, String title) {
        this.imageRes = imageRes;
        this.title = title;
    }

    /** The banner's slides, the first of which ImageShowActivity shows full size. */
    public static List<DataBean> getTestData() {
        List<DataBean> list = new ArrayList<>();
        list.add(new DataBean(R.drawable.banner1, "去水印"));
        list.add(new DataBean(R.drawable.banner2, "视频剪辑"));
        list.add(new DataBean(R.drawable.banner3, "剪辑教程"));
        return list;
    }
}
