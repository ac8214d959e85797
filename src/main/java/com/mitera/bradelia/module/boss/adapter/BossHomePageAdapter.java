/*
 * Renders a boss's profile page as a RecyclerView of section cards and single-view hint or add
 * rows, each drawn by a renderer that claims one model class through an instanceof check in
 * canHandle. Section renderers derive from AbsBossInfoRenderer: their InfoHolder shows a title, a
 * more button and a nested list whose SubListAdapter holds one item renderer for the section's sub
 * items. Every holder records its bound model in ItemViewHolder.setItem, and click handlers read
 * it back with getItem. Taps go to the one BossHomeListener passed in, and most of them also send
 * an Analytics event tagged with p and p2.
 */
package com.mitera.bradelia.module.boss.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.adapter.ItemGroup;
import com.mitera.bradelia.common.adapter.RenderableItem;
import com.mitera.bradelia.common.adapter.RendererRecyclerViewAdapter;
import com.mitera.bradelia.common.adapter.ViewRenderer;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.boss.decoration.EducationalBackgroundDecoration2;
import com.mitera.bradelia.module.boss.decoration.MediaDecoration;
import com.mitera.bradelia.module.boss.entity.BossTalentViewItemModel;
import com.mitera.bradelia.module.boss.entity.CheckableSubItemModel;
import com.mitera.bradelia.module.boss.entity.EducationalBackgroundItemModel;
import com.mitera.bradelia.module.boss.entity.FooterSubItemModel;
import com.mitera.bradelia.module.boss.entity.HeaderSubItemModel;
import com.mitera.bradelia.module.boss.entity.MyMediaItemModel;
import com.mitera.bradelia.module.boss.entity.PlaceholderSubItemModel;
import com.mitera.bradelia.module.boss.entity.ProfessionalBackgroundItemModel;
import com.mitera.bradelia.module.boss.entity.SpacerSubItemModel;
import com.mitera.bradelia.module.boss.entity.TextSubItemModel;
import com.mitera.bradelia.module.boss.entity.server.Labels;
import com.mitera.bradelia.utils.DateUtils;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.wheelview.b.LevelDataUtil;
import com.mitera.bradelia.views.wheelview.eduexp.EducateExpUtil;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerBossMediaBean;

public class BossHomePageAdapter extends RendererRecyclerViewAdapter {

    /**
     * Registers one renderer per model class. Every renderer receives the same context and
     * listener, and the nested item renderers take that listener from their section renderer, so
     * taps anywhere on the page reach the caller's single BossHomeListener.
     */
    public BossHomePageAdapter(List<RenderableItem> items, Context context, BossHomeListener listener) {
        super(items, context);
        addRenderer(new MyMediaRenderer(context, listener));
        addRenderer(new ProfessionalBackgroundRenderer(context, listener));
        addRenderer(new EducationalBackgroundRenderer(context, listener));
        addRenderer(new TalentViewRenderer(context, listener));
        addRenderer(new NoContentHintRenderer(context, listener));
        addRenderer(new PartialContentHintRenderer(context, listener));
        addRenderer(new AddPersonalityTagRenderer(context, listener));
        addRenderer(new AddProfessionalBackgroundRenderer(context, listener));
        addRenderer(new AddEducationalBackgroundRenderer(context, listener));
        addRenderer(new AddTalentViewRenderer(context, listener));
    }

    /**
     * Talent-view section. Its more button shows only for a positive type and opens the URL held
     * in the model's header field. Each sub item is drawn by TalentViewItemRenderer.
     */
    private static class TalentViewRenderer extends AbsBossInfoRenderer<BossTalentViewItemModel> {

        public TalentViewRenderer(Context context, BossHomeListener listener) {
            super(context, listener);
        }

        @NonNull
        @Override
        protected String getTitle() {
            return getContext().getString(R.string.string_boss_talent_view);
        }

        @Override
        protected void onMoreClick(@NonNull BossTalentViewItemModel viewItem) {
            getListener().onUrlClick(viewItem.header);
            // Uses the same p value as AddTalentViewRenderer's row. p2 is "1" here and "0" there,
            // which separates this section's more button from the add row.
            Analytics.create().setAction("boss-profile-plus").addParam("p", "5").addParam("p2", "1").send();
        }

        @Override
        protected boolean shouldShowMore(@NonNull BossTalentViewItemModel viewItem) {
            // A type of 0 or below makes InfoHolder.setItem leave the button INVISIBLE and
            // disabled.
            return viewItem.type > 0;
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof BossTalentViewItemModel;
        }

        @NonNull
        @Override
        protected SubListAdapter createSubAdapter(@NonNull BossTalentViewItemModel viewItem) {
            // Called only on an InfoHolder's first bind. Later binds reuse this adapter and only
            // swap its items, so the delegate built here serves every later model shown in that
            // holder.
            return new SubListAdapter(viewItem.getItems(), getContext()) {
                @NonNull
                @Override
                protected ViewRenderer createItemDelegate() {
                    // Uses the outer renderer's context and listener so talent rows report to the
                    // same listener as the section.
                    return new TalentViewItemRenderer(TalentViewRenderer.this.getContext(), TalentViewRenderer.this.getListener());
                }
            };
        }

