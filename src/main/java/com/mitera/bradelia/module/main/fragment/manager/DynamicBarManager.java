package com.mitera.bradelia.module.main.fragment.manager;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.ContactManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.bar.BarItemFactory;
import com.mitera.bradelia.module.main.bar.BarItemView;
import com.mitera.bradelia.module.main.bar.DefaultBarItemFactory;
import com.mitera.bradelia.module.main.entity.BarItem;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * 动态栏（功能位）管理：渲染和更新
 *
 */
public class DynamicBarManager {

    private static final String TAG = DynamicBarManager.class.getSimpleName();


    private final BarItemFactory factory;                           //动态栏目工厂
    /**
     * Insertion order follows render order. Keys must be unique: an item whose key repeats
     * replaces the earlier view here, so only the last view with that key receives updates.
     */
    private final Map<String, BarItemView<BarItem>> viewsByKey;     //动态栏目key与视图的映射
    {
        factory = new DefaultBarItemFactory();
        viewsByKey = new LinkedHashMap<>();
    }


    /************************************渲染相关*******************************************/
    //----------------------------外部调用--------------------------
    public void render(@NonNull Map<Integer, List<BarItem>> allBars/*按照组需要渲染*/, @NonNull ViewGroup container) {
        // Cleared before re-rendering so updateItem never binds data to views that are about to be
        // removed from the container.
        viewsByKey.clear();
        container.removeAllViews();
        renderGroups(allBars, container);
    }
    //----------------------------循环处理所有【组，每个组内都有动态栏目集合】--------------------------
    private void renderGroups(Map<Integer, List<BarItem>> allGroups, @NonNull ViewGroup container) {
        Set<Integer> groupIds = allGroups.keySet();

        // Groups render in the map's iteration order. A divider follows every group, including the
        // last one.
        for (Integer groupId : groupIds) {
            container.addView(createGroupView(container, allGroups.get(groupId)));//创建组
            container.addView(createItemDivider(container));    //组间分割
        }
    }
    //----------------------------创建组--------------------------

    /**
     * 创建组
     *
     * @param container 最外层父容器
     * @param items     组内item集合
     * @return 创建的item组
     */
    private View createGroupView(ViewGroup container, List<BarItem> items) {
        //组内容父容器
        ViewGroup gContainer = (ViewGroup) LayoutInflater.from(container.getContext())
                .inflate(R.layout.layout_bar_group, container, false);
        //遍历处理 组内item
        int size = items.size();
        for (int i = 0; i < size; i++) {
            BarItem item = items.get(i);
            //对应Item 和 其对应的View视图封装对象（父布局（组合）容器）
            BarItemView<BarItem> itemView = createItemView(item, gContainer);
            // The factory may return null. That item then gets no view, no divider and no key
            // mapping, so later updates for its key are only logged.
            if (itemView != null) {
                gContainer.addView(itemView.getView());//将Item对应的view添加到组父容器里面

                // Dividers go only between items by index. For 3 items, dividers follow indices 0
                // and 1. If the last item yields no view, the divider added after the item before
                // it stays last.
                if (i < size - 1) {//每个Item之间添加细分割线
                    gContainer.addView(createThinDivider(gContainer));
                }

                viewsByKey.put(item.getKey(), itemView);//保存映射关系
            }
        }
        return gContainer;
    }

    private BarItemView<BarItem> createItemView(BarItem item, ViewGroup parent) {
        return factory.create(item, parent);
    }

    /**
     * 组间分割
     */
    protected View createItemDivider(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate
                (R.layout.item_dynamic_divider, parent, false);
    }

    /**
     * 组内item分割：1px的分隔线
     */
    protected View createThinDivider(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate
                (R.layout.item_dynamic_1px_divider, parent, false);
    }


    //-----------------解析item自身数据------------------------
    /**
     * 解析BarItem的JSON数组，并逐个更新对应的栏目
     */
    public void parseItems(String json) {
        L.d(TAG,"BarItem JSON: "+json);
        // Stays null on malformed JSON, and Gson also returns null for empty input, so nothing is
        // updated in either case.
        BarItem[] items = null;
        try {
            items = new Gson().fromJson(json, BarItem[].class);
        } catch (JsonSyntaxException e) {
            L.e(TAG,"BarItem JSON数据解析异常："+e.getMessage());
        }
        if (items != null) {//逐个更新
            for (BarItem item : items) {
                updateItem(item);
            }
        }
    }


    /************************************更新相关*******************************************/
    /**
     * 更新界面
     */
    public void updateItem(@NonNull BarItem item) {
        // Only keys created by the last render resolve. Any other key is logged and ignored.
        BarItemView<BarItem> view = viewsByKey.get(item.getKey());//获取缓存的BarItemView视图
        if (view != null) {
            view.bind(item);
        } else {
            L.e(TAG,"要更新的BarItem key 无效："+item.getKey());
        }
    }



