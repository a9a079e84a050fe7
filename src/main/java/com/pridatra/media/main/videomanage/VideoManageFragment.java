/*
 * Lists stored videos from VideoDao in a three-column grid, in the reverse of the order getAll
 * returns them. A top-bar button switches the adapter in and out of selection mode and broadcasts
 * the new state as a SelectStatusEvent. While the fragment is started, it handles AddEvent,
 * DeleteEvent and SelectAllEvent from EventBus on the main thread, acting on the adapter's list.
 * initView must run before any of these handlers, because they all use the adapter that loadVideos
 * creates.
 */
package com.pridatra.media.main.videomanage;

import android.graphics.Rect;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pridatra.media.R;
import com.pridatra.media.base.fragment.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import database.VideoDao;
import model.VideoItem;

import g7.AddEvent;
import g7.DeleteEvent;
import g7.SelectAllEvent;
import g7.SelectStatusEvent;

import j7.ToastUtils;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import com.qmuiteam.qmui.skin.QMUISkinManager;

public class VideoManageFragment extends BaseFragment {

    @BindView(R.id.topBar)
    public QMUITopBarLayout mTopBar;
    @BindView(R.id.rl_video_manage)
    public RecyclerView mRlVideoManage;
    public Button selectButton;
    public List<VideoItem> videos;

    public VideoMangeAdapter adapter;
    public int dialogStyle = R.style.QMUI_Dialog;
    public QMUIDialog.CheckBoxMessageDialogBuilder dialog;

    private void loadVideos() {
        videos = VideoDao.getAll();
        // The list is reversed in place; for example, [a, b, c] from getAll becomes [c, b, a].
        // This needs a list that supports set, or Collections.reverse throws.
        Collections.reverse(videos);
        this.adapter = new VideoMangeAdapter(this, videos);
    }

    private void setupViews() {
        mTopBar.setTitle("视频管理");
        selectButton = mTopBar.addLeftTextButton("选择", R.id.topbar_left_text_button);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectStatusEvent selectStatusEvent = new SelectStatusEvent();
                // Each click flips the mode, sets the button label to match, and posts an event
                // carrying the new editing state. It then redraws every item, so each item
                // reflects the mode.
                if (adapter.isSelectionMode()) {
                    adapter.setSelectionMode(false);
                    selectButton.setText("选择");
                    selectStatusEvent.setEditing(false);
                    EventBus.getDefault().post(selectStatusEvent);
                } else {
                    adapter.setSelectionMode(true);
                    selectButton.setText("完成");
                    selectStatusEvent.setEditing(true);
                    EventBus.getDefault().post(selectStatusEvent);
                }
                adapter.notifyDataSetChanged();

            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mRlVideoManage.setLayoutManager(gridLayoutManager);

        mRlVideoManage.setAdapter(adapter);
        // Each item gets 10 px of space on its top, left and right but none on its bottom, so two
        // items side by side end up 20 px apart.
        mRlVideoManage.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = 10;
                outRect.left = 10;
                outRect.right = 10;
            }
        });

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_manage;
    }


    @Override
    public void initView() {
        loadVideos();
        setupViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddEvent(AddEvent addEvent) {
        List<VideoItem> addVideos = addEvent.getVideos();
        // New videos go straight to the adapter, which owns the displayed list.
        adapter.addVideos(addVideos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteVideoEvent(DeleteEvent deleteEvent) {
        //删除视频
        if (adapter.getVideos() != null && adapter.getVideos().size() > 0) {
            // The builder is kept in a field so that the delete action can read its checkbox after
            // the dialog has been shown.
            dialog = new QMUIDialog.CheckBoxMessageDialogBuilder(getActivity());
            dialog.setTitle("删除选中视频")
                    .setMessage("同时删除本地视频")
                    .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        // Cancelling only closes the dialog; no item or file is touched.
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction(0, "删除", 2, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            // Iterator.remove lets selected items be removed while walking the
                            // list; removing them from the list inside a for-each loop would throw
                            // ConcurrentModificationException. Each selected item leaves both the
                            // adapter's list and VideoDao.
                            Iterator<VideoItem> iterator = adapter.getVideos().iterator();
                            while (iterator.hasNext()) {
                                VideoItem item = iterator.next();
                                if (!item.isSelected()) {
                                    continue;
                                }
                                iterator.remove();
                                VideoDao.delete(item);
                                // The outer field is named explicitly because the parameter called
                                // dialog shadows it. The file is deleted only when isChecked() returns
                                // true and the file exists. The result of delete() is not checked.
                                if (VideoManageFragment.this.dialog.isChecked()) {
                                    File file = new File(item.getFilePath());
                                    if (file.exists())
                                        file.delete();
                                }
                            }
                            // A single full refresh runs after the loop, even when no item was
                            // selected.
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }).create(dialogStyle).show();
        } else {
            // The guard checks only that the list has items, not that any are selected, so with
            // videos present the dialog opens even if nothing is selected.
            ToastUtils.show(getSafeContext(), "暂时没有任何视频");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectAllVideoEvent(SelectAllEvent selectAllEvent) {
        // With an empty or null list, the loop is skipped and a toast is shown instead.
        if (adapter.getVideos() != null && adapter.getVideos().size() > 0) {
            // Every item in the list gets the same selected state, taken from isSelected().
            for (final VideoItem item : adapter.getVideos()) {
                item.setSelected(selectAllEvent.isSelected());
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.show(getSafeContext(), "暂时没有任何视频");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so events posted while the fragment is
        // stopped never reach it. Pairing register with unregister also prevents a second
        // registration, which EventBus rejects with an exception.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
