/*
 * Shows either a one-time dimmed guide overlay or a sliding action strip for a contact marked
 * isReject, and runs the reverse action when its button is tapped. openReverseAction switches the
 * main screen to tab 2, starts MainActivity and sends a local broadcast with the contact; the
 * receiver registered by setupLayout picks it up and calls showTip. A per-uid preferences flag
 * picks the branch: while true, the overlay with the tip image is shown and a touch clears it;
 * once false, the strip slides up and hides itself a few seconds later. setupLayout must run with
 * a user logged in, and setBackOutView must supply the strip before the broadcast arrives.
 */
package com.mitera.bradelia.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.contact.ContactOperator;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConfig;
import com.mitera.bradelia.config.Constants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.entity.actions.SimpleCallback;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.zalsara.lbase.util.SP;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

/**
 * 悔牌
 */
public class BackOutUnfitLayoutView extends LinearLayout implements View.OnClickListener {

    /**
     * The uid is appended at each use, so the key names whichever user is current at that
     * moment.
     */
    private static final String SP_SHOW_TIPS_KEY = AppConfig.KEY_PREFIX + "SP_SHOW_NEW_FUNCTION_TIPS";

    /**
     * Strip supplied by setBackOutView; showTip, the touch listener and onClick all use it, so it
     * must be set before a broadcast arrives or the overlay is touched. The view passed to
     * setupLayout is only measured, not stored here.
     */
    private View backOutView;
    private RelativeLayout rootLayout;
    private ImageView tipImage;
    /**
     * Last contact delivered by the broadcast, stored even when it is not rejected; onClick
     * ignores taps while it is null.
     */
    private ContactBean contact;


    /**
     * Action of the in-process broadcast that openReverseAction sends and reverseReceiver listens
     * for.
     */
    private static final String ACTION_SHOW_REVERSE = AppConfig.KEY_PREFIX + "ACTION_SHOW_REVERSE";