    /************************************全局其他调用方法**********************************************/
    //-------------------------动态栏目关联的系统用户未读消息数目------------------
    //根据业务字段，获取所有的IMId进行加和
    public static int getSysUserCount() {
        Map<Integer, List<BarItem>> allGroups = getDynamicBars();
        return countSysUsers(allGroups);
    }

    /**
     * Each item's ids are summed separately, so an id listed under two items is counted once per
     * item.
     */
    private static int countSysUsers(Map<Integer, List<BarItem>> allGroups) {
        if (allGroups == null || allGroups.size() == 0) return 0;

        int count = 0;//累计系统消息未读总数
        Set<Integer> groupIds = allGroups.keySet();
        for (Integer groupId : groupIds) {
            List<BarItem> group = allGroups.get(groupId);

            for (BarItem item : group) {
                String sysUserIds = item.sysUserIds;
                if (!TextUtils.isEmpty(sysUserIds)) {

                    ArrayList<Long> userIds = new ArrayList<>();
                    parseUserIds(sysUserIds, userIds);

                    count += ContactManager.getInstance().sumUnread(userIds);
                }
            }
        }
        return count;
    }

    /**
     * 找到包含该系统用户的动态栏目，将其关联的会话标记为已读
     */
    public static void removeSysUserId(long userId) {
        Map<Integer, List<BarItem>> allGroups = getDynamicBars();
        if (allGroups == null || allGroups.size() == 0) return;

        String sysUserIds = null;
        boolean flag = false;
        Set<Integer> groupIds = allGroups.keySet();
        for (Integer groupId : groupIds) {
            List<BarItem> group = allGroups.get(groupId);

            for (BarItem item : group) {
                sysUserIds = item.sysUserIds;
                if (!TextUtils.isEmpty(sysUserIds) && sysUserIds.contains(String.valueOf(userId))) {
                    flag = true;
                    break;
                }
            }

            // Stops at the first matching item. Resetting after a group without a match means that
            // if nothing matches, sysUserIds ends null and nothing is marked read.
            if (flag) break;
            else sysUserIds = null;
        }
        L.d(TAG,"sysUserIds: "+sysUserIds);
        if (!TextUtils.isEmpty(sysUserIds)) {

            // Every id of the matched item is marked read, not just userId.
            ArrayList<Long> userIds = new ArrayList<>();
            parseUserIds(sysUserIds, userIds);
            //更新会话列表
            ContactManager.getInstance().markRead(userIds);
            ContactManager.getInstance().markChatRead(userIds);
            //重新展示，同步消息小红点
            App.get().sendBroadcast(new Intent(AppConstants.refreshF3LocalDataAction));
        }

    }

    private static void parseUserIds(String sysUserIds, List<Long> userIds) {
        long sysUserId;
        // Comma separated, for example "1001,1002" gives [1001, 1002]. Each part is converted by
        // LText.getLong.
        String[] idsStr = sysUserIds.split(",");
        for (String id : idsStr) {
            sysUserId = LText.getLong(id);
            userIds.add(sysUserId);
        }
    }

    //----------------------------------通知消息小红点----------------------------------
    public static boolean hasUnread() {
        Map<Integer, List<BarItem>> allGroups = getDynamicBars();
        // The red dot shows if any item carries a notice image or there are pending interviews.
        return hasNoticeImage(allGroups) || hasPendingInterviews();
    }

    /**
     * 检查动态栏目中是否有通知图标
     */
    private static boolean hasNoticeImage(Map<Integer, List<BarItem>> allGroups) {
        if (allGroups == null || allGroups.size() == 0) return false;

        Set<Integer> groupIds = allGroups.keySet();
        for (Integer groupId : groupIds) {
            List<BarItem> group = allGroups.get(groupId);
            for (BarItem item : group) {
                if (!TextUtils.isEmpty(item.noticeImgUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 牛人身份下是否有待处理的面试邀约
     */
    private static boolean hasPendingInterviews() {
        // Only the geek branch can return true. The boss branch never does.
        if (UserManager.isBoss()) {//老板身份
            UserBean user = UserManager.getLoginUser();
            if (user != null && (user.bossInfo != null)) {
            }
        } else {//牛人身份：获取待处理面试邀约数目
            UserBean user = UserManager.getLoginUser();
            if (user != null && user.geekInfo != null && user.geekInfo.waitHandleInterviewCount > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when there is no login user or no info for the current role. Callers treat null
     * like an empty map.
     */
    private static Map<Integer, List<BarItem>> getDynamicBars() {
        Map<Integer, List<BarItem>> allGroups = null;

        if (UserManager.isBoss()) {//老板
            UserBean user = UserManager.getLoginUser();
            if (user != null && user.bossInfo != null) {
                allGroups = user.bossInfo.dynamicBarsList;
            }
        } else {//牛人
            UserBean user = UserManager.getLoginUser();
            if (user != null && user.geekInfo != null) {
                allGroups = user.geekInfo.dynamicBarsList;
            }
        }
        return allGroups;
    }
}