        private static class TalentViewItemRenderer extends SubItemRenderer<BossTalentViewItemModel.BTVSubItemModel> {

            public TalentViewItemRenderer(Context context, BossHomeListener listener) {
                super(context, listener);
            }

            @NonNull
            @Override
            public ItemViewHolder<BossTalentViewItemModel.BTVSubItemModel> createHolder(@Nullable ViewGroup parent) {
                return new TalentViewItemHolder(inflate2(R.layout.item_boss_talent_view, parent, false));
            }

            @Override
            public boolean canHandle(RenderableItem item) {
                return item instanceof BossTalentViewItemModel.BTVSubItemModel;
            }

            private class TalentViewItemHolder extends ItemViewHolder<BossTalentViewItemModel.BTVSubItemModel> {

                private final View divider;
                private final MTextView titleText;
                private final FlexboxLayout labelsLayout;
                private final MTextView descText;
                private final LayoutInflater tagInflater;

                public TalentViewItemHolder(View itemView) {
                    super(itemView);
                    tagInflater = LayoutInflater.from(itemView.getContext());
                    divider = itemView.findViewById(R.id.divider);
                    titleText = (MTextView) itemView.findViewById(R.id.titleText);
                    labelsLayout = (FlexboxLayout) itemView.findViewById(R.id.labelsLayout);
                    descText = (MTextView) itemView.findViewById(R.id.descText);
                }

                @Override
                protected void setItem(@NonNull BossTalentViewItemModel.BTVSubItemModel item) {
                    super.setItem(item);
                    // Only the row at position 0 of the talent list hides its divider; rows at
                    // positions 1 and up show it.
                    divider.setVisibility(getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
                    titleText.setText(item.title);
                    // Chips from the previous bind are cleared first, because a recycled holder
                    // keeps the child views it added before.
                    labelsLayout.removeAllViews();
                    List<String> labels = item.answerOptList;
                    if (!LList.isEmpty(labels)) {
                        for (String label : labels) {
                            // Null or empty labels are skipped, so a list such as ["", "A"] yields
                            // exactly one chip.
                            if (!TextUtils.isEmpty(label)) {
                                // Inflated against labelsLayout with attachToRoot false so the
                                // FlexboxLayout's layout params apply, and then added explicitly
                                // below.
                                MTextView tv = (MTextView) tagInflater.inflate(R.layout.item_boss_talent_view_tag, labelsLayout, false);
                                tv.setText(label);
                                labelsLayout.addView(tv);
                            }
                        }
                    }
                    // Visibility follows the chips actually added, not the list size. A list
                    // holding only empty strings therefore also hides the layout.
                    labelsLayout.setVisibility(labelsLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                    descText.showText(item.answerNote, View.GONE);
                }

                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    // A row tap opens the answer's detail URL. getItem() is null until the
                    // first bind.
                    TalentViewItemRenderer.this.getListener().onUrlClick(getItem().detailUrl);
                }
            }
        }
    }

    /**
     * Static hint row for HeaderSubItemModel. Its holder binds nothing beyond the base model, and
     * its tap does nothing.
     */
    private static class NoContentHintRenderer extends BaseRenderer<HeaderSubItemModel, ItemViewHolder<HeaderSubItemModel>> {

        public NoContentHintRenderer(Context context, BossHomeListener listener) {
            super(context, listener);
        }

        @NonNull
        @Override
        public ItemViewHolder<HeaderSubItemModel> createHolder(@Nullable ViewGroup parent) {
            return new NoContentHintHolder(inflate2(R.layout.item_no_content_hint, parent, false));
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof HeaderSubItemModel;
        }

        private static class NoContentHintHolder extends ItemViewHolder<HeaderSubItemModel> {

            public NoContentHintHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Hint row for CheckableSubItemModel whose add-more button appears only while the model is
     * checked.
     */
    private static class PartialContentHintRenderer extends BaseRenderer<CheckableSubItemModel, ItemViewHolder<CheckableSubItemModel>> {

        public PartialContentHintRenderer(Context context, BossHomeListener listener) {
            super(context, listener);
        }

        @NonNull
        @Override
        public ItemViewHolder<CheckableSubItemModel> createHolder(@Nullable ViewGroup parent) {
            return new PartialContentHintHolder(inflate2(R.layout.item_partial_content_hint, parent, false));
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof CheckableSubItemModel;
        }

        private class PartialContentHintHolder extends ItemViewHolder<CheckableSubItemModel> {
            private final MTextView addMoreButton;

