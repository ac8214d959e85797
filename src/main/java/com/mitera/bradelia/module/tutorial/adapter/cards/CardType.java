package com.mitera.bradelia.module.tutorial.adapter.cards;

import android.content.Context;
import android.view.View;

public interface CardType<D> {
    /**
     * Decides whether this type draws the row. Types registered earlier are asked first.
     */
    default boolean matches(D data, int position) {
        return accepts(data, position);
    }

    /** The row types name matches so; either name serves. */
    default boolean accepts(D data, int position) {
        return matches(data, position);
    }

    /**
     * convertView is either a recycled row or one freshly inflated from getLayoutId.
     */
    default View bindView(Context context, View convertView, D data, int position) {
        return getView(context, convertView, data, position);
    }

    /** The row types name bindView so; either name serves. */
    default View getView(Context context, View convertView, D data, int position) {
        return bindView(context, convertView, data, position);
    }

    int getLayoutId();
}
