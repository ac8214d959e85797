package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mitera.bradelia.common.interaction.EventTracker;
import com.mitera.bradelia.push.SchemeRouter;

import net.bradelia.api.bean.ServerButtonBean;

import java.util.List;

/**
 * The server's "blocked" dialog (a paid right is needed, a limit is reached): its title, text and
 * buttons; a button opens its link through SchemeRouter (buying happens there) after telling the
 * tracker that an action started.
 */
public class BlockDialog extends SimpleDialog {

    private final EventTracker tracker;
    private String title;

    public BlockDialog(Activity activity, EventTracker tracker) {
        super(activity);
        this.tracker = tracker;
    }

    public void setTitle(String title) {
        this.title = title;
        setText(titleView, title);
    }

    public void setContent(String content) {
        setText(messageView, content);
    }

    public void setButtons(List<ServerButtonBean> buttonList) {
        if (buttonList == null) return;
        for (final ServerButtonBean bean : buttonList) {
            if (bean == null) continue;
            TextView view = button(bean.text, Color.rgb(0x2b, 0x8c, 0x84));
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (tracker != null) tracker.onStart();
                    if (!TextUtils.isEmpty(bean.url)) {
                        new SchemeRouter(activity, bean.url).dispatch();
                    }
                }
            });
        }
    }

    /** A dialog with no title has nothing to show. */
    public boolean canShow() {
        return !TextUtils.isEmpty(title) && !activity.isFinishing();
    }
}
