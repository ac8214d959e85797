/*
 * Plain holder for one file's name, path and size in bytes.
 */
package com.zalsara.lib.file.selecter;

public class FileInfo {
    public String name;
    public String path;
    public long size;
}
