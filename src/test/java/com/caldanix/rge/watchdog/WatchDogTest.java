package com.caldanix.rge.watchdog;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The WatchDog, run from its main, starts the watched command again each time it stops.
 */
class WatchDogTest {

    @Test
    void commandThatStopsIsRestarted() throws Exception {
        final File root = Files.createTempDirectory("watch-dog").toFile();
        final File runs = new File(root, "runs.txt");
        // The WatchDog runs its argument as one command: a script that notes each start and stops.
        final Process watchDog = startWatchDog(root, "echo run >> " + runs.getAbsolutePath());
        try {
            long started = 0;
            // Polls every 100 ms for at most 150 rounds, about 15 s, and stops early once three
            // starts are noted. Three starts means the WatchDog restarted the command at least
            // twice.
            for (int i = 0; i < 150 && started < 3; i++) {
                Thread.sleep(100);
                started = runs.exists() ? Files.readAllLines(runs.toPath()).size() : 0;
            }
            assertTrue(started >= 3, "the command ran " + started + " times");
            // The WatchDog also leaves the first numbered debug archive in its watch-dog folder
            // under the root.
            assertTrue(new File(root, "watch-dog/debug-00000.zip").exists());
        } finally {
            // Bounded wait after destroy, so the child JVM does not outlive the test.
            watchDog.destroy();
            watchDog.waitFor(10, TimeUnit.SECONDS);
        }
    }

    @Test
    void commandThatWritesMuchOutputRunsToItsEnd() throws Exception {
        final File root = Files.createTempDirectory("watch-dog").toFile();
        final File runs = new File(root, "runs.txt");
        // More output than a pipe buffer holds, written before the script notes its run.
        final Process watchDog = startWatchDog(root,
                "head -c 200000 /dev/zero | tr '\\0' x\necho run >> " + runs.getAbsolutePath());
        try {
            // runs.txt appears only after the script gets past its output, which would block on a
            // full pipe that nobody reads.
            for (int i = 0; i < 150 && !runs.exists(); i++) {
                Thread.sleep(100);
            }
            assertTrue(runs.exists(), "the command did not run to its end");
        } finally {
            watchDog.destroy();
            watchDog.waitFor(10, TimeUnit.SECONDS);
        }
    }

    /** Starts the WatchDog's main in its own JVM, rooted at root, on a script of these lines that then stops. */
    private static Process startWatchDog(final File root, final String lines) throws Exception {
        // The WatchDog writes into root/watch-dog. mkdirs must create it here, so the root starts
        // empty.
        assertTrue(new File(root, "watch-dog").mkdirs());
        final File app = new File(root, "app.sh");
        // Every script ends with exit 0, so each stop is a normal end and the restart does not
        // depend on a failure code.
        Files.write(app.toPath(), ("#!/bin/sh\n" + lines + "\nexit 0\n").getBytes(StandardCharsets.UTF_8));
        assertTrue(app.setExecutable(true));
        // Runs with the same Java and class path in a separate JVM. uber.core.root points the
        // WatchDog at the temporary root. Its own output goes to a file, so it never waits on an
        // unread pipe.
        return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duber.core.root=" + root.getAbsolutePath(), "-cp", System.getProperty("java.class.path"),
                WatchDog.class.getName(), app.getAbsolutePath()).redirectErrorStream(true)
                        .redirectOutput(new File(root, "watch-dog.out")).start();
    }
}
