/*
 * Holds view references for a recommendation card as public fields. Nothing here assigns them, so
 * each stays null until the code that looks up the views sets it. Binding code then reads them
 * directly. The fields fall into two groups: the ones above the existing comment, and the
 * section-by-section set below it.
 */
package com.mitera.bradelia.module.commend.viewholder;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitera.bradelia.module.commend.view.EduExperienceView;
import com.mitera.bradelia.module.commend.view.ProjectExperienceView;
import com.mitera.bradelia.module.commend.view.QuestionView;
import com.mitera.bradelia.module.commend.view.WorkExperienceView;
import com.mitera.bradelia.views.AvatarLayout;
import com.mitera.bradelia.views.LoadingLayout;
import com.mitera.bradelia.views.MTextView;

public class CommendItemViews {
    /**
     * First group: the texts, avatar and containers of a job or person card, each filled
     * separately.
     */
    public MTextView titleText;
    public MTextView subtitleText;
    public MTextView salaryText;
    public MTextView companyText;
    public AvatarLayout avatarLayout;
    public MTextView bossNameText;
    public MTextView bossTitleText;
    public MTextView jobCountText;
    public LinearLayout tagContainer;
    /**
     * This is a separate field from loadingView in the second group, though both are
     * LoadingLayout. Binding code must read the one that its finder actually filled.
     */
    public LoadingLayout loadingLayout;
    public LinearLayout contentContainer;
    public LinearLayout avatarContainer;
    public RelativeLayout footerLayout;
    public MTextView statusText;
    public MTextView tagText;
    public MTextView updateTimeText;
    public MTextView locationText;
    public MTextView experienceText;
    public MTextView degreeText;
    /**
     * Each experience kind (project, work, education, question) pairs a title text, a container or
     * frame, and a custom view that renders the entries.
     */
    public LinearLayout projectContainer;
    public MTextView projectTitleText;
    public FrameLayout projectFrame;
    public ProjectExperienceView projectExperienceView;
    public FrameLayout workContainer;
    public MTextView workTitleText;
    public WorkExperienceView workExperienceView;
    public MTextView eduText;
    public LinearLayout eduContainer;
    public EduExperienceView eduExperienceView;
    public MTextView questionText;
    public LinearLayout questionContainer;
    public QuestionView questionView;
    public FrameLayout questionFrame;

    // The recommendation card as CommendViewBinder looks it up, section by section.
    public LoadingLayout loadingView;
    /**
     * Sections go in card order: summary, expectations, work history, projects, education, then
     * questions and the social page. Each section has an outer layout so that it can be shown or
     * hidden as a whole.
     */
    public LinearLayout llSection1;
    public MTextView tvGeekName;
    public MTextView tvGeekAge;
    public MTextView tvWorkStatus;
    public MTextView tvWorkInfo;
    public MTextView tvWorkExp;
    public MTextView tvDegree;
    public MTextView tvSalary;
    public MTextView tvGeekDesc;
    public MTextView tvActiveTime;
    public RelativeLayout rlSection2;
    public MTextView tvExpectJob;
    public MTextView tvExpectSalary;
    public MTextView tvExpectIndustry;
    public MTextView tvExpectCity;
    public LinearLayout llSection3;
    public MTextView tvWorkExpTitle;
    public LinearLayout llWorkSet;
    /**
     * Each fl/tv Expand pair is the frame and label of a control under a list. Questions have only
     * the frame.
     */
    public FrameLayout flExpandWorkExp;
    public MTextView tvExpandWorkExp;
    public LinearLayout llSection4;
    public LinearLayout llProjectSet;
    public FrameLayout flExpandProjectExp;
    public MTextView tvExpandProjectExp;
    public LinearLayout llSection5;
    public LinearLayout llEduSet;
    public LinearLayout llSectionQuestion;
    public LinearLayout llQuestionSet;
    public MTextView tvQuestionTitle;
    public FrameLayout flExpandQuestions;
    public LinearLayout llSocialPage;
}
