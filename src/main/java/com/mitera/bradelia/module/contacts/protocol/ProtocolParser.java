/*
 * Turns incoming ChatProtocol frames into ChatBean objects, with one public method per frame kind:
 * messages, IQ answers, send acknowledgements, read receipts and data-sync notices. Each bean
 * starts from frame(), which copies the frame's type, version and domain, and is then filled from
 * its own part of the frame. Message bodies go through toMessage and toBody, which hand each
 * optional part to a small converter. A part the frame lacks stays null in the bean, while unset
 * scalar and string fields take protobuf's defaults. Nothing is kept between calls, and every call
 * builds new beans.
 */
package com.mitera.bradelia.module.contacts.protocol;

import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.HighLight;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatActionBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatArticleBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDataSyncBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDataSyncProfile;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDialogBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDialogButtonBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatGroupSyncBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatHyperLinkBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatIQResponseBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatImageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatImageInfoBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatInterviewBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatJobBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatJobShareBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBodyBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageReadBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageSyncBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatNotifyBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatRedEnvelopeBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatResumeBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatResumeShareBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserExperience;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserInfoModel;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatVideoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads each kind of incoming ChatProtocol frame into ChatBeans for the receiving handlers; the
 * messages are the reverse of ChatProtocolConverter.
 */
public class ProtocolParser {

    /**
     * The parser has no fields, so this one instance carries no state from one call to the next.
     */
    private static final ProtocolParser INSTANCE = new ProtocolParser();

    public static ProtocolParser getInstance() {
        return INSTANCE;
    }

    /**
     * Type 1: the chat messages.
     */
    public LinkedList<ChatBean> parseMessages(ChatProtocol.TechwolfChatProtocol protocol) {
        // A null frame gives null rather than an empty list; a frame with no messages gives an
        // empty list.
        if (protocol == null) {
            return null;
        }
        LinkedList<ChatBean> list = new LinkedList<>();
        // One ChatBean per message, in the frame's order, each with its own copy of the header
        // from frame().
        for (ChatProtocol.TechwolfMessage message : protocol.getMessagesList()) {
            ChatBean bean = frame(protocol);
            // The type is forced to 1 after frame() copied the frame's own type, so messages read
            // out of an IQ answer (type 4) are also tagged 1.
            bean.msgType = 1;
            // Server id and client temporary id go on the ChatBean as well as inside message, and
            // ChatImageHelper.indexOfMessage compares these ChatBean copies.
            bean.msgId = message.getMid();
            bean.clientTempMessageId = message.getCmid();
            bean.time = message.getTime();
            bean.message = toMessage(message);
            list.add(bean);
        }
        return list;
    }

    /**
     * Type 4: the answer goes into bean, the messages it carries are returned.
     */
    public LinkedList<ChatBean> parseIqResponse(ChatProtocol.TechwolfChatProtocol protocol, ChatBean bean) {
        // The header is read before the null check in parseMessages, so protocol and bean must
        // both be non-null here.
        bean.msgType = protocol.getType();
        bean.version = protocol.getVersion();
        bean.domain = protocol.getDomain();
        if (protocol.hasIqResponse()) {
            ChatProtocol.TechwolfIqResponse proto = protocol.getIqResponse();
            ChatIQResponseBean response = new ChatIQResponseBean();
            response.id = proto.getQid();
            response.query = proto.getQuery();
            // A repeated key overwrites the earlier value, so the last entry with a given key is
            // the one kept.
            response.results = new HashMap<>();
            for (ChatProtocol.TechwolfKVEntry entry : proto.getResultsList()) {
                response.results.put(entry.getKey(), entry.getValue());
            }
            bean.iqResponse = response;
        }
        // The returned beans are new ones from parseMessages, each tagged type 1; the bean passed
        // in holds only the header and the IQ answer.
        return parseMessages(protocol);
    }

