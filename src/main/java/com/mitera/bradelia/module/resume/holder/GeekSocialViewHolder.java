/*
 * Shows up to three of a resume's social entries as avatars in an AvatarLayout and wires up their
 * clicks. bind opens a clicked avatar's url in WebViewActivity, while bindWithClickListener lets
 * the caller supply the click handling instead. Both return early on an empty list and leave the
 * layout as it was.
 */
package com.mitera.bradelia.module.resume.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.commend.entity.SocialBean;
import com.mitera.bradelia.module.resume.entity.ResumeSocialInfo;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.views.AvatarLayout;
import com.zalsara.lbase.util.LList;

import java.util.List;

/**
 * 我的社交
 */

public class GeekSocialViewHolder extends RecyclerView.ViewHolder {
    private AvatarLayout avatarLayout;

    public GeekSocialViewHolder(View itemView) {
        super(itemView);
        avatarLayout = (AvatarLayout) itemView.findViewById(R.id.avatar_layout);
    }

    public void bind(final Activity activity, ResumeSocialInfo info) {
        // info itself must not be null; only its list is checked.
        List<SocialBean> socialBeans = info.list;
        if (LList.isEmpty(socialBeans)) return;

        //最多显示三个，点击进入H5页面
        if (socialBeans.size() > 3) {
            avatarLayout.setSocials(socialBeans.subList(0, 3));
        } else {
            avatarLayout.setSocials(socialBeans);
        }
        avatarLayout.setImageViewClickListener(new AvatarLayout.ImageClickListener() {
            @Override
            public void onImageClick(String url) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                // The url is passed under the same DATA_URL extra key that GeekTitleActionView
                // uses for its instruction icon.
                intent.putExtra("DATA_URL", url);
                ActivityNavigator.startActivity(activity, intent);
            }
        });
    }

    public void bindWithClickListener(ResumeSocialInfo info, AvatarLayout.ImageClickListener imageClickListener) {
        List<SocialBean> socialBeans = info.list;
        if (LList.isEmpty(socialBeans)) return;

        //最多显示三个
        if (socialBeans.size() > 3) {
            avatarLayout.setSocials(socialBeans.subList(0, 3));
        } else {
            avatarLayout.setSocials(socialBeans);
        }
        // The caller's listener replaces any set by an earlier bind. A null listener is passed on
        // as is.
        avatarLayout.setImageViewClickListener(imageClickListener);
    }
}
