package com.caldanix.gsa.g2s.datamodel.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SmartEGM configuration file: the shipped sample loads into a valid configuration and survives being written
 * back; a file the schema refuses is reported as a validation failure.
 */
class XmlEgmConfiguratorTest {

    /**
     * JUnit makes a new empty directory for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void sampleConfigLoadsAndRoundTrips() throws Exception {
        // Converting the resource URI to a File only works while the sample sits on the file
        // system, not inside a jar.
        final File sample = new File(getClass().getResource("/smartegm-config.xml").toURI());
        // The file can hold several configurations. The sample's first one is tested.
        final SmartEgmConfig config = new XmlEgmConfigurator().load(sample, "http://localhost/").iterator().next();

        // validate returns the problems it found, and they are shown in the failure message.
        assertTrue(config.validate().isEmpty(), config.validate().toString());
        assertEquals("http://127.0.0.1:31101/RGS/api-services/G2SAPI", config.getHost(HostId.ONE).getUrl());
        // The ALL_DEVICES id returns every cabinet. The sample defines exactly one.
        assertEquals(1, config.getDevice(DeviceClass.CABINET, DeviceId.ALL_DEVICES).size());
        assertTrue(((CommunicationsDevice) config.getDevice(DeviceClass.COMMUNICATIONS, HostId.ONE)).isEgmEnd());

        final Path written = dir.resolve("written.xml");
        // The generated XML goes through a real file so that the reload takes the same path as the
        // sample.
        Files.writeString(written, new XmlConfigGenerator(config).toXML().getContent());
        final SmartEgmConfig reread = new XmlEgmConfigurator().load(written.toFile(), "http://localhost/").iterator()
                .next();

        assertEquals(config.getEgmId(), reread.getEgmId());
        assertEquals(config.getEgmUrl(), reread.getEgmUrl());
        // The names are sorted, so the order in which devices are returned does not matter.
        assertEquals(names(config), names(reread));
        assertEquals(config.getHost(HostId.ONE).getUrl(), reread.getHost(HostId.ONE).getUrl());
    }

    @Test
    void deviceWithoutClassIsRefused() throws Exception {
        final Path bad = dir.resolve("bad.xml");
        // The device has an id but no deviceClass. The schema refuses it, and load reports that as
        // a validation exception.
        Files.writeString(bad, "<smartEgmConfig><egm egmId='E1'><host hostId='1'/><device deviceId='1'/></egm>"
                + "</smartEgmConfig>");
        assertThrows(G2SMessageValidationException.class,
                () -> new XmlEgmConfigurator().load(bad.toFile(), "http://localhost/"));
    }

    private static List<String> names(final SmartEgmConfig config) {
        return config.getDevices().stream().map(AbstractDevice::toDisplayable).sorted().collect(Collectors.toList());
    }
}
