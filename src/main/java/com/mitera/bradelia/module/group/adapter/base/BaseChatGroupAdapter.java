/*
 * Items are stored in order in a protected list, and every RecyclerView callback goes through one
 * dispatcher. The dispatcher picks a view type from the item at a position and creates the holder
 * for that type. It binds each holder with both the preceding item and the item itself.
 * replaceItems, prependItems and addItem change the list and trigger a full refresh.
 */
package com.mitera.bradelia.module.group.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mitera.bradelia.module.contacts.adapter.ChatMessageAdapter;
import com.mitera.bradelia.module.group.chat.ChatItemDelegate;
import com.mitera.bradelia.module.group.chat.IdCountListener;
import com.mitera.bradelia.module.group.helper.ChatItemDispatcher;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that delegates view types, holder creation and binding to a
 * ChatItemDispatcher. The items are kept in an internal list.
 */
public abstract class BaseChatGroupAdapter<D> extends RecyclerView.Adapter {

    /**
     * Each adapter has its own dispatcher, so delegates set on one adapter do not affect another.
     */
    private ChatItemDispatcher dispatcher = new ChatItemDispatcher();
    private Context context;
    protected IdCountListener source;

    protected final List<D> items = new ArrayList<D>();

    protected ChatMessageAdapter.ItemStatusListener listener;

    public BaseChatGroupAdapter(Context context, IdCountListener source, ChatMessageAdapter.ItemStatusListener listener) {
        this.context = context;
        this.source = source;
        this.listener = listener;
    }

    /**
     * Passes the delegate list to the dispatcher that the view type, holder creation and binding
     * calls below all go through.
     */
    public void setHeaderItems(List<ChatItemDelegate> delegates) {
        this.dispatcher.setDelegates(delegates);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders come from the dispatcher, so they must be BaseChatGroupHolder instances for this
        // cast to hold.
        bindHolder((BaseChatGroupHolder) holder, position);
    }

    public BaseChatGroupHolder createHolder(ViewGroup parent, int viewType) {
        return dispatcher.createHolder(context, viewType);
    }

    public void bindHolder(BaseChatGroupHolder holder, int position) {
        // Position 5 binds items[4] as the previous item and items[5] as the current one; at
        // position 0 the previous index passed to LList.getElement is -1.
        dispatcher.bindHolder(holder, LList.getElement(items, position - 1), LList.getElement(items, position));
    }

    @Override
    public int getItemCount() {
        return LList.getCount(items);
    }

    @Override
    public int getItemViewType(int position) {
        return dispatcher.findViewType(LList.getElement(items, position));
    }

    /**
     * Always refreshes, even when the new list is empty, so the view clears.
     */
    public void replaceItems(List<D> messages) {
        this.items.clear();
        if (!LList.isEmpty(messages)) {
            this.items.addAll(messages);
        }
        notifyDataSetChanged();
    }

    /**
     * New items go in front of existing ones, shifting every old position; empty input changes
     * nothing and skips the refresh.
     */
    public void prependItems(List<D> messages) {
        if (!LList.isEmpty(messages)) {
            this.items.addAll(0, messages);
            notifyDataSetChanged();
        }
    }

    /**
     * Null messages are ignored without a refresh.
     */
    public void addItem(D message) {
        if(message != null) {
            this.items.add(message);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list; edits made through it are not followed by a refresh.
     */
    public List<D> getItems() {
        return items;
    }
}
