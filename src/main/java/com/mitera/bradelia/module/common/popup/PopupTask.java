/*
 * The base class for each popup singleton. It holds the data waiting to be shown and the
 * preferences store that subclasses use for their display records. Launchers call setData after a
 * fetch, read getData to pick a dialog, and call markShown, which in the shown subclasses also
 * calls clearData.
 */
package com.mitera.bradelia.module.common.popup;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.lordera.e.prefs.Prefs;
import com.lordera.e.prefs.PrefsFactory;

/**
 * 弹窗任务的基类，保存待展示的数据，并提供共用的偏好存储
 */
public abstract class PopupTask<T> {
    /**
     * Static, so it is opened once when the class is initialised, with the user id current at that
     * moment in the file name. Subclasses also add the user id to each key.
     */
    private static Prefs preferences = PrefsFactory.openPrefs(App.get().getContext(), AppConstants.appPrefix + ".public_dialog" + UserManager.getUserId());
    /**
     * null means nothing is waiting. The launchers use a non-null value as the sign that this
     * popup can be shown.
     */
    private T data;

    protected Prefs getPreferences() {
        return preferences;
    }

    protected T getData() {
        return data;
    }

    protected void setData(T data) {
        this.data = data;
    }

    protected void clearData() {
        this.data = null;
    }

    //判断该弹窗是否应该展示
    protected abstract boolean shouldShow();

    //标记该弹窗已展示
    protected abstract void markShown();

    //获取该弹窗上一次展示的时间
    protected abstract long getLastShownTime();

}
