/*
 * Tests ScreenAdvertWork's choice of advert. The advert helper saves an advert with a count row
 * dated a day back and allowing two shows. pick runs the work with a stub next node that only
 * records the arguments handed on, then drains the main looper and returns the first argument. One
 * of the two adverts gets a Fresco disk cache entry, and only that advert may be picked, twice,
 * before picks give null.
 */
package com.mitera.bradelia.startup.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.module.launcher.entity.ScreenAdvertBean;
import com.mitera.bradelia.module.launcher.entity.ScreenAdvertCountBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ScreenAdvertWork: an advert shows only with its image cached, at most showCount times a day. */
@RunWith(RobolectricTestRunner.class)
public class AdvertRulesTest {

    /**
     * Arguments the work passes to the next node through setArgs; reset by every pick.
     */
    private Object[] handed;

    /**
     * Each call saves a new advert and then a count row linked by aid; the id is read after save,
     * so it is the one the database assigned.
     */
    private static ScreenAdvertBean advert(String photo) {
        ScreenAdvertBean advert = new ScreenAdvertBean();
        advert.photo = photo;
        App.get().db().save(advert);
        ScreenAdvertCountBean count = new ScreenAdvertCountBean();
        count.aid = advert.id;
        count.showType = 1;
        count.showCount = 2;
        count.showOffCount = 2;
        // 24 × 3600 × 1000 = 86,400,000 ms, exactly one day before now.
        count.showDate = System.currentTimeMillis() - 24L * 3600 * 1000;
        ScreenAdvertCountBean.saveDatabase(count);
        return advert;
    }

    private Object pick() {
        handed = null;
        // The handler is on the main looper, which is why pick must idle that looper before
        // reading the result.
        ScreenAdvertWork work = new ScreenAdvertWork(new Handler(Looper.getMainLooper()));
        // The stub records the arguments and starts nothing, so the chain stops after this work.
        work.setNext(new WorkNode() {
            public void setNext(WorkNode next) {}
            public void setArgs(Object... args) { handed = args; }
            public void start() {}
        });
        work.start();
        shadowOf(Looper.getMainLooper()).idle();
        // If the work never called setArgs, handed is still null and this throws a
        // NullPointerException instead of returning.
        return handed[0];
    }

    @Test
    public void aCachedAdvertShowsUpToItsDailyCount() throws Exception {
        // Saved first and never cached, so it must be passed over despite its count.
        advert("https://127.0.0.1/uncached.png");
        ScreenAdvertBean cached = advert("https://127.0.0.1/cached.png");
        // A one-byte entry under the same encoded key Fresco derives from the photo URI, with a
        // null caller context, so a lookup by that URL finds it.
        ImagePipelineFactory.getInstance().getMainFileCache().insert(DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(ImageRequest.fromUri(cached.photo), null), os -> os.write(1));

        // Yesterday's count of 2 is reset, so it shows twice today, then no more.
        assertEquals(cached.id, ((ScreenAdvertBean) pick()).id);
        assertEquals(cached.id, ((ScreenAdvertBean) pick()).id);
        // The third pick hands on null: the cached advert has used its two shows, and the uncached
        // one never qualifies.
        assertNull(pick());
    }
}
