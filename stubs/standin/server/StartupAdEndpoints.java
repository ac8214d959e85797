/*
 * Part of the server stand-in (see StandInServer): the splash adverts of the app's start
 * (user/startupAd). The server keeps the adverts it was given (a test adds them to adverts) and
 * answers the list as the app reads it: id, photo, target, showTime, showType, showCount.
 */
package standin.server;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StartupAdEndpoints implements StandInServer.Endpoints {

    /** The adverts to show at start, each a map of the fields above. */
    public final List<Map<String, Object>> adverts = new CopyOnWriteArrayList<>();

    @Override
    public void register(StandInServer server) {
        server.onOpen("user/startupAd", c -> StandInServer.map("adList", adverts));
    }
}
