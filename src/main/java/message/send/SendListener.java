/*
 * Asked by DefaultSendDispatcher whether a model can be sent, and told of its start, success and
 * failure.
 */
package message.send;

public interface SendListener {

    boolean canSend(SendModel model);

    void onSendStart(SendModel model);

    void onSendSuccess(SendModel model);

    void onSendFailure(SendModel model);
}
