/*
 * Part of the server stand-in (see StandInServer): the backend's login and session endpoints. Login
 * is by phone and an SMS code that this server makes (tests read it with lastCode(phone)); the answer
 * carries uid, identity, t (the token) and secretKey. Also the calls of the login batch (LoginDataLoader),
 * and moving an account to another phone with a code sent to it.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public final class SessionEndpoints implements StandInServer.Endpoints {

    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    /** Other parts add what they keep about a user to user/bossDetail's bossInfo and geek/getDetail's geekInfo. */
    public final List<BiConsumer<Account, JsonObject>> bossInfo = new CopyOnWriteArrayList<>();
    public final List<BiConsumer<Account, JsonObject>> geekInfo = new CopyOnWriteArrayList<>();
    private StandInServer server;

    /** The last SMS code this server made for the phone, or null. */
    public String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.onOpen("phone/imgCode", c -> null);
        server.onOpen("phone/newVerifyCode", this::verifyCode);
        server.onOpen("user/codeLogin", this::codeLogin);
        server.on("switch/identity", c -> {
            c.user().identity = c.intParam("identityType", c.user().identity) == Account.BOSS ? Account.BOSS : Account.GEEK;
            return null;
        });
        server.on("user/changeMobileWithCode", this::changeMobile);
        server.on("user/logout", c -> {
            c.user().token = null;
            return null;
        });
        server.onOpen("security/get", c -> StandInServer.map("securityUrl", ""));
        server.on("user/bossDetail", c -> detail(c.user(), "bossInfo", bossInfo));
        server.on("geek/getDetail", c -> detail(c.user(), "geekInfo", geekInfo));
        server.on("user/getDynamicBarV2", c -> StandInServer.map("barList", new JsonArray()));
        server.on("user/getLimit", c -> null);
        server.on("boss/getF1PageGuide", c -> null);
        server.on("interview/geekFitCount", c -> StandInServer.map("count", 0));
    }

    private Object verifyCode(Call c) {
        String phone = c.need("phone");
        String code = String.format("%06d", (long) (Math.random() * 1000000));
        codes.put(phone, code);
        lastCodes.put(phone, code);
        return null;
    }

    /**
     * phone, phoneCode, regionCode, and optionally identity (0 geek, 1 boss) for a new account.
     * The code is good for one login. The answer's "token" is the session token.
     */
    private Object codeLogin(Call c) {
        String phone = c.need("phone");
        takeCode(c, phone);
        Account a = server.accountByPhone(phone);
        boolean created = a == null;
        if (created) {
            a = server.newAccount(phone, c.param("regionCode", "+86"));
            a.identity = c.intParam("identity", Account.GEEK) == Account.BOSS ? Account.BOSS : Account.GEEK;
        }
        a.token = server.randomHex(16);
        a.secretKey = server.randomHex(16);
        return StandInServer.map("uid", a.uid, "identity", a.identity, "token", a.token,
                "secretKey", a.secretKey, "newUser", created);
    }

    /** The SMS code the call gives (phoneCode) must be the one made for the phone; it is good once. */
    private void takeCode(Call c, String phone) {
        String code = c.param("phoneCode", "");
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            throw new Failure(1002, "wrong or expired verification code");
        }
        codes.remove(phone);
    }

    /** The account moves to a new phone (phone, and the SMS code sent to it); one that another account has is refused. */
    private Object changeMobile(Call c) {
        String phone = c.need("phone");
        takeCode(c, phone);
        if (server.accountByPhone(phone) != null) {
            throw new Failure(1, "the number belongs to another account");
        }
        c.user().phone = phone;
        return null;
    }

    private Object detail(Account a, String infoKey, List<BiConsumer<Account, JsonObject>> contributors) {
        JsonObject info = new JsonObject();
        for (BiConsumer<Account, JsonObject> contributor : contributors) {
            contributor.accept(a, info);
        }
        return StandInServer.map("userId", a.uid, "identity", a.identity, "name", a.name,
                "avatar", a.avatar, "largeAvatar", a.avatar, infoKey, info);
    }
}
