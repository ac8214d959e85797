/*
 * Part of the server stand-in (see StandInServer): one call to an endpoint, with its parameters from
 * the query, a form or a multipart body, its uploaded files and the user of its session token.
 */
package standin.server;

import java.util.Map;

public final class Call {

    /** A file part of a multipart body. */
    public static final class Upload {
        public final String name;
        public final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    public final StandInServer server;
    /** The path under /api/, e.g. "geek/getJobDetail". */
    public final String path;
    public final Map<String, String> params;
    public final Map<String, Upload> files;
    /** The session token sent with the call, or null. */
    public final String token;
    /** The user of the token, or null before login. */
    public final Account user;

    Call(StandInServer server, String path, Map<String, String> params, Map<String, Upload> files,
         String token, Account user) {
        this.server = server;
        this.path = path;
        this.params = params;
        this.files = files;
        this.token = token;
        this.user = user;
    }

    /** The logged-in user; code 7 when there is none. */
    public Account user() {
        if (user == null) {
            throw new Failure(7, "login expired");
        }
        return user;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String v = params.get(name);
        return v == null || v.isEmpty() || "null".equals(v) ? fallback : v;
    }

    public long longParam(String name, long fallback) {
        try {
            return Long.parseLong(param(name, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public int intParam(String name, int fallback) {
        return (int) longParam(name, fallback);
    }

    /** A required parameter; code 1 when it is missing. */
    public String need(String name) {
        String v = param(name, null);
        if (v == null) {
            throw new Failure(1, "missing parameter " + name);
        }
        return v;
    }

    public Upload file(String name) {
        return files.get(name);
    }
}
