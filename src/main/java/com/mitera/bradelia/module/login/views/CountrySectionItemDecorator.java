/*
 * Draws sectioned headers for a RecyclerView whose sections come only from SectionTextProvider
 * titles, with adjacent positions of equal title forming one section. getItemOffsets reserves
 * sectionHeight above the first item of each titled section and dividerHeight above the others.
 * onDraw paints header bands and inset dividers into those gaps. onDrawOver paints a pinned header
 * for the first visible item's section and pushes it upward as the next section's header arrives.
 * The drawing and offset callbacks use the provider without a null check, so setSectionProvider
 * must be called before the list lays out.
 */
package com.mitera.bradelia.module.login.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.zalsara.lbase.util.Scale;

public class CountrySectionItemDecorator extends RecyclerView.ItemDecoration {

    /**
     * Returns the title for an adapter position; null or empty means the item gets no header and,
     * in onDraw, no divider either.
     */
    public interface SectionTextProvider {
        String getSectionTitle(int position);
    }

    private SectionTextProvider sectionProvider;
    /**
     * Header band height in pixels, used both for the reserved gap and for the pinned header.
     */
    private int sectionHeight;
    private int dividerHeight;
    /**
     * Pixels trimmed from each horizontal end of a divider; zero unless set.
     */
    private int dividerInset;

    /**
     * Scratch rectangle refilled by getTextBounds before each title is drawn.
     */
    private final Rect textBounds = new Rect();
    private final Paint headerPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private final TextPaint textPaint = new TextPaint();

    public CountrySectionItemDecorator(Context context) {
        sectionHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_quick_index_section_height);
        headerPaint.setColor(Color.parseColor("#e9efef"));
        // Raw pixels, not density-scaled like the text size below.
        dividerHeight = 2;
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.app_divider));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(Scale.dip2px(context, 12.0f));
        textPaint.setColor(Color.parseColor("#738787"));
    }

    public void setSectionProvider(SectionTextProvider sectionProvider) {
        this.sectionProvider = sectionProvider;
    }

    public void setHeaderBackgroundColor(@ColorInt int headerBackgroundColor) {
        headerPaint.setColor(headerBackgroundColor);
    }

    public void setTextColor(@ColorInt int textColor) {
        textPaint.setColor(textColor);
    }

    /**
     * These setters only change fields; the new values apply on the next offset pass and redraw
     * that RecyclerView performs.
     */
    public void setSectionHeight(int sectionHeight) {
        this.sectionHeight = sectionHeight;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public void setDividerInset(int dividerInset) {
        this.dividerInset = dividerInset;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        View child;
        String title;
        int position;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            position = parent.getChildAdapterPosition(child);
            title = sectionProvider.getSectionTitle(position);
            if (TextUtils.isEmpty(title)) {
                continue;
            }

            // The band fills exactly the gap getItemOffsets reserved, from child top minus
            // sectionHeight to child top.
            if (isSectionHead(position)) {
                c.drawRect(left, child.getTop() - sectionHeight, right, child.getTop(), headerPaint);
                textPaint.getTextBounds(title, 0, title.length(), textBounds);
                // Baseline sits half the text height below the band's middle, centering the
                // glyphs: sectionHeight 60 and text height 20 give a baseline at top minus 20, so
                // the glyphs span top minus 40 to top minus 20.
                c.drawText(title, child.getPaddingLeft(), child.getTop() - (sectionHeight / 2 - textBounds.height() / 2), textPaint);
            } else {
                // Fills the dividerHeight gap reserved above non-head items.
                float dividerTop = child.getTop() - dividerHeight;
                float dividerBottom = child.getTop();
                c.drawRect(left + dividerInset, dividerTop, right - dividerInset, dividerBottom, dividerPaint);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Only LinearLayoutManager offers findFirstVisibleItemPosition, so other layouts get no
        // pinned header.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int firstVisibilePos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        String firstTitle = sectionProvider.getSectionTitle(firstVisibilePos);
        // The provider is asked for positions one past the last item, and for -1 when nothing is
        // visible, so it must return null or empty there to skip drawing.
        String secondTitle = sectionProvider.getSectionTitle(firstVisibilePos + 1);
        if (TextUtils.isEmpty(firstTitle) || TextUtils.isEmpty(secondTitle)) {
            return;
        }

        RecyclerView.ViewHolder viewHolder = parent.findViewHolderForLayoutPosition(firstVisibilePos);
        View firstVisibilePosView =  viewHolder.itemView;
        boolean flag = false;
        // When the next item starts a new section and the first item's bottom is above
        // sectionHeight, the header shifts up by the difference: top -30, height 70 and
        // sectionHeight 60 give a bottom of 40 and a shift of -20.
        if (!firstTitle.equals(secondTitle) && (firstVisibilePosView.getHeight() + firstVisibilePosView.getTop()) < sectionHeight) {
            // Saved only on this path; the flag below pairs it with restore.
            c.save();
            flag = true;
            c.translate(0, firstVisibilePosView.getHeight() + firstVisibilePosView
                    .getTop() - sectionHeight);
        }

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        float top = parent.getPaddingTop();
        float bottom = parent.getPaddingTop() + sectionHeight;

        textPaint.getTextBounds(firstTitle, 0, firstTitle.length(), textBounds);
        c.drawRect(left, top, right, bottom, headerPaint);
        // Same centering as in onDraw, measured up from the band's bottom edge.
        c.drawText(firstTitle, firstVisibilePosView.getPaddingLeft(), top + sectionHeight - (sectionHeight / 2 - textBounds.height() / 2), textPaint);
        if (flag) {
            c.restore();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildLayoutPosition(view);
        // A negative layout position means the view is not laid out, so its offsets stay as the
        // superclass set them.
        if (position < 0) {
            return;
        }
        // Heads with an empty title get no gap, while non-heads always get dividerHeight.
        if (isSectionHead(position)) {
            if (TextUtils.isEmpty(sectionProvider.getSectionTitle(position))) {
                outRect.top = 0;
            } else {
                outRect.top = sectionHeight;
            }
        } else {
            outRect.top = dividerHeight;
        }
    }

    /**
     * Titles A, A, B make positions 0 and 2 heads; TextUtils.equals also treats two nulls as
     * equal.
     */
    private boolean isSectionHead(int position) {
        return position == 0
                || !TextUtils.equals(sectionProvider.getSectionTitle(position - 1), sectionProvider.getSectionTitle(position));
    }
}
