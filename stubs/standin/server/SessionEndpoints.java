/*
 * Part of the server stand-in (see StandInServer): the backend's login and session endpoints. Login
 * is by phone and an SMS code that this server makes (tests read it with lastCode(phone)); the answer
 * carries uid, identity, t (the token) and secretKey. After CODES_BEFORE_IMAGE code requests for a
 * phone within CODE_WINDOW_MS, the next one needs the code of an image (phone/imgCode; tests read it
 * with lastImageCode(phone)). Also the calls of the login batch (LoginDataLoader); security/get
 * answers a check page for the accounts a test put in securityChecks; and moving an account
 * to another phone with a code sent to it. A login to an account that has a session is one on
 * another device: it gets a session of its own, and the device holding the session is asked.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public final class SessionEndpoints implements StandInServer.Endpoints {

    static final int CODES_BEFORE_IMAGE = 3;
    static final long CODE_WINDOW_MS = 10 * 60 * 1000;

    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    /** Per phone, when its recent code requests came; and the code of the image it was shown. */
    private final Map<String, List<Long>> codeTimes = new ConcurrentHashMap<>();
    private final Map<String, String> imageCodes = new ConcurrentHashMap<>();
    /** The accounts that must pass a security check (only a test's own call adds one). */
    public final Set<Long> securityChecks = ConcurrentHashMap.newKeySet();
    /** Per account, the logins made while it already had a session, as from another device. */
    public final Map<Long, Integer> loginsOverSession = new ConcurrentHashMap<>();
    /** Per account, the sessions of those logins that the device holding the session hasn't decided on, oldest first. */
    public final Map<Long, Queue<String>> undecidedLogins = new ConcurrentHashMap<>();
    /** Other parts add what they keep about a user to user/bossDetail's bossInfo and geek/getDetail's geekInfo. */
    public final List<BiConsumer<Account, JsonObject>> bossInfo = new CopyOnWriteArrayList<>();
    public final List<BiConsumer<Account, JsonObject>> geekInfo = new CopyOnWriteArrayList<>();
    private StandInServer server;

    /** The last SMS code this server made for the phone, or null. */
    public String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The code of the image this server last made for the phone, or null. */
    public String lastImageCode(String phone) {
        return imageCodes.get(phone);
    }

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.onOpen("phone/imgCode", c -> {
            String code = String.format("%04d", (long) (Math.random() * 10000));
            imageCodes.put(c.need("phone"), code);
            return StandInServer.map("imgUrl", server.storeFile("imgcode.png", image(code)));
        });
        server.onOpen("phone/newVerifyCode", this::verifyCode);
        server.onOpen("user/codeLogin", this::codeLogin);
        server.on("switch/identity", c -> {
            c.user().identity = c.intParam("identityType", c.user().identity) == Account.BOSS ? Account.BOSS : Account.GEEK;
            return null;
        });
        server.on("user/changeMobileWithCode", this::changeMobile);
        server.on("user/logout", c -> {
            if (!c.user().otherTokens.remove(c.token)) c.user().token = null;
            return null;
        });
        server.onOpen("security/get", c -> StandInServer.map("securityUrl", c.user != null && securityChecks.contains(c.user.uid)
                ? "https://" + System.getProperty("bradelia.web.addr") + "/security?uid=" + c.user.uid : ""));
        server.on("user/bossDetail", c -> detail(c.user(), "bossInfo", bossInfo));
        server.on("geek/getDetail", c -> detail(c.user(), "geekInfo", geekInfo));
        server.on("user/getDynamicBarV2", c -> StandInServer.map("barList", DynamicBars.of(c.user())));
        server.on("user/getLimit", c -> null);
        server.on("boss/getF1PageGuide", c -> null);
        server.on("interview/geekFitCount", c -> StandInServer.map("count", 0));
    }

    private Object verifyCode(Call c) {
        String phone = c.need("phone");
        List<Long> times = codeTimes.computeIfAbsent(phone, k -> new CopyOnWriteArrayList<>());
        long now = System.currentTimeMillis();
        times.removeIf(t -> now - t > CODE_WINDOW_MS);
        if (times.size() >= CODES_BEFORE_IMAGE) {
            // An image's code is good for one try.
            String imageCode = imageCodes.remove(phone);
            if (imageCode == null || !imageCode.equals(c.param("imgCode", ""))) {
                throw new Failure(5, "please enter the code in the image");
            }
            times.clear();
        }
        times.add(now);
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
        if (!created && a.token != null) {
            loginsOverSession.merge(a.uid, 1, Integer::sum);
            // The device that holds the session keeps it, and is asked (chat action 57) whether this login may stand.
            String other = server.randomHex(16);
            a.otherTokens.add(other);
            undecidedLogins.computeIfAbsent(a.uid, k -> new ConcurrentLinkedQueue<>()).add(other);
            server.part(ChatEndpoints.class).tellNow(a.uid, 57, "{}");
            return StandInServer.map("uid", a.uid, "identity", a.identity, "token", other,
                    "secretKey", a.secretKey, "newUser", false);
        }
        a.token = server.randomHex(16);
        a.secretKey = server.randomHex(16);
        return StandInServer.map("uid", a.uid, "identity", a.identity, "token", a.token,
                "secretKey", a.secretKey, "newUser", created);
    }

    /** The digits as seven-segment figures, dark on white, in a PNG. */
    private static byte[] image(String digits) {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] rects = {{2, 0, 10, 2}, {12, 2, 2, 10}, {12, 14, 2, 10}, {2, 24, 10, 2}, {0, 14, 2, 10}, {0, 2, 2, 10}, {2, 12, 10, 2}};
        BufferedImage img = new BufferedImage(20 * digits.length() + 8, 34, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < digits.length(); i++) {
            for (int s = 0; s < 7; s++) {
                if ((segments[digits.charAt(i) - '0'] >> s & 1) != 0) {
                    int[] r = rects[s];
                    g.fillRect(6 + 20 * i + r[0], 4 + r[1], r[2], r[3]);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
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
