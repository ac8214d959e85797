/*
 * Shows a modal dialog telling the user that a brand already exists and offering to join it.
 * Callers fill the fields through the setters and then call show, which reads them once to build a
 * fresh view and Dialog. Setter calls made later do not change a dialog that is already showing.
 * The cancel and close buttons only close the dialog, while the join button closes it and then
 * calls the JoinListener, if one is set.
 */
package com.mitera.bradelia.module.my.activity.boss.brand.confirm;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.module.my.activity.boss.brand.view.AvatarContainerView;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;

import java.util.List;

/**
 * 品牌已存在，新boss需要进入的dialog
 */
public class ExistingBrandDialog {
    private Activity activity;
    /**
     * Replaced on each show call, so dismiss closes only the most recently shown dialog.
     */
    private Dialog dialog;

    private String logoUrl;
    private String brandName;
    private String industry;
    private String companyName;
    private List<String> avatarUrls;
    /**
     * Kept as text and placed directly before the Boss suffix in the count label.
     */
    private String bossCount;

    private JoinListener joinListener;

    public ExistingBrandDialog(Activity activity) {
        this.activity = activity;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setAvatarUrls(List<String> avatarUrls) {
        this.avatarUrls = avatarUrls;
    }

    public void setBossCount(String bossCount) {
        this.bossCount = bossCount;
    }

    public void setJoinListener(JoinListener joinListener) {
        this.joinListener = joinListener;
    }

    public void show() {
        // A finishing or absent activity cannot host a new window, so nothing is built.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_join_exits_brand, null);
        MTextView tvTitle = (MTextView) rootView.findViewById(R.id.tv_title);
        MTextView tvBrandInfo = (MTextView) rootView.findViewById(R.id.tv_brand_info);
        MTextView tvCompanyName = (MTextView) rootView.findViewById(R.id.tv_company_name);
        MTextView tvAvatarCount = (MTextView) rootView.findViewById(R.id.tv_avatar_count);
        SimpleDraweeView ivLogo = (SimpleDraweeView) rootView.findViewById(R.id.iv_logo);
        LinearLayout llParent = (LinearLayout) rootView.findViewById(R.id.ll_parent);
        AvatarContainerView avatarContainerView = (AvatarContainerView) rootView.findViewById(R.id.avatar_container);

        rootView.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_join).setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_close).setOnClickListener(clickListener);

        tvTitle.setText(brandName + "已经存在\n您可直接加入");
        // The separator is used only when both parts are non-empty. Otherwise the parts are joined
        // directly, with null treated as empty; for example, brand "A" with a null industry gives
        // "A".
        if (LText.empty(brandName) || LText.empty(industry)) {
            tvBrandInfo.setText((brandName == null ? "" : brandName) + (industry == null ? "" : industry));
        } else {
            tvBrandInfo.setText(brandName + "丨" + industry);
        }
        tvCompanyName.setText(companyName);
        tvAvatarCount.setText(bossCount + "个Boss");

        ViewUtils.loadAvatar(ivLogo, 0, logoUrl);
        avatarContainerView.setAvatarList(avatarUrls);
        avatarContainerView.setAvatarSize(16);
        avatarContainerView.setParentView(llParent);
        avatarContainerView.setTvAvatarCountDesc(null);
        avatarContainerView.refresh();

        dialog = new Dialog(activity, R.style.common_dialog);
        // Taps outside the dialog do not close it, so it closes only through its buttons here.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(rootView);

        //设置窗口背景半透明
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        // Together with FLAG_DIM_BEHIND, added below, this darkens the screen behind the dialog by
        // a dim amount of 0.6.
        layoutParams.dimAmount = 0.6f;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.show();
    }

    /**
     * Checking isShowing makes repeated clicks, or a call before any dialog was shown, do nothing.
     */
    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                case R.id.iv_close:
                    ExistingBrandDialog.this.dismiss();
                    break;
                case R.id.tv_join:
                    // The dialog is closed before onJoin runs, so it is no longer on top when the
                    // listener acts.
                    ExistingBrandDialog.this.dismiss();
                    if (joinListener != null) {
                        joinListener.onJoin();
                    }
                    break;
            }
        }
    };

    public interface JoinListener {
        void onJoin();
    }
}
