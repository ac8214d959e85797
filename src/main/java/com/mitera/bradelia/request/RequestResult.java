package com.mitera.bradelia.request;

/**
 * The answer to a quick-reply request: the server's code and message, what kind of change it was
 * (1001 a list change, 1002 an added reply to fill in) and the reply it concerns.
 */
public class RequestResult {
    private final int code;
    private final String message;
    private final int type;
    private final Object data;

    public RequestResult(int code, String message, int type, Object data) {
        this.code = code;
        this.message = message;
        this.type = type;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
