/*
 * Base for picker adapters: it keeps the context and the very list object it was given, so changes
 * to that list made elsewhere show here. It also holds one listener, replaced by each
 * setOnSelectStateListener call, for subclasses to tell of selection changes.
 */
package com.dr.videou.core.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A list of device files the user picks from; mListener hears each pick and un-pick.
 */
public abstract class BaseFileListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnSelectStateListener<T> {
        void onSelectStateChanged(T item, boolean selected);
    }

    protected final Context context;
    protected final ArrayList<T> list;
    protected OnSelectStateListener<T> mListener;

    public BaseFileListAdapter(Context context, ArrayList<T> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnSelectStateListener(OnSelectStateListener<T> listener) {
        mListener = listener;
    }
}
