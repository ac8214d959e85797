/*
 * Fills the header row of a profile in a RecyclerView: name, avatar, gender icon, job line and, in
 * one mode, a recommend tag and avatar overlay. Three bind methods cover three sources:
 * resumeTitleInfo.user, a GeekBean gated by ParamBean.userId, and a GeekBean carrying its own
 * isBlur flag and search info. Each bind resets name, avatar and gender because the holder is
 * reused. reverseSegments and setContactingOverlay are shared helpers for the job line and the
 * overlay.
 */
package com.mitera.bradelia.module.resume.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.resume.GeekAvatarActivity;
import com.mitera.bradelia.module.resume.MyAvatarActivity;
import com.mitera.bradelia.module.resume.entity.ResumeTitleInfo;
import com.mitera.bradelia.views.MTextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.bradelia.api.bean.ServerAdvanceSearchBean;

/**
 *描述：牛人详情-牛人头信息
 **/
public class GeekTitleInfoViewHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView avatarView;
    private ImageView genderView;
    private MTextView nameText;
    private MTextView jobText;
    private MTextView recommendTag;

    public GeekTitleInfoViewHolder(View itemView) {
        super(itemView);
        nameText = (MTextView) itemView.findViewById(R.id.tv_geek_name);
        jobText = (MTextView) itemView.findViewById(R.id.tv_job_and_com);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
        genderView = (ImageView) itemView.findViewById(R.id.iv_gender);
        recommendTag = (MTextView) itemView.findViewById(R.id.tv_recommend_tag);
    }

    /**
     * Reads the name and geekInfo from resumeTitleInfo.user, so user and user.geekInfo must be
     * non-null. The job line is workEduDesc as is, with no segment reversal.
     */
    public void bindUserInfo(final Activity activity, ResumeTitleInfo resumeTitleInfo) {
        final GeekInfoBean geekInfo = resumeTitleInfo.user.geekInfo;
        final UserBean user = resumeTitleInfo.user;
        nameText.setText(user.name);

        ViewUtils.loadAvatar(avatarView, geekInfo.headDefaultImageIndex, user.avatar);
        // Gender 0 and 1 pick the two gendered icons. Any other value, such as -1 or 2, falls to
        // the neutral icon; the two later switches follow the same rule.
        switch (user.gender) {
            case 0:
                genderView.setImageResource(R.mipmap.ic_gender_female);
                break;

            case 1:
                genderView.setImageResource(R.mipmap.ic_gender_male);
                break;

            default:
                genderView.setImageResource(R.mipmap.ic_gender_secret);
                break;
        }
        // The listener captures geekInfo and user, so each rebind replaces it with one that reads
        // the new data. Indexes 1 to 16 return early. For 0, negatives, or 17 and above, the large
        // avatar opens only when largeAvatar is non-empty.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //默认占位头像不可点击
                if (geekInfo.headDefaultImageIndex > 0 && geekInfo.headDefaultImageIndex < 17) {
                    return;
                }

                if (!TextUtils.isEmpty(user.largeAvatar)) {
                    MyAvatarActivity.start(activity, user);
                }
            }
        });
        jobText.setText(geekInfo.workEduDesc);
    }

    /**
     * The name and the avatar viewer depend on p.userId. When it is 0 or negative, the name is
     * blanked and a blur icon is drawn to its left. When it is positive, the real name shows and 0
     * clears the left drawable. A non-empty expectedPosition replaces workEduDesc, with its
     * segments reversed.
     */
    public void bindGeekInfo(final Activity activity, final ParamBean p,
                             ResumeTitleInfo resumeTitleInfo, String expectedPosition) {
        final GeekBean geekBean = resumeTitleInfo.geekBean;

        final boolean canOpenAvatar = p.userId > 0;
        final String geekName = canOpenAvatar ? geekBean.userName : "";
        final int leftIcon = canOpenAvatar ? 0 : R.mipmap.ic_blur_name_black;

        nameText.setText(geekName);
        nameText.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);

        ViewUtils.loadAvatar(avatarView, geekBean.userHeadImg, geekBean.userAvatar);
        switch (geekBean.gender) {
            case 0:
                genderView.setImageResource(R.mipmap.ic_gender_female);
                break;

            case 1:
                genderView.setImageResource(R.mipmap.ic_gender_male);
                break;

            default:
                genderView.setImageResource(R.mipmap.ic_gender_secret);
                break;
        }
        // Opening the avatar needs three things: userHeadImg outside 1 to 16, a non-empty
        // userAvatarLarge and a positive p.userId. Only then is the detail-headimg event sent with
        // the user, job and expect ids and lid, followed by the avatar screen.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //默认占位头像不可点击
                if ((geekBean.userHeadImg > 0 && geekBean.userHeadImg < 17)) {
                    return;
                }

                if (!TextUtils.isEmpty(geekBean.userAvatarLarge) && canOpenAvatar) {
                    Analytics.create()
                            .setAction("detail-headimg")
                            .addParam("p", String.valueOf(p.userId))
                            .addParam("p2", String.valueOf(p.jobId))
                            .addParam("p3", String.valueOf(p.expectId))
                            .addParam("p4", p.lid)
                            .send();
                    GeekAvatarActivity.start(activity, geekBean);
                }
            }
        });

        if (TextUtils.isEmpty(expectedPosition)) {
            jobText.setText(geekBean.workEduDesc);
        } else {
            String segmentReversed = reverseSegments(expectedPosition);
            jobText.setText(segmentReversed);
        }
    }

    /**
     * Lays out the same views as bindGeekInfo, but takes the blur decision from geekBean.isBlur
     * instead of a ParamBean, and sets no avatar click listener. It also drives the contacting
     * overlay and the recommend tag from advanceSearchInfoBean.
     */
    public void bindBlurableGeekInfo(Activity activity, ResumeTitleInfo resumeTitleInfo,
                                     String expectedPosition) {
        final GeekBean geekBean = resumeTitleInfo.geekBean;

        final boolean canOpenAvatar = !geekBean.isBlur;
        final String geekName = canOpenAvatar ? geekBean.userName : "";
        final int leftIcon = canOpenAvatar ? 0 : R.mipmap.ic_blur_name_black;

        nameText.setText(geekName);
        nameText.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);

        ViewUtils.loadAvatar(avatarView, geekBean.userHeadImg, geekBean.userAvatar);

        ServerAdvanceSearchBean serverAdvanceSearchBean =
                geekBean.advanceSearchInfoBean;
        // The overlay is shown only when search info is present, and cleared otherwise.
        if (serverAdvanceSearchBean != null) {
            setContactingOverlay(activity, serverAdvanceSearchBean.alreadyUsed);
        } else {
            setContactingOverlay(activity, false);
        }
        // The tag shows only when search info is present and both alreadyUsed and geekInfoSuccess
        // are false. In every other case, including a null bean, it is hidden, so a reused holder
        // never keeps a stale tag.
        if (serverAdvanceSearchBean != null &&
                !serverAdvanceSearchBean.alreadyUsed &&
                !serverAdvanceSearchBean.geekInfoSuccess) {
            recommendTag.setVisibility(View.VISIBLE);
            recommendTag.setText("推荐");
        } else {
            recommendTag.setVisibility(View.GONE);
        }

        switch (geekBean.gender) {
            case 0:
                genderView.setImageResource(R.mipmap.ic_gender_female);
                break;

            case 1:
                genderView.setImageResource(R.mipmap.ic_gender_male);
                break;

            default:
                genderView.setImageResource(R.mipmap.ic_gender_secret);
                break;
        }

        if (TextUtils.isEmpty(expectedPosition)) {
            jobText.setText(geekBean.workEduDesc);
        } else {
            String segmentReversed = reverseSegments(expectedPosition);
            jobText.setText(segmentReversed);
        }

    }

    /**
     * Splits on the middle dot, reverses the pieces and rejoins them, e.g. "A·B·C" becomes
     * "C·B·A". String.split drops trailing empty pieces, so "A·B·" becomes "B·A". A lone "·"
     * yields no pieces at all, which is why the separator removal is guarded by the length check.
     * Strings without a dot come back unchanged.
     */
    private String reverseSegments(String workEduDesc) {
        String segmentReversed = workEduDesc;
        if (workEduDesc.contains("·")) {
            List<String> strings = Arrays.asList(workEduDesc.split("·"));
            Collections.reverse(strings);
            StringBuilder builder = new StringBuilder();
            for (String str : strings) {
                builder.append(str)
                        .append("·");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            segmentReversed = builder.toString();
        }
        return segmentReversed;
    }

    /**
     * The overlay is drawn over the avatar by the Fresco hierarchy. Passing null removes any
     * overlay left from an earlier bind.
     */
    private void setContactingOverlay(Activity activity, boolean alreadyUsed) {
        GenericDraweeHierarchy hierarchy = avatarView.getHierarchy();
        if (alreadyUsed) {
            hierarchy.setOverlayImage(activity
                    .getResources().getDrawable(R.mipmap.ic_overlay_contacting));
        } else {
            hierarchy.setOverlayImage(null);
        }
    }
}
