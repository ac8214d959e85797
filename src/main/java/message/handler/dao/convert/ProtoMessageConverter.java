/*
 * Turns protobuf chat-message bytes into a ChatMessageBean and turns the bean back into bytes.
 * decode parses the bytes and copies the header fields. It then fills only the body bean that the
 * body type selects. encode walks the same type switch in the other direction, writing numbers as
 * they are and strings only when they are non-empty, and then serializes the builder. Resume
 * experiences, article lists and their highlight ranges go through the public helper pairs at the
 * end of the class. Job and resume shares are handed to ProtocolParser on the way in and to the
 * ChatProtocolConverter singleton on the way out.
 */
package message.handler.dao.convert;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mitera.bradelia.module.contacts.entity.HighLight;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatActionBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatArticleBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDialogBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDialogButtonBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatHyperLinkBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatImageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatImageInfoBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatInterviewBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatJobBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBodyBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatNotifyBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatOrderBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatOrderDetailItemBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatRedEnvelopeBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatResumeBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserExperience;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserInfoModel;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatVideoBean;
import com.mitera.bradelia.module.contacts.protocol.ChatProtocolConverter;
import com.mitera.bradelia.module.contacts.protocol.ProtocolParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between ChatMessageBean and the protobuf MessageProtocol.ChatMessage bytes. The wire
 * message is flat: each body kind has its own prefixed group of fields, such as bodySound*,
 * bodyJob* and bodyResume*; a shared job or resume (types 18 and 19) is kept whole as the chat
 * frame's own share message. bodyType picks the one group that is read or written, and groups for
 * other types are ignored in both directions. The class holds no state, so one instance can serve
 * any number of messages.
 */
