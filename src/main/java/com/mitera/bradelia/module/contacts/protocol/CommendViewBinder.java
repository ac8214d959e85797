/*
 * Fills the public view fields of a CommendItemViews holder by looking up each view by resource ID
 * under a given root view. bindViews sets the loading view and then runs one private lookup per
 * screen section in a fixed sequence. Every lookup writes straight into the holder passed to the
 * constructor, so that holder is the shared state. bindViews has to run on an inflated layout
 * before anything reads the holder's fields.
 */
package com.mitera.bradelia.module.contacts.protocol;

import android.app.Activity;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.commend.viewholder.CommendItemViews;

public class CommendViewBinder {
    private Activity activity;
    /**
     * Receives every lookup result. This class only assigns its fields, so the holder must exist
     * before bindViews runs and is meant to be read after it.
     */
    private CommendItemViews viewHolder;
    private View.OnClickListener clickListener;

    public CommendViewBinder(Activity activity, CommendItemViews viewHolder, View.OnClickListener clickListener) {
        this.activity = activity;
        this.viewHolder = viewHolder;
        this.clickListener = clickListener;
    }

    /**
     * The generic cast lets each call site take its type from the field it is assigned to. Because
     * of erasure, the real type check happens at that assignment, so a layout view of the wrong
     * class throws ClassCastException there. An ID absent from the layout leaves the field null.
     */
    private <T extends View> T findView(View rootView, int id) {
        return (T)rootView.findViewById(id);
    }

    /**
     * Call once per inflated root; calling again with another root overwrites every field in the
     * holder. The section lookups are independent of each other, so their order does not change
     * the result.
     */
    public void bindViews(View rootView){
        viewHolder.loadingView = findView(rootView, R.id.loading_view);

        bindSectionBasicInfo(rootView);
        bindSectionExpect(rootView);
        bindSectionWork(rootView);
        bindSectionProject(rootView);
        bindSectionEdu(rootView);
        bindSectionQuestion(rootView);
        bindSectionSocial(rootView);
    }

    private void bindSectionBasicInfo(View rootView) {
        viewHolder.llSection1 = findView(rootView, R.id.ll_section_1);
        viewHolder.tvGeekName = findView(rootView, R.id.tv_geek_name);
        viewHolder.tvGeekAge = findView(rootView, R.id.tv_geek_age);
        viewHolder.tvWorkStatus = findView(rootView, R.id.tv_work_status);
        viewHolder.tvWorkInfo = findView(rootView, R.id.tv_work_info);
        viewHolder.tvWorkExp = findView(rootView, R.id.tv_work_exp);
        viewHolder.tvDegree = findView(rootView, R.id.tv_degree);
        viewHolder.tvSalary = findView(rootView, R.id.tv_salary);
        viewHolder.tvGeekDesc = findView(rootView, R.id.tv_geek_desc);
        viewHolder.tvActiveTime = findView(rootView, R.id.tv_active_time);
    }

    private void bindSectionExpect(View rootView) {
        viewHolder.rlSection2 = findView(rootView, R.id.rl_section_2);
        viewHolder.tvExpectJob = findView(rootView, R.id.tv_expect_job);
        viewHolder.tvExpectSalary = findView(rootView, R.id.tv_expect_salary);
        viewHolder.tvExpectIndustry = findView(rootView, R.id.tv_expect_industry);
        viewHolder.tvExpectCity = findView(rootView, R.id.tv_expect_city);
    }

    private void bindSectionWork(View rootView) {
        viewHolder.llSection3 = findView(rootView, R.id.ll_section_3);
        viewHolder.tvWorkExpTitle = findView(rootView, R.id.tv_work_exp_title);
        viewHolder.llWorkSet = findView(rootView, R.id.ll_work_set);
        viewHolder.flExpandWorkExp = findView(rootView, R.id.fl_expand_work_exp);
        viewHolder.tvExpandWorkExp = findView(rootView, R.id.tv_expand_work_exp);
    }

    private void bindSectionProject(View rootView) {
        viewHolder.llSection4 = findView(rootView, R.id.ll_section_4);
        viewHolder.llProjectSet = findView(rootView, R.id.ll_project_set);
        viewHolder.flExpandProjectExp = findView(rootView, R.id.fl_expand_project_exp);
        viewHolder.tvExpandProjectExp = findView(rootView, R.id.tv_expand_project_exp);
    }

    private void bindSectionEdu(View rootView) {
        viewHolder.llSection5 = findView(rootView, R.id.ll_section_5);
        viewHolder.llEduSet = findView(rootView, R.id.ll_edu_set);
    }

    private void bindSectionQuestion(View rootView) {
        viewHolder.llSectionQuestion = findView(rootView, R.id.ll_section_question);
        viewHolder.llQuestionSet = findView(rootView, R.id.ll_question_set);
        viewHolder.tvQuestionTitle = findView(rootView, R.id.tv_question_title);
        viewHolder.flExpandQuestions = findView(rootView, R.id.fl_expand_questions);
    }

    private void bindSectionSocial(View rootView) {
        viewHolder.llSocialPage = findView(rootView, R.id.ll_social_page);
        viewHolder.avatarLayout = findView(rootView, R.id.avatar_layout);
    }



}
