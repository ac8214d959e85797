/*
 * Holds the server endpoints a connection may use: a required TCP endpoint and an optional HTTP
 * one. Each Endpoint wraps the configured address plus a replaceable list of resolved addresses.
 * pickAddress chooses from that list by seed and falls back to the configured address when the
 * list is null or empty. removeErrorIp drops a failing address, so once every address is removed
 * the fallback applies again. The profile also creates an AddressResolver on first request when
 * none was set.
 */
package com.lordera.mms.common;

import com.lordera.mms.utils.MMSLogger;

import java.net.InetSocketAddress;
import java.util.List;

public class EndpointProfile {

    private Endpoint tcpEndpoint = null;

    private Endpoint httpEndpoint = null;

    private boolean httpFlag = false;

    private AddressResolver resolver = null;

    private EndpointOptions options = null;

    public EndpointProfile(InetSocketAddress tcp) {
        this.tcpEndpoint = new Endpoint("tcp://", tcp);
    }

    /**
     * A null http address leaves httpEndpoint null, which hasHttpEndpoint then reports as false.
     */
    public EndpointProfile(InetSocketAddress tcp, InetSocketAddress http) {
        this.tcpEndpoint = new Endpoint("tcp://", tcp);
        if (http != null) {
            this.httpEndpoint = new Endpoint("http://", http);
        }
    }

    public Endpoint getTcpEndpoint() {
        return tcpEndpoint;
    }

    public Endpoint getHttpEndpoint() {
        return httpEndpoint;
    }

    public boolean hasHttpEndpoint() {
        return httpEndpoint != null;
    }

    public boolean isHttpPreferred() {
        return httpFlag;
    }

    public void setOptions(EndpointOptions options) {
        this.options = options;
    }

    public void setResolver(AddressResolver resolver) {
        this.resolver = resolver;
    }

    public AddressResolver getResolver() {
        // The first call creates and stores a default resolver, so later calls return that same
        // instance until setResolver replaces it.
        AddressResolver to = this.resolver;
        if (to == null) {
            to = new AddressResolver();
            this.setResolver(to);
        }
        return to;
    }

    public static class Endpoint {
        private String scheme;
        private InetSocketAddress address;

        /**
         * Null until setIpList; the given list is stored as is, so removeErrorIp changes the
         * caller's list too, and the list must support remove.
         */
        private List<InetSocketAddress> ipList;

        public Endpoint(String scheme, InetSocketAddress address) {
            this.scheme = scheme;
            this.address = address;
        }

        public String getScheme() {
            return scheme;
        }

        public InetSocketAddress getAddress() {
            return address;
        }

        public String getHostName() {
            return address.getHostName();
        }

        public synchronized InetSocketAddress pickAddress(int seed) {
            // Clamping keeps the index non-negative: with three addresses, seed 7 gives 7 % 3 = 1,
            // while seed -5 becomes 0 and picks index 0.
            if (seed < 0) {
                seed = 0;
            }
            InetSocketAddress pick = null;
            // pick one from the resolved list by seed
            if (ipList != null && !ipList.isEmpty()) {
                int idx = seed % ipList.size();
                pick = ipList.get(idx);
            }
            if (pick != null) {
                return pick;
            }
            // return source address
            return address;
        }

        public synchronized void setIpList(List<InetSocketAddress> ipList) {
            this.ipList = ipList;
        }

        public synchronized boolean removeErrorIp(InetSocketAddress socketAddress) {
            // Returns true whenever a non-empty list existed, even if the address was not in it;
            // false only when there was no list to search.
            if (ipList != null && !ipList.isEmpty()) {
                boolean remove = ipList.remove(socketAddress);
                MMSLogger.logDebug(
                        "EndpointInfo", "removeErrorIP() called with: url = [%s], result = [%b]",
                        socketAddress, remove);
                return true;
            } else {
                MMSLogger.logError("EndpointInfo", "IPList is null!");
            }
            return false;
        }

        public synchronized boolean isIpListEmpty() {
            return this.ipList == null || ipList.isEmpty();
        }
    }

}
