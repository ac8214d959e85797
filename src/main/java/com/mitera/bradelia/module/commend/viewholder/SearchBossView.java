/*
 * A search-result row for a boss. bind fills the avatar, certification badge, name,
 * brand-and-title line and a clickable info line from a SearchBossBean. The views must already
 * have been looked up in onFinishInflate. relatedCount picks one of two modes for the info line.
 * Above zero, it offers bosses related to the keyword and passes clicks to the adapter's
 * RangeListener. Otherwise it shows the job count and opens BossAllJobsActivity. Either click
 * sends an analytics event with the bean's lid, with p set to 1 or 2 by mode.
 */
package com.mitera.bradelia.module.commend.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.commend.delegate.SearchItemFactory;
import com.mitera.bradelia.module.commend.interfaces.RangeListener;
import com.mitera.bradelia.module.commend.interfaces.DisableableItem;
import com.mitera.bradelia.module.commend.entity.SearchBossBean;
import com.mitera.bradelia.module.position.BossAllJobsActivity;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LText;

import java.util.Locale;

public class SearchBossView extends BaseSearchItemView<SearchBossBean> {

    /**
     * Created in the constructor and filled in onFinishInflate, so it exists before inflation
     * ends.
     */
    private BossItemViews views;

    public SearchBossView(Context context, AttributeSet attr) {
        super(context, attr);
        views = new BossItemViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        views.avatar = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        views.tagIcon = (ImageView) findViewById(R.id.iv_tag);
        views.nameText = (MTextView) findViewById(R.id.tv_boss_name);
        views.positionText = (MTextView) findViewById(R.id.tv_boss_position);
        views.infoText = (MTextView) findViewById(R.id.tv_position_info);
    }

    @Override
    public void bind(SearchBossBean data, String source) {
        super.bind(data, source);
        bindBoss(data, source, views);
    }

    /**
     * The source string passed from bind serves as the search keyword shown in the related-bosses
     * text. A null bean returns without touching the views, so whatever they showed stays.
     */
    private void bindBoss(final SearchBossBean bossBean, final String keyword, BossItemViews views) {
        if (bossBean == null) {
            return;
        }
        views.avatar.setImageURI(bossBean.avatarUrl);
        // The badge is shown only for certification value 3. Any other value hides it and frees
        // its space.
        views.tagIcon.setVisibility(bossBean.certification == 3 ? View.VISIBLE : View.GONE);
        views.nameText.showText(bossBean.bossName, 8);

        // For example, brand X with title Y gives "X · Y". Brand only gives "X · ", and trim
        // leaves "X ·". Title only gives "Y", and neither gives an empty line.
        String position = "";
        if (!LText.empty(bossBean.brandName)) {
            position += bossBean.brandName + " · ";
        }
        if (!LText.empty(bossBean.bossTitle)) {
            position += bossBean.bossTitle;
        }
        views.positionText.setText(position.trim());

        // Zero or a negative relatedCount falls through to the job-count mode.
        if (bossBean.relatedCount > 0) {
            // htmlEncode keeps <, > or & in the keyword from being read as markup by
            // Html.fromHtml, and String.valueOf turns a null keyword into "null". For example,
            // keyword java with count 12 gives 查看与java相关的12个BOSS, with 12 in teal.
            String info = String.format(Locale.getDefault(),
                    "<font color='#aaaaaa'>查看与%s相关的</font><font color='#2DB4B4'>%d</font><font color='#aaaaaa'>个BOSS</font>",
                    TextUtils.htmlEncode(String.valueOf(keyword)), bossBean.relatedCount > 0 ? bossBean.relatedCount : 0
            );
            views.infoText.setText(Html.fromHtml(info));
            // Each branch sets its own drawable and listener, so rebinding this view in the other
            // mode replaces both.
            views.infoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.f3_right_arrow_grey, 0);
            views.infoText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RangeListener listener = getComponentClickListener();
                    if (listener != null) {
                        // The argument 2 here, against 1 in SearchCompanyView, is all the listener
                        // receives to tell the two rows apart.
                        listener.onYearSelected(2);
                    } else {
                        // Without a RangeListener adapter the click only logs, but the analytics
                        // event below is still sent.
                        L.e(SearchBossView.class.getSimpleName(), "视图所在的Adapter未绑定，或Adapter不是" +
                                "GeekSearchResultByPositionAdapter，无法触发跳转动作");
                    }
                    //埋点
                    Analytics.create()
                            .setAction("g-search-more-boss")
                            .addParam("p", "1")
                            .addParam("p4", bossBean.lid)
                            .send();
                }
            });
        } else {
            // A negative jobCount is shown as 0. For example, jobCount 5 gives 发布了5个热招职位, with 5
            // highlighted.
            String info = "<font color='#aaaaaa'>发布了</font><font color='#2DB4B4'>"
                    + (bossBean.jobCount < 0 ? 0 : bossBean.jobCount)
                    + "</font><font color='#aaaaaa'>个热招职位</font>";
            views.infoText.setText(Html.fromHtml(info));
            views.infoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            views.infoText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), BossAllJobsActivity.class);
                    // NEW_TASK lets the start succeed even when getContext() is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("DATA_LID", bossBean.lid);
                    intent.putExtra(AppConstants.dataId, bossBean.bossUserId);
                    intent.putExtra(AppConstants.dataFrom, 4);
                    ActivityNavigator.startActivity(getContext(), intent);
                    //埋点
                    Analytics.create()
                            .setAction("g-search-more-boss")
                            .addParam("p", "2")
                            .addParam("p4", bossBean.lid)
                            .send();
                }
            });
        }
    }

    /**
     * Registers this view under search_boss with item_search_boss. It matches only SearchBossBean
     * instances, so a null entity is rejected.
     */
    public static class SearchBossItemType extends SearchItemFactory {
        public SearchBossItemType(Context context) {
            super("search_boss", SearchBossView.class, R.layout.item_search_boss, context);
        }

        @Override
        public boolean accepts(DisableableItem entity) {
            return (entity instanceof SearchBossBean);
        }
    }

    /*package*/ static class BossItemViews {
        SimpleDraweeView avatar;
        ImageView tagIcon;
        MTextView nameText;
        MTextView positionText;
        MTextView infoText;
    }
}
