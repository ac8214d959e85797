/*
 * A blank search-result row with no binding of its own, plus the factory that registers it under
 * the key empty_view with R.layout.empty.
 */
package com.mitera.bradelia.module.commend.viewholder;

import android.content.Context;
import android.util.AttributeSet;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.delegate.SearchItemFactory;
import com.mitera.bradelia.module.commend.interfaces.DisableableItem;

/**
 * 空白Item视图
 */
public class EmptyView extends BaseSearchItemView {

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class EmptyItemType extends SearchItemFactory {
        public EmptyItemType(Context context) {
            super("empty_view", EmptyView.class, R.layout.empty, context);
        }

        /**
         * Returns true for any entity, null included, so it matches everything that another
         * factory might also claim.
         */
        @Override
        public boolean accepts(DisableableItem entity) {
            return true;
        }
    }
}
