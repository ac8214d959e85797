package com.mitera.bradelia.module.resume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.views.MTextView;

import net.bradelia.api.bean.ServerQuestionBean;
import net.bradelia.api.bean.ServerQuestionCategoryBean;
import net.bradelia.api.bean.ServerQuestionItemBean;

/**
 * All the questions a geek answered, by category.
 */
public class QAActivity extends BaseActivity {

    public static void start(Context context, long userId, ServerQuestionBean questions) {
        Intent intent = new Intent(context, QAActivity.class);
        intent.putExtra(AppConstants.dataLong, userId);
        intent.putExtra(AppConstants.dataEntity, questions);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa);
        setTitleWithBack(getString(R.string.string_qa_title), true);
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_container);
        ServerQuestionBean questions = (ServerQuestionBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        if (questions == null || questions.questList == null) return;
        LayoutInflater inflater = LayoutInflater.from(this);
        for (ServerQuestionCategoryBean category : questions.questList) {
            if (category == null || category.geekQuestItems == null) continue;
            for (ServerQuestionItemBean item : category.geekQuestItems) {
                if (item == null) continue;
                View row = inflater.inflate(R.layout.item_qa_answer, container, false);
                ((MTextView) row.findViewById(R.id.tv_category)).setText(category.categoryTitle);
                ((MTextView) row.findViewById(R.id.tv_question)).setText(item.title);
                ((MTextView) row.findViewById(R.id.tv_answer)).setText(item.answerNote);
                container.addView(row);
            }
        }
    }
}
