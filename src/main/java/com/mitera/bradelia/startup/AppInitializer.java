/*
 * Runs one-time startup database work on a fresh background thread and reports back to a Listener
 * on the main thread. start spawns the thread that runs initTask. initTask opens the database,
 * loads the logged-in user, clears discarded messages and performs a one-off message migration.
 * Last, it posts message 2 to mainHandler, which calls onFinish on the main looper. setContext and
 * setListener should be called before start, because the task and the handler read those fields
 * when they run.
 */
package com.mitera.bradelia.startup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.DiscardMessageManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.zalsara.lbase.orm.db.DataBase;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.SP;
import com.techwolf.lib.tlog.TLog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import message.handler.dao.MessageDaoFactory;

public class AppInitializer {

    private static final String TAG = AppInitializer.class.getSimpleName();

    private Context context;
    private Listener listener;

    /**
     * Read by the handler when it receives message 0, and passed to onProgress.
     */
    private long progressTotal = 0;
    private long progressCurrent = 0;

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whatever thread sends
     * the message. Codes 0, 1 and 2 map to progress, start and finish; a message that arrives with
     * no listener set is consumed and ignored.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (listener != null) {
                if (msg.what == 0) {
                    listener.onProgress(progressCurrent, progressTotal);
                } else if (msg.what == 1) {
                    listener.onStart();
                } else if (msg.what == 2) {
                    listener.onFinish();
                }
            }
            return true;
        }
    });

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private Runnable initTask = new Runnable() {

        @Override
        public void run() {
            L.i(TAG, "线程启动");
            DataBase db = App.get().db();
            try {
                // Asking for the writable database here opens it during startup; a failure is
                // reported to Umeng and the task carries on.
                Log.i("UpdateDBCommon", "获取WritableDatabase完成=" + db.getWritableDatabase());
            } catch (Throwable e) {
                MobclickAgent.reportError(context, e);
            }

            if (UserManager.isLoggedIn()) {
                UserManager.initCurrentUser();
            }

            L.i("UpdateDBCommon", "当前存储用户数量：" + db.queryCount(UserBean.class));

            //删除旧的废消息
            DiscardMessageManager.getInstance().deleteDiscardMessage();

            // The flag defaults to true, so the copy of every stored message into the group
            // message store runs on the first start where the key is unset.
            if (SP.get().getBoolean("com.mitera.bradelia_UPDATE_DB_TO_V6_0_5", true)) {
                try {
                    List messageBeans = MessageDaoFactory.getMessageDao().queryAll();
                    if (messageBeans != null) {
                        TLog.info("db2", "========DBUpgradeProcessor=========list.size:" + messageBeans.size());
                        MessageDaoFactory.getGroupMessageDao().saveAll(messageBeans);
                    }
                } catch (Exception e) {
                    TLog.info("db2", "========DBUpgradeProcessor=========e:" + e.toString());
                } finally {
                    // Cleared in finally, so the migration is tried at most once, even if queryAll
                    // or saveAll throws.
                    SP.get().putBoolean("com.mitera.bradelia_UPDATE_DB_TO_V6_0_5", false);
                }
            }

            // Sent after all the steps above, so onFinish marks the end of the whole task.
            mainHandler.sendEmptyMessage(2);
        }
    };

    public void start() {
        Thread initThread = new Thread(initTask);
        initThread.start();
    }

    public interface Listener {
        void onStart();

        void onProgress(long current, long total);

        void onFinish();
    }

    public static boolean isUpgradeSupported() {
        return false;
    }
}
