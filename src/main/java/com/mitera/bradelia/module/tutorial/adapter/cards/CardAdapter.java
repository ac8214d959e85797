/*
 * Generic ListView adapter that keeps an append-only list of items and hands the row work to a
 * CardTypeRegistry. Each row's view type is the index of the first registered CardType that
 * matches the item, and the registry inflates and binds the row's view.
 */
package com.mitera.bradelia.module.tutorial.adapter.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

public abstract class CardAdapter<T> extends BaseAdapter {
    private final List<T> items = new ArrayList<>();
    private final CardTypeRegistry<T> typeRegistry = new CardTypeRegistry<>();
    private Context context;

    public CardAdapter(final Context context) {
        this.context = context;
    }

    public void addType(final CardType cardType) {
        typeRegistry.register(cardType);
    }

    @Override
    public int getCount() {
        return LList.getCount(items);
    }

    @Override
    public Object getItem(int position) {
        return LList.getElement(items, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final T data = LList.getElement(items, position);
        return typeRegistry.getView(context, data, position, convertView);
    }

    @Override
    public int getItemViewType(final int position) {
        final T data = LList.getElement(items, position);
        int typeIndex = -1;
        // An item that no type matches falls back to BaseAdapter's type 0. For example, an
        // unmatched message would share the recycling pool of the first registered type.
        if (null != data && (typeIndex = typeRegistry.findTypeIndex(data, position)) >= 0) {
            return typeIndex;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        final int count = typeRegistry.getTypeCount();
        // With zero or one registered type, BaseAdapter's single type is used. With four types, as
        // ChatCardAdapter registers, the list keeps four recycling pools.
        return count > 1 ? count : super.getViewTypeCount();
    }

    public void addItem(final T item) {
        // Null items are ignored, and each item that is added triggers a full refresh.
        if (null == item) return;
        items.add(item);
        notifyDataSetChanged();
    }
}
