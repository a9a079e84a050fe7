/*
 * Turns a pasted share text into a saved video entry. parse pulls the first web address out of the
 * text, shows a progress dialog and hands the address to VideoParser. On success the parsed fields
 * go into a new VideoItem saved through VideoDao, the dialog closes, and the screen returns code
 * 100 with is_finish_work set to true. On failure the dialog closes and an error message is shown.
 */
package com.dr.videou.core.ui.activity;

import android.content.Intent;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;

import callback.ParseCallback;
import database.VideoDao;
import model.VideoItem;
import org.json.JSONObject;
import parser.VideoParser;

/**
 * Takes the video out of a shared link and puts it in the program's video list, where it
 * downloads; then returns 100 with is_finish_work. A link that cannot be read is said so.
 */
public class WatermarkCleanActivity extends BActivity {

    EditText et_url;
    TextView tv_doWork;

    void afterViews() {
        findViewById(com.pridatra.media.R.id.local_back_iv).setOnClickListener(v -> finish());
        tv_doWork.setOnClickListener(v -> parse());
    }

    void parse() {
        // find takes the first web address anywhere in the text, so a share text with words around
        // the link still works; group() below returns that address alone.
        Matcher matcher = Patterns.WEB_URL.matcher(et_url.getText().toString());
        if (!matcher.find()) {
            showMsg("请粘贴视频分享链接");
            return;
        }
        showProgressDialog();
        VideoParser.parse(matcher.group(), new ParseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                VideoItem item = new VideoItem();
                // The entry is stamped with the time it was parsed, not with any time taken from
                // the result.
                item.setCreateTime(System.currentTimeMillis());
                // optLong and optString return defaults instead of throwing, so a result with
                // missing keys still saves.
                item.setDuration(result.optLong("duration"));
                item.setVideoUrl(result.optString("video_url"));
                item.setImgUrl(result.optString("img_url"));
                item.setDesc(result.optString("desc"));
                item.setUserName(result.optString("user_name"));
                item.setUserHeadImg(result.optString("user_head_img"));
                item.setMessage(result.optString("message"));
                VideoDao.save(item);
                closeProgressDailog();
                setResult(100, new Intent().putExtra("is_finish_work", true));
                finish();
            }

            @Override
            public void onFailed() {
                closeProgressDailog();
                runOnUiThread(() -> showMsg("解析失败，请检查链接是否正确！"));
            }
        });
    }
}