            public PartialContentHintHolder(View itemView) {
                super(itemView);
                addMoreButton = (MTextView) itemView.findViewById(R.id.addMoreButton);
                // The holder listens to both its item view and this button, so onClick tells them
                // apart by view id. Taps elsewhere on the row fall through the switch untouched.
                addMoreButton.setOnClickListener(this);
            }

            @Override
            protected void setItem(@NonNull CheckableSubItemModel item) {
                super.setItem(item);
                // GONE rather than INVISIBLE, so an unchecked row also gives up the button's
                // space.
                addMoreButton.setVisibility(item.checked ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                switch (v.getId()) {
                    case R.id.addMoreButton:
                        CheckableSubItemModel addMore = getItem();
                        // Guards against a tap that arrives before the first bind, while getItem
                        // is still null.
                        if (addMore != null) {
                            getListener().onAddMoreClick(addMore);
                            Analytics.create().setAction("boss-profile-plus-more").send();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Add row for SpacerSubItemModel. A tap calls onPersonalityTagClick, and null is the only
     * argument this adapter ever passes to it.
     */
    private static class AddPersonalityTagRenderer extends BaseRenderer<SpacerSubItemModel, ItemViewHolder<SpacerSubItemModel>> {

        public AddPersonalityTagRenderer(Context context, BossHomeListener listener) {
            super(context, listener);
        }

        @NonNull
        @Override
        public ItemViewHolder<SpacerSubItemModel> createHolder(@Nullable ViewGroup parent) {
            return new AddPersonalityTagHolder(inflate2(R.layout.item_add_my_personality_tag, parent, false));
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof SpacerSubItemModel;
        }

        private class AddPersonalityTagHolder extends ItemViewHolder<SpacerSubItemModel> {

            public AddPersonalityTagHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                getListener().onPersonalityTagClick(null);
                // p2 "0" is also sent by the other add rows. Only the section more buttons send
                // "1".
                Analytics.create().setAction("boss-profile-plus").addParam("p", "2").addParam("p2", "0").send();
            }
        }
    }

    /**
     * Add row for FooterSubItemModel. A tap calls onProfessionalBackgroundClick with null, whereas
     * tapping an existing entry passes that entry.
     */
    private static class AddProfessionalBackgroundRenderer extends BaseRenderer<FooterSubItemModel, ItemViewHolder<FooterSubItemModel>> {

        public AddProfessionalBackgroundRenderer(Context context, BossHomeListener listener) {
            super(context, listener);
        }

        @NonNull
        @Override
        public ItemViewHolder<FooterSubItemModel> createHolder(@Nullable ViewGroup parent) {
            return new AddProfessionalBackgroundHolder(inflate2(R.layout.item_add_professional_background, parent, false));
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof FooterSubItemModel;
        }

        private class AddProfessionalBackgroundHolder extends ItemViewHolder<FooterSubItemModel> {

            public AddProfessionalBackgroundHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                getListener().onProfessionalBackgroundClick(null);
                // p is shared with ProfessionalBackgroundRenderer.onMoreClick. p2 "0" marks this
                // add row, against the "1" sent from there.
                Analytics.create().setAction("boss-profile-plus").addParam("p", "3").addParam("p2", "0").send();
            }
        }
    }

    /**
     * Add row for PlaceholderSubItemModel. A tap calls onEducationalBackgroundClick with null,
     * whereas tapping an existing education entry passes that entry.
     */
    private static class AddEducationalBackgroundRenderer extends BaseRenderer<PlaceholderSubItemModel, ItemViewHolder<PlaceholderSubItemModel>> {

        public AddEducationalBackgroundRenderer(Context context, BossHomeListener listener) {
            super(context, listener);
        }

        @NonNull
        @Override
        public ItemViewHolder<PlaceholderSubItemModel> createHolder(@Nullable ViewGroup parent) {
            return new AddEducationalBackgroundHolder(inflate2(R.layout.item_add_educational_background, parent, false));
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof PlaceholderSubItemModel;
        }

        private class AddEducationalBackgroundHolder extends ItemViewHolder<PlaceholderSubItemModel> {

            public AddEducationalBackgroundHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                getListener().onEducationalBackgroundClick(null);
                // p is shared with EducationalBackgroundRenderer.onMoreClick, which sends p2 "1"
                // where this row sends "0".
                Analytics.create().setAction("boss-profile-plus").addParam("p", "4").addParam("p2", "0").send();
            }
        }
    }

    /**
     * Add row for TextSubItemModel. Its text field is what gets handed to onUrlClick.
     */
    private static class AddTalentViewRenderer extends BaseRenderer<TextSubItemModel, ItemViewHolder<TextSubItemModel>> {

        public AddTalentViewRenderer(Context context, BossHomeListener listener) {
            super(context, listener);
        }

        @NonNull
        @Override
        public ItemViewHolder<TextSubItemModel> createHolder(@Nullable ViewGroup parent) {
            return new AddTalentViewHolder(inflate2(R.layout.item_add_boss_talent_view, parent, false));
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof TextSubItemModel;
        }

        private class AddTalentViewHolder extends ItemViewHolder<TextSubItemModel> {

            public AddTalentViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Relies on the row having been bound, since getItem() is null before that.
                getListener().onUrlClick(getItem().text);
                // p matches TalentViewRenderer.onMoreClick, with p2 "0" for this row.
                Analytics.create().setAction("boss-profile-plus").addParam("p", "5").addParam("p2", "0").send();
            }
        }
    }

