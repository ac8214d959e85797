/*
 * Draws a two-thumb range selector over a list of LevelBean steps: a rounded track, a highlighted
 * segment between the thumbs, a cursor bitmap under each thumb and a nine-patch bubble above it
 * showing the level's name. Thumb positions are indices into levels, and index i sits at x =
 * edgeOffset + i * itemWidth, with itemWidth cached until the size or data change. clampSelection
 * maps the LevelBean objects given to setSelection onto indices by code, both when they are set
 * and on every size change. A touch down picks a thumb; each drag of at least a third of a step
 * moves it one index and reports the new pair to the listener. With fewer than two levels nothing
 * is drawn, dragging does nothing and the selection getters return false or null.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;
import java.util.List;

/**
 * 双拉条，可自定义两个游标之间的范围
 *
 */
public class RangeSeekBarView extends View {
    /**
     * Values of activeThumb; -1 means no thumb has been hit yet.
     */
    private static final int LEFT_THUMB = 1;
    private static final int RIGHT_THUMB = 2;

    private LevelBean startLevel, endLevel;   //两个游标当前选中的数据
    /**
     * setData appends to this list, so calling it twice accumulates entries.
     */
    private final List<LevelBean> levels = new ArrayList<>();
    /**
     * These indices are what getSelectedData and isSelected read; moveThumb keeps startIndex no
     * greater than endIndex.
     */
    private int startIndex, endIndex;
    private int barTop, barHeight;          //上轨道的高度（上方留白），高度
    private int cursorMargin;               //游标距离上轨道的距离
    private int cursorOffset;               //整个游标区域偏移
    private int bubbleWidth, bubblePadding;//气泡的默认宽度，气泡间隙

    /**
     * Anchor for drag steps: set on touch down, moved to the finger's x after every step, and
     * zeroed on ACTION_UP.
     */
    private float downX;            //按下去的时候
    /**
     * Half of the wider of the cursor bitmap and the bubble, so a bubble centred on the first or
     * last index stays inside the view; computed in onSizeChanged.
     */
    private float edgeOffset;       //上下轨道相对都与px的两端的偏移值，这是为了让触摸事件完整
    /**
     * Zero means recompute; setData and onSizeChanged both reset it.
     */
    private float cachedItemWidth;  //缓存宽度，防止重复触发计算

    private Bitmap leftCursor, rightCursor;     //游标可左右拖动
    private Bitmap leftBubbleBg, rightBubbleBg; //两个游标上面的气泡图

    private Paint unselectedPaint;  //未选择部分的画笔
    private Paint selectedPaint;    //选择部分的画笔
    private Paint textPaint;        //气泡文字部分的画笔

    private RectF unselectedRect;   //上轨道未选中部分的矩形
    private RectF selectedRect;     //上轨道选中部分的矩形
    private Rect startBubbleRect;   //起点游标气泡外包矩形
    private Rect endBubbleRect;     //终点游标气泡外包矩形

    private OnRangeChangeListener rangeListener;    //监听器

    /**
     * Remembers the last thumb hit; not cleared on ACTION_UP, it also decides which thumb is drawn
     * on top and which one a touch grabs when both share an index.
     */
    private int activeThumb = -1;   //手指按下去切换的标红的游标的需要
    /**
     * True only when the last touch down landed on a thumb.
     */
    private boolean touching = false;   //是否处于按下移动状态

    public RangeSeekBarView(Context context) {
        this(context, null);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The rectangles are allocated once and rewritten on every layout and draw.
        unselectedRect = new RectF();
        selectedRect = new RectF();

        startBubbleRect = new Rect();
        endBubbleRect = new Rect();
        initPaints();
    }

    public void setOnSeekbarChangeCallBack(OnRangeChangeListener listener) {
        rangeListener = listener;
    }

    /**
     * 当首次初始化或者新建一个筛选条件的时候使用，注意这里和resetSelection的区别
     *
     * @param start
     * @param end
     */
    public void setSelection(LevelBean start, LevelBean end) {
        // If no data has been set yet, clampSelection returns early and the beans are resolved to
        // indices on the next size change instead.
        startLevel = start;
        endLevel = end;
        clampSelection();
        postInvalidate();
    }

