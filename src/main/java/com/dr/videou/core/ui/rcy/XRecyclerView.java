package com.dr.videou.core.ui.rcy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks its listener to refresh when pulled down from the top, and to load
 * more when scrolled to within the pre-load count of its end. Each stays busy, asking nothing
 * more, until stopRefresh / stopLoadMore (or reset).
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How far, in pixels, a pull from the top must go to refresh. */
    private static final float PULL_DISTANCE = 150f;
    private LoadingListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private int preLoadCount = 1;
    private float pullStartY = -1;

    public XRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /** Load more when the last visible item is within count of the end. */
    public void setPreLoadCount(int count) {
        preLoadCount = count;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    public void reset() {
        refreshing = false;
        loadingMore = false;
    }

    /** A pull starts where the touch first reaches the list, whichever child then takes it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            pullStartY = canScrollVertically(-1) ? -1 : e.getY();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pullRefreshEnabled && listener != null && !refreshing && e.getAction() == MotionEvent.ACTION_UP) {
            if (pullStartY >= 0 && e.getY() - pullStartY > PULL_DISTANCE) {
                refreshing = true;
                listener.onRefresh();
            }
            pullStartY = -1;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!loadingMoreEnabled || listener == null || loadingMore || refreshing || dy <= 0
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (getAdapter() != null && last >= getAdapter().getItemCount() - 1 - preLoadCount) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }
}