    /**
     * Type 5: one bean per acknowledged message, client id and server id.
     */
    public LinkedList<ChatBean> parseSyncMessages(ChatProtocol.TechwolfChatProtocol protocol) {
        // There is no null check here, so protocol must be non-null; a frame without sync entries
        // gives an empty list.
        LinkedList<ChatBean> list = new LinkedList<>();
        for (ChatProtocol.TechwolfMessageSync proto : protocol.getMessageSyncList()) {
            ChatBean bean = frame(protocol);
            // Each entry pairs the id the client gave a sent message with the id the server
            // assigned to it, e.g. client 17 and server 9001.
            bean.messageSync = new ChatMessageSyncBean();
            bean.messageSync.clientId = proto.getClientMid();
            bean.messageSync.serverId = proto.getServerMid();
            list.add(bean);
        }
        return list;
    }

    /**
     * Type 6: one bean per read receipt.
     */
    public LinkedList<ChatBean> parseReadMessages(ChatProtocol.TechwolfChatProtocol protocol) {
        // Same shape as parseSyncMessages: protocol must be non-null, and each receipt becomes its
        // own bean with the frame header.
        LinkedList<ChatBean> list = new LinkedList<>();
        for (ChatProtocol.TechwolfMessageRead proto : protocol.getMessageReadList()) {
            ChatBean bean = frame(protocol);
            bean.messageRead = new ChatMessageReadBean();
            bean.messageRead.userId = proto.getUserId();
            bean.messageRead.messageId = proto.getMessageId();
            bean.messageRead.readTime = proto.getReadTime();
            bean.messageRead.sync = proto.getSync();
            list.add(bean);
        }
        return list;
    }

    /**
     * Type 7: what to refresh; null without a data-sync part.
     */
    public ChatBean parseDataSync(ChatProtocol.TechwolfChatProtocol protocol) {
        // protocol must be non-null; the profile and group parts are each optional, so syncProfile
        // or groupSync may stay null on the returned bean.
        if (!protocol.hasDataSync()) {
            return null;
        }
        ChatProtocol.TechwolfDataSync proto = protocol.getDataSync();
        ChatBean bean = frame(protocol);
        bean.messageDataSync = new ChatDataSyncBean();
        bean.messageDataSync.type = proto.getType();
        if (proto.hasUserProfile()) {
            ChatDataSyncProfile profile = new ChatDataSyncProfile();
            profile.uid = proto.getUserProfile().getUid();
            profile.role = proto.getUserProfile().getRole();
            profile.extraJson = proto.getUserProfile().getExtraJson();
            bean.messageDataSync.syncProfile = profile;
        }
        if (proto.hasGroupSync()) {
            ChatGroupSyncBean group = new ChatGroupSyncBean();
            group.gid = proto.getGroupSync().getGid();
            group.version = proto.getGroupSync().getVersion();
            bean.messageDataSync.groupSync = group;
        }
        return bean;
    }

    /**
     * Builds a new bean on each call, so beans in one returned list never share an object; callers
     * then set the fields for their frame kind.
     */
    private static ChatBean frame(ChatProtocol.TechwolfChatProtocol protocol) {
        ChatBean bean = new ChatBean();
        bean.msgType = protocol.getType();
        bean.version = protocol.getVersion();
        bean.domain = protocol.getDomain();
        return bean;
    }

    /**
     * Id, client id and time repeat the values parseMessages also puts on the ChatBean. fromUser,
     * toUser and messageBody are null when the frame leaves those parts out, so readers must check
     * them before use.
     */
    private static ChatMessageBean toMessage(ChatProtocol.TechwolfMessage proto) {
        ChatMessageBean message = new ChatMessageBean();
        message.id = proto.getMid();
        message.clientTempMessageId = proto.getCmid();
        message.fromUser = proto.hasFrom() ? toUser(proto.getFrom(), new ChatUserBean()) : null;
        message.toUser = proto.hasTo() ? toUser(proto.getTo(), new ChatUserBean()) : null;
        message.type = proto.getType();
        message.time = proto.getTime();
        message.taskId = proto.getTaskId();
        message.pushText = proto.getPushText();
        message.isOffline = proto.getOffline();
        message.status = proto.getStatus();
        message.unCount = proto.getUnCount();
        message.flag = proto.getFlag();
        message.messageBody = proto.hasBody() ? toBody(proto.getBody()) : null;
        return message;
    }

