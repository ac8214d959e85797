/*
 * Request error type with no fields or message constructor of its own.
 */
package com.lordera.http.error;

public class DownloadException extends AbsRequestException {
}
