/*
 * Holder for the user card's introduction row; bind puts GroupUserCardIntro.desc into the text
 * view found once in the constructor.
 */
package com.mitera.bradelia.module.group.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.group.bean.GroupUserCardIntro;
import com.mitera.bradelia.views.MTextView;

public class UserCardIntroViewHolder extends RecyclerView.ViewHolder {

    private MTextView descView;

    public UserCardIntroViewHolder(View itemView) {
        super(itemView);
        descView = itemView.findViewById(R.id.tv_user_introduction);
    }

    public void bind(GroupUserCardIntro info) {
        descView.setText(info.desc);
    }
}
