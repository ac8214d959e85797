/*
 * Searches local contacts and group chats as the user types and shows each match with its matched
 * span marked for highlighting. Each text change with non-empty trimmed input runs search on a
 * background executor, which builds fresh result lists. refreshResultVisibility then posts them to
 * the main thread, drops stale ones, fills the two shared lists and switches between the result
 * panel and the default scroll view. The hint and the fields matched for a contact depend on
 * whether the current user is a boss.
 */
package com.mitera.bradelia.module.main.fragment.contacts;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.ContactSorter;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.data.db.entry.GroupInfoBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.ContactSearchGuideView;
import com.mitera.bradelia.views.F2ContactSearchListView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局搜索
 */
public class ContactSearchActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout resultLayout;
    private EditText searchInput;
    private ImageView clearButton;
    private ScrollView contactScrollView;
    private ContactSearchGuideView guideView;
    private F2ContactSearchListView contactList;
    private F2ContactSearchListView groupList;
    private View dividerView;

    /**
     * Owned by the main thread: they are cleared and refilled only inside the posted runnable,
     * while each background search fills its own local lists.
     */
    private final List<F2ContactSearchListView.InnerBean> contactResults = new ArrayList<>();
    private final List<F2ContactSearchListView.InnerBean> groupResults = new ArrayList<>();

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Whitespace-only input counts as empty: it hides the clear button and the results and
            // shows the default scroll view without searching. Typing "  ab " searches for "ab".
            if (charSequence != null) {
                String inputText = charSequence.toString().trim();
                if (LText.empty(inputText)) {
                    clearButton.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.GONE);
                    contactScrollView.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    search(inputText);
                }
            }
            // The guide view gets the raw, untrimmed text, unlike the search, so surrounding
            // spaces reach it.
            if (guideView != null && charSequence != null) {
                guideView.setInputText(charSequence.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_contact_search);

        initViews();
    }

    private void initViews() {
        contactList = (F2ContactSearchListView) findViewById(R.id.ll_contact);
        groupList = (F2ContactSearchListView) findViewById(R.id.ll_group);
        resultLayout = (LinearLayout) findViewById(R.id.ll_result);
        searchInput = (EditText) findViewById(R.id.et_input);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        contactScrollView = (ScrollView) findViewById(R.id.scrollView);
        guideView = (ContactSearchGuideView) findViewById(R.id.guide_view);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        dividerView = findViewById(R.id.view_divider);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.setHint(UserManager.isBoss() ? "通过姓名搜索联系人" : "通过姓名或公司名搜索联系人");
    }

    /**
     * Runs on a background executor. Each call builds new result lists, then posts them to the
     * main thread, which refills the two shared result lists and updates the UI. Matching is a
     * case-sensitive substring test on the joined text.
     * For example, if the joined text is "Zhang San · HR" and the pattern is "San", start is 6 and
     * end is 9, which marks the highlight span.
     */
    private void search(final String pattern) {

        ThreadUtils.scheduledExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<F2ContactSearchListView.InnerBean> contactFound = new ArrayList<>();
                final List<F2ContactSearchListView.InnerBean> groupFound = new ArrayList<>();
                //搜索联系人
                List<ContactBean> contacts = ContactManager.getInstance().getAllContacts();
                List<GroupInfoBean> groupInfoBeans = GroupCardStore.getInstance().getGroupList();

                //对联系人排序
                ContactSorter.sortContacts(contacts);

                // Null contacts are skipped. Each hit stores the whole joined text as its display
                // name, together with the match span and the ids needed to open the chat.
                for (ContactBean contactBean : contacts) {
                    if (contactBean == null) {
                        continue;
                    }
                    String searchText = buildSearchText(contactBean);
                    int startIndex = searchText.indexOf(pattern);
                    //有搜到内容
                    if (startIndex >= 0) {
                        int endIndex = startIndex + pattern.length();

                        F2ContactSearchListView.InnerBean innerBean = new F2ContactSearchListView.InnerBean();
                        innerBean.setJobId(contactBean.jobId);
                        innerBean.setAvatarUrl(contactBean.friendDefaultAvatar);
                        innerBean.setEndIndex(endIndex);
                        innerBean.setStartIndex(startIndex);
                        innerBean.setJobIntentId(contactBean.jobIntentId);
                        innerBean.setName(searchText);
                        innerBean.setFriendId(contactBean.friendId);

                        contactFound.add(innerBean);
                    }
                }

                //搜索群聊
                for (GroupInfoBean group : groupInfoBeans) {
                    // Groups are matched on name alone. Searching "Team" in a group named "Design
                    // Team" gives start 7 and end 11. The description added below carries the
                    // group's member count.
                    int startIndex = group.name.indexOf(pattern);
                    //有搜到内容
                    if (startIndex >= 0) {
                        int endIndex = startIndex + pattern.length();

                        F2ContactSearchListView.InnerBean innerBean = new F2ContactSearchListView.InnerBean();
                        innerBean.setAvatarUrl(group.avatarUrl);
                        innerBean.setEndIndex(endIndex);
                        innerBean.setStartIndex(startIndex);
                        innerBean.setName(group.name);
                        innerBean.setGroupId(group.groupId);
                        innerBean.setDesc("已有" + group.count + "个人加入");

                        groupFound.add(innerBean);
                    }
                }

                // On this thread only the local lists are touched; all view work happens in the
                // runnable posted to the main thread.
                refreshResultVisibility(pattern, contactFound, groupFound);
            }
        });
    }

    private void refreshResultVisibility(final String pattern, final List<F2ContactSearchListView.InnerBean> contactFound,
                                         final List<F2ContactSearchListView.InnerBean> groupFound) {
        App.get().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Results for a pattern that is no longer in the field are dropped.
                if (!pattern.equals(searchInput.getText().toString().trim())) {
                    return;
                }
                // The shared lists are replaced wholesale, so each accepted search fully
                // overwrites the previous results rather than merging with them.
                contactResults.clear();
                contactResults.addAll(contactFound);
                groupResults.clear();
                groupResults.addAll(groupFound);
                contactList.bindContacts(contactResults);
                groupList.bindGroups(groupResults);
                boolean hasResult = LList.getCount(contactResults) > 0 || LList.getCount(groupResults) > 0;
                // With no hit in either list, the default scroll view comes back, so a search with
                // no matches looks the same as empty input.
                if (hasResult) {
                    resultLayout.setVisibility(View.VISIBLE);
                    contactScrollView.setVisibility(View.GONE);
                } else {
                    resultLayout.setVisibility(View.GONE);
                    contactScrollView.setVisibility(View.VISIBLE);
                }

                //如果两个结果列表都显示且都有数据，就显示分割线
                boolean hasData = contactList.getVisibility() == View.VISIBLE && contactList.getChildCount() > 0;
                // The divider needs both lists visible and holding at least one child view each.
                // This is read after binding, so it reflects whatever state the bind calls leave
                // the lists in.
                hasData &= groupList.getVisibility() == View.VISIBLE && groupList.getChildCount() > 0;
                dividerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * For a boss the joined text is the friend's name and job position; for others it is the name,
     * company name and position name, so only these fields can match. The separator is part of the
     * text and shifts the match indices.
     */
    private String buildSearchText(ContactBean bean) {
        return UserManager.isBoss()
                ? ImageUtils.join(" · ", bean.friendName, bean.bossJobPosition)
                : ImageUtils.join(" · ", bean.friendName, bean.bossCompanyName, bean.geekPositionName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Clearing the text fires the watcher with empty input, which hides the clear
                // button and shows the default view. The result panel is also hidden here
                // directly.
                searchInput.setText("");
                resultLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_cancel:
                // Hides the soft keyboard for the input field before closing the screen.
                ActivityNavigator.hideSoftInput(this, searchInput);
                ActivityNavigator.finishActivity(this);
                break;
        }
    }
}