    /**
     * Common base for every renderer here. It keeps the shared listener, binds by handing the
     * model to the holder's setItem, and builds holders through the subclass's createHolder.
     */
    private static abstract class BaseRenderer<M extends RenderableItem, VH extends ItemViewHolder<M>> extends ViewRenderer<M, VH> {

        private final BossHomeListener listener;

        public BaseRenderer(Context context, BossHomeListener listener) {
            // Each renderer instance takes its own view type from allocateViewType when it is
            // constructed.
            super(allocateViewType(), context);
            this.listener = listener;
        }

        @Override
        public void bindViewHolder(@NonNull M item, @NonNull VH holder) {
            holder.setItem(item);
        }

        // The renderers below create their holders as createHolder.
        @NonNull
        @Override
        public VH createViewHolder(@Nullable ViewGroup parent) {
            return createHolder(parent);
        }

        @NonNull
        public abstract VH createHolder(@Nullable ViewGroup parent);

        /**
         * Nested item renderers use this to reach the listener they were given by their section
         * renderer.
         */
        public BossHomeListener getListener() {
            return listener;
        }
    }

    /**
     * Template for a titled section card with a nested list. InfoHolder reads createLayoutManager,
     * hasFixedSize, createItemDecoration, createSnapHelper and getIconRes once, in its
     * constructor. It reads getTitle, adjustPadding and shouldShowMore on every bind, and
     * createSubAdapter only on a holder's first bind.
     */
    private static abstract class AbsBossInfoRenderer<M extends ItemGroup> extends BaseRenderer<M, ItemViewHolder<M>> {

        public AbsBossInfoRenderer(Context context, BossHomeListener listener) {
            super(context, listener);
        }

        @NonNull
        @Override
        public ItemViewHolder<M> createHolder(@Nullable ViewGroup parent) {
            // Passes this renderer so the holder can call the hooks declared below.
            return new InfoHolder<>(inflate2(R.layout.item_boss_info, parent, false), this);
        }

        @NonNull
        protected abstract String getTitle();

        /**
         * The default is no decoration, and InfoHolder adds one only when this returns non-null.
         */
        protected RecyclerView.ItemDecoration createItemDecoration() {
            return null;
        }

        // Lets subclasses adjust the sub list's padding before it is applied
        protected void adjustPadding(@NonNull Rect rect, @NonNull M model) {
        }

        /**
         * The default is false. It is applied through setHasFixedSize once, when the holder is
         * built.
         */
        protected boolean hasFixedSize() {
            return false;
        }

        /**
         * The default is a vertical list; MyMediaRenderer switches it to horizontal.
         */
        protected RecyclerView.LayoutManager createLayoutManager() {
            return new LinearLayoutManager(getContext());
        }

        /**
         * The default is no snapping. A non-null helper is attached to the nested list once per
         * holder.
         */
        protected SnapHelper createSnapHelper() {
            return null;
        }

        /**
         * The default shows the more button for every model.
         */
        protected boolean shouldShowMore(@NonNull M model) {
            return true;
        }

        protected abstract void onMoreClick(@NonNull M model);

        /**
         * Zero means no custom icon, and InfoHolder then falls back to R.drawable.plus.
         */
        protected int getIconRes() {
            return 0;
        }

        /**
         * Builds the nested adapter for the first model a holder binds. Models bound later reach
         * that same adapter through setItems.
         */
        @NonNull
        protected abstract SubListAdapter createSubAdapter(@NonNull M model);

        /**
         * Card holder shared by all section renderers. The nested RecyclerView and its adapter
         * live as long as the holder and are refilled on each bind.
         */
        private static class InfoHolder<M extends ItemGroup> extends ItemViewHolder<M> {

            private final MTextView titleText;
            private final ImageView moreButton;
            private final RecyclerView infoList;
            private final AbsBossInfoRenderer<M> renderer;
            /**
             * Reused on every bind to carry the padding through adjustPadding without allocating.
             */
            private final Rect paddingRect = new Rect();

