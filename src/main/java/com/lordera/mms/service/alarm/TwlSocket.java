/*
 * A Socket whose connect races several non-blocking SocketConnection attempts, starting a new one
 * every connectInterval ms with the next address from IpManager and keeping the first that
 * completes. Losing attempts are closed, and the winner's channel is put in blocking mode and
 * backs getInputStream and getOutputStream. close can run on another thread during connect; the
 * closed flag is checked in the poll loop and afterwards, making connect throw
 * ClosedChannelException. On failure it reports a timeout to IpManager when more than three
 * attempts ran within twice the timeout.
 */
package com.lordera.mms.service.alarm;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.lordera.mms.utils.ConnectionUtils;
import com.lordera.mms.utils.MMSLogger;
import com.lordera.net.NetUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A Dummy TCP Socket designed to replace default socket with SocketChannel
 */

final class TwlSocket extends Socket {
    /**
     * Set once by close and never cleared, so a closed instance cannot connect again.
     */
    private volatile boolean closed = false;


    // the socket channel backend this dummy socket
    private SocketChannel channel;
    /**
     * Static, so setFastConnect changes the interval for every instance.
     */
    private static volatile int connectInterval = 8000;

    public static void setFastConnect(boolean useFast) {
        connectInterval = useFast?4000:8000;
    }

    public TwlSocket() {

    }

    /**
     * Tries several addresses in parallel until one connects or the timeout elapses
     *
     * @param address target address
     * @param timeout connect timeout
     * @throws IOException when no connection succeeds or the socket is closed
     */
    @Override
    public void connect(SocketAddress address, int timeout) throws IOException {
        List<SocketConnection> connections = new ArrayList<>(1);
        SocketConnection found = null;
        long startTime = SystemClock.elapsedRealtime();
        long lastTry = 0;
        checkClosed();
        // Timeout in ms with a floor of 2000; new attempts start only in the first timeout − 1000
        // ms, so the last one has at least a second. Example: timeout 10000 and interval 8000 give
        // attempts at 0 and about 8000; interval 4000 gives 0, 4000 and 8000.
        if (timeout < 2000) {
            timeout = 2000;
        }
        long loopTin = timeout - 1000;

        while (true) {
            try {
                // Polls attempts in start order and takes the first that has finished.
                found = findConnected(connections); //只是判断是否建立链接

                // lastTry starts at 0, so the first pass starts an attempt at once.
                if ((SystemClock.elapsedRealtime() - lastTry) >= connectInterval
                        && ((SystemClock.elapsedRealtime() - startTime) < loopTin)
                        && found == null) {
                    lastTry = SystemClock.elapsedRealtime();
                    // An attempt that connects at once is returned without being added to the
                    // list.
                    found = tryConnect(address, connections, timeout);
                }
            } catch (IOException e) {
                // An IO error from any attempt closes all pending attempts and ends the race.
                for (SocketConnection conn : connections) {
                    conn.close();
                }
                throw e;
            }
            if (found != null) break;

            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // The interrupt flag is restored and the loop ends; without a winner this goes to
                // the failure path.
                break;
            }
            if (((SystemClock.elapsedRealtime() - startTime) >= timeout) || closed) break;
        }

        String tcpInfo = null;
        for (int i = 0; i < connections.size(); ++i) {
            SocketConnection conn = connections.get(i);
            // Every attempt except the winner is closed, and the winner too if close ran during
            // the race.
            if (closed || conn != found) {
                // TCP info is read from the first attempt only when failing in HTTP mode and not
                // closed, then logged below.
                if (i == 0 && found == null && IpManager.getInstance().isUsingHttp() && !closed) {
                    tcpInfo = NetUtils.getTcpInfo(conn.getChannel());
                }
                conn.close();
            }
        }

