package com.caldanix.g2s.scope.gui.main.startup.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.ParameterSet;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * With no set comm change components (their folder not made yet) nothing is selected, and the
 * control keeps the parameter's stored value.
 */
class PnlSetCommChangeComponentParameterTest {

    @Test
    void noComponentFolderKeepsTheStoredValue(@TempDir final Path dir) throws Exception {
        Files.createDirectories(dir.resolve("conf"));
        final String old = System.getProperty("uber.core.config");
        System.setProperty("uber.core.config", dir.resolve("conf").toString());
        try {
            final PnlSetCommChangeComponentParameter control = new PnlSetCommChangeComponentParameter(
                    G2SSchemaVersion.getCurrentSchemaVersion(),
                    new ParameterWrapper(new ParameterSet.Parameter("file", "comms.xml", "comms.xml"), false));
            assertEquals("comms.xml", control.getValue());
        } finally {
            if (old == null) {
                System.clearProperty("uber.core.config");
            } else {
                System.setProperty("uber.core.config", old);
            }
        }
    }
}