            public InfoHolder(View itemView, final AbsBossInfoRenderer<M> renderer) {
                super(itemView);
                this.renderer = renderer;
                titleText = (MTextView) itemView.findViewById(R.id.titleText);
                moreButton = (ImageView) itemView.findViewById(R.id.moreButton);
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the currently bound model, so the renderer acts on whichever
                        // section this recycled holder shows now.
                        renderer.onMoreClick(getItem());
                    }
                });
                // MyMediaRenderer returns R.drawable.bmore here. Every other renderer keeps the 0
                // default and gets the plus icon.
                int iconRes = renderer.getIconRes();
                if (iconRes != 0) {
                    moreButton.setImageResource(iconRes);
                } else {
                    moreButton.setImageResource(R.drawable.plus);
                }
                infoList = (RecyclerView) itemView.findViewById(R.id.infoListRecycler);
                infoList.setLayoutManager(renderer.createLayoutManager());
                infoList.setHasFixedSize(renderer.hasFixedSize());
                // A decoration is added only when the renderer supplies one. With the defaults,
                // the nested list has none.
                if (renderer.createItemDecoration() != null) {
                    infoList.addItemDecoration(renderer.createItemDecoration());
                }
                // Turns off nested scrolling for the inner list, so it does not join nested scroll
                // handling with the outer page.
                infoList.setNestedScrollingEnabled(false);
                SnapHelper snapHelper = renderer.createSnapHelper();
                if (snapHelper != null) {
                    snapHelper.attachToRecyclerView(infoList);
                }
            }

            @Override
            protected void setItem(@NonNull M item) {
                super.setItem(item);
                // The title comes from the renderer, not from the model.
                titleText.setText(renderer.getTitle());
                // The cast holds because only SubListAdapter instances are ever set on this list.
                SubListAdapter oldAdapter = (SubListAdapter) infoList.getAdapter();
                // The first bind creates the adapter from this model. A recycled holder instead
                // swaps the new model's items into the existing adapter and refreshes it fully.
                if (oldAdapter == null) {
                    SubListAdapter newAdapter = renderer.createSubAdapter(item);
                    infoList.setAdapter(newAdapter);
                } else {
                    oldAdapter.setItems(item.getItems());
                    oldAdapter.notifyDataSetChanged();
                }

                // Starts from the list's current padding, so adjustPadding sees the values left by
                // the previous bind rather than the layout's originals.
                paddingRect.set(infoList.getPaddingLeft(), infoList.getPaddingTop(), infoList.getPaddingRight(), infoList.getPaddingBottom());
                renderer.adjustPadding(paddingRect, item);
                infoList.setPadding(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom);

                boolean shouldShowMore = renderer.shouldShowMore(item);
                moreButton.setEnabled(shouldShowMore);
                // INVISIBLE rather than GONE keeps the button's space in the title row, and the
                // button is also disabled.
                moreButton.setVisibility(shouldShowMore ? View.VISIBLE : View.INVISIBLE);
            }
        }

        /**
         * Nested adapter. It registers any extra renderers from getExtraRenderers first, then the
         * single item delegate.
         */
        protected abstract static class SubListAdapter extends RendererRecyclerViewAdapter {

            public SubListAdapter(@Nullable List<? extends RenderableItem> items, Context context) {
                super(items, context);
                // Both hooks run inside this constructor, before any field initializers of a
                // subclass. Overrides may therefore rely only on captured outer values, as the
                // anonymous subclasses here do.
                List<ViewRenderer> renderers = getExtraRenderers();
                if (LList.getCount(renderers) > 0) {
                    for (ViewRenderer renderer : renderers) {
                        addRenderer(renderer);
                    }
                }
                addRenderer(createItemDelegate());
            }

            /**
             * The default is null, so only the item delegate is registered.
             */
            protected List<ViewRenderer> getExtraRenderers() {
                return null;
            }

            @NonNull
            protected abstract ViewRenderer createItemDelegate();
        }

        /**
         * Base for renderers used inside a nested list. It binds the same way BaseRenderer does,
         * by passing the model to the holder's setItem.
         */
        protected abstract static class SubItemRenderer<M extends RenderableItem> extends BaseRenderer<M, ItemViewHolder<M>> {

            public SubItemRenderer(Context context, BossHomeListener listener) {
                super(context, listener);
            }

            @Override
            public void bindViewHolder(@NonNull M item, @NonNull ItemViewHolder<M> holder) {
                holder.setItem(item);
            }
        }
    }

    /**
     * Media section: a horizontal, decorated list of covers. Its more button uses the bmore icon
     * and calls onAddMediaClick without sending analytics.
     */
    private static class MyMediaRenderer extends AbsBossInfoRenderer<MyMediaItemModel> {

        public MyMediaRenderer(Context context, BossHomeListener listener) {
            super(context, listener);
        }

        @NonNull
        @Override
        protected String getTitle() {
            return getContext().getString(R.string.string_my_picture_or_video);
        }


        @Override
        protected void adjustPadding(@NonNull Rect rect, @NonNull MyMediaItemModel model) {
            super.adjustPadding(rect, model);
            // Right padding is derived from the left. With a left of 16 px, one item gets a right
            // of 16 and two or more get 48. Only right is written, so repeated binds do not make
            // the value grow.
            if (LList.getCount(model.getItems()) == 1) {
                rect.right = rect.left;
            } else {
                rect.right = rect.left * 3;
            }
        }

