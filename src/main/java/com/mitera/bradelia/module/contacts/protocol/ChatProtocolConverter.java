/*
 * Converts the app's chat entity beans into the protobuf messages of ChatProtocol, field by field,
 * for sending. The public entry point toProtocol takes a ChatBean, and buildProtocol uses its
 * msgType to pick one payload: a message, a presence, an IQ query or a read receipt. Each payload
 * is filled by a private to* helper. Those helpers call further helpers for nested parts, such as
 * users, message bodies, images, articles, dialogs and resumes. Every helper returns null for a
 * null bean, and its caller then leaves that protobuf field unset. The user converters also write
 * back into the beans they read, replacing id 1000 with 899.
 */
package com.mitera.bradelia.module.contacts.protocol;

import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.HighLight;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatActionBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatArticleBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatClientInfoBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDialogBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDialogButtonBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatHyperLinkBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatIQBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatImageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatImageInfoBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatInterviewBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatJobBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatJobShareBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBodyBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageReadBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatNotifyBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatPresenceBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatRedEnvelopeBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatResumeBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatResumeShareBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserExperience;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserInfoModel;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatVideoBean;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.Map;

/**
 * Keeps no state between calls: each conversion starts from a fresh protobuf builder, so the
 * single shared instance can serve every caller.
 */
public class ChatProtocolConverter {
    /**
     * Created eagerly when the class loads, so getInstance never sees null and never has to
     * construct anything.
     */
    private static ChatProtocolConverter instance = new ChatProtocolConverter();

    private ChatProtocolConverter() {
    }

    /**
     * Returns the instance created at class load; being synchronized, concurrent calls take the
     * class lock in turn.
     */
    public static synchronized ChatProtocolConverter getInstance() {
        return instance;
    }

    // 将实体模型转为协议包
    public ChatProtocol.TechwolfChatProtocol toProtocol(ChatBean bean) {
        // A null entity gives a null protocol, not an empty packet, so callers must check the
        // result before sending.
        if (null == bean)
            return null;

        return buildProtocol(bean);
    }

    /**
     * Builds the outer packet that wraps exactly one kind of payload, chosen by bean.msgType; the
     * matching bean field is the only one read.
     */
    private ChatProtocol.TechwolfChatProtocol buildProtocol(ChatBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfChatProtocol.Builder protocolBuilder = ChatProtocol.TechwolfChatProtocol.newBuilder();
        // The packet type is copied before the switch, so the receiver sees msgType even when no
        // payload is attached.
        protocolBuilder.setType(bean.msgType);
        // Every packet gets the fixed version string "1.3", whatever its type.
        protocolBuilder.setVersion("1.3");

        // Any msgType other than 1, 2, 3 or 6 falls through with no case, giving a packet that
        // holds only type and version.
        switch (bean.msgType) {
            // Type 1 adds a single message to the repeated messages field; a null bean.message
            // leaves that list empty.
            case 1:
                ChatProtocol.TechwolfMessage message = toMessage(bean.message);
                if (null != message)
                    protocolBuilder.addMessages(message);
                break;
            // Type 2 sets the singular presence field from bean.presence.
            case 2:
                ChatProtocol.TechwolfPresence presence = toPresence(bean.presence);
                if (null != presence)
                    protocolBuilder.setPresence(presence);
                break;
            // Type 3 sets the singular iq field from bean.iq.
            case 3:
                ChatProtocol.TechwolfIq iq = toIq(bean.iq);
                if (null != iq)
                    protocolBuilder.setIq(iq);
                break;
            // Type 6 adds one entry to the repeated messageRead list.
            case 6:
                ChatProtocol.TechwolfMessageRead messageRead = toMessageRead(bean.messageRead);
                if (null != messageRead)
                    protocolBuilder.addMessageRead(messageRead);
                break;
        }

        // The build still succeeds when the chosen payload bean was null, giving a packet with no
        // payload.
        return protocolBuilder.build();
    }

