/*
 * Tag view for a LevelBean that shows the level's name in the inherited text view.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.mitera.bradelia.module.my.entity.LevelBean;
import com.lordera.ui.flexbox.widget.BaseTagView;

public class LevelTagView extends BaseTagView<LevelBean> {

    public LevelTagView(Context context) {
        this(context, null);
    }

    public LevelTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public LevelTagView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setItem(LevelBean level) {
        super.setItem(level);
        // super.setItem runs first; a null level leaves the existing text unchanged.
        if (level != null) {
            textView.setText(level.name);
        }
    }
}
