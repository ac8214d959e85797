/*
 * Startup step that picks the opening screen advert to show. It matches each locally stored advert
 * to its stored display counter by id, and resets a counter's daily tally when its showType is 1
 * and its date is from another day. It chooses the first advert, in list order, whose image is
 * already in the image pipeline's main disk cache and whose shown count is still below its limit.
 * That counter is incremented and saved, and the advert goes to the next node; otherwise the next
 * node gets null. Every path calls proceed itself and returns false.
 */
package com.mitera.bradelia.startup.work;

import android.os.Handler;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.mitera.bradelia.module.launcher.entity.ScreenAdvertBean;
import com.mitera.bradelia.module.launcher.entity.ScreenAdvertCountBean;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ScreenAdvertWork extends Work {

    ScreenAdvertWork(Handler handler) {
        super(handler);
    }

    @Override
    boolean execute(Object[] args) {
        List<ScreenAdvertBean> advertList = null;
        // 本地数据
        List<ScreenAdvertCountBean> countList = null;

        // 本地开屏图片列表
        advertList = ScreenAdvertBean.queryAllDatabase();

        // 查询有没有存本地的广告数据
        if (advertList != null && advertList.size() > 0) {
            // 准备数据集合
            Map<Object, ScreenAdvertCountBean> localCountBeanMap = new HashMap<>();

            // 本地计数列表
            countList = ScreenAdvertCountBean.queryAllDatabase();
            if (countList != null && countList.size() > 0) {
                for (ScreenAdvertBean item : advertList) {
                    if (item == null) {
                        continue;
                    }

                    for (ScreenAdvertCountBean cl : countList) {
                        if (cl == null) {
                            continue;
                        }

                        // The inner loop stops at the first counter for an advert, so a later
                        // counter with the same aid is ignored.
                        if (item.id == cl.aid) {
                            localCountBeanMap.put(item.id, cl);
                            break;
                        }
                    }
                }
            }

            long now = System.currentTimeMillis();
            for (ScreenAdvertBean ad : advertList) {
                //广告显示判断
                ScreenAdvertCountBean current = null;
                // An advert without a stored counter is never chosen.
                if (localCountBeanMap.containsKey(ad.id)) {
                    current = localCountBeanMap.get(ad.id);
                }

                //符合显示条件
                if (current != null) {
                    //如果时间不是同一天，则重置计数
                    if (current.showType == 1) {
                        // Dates are compared by year, month and day in the default calendar.
                        // Example: a showDate from yesterday with showOffCount 3 becomes now with
                        // 0.
                        Calendar oldCal = Calendar.getInstance(Locale.getDefault());
                        oldCal.setTimeInMillis(current.showDate);

                        Calendar newCal = Calendar.getInstance(Locale.getDefault());
                        newCal.setTimeInMillis(now);

                        if (oldCal.get(Calendar.YEAR) != newCal.get(Calendar.YEAR) ||
                                oldCal.get(Calendar.MONTH) != newCal.get(Calendar.MONTH) ||
                                oldCal.get(Calendar.DAY_OF_MONTH) != newCal.get(Calendar.DAY_OF_MONTH)) {
                            // This reset is written to the database only if this advert is then
                            // chosen below.
                            current.showDate = now;
                            current.showOffCount = 0;
                        }
                    }

                    //判断广告图片是否已缓存
                    ImageRequest request = ImageRequest.fromUri(ad.photo);
                    if (request != null) {
                        CacheKey cacheKey = DefaultCacheKeyFactory
                                .getInstance()
                                .getEncodedCacheKey(request, null);

                        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                            //满足条件才使用缓存展示
                            if (current.showOffCount < current.showCount) {
                                current.showOffCount++;
                                //更新showOffCount举数值
                                ScreenAdvertCountBean.saveDatabase(current);
                                proceed(ad);
                                // Returning false stops run from calling proceed a second time.
                                return false;
                            }
                        }
                    }
                }
            }
        }

        // The cast makes the varargs call pass a one-element array holding null, so the next node
        // gets args[0] == null rather than a null array.
        proceed((ScreenAdvertBean) null);
        return false;
    }
}
