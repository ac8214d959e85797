/*
 * Builds a vertical timeline of experiences with one fixed-height row per item. bindExperiences
 * clears the layout, hides it when the list has no elements, and for each non-null entry fills in
 * the organization, occupation and date range before adding the row. After each row is added,
 * bindTimelineItem sets the row's connector lines and icon from the item's place in the whole
 * list.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatUserExperience;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;

import java.util.List;

public class GeekWorkCompanyLayout extends LinearLayout {
    public GeekWorkCompanyLayout(Context context) {
        super(context);
    }

    public GeekWorkCompanyLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GeekWorkCompanyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindExperiences(List<ChatUserExperience> experiences) {
        removeAllViews();
        // Made visible first, so a layout hidden by an earlier empty bind shows again.
        setVisibility(VISIBLE);

        int experiencesLen = LList.getCount(experiences);
        if(experiencesLen == 0){
            setVisibility(GONE);
            return;
        }
        for (int i = 0; i < experiencesLen; i++) {
            ChatUserExperience expr = LList.getElement(experiences, i);
            if(expr == null){
                continue;
            }
            View expView = LayoutInflater.from(getContext()).inflate(R.layout.view_company_info, null);
            ImageView ivIcon = (ImageView) expView.findViewById(R.id.iv_icon);
            View topLine = expView.findViewById(R.id.top_line);
            View bottomLine = expView.findViewById(R.id.bottom_line);
            MTextView tvCompanyName = (MTextView) expView.findViewById(R.id.tv_company_name);
            MTextView tvPosition = (MTextView) expView.findViewById(R.id.tv_position);
            MTextView tvYear = (MTextView) expView.findViewById(R.id.tv_year);
            tvCompanyName.setText(expr.organization);
            tvPosition.setText(expr.occupation);
            StringBuilder sb = new StringBuilder();
            String startDate = expr.startDate;
            String endDate = expr.endDate;
            // When either date is empty the two are joined without a dash, so only the date that
            // is present shows. For example, 2015 and 2018 give 2015-2018, while 2015 and an empty
            // end give 2015.
            if (LText.empty(startDate) || LText.empty(endDate)) {
                sb.append(startDate);
                sb.append(endDate);
            } else {
                sb.append(startDate).append("-").append(endDate);
            }
            tvYear.setText(sb);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each row is fixed at 60dp tall.
            lp.height = Scale.dip2px(getContext(), 60);
            expView.setLayoutParams(lp);

            addView(expView);
            // Receives the full list and index, so null entries still count as neighbours when the
            // lines are chosen.
            bindTimelineItem(ivIcon, topLine, bottomLine, experiences, i);

        }
    }

    private void bindTimelineItem(ImageView iconView, View topLine, View bottomLine, List<ChatUserExperience> plist, int index) {
        ChatUserExperience info = LList.getElement(plist, index);
        if (info == null) {
            return;
        }
        // The first item hides its top line and the last hides its bottom line; INVISIBLE keeps
        // their space so the icons stay aligned. With three items, the first shows only a bottom
        // line, the middle shows both, and the last shows only a top line.
        boolean hasNext = index < LList.getCount(plist) - 1;
        boolean hasPre = index != 0;
        topLine.setVisibility(hasPre ? VISIBLE : INVISIBLE);
        bottomLine.setVisibility(hasNext ? VISIBLE : INVISIBLE);

        // items in the middle of the timeline only get a dot
        if(hasPre && hasNext){
            iconView.setImageResource(R.drawable.bg_gray_dot);
            return;
        }

        // Only the first or last item reaches this point: type 1 gets the work icon, type 2 the
        // school icon, and any other type the gray dot. A single item has no neighbours, so it
        // always gets the icon for its type.
        switch (info.type) {
            case 1:
                iconView.setImageResource(R.mipmap.ic_work_icon);
                break;
            case 2:
                iconView.setImageResource(R.mipmap.ic_school_icon);
                break;

            default:
                iconView.setImageResource(R.drawable.bg_gray_dot);
                break;
        }

    }
}
