/*
 * Builds a centered layout in code, a hint above one button, and leaves the certification step to
 * AuthManager. Each tap makes a new AuthManager for this activity and calls checkAuthStatus. The
 * screen keeps no state of its own.
 */
package com.mitera.bradelia.module.my.activity.homepage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.module.my.activity.boss.authenticate.AuthManager;
import com.zalsara.lbase.util.Scale;

/**
 * The company home page opens once the boss is certified and has a brand; until then this page
 * says so and offers certification.
 */
public class HomePageNotOpenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 24 dp converted to pixels, the same padding on every side.
        int pad = Scale.dip2px(this, 24);
        root.setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(this);
        hint.setText(R.string.home_page_not_open_hint);
        root.addView(hint);
        Button certify = new Button(this);
        certify.setText(R.string.vip_go_certify);
        certify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh AuthManager per tap, given this activity as its context.
                new AuthManager(HomePageNotOpenActivity.this).checkAuthStatus();
            }
        });
        root.addView(certify);
        setContentView(root);
    }
}