        @Override
        protected RecyclerView.ItemDecoration createItemDecoration() {
            return new MediaDecoration();
        }

        @Override
        protected RecyclerView.LayoutManager createLayoutManager() {
            return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        }

        @Override
        protected void onMoreClick(@NonNull MyMediaItemModel model) {
            getListener().onAddMediaClick();
        }

        @Override
        protected int getIconRes() {
            return R.drawable.bmore;
        }

        @NonNull
        @Override
        protected SubListAdapter createSubAdapter(@NonNull MyMediaItemModel model) {
            return new SubListAdapter(model.getItems(), getContext()) {
                @Override
                protected ViewRenderer createItemDelegate() {
                    // Passes this nested adapter so each item holder can read the item count on
                    // bind and all items on a tap.
                    return new MyMediaItemRenderer(MyMediaRenderer.this.getContext(), MyMediaRenderer.this.getListener(), this);
                }
            };
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof MyMediaItemModel;
        }

        private static class MyMediaItemRenderer extends SubItemRenderer<MyMediaItemModel.MMSubItemModel> {
            /**
             * The nested adapter this renderer's rows belong to, set once at construction.
             */
            private final SubListAdapter subAdapter;

            public MyMediaItemRenderer(Context context, BossHomeListener listener, SubListAdapter adapter) {
                super(context, listener);
                subAdapter = adapter;
            }

            @NonNull
            @Override
            public ItemViewHolder<MyMediaItemModel.MMSubItemModel> createHolder(@Nullable ViewGroup parent) {
                return new MyMediaItemHolder(inflate2(R.layout.item_my_media, parent, false));
            }

            @Override
            public boolean canHandle(RenderableItem item) {
                return item instanceof MyMediaItemModel.MMSubItemModel;
            }

            private class MyMediaItemHolder extends ItemViewHolder<MyMediaItemModel.MMSubItemModel> {

                private final SimpleDraweeView coverView;
                private final ImageView playButton;
                private final MTextView viewCountText;
                private final MTextView descText;
                private final MTextView lengthText;
                private final MTextView indexText;
                /**
                 * Reused across taps. collectMedia clears and refills it, and the same list
                 * instance is handed to the listener each time.
                 */
                private final ArrayList<ServerBossMediaBean> selectedMedia = new ArrayList<>();

                public MyMediaItemHolder(View itemView) {
                    super(itemView);
                    playButton = (ImageView) itemView.findViewById(R.id.playButton);
                    coverView = (SimpleDraweeView) itemView.findViewById(R.id.mediaCoverView);
                    viewCountText = (MTextView) itemView.findViewById(R.id.viewCountText);
                    descText = (MTextView) itemView.findViewById(R.id.mediaDescText);
                    lengthText = (MTextView) itemView.findViewById(R.id.lengthText);
                    indexText = (MTextView) itemView.findViewById(R.id.indexView);

                }

                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    // Rebuilt on each tap so the list reflects the adapter's current items,
                    // including any swapped in by a later bind of the card.
                    collectMedia();
                    // The index is this row's position in the nested adapter, counted over all of
                    // its items.
                    getListener().onMediaClick(selectedMedia, getAdapterPosition());
                }

                private void collectMedia() {
                    List<RenderableItem> items = subAdapter.getItems();
                    selectedMedia.clear();
                    // Only items that are ServerBossMediaBean instances are collected; any other
                    // item type is left out.
                    for (RenderableItem item : items) {
                        if (item instanceof ServerBossMediaBean) {
                            selectedMedia.add((ServerBossMediaBean) item);
                        }
                    }
                }

