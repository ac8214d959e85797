/*
 * Fills a contact's detail screen once the candidate data from the loader base class has arrived.
 * checkLoaded copies the loaded user id into the request parameters, then drives the favor action
 * and each profile section into the two views. The contact given through setContact adds the
 * new-contact badge and the last-chat line, and bindLastChat can refresh that line later on its
 * own.
 */
package com.mitera.bradelia.module.contacts.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.InterestActionHelper;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.commend.search.GeekDetailLoader;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.zalsara.lbase.util.LList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.bradelia.api.bean.ServerQuestionCategoryBean;

public class ContactDetailPresenter extends GeekDetailLoader {
    private ContactDetailView view;
    private ContactActionView actionView;
    private ContactBean contact;
    private InterestActionHelper helper;
    /**
     * Set before checkLoaded runs, or the header gets no badge and the last-chat line stays empty.
     */
    public void setContact(ContactBean contact) {
        this.contact = contact;
    }
    public ContactDetailPresenter(Activity activity, ParamBean param, ContactDetailView detailView, ContactActionView actionView) {
        super(activity, param, detailView);
        view = detailView;
        this.actionView = actionView;
        this.helper=new InterestActionHelper(activity,detailView);
    }

    /**
     * Overwrites param.userId with the loaded id before binding, then binds the sections in a
     * fixed order and always reports true.
     */
    @Override
    public boolean checkLoaded() {
        param.userId = geekBean.userId;
        bindFavorAction();
        bindUserInfo();
        fillExpect();
        fillWork();
        fillProject();
        fillEdu();
        bindQuestions();
        fillSocial();
        return true;
    }

    /**
     * Always shows the action, with the favor-on icon when isInterested is true and the favor-off
     * icon otherwise.
     */
    private void bindFavorAction() {
        actionView.setActionVisible(View.VISIBLE);
        actionView.setActionIcon(isInterested() ? R.mipmap.ic_action_favor_on : R.mipmap.ic_action_favor_off);
    }

    /**
     * Builds "time text": a chat at 14:05 with text "ok" gives "14:05 ok". A time of 0 or below
     * leaves just the text, an empty text leaves "14:05 " with its trailing space, and a null
     * contact gives "" with 0 unread.
     */
    public void bindLastChat(ContactBean contactBean) {
        String lastChat = "";
        int unread = 0;
        if (contactBean != null) {
            long lastChatTime = contactBean.lastChatTime;
            if (lastChatTime > 0) {
                // "HH" is the 24-hour field, so 14:05 prints as "14:05" and 02:05 as "02:05".
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINESE);
                lastChat = format.format(new Date(lastChatTime)) + " ";
            }
            String lastChatText = contactBean.lastChatText;
            if (!TextUtils.isEmpty(lastChatText))
                lastChat = lastChat + lastChatText;
            unread = contactBean.noneReadCount;
        }
        view.setLastChat(lastChat, unread);
    }

    private void bindUserInfo() {
        view.setUserName(geekBean.userName, 0, 0);
        // friend stage 1 marks a new contact and shows the new-message badge
        if (contact != null && contact.fridendStage == 1) {
            view.showUserHeader(geekBean.userHeadImg, geekBean.userAvatar, geekBean.userAvatarLarge, R.mipmap.ic_fast_reply_new_message);
        } else {
            view.showUserHeader(geekBean.userHeadImg, geekBean.userAvatar, geekBean.userAvatarLarge, 0);
        }

        String gender = "";
        // Gender 1 maps to 男 and 0 to 女; any other value leaves the label empty.
        switch (geekBean.gender) {
            case 1:
                gender = "男";
                break;
            case 0:
                gender = "女";
                break;
        }
        view.setGender(gender);
        bindLastChat(contact);
        view.setUserInfoVisible(View.VISIBLE);
        String applyStatus = "";
        // Only work statuses 0 to 3 get a string resource; any other value shows an empty status.
        switch (geekBean.workStatus) {
            default:
                break;
            case 0:
                applyStatus = activity.getString(R.string.apply_status_0);
                break;
            case 1:
                applyStatus = activity.getString(R.string.apply_status_1);
                break;
            case 2:
                applyStatus = activity.getString(R.string.apply_status_2);
                break;
            case 3:
                applyStatus = activity.getString(R.string.apply_status_3);
                break;
        }
        view.setApplyStatus(applyStatus);
        view.setAgeDesc(geekBean.ageDesc);
        view.setWorkEduDesc(geekBean.workEduDesc);
        String workExpDesc = "";
        // A graduate gets 应届生 whatever the years; otherwise 0 or fewer years show 1年以内, more than
        // 10 show 10年以上, and 3 shows 3年. Each label ends with two tabs.
        if (geekBean.isGraduate) {
            workExpDesc = workExpDesc + "应届生\t\t";
        } else {
            if (geekBean.workYears <= 0) {
                workExpDesc = workExpDesc + "1年以内\t\t";
            } else if (geekBean.workYears > 10) {
                workExpDesc = workExpDesc + "10年以上\t\t";
            } else {
                workExpDesc = workExpDesc + geekBean.workYears + "年\t\t";
            }

        }
        view.setWorkExpDesc(workExpDesc);
        view.setDegreeName(geekBean.degreeName);
        // Only the first expectation sets the wage, and the wage row stays hidden when there is
        // none.
        JobIntentBean jobIntentBean = LList.getElement(geekBean.expectList, 0);
        String wage = "";
        int wageVisibility = View.GONE;
        if (jobIntentBean != null) {
            // A zero on either bound shows 面议; bounds 8 and 15 give "8k-15k".
            if (jobIntentBean.lowSalary == 0 || jobIntentBean.highSalary == 0) {
                wage = "面议";
            } else {
                wage = jobIntentBean.lowSalary + "k-" + jobIntentBean.highSalary + "k";
            }
            wageVisibility = View.VISIBLE;
        }
        view.setWage(wageVisibility, wage);
        view.setUserDescription(geekBean.userDescription);


        // Hides the active-time line when the signed-in user is viewing their own profile.
        int activeTimeVisible = UserManager.getUserId() != geekBean.userId ? View.VISIBLE : View.GONE;
        view.setActiveTime(activeTimeVisible, geekBean.activeTimeDesc);
    }

    /**
     * The question section is hidden both when the question bean is missing and when its list is
     * empty.
     */
    private void bindQuestions() {
        if (geekBean.questionBean == null) {
            view.setQuestionVisible(View.GONE);
        } else {
            List<ServerQuestionCategoryBean> questList = geekBean.questionBean.questList;
            if (LList.isEmpty(questList)) {
                view.setQuestionVisible(View.GONE);
            } else {
                view.setQuestionVisible(View.VISIBLE);
                view.setQuestions(questList);
            }
        }
    }

}
