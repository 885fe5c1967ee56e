/*
 * Checks what CrashHandler does when a worker thread throws: it writes crash.log, passes the
 * exception on to the default handler that was set before it, and kills the process. The capturing
 * handler is set before CrashHandler is created so that it is the one passed on to. The
 * exit-refusing SecurityManager is removed again after each test.
 */
package com.evteria.knights.log;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Process;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

/**
 * An uncaught exception: CrashHandler writes it to crash.log, hands it to the handler that was
 * there before and ends the process (here the exit is refused, so the test goes on).
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** Refuses System.exit and allows everything else. */
    static class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        /**
         * The two empty permission checks let every other action through, including removing this
         * manager again in tearDown.
         */
        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // Throwing here makes System.exit fail inside the crashing thread, so the JVM running
            // the tests keeps going.
            throw new SecurityException("exit " + status);
        }
    }

    @After
    public void tearDown() {
        System.setSecurityManager(null);
    }

    @Test
    public void crashIsLoggedThenPassedOnAndTheProcessEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Throwable[] passedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn[0] = ex);
        new CrashHandler(app);
        // Installed after the handlers, so the exit attempt made while handling the crash is
        // refused.
        System.setSecurityManager(new NoExit());

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("knights crash test");
        }, "worker");
        worker.start();
        // The join is limited to 10 seconds, so the test cannot hang if handling the crash blocks.
        worker.join(10000);

        File log = new File(app.getFilesDir(), "crash.log");
        assertTrue(log.exists());
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("[ERROR]-[Knights]"));
        assertTrue(text, text.contains("IllegalStateException: knights crash test"));
        assertSame(IllegalStateException.class, passedOn[0].getClass());
        // ShadowProcess records that the process killed its own pid, since that kill does not end
        // the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