    /**
     * Fills and returns the instance passed in, so the same code serves a plain ChatUserBean and
     * the ChatUserInfoModel subclass; sex is not touched here, and toResume sets it afterwards.
     */
    private static <T extends ChatUserBean> T toUser(ChatProtocol.TechwolfUser proto, T user) {
        user.id = proto.getUid();
        user.name = proto.getName();
        user.avatar = proto.getAvatar();
        user.company = proto.getCompany();
        user.headDefaultImageIndex = proto.getHeadImg();
        return user;
    }

    /**
     * Each part is copied when present, whatever body.type says, so one body may carry several
     * parts, and any part missing from the frame stays null.
     */
    private static ChatMessageBodyBean toBody(ChatProtocol.TechwolfMessageBody proto) {
        ChatMessageBodyBean body = new ChatMessageBodyBean();
        body.type = proto.getType();
        body.templateId = proto.getTemplateId();
        body.title = proto.getTitle();
        body.text = proto.getText();
        if (proto.hasSound()) {
            body.sound = new ChatSoundBean();
            body.sound.id = proto.getSound().getSid();
            body.sound.url = proto.getSound().getUrl();
            body.sound.duration = proto.getSound().getDuration();
        }
        if (proto.hasImage()) {
            ChatProtocol.TechwolfImage i = proto.getImage();
            body.image = new ChatImageBean();
            body.image.id = i.getIid();
            // tinyImage and originImage are each optional; ChatImageHelper.collectImages falls
            // back to the tiny one only when the original is missing.
            body.image.tinyImage = i.hasTinyImage() ? toImageInfo(i.getTinyImage()) : null;
            body.image.originImage = i.hasOriginImage() ? toImageInfo(i.getOriginImage()) : null;
        }
        if (proto.hasAction()) {
            body.action = new ChatActionBean();
            body.action.type = proto.getAction().getAid();
            body.action.extend = proto.getAction().getExtend();
        }
        // articleList and article stay null when there are no articles; otherwise article is the
        // same object as element 0 of articleList, so a change to one shows in the other.
        if (proto.getArticlesCount() > 0) {
            body.articleList = new ArrayList<>();
            for (ChatProtocol.TechwolfArticle a : proto.getArticlesList()) {
                body.articleList.add(toArticle(a));
            }
            body.article = body.articleList.get(0);
        }
        if (proto.hasNotify()) {
            body.notify = new ChatNotifyBean();
            body.notify.text = proto.getNotify().getText();
            body.notify.url = proto.getNotify().getUrl();
        }
        if (proto.hasDialog()) {
            body.dialog = toDialog(proto.getDialog());
        }
        if (proto.hasJobDesc()) {
            body.job = toJob(proto.getJobDesc());
        }
        if (proto.hasResume()) {
            body.resume = toResume(proto.getResume());
        }
        if (proto.hasRedEnvelope()) {
            ChatProtocol.TechwolfRedEnvelope r = proto.getRedEnvelope();
            body.redEnvelope = new ChatRedEnvelopeBean();
            body.redEnvelope.id = r.getRid();
            body.redEnvelope.text = r.getText();
            body.redEnvelope.title = r.getTitle();
            body.redEnvelope.url = r.getUrl();
        }
        if (proto.hasHyperLink()) {
            ChatProtocol.TechwolfHyperLink h = proto.getHyperLink();
            body.hyperLinkBean = new ChatHyperLinkBean();
            body.hyperLinkBean.id = h.getHid();
            body.hyperLinkBean.text = h.getText();
            body.hyperLinkBean.url = h.getUrl();
            body.hyperLinkBean.templateId = h.getTemplateId();
            body.hyperLinkBean.desc = h.getDesc();
            body.hyperLinkBean.fileSize = h.getFileSize();
            body.hyperLinkBean.highlightStart = h.getHighlightStart();
            body.hyperLinkBean.highlightLength = h.getHighlightLength();
        }
        if (proto.hasVideo()) {
            body.videoBean = new ChatVideoBean();
            // ChatVideoBean.getContent builds its line from these three values; e.g. type 1 with
            // duration 75 gives 75 / 60 = 1 and 75 % 60 = 15, so "Voice call, 1:15".
            body.videoBean.type = proto.getVideo().getType();
            body.videoBean.status = proto.getVideo().getStatus();
            body.videoBean.duration = proto.getVideo().getDuration();
        }
        if (proto.hasInterview()) {
            ChatProtocol.TechwolfInterview i = proto.getInterview();
            body.interviewBean = new ChatInterviewBean();
            body.interviewBean.condition = i.getCondition();
            body.interviewBean.text = i.getText();
            body.interviewBean.url = i.getUrl();
            body.interviewBean.extend = i.getExtend();
        }
        if (proto.hasJobShare()) {
            body.jobShareBean = toJobShare(proto.getJobShare());
        }
        if (proto.hasResumeShare()) {
            body.resumeShareBean = toResumeShare(proto.getResumeShare());
        }
        return body;
    }

