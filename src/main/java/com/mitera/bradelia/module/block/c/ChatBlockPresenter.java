/*
 * Binds a chat-style block page to a ChatBlockView and exposes a few page fields afterwards.
 * bindPage follows the same sequence as the basic presenter but passes the whole price card list,
 * a hint and two button lists, then builds the invoice note with its link span. getHint,
 * getOptionTip and isChatStyle read the page directly and fall back to an empty string or false
 * when it is null.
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
import com.zalsara.lbase.util.LText;

import net.bradelia.api.bean.ServerBlockPage;
import net.bradelia.api.bean.ServerHlShotDescBean;

/**
 * 沟通界面
 */

public class ChatBlockPresenter {
    private Activity activity;
    private ServerBlockPage page;
    private ChatBlockView view;
    private int businessType;

    public int getBusinessType() {
        return businessType;
    }

    public ChatBlockPresenter(Activity activity, ServerBlockPage page, ChatBlockView view) {
        this.activity = activity;
        this.view = view;
        this.page = page;
    }

    public void bindPage() {
        // A null page leaves businessType at 0 and the view untouched.
        if (page != null) {
            businessType = page.business;
            view.setTitle(page.title);
            if (!TextUtils.isEmpty(page.avatar)) {
                view.setAvatar(page.avatar);
            }
            view.setUserName(page.userName);

            ServerHlShotDescBean shortDescBean = page.shortDesc;
            SpannableStringBuilder shortDescBuilder = null;
            if (shortDescBean != null) {
                shortDescBuilder = ViewUtils.getHighlightText(shortDescBean.name, shortDescBean.highlightList);
            }
            ServerHlShotDescBean hlShortDescBean = page.hlShortDesc;
            SpannableStringBuilder hlShortDescBuilder = null;
            if (hlShortDescBean != null) {
                hlShortDescBuilder = ViewUtils.getHighlightText(hlShortDescBean.name, hlShortDescBean.highlightList);
            }
            view.setShortDescs(shortDescBuilder, hlShortDescBuilder);

            // The whole list goes to the view, not only its first card.
            view.setPriceCards(page.priceCardList);

            view.setHint(page.hint);

            view.setBottomDesc(page.bottomDesc);

            String desc = activity.getString(R.string.invoice_note);
            final SpannableString link = new SpannableString(desc);
            final String linkText = ImageUtils.getLinkText(desc);
            if (!LText.empty(linkText) && linkText.length() > 0) {
                // The span starts at the first match of the link's first character and always runs
                // to the note's end.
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
                            // A tap opens the extracted link text with the activity captured at
                            // construction.
                            ImageUtils.openLink(activity, linkText);
                        }// end onClick
                    }, index, desc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            view.setDescription(link);

            // Plain buttons and underlineButtonList are passed in one call.
            view.setButtons(page.buttonList, page.underlineButtonList);

            view.setAnimationText(page.animationTitle, page.animationHint);
        }
    }

    /**
     * Works without bindPage. It yields page.hint as is, possibly null, and gives an empty string
     * only when there is no page.
     */
    public String getHint(){
        return page!=null?page.hint:"";
    }

    public String getOptionTip(){
        return page!=null?page.optionTip:"";
    }

    /**
     * Returns false for a null page; otherwise the page's isChatVersion decides.
     */
    public boolean isChatStyle(){
        return page!=null&& page.isChatVersion();
    }
}
