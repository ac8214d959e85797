/*
 * Part of the server stand-in (see StandInServer): an error answer, {"code":code,"message":message}.
 * 7 = login expired, 1..999 common errors, 1000 and up business errors.
 */
package standin.server;

public final class Failure extends RuntimeException {

    public final int code;

    public Failure(int code, String message) {
        super(message);
        this.code = code;
    }
}
