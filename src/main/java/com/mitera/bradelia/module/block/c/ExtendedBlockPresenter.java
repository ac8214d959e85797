/*
 * Binds a rights-introduction page to an ExtendedBlockView. bindPage copies the business type and
 * sets the shared header and short descriptions. The page's upgrade flag then chooses the price
 * label, the tag image and whether the upgrade description is visible. Next it passes the
 * description list, current price text, invoice note with link span, buttons and animation text. A
 * null page leaves the view untouched and the business type at 0.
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
 * 权益介绍
 */

public class ExtendedBlockPresenter {
    private Activity activity;
    private ServerBlockPage page;
    private ExtendedBlockView view;
    private int businessType;

    public int getBusinessType() {
        return businessType;
    }

    public ExtendedBlockPresenter(Activity activity, ServerBlockPage page, ExtendedBlockView view) {
        this.activity = activity;
        this.page = page;
        this.view = view;
    }

    public void bindPage() {
        if (page != null) {
            businessType = page.business;
            view.setTitle(page.title);//标题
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
            view.setShortDescs(shortDescBuilder, hlShortDescBuilder);  //短描述

            view.setPriceTitle(page.priceTitle);

            // When upgrade is true, the label names the price needed to upgrade; otherwise it
            // names the total value of the rights.
            view.setPriceLabel(page.upgrade ? "升级所需价格" : "权益总价值");

            // The same flag picks the upgrade tag image or the recommend tag image.
            view.setTagRes(page.upgrade ? R.mipmap.ic_privilege_upgrade_tag : R.mipmap.ic_privilege_recommend_tag_right);

            // The text is always passed and only the visibility changes, GONE when upgrade is
            // false, so a hidden view still holds the text.
            view.setUpgradeDescWithVisibility(page.upgradeDesc, page.upgrade ? View.VISIBLE : View.GONE);

            view.setBottomDesc(page.bottomDesc);

            view.setDescList(page.descList);

            view.setCurrentPriceDesc(page.currentPriceDesc);

            String desc = activity.getString(R.string.invoice_note);
            final SpannableString link = new SpannableString(desc);
            final String linkText = ImageUtils.getLinkText(desc);
            // This is skipped when the note yields no link text, and the note is then set without
            // a span.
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
                            // A tap opens the extracted link text with the activity captured at
                            // construction.
                            ImageUtils.openLink(activity, linkText);
                        }// end onClick
                    }, index, desc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            view.setDescription(link);

            // Both button groups come from the page unchanged.
            view.setButtons(page.buttonList, page.underlineButtonList);

            view.setAnimationText(page.animationTitle, page.animationHint);
        }
    }
}
