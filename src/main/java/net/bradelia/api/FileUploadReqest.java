/*
 * Uploads a file by POST to a URL chosen per instance instead of an ApiUrls constant, and extends
 * AltRequest directly rather than BaseApiReqeust.
 */
package net.bradelia.api;

import com.google.gson.annotations.Expose;
import com.lordera.http.callback.ResponseCallback;
import com.lordera.http.config.RequestMethod;
import com.lordera.http.request.AltRequest;

import java.io.File;

/**
 * 文件上传
 */
public class FileUploadReqest extends AltRequest<FileUploadResponse> {
    /**
     * Read here only by getUrl; it is public, so it can be replaced after construction.
     */
    public String url;

    @Expose public String multipartType; //form
    @Expose public String source; //1
    @Expose public String pri; // get bucket_middle
    @Expose public String fileType;//3
    @Expose public String editType;
    /*
    avatar = 1 // 用户头像
    feedback = 2 // 反馈附件
    company = 3 // 公司照片、章程
    position = 4 // 职位图片
    resume_attach = 5 // 简历附件
    boss_cer_pic = 6 // 老板标签认证文件
    */
    @Expose public String fileName;//"pic"
    /**
     * The file itself, exposed alongside the text fields; nothing here checks that it exists or is
     * readable.
     */
    @Expose public File file;

    public FileUploadReqest(ResponseCallback<FileUploadResponse> callback, String url) {
        super(callback);
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
