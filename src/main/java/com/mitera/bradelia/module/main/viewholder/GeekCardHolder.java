/*
 * Binds one geek card from either of two sources: a ServerGeekCardBean from the boss's lists, or a
 * ServerGeekListBean from a search result. Each source fills the same five views, and bind and
 * bindDetail both route to bindGeekCard.
 */
package com.mitera.bradelia.module.main.viewholder;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

import net.bradelia.api.bean.ServerGeekCardBean;
import net.bradelia.api.bean.ServerGeekListBean;

/**
 * One geek card of the boss's lists (R.layout.item_geek_card): name, work years, degree, salary,
 * the line about the geek and the avatar.
 */
public class GeekCardHolder {
    private final SimpleDraweeView avatar;
    private final MTextView name;
    private final MTextView info;
    private final MTextView salary;
    private final MTextView desc;

    public GeekCardHolder(View itemView) {
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
        name = (MTextView) itemView.findViewById(R.id.tv_geek_name);
        info = (MTextView) itemView.findViewById(R.id.tv_geek_info);
        salary = (MTextView) itemView.findViewById(R.id.tv_salary);
        desc = (MTextView) itemView.findViewById(R.id.tv_geek_desc);
    }

    /**
     * A null geek leaves the views as they were, with whatever the last bind put in them.
     */
    public void bindGeekCard(ServerGeekCardBean geek) {
        if (geek == null) {
            return;
        }
        ViewUtils.loadAvatar(avatar, 0, geek.geekAvatar);
        name.setText(geek.geekName);
        // Work years and degree are joined with " · " into one line.
        info.setText(ImageUtils.join(" · ", geek.geekWorkYear, geek.geekDegree));
        salary.setText(geek.salary);
        // The middle content comes before geekDesc; with neither present, showText gets null and
        // View.GONE.
        desc.showText(geek.middleContent != null ? geek.middleContent.content
                : geek.geekDesc != null ? geek.geekDesc.content : null, View.GONE);
    }

    public void bind(ServerGeekCardBean geek) {
        bindGeekCard(geek);
    }

    /** The card in a chat or a list that shows one geek: the same fields. */
    public void bindDetail(ServerGeekCardBean geek) {
        bindGeekCard(geek);
    }

    /** A geek of a search result. */
    public void bind(ServerGeekListBean geek) {
        if (geek == null) {
            return;
        }
        // Search results pass headImg as loadAvatar's second argument, where the card beans pass
        // 0.
        ViewUtils.loadAvatar(avatar, geek.headImg, geek.headUrl);
        name.setText(geek.name);
        info.setText(ImageUtils.join(" · ", geek.workYear, geek.highestDegreeName));
        salary.setText(geek.salary);
        // Here the description line shows geekDesc's name rather than its content.
        desc.showText(geek.geekDesc == null ? null : geek.geekDesc.name, View.GONE);
    }
}
