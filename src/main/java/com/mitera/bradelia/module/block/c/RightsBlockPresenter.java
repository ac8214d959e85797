/*
 * Binds a rights-card page to a RightsBlockView and opens its help page on request. bindPage sets
 * the header, help URL and short descriptions, then builds one BaseRightsView.RightsInfo from the
 * page's lines and prices, titled by templateId. Template 5 goes to the first card slot, and any
 * other template goes to the second. The note text comes from BasicDataManager when it has one,
 * else from the invoice note resource, and gets a clickable link span. openHelpPage shows the help
 * URL in WebViewActivity.
 */
package com.mitera.bradelia.module.block.c;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.vip.view.BaseRightsView;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.LText;

import net.bradelia.api.bean.ServerBlockPage;
import net.bradelia.api.bean.ServerHlShotDescBean;

public class RightsBlockPresenter {
    private Activity activity;
    private ServerBlockPage page;
    private RightsBlockView view;

    private int businessType;

    public int getBusinessType() {
        return businessType;
    }

    public RightsBlockPresenter(Activity activity, ServerBlockPage page, RightsBlockView view) {
        this.activity = activity;
        this.page = page;
        this.view = view;
    }

    public void bindPage() {
        if (page != null) {
            // Kept for getBusinessType; it stays 0 while the page is null.
            businessType = page.business;
            view.setTitle(page.title);
            // Passed to the view here and read again from the page by openHelpPage.
            view.setHelpUrl(page.helpUrl);
            view.setUserName(page.userName);
            if (!TextUtils.isEmpty(page.avatar)) {
                view.setAvatar(page.avatar);
            }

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

            // Only templateId 5 fills the first card. 6 and every other value fill the second
            // card, and those two branches differ only in the title text. For example, templateId
            // 3 takes the final branch.
            if (page.templateId == 5) {
                // This object is passed to setFirstRightsCard.
                BaseRightsView.RightsInfo secondRightsCard = new BaseRightsView.RightsInfo();
                secondRightsCard.setServerLines(page.lineList);
                secondRightsCard.setMarketPrice(page.originalPriceDesc);
                secondRightsCard.setDiscountPrice(page.currentPriceDesc);
                secondRightsCard.setTitle("VIP特权 提高效率");
                // All three branches use the same discount tag and the page's original and current
                // price texts.
                secondRightsCard.setDiscountTag("限时特惠");
                view.setFirstRightsCard(secondRightsCard);

            } else if (page.templateId == 6) {
                BaseRightsView.RightsInfo firstRightsCard = new BaseRightsView.RightsInfo();
                firstRightsCard.setServerLines(page.lineList);
                firstRightsCard.setMarketPrice(page.originalPriceDesc);
                firstRightsCard.setDiscountPrice(page.currentPriceDesc);
                firstRightsCard.setTitle("职位畅聊卡");
                firstRightsCard.setDiscountTag("限时特惠");
                view.setSecondRightsCard(firstRightsCard);

            } else {
                BaseRightsView.RightsInfo firstRightsCard = new BaseRightsView.RightsInfo();
                firstRightsCard.setServerLines(page.lineList);
                firstRightsCard.setMarketPrice(page.originalPriceDesc);
                firstRightsCard.setDiscountPrice(page.currentPriceDesc);
                firstRightsCard.setTitle("畅聊卡");
                firstRightsCard.setDiscountTag("限时特惠");
                view.setSecondRightsCard(firstRightsCard);
            }
            view.setButtons(page.buttonList, page.underlineButtonList);

            // A null service hint falls back to the invoice note resource, while a non-null hint,
            // even an empty one, is used as is.
            String desc = BasicDataManager.getInstance().getHotJobServiceHint();
            if (desc == null) desc = activity.getString(R.string.invoice_note);
            final SpannableString link = new SpannableString(desc);
            final String linkText = ImageUtils.getLinkText(desc);
            if (!LText.empty(linkText) && linkText.length() > 0) {
                // The span starts at the first match of the link's first character and runs to the
                // end of the text.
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
                            ImageUtils.openLink(activity, linkText);
                        }// end onClick
                    }, index, desc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            view.setDescription(link);

            view.setAnimationText(page.animationTitle, page.animationHint);
        }
    }

    /**
     * Does nothing without a page. Otherwise it passes helpUrl under the DATA_URL extra, even if
     * bindPage never ran or the URL is null.
     */
    public void openHelpPage() {
        if (page != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("DATA_URL", page.helpUrl);
            ActivityNavigator.startActivity(activity, intent);
        }
    }
}
