/*
 * Screen contract for a contact's detail page, adding the header, gender, last chat and question
 * list to the resume fields it inherits.
 */
package com.mitera.bradelia.module.contacts.presenter;

import com.mitera.bradelia.module.commend.search.ResumeEditView;

import java.util.List;

import net.bradelia.api.bean.ServerQuestionCategoryBean;

public interface ContactDetailView extends ResumeEditView {
    /**
     * The presenter passes 0 as resId for no badge and a mipmap id for the new-contact badge.
     */
    void showUserHeader(int headId, String avatar, String avatarL, int resId);

    void setLastChat(String lastChat, int unReadCount);

    void setQuestions(List<ServerQuestionCategoryBean> list);

    void setGender(String gender);

    void setQuestionVisible(int visible);
}
