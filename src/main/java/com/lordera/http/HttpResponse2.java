package com.lordera.http;

/**
 * The parsed reply of one request; callers read it as data or as body, both the same object.
 */
public class HttpResponse2<T> {
    public T data;

    public T body;
}
