/*
 * Shows a bottom sheet that asks the viewer to join and opens the get-started screen when its
 * confirm button is tapped. The constructor fixes the tip text, show() inflates the layout and
 * wires the confirm button back to this object, and onClick() reports an event by user role,
 * closes the sheet and starts GetStartedActivity with the boss id. dismiss() is a no-op until
 * show() has created the dialog.
 */
package com.mitera.bradelia.common.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.login.activity.GetStartedActivity;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.ViewDialog;

public class BossEntryDialog implements View.OnClickListener {

    private Context context;
    private String tipText;
    private long bossId;
    private ViewDialog dialog;

    /**
     * chatNow only picks which of the two tip strings the sheet shows; bossId is kept unchanged
     * for the intent built in onClick().
     */
    public BossEntryDialog(Context context, long bossId, boolean chatNow) {
        this.context = context;
        this.bossId = bossId;
        if (chatNow) {
            this.tipText = "加入Boss直聘，立即和Boss开聊~";
        } else {
            this.tipText = "加入Boss直聘，查看更多信息~";
        }
    }

    public void show() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_entry_app, null);
        dialog = new ViewDialog(context, R.style.BottomViewTheme_Transparent, contentView);
        dialog.setAnimationRes(R.style.BottomToTopAnim);
        ((MTextView) contentView.findViewById(R.id.tv_note)).setText(tipText);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        dialog.show(true);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The event is sent first and the sheet is closed before navigating, so it is not left
        // open behind the new activity.
        reportEntryClick();
        dismiss();
        Intent intent = new Intent(context, GetStartedActivity.class);
        // The boss id travels under AppConstants.dataLong, so the receiving screen must read that
        // same key.
        intent.putExtra(AppConstants.dataLong, bossId);
        ActivityNavigator.startActivity(context, intent);
    }

    private void reportEntryClick() {
        // Only BOSS and GEEK roles send an event; any other role, including no logged-in role,
        // sends nothing, and navigation still happens.
        if (UserManager.getUserRole() == ROLE.BOSS) {
            EventTracker.reportWithParam("Fb_sample_reg", null, null);
        } else if (UserManager.getUserRole() == ROLE.GEEK) {
            EventTracker.reportWithParam("Fg_sample_reg", null, null);
        }
    }
}
