/*
 * Shows a boss the brand and company on record when re-authenticating a team, and offers two ways
 * forward: changing company or continuing certification. The screen is opened through start, which
 * parcels a BrandStatusBean into the intent. onCreate reads that bean and the logged-in user's
 * boss info, closes the screen if either is missing, and then binds the views and fills them from
 * the bean's brand info. One click listener serves both actions, and each shows a confirmation
 * dialog before it navigates. A local broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, closes this screen when the AuthCreateCompanyActivity finish action arrives.
 */
package com.mitera.bradelia.module.my.activity.boss.authenticate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.boss.brand.CompanyMatchActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.base.BaseBrandActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.TempBrandInfo;
import com.mitera.bradelia.module.my.activity.boss.brand.view.AvatarContainerView;
import com.mitera.bradelia.module.my.activity.boss.jobshare.ActionCallback;
import com.mitera.bradelia.module.my.activity.boss.jobshare.CompanyChangeDialogs;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

/**
 * 创建团队重新认证
 */

public class ChangeComAuthenticateActivity extends BaseActivity {
    /**
     * Parcelled status from the intent, holding the brand info, the rejection reason and the
     * continueCertify flag; the click listener reads it again when a tap happens.
     */
    private AuthManager.BrandStatusBean brandStatus;
    /**
     * Set only after the null checks in onCreate; isBrandAuthenticated dereferences it without a
     * check, so it must be set before the first fillBrandInfo or click.
     */
    private BossInfoBean bossInfo;

    private SimpleDraweeView brandLogo;
    private MTextView brandInfoText, companyNameText, avatarCountText,
            reasonText, feedbackText, continueAuthText;
    private AvatarContainerView avatarContainer;
    private LinearLayout containerParent, rootLayout;

