/*
 * Startup step that registers a NetTypeReceiver for connectivity change broadcasts on the
 * application context. It then records the current network type straight away, without waiting for
 * a broadcast.
 */
package com.mitera.bradelia.startup.work;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.receiver.NetTypeReceiver;

public class NetReceiverWork extends Work {

    NetReceiverWork(Handler handler) {
        super(handler);
    }

    @Override
    boolean execute(Object[] args) {
        Context context = App.getAppContext();
        // 网络广播注册
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new NetTypeReceiver(), filter);
        NetTypeReceiver.initNetworkType(context);
        return true;
    }
}
