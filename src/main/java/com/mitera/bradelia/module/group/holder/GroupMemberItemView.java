/*
 * Row view for one group member, showing avatar, name, certification badge, a company and position
 * line, and a role label. bind fills every part from a GroupMemberBean, and the caller decides
 * whether this member is the group owner. Views are inflated and looked up once in the constructor
 * chain.
 */
package com.mitera.bradelia.module.group.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.GroupMemberBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

public class GroupMemberItemView extends FrameLayout {

    private MTextView nameView;
    private MTextView infoView;
    private SimpleDraweeView avatarView;
    private ImageView authView;
    private MTextView roleView;
    private Context context;

    public GroupMemberItemView(@NonNull Context context) {
        this(context, null);
    }

    public GroupMemberItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupMemberItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_group_chat_member, this);
        nameView = view.findViewById(R.id.tv_user_name);
        infoView = view.findViewById(R.id.tv_user_info);
        avatarView = view.findViewById(R.id.iv_avatar);
        authView = view.findViewById(R.id.iv_authentication_status);
        roleView = view.findViewById(R.id.tv_user_role);
    }

    public void bind(GroupMemberBean item, boolean isGroupOwnerUser) {
        if (!TextUtils.isEmpty(item.avatarUrl)) {
            avatarView.setImageURI(item.avatarUrl);
        }
        nameView.setText(item.name);
        // The badge and the info-line marks both follow isCertificate, so they always appear
        // together.
        authView.setVisibility(item.isCertificate() ? VISIBLE : GONE);
        // Drawables are cleared first so a reused view bound to an uncertified member drops the
        // marks left by an earlier certified one.
        infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (item.isCertificate()) {
            infoView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_group_member_mark_left, 0, R.mipmap.ic_group_member_mark_right, 0);
        }
        // Company and position are joined with a middle dot; for example, company A and position B
        // give "A · B".
        infoView.showText(ImageUtils.join(" · ", new String[]{item.company, item.position}), 8);
        // The owner flag takes precedence, so an owner who is also the current user gets the owner
        // label in green, not the self label.
        if (isGroupOwnerUser) {
            roleView.setText("群主");
            roleView.setTextColor(ContextCompat.getColor(context, R.color.app_green_dark));
        } else {
            // A non-owner gets the self label only when its userId equals UserManager.getUserId();
            // everyone else gets empty text in the grey color.
            roleView.setText(item.userId == UserManager.getUserId() ? "我" : "");
            roleView.setTextColor(ContextCompat.getColor(context, R.color.text_c3));
        }
    }
}
