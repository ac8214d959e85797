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
 * Turns the app's chat entity beans into the ChatProtocol protobuf messages that are sent. Each
 * toX method maps one bean type. Every mapper returns null for a null bean, and callers skip
 * attaching a null result. String fields go through LText.empty so that null or empty text leaves
 * the field unset.
 */
public class ChatProtocolConverter {
    /**
     * Created eagerly when the class loads; the converter holds no per-call state of its own.
     */
    private static ChatProtocolConverter instance = new ChatProtocolConverter();

    private ChatProtocolConverter() {
    }

    public static synchronized ChatProtocolConverter getInstance() {
        return instance;
    }

    // 将实体模型转为协议包
    public ChatProtocol.TechwolfChatProtocol toProtocol(ChatBean bean) {
        if (null == bean)
            return null;

        return buildProtocol(bean);
    }

    /**
     * Builds the top-level packet: type and version first, then the one payload chosen by msgType.
     */
    private ChatProtocol.TechwolfChatProtocol buildProtocol(ChatBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfChatProtocol.a protocolBuilder = ChatProtocol.TechwolfChatProtocol.newBuilder();
        protocolBuilder.a(bean.msgType);
        // Every packet carries protocol version "1.3" regardless of msgType, and it is set before
        // the payload.
        protocolBuilder.a("1.3");

        // Only the bean field that matches msgType is read. Types 1, 2, 3 and 6 carry a payload.
        // Any other type, or a matching type whose bean is null, yields a packet with only type
        // and version.
        switch (bean.msgType) {
            case 1:
                ChatProtocol.TechwolfMessage message = toMessage(bean.message);
                if (null != message)
                    protocolBuilder.a(message);
                break;
            case 2:
                ChatProtocol.TechwolfPresence presence = toPresence(bean.presence);
                if (null != presence)
                    protocolBuilder.a(presence);
                break;
            case 3:
                ChatProtocol.TechwolfIq iq = toIq(bean.iq);
                if (null != iq)
                    protocolBuilder.a(iq);
                break;
            case 6:
                ChatProtocol.TechwolfMessageRead messageRead = toMessageRead(bean.messageRead);
                if (null != messageRead)
                    protocolBuilder.a(messageRead);
                break;
        }

        return protocolBuilder.build();
    }

    /**
     * Maps one chat message. Sender and receiver are optional. Type, ids, time, taskId, offline
     * flag, status and unread count are always set, even when they are zero or false.
     */
    private ChatProtocol.TechwolfMessage toMessage(ChatMessageBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfMessage.a builder = ChatProtocol.TechwolfMessage.newBuilder();

        ChatProtocol.TechwolfUser fromUser = toUser(bean.fromUser);
        if (null != fromUser)
            builder.a(fromUser);

        ChatProtocol.TechwolfUser toUser = toUser(bean.toUser);
        if (null != toUser)
            builder.c(toUser);

        builder.a(bean.type);
        // clientTempMessageId is written here and again below through a different setter, so both
        // protocol fields carry the same value.
        builder.a(bean.clientTempMessageId);
        builder.b(bean.time);

        ChatProtocol.TechwolfMessageBody messageBody = toMessageBody(bean.messageBody);
        if (null != messageBody)
            builder.a(messageBody);

        // Only null is skipped here, unlike the LText.empty checks used elsewhere, so an empty
        // pushText is still set.
        if (null != bean.pushText)
            builder.a(bean.pushText);

        builder.c(bean.taskId);
        builder.a(bean.isOffline);
        builder.d(bean.clientTempMessageId);
        builder.b(bean.status);
        builder.c(bean.unCount);
        return builder.build();
    }

    /**
     * Maps a user to id and optional name. The id is always sent, 0 included.
     */
    private ChatProtocol.TechwolfUser toUser(ChatUserBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfUser.a builder = ChatProtocol.TechwolfUser.newBuilder();
        // id 为 1000 时按 899 发送
        if (bean.id == 1000L)
            bean.id = 899L;
        // The remap above writes back into the caller's ChatUserBean, so after this call the bean
        // itself holds 899. Converting the same bean again sends 899, and any later reader of
        // bean.id sees 899 instead of 1000.
        builder.a(bean.id);
        if (!LText.empty(bean.name))
            builder.a(bean.name);
        return builder.build();
    }

