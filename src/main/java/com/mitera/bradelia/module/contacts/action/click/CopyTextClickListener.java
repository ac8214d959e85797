/*
 * Routes a tap on a chat link through SchemeRouter with the stored url, sending the optional label
 * through Analytics.sendJson first.
 */
package com.mitera.bradelia.module.contacts.action.click;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.push.SchemeRouter;
import com.zalsara.lbase.util.LText;

/**
 * 点击链接，按 url 跳转
 */
public class CopyTextClickListener implements View.OnClickListener {

    private String url;
    private String label;
    private Context context;

    public CopyTextClickListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        // An empty or null url makes the tap do nothing, tracking included.
        if (!TextUtils.isEmpty(url)) {
            trackEvent();
            new SchemeRouter(context, this.url).dispatch();
        }
    }

    /**
     * boss/牛人在聊天窗口点击页面中的链接
     */
    private void trackEvent() {
        // Without a label set through setLabel, nothing is sent.
        if (!LText.empty(label)) {
            Analytics.sendJson(label);
        }
    }
}
