/*
 * Base RecyclerView holder that keeps a Context and leaves binding to subclasses, which receive
 * the preceding item along with the current one.
 */
package com.mitera.bradelia.module.group.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.module.group.exception.ObjectNullPointException;

public abstract class BaseChatGroupHolder<D> extends RecyclerView.ViewHolder {

    protected Context context;

    public BaseChatGroupHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    /**
     * preData lets a subclass compare a row with the one above it; it may throw
     * ObjectNullPointException.
     */
    public abstract void bind(D preData, D data) throws ObjectNullPointException;
}
