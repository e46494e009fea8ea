/*
 * A base RecyclerView adapter: subclasses give the layout id, a count for the holder and a convert
 * method that fills one row from the list. onCreateViewHolder inflates the layout and wraps it
 * with BaseRecyclerHolder.getBaseRecyclerHolder. onBindViewHolder calls convert, then sets click
 * and long-click handlers on the row. Those handlers look up the row's item when it is tapped and
 * pass it to whatever listener is registered at that moment.
 */
package com.obtevia.lawyer.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.lawyer.dialog.ToastDialog;
import com.obtevia.lawyer.interfac.ItemClick;
import com.obtevia.lawyer.interfac.ItemLongClick;

import java.util.List;

/**
 * @description: RecyclerView的基类
 * 使用此Adapter请继承此类，并重写covert和getContentLength方法
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * 布局文件id
     */
    protected abstract int getLayoutId();

    /**
     * 获取子控件的长度
     */
    protected abstract int getContentLength();

    /**
     * 创建加载布局
     */
    public View view;

    /**
     * 赋值
     */
    public Context mContext;
    /**
     * The list whose size getItemCount reports; a null list throws there.
     */
    public List<T> mList;
    /**
     * Gets the whole list plus the position, so the subclass indexes dataList itself.
     */
    public abstract void convert(BaseRecyclerHolder holder, List<T> dataList, int position);

    /**
     * 点击事件
     */
    private ItemClick<T> itemClick;
    /**
     * May stay null; a long press is then still consumed without a callback.
     */
    private ItemLongClick<T> itemLongClick;


    /**
     * Stores the caller's list by reference, not a copy, so later edits to that list change what
     * the adapter reads.
     */
    public BaseAdapter(List<T> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so the parent's layout params apply while RecyclerView does the
        // attaching; the view field only keeps the most recently inflated row.
        view = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
        // The count from getContentLength goes to the holder factory together with the view and
        // context.
        return BaseRecyclerHolder.getBaseRecyclerHolder(view, getContentLength(), mContext);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, final int position) {
        // The row is filled before its handlers are replaced, and both handlers are set again on
        // every bind.
        convert(holder, mList, position);
        holder.itemView.setOnClickListener(view -> {
            // The position is read at tap time too: a row moved by a partial notification is not
            // bound again, and a row being removed has none.
            int at = holder.getBindingAdapterPosition();
            if (at == RecyclerView.NO_POSITION) {
                return;
            }
            // The listener field is read at tap time, so a listener added after binding still
            // takes effect.
            if (itemClick != null) {
                itemClick.onItemClick(view, mList.get(at), at);
            }else {
                // With no click listener, each tap opens a new ToastDialog with a fixed message.
                new ToastDialog(mContext).toast("无法点击");
            }
        });
        holder.itemView.setOnLongClickListener(view -> {
            int at = holder.getBindingAdapterPosition();
            if (itemLongClick != null && at != RecyclerView.NO_POSITION) {
                itemLongClick.onItemLongClick(view, mList.get(at), at);
            }
            // Returning true consumes the long press, so the normal click handler does not also
            // fire.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * 用于Item点击事件
     */
    public void addItemClickListener(ItemClick<T> itemClick) {
        // Replaces any earlier listener, because only one is held.
        this.itemClick = itemClick;
    }

    /**
     * 用于Item长按事件
     */
    public void addItemLongClickListener(ItemLongClick<T> itemLongClick) {
        this.itemLongClick = itemLongClick;
    }

}
