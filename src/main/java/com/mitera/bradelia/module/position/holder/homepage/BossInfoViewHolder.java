/*
 * Binds the boss profile header of a homepage: name and title, avatar with a tag, company name and
 * certification, an optional credit block and, behind a switch, helped text and medal icons. bind
 * returns at once if the profile is null. Otherwise it fills the header and then calls
 * bindCompany, bindCredit and bindHelpAndMedals in that order, and each of them skips its section
 * when its data is missing. All views are looked up once in the constructor.
 */
package com.mitera.bradelia.module.position.holder.homepage;

import android.app.Activity;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.SwitchManager;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.module.common.AvatarActivity;
import com.mitera.bradelia.module.main.AxisBean;
import com.mitera.bradelia.module.position.entity.HPBossInfo;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

import java.util.List;

import net.bradelia.api.bean.ServerBossComInfoBean;
import net.bradelia.api.bean.ServerBossProfileBean;
import net.bradelia.api.bean.ServerCreditInfoBean;

public class BossInfoViewHolder extends RecyclerView.ViewHolder {

    private ConstraintLayout itemParent;

    private SimpleDraweeView avatarView;
    private ImageView tagIcon;
    private MTextView bossNameTitle;

    private MTextView companyFullName;
    private MTextView companyCertification;
    private RelativeLayout creditLayout;
    private LinearLayout creditListLayout;
    private SimpleDraweeView creditImage;

    private RelativeLayout questionLayout;
    private MTextView helpedCount;
    private LinearLayout medalsLayout;

    public BossInfoViewHolder(View itemView) {
        super(itemView);

        itemParent = itemView.findViewById(R.id.item_parent);

        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
        tagIcon = (ImageView) itemView.findViewById(R.id.iv_tag);
        bossNameTitle = (MTextView) itemView.findViewById(R.id.tv_boss_name_title);

        companyFullName = (MTextView) itemView.findViewById(R.id.tv_company_full_name);
        companyCertification = (MTextView) itemView.findViewById(R.id.tv_company_certification);
        creditLayout = itemView.findViewById(R.id.rl_credit_info);
        creditListLayout = (LinearLayout) itemView.findViewById(R.id.ll_credit_list);
        creditImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_credit);

