/*
 * Builds the company-profile list by registering one renderer per section type (pictures, intro,
 * apps, managers, addresses, website, reports, business info, related sources, feedback). Each
 * renderer claims items with an instanceof check, inflates its layout and binds it. Several
 * sections host a nested RecyclerView whose inner adapter copies the given list into its own
 * ArrayList and is reused on rebinds. User actions from every section go to one
 * CompanyActionListener shared by all renderers. Expand flags and truncated text are written back
 * onto the item beans, so a recycled holder restores the same state when it is bound again.
 */
package com.mitera.bradelia.module.company.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.adapter.RendererRecyclerViewAdapter;
import com.mitera.bradelia.common.adapter.RenderableItem;
import com.mitera.bradelia.common.adapter.ViewRenderer;
import com.mitera.bradelia.module.company.entity.AddressItem;
import com.mitera.bradelia.module.company.entity.AppItem;
import com.mitera.bradelia.module.company.entity.BrandAndCompanyInfoBean;
import com.mitera.bradelia.module.company.entity.BrandAppBean;
import com.mitera.bradelia.module.company.entity.BrandIntroItem;
import com.mitera.bradelia.module.company.entity.BrandPicItem;
import com.mitera.bradelia.module.company.entity.BrandSeniorBean;
import com.mitera.bradelia.module.company.entity.BusinessInfoBean;
import com.mitera.bradelia.module.company.entity.BusinessInfoItem;
import com.mitera.bradelia.module.company.entity.FeedbackItem;
import com.mitera.bradelia.module.company.entity.ManagerItem;
import com.mitera.bradelia.module.company.entity.RelateBean;
import com.mitera.bradelia.module.company.entity.RelateItem;
import com.mitera.bradelia.module.company.entity.ReportItem;
import com.mitera.bradelia.module.company.entity.WebsiteItem;
import com.mitera.bradelia.module.map.activity.WorkLocationReviewActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.snap.StartSnapHelper;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Description: 公司信息页面：具体适配器
 */
public class CompanyInfoAdapter extends RendererRecyclerViewAdapter {

    /**
     * Each renderer gets the same context and listener, so every click and scroll event on the
     * page reaches one CompanyActionListener. Each renderer takes its view type from
     * allocateViewType() inside the BaseRenderer constructor, before addRenderer registers it.
     */
    public CompanyInfoAdapter(Context context, List<RenderableItem> items, CompanyActionListener listener) {
        super(items, context);
        addRenderer(new BrandPictureRenderer(context, listener));
        addRenderer(new CompanyDescRenderer(context, listener));
        addRenderer(new AppRenderer(context, listener));
        addRenderer(new ManagerRenderer(context, listener));
        addRenderer(new AddressRenderer(context, listener));
        addRenderer(new WebsiteRenderer(context, listener));
        addRenderer(new ReportRenderer(context, listener));
        addRenderer(new BusinessInfoRenderer(context, listener));
        addRenderer(new RelatedRenderer(context, listener));
        addRenderer(new FeedbackRenderer(context, listener));
    }

    /**
     * 横向列表的页码指示：底部短线以及“当前/总数”文字
     */
    private static class DividerDecoration extends RecyclerView.ItemDecoration {

        private static final float DIVIDER_DENSITY 
                = Resources.getSystem().getDisplayMetrics().density;
        private static final float STROKE_WIDTH = 2 * DIVIDER_DENSITY;
        private static final float DASH_LENGTH = 12 * DIVIDER_DENSITY;
        private static final float DASH_GAP = 6 * DIVIDER_DENSITY;
        private static final float LINE_WIDTH = 1 * DIVIDER_DENSITY;
        /**
         * Maps the linear scroll fraction of the first visible page, from 0 to 1, to an eased
         * fraction that drives how far the highlighted dash has moved.
         */
        private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        private final Paint dashPaint = new Paint();
        private final Paint textPaint = new Paint();
        /**
         * Remembers the last page index that was completely visible. Mid-scroll, when no item is
         * completely visible, this value keeps the "current/total" text steady. It starts at -1,
         * so a first frame with no completely visible item would show page 0.
         */
        private int lastPosition = -1;

        /**
         * The dash paint draws round-capped, anti-aliased strokes. Its colour is set on each draw,
         * because one paint serves both the grey track and the highlighted dash.
         */
        public DividerDecoration() {
            dashPaint.setStrokeCap(Paint.Cap.ROUND);
            dashPaint.setStrokeWidth(STROKE_WIDTH);
            dashPaint.setStyle(Paint.Style.STROKE);
            dashPaint.setAntiAlias(true);

            textPaint.setStrokeWidth(LINE_WIDTH);
            dashPaint.setStyle(Paint.Style.STROKE);
            textPaint.setAntiAlias(true);
            textPaint.setColor(0xffaaaaaa);
            // The decoration has no context of its own, so the text size comes from the
            // application context's resources.
            final Context context = App.getAppContext();
            textPaint.setTextSize(context.getResources()
                    .getDimensionPixelSize(R.dimen.text_size_medium));
        }

        /**
         * Runs after the children are drawn, so the indicator is painted on top of them. With one
         * item or none nothing is drawn, which matches getItemOffsets reserving only a single
         * padding in that case. The baseline sits halfway into the reserved bottom strip. For
         * example, with height 300 and paddingTop 10, bottomMargin is 20 and bottom is 300 - 10 =
         * 290.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            int pageCount = parent.getAdapter().getItemCount();
            if (pageCount > 1) {
                float left = parent.getPaddingLeft();
                int bottomMargin = 2 * parent.getPaddingTop();
                float bottom = parent.getHeight() - bottomMargin / 2;
                drawDashes(c, left, bottom, pageCount);
                // 获取管理器
                LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
                // 获取可见的第一个View
                int fisrtVisiblePosition = manager.findFirstVisibleItemPosition();
                // NO_POSITION means no child is laid out yet. In that case only the grey track is
                // drawn, with no text and no highlight.
                if (fisrtVisiblePosition != RecyclerView.NO_POSITION) {
                    int position = manager.findFirstCompletelyVisibleItemPosition();
                    // Falls back to the remembered index while a drag leaves no item completely
                    // visible, so the page number does not flicker.
                    int index = RecyclerView.NO_POSITION == position ? this.lastPosition : position;
                    this.lastPosition = index;
                    // The text is one-based: index 0 is shown as "1/N".
                    drawText(c, parent, bottom, index + 1, pageCount);
                    // 根据Position获取View
                    View firstVisibleView = manager.findViewByPosition(fisrtVisiblePosition);
                    // 获取View的Left
                    int left1 = firstVisibleView.getLeft() - parent.getPaddingLeft();
                    // 获取寬度
                    float mWidth = firstVisibleView.getWidth();
                    // 设置移动距离
                    float moveDistance = -left1;
                    // 获取Interpolator移动距离
                    float interpolationDistance = interpolator.getInterpolation(moveDistance / mWidth);
                    // left1 is the first visible view's offset from the padding edge. It turns
                    // negative as the view scrolls off, so -left1/width is the scrolled fraction.
                    // For example, with width 200 and left1 = -50, the fraction is 0.25, which the
                    // interpolator eases before the highlight is drawn between slots.
                    drawActiveDash(c, left, bottom,
                            fisrtVisiblePosition, interpolationDistance, pageCount);
                }
            }
        }

        /**
         * Right-aligns the page text. Its x is the list width minus the left padding minus the
         * text width, so the right margin equals the left padding. The text sits on the same
         * baseline as the dashes.
         */
        private void drawText(Canvas c, RecyclerView parent, float bottom,
                              int sparsePosition, int pageCount) {
            final String text = String.format(Locale.getDefault(), "%d/%d",
                    sparsePosition, pageCount);
            final float textWidth = textPaint.measureText(text);
            final float left = parent.getWidth() - parent.getPaddingLeft() - textWidth;
            c.drawText(text, left, bottom, textPaint);
        }

