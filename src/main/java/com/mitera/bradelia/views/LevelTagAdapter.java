/*
 * Adapts a list of LevelBean items to tag views for a flexbox tag layout, implementing the base
 * adapter's three hooks through typed helpers. An item counts as empty when it is null or has no
 * name. A tag matches an item when their names are equal, so two beans with the same name are
 * treated as the same tag.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.mitera.bradelia.module.my.entity.LevelBean;
import com.lordera.ui.flexbox.adapter.TagAdapter;
import com.lordera.ui.flexbox.widget.BaseTagView;

import java.util.List;

/**
 * LevelBean 标签adapter
 */
public class LevelTagAdapter extends TagAdapter {

    /**
     * The hooks cast without checks, so the data list must hold only LevelBean items and every
     * view passed back must be a LevelTagView, or a ClassCastException follows.
     */
    @Override
    protected BaseTagView addTag(Object item) {
        return createLevelTag((LevelBean) item);
    }

    @Override
    protected boolean checkIsItemNull(Object item) {
        return isEmptyLevel((LevelBean) item);
    }

    @Override
    protected boolean checkIsItemSame(BaseTagView view, Object item) {
        return isSameLevel((LevelTagView) view, (LevelBean) item);
    }

    public LevelTagAdapter(Context context, List data) {
        super(context, data);
    }

    protected boolean isSameLevel(LevelTagView view, LevelBean bean) {
        // TextUtils.equals is null-safe, so two null names count as equal; a null bean or a view
        // with no item never matches.
        return bean != null && view.getItem() != null && TextUtils.equals(((LevelBean) view.getItem()).name, bean.name);
    }

    protected boolean isEmptyLevel(LevelBean bean) {
        return bean == null || TextUtils.isEmpty(bean.name);
    }


    protected BaseTagView<LevelBean> createLevelTag(LevelBean levelBean) {
        LevelTagView tagView = new LevelTagView(getContext());
        tagView.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
        TextView textView = tagView.getTextView();
        // The size is in raw pixels, so itemTextSize must already be converted from sp or dp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.itemTextSize);
        textView.setGravity(Gravity.CENTER);
        tagView.setItemDefaultDrawable(this.itemDefaultDrawable);
        tagView.setItemSelectDrawable(this.itemSelectDrawable);
        tagView.setItemDefaultTextColor(this.itemDefaultTextColor);
        tagView.setItemSelectTextColor(this.itemSelectTextColor);
        tagView.setCompoundDrawables(this.drawableLeft, this.drawableTop, this.drawableRight, this.drawableBottom);
        tagView.setItemDrawablePadding(this.drawablePadding);
        tagView.setItem(levelBean);
        return tagView;
    }
}
