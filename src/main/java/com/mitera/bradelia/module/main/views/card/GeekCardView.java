package com.mitera.bradelia.module.main.views.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.viewholder.GeekCardHolder;

import net.bradelia.api.bean.ServerGeekCardBean;

/**
 * A geek card as a view of its own (a resume shared in a group chat): the list's geek card.
 */
public class GeekCardView extends FrameLayout {
    private final GeekCardHolder holder;

    public GeekCardView(Context context) {
        this(context, null);
    }

    public GeekCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = new GeekCardHolder(LayoutInflater.from(context).inflate(R.layout.item_geek_card, this, true));
    }

    public void setShareResumeData(ServerGeekCardBean geek) {
        holder.bindGeekCard(geek);
    }
}