    /**
     * Like toUser, but for the richer resume model: avatar and company are optional, and
     * headDefaultImageIndex is always sent.
     */
    private ChatProtocol.TechwolfUser toUserFromModel(ChatUserInfoModel model) {
        if (null == model)
            return null;

        ChatProtocol.TechwolfUser.a builder = ChatProtocol.TechwolfUser.newBuilder();
        // id 为 1000 时按 899 发送
        if (model.id == 1000L)
            model.id = 899L;
        // Same remap as in toUser. It also rewrites the caller's ChatUserInfoModel in place, so a
        // resume's userInfo keeps 899 after conversion.
        builder.a(model.id);
        if (!LText.empty(model.name))
            builder.a(model.name);
        if (!LText.empty(model.avatar))
            builder.b(model.avatar);
        if (!LText.empty(model.company))
            builder.c(model.company);
        builder.a(model.headDefaultImageIndex);
        return builder.build();
    }

    /**
     * Maps the message body. type and templateId are always set. The payload is chosen by type,
     * and a null sub-bean leaves that payload unset.
     */
    private ChatProtocol.TechwolfMessageBody toMessageBody(ChatMessageBodyBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfMessageBody.a builder = ChatProtocol.TechwolfMessageBody.newBuilder();
        builder.a(bean.type);
        builder.b(bean.templateId);
        if (!LText.empty(bean.title))
            builder.a(bean.title);

        // Types not listed here, including 11, produce a body with only type, templateId and
        // title.
        switch (bean.type) {
            case 1: // TYPE_TEXT
                if (!LText.empty(bean.text)) {
                    builder.b(bean.text);
                    // At-info is attached only together with non-empty text. A message with uids
                    // but no text carries neither. The second field is always 0.
                    if (bean.atBean != null && !LList.isEmpty(bean.atBean.uids)) {
                        builder.a(ChatProtocol.AtInfo.newBuilder()
                                .a(bean.atBean.uids)
                                .a(0));
                    }
                }
                break;
            case 2: // TYPE_SOUND
                ChatProtocol.TechwolfSound sound = toSound(bean.sound);
                if (null != sound)
                    builder.a(sound);
                break;
            case 3: // TYPE_IMAGE
                ChatProtocol.TechwolfImage image = toImage(bean.image);
                if (null != image)
                    builder.a(image);
                break;
            case 4: // TYPE_ACTION
                ChatProtocol.TechwolfAction action = toAction(bean.action);
                if (null != action)
                    builder.a(action);
                break;
            case 5: // TYPE_ARTICLE;
                ChatProtocol.TechwolfArticle article = toArticle(bean.article);
                if (null != article)
                    builder.a(article);
                break;
            case 6: // TYPE_NOTIFY
                ChatProtocol.TechwolfNotify notify = toNotify(bean.notify);
                if (null != notify)
                    builder.a(notify);
                break;
            case 7: // TYPE_DIALOG
                ChatProtocol.TechwolfDialog dialog = toDialog(bean.dialog);
                if (null != dialog)
                    builder.a(dialog);
                break;
            case 8: // TYPE_JOB
                ChatProtocol.TechwolfJobDesc jobDes = toJobDesc(bean.job);
                if (null != jobDes)
                    builder.a(jobDes);
                break;
            case 9: // TYPE_RESUME
                ChatProtocol.TechwolfResume resume = toResume(bean.resume);
                if (null != resume)
                    builder.a(resume);
                break;
            case 10: // TYPE_RED_ENVELOPE
                ChatProtocol.TechwolfRedEnvelope redEnvelope = toRedEnvelope(bean.redEnvelope);
                if (null != redEnvelope)
                    builder.a(redEnvelope);
                break;

            case 12:
                ChatProtocol.TechwolfHyperLink hyperLink = toHyperLink(bean.hyperLinkBean);
                if (null != hyperLink)
                    builder.a(hyperLink);
                break;
            case 13:
                ChatProtocol.TechwolfVideo video = toVideo(bean.videoBean);
                if (null != video)
                    builder.a(video);
                break;
            case 14:
                ChatProtocol.TechwolfInterview interview = toInterview(bean.interviewBean);
                if (null != interview)
                    builder.a(interview);
                break;

            case 15:
                // Types 15 and 16 are built the same way: each article in list order, with null
                // entries skipped. A null or empty list adds no articles.
                if (bean.articleList != null) {
                    for (ChatArticleBean articleBean : bean.articleList) {
                        ChatProtocol.TechwolfArticle toArticle = toArticle(articleBean);
                        if (null != toArticle) {
                            builder.a(toArticle);
                        }
                    }
                }
                break;

            case 16:
                if (bean.articleList != null) {
                    for (ChatArticleBean articleBean : bean.articleList) {
                        ChatProtocol.TechwolfArticle toArticle = toArticle(articleBean);
                        if (null != toArticle) {
                            builder.a(toArticle);
                        }
                    }
                }
                break;
            // Type 17 carries text only and never gets at-info, unlike type 1.
            case 17:
                if (!LText.empty(bean.text)) {
                    builder.b(bean.text);
                }
                break;
            //职位分享
            case 18:
                // The null check here repeats the one inside toJobShare; either one alone keeps a
                // null bean out of the builder.
                if (bean.jobShareBean != null) {
                    ChatProtocol.TechwolfJobShare jobShare = toJobShare(bean.jobShareBean);
                    if (null != jobShare) {
                        builder.a(jobShare);
                    }
                }
                break;
            //简历分享
            case 19:
                if (bean.resumeShareBean != null) {
                    ChatProtocol.TechwolfResumeShare resumeShare = toResumeShare(bean.resumeShareBean);
                    if (null != resumeShare) {
                        builder.a(resumeShare);
                    }
                }
                break;
        }

        return builder.build();
    }

