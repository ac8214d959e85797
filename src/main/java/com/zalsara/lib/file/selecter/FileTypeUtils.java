/*
 * Maps a path's extension to a type code: 1 txt, 2 pdf, 3 doc, 4 docx, 5 ppt, 6 pptx, 7 jpg, 8
 * jpeg, 9 png, and 0 for null or anything else.
 */
package com.zalsara.lib.file.selecter;

public abstract class FileTypeUtils {

    /**
     * 根据文件路径获取文件类型
     * @param path 文件路径
     * @return 文件类型
     */
    public static int getFileType(String path) {
        int type = 0;
        if(path != null){
            // endsWith is case-sensitive, so "photo.JPG" gives 0; ".doc" does not match "x.docx",
            // so order between them is harmless.
            if(path.endsWith(".txt")){
                type = 1;
            }else if(path.endsWith(".pdf")){
                type = 2;
            }else if(path.endsWith(".doc")){
                type = 3;
            }else if(path.endsWith(".docx")){
                type = 4;
            }else if(path.endsWith(".ppt")){
                type = 5;
            }else if(path.endsWith(".pptx")){
                type = 6;
            }else if(path.endsWith(".jpg")){
                type = 7;
            }else if(path.endsWith(".jpeg")){
                type = 8;
            }else if(path.endsWith(".png")){
                type = 9;
            }
        }

        return type;
    }

}
