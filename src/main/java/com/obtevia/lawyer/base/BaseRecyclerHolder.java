/*
 * Instances are made only through the static factory, and getView is the single lookup path,
 * filling the cache lazily.
 */
package com.obtevia.lawyer.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 的 ViewHolder：按 id 查找并缓存子控件
 */
public class BaseRecyclerHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views;
    public final Context mContext;

    private BaseRecyclerHolder(View itemView, int contentLength, Context context) {
        super(itemView);
        // contentLength only sizes the array at the start; more ids still fit.
        views = new SparseArray<>(contentLength);
        mContext = context;
    }

    /**
     * @param contentLength 子控件的个数（缓存的初始大小）
     */
    public static BaseRecyclerHolder getBaseRecyclerHolder(View itemView, int contentLength, Context context) {
        return new BaseRecyclerHolder(itemView, contentLength, context);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id not found in the item stores null, so it is searched again on every call and keeps
        // returning null.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong type fails with ClassCastException where the caller
        // assigns the result.
        return (T) view;
    }
}
