/*
 * Wires the chat module together and exposes it as a process-wide singleton that both controls the
 * MQTT connection and sends messages. start builds an MqttConnection, a ProtoReceiver and a
 * DefaultSendDispatcher, and registers the first two with MqttManager. It connects at once only
 * when asked to and a user is logged in. getInstance fails until start has run, and connection and
 * send calls are passed straight to the held delegates.
 */
package message.chat;

import com.mitera.bradelia.data.account.UserManager;
import com.techwolf.lib.tlog.TLog;
import com.lordera.mms.proxy.MqttManager;
import com.lordera.mms.service.AppStatus;

import message.chat.mqtt.ConnectionCallback;
import message.chat.mqtt.ConnectionControl;
import message.chat.mqtt.MqttConnection;
import message.protocol.ProtoReceiver;
import message.protocol.ProtocolHandler;
import message.send.DefaultSendDispatcher;
import message.send.SendDispatcher;
import message.send.SendListener;
import message.send.SendModel;

/**
 * 聊天模块管理器
 * 聊天模块提供MQTT连接管理以及消息发送能力
 * 启动时若要求且已登录则直接建立MQTT连接
 */
public class ChatManager implements ConnectionControl, SendDispatcher {

    /**
     * Replaced on every start call; volatile so a thread calling getInstance sees the newest
     * manager.
     */
    private volatile static ChatManager instance;

    private ConnectionControl connection;
    private SendDispatcher sender;

    /**
     * Incoming MQTT data flows from MqttManager to the ProtoReceiver and on to protoHandler.
     * Connection events reach the MqttConnection, which updates its state before calling connCb.
     * connCb also receives foreground changes through AppStatus.
     */
    private ChatManager(ConnectionCallback connCb,
                        ProtocolHandler protoHandler,
                        SendListener sendListener) {

        connection = new MqttConnection(connCb);
        ProtoReceiver receiver = new ProtoReceiver(protoHandler);
        sender = new DefaultSendDispatcher(sendListener);

        // The cast holds only because connection was just assigned an MqttConnection above; giving
        // connection another type breaks this line.
        MqttManager.getInstance().setConnectionCallback((MqttConnection)connection);
        MqttManager.getInstance().setReceiver(receiver);

        AppStatus.setListener(connCb);
    }

    public static void start(ConnectionCallback connCb,
                             ProtocolHandler protoHandler,
                             SendListener sendListener,
                             boolean alwaysForeground) {
        instance = new ChatManager(connCb, protoHandler, sendListener);
        // With alwaysForeground false, the connection is left to a later caller of connect.
        if (alwaysForeground && UserManager.isLogin()) {
            instance.connect();
        }
    }

    /**
     * Throws an Error rather than returning null, so any use before start fails at once.
     */
    public static ChatManager getInstance() {
        if (instance == null) {
            throw new ExceptionInInitializerError("请先初始化chat");
        }
        return instance;
    }


    @Override
    public void connect() {
        connection.connect();
    }

    @Override
    public int getState() {
        return connection.getState();
    }

    public boolean isConnected(){
        // 1 = connected
        return connection.getState() == 1;
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }


    @Override
    public void dispatch(SendModel sendModel) {
        // A null model is dropped without a log. The two log lines only read fields, guarding each
        // nested null and logging body type 0 when there is no message body, before the model is
        // handed to the sender.
        if (sendModel != null) {
            if (sendModel.getSendBean() != null){
                TLog.debug("chat", "发送消息类型：%d", sendModel.getSendBean().msgType);
            }
            if (sendModel.getSendBean() != null && sendModel.getSendBean().message != null){
                TLog.debug("chat", "send cid:[%d],type :[%d]", sendModel.getSendBean().message.clientTempMessageId, sendModel.getSendBean().message.messageBody != null ? sendModel.getSendBean().message.messageBody.type : 0);
            }
            sender.dispatch(sendModel);
        }
    }

}