    private ChatProtocol.TechwolfResumeShare toResumeShare(ChatResumeShareBean resumeShareBean) {
        if (null == resumeShareBean)
            return null;

        ChatProtocol.TechwolfResumeShare.a builder = ChatProtocol.TechwolfResumeShare.newBuilder();
        builder.a(toUser(resumeShareBean.user));
        builder.a(resumeShareBean.expectId);
        builder.a(resumeShareBean.expectId);
        builder.a(resumeShareBean.position);
        builder.b(resumeShareBean.salary);
        builder.c(resumeShareBean.location);
        builder.d(resumeShareBean.applyStatus);
        builder.d(resumeShareBean.age);
        builder.e(resumeShareBean.experience);
        builder.f(resumeShareBean.education);
        builder.g(resumeShareBean.url);
        builder.h(resumeShareBean.lid);

        return builder.build();
    }

    private ChatProtocol.TechwolfJobShare toJobShare(ChatJobShareBean jobShareBean) {
        if (null == jobShareBean)
            return null;

        ChatProtocol.TechwolfJobShare.a builder = ChatProtocol.TechwolfJobShare.newBuilder();
        builder.a(toUser(jobShareBean.user));
        builder.a(jobShareBean.jobId);
        builder.a(jobShareBean.position);
        builder.b(jobShareBean.salary);
        builder.c(jobShareBean.location);
        builder.d(jobShareBean.company);
        builder.e(jobShareBean.stage);
        builder.f(jobShareBean.experience);
        builder.g(jobShareBean.education);
        builder.h(jobShareBean.url);
        builder.i(jobShareBean.lid);

        return builder.build();
    }

    private ChatProtocol.TechwolfSound toSound(ChatSoundBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfSound.a builder = ChatProtocol.TechwolfSound.newBuilder();
        builder.a(bean.id);
        if (!LText.empty(bean.url))
            builder.a(bean.url);

        builder.a(bean.duration);
        return builder.build();
    }

    /**
     * Thumbnail and original image are each optional. The id is always set, so an image with
     * neither still carries its id.
     */
    private ChatProtocol.TechwolfImage toImage(ChatImageBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfImage.a builder = ChatProtocol.TechwolfImage.newBuilder();
        builder.a(bean.id);
        ChatProtocol.TechwolfImageInfo tinyImage = toImageInfo(bean.tinyImage);
        if (null != tinyImage)
            builder.a(tinyImage);
        ChatProtocol.TechwolfImageInfo originImage = toImageInfo(bean.originImage);
        if (null != originImage)
            builder.c(originImage);

        return builder.build();
    }

    /**
     * url is optional; width and height are always sent, 0 included.
     */
    private ChatProtocol.TechwolfImageInfo toImageInfo(ChatImageInfoBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfImageInfo.a builder = ChatProtocol.TechwolfImageInfo.newBuilder();
        if (!LText.empty(bean.url))
            builder.a(bean.url);
        builder.a(bean.width);
        builder.b(bean.height);
        return builder.build();
    }

    private ChatProtocol.TechwolfAction toAction(ChatActionBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfAction.a builder = ChatProtocol.TechwolfAction.newBuilder();
        builder.a(bean.type);
        if (!LText.empty(bean.extend))
            builder.a(bean.extend);
        return builder.build();
    }

