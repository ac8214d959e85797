package com.mitera.bradelia.module.tutorial.adapter.cards;

import android.content.Context;
import android.view.View;

public interface CardType<D> {
    /**
     * Decides whether this type draws the row. Types registered earlier are asked first.
     */
    boolean matches(D data, int position);

    /**
     * convertView is either a recycled row or one freshly inflated from getLayoutId.
     */
    View bindView(Context context, View convertView, D data, int position);

    int getLayoutId();
}
