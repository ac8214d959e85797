/*
 * Shows one chat text alone on a page and closes when that text is tapped; start passes the text
 * under dataString.
 */
package com.mitera.bradelia.module.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;

/**
 * A chat text, double-tapped, shown large on its own page; a tap closes it.
 */
public class ChatTextDoubleClickActivity extends BaseActivity {

    public static void start(Activity activity, String content) {
        Intent intent = new Intent(activity, ChatTextDoubleClickActivity.class);
        intent.putExtra(AppConstants.dataString, content);
        ActivityNavigator.startActivity(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_text_double_click);
        TextView textView = (TextView) findViewById(R.id.tv_content);
        // A missing extra gives null, which a TextView shows as empty text.
        textView.setText(getIntent().getStringExtra(AppConstants.dataString));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