public class ProtoMessageConverter  implements ChatMessageConverter {
    /**
     * Returns null for null or zero-length input and for bytes the protobuf parser rejects.
     * Otherwise it returns a message whose fromUser, toUser and messageBody are never null, even
     * when the sender had none. A field missing from the wire reads back as the getter's default
     * value, which is empty for a plain string. So a string that encode skipped because it was
     * null comes back as an empty string, not as null.
     */
    @Override
    public ChatMessageBean decode(byte[] bytes){
        ChatMessageBean message = null;

        // Empty input is caught before parseFrom is tried, because parsing zero bytes succeeds and
        // yields a message with every field at its default value. That message would decode into a
        // bean full of defaults instead of null.
        if (bytes == null || bytes.length == 0){
            return message;
        }

        message = new ChatMessageBean();
        MessageProtocol.ChatMessage protoMessage = null;

        try{
            // A parse failure is printed and swallowed, so the caller sees only a null result.
            // This is the same result as for empty input, and callers cannot tell the two cases
            // apart from the return value.
            protoMessage = MessageProtocol.ChatMessage.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }

        // Header fields are copied before the switch and for every body type. A message with a
        // body type that has no case still returns with its ids, users, time, status and counts
        // set.
        message.id = protoMessage.getMid();
        // Both user beans are created unconditionally, unlike encode, which skips a null user. A
        // message encoded without a fromUser decodes with a fromUser that holds the default id and
        // an empty name.
        message.fromUser = new ChatUserBean();
        message.fromUser.id = protoMessage.getFromUserId();
        message.fromUser.name = protoMessage.getFromUserName();
        message.toUser = new ChatUserBean();
        message.toUser.id = protoMessage.getToUserId();
        message.toUser.name = protoMessage.getToUserName();
        message.type = protoMessage.getMessageType();
        message.pushText = protoMessage.getPushText();
        message.taskId = protoMessage.getTaskId();
        message.time = protoMessage.getTime();
        message.isOffline = protoMessage.getIfOffline();
        message.status = protoMessage.getStatus();
        message.clientTempMessageId = protoMessage.getCid();
        message.unCount = protoMessage.getUnCount();

        // The body's templateId and title are shared by all body kinds, so they are read here,
        // before the switch picks the group for one type.
        message.messageBody = new ChatMessageBodyBean();
        message.messageBody.type = protoMessage.getBodyType();
        message.messageBody.templateId = protoMessage.getBodyTemplateId();
        message.messageBody.title = protoMessage.getBodyTitle();

        // Each case creates only the bean for its own type, and every other body bean keeps
        // whatever ChatMessageBodyBean starts with. A type with no case, such as 0 or 20, leaves
        // the body with just type, templateId and title.
        switch (message.messageBody.type){
            // Types 1 and 17 both read the same bodyText field. Only the type number separates
            // them after decoding.
            case 1:
                message.messageBody.text = protoMessage.getBodyText();
                break;
            case 2:
                // The local path and the playing flag travel on the wire like the url and duration
                // do, so whatever the sender's bean held for them is restored here.
                message.messageBody.sound = new ChatSoundBean();
                message.messageBody.sound.url = protoMessage.getBodySoundUrl();
                message.messageBody.sound.duration = protoMessage.getBodySoundDuration();
                message.messageBody.sound.localUrl = protoMessage.getBodySoundLocal();
                message.messageBody.sound.playing = protoMessage.getBodySoundPlaying();
                break;
            case 3:
                // Both image-info beans are always built, even if the sender had only one. For
                // example, a 120 by 90 thumbnail sent without an original decodes with an
                // originImage that has an empty url and default width and height.
                message.messageBody.image = new ChatImageBean();
                message.messageBody.image.tinyImage = new ChatImageInfoBean();
                message.messageBody.image.tinyImage.url = protoMessage.getBodyTinyImageUrl();
                message.messageBody.image.tinyImage.width = protoMessage.getBodyTinyImageWidth();
                message.messageBody.image.tinyImage.height = protoMessage.getBodyTinyImageHeight();
                message.messageBody.image.originImage = new ChatImageInfoBean();
                message.messageBody.image.originImage.url = protoMessage.getBodyBigImageUrl();
                message.messageBody.image.originImage.width = protoMessage.getBodyBigImageWidth();
                message.messageBody.image.originImage.height = protoMessage.getBodyBigImageHeight();
                break;
            case 4:
                // Action id, type and extend are copied as they are; extend is an opaque string
                // that this converter never inspects.
                message.messageBody.action= new ChatActionBean();
                message.messageBody.action.id = protoMessage.getBodyActionId();
                message.messageBody.action.type = protoMessage.getBodyActionType();
                message.messageBody.action.extend = protoMessage.getBodyActionExtend();
                break;
            case 5:
                // url comes from the Protocol-suffixed field and statisticParameters from the
                // Extend field. encode writes them back into the same pair, so a renamed field
                // must be changed on both sides.
                message.messageBody.article= new ChatArticleBean();
                message.messageBody.article.id = protoMessage.getBodyArticleId();
                message.messageBody.article.title = protoMessage.getBodyArticleTitle();
                message.messageBody.article.description = protoMessage.getBodyArticleDesc();
                message.messageBody.article.photoUrl = protoMessage.getBodyArticlePhotoUrl();
                message.messageBody.article.url = protoMessage.getBodyArticleProtocol();
                message.messageBody.article.templateId = protoMessage.getBodyArticleTemplateId();
                message.messageBody.article.buttonText = protoMessage.getBodyArticleButtonText();
                message.messageBody.article.timeout = protoMessage.getBodyArticleTimeout();
                message.messageBody.article.statisticParameters = protoMessage.getBodyArticleExtend();
                break;
            case 6:
                // The notify url is read from the Protocol-suffixed field, matching the field
                // encode writes it to.
                message.messageBody.notify= new ChatNotifyBean();
                message.messageBody.notify.id = protoMessage.getBodyNotifyId();
                message.messageBody.notify.text = protoMessage.getBodyNotifyText();
                message.messageBody.notify.url = protoMessage.getBodyNotifyProtocol();
                break;
            case 7:
                // As with articles, dialogTargetUrl pairs with the Protocol field and
                // statisticParameters pairs with the Extend field. The dialog's own title is
                // separate from the body title read before the switch.
                message.messageBody.dialog= new ChatDialogBean();
                message.messageBody.dialog.id   = protoMessage.getBodyDialogId();
                message.messageBody.dialog.title = protoMessage.getBodyDialogTitle();
                message.messageBody.dialog.text = protoMessage.getBodyDialogText();
                message.messageBody.dialog.operated   = protoMessage.getBodyDialogOperated();
                message.messageBody.dialog.clickMore = protoMessage.getBodyDialogClickMore();
                message.messageBody.dialog.type   = protoMessage.getBodyDialogType();
                message.messageBody.dialog.dialogTargetUrl   = protoMessage.getBodyDialogProtocol();
                message.messageBody.dialog.clickTime   = protoMessage.getBodyDialogClickTime();
                message.messageBody.dialog.backgroundUrl = protoMessage.getBodyDialogBackgroundUrl();
                message.messageBody.dialog.timeout   = protoMessage.getBodyDialogTimeout();
                message.messageBody.dialog.statisticParameters   = protoMessage.getBodyDialogExtend();

                // Buttons are read by index, so the list keeps the wire order. With three buttons
                // the list is presized to 3 and filled for i = 0, 1, 2. With none, the list is
                // empty but not null.
                int size = protoMessage.getBodyDialogButtonListCount();
                message.messageBody.dialog.buttons = new ArrayList<>(size);

                for (int i = 0; i< size; i++){
                    MessageProtocol.MessageDialogButton button = protoMessage.getBodyDialogButtonList(i);
                    ChatDialogButtonBean chatDialogButtonBean = new ChatDialogButtonBean();
                    chatDialogButtonBean.templateId = button.getTemplateId();
                    chatDialogButtonBean.text = button.getText();
                    chatDialogButtonBean.url = button.getUrl();
                    message.messageBody.dialog.buttons.add(chatDialogButtonBean);
                }
                break;
            case 8:
                // positionClassName is read from the PositionName field, and bottomText from the
                // shared BodyBottomText field rather than from a Job-prefixed one. encode writes
                // both back to the same fields.
                message.messageBody.job= new ChatJobBean();
                message.messageBody.job.id = protoMessage.getBodyJobId();
                message.messageBody.job.title = protoMessage.getBodyJobTitle();
                message.messageBody.job.company = protoMessage.getBodyJobCompany();
                message.messageBody.job.salary = protoMessage.getBodyJobSalary();
                message.messageBody.job.url = protoMessage.getBodyJobProtocol();
                message.messageBody.job.positionClassName = protoMessage.getBodyJobPositionName();
                message.messageBody.job.experience = protoMessage.getBodyJobExperience();
                message.messageBody.job.education = protoMessage.getBodyJobEducation();
                message.messageBody.job.city = protoMessage.getBodyJobCity();
                message.messageBody.job.bossPositionName = protoMessage.getBodyJobBossPositionName();

                // bossInfo is always created. If the sender had no boss info, every field here is
                // the default: id, avatar index and sex keep their default values and the strings
                // are empty.
                message.messageBody.job.bossInfo = new ChatUserInfoModel();
                message.messageBody.job.bossInfo.id = protoMessage.getBodyJobBossUserId();
                message.messageBody.job.bossInfo.name = protoMessage.getBodyJobBossUserName();
                message.messageBody.job.bossInfo.avatar = protoMessage.getBodyJobBossUserAvatar();
                message.messageBody.job.bossInfo.headDefaultImageIndex = protoMessage.getBodyJobBossUserAvatarIndex();
                message.messageBody.job.bossInfo.company = protoMessage.getBodyJobBossUserCompany();
                message.messageBody.job.bossInfo.sex = protoMessage.getBodyJobBossUserSex();
                message.messageBody.job.lid = protoMessage.getBodyJobLid();
                message.messageBody.job.stage = protoMessage.getBodyJobStage();
                message.messageBody.job.bottomText = protoMessage.getBodyBottomText();
                message.messageBody.job.jobLabel = protoMessage.getBodyJobLabel();
                break;
            case 9:
                // The resume's user comes from the GeekUser-prefixed fields, which are the ones
                // encode writes from resume.userInfo.
                message.messageBody.resume= new ChatResumeBean();
                message.messageBody.resume.id = protoMessage.getBodyResumeId();

                message.messageBody.resume.userInfo = new ChatUserInfoModel();
                message.messageBody.resume.userInfo.id = protoMessage.getBodyResumeGeekUserId();
                message.messageBody.resume.userInfo.name = protoMessage.getBodyResumeGeekUserName();
                message.messageBody.resume.userInfo.avatar = protoMessage.getBodyResumeGeekUserAvatar();
                message.messageBody.resume.userInfo.headDefaultImageIndex = protoMessage.getBodyResumeGeekUserAvatarIndex();
                message.messageBody.resume.userInfo.company = protoMessage.getBodyResumeGeekUserCompany();
                message.messageBody.resume.userInfo.sex = protoMessage.getBodyResumeGeekUserSex();

                message.messageBody.resume.description = protoMessage.getBodyResumeGeekDesc();
                message.messageBody.resume.city = protoMessage.getBodyResumeCity();
                message.messageBody.resume.positionName = protoMessage.getBodyResumePositionName();
                message.messageBody.resume.advantage = protoMessage.getBodyResumeAdvantage();
                message.messageBody.resume.lid = protoMessage.getBodyResumeLid();
                message.messageBody.resume.expSalary = protoMessage.getBodyResumeExpSalary();
                message.messageBody.resume.workAge = protoMessage.getBodyResumeWorkAge();
                message.messageBody.resume.firstText = protoMessage.getBodyResumeFirstText();
                message.messageBody.resume.secondText = protoMessage.getBodyResumeSecondText();
                message.messageBody.resume.education = protoMessage.getBodyResumeEducation();
                message.messageBody.resume.age = protoMessage.getBodyResumeAge();

                // Protobuf list getters return an empty list rather than null when nothing was
                // sent, so this loop just runs zero times. A resume without labels therefore
                // decodes with an empty, non-null labels list.
                message.messageBody.resume.labels = new ArrayList<>();
                if (protoMessage.getBodyResumeLabelsList() != null){
                    for (String s : protoMessage.getBodyResumeLabelsList()){
                        message.messageBody.resume.labels.add(s);
                    }
                }

                // Each experience goes through toChatExperience in wire order. Like labels, the
                // list is non-null even when no experiences were sent.
                message.messageBody.resume.experiences = new ArrayList<>();
                if (protoMessage.getBodyResumeExperiencesList() != null){
                    for (MessageProtocol.UserExperience experience : protoMessage.getBodyResumeExperiencesList()){
                        message.messageBody.resume.experiences.add(toChatExperience(experience));
                    }
                }

                // These five fields are read after the lists, but the read order does not matter
                // because each one is a separate field of the parsed message.
                message.messageBody.resume.positionCategory = protoMessage.getBodyResumePositionCategory();
                message.messageBody.resume.jobSalary = protoMessage.getBodyResumeJobSalary();
                message.messageBody.resume.bottomText = protoMessage.getBodyResumeBottomText();
                message.messageBody.resume.applyStatus = protoMessage.getBodyResumeApplyStatus();
                message.messageBody.resume.jobId = protoMessage.getBodyResumeJobId();
                break;
            case 10:
                // Red envelope id, text, title and url map one to one onto their prefixed fields,
                // with no checks.
                message.messageBody.redEnvelope= new ChatRedEnvelopeBean();
                message.messageBody.redEnvelope.id = protoMessage.getBodyRedEnvelopeId();
                message.messageBody.redEnvelope.text = protoMessage.getBodyRedEnvelopeText();
                message.messageBody.redEnvelope.title = protoMessage.getBodyRedEnvelopeTitle();
                message.messageBody.redEnvelope.url = protoMessage.getBodyRedEnvelopeUrl();
                break;

            case 11:
                // datetime is carried as an already formatted string and is copied without
                // parsing.
                message.messageBody.orderBean= new ChatOrderBean();
                message.messageBody.orderBean.id = protoMessage.getBodyOrderId();
                message.messageBody.orderBean.title = protoMessage.getBodyOrderTitle();
                message.messageBody.orderBean.datetime = protoMessage.getBodyOrderDatetime();
                message.messageBody.orderBean.url = protoMessage.getBodyOrderUrl();

                // Order items are read by index like the dialog buttons, so their order is kept. A
                // message with no items yields an empty list presized to 0.
                int itemSize = protoMessage.getBodyOrderItemListCount();
                message.messageBody.orderBean.item = new ArrayList<>(itemSize);

                for (int i = 0; i< itemSize; i++){
                    MessageProtocol.MessageOrderItem orderItem = protoMessage.getBodyOrderItemList(i);
                    ChatOrderDetailItemBean chatOrderDetailItemBean = new ChatOrderDetailItemBean();
                    chatOrderDetailItemBean.id = orderItem.getId();
                    chatOrderDetailItemBean.name = orderItem.getName();
                    chatOrderDetailItemBean.nameTemplate = orderItem.getNameTemplate();
                    chatOrderDetailItemBean.value = orderItem.getValue();
                    chatOrderDetailItemBean.valueTemplate = orderItem.getValueTemplate();
                    message.messageBody.orderBean.item.add(chatOrderDetailItemBean);
                }
                break;

            case 12:
                // url comes from the Protocol field. highlightStart and highlightLength are copied
                // as sent, and nothing here checks them against the length of the text.
                message.messageBody.hyperLinkBean = new ChatHyperLinkBean();
                message.messageBody.hyperLinkBean.id   = protoMessage.getBodyHyperLinkId();
                message.messageBody.hyperLinkBean.text = protoMessage.getBodyHyperLinkText();
                message.messageBody.hyperLinkBean.url = protoMessage.getBodyHyperLinkProtocol();
                message.messageBody.hyperLinkBean.templateId = protoMessage.getBodyHyperLinkTemplateId();
                message.messageBody.hyperLinkBean.fileSize = protoMessage.getBodyHyperLinkFileSize();
                message.messageBody.hyperLinkBean.desc = protoMessage.getBodyHyperLinkDesc();
                message.messageBody.hyperLinkBean.highlightStart = protoMessage.getBodyHyperLinkHighlightStart();
                message.messageBody.hyperLinkBean.highlightLength = protoMessage.getBodyHyperLinkHighlightLength();
                break;

            case 13:
                // A video body carries only id, type, status and duration.
                message.messageBody.videoBean= new ChatVideoBean();
                message.messageBody.videoBean.id = protoMessage.getBodyVideoId();
                message.messageBody.videoBean.type = protoMessage.getBodyVideoType();
                message.messageBody.videoBean.status = protoMessage.getBodyVideoStatus();
                message.messageBody.videoBean.duration = protoMessage.getBodyVideoDuration();
                break;

            case 14:
                // condition is copied as a value, and the interview's extend string is passed
                // through unchanged.
                message.messageBody.interviewBean= new ChatInterviewBean();
                message.messageBody.interviewBean.id = protoMessage.getBodyInterviewId();
                message.messageBody.interviewBean.condition = protoMessage.getBodyInterviewCondition();
                message.messageBody.interviewBean.text = protoMessage.getBodyInterviewText();
                message.messageBody.interviewBean.url = protoMessage.getBodyInterviewUrl();
                message.messageBody.interviewBean.extend = protoMessage.getBodyInterviewExtend();
                break;
            case 15:

                // The list getter never returns null, so articleList is always created for this
                // type, empty when no articles came. Each entry is converted by toChatArticle in
                // wire order.
                if (protoMessage.getArticlesList() != null) {
                    message.messageBody.articleList = new ArrayList<>();
                    for (MessageProtocol.TechwolfArticle articleBean : protoMessage.getArticlesList()) {
                        message.messageBody.articleList.add(toChatArticle(articleBean));
                    }
                }

                break;
            case 16:
                // Type 16 reads the same repeated articles field in exactly the same way as type
                // 15.
                if (protoMessage.getArticlesList() != null) {
                    message.messageBody.articleList = new ArrayList<>();
                    for (MessageProtocol.TechwolfArticle articleBean : protoMessage.getArticlesList()) {
                        message.messageBody.articleList.add(toChatArticle(articleBean));
                    }
                }
                break;
            case 17:
                // Type 17 shares bodyText with type 1.
                message.messageBody.text = protoMessage.getBodyText();
                break;
            case 18:
                // Shares are read back as a received chat frame's share is read.
                message.messageBody.jobShareBean = ProtocolParser.toJobShare(protoMessage.getBodyJobShare());
                break;
            case 19:
                // This is the resume-share counterpart of case 18; the nested share message is
                // handed to ProtocolParser.toResumeShare as it is.
                message.messageBody.resumeShareBean = ProtocolParser.toResumeShare(protoMessage.getBodyResumeShare());
                break;
        }
        return message;
    }

