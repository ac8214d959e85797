/*
 * Turns one host and port into concrete socket addresses to connect to. It looks up every address
 * the host name resolves to and keeps IPv4 results only when ConnectionUtils.isPublicAddress
 * accepts them. IPv6 results are kept only when the caller asks for them, and the kept list is
 * then shuffled. If the lookup throws, the exception is printed and null is returned; if no
 * address passes the filters, the list is empty, so callers must handle both.
 */
package com.lordera.mms.common;

import com.lordera.mms.utils.ConnectionUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Desc: 地址格式解析
 */
public class AddressResolver {

    /**
     * Resolves the host to a shuffled list of addresses; IPv6 ones only if ipv6 is set.
     */
    public List<InetSocketAddress> resolve(InetSocketAddress remote, boolean ipv6) {
        List<InetSocketAddress> endpoints = null;
        try {
            InetAddress[] addr = InetAddress.getAllByName(remote.getHostName());
            if (addr != null) {
                endpoints = new ArrayList<>(addr.length);
                for (InetAddress socker : addr) {
                    String ip = socker.getHostAddress();
                    if (socker instanceof Inet4Address) {
                        if (ConnectionUtils.isPublicAddress(socker)) {
                            // Only the host part is replaced; the port always comes from the
                            // original remote address.
                            endpoints.add(new InetSocketAddress(ip, remote.getPort()));
                        }
                    } else if (socker instanceof Inet6Address && ipv6) {
                        endpoints.add(new InetSocketAddress(ip, remote.getPort()));
                    }
                }
                // Random order means the first element is not always the first address the lookup
                // returned.
                Collections.shuffle(endpoints);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return endpoints;
    }

}
