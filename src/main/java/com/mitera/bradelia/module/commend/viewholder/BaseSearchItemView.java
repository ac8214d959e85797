/*
 * Base for search-result row views: when an adapter is attached, it is kept as the click listener
 * if it also implements RangeListener. Subclasses then forward clicks through
 * getComponentClickListener. bind is empty here; subclasses call super and fill their own views.
 * attach must run before a click for the listener to be non-null.
 */
package com.mitera.bradelia.module.commend.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mitera.bradelia.module.commend.adapter.AdapterContract;
import com.mitera.bradelia.module.commend.interfaces.RangeListener;
import com.mitera.bradelia.module.commend.interfaces.DisableableItem;
import com.mitera.bradelia.module.commend.interfaces.SearchItemView;

public abstract class BaseSearchItemView<T extends DisableableItem> extends RelativeLayout implements SearchItemView<T> {

    private RangeListener componentClickListener;

    public BaseSearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(T data, String source) {

    }

    @Override
    public void attach(AdapterContract<?> adapter, long timestamp) {
        // Any other adapter leaves the field as it was, which is null if nothing was ever
        // attached, so callers check for null.
        if ((adapter instanceof RangeListener)) {
            componentClickListener = (RangeListener) adapter;
        }
    }

    public RangeListener getComponentClickListener() {
        return componentClickListener;
    }
}
