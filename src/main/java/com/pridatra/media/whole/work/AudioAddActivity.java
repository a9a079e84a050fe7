/*
 * Merges an audio file the user picks into a video. The floating button opens a system chooser for
 * audio. onActivityResult turns the returned Uri into a file path, either from the media store's
 * DATA column or by copying the stream into the cache, and keeps it in audioPath. startTask
 * receives an output path and a callback, refuses to run until audioPath is set, then passes the
 * first input file and the audio to VideoProcessor.mergeAudio.
 */
package com.pridatra.media.whole.work;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.pridatra.media.base.WorkActivity;

import VideoHandle.OnEditorListener;

import processing.VideoProcessor;

public class AudioAddActivity extends WorkActivity implements View.OnClickListener {
  /**
   * Links the chooser result in onActivityResult back to the launch in onClick.
   */
  public final static int REQUEST_CODE_PICK_AUDIO = 2002;
  /**
   * Absolute path of the picked audio; null until a pick succeeds, and each later pick overwrites
   * it.
   */
  public String audioPath;

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    mFloatingButton.setOnClickListener(this);
    mFloatingButton.setVisibility(View.VISIBLE);
  }

  @Override
  public String createOutputPath() {
    // The name comes from the current time in milliseconds, so runs a millisecond or more apart
    // write separate files.
    return "/storage/emulated/0/pandaCamera/" + System.currentTimeMillis() + ".mp4";
  }

  @Override
  public void startTask(String outputPath, OnEditorListener callback, String... inputFile) {
    // With no audio picked, the task stops here and closes the base class's progress dialog, and
    // the callback is not invoked on this path.
    if (TextUtils.isEmpty(audioPath)) {
      Toast.makeText(this, "请先选择音频文件", Toast.LENGTH_LONG).show();
      tipDialog.dismiss();
      return;
    }

    // Only the first input video is merged.
    VideoProcessor.mergeAudio(inputFile[0], audioPath, 0, 100, outputPath, callback);

  }

  @Override
  public String getProcessingLabel() {
    return "合成";
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A cancelled pick or another request code leaves audioPath unchanged.
    if (requestCode == REQUEST_CODE_PICK_AUDIO && resultCode == RESULT_OK) {
      Uri uri = data.getData();

      String[] proj = {MediaStore.Audio.Media.DATA};
      // managedQuery ties the cursor's lifetime to the activity.
      Cursor cursor = managedQuery(uri, proj, null, null, null);
      // A picker that gives no file path (a document picker, say) hands the audio over as a
      // stream, which is copied to a file of the app's own.
      if (cursor == null || cursor.getColumnIndex(MediaStore.Audio.Media.DATA) < 0) {
        // Every streamed pick is copied to the same cache name, so a new pick overwrites the
        // previous copy.
        File copy = new File(getCacheDir(), "picked_audio.mp3");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
          byte[] buffer = new byte[8192];
          for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
          }
          // audioPath is set only after the whole stream is copied; on any exception it keeps its
          // previous value.
          audioPath = copy.getAbsolutePath();
        } catch (Exception e) {
          e.printStackTrace();
        }
        return;
      }

      //获得文件路径所在列的索引值
      int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);

      //将光标移至开头 ，这个很重要，不小心很容易引起越界
      cursor.moveToFirst();

      //最后根据索引值获取音频路径
      String path = cursor.getString(column_index);

      audioPath = path;
    }
  }

  @Override
  public void onClick(View view) {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    // The MIME filter together with CATEGORY_OPENABLE limits the chooser to openable audio items,
    // whose content openInputStream can read.
    intent.setType("audio/x-mpeg");
    intent.addCategory(Intent.CATEGORY_OPENABLE);

    try {
      // If no app can handle the chooser, a toast is shown instead of the activity crashing.
      startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_PICK_AUDIO);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(this, "出错了，请稍后再试", Toast.LENGTH_LONG).show();
    }
  }

}
