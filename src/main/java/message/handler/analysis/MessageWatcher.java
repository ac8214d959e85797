package message.handler.analysis;

import com.techwolf.lib.tlog.TLog;

/**
 * Counts the messages the server acknowledged since the connection was last reset, and logs the
 * figure when asked to flush.
 */
public class MessageWatcher {

    private static final MessageWatcher INSTANCE = new MessageWatcher();

    private int acked;
    private long lastClientId;
    private int resets;

    public static MessageWatcher getInstance() {
        return INSTANCE;
    }

    /**
     * The server acknowledged the message with this client id.
     */
    public synchronized void completeTask(long clientId) {
        acked++;
        lastClientId = clientId;
    }

    /**
     * The connection was lost.
     */
    public synchronized void markReset() {
        resets++;
    }

    public synchronized void requestFlush(boolean force) {
        if (force || acked > 0 || resets > 0) {
            TLog.info("MessageWatcher", "acked = [%d], last = [%d], resets = [%d]", acked, lastClientId, resets);
            acked = 0;
            resets = 0;
        }
    }
}
