/*
 * Lets the user drag a crop frame over a looping preview of a video, then exports the cropped
 * region as a new file. onCreate finds the views, reads the video path from the intent bundle, and
 * sizes the preview to the screen width at the video's aspect ratio; the player starts once the
 * preview's surface becomes available. Pressing finish turns the frame's position inside the crop
 * view into fractions and scales them to the video's own pixel size for VideoProcessor.cutVideo.
 * On success the new path is returned to the caller as OutputFilePath and the activity finishes.
 */
package com.pridatra.media.whole.work;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pridatra.media.R;
import com.pridatra.media.whole.editVideo.view.CutView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import VideoHandle.OnEditorListener;

import j7.FileMd5Utils;

import util.VideoInfoUtils;

import processing.VideoProcessor;

import java.io.File;

/**
 * 裁剪视频尺寸界面
 */
public class CutSizeAcitivty extends AppCompatActivity implements View.OnClickListener {

  public TextureView     textureView;
  public CutView         cutView;
  /**
   * Created only once the preview surface is available, so it is null before then, which is why
   * the lifecycle methods check it.
   */
  public MediaPlayer     mediaPlayer;
  public String          videoPath;
  public TextView        titleView;
  /**
   * Video pixel dimensions read in adjustTextureLayout and reused by exportCutVideo to map the
   * crop frame onto the video.
   */
  public int             videoWidth;
  public int             videoHeight;
  public QMUITipDialog   progressDialog;
  /**
   * Skips the start on the first onResume, where the player's own prepared listener is what starts
   * playback.
   */
  public boolean         hasResumed = false;

