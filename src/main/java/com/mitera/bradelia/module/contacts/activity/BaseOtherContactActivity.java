/*
 * Base for the secondary contact-list pages: subclasses supply the layout, the view setup and the
 * loading, and this class calls them in a fixed order. onCreate reads the intent, sets the layout,
 * runs initViews and then registers a receiver for the contact-refresh broadcast. Data is loaded
 * again on every resume and on every such broadcast, and the receiver is unregistered in
 * onDestroy, pairing it with its registration in onCreate.
 */
package com.mitera.bradelia.module.contacts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.views.MTextView;

/**
 * 置顶联系人等联系人列表页面的基类
 */
public abstract class BaseOtherContactActivity extends BaseActivity {
    /**
     * Assigned by subclasses in initViews; this class declares it but never sets it.
     */
    protected MTextView titleBackText;

    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityNavigator.finishActivity(BaseOtherContactActivity.this);
        }
    };

    /**
     * Each contact-refresh broadcast triggers a full reload, the same as a resume.
     */
    private BroadcastReceiver contactReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    /**
     * Order matters. The intent is read first, then the layout id comes from getLayoutId(), and
     * views are looked up only after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent(getIntent());
        setContentView(getLayoutId());
        initViews();

        registerContactReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads data on every return to the foreground, not only the first time, so changes made
        // on other screens show up.
        loadData();
    }

    private void registerContactReceiver() {
        IntentFilter intentFilter = new IntentFilter(AppConstants.receiverContactRefreshAction);
        registerReceiver(contactReceiver, intentFilter);
    }

    private void unregisterContactReceiver() {
        unregisterReceiver(contactReceiver);
    }

    protected abstract boolean parseIntent(Intent intent);

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void loadData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterContactReceiver();
    }
}
