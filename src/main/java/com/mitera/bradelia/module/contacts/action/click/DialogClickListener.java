/*
 * On each tap, passes the stored text to a new SchemeRouter and dispatches it, with no check on
 * the text or the activity.
 */
package com.mitera.bradelia.module.contacts.action.click;

import android.app.Activity;
import android.view.View;

import com.mitera.bradelia.push.SchemeRouter;

/**
 * 点击后交给 SchemeRouter 跳转
 */
public class DialogClickListener implements View.OnClickListener {

    private Activity activity;
    private String text;

    public DialogClickListener(Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        new SchemeRouter(activity, this.text).dispatch();
    }
}
