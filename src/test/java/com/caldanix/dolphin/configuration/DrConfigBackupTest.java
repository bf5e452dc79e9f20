package com.caldanix.dolphin.configuration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.smarthost.main.common.CommonSmartHostConfigOptionsSkeleton;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * DrConfigBackup from its main backs up a DR engine config; after a re-install (empty conf) the install
 * copies the keystore back and the options load from the backup.
 */
class DrConfigBackupTest {

    @Test
    void configIsBackedUpAndRestored() throws Exception {
        final File root = Files.createTempDirectory("dr-backup").toFile();
        final File conf = new File(root, "conf");
        assertTrue(conf.mkdirs());
        Files.write(new File(conf, "config.xml").toPath(), ("<config-options><host-id>7</host-id><soap-port>41111</soap-port>"
                + "<rge-system-location>http://localhost:41888</rge-system-location><rge-port>41503</rge-port>"
                + "</config-options>").getBytes(StandardCharsets.UTF_8));
        final byte[] keystore = { 1, 2, 3 };
        Files.write(new File(conf, "client.p12").toPath(), keystore);
        // Backup and restore find the install through these two properties.
        System.setProperty("uber.core.root", root.getAbsolutePath());
        System.setProperty("uber.core.config", conf.getAbsolutePath());
        // The options' config directory is read once per JVM; point it at this install.
        final Method setConfigDir = CommonSmartHostConfigOptionsSkeleton.class.getDeclaredMethod("setConfigDir", String.class);
        // setConfigDir is private, so it is reached by reflection.
        setConfigDir.setAccessible(true);
        setConfigDir.invoke(null, conf.getAbsolutePath() + "/");

        // This writes the backup under root/backup, including the backup.properties file checked
        // at the end.
        DrConfigBackup.main(new String[0]);

        // An empty conf directory is what a re-install leaves behind.
        for (final File file : conf.listFiles()) {
            assertTrue(file.delete());
        }
        // This runs the install step on the empty conf, and the keystore must come back byte for
        // byte.
        new DrConfigBackup(root, true);
        assertArrayEquals(keystore, Files.readAllBytes(new File(conf, "client.p12").toPath()));
        // The options are loaded only after the restore, so the values come from the backup and
        // not from the empty conf.
        DrConfigOptions.load();
        final DrConfigOptions options = DrConfigOptions.getConfig();
        assertEquals("http://localhost:41888", options.getRgeSystemLocation());
        assertEquals(41503, options.getRgePort());
        assertEquals(7, options.getHostId().getValue());
        assertEquals(41111, options.getSoapPort());
        // The backup is applied once.
        assertFalse(new File(root, "backup/backup.properties").exists());
    }

    @Test
    void settingsAbsentFromTheFileKeepTheirDefaults() throws Exception {
        // Only rge-port is given; every other setting must take its default.
        final DrConfigOptions options = DrConfigOptions.getInstance(new ByteArrayInputStream(
                "<config-options><rge-port>41503</rge-port></config-options>".getBytes(StandardCharsets.UTF_8)));
        assertEquals(41503, options.getRgePort());
        // 30501 is the remote control port used when the file names none.
        assertEquals(30501, options.getRemoteControlPort());
        assertTrue(options.isRgeCreatePlayerOnUnknownId());
    }
}
