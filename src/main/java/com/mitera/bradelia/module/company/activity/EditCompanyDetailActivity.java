/*
 * Shows the logged-in boss's company page, with actions to edit company info, open an H5 page,
 * visit the website, and open members or logs from a popup menu. onCreate reads intent extras
 * through the base class, then resolves the user, boss info and first brand. With no logged-in
 * user it shows a toast and finishes before any content is set up. Missing boss or brand info
 * becomes empty beans, so click handlers can still read their fields, and a one-time preview guide
 * is shown per user id.
 */
package com.mitera.bradelia.module.company.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.company.card.PreviewGuideDialog;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.module.my.activity.homepage.HomePageLogActivity;
import com.mitera.bradelia.module.my.activity.homepage.HomePageMembersActivity;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.SP;
import com.zalsara.lbase.widget.T;

public class EditCompanyDetailActivity extends BaseCompanyDetailActivity implements View.OnClickListener {

    private UserBean userBean;
    private BossInfoBean bossInfo;
    private BrandInfoBean brandInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_company_detail);

        // Must run before styleTabStrip: a brandId from the intent wins, and only a value of 0 or
        // less is replaced by the first brand's id.
        bindBrandInfo();
        // Returns false only when there is no logged-in user; missing boss or brand info still
        // returns true.
        if (!styleTabStrip()) {
            T.ss("数据异常");
            ActivityNavigator.finishActivity(this);
            return;
        }
        setupContent();
        setupFragments();
        setupViewPager();
    }

    private boolean styleTabStrip() {
        boolean result = false;
        userBean = UserManager.getLoginUser();
        if (userBean != null) {
            bossInfo = userBean.bossInfo;
            if (bossInfo != null) {
                // The result is null-checked before use. With an intent brandId of 0 and a first
                // brand id of 42, brandId becomes 42.
                brandInfo = LList.getElement(bossInfo.brandList, 0);
                if (brandInfo != null) {
                    if (brandId <= 0) {
                        brandId = brandInfo.brandId;
                    }
                }
            }

            // Empty fallbacks keep the bossInfo and brandInfo dereferences in onClick from hitting
            // null.
            if (bossInfo == null) {
                bossInfo = new BossInfoBean();
            }

            if (brandInfo == null) {
                brandInfo = new BrandInfoBean();
            }

            result = true;
        }

        return result;
    }

    public void bindBrandInfo() {
        readIntentExtras();
    }

    public void setupContent() {
        initViews();
        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_generate_h5).setOnClickListener(this);
        getTitleView().setActionButton(R.drawable.more, this);
    }

    public void setupFragments() {
        requestCompanyDetail();
    }

    private void setupViewPager() {
        long id = UserManager.getUid();
        // Defaults to true, so the guide shows on the first visit, then false is stored; the key
        // is suffixed with the uid, so each account sees it once.
        if (SP.get().getBoolean(AppConstants.editCompanyDetailCompleteKey + id, true)) {
            PreviewGuideDialog previewGuideDialog = new PreviewGuideDialog(this);
            previewGuideDialog.setImageRes(R.mipmap.bg_preview_edit_company);
            previewGuideDialog.show();
            SP.get().putBoolean(AppConstants.editCompanyDetailCompleteKey + id, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_website:
                Intent intent = new Intent(this, WebViewActivity.class);
                // Every launch here passes its page address under the "DATA_URL" extra key.
                intent.putExtra("DATA_URL", brandInfo.website);
                ActivityNavigator.startActivity(this, intent);
                break;
            case R.id.btn_generate_h5://h5
                EventTracker.reportWithMap("F3b_homepage_H5", null);
                // Returns rather than breaks, so no H5 page opens until the user's info is
                // complete.
                if (!UserManager.isInfoComplete(userBean)) {
                    T.ss("请完善个人信息");
                    return;
                }
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("DATA_URL", bossInfo.h5Url);
                ActivityNavigator.startActivity(this, intent1);
                break;
            case R.id.btn_edit://编辑
                EventTracker.reportWithParam("Fb_edit_comhome", null, null);
                CommonDialog commonDialog = new CommonDialog.Builder(this).setTitle("特别提示")
                        .setMessage("您即将修改 " + bossInfo.companyFullName + " 的公司信息，该操作将对 " + bossInfo.companyFullName + " 的全体Boss生效")
                        .setConfirmButton("继续", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventTracker.reportWithMap("F3b_homepage_edit", null);
                                EventTracker.reportWithParam("Fb_edit_comhome_continue", null, null);
                                Intent intent = new Intent(EditCompanyDetailActivity.this, WebViewActivity.class);
                                intent.putExtra("DATA_URL", bossInfo.companyActiveUrl);
                                // Opens the edit page and closes this one, which is only reached
                                // after the user confirms the warning dialog.
                                ActivityNavigator.startActivityAndFinish(EditCompanyDetailActivity.this, intent, true);

                            }
                        })
                        .setCancelText("取消")
                        .setIconRes(R.mipmap.ic_dialog_status_failed)
                        .setDefaultCustomType()
                        .create();
                commonDialog.show();
                break;
            case R.id.iv_action_1://更多
                // Looks up the action icon by id as the anchor, the same view that was clicked.
                showMoreMenu(findViewById(R.id.iv_action_1));
                break;
        }
    }

    private void showMoreMenu(View v) {

        View companyMenuView = LayoutInflater.from(this).inflate(R.layout.view_popup_home_page_menu, null);
        // Measuring with unspecified specs gives the menu's natural size, which sizes the popup
        // window.
        companyMenuView.measure(0, 0);

        final PopupWindow popupWindow = new PopupWindow(companyMenuView,
                companyMenuView.getMeasuredWidth(), companyMenuView.getMeasuredHeight(), true);
        // A focusable popup with a background drawable dismisses when touched outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        LinearLayout ll_company_members = companyMenuView.findViewById(R.id.ll_company_members);
        LinearLayout ll_company_logs = companyMenuView.findViewById(R.id.ll_company_logs);

        ll_company_members.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportWithParam("F3b_homepage_members", null, null);
                Intent intent = new Intent(EditCompanyDetailActivity.this, HomePageMembersActivity.class);
                ActivityNavigator.startActivity(EditCompanyDetailActivity.this, intent);
                popupWindow.dismiss();
            }
        });

        ll_company_logs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportWithParam("F3b_homepage_log", null, null);
                Intent intent = new Intent(EditCompanyDetailActivity.this, HomePageLogActivity.class);
                ActivityNavigator.startActivity(EditCompanyDetailActivity.this, intent);
                popupWindow.dismiss();
            }
        });

        // The gravity overload of showAsDropDown exists from API 19. The menu is lifted by a third
        // of the anchor height, so a 90px icon gives a -30px offset, and is aligned to the end
        // edge.
        if (Build.VERSION.SDK_INT >= 19) {
            popupWindow.showAsDropDown(v, 0, -v.getHeight() / 3, Gravity.END);
        } else {
            popupWindow.showAsDropDown(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK closes this page; other results leave it open.
        if (RESULT_OK == resultCode && requestCode == 1) {
            ActivityNavigator.finishActivity(this);
        }
    }
}