    /**
     * Returns null when the message or its body is null. Otherwise it always returns serialized
     * bytes, even for a body type with no case, which then carries only the header plus type,
     * templateId and title. A string is set only when TextUtils.isEmpty is false, because
     * generated protobuf setters throw on null. Numbers and booleans are always written, including
     * zeros.
     */
    @Override
    public byte[] encode(ChatMessageBean message){
        if (message == null || message.messageBody == null){
            return null;
        }
        MessageProtocol.ChatMessage.Builder protoMessage = MessageProtocol.ChatMessage.newBuilder();
        // The message id and the other scalar header fields are written without checks, so decode
        // returns them unchanged.
        protoMessage.setMid(message.id);

        // With a null fromUser, both sender fields stay unset. decode then still builds a
        // fromUser, with the default id and an empty name.
        if (message.fromUser != null){
            protoMessage.setFromUserId(message.fromUser.id);
            // TextUtils.isEmpty is true for both null and an empty string, so either case leaves
            // the name unset. On the wire the two cases cannot be told apart.
            if (!TextUtils.isEmpty(message.fromUser.name)){
                protoMessage.setFromUserName(message.fromUser.name);
            }
        }
        if (message.toUser != null){
            protoMessage.setToUserId(message.toUser.id);
            if (!TextUtils.isEmpty(message.toUser.name)){
                protoMessage.setToUserName(message.toUser.name);
            }
        }
        protoMessage.setMessageType(message.type);

        // A null or empty pushText is left out and reads back as an empty string.
        if(!TextUtils.isEmpty(message.pushText)){
            protoMessage.setPushText(message.pushText);
        }
        protoMessage.setTaskId(message.taskId);
        protoMessage.setTime(message.time);
        protoMessage.setIfOffline(message.isOffline);
        protoMessage.setStatus(message.status);
        protoMessage.setCid(message.clientTempMessageId);
        protoMessage.setUnCount(message.unCount);

        ChatMessageBodyBean messageBody = message.messageBody;

        // The body type is written before the switch so that decode takes the same case. If the
        // type and the filled bean disagree, for example type 2 with only image set, nothing from
        // the bean is written.
        protoMessage.setBodyType(messageBody.type);
        protoMessage.setBodyTemplateId(messageBody.templateId);
        if (!TextUtils.isEmpty(messageBody.title)){
            protoMessage.setBodyTitle(messageBody.title);
        }
        // Each case reads only the bean for its own type. When that bean is null, the case writes
        // nothing, and decode later builds the bean with default values.
        switch (messageBody.type){
            case 1:
                if (!TextUtils.isEmpty(messageBody.text)){
                    protoMessage.setBodyText(messageBody.text);
                }
                break;
            case 2:
                ChatSoundBean sound = messageBody.sound;
                if (sound != null) {
                    if (!TextUtils.isEmpty(sound.url)) {
                        protoMessage.setBodySoundUrl(sound.url);
                    }
                    // duration and playing are written even when the url is empty, so a sound bean
                    // with no url still round-trips its duration.
                    protoMessage.setBodySoundDuration(sound.duration);
                    if (!TextUtils.isEmpty(sound.localUrl)) {
                        protoMessage.setBodySoundLocal(sound.localUrl);
                    }
                    protoMessage.setBodySoundPlaying(sound.playing);
                }
                break;
            case 3:

                // Either image size can be missing independently of the other. The width and
                // height of an image that is present are written even when its url is empty.
                ChatImageBean image = messageBody.image;
                if (image != null){
                    ChatImageInfoBean tinyImage = image.tinyImage;
                    if (tinyImage != null) {
                        if (!TextUtils.isEmpty(tinyImage.url)) {
                            protoMessage.setBodyTinyImageUrl(tinyImage.url);
                        }
                        protoMessage.setBodyTinyImageWidth(tinyImage.width);
                        protoMessage.setBodyTinyImageHeight(tinyImage.height);
                    }

                    ChatImageInfoBean bigImage = image.originImage;
                    if (bigImage != null) {
                        if (!TextUtils.isEmpty(bigImage.url)) {
                            protoMessage.setBodyBigImageUrl(bigImage.url);
                        }
                        protoMessage.setBodyBigImageWidth(bigImage.width);
                        protoMessage.setBodyBigImageHeight(bigImage.height);
                    }
                }
                break;
            case 4:
                ChatActionBean action = messageBody.action;
                if (action != null){
                    // The action id and type are always written; extend is written only when it is
                    // non-empty.
                    protoMessage.setBodyActionId(action.id);
                    protoMessage.setBodyActionType(action.type);
                    if (!TextUtils.isEmpty(action.extend)){
                        protoMessage.setBodyActionExtend(action.extend);
                    }
                }
                break;
            case 5:
                ChatArticleBean article = messageBody.article;
                if (article != null){
                    // id, templateId and timeout are numbers and are written as they are. Each
                    // string field is checked separately, so a title-only article sends just the
                    // title.
                    protoMessage.setBodyArticleId(article.id);
                    if (!TextUtils.isEmpty(article.title)){
                        protoMessage.setBodyArticleTitle(article.title);
                    }
                    if (!TextUtils.isEmpty(article.description)){
                        protoMessage.setBodyArticleDesc(article.description);
                    }
                    if (!TextUtils.isEmpty(article.photoUrl)){
                        protoMessage.setBodyArticlePhotoUrl(article.photoUrl);
                    }
                    if (!TextUtils.isEmpty(article.url)){
                        protoMessage.setBodyArticleProtocol(article.url);
                    }
                    protoMessage.setBodyArticleTemplateId(article.templateId);
                    if (!TextUtils.isEmpty(article.buttonText)){
                        protoMessage.setBodyArticleButtonText(article.buttonText);
                    }

                    protoMessage.setBodyArticleTimeout(article.timeout);

                    if (!TextUtils.isEmpty(article.statisticParameters)){
                        protoMessage.setBodyArticleExtend(article.statisticParameters);
                    }
                }
                break;
            case 6:
                ChatNotifyBean notify = messageBody.notify;
                if (notify != null){
                    protoMessage.setBodyNotifyId(notify.id);
                    if (!TextUtils.isEmpty(notify.text)){
                        protoMessage.setBodyNotifyText(notify.text);
                    }
                    if (!TextUtils.isEmpty(notify.url)){
                        protoMessage.setBodyNotifyProtocol(notify.url);
                    }
                }
                break;
            case 7:
                ChatDialogBean dialog = messageBody.dialog;
                if (dialog != null){
                    // id, operated, clickMore, type, clickTime and timeout are always written.
                    // Only the strings are guarded.
                    protoMessage.setBodyDialogId(dialog.id);
                    if (!TextUtils.isEmpty(dialog.title)){
                        protoMessage.setBodyDialogTitle(dialog.title);
                    }
                    if (!TextUtils.isEmpty(dialog.text)){
                        protoMessage.setBodyDialogText(dialog.text);
                    }
                    protoMessage.setBodyDialogOperated(dialog.operated);
                    protoMessage.setBodyDialogClickMore(dialog.clickMore);
                    protoMessage.setBodyDialogType(dialog.type);
                    if (!TextUtils.isEmpty(dialog.dialogTargetUrl)){
                        protoMessage.setBodyDialogProtocol(dialog.dialogTargetUrl);
                    }
                    protoMessage.setBodyDialogClickTime(dialog.clickTime);
                    if (!TextUtils.isEmpty(dialog.backgroundUrl)){
                        protoMessage.setBodyDialogBackgroundUrl(dialog.backgroundUrl);
                    }
                    protoMessage.setBodyDialogTimeout(dialog.timeout);
                    if (!TextUtils.isEmpty(dialog.statisticParameters)){
                        protoMessage.setBodyDialogExtend(dialog.statisticParameters);
                    }
                    // Each button gets its own builder, which is built and appended in list order,
                    // so decode's index loop sees the same order. templateId is always set, while
                    // text and url are set only when non-empty.
                    if (dialog.buttons != null)
                        for (ChatDialogButtonBean button : dialog.buttons){
                            MessageProtocol.MessageDialogButton.Builder buttonProto = MessageProtocol.MessageDialogButton.newBuilder();
                            buttonProto.setTemplateId(button.templateId);
                            if(!TextUtils.isEmpty(button.text)){
                                buttonProto.setText(button.text);
                            }
                            if (!TextUtils.isEmpty(button.url)){
                                buttonProto.setUrl(button.url);
                            }
                            protoMessage.addBodyDialogButtonList(buttonProto.build());
                        }
                }
                break;
            case 8:
                ChatJobBean job = messageBody.job;
                if (job != null){
                    // Job strings are each guarded for emptiness; only the job id is written
                    // unconditionally.
                    protoMessage.setBodyJobId(job.id);
                    if (!TextUtils.isEmpty(job.title)){
                        protoMessage.setBodyJobTitle(job.title);
                    }
                    if (!TextUtils.isEmpty(job.company)){
                        protoMessage.setBodyJobCompany(job.company);
                    }
                    if (!TextUtils.isEmpty(job.salary)){
                        protoMessage.setBodyJobSalary(job.salary);
                    }
                    if (!TextUtils.isEmpty(job.url)){
                        protoMessage.setBodyJobProtocol(job.url);
                    }
                    if (!TextUtils.isEmpty(job.positionClassName)){
                        protoMessage.setBodyJobPositionName(job.positionClassName);
                    }
                    if (!TextUtils.isEmpty(job.experience)){
                        protoMessage.setBodyJobExperience(job.experience);
                    }
                    if (!TextUtils.isEmpty(job.education)){
                        protoMessage.setBodyJobEducation(job.education);
                    }
                    if (!TextUtils.isEmpty(job.city)){
                        protoMessage.setBodyJobCity(job.city);
                    }
                    if (!TextUtils.isEmpty(job.bossPositionName)){
                        protoMessage.setBodyJobBossPositionName(job.bossPositionName);
                    }
                    ChatUserInfoModel bossInfo = job.bossInfo;

                    // A null bossInfo leaves every BossUser field unset. When bossInfo is present,
                    // its id, avatar index and sex are written even when they hold default values.
                    if (bossInfo != null){
                        protoMessage.setBodyJobBossUserId(bossInfo.id);
                        if (!TextUtils.isEmpty(bossInfo.name)){
                            protoMessage.setBodyJobBossUserName(bossInfo.name);
                        }
                        if (!TextUtils.isEmpty(bossInfo.avatar)){
                            protoMessage.setBodyJobBossUserAvatar(bossInfo.avatar);
                        }
                        protoMessage.setBodyJobBossUserAvatarIndex(bossInfo.headDefaultImageIndex);

                        if (!TextUtils.isEmpty(bossInfo.company)){
                            protoMessage.setBodyJobBossUserCompany(bossInfo.company);
                        }
                        protoMessage.setBodyJobBossUserSex(bossInfo.sex);
                    }
                    if (!TextUtils.isEmpty(job.lid)){
                        protoMessage.setBodyJobLid(job.lid);
                    }
                    if (!TextUtils.isEmpty(job.stage)){
                        protoMessage.setBodyJobStage(job.stage);
                    }
                    if (!TextUtils.isEmpty(job.bottomText)){
                        // bottomText goes to the shared BodyBottomText field, which is the same
                        // field decode reads for a job.
                        protoMessage.setBodyBottomText(job.bottomText);
                    }
                    if (!TextUtils.isEmpty(job.jobLabel)){
                        protoMessage.setBodyJobLabel(job.jobLabel);
                    }
                }
                break;
            case 9:
                ChatResumeBean resume = messageBody.resume;
                if (resume != null){
                    // The resume id is always written. userInfo fills the GeekUser fields only
                    // when it is present.
                    protoMessage.setBodyResumeId(resume.id);
                    ChatUserInfoModel info = resume.userInfo;
                    if (info != null) {
                        protoMessage.setBodyResumeGeekUserId(info.id);
                        if (!TextUtils.isEmpty(info.name)) {
                            protoMessage.setBodyResumeGeekUserName(info.name);
                        }
                        if (!TextUtils.isEmpty(info.avatar)) {
                            protoMessage.setBodyResumeGeekUserAvatar(info.avatar);
                        }
                        protoMessage.setBodyResumeGeekUserAvatarIndex(info.headDefaultImageIndex);

                        if (!TextUtils.isEmpty(info.company)) {
                            protoMessage.setBodyResumeGeekUserCompany(info.company);
                        }
                        protoMessage.setBodyResumeGeekUserSex(info.sex);
                    }

                    if (!TextUtils.isEmpty(resume.description)){
                        protoMessage.setBodyResumeGeekDesc(resume.description);
                    }

                    if (!TextUtils.isEmpty(resume.city)){
                        protoMessage.setBodyResumeCity(resume.city);
                    }
                    if (!TextUtils.isEmpty(resume.positionName)){
                        protoMessage.setBodyResumePositionName(resume.positionName);
                    }
                    if (!TextUtils.isEmpty(resume.advantage)){
                        protoMessage.setBodyResumeAdvantage(resume.advantage);
                    }
                    if (!TextUtils.isEmpty(resume.lid)){
                        protoMessage.setBodyResumeLid(resume.lid);
                    }
                    if (!TextUtils.isEmpty(resume.expSalary)){
                        protoMessage.setBodyResumeExpSalary(resume.expSalary);
                    }
                    if (!TextUtils.isEmpty(resume.workAge)){
                        protoMessage.setBodyResumeWorkAge(resume.workAge);
                    }
                    if (!TextUtils.isEmpty(resume.firstText)){
                        protoMessage.setBodyResumeFirstText(resume.firstText);
                    }
                    if (!TextUtils.isEmpty(resume.secondText)){
                        protoMessage.setBodyResumeSecondText(resume.secondText);
                    }
                    if (!TextUtils.isEmpty(resume.education)){
                        protoMessage.setBodyResumeEducation(resume.education);
                    }
                    if (!TextUtils.isEmpty(resume.age)){
                        protoMessage.setBodyResumeAge(resume.age);
                    }
                    if (!TextUtils.isEmpty(resume.applyStatus)){
                        protoMessage.setBodyResumeApplyStatus(resume.applyStatus);
                    }

                    // Labels are appended one at a time in list order, so two labels go out as two
                    // entries and decode reads them back in the same order. A null list adds
                    // nothing.
                    List<String> labels =resume.labels;
                    if (labels != null){
                        for (String label : labels){
                            protoMessage.addBodyResumeLabels(label);
                        }
                    }

                    // Each experience is converted by toProtoExperience, which returns null for a
                    // null element.
                    List<ChatUserExperience> experiences =resume.experiences;
                    if (experiences != null){
                        for (ChatUserExperience experience : experiences){
                            protoMessage.addBodyResumeExperiences(toProtoExperience(experience));
                        }
                    }

                    if (!TextUtils.isEmpty(resume.positionCategory)){
                        protoMessage.setBodyResumePositionCategory(resume.positionCategory);
                    }

                    if (!TextUtils.isEmpty(resume.jobSalary)){
                        protoMessage.setBodyResumeJobSalary(resume.jobSalary);
                    }
                    if (!TextUtils.isEmpty(resume.bottomText)){
                        protoMessage.setBodyResumeBottomText(resume.bottomText);
                    }

                    // jobId is written unconditionally, even at its default value, unlike the
                    // guarded strings above it.
                    protoMessage.setBodyResumeJobId(resume.jobId);

                }
                break;
            case 10:
                ChatRedEnvelopeBean redEnvelope = messageBody.redEnvelope;
                if (redEnvelope != null) {
                    // The red envelope id is always written; text, title and url are written only
                    // when non-empty.
                    protoMessage.setBodyRedEnvelopeId(redEnvelope.id);
                    if (!TextUtils.isEmpty(redEnvelope.text)) {
                        protoMessage.setBodyRedEnvelopeText(redEnvelope.text);
                    }
                    if (!TextUtils.isEmpty(redEnvelope.title)) {
                        protoMessage.setBodyRedEnvelopeTitle(redEnvelope.title);
                    }
                    if (!TextUtils.isEmpty(redEnvelope.url)) {
                        protoMessage.setBodyRedEnvelopeUrl(redEnvelope.url);
                    }
                }
                break;

            case 11:
                ChatOrderBean orderBean = messageBody.orderBean;
                if (orderBean != null) {
                    // The order id is always written. title, datetime and url are written only
                    // when they are non-empty strings.
                    protoMessage.setBodyOrderId(orderBean.id);

                    if (!TextUtils.isEmpty(orderBean.title)) {
                        protoMessage.setBodyOrderTitle(orderBean.title);
                    }
                    if (!TextUtils.isEmpty(orderBean.datetime)) {
                        protoMessage.setBodyOrderDatetime(orderBean.datetime);
                    }
                    if (!TextUtils.isEmpty(orderBean.url)) {
                        protoMessage.setBodyOrderUrl(orderBean.url);
                    }

                    if (orderBean.item != null)
                        for (ChatOrderDetailItemBean item : orderBean.item){
                        // Each item gets a fresh builder, so no values carry over between items.
                        // id, nameTemplate and valueTemplate are always set, while name and value
                        // are set only when non-empty.
                        MessageProtocol.MessageOrderItem.Builder itemProto = MessageProtocol.MessageOrderItem.newBuilder();
                        itemProto.setId(item.id);
                        if(!TextUtils.isEmpty(item.name)){
                            itemProto.setName(item.name);
                        }
                        itemProto.setNameTemplate(item.nameTemplate);
                        if (!TextUtils.isEmpty(item.value)){
                            itemProto.setValue(item.value);
                        }
                        itemProto.setValueTemplate(item.valueTemplate);
                        protoMessage.addBodyOrderItemList(itemProto.build());
                    }
                }
                break;
            case 12:
                ChatHyperLinkBean hyperLinkBean = messageBody.hyperLinkBean;
                if (hyperLinkBean != null) {
                    // id, templateId and both highlight numbers are always written. text, url,
                    // fileSize and desc are written only when non-empty.
                    protoMessage.setBodyHyperLinkId(hyperLinkBean.id);

                    if (!TextUtils.isEmpty(hyperLinkBean.text)) {
                        protoMessage.setBodyHyperLinkText(hyperLinkBean.text);
                    }
                    if (!TextUtils.isEmpty(hyperLinkBean.url)) {
                        protoMessage.setBodyHyperLinkProtocol(hyperLinkBean.url);
                    }

                    protoMessage.setBodyHyperLinkTemplateId(hyperLinkBean.templateId);

                    if (!TextUtils.isEmpty(hyperLinkBean.fileSize)) {
                        protoMessage.setBodyHyperLinkFileSize(hyperLinkBean.fileSize);
                    }

                    if (!TextUtils.isEmpty(hyperLinkBean.desc)) {
                        protoMessage.setBodyHyperLinkDesc(hyperLinkBean.desc);
                    }

                    protoMessage.setBodyHyperLinkHighlightStart(hyperLinkBean.highlightStart);
                    protoMessage.setBodyHyperLinkHighlightLength(hyperLinkBean.highlightLength);
                }
                break;
            case 13:
                ChatVideoBean videoBean = messageBody.videoBean;
                if (videoBean != null) {
                    // All four video fields are values and are written without checks.
                    protoMessage.setBodyVideoId(videoBean.id);

                    protoMessage.setBodyVideoType(videoBean.type);
                    protoMessage.setBodyVideoStatus(videoBean.status);
                    protoMessage.setBodyVideoDuration(videoBean.duration);
                }
                break;
            case 14:
                ChatInterviewBean interviewBean = messageBody.interviewBean;
                if (interviewBean != null) {
                    // id and condition are always written, and the three strings are guarded.
                    protoMessage.setBodyInterviewId(interviewBean.id);

                    protoMessage.setBodyInterviewCondition(interviewBean.condition);
                    if (!TextUtils.isEmpty(interviewBean.text)) {
                        protoMessage.setBodyInterviewText(interviewBean.text);
                    }
                    if (!TextUtils.isEmpty(interviewBean.url)) {
                        protoMessage.setBodyInterviewUrl(interviewBean.url);
                    }
                    if (!TextUtils.isEmpty(interviewBean.extend)) {
                        protoMessage.setBodyInterviewExtend(interviewBean.extend);
                    }
                }
                break;
            case 15:

                // Types 15 and 16 write articleList into the repeated articles field through
                // toProtoArticle. Unlike type 5, none of the body-prefixed article fields are
                // used.
                List<ChatArticleBean> articleList =messageBody.articleList;
                if (articleList != null){
                    for (ChatArticleBean articleBean : articleList){
                        protoMessage.addArticles(toProtoArticle(articleBean));
                    }
                }
                break;
            case 16:
                // This mirrors type 15 exactly, so decode's identical handling of type 16 sees the
                // same data.
                List<ChatArticleBean> articleListGroup =messageBody.articleList;
                if (articleListGroup != null){
                    for (ChatArticleBean articleBean : articleListGroup){
                        protoMessage.addArticles(toProtoArticle(articleBean));
                    }
                }
                break;
            case 17:
                if (!TextUtils.isEmpty(messageBody.text)){
                    protoMessage.setBodyText(messageBody.text);
                }
                break;
            case 18:
                // Shares are kept as a chat frame carries them, with the sharer's avatar and
                // company besides, and without a sharer when they have none; their strings must be
                // non-null.
                if (messageBody.jobShareBean != null) {
                    // getBodyJobShareBuilder returns the builder for the share that was just set,
                    // so setUser edits it in place. The user built from the bean's user model
                    // replaces whatever user the converted share held. This call has to come after
                    // setBodyJobShare, or that setter would replace the edit.
                    protoMessage.setBodyJobShare(ChatProtocolConverter.getInstance().toJobShare(messageBody.jobShareBean));
                    if (messageBody.jobShareBean.user != null) {
                        protoMessage.getBodyJobShareBuilder().setUser(ChatProtocolConverter.getInstance().toUserFromModel(messageBody.jobShareBean.user));
                    }
                }
                break;
            case 19:
                if (messageBody.resumeShareBean != null) {
                    // This is the resume-share counterpart of the job share above: the share is
                    // set first, and then its nested builder receives the user built from the
                    // bean's user model.
                    protoMessage.setBodyResumeShare(ChatProtocolConverter.getInstance().toResumeShare(messageBody.resumeShareBean));
                    if (messageBody.resumeShareBean.user != null) {
                        protoMessage.getBodyResumeShareBuilder().setUser(ChatProtocolConverter.getInstance().toUserFromModel(messageBody.resumeShareBean.user));
                    }
                }
                break;
        }

        // Generated protobuf code serializes fields in field-number order, so the order of the
        // setter calls above does not change the bytes.
        return protoMessage.build().toByteArray();
    }


