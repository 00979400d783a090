/*
 * Part of the backend stand-in (see Backend.java): surefire's run listener starts it once per test JVM,
 * outside Robolectric's sandbox (the system class loader), before any test.
 */
package backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class BackendListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        Backend.start();
    }
}
