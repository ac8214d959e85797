package com.lordera.http.error;

/**
 * @描述: 重新登录的错误
 */
public class LoginException extends AbsRequestException {
}
