/*
 * Describes one uploaded resume file: name, format, size text, id, preview url, upload time and
 * whether it can be previewed.
 */
package net.bradelia.api.bean;

public class ServerResumeBean extends BaseServerBean {

    public String customName;//文件名称

    public String suffixName;//文件格式

    public String resumeSizeDesc;//文件大小描述

    public long resumeId;

    public String previewUrl;//预览url

    public String uploadTime;//上传时间

    public boolean canPreview;//true可预览，false为不可预览
}
