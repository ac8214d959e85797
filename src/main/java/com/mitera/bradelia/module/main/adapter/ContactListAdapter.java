/*
 * Feeds an expandable list with up to two groups: a pinned group (type 0) built from the top list
 * and a contacts group (type 1) built from the contact list. The constructor and updateData both
 * go through rebuildGroups, which clears the group list and the child map before filling them
 * again, so a group exists only while its source list is non-empty. Every lookup turns a group
 * position into that group's type and then reads the children stored under that type. The last
 * pinned row can show a toggle whose clicks go to the registered listener.
 */
package com.mitera.bradelia.module.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.fragment.manager.F2ContactDataManager;
import com.mitera.bradelia.views.ContactGroupViewBinder;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

/**
 * F2联系人列表Adapter
 * 职责：管理ExpandableListView的数据绑定
 */
public class ContactListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ContactGroupViewBinder groupViewFactory;
    /**
     * Read once at construction and passed to every child bind, so a later role change is only
     * seen by a newly built adapter.
     */
    private ROLE role;
    /**
     * Passed to the boss or geek group binder on each header bind; stays 0 until setViewMode is
     * called.
     */
    private int viewMode;
    private OnPinnedToggleListener listener;

    // 分组数据
    private ArrayList<GroupItem> groups = new ArrayList<>(2);
    /**
     * Children are keyed by group type (0 or 1), not by position, and each key is added together
     * with its GroupItem, so every group in groups has a list here.
     */
    private SparseArray<List<ContactBean>> childrenByGroupType = new SparseArray<>(2);

    public interface OnPinnedToggleListener {
        void onPinnedToggle();
    }

    public void setListener(OnPinnedToggleListener listener) {
        this.listener = listener;
    }

    public ContactListAdapter(Activity context, List<ContactBean> topList, List<ContactBean> contactList) {
        this.context = context;
        this.groupViewFactory = new ContactGroupViewBinder(context);
        this.role = UserManager.getUserRole();
        rebuildGroups(topList, contactList);
    }

    private void rebuildGroups(List<ContactBean> topList, List<ContactBean> contactList) {
        // Both structures are cleared first; otherwise each update would add another GroupItem of
        // each type to groups.
        groups.clear();
        childrenByGroupType.clear();

        // Pinned goes first so SparseArray.append sees keys in ascending order (0, then 1);
        // addPinnedGroup also inserts at index 0.
        addPinnedGroup(topList);
        addContactGroup(contactList);
    }

    private void addPinnedGroup(List<ContactBean> topList) {
        if (!LList.isEmpty(topList)) {
            GroupItem groupTop = new GroupItem();
            groupTop.type = 0;
            UserBean userBean = UserManager.getLoginUser();
            // The count comes from the data manager rather than topList.size(). Example: 3 pinned
            // and a login user limit of 10 gives a title formatted with 3 and 10; with no login
            // user the limit falls back to the count, giving 3 and 3.
            int topListCount = F2ContactDataManager.getInstance().countPinnedContacts();
            int topListLimitCount = userBean != null ? userBean.getContactPennedMaxValue() : topListCount;
            groupTop.title = String.format(context.getString(R.string.contacts_tab_contacts_pinned), topListCount, topListLimitCount);
            groups.add(0, groupTop);

            // Rows are copied into a new list, so later additions or removals in the caller's list
            // do not change the adapter's rows.
            List<ContactBean> topChildren = new ArrayList<>();
            topChildren.addAll(topList);
            childrenByGroupType.append(groupTop.type, topChildren);
        }
    }

    private void addContactGroup(List<ContactBean> contactList) {
        // Skipped when LList reports the list as empty, leaving only the pinned group or no group
        // at all.
        if (!LList.isEmpty(contactList)) {
            GroupItem groupContacts = new GroupItem();
            groupContacts.type = 1;
            groupContacts.title = context.getString(R.string.contacts_tab_contacts_contact);
            groups.add(groupContacts);

            List<ContactBean> contactChildren = new ArrayList<>();
            contactChildren.addAll(contactList);
            childrenByGroupType.append(groupContacts.type, contactChildren);
        }
    }

    /**
     * Rebuilds both groups in place; nothing in this method asks the list view to redraw.
     */
    public void updateData(List<ContactBean> topList, List<ContactBean> contactList) {
        rebuildGroups(topList, contactList);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Position maps to type, and type maps to list. Example: with no pinned contacts, position
        // 0 is the type 1 group, so its count is the contacts list size.
        return childrenByGroupType.get(groups.get(groupPosition).type).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenByGroupType.get(groups.get(groupPosition).type).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is the group type, so the contacts group keeps id 1 whether it sits at position 0
        // or 1.
        return groups.get(groupPosition).type;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are friend ids; hasStableIds returns false, so the list view does not rely on
        // them staying the same.
        return childrenByGroupType.get(groups.get(groupPosition).type).get(childPosition).friendId;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupItem item = (GroupItem) getGroup(groupPosition);
        View rootView;

        // A header binder is chosen per bind; for the contacts group, UserManager.isBoss() is
        // checked on every call. Each branch sets the row's click listener to null, which drops
        // any listener left on a recycled header.
        if (item.type == 0) {
            // 置顶组
            rootView = groupViewFactory.bindTopGroup(convertView);
            rootView.setOnClickListener(null);
        } else if (item.type == 1) {
            // 联系人组
            if (UserManager.isBoss()) {
                rootView = groupViewFactory.bindBossGroup(convertView, viewMode);
                rootView.setOnClickListener(null);
            } else {
                rootView = groupViewFactory.bindGeekGroup(convertView, viewMode);
                rootView.setOnClickListener(null);
            }
        } else {
            // Only reached if a group type other than 0 or 1 were present; groups are only ever
            // built with those two types.
            rootView = new View(context);
        }

        return rootView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        BossContactHolder holder;
        View rootView;

        // A new row keeps its holder in the view tag; a recycled row gets its holder back from
        // that tag.
        if (convertView == null) {
            holder = new BossContactHolder();
            rootView = holder.createView(context);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (BossContactHolder) rootView.getTag();
        }

        ContactBean item = (ContactBean) getChild(groupPosition, childPosition);
        holder.bindContact(context, item, role, 0);
        // Hidden before the check so a recycled row that showed the toggle for an earlier item
        // does not keep it.
        holder.pinnedToggleView.setVisibility(View.GONE);

        // 置顶按钮
        if (isLastChild && item.isTop) {
            if (F2ContactDataManager.getInstance().hasMultipleTopContacts()) {
                holder.pinnedToggleView.setVisibility(View.VISIBLE);

                // In filter mode it shows the combine text with an up arrow. Otherwise it shows
                // the watch-all text with the pinned count and a down arrow; for example, 5 pinned
                // contacts formats that string with 5.
                if (F2ContactDataManager.getInstance().isFilterMode()) {
                    holder.pinnedToggleText.setText(R.string.string_combine);
                    holder.pinnedToggleArrow.setImageResource(R.mipmap.ic_f2_arrow_up);
                } else {
                    int count = F2ContactDataManager.getInstance().countPinnedContacts();
                    holder.pinnedToggleText.setText(context.getString(R.string.string_watch_all, count));
                    holder.pinnedToggleArrow.setImageResource(R.mipmap.ic_f2_arrow_down);
                }
                holder.pinnedToggleView.setBackgroundResource(R.color.app_white);
                // The listener field is read when the click happens, so a listener set after
                // binding still receives the toggle.
                holder.pinnedToggleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPinnedToggle();
                        }
                    }
                });
            } else {
                holder.pinnedToggleView.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * 分组项
     */
    private static class GroupItem {
        /**
         * The header text: for the pinned group it is the formatted count and limit, for contacts
         * a fixed string.
         */
        public String title;
        /**
         * Doubles as the key into childrenByGroupType and as the group id.
         */
        public int type;
    }
}
