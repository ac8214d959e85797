/*
 * Makes one non-blocking TCP connect attempt on a SocketChannel, which TwlSocket starts with
 * connect and polls with finishConnect until it connects, times out or fails. Once connecting
 * turns false, through close or a server-type error, finishConnect returns false without touching
 * the channel. Server-type errors may drop the address through IpManager and are swallowed; other
 * IO errors are rethrown to the caller.
 */
package com.lordera.mms.service.alarm;

import android.os.SystemClock;
import android.util.Log;

import com.lordera.mms.service.AppStatus;
import com.lordera.mms.utils.ConnectionUtils;
import com.lordera.mms.utils.MMSLogger;
import com.lordera.net.NetUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.SocketChannel;

class SocketConnection {
    private long timeout;
    /**
     * Starts true and nothing in this class sets it back to true, so an attempt cannot be
     * restarted.
     */
    private volatile boolean connecting = true;
    private long startTime;
    private SocketChannel channel;
    private SocketAddress address;

    /**
     * Timeout in milliseconds, measured from connect; the no-argument constructor uses 10000.
     */
    public SocketConnection(long timeout) {
        this.timeout = timeout;
    }

    public SocketConnection() {
        this(10000);
    }

    public boolean connect(SocketAddress address) throws IOException {
        boolean finished = false;
        channel = SocketChannel.open();
        // Non-blocking, so connect returns at once and finishConnect does the polling.
        channel.configureBlocking(false);
        configureChannel(channel);
        startTime = SystemClock.elapsedRealtime();
        try {
            this.address = address;
            finished = channel.connect(address);
        } catch (IOException e) {
            e.printStackTrace();
            // A non-server error is rethrown from here; a server error leaves connecting false and
            // connect returns false.
            handleConnectError(e);
        }
        return finished;
    }

    public boolean finishConnect() throws IOException {
        boolean connected = false;
        if (connecting) {
            try {
                connected = channel.finishConnect();

                long now = SystemClock.elapsedRealtime();
                // Gives up only when still unconnected after the timeout; close clears connecting
                // so later polls return false.
                if (!connected && (now - startTime) > timeout) {
                    close();
                }
            } catch (IOException e) {
                // Closes before classifying the error so the channel is released even when the
                // error is rethrown.
                close();
                handleConnectError(e);
            }
        }
        return connected;
    }

    public SocketChannel getChannel() {
        return channel;
    }

    public void close() {
        try {
            // The connecting flag makes close run its body at most once.
            if (connecting) {
                Log.d("TWLSocketChannel","close() called");
                connecting = false;
                SocketChannel ch = channel;
                if (ch != null) ch.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void handleConnectError(IOException e) throws IOException {
        if (!ConnectionUtils.isServerException(e)) {
            throw e;
        } else {
            SocketAddress addr = address;
            // Addresses are dropped only while the app is in the foreground; the result does not
            // change what happens next.
            if (addr != null && addr instanceof InetSocketAddress && AppStatus.isForeground()) {
                InetSocketAddress inetAddr = (InetSocketAddress) addr;
                if (IpManager.getInstance().verifyAddress(inetAddr)) {
                }
            }
            connecting = false;
        }

    }

    private static void configureChannel(SocketChannel channel) {
        try {
            channel.socket().setTcpNoDelay(true);
            // MSS adjustment runs only when AppStatus.enabled is false; any failure here is logged
            // and the connect goes on.
            if (!AppStatus.enabled && !NetUtils.fixTcpMss(channel)) {
                MMSLogger.logInfo("TWLSocketChannel", "fixTcpMss error");
            }
        } catch (Throwable t) {
            MMSLogger.logException("TWLSocketChannel", t, "pretreatment");
        }
    }
}
