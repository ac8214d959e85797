/*
 * Adapts MqttManager to the chat module: it builds credentials from the logged-in account and
 * starts connecting only when those credentials exist. It tracks the connection state from
 * MqttManager's callbacks. Each callback stores the new state (1 connected, 2 disconnected, 3
 * connecting) and publishes it to TransferManager's MQTT status observers. Success and loss also
 * tell the ConnectionCallback.
 */
package message.chat.mqtt;

import android.os.Looper;
import android.text.TextUtils;

import com.mitera.bradelia.base.App;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.protocol.TransferManager;
import com.mitera.bradelia.utils.VersionUtils;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.MD5;
import com.techwolf.lib.tlog.TLog;
import com.lordera.mms.proxy.DataCallback;
import com.lordera.mms.proxy.MqttManager;

import message.handler.analysis.MqttReporter;

/**
 * MQTT连接定制层
 * 状态：1 已连接，2 未连接，3 连接中
 */
public class MqttConnection implements DataCallback, ConnectionControl {
    /**
     * Starts at 2, not connected; written from MqttManager callback threads and read from others,
     * hence volatile.
     */
    private volatile int state = 2;
    private ConnectionCallback callback;

    public MqttConnection(ConnectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void connect() {
        final String clientId = buildClientId();
        final String userName = buildUserName();
        final String password = buildPassword();

        if (canConnect()) {
            final long connectBegin = System.currentTimeMillis();
            try {
                MqttManager.getInstance().connect(clientId, userName, password);
            } catch (Throwable t) {
                TLog.info("chat", "连接异常");
                onConnectFailed();
            }
        }
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public void disconnect() {
        final long disconnectBegin = System.currentTimeMillis();
        MqttManager.getInstance().disconnect();
    }

    @Override
    public byte[] getPayload() {
        return null;
    }

    @Override
    public void onConnectSuccess() {
        TLog.info("chat", "连接成功，当前线程为：%s", Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId() ? "主线程" : "子线程");
        if (state != 1) {
            try {
                MqttReporter.reportConnection(MqttManager.getInstance().getConnectInfo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        state = 1;
        notifyState(1);
        callback.onConnected();
    }

    @Override
    public void onConnectFailed() {
        TLog.info("chat", "连接失败，当前线程为：%s", Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId() ? "主线程" : "子线程");
        state = 2;
        notifyState(2);
    }

    @Override
    public void onConnecting(){
        TLog.info("chat", "连接中...，当前线程为：%s", Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId() ? "主线程" : "子线程");
        state = 3;
        notifyState(3);
    }


    @Override
    public void onConnectionLost(int cause) {
        TLog.info("chat", "连接丢失：%d，当前线程为：%s", cause, Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId() ? "主线程" : "子线程");
        state = 2;
        notifyState(2);

        callback.onConnectionLost(cause);
    }

    private void notifyState(int newState) {
        TransferManager.getInstance().getMqttConnectStatusTransfer().notifyObservers(newState);
    }

    /**
     * Refuses when no user is logged in, or when the user name or password would be empty.
     */
    private boolean canConnect() {
        if (!UserManager.isLogin()) {
            TLog.info("chat", "当前处理未登录状态，不允许建立连接");
            return false;
        }

        if (TextUtils.isEmpty(buildUserName())) {
            TLog.info("chat", "登录用户名获取失败，无法建立连接");
            return false;
        }

        if (TextUtils.isEmpty(buildPassword())) {
            TLog.info("chat", "登录用户密码获取失败，无法建立连接");
            return false;
        }

        return true;
    }

    /**
     * Hashes the device id, or the user name when the device id is empty. Keeps characters 8 to 23 of
     * the digest, 16 in all.
     */
    public static String buildClientId(){
        String deviceId = VersionUtils.getDeviceId();
        if (LText.empty(deviceId)) {
            deviceId = buildUserName();
        }
        deviceId = MD5.convert(deviceId);
        deviceId = deviceId.substring(8, 24);
        return deviceId;
    }

    /**
     * Returns null when the user id is not positive or the device id is empty. Otherwise it joins
     * the user id, the identity, a fixed literal and the device id with hyphens; for example, user
     * 42 with identity 1 gives 42-1-1.3- followed by the device id.
     */
    public static String buildUserName(){
        Long userId = UserManager.getUserId();
        String userName = null;
        if (userId > 0) {
            String id = "" + userId;
            String identity = "" + UserManager.getIdentity().get();
            String brand = "1.3";
            String deviceId = VersionUtils.getDeviceId();
            if (!LText.empty(id) && !LText.empty(identity) && !LText.empty(brand) && !LText.empty(deviceId)) {
                userName = id + "-" + identity + "-" + brand + "-" + deviceId;
            }
        }
        return userName;
    }

    /**
     * Returns an empty string when no token is stored. Otherwise it hashes the token followed by
     * the current millisecond time, keeps digest characters 8 to 23, and appends the same time
     * digits. The result is 16 characters plus the time, and it changes on every call.
     */
    public static String buildPassword(){
        String token = UserManager.getPassword();
        String password = "";
        if (!LText.empty(token)) {
            String ts = System.currentTimeMillis() + "";
            password = MD5.convert(token + ts);
            password = password.substring(8, 24) + ts;
        }
        return password;
    }
}
