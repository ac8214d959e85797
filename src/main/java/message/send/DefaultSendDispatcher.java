/*
 * Sends a SendModel in steps on the local executor. A prepare task calls onSendStart, then runs
 * the send task on the same thread, which passes the model's bytes and the listener's canSend
 * answer to SendProxy, with itself as the timeout callback. The proxy's success or failure is
 * posted back to the local executor as a result task, which logs the model and calls onSendSuccess
 * or onSendFailure. All tasks share the one listener, so its methods are called from executor
 * tasks, not from the caller of dispatch.
 */
package message.send;

import com.zalsara.lbase.util.L;
import com.techwolf.lib.tlog.TLog;
import com.lordera.mms.proxy.SendProxy;
import com.lordera.mms.proxy.TimeoutCallback;

import message.chat.TaskExecutor;

/**
 * 发送消息的实现类
 */
public class DefaultSendDispatcher implements SendDispatcher {

    private SendListener listener;

    public DefaultSendDispatcher(SendListener listener) {
        this.listener = listener;
    }

    @Override
    public void dispatch(SendModel model) {
        TaskExecutor.submitLocal(new SendPrepareTask(listener, model));
    }

    private static class SendResultTask implements Runnable {

        private SendListener listener;
        private SendModel model;
        private boolean success;

        SendResultTask(SendListener listener,SendModel model, boolean success) {
            this.listener = listener;
            this.model = model;
            this.success = success;
        }

        @Override
        public void run() {
            if (success) {
                TLog.info("chat", "发送消息成功：%s", model);
                listener.onSendSuccess(model);
            } else {
                TLog.info("chat", "发送消息失败：%s", model);
                listener.onSendFailure(model);
            }
        }
    }

    private static class SendTask implements TimeoutCallback, Runnable {

        private SendListener listener;
        private SendModel model;

        SendTask(SendListener listener, SendModel model) {
            this.listener = listener;
            this.model = model;
        }

        @Override
        public void run() {
            L.d("chat", "发送消息：" + model.toString());
            // onSendStart runs before getBytes, so its changes to the send bean reach the sent
            // bytes unless the bytes were already cached.
            SendProxy.getInstance().send(model.getBytes(), this, listener.canSend(model));
        }

        @Override
        public void onSuccess() {
            TaskExecutor.submitLocal(new SendResultTask(listener,model, true));
        }

        @Override
        public void onFailure() {
            TaskExecutor.submitLocal(new SendResultTask(listener,model, false));
        }
    }

    private static class SendPrepareTask implements Runnable {

        private SendListener listener;
        private SendModel model;

        SendPrepareTask(SendListener listener, SendModel model) {
            this.listener = listener;
            this.model = model;
        }

        @Override
        public void run() {
            listener.onSendStart(model);
            new SendTask(listener, model).run();
        }
    }
}
