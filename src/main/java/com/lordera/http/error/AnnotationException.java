/*
 * Request error carrying no message, built only with its default constructor.
 */
package com.lordera.http.error;

public class AnnotationException extends AbsRequestException{
}
