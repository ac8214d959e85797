/*
 * Collects memory-trimmable caches registered through the MemoryTrimmableRegistry that
 * createRegistry returns, and trims them all when trimMemory is called with a system trim level.
 */
package com.mitera.bradelia.common;

import android.content.ComponentCallbacks2;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.Vector;

/**
 * 内存管理工具，主要是用于配合Fresco管理所占用的内存
 */
public class MemoryTrimHelper {

    /**
     * Shared by every registry instance; Vector synchronizes each add and remove.
     */
    private static Vector<MemoryTrimmable> trimmables = new Vector<>();

    /**
     * 在APP收到低内存警告时进行调用，能在一定程度上降低内存消耗
     */
    public static void trimMemory(final int level) {
        MemoryTrimHelper.trimAll(level);
    }

    public static TrimmableRegistry createRegistry() {
        return new TrimmableRegistry();
    }

    public static class TrimmableRegistry implements MemoryTrimmableRegistry {

        private TrimmableRegistry() {
        }

        @Override
        public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
            trimmables.add(trimmable);
        }

        @Override
        public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
            trimmables.remove(trimmable);
        }
    }

    private static void trimAll(int level) {
        // Iterating over an array copy lets registrations change during a trim without disturbing
        // the loop.
        for (MemoryTrimmable trimmable : trimmables.toArray(new MemoryTrimmable[0])) {
            // Levels from TRIM_MEMORY_UI_HIDDEN (20) upward, such as TRIM_MEMORY_COMPLETE (80),
            // request the background trim; lower ones like TRIM_MEMORY_RUNNING_LOW (10) request
            // the near-heap-limit trim.
            if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                trimmable.trim(MemoryTrimType.OnAppBackgrounded);
                continue;
            }
            trimmable.trim(MemoryTrimType.OnCloseToDalvikHeapLimit);
        }
    }
}
