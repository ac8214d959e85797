/*
 * Classifies ChatBean messages by their msgType and message-body type codes, builds one-line
 * preview text for them, broadcasts a chat-view refresh, and builds local ChatBean cards (text,
 * tourist guide, job, resume) from the current user and response or profile objects. The
 * classifiers are independent static checks, except that the four request checks share
 * isActionMessage as their null guard. Each card builder wraps all its field copying in one catch,
 * so a failure part-way returns a partly filled bean instead of throwing.
 */
package message.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDialogBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatJobBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBodyBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatResumeBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserInfoModel;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.module.my.entity.WorkBean;
import com.mitera.bradelia.module.tourist.TouristInfo;
import com.mitera.bradelia.module.tourist.TouristStatusManager;
import com.mitera.bradelia.utils.DateUtils;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;

import net.bradelia.api.GetJobDetailResponse;

public class ChatMessageHelper {

    /**
     * True only for msgType 1 whose body type is not 17. If the message or body chain cannot be
     * read, the caught exception makes it return true. Any other msgType returns false.
     */
    public static boolean isValidChatMessage(ChatBean chatBean) {
        if (chatBean.msgType == 1) {
            try {
                return chatBean.message.messageBody.type != 17;
            } catch (Exception e) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the chat data id under AppConstants.dataId to receivers of chatViewRefreshAction.
     * FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach applications in the stopped
     * state.
     */
    public static void broadcastChatUpdate(Context context, long chatDataId) {
        Intent action = new Intent();
        action.setAction(AppConstants.chatViewRefreshAction);
        action.putExtra(AppConstants.dataId, chatDataId);
        action.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(action);
    }

    /**
     * For msgType 1, a fixed set of body types always qualifies, while types 4, 7, 12 and 14
     * depend on a nested field. A null anywhere in a nested chain throws, is swallowed, and gives
     * false. For example, a type 4 body with a null action returns false instead of crashing.
     */
    public static boolean isActionableMessage(ChatBean chatbean) {
        if (chatbean.msgType == 1) {
            try {
                int type = chatbean.message.messageBody.type;

                // Type 4 is not in this list, so an action message can only qualify through the
                // action-type test below.
                if (type == 1 ||
                        type == 2 ||
                        type == 3 ||
                        type == 5 ||
                        type == 8 ||
                        type == 9 ||
                        type == 10 ||
                        type == 11 ||
                        type == 15 ||
                        type == 16 ||
                        type == 18 ||
                        type == 19) {
                    return true;
                }
                // Only action types 27, 32, 37 and 40 qualify. These are the four codes that the
                // request checks below test one at a time, and any other action type falls through
                // to false.
                if (type == 4) {
                    int actionType = chatbean.message.messageBody.action.type;
                    if (actionType == 27 ||
                            actionType == 32 ||
                            actionType == 37 ||
                            actionType == 40) {
                        return true;
                    }
                }
                // A dialog qualifies unless its type is in the excluded set, so an unlisted type
                // such as 4 counts as actionable.
                if (type == 7) {
                    int dialogType = chatbean.message.messageBody.dialog.type;
                    if (dialogType != 3 &&
                            dialogType != 5 &&
                            dialogType != 7 &&
                            dialogType != 9 &&
                            dialogType != 10) {
                        return true;
                    }
                }
                if (type == 12) {
                    int templateId = chatbean.message.messageBody.hyperLinkBean.templateId;
                    return templateId != 4;
                }
                // A null interview bean gives true here instead of throwing; otherwise any
                // condition except 6 qualifies.
                if (type == 14) {
                    return chatbean.message.messageBody.interviewBean == null ||
                            chatbean.message.messageBody.interviewBean.condition != 6;
                }
            } catch (Exception ignored) {
            }
            // Reached for body types with no branch (for example 6, 13 or 17), for type 4 or 7
            // values that did not qualify, and after a swallowed exception.
            return false;
        }
        return false;
    }

    /**
     * Unlike the two checks above, this checks each link for null, so a missing message gives
     * false; chatBean itself must be non-null.
     */
    public static boolean isTextMessage(ChatBean chatBean) {
        return chatBean.msgType == 1 && chatBean.message != null &&
                chatBean.message.messageBody != null && chatBean.message.messageBody.type == 1;
    }

    /**
     * Null-safe all the way down, including chatBean itself; true only for a type 7 dialog with at
     * least one button.
     */
    public static boolean isDialogWithButtons(ChatBean chatBean) {
        return chatBean != null && chatBean.message != null && chatBean.message.messageBody != null &&
                chatBean.message.messageBody.type == 7 &&
                chatBean.message.messageBody.dialog != null &&
                chatBean.message.messageBody.dialog.buttons != null &&
                chatBean.message.messageBody.dialog.buttons.size() > 0;
    }

    public static boolean isActionMessage(ChatBean chatBean) {
        return chatBean != null && chatBean.message != null && chatBean.message.messageBody != null &&
                chatBean.message.messageBody.type == 4;
    }

    /**
     * && short-circuits, so action is read only after isActionMessage has confirmed that message
     * and messageBody exist.
     */
    public static boolean isPhoneExchangeRequest(ChatBean chatBean) {
        return isActionMessage(chatBean) && chatBean.message.messageBody.action != null &&
                chatBean.message.messageBody.action.type == 27;
    }

    public static boolean isWechatExchangeRequest(ChatBean chatBean) {
        return isActionMessage(chatBean) && chatBean.message.messageBody.action != null &&
                chatBean.message.messageBody.action.type == 32;
    }

    public static boolean isResumeExchangeRequest(ChatBean chatBean) {
        return isActionMessage(chatBean) && chatBean.message.messageBody.action != null &&
                chatBean.message.messageBody.action.type == 37;
    }

    public static boolean isOnlineResumeRequest(ChatBean chatBean) {
        return isActionMessage(chatBean) && chatBean.message.messageBody.action != null &&
                chatBean.message.messageBody.action.type == 40;
    }

    /**
     * Starts from the default text, overwrites it for each body type, and then a final emptiness
     * check restores the default. So a null text or empty title from any branch still gives the
     * default. A null chatBean, message or body skips the switch entirely.
     */
    public static String getMessageSummary(ChatBean chatBean) {
        String summary = "您有一条新消息";

        if (chatBean != null && chatBean.message != null && chatBean.message.messageBody != null) {
            ChatMessageBodyBean body = chatBean.message.messageBody;

            switch (body.type) {
                case 1:
                    summary = body.text;
                    break;

                case 7:
                    if (body.dialog != null) {
                        ChatDialogBean dialog = body.dialog;
                        // A title that is present is followed by one space, so title "A" and text
                        // "B" give "A B"; an empty title gives just the dialog text.
                        summary = (LText.empty(dialog.title) ? "" : (dialog.title + " ")) + body.dialog.text;
                    }
                    break;

                case 5:
                    if (body.article != null) {
                        summary = body.article.title;
                    }
                    break;

                case 2:
                    summary = "[语音]";
                    break;

                case 3:
                    summary = "[图片]";
                    break;

                // Only the listed action codes map to fixed text; a null action or any other code
                // keeps the default.
                case 4:
                    if (body.action != null) {
                        switch (body.action.type) {
                            case 27:
                                summary = "请求交换电话已发送";
                                break;
                            case 28:
                                summary = "对方同意交换联系方式";
                                break;
                            case 29:
                                summary = "对方拒绝交换联系方式";
                                break;
                            case 32:
                                summary = "请求交换微信已发送";
                                break;
                            case 33:
                                summary = "对方同意交换微信";
                                break;
                            case 34:
                                summary = "对方拒绝交换微信";
                                break;
                            case 38:
                                summary = "对方同意发送附件简历";
                                break;
                            case 39:
                                summary = "对方拒绝发送附件简历";
                                break;
                            case 41:
                                summary = "对方同意接收附件简历";
                                break;
                            case 42:
                                summary = "对方拒绝接收附件简历";
                                break;
                        }
                    }
                    break;

                case 12:
                    if (body.hyperLinkBean != null) {
                        summary = body.hyperLinkBean.text;
                    }
                    break;

                case 14:
                    if (body.interviewBean != null) {
                        summary = body.interviewBean.text;
                    }
                    break;

                case 13:
                    if (body.videoBean != null) {
                        summary = body.videoBean.type == 1 ? "[语音聊天]" : "[视频聊天]";
                    }
                    break;

                case 10:
                    // Compares the sender with the current user id. A message the user sent gets
                    // the sent label, and a received one gets the received label, with the
                    // envelope text appended when redEnvelope is present.
                    if (chatBean.fromUserId == UserManager.getUserId()) {
                        summary = "[发送一个红包]";
                    } else {
                        summary = "[收到一个红包]。";
                        if (body.redEnvelope != null) {
                            summary = "[收到一个红包]。他说" + body.redEnvelope.text;
                        }
                    }
                    break;
                case 11:
                    if (body.orderBean != null) {
                        summary = body.orderBean.title;
                    }
                    break;
                // Cases 15 and 16 use the same logic: the first article's title, or its
                // description when the title is empty. Later articles are ignored.
                case 15:
                    if (body.articleList != null && body.articleList.size() > 0) {
                        summary = body.articleList.get(0).title;
                        if (TextUtils.isEmpty(summary)) {
                            summary = body.articleList.get(0).description;
                        }
                    }
                    break;
                case 16:
                    if (body.articleList != null && body.articleList.size() > 0) {
                        summary = body.articleList.get(0).title;
                        if (TextUtils.isEmpty(summary)) {
                            summary = body.articleList.get(0).description;
                        }
                    }
                    break;
                case 18:
                    if (body.jobShareBean != null) {
                        summary = "[新的职位]" + " 「" + chatBean.message.fromUser.name + "」分享了一份职位";
                    }
                    break;
                case 19:
                    if (body.resumeShareBean != null) {
                        summary = "[新的简历]" + " 「" + chatBean.message.fromUser.name + "」分享了一份简历";
                    }
                    break;
                // Unlisted body types, such as 6, 8, 9 and 17, use the body title when it is
                // non-empty. Otherwise they get the default text, or the own-message label when
                // the current user sent the message.
                default:
                    if (!LText.empty(body.title)) {
                        summary = body.title;
                    } else {
                        summary = "您有一条新消息";
                        if (chatBean.fromUserId == UserManager.getUserId()) {
                            summary = "我的消息";
                        }
                    }
                    break;
            }

            if (TextUtils.isEmpty(summary)) {
                summary = "您有一条新消息";
            }
        }
        return summary;
    }
    
    /**
     * Copies the label and text of tourist guide dialog 4 into the body title and text. The outer
     * message type is set to Integer.MAX_VALUE, and the body type is not set here.
     */
    public static ChatBean createTouristMessage() {
        ChatBean tb = new ChatBean();
        tb.message = new ChatMessageBean();

        TouristInfo dialog = TouristStatusManager.getInstance().getGuideDialog(4);
        tb.message.messageBody = new ChatMessageBodyBean();
        tb.message.messageBody.title = dialog.label;
        tb.message.messageBody.text = dialog.text;
        tb.message.type = Integer.MAX_VALUE;

        return tb;
    }

    /**
     * Builds an outgoing text body (type 1, template 1) sent by the current user through
     * fromUser.id. ChatBean-level fields such as msgType and fromUserId are not touched here.
     */
    public static ChatBean createTextMessage(String text) {
        ChatBean tb = new ChatBean();
        ChatMessageBean mb = new ChatMessageBean();
        mb.messageBody = new ChatMessageBodyBean();
        mb.messageBody.type = 1; // text
        mb.messageBody.templateId = 1;

        mb.fromUser = new ChatUserBean();
        mb.fromUser.id = UserManager.getUserId();
        
        mb.messageBody.text = text;

        tb.message = mb;
        return tb;
    }

    public static ChatBean createResumeMessage(Context context, GeekBean geekBean, ParamBean paramBean) {
        return buildResumeCard(context, geekBean, paramBean);
    }

    public static ChatBean createJobMessage(GetJobDetailResponse response) {
        return buildJobCard(response);
    }

    /**
     * Copies job, boss and company fields from a job-detail response into a type 8 card. If a
     * response section such as bossBaseInfo is null, copying stops at that point and the bean
     * keeps only the fields set before it, possibly without a messageBody.
     */
    private static ChatBean buildJobCard(GetJobDetailResponse response) {
        ChatBean tb = new ChatBean();
        try {
            tb.message = new ChatMessageBean();

            tb.message.fromUser = new ChatUserBean();
            tb.message.fromUser.name = response.bossBaseInfo.name;

            tb.message.messageBody = new ChatMessageBodyBean();
            tb.message.messageBody.type = 8;
            tb.message.messageBody.job = new ChatJobBean();
            tb.message.messageBody.job.id = response.jobBaseInfo.jobId;
            tb.message.messageBody.job.bossId = response.bossBaseInfo.bossId;
            tb.message.messageBody.job.bossPositionName = response.bossBaseInfo.title;
            tb.message.messageBody.job.title = response.jobBaseInfo.positionName;
            tb.message.messageBody.job.salary = formatSalary(response.jobBaseInfo.lowSalary, response.jobBaseInfo.highSalary);
            tb.message.messageBody.job.company = response.brandComInfo.comName;
            tb.message.messageBody.job.stage = response.brandComInfo.stageName;

            tb.message.messageBody.job.city = response.jobBaseInfo.locationName;
            tb.message.messageBody.job.experience = response.jobBaseInfo.experienceName;
            tb.message.messageBody.job.education = response.jobBaseInfo.degreeName;

            // The footer begins with the current time as hour:minute, and only the minute is
            // padded, so 9 hours and 5 minutes gives "9:05".
            int minute = DateUtils.getMinute();
            String minuteValue = minute < 10 ? "0" + minute : String.valueOf(minute);
            String hourValue = DateUtils.getHour() + ":" + minuteValue;
            String bottomText = hourValue + "  由你发起的沟通";

            tb.message.messageBody.job.bottomText = bottomText;

            tb.message.messageBody.job.bossInfo = new ChatUserInfoModel();
            tb.message.messageBody.job.bossInfo.headDefaultImageIndex = 0;
            tb.message.messageBody.job.bossInfo.avatar = response.bossBaseInfo.tinyAvatar;
            tb.message.messageBody.job.bossInfo.name = response.bossBaseInfo.name;
        } catch (Exception ignored) {

        }
        return tb;
    }

    /**
     * Gives the negotiable text when either bound is 0, for example (0, 20). Otherwise it joins
     * both bounds with a k suffix, so (8, 12) gives "8k-12k".
     */
    private static String formatSalary(int salGe, int salLe) {
        return salGe == 0 || salLe == 0 ? "面议" : salGe + "k-" + salLe + "k";
    }

    /**
     * Builds a type 9 resume card from the user's profile and the request parameters, using the
     * same single catch as buildJobCard. A null geekBean or paramBean therefore leaves a partly
     * filled bean. The label and experience lists start empty, and several text fields are set to
     * empty strings rather than left null.
     */
    private static ChatBean buildResumeCard(Context context, GeekBean geekBean, ParamBean paramBean) {
        ChatBean tb = new ChatBean();
        try {
            tb.message = new ChatMessageBean();

            tb.message.fromUser = new ChatUserBean();
            tb.message.fromUser.name = geekBean.userName;

            tb.message.messageBody = new ChatMessageBodyBean();
            tb.message.messageBody.type = 9;
            tb.message.messageBody.resume = new ChatResumeBean();

            tb.message.messageBody.resume.userInfo = new ChatUserInfoModel();
            tb.message.messageBody.resume.userInfo.headDefaultImageIndex = geekBean.userHeadImg;
            tb.message.messageBody.resume.userInfo.avatar = geekBean.userAvatar;
            tb.message.messageBody.resume.userInfo.sex = geekBean.gender;
            tb.message.messageBody.resume.userInfo.name = geekBean.userName;

            tb.message.messageBody.resume.workAge = LText.getString(geekBean.workYears);
            tb.message.messageBody.resume.education = geekBean.degreeName;
            tb.message.messageBody.resume.age = geekBean.ageDesc;
            tb.message.messageBody.resume.description = geekBean.userDescription;
            // Context is used only here, to resolve the work-status text.
            tb.message.messageBody.resume.applyStatus = geekBean.getUserWorkStatus(context);

            int minute = DateUtils.getMinute();
            String minuteValue = minute < 10 ? "0" + minute : String.valueOf(minute);
            String hourValue = DateUtils.getHour() + ":" + minuteValue;
            String bottomText = hourValue + "  由你发起的沟通";

            tb.message.messageBody.resume.bottomText = bottomText;
            tb.message.messageBody.resume.positionCategory = "";
            tb.message.messageBody.resume.jobSalary = "";

            tb.message.messageBody.resume.labels = new ArrayList<>();

            tb.message.messageBody.resume.id = geekBean.userId;
            tb.message.messageBody.resume.lid = "";
            // expectId and securityId are the only values taken from paramBean.
            tb.message.messageBody.resume.jobId = paramBean.expectId;
            tb.message.messageBody.resume.experiences = new ArrayList<>();

            tb.message.messageBody.resume.securityId = paramBean.securityId;

            // firstText joins the first work entry's company and position with " · ". When the
            // lookup gives null, firstText stays unset.
            WorkBean workBean0 = LList.getElement(geekBean.workList, 0);
            if (workBean0 != null) {
                tb.message.messageBody.resume.firstText = ImageUtils.join(" · ", new String[]{
                        workBean0.company, workBean0.positionName,
                });
            }

            if (geekBean.expectList != null) {
                JobIntentBean expectBean = LList.getElement(geekBean.expectList, 0);
                if (expectBean != null) {
                    tb.message.messageBody.resume.expSalary = formatSalary(expectBean.lowSalary, expectBean.highSalary);
                }
            }

            // Collects up to four distinct position class names in list order, skipping null
            // entries. The size check runs before each add, so entries A, A, B, C, D, E give A, B,
            // C, D.
            if (geekBean.workList != null) {
                for (WorkBean workBean : geekBean.workList) {
                    if (workBean == null) continue;

                    if (tb.message.messageBody.resume.labels.size() >= 4) {
                        break;
                    }
                    if (!tb.message.messageBody.resume.labels.contains(workBean.positionClassName)) {
                        tb.message.messageBody.resume.labels.add(workBean.positionClassName);
                    }
                }
            }

        } catch (Exception ignored) {

        }

        return tb;
    }
}