    public LevelBean getStartSelection() {
        return startLevel;
    }

    public LevelBean getEndSelection() {
        return endLevel;
    }

    /**
     * 设置滑动条可以选择的范围内容
     *
     * @param list
     */
    public void setData(List<LevelBean> list) {
        // Only clears the width cache; it neither re-resolves the selection nor redraws.
        levels.addAll(list);
        cachedItemWidth = 0;
    }

    /**
     * 尺寸、图片和画笔初始化
     */
    private void initPaints() {
        // All dimensions are given in dp and converted to pixels once here.
        barHeight = Scale.dip2px(getContext(), 3);
        cursorMargin = Scale.dip2px(getContext(), 3);
        cursorOffset = Scale.dip2px(getContext(), 3);
        bubbleWidth = Scale.dip2px(getContext(), 57);
        barTop = Scale.dip2px(getContext(), 27);
        bubblePadding = Scale.dip2px(getContext(), 1);

        // Both cursors and both bubbles decode the same resources, which is why sizes below are
        // always read from leftCursor.
        leftCursor = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_cursor);
        rightCursor = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_cursor);

        leftBubbleBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_blue_desc);
        rightBubbleBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_blue_desc);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setDither(true);
        selectedPaint.setColor(ContextCompat.getColor(getContext(), R.color.app_green));
        selectedPaint.setStyle(Paint.Style.FILL);

        unselectedPaint = new Paint();
        unselectedPaint.setAntiAlias(true);
        unselectedPaint.setDither(true);
        unselectedPaint.setColor(Color.parseColor("#eeeeee"));
        unselectedPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(Scale.dip2px(getContext(), 10));
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.app_white));
        textPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only top and bottom set here persist; drawSelection rewrites left and right on every
        // draw.
        unselectedRect.left = edgeOffset;
        unselectedRect.top = barTop + cursorMargin;
        unselectedRect.right = getWidth() - edgeOffset;
        unselectedRect.bottom = barTop + barHeight + cursorMargin;

        selectedRect.left = edgeOffset;
        selectedRect.top = barTop + cursorMargin;
        selectedRect.right = getWidth() - edgeOffset;
        selectedRect.bottom = barTop + barHeight + cursorMargin;

        // Integer division on int values: for a 40px cursor and a 171px bubble, edgeOffset becomes
        // 85.
        edgeOffset = Math.max(leftCursor.getWidth(), bubbleWidth) / 2;
        cachedItemWidth = 0;

        // A new width changes no indices, but the stored beans are resolved again against levels.
        clampSelection();
    }

    /**
     * 校正每个游标的位置和间距
     */
    private void clampSelection() {
        // With fewer than two levels the stored beans and indices stay as they are.
        if (hasNoData()) {
            L.d("数据为空或者数据只有一个");
            return;
        }
        int levelSize = levels.size();

        // Defaults used when a bean is null or its code is not found: the first index for the
        // start and the last for the end.
        startIndex = 0;
        endIndex = levelSize - 1;

        // Matching is by code, and a later duplicate code overrides an earlier one. Example: codes
        // [10, 20, 30, 40], start code 20 and end code 99 give startIndex 1 and endIndex 3.
        for (int index = 0; index < levelSize; index++) {
            LevelBean item = levels.get(index);
            if (item != null) {
                if (startLevel != null && item.code == startLevel.code) {
                    startIndex = index;
                }
                if (endLevel != null && item.code == endLevel.code) {
                    endIndex = index;
                }
            }
        }
        // The beans are replaced by the list's own entries, so the getters return objects from
        // levels rather than the ones passed in.
        startLevel = startIndex > 0 ? levels.get(startIndex) : levels.get(0);
        endLevel = endIndex < levelSize - 1 ? levels.get(endIndex) : levels.get(levelSize - 1);
    }

    /**
     * 重置游标回到初始值
     */
    public void resetSelection() {
        // Puts both thumbs back on the first and last index without notifying the listener.
        if (hasNoData()) return;

        startIndex = 0;
        int levelSize = levels.size();
        endIndex = levelSize - 1;

        startLevel = levels.get(startIndex);
        endLevel = levels.get(endIndex);

        postInvalidate();
    }

    @Override
    public boolean isSelected() {
        // Overrides View.isSelected to mean that the range is narrower than the full list.
        if (hasNoData()) return false;
        int levelSize = levels.size();
        return !(startIndex == 0 && endIndex == levelSize - 1);
    }

    public List<LevelBean> getSelectedData() {
        // Returns a new two-element list, start then end, built from the current indices.
        if (hasNoData()) return null;
        List<LevelBean> list = new ArrayList<>();
        LevelBean start = levels.get(startIndex);
        LevelBean end = levels.get(endIndex);
        list.add(start);
        list.add(end);
        return list;
    }

    private boolean hasNoData() {
        // levels is final and never null, so this is in effect a check for at most one level.
        return (levels == null || levels.size() <= 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasNoData()) {
            return;
        }

        // Must run before the selected track is drawn, because it sets selectedRect's left and
        // right.
        drawSelection(canvas);

        canvas.drawRoundRect(unselectedRect, 7f, 7f, unselectedPaint);
        adjustSelectedRect();
        canvas.drawRoundRect(selectedRect, 7f, 7f, selectedPaint);
    }

    private void adjustSelectedRect() {
        // When both thumbs share an index the selected segment has zero width; it is widened by
        // 1dp so a sliver still shows: to the right at the first index, to the left at the last,
        // and 0.5dp each way in between.
        if (startIndex == endIndex) {
            if (startIndex == 0) {
                selectedRect.right = selectedRect.left + Scale.dip2px(getContext(), 1);
            } else if (startIndex == levels.size() - 1) {
                selectedRect.left = selectedRect.left - Scale.dip2px(getContext(), 1);
            } else {
                selectedRect.left = selectedRect.left - Scale.dip2px(getContext(), 0.5f);
                selectedRect.right = selectedRect.right + Scale.dip2px(getContext(), 0.5f);
            }
        }
    }

    private float getItemWidth() {
        if (cachedItemWidth == 0) {
            // Computed on the first call that gives a non-zero value, then reused until the size or
            // the levels change. Example: width 720, edgeOffset 57, 5 levels gives
            // (720 - 114) / 4 = 151.5px.
            cachedItemWidth = (getWidth() - edgeOffset * 2) / (levels.size() - 1);
        }
        return cachedItemWidth;
    }

    /**
     * 绘制选中和未选中的线段
     */
    private void drawSelection(Canvas canvas) {
        // clampSelection does not order the two indices, so a reversed pair from setSelection
        // reaches here and then no thumbs, bubbles or segment positions are drawn.
        if (startIndex > endIndex) {
            return;
        }

        unselectedRect.left = edgeOffset;
        unselectedRect.right = getWidth() - edgeOffset;
        // Example: width 720, edgeOffset 57, 5 levels (itemWidth 151.5), startIndex 1 and endIndex
        // 3 give left 208.5 and right 720 - 57 - 151.5 = 511.5.
        selectedRect.left = edgeOffset + startIndex * getItemWidth();
        selectedRect.right = getWidth() - edgeOffset - (levels.size() - 1 - endIndex) * getItemWidth();

        // The inactive thumb is drawn first so that the active one ends on top, which matters when
        // both share an index.
        if (activeThumb == LEFT_THUMB) {
            // Each cursor is centred horizontally on its index's x and placed below the track.
            canvas.drawBitmap(rightCursor,
                    edgeOffset + endIndex * getItemWidth() - leftCursor.getWidth() / 2,
                    barTop + barHeight + cursorMargin + cursorOffset, null);
            canvas.drawBitmap(leftCursor,
                    edgeOffset - leftCursor.getWidth() / 2 + startIndex * getItemWidth(),
                    barTop + barHeight + cursorMargin + cursorOffset, null);
            prepareBubble(endBubbleRect, rightBubbleBg, endIndex).draw(canvas, endBubbleRect);
            LevelBean endTemp = levels.get(endIndex);
            if (endTemp != null) {
                drawLabel(canvas, endBubbleRect, endTemp.name);
            }

            prepareBubble(startBubbleRect, leftBubbleBg, startIndex).draw(canvas, startBubbleRect);
            LevelBean startTemp = levels.get(startIndex);
            if (startTemp != null) {
                drawLabel(canvas, startBubbleRect, startTemp.name);
            }

        } else {
            canvas.drawBitmap(leftCursor,
                    edgeOffset - leftCursor.getWidth() / 2 + startIndex * getItemWidth(),
                    barTop + barHeight + cursorMargin + cursorOffset, null);
            canvas.drawBitmap(rightCursor,
                    edgeOffset + endIndex * getItemWidth() - leftCursor.getWidth() / 2,
                    barTop + barHeight + cursorMargin + cursorOffset, null);
            prepareBubble(startBubbleRect, leftBubbleBg, startIndex).draw(canvas, startBubbleRect);
            LevelBean startTemp = levels.get(startIndex);
            if (startTemp != null) {
                drawLabel(canvas, startBubbleRect, startTemp.name);
            }

            prepareBubble(endBubbleRect, rightBubbleBg, endIndex).draw(canvas, endBubbleRect);
            LevelBean endTemp = levels.get(endIndex);
            if (endTemp != null) {
                drawLabel(canvas, endBubbleRect, endTemp.name);
            }
        }
    }

    /**
     * 准备气泡小背景
     *
     * @param rect
     * @param bubble
     * @return
     */
    private NinePatch prepareBubble(Rect rect, Bitmap bubble, int i) {
        // A new NinePatch is built on each draw; the bubble is bubbleWidth wide, centred on the
        // index's x, and runs from 1dp down to barTop.
        NinePatch patch = new NinePatch(bubble, bubble.getNinePatchChunk(), null);
        rect.left = (int) (edgeOffset - bubbleWidth / 2 + i * getItemWidth());
        rect.top = Scale.dip2px(getContext(), 1);
        rect.right = rect.left + bubbleWidth;
        rect.bottom = barTop;
        return patch;
    }

    /**
     * 给气泡绘制标签
     *
     * @param canvas
     * @param rect
     * @param name
     */
    private void drawLabel(Canvas canvas, Rect rect, String name) {
        char[] labels = name.toCharArray();
        // This local endIndex is a character count returned by breakText and hides the field of
        // the same name; the name is cut to what fits in the bubble minus padding on both sides.
        int endIndex = textPaint.breakText(labels, 0, labels.length, bubbleWidth - bubblePadding * 2, null);
        name = name.substring(0, endIndex);

        float labelWidth = textPaint.measureText(name);
        // Centred horizontally; vertically, fontHeight is ceil(descent - ascent) + 2 and the
        // baseline is padding + fontHeight - bottom. Example: rect height 80, ascent -24, descent
        // 6, bottom 7 give fontHeight 32, padding 24 and baseline 49.
        float textX = rect.left + (rect.width() - labelWidth) / 2;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int fontHeight = (int) (2 + Math.ceil(metrics.descent - metrics.ascent));
        int padding = (rect.height() - fontHeight) / 2;
        float textY = padding + fontHeight - metrics.bottom;
        canvas.drawText(name, textX, textY, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared unmasked, and true is always returned so that move and up events
        // keep arriving.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = selectThumb(event);
                break;
            case MotionEvent.ACTION_UP:
                // Only the drag anchor is cleared; touching is re-evaluated on the next touch
                // down.
                downX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    moveThumb(event);
                }
                break;
        }
        return true;
    }

    /**
     * 选择拖动的游标
     *
     * @param event 事件
     * @return 是否拖动游标
     */
    private boolean selectThumb(MotionEvent event) {
        // The touch-down x becomes the first anchor for moveThumb.
        downX = event.getX();
        float downY = event.getY();

        // Overlapping thumbs have identical hit boxes, so the one on top wins. With no thumb hit
        // yet, at the first index only the end thumb can be grabbed and at the last index only the
        // start thumb; in between, the general check below runs, trying start first.
        if (startIndex == endIndex) {   //两个游标重叠的情况下单独处理
            switch (activeThumb) {
                case -1:   //当没有选中游标区域的时候，要么左边重叠，要么右边重叠
                    if (startIndex == 0) {   //游标停在了最左边
                        return hitEndThumb(downX, downY);    //只判断右边游标能否选中
                    } else {
                        int levelSize = LList.getCount(levels);
                        if (levelSize > 0 && endIndex == levelSize - 1) {
                            return hitStartThumb(downX, downY);//只判断左边游标能否选中
                        }
                    }
                    break;
                case LEFT_THUMB:   //左边游标在上层
                    return hitStartThumb(downX, downY);
                case RIGHT_THUMB:   //右边游标在上层
                    return hitEndThumb(downX, downY);
                default:
                    break;
            }
        }
        //两个游标不重叠的情况的判断
        return hitStartThumb(downX, downY) || hitEndThumb(downX, downY);
    }

    private boolean hitStartThumb(float downX, float downY) {
        if (isPointInThumb(downX, downY, startIndex)) {
            activeThumb = LEFT_THUMB;
            return true;
        }
        return false;
    }

    private boolean hitEndThumb(float downX, float downY) {
        if (isPointInThumb(downX, downY, endIndex)) {
            activeThumb = RIGHT_THUMB;
            return true;
        }
        return false;
    }

    /**
     * 拖动事件
     *
     * @param event
     */
    private void moveThumb(MotionEvent event) {
        // A step needs a drag of at least a third of itemWidth since the last step, and the finger
        // must be past the thumb's current x in that direction; each event moves at most one
        // index. Example: itemWidth 151.5 gives min 50.5; start at index 1 (x 208.5), down at 210,
        // move to 262: val 52, so startIndex becomes 2 if still below endIndex.
        if (activeThumb == -1 || hasNoData()) {
            return;
        }
        float moveX = event.getX();
        float val = moveX - downX;  //移动的偏移量
        float min = getItemWidth() / 3;
        if (Math.abs(val) >= min) {
            if (activeThumb == LEFT_THUMB) {
                float x = edgeOffset + startIndex * getItemWidth();
                // The start thumb may meet but not pass the end thumb; moving it left from 0
                // yields -1, which is clamped below.
                if (val > 0 && startIndex < endIndex && moveX >= x) {
                    startIndex++;
                } else if (val < 0 && startIndex <= endIndex && moveX <= x) {
                    startIndex--;
                }
            } else if (activeThumb == RIGHT_THUMB) {
                float x = edgeOffset + endIndex * getItemWidth();
                // The end thumb may not go below the start thumb; moving it right past the last
                // index is clamped below.
                if (val > 0 && startIndex <= endIndex && moveX >= x) {
                    endIndex++;
                } else if (val < 0 && startIndex < endIndex && moveX <= x) {
                    endIndex--;
                }
            }

            downX = moveX;

            if (startIndex < 0) {
                startIndex = 0;
            }

            int lastIndex = levels.size() - 1;

            if (endIndex > lastIndex) {
                endIndex = lastIndex;
            }

            // startLevel and endLevel are refreshed on every step; the listener, if set, is told.
            // getSelectedData reads the indices instead.
            startLevel = levels.get(startIndex);
            endLevel = levels.get(endIndex);
            if (rangeListener != null) {
                rangeListener.onRangeChanged(startLevel, endLevel);
            }

            invalidate();
        }
    }

    /**
     * The hit box is the cursor bitmap's size centred on the index's x, starting at the track's
     * top edge rather than at the drawn cursor's top.
     */
    private boolean isPointInThumb(float x, float y, int i) {
        int bitmapWidth = leftCursor.getWidth();
        int bitmapHeight = leftCursor.getHeight();
        int left = (int) (edgeOffset - bitmapWidth / 2 + getItemWidth() * i);
        int top = barTop + barHeight;
        return x >= left && x <= left + bitmapWidth && y >= top && y <= top + bitmapHeight;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is fixed by the track and cursor sizes and ignores the height spec; the width is
        // taken from the spec's size.
        int height = barTop + barHeight + leftCursor.getHeight() + cursorMargin + cursorOffset;
        setMeasuredDimension(width, height);
    }

    public interface OnRangeChangeListener {
        /**
         * Called after every drag step, not by setSelection or resetSelection.
         */
        void onRangeChanged(LevelBean start, LevelBean end);
    }
}
