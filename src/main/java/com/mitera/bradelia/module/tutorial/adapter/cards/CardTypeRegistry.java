/*
 * Ordered registry that maps each CardType to the index it was added at, and that index serves as
 * the ListView view type. Lookups walk the types in registration order and take the first whose
 * matches accepts the data.
 */
package com.mitera.bradelia.module.tutorial.adapter.cards;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;

public final class CardTypeRegistry<D> {
    private final SparseArrayCompat<CardType<D>> types = new SparseArrayCompat<>();

    public void register(final CardType cardType) {
        final int count = this.types.size();
        final int indexOf = this.types.indexOfValue(cardType);
        // Keys are assigned as the current size, so the indices run 0 to n-1 with no gaps. A type
        // that is already present is skipped, so it keeps its first index.
        if (indexOf == -1) {
            this.types.put(count, cardType);
        }
    }

    public int findTypeIndex(final D data, final int position) {
        final int size = this.types.size();
        for (int i = 0; i < size; i++) {
            final CardType<D> type = this.types.get(i);
            if (type != null && type.matches(data, position)) {
                return i;
            }
        }
        //No match found
        return -1;
    }

    public View getView(final Context context, final D data, final int position, final View convertView) {
        final int index = this.findTypeIndex(data, position);
        if (index == -1) {
            // When no type matches, the row falls back to the convertView, or to an empty View
            // when there is none, so this method never returns null.
            com.techwolf.lib.tlog.TLog.log("TouristChatManager", "没有找到第" + position + "个卡片类型,请检查是否没有注册该卡片类型");
        }
        View view;
        CardType<D> type = null;
        if (index < 0 || null == (type = types.get(index))) {
            view = convertView;
        } else {
            // Inflates with a null parent when there is nothing to recycle; otherwise it rebinds
            // the recycled view.
            view = type.bindView(context, null == convertView
                    ? LayoutInflater.from(context).inflate(type.getLayoutId(), null)
                    : convertView, data, position);
        }
        return null == view ? new View(context) : view;
    }

    public int getTypeCount() {
        return types.size();
    }
}
