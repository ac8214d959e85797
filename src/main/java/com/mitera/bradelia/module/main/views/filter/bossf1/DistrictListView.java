/*
 * Fixes BaseDistrictListView's item type to LevelBean. All behaviour is inherited, and each
 * constructor chains through to the three-argument one, which passes defStyleAttr on to the base
 * class.
 */
package com.mitera.bradelia.module.main.views.filter.bossf1;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.mitera.bradelia.module.my.entity.LevelBean;

/**
 * A city's districts and their business areas, as SubwayListView shows lines and stations.
 */
public class DistrictListView extends BaseDistrictListView<LevelBean> {
    public DistrictListView(@NonNull Context context) {
        this(context, null);
    }

    public DistrictListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DistrictListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
