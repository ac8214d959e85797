/*
 * Chat record list that keeps NLP suggestions in one of two bars: chatHolder, supplied from
 * outside, and bottomHolder, inflated as a list footer on the first setAdapter. Which bar shows
 * depends on isListAtBottom, and this is checked again on every adapter data change and, 200 ms
 * later, on any height change larger than scrollThreshold. enqueueSuggests feeds suggestSuggest
 * sets into suggestQueue, and showNextSuggest drains it one at a time. currentSuggest stays
 * non-null while a set is being handled, including during a fade, and the fade's end callback
 * moves on to the next set. A set whose first tag has type 0 clears and hides both bars instead of
 * showing them.
 */
package com.mitera.bradelia.module.contacts.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.db.entry.NLPSuggestBean;
import com.mitera.bradelia.module.contacts.suggest.NLPSuggestBar;
import com.mitera.bradelia.module.contacts.helper.ChatReceivePresenter;
import com.mitera.bradelia.views.NLPSuggestTagView;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;
import com.zalsara.lbase.adapter.LBaseAdapter;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 聊天记录展示列表
 *
 */
public class ChatListView extends SwipeRefreshListView {
    /**
     * Extra pixels added to the last child's bottom when no bar is showing, so the list still
     * counts as at the bottom when it is short of the end by up to this amount.
     */
    private int bottomTolerance;
    //聊天页面底部的NLP区域
    private NLPSuggestBar chatHolder;
    //聊天记录末尾的NLP区域
    private NLPSuggestBar bottomHolder;
    /**
     * Told to hide its panel (setPanelShown(false)) whenever non-greeting suggestions are put into
     * the bars.
     */
    private ChatReceivePresenter chatCommon;
    /**
     * Height change, in pixels, that must be exceeded in onSizeChanged before bar placement is
     * checked again.
     */
    private int scrollThreshold;
    private NLPSuggestTagView.TagData currentSuggest;
    /**
     * Pending suggestion sets in arrival order; currentSuggest is the set being handled and
     * becomes null again once poll finds the queue empty.
     */
    private final LinkedBlockingDeque<NLPSuggestTagView.TagData> suggestQueue = new LinkedBlockingDeque<NLPSuggestTagView.TagData>();

    public ChatListView(Context context) {
        super(context);
        initSizes(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes(context);
    }

    private void initSizes(Context context) {
        Resources res = context.getResources();
        //距离底部的容差值
        bottomTolerance = res.getDimensionPixelSize(R.dimen.nlp_dp_52);
        //列表高度变化超过此值时，刷新NLP区域的展示
        scrollThreshold = Scale.dip2px(context, 100.0F);
    }

    /**
     * Set this before suggestions arrive and before setOnSuggestCallBack. Once either bar is
     * showing, updateNlpVisibility calls both holders.
     */
    public void setChatNlpView(NLPSuggestBar nlpHolder) {
        this.chatHolder = nlpHolder;
    }

    /**
     * 创建恒久占位的底部NLP布局, 此NLP区域用于展示列表滚动到底部时的NLP。
     */
    private View createBottomView() {
        //底部占位View
        View nlpView = LayoutInflater.from(getContext()).inflate(R.layout.view_chat_nlp_bottom, null);
        // Starts hidden, so a fresh list shows no footer suggestions until showNextSuggest or the
        // visibility checks reveal it.
        bottomHolder = new NLPSuggestBar(nlpView);
        bottomHolder.hide();
        return nlpView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only the first adapter gets the footer and the observer; later calls skip both, so the
        // footer is never added twice. Because a footer exists, the inner ListView wraps the
        // adapter in a HeaderViewListAdapter, which isListAtBottom relies on.
        if (getRefreshableView().getAdapter() == null) {
            View bottomView = createBottomView();
            addFooterView(bottomView);
            adapter.registerDataSetObserver(dataObserver);
        }
        super.setAdapter(adapter);
    }

    /**
     * Holders that are still null are skipped and get no listener, so call this after setAdapter
     * (which creates bottomHolder) and setChatNlpView.
     */
    public void setOnSuggestCallBack(NLPSuggestTagView.OnTagClickListener onTagClickListener) {
        if (bottomHolder != null) {
            bottomHolder.setOnTagClickCallBack(onTagClickListener);
        }
        if (chatHolder != null) {
            chatHolder.setOnTagClickCallBack(onTagClickListener);
        }
    }

    public void setChatCommon(ChatReceivePresenter chatCommon) {
        this.chatCommon = chatCommon;
    }

    /**
     * Registered on the raw adapter in setAdapter; it moves the suggestions to the correct bar
     * whenever the chat data changes.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateNlpVisibility();
        }
    };

    /**
     * Removes dataObserver through the adapter the inner list returns; HeaderViewListAdapter
     * forwards this to the wrapped adapter. Any exception is ignored, including the
     * IllegalStateException DataSetObservable throws for an observer that was never registered.
     */
    public void unregisterAdapterObserver() {
        try {
            ListView refreshableView = getRefreshableView();
            if (refreshableView == null) {
                return;
            }
            ListAdapter adapter = refreshableView.getAdapter();
            if (adapter == null) {
                return;
            }
            adapter.unregisterDataSetObserver(dataObserver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a height change from 1800 to 1200 px differs by 600, which exceeds a 300 px
        // threshold and triggers the delayed check; a 50 px change does not. The 200 ms delay
        // measures children after the new layout rather than during this pass.
        boolean enableChange = Math.abs(h - oldh) > scrollThreshold;
        if (enableChange) {
            App.get().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateNlpVisibility();
                }
            }, 200);
        }
    }