    private ChatProtocol.TechwolfArticle toArticle(ChatArticleBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfArticle.a builder = ChatProtocol.TechwolfArticle.newBuilder();
        if (!LText.empty(bean.title))
            builder.a(bean.title);
        if (!LText.empty(bean.description))
            builder.b(bean.description);
        if (!LText.empty(bean.photoUrl))
            builder.c(bean.photoUrl);
        if (!LText.empty(bean.url))
            builder.d(bean.url);
        builder.a(bean.templateId);
        if (!LText.empty(bean.buttonText))
            builder.e(bean.buttonText);
        if (!LText.empty(bean.statisticParameters))
            builder.f(bean.statisticParameters);
        // Highlight and dim ranges are added in list order, one slice per entry. A null list adds
        // none.
        if (bean.highLightList != null)
            for (HighLight highLight : bean.highLightList) {
                builder.a(toSlice(highLight));
            }
        if (bean.dimParts != null)
            for (HighLight dimPart : bean.dimParts) {
                builder.b(toSlice(dimPart));
            }
        if (!LText.empty(bean.subTitle))
            builder.g(bean.subTitle);

        return builder.build();
    }

    /**
     * Copies a range's start and end as given. No check is made that start is not past end.
     */
    private ChatProtocol.TechwolfSlice toSlice(HighLight slice) {
        if (slice == null)
            return null;
        ChatProtocol.TechwolfSlice.a builder = ChatProtocol.TechwolfSlice.newBuilder();
        builder.b(slice.getEnd());
        builder.a(slice.getStart());
        return builder.build();
    }

    private ChatProtocol.TechwolfNotify toNotify(ChatNotifyBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfNotify.a builder = ChatProtocol.TechwolfNotify.newBuilder();
        if (!LText.empty(bean.text))
            builder.a(bean.text);
        if (!LText.empty(bean.url))
            builder.b(bean.url);
        return builder.build();
    }

    /**
     * title and text are optional. The fields after the button loop are set as they are, without
     * emptiness checks.
     */
    private ChatProtocol.TechwolfDialog toDialog(ChatDialogBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfDialog.a builder = ChatProtocol.TechwolfDialog.newBuilder();
        if (!LText.empty(bean.title))
            builder.d(bean.title);
        if (!LText.empty(bean.text))
            builder.a(bean.text);

        // i counts buttons in list order and is passed with each converted button.
        int i = 0;
        for (ChatDialogButtonBean btn : bean.buttons) {
            builder.a(i, toDialogButton(btn));
            i++;
        }

        builder.a(bean.operated);
        builder.b(bean.clickMore);
        builder.b(bean.type);
        builder.e(bean.dialogTargetUrl);
        builder.b(bean.backgroundUrl);
        builder.a(bean.timeout);
        builder.c(bean.statisticParameters);
        return builder.build();
    }

    private ChatProtocol.TechwolfButton toDialogButton(ChatDialogButtonBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfButton.a builder = ChatProtocol.TechwolfButton.newBuilder();
        if (!LText.empty(bean.text))
            builder.a(bean.text);
        if (!LText.empty(bean.url))
            builder.b(bean.url);
        builder.a(bean.templateId);
        return builder.build();
    }

    /**
     * Every string field is optional. id is always set, and the boss user is attached only when
     * present.
     */
    private ChatProtocol.TechwolfJobDesc toJobDesc(ChatJobBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfJobDesc.a builder = ChatProtocol.TechwolfJobDesc.newBuilder();
        if (!LText.empty(bean.title))
            builder.a(bean.title);
        if (!LText.empty(bean.company))
            builder.b(bean.company);
        if (!LText.empty(bean.salary))
            builder.c(bean.salary);
        if (!LText.empty(bean.url))
            builder.d(bean.url);
        builder.a(bean.id);
        if (!LText.empty(bean.positionClassName))
            builder.e(bean.positionClassName);
        if (!LText.empty(bean.experience))
            builder.f(bean.experience);
        if (!LText.empty(bean.education))
            builder.g(bean.education);
        if (!LText.empty(bean.city))
            builder.h(bean.city);

        if (!LText.empty(bean.bossPositionName))
            builder.i(bean.bossPositionName);
        if (!LText.empty(bean.lid))
            builder.j(bean.lid);
        ChatProtocol.TechwolfUser bossInfo = toUser(bean.bossInfo);
        if (null != bossInfo)
            builder.a(bossInfo);
        if (!LText.empty(bean.bottomText))
            builder.k(bean.bottomText);
        if (!LText.empty(bean.jobLabel))
            builder.l(bean.jobLabel);
        return builder.build();
    }

