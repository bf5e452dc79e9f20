package com.caldanix.gsa.g2s.devices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatusSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CabinetDeviceProfile;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.Displayable;

/**
 * A device takes its profile and status from the G2S profile and status elements.
 */
class DeviceUpdateTest {

    /**
     * This is the G2S v1.0.3 schema namespace. The profile and status elements must carry it for
     * their attributes to be read.
     */
    private static final String G2S = "http://www.gamingstandards.com/g2s/schemas/v1.0.3";

    /**
     * The attributes come as name/value pairs. An odd count runs past the end of the array.
     */
    private static Element element(final String name, final String... attributes) throws Exception {
        final Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
                .createElementNS(G2S, "G:" + name);
        for (int i = 0; i < attributes.length; i += 2) {
            element.setAttributeNS(G2S, "G:" + attributes[i], attributes[i + 1]);
        }
        return element;
    }

    /**
     * Each test gets its own cabinet, so listeners and flags never carry over between tests.
     */
    private static CabinetDevice newCabinet() {
        final Host host = new Host("http://127.0.0.1:31101/", HostId.getInstance(1), EgmId.getInstance("EGM_1"));
        return new CabinetDevice(G2SSchemaVersion.getDefault(), LoggerFacade.getInstance(), DeviceId.FIRST, host);
    }

    @Test
    void profileElementAndBindingUpdateTheDevice() throws Exception {
        final CabinetDevice device = newCabinet();
        // Before any update, the default status and the default profile agree on the time zone
        // offset.
        assertEquals(device.getStatus().getTimeZoneOffset(), device.getProfile().getTimeZoneOffset());
        final Element profileElement = element("cabinetProfile", "configurationId", "7", "timeToLive", "45000",
                "requiredForPlay", "true", "egmPosition", "Bank 3");

        // The profile element sets the configuration id, time to live and required-for-play.
        device.updateProfile(profileElement);
        final CabinetDeviceProfile profile = CabinetDeviceProfile.fromElement(profileElement);
        // The parsed binding then replaces the device's profile. The assertSame below shows it is
        // held as given.
        device.update(profile);

        // The profile's configuration id ends up in the device status.
        assertEquals(7L, device.getDeviceStatus().getConfigurationId());
        // The time to live is read from the text "45000" as a number.
        assertEquals(45000L, device.getTimeToLive());
        assertTrue(device.isRequiredForPlay());
        assertSame(profile, device.getProfile());
        assertEquals("Bank 3", device.getProfile().getEgmPosition());
    }

    @Test
    void statusElementChangesTheFlagsAndTellsTheListeners() throws Exception {
        final CabinetDevice device = newCabinet();
        final List<String> heard = new ArrayList<>();
        // The listener has one overload per value type and records "attribute=value".
        device.getDeviceStatus().addListener(new G2sDeviceStatusSkeleton.DeviceStatusChangeListener() {

            @Override
            public void updatedStatus(final String attribute, final boolean value) {
                heard.add(attribute + "=" + value);
            }

            @Override
            public void updatedStatus(final String attribute, final Displayable value) {
                heard.add(attribute + "=" + value.toDisplayable());
            }

            @Override
            public void updatedStatus(final String attribute, final String value) {
                heard.add(attribute + "=" + value);
            }
        });
        // A newly built cabinet starts enabled.
        assertTrue(device.isEnabled());

        // egmEnabled was already true, so it does not count as a change. hostEnabled and
        // hostLocked do change.
        device.updateStatus(element("cabinetStatus", "hostEnabled", "false", "egmEnabled", "true",
                "hostLocked", "true", "configurationId", "9"));

        // Disabling by the host alone is enough to make the device disabled, even though the EGM
        // keeps it enabled.
        assertFalse(device.isEnabled());
        assertTrue(device.isEgmEnabled());
        assertTrue(device.isHostLocked());
        assertEquals(9L, device.getDeviceStatus().getConfigurationId());
        // Only the attributes whose value changed are told.
        assertEquals(List.of("hostEnabled=false", "hostLocked=true"), heard);
    }
}
