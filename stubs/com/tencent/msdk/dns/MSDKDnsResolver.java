/*
 * Stand-in for Tencent's HTTP-DNS SDK com.tencent.msdk.dns.MSDKDnsResolver (not served by any
 * registry): resolves a host with the system resolver and gives its addresses joined by ';'
 * ("" when it can't be resolved).
 */
package com.tencent.msdk.dns;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MSDKDnsResolver {
    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public String getAddrByName(String host) {
        try {
            StringBuilder sb = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(address.getHostAddress());
            }
            return sb.toString();
        } catch (UnknownHostException | SecurityException e) {
            return "";
        }
    }
}