        if (found == null) {
            // A close during connect turns the failure into ClosedChannelException.
            checkClosed(); //如果在这里关闭， 是显示socket已经关闭
            int totalCount = connections.size();
            // Example: timeout 20000 with interval 4000 starts attempts at 0, 4000, 8000, 12000
            // and 16000; five attempts finishing within 40000 ms call onTimeout, which can lead
            // switchProtocol to choose HTTP.
            if (SystemClock.elapsedRealtime() - startTime < (timeout * 2) && totalCount > 3) {
                IpManager.getInstance().onTimeout();
            }
            if (tcpInfo != null) {
                MMSLogger.logInfo("TWLSocket",tcpInfo);
            }
            throw new IOException("connect fail twlSocketChannel = null, Timeout， Reconnections = " + connections.size());
        } else {
            long duration = SystemClock.elapsedRealtime() - startTime;
            MMSLogger.logDebug("TWLSocket","connect time = [%d]", duration);
            channel = found.getChannel(); //拿到成功连接
            // Blocking mode from here on for the stream-based reads and writes.
            channel.configureBlocking(true);
            IpManager.getInstance().onConnectSuccess(channel.socket().getInetAddress());
        }

        // Catches a close that raced with a successful connect.
        checkClosed();
    }

    private void checkClosed() throws IOException {
        if (closed) {
            closeChannel();
            throw new ClosedChannelException();
        }
    }

    /**
     * The first attempt uses the caller's timeout, later ones 10000 ms. When the target is an
     * InetSocketAddress it is replaced by IpManager's address for index conns.size(); an
     * unresolved one is rebuilt from host and port, and that constructor tries to resolve the
     * name. Only an attempt that connected at once is returned; others are added to conns.
     */
    private static SocketConnection tryConnect(SocketAddress address, List<SocketConnection> conns, int timeout) throws IOException {
        SocketConnection conn;
        if (conns.size() == 0) {
            conn = new SocketConnection(timeout); //使用MQTT给定的
        } else {
            conn = new SocketConnection();
        }
        if ((address instanceof InetSocketAddress)) {
            InetSocketAddress addr = IpManager.getInstance().getAddress(conns.size());
            MMSLogger.logDebug("TWLSocket","connect() called with Interval = [%d], IP = [%s]", connectInterval, addr);
            if (addr != null) {
                if (addr.isUnresolved()) {
                    MMSLogger.logInfo("TWLSocket","InetSocketAddress isUnresolved");
                    address = new InetSocketAddress(addr.getHostName(), addr.getPort());
                } else {
                    address = addr;
                }
            }
        }
        if (!conn.connect(address)) {
            conns.add(conn);
            conn = null;
        }
        return conn;
    }

    private static SocketConnection findConnected(List<SocketConnection> conns) throws IOException {
        SocketConnection found = null;
        Iterator<SocketConnection> iterator = conns.iterator();
        while (iterator.hasNext()) {
            SocketConnection conn = iterator.next();
            if (conn.finishConnect()) {
                found = conn;
                break;
            }
        }
        return found;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Read once so a concurrent change of the field cannot give a null here after the check.
        SocketChannel twlSocketChannel = channel;
        if (twlSocketChannel == null) {
            throw new IOException("SocketChannel is null!");
        }
        return twlSocketChannel.socket().getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (channel == null) {
            throw new IOException("SocketChannel is null!");
        }
        // Writes go straight to the channel read at write time, so they fail once it is null.
        return new OutputStream() {
            @Override
            public void write(int oneByte) throws IOException {
                byte[] b = {(byte)oneByte};
                write(b, 0, b.length);
            }

            @Override
            public void write(@NonNull byte[] buffer, int offset, int count) throws IOException {
                SocketChannel workingChannel = channel;
                if (workingChannel == null) {
                    throw new IOException("SocketChannel is null!");
                }
                workingChannel.write(ByteBuffer.wrap(buffer, offset, count));
            }
        };
    }

    @Override
    public synchronized void close() throws IOException {
        MMSLogger.logDebug("TWLSocket","close() called isColsed = [%b]", closed);
        if (!closed) {
            closed = true;
            closeChannel();
        }
    }

    private void closeChannel() throws IOException {
        SocketChannel workingChannel = this.channel;
        if (workingChannel != null) {
            // Buffer info is stored in the shared static before the channel closes, so it is still
            // readable afterwards.
            ConnectionUtils.sBufferInfo = NetUtils.getBufferInfo(workingChannel);
            MMSLogger.logDebug("TWLSocket","BufferInfo = [%s]", ConnectionUtils.sBufferInfo);
            MMSLogger.logInfo("TWLSocket",NetUtils.getTcpInfo(workingChannel));
            workingChannel.close();
        }
    }
}