                @Override
                protected void setItem(MyMediaItemModel.MMSubItemModel item) {
                    super.setItem(item);
                    coverView.setImageURI(item.coverUrl);
                    viewCountText.setText(ImageUtils.formatCount(LText.getLong(item.viewCount)));
                    descText.showText(item.words, View.GONE);
                    // The position indicator is hidden when there is a single item. Otherwise, for
                    // example, the second of three rows passes the arguments 2 and 3.
                    indexText.setVisibility(subAdapter.getItemCount() == 1 ? View.GONE : View.VISIBLE);
                    indexText.setText(indexText.getResources().getString(R.string.string_indicator, getAdapterPosition() + 1, subAdapter.getItemCount()));
                    // Type "1" darkens the cover and shows the play button and the length. The
                    // duration is multiplied by 1000 first, so "90" becomes 90000 before
                    // formatting. Any type other than "1" or "2" leaves these views as the
                    // previous bind set them.
                    if (String.valueOf(1).equals(item.type)) { // Video
                        coverView.setColorFilter(ContextCompat.getColor(coverView.getContext(), R.color.obscuration));
                        playButton.setVisibility(View.VISIBLE);
                        lengthText.setVisibility(View.VISIBLE);
                        lengthText.setText(DateUtils.formatDuration(LText.getLong(item.duration) * 1000));
                    } else if (String.valueOf(2).equals(item.type)) { // Image
                        coverView.clearColorFilter();
                        playButton.setVisibility(View.GONE);
                        lengthText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Professional section. Its more button always shows and calls onProfessionalBackgroundClick
     * with null, while tapping an entry passes that entry.
     */
    private static class ProfessionalBackgroundRenderer extends AbsBossInfoRenderer<ProfessionalBackgroundItemModel> {

        public ProfessionalBackgroundRenderer(Context context, BossHomeListener listener) {
            super(context, listener);
        }

        @NonNull
        @Override
        protected String getTitle() {
            return getContext().getString(R.string.string_boss_professional_background);
        }

        @Override
        protected void onMoreClick(@NonNull ProfessionalBackgroundItemModel viewItem) {
            getListener().onProfessionalBackgroundClick(null);
            Analytics.create().setAction("boss-profile-plus").addParam("p", "3").addParam("p2", "1").send();
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof ProfessionalBackgroundItemModel;
        }

        @NonNull
        @Override
        protected SubListAdapter createSubAdapter(@NonNull ProfessionalBackgroundItemModel model) {
            return new SubListAdapter(model.getItems(), getContext()) {
                @Override
                protected ViewRenderer createItemDelegate() {
                    return new ProfessionalBackgroundItemRenderer(ProfessionalBackgroundRenderer.this.getContext(), ProfessionalBackgroundRenderer.this.getListener());
                }
            };
        }

        private static class ProfessionalBackgroundItemRenderer extends SubItemRenderer<ProfessionalBackgroundItemModel.PBSubItemModel> {

            public ProfessionalBackgroundItemRenderer(Context context, BossHomeListener listener) {
                super(context, listener);
            }

            @NonNull
            @Override
            public ItemViewHolder<ProfessionalBackgroundItemModel.PBSubItemModel> createHolder(@Nullable ViewGroup parent) {
                return new ProfessionalBackgroundItemHolder(inflate2(R.layout.item_boss_professional_background, parent, false));
            }

            @Override
            public boolean canHandle(RenderableItem item) {
                return item instanceof ProfessionalBackgroundItemModel.PBSubItemModel;
            }

            private class ProfessionalBackgroundItemHolder extends ItemViewHolder<ProfessionalBackgroundItemModel.PBSubItemModel> {

                private final SimpleDraweeView companyLogoImage;
                private final MTextView companyNameText;
                private final MTextView positionText;
                private final MTextView workingTimeText;
                private final MTextView jobContentText;

                public ProfessionalBackgroundItemHolder(View itemView) {
                    super(itemView);
                    companyLogoImage = (SimpleDraweeView) itemView.findViewById(R.id.companyLogoImage);
                    companyNameText = (MTextView) itemView.findViewById(R.id.companyNameText);
                    positionText = (MTextView) itemView.findViewById(R.id.positionText);
                    workingTimeText = (MTextView) itemView.findViewById(R.id.workingTimeText);
                    jobContentText = (MTextView) itemView.findViewById(R.id.jobContentText);
                }

                @Override
                protected void setItem(@NonNull ProfessionalBackgroundItemModel.PBSubItemModel item) {
                    super.setItem(item);
                    companyLogoImage.setImageURI(item.brandLogo);
                    companyNameText.setText(item.company);
                    positionText.setText(item.positionName);
                    // Start and end dates are parsed to ints and formatted together as one range
                    // by LevelDataUtil.
                    workingTimeText.setText(LevelDataUtil.toRangeText(LText.getInt(item.startDate), LText.getInt(item.endDate)));
                    jobContentText.showText(item.workDescription, View.GONE);
                }

                @Override
                public void onClick(View v) {
                    // Does not call super, whose base implementation is empty. getItem is the
                    // bound entry, or null before the first bind.
                    ProfessionalBackgroundItemRenderer.this.getListener().onProfessionalBackgroundClick(getItem());
                }
            }
        }
    }

    /**
     * Education section. It works like the professional one but puts
     * EducationalBackgroundDecoration2 on its nested list.
     */
    private static class EducationalBackgroundRenderer extends AbsBossInfoRenderer<EducationalBackgroundItemModel> {

        public EducationalBackgroundRenderer(Context context, BossHomeListener listener) {
            super(context, listener);
        }

        @NonNull
        @Override
        protected String getTitle() {
            return getContext().getString(R.string.string_boss_educational_background);
        }

        @Override
        protected void onMoreClick(@NonNull EducationalBackgroundItemModel viewItem) {
            getListener().onEducationalBackgroundClick(null);
            Analytics.create().setAction("boss-profile-plus").addParam("p", "4").addParam("p2", "1").send();
        }

        @Override
        protected RecyclerView.ItemDecoration createItemDecoration() {
            return new EducationalBackgroundDecoration2();
        }

        @Override
        public boolean canHandle(RenderableItem item) {
            return item instanceof EducationalBackgroundItemModel;
        }

        @NonNull
        @Override
        protected SubListAdapter createSubAdapter(@NonNull EducationalBackgroundItemModel item) {
            return new SubListAdapter(item.getItems(), getContext()) {
                @Override
                protected ViewRenderer createItemDelegate() {
                    return new EducationalBackgroundItemRenderer(EducationalBackgroundRenderer.this.getContext(), EducationalBackgroundRenderer.this.getListener());
                }
            };
        }

        private static class EducationalBackgroundItemRenderer extends SubItemRenderer<EducationalBackgroundItemModel.EBSubItemModel> {

            public EducationalBackgroundItemRenderer(Context context, BossHomeListener listener) {
                super(context, listener);
            }

            @NonNull
            @Override
            public ItemViewHolder<EducationalBackgroundItemModel.EBSubItemModel> createHolder(@Nullable ViewGroup parent) {
                return new EducationalBackgroundItemHolder(inflate2(R.layout.item_boss_educational_background, parent, false));
            }

            @Override
            public boolean canHandle(RenderableItem item) {
                return item instanceof EducationalBackgroundItemModel.EBSubItemModel;
            }


            private class EducationalBackgroundItemHolder extends ItemViewHolder<EducationalBackgroundItemModel.EBSubItemModel> {
                private final MTextView universityNameText;
                private final MTextView majorText;
                private final MTextView learningTimeText;
                private final MTextView eduDescText;

                public EducationalBackgroundItemHolder(View itemView) {
                    super(itemView);
                    universityNameText = (MTextView) itemView.findViewById(R.id.universityNameText);
                    majorText = (MTextView) itemView.findViewById(R.id.majorText);
                    learningTimeText = (MTextView) itemView.findViewById(R.id.learningTimeText);
                    eduDescText = (MTextView) itemView.findViewById(R.id.eduDescText);
                }

                @Override
                protected void setItem(@NonNull EducationalBackgroundItemModel.EBSubItemModel item) {
                    super.setItem(item);
                    universityNameText.setText(item.school);
                    // Major and degree name are joined with " · " by ImageUtils.join.
                    majorText.setText(ImageUtils.join(" · ", new String[]{item.major, item.degreeName}));
                    // Start and end dates are parsed to ints and formatted as one range by
                    // EducateExpUtil.
                    learningTimeText.setText(EducateExpUtil.getRangeText(LText.getInt(item.startDate),
                            LText.getInt(item.endDate)));
                    eduDescText.showText(item.eduDesc, View.GONE);
                }

                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    // Passes the bound entry, unlike the add row and the section button, which
                    // both pass null.
                    getListener().onEducationalBackgroundClick(getItem());
                }
            }
        }
    }

    /**
     * Base holder. The whole item view is clickable and routed to onClick, which does nothing
     * unless overridden. getItem returns the last model passed to setItem, or null before the
     * first bind.
     */
    private static abstract class ItemViewHolder<M extends RenderableItem> extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final LayoutInflater inflater2;
        private final Context context2;
        /**
         * Set only by setItem, and null until the first bind.
         */
        private M item;

        public M getItem() {
            return item;
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Makes the whole row clickable and routes its taps to this holder's onClick.
            itemView.setOnClickListener(this);
            context2 = itemView.getContext();
            inflater2 = LayoutInflater.from(itemView.getContext());
        }

        /**
         * Overrides must call this so that getItem, which the click handlers rely on, returns
         * the bound model.
         */
        @CallSuper
        protected void setItem(@NonNull M item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
        }

    }

