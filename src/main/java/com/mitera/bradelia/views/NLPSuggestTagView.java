/*
 * Horizontal strip of tappable suggestion tags that forwards taps to an OnTagClickListener.
 * showTags rebuilds the strip from scratch: first a close button, then one tag per non-null
 * suggestion, each inflated from the same layout. Each tag's view id is set to the suggestion's
 * type, and its click handler switches on that id to pick the listener method, passing the group
 * id and the type as a decimal string. The listener field is read at click time, so it can be set
 * before or after showTags.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.db.entry.NLPSuggestBean;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;

import java.util.List;

public class NLPSuggestTagView extends LinearLayout {

    public interface OnTagClickListener {
        void onCloseAll(long groupId);

        void onNumericTagClick(long value, long groupId, String typeName);

        void onTagTypeClick(long groupId, String typeName);

        void onTextTagClick(String text, long groupId, String typeName);

        void onTagEdit(long groupId, String typeName);

        void onTextTagEdit(String text, long groupId, String typeName);

        void onTagRemove(long groupId, String typeName);

        void onTagHide(long groupId, String typeName);
    }

    private OnTagClickListener listener;

    /**
     * Pairs a suggestion list with its group id. The list reference is stored as given.
     */
    public static class TagData {
        private List<NLPSuggestBean> tags;
        private long groupId;

        public TagData(List<NLPSuggestBean> tags, long groupId) {
            this.tags = tags;
            this.groupId = groupId;
        }

        public List<NLPSuggestBean> getTags() {
            return tags;
        }

        public long getGroupId() {
            return groupId;
        }
    }


    public NLPSuggestTagView(Context context) {
        this(context, null);
    }

    public NLPSuggestTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLPSuggestTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void showTags(List<NLPSuggestBean> nlpSuggestList, final long groupId) {
        // Earlier children are removed on every call, so a repeat call replaces the strip rather
        // than appending to it.
        removeAllViews();
        int total = LList.getCount(nlpSuggestList);
        // With no suggestions the strip stays empty, without even the close button.
        if (total > 0) {
            int margin = Scale.dip2px(getContext(), 10);
            // A single LayoutParams instance with a 10 dp right margin is shared by every child
            // added below, so changing it later would affect all tags.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = margin;
            MTextView closeView = (MTextView) LayoutInflater.from(getContext()).inflate(R.layout
                    .view_nlp_tab, NLPSuggestTagView.this, false);
            // The close button reuses the tag layout with the close icon as its background. A tap
            // reports onCloseAll with the group id.
            closeView.setBackgroundResource(R.mipmap.ic_nlp_close);
            NLPSuggestTagView.this.addView(closeView, lp);
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCloseAll(groupId);
                    }
                }
            });
            for (int i = 0; i < total; i++) {
                final NLPSuggestBean suggest = LList.getElement(nlpSuggestList, i);
                // Null entries are skipped without a view, so child positions can differ from list
                // indexes.
                if (suggest != null) {
                    MTextView view = (MTextView) LayoutInflater.from(getContext()).inflate(R.layout.view_nlp_tab,
                            NLPSuggestTagView.this, false);
                    view.setText(suggest.label);
                    // The type doubles as the dispatch key read back in onClick. Types outside 1
                    // to 7 are still shown but do nothing when tapped.
                    view.setId(suggest.type);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            // Example: a suggestion of type 3 calls onTagTypeClick(groupId, "3").
                            // Types 1 and 2 also pass the suggestion's value text, and type 7
                            // converts that value to a long first.
                            switch (id) {
                                case 1:
                                    if (listener != null) {
                                        listener.onTextTagEdit(suggest.value, groupId, "" + suggest.type);
                                    }
                                    break;
                                case 2:
                                    if (listener != null) {
                                        listener.onTextTagClick(suggest.value, groupId, "" + suggest.type);
                                    }
                                    break;
                                case 3:
                                    if (listener != null) {
                                        listener.onTagTypeClick(groupId, "" + suggest.type);
                                    }
                                    break;
                                case 4:
                                    if (listener != null) {
                                        listener.onTagEdit(groupId, "" + suggest.type);
                                    }
                                    break;
                                case 5:
                                    if (listener != null) {
                                        listener.onTagHide(groupId, "" + suggest.type);
                                    }
                                    break;
                                case 6:
                                    if (listener != null) {
                                        listener.onTagRemove(groupId, "" + suggest.type);
                                    }
                                    break;
                                case 7:
                                    if (listener != null) {
                                        listener.onNumericTagClick(LText.getLong(suggest.value), groupId, "" + suggest
                                                .type);
                                    }
                                    break;
                            }
                        }
                    });
                    NLPSuggestTagView.this.addView(view, lp);
                }
            }
        }
    }

    public void setOnClickCallBack(OnTagClickListener listener) {
        this.listener = listener;
    }
}
