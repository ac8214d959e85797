/*
 * Callbacks the resume page implements for ResumeActionPresenter, covering title and chat buttons,
 * favor, share and report actions, block prompts and data updates. Because it extends
 * ProgressView, the presenter can dismiss the progress dialog after a share finishes.
 */
package com.mitera.bradelia.module.resume.actions;

import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.login.entity.GeekBean;

import net.bradelia.api.bean.ServerAdvanceSearchBean;
import net.bradelia.api.bean.ServerBlockDialog;
import net.bradelia.api.bean.ServerBlockPage;

public interface ResumeActionView extends ProgressView {
    void showShareAction(int visibility);
    void setTitleActionsClickable(boolean clickable);
    void setChatButtonsClickable(boolean clickable);
    void showRejectState(boolean rejected);

    void onCreateFailed();
    void showChatState();
    void onChatStarted();

    /**
     * The presenter passes its like or reject state here as the first argument, along with the
     * param's operation.
     */
    void updateChatButton(boolean isFriend, int operation);
    void showFavorAction(int visibility, boolean interested);

    /**
     * Returning true means a prompt was shown, and handleNewChat then stops the chat.
     */
    boolean showBlockDialog(ServerBlockDialog block);
    boolean showBlockPage(ServerBlockPage blockPage, long jobId);

    /**
     * These are the delayed counterparts of the show methods above, with the same
     * true-means-blocked result.
     */
    boolean isBlockDialogShown(ServerBlockDialog block);
    boolean isBlockPageShown(ServerBlockPage blockPage, long jobId);

    void showInstructionAction(int visibility, String url);
    void showDialog(String title, String content);
    void setTitleText(String title);
    void setChatButtonText(int resId);

    void showReportAction(int visibility);
    void setTitleAvatar(String avatarUrl, boolean hasFriend);

    void onScoreChanged(float score, GeekBean geek, boolean autoScroll);
    void onAdvanceSearch(long jobId, boolean changed, ServerAdvanceSearchBean search);

    void updateContact(ContactBean contact);
    void updateGeek(GeekBean geek);
    void updateParam(ParamBean param);
}
