/*
 * Click listener that opens the full avatar viewer for the clicked view. It then forwards the
 * click to an optional extra listener, whether or not the viewer opened. The avatar URL, original
 * URL and avatar index are set through setters before clicks arrive.
 */
package com.mitera.bradelia.common.interaction;

import android.app.Activity;
import android.view.View;

import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.common.AvatarActivity;
import com.mitera.bradelia.module.main.AxisBean;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LText;

public class AvatarClickListener implements View.OnClickListener {

    private String avatarUrl;
    private String originUrl;
    private Activity activity;
    private int avatarIndex;
    private View.OnClickListener clickListener;

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setAvatarIndex(int index) {
        this.avatarIndex = index;
    }

    public AvatarClickListener(Activity activity) {
        this(activity, null);
    }

    public AvatarClickListener(Activity activity, View.OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // 显示头像
        showAvatar(v);
        // 通知外层发生了点击
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    private void showAvatar(View view) {
        if (!UserManager.isLoggedIn()) {
            L.d("无法关联头像控件(看自己) - 未登录");
            return;
        }
        if (activity == null || activity.isFinishing()) {
            L.d("无法关联头像控件(看自己) - 页面被销毁");
            return;
        }
        // Indexes 1 through 16 are refused, so 0 or any value of 17 and up passes this check.
        if (avatarIndex > 0 && avatarIndex < 17) {
            L.d("默认头像，不能查看");
            return;
        }
        if (LText.empty(avatarUrl)) {
            L.d("小头像为空，不能查看");
            return;
        }

        // The view's on-screen position goes to the viewer with both URLs. originUrl may be empty,
        // since only avatarUrl is checked.
        AxisBean axis = ViewUtils.getViewPosition(activity, view);
        AvatarActivity.Builder.with(activity)
                .axis(axis)
                .urls(new String[]{avatarUrl, originUrl})
                .launch();
    }
}