    /**
     * Converts one chat message: both users, header numbers, the typed body and delivery flags.
     * The users and body each go through their own helper and are skipped when null.
     */
    private ChatProtocol.TechwolfMessage toMessage(ChatMessageBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfMessage.Builder builder = ChatProtocol.TechwolfMessage.newBuilder();

        ChatProtocol.TechwolfUser fromUser = toUser(bean.fromUser);
        if (null != fromUser)
            builder.setFrom(fromUser);

        ChatProtocol.TechwolfUser toUser = toUser(bean.toUser);
        if (null != toUser)
            builder.setTo(toUser);

        builder.setType(bean.type);
        // The client's temporary message id goes into mid here and into cmid further down, so both
        // fields carry the same value.
        builder.setMid(bean.clientTempMessageId);
        builder.setTime(bean.time);

        ChatProtocol.TechwolfMessageBody messageBody = toMessageBody(bean.messageBody);
        if (null != messageBody)
            builder.setBody(messageBody);

        // Only null is filtered here, not empty text, so an empty pushText is still set on the
        // message.
        if (null != bean.pushText)
            builder.setPushText(bean.pushText);

        // These numeric and boolean fields are copied unconditionally, so zero or false values are
        // sent as well.
        builder.setTaskId(bean.taskId);
        builder.setOffline(bean.isOffline);
        builder.setCmid(bean.clientTempMessageId);
        builder.setStatus(bean.status);
        builder.setUnCount(bean.unCount);
        return builder.build();
    }

    /**
     * Produces the minimal user record (uid and optional name) used for message senders and
     * receivers, job bosses and share owners.
     */
    private ChatProtocol.TechwolfUser toUser(ChatUserBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfUser.Builder builder = ChatProtocol.TechwolfUser.newBuilder();
        // id 为 1000 时按 899 发送
        if (bean.id == 1000L)
            bean.id = 899L;
        // The id is read after the substitution above, and that substitution is written into the
        // caller's bean, so after conversion the bean itself holds 899 instead of 1000.
        builder.setUid(bean.id);
        // The name is set only when LText.empty reports it non-empty; otherwise the protobuf
        // default is left in place.
        if (!LText.empty(bean.name))
            builder.setName(bean.name);
        return builder.build();
    }

    /**
     * Public variant of toUser for the richer user model. It adds avatar, company and head image
     * index, and makes the same in-place id substitution on the model.
     */
    public ChatProtocol.TechwolfUser toUserFromModel(ChatUserInfoModel model) {
        if (null == model)
            return null;

        ChatProtocol.TechwolfUser.Builder builder = ChatProtocol.TechwolfUser.newBuilder();
        // id 为 1000 时按 899 发送
        if (model.id == 1000L)
            model.id = 899L;
        builder.setUid(model.id);
        if (!LText.empty(model.name))
            builder.setName(model.name);
        if (!LText.empty(model.avatar))
            builder.setAvatar(model.avatar);
        if (!LText.empty(model.company))
            builder.setCompany(model.company);
        // headDefaultImageIndex is copied even when zero, unlike the string fields above, which
        // are set only when non-empty.
        builder.setHeadImg(model.headDefaultImageIndex);
        return builder.build();
    }

