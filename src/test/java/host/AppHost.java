package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: `mvn -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=host.AppHost
 * -Drobolectric.usePreinstrumentedJars=false`. Robolectric has no API outside JUnit, so this runs
 * {@link LaunchHost}, which starts the launcher activity that the manifest names.
 */
public class AppHost {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
