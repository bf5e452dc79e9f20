package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SmartHost and a SmartEgm in one JVM, started as SmartHostPlatformMain and SmartEgmMain start them: a SmartEgm that
 * is stopped and started again comes back on-line with the host.
 */
class SmartEgmRestartTest {

    /** Puts back the JVM-wide settings the two starts make. */
    private static Runnable restoreProperties;

    @TempDir
    static Path dir;

    private static SmartEgm egm;

    @BeforeAll
    static void start() throws Exception {
        restoreProperties = SmartHostTestServices.startPlatformHost(dir);
        // Host on the sample's fixed port 31101, EGM on a free port.
        egm = SmartHostTestServices.startSmartEgmOnLine(dir,
                SmartHostTestServices.sampleConfig(31101, SmartHostTestServices.freePort()));
    }

    @AfterAll
    static void stop() {
        SmartHostTestServices.stop(egm, restoreProperties);
    }

    @Test
    void egmStoppedAndStartedAgainComesBackOnLine() {
        // Both calls act on the same instance, so the restart reuses its config.
        egm.stop();
        egm.start();
        // the comms handshake runs again through the new transport
        SmartHostTestServices.awaitOnLine(egm);
    }
}
