/*
 * Exposes given headers and an already open BufferedSource as an OkHttp ResponseBody, deriving
 * content type and length from the headers and returning the source as is.
 */
package com.lordera.http;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.BufferedSource;

public class RawResponseBody extends ResponseBody {

    private final Headers headers;
    private final BufferedSource source;

    public RawResponseBody(Headers headers, BufferedSource source) {
        this.headers = headers;
        this.source = source;
    }

    @Override
    public MediaType contentType() {
        String contentType = headers.get("Content-Type");
        // A missing Content-Type header yields null.
        return contentType != null ? MediaType.parse(contentType) : null;
    }

    @Override
    public long contentLength() {
        return HttpHeaders.contentLength(headers);
    }

    @Override
    public BufferedSource source() {
        return source;
    }
}
