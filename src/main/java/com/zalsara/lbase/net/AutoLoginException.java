/*
 * A checked exception with no fields of its own, declared by the parse methods of both callback
 * types.
 */
package com.zalsara.lbase.net;

/**
 * 会话过期
 *
 */
public class AutoLoginException extends Exception {

	private static final long serialVersionUID = 1L;
}
