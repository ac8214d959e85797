/*
 * Shows a one-line banner above a chat, with text, colours and tap action chosen from the
 * contact's state in a fixed priority: danger hint, frozen, blacklisted, rejected, then interview
 * status. bind lazily inflates the tip layout, picks the first matching state, and either shows
 * the banner or hides it. Some states also call setRefreshing on the list. A danger-hint banner
 * gets a close icon and is slid away automatically after 10 seconds on the main handler. After
 * either dismissal the hint is deleted and bind runs again, so the next-ranked tip takes its
 * place. Other banners pass their taps to TipClickListener.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.contacts.activity.ChatSettingActivity;
import com.mitera.bradelia.module.contacts.helper.ChatReceivePresenter;
import com.mitera.bradelia.module.contacts.helper.ContactListView;
import com.mitera.bradelia.utils.CountFormatter;
import com.zalsara.lbase.util.LText;

public class ChatTopTipStatusView extends LinearLayout {
    // 0 none, 1 interview status, 2 rejected, 3 black, 4 frozen, 5 friend tip
    private int tipType;

    public ChatTopTipStatusView(Context context) {
        this(context, null);
    }

    public ChatTopTipStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatTopTipStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Horizontal orientation with a single MATCH_PARENT child added in bind, so the tip layout
        // spans the full width.
        setOrientation(HORIZONTAL);
    }

    /**
     * Set true when the slide-up animation starts and false when it ends. While it is true, a bind
     * that resolves to the danger hint returns early, so the running slide keeps its listener and
     * is not restarted.
     */
    private boolean animating = false;

    /**
     * Stays null until the first bind that gets a presenter, a contact and a list view; all later
     * binds reuse the same inflated views.
     */
    private ChatTopTipStatusView.TipViewHolder viewHolder;

    /**
     * The pending auto-dismissal for the danger-hint banner, or null when none is posted.
     */
    private Runnable dismissRunnable;

    /**
     * Returns without touching any view when the presenter, its contact or the list view is null.
     * Branches are checked in order and the first match wins: a contact that is both frozen and
     * blacklisted shows the frozen text with tipType 4.
     */
    public void bind(final ChatReceivePresenter presenter, final ContactListView listView) {
        if (presenter == null) return;
        ContactBean contactBean = presenter.getContactBean();
        if (contactBean == null || listView == null) {
            return;
        }
        if (viewHolder == null) {
            // Inflated without a parent, so the layout's own root params are ignored; the params
            // passed to addView below set the size instead.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_chat_top_tips, null);
            viewHolder = new ChatTopTipStatusView.TipViewHolder(view);
            this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        String tipText = "";
        int backgroundColor = ContextCompat.getColor(getContext(), R.color.app_orange);
        int textColor = ContextCompat.getColor(getContext(), R.color.white);
        int icon = 0;
        boolean bShow = false;
        String clickText = "";
        // The hint is looked up again on each bind. Once it is deleted, by a tap or by the timed
        // slide, the next bind falls through to the other states.
        String blackFriendText = ContactManager.getInstance().getDangerousHint(contactBean.friendId);
        if (!LText.empty(blackFriendText)) {
            bShow = true;
            clickText = "";
            tipText = blackFriendText;
            tipType = 5;
            backgroundColor = ContextCompat.getColor(getContext(), R.color.app_red);
        } else if (contactBean.isFreeze) {
            //被冻结
            bShow = true;
            tipText = UserManager.isBoss() ? getContext().getString(R.string.chat_geek_friend_freeze) : getContext().getString(R.string.chat_boss_friend_freeze);
            tipType = 4;
            listView.setRefreshing(false);
        } else if (contactBean.isBlack) {
            bShow = true;
            tipText = getContext().getString(R.string.chat_friend_black);
            clickText = "修改";
            tipType = 3;
            listView.setRefreshing(false);
        } else if (contactBean.isReject) {
            //标记不合适
            bShow = true;
            tipText = UserManager.isBoss() ? getContext().getString(R.string.chat_geek_friend_reject) : getContext().getString(R.string.chat_boss_friend_reject);
            clickText = "修改";
            tipType = 2;
            listView.setRefreshing(false);
        }
        //状态转移
        else if (contactBean.currentInterviewStatus > -1 && !LText.empty(contactBean.currentInterviewDesc)) {
            tipType = 1;
            tipText = contactBean.currentInterviewDesc;
            clickText = "查看";
            backgroundColor = Color.parseColor("#FFFFFF");
            textColor = ContextCompat.getColor(getContext(), R.color.text_c2);
            icon = CountFormatter.getInterviewStatusIcon(contactBean.currentInterviewStatus);
            bShow = true;
        } else {
            // Only this branch passes true; the frozen, blacklisted and rejected branches pass
            // false, and the hint and interview branches leave the list as it was.
            tipType = 0;
            listView.setRefreshing(true);
        }

        // Cancels any dismissal still pending from an earlier hint. Without this, a banner that
        // now shows a different tip could be slid away by the old timer.
        if (dismissRunnable != null) {
            App.get().getMainHandler().removeCallbacks(dismissRunnable);
            dismissRunnable = null;
        }
        if (bShow) {
            if (tipType == 5) {
                if (animating) {
                    return;
                }
                // The close icon replaces the action text, and the tap hides the banner right away
                // instead of opening anything.
                viewHolder.clickText.setText("");
                viewHolder.clickText.setBackgroundResource(R.mipmap.ic_close_white);
                viewHolder.tipLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hides the layout and stops any running slide before deleting the hint.
                        // The rebind then shows the next-ranked tip or leaves the banner hidden.
                        viewHolder.tipLayout.setVisibility(GONE);
                        viewHolder.tipLayout.clearAnimation();
                        ContactManager.getInstance().deleteDangerousHint(presenter.getFriendId());
                        bind(presenter, listView);
                    }
                });
                // Posts a single dismissal on the main thread 10 seconds later; any earlier
                // pending one was removed above.
                dismissRunnable = createDismissRunnable(presenter, listView);
                App.get().getMainHandler().postDelayed(dismissRunnable, 10000);
            } else {
                viewHolder.clickText.setText(clickText);
                // Removes the close-icon background left behind if this view showed a danger hint
                // on an earlier bind.
                viewHolder.clickText.setBackgroundColor(0);
                viewHolder.tipLayout.setOnClickListener(new ChatTopTipStatusView.TipClickListener(presenter, tipType, getContext()));
            }
            viewHolder.tipLayout.setVisibility(VISIBLE);
            viewHolder.descText.setText(tipText);
            // An icon of 0 means no left drawable; only the interview branch sets one.
            viewHolder.descText.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            viewHolder.descText.setTextColor(textColor);
            viewHolder.clickText.setTextColor(textColor);
            viewHolder.tipLayout.setBackgroundColor(backgroundColor);
        } else {
            viewHolder.tipLayout.setVisibility(GONE);
        }
    }

    @NonNull
    private Runnable createDismissRunnable(final ChatReceivePresenter presenter, final ContactListView listView) {
        return new Runnable() {
            @Override
            public void run() {
                // The Y offset goes from 0 to -1.0 of the layout's own height, so over 300 ms the
                // banner slides up by its full height. The animation does not keep its end state,
                // so the layout returns to place for the rebind in onAnimationEnd.
                TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f);
                translate.setDuration(300);
                translate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        ContactManager.getInstance().deleteDangerousHint(presenter.getFriendId());
                        bind(presenter, listView);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                viewHolder.tipLayout.startAnimation(translate);
            }
        };
    }

    /**
     * Caches the three inner views once, so rebinds do not search the view tree again.
     */
    private static class TipViewHolder {
        private LinearLayout tipLayout;
        private MTextView descText;
        private MTextView clickText;

        public TipViewHolder(View view) {
            tipLayout = view.findViewById(R.id.ll_tips);
            descText = view.findViewById(R.id.tv_tip_desc);
            clickText = view.findViewById(R.id.tv_tip_click);
        }
    }

    /**
     * Type 1 asks the presenter to show the interview. Types 2 and 3 log an analytics event and
     * open ChatSettingActivity for the contact. Any other type, such as 4 for a frozen contact,
     * does nothing on tap.
     */
    private static class TipClickListener implements OnClickListener {
        private ChatReceivePresenter contact;
        private int tipType;
        private Context context;

        public TipClickListener(ChatReceivePresenter contact, int tipType, Context context) {
            this.contact = contact;
            this.tipType = tipType;
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            switch (tipType) {
                case 1:
                    contact.showInterview((String) null);
                    break;
                case 2:
                case 3:
                    // The contact is read at tap time, not bind time, so the settings screen gets
                    // the current bean. When it is null, both the event and the navigation are
                    // skipped.
                    ContactBean bean = contact.getContactBean();
                    if (bean != null) {
                        Analytics.create().setAction("tips-chat-change").addParam("p", "" + bean.friendId).send();
                        Intent intent = new Intent(context, ChatSettingActivity.class);
                        intent.putExtra(AppConstants.dataEntity, bean);
                        ActivityNavigator.startActivity(context, intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
