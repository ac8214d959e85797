/*
 * Renders the boss-talk section: a title, an icon, and one inflated question-and-answer row for
 * each card in the talk bean. Both bind methods share the same layout steps. bindTalk opens the
 * icon's URL and each card's URL in WebViewActivity through the DATA_URL extra. bindTalkWithClick
 * sends every click to one listener from the caller. Both clear the container before adding rows,
 * and a null detail bean leaves all views untouched.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.position.entity.JobBossTalkInfo;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;
import com.lordera.ui.CollapseTextView;

import net.bradelia.api.bean.job.ServerBossTalkCardItemBean;
import net.bradelia.api.bean.job.ServerBossTalkInfoBean;

public class JobBossTalkCtBViewHolder extends RecyclerView.ViewHolder {
    private MTextView titleView;
    private SimpleDraweeView iconView;
    private LinearLayout qaContainer;

    public JobBossTalkCtBViewHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.tv_boss_talk_title);
        iconView = itemView.findViewById(R.id.iv_boss_talk_icon);
        qaContainer = itemView.findViewById(R.id.ll_qa);
    }

    /**
     * talkInfo must be non-null. Its bossTalkDetailBean may be null, in which case nothing is
     * bound.
     */
    public void bindTalk(final Activity activity, final JobBossTalkInfo talkInfo) {
        final ServerBossTalkInfoBean bossTalkDetailBean = talkInfo.bossTalkDetailBean;
        if (bossTalkDetailBean != null) {
            titleView.setText(bossTalkDetailBean.zhiShuoTopTitle);
            // icon
            if (!TextUtils.isEmpty(bossTalkDetailBean.zhiShuoIcon)) {
                iconView.setImageURI(ImageUtils.toImageUri(bossTalkDetailBean.zhiShuoIcon));
            }
            // The URL is read from the captured bean at tap time. An empty URL makes the tap do
            // nothing.
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(bossTalkDetailBean.zhiShuoUrl)) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("DATA_URL", bossTalkDetailBean.zhiShuoUrl);
                        ActivityNavigator.startActivity(activity, intent);
                    }
                }
            });

            // qa list
            qaContainer.removeAllViews();

            if (!LList.isEmpty(bossTalkDetailBean.cardList)) {
                for (final ServerBossTalkCardItemBean bean : bossTalkDetailBean.cardList) {
                    // Null entries in cardList are skipped, adding no row.
                    if (bean != null) {
                        // q and a
                        View qaView = LayoutInflater.from(activity).inflate(R.layout.item_boss_talk_question_and_answer, null);
                        MTextView questionView = qaView.findViewById(R.id.tv_boss_talk_question);
                        CollapseTextView answerView = qaView.findViewById(R.id.tv_boss_talk_answer);
                        questionView.showText(bean.zhiShuoTitle, View.GONE);
                        // An empty answer hides the collapsible view. A non-empty one is shown and
                        // limited to three lines.
                        if (TextUtils.isEmpty(bean.zhiShuoContent)) {
                            answerView.setVisibility(View.GONE);
                        } else {
                            answerView.setVisibility(View.VISIBLE);
                            // The width is the display width minus 48dp; for example, 1080px at
                            // density 3 gives 936px. Max lines and width are set before the text
                            // is passed to setCloseText.
                            int offsetWidth = App.get().getDisplayWidth() - Scale.dip2px(activity, 48);
                            answerView.setMaxLines(3);
                            answerView.initWidth(offsetWidth);
                            answerView.setCloseText(bean.zhiShuoContent);
                        }
                        // Each row's listener captures its own bean, so a tap opens that card's
                        // URL rather than another card's.
                        qaView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!TextUtils.isEmpty(bean.zhiShuoUrl)) {
                                    Intent intent = new Intent(activity, WebViewActivity.class);
                                    intent.putExtra("DATA_URL", bean.zhiShuoUrl);
                                    ActivityNavigator.startActivity(activity, intent);
                                }
                            }
                        });
                        qaContainer.addView(qaView);
                    }
                }
            }
        }
    }

    /**
     * Does the same binding as bindTalk. Here the icon and every row share the given listener,
     * which receives either the icon view or a row view as its argument.
     */
    public void bindTalkWithClick(final Activity activity, final JobBossTalkInfo talkInfo, View.OnClickListener listener) {
        final ServerBossTalkInfoBean bossTalkDetailBean = talkInfo.bossTalkDetailBean;
        if (bossTalkDetailBean != null) {
            titleView.setText(bossTalkDetailBean.zhiShuoTopTitle);
            // icon
            if (!TextUtils.isEmpty(bossTalkDetailBean.zhiShuoIcon)) {
                iconView.setImageURI(ImageUtils.toImageUri(bossTalkDetailBean.zhiShuoIcon));
            }
            // Replaces whatever listener an earlier bindTalk call put on the icon.
            iconView.setOnClickListener(listener);

            // qa list
            qaContainer.removeAllViews();

            if (!LList.isEmpty(bossTalkDetailBean.cardList)) {
                for (final ServerBossTalkCardItemBean bean : bossTalkDetailBean.cardList) {
                    if (bean != null) {
                        // q and a
                        View qaView = LayoutInflater.from(activity).inflate(R.layout.item_boss_talk_question_and_answer, null);
                        MTextView questionView = qaView.findViewById(R.id.tv_boss_talk_question);
                        CollapseTextView answerView = qaView.findViewById(R.id.tv_boss_talk_answer);
                        questionView.showText(bean.zhiShuoTitle, View.GONE);
                        if (TextUtils.isEmpty(bean.zhiShuoContent)) {
                            answerView.setVisibility(View.GONE);
                        } else {
                            answerView.setVisibility(View.VISIBLE);
                            int offsetWidth = App.get().getDisplayWidth() - Scale.dip2px(activity, 48);
                            answerView.setMaxLines(3);
                            answerView.initWidth(offsetWidth);
                            answerView.setCloseText(bean.zhiShuoContent);
                        }
                        // Every row gets the same listener instance. No card URL is opened here.
                        qaView.setOnClickListener(listener);
                        qaContainer.addView(qaView);
                    }
                }
            }
        }
    }
}
