/*
 * Fills a BasicBlockView from a server block page in one pass. bindPage copies the page's business
 * type for later reads, then pushes title, avatar, user name, highlighted short descriptions, the
 * first price card, bottom text and buttons to the view. It also builds the invoice note with a
 * clickable link span. Nothing happens while the page is null, so getBusinessType stays 0 until
 * bindPage runs on a non-null page.
 */
package com.mitera.bradelia.module.block.c;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import net.bradelia.api.bean.ServerBlockPage;
import net.bradelia.api.bean.ServerHlShotDescBean;
import net.bradelia.api.bean.ServerPriceCardBean;

public class BasicBlockPresenter {
    private Activity activity;
    private ServerBlockPage page;
    private BasicBlockView view;
    private int businessType;

    public int getBusinessType() {
        return businessType;
    }

    public BasicBlockPresenter(Activity activity, ServerBlockPage page, BasicBlockView view) {
        this.activity = activity;
        this.page = page;
        this.view = view;
    }

    public void bindPage() {
        if (page != null) {
            businessType = page.business;
            view.setTitle(page.title);//标题
            // An empty avatar skips the setter, so the view keeps whatever image it had.
            if (!TextUtils.isEmpty(page.avatar)) {
                view.setAvatar(page.avatar);
            }
            view.setUserName(page.userName);

            ServerHlShotDescBean shortDescBean = page.shortDesc;
            SpannableStringBuilder shortDescBuilder = null;
            if (shortDescBean != null) {
                // A missing description leaves its builder null, and that null is passed to the
                // view.
                shortDescBuilder = ViewUtils.getHighlightText(shortDescBean.name, shortDescBean.highlightList);
            }
            ServerHlShotDescBean hlShortDescBean = page.hlShortDesc;
            SpannableStringBuilder hlShortDescBuilder = null;
            if (hlShortDescBean != null) {
                hlShortDescBuilder = ViewUtils.getHighlightText(hlShortDescBean.name, hlShortDescBean.highlightList);
            }
            view.setShortDescs(shortDescBuilder, hlShortDescBuilder);  //短描述

            // Only the element at index 0 of priceCardList is shown.
            ServerPriceCardBean priceCardBean = LList.getElement(page.priceCardList, 0);//价格卡片
            view.setPriceCard(priceCardBean);

            view.setBottomDesc(page.bottomDesc);

            String desc = activity.getString(R.string.invoice_note);
            final SpannableString link = new SpannableString(desc);
            final String linkText = ImageUtils.getLinkText(desc);
            // The span runs from the first occurrence of the link text's first character to the
            // end of the note, drawn white and underlined. For example, a 20-character note whose
            // match is at index 12 gets a span over 12 to 20.
            if (!LText.empty(linkText) && linkText.length() > 0) {
                int index = desc.indexOf(linkText.charAt(0));
                if (index != -1) {
                    link.setSpan(new ClickableSpan() {

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.WHITE);
                            ds.setUnderlineText(true);
                        }

                        @Override
                        public void onClick(View widget) {
                            // A tap opens the extracted link text, not the whole note.
                            ImageUtils.openLink(activity, linkText);
                        }// end onClick
                    }, index, desc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            // The note is set even when no link was found, just without a span.
            view.setDescription(link);

            view.setButtons(page.buttonList);

            view.setAnimationText(page.animationTitle, page.animationHint);
        }
    }
}