    /**
     * Converts a message body. type, templateId and the optional title are always written first,
     * then bean.type picks which single content field is filled.
     */
    private ChatProtocol.TechwolfMessageBody toMessageBody(ChatMessageBodyBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfMessageBody.Builder builder = ChatProtocol.TechwolfMessageBody.newBuilder();
        builder.setType(bean.type);
        builder.setTemplateId(bean.templateId);
        if (!LText.empty(bean.title))
            builder.setTitle(bean.title);

        // A body type with no case here (for example 11) yields a body holding only type,
        // templateId and title.
        switch (bean.type) {
            case 1: // TYPE_TEXT
                if (!LText.empty(bean.text)) {
                    builder.setText(bean.text);
                    // At-mention info is attached only when the text itself is non-empty and there
                    // is at least one uid; flag is always 0. For example, text "hi" with uids [5,
                    // 7] sends AtInfo{uids=[5,7], flag=0}.
                    if (bean.atBean != null && !LList.isEmpty(bean.atBean.uids)) {
                        builder.setAtInfo(ChatProtocol.AtInfo.newBuilder()
                                .addAllUids(bean.atBean.uids)
                                .setFlag(0));
                    }
                }
                break;
            case 2: // TYPE_SOUND
                ChatProtocol.TechwolfSound sound = toSound(bean.sound);
                if (null != sound)
                    builder.setSound(sound);
                break;
            case 3: // TYPE_IMAGE
                ChatProtocol.TechwolfImage image = toImage(bean.image);
                if (null != image)
                    builder.setImage(image);
                break;
            case 4: // TYPE_ACTION
                ChatProtocol.TechwolfAction action = toAction(bean.action);
                if (null != action)
                    builder.setAction(action);
                break;
            // Type 5 sends one article from bean.article; types 15 and 16 below send
            // bean.articleList instead.
            case 5: // TYPE_ARTICLE;
                ChatProtocol.TechwolfArticle article = toArticle(bean.article);
                if (null != article)
                    builder.addArticles(article);
                break;
            case 6: // TYPE_NOTIFY
                ChatProtocol.TechwolfNotify notify = toNotify(bean.notify);
                if (null != notify)
                    builder.setNotify(notify);
                break;
            case 7: // TYPE_DIALOG
                ChatProtocol.TechwolfDialog dialog = toDialog(bean.dialog);
                if (null != dialog)
                    builder.setDialog(dialog);
                break;
            case 8: // TYPE_JOB
                ChatProtocol.TechwolfJobDesc jobDes = toJobDesc(bean.job);
                if (null != jobDes)
                    builder.setJobDesc(jobDes);
                break;
            case 9: // TYPE_RESUME
                ChatProtocol.TechwolfResume resume = toResume(bean.resume);
                if (null != resume)
                    builder.setResume(resume);
                break;
            case 10: // TYPE_RED_ENVELOPE
                ChatProtocol.TechwolfRedEnvelope redEnvelope = toRedEnvelope(bean.redEnvelope);
                if (null != redEnvelope)
                    builder.setRedEnvelope(redEnvelope);
                break;

            // Types 12, 13 and 14 read their own bean fields: hyperLinkBean, videoBean and
            // interviewBean.
            case 12:
                ChatProtocol.TechwolfHyperLink hyperLink = toHyperLink(bean.hyperLinkBean);
                if (null != hyperLink)
                    builder.setHyperLink(hyperLink);
                break;
            case 13:
                ChatProtocol.TechwolfVideo video = toVideo(bean.videoBean);
                if (null != video)
                    builder.setVideo(video);
                break;
            case 14:
                ChatProtocol.TechwolfInterview interview = toInterview(bean.interviewBean);
                if (null != interview)
                    builder.setInterview(interview);
                break;

            // Each non-null entry of articleList becomes one article, in list order; null entries
            // are skipped because toArticle returns null for them.
            case 15:
                if (bean.articleList != null) {
                    for (ChatArticleBean articleBean : bean.articleList) {
                        ChatProtocol.TechwolfArticle toArticle = toArticle(articleBean);
                        if (null != toArticle) {
                            builder.addArticles(toArticle);
                        }
                    }
                }
                break;

            // Converted exactly like type 15: the list is copied article by article into the
            // repeated articles field.
            case 16:
                if (bean.articleList != null) {
                    for (ChatArticleBean articleBean : bean.articleList) {
                        ChatProtocol.TechwolfArticle toArticle = toArticle(articleBean);
                        if (null != toArticle) {
                            builder.addArticles(toArticle);
                        }
                    }
                }
                break;
            // Type 17 carries plain text only; unlike type 1 it never attaches at-mention info.
            case 17:
                if (!LText.empty(bean.text)) {
                    builder.setText(bean.text);
                }
                break;
            //职位分享
            case 18:
                // The outer null check mirrors the one inside toJobShare, so a missing share bean
                // leaves jobShare unset either way.
                if (bean.jobShareBean != null) {
                    ChatProtocol.TechwolfJobShare jobShare = toJobShare(bean.jobShareBean);
                    if (null != jobShare) {
                        builder.setJobShare(jobShare);
                    }
                }
                break;
            //简历分享
            case 19:
                if (bean.resumeShareBean != null) {
                    ChatProtocol.TechwolfResumeShare resumeShare = toResumeShare(bean.resumeShareBean);
                    if (null != resumeShare) {
                        builder.setResumeShare(resumeShare);
                    }
                }
                break;
        }

        // A body is built even when the selected content bean was null, so the message still goes
        // out with just its header fields.
        return builder.build();
    }

