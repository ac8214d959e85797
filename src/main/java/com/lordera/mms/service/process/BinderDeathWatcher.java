/*
 * Keeps at most one remote binder linked for death notification at a time. A death is forwarded to
 * the wrapped recipient, then AppStatus.setForeground(false) is called. linkBinder swaps the
 * watched binder, and isAlive reports whether the current one is still alive.
 */
package com.lordera.mms.service.process;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.lordera.mms.service.AppStatus;

public class BinderDeathWatcher implements IBinder.DeathRecipient {
    /**
     * Each method reads this once into a local, so a concurrent binderDied that clears it cannot
     * cause a null dereference between the check and the use.
     */
    private volatile IBinder mBinder;
    IBinder.DeathRecipient mRecipient;

    public BinderDeathWatcher(IBinder.DeathRecipient recipient) {
        mRecipient = recipient;
    }

    @Override
    public void binderDied() {
        IBinder binder = mBinder;
        if (binder != null) {
            binder.unlinkToDeath(this, 0);
            mBinder = null;
        }
        if (this.mRecipient != null) {
            this.mRecipient.binderDied();
        }

        AppStatus.setForeground(false);
    }

    public void linkBinder(IInterface binder) {
        IBinder newBinder;
        if (binder == null) {
            newBinder = null;
        } else {
            newBinder = binder.asBinder();
        }

        IBinder oldBinder = mBinder;
        // Relinking the same binder is a no-op. Passing null only unlinks the current binder.
        if (oldBinder == newBinder) {
            return;
        }

        if (oldBinder != null) {
            oldBinder.unlinkToDeath(this, 0);
            mBinder = null;
        }

        // A dead binder, or one whose linkToDeath throws, leaves mBinder null, so isAlive returns
        // false.
        if (newBinder != null && newBinder.isBinderAlive()) {
            try {
                newBinder.linkToDeath(this, 0);
                mBinder = newBinder;
            } catch (RemoteException e) {
            }
        }
    }

    public boolean isAlive() {
        IBinder binder = mBinder;
        return binder != null && binder.isBinderAlive();
    }
}
