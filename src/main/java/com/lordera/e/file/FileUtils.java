/*
 * Groups file helpers built on Okio streams: reading and writing whole files as UTF-8 text or
 * bytes, picking a cache directory, copying a file to a uniquely named sibling, deleting trees and
 * zipping a single file. Streams are released through closeQuietly in finally blocks, so a failing
 * close never hides the main result. Failure handling differs by method: readString prints and
 * returns an empty string, the write methods print and rethrow, the copy helpers wrap errors in
 * RuntimeException, and deleteRecursively prints and carries on.
 */
package com.lordera.e.file;

import android.content.Context;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * @Description 文件相关工具
 */
public class FileUtils {

    /**
     * Returns null for a null or missing file, an empty string when reading fails, and otherwise
     * the whole file decoded as UTF-8 in one read.
     */
    public static String readString(File file) {
        if (file != null && file.exists()) {
            String content = "";
            BufferedSource bufferedSource = null;
            try {
                bufferedSource = Okio.buffer(Okio.source(file));
                content = bufferedSource.readUtf8();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(bufferedSource);
            }
            return content;
        }
        return null;
    }

    public static void writeString(File file, String content) throws IOException {
        // A null file is ignored; otherwise missing parent directories and the file are created
        // first, and Okio.sink replaces any existing contents rather than appending.
        if (file != null) {
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            }
            BufferedSink sink = null;
            try {
                sink = Okio.buffer(Okio.sink(file));
                sink.writeUtf8(content);
                sink.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // Rethrown after printing so callers still learn of the failure; the finally block
                // closes the sink either way.
                throw e;
            } finally {
                closeQuietly(sink);
            }
        }
    }

    public static void writeBytes(File file, byte[] bytes) throws IOException {
        if (file != null) {
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            }
            BufferedSink sink = null;
            try {
                sink = Okio.buffer(Okio.sink(file));
                sink.write(bytes);
                sink.flush();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                closeQuietly(sink);
            }
        }
    }

    public static File getDiskCacheDir(Context context) {
        File cacheDir = null;

        // External cache is tried when storage is mounted or not removable; if that yields null,
        // the app's internal cache directory is used instead.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        }

        if (cacheDir == null)
            cacheDir = context.getCacheDir();

        return cacheDir;
    }

    /**
     * Copies the source file to a new temp file in the same directory; returns null if nothing was copied.
     */
    public static File copyToTempFile(File source) throws RuntimeException {
        // createTempSibling throws before any copy if the temp file cannot be made; a false copy
        // result turns into a null return.
        File dest = createTempSibling(source);
        boolean result = copyFile(source, dest);
        if (!result) {
            dest = null;
        }

        return dest;
    }

    public static File createTempSibling(File src) throws RuntimeException {
        File dest = null;
        try {
            String srcName = src.getName();
            int index = srcName.lastIndexOf(".");
            // For "photo.jpg" the prefix becomes "photo_" and the suffix ".jpg", so createTempFile
            // makes a name like photo_ plus digits plus .jpg beside the source; a name without a
            // dot keeps the whole name as prefix with a null suffix, which createTempFile turns
            // into ".tmp". A prefix under three characters makes createTempFile throw, wrapped
            // below.
            String baseName = index < 0 ? srcName : srcName.substring(0, index) + "_";
            String extension = index < 0 ? null : srcName.substring(index);
            File parent = src.getParentFile();
            dest = File.createTempFile(baseName, extension, parent);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return dest;
    }

    public static boolean copyFile(File source, File dest) throws RuntimeException {
        boolean result = false;
        Source src = null;
        BufferedSink sink = null;
        try {
            // Copies only when both files are non-null and the source is an existing regular file;
            // otherwise false is returned and nothing is written.
            if (canCopy(source, dest)) {
                src = Okio.source(source);
                sink = Okio.buffer(Okio.sink(dest));
                sink.writeAll(src);
                sink.flush();
                result = true;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(src);
            closeQuietly(sink);
        }

        return result;
    }

    private static boolean canCopy(File source, File dest) {
        return source != null && dest != null && source.isFile() && source.exists();
    }

    /**
     * Closes the given {@code closeable}, printing any {@link IOException}. Does nothing
     * if {@code closeable} is null.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recursively deletes the given file or directory; when {@code isFile} is set,
     * directories are kept and only the files inside them are deleted.
     */
    public static void deleteRecursively(String fileOrDirectory, boolean isFile) {
        if (fileOrDirectory != null) {
            FileUtils.deleteRecursively(new File(fileOrDirectory), isFile);
        }
    }

    public static void deleteRecursively(File fileOrDirectory, boolean isFile) {
        try {
            if (fileOrDirectory != null && fileOrDirectory.exists()) {
                if (fileOrDirectory.isFile()) {
                    fileOrDirectory.delete();
                } else {
                    // listFiles returns null when the directory cannot be listed, and then neither
                    // its children nor the directory itself are touched.
                    File[] files = fileOrDirectory.listFiles();
                    if (files != null) {
                        for (File child : files) {
                            // Each child recurses through the String overload with the same isFile
                            // flag, so the tree is walked depth-first before its parent is
                            // considered.
                            FileUtils.deleteRecursively(child.getAbsolutePath(), isFile);
                        }
                        // The directory is removed only after its children, since File.delete
                        // fails on a non-empty directory.
                        if (!isFile) {
                            fileOrDirectory.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zips the file into "<name>.zip" beside it and returns the zip.
     */
    public static File compress(File file) throws IOException {
        File zip = new File(file.getParentFile(), file.getName() + ".zip");
        java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip));
        BufferedSource in = null;
        try {
            out.putNextEntry(new java.util.zip.ZipEntry(file.getName()));
            in = Okio.buffer(Okio.source(file));
            // The whole file is read into memory and written as one entry named after the file; an
            // existing zip of the same name is overwritten.
            out.write(in.readByteArray());
            out.closeEntry();
        } finally {
            closeQuietly(in);
            // Closing finishes the zip and runs even when writing failed, in which case the
            // exception still propagates.
            out.close();
        }
        return zip;
    }
}
