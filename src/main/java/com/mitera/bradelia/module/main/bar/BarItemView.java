package com.mitera.bradelia.module.main.bar;

import android.view.View;

/** The view of one dynamic bar row, bound again whenever its item changes. */
public interface BarItemView<T> {
    View getView();

    void bind(T item);
}
