/*
 * Compound row view that shows a group's avatar, name and joined-member count, with an optional
 * action label. It inflates view_group_chat_contact into itself while being constructed, so
 * setData, setGroupActionText and setGroupActionClickListener work right after construction.
 * Clicks are attached to the whole parent layout rather than to the action label.
 */
package com.mitera.bradelia.module.group.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.mitera.bradelia.views.MTextView;

/**
 * @des 联系人
 */

public class GroupContactItemView extends FrameLayout {

    private Context context;
    private ConstraintLayout parentLayout;
    private SimpleDraweeView avatarView;
    private MTextView nameView;
    private MTextView peopleCountView;
    private MTextView actionView;

    /**
     * Every constructor chains to the three-argument one, so initView runs exactly once however
     * the view is created.
     */
    public GroupContactItemView(@NonNull Context context) {
        this(context, null);
    }

    public GroupContactItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupContactItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout directly, and the child views are
        // then looked up from it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_group_chat_contact, this);
        parentLayout = view.findViewById(R.id.parent);
        avatarView = view.findViewById(R.id.iv_group_avatar);
        nameView = view.findViewById(R.id.tv_group_name);
        peopleCountView = view.findViewById(R.id.tv_group_people_count);
        actionView = view.findViewById(R.id.tv_group_action);
    }

    public void setData(GroupInfoBean item) {
        // An empty avatar URL leaves the image view unchanged.
        if (!TextUtils.isEmpty(item.avatarUrl)) {
            avatarView.setImageURI(item.avatarUrl);
        }
        nameView.setText(item.name);
        // The member count is formatted into a string resource, so its wording is defined in the
        // resources.
        peopleCountView.setText(context.getString(R.string.string_people_has_been_joined_in_group_chat, item.count));
    }

    public void setGroupActionText(String text) {
        // Null or empty text hides the label with GONE so it takes no space; any other text shows
        // it.
        if (TextUtils.isEmpty(text)) {
            actionView.setVisibility(GONE);
        } else {
            actionView.setText(text);
            actionView.setVisibility(VISIBLE);
        }
    }

    public void setGroupActionClickListener(OnClickListener onClickListener) {
        parentLayout.setOnClickListener(onClickListener);
    }
}
