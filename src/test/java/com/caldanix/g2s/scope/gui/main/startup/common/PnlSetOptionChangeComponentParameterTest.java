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
 * With no set option change components for the schema nothing is selected, and the control keeps
 * the parameter's stored value and label.
 */
class PnlSetOptionChangeComponentParameterTest {

    @Test
    void noComponentsKeepsTheStoredLabel(@TempDir final Path dir) throws Exception {
        Files.createDirectories(dir.resolve("conf"));
        Files.createDirectories(dir.resolve("custom-config/set-option-change"));
        final String old = System.getProperty("uber.core.config");
        System.setProperty("uber.core.config", dir.resolve("conf").toString());
        try {
            final PnlSetOptionChangeComponentParameter control = new PnlSetOptionChangeComponentParameter(
                    G2SSchemaVersion.getCurrentSchemaVersion(),
                    new ParameterWrapper(new ParameterSet.Parameter("file", "opts.xml", "Defaults (opts.xml)"), false));
            assertEquals("opts.xml", control.getValue());
            assertEquals("Defaults (opts.xml)", control.getLabel());
        } finally {
            if (old == null) {
                System.clearProperty("uber.core.config");
            } else {
                System.setProperty("uber.core.config", old);
            }
        }
    }
}
