/*
 * Hands out StringBuilders that, on threads that called enableReuse, write into one per-thread
 * char array set by reflection into the builder's internal value field. Every builder on such a
 * thread shares that array, so each must be turned into a string before the next is obtained. Any
 * reflection failure turns reuse off for all threads, and builders then get their own arrays.
 */
package com.lordera.mms.utils;

import java.lang.reflect.Field;

public class ReusableBuilders {
	private static Field sValueField;
	private static boolean sEnabled = true;

	private static ThreadLocal<char[]> sCharBuffers = new ThreadLocal<char[]>();
	private static ThreadLocal<Boolean> sReuseFlag = new ThreadLocal<Boolean>();
	
	public static void enableReuse() {
		sReuseFlag.set(true);
	}
	
	private static boolean isReuseEnabled() {
	    Boolean b = sReuseFlag.get();
	    return b == null ? false : b.booleanValue();
	}
	
	public static StringBuilder obtainBuilder() {
		return obtainBuilder(512);
	}

	public static StringBuilder obtainBuilder(int initialSize) {
		boolean reuse = sEnabled && isReuseEnabled();
		StringBuilder builder = reuse ? new StringBuilder(0) : new StringBuilder();
		if (reuse) {
		    bindBuffer(builder, initialSize);
		}
		return builder;
	}
	
	private static void bindBuffer(StringBuilder builder, int size) {
		try {
			if (sValueField == null) {
				try {
					sValueField = StringBuilder.class.getSuperclass().getDeclaredField("value");
					sValueField.setAccessible(true);
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
					sEnabled = false;
				}
			}
			if (sEnabled) {
				char[] chars = sCharBuffers.get();
				if (chars == null) {
					// The size applies only when the thread's array is first made; later calls
					// reuse it whatever size they ask for.
					chars = new char[size];
					sCharBuffers.set(chars);
				}
				sValueField.set(builder, chars);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			sEnabled = false;
		}
	}
}