    /**
     * Width and height are copied as sent; an image part without a url still yields an info
     * object, which collectImages then skips by its empty url.
     */
    private static ChatImageInfoBean toImageInfo(ChatProtocol.TechwolfImageInfo proto) {
        ChatImageInfoBean info = new ChatImageInfoBean();
        info.url = proto.getUrl();
        info.width = proto.getWidth();
        info.height = proto.getHeight();
        return info;
    }

    private static ChatArticleBean toArticle(ChatProtocol.TechwolfArticle proto) {
        ChatArticleBean article = new ChatArticleBean();
        article.title = proto.getTitle();
        article.description = proto.getDescription();
        article.photoUrl = proto.getPicUrl();
        article.url = proto.getUrl();
        article.templateId = proto.getTemplateId();
        article.buttonText = proto.getButtonText();
        article.statisticParameters = proto.getStatisticParameters();
        article.subTitle = proto.getSubTitle();
        article.highLightList = toHighLights(proto.getHighlightPartsList());
        article.dimParts = toHighLights(proto.getDimPartsList());
        return article;
    }

    /**
     * Keeps the slices in order and returns an empty list, never null, when there are none; e.g. a
     * slice from 3 to 7 becomes a HighLight with start 3 and end 7.
     */
    private static List<HighLight> toHighLights(List<ChatProtocol.TechwolfSlice> slices) {
        List<HighLight> list = new ArrayList<>(slices.size());
        for (ChatProtocol.TechwolfSlice slice : slices) {
            HighLight highLight = new HighLight();
            highLight.setStart(slice.getStart());
            highLight.setEnd(slice.getEnd());
            list.add(highLight);
        }
        return list;
    }

    private static ChatDialogBean toDialog(ChatProtocol.TechwolfDialog proto) {
        ChatDialogBean dialog = new ChatDialogBean();
        dialog.title = proto.getTitle();
        dialog.text = proto.getText();
        dialog.operated = proto.getOperated();
        dialog.clickMore = proto.getClickMore();
        dialog.type = proto.getType();
        dialog.dialogTargetUrl = proto.getUrl();
        dialog.backgroundUrl = proto.getBackgroundUrl();
        dialog.timeout = proto.getTimeout();
        dialog.statisticParameters = proto.getStatisticParameters();
        // buttons is always a list, empty when the dialog has none, and keeps the frame's button
        // order, so readers can loop over it without a null check.
        dialog.buttons = new ArrayList<>();
        for (ChatProtocol.TechwolfButton b : proto.getButtonsList()) {
            ChatDialogButtonBean button = new ChatDialogButtonBean();
            button.text = b.getText();
            button.url = b.getUrl();
            button.templateId = b.getTemplateId();
            dialog.buttons.add(button);
        }
        return dialog;
    }

