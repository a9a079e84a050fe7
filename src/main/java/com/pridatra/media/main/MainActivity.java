/*
 * Shows a three-column grid of editing entries, each pairing a label with a result activity class,
 * and reacts to the top buttons. The video button opens the recorder, and the collage button runs
 * an album pick followed by the puzzle editor. ButterKnife fills the view fields and routes clicks
 * through MainActivity_ViewBinding. initData builds the list before the adapter is attached.
 */
package com.pridatra.media.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.AlbumResultListener;
import com.huantansheng.easyphotos.callback.PhotoSaveCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.pridatra.media.R;
import com.pridatra.media.base.activity.BaseActivity;
import com.pridatra.media.base.adapter.CommonAdapter;
import com.pridatra.media.whole.record.RecorderActivity;
import com.pridatra.media.whole.work.AudioAddResultActivity;
import com.pridatra.media.whole.work.CutSiezeResultActivity;
import com.pridatra.media.whole.work.GifTransformResultActivity;
import com.pridatra.media.whole.work.MirrorTransformResultActivity;
import com.pridatra.media.whole.work.MusicExtractResultActivity;
import com.pridatra.media.whole.work.VideoExtractResultActivity;
import com.pridatra.media.whole.work.VideoSpliceResultActivity;

import j7.ImageEngineProvider;

import java.util.ArrayList;
import java.util.List;

import entrance.EntranceItem;

import listener.ItemClickListener;

public class MainActivity extends BaseActivity implements ItemClickListener {

    /**
     * These fields are package-private so the generated binding can assign them, and they are null
     * after unbind.
     */
    @BindView(R.id.video_draft_mark)
    AppCompatImageButton mVideoDraftMark;
    @BindView(R.id.btn_select_photo)
    AppCompatImageView mBtnSelectPhoto;
    @BindView(R.id.btn_select_collage)
    AppCompatImageView mBtnSelectCollage;
    @BindView(R.id.entrance_recycle)
    RecyclerView mEntranceRecycle;
    @BindView(R.id.btn_select_video)
    AppCompatImageView mBtnSelectVideo;
    /**
     * List order sets grid position: with three columns, the seven entries fill rows of 3, 3 and
     * 1.
     */
    private List<EntranceItem> entranceItems = new ArrayList<>();
    private CommonAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void initData() {
        // The labels are video crop, audio extraction, video extraction, video to GIF, video
        // mirror, video splice and add audio, each paired with its result activity class.
        entranceItems.add(new EntranceItem("视频裁剪", CutSiezeResultActivity.class));
        entranceItems.add(new EntranceItem("音频抽取", MusicExtractResultActivity.class));
        entranceItems.add(new EntranceItem("视频抽取", VideoExtractResultActivity.class));
        entranceItems.add(new EntranceItem("视频转gif", GifTransformResultActivity.class));
        entranceItems.add(new EntranceItem("视频镜像", MirrorTransformResultActivity.class));
        entranceItems.add(new EntranceItem("视频拼接", VideoSpliceResultActivity.class));
        entranceItems.add(new EntranceItem("添加音频",AudioAddResultActivity.class));
        GridLayoutManager manager = new GridLayoutManager(this,3);
        mEntranceRecycle.setLayoutManager(manager);
        adapter = new CommonAdapter(this,this, entranceItems, this);
        mEntranceRecycle.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position, boolean isCheck, int extra) {

    }

    @Override
    public int getLayoutId() {
        // The layout must contain every id bound in MainActivity_ViewBinding, since
        // findRequiredView fails when one is missing.
        return R.layout.fragment_video_edit;
    }

    /**
     * Clicks reach this method through the debouncing listeners set up by the binding class.
     */
    @OnClick({R.id.btn_select_video, R.id.video_draft_mark, R.id.btn_select_photo, R.id.btn_select_collage})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_select_video:
                startActivity(new Intent(MainActivity.this, RecorderActivity.class));
                break;
            case R.id.btn_select_collage:
                // Opens the album without a camera entry, limited to 9 photos and without the
                // puzzle menu. The FileProvider authority must match a provider declared for this
                // app.
                EasyPhotos
                    .createAlbum(this,false,ImageEngineProvider.getEngine())
                    .setCount(9)
                    .setPuzzleMenu(false)
                    .setFileProviderAuthority("com.pridatra.media.provider")
                    .start(new AlbumResultListener() {
                        @Override
                        public void onResult(ArrayList<Photo> photos,
                                             boolean isOriginal) {
                            // Passes the chosen photos straight to the puzzle editor, with the
                            // external storage root as the save directory.
                            EasyPhotos.startPuzzleWithPhotos(MainActivity.this, photos,
                                Environment.getExternalStorageDirectory().getAbsolutePath(),
                                    "AlbumBuilder", false,
                                ImageEngineProvider.getEngine(), new PhotoSaveCallback() {
                                        @Override
                                        public void onSaved(Photo s) {
                                            // Confirms the save by showing the stored file path.
                                            Toast.makeText(MainActivity.this, "图片已经保存：" + s.path, Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    });
                        }
                });
                break;
        }
    }

    @Override
    public void onPause() {
        // These lifecycle overrides only delegate to the superclass.
        super.onPause();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onRestart() {
        super.onRestart();

    }
}
