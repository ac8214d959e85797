/*
 * Copies a legacy Params object into a RequestParams, files first and then plain parameters in the
 * map's insertion order.
 */
package net.bradelia.base;

import com.zalsara.lbase.net.Params;
import com.lordera.http.config.RequestParams;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 转换Volley中旧Params到新twl-http中的RequestParams
 */
public class ParamsConverter {
    /**
     * Params =====> RequestParams
     */
    public static RequestParams convertParams(Params params) {
        final RequestParams requestParams = new RequestParams();
        // Any exception is swallowed, so the caller gets whatever had been copied before it. A
        // null params gives an empty RequestParams.
        try {
            LinkedList<Params.F> fList = params.getFList();
            LinkedHashMap<String, String> hashMap = params.getMap();
            if (fList != null) {
                for (final Params.F f : fList) {
                    requestParams.addFile(f.name, f.file);
                }
            }
            if (hashMap != null) {
                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                    requestParams.addParam(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception ignored) {

        }
        return requestParams;
    }
}
