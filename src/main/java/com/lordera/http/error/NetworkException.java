package com.lordera.http.error;

/**
 * @描述: 网络出现问题的异常
 */
public class NetworkException extends AbsRequestException {
}
