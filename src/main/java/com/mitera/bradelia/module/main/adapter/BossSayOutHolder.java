/*
 * Binds a ServerBossTalkBean to a header view with a title, an icon, and a RecyclerView that lists
 * the talk's cards followed by one trailing "more" item. The list uses a
 * RendererRecyclerViewAdapter with two renderers, and each item goes to the renderer whose
 * canHandle accepts its class. Clicks on the icon, on a card or on the "more" item each build a
 * SchemeRouter from a URL in the bound data and dispatch it. The icon click reads the talk field,
 * so bind must run before the icon can be tapped.
 */
package com.mitera.bradelia.module.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.adapter.RenderableItem;
import com.mitera.bradelia.common.adapter.RendererRecyclerViewAdapter;
import com.mitera.bradelia.common.adapter.ViewRenderer;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.views.MTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.bradelia.api.bean.LocalBossTalkMoreBean;
import net.bradelia.api.bean.ServerBossTalkBean;
import net.bradelia.api.bean.ServerBossTalkListBean;

public class BossSayOutHolder implements View.OnClickListener {

  private final MTextView titleView;
  private final SimpleDraweeView iconView;
  private final RecyclerView listView;

  /**
   * Null until the first bind. It is replaced on every bind and read by onClick.
   */
  private ServerBossTalkBean talk;

  /**
   * Created only on the first bind and kept, so later binds can hand the new talk to the renderer
   * without rebuilding the adapter.
   */
  private MoreItemRenderer moreItemRenderer;

  public BossSayOutHolder(View rootView) {
    this.titleView = (MTextView) rootView.findViewById(R.id.tv_top_title);
    this.iconView = (SimpleDraweeView) rootView.findViewById(R.id.iv_say_out);
    this.iconView.setOnClickListener(this);
    this.listView = (RecyclerView) rootView.findViewById(R.id.boss_say_out_list);
  }

  public void bind(@NonNull ServerBossTalkBean talk) {
    this.talk = talk;
    this.getViewType();
  }

  /**
   * Fills the header views, then builds the card list and either creates the adapter or refreshes
   * the existing one.
   */
  private void getViewType() {
    this.titleView.setText(talk.zhiShuoTopTitle);
    this.iconView.setImageURI(talk.zhiShuoIcon);

    // the cards are followed by a trailing "more" item
    List list = new ArrayList<>();
    list.addAll(talk.cardList);
    list.add(new LocalBossTalkMoreBean());

    // The adapter and its renderers are created only on the first bind. Later binds replace the
    // items and hand the new talk to MoreItemRenderer.
    RendererRecyclerViewAdapter adapter =
        (RendererRecyclerViewAdapter) this.listView.getAdapter();
    if (adapter == null) {
      Context context = this.listView.getContext();
      adapter = new RendererRecyclerViewAdapter(list, context);
      adapter.addRenderer(new ListItemRenderer(context));
      this.moreItemRenderer = new MoreItemRenderer(talk, context);
      adapter.addRenderer(this.moreItemRenderer);
      this.listView.setAdapter(adapter);
    } else {
      // Existing "more" holders still hold the old talk. MoreItemRenderer.bindViewHolder copies
      // this new value into them when notifyDataSetChanged rebinds each row.
      this.moreItemRenderer.talk = talk;
      adapter.setItems(list);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_say_out:
        (new SchemeRouter(iconView.getContext(), talk.hasMoreUrl)).dispatch();
        break;
      default:
        break;
    }
  }

