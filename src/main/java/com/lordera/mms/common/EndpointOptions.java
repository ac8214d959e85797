package com.lordera.mms.common;

/**
 * Options a server profile attaches to its endpoints; the defaults apply.
 */
public class EndpointOptions {
}
