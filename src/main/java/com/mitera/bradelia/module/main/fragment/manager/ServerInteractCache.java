/*
 * Caches three kinds of interaction list data as JSON strings in a preferences file, one file per
 * logged-in user id, with separate keys for boss and non-boss roles. Each save method sets the
 * bean's unread flag, serializes the bean with the shared Gson instance and stores it under a key
 * chosen by UserManager.isBoss(). The matching get method picks its key the same way and parses
 * the JSON back. A value can only be read back while the same user id and role are active as when
 * it was written, since both the file name and the key depend on them.
 */
package com.mitera.bradelia.module.main.fragment.manager;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.account.UserManager;
import com.lordera.util.GsonHolder;
import com.lordera.e.prefs.PrefsFactory;

import net.bradelia.api.bean.ServerInteractBean;

/**
 *
 * F3消息服务端接口数据：序列化为JSON缓存到sp里面，读取时再进行解析
 *
 */
public class ServerInteractCache {

    //单例模式
    private static ServerInteractCache instance = new ServerInteractCache();
    private ServerInteractCache() {}
    public static ServerInteractCache getInstance() {
        return instance;
    }

    //sp中的缓存键
    private static final String BOSS_INTERACT_INTERESTED = "BOSS_INTERACT_INTERESTED";
    private static final String BOSS_INTERACT_VIEWED_ME = "BOSS_INTERACT_VIEWED_ME";
    private static final String BOSS_NEW_GEEK = "BOSS_NEW_GEEK";

    private static final String GEEK_INTERACT_INTERESTED = "GEEK_INTERACT_INTERESTED";
    private static final String GEEK_INTERACT_VIEWED_ME = "GEEK_INTERACT_VIEWED_ME";
    private static final String GEEK_NEW_JOB = "GEEK_NEW_JOB";



    /**
     * Appending the uid keeps each account's cache apart: for uid 42 the file is
     * INTERACT_SP_NAME42, so switching accounts reads a different file rather than the previous
     * account's data.
     */
    private String getSpName() {
        return "INTERACT_SP_NAME" + UserManager.getUid();
    }



    //-----------------------------------------公共-----------------------------------
    /**
     * 将数据序列化为JSON缓存
     */
    public void saveInterested(ServerInteractBean bean, boolean noReadCount) {
        // A null bean is ignored, which leaves any earlier cached value in place.
        if (bean != null) {
            // The bean passed in is changed itself: true stores 1 and false stores 0 in
            // noneReadCount, and that value becomes part of the saved JSON.
            bean.noneReadCount = noReadCount ? 1 : 0;
            if (UserManager.isBoss()) {
                PrefsFactory.openPrefs(App.get(), getSpName()).putString(BOSS_INTERACT_INTERESTED, GsonHolder.getGson().toJson(bean));
            } else {
                PrefsFactory.openPrefs(App.get(), getSpName()).putString(GEEK_INTERACT_INTERESTED, GsonHolder.getGson().toJson(bean));
            }
        }
    }
    /**
     * 将缓存的JSON数据解析成对应的对象
     */
    public ServerInteractBean getInterested() {
        if (UserManager.isBoss()) {
            String json = PrefsFactory.openPrefs(App.get(), getSpName()).getString(BOSS_INTERACT_INTERESTED);
            // Returns null when nothing was saved for this user and role; otherwise the stored
            // JSON is parsed into a new bean on each call.
            if (json != null) {
                return GsonHolder.getGson().fromJson(json, ServerInteractBean.class);
            }
        } else {
            String json = PrefsFactory.openPrefs(App.get(), getSpName()).getString(GEEK_INTERACT_INTERESTED);
            if (json != null) {
                return GsonHolder.getGson().fromJson(json, ServerInteractBean.class);
            }
        }
        return null;
    }




    //-----------------------------------------牛人/老板-----------------------------------
    public void saveViewedMe(ServerInteractBean bean, boolean noReadCount) {
        if (bean != null) {
            bean.noneReadCount = noReadCount ? 1: 0;
            if (UserManager.isBoss()) {
                PrefsFactory.openPrefs(App.get(), getSpName()).putString(BOSS_INTERACT_VIEWED_ME, GsonHolder.getGson().toJson(bean));
            } else {
                PrefsFactory.openPrefs(App.get(), getSpName()).putString(GEEK_INTERACT_VIEWED_ME, GsonHolder.getGson().toJson(bean));
            }
        }
    }
    public void saveNewGeek(ServerInteractBean bean, boolean noReadCount) {
        if (bean != null) {
            bean.noneReadCount = noReadCount ? 1 : 0;
            // Non-boss users are stored under GEEK_NEW_JOB, so getNewGeek must pick the key with
            // the same role check to find it.
            if (UserManager.isBoss()) {
                PrefsFactory.openPrefs(App.get(), getSpName()).putString(BOSS_NEW_GEEK, GsonHolder.getGson().toJson(bean));
            } else {
                PrefsFactory.openPrefs(App.get(), getSpName()).putString(GEEK_NEW_JOB, GsonHolder.getGson().toJson(bean));
            }
        }
    }

    public ServerInteractBean getViewedMe() {
        if (UserManager.isBoss()) {
            String json = PrefsFactory.openPrefs(App.get(), getSpName()).getString(BOSS_INTERACT_VIEWED_ME);
            if (json != null) {
                return GsonHolder.getGson().fromJson(json, ServerInteractBean.class);
            }
        } else {
            String json = PrefsFactory.openPrefs(App.get(), getSpName()).getString(GEEK_INTERACT_VIEWED_ME);
            if (json != null) {
                return GsonHolder.getGson().fromJson(json, ServerInteractBean.class);
            }
        }
        return null;
    }
    public ServerInteractBean getNewGeek() {
        if (UserManager.isBoss()) {
            String json = PrefsFactory.openPrefs(App.get(), getSpName()).getString(BOSS_NEW_GEEK);
            if (json != null) {
                return GsonHolder.getGson().fromJson(json, ServerInteractBean.class);
            }
        } else {
            String json = PrefsFactory.openPrefs(App.get(), getSpName()).getString(GEEK_NEW_JOB);
            if (json != null) {
                return GsonHolder.getGson().fromJson(json, ServerInteractBean.class);
            }
        }
        return null;
    }
}
