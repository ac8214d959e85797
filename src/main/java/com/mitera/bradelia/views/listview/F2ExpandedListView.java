/*
 * An expandable contact list that expands every group when an adapter is set, can put a search
 * header on top, and saves analytics for header clicks and for the first time the header is pulled
 * into view. The header is added only on the first setAdapter and only with at least 10 other
 * contacts, and it is removed again if that adapter has no groups. On each scroll it tells a
 * registered listener whether to combine, which holds only when pinned contacts exist, filter mode
 * is on and the last visible row belongs to group 0. The pull check runs later on the main handler
 * and sends its event at most once per view.
 */
package com.mitera.bradelia.views.listview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.main.fragment.contacts.ContactSearchActivity;
import com.mitera.bradelia.module.main.fragment.manager.F2ContactDataManager;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;

import java.util.List;

public class F2ExpandedListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnCombineOrExpandListener {
        void onCombineOrExpand(boolean isCombine);
    }

    private OnCombineOrExpandListener combineOrExpandListener;
    /**
     * Set once the pull event has been saved, so it is sent at most once for this view instance.
     */
    private boolean pullEventSent = false;

    public F2ExpandedListView(Context context) {
        this(context, null);
    }

    public F2ExpandedListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public F2ExpandedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view listens to its own scrolling; a later setOnScrollListener call would replace
        // this and stop both the combine callback and the pull check.
        setOnScrollListener(this);
    }

    public void setCombineOrExpandListener(OnCombineOrExpandListener listener) {
        this.combineOrExpandListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Every scroll posts a check with no delay, and the event fires only while the header is
        // the first visible row.
        postSearchPullEvent(0L);

        long flatPosition = getExpandableListPosition(getLastVisiblePosition());
        int currentGroup = ExpandableListView.getPackedPositionGroup(flatPosition);

        if (combineOrExpandListener != null) {
            boolean isFilterMode = F2ContactDataManager.getInstance().isFilterMode();
            boolean isFirstGroup = currentGroup == 0;
            boolean hasTopContact = F2ContactDataManager.getInstance().countPinnedContacts() > 0;

            boolean isCombine = hasTopContact && isFilterMode && isFirstGroup;
            combineOrExpandListener.onCombineOrExpand(isCombine);
        }
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        View headerView = null;

        // Only the first adapter gets a header, added before super.setAdapter so the list wraps
        // the adapter with it.
        if (getAdapter() == null) {
            headerView = createSearchHeader();
            if (headerView != null) {
                addHeaderView(headerView);
            }
        }

        super.setAdapter(adapter);

        // Groups are expanded after super.setAdapter, once the adapter is attached.
        expandAllGroups(adapter);

        // Selecting row 1 scrolls past the header so it starts hidden, and a pull check is posted
        // 100 ms later.
        setSearchViewVisibility(100L);

        // headerView is non-null only on the call that added it, so a header kept from an earlier
        // adapter stays even if a later adapter is empty.
        if (adapter != null && adapter.getGroupCount() == 0 && headerView != null) {
            removeHeaderView(headerView);
        }
    }


    private void expandAllGroups(ExpandableListAdapter adapter) {
        if (adapter == null) return;

        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandGroup(i);
        }
    }

    private View createSearchHeader() {
        // Counts only the other contacts from the data manager: 9 gives no header, 10 shows it.
        boolean isShowSearchHeader = LList.getCount(F2ContactDataManager.getInstance().getOtherContacts()) >= 10;
        View headerView = null;

        if (isShowSearchHeader) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_contact_search, null);
            MTextView tvHint = (MTextView) headerView.findViewById(R.id.tv_hint);
            // The hint text depends on whether the current user is a boss.
            String hintText = UserManager.isBoss() ? "通过姓名搜索联系人" : "通过姓名或公司名搜索联系人";
            tvHint.setText(hintText);

            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearchHeaderClick(v);
                }
            });
        }

        return headerView;
    }

    private void onSearchHeaderClick(View view) {
        List<ContactBean> allContacts = ContactManager.getInstance().getAllContacts();
        int contactsCount = LList.getCount(allContacts);
        int unreadCount = 0;
        // Counts contacts with unread messages and skips null entries; allContacts itself must not
        // be null, or the loop throws.
        for (ContactBean contactBean : allContacts) {
            if (contactBean != null && contactBean.noneReadCount > 0) {
                unreadCount++;
            }
        }

        Analytics.create()
                .setAction("f2-search-click")
                .addParam("p", String.valueOf(contactsCount))
                .addParam("p2", String.valueOf(unreadCount))
                .save();

        Intent intent = new Intent(getContext(), ContactSearchActivity.class);
        // Opened for a result with request code 3.
        ActivityNavigator.startActivityForResult(getContext(), intent, 3);
    }

    private void setSearchViewVisibility(long extraDelay) {
        // With no header there is nothing to hide or report.
        if (getHeaderViewsCount() > 0) {
            setSelection(1);
            postSearchPullEvent(extraDelay);
        }
    }

    private void postSearchPullEvent(long extraDelay) {
        App.get().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs later on the main thread, so the header count and first visible
                // position are read when it runs, not when it was posted.
                if (!pullEventSent && getHeaderViewsCount() != 0 && getFirstVisiblePosition() == 0) {
                    pullEventSent = true;
                    Analytics.create().setAction("f2-search-pull").save();
                }
            }
        }, extraDelay);
    }
}
