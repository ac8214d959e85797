/*
 * Parses a JSON response body into the subclass's BaseResponse type, resolving that type by
 * reflection and handing the text to the shared converter. A body with a nonzero code first gets
 * an object-valued data field, and an expired token is raised as LoginException for OkHttpCallback
 * to route to onLoginError.
 */
package com.lordera.http.callback;

import com.lordera.http.HttpResponse2;
import com.lordera.http.convert.ConverterManager;
import com.lordera.http.error.AbsRequestException;
import com.lordera.http.error.LoginException;
import com.lordera.http.error.ParseException;
import com.lordera.http.request.BaseResponse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonCallback<T extends BaseResponse> extends ResponseCallback<T> {

    @Override
    public HttpResponse2<T> parseResponse(Response response) throws IOException, AbsRequestException {
        // Reading the body as a string consumes it, so this is the only read; OkHttpCallback
        // closes the body afterwards.
        String bodyContent = response.body().string();
        try {
            JSONObject jsonObject = new JSONObject(bodyContent);
            // A missing code reads as 0 and leaves the body untouched; for example
            // {"code":5,"data":[]} is rewritten with data as an empty object.
            int code = jsonObject.optInt("code");
            if (code != 0) {
                ApiResult2 apiResult2 = new ApiResult2();
                apiResult2.code = code;
                apiResult2.message = jsonObject.optString("message");

                if (jsonObject.optJSONObject("data") == null) {
                    jsonObject.put("data", new JSONObject());
                }

                bodyContent = jsonObject.toString();
            }

        } catch (JSONException e) {
            throw new ParseException("parse error:result is not json ");
        }

        // Works only when the runtime class directly extends JsonCallback with a concrete type
        // argument, such as an anonymous subclass; otherwise the cast fails.
        Class<BaseResponse> cls = (Class<BaseResponse>) ((ParameterizedType) getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
        T entity = (T) ConverterManager.getInstance().getConverter().fromJson(bodyContent, cls);

        if (entity == null) {
            throw new ParseException("parse error:result is null ");
        }

        if (entity.isTokenExpired()) {
            throw new LoginException();
        }

        HttpResponse2<T> response2 = new HttpResponse2<>();
        response2.data = entity;
        response2.body = response2.resp = response2.response = response2.result = entity;
        return response2;
    }
}