  /**
   * Draws each ServerBossTalkListBean card. Its view type comes from allocateViewType(), separate
   * from the "more" renderer's.
   */
  private static class ListItemRenderer extends ViewRenderer<ServerBossTalkListBean,
      ListItemRenderer.ListItemViewHolder> {

    public ListItemRenderer(Context context) {
      super(allocateViewType(), context);
    }

    @Override
    public void bindViewHolder(@NonNull ServerBossTalkListBean talk, @NonNull ListItemViewHolder holder) {
      holder.bind(talk);
    }

    @NonNull
    @Override
    public ListItemViewHolder createViewHolder(@Nullable ViewGroup parent) {
      // The parent is passed with attachToRoot false, so the layout params come from the
      // RecyclerView but the RecyclerView itself attaches the view.
      return new ListItemViewHolder(
          LayoutInflater.from(this.getContext()).inflate(R.layout.item_boss_say_out_item, parent,
              false));
    }

    @Override
    public boolean canHandle(RenderableItem item) {
      return item instanceof ServerBossTalkListBean;
    }

    /**
     * The listener sits on the whole item view, and the current card is kept so the click routes
     * to that card's buttonUrl.
     */
    static class ListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

      private MTextView titleView;
      private SimpleDraweeView avatarView;
      private MTextView nameView;
      private MTextView onlookersView;
      private MTextView seeTalkView;

      private ServerBossTalkListBean talk;

      public ListItemViewHolder(View itemView) {
        super(itemView);
        this.titleView = (MTextView) itemView.findViewById(R.id.tv_say_out_title);
        this.avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_boss_avatar);
        this.nameView = (MTextView) itemView.findViewById(R.id.tv_name_position);
        this.onlookersView = (MTextView) itemView.findViewById(R.id.tv_onlookers);
        this.seeTalkView = (MTextView) itemView.findViewById(R.id.tv_see_his_talk);
        itemView.setOnClickListener(this);
      }

      public void bind(@NonNull ServerBossTalkListBean talk) {
        this.talk = talk;
        this.render();
      }

      private void render() {
        this.titleView.setText(talk.zhiShuoTitle);

        this.avatarView.setImageURI(talk.bossAvatar);

        // Joins name and title as "bossName · bossTitle", formatted with the device's default
        // locale.
        this.nameView.setText(String.format(Locale.getDefault(), "%s · %s", talk.bossName,
            talk.bossTitle));

        this.onlookersView.setText(talk.bottomHint);

        this.seeTalkView.setText(talk.buttonText);
      }

      @Override
      public void onClick(View v) {
        switch (v.getId()) {
          // The listener is on itemView, so routing happens only when the inflated root view has
          // the id root_item.
          case R.id.root_item:
            (new SchemeRouter(this.titleView.getContext(), talk.buttonUrl)).dispatch();
            break;
          default:
            break;
        }
      }
    }
  }

  private static class MoreItemRenderer extends ViewRenderer<LocalBossTalkMoreBean,
      MoreItemRenderer.MoreViewHolder> {

    /**
     * Shared source of the talk. The constructor sets it, the outer holder replaces it on each
     * rebind, and it is copied into every holder at bind time.
     */
    private ServerBossTalkBean talk;

    public MoreItemRenderer(ServerBossTalkBean talk, Context context) {
      super(allocateViewType(), context);
      this.talk = talk;
    }

    @Override
    public void bindViewHolder(@NonNull LocalBossTalkMoreBean more, @NonNull MoreViewHolder holder) {
      // Only the talk matters for the "more" row, so binding just refreshes the holder's talk from
      // the renderer.
      holder.talk = this.talk;
    }

    @NonNull
    @Override
    public MoreViewHolder createViewHolder(@Nullable ViewGroup parent) {
      return new MoreViewHolder(LayoutInflater.from(this.getContext()).inflate(
          R.layout.item_boss_say_out_more_item, parent, false), talk);
    }

    @Override
    public boolean canHandle(RenderableItem item) {
      return item instanceof LocalBossTalkMoreBean;
    }

    static class MoreViewHolder extends RecyclerView.ViewHolder {

      private ServerBossTalkBean talk;

      public MoreViewHolder(final View itemView, final ServerBossTalkBean talk) {
        super(itemView);
        this.talk = talk;
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            (new SchemeRouter(itemView.getContext(), MoreViewHolder.this.talk.hasMoreUrl))
                .dispatch();
          }
        });
      }
    }
  }
}
