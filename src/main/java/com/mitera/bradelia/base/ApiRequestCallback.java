package com.mitera.bradelia.base;

/**
 * Old-stack callback for API replies: parse into an Object array, then onComplete.
 */
public abstract class ApiRequestCallback extends RequestCallback2 {
}
