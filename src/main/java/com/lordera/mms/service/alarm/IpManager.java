/*
 * Chooses the server endpoint, TCP or HTTP, for each connection attempt, hands out its addresses
 * and drops addresses that fail, through one shared instance and a background DNS handler.
 * getConnectInfo runs before an attempt: it may block on the first call until the first resolution
 * ends, fixes useHttp for this attempt from httpMode, and requests resolution when the chosen
 * endpoint has no IPs. getAddress and verifyAddress then act on the endpoint that useHttp selects,
 * while switchProtocol and changeMode set httpMode only for the next attempt. As the HTTP data
 * wrapper it also builds the POST header sent before each HTTP payload.
 */
package com.lordera.mms.service.alarm;

import android.os.Message;
import android.os.SystemClock;

import com.lordera.mms.common.AddressResolver;
import com.lordera.mms.common.EndpointProfile;
import com.lordera.mms.service.AppStatus;
import com.lordera.mms.service.MMSServiceNative;
import com.lordera.mms.utils.ConnectionUtils;
import com.lordera.mms.utils.ExceptionUtils;
import com.lordera.mms.utils.MMSLogger;
import com.lordera.mms.utils.ReusableBuilders;
import com.lordera.mms.utils.ThreadManager;
import com.lordera.mms.utils.TWLException;

import java.lang.ref.SoftReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.paho.client.mqttv3.internal.http.HttpRequest;

class IpManager implements HttpRequest.IHttpDataWrapper {
    /**
     * Shared profile read once when the class loads; the outer class and DnsResolver both read and
     * replace IP lists on its endpoints.
     */
    private static EndpointProfile netEndpoints = MMSServiceNative.getServerProfile().getEndpointProfile();
    /**
     * Protocol of the attempt in progress, fixed by getConnectInfo; httpMode below is only the
     * request for the next attempt.
     */
    private boolean useHttp;
    private SoftReference<byte[]> httpHeadCache;
    private boolean httpMode = false;
    private DnsResolver handler = new DnsResolver();
    /**
     * When true, getAddress ignores the caller's index and switchProtocol may move to HTTP after a
     * timeout without the statistics test.
     */
    private volatile boolean randomEndpoint = false;
    /**
     * Set by onTimeout and cleared at the start of each getConnectInfo, so switchProtocol sees
     * only whether the latest attempt timed out.
     */
    private boolean timedOut = false;
    private String lastHost = null;

    private static IpManager INSTANCE = new IpManager();
    private IpManager() {
    }

    public static IpManager getInstance() {
        return INSTANCE;
    }

    public String getConnectInfo() {
        // Lets the first resolution fill the endpoints so the lookup below can find IPs; later
        // calls return at once.
        handler.waitForDns();
        EndpointProfile.Endpoint endpoint = null;
        timedOut = false;
        useHttp = httpMode;

        if (useHttp) {
            // A requested HTTP mode falls back to TCP here if the app state no longer allows HTTP.
            useHttp = canUseHttp(); //在useHttp模式下，重新判断是否可使用http
        }

        if (useHttp) {
            endpoint = netEndpoints.getHttpEndpoint();
        } else {
            endpoint = netEndpoints.getTcpEndpoint();
        }
        if (endpoint.isIpListEmpty()) {//没有IP时，发起解析
            // Resolution runs on the handler's thread, so this attempt still describes the empty
            // endpoint; only later attempts see the new IPs.
            handler.sendEmptyMessage(DnsResolver.MSG_RESOLVE_HOST);
        }
        return ConnectionUtils.describeConnection(endpoint);
    }

    private boolean canUseHttp() {
        // HTTP is allowed only under foregroundSeen, with AppStatus.enabled false, and when the
        // profile has an HTTP endpoint.
        return AppStatus.foregroundSeen && !AppStatus.enabled && netEndpoints.hasHttpEndpoint();
    }

    public String getHost() {
        return netEndpoints.getTcpEndpoint().getHostName();
    }

    /**
     * 选择下一次连接使用HTTP还是TCP
     */
    public void switchProtocol() {
        // A round in HTTP always goes back to TCP next. TCP moves to HTTP only after a timed-out
        // attempt in the allowed state, and then either in random endpoint mode or when idle long
        // enough, TCP counts look unreliable and the app was recently in the foreground. Example:
        // timedOut true, randomEndpoint true, foregroundSeen true, enabled false gives HTTP.
        if (httpMode) {
            setUseHttp(false);
        } else if (AppStatus.foregroundSeen && !AppStatus.enabled && timedOut
                && (AppStatus.isIdleLongEnough() && MessageStatistics.isTcpUnreliable() && AppStatus.isRecentlyForeground() || randomEndpoint)) {
            setUseHttp(true);
        } else {
            setUseHttp(false);
        }
        // Counters are logged only when HTTP would be permitted.
        if(canUseHttp()) {
            MessageStatistics.logStats();
        }
    }