    /**
     * Checks the action again even though the registration filters on this one action, and ignores
     * anything else.
     */
    private BroadcastReceiver brandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AuthCreateCompanyActivity.ACTION_FINISH.equals(action)) {
                ActivityNavigator.finishActivity(ChangeComAuthenticateActivity.this);
            }
        }
    };

    public static void start(Context context, AuthManager.BrandStatusBean brandStatus) {
        Intent intent = new Intent(context, ChangeComAuthenticateActivity.class);
        intent.putExtra(AppConstants.dataEntity, brandStatus);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_com_authenticate);
        // Registered before the validation below, so the receiver is also registered on the
        // early-finish path and onDestroy's unregister always has a matching registration.
        registerBrandReceiver();
        setTitleWithBack("认证", true);

        brandStatus = getIntent().getParcelableExtra(AppConstants.dataEntity);

        UserBean user = UserManager.getLoginUser();
        // Any missing piece shows a toast and closes the screen; the return keeps bindViews and
        // fillBrandInfo from running, so the view fields stay null on this path.
        if (user == null || user.bossInfo == null || brandStatus == null) {
            T.ss("数据异常");
            ActivityNavigator.finishActivity(this);
            return;
        }
        bossInfo = user.bossInfo;

        bindViews();
        fillBrandInfo();
    }


    private void registerBrandReceiver() {
        ReceiverUtils.registerLocalReceiver(this, brandReceiver, AuthCreateCompanyActivity.ACTION_FINISH);
    }

    private void bindViews() {
        brandLogo = (SimpleDraweeView) findViewById(R.id.iv_brand_logo);
        brandInfoText = (MTextView) findViewById(R.id.tv_brand_info);
        companyNameText = (MTextView) findViewById(R.id.tv_company_name);
        avatarCountText = (MTextView) findViewById(R.id.tv_avatar_count);
        reasonText = (MTextView) findViewById(R.id.tv_reason);
        feedbackText = (MTextView) findViewById(R.id.tv_feedback);
        continueAuthText = (MTextView) findViewById(R.id.tv_continue_auth);
        avatarContainer = (AvatarContainerView) findViewById(R.id.avatar_container);
        containerParent = (LinearLayout) findViewById(R.id.ll_container_parent);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        findViewById(R.id.btn_change).setOnClickListener(actionClickListener);
        continueAuthText.setOnClickListener(actionClickListener);
    }

    /**
     * 填充品牌信息
     */
    private void fillBrandInfo() {
        TempBrandInfo brandInfo = brandStatus.brandInfo;
        // With no brand info the method returns before the root layout is made visible, so none of
        // the fields below are filled.
        if (brandInfo == null) {
            return;
        }
        rootLayout.setVisibility(View.VISIBLE);

        ViewUtils.loadAvatar(brandLogo, 0, brandInfo.logoUrl);
        String brandComName;
        // The separator is used only when both names are non-empty: brandName "A" and companyName
        // "B" give "A丨B", while an empty brand name leaves just the company name.
        if (!LText.empty(brandInfo.brandName) && !LText.empty(brandInfo.companyName)) {
            brandComName = brandInfo.brandName + "丨" + brandInfo.companyName;
        } else {
            brandComName = brandInfo.brandName + brandInfo.companyName;
        }

        // The text is set only when at least one name is present; otherwise brandInfoText keeps
        // whatever it already shows.
        if (!LText.empty(brandInfo.brandName) || !LText.empty(brandInfo.companyName)) {
            SpannableString brandComText= new SpannableString(brandComName);
            if (isBrandAuthenticated()) {
                String brandName = brandInfo.brandName;
                if (!LText.empty(brandName)) {
                    // The span covers only the brand-name prefix. For brandName "AB" in "AB丨C",
                    // characters 0 to 2 are red and the company part keeps the default colour.
                    final int end = brandName.length();
                    brandComText.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                            (this, R.color.app_red)), 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            brandInfoText.setText(brandComText);
        }
        companyNameText.setText(bossInfo.companyFullName);
        // Red when isCompanyNameRejected holds, otherwise the normal text colour.
        companyNameText.setTextColor(isCompanyNameRejected() ? ContextCompat.getColor
                (this, R.color.app_red) : ContextCompat.getColor(this, R.color.text_c4));
        avatarCountText.setText(brandInfo.bossCount + "个Boss");
        // The container is given its list, size, parent and count label first, and refresh then
        // renders using all of them, so refresh must stay last.
        avatarContainer.setAvatarList(brandInfo.avatarList);
        avatarContainer.setAvatarSize(16);
        avatarContainer.setParentView(containerParent);
        avatarContainer.setTvAvatarCountDesc(avatarCountText);
        avatarContainer.refresh();

        // INVISIBLE rather than GONE keeps the link's space in the layout when continuing
        // certification is not offered.
        continueAuthText.setVisibility(brandStatus.continueCertify ? View.VISIBLE : View.INVISIBLE);
        /* 显示拒绝理由*/
        reasonText.setText(brandStatus.reason);
        // Only hides the reason when it is empty; nothing here makes it visible again, so a
        // non-empty reason relies on the layout's default visibility.
        if (LText.empty(brandStatus.reason)) {
            reasonText.setVisibility(View.GONE);
        }

        String desc = "如有问题，请点击此处反馈";
        String subStr = "点击此处";
        // The clickable range is found from the substring: in the 12-character phrase, "点击此处"
        // starts at index 6, so the span covers 6 to 10.
        int from = desc.indexOf(subStr);
        int limit = from + subStr.length();
        SpannableString ss = new SpannableString(desc);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The event is reported before the chat screen opens, so each tap is counted.
                EventTracker.reportWithParam("Fb_certi_feedback", null, null);
                ChatBaseActivity.ChatIntentBuilder.from(ChangeComAuthenticateActivity.this)
                        .setFriendId(Long.MAX_VALUE)
                        .start();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(ChangeComAuthenticateActivity.this, R.color.app_green));
                ds.setUnderlineText(false);    //去除下划线
            }
        }, from, limit, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        feedbackText.setText(ss);
        // ClickableSpan only receives taps once LinkMovementMethod is set; the transparent
        // highlight removes the pressed background.
        feedbackText.setMovementMethod(LinkMovementMethod.getInstance());
        feedbackText.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
    }


    /**
     * Looks only at the first brand in the list; true only when that brand exists and its
     * brandStatus is 2.
     */
    private boolean isBrandAuthenticated() {
        BrandInfoBean brandInfo = LList.getElement(bossInfo.brandList, 0);
        return brandInfo != null &&
                brandInfo.brandStatus == 2;
    }

    private boolean isCompanyNameRejected() {
        return bossInfo != null &&
                bossInfo.companyFullNameStatue == 2;
    }

    /**
     * Shared by the change button and the continue-certification link, and dispatches on the
     * tapped view's id.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read at tap time and final so the dialog callback below can capture it; when it is
            // null only the analytics is skipped and the dialog still appears.
            final TempBrandInfo brandInfo = brandStatus.brandInfo;
            switch (v.getId()) {
                case R.id.btn_change:
                    if (brandInfo != null) {
                        Analytics.create().setAction("brand-change")
                                .addParam("p", String.valueOf(brandInfo.brandId))
                                .addParam("p2", String.valueOf(brandInfo.companyId))
                                .addParam("p3", String.valueOf(1))
                                .send();
                    }
                    // Navigation happens only inside the callback, which CompanyChangeDialogs runs
                    // on confirm, or at once when no warning applies.
                    CompanyChangeDialogs.showChangeWarning(ChangeComAuthenticateActivity.this,
                            new ActionCallback() {
                                @Override
                                public void onAction() {
                                    // Both helpers are evaluated again when the user confirms. An
                                    // authenticated brand with an accepted company name goes to
                                    // company creation with the current brand info; any other case
                                    // goes to company matching, which is told whether the brand is
                                    // authenticated.
                                    if (isBrandAuthenticated() && !isCompanyNameRejected()) {
                                        AuthCreateCompanyActivity.start(ChangeComAuthenticateActivity.this, brandInfo);
                                    } else {
                                        BaseBrandActivity.launchFromCompany(ChangeComAuthenticateActivity.this,
                                                CompanyMatchActivity.class, false,
                                                isBrandAuthenticated(),
                                                -1);
                                    }

                                }
                            });
                    break;
                case R.id.tv_continue_auth: {
                    if (brandInfo != null) {
                        Analytics.create().setAction("brand-change")
                                .addParam("p", String.valueOf(brandInfo.brandId))
                                .addParam("p2", String.valueOf(brandInfo.companyId))
                                .send();
                    }
                    String message = "公司全称必须与营业执照的名称保持一致,如果您所在的企业（组织）没有营业执照," +
                            "请提供能证明该企业（组织）合法有效的材料认证";
                    String emphasis = "证明该企业（组织）合法有效的材料";
                    SpannableString spanMessage = new SpannableString(message);
                    // The red span is placed by searching for the emphasis phrase, so the two
                    // strings must stay in step or indexOf returns -1.
                    int startIndex = message.indexOf(emphasis);
                    int endIndex = startIndex + emphasis.length();
                    spanMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                            (ChangeComAuthenticateActivity.this, R.color.app_red)), startIndex, endIndex,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    new CommonDialog.Builder(ChangeComAuthenticateActivity.this)
                            .setTitle("温馨提示").setMessage(spanMessage)
                            .setConfirmButton("去认证", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming hands off to AuthManager.openCertify, and this
                                    // screen stays open.
                                    new AuthManager(ChangeComAuthenticateActivity.this).openCertify();
                                }
                            }).setCancelText("再想想").setDefaultCustomType().create().show();
                }
                break;
                default:
                    break;
            }

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate and runs on every destroy, including after the
        // early finish.
        ReceiverUtils.unregisterLocalReceiver(this, brandReceiver);
    }
}