    /**
     * The resume user comes from the model mapper, which also applies the id remap. labels and
     * experiences are added in list order, and a null list adds nothing.
     */
    private ChatProtocol.TechwolfResume toResume(ChatResumeBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfResume.a builder = ChatProtocol.TechwolfResume.newBuilder();
        ChatProtocol.TechwolfUser userInfo = toUserFromModel(bean.userInfo);
        if (null != userInfo)
            builder.a(userInfo);
        builder.a(bean.id);
        if (!LText.empty(bean.description))
            builder.a(bean.description);
        if (!LText.empty(bean.city))
            builder.b(bean.city);
        if (!LText.empty(bean.positionName))
            builder.c(bean.positionName);
        if (!LText.empty(bean.advantage))
            builder.d(bean.advantage);
        if (!LText.empty(bean.lid))
            builder.e(bean.lid);
        // sex is read only when userInfo exists; with no userInfo the field stays unset.
        if (null != bean.userInfo)
            builder.a(bean.userInfo.sex);
        if (!LText.empty(bean.expSalary))
            builder.f(bean.expSalary);
        if (!LText.empty(bean.workAge))
            builder.g(bean.workAge);

        if (!LText.empty(bean.firstText))
            builder.h(bean.firstText);
        if (!LText.empty(bean.secondText))
            builder.i(bean.secondText);
        if (!LText.empty(bean.age))
            builder.j(bean.age);
        if (null != bean.labels) {
            for (String label : bean.labels) {
                builder.k(label);
            }
        }
        if (null != bean.experiences) {
            for (ChatUserExperience experience : bean.experiences) {
                builder.a(toUserExperience(experience));
            }
        }
        if (!LText.empty(bean.positionCategory))
            builder.l(bean.positionCategory);
        if (!LText.empty(bean.jobSalary))
            builder.m(bean.jobSalary);
        if (!LText.empty(bean.bottomText))
            builder.n(bean.bottomText);
        if (!LText.empty(bean.applyStatus))
            builder.o(bean.applyStatus);
        if (!LText.empty(bean.jobId))
            builder.b(bean.jobId);
        return builder.build();
    }

    /**
     * id is always sent; text, title and url are each optional.
     */
    private ChatProtocol.TechwolfRedEnvelope toRedEnvelope(ChatRedEnvelopeBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfRedEnvelope.a builder = ChatProtocol.TechwolfRedEnvelope.newBuilder();
        builder.a(bean.id);
        if (!LText.empty(bean.text))
            builder.a(bean.text);
        if (!LText.empty(bean.title))
            builder.b(bean.title);
        if (!LText.empty(bean.url))
            builder.c(bean.url);
        return builder.build();
    }

    /**
     * type and the truncated id are always set. lastMessageId and lastGroupMessageId are sent even
     * when zero.
     */
    private ChatProtocol.TechwolfPresence toPresence(ChatPresenceBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfPresence.a builder = ChatProtocol.TechwolfPresence.newBuilder();
        builder.a(bean.type);
        // The cast keeps only the low 32 bits of id. An id above Integer.MAX_VALUE arrives with a
        // different value, possibly negative.
        builder.b((int) bean.id);
        ChatProtocol.TechwolfClientInfo clientInfo = toClientInfo(bean.clientInfo);
        if (null != clientInfo)
            builder.a(clientInfo);
        // Client time is always attached, even when clientInfo is null. Unset timers are sent as
        // the bean's default values.
        ChatProtocol.TechwolfClientTime.a clientTime = ChatProtocol.TechwolfClientTime.newBuilder();
        clientTime.a(bean.startTimer);
        clientTime.b(bean.resumeTimer);
        builder.a(clientTime);
        builder.a(bean.lastMessageId);
        builder.b(bean.lastGroupMessageId);
        return builder.build();
    }