        /**
         * Draws one grey dash per page from left to right, each followed by a gap. For example, at
         * density 2 a dash is 24px and the step is 36px, so 3 pages start at left, left+36 and
         * left+72.
         */
        private void drawDashes(Canvas c, float left, float bottom, int pageCount) {
            dashPaint.setColor(0xffebebeb);
            final float offset = DASH_LENGTH + DASH_GAP;
            // 绘制线
            for (int i = 0; i < pageCount; i++) {
                // 绘制每一条线
                c.drawLine(left, bottom, left + DASH_LENGTH, bottom, dashPaint);
                left += offset;
            }
        }

        /**
         * Highlights the slot of the first visible page. At rest, the whole dash in that slot is
         * coloured. While scrolling, the current dash is trimmed from its left by workingOffset
         * and the next slot is filled by the same amount, so the coloured length always adds up to
         * one DASH_LENGTH. For example, with a 24px dash and an eased fraction of 0.25,
         * workingOffset is 6: the current slot is coloured from left+6 to left+24 and the next
         * from left+36 to left+42.
         */
        private void drawActiveDash(Canvas c, float left, float bottom,
                                    int fisrtVisiblePosition, float interpolationDistance, int pageCount) {
            dashPaint.setColor(0xff53cac3);
            final float offset = DASH_LENGTH + DASH_GAP;
            if (interpolationDistance == 0) {
                left += fisrtVisiblePosition * offset;
                c.drawLine(left, bottom, left + DASH_LENGTH, bottom, dashPaint);
            } else {
                left += fisrtVisiblePosition * offset;
                final float workingOffset = DASH_LENGTH * interpolationDistance;
                // 绘制第一条线
                c.drawLine(left + workingOffset, bottom,
                        left + DASH_LENGTH,
                        bottom, dashPaint);
                // 绘制第二条线
                if (fisrtVisiblePosition < pageCount - 1) {
                    // There is no slot after the last page, so the growing second segment is drawn
                    // only while another page follows.
                    c.drawLine(left + offset,
                            bottom, left + offset + workingOffset,
                            bottom, dashPaint);
                }
            }
        }

        /**
         * Reserves space under every child for the indicator. With more than one item the bottom
         * offset is twice the top padding, which leaves room for the dashes and text. Otherwise it
         * equals the top padding.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int paddingBottom = parent.getPaddingTop();
            outRect.bottom = parent.getAdapter().getItemCount() > 1 ? 2 * paddingBottom
                    : paddingBottom;
        }
    }

    /**
     * Common base for every section renderer. It keeps the shared listener and routes the
     * framework's bindViewHolder and createViewHolder to the bind and newHolder methods that
     * subclasses implement.
     */
    public static abstract class BaseRenderer<M extends RenderableItem, VH extends RecyclerView.ViewHolder>
            extends ViewRenderer<M, VH> {

        private final CompanyActionListener listener;

        public BaseRenderer(Context context, CompanyActionListener listener) {
            // The view type is requested inside the super call, so it is fixed before the renderer
            // is registered with the adapter.
            super(allocateViewType(), context);
            this.listener = listener;
        }

        public CompanyActionListener getListener() {
            return this.listener;
        }

        // The renderers below bind and create their holders as bind and newHolder.
        @Override
        public void bindViewHolder(@NonNull M item, @NonNull VH holder) {
            bind(item, holder);
        }

        @NonNull
        @Override
        public VH createViewHolder(@Nullable ViewGroup parent) {
            return newHolder(parent);
        }

        public abstract void bind(@NonNull M item, @NonNull VH holder);

        @NonNull
        public abstract VH newHolder(@Nullable ViewGroup parent);
    }

    /**
     * Shows a horizontally paged list of picture URLs with a "current/total" text indicator. It is
     * used for BrandPicItem entries.
     */
    public static class BrandPictureRenderer extends BaseRenderer<BrandPicItem, BrandPictureRenderer.Holder> {

        public BrandPictureRenderer(Context context, CompanyActionListener listener) {
            super(context, listener);
        }

        @Override
        public void bind(@NonNull BrandPicItem item, @NonNull Holder holder) {
            holder.setPictures(item.pictures);
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof BrandPicItem;
        }

        @NonNull
        @Override
        public Holder newHolder(@Nullable ViewGroup parent) {
            return new Holder(inflate2(R.layout.view_company_picture_item, parent, false));
        }

        /**
         * Holds the indicator text and the horizontal picture list. The list's adapter is created
         * on the first bind and reused afterwards.
         */
        public class Holder extends RecyclerView.ViewHolder {
            MTextView indicatorView;
            public RecyclerView pictureList;