        questionLayout = itemView.findViewById(R.id.rl_question);
        helpedCount = (MTextView) itemView.findViewById(R.id.tv_helped_count);
        medalsLayout = (LinearLayout) itemView.findViewById(R.id.ll_medals);
    }

    public void bind(Activity activity, HPBossInfo hpBossInfo) {
        ServerBossProfileBean profile = hpBossInfo.bossProfile;
        // A null profile leaves every view as it was, including data from a previous bind.
        if (profile == null) return;

        // The bullet is appended only between a name and a title, so neither alone has a separator.
        String bossNameStr = "";
        if (!TextUtils.isEmpty(profile.name)) {
            bossNameStr = bossNameStr + profile.name;
            if (!TextUtils.isEmpty(profile.title)) {
                bossNameStr = bossNameStr + " • ";
            }
        }
        if (!TextUtils.isEmpty(profile.title)) {
            bossNameStr = bossNameStr + profile.title;
        }
        bossNameTitle.setText(bossNameStr);

        if (!TextUtils.isEmpty(profile.tiny)) {
            avatarView.setImageURI(ImageUtils.toUri(profile.tiny));
        }
        // The tag shows only for certification value 3; any other value hides it.
        tagIcon.setVisibility(profile.certification == 3 ? View.VISIBLE : View.GONE);

        // A new listener replaces the old one on each bind and captures this bind's activity and
        // profile. It passes the tapped view's position and both the tiny and large avatar URLs to
        // AvatarActivity.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AxisBean axisBean = ViewUtils.getViewPosition(activity, v);
                AvatarActivity.Builder.from(activity)
                        .setAxisBean(axisBean)
                        .setUserId(profile.userId)
                        .setUrls(new String[]{profile.tiny, profile.large})
                        .launch();
            }
        });

        bindCompany(profile);
        bindCredit(activity, profile);
        bindHelpAndMedals(activity, profile);
    }

    /**
     * With no comInfo, the company views keep their previous contents. A comCertificate of 1 shows
     * the certification label and any other value hides it.
     */
    private void bindCompany(ServerBossProfileBean serverBossProfileBean) {
        ServerBossComInfoBean serverBossComInfoBean = serverBossProfileBean.comInfo;
        if (serverBossComInfoBean != null) {
            companyFullName.setText(serverBossComInfoBean.name);
            //公司认证
            if (serverBossComInfoBean.comCertificate == 1) {
                companyCertification.setVisibility(View.VISIBLE);
            } else {
                companyCertification.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The credit block is shown only when creditInfo has a non-empty list or an image. The parent
     * is then resized to the display width at a 750:600 ratio: 1080 px wide gives 1080 * 600 / 750
     * = 864 px high, with integer division rounding down.
     */
    private void bindCredit(Activity activity, ServerBossProfileBean serverBossProfileBean) {
        ServerCreditInfoBean serverCreditInfoBean = serverBossProfileBean.creditInfo;

        int width = App.get().getDisplayWidth();
        ViewGroup.LayoutParams layoutParams = itemParent.getLayoutParams();
        if (serverCreditInfoBean == null || (LList.isEmpty(serverCreditInfoBean.creditList) && TextUtils.isEmpty(serverCreditInfoBean.creditImg))) {
            return;
        }

        layoutParams.width = width;
        layoutParams.height = width * 600 / 750;
        itemParent.setLayoutParams(layoutParams);

        creditLayout.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(serverCreditInfoBean.creditImg)) {
            creditImage.setImageURI(ImageUtils.toUri(serverCreditInfoBean.creditImg));
        }

        List<String> creditList = serverCreditInfoBean.creditList;
        if (!LList.isEmpty(creditList)) {
            // Old labels are removed before new ones are added, so rebinding does not duplicate
            // them. Empty entries are skipped, so a list of only empty strings leaves the layout
            // empty.
            creditListLayout.removeAllViews();
            for (String text : creditList) {
                if (TextUtils.isEmpty(text)) continue;
                // Each entry becomes a single-line white 12 dip label with the ic_protocol_checked
                // drawable on its left. The padding values here are raw pixels, not dip.
                TextView textView = new TextView(activity);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setText(text);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine(true);
                textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_protocol_checked, 0, 0, 0);
                textView.setPadding(0, 15, 0, 15);
                textView.setCompoundDrawablePadding(10);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                creditListLayout.addView(textView);
            }
        }
    }

    /**
     * Does nothing when SwitchManager.isFlag25Enabled() is false, leaving questionLayout as it
     * was. Otherwise the section is hidden only when the helped text and the medal array are both
     * empty. If either is present, the section is shown and the helped text is set even when it is
     * empty.
     */
    private void bindHelpAndMedals(Activity activity, ServerBossProfileBean bossInfoBean) {
        if (!SwitchManager.isFlag25Enabled()) return;

        if (TextUtils.isEmpty(bossInfoBean.helpGeekInfo)
                && (bossInfoBean.medalUrl == null || bossInfoBean.medalUrl.length <= 0)) {
            questionLayout.setVisibility(View.GONE);
            return;
        }

        questionLayout.setVisibility(View.VISIBLE);
        helpedCount.setText(bossInfoBean.helpGeekInfo);
        if (bossInfoBean.medalUrl != null && bossInfoBean.medalUrl.length > 0) {
            // Medal views are cleared and rebuilt on each bind. Each non-empty URL becomes a 12 by
            // 18 dip image with a 5 dip left margin, placed after the previous one.
            medalsLayout.removeAllViews();
            for (String medal : bossInfoBean.medalUrl) {
                if (TextUtils.isEmpty(medal)) continue;
                SimpleDraweeView imageView = new SimpleDraweeView(activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        Scale.dip2px(activity, 12), Scale.dip2px(activity, 18));
                layoutParams.setMargins(Scale.dip2px(activity, 5), 0, 0, 0);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageURI(ImageUtils.toUri(medal));
                medalsLayout.addView(imageView);
            }
        }
    }
}