    private void updateNlpVisibility() {
        // When neither bar is showing, nothing moves, so cleared or hidden suggestions stay hidden
        // after data or size changes.
        boolean hasSuggest = (chatHolder != null && chatHolder.isShowing()) || (bottomHolder != null && bottomHolder.isShowing());
        if (!hasSuggest) {
            return;
        }
        // At the bottom the footer bar takes over; otherwise the page bar does. showIfHasTags is
        // used, so a bar with no tags stays hidden.
        if (isListAtBottom()) {
            chatHolder.hide();
            bottomHolder.showIfHasTags();
        } else {
            bottomHolder.hide();
            chatHolder.showIfHasTags();
        }
        // Asks the list to jump to its last row after the swap, so the footer bar stays in view.
        getRefreshableView().setSelection(Integer.MAX_VALUE);
    }

    /**
     * 更新聊天页面NLP区域展示
     */
    private void updateHolderVisibility() {
        // Unlike updateNlpVisibility, this runs even when no bar is showing and uses show rather
        // than showIfHasTags. showNextSuggest calls it to reveal a bar before filling it with
        // tags.
        if (isListAtBottom()) {
            if (chatHolder != null && chatHolder.isShowing()) {
                chatHolder.hide();
            }
            if (bottomHolder != null && !bottomHolder.isShowing()) {
                bottomHolder.show();
            }
        } else {
            if (bottomHolder != null && bottomHolder.isShowing()) {
                bottomHolder.hide();
            }
            if (chatHolder != null && !chatHolder.isShowing()) {
                chatHolder.show();
            }
        }
    }