  //裁剪视频
  private void exportCutVideo() {
    //获取裁剪框的位置（相对于父容器）和宽高
    float left, top, right, bottom;
    // The array holds the frame's left, top, right and bottom in the crop view's coordinates.
    float[] cutArr = cutView.getCutArr();
    left = cutArr[0];
    top = cutArr[1];
    right = cutArr[2];
    bottom = cutArr[3];
    //获取cutview控件的宽高
    int cutWidth = cutView.getRectWidth();
    int cutHeight = cutView.getRectHeight();
    //计算裁剪框在视频中的位置
    float xPercent, yPercent, widthPercent, heightPercent;
    // Dividing by the crop view's size gives fractions, e.g. left 108 and right 648 on a 1080-wide
    // view give xPercent 0.1 and widthPercent 0.6 - 0.1 = 0.5.
    xPercent = left / cutWidth;
    yPercent = top / cutHeight;
    widthPercent = right / cutWidth - xPercent;
    heightPercent = bottom / cutHeight - yPercent;
    //计算出裁剪尺寸， 位置
    //计算裁剪框在视频中的大小宽高
    int outWidth, outHeight, locationX, locationY;
    // Because the preview keeps the video's aspect ratio, the fractions map directly onto video
    // pixels: a 1920-wide video with xPercent 0.1 and widthPercent 0.5 gives locationX 192 and
    // outWidth 960, and the casts truncate toward zero.
    outWidth = (int) (videoWidth * widthPercent);
    outHeight = (int) (videoHeight * heightPercent);
    locationX = (int) (videoWidth * xPercent);
    locationY = (int) (videoHeight * yPercent);
    final String outputPath = "/storage/emulated/0/pandaCamera/" + System.currentTimeMillis() + ".mp4";
    VideoProcessor.cutVideo(videoPath, outputPath, outWidth, outHeight, locationX, locationY, new OnEditorListener() {
      @Override
      public void onSuccess() {
        // The callback may arrive off the UI thread, so the dialog and toast work is posted to it.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (progressDialog.isShowing()) {
              progressDialog.dismiss();
            }
            Toast.makeText(CutSizeAcitivty.this, "提取成功，文件已经保存" + outputPath, Toast.LENGTH_LONG).show();
            File file = new File(outputPath);
            try {
              // A failure to register the file in the media store is only logged; the scanner
              // broadcast below still asks the system to index the file.
              MediaStore.Images.Media.insertImage(getContentResolver(),
                      file.getAbsolutePath(), file.getName(), "");
            } catch (Exception e) {
              Log.e("FileUtils", "异常:" + e);
            }
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
            if (progressDialog.isShowing()) {
              progressDialog.dismiss();
            }
          }
        });
        // The caller receives the new file's path under OutputFilePath with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("OutputFilePath", outputPath);
        setResult(Activity.RESULT_OK, intent);
        finish();
      }

      @Override
      public void onFailure() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(getApplicationContext(), "视频编辑失败", Toast.LENGTH_SHORT).show();
            if (progressDialog.isShowing()) {
              progressDialog.dismiss();
            }
          }
        });
      }

      // Progress is ignored, and the dialog shows no percentage.
      @Override
      public void onProgress(float percent) {
      }
    });

  }

  private void initSurface() {
    // The picker supplies an array of paths inside the "bundle" extra; only the first is previewed
    // and cut.
    String[] binderExtra = (String[]) getIntent().getBundleExtra("bundle").getSerializable("ResultPickVideo");
    videoPath = binderExtra[0];
    // Each layout pass hands the preview's position to the crop view through setMargin.
    textureView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                 int oldLeft, int oldTop, int oldRight, int oldBottom) {
        cutView.setMargin(textureView.getLeft(), textureView.getTop(), textureView.getRight() - textureView.getWidth(),
                textureView.getBottom() - textureView.getHeight());
      }
    });
    textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
      @Override
      public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The player can only be built once a surface exists, so playback begins here and not in
        // onCreate.
        startPlayer(surface);
      }

      @Override
      public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
      }

      @Override
      public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
      }

      @Override
      public void onSurfaceTextureUpdated(SurfaceTexture surface) {
      }
    });

  }

  private void startPlayer(SurfaceTexture surface) {
    try {
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setDataSource(videoPath);
      Surface s = new Surface(surface);
      mediaPlayer.setSurface(s);
      // Looping keeps the preview running while the user adjusts the frame.
      mediaPlayer.setLooping(true);
      mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          mediaPlayer.start();
        }
      });
      // prepareAsync returns at once and playback starts in onPrepared; any exception in this
      // setup is only printed, which leaves the preview blank.
      mediaPlayer.prepareAsync();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void adjustTextureLayout() {
    //获得screen的宽高
    int[] screen = FileMd5Utils.getScreenSize(this);
    videoWidth = VideoInfoUtils.getVideoWidth(videoPath);
    videoHeight = VideoInfoUtils.getVideoHeight(videoPath);
    // E.g. a 1920x1080 video gives a scaleV of about 1.78; on a 1080-pixel screen with 20-pixel
    // side margins, the width becomes 1040 and the height 585.
    float scaleV = (videoWidth * 1.0f) / (videoHeight * 1.0f);
    //设置textureview的布局参数
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
    params.width = screen[0] - params.leftMargin - params.rightMargin;
    params.height = (int) (params.width / scaleV);
    textureView.setLayoutParams(params);
  }

  private void initViews() {
    progressDialog = new QMUITipDialog.Builder(this)
            .setIconType(1)
            .setTipWord("正在处理")
            .create();

    textureView = (TextureView) findViewById(R.id.textureView);
    cutView = (CutView) findViewById(R.id.cv_video);

    RelativeLayout rlClose = (RelativeLayout) findViewById(R.id.rl_close);
    TextView rlFinish = (TextView) findViewById(R.id.rl_finish);

    rlClose.setOnClickListener(this);
    rlFinish.setOnClickListener(this);

  }


  @Override
  public void onClick(View v) {
    // Finish shows the progress dialog before starting the export, and the export callbacks close
    // it.
    switch (v.getId()) {
      case R.id.rl_close:
        finish();
        break;
      case R.id.rl_finish:
        progressDialog.show();
        exportCutVideo();
        break;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cut_size);
    // The order matters: the views must be found before initSurface attaches listeners to them,
    // and initSurface must set videoPath before adjustTextureLayout reads the video's size.
    initViews();
    initSurface();
    adjustTextureLayout();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // No player exists until the preview surface has been available.
    if (mediaPlayer != null) {
      mediaPlayer.release();
    }
    System.gc();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pausing keeps the player's position, and onResume restarts playback from it.
    if (mediaPlayer != null) {
      mediaPlayer.pause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Both checks are needed: the first resume is skipped, and there is no player to restart until
    // the surface has been available.
    if (hasResumed && mediaPlayer != null) {
      mediaPlayer.start();
    }
    hasResumed = true;
  }
}
