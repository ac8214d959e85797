/*
 * Request error for server failures; it must be built with a message.
 */
package com.lordera.http.error;

/**
 * @描述: 服务器错误
 */

public class ServerException extends AbsRequestException {
    public ServerException(String defaultMessage) {
        super(defaultMessage);
    }
}
