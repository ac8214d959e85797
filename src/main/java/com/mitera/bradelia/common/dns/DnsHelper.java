/*
 * Resolves host names to IP addresses through the MSDK DNS resolver, but only when the host config
 * selects the online environment. init must run first to create the resolver. resolve returns
 * every address and records it in the shared resolvedHosts map. getFirstAddress returns only the
 * first address, and logParseErrors logs each recorded entry.
 */
package com.mitera.bradelia.common.dns;

import android.app.Application;
import android.text.TextUtils;

import com.mitera.bradelia.config.HostConfig;
import com.zalsara.lbase.util.L;
import com.techwolf.lib.tlog.Logger;
import com.tencent.beacon.event.UserAction;
import com.tencent.msdk.dns.MSDKDnsResolver;
import com.lordera.util.GsonHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DnsHelper {

    private static MSDKDnsResolver resolver;

    /**
     * Outside the online environment the resolver stays null, so resolve returns an empty list and
     * getFirstAddress returns null.
     */
    public static void init(Application app) {
        if (HostConfig.currentAddr == HostConfig.Addr.ONLINE) {
            resolver = MSDKDnsResolver.getInstance();
            resolver.init(app);
            UserAction.initUserAction(app); // 初始化腾讯灯塔Sdk
        }
    }

    /**
     * Maps each host to the addresses from its last non-empty resolve reply; every access here
     * synchronizes on the map itself.
     */
    public static Map<String, List<String>> resolvedHosts = new HashMap<>();

    public static List<String> resolve(String host) {
        List<String> result = new ArrayList<>();
        try {
            if (HostConfig.currentAddr == HostConfig.Addr.ONLINE && resolver != null) {
                String dnsReslt = resolver.getAddrByName(host);
                if (!TextUtils.isEmpty(dnsReslt)) {
                    // Example: "x;y;" yields x and y, because split drops trailing empty strings;
                    // pieces of one character or less are skipped.
                    String[] ips = dnsReslt.split(";");
                    if (ips != null && ips.length > 0) {
                        for (String ip : ips) {
                            if (ip.length() > 1) {
                                result.add(ip);
                            }
                        }
                    }
                    L.i("dns_parse", "host:" + host + "  parse result:" + (dnsReslt == null ? "null" : dnsReslt));

                    synchronized (resolvedHosts) {
                        resolvedHosts.put(host, result);
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static synchronized String getFirstAddress(String host) {
        String result = null;
        if (HostConfig.currentAddr == HostConfig.Addr.ONLINE && resolver != null) {
            // get ip
            result = lookupAddress(host);
        }
        return result;
    }

    private static String lookupAddress(String host) {
        // 多个ip用分号（ ; ）分隔，只取第一个
        String ipAddr;
        ipAddr = resolver.getAddrByName(host);
        if (ipAddr == null) {
            return null;
        } else if (ipAddr.contains(";")) {
            // For "x;y" only "x" is returned, and a reply without a semicolon is returned whole.
            // The resolver is non-null here because the caller checks it.
            ipAddr = ipAddr.substring(0, ipAddr.indexOf(";"));
        }
        return ipAddr;
    }

    public static void logParseErrors() {
        synchronized (resolvedHosts) {
            for (Map.Entry<String, List<String>> entry : resolvedHosts.entrySet()) {
                Logger.info("dns_parse_error", "%s:%s", entry.getKey(), GsonHolder.getGson().toJson(entry.getValue()));
            }
        }
    }
}