    /**
     * Public converter for a shared resume card. The owner goes through toUser (and so through its
     * id substitution) only when present; the remaining card fields are copied directly.
     */
    public ChatProtocol.TechwolfResumeShare toResumeShare(ChatResumeShareBean resumeShareBean) {
        if (null == resumeShareBean)
            return null;

        ChatProtocol.TechwolfResumeShare.Builder builder = ChatProtocol.TechwolfResumeShare.newBuilder();
        // Checking for null before calling toUser keeps a null result away from setUser.
        if (null != resumeShareBean.user)
            builder.setUser(toUser(resumeShareBean.user));
        builder.setExpectId(resumeShareBean.expectId);
        builder.setExpectId(resumeShareBean.expectId);
        builder.setPosition(resumeShareBean.position);
        builder.setSalary(resumeShareBean.salary);
        builder.setLocation(resumeShareBean.location);
        builder.setApplyStatus(resumeShareBean.applyStatus);
        builder.setAge(resumeShareBean.age);
        builder.setExperience(resumeShareBean.experience);
        builder.setEducation(resumeShareBean.education);
        builder.setUrl(resumeShareBean.url);
        builder.setLid(resumeShareBean.lid);

        return builder.build();
    }

    /**
     * Public converter for a shared job card; it follows the same pattern as toResumeShare, with
     * jobId, company and stage instead of the resume fields.
     */
    public ChatProtocol.TechwolfJobShare toJobShare(ChatJobShareBean jobShareBean) {
        if (null == jobShareBean)
            return null;

        ChatProtocol.TechwolfJobShare.Builder builder = ChatProtocol.TechwolfJobShare.newBuilder();
        // The owner is converted only when present, and toUser may rewrite its id in place.
        if (null != jobShareBean.user)
            builder.setUser(toUser(jobShareBean.user));
        builder.setJobId(jobShareBean.jobId);
        builder.setPosition(jobShareBean.position);
        builder.setSalary(jobShareBean.salary);
        builder.setLocation(jobShareBean.location);
        builder.setCompany(jobShareBean.company);
        builder.setStage(jobShareBean.stage);
        builder.setExperience(jobShareBean.experience);
        builder.setEducation(jobShareBean.education);
        builder.setUrl(jobShareBean.url);
        builder.setLid(jobShareBean.lid);

        return builder.build();
    }

    /**
     * Converts a voice clip; sid and duration are always set, and the url only when it is
     * non-empty.
     */
    private ChatProtocol.TechwolfSound toSound(ChatSoundBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfSound.Builder builder = ChatProtocol.TechwolfSound.newBuilder();
        builder.setSid(bean.id);
        if (!LText.empty(bean.url))
            builder.setUrl(bean.url);

        builder.setDuration(bean.duration);
        return builder.build();
    }

    /**
     * Converts an image into its id plus two optional renditions. Each rendition goes through
     * toImageInfo and is omitted when its bean is null.
     */
    private ChatProtocol.TechwolfImage toImage(ChatImageBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfImage.Builder builder = ChatProtocol.TechwolfImage.newBuilder();
        builder.setIid(bean.id);
        ChatProtocol.TechwolfImageInfo tinyImage = toImageInfo(bean.tinyImage);
        if (null != tinyImage)
            builder.setTinyImage(tinyImage);
        ChatProtocol.TechwolfImageInfo originImage = toImageInfo(bean.originImage);
        if (null != originImage)
            builder.setOriginImage(originImage);

        return builder.build();
    }

