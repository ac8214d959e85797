/*
 * Builds one resume section as a vertical list of entry rows, followed by either an add row or a
 * limit notice. Callers call setData and set the callbacks, then call refreshViews. refreshViews
 * rebuilds every child from the stored list, so setData alone does not change the screen.
 * Subclasses change the section by overriding getSectionTitle, getAddTitle, getItemTitle and
 * getItemTime; the defaults cast each entry to WorkBean.
 */
package com.mitera.bradelia.module.my.activity.geek.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.entity.WorkBean;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.wheelview.b.LevelDataUtil;
import com.zalsara.lbase.util.LList;

import java.util.List;

/**
 * The work section of the geek's resume: one row per entry (title and time), then an "add" entry,
 * or the limit notice once the section is full. The education and project sections extend it with
 * their own titles and rows.
 */
public class WorkExperienceView<T> extends ResumeLayoutView<T> {

    /**
     * Read again on each refreshViews call.
     */
    protected List<T> items;

    private ItemViewCallBack itemViewCallBack;
    private AddViewCallBack addViewCallBack;

    /**
     * Both are inflated lazily on first use and then reused on every refresh.
     */
    private View addView;
    private View maxLimitView;

    public WorkExperienceView(Context context) {
        this(context, null);
    }

    public WorkExperienceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkExperienceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected View getAddView() {
        if (addView == null) {
            // The title is read only when the add row is first created, so a later change in login
            // state does not update its label.
            String title = getAddTitle();
            // Inflated with this view as the parent but not attached, so it gets LinearLayout
            // params and is added later by refreshViews.
            addView = LayoutInflater.from(getContext()).inflate(R.layout.view_resume_add, this, false);
            TextView tvText = addView.findViewById(R.id.tv_text);
            tvText.setText(title);
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (addViewCallBack != null) {
                        // Reports this view's id, so one AddViewCallBack can serve several
                        // sections.
                        addViewCallBack.onAddClick(getId());
                    }
                }
            });
        }
        return addView;
    }

    @Override
    protected View getMaxLimitView() {
        if (maxLimitView == null) {
            maxLimitView = LayoutInflater.from(getContext()).inflate(R.layout.view_resume_max_limit, this, false);
            TextView tvText = maxLimitView.findViewById(R.id.tv_text);
            // The notice text comes from getSectionTitle and is fixed at first inflation.
            tvText.setText(getSectionTitle() + "数量已达上限，可删除部分经历再添加");
        }
        return maxLimitView;
    }

    @Override
    public void setData(List<T> items) {
        this.items = items;
    }


    public void refreshViews() {

        // Clears every row, including the cached add row and limit notice, so they can be added
        // again without duplicates.
        removeAllViews();

        // The row count is capped at the maximum: for example, 12 entries with a maximum of 10
        // give 10 rows and then the limit notice.
        int count = LList.getCount(items);
        if (count > getMaxItemCount()) {
            count = getMaxItemCount();
        }

        for (int i = 0; i < count; i++) {
            T item = LList.getElement(items, i);
            // Null entries are skipped but still counted, so the limit check below uses the capped
            // count, not the number of rows drawn.
            if (item != null) {

                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_exp_edit, null, false);
                RelativeLayout rlExp = view.findViewById(R.id.rl_exp);
                MTextView tvTitle = view.findViewById(R.id.tv_title);
                MTextView tvDesc = view.findViewById(R.id.tv_desc);

                rlExp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemViewCallBack != null) {
                            itemViewCallBack.onItemClick(item);
                        }
                    }
                });
                tvTitle.setText(getItemTitle(item));
                tvDesc.setText(getItemTime(item));

                addView(view);
            }
        }

        // The notice replaces the add row only when the capped count reaches the maximum: 10
        // entries show the notice, while 9 show the add row.
        if (count == getMaxItemCount()) {
            addView(getMaxLimitView());
        } else {
            addView(getAddView());
        }
    }


    @Override
    protected int getMaxItemCount() {
        // Default cap for this section; subclasses may override it.
        return 10;
    }

    @Override
    public void setOnAddViewCallBack(AddViewCallBack addViewCallBack) {
        this.addViewCallBack = addViewCallBack;
    }

    @Override
    public void setOnItemViewCallBack(ItemViewCallBack itemViewCallBack) {
        this.itemViewCallBack = itemViewCallBack;
    }

    /** The section's name, in its limit notice. */
    protected String getSectionTitle() {
        return "工作经历";
    }

    protected String getAddTitle() {
        String title;
        UserBean userBean = UserManager.getLoginUser();
        // Fresh graduates see an internship label on the add row, while the limit notice still
        // uses getSectionTitle.
        if (userBean != null && userBean.geekInfo != null && userBean.geekInfo.isFreshGraduate()) {
            title = "实习经历";
        } else {
            title = getSectionTitle();
        }
        return title;
    }

    protected String getItemTitle(T item) {
        // The cast assumes WorkBean, so a subclass with another entry type must override both
        // getItemTitle and getItemTime or it gets a ClassCastException.
        return ((WorkBean) item).company;
    }

    protected String getItemTime(T item) {
        WorkBean work = (WorkBean) item;
        // The row's time text is built from the start and end dates by LevelDataUtil.toRangeText.
        return LevelDataUtil.toRangeText(work.startDate, work.endDate);
    }
}