    public void setRandomEndpoint(boolean randomEndpoint) {
        this.randomEndpoint = randomEndpoint;
    }

    void onTimeout() {
        MMSLogger.logInfo("IPManager","onTimeOut() called");
        timedOut = true;
    }

    public void setUseHttp(boolean useHttp) {
        // Passing reset false means a switch from HTTP to TCP is reported.
        changeMode(false, useHttp);
    }

    public void changeMode(boolean reset, boolean useHttp) {
        // Without an HTTP endpoint nothing changes, so httpMode stays false and HTTP is never
        // chosen.
        if (netEndpoints.hasHttpEndpoint()) {
            HttpRequest.setHttpDataWrapper(this);
            if (useHttp) {
                ExceptionUtils.report(new TWLException(21006, new Exception("Use Http, Only for Statistics!")));
            } else {
                // The HTTP-to-TCP event is reported only outside reset and only when the app state
                // would still allow HTTP.
                if (httpMode && !reset && AppStatus.foregroundSeen && !AppStatus.enabled) {
                    ExceptionUtils.report(new TWLException(21008, new Exception("Changed from http to tcp, Only for Statistics!")));
                }
            }
            httpMode = useHttp;
        }
    }

    public void reset() {
        // Returns to TCP without the switch report.
        changeMode(true, false);
        lastHost = "";
    }

    public boolean isUsingHttp() {
        // Returns the current attempt's protocol, not httpMode; MessageStatistics uses it to pick
        // which counters to update.
        return useHttp;
    }

    public InetSocketAddress getAddress(int startFrom) {
        EndpointProfile.Endpoint endpoint = currentEndpoint();
        if (randomEndpoint) {
            // startFrom is normally TwlSocket's count of attempts already started, so each
            // parallel attempt asks for the next address; random mode replaces it with a value
            // from 0 to 19.
            startFrom = new Random().nextInt(20);
            return endpoint.pickAddress(startFrom);
        }
        return endpoint.pickAddress(startFrom);
    }

    private EndpointProfile.Endpoint currentEndpoint() {
        return useHttp ? netEndpoints.getHttpEndpoint() : netEndpoints.getTcpEndpoint();
    }

    public void onConnectSuccess(InetAddress address) {
        if (address instanceof InetAddress) {
            MMSLogger.logDebug("IPManager","onConnectSuccess() address = [%s]", address);
        }
    }


