/*
 * Builds the vertical list of category shortcuts shown while searching contacts. For a boss user
 * it first shows three categories plus a "more" row with id 0. Tapping that row replaces the list
 * with all eight enum entries. Tapping a category opens BossContactItemSearchActivity with its
 * name, id and the current input text, and any row tap logs an analytics event. Other users get a
 * single inflated hint layout instead.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.main.fragment.contacts.BossContactItemSearchActivity;

/**
 *
 * 搜索时的联想布局
 */

public class ContactSearchGuideView extends LinearLayout  {

    /**
     * Null until setInputText is called, and passed as is to the search activity; null input is
     * stored as an empty string.
     */
    private String inputText;

    /**
     * Each id is sent to the search activity and to analytics as the category. Id 0 is kept for
     * the "more" row, so no entry may use it.
     */
    enum ContactItem {
        CONCERN_CONTACT(1, "关注"),
        CHAT_CONTACT(2, "沟通中"),
        MART_FIT(3, "标记合适"),
        MART_UNFIT(4, "标记不合适"),
        GEEK_CHAT(5, "牛人发起"),
        ME_CHAT(6, "我发起"),
        MATE_RECOMMEND(7, "同事推荐"),
        HAVE_RESUME(8, "有附件简历");

        private int id;
        private String name;

        ContactItem(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public ContactSearchGuideView(Context context) {
        this(context, null);
    }

    public ContactSearchGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactSearchGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        if (UserManager.isBoss()) {
            showConcernCategories();
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.view_search_from_name, this, true);
            TextView tvText = findViewById(R.id.tv_text);
            if (tvText != null) {
                tvText.setText(UserManager.isBoss() ? "通过姓名搜索联系人" : "通过姓名或公司名搜索联系人");
            }
        }
    }

    //展示关注分类
    private void showConcernCategories() {
        // Clearing first makes switching from the short list to the full list replace the rows
        // instead of adding to them.
        removeAllViews();
        addCategoryItem(ContactItem.CONCERN_CONTACT.id, ContactItem.CONCERN_CONTACT.name);
        addCategoryItem(ContactItem.CHAT_CONTACT.id, ContactItem.CHAT_CONTACT.name);
        addCategoryItem(ContactItem.MART_FIT.id, ContactItem.MART_FIT.name);
        addCategoryItem(0, "更多分类");
    }

    //展示所有的分类
    private void showAllCategories() {
        removeAllViews();
        for (ContactItem item : ContactItem.values()) {
            addCategoryItem(item.id, item.name);
        }
    }

    private void addCategoryItem(final int id, final String name) {
        // Inflated without a parent, so addView gives it this LinearLayout's default params.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_boss_contact_item, null);
        MTextView tvName = itemView.findViewById(R.id.tv_name);
        ImageView ivArrow = itemView.findViewById(R.id.iv_arrow);
        tvName.setText(name);
        // The id 0 row is styled as an expander with its own arrow and colour, and it expands the
        // list in place instead of opening a search.
        if (id == 0) {
            ivArrow.setImageResource(R.mipmap.ic_arrow_expand);
            tvName.setTextColor(ContextCompat.getColor(getContext(), R.color.app_green));
        } else {
            ivArrow.setImageResource(R.mipmap.ic_arrow_search);
            tvName.setTextColor(ContextCompat.getColor(getContext(), R.color.text_c2));
        }
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (id == 0) {
                    showAllCategories();
                } else {
                    BossContactItemSearchActivity.start(getContext(), name, inputText, id);
                }
                // Logged for every row tap, with 0 recorded when the "more" row was tapped.
                Analytics.create().setAction("f2-search-category").addParam("p", String.valueOf(id)).save();
            }
        });
        addView(itemView);
    }

    public void setInputText(String text) {
        inputText = text == null ? "" : text;
    }
}