    /**
     * Converts one rendition: an optional url plus width and height, which are always set, even
     * when zero.
     */
    private ChatProtocol.TechwolfImageInfo toImageInfo(ChatImageInfoBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfImageInfo.Builder builder = ChatProtocol.TechwolfImageInfo.newBuilder();
        if (!LText.empty(bean.url))
            builder.setUrl(bean.url);
        builder.setWidth(bean.width);
        builder.setHeight(bean.height);
        return builder.build();
    }

    /**
     * The action bean's type becomes the protobuf aid; extend is an optional string payload.
     */
    private ChatProtocol.TechwolfAction toAction(ChatActionBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfAction.Builder builder = ChatProtocol.TechwolfAction.newBuilder();
        builder.setAid(bean.type);
        if (!LText.empty(bean.extend))
            builder.setExtend(bean.extend);
        return builder.build();
    }

    /**
     * Converts an article card. Each optional string is set only when non-empty, templateId is
     * always set, and the highlight and dim ranges become repeated slices.
     */
    private ChatProtocol.TechwolfArticle toArticle(ChatArticleBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfArticle.Builder builder = ChatProtocol.TechwolfArticle.newBuilder();
        if (!LText.empty(bean.title))
            builder.setTitle(bean.title);
        if (!LText.empty(bean.description))
            builder.setDescription(bean.description);
        if (!LText.empty(bean.photoUrl))
            builder.setPicUrl(bean.photoUrl);
        if (!LText.empty(bean.url))
            builder.setUrl(bean.url);
        builder.setTemplateId(bean.templateId);
        if (!LText.empty(bean.buttonText))
            builder.setButtonText(bean.buttonText);
        if (!LText.empty(bean.statisticParameters))
            builder.setStatisticParameters(bean.statisticParameters);
        // Highlight ranges keep their list order; each HighLight becomes one slice with its start
        // and end.
        if (bean.highLightList != null)
            for (HighLight highLight : bean.highLightList) {
                builder.addHighlightParts(toSlice(highLight));
            }
        // Dim ranges are handled like highlight ranges but go into the separate dimParts list.
        if (bean.dimParts != null)
            for (HighLight dimPart : bean.dimParts) {
                builder.addDimParts(toSlice(dimPart));
            }
        if (!LText.empty(bean.subTitle))
            builder.setSubTitle(bean.subTitle);

        return builder.build();
    }

    /**
     * Copies one text range as start and end offsets; for example, a HighLight with start 2 and
     * end 6 becomes a slice with start=2 and end=6.
     */
    private ChatProtocol.TechwolfSlice toSlice(HighLight slice) {
        if (slice == null)
            return null;
        ChatProtocol.TechwolfSlice.Builder builder = ChatProtocol.TechwolfSlice.newBuilder();
        builder.setEnd(slice.getEnd());
        builder.setStart(slice.getStart());
        return builder.build();
    }

    /**
     * Converts a notice into optional text and url; a notice with both empty gives an empty
     * message.
     */
    private ChatProtocol.TechwolfNotify toNotify(ChatNotifyBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfNotify.Builder builder = ChatProtocol.TechwolfNotify.newBuilder();
        if (!LText.empty(bean.text))
            builder.setText(bean.text);
        if (!LText.empty(bean.url))
            builder.setUrl(bean.url);
        return builder.build();
    }

    /**
     * Converts a dialog card: optional title and text, its buttons in order, then display and
     * tracking fields copied directly.
     */
    private ChatProtocol.TechwolfDialog toDialog(ChatDialogBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfDialog.Builder builder = ChatProtocol.TechwolfDialog.newBuilder();
        if (!LText.empty(bean.title))
            builder.setTitle(bean.title);
        if (!LText.empty(bean.text))
            builder.setText(bean.text);

        // i counts the buttons already added, so each addButtons(i, ...) inserts at the current
        // end and the list keeps the order of bean.buttons.
        int i = 0;
        for (ChatDialogButtonBean btn : bean.buttons) {
            builder.addButtons(i, toDialogButton(btn));
            i++;
        }

        // These fields are copied without the emptiness checks used for title and text above.
        builder.setOperated(bean.operated);
        builder.setClickMore(bean.clickMore);
        builder.setType(bean.type);
        builder.setUrl(bean.dialogTargetUrl);
        builder.setBackgroundUrl(bean.backgroundUrl);
        builder.setTimeout(bean.timeout);
        builder.setStatisticParameters(bean.statisticParameters);
        return builder.build();
    }

