/*
 * Full-screen overlay that hosts the unfit-reason dialog built by ReasonDialogView and lays a
 * semi-transparent guide cover over it. setContactBean, setFrom, setReasonReplyList and
 * setCallBack must be called before showUnfitDialog, because setupDialog reads all four.
 * showUnfitDialog adds the dialog, adds the cover on top of it, attaches this view to the
 * activity's decor view, and sizes the cover in its expanded form. The first tap on the cover
 * switches it to the compact form and stores a flag that turns shouldShowCover false. A later tap
 * hides the cover. Tapping the dimmed dialog background, or the dialog's own dismissal, hides the
 * whole overlay.
 */
package com.mitera.bradelia.views;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConfig;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.unfit.UnfitReasonLoader.ReasonSelectListener;
import com.mitera.bradelia.module.unfit.UnfitReasonDialog.ReasonDialogView;
import com.zalsara.lbase.util.SP;

import java.util.List;

import net.bradelia.api.bean.ServerResponseReplayBean;

public class ChooseUnfitReasonLayoutView extends RelativeLayout implements View.OnClickListener {
    private ContactBean contactBean;
    private int from;
    private ReasonSelectListener callBack;
    private List<ServerResponseReplayBean> reasonReplyList;
    private ReasonDialogView unfitPresenter;
    private View emptyView;
    private View tailCoverView;
    private ImageView tipsImage;
    private View contentView;
    /**
     * Prefixed with the package name; while the key is absent the stored value counts as true.
     */
    private static final String coverSpKey = AppConfig.packageName + "UNFIT_COVER_SP";


    /**
     * Static so that callers can decide whether to show the guide before building this view.
     */
    public static boolean shouldShowCover() {
        return SP.get().getBoolean(coverSpKey, true);
    }

    public ChooseUnfitReasonLayoutView(Context context) {
        super(context);
    }

    public ChooseUnfitReasonLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChooseUnfitReasonLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setReasonReplyList(List<ServerResponseReplayBean> reasonReplyList) {
        this.reasonReplyList = reasonReplyList;
    }

