/*
 * Lists question categories as question-and-answer rows in a vertical LinearLayout. bindQuestions
 * clears the old rows, adds one row per category (only the first unless asked to show all) and
 * returns whether any row exists. Each row shows the title and answer of the category's first
 * question item.
 */
package com.mitera.bradelia.module.commend.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.List;

import net.bradelia.api.bean.ServerQuestionCategoryBean;
import net.bradelia.api.bean.ServerQuestionItemBean;

public class QuestionView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;

    public QuestionView(Context context) {
        this(context, null);
    }

    public QuestionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOrientation(VERTICAL);
    }

    /**
     * A single category fits; two or more count as over the limit.
     */
    public boolean isOverLimit(int count) {
        return count > 1;
    }

    public boolean bindQuestions(List<ServerQuestionCategoryBean> data) {
        return bindQuestions(data, false);
    }

    public boolean bindQuestions(List<ServerQuestionCategoryBean> data, boolean isOverLimit) {
        removeAllViews();
        if (LList.getCount(data) > 0) {
            int size = data.size();
            //大于1条最多展示1条
            if (isOverLimit(size) && !isOverLimit) {
                size = 1;
            }

            //添加itemView
            for (int i = 0; i < size; i++) {
                addQuestionItem(data.get(i), i, size);
            }
        }
        return getChildCount() > 0;
    }

    private void addQuestionItem(ServerQuestionCategoryBean bean, int index, int size) {
        View childView = inflater.inflate(R.layout.item_question_answer, null);
        MTextView tvQuestion = (MTextView) childView.findViewById(R.id.tv_question);
        MTextView tvAnswer = (MTextView) childView.findViewById(R.id.tv_answer);
        View divider = childView.findViewById(R.id.divider);
        //显示分隔线
        divider.setVisibility(index == size - 1 ? View.INVISIBLE : View.VISIBLE);

        // Only the first item of each category is shown. When none is returned, the row is still
        // added with its text views left as inflated.
        ServerQuestionItemBean itemBean = LList.getElement(bean.geekQuestItems, 0);
        if (itemBean != null) {
            tvQuestion.setText(itemBean.title);
            tvAnswer.setText(itemBean.answerNote);
        }
        addView(childView);
    }
}
