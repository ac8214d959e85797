/*
 * Shows a dismissible one-line tip bar, built either from the logged-in user's credit level or
 * from text the caller supplies, and keeps it hidden for 15 days once the user closes or taps it.
 * The view starts GONE. showLevelTip and showTip each check the stored per-user time first, then
 * clear the children and inflate one fresh tip row. Closing and tapping both write the current
 * time to SP under the uid-prefixed key, and later show calls read that time to decide whether to
 * return early. Body taps go to the listener set through setOnClickTip, with a flag that tells
 * which kind of tip was shown.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.SP;

public class CreditScoreView extends LinearLayout{
    /**
     * Also rewritten when the tip body is tapped, not only on close. The uid is prefixed on each
     * read and write.
     */
    private static final String spKeyValidate = "SP_VALIDATE"; //用户关闭credit score后的时间
    /**
     * Optional; when it is null, tapping the tip body still records the time but opens nothing.
     */
    private OnTipClickListener tipListener;

    public CreditScoreView(Context context) {
        this(context, null);
    }

    public CreditScoreView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreditScoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Hidden until a show method finds something to display, so an unused view takes no space.
        setVisibility(GONE);
    }

    public void setOnClickTip(OnTipClickListener listener){
        tipListener = listener;
    }

    /**
     * Shared by both tip kinds but wired only to the close icon; it records the time and hides the
     * whole view, while a body tap records the time and leaves the tip visible.
     */
    private OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_close:
                    saveDismissTime();
                    setVisibility(GONE);
                    break;
            }
        }
    };

    /**
     * Returns early while 15 days or less have passed since the stored time. With no stored time,
     * or after 15 days, the tip is rebuilt.
     */
    public void showLevelTip(){
        if(isDismissExpired()){
            return;
        }
        UserBean bean = UserManager.getLoginUser();
        if(bean != null && bean.bossInfo != null){
            // Maps the numeric level to a style entry: 300, for example, gives a #FFF2BB
            // background, #DC9827 text and the brown close icon. A value with no entry, such as
            // 350, gives null, and the view is left as it was.
            CreditLevel creditLevel = CreditLevel.getCreditLevel(bean.bossInfo.creditLevel);
            if (creditLevel != null && !LText.empty(creditLevel.desc)) {
                setVisibility(VISIBLE);
                // Clears any earlier tip so that repeated calls show one row instead of stacking
                // rows.
                removeAllViews();
                // Inflating with this as the parent but attachToRoot false gives the row this
                // layout's params before addView attaches it.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_credit_score, this, false);
                LinearLayout llParent = (LinearLayout) view.findViewById(R.id.ll_parent);
                TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
                ivClose.setImageResource(creditLevel.closeIcon);
                ivClose.setOnClickListener(closeClickListener);
                llParent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveDismissTime();
                        if (tipListener != null) {
                            // Level tips always send the fixed credit home URL together with true.
                            tipListener.onTipClick(ApiUrls.userCreditHomeUrl, true);
                        }
                    }
                });
                // Color.parseColor throws on a string it cannot parse, so the color fields of the
                // entries must stay in #RRGGBB form.
                tvContent.setTextColor(Color.parseColor(creditLevel.textColor));
                tvContent.setText(creditLevel.desc);
                llParent.setBackgroundColor(Color.parseColor(creditLevel.bgColorRgb));
                addView(view);
            }
        }
    }

    /**
     * Shows caller text on the fixed tips background with the close icon the layout already has.
     * Unlike showLevelTip it does not test desc for emptiness. On a body tap, tips is handed to
     * the listener unchanged, with false.
     */
    public void showTip(String desc, final String tips){
        if(isDismissExpired()){
            return;
        }
        setVisibility(VISIBLE);
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_credit_score, this, false);
        LinearLayout llParent = (LinearLayout) view.findViewById(R.id.ll_parent);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(closeClickListener);
        tvContent.setText(desc);
        llParent.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_tips_color));
        llParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDismissTime();
                if (tipListener != null) {
                    tipListener.onTipClick(tips, false);
                }
            }
        });
        addView(view);
    }

    /**
     * Returns true while a time is stored and no more than 15 days (1,296,000,000 ms) have passed
     * since it, and true makes both show methods return early. A missing key reads as 0 and gives
     * false. A time stored 10 days ago gives true; one stored 16 days ago gives false.
     */
    private boolean isDismissExpired(){
        long validate = SP.get().getLong(UserManager.getUid() + spKeyValidate, 0);
        return validate > 0 && System.currentTimeMillis() - validate <= 1000L* 60 * 60 * 24 * 15;
    }

    private void saveDismissTime(){
        // The key is per uid, so each account keeps its own hide period.
        SP.get().putLong(UserManager.getUid() + spKeyValidate, System.currentTimeMillis());
    }

    /**
     * Style per numeric credit level: background color, text color, message and close icon. The
     * 100 and 200 entries use the red scheme and the other entries use the brown one.
     */
    public enum CreditLevel{
        LEVEL_DOUBT           (100, "#FA716A", "#CC0D0D", "", R.mipmap.ic_close_red),
        LEVEL_PASS            (200, "#FA716A", "#CC0D0D", "老板，你的信用为 及格，请注意", R.mipmap.ic_close_red),
        LEVEL_NORMAL          (300, "#FFF2BB", "#DC9827", "老板，你的信用为 一般，请保持", R.mipmap.ic_close_brown),
        LEVEL_GOOD            (400, "#FFF2BB", "#DC9827", "老板，你的信用为 良好，请保持", R.mipmap.ic_close_brown),
        LEVEL_FINE            (500, "#FFF2BB", "#DC9827", "老板，你的信用为 优秀，请保持", R.mipmap.ic_close_brown),
        LEVEL_EXCELLENT       (600, "#FFF2BB", "#DC9827", "老板，你的信用为 卓越，请保持", R.mipmap.ic_close_brown);

        private int level; // 信用等级数值
        private String bgColorRgb; // 背景色
        private String textColor; // 文本色
        private int closeIcon; //关闭按钮图标
        private String desc; // 信息描述

        CreditLevel(int level, String bgColorRgb, String textColor, String desc, int closeIcon){
            this.level = level;
            this.bgColorRgb = bgColorRgb;
            this.textColor = textColor;
            this.closeIcon = closeIcon;
            this.desc = desc;
        }

        /**
         * Scans the entries in declaration order for an exact level match and returns null for any
         * value other than 100 to 600 in steps of 100.
         */
        public static CreditLevel getCreditLevel(int level){
            CreditLevel[] datas = CreditLevel.values();
            for(CreditLevel data : datas){
                if(data.level == level){
                    return data;
                }
            }
            return null;
        }
    }

    /**
     * Receives the target of a body tap: the credit home URL with true for a level tip, or the
     * tips string given to showTip with false.
     */
    public interface OnTipClickListener{
        public void onTipClick(String url, boolean isLevelTip);
    }
}