            public Holder(View itemView) {
                super(itemView);
                indicatorView = (MTextView) itemView.findViewById(R.id.tv_indicator);
                pictureList = (RecyclerView) itemView.findViewById(R.id.rv_company_pictures);
                // Turns off nested scrolling on the inner list, so it does not take part in nested
                // scroll dispatch with the page it sits in.
                pictureList.setNestedScrollingEnabled(false);
                // Snaps to exactly one picture after each fling, so the first completely visible
                // position is the page to report.
                new PagerSnapHelper().attachToRecyclerView(pictureList);
                this.pictureList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Acts only when scrolling settles. The indicator is updated with a
                        // one-based position when a page is fully visible. The listener is then
                        // told with tag 1, which marks this picture section. The app section uses
                        // 2 and the manager section 3.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                updateIndicator(position + 1);
                            }
                            getListener().onManagerScrolled(1);
                        }
                    }
                });
            }

            /**
             * A recycled holder keeps its adapter, so a rebind replaces the adapter's data and
             * calls notifyDataSetChanged instead of building a new adapter. The pictures list must
             * not be null, because both paths call addAll on it.
             */
            void setPictures(List<String> pictures) {
                PictureAdapter adapter = (PictureAdapter) this.pictureList.getAdapter();
                if (adapter == null) {
                    adapter = new PictureAdapter(pictures);
                    this.pictureList.setAdapter(adapter);
                } else {
                    adapter.setData(pictures);
                    adapter.notifyDataSetChanged();
                }

                // The text indicator appears only for two or more pictures. On every bind it is
                // reset to page 1.
                if (LList.getCount(pictures) > 1) {
                    indicatorView.setVisibility(View.VISIBLE);
                    updateIndicator(1);
                } else {
                    indicatorView.setVisibility(View.GONE);
                }
            }

            /**
             * Formats string_indicator with the given one-based index and the inner adapter's
             * current item count.
             */
            private void updateIndicator(int index) {
                indicatorView.setText(getContext().getString(R.string.string_indicator, index,
                        pictureList.getAdapter().getItemCount()));
            }

            /**
             * Keeps its own ArrayList copy of the URLs. Changes to the caller's list show only
             * after setData.
             */
            class PictureAdapter extends RecyclerView.Adapter {
                final ArrayList<String> items = new ArrayList<>();

                public PictureAdapter(List<String> pictures) {
                    this.items.addAll(pictures);
                }

                public void setData(List<String> pictures) {
                    this.items.clear();
                    this.items.addAll(pictures);
                }

                public PictureItemHolder createItemHolder(ViewGroup parent, int viewType) {
                    // Each page is a SimpleDraweeView built in code. It fills the width and its
                    // height is the display width divided by 1.8. For example, a 1080px display
                    // gives 600px pictures.
                    SimpleDraweeView draweeView = new SimpleDraweeView(getContext());
                    // 设置宽度和高度:按照系统尺寸进行设置
                    float viewHeight = App.get().getDisplayWidth() / 1.8f;
                    RecyclerView.LayoutParams layoutParams =
                            new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                                    RecyclerView.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = (int) viewHeight;
                    // A 9dp right margin separates one picture from the next while the pager
                    // snaps.
                    layoutParams.rightMargin = Scale.dip2px(getContext(), 9.0f);
                    draweeView.setLayoutParams(layoutParams);
                    // 设置圆角
                    RoundingParams roundingParams = RoundingParams.fromCornersRadius(
                            Scale.dip2px(getContext(), 8.0f));
                    // 设置相关属性
                    GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources())
                            .setRoundingParams(roundingParams)
                            .setFadeDuration(250)
                            .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                            .setPlaceholderImage(R.color.app_common_bg)
                            .build();
                    // The hierarchy rounds the corners by 8dp, fades images in over 250ms,
                    // centre-crops them and shows a background colour until loading finishes.
                    draweeView.setHierarchy(hierarchy);
                    return new PictureItemHolder(draweeView);
                }

                public void bindItem(PictureItemHolder holder, int position) {
                    holder.setPicture(LList.getElement(this.items, position));
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return createItemHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    bindItem((PictureItemHolder) holder, position);
                }

                @Override
                public int getItemCount() {
                    return LList.getCount(items);
                }

                class PictureItemHolder extends RecyclerView.ViewHolder
                        implements View.OnClickListener {
                    String url;
                    SimpleDraweeView pictureView;

                    public PictureItemHolder(View itemView) {
                        super(itemView);
                        this.pictureView = (SimpleDraweeView) itemView;
                        this.pictureView.setOnClickListener(this);
                    }

                    void setPicture(String url) {
                        this.url = url;
                        this.pictureView.setImageURI(url);
                    }

                    @Override
                    public void onClick(View v) {
                        // Passes the adapter's own ArrayList, the clicked position in that list
                        // and the tapped view to the listener.
                        getListener().onPictureClicked(items, getAdapterPosition(),
                                this.itemView);
                    }
                }
            }
        }
    }

    /**
     * Renders the brand introduction. It starts collapsed to 7 lines with a trailing hint and
     * expands to the full text on tap.
     */
    public static class CompanyDescRenderer extends BaseRenderer<BrandIntroItem, CompanyDescRenderer.CompanyDescHolder> {

        public CompanyDescRenderer(Context context, CompanyActionListener listener) {
            super(context, listener);
        }

        @Override
        public void bind(@NonNull BrandIntroItem item, @NonNull CompanyDescHolder holder) {
            holder.setBrandInfo(item.brandInfo);
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof BrandIntroItem;
        }

        @NonNull
        @Override
        public CompanyDescHolder newHolder(@Nullable ViewGroup parent) {
            return new CompanyDescHolder(inflate2(R.layout.view_company_desc_item,
                    parent, false));
        }

        class CompanyDescHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            /**
             * The bean carries both the expanded flag and the cached collapsed text, so both
             * survive holder recycling.
             */
            private BrandInfoBean brandInfo;
            private MTextView introduceView;

            public CompanyDescHolder(View itemView) {
                super(itemView);
                this.introduceView = (MTextView) itemView.findViewById(R.id.tv_company_introduce);
                this.introduceView.setOnClickListener(this);
            }

            public void setBrandInfo(@NonNull BrandInfoBean item) {
                this.brandInfo = item;
                render();
            }

            /**
             * An expanded bean shows the full introduction. Otherwise the cached collapsed text is
             * reused if present. On the first bind the text is measured and truncated after
             * layout, and the callback stores the result on the bean, so later binds skip the
             * measuring pass.
             */
            private void render() {
                if (brandInfo.isExpanded) {
                    showFullIntroduce();
                } else {
                    CharSequence text = brandInfo.collapsedIntroduce;
                    if (TextUtils.isEmpty(text)) {
                        setTruncatedHtmlText(introduceView, brandInfo.introduce, 7, "\u67e5\u770b\u5168\u90e8",
                                new TextCallback() {
                                    @Override
                                    public void onTextReady(CharSequence text) {
                                        brandInfo.collapsedIntroduce = text;
                                    }
                                });
                    } else {
                        this.introduceView.setText(text);
                    }
                }
            }

            private void showFullIntroduce() {
                this.introduceView.setText(this.brandInfo.introduce);
            }

            /**
             * Only a collapsed intro reacts. The first tap shows the full text, sets the flag on
             * the bean and notifies the listener, and later taps do nothing.
             */
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_company_introduce:
                        if (!brandInfo.isExpanded) {
                            showFullIntroduce();
                            brandInfo.isExpanded = true;
                            // 发送通知
                            getListener().onAllExpanded();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Renders a horizontal list of apps, with snapping, a dash and page indicator, and a tap
     * callback for each app.
     */
    public static class AppRenderer extends BaseRenderer<AppItem, AppRenderer.AppHolder> {

        public AppRenderer(Context context, CompanyActionListener listener) {
            super(context, listener);
        }

        /**
         * Only the left and top padding are read, so repeated binds do not compound the right
         * padding. With one app the right padding matches the left and the bottom is 0. With more
         * apps the right padding is six times the left, so the next card shows at the edge. For
         * example, 16px left gives 96px right.
         */
        @Override
        public void bind(@NonNull AppItem item, @NonNull AppHolder holder) {
            List<BrandAppBean> appList = item.apps;
            RecyclerView list = holder.appList;
            int paddingLeft = list.getPaddingLeft();
            int paddingVertical = list.getPaddingTop();
            if (LList.getCount(appList) == 1) {
                // 只有一个，右侧留白与左侧相同
                list.setPadding(paddingLeft, paddingVertical, paddingLeft, 0);
            } else {
                // 保留右侧留白
                list.setPadding(paddingLeft, paddingVertical, paddingLeft * 6, paddingVertical);
            }
            holder.setData(appList);
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof AppItem;
        }

        @NonNull
        @Override
        public AppHolder newHolder(@Nullable ViewGroup parent) {
            return new AppHolder(inflate2(R.layout.view_app_desc_item, parent, false));
        }

        /**
         * Sets up the inner list once per holder: the page indicator decoration, start snapping,
         * and an idle-scroll report to the listener.
         */
        class AppHolder extends RecyclerView.ViewHolder {

            RecyclerView appList;

            public AppHolder(View itemView) {
                super(itemView);
                this.appList = (RecyclerView) itemView.findViewById(R.id.rv_apps);
                this.appList.setNestedScrollingEnabled(false);
                // The decoration draws dashes and "current/total" text in the bottom space that
                // its getItemOffsets reserves.
                this.appList.addItemDecoration(new DividerDecoration());
                new StartSnapHelper().attachToRecyclerView(this.appList);
                this.appList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Tag 2 marks a settled scroll in the app section.
                            getListener().onManagerScrolled(2);
                        }
                    }
                });
            }

            /**
             * The adapter is created on the first bind, and later binds reuse it with new data.
             */
            void setData(List<BrandAppBean> data) {
                AppAdapter adapter = (AppAdapter) appList.getAdapter();
                if (adapter == null) {
                    adapter = new AppAdapter(data);
                    this.appList.setAdapter(adapter);
                } else {
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                }
            }

            class AppAdapter extends RecyclerView.Adapter {
                /**
                 * A private copy of the apps. The constructor and setData fill it, and both
                 * require a non-null list.
                 */
                final List<BrandAppBean> items = new ArrayList<>();

                public AppAdapter(List<BrandAppBean> data) {
                    this.items.addAll(data);
                }

                public void setData(List<BrandAppBean> data) {
                    this.items.clear();
                    this.items.addAll(data);
                }

                public AppItemHolder createItemHolder(ViewGroup parent, int viewType) {
                    return new AppItemHolder(inflate2(R.layout.item_company_applist,
                            parent, false));
                }

                /**
                 * setItem must come before render, because render reads every field from the
                 * stored bean.
                 */
                public void bindItem(AppItemHolder holder, int position) {
                    holder.setItem(LList.getElement(this.items, position));
                    holder.render();
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return createItemHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    bindItem((AppItemHolder) holder, position);
                }

                @Override
                public int getItemCount() {
                    return LList.getCount(items);
                }

                class AppItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
                    private BrandAppBean app;
                    private final SimpleDraweeView logoView;
                    private final MTextView nameView;
                    private final MTextView sloganView;
                    private final MTextView introView;

                    public AppItemHolder(View itemView) {
                        super(itemView);
                        itemView.setOnClickListener(this);
                        this.logoView = (SimpleDraweeView) itemView.findViewById(R.id.img_app_logo);
                        this.nameView = (MTextView) itemView.findViewById(R.id.tv_app_name);
                        this.sloganView = (MTextView) itemView.findViewById(R.id.tv_app_light);
                        this.introView = (MTextView) itemView.findViewById(R.id.tv_app_type_introduce);
                    }

                    void setItem(BrandAppBean app) {
                        this.app = app;
                    }

                    void render() {
                        // The app summary is limited to 3 lines with a trailing hint. The
                        // truncated text is cached on the bean as collapsedBright, so a rebind
                        // sets it directly without waiting for layout.
                        ViewUtils.loadAvatar(this.logoView, 0, app.appIconUrl);
                        this.nameView.setText(this.app.appName);
                        this.sloganView.setText(this.app.appSlogan);
                        CharSequence text = app.collapsedBright;
                        if (TextUtils.isEmpty(text)) {
                            setTruncatedHtmlText(this.introView, this.app.bright, 3, "\u67e5\u770b\u8be6\u60c5",
                                    new TextCallback() {
                                        @Override
                                        public void onTextReady(CharSequence bright) {
                                            app.collapsedBright = bright;
                                        }
                                    });
                        } else {
                            this.introView.setText(text);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // Reports the bound app bean together with its position in the inner
                        // adapter.
                        getListener().onAppClicked(app, getAdapterPosition());
                    }
                }
            }
        }
    }

    /**
     * Renders a horizontally snapping list of senior managers. It pads, decorates and reports
     * scrolls in the same way as the app section.
     */
    public static class ManagerRenderer extends BaseRenderer<ManagerItem, ManagerRenderer.ManagerHolder> {

        public ManagerRenderer(Context context, CompanyActionListener listener) {
            super(context, listener);
        }

        @Override
        public void bind(@NonNull ManagerItem item, @NonNull ManagerHolder holder) {
            // The padding rule is the same as in the app section. Only left and top are read back,
            // so binding twice gives the same result.
            List<BrandSeniorBean> managers = item.managers;
            RecyclerView list = holder.managerList;
            int paddingLeft = list.getPaddingLeft();
            int paddingVertical = list.getPaddingTop();
            if (LList.getCount(managers) == 1) {
                // 只有一个，右侧留白与左侧相同
                list.setPadding(paddingLeft, paddingVertical, paddingLeft, 0);
            } else {
                // 保留右侧留白
                list.setPadding(paddingLeft, paddingVertical, paddingLeft * 6, paddingVertical);
            }
            holder.setData(managers);
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof ManagerItem;
        }

        @NonNull
        @Override
        public ManagerHolder newHolder(@Nullable ViewGroup parent) {
            return new ManagerHolder(inflate2(R.layout.view_manager_desc_item, parent, false));
        }

        /**
         * Creates the manager list's decoration, snap helper and scroll listener once per holder,
         * not once per bind.
         */
        class ManagerHolder extends RecyclerView.ViewHolder {

            RecyclerView managerList;

            public ManagerHolder(View itemView) {
                super(itemView);
                this.managerList = (RecyclerView) itemView.findViewById(R.id.rv_managers);
                this.managerList.setNestedScrollingEnabled(false);
                this.managerList.addItemDecoration(new DividerDecoration());
                new StartSnapHelper().attachToRecyclerView(this.managerList);
                this.managerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Tag 3 marks a settled scroll in the manager section.
                            getListener().onManagerScrolled(3);
                        }
                    }
                });
            }

            /**
             * Reuses the existing inner adapter when the holder is rebound, and replaces its data
             * instead of creating another adapter.
             */
            void setData(List<BrandSeniorBean> data) {
                ManagerAdapter adapter = (ManagerAdapter) managerList.getAdapter();
                if (adapter == null) {
                    adapter = new ManagerAdapter(data);
                    this.managerList.setAdapter(adapter);
                } else {
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                }
            }

            class ManagerAdapter extends RecyclerView.Adapter {
                /**
                 * The copied list of managers that this inner adapter shows.
                 */
                final List<BrandSeniorBean> items = new ArrayList<>();

                public ManagerAdapter(List<BrandSeniorBean> data) {
                    this.items.addAll(data);
                }

                public void setData(List<BrandSeniorBean> data) {
                    this.items.clear();
                    this.items.addAll(data);
                }

                public ManagerItemHolder createItemHolder(ViewGroup parent, int viewType) {
                    return new ManagerItemHolder(inflate2(R.layout.item_company_managerlist,
                            parent, false));
                }

                public void bindItem(ManagerItemHolder holder, int position) {
                    holder.setItem(LList.getElement(this.items, position));
                    holder.render();
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return createItemHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    bindItem((ManagerItemHolder) holder, position);
                }

                @Override
                public int getItemCount() {
                    return LList.getCount(items);
                }

                class ManagerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
                    private BrandSeniorBean manager;
                    private final SimpleDraweeView avatarView;
                    private final MTextView nameView;
                    private final MTextView titleView;
                    private final MTextView descView;

                    public ManagerItemHolder(View itemView) {
                        super(itemView);
                        itemView.setOnClickListener(this);
                        this.avatarView = (SimpleDraweeView) itemView.findViewById(R.id.img_boss_icon);
                        this.nameView = (MTextView) itemView.findViewById(R.id.tv_boss_name);
                        this.titleView = (MTextView) itemView.findViewById(R.id.tv_boss_title);
                        this.descView = (MTextView) itemView.findViewById(R.id.tv_boss_desc);
                    }

                    void setItem(BrandSeniorBean manager) {
                        this.manager = manager;
                    }

                    /**
                     * Fills the avatar, name and title. Then it shows the introduction cut to 3
                     * lines, caching the cut text on the bean as collapsedIntroduce after the
                     * first layout pass.
                     */
                    void render() {
                        ViewUtils.loadAvatar(this.avatarView, 0, manager.avatar);
                        nameView.setText(manager.name);
                        titleView.setText(manager.title);
                        // 缓存
                        CharSequence text = manager.collapsedIntroduce;
                        if (TextUtils.isEmpty(text)) {
                            setTruncatedHtmlText(descView, manager.introduce,
                                    3, "\u67e5\u770b\u8be6\u60c5", new TextCallback() {
                                        @Override
                                        public void onTextReady(CharSequence collapsedIntroduce) {
                                            manager.collapsedIntroduce = collapsedIntroduce;
                                        }
                                    });
                        } else {
                            descView.setText(text);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // Reports the bound manager bean and its position in the inner list.
                        getListener().onManagerClicked(manager, getAdapterPosition());
                    }
                }
            }
        }
    }

    /**
     * Renders the company's addresses as a vertical list. It shows at most three until the user
     * taps the expand link.
     */
    public static class AddressRenderer extends BaseRenderer<AddressItem, AddressRenderer.AddressHolder> {

        public AddressRenderer(Context context, CompanyActionListener listener) {
            super(context, listener);
        }

        @Override
        public void bind(@NonNull AddressItem item, @NonNull AddressHolder holder) {
            holder.setItem(item);
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof AddressItem;
        }

        @NonNull
        @Override
        public AddressHolder newHolder(@Nullable ViewGroup parent) {
            return new AddressHolder(inflate2(R.layout.view_address_item, parent, false));
        }

        class AddressHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            AddressItem item;
            RecyclerView addressList;
            MTextView expandView;

            public AddressHolder(View itemView) {
                super(itemView);
                this.addressList = (RecyclerView) itemView.findViewById(R.id.rv_address);
                this.addressList.setNestedScrollingEnabled(false);
                // Adds a 15dp gap under every row except the last. The last row is detected
                // against the state's item count, so the list ends flush.
                this.addressList.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view,
                                               RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        RecyclerView.LayoutParams lp
                                = (RecyclerView.LayoutParams) view.getLayoutParams();
                        int adapterPosition = lp.getViewAdapterPosition();
                        if (adapterPosition < state.getItemCount() - 1) {
                            outRect.set(0, 0, 0, Scale.dip2px(getContext(), 15.0f));
                        } else {
                            outRect.setEmpty();
                        }
                    }
                });
                this.expandView = (MTextView) itemView.findViewById(R.id.mtv_expand);
                this.expandView.setOnClickListener(this);
            }

            void setItem(AddressItem item) {
                this.item = item;
                render();
            }

            /**
             * With more than three addresses and the item still collapsed, only the first three
             * rows are bound, and the expand link shows the total. For example, 5 addresses show 3
             * rows and a link carrying 5. Exactly three addresses never show the link. The subList
             * view is safe to pass because the adapter copies it.
             */
            void render() {
                List<BrandAndCompanyInfoBean.AddressLocationBean> data = item.addresses;
                int count = LList.getCount(data);
                if (count > 3 && !item.expanded) {
                    expandView.setText(getContext()
                            .getString(R.string.string_expand_all_items, count));
                    expandView.setVisibility(View.VISIBLE);
                    data = data.subList(0, 3);
                } else {
                    expandView.setVisibility(View.GONE);
                }
                AddressAdapter adapter = (AddressAdapter) addressList.getAdapter();
                if (adapter == null) {
                    adapter = new AddressAdapter(data);
                    addressList.setAdapter(adapter);
                } else {
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                }
            }

            /**
             * The link is visible only while collapsed. A tap on it sets the bean's flag,
             * re-renders all rows and reports the total address count to the listener.
             */
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.mtv_expand:
                        if (item.expanded) {
                            item.expanded = false;
                        } else {
                            item.expanded = true;
                            render();
                            // 通知打开
                            getListener().onAddressClicked(LList.getCount(item.addresses));
                        }
                        break;
                }
            }

            class AddressAdapter extends RecyclerView.Adapter {
                /**
                 * A copy of the rows currently shown: either the first three or every address.
                 */
                private final List<BrandAndCompanyInfoBean.AddressLocationBean> items = new ArrayList<>();

                public AddressAdapter(List<BrandAndCompanyInfoBean.AddressLocationBean> data) {
                    this.items.addAll(data);
                }

                public void setData(List<BrandAndCompanyInfoBean.AddressLocationBean> data) {
                    this.items.clear();
                    this.items.addAll(data);
                }

                public AddressItemHolder createItemHolder(ViewGroup parent, int viewType) {
                    return new AddressItemHolder(inflate2(R.layout.view_address_each_item,
                            parent, false));
                }

                public void bindItem(AddressItemHolder holder, int position) {
                    holder.setItem(LList.getElement(this.items, position));
                }

                @Override
                public int getItemCount() {
                    return LList.getCount(items);
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return createItemHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    bindItem((AddressItemHolder) holder, position);
                }

                class AddressItemHolder extends RecyclerView.ViewHolder {
                    View rootView;
                    MTextView addressView;

                    public AddressItemHolder(View itemView) {
                        super(itemView);
                        this.rootView = itemView;
                        addressView = (MTextView) itemView.findViewById(R.id.tv_address);
                    }

                    /**
                     * The click listener is replaced on every bind and captures the bound address
                     * bean. A tap opens WorkLocationReviewActivity with the address text, an empty
                     * second argument and the coordinates, then reports a one-based row position.
                     */
                    void setItem(final BrandAndCompanyInfoBean.AddressLocationBean item) {
                        addressView.setText(item.address);
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 跳转到地图查看地址
                                WorkLocationReviewActivity
                                        .start(getContext(), item.address, "",
                                                item.latitude, item.longitude);
                                getListener().onAddressItemClicked(getAdapterPosition() + 1);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Renders the company website URL as a single tappable row.
     */
    public static class WebsiteRenderer extends BaseRenderer<WebsiteItem, WebsiteRenderer.WebsiteHolder> {

        public WebsiteRenderer(Context context, CompanyActionListener listener) {
            super(context, listener);
        }

        @Override
        public void bind(@NonNull WebsiteItem item, @NonNull WebsiteHolder holder) {
            holder.setUrl(item.url);
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof WebsiteItem;
        }

        @NonNull
        @Override
        public WebsiteHolder newHolder(@Nullable ViewGroup parent) {
            return new WebsiteHolder(inflate2(R.layout.view_website_item, parent, false));
        }

        class WebsiteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            String url;
            MTextView urlView;

            public WebsiteHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                this.urlView = (MTextView) itemView.findViewById(R.id.mtv_website);
            }

            /**
             * Stores the URL and shows it at once. The same field is read again when the row is
             * tapped.
             */
            void setUrl(String url) {
                this.url = url;
                render();
            }

            void render() {
                this.urlView.setText(this.url);
            }

            /**
             * The stored URL is routed through SchemeRouter. The listener's onPictureScrolled
             * callback is then invoked as the notice for this tap.
             */
            @Override
            public void onClick(View v) {
                // 打开网页
                SchemeRouter routerUtil = new SchemeRouter(getContext(), this.url);
                routerUtil.dispatch();
                // 发送通知
                getListener().onPictureScrolled();
            }
        }
    }

    /**
     * Renders news reports as a vertical list, capped at three rows until it is expanded, with the
     * same rule as the address section.
     */
    public static class ReportRenderer extends BaseRenderer<ReportItem, ReportRenderer.ReportHolder> {

        public ReportRenderer(Context context, CompanyActionListener listener) {
            super(context, listener);
        }

        /**
         * Storing and rendering are separate calls, and render depends on setItem having run
         * first.
         */
        @Override
        public void bind(@NonNull ReportItem item, @NonNull ReportHolder holder) {
            holder.setItem(item);
            holder.render();
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof ReportItem;
        }

        @NonNull
        @Override
        public ReportHolder newHolder(@Nullable ViewGroup parent) {
            return new ReportHolder(inflate2(R.layout.view_report_item, parent, false));
        }

        class ReportHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ReportItem item;
            RecyclerView reportList;
            MTextView expandView;

            public ReportHolder(View itemView) {
                super(itemView);
                this.reportList = (RecyclerView) itemView.findViewById(R.id.rv_report);
                this.reportList.setNestedScrollingEnabled(false);
                this.expandView = (MTextView) itemView.findViewById(R.id.mtv_expand);
                this.expandView.setOnClickListener(this);
            }

            void setItem(@NonNull ReportItem item) {
                this.item = item;
            }

            /**
             * Uses the same cap as addresses: more than three reports while collapsed shows three
             * rows and a link with the total. Unlike addresses, expanding sends no listener
             * notice.
             */
            void render() {
                List<BrandAndCompanyInfoBean.RelatedLink> data = item.reports;
                int count = LList.getCount(data);
                if (count > 3 && !item.expanded) {
                    expandView.setText(getContext()
                            .getString(R.string.string_expand_all_items, count));
                    expandView.setVisibility(View.VISIBLE);
                    data = data.subList(0, 3);
                } else {
                    expandView.setVisibility(View.GONE);
                }
                ReportAdapter adapter = (ReportAdapter) reportList.getAdapter();
                if (adapter == null) {
                    adapter = new ReportAdapter(data);
                    reportList.setAdapter(adapter);
                } else {
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                }
            }


            /**
             * A tap on the expand link sets the bean's flag and re-renders all reports. The link
             * is hidden once the list is expanded.
             */
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.mtv_expand:
                        if (item.expanded) {
                            item.expanded = false;
                        } else {
                            item.expanded = true;
                            render();
                        }
                        break;
                }
            }

            class ReportAdapter extends RecyclerView.Adapter {
                /**
                 * A private copy of the reports currently shown.
                 */
                private final List<BrandAndCompanyInfoBean.RelatedLink> items = new ArrayList<>();

                public ReportAdapter(List<BrandAndCompanyInfoBean.RelatedLink> data) {
                    this.items.addAll(data);
                }

                void setData(List<BrandAndCompanyInfoBean.RelatedLink> data) {
                    this.items.clear();
                    this.items.addAll(data);
                }

                public ReportItemHolder createItemHolder(ViewGroup parent, int viewType) {
                    return new ReportItemHolder(inflate2(R.layout.view_report_each_item,
                            parent, false));
                }

                public void bindItem(ReportItemHolder holder, int position) {
                    holder.setItem(LList.getElement(this.items, position));
                    holder.render();
                }

                @Override
                public int getItemCount() {
                    return LList.getCount(this.items);
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return createItemHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    bindItem((ReportItemHolder) holder, position);
                }

                class ReportItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
                    BrandAndCompanyInfoBean.RelatedLink item;
                    TextView titleView;
                    TextView sourceView;
                    TextView timeView;

                    public ReportItemHolder(View itemView) {
                        super(itemView);
                        itemView.setOnClickListener(this);
                        this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
                        this.sourceView = (TextView) itemView.findViewById(R.id.tv_source);
                        this.timeView = (TextView) itemView.findViewById(R.id.tv_time);
                    }

                    void setItem(BrandAndCompanyInfoBean.RelatedLink item) {
                        this.item = item;
                    }

                    /**
                     * Fills the title and time as given. The source name is prefixed with a fixed
                     * label, and the lint warning is suppressed because the label is concatenated
                     * in code.
                     */
                    @SuppressLint("SetTextI18n")
                    void render() {
                        this.titleView.setText(item.title);
                        this.sourceView.setText("\u6765\u81ea\uff1a" + this.item.source);
                        this.timeView.setText(this.item.time);
                    }

                    /**
                     * Sends two notices in order: first the report URL and source through
                     * onSourceClicked, then the report bean itself through onReportClicked.
                     */
                    @Override
                    public void onClick(View v) {
                        // 发送事件
                        getListener().onSourceClicked(item.url, item.source);
                        getListener().onReportClicked(item);
                    }
                }
            }
        }
    }

    /**
     * Renders registration details (start date, capital, legal person and data source) with an
     * optional "see more" link.
     */
    public static class BusinessInfoRenderer extends BaseRenderer<BusinessInfoItem, BusinessInfoRenderer.BusinessInfoHolder> {

        public BusinessInfoRenderer(Context context, CompanyActionListener listener) {
            super(context, listener);
        }

        @Override
        public void bind(@NonNull BusinessInfoItem item, @NonNull BusinessInfoHolder holder) {
            holder.setInfo(item.info);
            holder.render();
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof BusinessInfoItem;
        }

        @NonNull
        @Override
        public BusinessInfoHolder newHolder(@Nullable ViewGroup parent) {
            return new BusinessInfoHolder(inflate2(R.layout.view_business_info, parent, false));
        }

        class BusinessInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            MTextView establishDateView;
            MTextView registerCapitalView;
            MTextView legalPersonView;
            MTextView sourceView;
            MTextView seeMoreView;
            BusinessInfoBean info;

            public BusinessInfoHolder(View itemView) {
                super(itemView);
                this.establishDateView = (MTextView) itemView.findViewById(R.id.tv_establish_date);
                this.registerCapitalView = (MTextView) itemView.findViewById(R.id.tv_register_capital);
                this.legalPersonView = (MTextView) itemView.findViewById(R.id.tv_legal_representative);
                this.sourceView = (MTextView) itemView.findViewById(R.id.tv_source);
                this.seeMoreView = (MTextView) itemView.findViewById(R.id.tv_see_more);
                this.seeMoreView.setOnClickListener(this);
            }

            /**
             * Only reachable when srcUrl is non-empty, since render hides the link otherwise. It
             * routes srcUrl through SchemeRouter and then invokes the listener's onAddressExpanded
             * callback.
             */
            @Override
            public void onClick(View v) {
                SchemeRouter routerUtil = new SchemeRouter(getContext(), info.srcUrl);
                routerUtil.dispatch();
                // 发送通知
                getListener().onAddressExpanded();
            }

            public void setInfo(@NonNull BusinessInfoBean info) {
                this.info = info;
            }

            /**
             * An empty srcUrl makes the link INVISIBLE rather than GONE, so the row keeps its
             * layout size either way.
             */
            void render() {
                this.establishDateView.setText(info.startDate);
                this.registerCapitalView.setText(info.regCapital);
                this.legalPersonView.setText(info.legalPerson);
                this.sourceView.setText(info.srcFromDesc);
                if (LText.empty(info.srcUrl)) {
                    this.seeMoreView.setVisibility(View.INVISIBLE);
                } else {
                    this.seeMoreView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Renders a list of related data sources. Each source has its own nested list of entries.
     */
    public static class RelatedRenderer extends BaseRenderer<RelateItem, RelatedRenderer.RelatedHolder> {

        public RelatedRenderer(Context context, CompanyActionListener listener) {
            super(context, listener);
        }

        @Override
        public void bind(@NonNull RelateItem item, @NonNull RelatedHolder holder) {
            // setRelates must come first, because bindList hands the stored list to the adapter.
            holder.setRelates(item.relates);
            holder.bindList();
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof RelateItem;
        }

        @NonNull
        @Override
        public RelatedHolder newHolder(@Nullable ViewGroup parent) {
            return new RelatedHolder(inflate2(R.layout.view_related_item, parent, false));
        }

        class RelatedHolder extends RecyclerView.ViewHolder {

            RecyclerView recyclerView;
            private List<RelateBean> relates;

            public RelatedHolder(View itemView) {
                super(itemView);
                recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_related_container);
                recyclerView.setNestedScrollingEnabled(false);
            }

            void setRelates(@NonNull List<RelateBean> relates) {
                this.relates = relates;
            }

            /**
             * On first use, the adapter is filled before it is attached, so its initial layout
             * already sees the data. Later binds replace the data and notify.
             */
            void bindList() {
                RelatedListAdapter adapter = (RelatedListAdapter) recyclerView.getAdapter();
                if (adapter == null) {
                    adapter = new RelatedListAdapter();
                    adapter.setData(relates);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.setData(relates);
                    adapter.notifyDataSetChanged();
                }
            }

            /**
             * Keeps a copy of the source groups. It has no constructor argument, so it stays empty
             * until setData is called.
             */
            class RelatedListAdapter extends RecyclerView.Adapter {
                private final List<RelateBean> items = new ArrayList<>();

                public void setData(List<RelateBean> data) {
                    this.items.clear();
                    this.items.addAll(data);
                }

                public RelatedItemHolder createItemHolder(ViewGroup parent, int viewType) {
                    RelatedItemHolder holder = new RelatedItemHolder(inflate2(R.layout.view_related_single_item, parent, false));
                    return holder;
                }

                public void bindItem(RelatedItemHolder holder, int position) {
                    holder.setItem(LList.getElement(this.items, position));
                    holder.render();
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return createItemHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    bindItem((RelatedItemHolder) holder, position);
                }

                @Override
                public int getItemCount() {
                    return LList.getCount(this.items);
                }

                class RelatedItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
                    private RelateBean item;
                    SimpleDraweeView logoView;
                    MTextView nameView;
                    MTextView sourceView;
                    RecyclerView sourceList;
                    View divider;

                    public RelatedItemHolder(View itemView) {
                        super(itemView);
                        itemView.setOnClickListener(this);
                        this.logoView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_logo);
                        this.nameView = (MTextView) itemView.findViewById(R.id.mtv_name);
                        this.sourceView = (MTextView) itemView.findViewById(R.id.mtv_source);
                        this.sourceList = (RecyclerView) itemView.findViewById(R.id.rv_source);
                        this.sourceList.setNestedScrollingEnabled(false);
                        this.divider = itemView.findViewById(R.id.divider);
                    }

                    void setItem(@NonNull RelateBean item) {
                        this.item = item;
                    }

                    /**
                     * Shows the logo and name through showText with 8 as its second argument. The
                     * "data from" line appears only when a name exists. The entry list is passed
                     * through LList.removeAllNullElements before it reaches the nested adapter,
                     * and that adapter is reused across binds.
                     */
                    @SuppressLint("SetTextI18n")
                    void render() {
                        this.logoView.setImageURI(item.sourceLogo);
                        this.nameView.showText(item.sourceName, 8);
                        if (!TextUtils.isEmpty(item.sourceName)) {
                            this.sourceView.setText("\u4ee5\u4e0b\u6570\u636e\u6765\u6e90\u4e8e " + item.sourceName);
                            this.sourceView.setVisibility(View.VISIBLE);
                        } else {
                            this.sourceView.setVisibility(View.GONE);
                        }
                        RelatedSourceAdapter adapter = (RelatedSourceAdapter) this.sourceList.getAdapter();
                        List<RelateBean.SourceItem> data = LList.removeAllNullElements(item.itemList);
                        if (adapter == null) {
                            adapter = new RelatedSourceAdapter();
                            adapter.setData(data);
                            this.sourceList.setAdapter(adapter);
                        } else {
                            adapter.setData(data);
                            adapter.notifyDataSetChanged();
                        }
                        // 处理最后一条分割线(去掉);确定是不是最后一条
                        int adapterPosition = getAdapterPosition();
                        if (adapterPosition < RelatedListAdapter.this.getItemCount() - 1) {
                            divider.setVisibility(View.VISIBLE);
                        } else {
                            divider.setVisibility(View.GONE);
                        }
                    }

                    /**
                     * The innermost adapter, one level below RelatedListAdapter, which lists the
                     * title and content rows of one source group.
                     */
                    class RelatedSourceAdapter extends RecyclerView.Adapter {
                        private final List<RelateBean.SourceItem> items = new ArrayList<>();

                        void setData(List<RelateBean.SourceItem> data) {
                            this.items.clear();
                            this.items.addAll(data);
                        }

                        public RelatedSourceHolder createItemHolder(ViewGroup parent, int viewType) {
                            return new RelatedSourceHolder(inflate2(R.layout.view_related_single_source_item, parent, false));
                        }

                        public void bindItem(RelatedSourceHolder holder, int position) {
                            holder.setItem(LList.getElement(this.items, position));
                            holder.render();
                        }

                        @Override
                        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            return createItemHolder(parent, viewType);
                        }

                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                            bindItem((RelatedSourceHolder) holder, position);
                        }

                        @Override
                        public int getItemCount() {
                            return LList.getCount(this.items);
                        }

                        class RelatedSourceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
                            TextView titleView;
                            TextView contentView;
                            private RelateBean.SourceItem item;

                            public RelatedSourceHolder(View itemView) {
                                super(itemView);
                                itemView.setOnClickListener(this);
                                this.titleView = (TextView) itemView.findViewById(R.id.tv_source_title);
                                this.contentView = (TextView) itemView.findViewById(R.id.tv_source_content);
                            }

                            public void setItem(RelateBean.SourceItem item) {
                                this.item = item;
                            }

                            public void render() {
                                this.titleView.setText(item.title);
                                this.contentView.setText(item.content);
                            }

                            /**
                             * A tap on any entry row goes to the enclosing group's openMore, so
                             * entries have no target of their own.
                             */
                            @Override
                            public void onClick(View v) {
                                openMore();
                            }
                        }
                    }

                    /**
                     * Shared by taps on the group row and on its entries. It sends the group's
                     * moreUrl and name through onSourceClicked, then the group bean through
                     * onRelateClicked.
                     */
                    private void openMore() {
                        getListener().onSourceClicked(item.moreUrl, item.sourceName);
                        getListener().onRelateClicked(item);
                    }

                    @Override
                    public void onClick(View v) {
                        openMore();
                    }
                }
            }
        }
    }

    /**
     * Renders two thumb buttons that report a good or bad rating of the page.
     */
    public static class FeedbackRenderer extends BaseRenderer<FeedbackItem, FeedbackRenderer.FeedbackHolder> {

        public FeedbackRenderer(Context context, CompanyActionListener listener) {
            super(context, listener);
        }

        @Override
        public void bind(@NonNull FeedbackItem item, @NonNull FeedbackHolder holder) {
            // 无需绑定数据
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof FeedbackItem;
        }

        @NonNull
        @Override
        public FeedbackHolder newHolder(@Nullable ViewGroup parent) {
            return new FeedbackHolder(inflate2(R.layout.view_feedback_item, parent, false));
        }

        class FeedbackHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView ivBad;
            ImageView ivGood;

            public FeedbackHolder(View itemView) {
                super(itemView);
                this.ivBad = (ImageView) itemView.findViewById(R.id.iv_bad);
                this.ivBad.setOnClickListener(this);
                this.ivGood = (ImageView) itemView.findViewById(R.id.iv_good);
                this.ivGood.setOnClickListener(this);
            }

            /**
             * The bad button reports false and the good button reports true. Clicks on any other
             * view are ignored.
             */
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_bad:
                        getListener().onFeedback(false);
                        break;
                    case R.id.iv_good:
                        getListener().onFeedback(true);
                        break;
                }
            }
        }
    }

    private static void setTruncatedHtmlText(final TextView view, final String text,
                                             final int maxLine,
                                             String actionHintHtml, final TextCallback callback) {
        view.setText(text);
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (view.getLineCount() > maxLine) {
                    int end = view.getLayout().getLineEnd(maxLine - 1)
                            - ("...".length() + actionHintHtml.length() + 1);
                    // A very short cut point can go negative. In that case the code falls back to
                    // maxLine + 1 characters.
                    if (end < 0) {
                        end = maxLine + 1;
                    }
                    SpannableStringBuilder ssb = new SpannableStringBuilder(text, 0, end);
                    // The hint is wrapped in a font colour tag and parsed with Html.fromHtml, so
                    // only the hint is coloured. The ellipsis and space stay in the view's normal
                    // colour.
                    ssb.append("...").append(" ").append(Html.fromHtml("<font color=#2db4b4>" + actionHintHtml + "</font>"));
                    view.setText(ssb);
                    if (callback != null) {
                        callback.onTextReady(ssb);
                    }
                } else {
                    // Text that fits is passed to the callback unchanged, so callers cache it and
                    // skip measuring on the next bind.
                    if (callback != null) {
                        callback.onTextReady(view.getText());
                    }
                }

                // The listener removes itself after one pass, so each call truncates at most once.
                // It returns true so the current frame still draws.
                view.getViewTreeObserver().removeOnPreDrawListener(this);

                return true;
            }
        });
    }

    /**
     * Receives the final displayed text, truncated or not, so the caller can store it on its bean.
     */
    private interface TextCallback {
        void onTextReady(CharSequence text);
    }

    /**
     * Receives every interaction from the renderers in this adapter. One instance is passed to all
     * of them through the adapter constructor.
     */
    public interface CompanyActionListener {

        /**
         * Called with the picture adapter's own list, the tapped position in it and the tapped
         * view.
         */
        void onPictureClicked(ArrayList<String> items, int position, View itemView);

        /**
         * Invoked from the website row's tap, right after the URL is dispatched.
         */
        void onPictureScrolled();

        void onManagerClicked(BrandSeniorBean manager, int position);

        /**
         * Receives a section tag rather than an item position: 1 for pictures, 2 for apps, 3 for
         * managers. It is sent each time that section's list comes to rest.
         */
        void onManagerScrolled(int position);

        /**
         * Fired once per intro bean, on the tap that first expands it.
         */
        void onAllExpanded();

        void onAppClicked(BrandAppBean brandApp, int position);

        /**
         * Receives the total number of addresses when the address list is expanded.
         */
        void onAddressClicked(int size);

        /**
         * The position is one-based: the first address row reports 1.
         */
        void onAddressItemClicked(int position);

        /**
         * Invoked from the business info "see more" link after its URL is dispatched.
         */
        void onAddressExpanded();

        void onFeedback(boolean good);

        /**
         * Called by report rows with the report URL and source, and by related rows with the
         * group's moreUrl and name.
         */
        void onSourceClicked(String moreUrl, String sourceName);

        void onRelateClicked(RelateBean relate);

        void onReportClicked(BrandAndCompanyInfoBean.RelatedLink item);
    }

}
