/*
 * Renders an interview detail screen that InterviewDetailPresenter2 drives. initData binds every
 * view, hands the presenter the inherited interview id, source, confirm flag and security id, and
 * then asks it to load. The presenter answers through the show* callbacks, each of which fills,
 * hides or restyles one section. Taps on the tool row, the action button and the evaluate link are
 * logged through Analytics and passed back to presenter methods such as withdrawInterview,
 * cancelInterview or openChat. The complaint path may first need a location: the permission result
 * and onLocationReceived hand that position back to the presenter. The nested launcher packs the
 * same values into an Intent to open this screen.
 */
package com.mitera.bradelia.module.interview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.dialog.BaseCommentPanel;
import com.mitera.bradelia.common.dialog.InterviewCancelDialog;
import com.mitera.bradelia.common.dialog.InterviewCommentPanel;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.interview.detail.InterviewDetailPresenter2;
import com.mitera.bradelia.module.interview.detail.InterviewDetailView2;
import com.mitera.bradelia.service.LocationService;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.PageJumpBuilder;
import com.mitera.bradelia.views.KeywordView;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.SimpleCouponView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

import java.util.List;

import net.bradelia.api.bean.ServerInterviewDetailBean;

public class InterviewGeekInfoActivity extends InterviewBaseActivity implements View.OnClickListener, InterviewDetailView2 {
    private LinearLayout    rootLayout;
    private ScrollView      scrollView;
    private FrameLayout     frameContainer;
    private MTextView       titleText;
    private MTextView       deadlineText;
    private SimpleDraweeView avatarView;
    private MTextView       intervieweeText;
    private MTextView       evaluateText;
    private MButton         actionButton;
    private MTextView       positionText;
    private SimpleCouponView couponView;
    private LinearLayout    actionContainer;
    private LinearLayout    commentContainer;
    private KeywordView     commentKeywords;
    private MTextView       commentInputText;
    private MTextView       dateTimeText;
    private MTextView       locationText;
    private MTextView       requirementText;
    private MTextView       notifyText;
    private MTextView       cancelReasonText;
    private MTextView       commentStatusText;
    /**
     * Created in initData. Every click handler and every analytics payload reads the geek id, job
     * id, status and bad-record flag from it, so they all rely on initData having run.
     */
    private InterviewDetailPresenter2 presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interview_geek_info;
    }

    @Override
    protected void initData() {
        setTitleWithBack("", true);
        // Views are bound before the presenter exists because the presenter reports back through
        // the show* methods, and those use these fields without null checks.
        findViews();
        presenter = new InterviewDetailPresenter2(this, this);
        presenter.setInterviewId(mInterviewId);
        presenter.setSourceType(mSource);
        presenter.setResendable(mNeedsConfirm);
        presenter.setSecurityId(mSecurityId);
        // Called last, after the presenter has received all four inherited values.
        presenter.loadDetail();
    }

    private void findViews(){
        rootLayout = (LinearLayout) findViewById(R.id.ll_parent);
        scrollView = (ScrollView) findViewById(R.id.sv);
        frameContainer = (FrameLayout) findViewById(R.id.fl_parent);
        titleText = (MTextView) findViewById(R.id.title_tv_text);
        deadlineText = (MTextView) findViewById(R.id.tv_deadline_time);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        intervieweeText = (MTextView) findViewById(R.id.tv_interviewee);
        positionText = (MTextView) findViewById(R.id.tv_interview_position);
        couponView = (SimpleCouponView) findViewById(R.id.coupon_view);
        dateTimeText = (MTextView) findViewById(R.id.tv_interview_date_and_time);
        locationText = (MTextView) findViewById(R.id.tv_interview_location);
        requirementText = (MTextView) findViewById(R.id.tv_interview_requirement);
        notifyText = (MTextView) findViewById(R.id.tv_interview_notify);
        actionContainer = (LinearLayout) findViewById(R.id.ll_interview_action);
        actionButton = (MButton) findViewById(R.id.btn_action);
        cancelReasonText = (MTextView) findViewById(R.id.tv_interview_cancel_reason);
        evaluateText = (MTextView) findViewById(R.id.tv_interview_evaluate);
        // The listeners set here on the evaluate text and the action button are replaced by
        // anonymous ones once showAbsenceLink or showWithdrawButton runs with show true. onClick
        // has no case for either id, so until then a tap on them does nothing.
        evaluateText.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        commentContainer = (LinearLayout) findViewById(R.id.ll_interview_comment);
        commentStatusText = (MTextView) findViewById(R.id.tv_interview_comment_status);
        commentKeywords = (KeywordView) findViewById(R.id.kv_interview_comment_keywords);
        commentInputText = (MTextView) findViewById(R.id.tv_interview_comment_input_string);

        // These five tool entries go through onClick's switch, which logs a tool number and then
        // delegates to the presenter.
        findViewById(R.id.tv_geek_detail).setOnClickListener(this);
        findViewById(R.id.tv_position_detail).setOnClickListener(this);
        findViewById(R.id.tv_chat).setOnClickListener(this);
        findViewById(R.id.tv_attachment_resume).setOnClickListener(this);
        findViewById(R.id.tv_call).setOnClickListener(this);

    }

    @Override
    public void showRemainTip(String tip) {
        // 设置倒计时
        deadlineText.setText(tip);
    }

    @Override
    public void showInterviewerAvatar(String avatarUrl) {
        // 设置中间的头像
        avatarView.setImageURI(ImageUtils.getUri(avatarUrl));
    }

    @Override
    public void showInterviewerName(String name) {
        // 设置面试者的名字
        intervieweeText.setText(name);
    }

    @Override
    public void showPosition(String position) {
        //职位
        positionText.setText(position);
    }

    @Override
    public void showFeedbackResult(String commentStatus) {
        // The existing params object is changed in place and then set again at the end, so the
        // container lays out with the new margin.
        LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams)actionContainer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With no status, the comment block is removed from layout and the action row gets an 85dp
        // top margin, converted to pixels, to take its place. With a status, the block shows and
        // the margin drops back to 0. The text is set in both cases, so an empty status also
        // clears old text.
        if(TextUtils.isEmpty(commentStatus)) {
            commentContainer.setVisibility(View.GONE);
            int height = Scale.dip2px(this, 85);
            params.topMargin = height;
        } else {
            commentContainer.setVisibility(View.VISIBLE);
            params.topMargin = 0;
        }
        actionContainer.setLayoutParams(params);
        commentStatusText.setText(commentStatus);
    }

    @Override
    public void showLabels(List<String> labels) {
        // The whole parent row, not just the keyword view, is hidden when LList.isEmpty reports no
        // labels. setKeywords is still called with the list either way.
        View labelTitleBar = (View) commentKeywords.getParent();
        if (LList.isEmpty(labels)) {
            labelTitleBar.setVisibility(View.GONE);
        } else {
            labelTitleBar.setVisibility(View.VISIBLE);
        }
        commentKeywords.setKeywords(labels);
    }

    @Override
    public void showCommentary(String contentBrief) {
        // The same pattern as showLabels: an empty brief hides the parent row, and the text is
        // written regardless, so stale content is cleared.
        View commentTitleBar = (View) commentInputText.getParent();
        if (TextUtils.isEmpty(contentBrief)) {
            commentTitleBar.setVisibility(View.GONE);
        } else {
            commentTitleBar.setVisibility(View.VISIBLE);
        }
        commentInputText.setText(contentBrief);
    }

    @Override
    public void showAppointmentTime(String time) {
        // 设置面试时间
        dateTimeText.setText(time);
    }

    @Override
    public void showAddress(String address) {
        // 设置面试地点
        View locationTitleBar = (View) locationText.getParent();
        // Unlike showCommentary, an empty address leaves the previous text in place. Only the
        // parent row is hidden, with GONE.
        if (TextUtils.isEmpty(address)) {
            locationTitleBar.setVisibility(View.GONE);
        } else {
            locationTitleBar.setVisibility(View.VISIBLE);
            locationText.setText(address);
        }
    }

    @Override
    public void showAddition(String contentBrief) {
        // 设置面试要求
        View requirementTitleBar = (View) requirementText.getParent();
        if (TextUtils.isEmpty(contentBrief)) {
            // INVISIBLE rather than GONE, so an empty requirement row still reserves its height.
            // The old text is left unchanged.
            requirementTitleBar.setVisibility(View.INVISIBLE);
        } else {
            requirementTitleBar.setVisibility(View.VISIBLE);
            requirementText.setText(contentBrief);
        }
    }

    @Override
    public void showStatusDesc(String desc) {
        // 设置状态描述：面试取消、面试中、。。。
        titleText.setText(desc);
    }

    @Override
    public void showInterviewStatus(int stageBelow) {
        // 设置状态背景颜色
        couponView.setSemicircleColor(stageBelow);
        // The same int is applied as a color to the coupon view and to both backgrounds.
        // setBackgroundColor takes a resolved ARGB value, so the caller must pass a color, not a
        // resource id.
        frameContainer.setBackgroundColor(stageBelow);
        rootLayout.setBackgroundColor(stageBelow);
    }

    @Override
    public void showCancelReason(boolean show, String reason) {
        // 设置取消原因
        if(show) {
            cancelReasonText.setVisibility(View.VISIBLE);
            cancelReasonText.setText(reason);
        } else {
            cancelReasonText.setVisibility(View.GONE);
        }

    }

    @Override
    public void showBadRecordBanner(boolean show, String desc, int iconResId, int colorResId) {
        // When hidden, the banner goes INVISIBLE and keeps its space. When shown, the icon
        // resource sits left of the text, and the other three drawable slots get 0, meaning no
        // drawable.
        if(show) {
            notifyText.setVisibility(View.VISIBLE);
            notifyText.setText(desc);
            notifyText.setTextColor(colorResId);
            notifyText.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        } else {
            notifyText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showWithdrawButton(boolean show, String text, int textColor, int bgColor, final ServerInterviewDetailBean bean) {
        // Clickability follows show. The listener is rebuilt on every call and captures the bean
        // passed in this call, so a tap acts on that bean's state.
        actionButton.setClickable(show);
        if(show) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(text);
            actionButton.setTextColor(textColor);
            actionButton.setBackgroundResource(bgColor);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isInterviewProcessDone is checked first, so it wins if both flags hold. When
                    // neither holds, the tap does nothing.
                    if (bean.isInterviewProcessDone()) {
                        presenter.openCreateInterview();
                    } else if(bean.isWaitResponse()) {
                        presenter.withdrawInterview();
                    }
                }
            });
        } else {
            actionButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showAbsenceLink(boolean show, SpannableString text, int textColor, final int actionType) {
        if(show) {
            evaluateText.setVisibility(View.VISIBLE);
            evaluateText.setText(text);
            evaluateText.setTextColor(textColor);
            evaluateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only action types 1 and 4 do anything here: 1 opens the cancel-reason dialog
                    // and 4 starts the complaint path. Any other value makes the tap a no-op.
                    if (actionType == 1) {
                        showCancelDialog();
                    } else if (actionType == 4) {
                        // If a complaint already exists, only the submitted dialog appears.
                        // Otherwise, when shouldRequestLocation is true, requestLocation runs and
                        // the flow continues in onLocationReceived. Only when neither applies is
                        // the complain event logged here, with p9 fixed to "1".
                        if (presenter.hasBossComplaint()) {
                            showComplaintSubmitted();
                        } else if(shouldRequestLocation()) {
                            requestLocation();
                        } else {
                            Analytics.create()
                                    .setAction("chat-interview-complain")
                                    .addParam("p", String.valueOf(presenter.getGeekId()))
                                    .addParam("p2", String.valueOf(presenter.getJobId()))
                                    .addParam("p3", String.valueOf(mInterviewId))
                                    .addParam("p6", presenter.hasBadRecord() ? "1" : "0")
                                    .addParam("p8", String.valueOf(mSource))
                                    .addParam("p9", "1")
                                    .send();
                        }
                    }
                }
            });
        } else {
            evaluateText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoaded() {
        // The content becomes visible only once the presenter reports it loaded. The detail-show
        // event adds the presenter's status as p5, which the complain event does not carry.
        scrollView.setVisibility(View.VISIBLE);
        Analytics.create()
                .setAction("chat-interview-detail-show")
                .addParam("p", String.valueOf(presenter.getGeekId()))
                .addParam("p2", String.valueOf(presenter.getJobId()))
                .addParam("p3", String.valueOf(mInterviewId))
                .addParam("p5", String.valueOf(presenter.getStatus()))
                .addParam("p6", presenter.hasBadRecord() ? "1" : "0")
                .addParam("p8", String.valueOf(mSource))
                .send();
    }

    @Override
    protected void onLocationReceived(LocationService.LocationBean bean) {
        // Locations requested from the complaint tap or from the permission retry end up here, and
        // the presenter runs its complaint check with them.
        presenter.checkLocationAndComplain(bean);
    }

    @Override
    public void showFeedbackShown() {
        // A new panel is built on each call. The request type, text and secBrief it reports are
        // passed unchanged to submitFeedback.
        new InterviewCommentPanel(this, new BaseCommentPanel.CommentListener() {
            @Override
            public void onComment(int requestType, String text, String secBrief) {
                presenter.submitFeedback(requestType, text, secBrief);
            }
        }).show();
    }

    @Override
    public void setActionState(int action) {
        // The presenter's action code only reaches the analytics event as p8. The cancelled dialog
        // looks the same whatever the value.
        showCancelledDialog(action);
    }

    @Override
    public void showComplaintSubmitted() {
        // Logged on every call, whether the call comes from the evaluate link's complaint path or
        // through the view interface.
        Analytics.create()
                .setAction("chat-interview-complain-detail")
                .addParam("p", String.valueOf(presenter.getGeekId()))
                .addParam("p2", String.valueOf(presenter.getJobId()))
                .addParam("p3", String.valueOf(mInterviewId))
                .addParam("p6", presenter.hasBadRecord() ? "1" : "0")
                .addParam("p8", String.valueOf(mSource))
                .send();
        // The complaint's end time is put into the format string before HTML parsing, so any
        // markup in it is also interpreted.
        Spanned htmlText = Html.fromHtml(getString(R.string.string_complaint_obtain_location_dialog_desc, presenter.getComplainEndTime()));
        new CommonDialog.Builder(this)
                .setSimpleType()
                .setTitleRes(R.string.string_complaint_obtain_location_dialog_title)
                .setMessage(htmlText)
                .setConfirmText("隐藏")
                .create()
                .show();
    }

    @Override
    public void onClick(View v) {
        // Each tool logs its own number as p9 before delegating: 1 resume detail, 2 position, 3
        // chat, 4 attachment, 5 call. Chat and resume detail also receive mNeedsConfirm.
        switch (v.getId()) {
            case R.id.tv_position_detail:
                // 查看职位
                reportToolClick(2);
                presenter.openMyJob();
                break;
            case R.id.tv_chat:
                // 发起聊天
                reportToolClick(3);
                presenter.openChat(mNeedsConfirm);
                break;
            case R.id.tv_call:
                // 拨打电话
                reportToolClick(5);
                presenter.callGeek();
                break;
            case R.id.tv_geek_detail:
                // 查看详情
                reportToolClick(1);
                presenter.openGeekResume(mNeedsConfirm);
                break;
            case R.id.tv_attachment_resume:
                // 查看附件
                reportToolClick(4);
                presenter.openResumeAttachment();
                break;
        }
    }

    /**
     * 弹出填写取消原因的对话框
     */
    private void showCancelDialog() {
        Analytics.create()
                .setAction("chat-interview-cancel-click")
                .addParam("p", String.valueOf(presenter.getGeekId()))
                .addParam("p2", String.valueOf(presenter.getJobId()))
                .addParam("p6", presenter.hasBadRecord() ? "1" : "0")
                .send();
        // This method only logs the click and shows the dialog. The confirmed reason goes straight
        // to presenter.cancelInterview.
        final InterviewCancelDialog cancelDialog = new InterviewCancelDialog(this);
        cancelDialog.setListener(new InterviewCancelDialog.CancelReasonListener() {
            @Override
            public void onReasonConfirmed(String reason) {
                presenter.cancelInterview(reason);
            }
        });
        cancelDialog.show();
    }

    /**
     * 显示取消状态
     */
    private void showCancelledDialog(final int actionType) {
        Analytics.create()
                .setAction("chat-interview-cancel")
                .addParam("p", String.valueOf(presenter.getGeekId()))
                .addParam("p2", String.valueOf(presenter.getJobId()))
                .addParam("p6", presenter.hasBadRecord() ? "1" : "0")
                .addParam("p8", String.valueOf(actionType))
                .send();
        // Simple dialog with a fixed title, icon and confirm text. Nothing in it depends on
        // actionType.
        new CommonDialog.Builder(this)
                .setSimpleType()
                .setTitleRes(R.string.string_interview_cancelled)
                .setConfirmTextRes(R.string.string_confirm)
                .setIconRes(R.mipmap.ic_dialog_status_failed)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled here. Other codes get just the superclass handling above.
        if (requestCode == 2) {
            // An empty grantResults array counts as a denial. After a denial, the permission
            // dialog appears only if the system would not show a rationale and mRationaleShown is
            // false. In every other case, including a grant, requestLocation runs again.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) && !mRationaleShown) {
                    showLocationPermissionDialog();
                } else {
                    requestLocation();
                }
            } else {
                requestLocation();
            }
        }
    }

    private void reportToolClick(int tool) {
        // Shared payload for the tool row: the same keys as the detail-show event, plus the tool
        // number from onClick as p9.
        Analytics.create()
                .setAction("chat-interview-detail-tools")
                .addParam("p", String.valueOf(presenter.getGeekId()))
                .addParam("p2", String.valueOf(presenter.getJobId()))
                .addParam("p3", String.valueOf(mInterviewId))
                .addParam("p5", String.valueOf(presenter.getStatus()))
                .addParam("p6", presenter.hasBadRecord() ? "1" : "0")
                .addParam("p8", String.valueOf(mSource))
                .addParam("p9", String.valueOf(tool))
                .send();
    }

    /**
     * Fluent builder for opening this screen. Fields left unset keep Java defaults (0, false,
     * null) and are still written into the Intent.
     */
    public static class InterviewGeekInfoLauncher {
        private long interviewId;
        private String extraText;
        private boolean needsConfirm;
        private int source;
        private Context context;

        /**
         * The context is kept until launch and is the one PageJumpBuilder starts from.
         */
        public InterviewGeekInfoLauncher(Context context) {
            this.context = context;
        }

        public InterviewGeekInfoLauncher setInterviewId(long interviewId) {
            this.interviewId = interviewId;
            return this;
        }

        public InterviewGeekInfoLauncher setNeedsConfirm(boolean needsConfirm) {
            this.needsConfirm = needsConfirm;
            return this;
        }

        public InterviewGeekInfoLauncher setSource(int source) {
            this.source = source;
            return this;
        }

        public InterviewGeekInfoLauncher setExtraText(String extraText) {
            this.extraText = extraText;
            return this;
        }

        /**
         * Same as calling the constructor, so calls can be chained.
         */
        public static InterviewGeekInfoLauncher from(Context context) {
            return new InterviewGeekInfoLauncher(context);
        }

        public void launch() {
            // The Intent carries no component. The target class is handed to PageJumpBuilder
            // instead.
            Intent it = new Intent();

            it.putExtra(AppConstants.dataLong, interviewId);
            it.putExtra(AppConstants.dataBoolean, needsConfirm);
            // The value from setExtraText travels under the dataSecurityId key, which matches the
            // security id that initData passes to the presenter.
            it.putExtra(AppConstants.dataSecurityId, extraText);
            it.putExtra(AppConstants.dataInt, source);

            new PageJumpBuilder.Builder(context)
                    .setTarget(InterviewGeekInfoActivity.class)
                    .setIntent(it)
                    .build()
                    .jump();
        }
    }

}
