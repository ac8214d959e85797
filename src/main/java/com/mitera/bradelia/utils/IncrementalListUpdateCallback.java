/*
 * Forwards each list-diff event to the matching RecyclerView.Adapter notify call, so a diff result
 * can be dispatched straight to the adapter. Inserts at position 0 are also reported through
 * TopInsertListener.
 */
package com.mitera.bradelia.utils;

import android.support.v7.util.ListUpdateCallback;
import android.support.v7.widget.RecyclerView;

public class IncrementalListUpdateCallback implements ListUpdateCallback {

    private RecyclerView.Adapter adapter;
    private TopInsertListener listener;
    public IncrementalListUpdateCallback(RecyclerView.Adapter adapter, TopInsertListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    public interface TopInsertListener{
        /*有条目插入到顶部时调用*/
        void onTopInserted();
    }

    @Override
    public void onInserted(int position, int count) {
        adapter.notifyItemRangeInserted(position, count);
        // The listener runs after the adapter is notified, and a null listener is allowed. An
        // insert at position 5, for example, does not trigger it.
        if(position == 0 && listener != null ){
            listener.onTopInserted();
        }
    }
    @Override
    public void onRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(position, count);
    }
    @Override
    public void onMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition, toPosition);
    }
    @Override
    public void onChanged(int position, int count, Object payload) {
        adapter.notifyItemRangeChanged(position, count, payload);
    }
}