    /**
     * Copies the five experience fields one to one. The argument must not be null; decode passes
     * elements of a parsed repeated field, and protobuf never stores null elements.
     */
    public ChatUserExperience toChatExperience(MessageProtocol.UserExperience experience){
        ChatUserExperience result = new ChatUserExperience();
        result.endDate = experience.getEndDate();
        result.occupation = experience.getOccupation();
        result.organization = experience.getOrganization();
        result.startDate = experience.getStartDate();
        result.type = experience.getType();
        return result;
    }

    /**
     * Returns null for a null bean. Otherwise every field is set without an empty check, unlike
     * encode's own fields, so each value must be non-null or the builder throws.
     */
    public MessageProtocol.UserExperience toProtoExperience(ChatUserExperience chatExperience){
        MessageProtocol.UserExperience result = null;

        if (chatExperience != null){
            MessageProtocol.UserExperience.Builder experience = MessageProtocol.UserExperience.newBuilder();
            experience.setEndDate(chatExperience.endDate);
            experience.setOrganization(chatExperience.organization);
            experience.setOccupation(chatExperience.occupation);
            experience.setStartDate(chatExperience.startDate);
            experience.setType(chatExperience.type);
            result = experience.build();
        }

        return result;
    }

    /**
     * photoUrl is read from PicUrl and buttonText from BottomText. The bean's id is not copied, so
     * an article taken from a list keeps whatever id a new ChatArticleBean has.
     */
    public ChatArticleBean toChatArticle(MessageProtocol.TechwolfArticle protoArticle){
        ChatArticleBean article = new ChatArticleBean();
        article.title = protoArticle.getTitle();
        article.description = protoArticle.getDescription();
        article.photoUrl = protoArticle.getPicUrl();
        article.url = protoArticle.getUrl();
        article.templateId = protoArticle.getTemplateId();
        article.buttonText = protoArticle.getBottomText();
        article.timeout = protoArticle.getTimeout();
        article.statisticParameters = protoArticle.getStatisticParameters();

        // The getter never returns null, so highLightList is always created, empty when there are
        // no highlight parts.
        if (protoArticle.getHighlightPartsList() != null){
            article.highLightList = new ArrayList<>();
            for (MessageProtocol.TechwolfSlice slice : protoArticle.getHighlightPartsList()){
                article.highLightList.add(toHighLight(slice));
            }
        }

        // Dim parts are ranges of the same kind as highlights and go through the same toHighLight
        // conversion. dimParts is always non-null here.
        if (protoArticle.getDimPartsList() != null){
            article.dimParts = new ArrayList<>();
            for (MessageProtocol.TechwolfSlice slice : protoArticle.getDimPartsList()){
                article.dimParts.add(toHighLight(slice));
            }
        }

        article.subTitle = protoArticle.getSubTitle();

        return article;
    }