    /**
     * Converts one dialog button into optional text and url plus an always-set templateId.
     */
    private ChatProtocol.TechwolfButton toDialogButton(ChatDialogButtonBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfButton.Builder builder = ChatProtocol.TechwolfButton.newBuilder();
        if (!LText.empty(bean.text))
            builder.setText(bean.text);
        if (!LText.empty(bean.url))
            builder.setUrl(bean.url);
        builder.setTemplateId(bean.templateId);
        return builder.build();
    }

    /**
     * Converts a job card. Each text field is set only when non-empty, jobId is always set, and
     * the boss is attached through toUser.
     */
    private ChatProtocol.TechwolfJobDesc toJobDesc(ChatJobBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfJobDesc.Builder builder = ChatProtocol.TechwolfJobDesc.newBuilder();
        if (!LText.empty(bean.title))
            builder.setTitle(bean.title);
        if (!LText.empty(bean.company))
            builder.setCompany(bean.company);
        if (!LText.empty(bean.salary))
            builder.setSalary(bean.salary);
        if (!LText.empty(bean.url))
            builder.setUrl(bean.url);
        builder.setJobId(bean.id);
        if (!LText.empty(bean.positionClassName))
            builder.setPositionCategory(bean.positionClassName);
        if (!LText.empty(bean.experience))
            builder.setExperience(bean.experience);
        if (!LText.empty(bean.education))
            builder.setEducation(bean.education);
        if (!LText.empty(bean.city))
            builder.setCity(bean.city);

        if (!LText.empty(bean.bossPositionName))
            builder.setBossPositionName(bean.bossPositionName);
        if (!LText.empty(bean.lid))
            builder.setLid(bean.lid);
        // toUser rewrites the boss bean's id in place when it is 1000, exactly as it does for
        // message users.
        ChatProtocol.TechwolfUser bossInfo = toUser(bean.bossInfo);
        if (null != bossInfo)
            builder.setBoss(bossInfo);
        if (!LText.empty(bean.bottomText))
            builder.setBottomText(bean.bottomText);
        if (!LText.empty(bean.jobLabel))
            builder.setJobLabel(bean.jobLabel);
        return builder.build();
    }

    /**
     * Converts a resume card. The candidate goes through toUserFromModel, then the optional text
     * fields, labels and work experiences are filled in.
     */
    private ChatProtocol.TechwolfResume toResume(ChatResumeBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfResume.Builder builder = ChatProtocol.TechwolfResume.newBuilder();
        // A null userInfo gives no user here, and the sex field below is skipped for the same
        // reason.
        ChatProtocol.TechwolfUser userInfo = toUserFromModel(bean.userInfo);
        if (null != userInfo)
            builder.setUser(userInfo);
        builder.setResumeId(bean.id);
        if (!LText.empty(bean.description))
            builder.setDescription(bean.description);
        if (!LText.empty(bean.city))
            builder.setCity(bean.city);
        if (!LText.empty(bean.positionName))
            builder.setPositionName(bean.positionName);
        if (!LText.empty(bean.advantage))
            builder.setAdvantage(bean.advantage);
        if (!LText.empty(bean.lid))
            builder.setLid(bean.lid);
        // sex is read straight from the model, so a present model always sends its sex value, even
        // when it is zero.
        if (null != bean.userInfo)
            builder.setSex(bean.userInfo.sex);
        if (!LText.empty(bean.expSalary))
            builder.setExpectSalary(bean.expSalary);
        if (!LText.empty(bean.workAge))
            builder.setWorkYear(bean.workAge);

        if (!LText.empty(bean.firstText))
            builder.setContent1(bean.firstText);
        if (!LText.empty(bean.secondText))
            builder.setContent2(bean.secondText);
        if (!LText.empty(bean.age))
            builder.setAge(bean.age);
        // Labels are added one by one in list order; a null list adds none.
        if (null != bean.labels) {
            for (String label : bean.labels) {
                builder.addLabels(label);
            }
        }
        // Each experience goes through toUserExperience and is appended in list order.
        if (null != bean.experiences) {
            for (ChatUserExperience experience : bean.experiences) {
                builder.addExperiences(toUserExperience(experience));
            }
        }
        if (!LText.empty(bean.positionCategory))
            builder.setPositionCategory(bean.positionCategory);
        if (!LText.empty(bean.jobSalary))
            builder.setJobSalary(bean.jobSalary);
        if (!LText.empty(bean.bottomText))
            builder.setBottomText(bean.bottomText);
        if (!LText.empty(bean.applyStatus))
            builder.setApplyStatus(bean.applyStatus);
        if (!LText.empty(bean.jobId))
            builder.setJobId(bean.jobId);
        return builder.build();
    }

