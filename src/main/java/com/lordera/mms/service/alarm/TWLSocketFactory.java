/*
 * Supplies sockets as one shared factory. Connected sockets come from the platform default
 * factory, and prepareSocket then gives them TCP no-delay and a read timeout taken from the server
 * profile. When AppStatus.enabled is false they also get the NetUtils MSS adjustment. The
 * no-argument createSocket returns a TwlSocket instead. Socket preparation never throws: any
 * failure is logged and the socket is still returned to the caller.
 */
package com.lordera.mms.service.alarm;

import com.lordera.mms.service.AppStatus;
import com.lordera.mms.service.MMSServiceNative;
import com.lordera.mms.utils.MMSLogger;
import com.lordera.net.NetUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

/**
 * Socket factory that applies TCP no-delay, a read timeout and the MSS fix
 * to every socket created through the default factory.
 */
public class TWLSocketFactory extends SocketFactory {
    private static SocketFactory sInstance = new TWLSocketFactory();
    /**
     * Cached read timeout in milliseconds, where -1 means not yet loaded; the server profile is
     * first read when the first connected socket is prepared.
     */
    private static int sTimeoutMs = -1;

    private TWLSocketFactory() {
    }

    public static SocketFactory getInstance() {
        return sInstance;
    }

    private static int getTimeoutMs() {
        // A profile timeout of 30 seconds becomes 30000 ms. If the lookup throws, the cache stays
        // -1 and the next socket tries again. A configured 0 is cached as 0, which setSoTimeout
        // treats as no timeout.
        if (sTimeoutMs == -1) {
            // the configured timeout is given in seconds
            sTimeoutMs = MMSServiceNative.getServerProfile().getConnectCallback().getTimeout() * 1000;
        }
        return sTimeoutMs;
    }

    private static void prepareSocket(Socket socket) {
        // The steps run in order inside one try, so a failure in setSoTimeout leaves no-delay
        // applied but skips the MSS step.
        try {
            socket.setTcpNoDelay(true);
            socket.setSoTimeout(getTimeoutMs());
            if (!AppStatus.enabled) {
                if (!NetUtils.fixTcpMss(socket)) {
                    MMSLogger.logInfo("TWLSocketFactory", "fixTcpMss error");
                }
            }
        } catch (Throwable e) {
            MMSLogger.logException("TWLSocketFactory", e, "pretreatment");
        }
    }

    @Override
    public Socket createSocket() throws IOException {
        MMSLogger.logInfo("TWLSocketFactory", "createSocket() called");
        // This path does not call prepareSocket.
        return new TwlSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket socket = SocketFactory.getDefault().createSocket(host, port);
        prepareSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        Socket socket = SocketFactory.getDefault().createSocket(host, port, localHost, localPort);
        prepareSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = SocketFactory.getDefault().createSocket(host, port);
        prepareSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        Socket socket = SocketFactory.getDefault().createSocket(address, port, localAddress, localPort);
        prepareSocket(socket);
        return socket;
    }
}
