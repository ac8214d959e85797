package com.mitera.bradelia.service;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.module.launcher.entity.ScreenAdvertBean;
import com.mitera.bradelia.module.launcher.entity.ScreenAdvertCountBean;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The splash adverts: update() fetches the current list (user/startupAd) into the app database,
 * with a show counter per advert; prefetch() (after an update, and at each start) puts their images
 * into the image disk cache, where ScreenAdvertWork looks for them (an advert shows only once its
 * image is cached).
 */
public class ScreenAdvertService {

    public static void update(final Context context) {
        String url = ApiUrls.startupAdUrl;
        new Request().get(url, Request.sign(url, new Params()), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException {
                ApiResult result = Request.parseResult(json);
                JSONArray adverts = json.optJSONArray("adList");
                if (result.isNotError() && adverts != null) {
                    save(adverts);
                }
                return result;
            }

            @Override
            protected void onComplete(ApiResult result) {
                // The images are fetched now, so that the next start can show them.
                if (Request.isSuccess(result)) {
                    prefetch(context);
                }
            }
        });
    }

    /** Replaces the stored adverts; an advert's counter is kept while the advert stays. */
    private static synchronized void save(JSONArray adverts) {
        List<ScreenAdvertCountBean> counts = ScreenAdvertCountBean.queryAllDatabase();
        App.get().db().deleteAll(ScreenAdvertBean.class);
        for (int i = 0; i < adverts.length(); i++) {
            JSONObject item = adverts.optJSONObject(i);
            if (item == null) continue;
            ScreenAdvertBean bean = new ScreenAdvertBean();
            bean.id = item.optLong("id");
            bean.photo = item.optString("photo");
            bean.target = item.optString("target");
            bean.showTime = item.optInt("showTime");
            App.get().db().save(bean);
            ScreenAdvertCountBean count = null;
            for (ScreenAdvertCountBean c : counts) {
                if (c.aid == bean.id) count = c;
            }
            if (count == null) {
                count = new ScreenAdvertCountBean();
                count.aid = bean.id;
                count.showDate = System.currentTimeMillis();
            }
            count.showType = item.optInt("showType");
            count.showCount = item.optInt("showCount");
            ScreenAdvertCountBean.saveDatabase(count);
        }
    }

    public static void prefetch(Context context) {
        List<ScreenAdvertBean> adverts = ScreenAdvertBean.queryAllDatabase();
        if (adverts == null) return;
        for (ScreenAdvertBean bean : adverts) {
            ImageRequest request = ImageRequest.fromUri(bean.photo);
            if (request != null) {
                Fresco.getImagePipeline().prefetchToDiskCache(request, context);
            }
        }
    }
}
