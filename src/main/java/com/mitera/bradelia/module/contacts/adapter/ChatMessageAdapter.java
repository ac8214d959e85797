/*
 * Renders each chat message of a list-backed adapter as its own row view. getItemViewType reads
 * the message body type, its template id, its action or attachment fields and whether the sender
 * id equals myUserId, and maps the message to a row kind between 0 and 33, or to -1 when it can't
 * be shown. buildView switches on that kind to a builder, which reuses the recycled row when its
 * tag holds the matching holder class and otherwise inflates a layout and stores a new holder in
 * the tag. After the builder runs, buildView decides whether the row's time label shows by
 * comparing the message time with the row before it. The ids, displayMode and listener fields are
 * set through the constructor and setters and are read while rows bind, so they need to be in
 * place before the list draws; text bodies pass through setRichText, which turns bracketed emoji
 * codes into inline images and web links into clickable spans.
 */
package com.mitera.bradelia.module.contacts.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.ContactClickSpan;
import com.mitera.bradelia.common.TextLinkifier;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.interaction.ChatMessageLongClickListener;
import com.mitera.bradelia.common.interaction.DoubleClickListener;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.announce.NoticeInfo;
import com.mitera.bradelia.module.contacts.action.click.BonusClickListener;
import com.mitera.bradelia.module.contacts.action.click.ChatDialogButtonClickListener;
import com.mitera.bradelia.module.contacts.action.click.ChatDialogClickListener;
import com.mitera.bradelia.module.contacts.action.click.ChatItemClickListener;
import com.mitera.bradelia.module.contacts.action.click.ChatJobClickListener;
import com.mitera.bradelia.module.contacts.action.click.ChatLinkClickListener;
import com.mitera.bradelia.module.contacts.action.click.ChatResumeClickListener;
import com.mitera.bradelia.module.contacts.action.click.ChatRoleJobClickListener;
import com.mitera.bradelia.module.contacts.action.click.ClickableLinkMovement;
import com.mitera.bradelia.module.contacts.action.click.CopyTextClickListener;
import com.mitera.bradelia.module.contacts.action.click.DialogClickListener;
import com.mitera.bradelia.module.contacts.action.click.ImagePreviewClickListener;
import com.mitera.bradelia.module.contacts.action.click.InterviewMessageClickListener;
import com.mitera.bradelia.module.contacts.action.click.SoundPlayClickListener;
import com.mitera.bradelia.module.contacts.activity.ChatTextDoubleClickActivity;
import com.mitera.bradelia.module.contacts.activity.GreetingWordsActivity;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.HighLight;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatActionBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatArticleBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDialogBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatDialogButtonBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatHyperLinkBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatImageBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatInterviewBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatJobBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBodyBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatOrderBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatOrderDetailItemBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatRedEnvelopeBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatResumeBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserInfoModel;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatVideoBean;
import com.mitera.bradelia.module.contacts.helper.ChatImageHelper;
import com.mitera.bradelia.module.contacts.voice.SoundFilter;
import com.mitera.bradelia.module.group.chat2.ChatMessageUtils;
import com.mitera.bradelia.module.imageviewer.Image;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.DateUtils;
import com.mitera.bradelia.utils.ExpressionResources;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.GeekWorkCompanyLayout;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.PositionCardTagLayout;
import com.zalsara.lbase.adapter.LBaseAdapter;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageAdapter extends LBaseAdapter {

    /**
     * Passed unchanged into each SoundPlayClickListener when a voice row binds, so it has to be
     * set through setAudioController before voice rows appear for their play clicks to receive it.
     */
    private SoundFilter audioController;
    private Activity activity;
    /**
     * geekId goes into the resume-card, href and interview click listeners. Like friendId and
     * sourceId below, it is copied into each listener when the row binds, so later changes through
     * setUserIds reach only rows bound afterwards.
     */
    private long geekId;
    private long friendId;
    /**
     * Compared with message.fromUser.id in getItemViewType to choose the own-side or friend-side
     * kind for text, voice, image, red-envelope, video and interview messages; a message with no
     * fromUser always counts as the friend's.
     */
    private long myUserId;//自己ID
    private long sourceId;
    /**
     * Name used in the WeChat copy dialog unless displayMode is 2 and the message has a sender, in
     * which case the sender's own name is used instead; it stays null until setFriendName is
     * called.
     */
    private String friendName;//好友名称
    /**
     * Read at click time inside the ClickableSpan built by buildClickableCenterText, so setting it
     * after rows are bound still takes effect; hrefListener, by contrast, is handed to
     * InterviewMessageClickListener at bind time.
     */
    private KeywordClickListener keywordListener;
    private HrefClickListener hrefListener;
    /**
     * These three listeners and quickReplyListener are passed into the click handlers created
     * while a row binds, so replacing them afterwards affects only rows bound later.
     */
    private DialogButtonListener dialogButtonListener;
    private RedEnvelopeListener redEnvelopeListener;
    private ItemStatusListener itemStatusListener;
    private QuickReplyListener quickReplyListener;
    /**
     * 0 means the normal chat: status icons, the two-minute send timeout in buildView and most
     * click handlers apply only there. Any other value forces each shown message to status 3,
     * hides status icons, makes dialog buttons and href and resume-link rows unclickable and
     * attaches no red-envelope click; the value 2 also switches WeChat rows to the sender's name.
     */
    private int displayMode = 0;


    /**
     * The count has to exceed the largest kind returned by getItemViewType. Kinds run from 0 to
     * 33, so 34 leaves no spare slot and a new kind needs this count raised.
     */
    @Override
    public int getViewTypeCount() {
        return 34;
    }

    /**
     * The kind is computed from the item at position, not from a bean passed in. Unrenderable
     * items get -1, the value AdapterView uses to mean ignore, so the list does not recycle those
     * rows; buildView then returns either its early empty View or, through its default branch, the
     * convert view it was given.
     */
    @Override
    public int getItemViewType(int position) {
        ChatBean chatBean = (ChatBean) getItem(position);
        if (chatBean == null || chatBean.msgType != 1 || chatBean.message == null)
            return -1;
        ChatMessageBodyBean message = chatBean.message.messageBody;
        if (message == null) return -1;
        switch (message.type) {
            case 1://文本
                // Text bodies branch on templateId: template 1 is the ordinary bubble split by
                // sender, templates 2, 4, 6, 7 and 8 map to fixed kinds regardless of sender, and
                // templates 3 and 5 inspect the text for contact data. An unlisted template breaks
                // out of the switch and ends at -1.
                switch (message.templateId) {
                    case 1://文本
                        if (chatBean.message.fromUser != null && chatBean.message.fromUser.id == myUserId) {
                            return 0;//Text-Me
                        } else {
                            return 3;//Text-Friend
                        }
                    case 2:
                        return 11;
                    case 8:
                        return 24;
                    case 4:
                        return 13;
                    case 3:
                        if (!LText.empty(ImageUtils.matchPhoneNumber(message.text))) {
                            return 14;
                        }
                        return 12;
                    case 6:
                        return 18;
                    case 5:
                        String text = message.text;
                        if (LText.empty(text)) {
                            return -1;
                        }
                        String link = ImageUtils.getTaggedPhone(message.text);
                        if (!LText.empty(link)) {
                            return 14;
                        } else {
                            link = ImageUtils.getTaggedWechat(text);
                            if (!LText.empty(link)) {
                                return 15;
                            }
                        }
                        return 12;
                    case 7:
                        return 20;
                }
                break;
            // Image, voice, red-envelope, video and interview bodies choose between an own-side
            // and a friend-side kind by the sender check against myUserId. Video and interview
            // also require their bean here, which lets their builders read it without a null
            // check.
            case 3: //图片
                if (chatBean.message.fromUser != null && chatBean.message.fromUser.id == myUserId) {
                    return 2;//Image-Me
                } else {
                    return 5;//Image-Friend
                }
            case 2: //语音
                if (chatBean.message.fromUser != null && chatBean.message.fromUser.id == myUserId) {
                    return 1;//Sound-Me
                } else {
                    return 4;//Sound-Friend
                }
            case 4:
                ChatActionBean action = message.action;
                if (action == null) {
                    return -1;
                }
                // Only action types 27, 32, 37 and 40 produce a row: the gray status line whose
                // wording buildView case 12 picks from the action type and status. Every other
                // action, like a missing action bean, yields -1.
                switch (action.type) {
                    case 27:
                    case 32:
                    case 37:
                    case 40:
                        return 12;
                }
                return -1;
            case 8://职位名片
                return 9;
            case 9://简历名片
                return 10;
            case 5://文章
                if (message.article == null) {
                    return -1;
                }
                return 7;//一条文章item
            // A multi-article body with exactly one entry reuses the single-article kind 7, more
            // than one entry gives 6, and an empty or null list gives -1. buildArticleSingleView
            // falls back to articleList[0] when article is null, which is what lets the one-entry
            // case render.
            case 15://多条文章
                int number = LList.getCount(message.articleList);
                int viewType = -1;
                if (number == 1) {
                    viewType = 7;//一条文章item
                } else if (number > 1) {
                    viewType = 6;//多条文章item
                }
                return viewType;
            // Dialog type 6 becomes the quick-reply card 23; every other dialog, including a
            // missing dialog bean, gets the button dialog 8, whose builder returns an unbound view
            // when the bean is null.
            case 7://对话框
                if (message.dialog != null && message.dialog.type == 6) {
                    return 23;
                }
                return 8;
            case 10://红包
                if (chatBean.message.fromUser != null && chatBean.message.fromUser.id == myUserId) {
                    return 16;//Money-Me
                } else {
                    return 17;//Money-Friend
                }
            case 13://视频消息
                if (message.videoBean == null) {
                    return -1;
                }
                if (chatBean.message.fromUser != null && chatBean.message.fromUser.id == myUserId) {
                    return 25;//Video-Me
                } else {
                    return 26;//Video-Friend
                }
            case 14://面试消息
                if (message.interviewBean == null) {
                    return -1;
                }
                if (chatBean.message.fromUser != null && chatBean.message.fromUser.id == myUserId) {
                    return 28;//Interview-Me
                } else {
                    return 29;//Interview-Friend
                }
            case 11://订单消息
                return 19;
            case 12:
                if (message.hyperLinkBean == null) return -1;
                if (message.hyperLinkBean.templateId == 1) {
                    return 22;//查看简历
                } else {
                    if (message.hyperLinkBean.templateId == 2
                            || message.hyperLinkBean.templateId == 3
                            || message.hyperLinkBean.templateId == 5) {
                        return 21;
                    } else if (message.hyperLinkBean.templateId == 6) {
                        return 27;
                    } else if (message.hyperLinkBean.templateId == 7) {
                        return 30;
                    } else {
                        return -1;
                    }
                }
            case 16://通知类消息
                // Notice bodies are classified by their first article's templateId: 4 is the photo
                // notice, 5 the text notice, 6 the group invitation. A missing first article or
                // any other template gives -1.
                ChatArticleBean articleBean = LList.getElement(chatBean.message.messageBody.articleList, 0);
                if (articleBean != null) {
                    if (articleBean.templateId == 4) {
                        return 31;
                    } else if (articleBean.templateId == 5) {
                        return 32;
                    } else if (articleBean.templateId == 6) {//邀请添加群聊
                        return 33;
                    } else {
                        return -1;
                    }
                } else {
                    return -1;
                }
            default:
                break;
        }
        return -1;
    }

    /**
     * Stores the activity used for inflation, dialogs and navigation, plus the four ids; chatList
     * is handed to LBaseAdapter, whose getItem and getData the view builders read.
     */
    public ChatMessageAdapter(Activity context, long myUserId, long geekId, List<ChatBean> chatList, long friendId, long sourceId) {
        super(context, chatList);
        this.activity = context;
        this.myUserId = myUserId;
        this.geekId = geekId;
        this.friendId = friendId;
        this.sourceId = sourceId;
    }

    /**
     * Replaces all four ids together. Rows on screen keep click handlers built with the old ids
     * until they bind again, and the own/friend split is recomputed only when getItemViewType next
     * runs, so the list has to be redrawn for the change to show.
     */
    public void setUserIds(long myUserId, long geekId, long friendId, long sourceId) {
        this.myUserId = myUserId;
        this.geekId = geekId;
        this.friendId = friendId;
        this.sourceId = sourceId;
    }

    /**
     * Read on every bind; rows already built keep the handlers they were given under the previous
     * mode. buildView writes status 3 into beans while the mode is non-zero, so switching back to
     * 0 does not restore their former status.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setAudioController(SoundFilter audioController) {
        this.audioController = audioController;
    }

    public void setKeywordListener(KeywordClickListener listener) {
        this.keywordListener = listener;
    }

    public void setHrefListener(HrefClickListener listener) {
        this.hrefListener = listener;
    }

    /**
     * Item hook of LBaseAdapter: obj is the list element for position, cast to ChatBean and passed
     * on with the same position, which buildView needs because it recomputes the kind and reads
     * the previous item by position.
     */
    @Override
    public View getView(int position, View convertView, Object obj, LayoutInflater inflater) {
        ChatBean chatBean = (ChatBean) obj;
        return buildView(position, convertView, chatBean, inflater);
    }

    /**
     * Builds the row for one message in a fixed order: reject beans that can't be shown, normalize
     * status, pick the kind, run the builder, then set the time label. Status comes first because
     * the status icons and the case-12 labels read chatBean.status; the time label comes last
     * because it searches the finished row for tv_time.
     */
    public View buildView(int pos, View view, ChatBean chatBean, LayoutInflater mInflater) {
        if (chatBean == null || chatBean.msgType != 1 || chatBean.message == null
                || chatBean.message.messageBody == null) {
            return new View(activity);//不渲染消息
        }

        // The status write goes into the bean itself, so it persists after this row is recycled
        // and is seen by every later bind of the same message.
        if (displayMode != 0) {//非正常聊天，不显示状态
            chatBean.status = 3;
        } else {
            // In normal mode a message still at status 0 more than 120000 ms after messageSendTime
            // is turned into 2, the value the case-12 labels show as failed. Example: sent 121 s
            // ago and still 0 becomes 2; sent 119 s ago stays 0 until a later bind.
            if (chatBean.status == 0 && System.currentTimeMillis() - chatBean.messageSendTime > 2 * 60 * 1000) {
                chatBean.status = 2;
            }
        }

        // The kind comes from the item at pos, not from chatBean, so both arguments have to refer
        // to the same list entry.
        int viewType = getItemViewType(pos);
        View rowView = null;
        switch (viewType) {
            case 0:
                rowView = buildMyTextView(view, chatBean);
                break;
            case 1:
                rowView = buildMySoundView(view, chatBean);
                break;
            case 2:
                rowView = buildMyImageView(view, chatBean);
                break;
            case 3:
                rowView = buildFriendTextView(view, chatBean);
                break;
            case 4:
                rowView = buildFriendSoundView(view, chatBean);
                break;
            case 5:
                rowView = buildFriendImageView(view, chatBean);
                break;
            case 6:
                rowView = buildArticleMultipleView(view, chatBean);
                break;
            case 7:
                rowView = buildArticleSingleView(view, chatBean);
                break;
            case 8:
                rowView = buildDialogView(view, chatBean.message.fromUser, chatBean);
                break;
            case 9:
                rowView = buildJobCardView(view, chatBean.message.messageBody.job);
                break;
            case 10:
                rowView = buildResumeView(view, chatBean.message.messageBody.resume);
                break;
            case 11:
                rowView = buildCenterTextView(view, chatBean.message.messageBody.text);
                break;
            // Kind 12 serves two sources: action messages get a label picked from action type and
            // status (0 in progress, 2 failed, any other value sent), while template 3 and 5 text
            // without contact data is shown as is. An action of another type reaches the default
            // branch and the convert view is returned unchanged.
            case 12:
                if(chatBean.message.messageBody.type == 4){
                    ChatActionBean actionBean = chatBean.message.messageBody.action;
                    switch (actionBean.type){
                        case 27:
                            if(chatBean.status == 0){
                                rowView = buildCenterGrayTextView(view, "请求交换电话发送中...");
                            } else if(chatBean.status == 2){
                                rowView = buildCenterGrayTextView(view,"请求交换电话发送失败");
                            } else {
                                rowView = buildCenterGrayTextView(view,"请求交换电话已发送");
                            }
                            break;
                        case 32:
                            if(chatBean.status == 0){
                                rowView = buildCenterGrayTextView(view,"请求交换微信发送中...");
                            } else if(chatBean.status == 2){
                                rowView = buildCenterGrayTextView(view,"请求交换微信发送失败");
                            } else {
                                rowView = buildCenterGrayTextView(view,"请求交换微信已发送");
                            }
                            break;
                        case 37:
                            if(chatBean.status == 0){
                                rowView = buildCenterGrayTextView(view,"请求附件简历发送中...");
                            } else if(chatBean.status == 2){
                                rowView = buildCenterGrayTextView(view,"请求附件简历发送失败");
                            } else {
                                rowView = buildCenterGrayTextView(view,"请求附件简历已发送");
                            }
                            break;
                        // On success, action 40 reads resumeName from the JSON string in
                        // action.extend; an empty extend, invalid JSON (the exception is only
                        // printed) or a missing key all leave the generic sent label, since
                        // optString yields an empty string for a missing key.
                        case 40:
                            if(chatBean.status == 0){
                                rowView = buildCenterGrayTextView(view,"附件简历发送中...");
                            } else if(chatBean.status == 2){
                                rowView = buildCenterGrayTextView(view,"附件简历发送失败");
                            } else {
                                String resumeName = "";
                                String extend = chatBean.message.messageBody.action.extend;
                                if(!TextUtils.isEmpty(extend)){
                                    try {
                                        JSONObject object = new JSONObject(extend);
                                        resumeName = object.optString("resumeName");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                String content = "附件简历已发送";
                                if(!TextUtils.isEmpty(resumeName)){
                                    // Names longer than six characters keep their first five plus
                                    // an ellipsis: an eight-character name becomes its first five
                                    // characters followed by "...", while a six-character name is
                                    // shown whole.
                                    if(resumeName.length() > 6)
                                        resumeName = resumeName.substring(0,5) + "...";
                                    content = "发送附件简历的  " + resumeName + "  的请求已发送给Boss";
                                }
                                rowView = buildCenterGrayTextView(view,content);
                            }
                            break;
                        default:
                            rowView = view;
                            break;
                    }
                } else {
                    rowView = buildCenterGrayTextView(view,chatBean.message.messageBody.text);
                }
                break;
            case 13:
                rowView = buildSkillView(view, chatBean.message.messageBody.title, chatBean.message.messageBody.text);
                break;
            case 14:
                rowView = buildPhoneCenterView(view, chatBean.message.messageBody.text);
                break;
            case 15:
                rowView = buildWechatCenterView(view, chatBean.message.messageBody.text, displayMode==2 && chatBean.message.fromUser != null?chatBean.message.fromUser.name:friendName);
                break;
            case 16:
                rowView = buildMyMoneyView(view, chatBean);
                break;
            case 17:
                rowView = buildFriendMoneyView(view, chatBean);
                break;
            case 18:
                rowView = buildReceiveMoneyTextView(view, chatBean.message.messageBody.text);
                break;
            case 19:
                rowView = buildMoneyDetailView(view, chatBean);
                break;
            case 20:
                rowView = buildIceBreakersView(view, chatBean);
                break;
            case 21:
                rowView = buildHrefView(view, chatBean.message.messageBody.title, chatBean);
                break;
            case 22:
                rowView = buildResumeLinkView(view, chatBean);
                break;
            case 23:
                rowView = buildQuickReplyView(view, chatBean);
                break;
            case 24:
                // Text template 8 renders as an empty View, so it occupies a list position without
                // visible content.
                rowView = new View(activity);
                break;
            case 25:
                rowView = buildMyVideoView(view, chatBean);
                break;
            case 26:
                rowView = buildFriendVideoView(view, chatBean);
                break;
            case 27:
                // The clickable range runs from highlightStart for highlightLength characters;
                // e.g. start 4 and length 3 give end 7, covering characters 4 to 6.
                // buildClickableCenterText shows plain text when that range is empty or runs past
                // the text.
                ChatHyperLinkBean chatHyperLinkBean = chatBean.message.messageBody.hyperLinkBean;
                rowView = buildClickableCenterText(view, chatHyperLinkBean.text, chatHyperLinkBean.url,
                        chatHyperLinkBean.highlightStart, chatHyperLinkBean.highlightStart + chatHyperLinkBean.highlightLength);
                break;
            case 28:
                rowView = buildMyInterviewView(view, chatBean);
                break;
            case 29:
                rowView = buildFriendInterviewView(view, chatBean);
                break;
            case 30:
                rowView = buildResumeLinkView(view, chatBean);
                break;
            case 31:
                rowView = buildNoticePhotoView(view, chatBean);
                break;
            case 32:
                rowView = buildNoticeArticleView(view, chatBean);
                break;
            case 33:
                rowView = buildInviteGroupView(view, chatBean);
                break;
            default:
                rowView = view;
                break;
        }
        // Time label rule: only rows whose body title is empty and whose kind is not 9, 10, 11 or
        // 12 may show a time, and only when at least 300000 ms separate this message's time from
        // the previous item's.
        if (rowView != null) {
            long time = chatBean.message.time;
            boolean showTime = false;
            if(TextUtils.isEmpty(chatBean.message.messageBody.title)){
                if(viewType != 9 && viewType != 10 && viewType != 11 && viewType != 12){
                    long previousTime = 0;
                    // The first row, and a row whose previous item lacks a message, compare
                    // against 0 and so show a time. Example: previous at 10:00:00 and this at
                    // 10:04:59 are 299000 ms apart, so the label is hidden; at 10:05:00 the gap is
                    // 300000 and it shows.
                    if(pos > 0){
                        ChatBean previous = (ChatBean) getItem(pos - 1);
                        if(previous != null && previous.message != null) {
                            previousTime = previous.message.time;
                        }
                    }
                    showTime = time - previousTime >= 5 * 60 * 1000;
                }
            }
            // Rows without a tv_time view skip this step. The label is hidden explicitly in the
            // false case because a recycled row may still show the time from its previous binding.
            MTextView timeText = (MTextView) rowView.findViewById(R.id.tv_time);
            if (timeText != null) {
                if(showTime){
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(ChatMessageUtils.formatMessageTime(chatBean.message.time));
                } else {
                    timeText.setVisibility(View.GONE);
                }
            }
        }
        // Builders return null when their data is missing, for instance notice and article rows
        // without an article, and the default branch passes through a convert view that may be
        // null; an empty View replaces both so this method never returns null.
        if (rowView == null) {
            rowView = new View(activity);
        }
        return rowView;
    }

    /**
     * Binds the group-invitation notice from the first article: the date comes from the bean's own
     * time formatted as month and day, the sender label from NoticeInfo.getName, title and avatar
     * from the article, and a row click routes article.url through SchemeRouter. Without a first
     * article the view is returned unbound.
     */
    private View buildInviteGroupView(View view, ChatBean bean) {
        InviteAddGroupHolder holder;
        // A view is reused only when its tag is an InviteAddGroupHolder; a null view, an untagged
        // view or one holding another holder type gets a fresh inflation with a new holder stored
        // in the tag.
        if (view == null || view.getTag() == null || !(view.getTag() instanceof InviteAddGroupHolder)) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_invite_add_group, null);
            holder = new InviteAddGroupHolder(view);
            view.setTag(holder);
        } else {
            holder = (InviteAddGroupHolder) view.getTag();
        }

        final ChatArticleBean article = LList.getElement(bean.message.messageBody.articleList, 0);
        if (article != null) {
            holder.timeText.setTextOrHide(DateUtils.format(bean.time, "MM月dd日"), View.GONE);
            holder.nameText.setTextOrHide(NoticeInfo.getName(bean.fromUserId), View.GONE);
            holder.titleText.setText(article.title);
            ViewUtils.loadAvatar(holder.avatarView, 0, article.photoUrl);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SchemeRouter(activity, article.url).dispatch();
                }
            });
        }
        return view;
    }

    /**
     * Binds the text notice from the first article and returns null without one, which buildView
     * replaces with an empty View. Title and subtitle go through highlightText at 1.2 times their
     * text size, the title blurring its dimParts and the subtitle its highLightList.
     */
    private View buildNoticeArticleView(View view, ChatBean bean) {
        final ChatArticleBean article;
        if (bean.message.messageBody.articleList != null
                && bean.message.messageBody.articleList.size() > 0) {
            article = bean.message.messageBody.articleList.get(0);
        } else {
            article = null;
        }
        if (article == null) return null;
        NoticeTextHolder holder;
        if (view == null || view.getTag() == null || !(view.getTag() instanceof NoticeTextHolder)) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_chat_notice_text, null);
            holder = new NoticeTextHolder();
            holder.avatarView = (SimpleDraweeView) view.findViewById(R.id.iv_avatar);
            holder.titleText = (MTextView) view.findViewById(R.id.tv_title);
            holder.subTitleText = (MTextView) view.findViewById(R.id.tv_sub_title);
            holder.bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
            holder.linkText = (MTextView) view.findViewById(R.id.tv_link);
            holder.descText = (MTextView) view.findViewById(R.id.tv_desc);
            view.setTag(holder);
        } else {
            holder = (NoticeTextHolder) view.getTag();
        }
        holder.titleText.setTextOrHide(highlightText(article.title,
                holder.titleText.getTextSize()*1.2f, article.dimParts), MTextView.GONE);
        holder.subTitleText.setTextOrHide(highlightText(article.subTitle,
                holder.subTitleText.getTextSize()*1.2f, article.highLightList), MTextView.GONE);
        holder.descText.setTextOrHide(article.description, MTextView.GONE);
        holder.linkText.setTextOrHide(article.buttonText, MTextView.GONE);
        ViewUtils.loadAvatar(holder.avatarView, 0, article.photoUrl);

        // The bottom bar holding the link text shows only when buttonText is non-empty. The row's
        // click listener is replaced on every bind, by null when url is empty, so a recycled row
        // can't keep another notice's url.
        boolean hideBottom = LText.empty(article.buttonText);
        holder.bottomLayout.setVisibility(hideBottom ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(article.url))
            view.setOnClickListener(null);
        else {
            CopyTextClickListener listener = new CopyTextClickListener(activity, article.url);
            listener.setLabel(article.statisticParameters);
            view.setOnClickListener(listener);
        }
        return view;
    }

    /**
     * Builds a SpannableString in which each HighLight range is covered by the blur image, sized
     * to the given height with its width scaled by the image's intrinsic aspect ratio. Example: an
     * intrinsic 40×20 image at size 36 gets bounds 72×36. Empty text returns null; a null list
     * returns the text with no spans.
     */
    private SpannableString highlightText(String text, final float size, List<HighLight> highLightList) {
        if (LText.empty(text)) return null;
        SpannableString ss = new SpannableString(text);
        if (highLightList != null) {
            int length = text.length();
            for (final HighLight highLight : highLightList) {
                int start = highLight.getStart();
                int end = highLight.getEnd();
                // Ranges with start greater than end, a start at or past the text length, or an
                // end past it are skipped; start equal to end still passes this check.
                if (start <= end && start < length && end <= length) {
                    Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.ic_chat_blur);
                    drawable.setBounds(0, 0, (int) (size / drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth()) , (int) size);
                    // ALIGN_BOTTOM aligns the image's bottom with the bottom of the line rather
                    // than with the text baseline.
                    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                    ss.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ss;
    }


    static class NoticeTextHolder {
        SimpleDraweeView avatarView;
        MTextView titleText;
        MTextView subTitleText;
        LinearLayout bottomLayout;
        MTextView linkText;
        MTextView descText;
    }

    /**
     * Binds the photo notice from the first article, returning null without one. The banner uses
     * photoUrl, the title's dimParts are blurred at the plain text size, the title is forced to
     * one line whenever description is non-empty, and the bottom bar and click handling follow the
     * same rules as the text notice.
     */
    private View buildNoticePhotoView(View view, ChatBean bean) {
        ChatArticleBean article = LList.getElement(bean.message.messageBody.articleList, 0);
        if (article == null) return null;
        NoticePhotoHolder holder;
        if (view == null || view.getTag() == null || !(view.getTag() instanceof NoticePhotoHolder)) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_chat_notice_text_photo, null);
            holder = new NoticePhotoHolder();
            holder.photoView = (SimpleDraweeView) view.findViewById(R.id.iv_banner);
            holder.titleText = (MTextView) view.findViewById(R.id.tv_title);
            holder.subTitleText = (MTextView) view.findViewById(R.id.tv_sub_title);
            holder.linkText = (MTextView) view.findViewById(R.id.tv_link);
            holder.bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
            view.setTag(holder);
        } else {
            holder = (NoticePhotoHolder) view.getTag();
        }
        ViewUtils.loadAvatar(holder.photoView, 0, article.photoUrl);
        holder.titleText.setTextOrHide(highlightText(article.title, holder.titleText.getTextSize(), article.dimParts), MTextView.GONE);
        holder.titleText.setSingleLine(!LText.empty(article.description));
        holder.subTitleText.setTextOrHide(article.subTitle, MTextView.GONE);
        holder.linkText.setTextOrHide(article.buttonText, MTextView.GONE);
        holder.bottomLayout.setVisibility(LText.empty(article.buttonText) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(article.url))
            view.setOnClickListener(null);
        else {
            CopyTextClickListener listener = new CopyTextClickListener(activity, article.url);
            listener.setLabel(article.statisticParameters);
            view.setOnClickListener(listener);
        }
        return view;
    }

    static class NoticePhotoHolder {
        SimpleDraweeView photoView;
        MTextView titleText;
        MTextView subTitleText;
        LinearLayout bottomLayout;
        MTextView linkText;
    }

    /**
     * 邀请入群通知 view
     */
    static class InviteAddGroupHolder {
        MTextView timeText;
        MTextView nameText;
        MTextView titleText;
        SimpleDraweeView avatarView;

        /**
         * Field names and view ids differ: the date is shown in tv_title, the sender label in
         * tv_type and the article title in tv_group_info.
         */
        public InviteAddGroupHolder(View itemView) {
            timeText = (MTextView) itemView.findViewById(R.id.tv_title);
            nameText = (MTextView) itemView.findViewById(R.id.tv_type);
            titleText = (MTextView) itemView.findViewById(R.id.tv_group_info);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
        }
    }

    /**
     * 居中文本
     */
    private View buildCenterTextView(View view, String text) {
        // Same recycling pattern as most builders: the incoming view is reused only when its tag
        // is this builder's holder type; a null view or any other tag, including one left by a
        // different kind, leads to a new inflation whose holder goes into the tag.
        View convertView = null;
        MTextHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof MTextHolder){
                holder = (MTextHolder) tag;
            }
        }
        if (holder == null) {
            holder = new MTextHolder();
            convertView = getInflater().inflate(R.layout.item_contact_text_center, null);
            holder.textView = (MTextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        holder.textView.setText(text);
        return convertView;
    }

    private static class MTextHolder {
        MTextView textView;
    }

    /**
     * Gray center line used by kind 12: the text is set as plain text, with no link detection and
     * no click handling.
     */
    private View buildCenterGrayTextView(View view, String text) {
        View convertView = null;
        CenterGrayHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof CenterGrayHolder){
                holder = (CenterGrayHolder) tag;
            }
        }
        if (holder == null) {
            holder = new CenterGrayHolder();
            convertView = getInflater().inflate(R.layout.item_contact_text_center_gray, null);
            holder.textView = (MTextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        holder.textView.setText(text);
        return convertView;
    }

    private static class CenterGrayHolder {
        MTextView textView;
    }

    /**
     * Clickable gray line for hyperlink template 6. It uses the same layout and holder type as
     * buildCenterGrayTextView and only adds a ClickableSpan when the highlight range fits inside
     * the text.
     */
    private View buildClickableCenterText(View view, String text, final String url, int highlightStart, int highlightEnd) {
        View convertView = null;
        CenterGrayHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof CenterGrayHolder){
                holder = (CenterGrayHolder) tag;
            }
        }
        if (holder == null) {
            holder = new CenterGrayHolder();
            convertView = getInflater().inflate(R.layout.item_contact_text_center_gray, null);
            holder.textView = (MTextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }

        // Plain text is used when the text is empty, the range is empty or reversed, or it ends
        // beyond the text: with a 10-character text, start 4 and end 10 get a span, end 11 does
        // not.
        if (TextUtils.isEmpty(text) || highlightStart >= highlightEnd || text.length() < highlightEnd) {
            holder.textView.setText(text);
        } else {
            // The span is drawn without underline; on click it forwards url to keywordListener,
            // read at that moment, and does nothing when url is empty or no listener is set.
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (!TextUtils.isEmpty(url)) {
                        if (keywordListener != null) {
                            keywordListener.onKeywordClick(url);
                        }
                    }
                }
            };
            SpannableStringBuilder ss = new SpannableStringBuilder(text);
            ss.setSpan(span, highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.textView.setText(ss);
            // Without a movement method a TextView does not deliver touches to a ClickableSpan, so
            // this call is what makes the highlighted part react.
            holder.textView.setMovementMethod(ClickableLinkMovement.getInstance());
        }
        return convertView;
    }

    /**
     * Phone row: the number is extracted from its phone tag with getTaggedPhone, the displayed
     * text only loses the tag markers, and the SMS, dial and copy actions are rebound on every
     * bind so each captures this message's number.
     */
    private View buildPhoneCenterView(View view, String text) {
        View convertView = null;
        PhoneCenterHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof PhoneCenterHolder){
                holder = (PhoneCenterHolder) tag;
            }
        }
        if (holder == null) {
            holder = new PhoneCenterHolder();
            convertView = getInflater().inflate(R.layout.item_contact_text_center_gray_phone, null);
            holder.textView = (MTextView) convertView.findViewById(R.id.tv_text);
            holder.sendMsgText = (MTextView) convertView.findViewById(R.id.tv_send_msg);
            holder.dialText = (MTextView) convertView.findViewById(R.id.tv_dial);
            holder.copyText = (MTextView) convertView.findViewById(R.id.tv_copy);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        final String phone = ImageUtils.getTaggedPhone(text);
        holder.sendMsgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens an SMS composer through an smsto: URI with ACTION_SENDTO; any exception
                // from startActivity, such as no app able to handle it, is swallowed and the click
                // does nothing.
                Uri smsToUri = Uri.parse("smsto:" + phone);
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        holder.dialText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialing is skipped when no number was extracted.
                if (!LText.empty(phone)) {
                    ImageUtils.dial(activity, phone);
                }
            }
        });
        holder.copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which of the two messages appears depends on the boolean returned by
                // copyToClipboard.
                if (ImageUtils.copyToClipboard(activity, phone)) {
                    T.ss("电话号码复制成功");
                } else {
                    T.ss("电话号码复制失败");
                }
            }
        });
        // Only the literal <phone> and </phone> markers are removed; the number itself stays in
        // the displayed sentence.
        String phoneText = text.replace("<phone>", "").replace("</phone>", "");
        holder.textView.setText(phoneText);
        return convertView;
    }

    private static class PhoneCenterHolder {
        MTextView textView;
        MTextView sendMsgText;
        MTextView dialText;
        MTextView copyText;
    }

    /**
     * WeChat row: a click anywhere on the row copies the id extracted from its copy tag; if
     * copyToClipboard returns true, a one-button dialog names nickName both as the owner of the id
     * and as the contact to add, otherwise nothing is shown.
     */
    private View buildWechatCenterView(View view, String text, final String nickName) {
        View convertView = null;
        WechatCenterHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof WechatCenterHolder){
                holder = (WechatCenterHolder) tag;
            }
        }
        if (holder == null) {
            holder = new WechatCenterHolder();
            convertView = getInflater().inflate(R.layout.item_contact_text_center_gray_wechat, null);
            holder.textView = (MTextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        final String wechat = ImageUtils.getTaggedWechat(text);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ImageUtils.copyToClipboard(activity, wechat)) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                    builder.setTitle("微信号已复制");
                    builder.setMessage(nickName + "的微信号" + wechat + "已复制，您可到微信中直接粘贴，添加" + nickName + "为好友");
                    builder.setConfirmText("我知道了");
                    builder.setSimpleType();
                    builder.create().show();
                }
            }
        });
        // Only the <copy> and </copy> markers are stripped for display, leaving the id visible in
        // the sentence.
        String wechatText = text.replace("<copy>", "").replace("</copy>", "");
        holder.textView.setText(wechatText);
        return convertView;
    }

    private static class WechatCenterHolder {
        MTextView textView;
    }

    /**
     * Received-money notice for text template 6: the body text is shown as is in its own layout.
     */
    private View buildReceiveMoneyTextView(View view, String text) {
        View convertView = null;
        ReceiveMoneyHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof ReceiveMoneyHolder){
                holder = (ReceiveMoneyHolder) tag;
            }
        }
        if (holder == null) {
            holder = new ReceiveMoneyHolder();
            convertView = getInflater().inflate(R.layout.item_contact_receive_money_text, null);
            holder.textView = (MTextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        holder.textView.setText(text);
        return convertView;
    }

    private static class ReceiveMoneyHolder {
        MTextView textView;
    }


    /**
     * Skill row for text template 4: the body text is written into the layout's single text view.
     */
    private View buildSkillView(View view, String title, String content) {
        View convertView = null;
        SkillHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof SkillHolder){
                holder = (SkillHolder) tag;
            }
        }
        if (holder == null) {
            holder = new SkillHolder();
            convertView = getInflater().inflate(R.layout.item_contact_text_center_skill, null);
            holder.textView = (MTextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        holder.textView.setText(content);
        return convertView;
    }

    private static class SkillHolder {
        MTextView textView;
    }


    /**
     * Greeting row for text template 7: sender avatar, rich text through setRichText, and a
     * settings link that reports an event whose id depends on whether the current role is BOSS
     * before opening GreetingWordsActivity with the argument 0.
     */
    private View buildIceBreakersView(View view, ChatBean chatBean) {
        View convertView = null;
        IceBreakerHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof IceBreakerHolder){
                holder = (IceBreakerHolder) tag;
            }
        }
        if (holder == null) {
            holder = new IceBreakerHolder();
            convertView = getInflater().inflate(R.layout.item_contact_ice_breakers, null);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            holder.contentText = (MTextView) convertView.findViewById(R.id.tv_content_text);
            holder.settingText = (MTextView) convertView.findViewById(R.id.tv_setting_text);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        ChatUserInfoModel model = UserManager.getUserInfoModel(chatBean.message.fromUser);
        if (model != null) {
            ViewUtils.loadAvatar(holder.avatarView, model.headDefaultImageIndex, model.avatar);
        }

        holder.contentText.setVisibility(View.VISIBLE);
        String text = chatBean.message.messageBody.text;
        String content = LText.empty(text) ? "" : text;
        setRichText(holder.contentText, content);
        holder.settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ROLE role = UserManager.getUserRole();
                String eventId = role == ROLE.BOSS ? "F2b_chat_sayhello_setting" : "F2g_chat_sayhello_setting";
                EventTracker.reportWithParam(eventId, null, null);
                GreetingWordsActivity.start(activity, 0);
            }
        });
        return convertView;
    }

    private static class IceBreakerHolder {
        SimpleDraweeView avatarView;
        MTextView contentText;
        MTextView settingText;
    }

    /**
     * Own text bubble: avatar, rich text and, in normal mode, the send/read status icon. The
     * avatar is bound only when the sender resolves to a user model, and its click goes to a
     * ChatRoleJobClickListener built with the current role, sourceId, friendId and displayMode.
     */
    private View buildMyTextView(View view, ChatBean chatBean) {
        View convertView = null;
        MyTextHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof MyTextHolder){
                holder = (MyTextHolder) tag;
            }
        }
        if (holder == null) {
            holder = new MyTextHolder();
            convertView = getInflater().inflate(R.layout.item_contact_my_text, null);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            holder.contentText = (MTextView) convertView.findViewById(R.id.tv_content_text);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_content_status);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        ChatUserInfoModel model = UserManager.getUserInfoModel(chatBean.message.fromUser);
        if (model != null) {
            ViewUtils.loadAvatar(holder.avatarView, model.headDefaultImageIndex, model.avatar);
            holder.avatarView.setOnClickListener(new ChatRoleJobClickListener(activity, UserManager.getUserRole(), sourceId, friendId, displayMode));
        }
        holder.contentText.setVisibility(View.VISIBLE);
        String text = chatBean.message.messageBody.text;
        String content = TextUtils.isEmpty(text) ? "" : text;
        setRichText(holder.contentText, content);
        // In normal mode the icon reflects chatBean.status and becomes clickable only when
        // ChatMessageUtils.isSendFailed reports failure, handing the bean to itemStatusListener;
        // setting null in the other case clears a listener left by a recycled row. Other modes
        // hide the icon with GONE.
        if (displayMode == 0) {
            ChatMessageUtils.setReadStatusIcon(holder.statusIcon, chatBean.status);
            holder.statusIcon.setOnClickListener(ChatMessageUtils.isSendFailed(chatBean.status) ? new ChatItemClickListener(itemStatusListener, chatBean) : null);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class MyTextHolder {
        SimpleDraweeView avatarView;
        MTextView contentText;
        ImageView statusIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    /**
     * Converts a duration in seconds to a margin proportional to half the display width, reaching
     * that half at 60 s. Integer division happens before the multiplication: width 1080 gives 540
     * / 60 = 9 px per second, so 10 s → 90 px; width 1000 gives 500 / 60 = 8, so 10 s → 80 px, not
     * 83. Durations over 60 s exceed half the width.
     */
    private int getSoundMarginPx(int time) {
        int screenWidth = App.get().getDisplayWidth() / 2;
        int maxTime = 60;
        int px = screenWidth / maxTime * time;
        return px;
    }

    /**
     * Own voice bubble: the duration label gets a right margin from getSoundMarginPx so longer
     * clips leave more space beside it, the icon shows the playing animation or the still image
     * according to soundBean.playing, and the status icon follows the same rules as in the own
     * text bubble.
     */
    private View buildMySoundView(View view, ChatBean chatBean) {
        View convertView = null;
        MySoundHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof MySoundHolder){
                holder = (MySoundHolder) tag;
            }
        }
        if (holder == null) {
            holder = new MySoundHolder();
            convertView = getInflater().inflate(R.layout.item_contact_my_sound, null);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            holder.soundLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content_view);
            holder.soundIcon = (ImageView) convertView.findViewById(R.id.iv_content_sound);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_content_status);
            holder.soundTimeText = (MTextView) convertView.findViewById(R.id.tv_content_sound_time);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        ChatUserInfoModel model = UserManager.getUserInfoModel(chatBean.message.fromUser);
        if (model != null) {
            ViewUtils.loadAvatar(holder.avatarView, model.headDefaultImageIndex, model.avatar);
            holder.avatarView.setOnClickListener(new ChatRoleJobClickListener(activity, UserManager.getUserRole(), sourceId, friendId, displayMode));
        }
        ChatSoundBean soundBean = chatBean.message.messageBody.sound;
        if (soundBean != null) {
            // The cast assumes the label's parent is a LinearLayout; the margin is written back
            // only if the label already has layout params.
            LinearLayout.LayoutParams soundTextLayoutParams = (LinearLayout.LayoutParams) holder.soundTimeText.getLayoutParams();
            if (soundTextLayoutParams != null) {
                soundTextLayoutParams.rightMargin = getSoundMarginPx(soundBean.duration);
                holder.soundTimeText.setLayoutParams(soundTextLayoutParams);
            }
            // Called only inside the null check because playSoundAnimation reads soundBean.playing
            // without checking it.
            playSoundAnimation(holder.soundIcon, true, soundBean);
            holder.soundTimeText.setText(String.valueOf(soundBean.duration));
        }
        // The play listener is attached even when soundBean is null and gets the same icon view
        // whose look playSoundAnimation controls.
        holder.soundLayout.setOnClickListener(new SoundPlayClickListener(audioController, true, soundBean, holder.soundIcon));
        if (displayMode == 0) {
            ChatMessageUtils.setReadStatusIcon(holder.statusIcon, chatBean.status);
            holder.statusIcon.setOnClickListener(ChatMessageUtils.isSendFailed(chatBean.status) ? new ChatItemClickListener(itemStatusListener, chatBean) : null);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class MySoundHolder {
        SimpleDraweeView avatarView;
        RelativeLayout soundLayout;
        ImageView soundIcon;
        ImageView statusIcon;
        MTextView soundTimeText;
    }

    /**
     * Own image bubble: the thumbnail is sized by computeImageSize from tinyImage's dimensions,
     * loaded from tinyImage.url, and opens the image viewer only when an origin image exists.
     */
    private View buildMyImageView(View view, ChatBean chatBean) {
        View convertView = null;
        MyImageHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof MyImageHolder){
                holder = (MyImageHolder) tag;
            }
        }
        if (holder == null) {
            holder = new MyImageHolder();
            convertView = getInflater().inflate(R.layout.item_contact_my_image, null);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            holder.photoView = (SimpleDraweeView) convertView.findViewById(R.id.iv_content_photo);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_content_status);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        ChatUserInfoModel model = UserManager.getUserInfoModel(chatBean.message.fromUser);
        if (model != null) {
            ViewUtils.loadAvatar(holder.avatarView, model.headDefaultImageIndex, model.avatar);
            holder.avatarView.setOnClickListener(new ChatRoleJobClickListener(activity, UserManager.getUserRole(), sourceId, friendId, displayMode));
        }
        ChatImageBean imageBean = chatBean.message.messageBody.image;
        if (imageBean != null && imageBean.tinyImage != null) {
            holder.photoView.setVisibility(View.VISIBLE);
            // Non-positive dimensions fall back to 300, so an image without size information is
            // shown as a square: 300×300 takes the last branch of computeImageSize and comes out
            // minSize by minSize.
            float width = imageBean.tinyImage.width > 0 ? imageBean.tinyImage.width : 300;
            float height = imageBean.tinyImage.height > 0 ? imageBean.tinyImage.height : 300;
            float[] size = computeImageSize(width, height);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) size[0], (int) size[1]);
            holder.photoView.setLayoutParams(params);
            holder.photoView.setImageURI(ImageUtils.toUri(imageBean.tinyImage.url));
            if (imageBean.originImage != null) {
                ArrayList<ChatBean> originalChatBeanList = new ArrayList<>();
                // ChatImageHelper.collectImages walks the adapter's data, filling
                // originalChatBeanList with the messages behind the images, and indexOfMessage
                // locates this bean among them; the list and index go to ImagePreviewClickListener
                // so the viewer starts at this image. This runs on every bind of an image row.
                ArrayList<Image> imageList = ChatImageHelper.collectImages(getData(), originalChatBeanList);
                int index = ChatImageHelper.indexOfMessage(originalChatBeanList, chatBean);
                holder.photoView.setOnClickListener(new ImagePreviewClickListener(activity, imageList, index));
            } else {
                holder.photoView.setOnClickListener(null);
            }
        }

        if (displayMode == 0) {
            ChatMessageUtils.setReadStatusIcon(holder.statusIcon, chatBean.status);
            holder.statusIcon.setOnClickListener(ChatMessageUtils.isSendFailed(chatBean.status) ? new ChatItemClickListener(itemStatusListener, chatBean) : null);
        } else {
            // INVISIBLE instead of the GONE used by the text and voice rows keeps the icon's space
            // in this layout.
            holder.statusIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Computes thumbnail width and height from the source size, with minSize = display width / 4
     * and maxSize = display width / 5. For display width 1080 (minSize 270, maxSize 216): 100×400
     * → 216×648; 400×100 → 648×216; 400×300 → height 270, width 270 / 300 × 400 = 360; 300×400 →
     * width 270, height 400 × 270 / 300 = 360. Callers replace non-positive sizes with 300 before
     * calling.
     */
    private float[] computeImageSize(float w, float h) {
        int minSize = App.get().getDisplayWidth() / 4;
        int maxSize = App.get().getDisplayWidth() / 5;
        float outW, outH;
        // Ratios beyond 3:1 get a fixed box of maxSize by three times maxSize, so very long images
        // keep that shape rather than their true proportion.
        if (h > 3 * w) {
            outW = maxSize;
            outH = outW * 3;
        } else if (w > 3 * h) {
            outH = maxSize;
            outW = outH * 3;
        } else if (w > h) {
            outH = minSize;
            outW = outH / h * w;
        } else {
            outW = minSize;
            outH = h * (outW / w);
        }
        return new float[]{outW, outH};
    }


    private static class MyImageHolder {
        SimpleDraweeView avatarView;
        SimpleDraweeView photoView;
        ImageView statusIcon;
    }


    /**
     * Own red envelope: shows the envelope's text and title, the fixed small envelope icon and the
     * fixed open-envelope label.
     */
    private View buildMyMoneyView(View view, ChatBean chatBean) {
        View convertView = null;
        MyMoneyHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof MyMoneyHolder){
                holder = (MyMoneyHolder) tag;
            }
        }
        if (holder == null) {
            holder = new MyMoneyHolder();
            convertView = getInflater().inflate(R.layout.item_contact_my_money, null);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            holder.redMoneyLayout = (LinearLayout) convertView.findViewById(R.id.ll_red_money);
            holder.redMoneyIcon = (ImageView) convertView.findViewById(R.id.iv_red_money);
            holder.redMoneyText = (MTextView) convertView.findViewById(R.id.tv_red_money_text);
            holder.redMoneyDesc = (MTextView) convertView.findViewById(R.id.tv_red_money_desc);
            holder.redMoneyTitle = (MTextView) convertView.findViewById(R.id.tv_red_money_title);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        ChatUserInfoModel model = UserManager.getUserInfoModel(chatBean.message.fromUser);
        if (model != null) {
            ViewUtils.loadAvatar(holder.avatarView, model.headDefaultImageIndex, model.avatar);
            holder.avatarView.setOnClickListener(new ChatRoleJobClickListener(activity, UserManager.getUserRole(), sourceId, friendId, displayMode));
        }
        ChatRedEnvelopeBean redEnvelopeBean = chatBean.message.messageBody.redEnvelope;
        if (redEnvelopeBean != null) {
            // The click handler is attached only in normal mode, passing the envelope id, true for
            // an own envelope, and redEnvelopeListener to BonusClickListener.
            if (displayMode == 0)
                holder.redMoneyLayout.setOnClickListener(new BonusClickListener(redEnvelopeBean.id, true, redEnvelopeListener));
            holder.redMoneyIcon.setImageResource(R.mipmap.ic_red_envelope_small);
            holder.redMoneyText.setText(redEnvelopeBean.text);
            holder.redMoneyDesc.setText("拆开红包");
            holder.redMoneyTitle.setText(redEnvelopeBean.title);
        }
        return convertView;
    }

    private static class MyMoneyHolder {
        SimpleDraweeView avatarView;
        LinearLayout redMoneyLayout;
        ImageView redMoneyIcon;
        MTextView redMoneyText;
        MTextView redMoneyDesc;
        MTextView redMoneyTitle;
    }

    /**
     * Friend text bubble without a status icon. Unlike the own-side rows, the avatar click
     * receives the sender's id, avatar and name together with sourceId and friendId in a
     * ChatDialogClickListener.ContactInfo.
     */
    private View buildFriendTextView(View view, ChatBean chatBean) {
        View convertView = null;
        FriendTextHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof FriendTextHolder){
                holder = (FriendTextHolder) tag;
            }
        }
        if (holder == null) {
            holder = new FriendTextHolder();
            convertView = getInflater().inflate(R.layout.item_contact_friend_text, null);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            holder.contentText = (MTextView) convertView.findViewById(R.id.tv_content_text);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        ChatUserInfoModel model = UserManager.getUserInfoModel(chatBean.message.fromUser);
        if (model != null) {
            ViewUtils.loadAvatar(holder.avatarView, model.headDefaultImageIndex, model.avatar);
            holder.avatarView.setOnClickListener(new ChatDialogClickListener(activity, UserManager.getUserRole(), new ChatDialogClickListener.ContactInfo(model.id, model.avatar, model.name, sourceId, friendId), displayMode));
        }
        holder.contentText.setVisibility(View.VISIBLE);
        String text = chatBean.message.messageBody.text;
        String content = TextUtils.isEmpty(text) ? "" : text;
        setRichText(holder.contentText, content);
        return convertView;
    }

    private static class FriendTextHolder {
        SimpleDraweeView avatarView;
        MTextView contentText;
    }

    /**
     * Friend voice bubble: same as the own one except that the margin from getSoundMarginPx goes
     * on the label's left side, the animation uses the friend drawables, and there is no status
     * icon.
     */
    private View buildFriendSoundView(View view, ChatBean chatBean) {
        View convertView = null;
        FriendSoundHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof FriendSoundHolder){
                holder = (FriendSoundHolder) tag;
            }
        }
        if (holder == null) {
            holder = new FriendSoundHolder();
            convertView = getInflater().inflate(R.layout.item_contact_friend_sound, null);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            holder.soundLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content_view);
            holder.soundIcon = (ImageView) convertView.findViewById(R.id.iv_content_sound);
            holder.soundTimeText = (MTextView) convertView.findViewById(R.id.tv_content_sound_time);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        ChatUserInfoModel model = UserManager.getUserInfoModel(chatBean.message.fromUser);
        if (model != null) {
            ViewUtils.loadAvatar(holder.avatarView, model.headDefaultImageIndex, model.avatar);
            holder.avatarView.setOnClickListener(new ChatDialogClickListener(activity, UserManager.getUserRole(), new ChatDialogClickListener.ContactInfo(model.id, model.avatar, model.name, sourceId, friendId), displayMode));
        }
        ChatSoundBean soundBean = chatBean.message.messageBody.sound;
        if (soundBean != null) {
            LinearLayout.LayoutParams soundTextLayoutParams = (LinearLayout.LayoutParams) holder.soundTimeText.getLayoutParams();
            if (soundTextLayoutParams != null) {
                soundTextLayoutParams.leftMargin = getSoundMarginPx(soundBean.duration);
                holder.soundTimeText.setLayoutParams(soundTextLayoutParams);
            }
            playSoundAnimation(holder.soundIcon, false, soundBean);
            holder.soundTimeText.setText(String.valueOf(soundBean.duration));
        }
        holder.soundLayout.setOnClickListener(new SoundPlayClickListener(audioController, false, soundBean, holder.soundIcon));
        return convertView;
    }

    private static class FriendSoundHolder {
        SimpleDraweeView avatarView;
        RelativeLayout soundLayout;
        ImageView soundIcon;
        MTextView soundTimeText;
    }

    /**
     * Friend image bubble: the same sizing and preview logic as the own image, but the thumbnail
     * gets LinearLayout params where the own bubble uses RelativeLayout params; the params class
     * has to match the thumbnail's parent in each layout.
     */
    private View buildFriendImageView(View view, ChatBean chatBean) {
        View convertView = null;
        FriendImageHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof FriendImageHolder){
                holder = (FriendImageHolder) tag;
            }
        }
        if (holder == null) {
            holder = new FriendImageHolder();
            convertView = getInflater().inflate(R.layout.item_contact_friend_image, null);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            holder.photoView = (SimpleDraweeView) convertView.findViewById(R.id.iv_content_photo);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        ChatUserInfoModel model = UserManager.getUserInfoModel(chatBean.message.fromUser);
        if (model != null) {
            ViewUtils.loadAvatar(holder.avatarView, model.headDefaultImageIndex, model.avatar);
            holder.avatarView.setOnClickListener(new ChatDialogClickListener(activity, UserManager.getUserRole(), new ChatDialogClickListener.ContactInfo(model.id, model.avatar, model.name, sourceId, friendId), displayMode));
        }
        ChatImageBean imageBean = chatBean.message.messageBody.image;
        if (imageBean != null && imageBean.tinyImage != null) {
            holder.photoView.setVisibility(View.VISIBLE);
            float width = imageBean.tinyImage.width > 0 ? imageBean.tinyImage.width : 300;
            float height = imageBean.tinyImage.height > 0 ? imageBean.tinyImage.height : 300;
            float[] size = computeImageSize(width, height);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) size[0], (int) size[1]);
            holder.photoView.setLayoutParams(params);
            holder.photoView.setImageURI(ImageUtils.toUri(imageBean.tinyImage.url));
            if (imageBean.originImage != null) {
                ArrayList<ChatBean> originalChatBeanList = new ArrayList<>();
                ArrayList<Image> imageList = ChatImageHelper.collectImages(getData(), originalChatBeanList);
                int index = ChatImageHelper.indexOfMessage(originalChatBeanList, chatBean);
                holder.photoView.setOnClickListener(new ImagePreviewClickListener(activity, imageList, index));
            } else {
                holder.photoView.setOnClickListener(null);
            }
        }
        return convertView;
    }

    private static class FriendImageHolder {
        SimpleDraweeView avatarView;
        SimpleDraweeView photoView;
    }

    /**
     * Friend red envelope: same binding as the own one, except that BonusClickListener receives
     * false as the own flag and the avatar opens the contact-info listener.
     */
    private View buildFriendMoneyView(View view, ChatBean chatBean) {
        View convertView = null;
        FriendMoneyHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof FriendMoneyHolder){
                holder = (FriendMoneyHolder) tag;
            }
        }
        if (holder == null) {
            holder = new FriendMoneyHolder();
            convertView = getInflater().inflate(R.layout.item_contact_friend_money, null);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            holder.redMoneyLayout = (LinearLayout) convertView.findViewById(R.id.ll_red_money);
            holder.redMoneyIcon = (ImageView) convertView.findViewById(R.id.iv_red_money);
            holder.redMoneyText = (MTextView) convertView.findViewById(R.id.tv_red_money_text);
            holder.redMoneyDesc = (MTextView) convertView.findViewById(R.id.tv_red_money_desc);
            holder.redMoneyTitle = (MTextView) convertView.findViewById(R.id.tv_red_money_title);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        ChatUserInfoModel model = UserManager.getUserInfoModel(chatBean.message.fromUser);
        if (model != null) {
            ViewUtils.loadAvatar(holder.avatarView, model.headDefaultImageIndex, model.avatar);
            holder.avatarView.setOnClickListener(new ChatDialogClickListener(activity, UserManager.getUserRole(), new ChatDialogClickListener.ContactInfo(model.id, model.avatar, model.name, sourceId, friendId), displayMode));
        }
        ChatRedEnvelopeBean redEnvelopeBean = chatBean.message.messageBody.redEnvelope;
        if (redEnvelopeBean != null) {
            if (displayMode == 0)
                holder.redMoneyLayout.setOnClickListener(new BonusClickListener(redEnvelopeBean.id, false, redEnvelopeListener));
            holder.redMoneyIcon.setImageResource(R.mipmap.ic_red_envelope_small);
            holder.redMoneyText.setText(redEnvelopeBean.text);
            holder.redMoneyDesc.setText("拆开红包");
            holder.redMoneyTitle.setText(redEnvelopeBean.title);
        }
        return convertView;
    }

    private static class FriendMoneyHolder {
        SimpleDraweeView avatarView;
        LinearLayout redMoneyLayout;
        ImageView redMoneyIcon;
        MTextView redMoneyText;
        MTextView redMoneyDesc;
        MTextView redMoneyTitle;
    }

    /**
     * Single article card, used for an article body and for a multi-article body with one entry.
     * Returns null when neither the article nor a first list entry exists, which buildView
     * replaces with an empty View.
     */
    private View buildArticleSingleView(View view, ChatBean chatBean) {
        View convertView = null;
        // The body's own article wins; when it is null the first entry of articleList is used,
        // which is how kind 7 works for a one-entry list from body type 15.
        final ChatArticleBean articleBean = chatBean.message.messageBody.article == null ? LList.getElement(chatBean.message.messageBody.articleList, 0) : chatBean.message.messageBody.article;
        if (articleBean == null) return null;
        // Template 1 clears photoUrl on the bean itself, so the photo stays hidden on this and
        // every later bind of the same message.
        if (articleBean.templateId == 1)//无图文章
            articleBean.photoUrl = "";
        ArticleSingleHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof ArticleSingleHolder){
                holder = (ArticleSingleHolder) tag;
            }
        }
        if (holder == null) {
            holder = new ArticleSingleHolder();
            convertView = getInflater().inflate(R.layout.item_contact_article_single, null);
            holder.photoView = (SimpleDraweeView) convertView.findViewById(R.id.iv_photo);
            holder.timeText = (MTextView) convertView.findViewById(R.id.tv_art_single_time);
            holder.titleText = (MTextView) convertView.findViewById(R.id.tv_title);
            holder.descText = (MTextView) convertView.findViewById(R.id.tv_desc);
            holder.dividerView = convertView.findViewById(R.id.view_line);
            holder.typeText = (MTextView) convertView.findViewById(R.id.tv_type);
            holder.bottomText = (MTextView) convertView.findViewById(R.id.tv_bottom_text);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        if (TextUtils.isEmpty(articleBean.photoUrl)) {
            holder.photoView.setVisibility(View.GONE);
        } else {
            // setAspectRatio takes width over height, so the drawee derives its height from its
            // width: a 180 px wide photo is drawn 100 px high.
            holder.photoView.setAspectRatio(1.8f);
            holder.photoView.setVisibility(View.VISIBLE);
            holder.photoView.setImageURI(ImageUtils.toUri(articleBean.photoUrl));
        }
        holder.titleText.setTextOrHide(articleBean.title, View.GONE);
        // Highlighted descriptions get bold, colored ranges from highlightDescription; otherwise
        // the text color is reset to text_c2, which matters when the view was recycled from
        // another article.
        if (articleBean.highLightList != null && !LText.empty(articleBean.description)) {
            SpannableString spannableString = highlightDescription(articleBean, articleBean.description);
            holder.descText.setTextOrHide(spannableString, View.GONE);
        } else {
            holder.descText.setTextColor(ContextCompat.getColor(activity, R.color.text_c2));
            holder.descText.setTextOrHide(articleBean.description, View.GONE);
        }

        // URLs are linkified only when the description view ends up visible.
        if (holder.descText.getVisibility() == View.VISIBLE) {
            linkifyUrls(holder.descText);
        }

        // Date and sender label come from the bean rather than the article: chatBean.time
        // formatted as month and day, and NoticeInfo.getName(fromUserId).
        holder.timeText.setTextOrHide(DateUtils.format(chatBean.time, "MM月dd日"), View.GONE);
        holder.typeText.setTextOrHide(NoticeInfo.getName(chatBean.fromUserId), View.GONE);
        //button
        boolean isEmpty = LText.empty(articleBean.buttonText);
        // The bottom text and its divider appear together, and only when buttonText is non-empty.
        holder.bottomText.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        holder.dividerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        holder.bottomText.setText(articleBean.buttonText);
        // The whole card opens url through CopyTextClickListener labelled with the article's
        // statistics parameters; an empty url sets null so a recycled card loses the previous
        // listener.
        if (TextUtils.isEmpty(articleBean.url)) {
            convertView.setOnClickListener(null);
        } else {
            CopyTextClickListener listener = new CopyTextClickListener(activity, articleBean.url);
            listener.setLabel(articleBean.statisticParameters);
            convertView.setOnClickListener(listener);
        }

        return convertView;
    }

    /**
     * Multi-article card: the first article fills the header (date, sender label, title,
     * description, photo), and each later article with a url and a title or description adds one
     * inflated line below it.
     */
    private View buildArticleMultipleView(View view, ChatBean chatBean) {
        List<ChatArticleBean> articleBeans = chatBean.message.messageBody.articleList;
        // A null list falls back to wrapping the single article, and null is returned when both
        // are missing.
        if (articleBeans == null) {
            ChatArticleBean cb = chatBean.message.messageBody.article;
            if (cb == null) return null;
            articleBeans = new ArrayList<>();
            articleBeans.add(cb);
        }
        ArticleMultipleHolder holder = null;
        View convertView = view;
        if (view == null || view.getTag() == null || !(view.getTag() instanceof ArticleMultipleHolder)) {

            holder = new ArticleMultipleHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_contact_article_multiple, null);
            holder.timeText = (MTextView) convertView.findViewById(R.id.tv_art_mul_time);
            holder.typeText = (MTextView) convertView.findViewById(R.id.tv_type);
            holder.titleText = (MTextView) convertView.findViewById(R.id.tv_title);
            holder.descText = (MTextView) convertView.findViewById(R.id.tv_desc);
            holder.photoView = (SimpleDraweeView) convertView.findViewById(R.id.iv_photo);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.titleDescLayout = (LinearLayout) convertView.findViewById(R.id.ll_title_desc);
            convertView.setTag(holder);
        } else {
            holder = (ArticleMultipleHolder) convertView.getTag();
        }

        // Lines from the previous binding are removed first because the loop below only appends.
        holder.itemLayout.removeAllViews();
        int size = articleBeans.size();
        for (int i = 0; i < size; i++) {
            ChatArticleBean articleBean = LList.getElement(articleBeans, i);
            if (articleBean == null) continue;
            // Only index 0 writes the header views, including the title-and-description click
            // target opening the first article's url and the photo with aspect ratio 1.8.
            if (i == 0) {
                holder.timeText.setTextOrHide(DateUtils.format(chatBean.time, "MM月dd日"), View.GONE);
                holder.typeText.setTextOrHide(NoticeInfo.getName(chatBean.fromUserId), View.GONE);
                holder.titleText.setTextOrHide(articleBean.title, View.GONE);
                if (articleBean.highLightList != null && !LText.empty(articleBean.description)) {
                    SpannableString spannableString = highlightDescription(articleBean, articleBean.description);
                    holder.descText.setTextOrHide(spannableString, View.GONE);
                } else {
                    holder.descText.setTextOrHide(articleBean.description, View.GONE);
                    holder.descText.setTextColor(ContextCompat.getColor(activity, R.color.text_c2));
                }
                if (holder.descText.getVisibility() == View.VISIBLE) {
                    linkifyUrls(holder.descText);
                }
                CopyTextClickListener listener = new CopyTextClickListener(activity, articleBean.url);
                listener.setLabel(articleBean.statisticParameters);
                holder.titleDescLayout.setOnClickListener(listener);
                if (TextUtils.isEmpty(articleBean.photoUrl)) {
                    holder.photoView.setVisibility(View.GONE);
                } else {
                    holder.photoView.setAspectRatio(1.8f);
                    holder.photoView.setVisibility(View.VISIBLE);
                    holder.photoView.setImageURI(ImageUtils.toUri(articleBean.photoUrl));
                }
            } else {//具体文章
                // Later articles need a url and at least a title or description; INVISIBLE for a
                // missing title or description keeps each line the same height.
                if ((!LText.empty(articleBean.title) || !LText.empty(articleBean.description))
                        && !LText.empty(articleBean.url)) {
                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_article_item, null);
                    MTextView itemTitle = (MTextView) itemView.findViewById(R.id.tv_item_title);
                    MTextView itemDesc = (MTextView) itemView.findViewById(R.id.tv_item_desc);
                    itemTitle.setTextOrHide(articleBean.title, View.INVISIBLE);
                    itemDesc.setTextOrHide(articleBean.description, View.INVISIBLE);
                    CopyTextClickListener listener = new CopyTextClickListener(activity, articleBean.url);
                    listener.setLabel(articleBean.statisticParameters);
                    itemView.setOnClickListener(listener);
                    holder.itemLayout.addView(itemView);
                }
            }
        }
        return convertView;
    }

    private static class ArticleSingleHolder {
        SimpleDraweeView photoView;
        MTextView timeText;
        MTextView titleText;
        MTextView descText;
        MTextView typeText;
        View dividerView;
        MTextView bottomText;
    }

    private static class ArticleMultipleHolder {
        private MTextView timeText;
        private MTextView typeText;
        private MTextView titleText;
        private MTextView descText;
        private SimpleDraweeView photoView;
        private LinearLayout itemLayout;
        private LinearLayout titleDescLayout;
    }

    /**
     * Returns the content with each valid HighLight range in bold and in color text_c5. Example:
     * content "abcdef" with a range from 1 to 3 styles "bc". Empty content returns null; an empty
     * list returns the content unstyled.
     */
    private SpannableString highlightDescription(ChatArticleBean articleBean, String content) {
        if (LText.empty(content)) return null;
        SpannableString ss = new SpannableString(content);
        int length = content.length();
        if (!LList.isEmpty(articleBean.highLightList)) {
            for (HighLight highLight : articleBean.highLightList) {
                int start = highLight.getStart();
                int end = highLight.getEnd();
                // Unlike highlightText, start must be strictly less than end, so empty ranges are
                // skipped here.
                if (start < length && end <= length && start < end) {
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.text_c5));
                    ss.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(styleSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ss;
    }

    /**
     * Button dialog card. Its look and clickability derive from displayMode, dialogBean.clickMore,
     * dialogBean.operated and clickTime; buttons are rebuilt on every bind, and a dialogTargetUrl
     * makes the whole row clickable.
     */
    private View buildDialogView(View view, ChatUserBean fromUser, ChatBean chatBean) {
        View convertView = null;
        DialogHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof DialogHolder){
                holder = (DialogHolder) tag;
            }
        }
        if (holder == null) {
            holder = new DialogHolder();
            convertView = getInflater().inflate(R.layout.item_contact_dialog, null);
            holder.textView = (MTextView) convertView.findViewById(R.id.tv_text);
            holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.ll_more_button_view);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        // A missing dialog bean returns the view unbound.
        ChatDialogBean dialogBean = chatBean == null || chatBean.message == null || chatBean.message.messageBody == null ? null : chatBean.message.messageBody.dialog;
        if (dialogBean == null)
            return convertView;

        holder.textView.setText(dialogBean.text);
        boolean needLightDialog;
        boolean canClick;
        // State table: non-normal mode → dim, not clickable; clickMore → lit, clickable; operated
        // → dim, not clickable; neither → lit, with clicks enabled only once more than 120000 ms
        // have passed since clickTime.
        if (displayMode != 0) {
            needLightDialog = false;
            canClick = false;
        } else if (dialogBean.clickMore) {//更多对话框点击了
            needLightDialog = true;
            canClick = true;
        } else if (dialogBean.operated) {//点击了
            needLightDialog = false;
            canClick = false;
        } else {//未点击
            // Example: clickTime 30 s ago gives 30000, not over 120000, so the dialog is lit but
            // its buttons get no listeners; at 121 s it becomes clickable on the next bind. A
            // clickTime of 0 makes the difference huge, so such a dialog is clickable at once.
            if (System.currentTimeMillis() - dialogBean.clickTime > 2 * 60 * 1000) {
                needLightDialog = true;
                canClick = true;
            } else {
                needLightDialog = true;
                canClick = false;
            }
        }
        int resId = getDialogIconRes(dialogBean.type, needLightDialog);
        holder.iconView.setImageResource(resId);

        // The avatar is reset to the default first, so a recycled row starts from the default
        // avatar before this sender's is loaded.
        ViewUtils.loadAvatar(holder.avatarView, 0, "");
        ChatUserInfoModel model = UserManager.getUserInfoModel(fromUser);
        if (model != null) {
            ViewUtils.loadAvatar(holder.avatarView, model.headDefaultImageIndex, model.avatar);
            holder.avatarView.setOnClickListener(new ChatDialogClickListener(activity, UserManager.getUserRole(), new ChatDialogClickListener.ContactInfo(model.id, model.avatar, model.name, sourceId, friendId), displayMode));
        } else {
            ViewUtils.loadAvatar(holder.avatarView, 0, "");
            holder.avatarView.setOnClickListener(null);
        }
        List<ChatDialogButtonBean> buttonBeanList = dialogBean.buttons;
        if (buttonBeanList != null) {
            holder.buttonLayout.removeAllViews();
            int size = buttonBeanList.size();
            // Exactly two buttons use the side-by-side layout, where the left reports button id 1
            // and the right id 2 through ChatDialogButtonClickListener; any other count, including
            // one or zero, builds a vertical list.
            if (size == 2) {
                View buttonView = LayoutInflater.from(activity).inflate(R.layout.item_contact_dialog_two_button, null);
                MTextView leftText = (MTextView) buttonView.findViewById(R.id.tv_dialog_btn_left);
                MTextView rightText = (MTextView) buttonView.findViewById(R.id.tv_dialog_btn_right);
                holder.buttonLayout.addView(buttonView, new LinearLayout.LayoutParams(-1, -2));
                ChatDialogButtonBean bean1 = LList.getElement(buttonBeanList, 0);
                if (bean1 != null) {
                    leftText.setText(bean1.text);
                }
                bean1 = LList.getElement(buttonBeanList, 1);
                if (bean1 != null) {
                    rightText.setText(bean1.text);
                }
                // In the two-button layout colors follow canClick: left green, right and message
                // dark when clickable, all three gray otherwise.
                if (canClick) {
                    leftText.setOnClickListener(new ChatDialogButtonClickListener(dialogButtonListener, chatBean, 1));
                    rightText.setOnClickListener(new ChatDialogButtonClickListener(dialogButtonListener, chatBean, 2));
                    leftText.setTextColor(ContextCompat.getColor(activity, R.color.app_green));
                    rightText.setTextColor(ContextCompat.getColor(activity, R.color.text_c6));
                    holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_c6));
                } else {
                    leftText.setOnClickListener(null);
                    rightText.setOnClickListener(null);
                    rightText.setTextColor(ContextCompat.getColor(activity, R.color.text_c3));
                    leftText.setTextColor(ContextCompat.getColor(activity, R.color.text_c3));
                    holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_c3));
                }
            } else {
                holder.buttonLayout.removeAllViews();
                // Vertical list: each non-null button gets id i + 1, so ids stay tied to list
                // positions even when a null entry is skipped.
                for (int i = 0; i < size; i++) {
                    ChatDialogButtonBean bean = LList.getElement(buttonBeanList, i);
                    if (bean != null) {
                        View buttonView = getInflater().inflate(R.layout.item_contact_dialog_button, null);
                        MTextView buttonText = (MTextView) buttonView.findViewById(R.id.tv_dialog_button);
                        buttonText.setText(bean.text);
                        if (canClick) {
                            buttonView.setOnClickListener(new ChatDialogButtonClickListener(dialogButtonListener, chatBean, i + 1));
                        } else {
                            buttonView.setOnClickListener(null);
                        }

                        // Here colors follow needLightDialog while clickability follows canClick.
                        if (needLightDialog) {
                            buttonText.setTextColor(ContextCompat.getColor(activity, R.color.text_c6));
                            holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_c6));
                        } else {
                            buttonText.setTextColor(ContextCompat.getColor(activity, R.color.text_c3));
                            holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_c3));
                        }
                        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(-1, -2);
                        // Each button is 44 dp high, converted through Scale.dip2px.
                        buttonLayoutParams.height = Scale.dip2px(activity, 44);
                        buttonView.setLayoutParams(buttonLayoutParams);
                        holder.buttonLayout.addView(buttonView);
                        // Dividers go after every button except the last: three buttons give
                        // button, divider, button, divider, button.
                        if (size > 1 && i >= 0 && i < size - 1) {//分割符
                            View dividerView = LayoutInflater.from(activity).inflate(R.layout.item_contact_dialog_divider, null);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                            int dividerHeight = 1;
                            // The divider height is 1 × 0.5f, half a dp, passed to Scale.dip2px.
                            params.height = Scale.dip2px(activity, dividerHeight * 0.5f);
                            dividerView.setLayoutParams(params);
                            holder.buttonLayout.addView(dividerView);
                        }
                    }
                }
            }
        }
        // A non-empty dialogTargetUrl makes the whole row open it through DialogClickListener,
        // independent of displayMode and canClick; otherwise any earlier row listener is cleared.
        if (!LText.empty(dialogBean.dialogTargetUrl)) {
            convertView.setOnClickListener(new DialogClickListener(activity, dialogBean.dialogTargetUrl));
        } else {
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Types 2, 11 and 1 each have a lit and a gray icon chosen by light; every other type gets the
     * common icon in both states.
     */
    private int getDialogIconRes(int type, boolean light) {
        int resId = R.mipmap.ic_dialog_common;
        switch (type) {
            case 2:
                if (light) {
                    resId = R.mipmap.ic_resume_received;
                } else {
                    resId = R.mipmap.ic_resume_received_gray;
                }
                break;
            case 11:
                if (light) {
                    resId = R.mipmap.ic_chat_phone_2;
                } else {
                    resId = R.mipmap.ic_chat_phone_2_gray;
                }
                break;
            case 1:
                if (light) {
                    resId = R.mipmap.ic_chat_wx_2;
                } else {
                    resId = R.mipmap.ic_chat_wx_2_gray;
                }
                break;
            default:
                break;
        }
        return resId;
    }

    private static class DialogHolder {
        MTextView textView;
        LinearLayout buttonLayout;
        ImageView iconView;
        SimpleDraweeView avatarView;
    }

    /**
     * Job card bound from a ChatJobBean, whose fields are read directly, so jobBean has to be
     * non-null.
     */
    private View buildJobCardView(View view, ChatJobBean jobBean) {
        View convertView = null;
        BossJobCardHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof BossJobCardHolder){
                holder = (BossJobCardHolder) tag;
            }
        }
        if (holder == null) {
            holder = new BossJobCardHolder();
            convertView = getInflater().inflate(R.layout.item_contact_geek_view_boss_job_card, null);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            holder.userInfoText = (MTextView) convertView.findViewById(R.id.tv_user_info);
            holder.positionText = (MTextView) convertView.findViewById(R.id.tv_position_name);
            holder.salaryText = (MTextView) convertView.findViewById(R.id.tv_salary);
            holder.companyText = (MTextView) convertView.findViewById(R.id.tv_company_name);
            holder.stageText = (MTextView) convertView.findViewById(R.id.tv_finance_stage);
            holder.timeText = (MTextView) convertView.findViewById(R.id.tv_contact_time);
            holder.headhuntText = (MTextView) convertView.findViewById(R.id.tv_headhunt);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            holder.tagLayout = (PositionCardTagLayout) convertView.findViewById(R.id.ll_request);
            holder.basicInfoIcon = (ImageView) convertView.findViewById(R.id.basicInfoImage);
            holder.questionIcon = (ImageView) convertView.findViewById(R.id.questionImage);
            holder.mediaIcon = (ImageView) convertView.findViewById(R.id.mediaImage);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        // A missing bossInfo falls back to the default avatar index 0, an empty url and an empty
        // name.
        ViewUtils.loadAvatar(holder.avatarView, jobBean.bossInfo == null ? 0 : jobBean.bossInfo.headDefaultImageIndex,
                jobBean.bossInfo == null ? "" : jobBean.bossInfo.avatar);
        String bossName = jobBean.bossInfo == null ? "" : jobBean.bossInfo.name;
        // The boss name and bossPositionName are joined with a middle-dot separator by
        // ImageUtils.join.
        holder.userInfoText.setText(ImageUtils.join(" · ", new String[]{bossName, jobBean.bossPositionName}));
        holder.positionText.setTextOrHide(jobBean.title, View.GONE);
        holder.salaryText.setTextOrHide(jobBean.salary, View.GONE);
        holder.companyText.setTextOrHide(jobBean.company, View.GONE);
        holder.stageText.setTextOrHide(jobBean.stage, View.GONE);
        holder.tagLayout.setRequirements(jobBean.city, jobBean.experience, jobBean.education);
        holder.timeText.setTextOrHide(jobBean.bottomText, View.GONE);
        // The bottom bar is shown only when bottomText is non-empty.
        holder.bottomLayout.setVisibility(LText.empty(jobBean.bottomText) ? View.GONE : View.VISIBLE);
        // The card click passes displayMode == 0 as its flag to ChatJobClickListener.
        convertView.setOnClickListener(new ChatJobClickListener(activity, jobBean, displayMode == 0));
        holder.headhuntText.setVisibility(LText.empty(jobBean.jobLabel)?View.GONE:View.VISIBLE);
        holder.headhuntText.setText(jobBean.jobLabel);
        // profileFlags is a bit set: bit 1 shows the basic-info icon, bit 2 the question icon, bit
        // 4 the media icon. Example: flags 5 (binary 101) shows the basic-info and media icons and
        // hides the question icon.
        holder.basicInfoIcon.setVisibility((jobBean.profileFlags & 1) == 1?View.VISIBLE:View.GONE);
        holder.questionIcon.setVisibility((jobBean.profileFlags & 2) == 2?View.VISIBLE:View.GONE);
        holder.mediaIcon.setVisibility((jobBean.profileFlags & 4) == 4?View.VISIBLE:View.GONE);
        return convertView;
    }

    private static class BossJobCardHolder {
        SimpleDraweeView avatarView;
        MTextView userInfoText;
        MTextView positionText;
        MTextView salaryText;
        MTextView companyText;
        MTextView stageText;
        MTextView timeText;
        MTextView headhuntText;
        LinearLayout bottomLayout;
        PositionCardTagLayout tagLayout;
        ImageView basicInfoIcon;
        ImageView questionIcon;
        ImageView mediaIcon;
    }

    /**
     * Resume card bound from a ChatResumeBean, which has to be non-null; a missing userInfo shows
     * the default avatar, a single space as name and the secret-gender icon.
     */
    private View buildResumeView(View view, final ChatResumeBean resumeBean) {
        View convertView = null;
        GeekResumeHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof GeekResumeHolder){
                holder = (GeekResumeHolder) tag;
            }
        }
        if (holder == null) {
            holder = new GeekResumeHolder();
            convertView = getInflater().inflate(R.layout.item_contact_boss_view_geek_resume, null);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            holder.nameText = (MTextView) convertView.findViewById(R.id.tv_name);
            holder.incumbencyText = (MTextView) convertView.findViewById(R.id.tv_incumbency);
            holder.infoText = (MTextView) convertView.findViewById(R.id.tv_geek_info);
            holder.salaryText = (MTextView) convertView.findViewById(R.id.tv_position_salary);
            holder.expText = (MTextView) convertView.findViewById(R.id.tv_position_exp);
            holder.degreeText = (MTextView) convertView.findViewById(R.id.tv_degree);
            holder.ageText = (MTextView) convertView.findViewById(R.id.tv_age);
            holder.advantageText = (MTextView) convertView.findViewById(R.id.tv_advantage);
            holder.timeText = (MTextView) convertView.findViewById(R.id.tv_contact_time);
            holder.expectPositionText = (MTextView) convertView.findViewById(R.id.tv_expect_position);
            holder.expectSalaryText = (MTextView) convertView.findViewById(R.id.tv_expect_salary);
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.iv_gender);
            holder.skillLayout = (PositionCardTagLayout) convertView.findViewById(R.id.ll_skills);
            holder.companyLayout = (GeekWorkCompanyLayout) convertView.findViewById(R.id.ll_work_companies);
            holder.headLayout = (LinearLayout) convertView.findViewById(R.id.ll_head);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }

        if (resumeBean.userInfo != null) {
            ViewUtils.loadAvatar(holder.avatarView, resumeBean.userInfo.headDefaultImageIndex, resumeBean.userInfo.avatar);
            holder.nameText.setText(resumeBean.userInfo.name);
            int resId = R.mipmap.ic_gender_secret;
            // sex 0 and 1 pick the female and male icons as the existing comments mark; any other
            // value keeps the secret icon.
            switch (resumeBean.userInfo.sex){
                case 0://女
                    resId = R.mipmap.ic_gender_female;
                    break;
                case 1://男
                    resId = R.mipmap.ic_gender_male;
                    break;
            }
            holder.genderIcon.setImageResource(resId);
        } else {
            ViewUtils.loadAvatar(holder.avatarView, 0, "");
            holder.nameText.setText(" ");
            holder.genderIcon.setImageResource(R.mipmap.ic_gender_secret);
        }
        // firstText is preferred; secondText is shown when firstText is empty.
        holder.infoText.setText(!LText.empty(resumeBean.firstText) ? resumeBean.firstText : resumeBean.secondText);
        holder.salaryText.setTextOrHide(resumeBean.expSalary, View.GONE);
        holder.expText.setTextOrHide(resumeBean.workAge, View.GONE);
        holder.degreeText.setTextOrHide(resumeBean.education, View.GONE);
        holder.ageText.setTextOrHide(resumeBean.age, View.GONE);
        holder.advantageText.setText(resumeBean.description);
        holder.incumbencyText.setText(resumeBean.applyStatus);
        holder.timeText.setTextOrHide(resumeBean.bottomText, View.GONE);
        holder.expectPositionText.setTextOrHide(resumeBean.positionCategory, View.GONE);
        holder.expectSalaryText.setTextOrHide(resumeBean.jobSalary, View.GONE);

        // Skill tags appear only when labels has at least one entry.
        List<String> labels = resumeBean.labels;
        if (LList.getCount(labels) > 0) {
            holder.skillLayout.setVisibility(View.VISIBLE);
            holder.skillLayout.setLabels(labels);
        } else {
            holder.skillLayout.setVisibility(View.GONE);
        }

        // The bottom bar hides only when bottomText, positionCategory and jobSalary are all empty;
        // any one of them keeps it visible.
        boolean bottomHidden = LText.empty(resumeBean.bottomText) && LText.empty(resumeBean.positionCategory) && LText.empty(resumeBean.jobSalary);
        holder.bottomLayout.setVisibility(bottomHidden ? View.GONE : View.VISIBLE);
        holder.companyLayout.bindExperiences(resumeBean.experiences);
        // The header opens the resume with lid, friendId and a ResumeInfo carrying geekId, the
        // user's avatar and name (null without userInfo) and the resume id; the bottom bar opens
        // the job built by toJobBean. Both get displayMode == 0 as their flag.
        holder.headLayout.setOnClickListener(new ChatResumeClickListener(activity, resumeBean.lid, friendId,
                new ChatResumeClickListener.ResumeInfo(geekId,
                        resumeBean.userInfo == null ? null : resumeBean.userInfo.avatar,
                        resumeBean.userInfo == null ? null : resumeBean.userInfo.name, resumeBean.id),
                displayMode == 0));
        holder.bottomLayout.setOnClickListener(new ChatJobClickListener(activity, toJobBean(resumeBean), displayMode == 0));
        return convertView;
    }

    /**
     * Builds a job bean holding only resumeBean.jobId as its id; every other field keeps its
     * default.
     */
    @NonNull
    private ChatJobBean toJobBean(ChatResumeBean resumeBean) {
        ChatJobBean job = new ChatJobBean();
        job.id = resumeBean.jobId;
        return job;
    }

    private static class GeekResumeHolder {
        SimpleDraweeView avatarView;
        MTextView nameText;
        MTextView salaryText;
        MTextView infoText;
        MTextView expText;
        MTextView degreeText;
        MTextView ageText;
        MTextView advantageText;

        PositionCardTagLayout skillLayout;
        MTextView timeText;
        MTextView expectPositionText;
        MTextView expectSalaryText;
        MTextView incumbencyText;
        ImageView genderIcon;
        GeekWorkCompanyLayout companyLayout;

        LinearLayout headLayout;
        LinearLayout bottomLayout;
    }

    /**
     * Order-detail notice: a title, a date, a sender label and one line per detail item, the lines
     * built in code rather than from a layout.
     */
    private View buildMoneyDetailView(View view, ChatBean chatBean) {
        View convertView = null;
        MoneyDetailHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof MoneyDetailHolder){
                holder = (MoneyDetailHolder) tag;
            }
        }
        if (holder == null) {
            holder = new MoneyDetailHolder();
            convertView = getInflater().inflate(R.layout.item_contact_money_detail, null);
            // The container's 10 dp side and bottom margins are set once at inflation; recycled
            // rows keep them.
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            int margin = Scale.dip2px(activity, 10);
            params.leftMargin = margin;
            params.rightMargin = margin;
            params.bottomMargin = margin;
            holder.container.setLayoutParams(params);
            holder.titleText = (MTextView) convertView.findViewById(R.id.tv_title);
            holder.dateText = (MTextView) convertView.findViewById(R.id.tv_date);
            holder.typeText = (MTextView) convertView.findViewById(R.id.tv_notice_type);
            holder.itemList = (LinearLayout) convertView.findViewById(R.id.ll_item);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        ChatOrderBean orderBean = chatBean.message.messageBody.orderBean;
        if (orderBean != null) {
            // The container click is set only when the order has a url.
            if (!TextUtils.isEmpty(orderBean.url)) {
                holder.container.setOnClickListener(new CopyTextClickListener(activity, orderBean.url));
            }
            // The date comes from the order's own datetime string, not from the bean's time.
            holder.dateText.setTextOrHide(orderBean.datetime, View.GONE);
            holder.typeText.setTextOrHide(NoticeInfo.getName(chatBean.fromUserId), View.GONE);
            holder.titleText.setText(orderBean.title);
            // Item lines are removed before rebuilding because the loop only appends.
            holder.itemList.removeAllViews();
            List<ChatOrderDetailItemBean> beanList = orderBean.item;
            if (beanList != null) {
                int space = Scale.dip2px(activity, 10);
                int smallSpace = space / 2;
                for (ChatOrderDetailItemBean bean : beanList) {
                    // Null items and items named with the separator marker are skipped entirely.
                    if (bean == null || "___line___".equals(bean.name)) continue;
                    LinearLayout layout = new LinearLayout(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    // Rows with an empty name get a negative top margin of half the spacing,
                    // pulling them up toward the line before. If Scale.dip2px(activity, 10) gives
                    // 30, smallSpace is 15 and the margins are (30, 15, 30, 15) with a name and
                    // (30, -15, 30, 15) without.
                    params.setMargins(space, TextUtils.isEmpty(bean.name) ? -smallSpace : smallSpace, space, smallSpace);
                    layout.setLayoutParams(params);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setGravity(Gravity.CENTER_VERTICAL);
                    MTextView textView = new MTextView(activity);
                    // The name label wraps its content on one line with an end ellipsis and stays
                    // space away from the value.
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-2, -2);
                    params1.setMargins(0,0,space,0);
                    textView.setLayoutParams(params1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setMaxLines(1);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setTextColor(activity.getResources().getColor(R.color.text_c3));
                    textView.setText(bean.name);
                    layout.addView(textView);
                    textView = new MTextView(activity);
                    // The value takes the remaining width (width 0 with weight 1), single line
                    // with ellipsis, left aligned after half a space.
                    params1 = new LinearLayout.LayoutParams(0, -2);
                    params1.weight = 1;
                    params1.leftMargin = smallSpace;
                    textView.setLayoutParams(params1);
                    textView.setGravity(Gravity.LEFT);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setSingleLine();
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setTextColor(activity.getResources().getColor(R.color.text_c3));
                    textView.setText(bean.value);
                    layout.addView(textView);
                    holder.itemList.addView(layout);
                }
            }
        }
        return convertView;
    }

    private static class MoneyDetailHolder {
        LinearLayout container;
        MTextView titleText;
        MTextView dateText;
        MTextView typeText;
        LinearLayout itemList;
    }

    /**
     * Href card for hyperlink templates 2, 3 and 5: the link text plus an action label; templates
     * 2 and 3 differ only in the orange or gray background, and 5 uses the feedback label.
     */
    private View buildHrefView(View view, String text, ChatBean chatBean) {
        View convertView = null;
        HrefHolder holder = null;
        if (view != null) {
            Object tag = view.getTag();
            if(tag instanceof ChatHyperLinkBean){
                holder = (HrefHolder) tag;
            }
        }
        if (holder == null) {
            holder = new HrefHolder();
            convertView = getInflater().inflate(R.layout.item_contact_href, null);
            holder.contentText = (MTextView) convertView.findViewById(R.id.tv_content);
            holder.actionText = (MTextView) convertView.findViewById(R.id.tv_text);
            holder.clickBackground = (LinearLayout) convertView.findViewById(R.id.ll_click_bg);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        ChatHyperLinkBean hyperLinkBean = chatBean.message.messageBody.hyperLinkBean;
        if (hyperLinkBean != null) {
            holder.contentText.setText(hyperLinkBean.text);
            // In normal mode each of these templates forwards hrefListener, geekId, friendId, the
            // text and the url to InterviewMessageClickListener; other modes and other templates
            // clear the listener.
            switch (hyperLinkBean.templateId) {
                case 2:
                    holder.actionText.setText(getContext().getString(R.string.click_to_see));
                    holder.clickBackground.setBackgroundResource(R.drawable.bg_right_corner_orange);
                    if(displayMode == 0) convertView.setOnClickListener(new InterviewMessageClickListener(hrefListener, geekId, friendId, hyperLinkBean.text, hyperLinkBean.url));
                    else convertView.setOnClickListener(null);
                    break;
                case 3:
                    holder.actionText.setText(getContext().getString(R.string.click_to_see));
                    holder.clickBackground.setBackgroundResource(R.drawable.bg_right_corner_gray);
                    if(displayMode == 0) convertView.setOnClickListener(new InterviewMessageClickListener(hrefListener, geekId, friendId, hyperLinkBean.text, hyperLinkBean.url));
                    else convertView.setOnClickListener(null);
                    break;
                case 5:
                    holder.actionText.setText(R.string.click_feed_back);
                    holder.clickBackground.setBackgroundResource(R.drawable.bg_right_corner_orange);
                    if(displayMode == 0) convertView.setOnClickListener(new InterviewMessageClickListener(hrefListener, geekId, friendId, hyperLinkBean.text, hyperLinkBean.url));
                    else convertView.setOnClickListener(null);
                    break;
                default:
                    convertView.setOnClickListener(null);
                    break;
            }
        } else {
            // Without a hyperlink bean the row becomes an empty View.
            convertView = new View(activity);
        }
        return convertView;
    }

    private static class HrefHolder {
        MTextView contentText;
        MTextView actionText;
        LinearLayout clickBackground;
    }

    /**
     * Resume link row for hyperlink templates 1 and 7: the link text with the resume icon; other
     * templates, or no link bean, give an empty View.
     */
    private View buildResumeLinkView(View view, ChatBean chatBean) {
        View convertView = null;
        ResumeLinkHolder holder = null;
        if (view != null && view.getTag() != null && view.getTag() instanceof ResumeLinkHolder) {
            holder = (ResumeLinkHolder) view.getTag();
        }
        if (holder == null) {
            holder = new ResumeLinkHolder();
            convertView = getInflater().inflate(R.layout.item_contact_view_resume, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_resume_icon);
            holder.nameText = (MTextView) convertView.findViewById(R.id.tv_resume_name);
            holder.divider = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        final ChatHyperLinkBean link = chatBean.message.messageBody.hyperLinkBean;
        if (link != null) {
            if(link.templateId == 1 || link.templateId == 7){
                holder.nameText.setText(link.text);
                holder.iconView.setImageResource(R.mipmap.ic_resume_received);
                if(displayMode == 0){
                    // In normal mode a click reports the resume-preview event and then routes
                    // link.url through SchemeRouter; other modes clear the listener.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventTracker.reportWithParam("F2b_chat_resume_preview", null, null);
                            new SchemeRouter(activity,link.url).dispatch();
                        }
                    });
                } else {
                    convertView.setOnClickListener(null);
                }
            } else {
                convertView = new View(activity);
            }
        } else {
            convertView = new View(activity);
        }
        return convertView;
    }

    private static class ResumeLinkHolder {
        ImageView iconView;
        MTextView nameText;
        View divider;
    }

    /**
     * Quick-reply card for dialog type 6: dialog text as the title, dialog title as the
     * description, and one green button per non-null dialog button; no dialog bean gives an empty
     * View.
     */
    private View buildQuickReplyView(View view, ChatBean chatBean) {
        View convertView = null;
        QuickReplyHolder holder = null;
        if (view != null && view.getTag() != null && view.getTag() instanceof QuickReplyHolder) {
            holder = (QuickReplyHolder) view.getTag();
        }
        if (holder == null) {
            holder = new QuickReplyHolder();
            convertView = getInflater().inflate(R.layout.item_contact_view_quick_reply, null);
            holder.titleText = (MTextView) convertView.findViewById(R.id.tv_text);
            holder.descText = (MTextView) convertView.findViewById(R.id.tv_desc);
            holder.buttonList = (LinearLayout) convertView.findViewById(R.id.ll_list);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        ChatDialogBean dialogBean = chatBean.message.messageBody.dialog;
        if (dialogBean != null) {
            holder.titleText.setText(dialogBean.text);
            holder.descText.setText(dialogBean.title);
            // Buttons from the previous binding are removed first since the loop appends.
            holder.buttonList.removeAllViews();
            List<ChatDialogButtonBean> buttons = dialogBean.buttons;
            if(buttons != null) {
                int space = Scale.dip2px(activity, 5);
                // One LayoutParams object is shared by every button, each placed 5 dp below the
                // one before.
                LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(-1, -2);
                defaultParams.setMargins(0, space, 0, 0);
                for (ChatDialogButtonBean bean : buttons) {
                    if (bean != null) {
                        MTextView textView = new MTextView(activity);
                        textView.setLayoutParams(defaultParams);
                        textView.setPadding(space, space, space, space);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        textView.setTextColor(Color.WHITE);
                        textView.setText(bean.text);
                        textView.setBackgroundResource(R.drawable.bg_corner_green);
                        // A button click passes that button's own text to quickReplyListener
                        // through ChatLinkClickListener.
                        textView.setOnClickListener(new ChatLinkClickListener(quickReplyListener, bean.text));
                        holder.buttonList.addView(textView);
                    }
                }
            }
        } else {
            convertView = new View(activity);
        }
        return convertView;
    }

    private static class QuickReplyHolder {
        MTextView titleText, descText;
        LinearLayout buttonList;
    }

    /**
     * Own video-message row. videoBean is non-null here because getItemViewType returns -1 when it
     * is missing; getContent receives true for the own side, and type 1 shows the audio icon while
     * any other type shows the video icon.
     */
    private View buildMyVideoView(View view, ChatBean chatBean) {
        View convertView = null;
        MyVideoHolder holder = null;
        if (view != null && view.getTag() != null && view.getTag() instanceof MyVideoHolder) {
            holder = (MyVideoHolder) view.getTag();
        }
        if (holder == null) {
            holder = new MyVideoHolder();
            convertView = getInflater().inflate(R.layout.item_contact_my_video, null);
            holder.contentText = (MTextView) convertView.findViewById(R.id.tv_content_text);
            holder.iconView = (ImageView) convertView.findViewById(R.id.tv_content_icon);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        ChatUserInfoModel model = UserManager.getUserInfoModel(chatBean.message.fromUser);
        if (model != null) {
            ViewUtils.loadAvatar(holder.avatarView, model.headDefaultImageIndex, model.avatar);
            holder.avatarView.setOnClickListener(new ChatRoleJobClickListener(activity, UserManager.getUserRole(), sourceId, friendId, displayMode));
        }
        ChatVideoBean videoBean = chatBean.message.messageBody.videoBean;
        holder.contentText.setText(videoBean.getContent(true));
        if(videoBean.type == 1){
            holder.iconView.setImageResource(R.mipmap.ic_audio_message);
        } else {
            holder.iconView.setImageResource(R.mipmap.ic_video_message);
        }
        return convertView;
    }

    /**
     * Friend video-message row: same as the own one, but getContent receives false and the avatar
     * opens the contact-info listener.
     */
    private View buildFriendVideoView(View view, ChatBean chatBean) {
        View convertView = null;
        FriendVideoHolder holder = null;
        if (view != null && view.getTag() != null && view.getTag() instanceof FriendVideoHolder) {
            holder = (FriendVideoHolder) view.getTag();
        }
        if (holder == null) {
            holder = new FriendVideoHolder();
            convertView = getInflater().inflate(R.layout.item_contact_friend_video, null);
            holder.contentText = (MTextView) convertView.findViewById(R.id.tv_content_text);
            holder.iconView = (ImageView) convertView.findViewById(R.id.tv_content_icon);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        ChatUserInfoModel model = UserManager.getUserInfoModel(chatBean.message.fromUser);
        if (model != null) {
            ViewUtils.loadAvatar(holder.avatarView, model.headDefaultImageIndex, model.avatar);
            holder.avatarView.setOnClickListener(new ChatDialogClickListener(activity, UserManager.getUserRole(), new ChatDialogClickListener.ContactInfo(model.id, model.avatar, model.name, sourceId, friendId), displayMode));
        }
        ChatVideoBean videoBean = chatBean.message.messageBody.videoBean;
        holder.contentText.setText(videoBean.getContent(false));
        if(videoBean.type == 1){
            holder.iconView.setImageResource(R.mipmap.ic_audio_message);
        } else {
            holder.iconView.setImageResource(R.mipmap.ic_video_message);
        }
        return convertView;
    }

    /**
     * Own interview row; interviewBean is non-null here because getItemViewType returns -1 for a
     * missing one.
     */
    private View buildMyInterviewView(View view, ChatBean chatBean) {
        View convertView = null;
        MyInterviewHolder holder = null;
        if (view != null && view.getTag() != null && view.getTag() instanceof MyInterviewHolder) {
            holder = (MyInterviewHolder) view.getTag();
        }
        if (holder == null) {
            holder = new MyInterviewHolder();
            convertView = getInflater().inflate(R.layout.item_contact_my_interview, null);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content_view);
            holder.contentText = (MTextView) convertView.findViewById(R.id.tv_content_text);
            holder.iconView = (ImageView) convertView.findViewById(R.id.tv_content_icon);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        ChatUserInfoModel model = UserManager.getUserInfoModel(chatBean.message.fromUser);
        if (model != null) {
            ViewUtils.loadAvatar(holder.avatarView, model.headDefaultImageIndex, model.avatar);
            holder.avatarView.setOnClickListener(new ChatRoleJobClickListener(activity, UserManager.getUserRole(), sourceId, friendId, displayMode));
        }
        ChatInterviewBean interviewBean = chatBean.message.messageBody.interviewBean;
        holder.contentText.setText(interviewBean.text);
        // condition 1 shows the sent icon, 2, 4 and 5 the refused icon, 3 the accepted icon; other
        // values leave the icon as it is.
        switch (interviewBean.condition){
            case 1:
                holder.iconView.setImageResource(R.mipmap.ic_interview_msg_m_send);
                break;
            case 2:
            case 4:
            case 5:
                holder.iconView.setImageResource(R.mipmap.ic_interview_msg_m_refuse);
                break;
            case 3:
                holder.iconView.setImageResource(R.mipmap.ic_interview_msg_m_accept);
                break;
            default:
                break;
        }
        // The click listener is attached in every display mode, unlike the href card, which clears
        // it outside normal mode.
        holder.contentLayout.setOnClickListener(new InterviewMessageClickListener(hrefListener, geekId, friendId, interviewBean.text, interviewBean.url));
        return convertView;
    }

    /**
     * Friend interview row: same condition mapping with the friend-side icons, and the avatar
     * opens the contact-info listener.
     */
    private View buildFriendInterviewView(View view, ChatBean chatBean) {
        View convertView = null;
        FriendInterviewHolder holder = null;
        if (view != null && view.getTag() != null && view.getTag() instanceof FriendInterviewHolder) {
            holder = (FriendInterviewHolder) view.getTag();
        }
        if (holder == null) {
            holder = new FriendInterviewHolder();
            convertView = getInflater().inflate(R.layout.item_contact_friend_interview, null);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content_view);
            holder.contentText = (MTextView) convertView.findViewById(R.id.tv_content_text);
            holder.iconView = (ImageView) convertView.findViewById(R.id.tv_content_icon);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(holder);
        } else {
            convertView = view;
        }
        ChatUserInfoModel model = UserManager.getUserInfoModel(chatBean.message.fromUser);
        if (model != null) {
            ViewUtils.loadAvatar(holder.avatarView, model.headDefaultImageIndex, model.avatar);
            holder.avatarView.setOnClickListener(new ChatDialogClickListener(activity, UserManager.getUserRole(), new ChatDialogClickListener.ContactInfo(model.id, model.avatar, model.name, sourceId, friendId), displayMode));
        }
        ChatInterviewBean interviewBean = chatBean.message.messageBody.interviewBean;
        holder.contentText.setText(interviewBean.text);
        switch (interviewBean.condition){
            case 1:
                holder.iconView.setImageResource(R.mipmap.ic_interview_msg_f_send);
                break;
            case 2:
            case 4:
            case 5:
                holder.iconView.setImageResource(R.mipmap.ic_interview_msg_f_refuse);
                break;
            case 3:
                holder.iconView.setImageResource(R.mipmap.ic_interview_msg_f_accept);
                break;
            default:
                break;
        }
        holder.contentLayout.setOnClickListener(new InterviewMessageClickListener(hrefListener, geekId, friendId, interviewBean.text, interviewBean.url));
        return convertView;
    }

    private static class MyVideoHolder {
        MTextView contentText;
        ImageView iconView;
        SimpleDraweeView avatarView;
    }

    private static class FriendVideoHolder {
        MTextView contentText;
        ImageView iconView;
        SimpleDraweeView avatarView;
    }

    private static class FriendInterviewHolder {
        LinearLayout contentLayout;
        MTextView contentText;
        ImageView iconView;
        SimpleDraweeView avatarView;
    }

    private static class MyInterviewHolder {
        LinearLayout contentLayout;
        MTextView contentText;
        ImageView iconView;
        SimpleDraweeView avatarView;
    }

    /**
     * Sets a voice icon to its playing or idle look from soundBean.playing; soundBean has to be
     * non-null, while a null icon view is ignored.
     */
    public static void playSoundAnimation(ImageView voiceIconView,boolean isMyMessage, ChatSoundBean soundBean) {
        if (voiceIconView != null) {
            voiceIconView.clearAnimation();
            // Playing: the animation drawable for the message's side is set and started from its
            // first frame, stopping it first if it reports running.
            if (soundBean.playing) {
                if(isMyMessage) {
                    voiceIconView.setImageResource(R.drawable.anim_player_my_sound_animation);
                } else {
                    voiceIconView.setImageResource(R.drawable.anim_player_friend_sound_animation);
                }
                AnimationDrawable animation = (AnimationDrawable) voiceIconView.getDrawable();
                if (animation.isRunning())
                    animation.stop();
                animation.start();
            } else {
                // Idle: a running AnimationDrawable is stopped before the still icon for the
                // message's side replaces it.
                if (voiceIconView.getDrawable() instanceof AnimationDrawable) {
                    AnimationDrawable animation = (AnimationDrawable) voiceIconView.getDrawable();
                    if (animation != null)
                        animation.stop();
                }
                if(isMyMessage) {
                    voiceIconView.setImageResource(R.mipmap.ic_voice_white);
                } else {
                    voiceIconView.setImageResource(R.mipmap.ic_contact_friend_sound);
                }
            }
        }
    }

    /**
     * Fills a chat text view and its gestures. Empty content clears the text and both listeners so
     * a recycled row keeps none. Content containing both "[" and "]" is parsed for emoji codes and
     * rendered through Html.fromHtml; other content is set plainly and linkified. A long click
     * always hands the content to ChatMessageLongClickListener.
     */
    private void setRichText(final MTextView textView, final String content) {
        if (TextUtils.isEmpty(content)) {
            textView.setText("");
            textView.setOnLongClickListener(null);
            textView.setOnClickListener(null);
        } else {
            if (content.contains("[") && content.contains("]")) {
                // The ImageGetter turns each img src back into a resource id with LText.getInt and
                // asks ExpressionResources for the drawable, passing the text view.
                Spanned sp = Html.fromHtml(parseEmojiTags(content), new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        final int resId = LText.getInt(source);
                        return ExpressionResources.getExpressionDrawable(resId, textView);
                    }
                }, null);
                textView.setText(sp);
            } else {
                // Only this plain path linkifies; emoji content is shown without link spans.
                textView.setText(content);
                linkifyUrls(textView);
            }
            textView.setOnLongClickListener(new ChatMessageLongClickListener(activity, content));
            // Content starting with this scheme prefix is routed through SchemeRouter on a single
            // tap; all other content opens ChatTextDoubleClickActivity with the text on a double
            // tap.
            if (content.startsWith("bosszp://")) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SchemeRouter(activity, content).dispatch();
                    }
                });
            } else {
                new DoubleClickListener().attachTo(textView, new DoubleClickListener.DoubleClickCallback() {
                    @Override
                    public void onDoubleClick() {
                        ChatTextDoubleClickActivity.start(activity, content);
                    }
                });
            }
        }
    }

    /**
     * Builds HTML from chat text: each bracketed code found in the expression map becomes an img
     * tag whose src is its resource id, and all other text is HTML-encoded so it can't add markup.
     * Example: with "[x]" mapped to a positive id, "ab[x]c" becomes "ab", the img tag, then "c".
     */
    private String parseEmojiTags(String s) {
        // replace expression codes in square brackets with <img> tags, the rest is encoded as plain text
        Map<String, Integer> expression = ExpressionResources.getExpressionCodeMap();
        StringBuilder sb = new StringBuilder();
        String tmpString;
        int tmpIndex = 0;
        int startIndex, endIndex;
        // Each pass finds the next "[" from tmpIndex and the first "]" after it, and tests the
        // whole bracketed substring against the map.
        while (tmpIndex < s.length()) {
            startIndex = s.indexOf("[", tmpIndex);
            if (startIndex >= 0) {
                endIndex = s.indexOf("]", startIndex);
                if (endIndex >= 0) {
                    tmpString = s.substring(startIndex, endIndex + 1);
                    int resID = 0;
                    if (expression.containsKey(tmpString))
                        resID = expression.get(tmpString);
                    // A match appends the encoded text before the bracket plus the tag and
                    // continues after "]". A missing or non-positive id counts as no match.
                    if (resID > 0) {
                        sb.append(TextUtils.htmlEncode(s.substring(tmpIndex, startIndex)));
                        sb.append("<img src='").append(resID).append("'/>");
                        tmpIndex = endIndex + 1;
                    } else {
                        // No match consumes only up to and including the "[", so a later "["
                        // inside can still start a code: in "[[x]" the first bracket is emitted as
                        // text and "[x]" is matched next.
                        sb.append(TextUtils.htmlEncode(s.substring(tmpIndex, startIndex + 1)));
                        tmpIndex = startIndex + 1;
                    }
                } else {
                    // Without a "]" after the bracket, or without any further "[", scanning stops
                    // and the remainder is encoded below as plain text, e.g. "a[b" stays "a[b".
                    break;
                }
            } else {
                break;
            }
        }
        if (tmpIndex < s.length()) {
            sb.append(TextUtils.htmlEncode(s.substring(tmpIndex)));
        }
        return sb.toString();
    }

    public void setDialogButtonListener(DialogButtonListener dialogButtonListener) {
        this.dialogButtonListener = dialogButtonListener;
    }

    public void setRedEnvelopeListener(RedEnvelopeListener redEnvelopeListener) {
        this.redEnvelopeListener = redEnvelopeListener;
    }

    /**
     * buttonId counts from 1: 1 and 2 in the two-button layout, i + 1 for list position i
     * otherwise.
     */
    public interface DialogButtonListener {
        void onDialogButton(ChatBean chatBean, int buttonId);
    }

    public interface KeywordClickListener {
        void onKeywordClick(String url);
    }

    public interface HrefClickListener {
        void onHrefClick(String url);
    }

    public interface RedEnvelopeListener {
        void onRedEnvelope(long redEnvelopeId);
    }

    /**
     * Runs TextLinkifier on the view, then replaces each URLSpan found with a ContactClickSpan
     * over the same range, so link taps go through ContactClickSpan, and installs
     * ClickableLinkMovement. Text that is not Spannable after linkifying is left as is.
     */
    private void linkifyUrls(MTextView textView) {
        TextLinkifier.linkifyView(textView, 5);
        CharSequence raw = textView.getText();
        if (raw instanceof Spannable) {
            int end = raw.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] old = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder ssb = new SpannableStringBuilder(raw);
            // Positions come from sp, the text as set on the view; the replacement span goes onto
            // the copy ssb, which is then set back on the view.
            for (URLSpan span : old) {
                ssb.removeSpan(span);
                ContactClickSpan linkSpan = new ContactClickSpan(activity, span.getURL());
                ssb.setSpan(linkSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textView.setText(ssb);
            textView.setMovementMethod(ClickableLinkMovement.getInstance());
        }
    }

    public void setItemStatusListener(ItemStatusListener itemStatusListener) {
        this.itemStatusListener = itemStatusListener;
    }

    /**
     * Handed to ChatItemClickListener together with a bean whose status
     * ChatMessageUtils.isSendFailed reported as failed when the row bound.
     */
    public interface ItemStatusListener {
        void onStatusClick(ChatBean chatBean);
    }

    /**
     * Handed to ChatLinkClickListener together with one quick-reply button's text.
     */
    public interface QuickReplyListener{
        void onQuickReply(String replyText);
    }

    public void setQuickReplyListener(QuickReplyListener quickReplyListener){
        this.quickReplyListener = quickReplyListener;
    }
}