    /**
     * Returns whether the failed address was removed from the current endpoint; exceptions are
     * printed and give false.
     */
    public boolean verifyAddress(InetSocketAddress address) {
        boolean flag = false;
        try {
            EndpointProfile.Endpoint endpoint = currentEndpoint();
            flag = endpoint.removeErrorIp(address);
            // Only the TCP list triggers re-resolution once a removal leaves it empty.
            if (!useHttp && flag && endpoint.isIpListEmpty()) { // HTTP方式和解析出来为空的兼容
                //尝试重新解析
                handler.sendEmptyMessage(DnsResolver.MSG_RESOLVE_INTERVAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public byte[] getHttpHead(byte[] data, String user, int cmd) {
        byte[] httpHead = null;
        if (data.length == 4 && httpHeadCache != null) {
            httpHead = httpHeadCache.get();
        }
        if (httpHead == null) {
            ReusableBuilders.enableReuse();
            StringBuilder httpHeadBuilder = ReusableBuilders.obtainBuilder();
            httpHeadBuilder.append("POST / HTTP/1.1\r\n");
            httpHeadBuilder.append("Connection: Keep-Alive\r\n");
            // The Host header uses the HTTP endpoint's host name whichever protocol is current.
            httpHeadBuilder.append("Host: ").append(netEndpoints.getHttpEndpoint().getAddress().getHostName()).append("\r\n");
            httpHeadBuilder.append("Accept: */*\r\n");
            httpHeadBuilder.append("User-Agent: Sample-Android-Client\r\n");
            httpHeadBuilder.append("Content-Type: application/x-www-form-urlencoded\r\n");
            httpHeadBuilder.append("Content-Length: ").append(data.length).append("\r\n\r\n");
            httpHead = httpHeadBuilder.toString().getBytes();
            if (data.length == 4) { //仅缓存4字节数据包的请求头
                httpHeadCache = new SoftReference<>(httpHead);
            }
        }
        return httpHead;
    }


    /**
     * Handler on ThreadManager's sub looper; resolution runs on that looper's thread while
     * waitForDns callers block on the lock and condition until notifyResolved.
     */
    private static class DnsResolver extends ThreadManager.SafeHandler {
        /**
         * Both message codes run the same full resolution in handleMessage.
         */
        private static final int MSG_RESOLVE_HOST = 0x4D2;
        private static final int MSG_RESOLVE_INTERVAL = 1233;

        /**
         * Static fallback used by checkEndpoints when the profile's resolver leaves the TCP
         * endpoint without IPs.
         */
        private static AddressResolver resolver = new AddressResolver();
        private Lock lock = new ReentrantLock();
        private Condition endResolve = lock.newCondition();
        /**
         * Starts true so the first waitForDns waits; waitForDns and notifyResolved both clear it,
         * after which waitForDns returns at once.
         */
        private volatile boolean resolving = true;
        private long startTime = -1;

        public DnsResolver() {
            super(ThreadManager.getSubLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESOLVE_INTERVAL:
                case MSG_RESOLVE_HOST:
                    resolveAll(netEndpoints.getResolver());
                    break;
            }
        }

        public void waitForDns() {
            if (resolving) {
                // Queues resolution, then rechecks resolving under the lock so a signal sent
                // before the wait starts is not missed. The lock and the wait each have a
                // 30-second limit, so the caller can block for about 60 seconds at most.
                sendEmptyMessage(MSG_RESOLVE_INTERVAL);
                try {
                    long startTime = SystemClock.elapsedRealtime();
                    if (lock.tryLock(30, TimeUnit.SECONDS)) {
                        try {
                            if (resolving) {
                                endResolve.await(30, TimeUnit.SECONDS);
                            }
                        } finally {
                            lock.unlock();
                        }
                    } else {
                        MMSLogger.logError("IPManager","waitDNSResolve: Lock Fail");
                    }
                    MMSLogger.logError("IPManager","waitDNSResolve: [%d]", SystemClock.elapsedRealtime() - startTime);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // Cleared even after a timeout or error, so this method never blocks again.
                    resolving = false;
                }
            }
        }

        private void resolveAll(AddressResolver resolver) {
            try {
                resolveEndpoint(resolver, netEndpoints.getTcpEndpoint());
                resolveEndpoint(resolver, netEndpoints.getHttpEndpoint());
                // The fallback pass runs after both endpoints so it can test the TCP result of the
                // first pass.
                checkEndpoints();
            } catch (Throwable e) {
                MMSLogger.logError("IPManager","resolveAll failed: [%s]", e);
            } finally {
                // Runs in finally so waiters wake even when resolution throws.
                notifyResolved();
            }
        }

        //TCP端点没有IP时，用默认解析器重新解析
        private void checkEndpoints() {
            if (netEndpoints.getTcpEndpoint().isIpListEmpty()) {
                MMSLogger.logInfo("IPManager","checkEndpoint: getEndpoint is empty");
                resolveEndpoint(resolver, netEndpoints.getTcpEndpoint());
                resolveEndpoint(resolver, netEndpoints.getHttpEndpoint());
            }
        }

        private void notifyResolved() {
            try {
                // Clearing the flag and signalling under the lock pairs with the check in
                // waitForDns. If the lock is not taken within 30 seconds no signal is sent and
                // waiters return at their own 30-second limit; the finally still clears the flag.
                if (lock.tryLock(30,TimeUnit.SECONDS)) {
                    try {
                        resolving = false;
                        endResolve.signalAll();
                    } finally {
                        lock.unlock();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                resolving = false;
            }
        }

        private static void resolveEndpoint(AddressResolver resolver, EndpointProfile.Endpoint endpoint) {
            if (endpoint != null) {
                List<InetSocketAddress> addresses = resolver.resolve(endpoint.getAddress(), netEndpoints.isHttpPreferred());
                // A null or empty result keeps the endpoint's existing list, so a failed lookup
                // never erases known IPs.
                if (addresses != null && addresses.size() > 0) {
                    MMSLogger.logInfo("IPManager",endpoint.getAddress().getHostName());
                    Iterator<InetSocketAddress> iterator = addresses.iterator();
                    while (iterator.hasNext()) {
                        MMSLogger.logDebug("IPManager","dnsResolve ip = [%s]", iterator.next());
                    }
                    endpoint.setIpList(addresses);
                } else {
                    MMSLogger.logError("IPManager","%s resolve return null", endpoint.getAddress());
                }
            }
        }
    }
}