    /**
     * String fields are optional. appId, longitude and latitude are always sent, zero included.
     */
    private ChatProtocol.TechwolfClientInfo toClientInfo(ChatClientInfoBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfClientInfo.a builder = ChatProtocol.TechwolfClientInfo.newBuilder();
        if (!LText.empty(bean.version))
            builder.a(bean.version);
        if (!LText.empty(bean.system))
            builder.b(bean.system);
        if (!LText.empty(bean.systemVersion))
            builder.c(bean.systemVersion);
        if (!LText.empty(bean.model))
            builder.d(bean.model);
        if (!LText.empty(bean.uniqid))
            builder.e(bean.uniqid);
        if (!LText.empty(bean.network))
            builder.f(bean.network);
        builder.a(bean.appId);
        if (!LText.empty(bean.platform))
            builder.g(bean.platform);
        if (!LText.empty(bean.channel))
            builder.h(bean.channel);
        if (!LText.empty(bean.ssid))
            builder.i(bean.ssid);
        if (!LText.empty(bean.bssid))
            builder.j(bean.bssid);
        builder.a(bean.longitude);
        builder.b(bean.latitude);

        return builder.build();
    }

    /**
     * The query is optional. A null or empty params map adds no KV entries, and the id is always
     * set.
     */
    private ChatProtocol.TechwolfIq toIq(ChatIQBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfIq.a builder = ChatProtocol.TechwolfIq.newBuilder();
        builder.a(bean.id);
        if (!LText.empty(bean.query))
            builder.a(bean.query);

        Map<String, String> entries = bean.params;
        if (entries != null && entries.size() > 0) {
            ChatProtocol.TechwolfKVEntry.a builderEntry;
            // Each map key becomes one KV entry, in the map's own iteration order. The value is
            // set from the map as stored for that key.
            for (String key : entries.keySet()) {
                builderEntry = ChatProtocol.TechwolfKVEntry.newBuilder();
                builderEntry.a(key);
                if (entries.containsKey(key)) {
                    builderEntry.b(entries.get(key));
                }
                builder.a(builderEntry);

            }
        }

        return builder.build();
    }

    /**
     * All four fields are always sent, so a zero readTime or a false sync goes out as is.
     */
    private ChatProtocol.TechwolfMessageRead toMessageRead(ChatMessageReadBean bean) {
        if (null == bean)
            return null;

        ChatProtocol.TechwolfMessageRead.a builder = ChatProtocol.TechwolfMessageRead.newBuilder();
        builder.a(bean.userId);
        builder.b(bean.messageId);
        builder.c(bean.readTime);
        builder.a(bean.sync);
        return builder.build();
    }

    /**
     * text, templateId and url are set directly, without the emptiness checks used in the other
     * mappers.
     */
    private ChatProtocol.TechwolfHyperLink toHyperLink(ChatHyperLinkBean hyperLinkBean) {
        if (null == hyperLinkBean)
            return null;

        ChatProtocol.TechwolfHyperLink.a builder = ChatProtocol.TechwolfHyperLink.newBuilder();
        builder.a(hyperLinkBean.text);
        builder.a(hyperLinkBean.templateId);
        builder.b(hyperLinkBean.url);
        return builder.build();
    }

    /**
     * type, status and duration are always set, with zero values included.
     */
    private ChatProtocol.TechwolfVideo toVideo(ChatVideoBean videoBean) {
        if (null == videoBean)
            return null;
        ChatProtocol.TechwolfVideo.a builder = ChatProtocol.TechwolfVideo.newBuilder();
        builder.a(videoBean.type);
        builder.b(videoBean.status);
        builder.c(videoBean.duration);
        return builder.build();
    }

    /**
     * condition is always set; text, url and extend are each optional.
     */
    private ChatProtocol.TechwolfInterview toInterview(ChatInterviewBean interviewBean) {
        if (null == interviewBean) {
            return null;
        }
        ChatProtocol.TechwolfInterview.a builder = ChatProtocol.TechwolfInterview.newBuilder();
        builder.a(interviewBean.condition);
        if (!LText.empty(interviewBean.text)) {
            builder.a(interviewBean.text);
        }
        if (!LText.empty(interviewBean.url)) {
            builder.b(interviewBean.url);
        }
        if (!LText.empty(interviewBean.extend)) {
            builder.c(interviewBean.extend);
        }
        return builder.build();
    }

    /**
     * Copies dates, organization, occupation and type as they are, with no emptiness checks.
     */
    private ChatProtocol.UserExperience toUserExperience(ChatUserExperience experience) {
        if (experience == null) {
            return null;
        }
        ChatProtocol.UserExperience.a builder = ChatProtocol.UserExperience.newBuilder();
        builder.d(experience.endDate);
        builder.a(experience.organization);
        builder.b(experience.occupation);
        builder.c(experience.startDate);
        builder.a(experience.type);
        return builder.build();
    }

}
