/*
 * Static view helpers with no shared state. They load an avatar and test whether a touch falls
 * outside an edit text. They put colour or bold spans on index ranges sent by the server, and
 * measure a view's position below the status bar. They mask a phone number and open the boss's
 * company page. getHighlightText delegates to highlightWithColor, and openCompanyHomePage
 * delegates to openBrandPage.
 */
package com.mitera.bradelia.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.block.utils.FakeBoldStyle;
import com.mitera.bradelia.module.commend.entity.AutoCompleteIndexBean;
import com.mitera.bradelia.module.company.activity.EditCompanyDetailActivity;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.AxisBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.module.my.activity.homepage.HomePageNotOpenActivity;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MEditText;
import com.zalsara.lbase.util.LList;

import java.util.List;

import net.bradelia.api.bean.ServerHighlightListBean;

public class ViewUtils {

    public static void loadAvatar(SimpleDraweeView headIv, int avatarId, String avatarUrl) {
        if (headIv != null) {
            // The built-in avatar for ids 1 to 16 is used only when there is no URL; otherwise the
            // URL is loaded, even if the id is also valid.
            if (TextUtils.isEmpty(avatarUrl) && avatarId > 0 && avatarId < 17) {
                headIv.setImageURI(ImageUtils.getUri(PhotoHelper.getAvatarResId(avatarId)));
            } else {
                headIv.setImageURI(ImageUtils.getUri(avatarUrl));
            }
        }
    }

    public static boolean isTouchOutside(View view, MotionEvent event) {
        boolean isTouchOutside = false;
        // Only MEditText or EditText views are measured; any other view, and null, returns false.
        if (view != null && view instanceof MEditText || view instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Bounds are strict, so a touch exactly on an edge counts as outside. The event's X
            // and Y are compared with the view's position in its window.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
            } else {
                isTouchOutside = true;
            }
        }
        return isTouchOutside;
    }

    /**
     * 按索引区间高亮显示
     */
    public static SpannableStringBuilder highlightAutoComplete(String text, List<AutoCompleteIndexBean> starts, int highlightColor) {
        // Unlike highlightWithColor, this needs a non-null text and a non-null list.
        int textLen = text.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ForegroundColorSpan span;
        int start, end;
        int listSize = starts.size();
        for (int i = 0; i < listSize; i++) {
            AutoCompleteIndexBean bean = starts.get(i);
            if (bean != null) {
                start = bean.startIdx;
                end = bean.endIdx;
                // Ranges are end-exclusive and must fit the text. With a text of length 5, [3,5)
                // is highlighted and [3,7) is skipped.
                if (start >= 0 && end > start && end <= textLen) {
                    span = new ForegroundColorSpan(highlightColor);
                    ssb.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ssb;
    }

    /**
     * 设置指定颜色
     */
    public static SpannableStringBuilder highlightWithColor(String text, List<ServerHighlightListBean> starts, int highlightColor) {
        // Null or empty text returns null. A null list returns the text with no spans.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        int textLen = text.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ForegroundColorSpan span;
        int start, end;
        if (starts != null) {
            int listSize = starts.size();
            for (int i = 0; i < listSize; i++) {
                ServerHighlightListBean bean = starts.get(i);
                if (bean != null) {
                    start = bean.startIndex;
                    end = bean.endIndex;
                    if (start >= 0 && end > start && end <= textLen) {
                        span = new ForegroundColorSpan(highlightColor);
                        ssb.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return ssb;
    }


    /**
     * Highlights the ranges in the app's green, for callers that have no colour of their own.
     */
    public static SpannableStringBuilder getHighlightText(String text, List<ServerHighlightListBean> starts) {
        // Needs App.get() to supply a context for resolving the colour.
        return highlightWithColor(text, starts, ContextCompat.getColor(App.get().getContext(), R.color.app_green));
    }

    /**
     * 设置加粗
     */
    public static SpannableStringBuilder boldHighlight(String text, List<ServerHighlightListBean> starts) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        int textLen = text.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        FakeBoldStyle span;
        int start, end;
        if (starts != null) {
            int listSize = starts.size();
            for (int i = 0; i < listSize; i++) {
                ServerHighlightListBean bean = starts.get(i);
                if (bean != null) {
                    start = bean.startIndex;
                    end = bean.endIndex;
                    if (start >= 0 && end > start && end <= textLen) {
                        // Same range rules as highlightWithColor, but each valid range gets a
                        // FakeBoldStyle created with Typeface.BOLD instead of a colour.
                        span = new FakeBoldStyle(Typeface.BOLD);
                        ssb.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return ssb;
    }

    /***获取当前View位置*/
    public static AxisBean getViewPosition(Activity activity, View view) {
        AxisBean axisBean = null;
        if (activity != null && !activity.isFinishing() && view != null) {
            int[] location = new int[2];
            // The screen y is shifted by the top of the visible window frame. For example, a view
            // at y=300 with frame.top=60 gives 240. The result is null when the activity is null
            // or finishing, or the view is null.
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            axisBean = new AxisBean(x, y - statusBarHeight, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return axisBean;
    }

    /**
     * 隐藏手机号
     */
    public static String maskPhone(String phone) {
        // Lengths 6 to 11 are masked, for example "12345678901" becomes "123 **** 8901" and
        // "12345678" becomes "123 *** 78". Other lengths return unchanged, and a null phone
        // throws.
        int length = phone.length();
        switch (length) {
            case 6:
                phone = phone.substring(0, 3) + " ***";
                break;
            case 7:
                phone = phone.substring(0, 3) + " ****";
                break;
            case 8:
            case 9:
                phone = phone.substring(0, 3) + " *** " + phone.substring(6, phone.length());
                break;
            case 10:
            case 11:
                phone = phone.substring(0, 3) + " **** " + phone.substring(7, phone.length());
                break;
        }
        return phone;
    }

    //如果是BOSS，打开自己的企业主页
    public static void openCompanyHomePage(Activity activity) {
        UserBean user = UserManager.getLoginUser();
        BossInfoBean bossInfo = null;
        if (user != null) {
            bossInfo = user.bossInfo;
        }
        if (bossInfo != null) {
            // Does nothing if there is no user or boss info. The not-open page is shown unless the
            // user is a boss, certification equals 3 and a first brand exists.
            if (!UserManager.isBoss(user) || bossInfo.certification != 3 || LList.getElement(bossInfo.brandList, 0) == null) {
                ActivityNavigator.startActivity(activity, new Intent(activity, HomePageNotOpenActivity.class));
                return;
            }
            ViewUtils.openBrandPage(activity, bossInfo.brandList.get(0), bossInfo.companyActiveUrl);
        }
    }

    public static void openBrandPage(Activity activity, BrandInfoBean brandInfoBean, String activeUrl) {
        Intent it;
        // A brand whose decoration is complete opens the edit screen. Otherwise a web view loads
        // activeUrl with the refresh flag set.
        if (brandInfoBean.isDecorateComplete) {
            it = new Intent(activity, EditCompanyDetailActivity.class);
        } else {
            it = new Intent(activity, WebViewActivity.class);
            it.putExtra("DATA_URL", activeUrl);
            it.putExtra("com.mitera.bradelia.IS_REFRESH_F3", true);
        }
        ActivityNavigator.startActivity(activity, it);
    }

}