    /**
     * Callbacks for every tap on the page and its nested lists. The same instance reaches all
     * renderers from the adapter's constructor.
     */
    public interface BossHomeListener {
        /**
         * selectedMedia is the holder's own list, cleared and refilled on its next tap. Copy it if
         * it must outlive the call.
         */
        void onMediaClick(ArrayList<ServerBossMediaBean> selectedMedia, int selectedIndex);

        void onAddMediaClick();

        /**
         * Receives the talent section's header, a talent row's detailUrl, or the add row's text.
         */
        void onUrlClick(@Nullable String url);

        /**
         * Called only with a bound model, since the holder checks getItem for null first.
         */
        void onAddMoreClick(@NonNull CheckableSubItemModel checkableSubItemModel);

        /**
         * Null comes from the add row and from the section's more button. A bound entry comes from
         * tapping that entry.
         */
        void onProfessionalBackgroundClick(@Nullable ProfessionalBackgroundItemModel.PBSubItemModel pbSubItemModel);

        /**
         * Null comes from the add row and from the section's more button. A bound entry comes from
         * tapping that entry.
         */
        void onEducationalBackgroundClick(@Nullable EducationalBackgroundItemModel.EBSubItemModel ebSubItemModel);

        void onPersonalityTagClick(@Nullable Labels labels);
    }
}
