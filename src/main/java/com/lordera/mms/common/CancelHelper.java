/*
 * Keeps a lock-guarded list of message ids marked for cancellation. addCancel records an id,
 * removeCancel consumes one occurrence and reports whether it was there, and clearCancels drops
 * them all. Duplicates are kept, so an id added twice must be removed twice.
 */
package com.lordera.mms.common;

import com.lordera.mms.utils.MMSLogger;

import java.util.ArrayList;

public class CancelHelper {

    private ArrayList<Integer> cancelIds = new ArrayList<>(0);

    private Object lock = new Object();

    /**
     * add cancel message
     */
    public void addCancel(int msgId) {
        synchronized (lock) {
            MMSLogger.logDebug("CancelHelper", "add cancel message id = [%d]", msgId);
            cancelIds.add(msgId);
        }
    }

    /**
     * remove cancel message
     */
    public boolean removeCancel(Integer msgId) {
        synchronized (lock) {
            // Because msgId is an Integer, this calls List.remove(Object) and removes the first
            // matching value; an int argument would remove by index instead.
            boolean remove = cancelIds.remove(msgId);
            if (remove) {
                MMSLogger.logDebug("CancelHelper", "real cancel message id = [%d]", msgId);
            }
            return remove;
        }
    }

    /**
     * clear all cancel ids
     */
    public void clearCancels() {
        synchronized (lock) {
            if (cancelIds.size() > 0) {
                MMSLogger.logInfo("CancelHelper", "clear mRemoves!");
                cancelIds.clear();
                // Shrinks the backing array after the clear so an emptied list does not keep its
                // old capacity.
                cancelIds.trimToSize();
            }
        }
    }

}
