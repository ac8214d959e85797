/*
 * Title bar for a resume screen, inflated into itself, with back, favor, share, report and
 * instruction icons, a title text, a small avatar and a divider. Callers set each icon's
 * visibility and click action through the setters. updateForGeek and updateForUser take a scroll
 * ratio that fades in the title area and divider, and they make the avatar tappable once the ratio
 * passes 0.9. resetStyle switches the bar to a red background with white title text.
 */
package com.mitera.bradelia.module.resume.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.login.entity.GeekBean;
import com.mitera.bradelia.module.login.entity.GeekInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.resume.GeekAvatarActivity;
import com.mitera.bradelia.module.resume.MyAvatarActivity;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

public class GeekTitleActionView extends FrameLayout {
    /**
     * Set in initViews and used for colors, drawables and starting or finishing activities.
     */
    private Context context;
    private RelativeLayout titleBar;
    private ImageView backButton, favorView, shareView, reportView, instructionView;
    private MTextView titleView;
    private SimpleDraweeView avatarTitleView;
    private View dividerView;

    public GeekTitleActionView(@NonNull Context context) {
        this(context, null);
    }

    public GeekTitleActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeekTitleActionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.view_resume_title, this);

        titleBar = (RelativeLayout) rootView.findViewById(R.id.rl_title);

        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        // Back finishes the constructor's context through ActivityNavigator; no setter replaces
        // this listener.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivity(context);
            }
        });
        favorView = (ImageView) rootView.findViewById(R.id.iv_favor);
        reportView = (ImageView) rootView.findViewById(R.id.iv_report);
        shareView = (ImageView) rootView.findViewById(R.id.iv_share);
        instructionView = (ImageView) rootView.findViewById(R.id.iv_instruction);

        titleView = (MTextView) rootView.findViewById(R.id.tv_title);
        avatarTitleView = (SimpleDraweeView) rootView.findViewById(R.id.iv_avatar_title);

        dividerView = rootView.findViewById(R.id.divider);
    }

    /**
     * Gives a red bar, white back and share icons, the plain favor-off and report icons, a hidden
     * divider and white title text. A later setFavorStateAction call swaps the favor icon for its
     * own green/black pair.
     */
    public void resetStyle() {
        titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_red_complete_info));
        backButton.setImageResource(R.mipmap.ic_action_back_white);
        favorView.setImageResource(R.mipmap.ic_action_favor_off);
        reportView.setImageResource(R.mipmap.ic_action_report);
        shareView.setImageResource(R.mipmap.ic_action_share_white);
        dividerView.setVisibility(GONE);
        titleView.setTextColor(Color.WHITE);
    }

    /**
     * visibility takes a View constant such as VISIBLE or GONE. The listener is set even when the
     * icon is hidden, and null removes it.
     */
    public void setFavorAction(int visibility, OnClickListener listener) {
        favorView.setVisibility(visibility);
        favorView.setOnClickListener(listener);
    }

    public void setFavorStateAction(int visibility, boolean isFavored, OnClickListener listener) {
        favorView.setVisibility(visibility);
        // Favored shows the green icon; not favored shows the black one.
        int resId = isFavored ? R.mipmap.ic_action_favor_on_green : R.mipmap.ic_action_favor_off_black;
        favorView.setImageResource(resId);
        favorView.setOnClickListener(listener);
    }

    /**
     * The visibility argument is overridden right after: the icon shows only for a non-empty url,
     * and clicking it opens that url in WebViewActivity. With an empty url, any earlier click
     * listener stays on the hidden icon.
     */
    public void setInstructionAction(int visibility, final String url) {
        instructionView.setVisibility(visibility);
        if (TextUtils.isEmpty(url)) {
            instructionView.setVisibility(GONE);
        } else {
            instructionView.setVisibility(VISIBLE);
            instructionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("DATA_URL", url);
                    ActivityNavigator.startActivity(context, intent);
                }
            });
        }
    }

    public void setShareAction(int visibility, OnClickListener listener) {
        shareView.setVisibility(visibility);
        shareView.setOnClickListener(listener);
    }

    public void setReportAction(int visibility, OnClickListener listener) {
        reportView.setVisibility(visibility);
        reportView.setOnClickListener(listener);
    }

    /**
     * Affects only the four action icons; back and the avatar keep their state.
     * View.setOnClickListener makes a view clickable again, so a later action setter undoes a
     * false passed here.
     */
    public void setActionsClickable(boolean clickable) {
        favorView.setClickable(clickable);
        shareView.setClickable(clickable);
        reportView.setClickable(clickable);
        instructionView.setClickable(clickable);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * An empty url hides the avatar and leaves its overlay as it was. Otherwise isContacting adds
     * the contacting overlay and false removes any overlay.
     */
    public void setTitleAvatar(String avatarUrl, boolean isContacting) {
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarTitleView.setVisibility(GONE);
        } else {
            avatarTitleView.setVisibility(VISIBLE);
            avatarTitleView.setImageURI(ImageUtils.getUri(avatarUrl));
            GenericDraweeHierarchy hierarchy = avatarTitleView.getHierarchy();
            if (isContacting) {
                hierarchy.setOverlayImage(context.getResources().getDrawable(R.mipmap.ic_overlay_contacting));
            } else {
                hierarchy.setOverlayImage(null);
            }
        }
    }

    /**
     * scrollRatio is used directly as alpha on the title's parent and the divider, where 0 is
     * transparent and 1 opaque. For example, 0.5 shows them half faded.
     */
    public void updateForGeek(float scrollRatio, final GeekBean geek, final ParamBean paramBean, boolean showDetail) {
        ((View) titleView.getParent()).setAlpha(scrollRatio);
        dividerView.setAlpha(scrollRatio);
        // The avatar only becomes tappable with showDetail and a ratio above 0.9, so 0.95 enables
        // the tap and 0.9 itself does not. Otherwise the listener is removed.
        if (showDetail && scrollRatio > 0.9f) {
            avatarTitleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is ignored when geek is null, when userHeadImg is greater than 0 and
                    // less than 17, or when userAvatarLarge is empty. For example, userHeadImg 5
                    // blocks the tap, while 0 or 17 passes this check.
                    if (geek == null || (geek.userHeadImg > 0 && geek.userHeadImg < 17) || TextUtils.isEmpty(geek.userAvatarLarge)) {
                        return;
                    }
                    // The detail-headimg event records userId, jobId, expectId and lid as p to p4.
                    // It is sent only when paramBean is present, but the avatar screen opens
                    // either way.
                    if (paramBean != null) {
                        Analytics.create().setAction("detail-headimg").addParam("p", String.valueOf(paramBean.userId)).addParam("p2", String.valueOf(paramBean.jobId))
                                .addParam("p3", String.valueOf(paramBean.expectId)).addParam("p4", paramBean.lid).send();
                    }
                    GeekAvatarActivity.start(context, geek);
                }
            });
        } else {
            avatarTitleView.setOnClickListener(null);
        }
    }

    /**
     * Fades the same views as updateForGeek. Here the avatar tap depends on the ratio alone and
     * opens MyAvatarActivity with the whole user.
     */
    public void updateForUser(float scrollRatio, final UserBean user) {
        ((View) titleView.getParent()).setAlpha(scrollRatio);
        dividerView.setAlpha(scrollRatio);
        if (scrollRatio > 0.9f) {
            avatarTitleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user == null || user.geekInfo == null)
                        return;
                    GeekInfoBean info = user.geekInfo;
                    // A headDefaultImageIndex from 1 to 16, or an empty largeAvatar, ignores the
                    // tap, the same rule updateForGeek applies to userHeadImg.
                    if ((info.headDefaultImageIndex > 0 && info.headDefaultImageIndex < 17) || TextUtils.isEmpty(user.largeAvatar)) {
                        return;
                    }
                    MyAvatarActivity.start(context, user);
                }
            });
        } else {
            avatarTitleView.setOnClickListener(null);
        }
    }
}
