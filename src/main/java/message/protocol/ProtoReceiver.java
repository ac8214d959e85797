/*
 * Receives raw bytes from the transport and drops null or empty payloads with a debug log. It
 * parses the rest later, in a task on the local executor, as a TechwolfChatProtocol. Parse
 * failures are logged and never reach the ProtocolHandler; each parsed protocol is passed to it
 * from that task.
 */
package message.protocol;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatProtocol;
import com.techwolf.lib.tlog.TLog;
import com.lordera.mms.proxy.ResultCallback;

import message.chat.TaskExecutor;

/**
 * 消息转换
 */
public class ProtoReceiver implements ResultCallback {

    private ProtocolHandler handler;

    public ProtoReceiver(ProtocolHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            TLog.debug("ReceiverCommon", "接收到了一条空消息");
            return;
        }
        TaskExecutor.submitLocal(new ParseTask(handler, bytes));
    }

    private static class ParseTask implements Runnable {

        private ProtocolHandler handler;
        private byte[] data;

        /**
         * The array is kept without a copy and is read only when the task runs.
         */
        ParseTask(ProtocolHandler handler, byte[] data) {
            this.handler = handler;
            this.data = data;
        }

        @Override
        public void run() {
            ChatProtocol.TechwolfChatProtocol protocol;
            try {
                protocol = ChatProtocol.TechwolfChatProtocol.parseFrom(data);
            } catch (InvalidProtocolBufferException e) {
                TLog.error("ReceiverCommon", e, "消息转换失败");
                protocol = null;
            }
            if (protocol != null) {
                handler.handleProtocol(protocol);
            }
        }
    }
}
