/*
 * Subway list view that adds nothing to BaseDistrictListView<LevelBean>, so every list behavior
 * comes from the base class.
 */
package com.mitera.bradelia.module.main.views.filter.bossf1;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.mitera.bradelia.module.my.entity.LevelBean;

public class SubwayListView extends BaseDistrictListView<LevelBean> {
    public SubwayListView(@NonNull Context context) {
        this(context, null);
    }

    public SubwayListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, passing null attributes or a zero defStyleAttr when none
     * is given.
     */
    public SubwayListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
