/*
 * Final startup step. It takes the screen advert chosen earlier, if there is one, from its
 * arguments. It then prefetches the advert images, also refreshing them for logged-in users, and
 * posts the launch so that it happens no sooner than 1200 ms after this node was built.
 */
package com.mitera.bradelia.startup.work;

import android.app.Activity;
import android.os.Handler;

import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.launcher.entity.ScreenAdvertBean;
import com.mitera.bradelia.service.ScreenAdvertService;
import com.zalsara.lbase.util.L;

public class CompleteWork extends Work {

    private Activity activity;
    private long startTime;

    CompleteWork(Activity activity, Handler handler) {
        super(handler);
        this.activity = activity;
        // Captured at construction, so the delay below also counts the time spent by any nodes
        // that ran after this one was built.
        startTime = System.currentTimeMillis();
    }

    @Override
    boolean execute(Object[] args) {
        // 处理持有的广告Bean对象
        ScreenAdvertBean bean = null;
        // Any first argument that is not a ScreenAdvertBean, including null or a missing argument,
        // leaves bean null.
        if (args != null && args.length > 0 && args[0] instanceof ScreenAdvertBean) {
            bean = (ScreenAdvertBean) args[0];
        }

        // 预解析开屏图片
        ScreenAdvertService.prefetch(activity);
        // A logged-in user's start fetches the adverts again too, for the next start.
        if (UserManager.isLoggedIn()) ScreenAdvertService.update(activity);

        // 流程结束，计时并进行跳转
        long workTime = System.currentTimeMillis() - startTime;
        L.info("CompleteWork", "处理启动共耗时：%d", workTime);
        // 跳转
        LaunchRunnable launch = new LaunchRunnable(activity, bean);
        // Example: 500 ms of work gives a 700 ms delay; 1500 ms gives 0.
        handler.postDelayed(launch, workTime > 1200 ? 0 : (1200 - workTime));
        return true;
    }

    private static class LaunchRunnable implements Runnable {

        private Activity activity;
        private ScreenAdvertBean bean;

        LaunchRunnable(Activity activity, ScreenAdvertBean bean) {
            this.activity = activity;
            this.bean = bean;
        }

        @Override
        public void run() {
            // The activity's intent is read only when the launch fires.
            StartupFlow.launch(activity, activity.getIntent(), bean);
        }
    }
}