    /**
     * Copies the two bounds as they are. A slice with start 4 and end 9 becomes a HighLight with
     * start 4 and end 9, and nothing checks that start is not past end.
     */
    public HighLight toHighLight(MessageProtocol.TechwolfSlice techwolfSlice){
        HighLight bean = new HighLight();
        bean.setEnd(techwolfSlice.getEnd());
        bean.setStart(techwolfSlice.getStart());
        return bean;
    }

    /**
     * This is the inverse of toChatArticle and uses the same field pairs, PicUrl for photoUrl and
     * BottomText for buttonText. The strings are set without empty checks, so the bean's title,
     * description, photoUrl, url, buttonText, statisticParameters and subTitle must be non-null.
     */
    public MessageProtocol.TechwolfArticle toProtoArticle(ChatArticleBean articleBean){
        MessageProtocol.TechwolfArticle.Builder article = MessageProtocol.TechwolfArticle.newBuilder();
        article.setTitle(articleBean.title);
        article.setDescription(articleBean.description);
        article.setPicUrl(articleBean.photoUrl);
        article.setUrl(articleBean.url);
        article.setTemplateId(articleBean.templateId);
        article.setBottomText(articleBean.buttonText);
        article.setTimeout(articleBean.timeout);
        article.setStatisticParameters(articleBean.statisticParameters);
        // A null highlight or dim list writes no parts. decode then returns empty lists for it,
        // not null.
        if (articleBean.highLightList != null){
            for (HighLight slice : articleBean.highLightList){
                article.addHighlightParts(toProtoSlice(slice));
            }
        }

        if (articleBean.dimParts != null){
            for (HighLight slice : articleBean.dimParts){
                article.addDimParts(toProtoSlice(slice));
            }
        }

        article.setSubTitle(articleBean.subTitle);
        return article.build();
    }

    /**
     * Copies start and end in the reverse direction of toHighLight, so a range survives a round
     * trip unchanged.
     */
    public MessageProtocol.TechwolfSlice toProtoSlice(HighLight highLight){
        MessageProtocol.TechwolfSlice.Builder slice = MessageProtocol.TechwolfSlice.newBuilder();
        slice.setStart(highLight.getStart());
        slice.setEnd(highLight.getEnd());
        return slice.build();
    }

}
