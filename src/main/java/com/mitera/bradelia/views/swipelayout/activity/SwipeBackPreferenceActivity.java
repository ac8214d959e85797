/*
 * Same swipe-back wiring as SwipeBackActivity, but on PreferenceActivity: the helper builds the
 * layout in onCreate and attaches it in onPostCreate, and findViewById searches that layout when
 * the normal lookup returns null.
 */
package com.mitera.bradelia.views.swipelayout.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

public class SwipeBackPreferenceActivity extends PreferenceActivity {
    private SwipeBackHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new SwipeBackHelper(this);
        helper.setupSwipeLayout();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        helper.attach();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        return v == null && helper != null ? helper.findViewById(id) : v;
    }
}
