package host;

import com.facebook.soloader.SoLoader;
import com.mitera.bradelia.base.App;

import standin.server.StandInServer;

/**
 * The application under Robolectric, the app's host here. Before the app's own App.onCreate it
 * starts the server stand-in (which points the app's host settings at 127.0.0.1) and gives
 * SoLoader the test mode that a desktop JVM needs, since Robolectric has no native library folder.
 */
public class HostApp extends App {
    @Override
    public void onCreate() {
        StandInServer.start();
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
