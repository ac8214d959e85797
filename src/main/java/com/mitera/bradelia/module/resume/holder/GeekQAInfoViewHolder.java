/*
 * Shows the first question-and-answer item of a resume entry in one list row, putting its title
 * and answer into two text views.
 */
package com.mitera.bradelia.module.resume.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.resume.entity.ResumeQAInfo;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import net.bradelia.api.bean.ServerQuestionCategoryBean;
import net.bradelia.api.bean.ServerQuestionItemBean;

/**
 * 我的问答 - 1个
 */

public class GeekQAInfoViewHolder extends RecyclerView.ViewHolder {
    private MTextView questionView;
    private MTextView answerView;

    public GeekQAInfoViewHolder(View itemView) {
        super(itemView);
        questionView = (MTextView) itemView.findViewById(R.id.tv_question);
        answerView = (MTextView) itemView.findViewById(R.id.tv_answer);
    }

    public void bind(ResumeQAInfo geekQA) {
        ServerQuestionCategoryBean bean = geekQA.bean;
        // Returns without touching the views when the category is null or LList.getElement gives
        // null for index 0, so a recycled row keeps whatever it showed before.
        if (bean == null || LList.getElement(bean.geekQuestItems, 0) == null) return;

        ServerQuestionItemBean item = bean.geekQuestItems.get(0);
        // 8 is the int value of View.GONE.
        questionView.setTextWithEmptyVisibility(item.title, 8);
        answerView.setTextWithEmptyVisibility(item.answerNote, 8);
    }
}
