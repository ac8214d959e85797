/*
 * Request error for parse failures; it must be built with a message.
 */
package com.lordera.http.error;

/**
 * @描述: 解析错误
 */
public class ParseException extends AbsRequestException {

    public ParseException(String defaultMessage) {
        super(defaultMessage);
    }
}
