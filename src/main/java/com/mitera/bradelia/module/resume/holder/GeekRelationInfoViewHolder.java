/*
 * Binds one related-person entry into a list row. The row gets an avatar, a gender icon, either
 * the name or a blur icon, and a dot-joined line of work years, degree and salary. It also gets
 * the current company/job and a description, and the whole row opens that person's resume. The
 * click listener captures the bean and job id from the bind call, so each rebind replaces it with
 * one built from the newest data.
 */
package com.mitera.bradelia.module.resume.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.resume.GeekResumeActivity;
import com.mitera.bradelia.module.resume.entity.ResumeRelativeInfo;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;

import net.bradelia.api.bean.ServerHlShotDescBean;
import net.bradelia.api.bean.ServerRelatedGeekItem;

/**
 * 相关人
 */

public class GeekRelationInfoViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private SimpleDraweeView avatarView;
    private ImageView blurNameIcon;
    private MTextView nameView;
    private ImageView genderIcon;
    private MTextView infoView;
    private MTextView companyJobView;
    private MTextView descView;

    public GeekRelationInfoViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
        blurNameIcon = (ImageView) itemView.findViewById(R.id.iv_blur_name);
        nameView = (MTextView) itemView.findViewById(R.id.tv_geek_name);
        genderIcon = (ImageView) itemView.findViewById(R.id.iv_gender);
        infoView = (MTextView) itemView.findViewById(R.id.tv_geek_info);
        companyJobView = (MTextView) itemView.findViewById(R.id.tv_com_and_job);
        descView = (MTextView) itemView.findViewById(R.id.tv_desc);
    }

    /**
     * Fills one related-person row and returns early on a null bean. Company and description are
     * cleared when empty; other fields with empty data are not written.
     */
    public void bind(final Activity activity, ResumeRelativeInfo geekRelative, final long jobId) {
        final ServerRelatedGeekItem geek = geekRelative.bean;
        if (geek == null) return;

        // An empty head URL leaves the avatar untouched, so a recycled row may still show the
        // previous person's picture.
        if (!TextUtils.isEmpty(geek.headUrl)) {
            avatarView.setImageURI(ImageUtils.getUri(geek.headUrl));
        }

        // Gender 0 maps to the female icon, 1 to male, and any other value to the secret icon.
        switch (geek.gender) {
            case 0:
                genderIcon.setImageResource(R.mipmap.ic_gender_female);
                break;
            case 1:
                genderIcon.setImageResource(R.mipmap.ic_gender_male);
                break;
            default:
                genderIcon.setImageResource(R.mipmap.ic_gender_secret);
                break;
        }

        // Blurred people show the blur icon in place of the name, and the name text is not set, so
        // the hidden view may still hold an older name.
        if (geek.isBlur()) {
            blurNameIcon.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.GONE);
        } else {
            blurNameIcon.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(geek.name);
        }

        // Each non-empty part is followed by " • ". For parts A and C only, the builder holds "A •
        // C • ", which is 8 characters.
        StringBuilder builder = new StringBuilder();
        if (!LText.empty(geek.workYear)) {
            builder.append(geek.workYear).append(" • ");
        }
        if (!LText.empty(geek.degreeName)) {
            builder.append(geek.degreeName).append(" • ");
        }
        if (!LText.empty(geek.salary)) {
            builder.append(geek.salary).append(" • ");
        }
        // deleteCharAt(length - 2) removes only the last bullet. In the "A • C • " example it
        // deletes index 6, leaving "A • C" plus two trailing spaces. With no parts the builder
        // stays empty and nothing is deleted. Any single part makes the length at least 4, so the
        // check passes.
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 2);
        }
        infoView.setText(builder.toString());

        // These two fields are set to empty text when missing, so a recycled row does not keep the
        // previous person's company or description.
        ServerHlShotDescBean current = geek.current;
        if (current != null && !TextUtils.isEmpty(current.name)) {
            companyJobView.setText(current.name);
        } else {
            companyJobView.setText("");
        }

        ServerHlShotDescBean geekDesc = geek.geekDesc;
        if (geekDesc != null && !TextUtils.isEmpty(geekDesc.name)) {
            descView.setText(geekDesc.name);
        } else {
            descView.setText("");
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamBean paramBean = new ParamBean();
                paramBean.userId = geek.userId;
                paramBean.expectId = geek.expectId;
                paramBean.lid = geek.lid;
                paramBean.securityId = geek.securityId;
                // A positive job id from the caller takes priority over the person's own jobId.
                // Zero or a negative value falls back to geek.jobId.
                if (jobId > 0) {
                    paramBean.jobId = jobId;
                } else {
                    paramBean.jobId = geek.jobId;
                }
                paramBean.secretUserId = geek.suid;
                // viewType 3 is passed for blurred people and 1 otherwise.
                if (geek.isBlur()) {
                    paramBean.viewType = 3;
                } else {
                    paramBean.viewType = 1;
                }
                paramBean.geekGender = geek.gender;
                paramBean.geekAvatar = geek.headUrl;
                // The param named geekDesc is filled from current.name, the same text shown in
                // companyJobView. It stays unset when current is null.
                if (geek.current != null) {
                    paramBean.geekDesc = geek.current.name;
                }
                GeekResumeActivity.start(activity, paramBean);
            }
        });
    }
}
