package host;

import android.graphics.BitmapFactory;
import android.provider.CalendarContract;
import android.provider.Settings;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.common.MemoryTrimHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

import standin.server.StandInServer;

/**
 * The application under Robolectric, the app's host here. Before the app's own App.onCreate it
 * starts the server stand-in (which points the app's host settings at 127.0.0.1) and gives the
 * emulated device what a phone has and Robolectric's lacks: a native library folder (empty, so
 * SoLoader starts and the signer's library fails to load, as the app allows for), an Android id,
 * some time up, bound services that really run, and a calendar (DeviceCalendar).
 */
public class HostApp extends App {
    @Override
    public void onCreate() {
        StandInServer.start();
        File libraries = new File(getCacheDir(), "lib");
        libraries.mkdirs();
        getApplicationInfo().nativeLibraryDir = libraries.getPath();
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        System.setProperty("robolectric.bindRealServices", "true");
        Robolectric.buildContentProvider(DeviceCalendar.class).create(CalendarContract.AUTHORITY);
        super.onCreate();
        // Fresco keeps a download in native memory (libimagepipeline.so) and transcodes it with its
        // native transcoder, neither of which a desktop JVM can load: the fetch thread dies with an
        // UnsatisfiedLinkError and no download ever finishes. The host sets Fresco up again, with
        // the app's own settings, on its Java code (Java buffers, Java transcoder). Fresco's own
        // decoder decodes into a bitmap taken from its pool (inBitmap), which Robolectric's
        // BitmapFactory doesn't do, so every decode failed: here a decode makes a bitmap of its own.
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryTrimmableRegistry(MemoryTrimHelper.createRegistry())
                .setImageDecoder((image, length, quality, options) -> new CloseableStaticBitmap(
                        BitmapFactory.decodeStream(image.getInputStream()), SimpleBitmapReleaser.getInstance(), quality, image.getRotationAngle()))
                .experiment().setNativeCodeDisabled(true).build());
    }
}
