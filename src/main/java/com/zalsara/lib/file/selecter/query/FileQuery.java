/*
 * Runs a MediaStore query on a new thread, keeps the rows whose path FileTypeUtils maps to one of
 * the given type codes, and posts the list to the callback on the main thread. Each call starts
 * its own thread and cannot be cancelled. The callback always receives a list, even when the query
 * fails.
 */
package com.zalsara.lib.file.selecter.query;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.zalsara.lbase.LBase;
import com.zalsara.lib.file.selecter.FileInfo;
import com.zalsara.lib.file.selecter.FileTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the files on shared storage whose type (FileTypeUtils) is one of the given codes, on a
 * background thread, and hands the list to the callback on the main thread.
 */
public class FileQuery {

    public static void query(final int[] types, final FileQueryCallback callback) {
        // Created on the calling thread so that the worker can post the result back to the main
        // looper.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<FileInfo> list = queryFiles(types);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(list);
                    }
                });
            }
        }, "FileQuery").start();
    }

    private static List<FileInfo> queryFiles(int[] types) {
        List<FileInfo> list = new ArrayList<>();
        // The "external" volume of MediaStore.Files covers every indexed file, not only media.
        Uri uri = MediaStore.Files.getContentUri("external");
        // This order fixes the indexes read below: 0 is the path, 1 the size in bytes.
        String[] columns = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
        Cursor cursor = null;
        try {
            cursor = LBase.getApplication().getContext().getContentResolver().query(uri, columns, null, null,
                    MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
            // A null cursor ends the loop at once and yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped; an empty types array matches nothing, so the
                // result is empty.
                if (path == null || !matches(FileTypeUtils.getFileType(path), types)) {
                    continue;
                }
                FileInfo info = new FileInfo();
                info.path = path;
                info.name = new File(path).getName();
                info.size = cursor.getLong(1);
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * A linear scan, so duplicate codes in types change nothing.
     */
    private static boolean matches(int type, int[] types) {
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    public interface FileQueryCallback {
        void onResult(List<FileInfo> list);
    }
}