    public void setCallBack(ReasonSelectListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Builds the dialog first, then measures it. layoutExpanded needs the filled reason list to
     * get real heights.
     */
    public void showUnfitDialog(String requestDesc, boolean traceable, boolean needShowDesc, String groupKey) {
        setupDialog(requestDesc, traceable, needShowDesc, groupKey);
        layoutExpanded();
    }

    public void setContactBean(ContactBean contactBean) {
        this.contactBean = contactBean;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Only hides the overlay; the view stays attached to the decor view.
     */
    private ReasonDialogView.DismissCallback hideCallback = new ReasonDialogView.DismissCallback() {
        @Override
        public void onDismiss() {
            setVisibility(GONE);
        }
    };

    private void setupDialog(String requestDesc, boolean traceable, boolean needShowDesc, String groupKey) {
        // A new dialog view is created on every setupDialog call and receives hideCallback, so its
        // dismissal hides this overlay.
        unfitPresenter = new ReasonDialogView(getContext(), hideCallback);
        unfitPresenter.setFrom(from);
        unfitPresenter.setJobId(contactBean.jobId);
        unfitPresenter.setJobIntentId(contactBean.jobIntentId);
        unfitPresenter.setFriendId(contactBean.friendId);
        unfitPresenter.initView();
        unfitPresenter.fillReasons(reasonReplyList, requestDesc, traceable, needShowDesc, groupKey, callBack);
        unfitPresenter.getBgView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
        // mutate keeps the alpha of 100 (out of 255) on this view's drawable alone, so other users
        // of the same resource are not dimmed.
        unfitPresenter.getBgView().getBackground().mutate().setAlpha(100);
        unfitPresenter.getBgView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        // The dialog root is added before the cover, so the cover draws above it.
        this.addView(unfitPresenter.getRootView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_unfit_reason_layout, null);
        emptyView = contentView.findViewById(R.id.view_empty);
        tipsImage = contentView.findViewById(R.id.iv_tips);
        tailCoverView = contentView.findViewById(R.id.view_tail_cover);
        // Only the cover row gets this click listener, which is why onClick checks just one id.
        contentView.findViewById(R.id.ll_cover).setOnClickListener(this);
        contentView.findViewById(R.id.view_head_cover).getBackground().mutate().setAlpha(100);

        this.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The overlay is attached only when the context is an Activity; any other context leaves
        // it detached.
        if (getContext() instanceof Activity) {
            ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this);
        }
    }

    /**
     * UNSPECIFIED specs report the view's natural height whatever its parent allows. For example,
     * a reason list taller than the screen still reports its full content height.
     */
    private int measureHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Set on the first cover tap and never reset. The stored preference keeps the guide from
     * showing again, while this field controls the second tap.
     */
    private boolean coverShown = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_cover:
                // Hides only the cover content; the dialog underneath stays visible and usable.
                if (coverShown) {
                    contentView.setVisibility(GONE);
                } else {
                    layoutCompact();
                    coverShown = true;
                    SP.get().putBoolean(coverSpKey, false);
                }
                break;
        }
    }

    private void layoutExpanded() {
        // Expanded form: the clear gap matches the reason-list height, and the dimmed tail covers
        // the rest below the head. For example, dialog 1000, list 600 and head 100 give a gap of
        // 600 and a tail of 300.
        int dialogHeight = measureHeight(unfitPresenter.getDialogView());
        // The first child of the item container is taken as the whole reason list for measuring.
        int scrollViewHeight = measureHeight(unfitPresenter.getItemContainer().getChildAt(0));
        int headHeight = measureHeight(unfitPresenter.getHeadView());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = scrollViewHeight;
        emptyView.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams tailParams = (LinearLayout.LayoutParams) tailCoverView.getLayoutParams();
        if (tailParams == null) {
            tailParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        tailParams.height = dialogHeight - scrollViewHeight - headHeight;
        tailCoverView.setLayoutParams(tailParams);
        tailCoverView.getBackground().mutate().setAlpha(100);

        tipsImage.setImageResource(R.mipmap.bg_unfit_tip_01);
        LayoutParams imgLayoutParams = (LayoutParams) tipsImage.getLayoutParams();
        if (imgLayoutParams == null) {
            imgLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // With the numbers above and a 200-high image: 1000 - 600 - 100 - 200 + 600/4 = 250.
        imgLayoutParams.bottomMargin = dialogHeight - scrollViewHeight - headHeight - measureHeight(tipsImage) + scrollViewHeight / 4;
        tipsImage.setLayoutParams(imgLayoutParams);
    }

    /**
     * Compact form: the clear gap shrinks to the head height and the dimmed tail covers the rest
     * of the dialog. For example, dialog 1000 and head 100 give a gap of 100, a tail of 900, and
     * an image bottom margin of 1000 - 100 - 50 = 850.
     */
    private void layoutCompact() {
        int dialogHeight = measureHeight(unfitPresenter.getDialogView());
        int headHeight = measureHeight(unfitPresenter.getHeadView());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = headHeight;
        emptyView.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams tailParams = (LinearLayout.LayoutParams) tailCoverView.getLayoutParams();
        if (tailParams == null) {
            tailParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        tailParams.height = dialogHeight - headHeight;
        tailCoverView.setLayoutParams(tailParams);
        tailCoverView.getBackground().mutate().setAlpha(100);

        tipsImage.setImageResource(R.mipmap.bg_unfit_tip_02);
        LayoutParams imgLayoutParams = (LayoutParams) tipsImage.getLayoutParams();
        if (imgLayoutParams == null) {
            imgLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        imgLayoutParams.bottomMargin = dialogHeight - headHeight - headHeight / 2;
        tipsImage.setLayoutParams(imgLayoutParams);
    }
}
