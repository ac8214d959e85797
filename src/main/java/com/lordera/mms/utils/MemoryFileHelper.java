/*
 * Reaches MemoryFile's non-public getFileDescriptor through reflection, looking it up once when
 * the class loads. getFileDescriptor needs that lookup to have worked, so callers check
 * isAvailable first. Reflection failures during the call are rethrown as RuntimeException.
 */
package com.lordera.mms.utils;

import android.os.MemoryFile;

import java.io.FileDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MemoryFileHelper {
	private static final Method sGetFileDescriptor = findMethod("getFileDescriptor");

	public static boolean isAvailable() {
		return sGetFileDescriptor != null;
	}
	
	public static FileDescriptor getFileDescriptor(MemoryFile file) {
		try {
			return (FileDescriptor) sGetFileDescriptor.invoke(file);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}
	private static Method findMethod(String name) {
		try {
		    Method m = MemoryFile.class.getDeclaredMethod(name);
		    m.setAccessible(true);
		    return m;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
	
}
