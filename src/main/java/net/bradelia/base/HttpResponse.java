/*
 * Maps the numeric response code to the outcomes that callbacks branch on. 0 is success, 7 means
 * the token expired and 5 means validation was tried too many times. Codes from 1 to 999 count as
 * common server errors.
 */
package net.bradelia.base;

import com.lordera.http.request.BaseResponse;

import java.io.Serializable;

public class HttpResponse extends BaseResponse implements Serializable {

    private static final int SUCCESS = 0;
    private static final int TOKEN_ERROR = 7;
    private static final int VALIDATION_ERROR = 5;
    // 服务器公共错误
    private static final int SERVER_ERROR_CLASSIFY = 1000;

    @Override
    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public boolean isValidationOverTimes() {
        return code == VALIDATION_ERROR;
    }

    @Override
    public boolean isTokenExpired() {
        return code == TOKEN_ERROR;
    }

    /**
     * 是否为服务端公共异常
     */
    @Override
    public boolean isServerCommonError() {
        // Both ends are excluded, so 0 and 1000 or more are not common errors. Codes 5 and 7 both
        // fall inside this range as well.
        return code > SUCCESS && code < SERVER_ERROR_CLASSIFY;
    }
}