    /**
     * 判断NLP区域是否应展示在聊天记录末尾
     */
    private boolean isListAtBottom() {
        try {
            ListView refreshableView = getRefreshableView();
            if (refreshableView != null) {
                // The cast assumes the footer-wrapped adapter from setAdapter; a plain adapter or
                // null here throws, which the catch turns into false.
                HeaderViewListAdapter headAdapter = (HeaderViewListAdapter) refreshableView.getAdapter();
                if (headAdapter.getWrappedAdapter() instanceof LBaseAdapter) {
                    LBaseAdapter adapter = (LBaseAdapter) (headAdapter.getWrappedAdapter());
                    int lastPosition = refreshableView.getLastVisiblePosition();
                    // If the last visible position is below the wrapped item count, this returns
                    // false at once, and the pixel checks below are skipped.
                    if (lastPosition < adapter.getCount()) {
                        //最后可见位置小于数据条数
                        return false;
                    }
                }

                // Pixel check for when the last data row is visible. Example: list height 1000 and
                // last child bottom 960. With a bar showing, 960 < 1000, so the list is not at the
                // bottom. With no bar showing and a tolerance of 150, 1110 >= 1000, so it is at
                // the bottom.
                int listHeight = refreshableView.getMeasuredHeight();
                int lastIndex = refreshableView.getChildCount() - 1;
                if (lastIndex >= 0) {
                    View lastView = refreshableView.getChildAt(lastIndex);
                    if (lastView != null) {
                        if ((bottomHolder != null && bottomHolder.isShowing()) || (chatHolder != null && chatHolder.isShowing())) {
                            int lastBottom = lastView.getBottom();
                            return lastBottom >= listHeight;
                        } else {
                            int lastBottom = lastView.getBottom() + bottomTolerance;
                            return lastBottom >= listHeight;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure counts as "not at the bottom", which places suggestions in chatHolder.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null or empty list is ignored. Processing starts only when no set is in progress;
     * otherwise the set waits until the current fade finishes.
     */
    public void enqueueSuggests(List<NLPSuggestBean> tags, long bossId) {
        if (LList.isEmpty(tags)) {
            return;
        }
        // If every label is empty, the set still goes onto the queue. showNextSuggest then finds
        // no first tag and skips it.
        NLPSuggestTagView.TagData tagData = new NLPSuggestTagView.TagData(filterEmptyLabels(tags), bossId);
        suggestQueue.add(tagData);
        if (currentSuggest == null) {
            showNextSuggest();
        }
    }

    /**
     * Keeps the original order and drops every item whose label LText.empty reports as empty.
     */
    private List<NLPSuggestBean> filterEmptyLabels(List<NLPSuggestBean> items) {
        List<NLPSuggestBean> result = new ArrayList<>();

        for (NLPSuggestBean item : items) {
            if (!LText.empty(item.label)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * If both bars report showing, bottomHolder wins; null means no bar is visible.
     */
    private NLPSuggestBar getCurrentShowNLPHolder() {
        NLPSuggestBar result = null;
        if (bottomHolder != null && bottomHolder.isShowing()) {
            result = bottomHolder;
        } else if (chatHolder != null && chatHolder.isShowing()) {
            result = chatHolder;
        }
        return result;
    }

    public long getNlpMsgId() {
        NLPSuggestBar currentHolder = getCurrentShowNLPHolder();
        // 0 is returned when no bar is showing.
        return currentHolder != null ? currentHolder.getContactId() : 0;
    }

    private void showNextSuggest() {
        currentSuggest = suggestQueue.poll();
        if (currentSuggest != null) {
            NLPSuggestBean item = LList.getElement(currentSuggest.getTags(), 0);
            //首项为空时跳过
            if (item == null) {
                showNextSuggest();
                return;
            }
            // A first tag of type 0 marks a greeting set, which clears the bars instead of filling
            // them.
            boolean isGreeting = item.type == 0;
            // No bar visible: a greeting set is simply skipped. Any other set picks a bar by
            // scroll position, fills both bars with the same tags, fades in the visible one, and
            // continues when the fade ends.
            if (getCurrentShowNLPHolder() == null) {

                if (isGreeting) {
                    showNextSuggest();
                } else {
                    updateHolderVisibility();
                    if (chatCommon != null) {
                        chatCommon.setPanelShown(false);
                    }
                    //当前没有展示NLP holder
                    if (chatHolder != null) {
                        chatHolder.setSuggestions(currentSuggest.getTags(), currentSuggest.getGroupId());
                    }
                    if (bottomHolder != null) {
                        bottomHolder.setSuggestions(currentSuggest.getTags(), currentSuggest.getGroupId());
                    }
                    // The queue advances only from the animation's end callback, so currentSuggest
                    // stays set for the whole fade and new sets queue behind it.
                    if (bottomHolder != null && bottomHolder.isShowing()) {
                        bottomHolder.fadeIn(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                showNextSuggest();
                            }
                        });
                    } else if (chatHolder != null && chatHolder.isShowing()) {
                        chatHolder.fadeIn(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                showNextSuggest();
                            }
                        });
                    } else {
                        showNextSuggest();
                    }
                }
            } else {
                // A bar is visible and the set is a greeting: the visible bar fades out, then both
                // bars are cleared and hidden before the queue continues.
                if (isGreeting) {
                    if (chatHolder != null && chatHolder.isShowing()) {
                        chatHolder.fadeOut(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (chatHolder != null) {
                                    chatHolder.clearSuggestions();
                                    chatHolder.hide();
                                }
                                if (bottomHolder != null) {
                                    bottomHolder.clearSuggestions();
                                    bottomHolder.hide();
                                }
                                showNextSuggest();
                            }
                        });
                    } else if (bottomHolder != null && bottomHolder.isShowing()) {
                        bottomHolder.fadeOut(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (chatHolder != null) {
                                    chatHolder.clearSuggestions();
                                    chatHolder.hide();
                                }
                                if (bottomHolder != null) {
                                    bottomHolder.clearSuggestions();
                                    bottomHolder.hide();
                                }
                                showNextSuggest();
                            }
                        });
                    } else {
                        showNextSuggest();
                    }
                } else {
                    // A bar is already visible: the new tags replace the old ones in both bars
                    // without any animation, and the next set follows immediately.
                    if (chatCommon != null) {
                        chatCommon.setPanelShown(false);
                    }
                    if (chatHolder != null) {
                        chatHolder.setSuggestions(currentSuggest.getTags(), currentSuggest.getGroupId());
                    }
                    if (bottomHolder != null) {
                        bottomHolder.setSuggestions(currentSuggest.getTags(), currentSuggest.getGroupId());
                    }
                    showNextSuggest();
                }
            }
        }
    }

    /**
     * Hides both bars but keeps their tags and the queue. A later updateNlpVisibility does
     * nothing, because it needs a bar that is already showing.
     */
    public void hideNlpViews() {
        if (bottomHolder != null) {
            bottomHolder.hide();
        }
        if (chatHolder != null) {
            chatHolder.hide();
        }
    }
}