    /**
     * Converts a red envelope; rid is always set, and text, title and url only when non-empty.
     */
    private ChatProtocol.TechwolfRedEnvelope toRedEnvelope(ChatRedEnvelopeBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfRedEnvelope.Builder builder = ChatProtocol.TechwolfRedEnvelope.newBuilder();
        builder.setRid(bean.id);
        if (!LText.empty(bean.text))
            builder.setText(bean.text);
        if (!LText.empty(bean.title))
            builder.setTitle(bean.title);
        if (!LText.empty(bean.url))
            builder.setUrl(bean.url);
        return builder.build();
    }

    /**
     * Converts a presence update: type, uid, optional client info, a client-time sub-message and
     * the last seen message ids.
     */
    private ChatProtocol.TechwolfPresence toPresence(ChatPresenceBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfPresence.Builder builder = ChatProtocol.TechwolfPresence.newBuilder();
        builder.setType(bean.type);
        // The long id is narrowed to int and keeps only its low 32 bits; for example 4294967297L
        // is sent as uid 1.
        builder.setUid((int) bean.id);
        ChatProtocol.TechwolfClientInfo clientInfo = toClientInfo(bean.clientInfo);
        if (null != clientInfo)
            builder.setClientInfo(clientInfo);
        // The client-time sub-message is always attached, filled from startTimer and resumeTimer,
        // even when both are zero.
        ChatProtocol.TechwolfClientTime.Builder clientTime = ChatProtocol.TechwolfClientTime.newBuilder();
        clientTime.setStartTime(bean.startTimer);
        clientTime.setResumeTime(bean.resumeTimer);
        builder.setClientTime(clientTime);
        // Both last-message ids are sent as-is, so zero goes out when the bean holds no value.
        builder.setLastMessageId(bean.lastMessageId);
        builder.setLastGroupMessageId(bean.lastGroupMessageId);
        return builder.build();
    }

    /**
     * Converts device and network details. String fields are set only when non-empty, while appId
     * and the coordinates are always set.
     */
    private ChatProtocol.TechwolfClientInfo toClientInfo(ChatClientInfoBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfClientInfo.Builder builder = ChatProtocol.TechwolfClientInfo.newBuilder();
        if (!LText.empty(bean.version))
            builder.setVersion(bean.version);
        if (!LText.empty(bean.system))
            builder.setSystem(bean.system);
        if (!LText.empty(bean.systemVersion))
            builder.setSystemVersion(bean.systemVersion);
        if (!LText.empty(bean.model))
            builder.setModel(bean.model);
        if (!LText.empty(bean.uniqid))
            builder.setUniqid(bean.uniqid);
        if (!LText.empty(bean.network))
            builder.setNetwork(bean.network);
        builder.setAppId(bean.appId);
        if (!LText.empty(bean.platform))
            builder.setPlatform(bean.platform);
        if (!LText.empty(bean.channel))
            builder.setChannel(bean.channel);
        if (!LText.empty(bean.ssid))
            builder.setSsid(bean.ssid);
        if (!LText.empty(bean.bssid))
            builder.setBssid(bean.bssid);
        // Longitude and latitude are copied even when zero, so a missing location reaches the
        // receiver as 0,0.
        builder.setLongitude(bean.longitude);
        builder.setLatitude(bean.latitude);

        return builder.build();
    }

