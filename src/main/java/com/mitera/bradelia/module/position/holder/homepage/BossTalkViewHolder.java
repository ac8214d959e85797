package com.mitera.bradelia.module.position.holder.homepage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.module.position.entity.HPBossTalkInfo;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import net.bradelia.api.bean.ServerBossTalkDetailBean;

/**
 * The boss's talk card on the boss home page; a tap opens the talk.
 */
public class BossTalkViewHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView iconView;
    private MTextView titleView;
    private MTextView countView;

    public BossTalkViewHolder(View itemView) {
        super(itemView);
        iconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
        titleView = (MTextView) itemView.findViewById(R.id.tv_title);
        countView = (MTextView) itemView.findViewById(R.id.tv_count);
    }

    public void bind(Activity activity, HPBossTalkInfo info, View.OnClickListener listener) {
        ServerBossTalkDetailBean talk = info.bossTalkDetail;
        if (talk != null) {
            ViewUtils.loadAvatar(iconView, 0, talk.zhiShuoIcon);
            titleView.setText(talk.zhiShuoTopTitle);
            countView.setText(activity.getString(R.string.string_boss_talk_count, LList.getCount(talk.cardList)));
        }
        itemView.setOnClickListener(listener);
    }
}
