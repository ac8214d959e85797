/*
 * Base for tourist screens. It styles the status bar before the base onCreate runs, then registers
 * a receiver so that one broadcast of the action below finishes every open subclass screen.
 */
package com.mitera.bradelia.module.tourist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.mitera.bradelia.base.BaseActivity;

public abstract class BaseTouristActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TouristStatusManager.applyStatusBarStyle(this);
        super.onCreate(savedInstanceState);

        // Senders must use this action string exactly as spelled here.
        IntentFilter intentFilter = new IntentFilter("aciton_finsh_tourist_page");
        registerReceiver(finishReceiver, intentFilter);
    }

    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseTouristActivity.this.finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would stay registered
        // after the screen is gone.
        unregisterReceiver(finishReceiver);
    }

}
