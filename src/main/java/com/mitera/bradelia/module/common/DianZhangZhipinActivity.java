package com.mitera.bradelia.module.common;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;

/**
 * Opened from the expected-position list by the entry of code -2, the store-staff category, whose
 * jobs are not listed in this app's position levels: tells the user so.
 */
public class DianZhangZhipinActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setText(R.string.store_staff_positions_hint);
        setContentView(hint);
    }
}
