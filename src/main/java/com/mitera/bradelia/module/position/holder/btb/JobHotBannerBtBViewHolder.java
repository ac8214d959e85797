/*
 * Renders the hot banner strip under a job's details from the server-supplied head info carried by
 * a JobHotBannerInfo. bind picks the background color, title, description and icon, then decides
 * whether the strip is clickable. The click action itself is the listener the caller passes in;
 * the holder only decides whether to attach it.
 */
package com.mitera.bradelia.module.position.holder.btb;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.module.position.entity.JobHotBannerInfo;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

import net.bradelia.api.bean.ServerJobHeadInfoBean;

/**
 * 职位详情底部热点广告条 ViewHolder
 */
public class JobHotBannerBtBViewHolder extends RecyclerView.ViewHolder{

    private SimpleDraweeView iconView;/* banner图标 */
    private MTextView titleView;/* 标题 */
    private MTextView descView;/* 描述 */
    private ImageView arrowView;/* 右箭头 */
    private View rootView;

    public JobHotBannerBtBViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        iconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_banner_icon);
        titleView = (MTextView) itemView.findViewById(R.id.tv_banner_title);
        descView = (MTextView) itemView.findViewById(R.id.tv_banner_desc);
        arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
    }

    public void bind(Activity activity, JobHotBannerInfo depend, View.OnClickListener clickListener) {
        ServerJobHeadInfoBean headInfoBean = depend.headInfoBean;

        // Without head info nothing is changed, so the strip keeps its earlier content.
        if (headInfoBean == null) {
            return;
        }

        // Green wins if both flags are set; if neither is set, the background is left as it was.
        if (headInfoBean.isGreenBg()) {
            rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_green));
        } else if (headInfoBean.isRedBg()) {
            rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_red));
        }

        titleView.setText(headInfoBean.title);
        descView.setText(headInfoBean.desc);
        // An empty image URL leaves the icon's previous image in place.
        if (!TextUtils.isEmpty(headInfoBean.imgUrl)) {
            iconView.setImageURI(ImageUtils.parseUri(headInfoBean.imgUrl));
        }

        // Clickability follows headInfoBean.url. The arrow is shown together with the listener,
        // and the null listener in the other branch removes one left over from an earlier bind.
        if (!TextUtils.isEmpty(headInfoBean.url)) {
            rootView.setOnClickListener(clickListener);
            arrowView.setVisibility(View.VISIBLE);
        } else {
            rootView.setOnClickListener(null);
            arrowView.setVisibility(View.GONE);
        }
    }
}