    /**
     * Converts an IQ query: qid, an optional query string, and params as repeated key/value
     * entries.
     */
    private ChatProtocol.TechwolfIq toIq(ChatIQBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfIq.Builder builder = ChatProtocol.TechwolfIq.newBuilder();
        builder.setQid(bean.id);
        if (!LText.empty(bean.query))
            builder.setQuery(bean.query);

        // A null or empty map adds no params entries.
        Map<String, String> entries = bean.params;
        if (entries != null && entries.size() > 0) {
            ChatProtocol.TechwolfKVEntry.Builder builderEntry;
            // Entries follow the map's keySet iteration order, so their order on the wire depends
            // on the Map implementation passed in.
            for (String key : entries.keySet()) {
                builderEntry = ChatProtocol.TechwolfKVEntry.newBuilder();
                builderEntry.setKey(key);
                // Each key comes from keySet, so containsKey is true for every pass and the value
                // is always looked up and set.
                if (entries.containsKey(key)) {
                    builderEntry.setValue(entries.get(key));
                }
                builder.addParams(builderEntry);

            }
        }

        return builder.build();
    }

    /**
     * Converts a read receipt by copying userId, messageId, readTime and sync exactly as held in
     * the bean.
     */
    private ChatProtocol.TechwolfMessageRead toMessageRead(ChatMessageReadBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfMessageRead.Builder builder = ChatProtocol.TechwolfMessageRead.newBuilder();
        builder.setUserId(bean.userId);
        builder.setMessageId(bean.messageId);
        builder.setReadTime(bean.readTime);
        builder.setSync(bean.sync);
        return builder.build();
    }

    /**
     * Converts a hyperlink; text, templateId and url are copied without emptiness checks.
     */
    private ChatProtocol.TechwolfHyperLink toHyperLink(ChatHyperLinkBean hyperLinkBean) {
        if (null == hyperLinkBean)
            return null;

        ChatProtocol.TechwolfHyperLink.Builder builder = ChatProtocol.TechwolfHyperLink.newBuilder();
        builder.setText(hyperLinkBean.text);
        builder.setTemplateId(hyperLinkBean.templateId);
        builder.setUrl(hyperLinkBean.url);
        return builder.build();
    }

    /**
     * Converts a video message record made of type, status and duration, all copied directly.
     */
    private ChatProtocol.TechwolfVideo toVideo(ChatVideoBean videoBean) {
        if (null == videoBean)
            return null;
        ChatProtocol.TechwolfVideo.Builder builder = ChatProtocol.TechwolfVideo.newBuilder();
        builder.setType(videoBean.type);
        builder.setStatus(videoBean.status);
        builder.setDuration(videoBean.duration);
        return builder.build();
    }

    /**
     * Converts an interview card; condition is always set, and text, url and extend only when
     * non-empty.
     */
    private ChatProtocol.TechwolfInterview toInterview(ChatInterviewBean interviewBean) {
        if (null == interviewBean) {
            return null;
        }
        ChatProtocol.TechwolfInterview.Builder builder = ChatProtocol.TechwolfInterview.newBuilder();
        builder.setCondition(interviewBean.condition);
        if (!LText.empty(interviewBean.text)) {
            builder.setText(interviewBean.text);
        }
        if (!LText.empty(interviewBean.url)) {
            builder.setUrl(interviewBean.url);
        }
        if (!LText.empty(interviewBean.extend)) {
            builder.setExtend(interviewBean.extend);
        }
        return builder.build();
    }

    /**
     * Converts one work-experience entry for toResume, copying the dates, organization, occupation
     * and type directly.
     */
    private ChatProtocol.UserExperience toUserExperience(ChatUserExperience experience) {
        if (experience == null) {
            return null;
        }
        ChatProtocol.UserExperience.Builder builder = ChatProtocol.UserExperience.newBuilder();
        builder.setEndDate(experience.endDate);
        builder.setOrganization(experience.organization);
        builder.setOccupation(experience.occupation);
        builder.setStartDate(experience.startDate);
        builder.setType(experience.type);
        return builder.build();
    }

}