    /**
     * Copies the job card one field at a time; a field the frame leaves unset comes through as
     * protobuf's default, an empty string or 0, not null.
     */
    private static ChatJobBean toJob(ChatProtocol.TechwolfJobDesc proto) {
        ChatJobBean job = new ChatJobBean();
        job.id = proto.getJobId();
        job.title = proto.getTitle();
        job.company = proto.getCompany();
        job.salary = proto.getSalary();
        job.url = proto.getUrl();
        job.positionClassName = proto.getPositionCategory();
        job.experience = proto.getExperience();
        job.education = proto.getEducation();
        job.city = proto.getCity();
        job.bossPositionName = proto.getBossPositionName();
        job.lid = proto.getLid();
        job.bottomText = proto.getBottomText();
        job.jobLabel = proto.getJobLabel();
        // The boss is read into a ChatUserInfoModel so the card holds the subclass; its sex stays
        // at the int default because only toResume fills it.
        job.bossInfo = proto.hasBoss() ? toUser(proto.getBoss(), new ChatUserInfoModel()) : null;
        return job;
    }

    private static ChatResumeBean toResume(ChatProtocol.TechwolfResume proto) {
        ChatResumeBean resume = new ChatResumeBean();
        resume.id = proto.getResumeId();
        // The sex value sits on the resume message itself and is copied onto userInfo only when a
        // user part exists, since otherwise there is no object to hold it.
        resume.userInfo = proto.hasUser() ? toUser(proto.getUser(), new ChatUserInfoModel()) : null;
        if (resume.userInfo != null) {
            resume.userInfo.sex = proto.getSex();
        }
        resume.description = proto.getDescription();
        resume.city = proto.getCity();
        resume.positionName = proto.getPositionName();
        resume.advantage = proto.getAdvantage();
        resume.lid = proto.getLid();
        resume.expSalary = proto.getExpectSalary();
        resume.workAge = proto.getWorkYear();
        resume.firstText = proto.getContent1();
        resume.secondText = proto.getContent2();
        resume.age = proto.getAge();
        // Labels are copied into an ArrayList, so the bean owns a list that can change apart from
        // the protobuf message's list; experiences is likewise always a list, empty when none
        // arrive.
        resume.labels = new ArrayList<>(proto.getLabelsList());
        resume.experiences = new ArrayList<>();
        for (ChatProtocol.UserExperience e : proto.getExperiencesList()) {
            ChatUserExperience experience = new ChatUserExperience();
            experience.organization = e.getOrganization();
            experience.occupation = e.getOccupation();
            experience.startDate = e.getStartDate();
            experience.endDate = e.getEndDate();
            experience.type = e.getType();
            resume.experiences.add(experience);
        }
        resume.positionCategory = proto.getPositionCategory();
        resume.jobSalary = proto.getJobSalary();
        resume.bottomText = proto.getBottomText();
        resume.applyStatus = proto.getApplyStatus();
        resume.jobId = proto.getJobId();
        return resume;
    }

    /**
     * Public and static, so it can be called without the instance; user is null when the share has
     * no user part.
     */
    public static ChatJobShareBean toJobShare(ChatProtocol.TechwolfJobShare proto) {
        ChatJobShareBean share = new ChatJobShareBean();
        share.user = proto.hasUser() ? toUser(proto.getUser(), new ChatUserInfoModel()) : null;
        share.jobId = proto.getJobId();
        share.position = proto.getPosition();
        share.salary = proto.getSalary();
        share.location = proto.getLocation();
        share.company = proto.getCompany();
        share.stage = proto.getStage();
        share.experience = proto.getExperience();
        share.education = proto.getEducation();
        share.url = proto.getUrl();
        share.lid = proto.getLid();
        return share;
    }

    /**
     * Mirrors toJobShare for a shared resume card: user is null when the part is absent, and other
     * fields take protobuf defaults when unset.
     */
    public static ChatResumeShareBean toResumeShare(ChatProtocol.TechwolfResumeShare proto) {
        ChatResumeShareBean share = new ChatResumeShareBean();
        share.user = proto.hasUser() ? toUser(proto.getUser(), new ChatUserInfoModel()) : null;
        share.expectId = proto.getExpectId();
        share.position = proto.getPosition();
        share.salary = proto.getSalary();
        share.location = proto.getLocation();
        share.applyStatus = proto.getApplyStatus();
        share.age = proto.getAge();
        share.experience = proto.getExperience();
        share.education = proto.getEducation();
        share.url = proto.getUrl();
        share.lid = proto.getLid();
        return share;
    }
}
