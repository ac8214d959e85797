/*
 * Builds on RequestTask. The constructor hands the url, target directory, file name and callback
 * over unchanged, and getHeaders supplies the request headers.
 */
package net.bradelia.base;

import com.lordera.http.callback.DownloadCallback;
import com.lordera.http.config.HeaderMap;
import com.lordera.http.request.RequestTask;
import com.mitera.bradelia.utils.VersionUtils;

/**
 * Download of a file to fileDir/fileName with the app's User-Agent, sent with
 * HttpExecutor.downloadFile.
 */
public class FileDownloadRequest extends RequestTask {

    public FileDownloadRequest(String url, String fileDir, String fileName, DownloadCallback callback) {
        super(url, fileDir, fileName, callback);
    }

    @Override
    public HeaderMap getHeaders() {
        // A new map is built on each call and holds User-Agent alone; this class sets no other
        // header.
        final HeaderMap headerMap = new HeaderMap();
        headerMap.put("User-Agent", VersionUtils.getUserAgent());
        return headerMap;
    }
}