    /**
     * Stores the delivered contact first, then goes on to showTip only when isReject is true; a
     * missing extra or a contact that is not rejected ends here.
     */
    private BroadcastReceiver reverseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_SHOW_REVERSE.equals(intent.getAction())) {
                contact = (ContactBean) intent.getSerializableExtra(Constants.DATA_CONTACT_BEAN);
                if (contact == null || !contact.isReject) {
                    return;
                }

                showTip();
            }
        }
    };

    private void registerReceiver() {
        ReceiverUtils.registerLocalReceiver(getContext(), reverseReceiver, ACTION_SHOW_REVERSE);
    }


    /**
     * Also wires the strip's own tv_reverse to onClick, so a tap there and a tap on the tv_reverse
     * inflated by setupLayout take the same path.
     */
    public void setBackOutView(View backOutView) {
        this.backOutView = backOutView;
        this.backOutView.findViewById(R.id.tv_reverse).setOnClickListener(this);
    }

    public BackOutUnfitLayoutView(Context context) {
        super(context);
    }

    public BackOutUnfitLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BackOutUnfitLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Counterpart of the registration done in setupLayout.
     */
    public void unregisterReceiver() {
        if (reverseReceiver != null) {
            ReceiverUtils.unregisterLocalReceiver(getContext(), reverseReceiver);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupLayout(final View backOutView) {
        // When nobody is logged in nothing is registered or inflated, so rootLayout and tipImage
        // stay null and the view stays empty.
        if (!UserManager.isLoggedIn()) {
            return;
        }

        registerReceiver();

        LayoutInflater.from(getContext()).inflate(R.layout.view_unfit_layout, this, true);
        findViewById(R.id.tv_reverse).setOnClickListener(this);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        tipImage = (ImageView) findViewById(R.id.iv_tip_content);

        //init state
        rootLayout.setVisibility(GONE);
        // Touches on the overlay drive the dismiss steps in touchListener.
        rootLayout.setOnTouchListener(touchListener);
        tipImage.setVisibility(GONE);

        //给view_bottom设置高度
        View bottomLayout = findViewById(R.id.view_bottom);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        // The bottom spacer gets the strip's natural height; a strip measuring 120px makes
        // view_bottom 120px tall.
        layoutParams.height = measureHeight(backOutView);
        bottomLayout.setLayoutParams(layoutParams);
    }

    private int measureHeight(View view) {
        // A width spec of 0 equals makeMeasureSpec(0, UNSPECIFIED) because UNSPECIFIED mode is 0,
        // so both axes are unconstrained and the result is the view's wrap-content height.
        view.measure(0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * The first touch while the tip is pending hides the strip and tip image, makes the dim
     * background fully transparent and records the tip as seen for this uid, leaving rootLayout
     * visible; the next touch finds the flag false and hides rootLayout as well. Returning false
     * leaves the event unconsumed.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isTipShown()) {
                backOutView.setVisibility(GONE);
                tipImage.setVisibility(GONE);
                rootLayout.getBackground().mutate().setAlpha(0);
                SP.get().putBoolean(SP_SHOW_TIPS_KEY + UserManager.getUid(), false);
            } else {
                rootLayout.setVisibility(GONE);
                backOutView.setVisibility(GONE);
            }
            return false;
        }
    };

    /**
     * Chooses between the guide overlay and the animated strip using the per-uid flag read by
     * isTipShown.
     */
    private void showTip() {
        if (isTipShown()) {
            backOutView.setVisibility(GONE);

            rootLayout.setVisibility(VISIBLE);
            tipImage.setVisibility(VISIBLE);
            rootLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
            // mutate() keeps this alpha from reaching other drawables that share the color's
            // state; 100 out of 255 gives about 39% opacity.
            rootLayout.getBackground().mutate().setAlpha(100);
        } else {

            rootLayout.setVisibility(GONE);
            tipImage.setVisibility(GONE);
            backOutView.setVisibility(VISIBLE);

            // Slides the strip up by animating its bottom margin from minus 42dp to 0 over one
            // second; at density 2 that is -84px rising to 0.
            ValueAnimator objectAnimator = ValueAnimator.ofInt(-Scale.dip2px(getContext(), 42.0f), 0);
            objectAnimator.setDuration(1000L);
            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();

                    // Layout params are rewritten on every frame; if the strip has none, new
                    // match-parent by wrap-content margin params are created.
                    ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.MarginLayoutParams) backOutView.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                    layoutParams.bottomMargin = value;
                    backOutView.setLayoutParams(layoutParams);

                }
            });

            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Three seconds after the slide ends the strip hides itself via the main
                    // handler, so it stays up about four seconds in all.
                    App.get().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backOutView.setVisibility(GONE);
                        }
                    }, 3000L);
                }
            });
            objectAnimator.start();
        }
    }

    /**
     * Defaults to true, so a uid with no stored value still gets the guide; touchListener and
     * onClick write false.
     */
    private boolean isTipShown() {
        return SP.get().getBoolean(SP_SHOW_TIPS_KEY + UserManager.getUid(), true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reverse:
                // Without a contact from an earlier broadcast the tap does nothing.
                if (contact != null) {
                    // Both result paths dismiss the progress dialog only when the context is a
                    // BaseActivity; success also hides the overlay and strip and broadcasts
                    // ACTION_CONTACT_REVERSED, failure shows the error message.
                    ContactOperator.getInstance().process(getContext(), contact, 3, new SimpleCallback<ContactBean>() {
                        @Override
                        public void onSuccess(ContactBean bean) {
                            if (getContext() instanceof BaseActivity) {
                                ((BaseActivity) getContext()).dismissProgressDialog();
                            }
                            rootLayout.setVisibility(GONE);
                            backOutView.setVisibility(GONE);

                            Intent intent = new Intent(Constants.ACTION_CONTACT_REVERSED);
                            ReceiverUtils.sendBroadcast2(getContext(), intent);
                        }

                        @Override
                        public void onFailed(int code, String errMsg) {
                            T.ss(errMsg);
                            if (getContext() instanceof BaseActivity) {
                                ((BaseActivity) getContext()).dismissProgressDialog();
                            }
                        }
                    }, true);

                    // Written right after process is called, before its callback runs, so the
                    // guide stays off whether or not the request succeeds.
                    SP.get().putBoolean(SP_SHOW_TIPS_KEY + UserManager.getUid(), false);
                }
                break;
        }
    }


    /**
     * 切换到主页并通知显示悔牌提示
     */
    public static void openReverseAction(Context context, ContactBean bean, Callback callback) {
        // Three steps in order: a system broadcast asks for tab index 2, MainActivity is started,
        // and a local broadcast carries the contact to the receiver registered in setupLayout.
        if (UserManager.isLoggedIn()) {
            Intent clearIntent = new Intent();
            clearIntent.setAction(Constants.ACTION_MAIN_TAB_SWITCH);
            clearIntent.putExtra(Constants.DATA_TAB_INDEX, 2);
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach packages in the stopped state
            // as well.
            clearIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.sendBroadcast(clearIntent);

            ActivityNavigator.startActivityWithOptions(context, new Intent(context, MainActivity.class), true, 0);

            Intent intent = new Intent();
            intent.setAction(ACTION_SHOW_REVERSE);
            intent.putExtra(Constants.DATA_CONTACT_BEAN, bean);
            ReceiverUtils.sendLocalBroadcast(context, intent);
        } else if (callback != null) {
            callback.onNotAllowed();
        }
    }

    /**
     * Implemented by callers of openReverseAction to handle the logged-out case.
     */
    public interface Callback {
        void onNotAllowed();
    }

}
