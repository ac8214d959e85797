/*
 * Part of the server stand-in (see StandInServer): a user account, made by the first SMS-code login
 * of a phone number. identity is the current role, 0 geek and 1 boss (ROLE.get()).
 */
package standin.server;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Account {

    public static final int GEEK = 0;
    public static final int BOSS = 1;

    public final long uid;
    public volatile String phone;
    public final String regionCode;
    public volatile int identity = GEEK;
    /** HTTP session token (parameter "t") and chat password key; a new one per login, but for one over a live session. */
    public volatile String token;
    public volatile String secretKey;
    /** The sessions of this account's logins on other devices (see SessionEndpoints.codeLogin). */
    public final Set<String> otherTokens = ConcurrentHashMap.newKeySet();
    public volatile String name = "";
    public volatile String avatar = "";
    /** Paid rights this user holds; only a test's own call or a payment from beans adds one (grant). */
    private final Set<String> paid = ConcurrentHashMap.newKeySet();

    Account(long uid, String phone, String regionCode) {
        this.uid = uid;
        this.phone = phone;
        this.regionCode = regionCode;
    }

    public boolean isBoss() {
        return identity == BOSS;
    }

    public void grant(String right) {
        paid.add(right);
    }

    public boolean hasPaid(String right) {
        return paid.contains(right);
    }
}
