/*
 * Controls a horizontal bar of suggestion tags in a chat screen. It looks up the container, scroll
 * view and tag view by ID, toggles their visibility, fades the tag view in or out, and passes
 * suggestion lists and a click listener to the tag view. The contact ID given with the latest
 * suggestions is kept and returned by getContactId.
 */
package com.mitera.bradelia.module.contacts.suggest;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.db.entry.NLPSuggestBean;
import com.mitera.bradelia.views.ElasticityHorizontalScrollView;
import com.mitera.bradelia.views.NLPSuggestTagView;

import java.util.List;

public class NLPSuggestBar {
    private LinearLayout parentLayout;
    private ElasticityHorizontalScrollView horizontalScroll;
    private NLPSuggestTagView tagView;
    private long contactId;

    public NLPSuggestBar(Activity activity) {
        parentLayout = (LinearLayout) activity.findViewById(R.id.parent);
        tagView = (NLPSuggestTagView) activity.findViewById(R.id.chat_suggest_view);
        horizontalScroll = (ElasticityHorizontalScrollView) activity.findViewById(R.id.hor_parent);

    }

    /**
     * Unlike the Activity constructor, this one hides the passed parent view itself. show changes
     * only the inner container and scroll view, so the bar stays hidden until that parent is made
     * visible again.
     */
    public NLPSuggestBar(View parent) {
        parentLayout = (LinearLayout) parent.findViewById(R.id.parent);
        tagView = (NLPSuggestTagView) parent.findViewById(R.id.chat_suggest_view);
        horizontalScroll = (ElasticityHorizontalScrollView) parent.findViewById(R.id.hor_parent);
        parent.setVisibility(View.GONE);
    }

    public void show() {
        if (parentLayout != null) {
            parentLayout.setVisibility(View.VISIBLE);
        }
        if (horizontalScroll != null) {
            horizontalScroll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the bar only when the tag view holds at least one child. Unlike show, this method does
     * not check the views for null, so all three lookups must have succeeded.
     */
    public void showIfHasTags() {
        if (tagView.getChildCount() > 0) {
            parentLayout.setVisibility(View.VISIBLE);
            horizontalScroll.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (parentLayout != null) {
            parentLayout.setVisibility(View.GONE);
        }
        if (horizontalScroll != null) {
            horizontalScroll.setVisibility(View.GONE);
        }

    }

    /**
     * Requires both containers to be visible and at least one tag present; a visible but empty bar
     * counts as not showing.
     */
    public boolean isShowing() {
        return horizontalScroll.getVisibility() == View.VISIBLE && parentLayout.getVisibility() == View.VISIBLE && tagView.getChildCount() > 0;
    }

    public void fadeOut(Animator.AnimatorListener listener) {
        if (tagView != null) {
            // Alpha runs from 1 to 0 over 600 ms, once. Visibility is not changed here, so the
            // listener is where callers act when the fade ends.
            ObjectAnimator animator = ObjectAnimator.ofFloat(tagView, "alpha", 1, 0);
            animator.setDuration(600);
            animator.setRepeatCount(0);
            animator.addListener(listener);
            animator.start();
        }
    }

    public void fadeIn(Animator.AnimatorListener listener) {
        if (tagView != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(tagView, "alpha", 0, 1);
            animator.setDuration(600);
            animator.setRepeatCount(0);
            animator.addListener(listener);
            animator.start();
        }
    }

    public long getContactId() {
        return contactId;
    }

    public void setSuggestions(List<NLPSuggestBean> suggestions, long contactId) {
        if (tagView != null) {
            // contactId is stored only when the tag view exists; otherwise it keeps its previous
            // value, which starts at 0.
            this.contactId = contactId;
            tagView.showTags(suggestions, contactId);
        }
    }

    public void clearSuggestions() {
        if (tagView != null) {
            tagView.removeAllViews();
        }
    }

    public void setOnTagClickCallBack(NLPSuggestTagView.OnTagClickListener listener) {
        if (tagView != null) {
            tagView.setOnClickCallBack(listener);
        }
    }
}
