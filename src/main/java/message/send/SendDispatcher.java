/*
 * Takes a SendModel for sending; DefaultSendDispatcher queues it on the local executor.
 */
package message.send;

public interface SendDispatcher {

    void dispatch(SendModel model);
}
