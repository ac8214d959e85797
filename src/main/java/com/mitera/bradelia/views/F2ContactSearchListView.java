/*
 * Shows one titled section of search results, either contacts or group chats, with at most three
 * rows plus a "more" entry for the rest. The constructor inflates one root layout and keeps its
 * title, row container and more views. bindContacts and bindGroups each clear the container, hide
 * the whole view for an empty list, and then add one inflated row per item with the matched part
 * of the name colored. A row tap opens a chat for that item. The more entry opens
 * SearchAllActivity with the full list and a flag that tells groups from contacts.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseEntity;
import com.mitera.bradelia.module.contacts.activity.ChatBaseActivity;
import com.mitera.bradelia.module.group.activity.GroupChatActivity;
import com.mitera.bradelia.module.main.fragment.contacts.SearchAllActivity;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

import java.util.List;

public class F2ContactSearchListView extends LinearLayout {
    private MTextView titleView;
    private LinearLayout containerLayout,moreLayout;

    public F2ContactSearchListView(Context context) {
        this(context, null);
    }

    public F2ContactSearchListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public F2ContactSearchListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent and then added, so the layout_ attributes on the root of the
        // XML are not applied.
        View rootView = inflater.inflate(R.layout.view_f2_contact_search_list, null);
        moreLayout = (LinearLayout) rootView.findViewById(R.id.ll_more);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.ll_container);
        titleView = (MTextView)rootView.findViewById(R.id.tv_title);
        addView(rootView);
    }

    public void bindContacts(final List<InnerBean> apiContactList) {
        // Cleared first so that any rebind, including one with an empty list, leaves no old rows.
        containerLayout.removeAllViews();
        if (LList.isEmpty(apiContactList)) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
            titleView.setText("联系人");
        }

        int count = LList.getCount(apiContactList);
        // Caps the rows at three; five contacts, for example, show three rows plus the more entry.
        int max = Math.min(count, 3);
        for (int i = 0; i < max; i++) {
            final InnerBean item = LList.getElement(apiContactList, i);
            if(item == null){
                // A null element is skipped but still uses one of the three slots, so fewer rows
                // can appear.
                continue;
            }
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.item_contact_search, null);
            SimpleDraweeView avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            TextView userInfoView = (TextView) itemView.findViewById(R.id.tv_user_info);
            // The highlight is the half-open range [startIndex, endIndex) of name and needs 0 <=
            // startIndex < endIndex. endIndex must not exceed the name length, because
            // SpannableString.setSpan rejects a span past the end. For a four-character name, 1
            // and 3 color the second and third characters green.
            if(item.startIndex >=0 && item.endIndex > 0 && item.startIndex < item.endIndex){
                SpannableString spannableString = new SpannableString(item.name);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.light_green));
                spannableString.setSpan(colorSpan, item.startIndex, item.endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                userInfoView.setText(spannableString);
            } else {
                userInfoView.setText(item.name);
            }
            avatarView.setImageURI(ImageUtils.getUri(item.avatarUrl));
            // Every row except the one at index max - 1 gets a 0.5dp bottom margin, which leaves a
            // thin gap between rows.
            boolean notLast = i != max - 1;
            if (notLast) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = Scale.dip2px(getContext(), 0.5f);
                containerLayout.addView(itemView, layoutParams);
            } else {
                containerLayout.addView(itemView);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the chat from the identifiers of the captured item, not from the row
                    // position.
                    ChatBaseActivity.ChatIntentBuilder.from(getContext())
                            .setFriendId(item.friendId)
                            .setJobId(item.jobId)
                            .setJobIntentId(item.jobIntentId)
                            .start();
                }
            });
        }

        // Passes the whole list, not only the three rows shown, and false for contacts.
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchAllActivity.start(getContext(), apiContactList, false);
            }
        });

        // Shown only when more than three items were supplied, null elements included.
        moreLayout.setVisibility(LList.getCount(apiContactList) > 3 ? VISIBLE : GONE);
    }

    /**
     * Follows the same flow as bindContacts, but each row shows the group's desc in the count view
     * and a tap opens the group chat by groupId; the more entry passes true.
     */
    public void bindGroups(final List<InnerBean> groupList){
        containerLayout.removeAllViews();

        if (LList.isEmpty(groupList)) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
            titleView.setText("群聊");
        }

        int count = LList.getCount(groupList);
        int max = Math.min(count, 3);
        for (int i = 0; i < max; i++) {
           final InnerBean group = LList.getElement(groupList, i);
            if(group == null){
                continue;
            }
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.view_f2_group_search, null);
            MTextView groupCount = (MTextView) itemView.findViewById(R.id.group_count);
            MTextView groupName = (MTextView) itemView.findViewById(R.id.group_name);
            SimpleDraweeView avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            boolean notLast = i != max - 1;
            if (notLast) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = Scale.dip2px(getContext(), 0.5f);
                containerLayout.addView(itemView, layoutParams);
            } else {
                containerLayout.addView(itemView);
            }
            avatarView.setImageURI(ImageUtils.getUri(group.avatarUrl));
            groupCount.setText(group.desc);
            // Same highlight rule as for contact names: a half-open range that must fall inside
            // name.
            if(group.startIndex >= 0 && group.endIndex > 0 && group.startIndex < group.endIndex){
                SpannableString spannableString = new SpannableString(group.name);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.light_green));
                spannableString.setSpan(colorSpan, group.startIndex, group.endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                groupName.setText(spannableString);
            } else {
                groupName.setText(group.name);
            }

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupChatActivity.start(getContext(), group.groupId);
                }
            });
        }

        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchAllActivity.start(getContext(), groupList, true);
            }
        });

        moreLayout.setVisibility(LList.getCount(groupList) > 3 ? VISIBLE : GONE);
    }

    /**
     * One search result for either list: contact rows read friendId, jobId and jobIntentId, group
     * rows read groupId and desc, and both read name, avatarUrl and the highlight range.
     */
    public static class InnerBean extends BaseEntity{
        public long friendId;
        public long jobId;
        public long jobIntentId;
        public String avatarUrl;
        public String name;
        public String desc;
        /**
         * A half-open highlight range into name; any pair that fails 0 <= start < end shows the
         * name without color.
         */
        public int startIndex, endIndex;
        public long groupId;

        public void setFriendId(long friendId) {
            this.friendId = friendId;
        }

        public void setJobId(long jobId) {
            this.jobId = jobId;
        }

        public void setJobIntentId(long jobIntentId) {
            this.jobIntentId = jobIntentId;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }
    }
}
