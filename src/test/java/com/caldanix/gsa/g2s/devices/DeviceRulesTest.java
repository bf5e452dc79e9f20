package com.caldanix.gsa.g2s.devices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.g2s.commands.voucher.VoucherValidationData;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherValidationDataCommand.VoucherValidationIdItem;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;

/**
 * The rules devices keep beyond their profile and status: the common event codes, the status a command carries,
 * the voucher validation ids, the devices a multicast group serves and the window a log request asks for.
 */
class DeviceRulesTest {

    /**
     * This is the G2S v1.0.3 schema namespace. Profile and status elements must carry it for the
     * bindings to find their attributes.
     */
    private static final String G2S = "http://www.gamingstandards.com/g2s/schemas/v1.0.3";

    private static final Host HOST = new Host("http://127.0.0.1:31101/", HostId.getInstance(1), EgmId.getInstance("EGM_1"));

    /**
     * The attributes come as name/value pairs. An odd count runs past the end of the array. Each
     * attribute is set in the G2S namespace with prefix "G".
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
     * The seed is derived from the id only so that every item has one.
     */
    private static VoucherValidationIdItem id(final String validationId) {
        return new VoucherValidationIdItem() {
            @Override
            public String getValidationId() {
                return validationId;
            }

            @Override
            public String getValidationSeed() {
                return "seed-" + validationId;
            }
        };
    }

    @Test
    void commonEventCodesFollowTheClassPrefix() {
        final NoteAcceptorDevice noteAcceptor = new NoteAcceptorDevice(G2SSchemaVersion.getDefault(),
                LoggerFacade.getInstance(), DeviceId.FIRST, HOST);
        final BonusDevice bonus = new BonusDevice(G2SSchemaVersion.getDefault(), LoggerFacade.getInstance(),
                DeviceId.FIRST, HOST);

        // A common event code is "G2S_", the class prefix (NAE), then a three-digit number.
        // Disabled is 001, enabled 002 and host lock open 009.
        assertEquals("G2S_NAE001", noteAcceptor.getEgmDisabledEvent());
        assertEquals("G2S_NAE002", noteAcceptor.getEgmEnabledEvent());
        assertEquals("G2S_NAE009", noteAcceptor.getHostLockOpenEvent());
        // The bonus class numbers its host lock events 7 and 8.
        assertEquals("G2S_BNE007", bonus.getHostLockOpenEvent());
        assertEquals("G2S_BNE008", bonus.getHostLockCloseEvent());
    }

    @Test
    void statusCarriedByACommandReplacesTheDeviceFlags() {
        // The device starts from its own defaults. The status below must override them.
        final CashoutDevice device = new CashoutDevice(G2SSchemaVersion.getDefault(), LoggerFacade.getInstance(),
                DeviceId.FIRST, HOST);
        final CashoutDevice.CashoutDeviceStatusImpl reported = new CashoutDevice.CashoutDeviceStatusImpl();
        reported.setHostEnabled(false);
        reported.setEgmLocked(true);
        reported.setConfigurationId(12L);

        // Each flag in the reported status replaces the device's flag, along with the
        // configuration id.
        device.update(reported);

        assertFalse(device.isHostEnabled());
        assertTrue(device.isEgmLocked());
        assertEquals(12L, device.getConfigurationId());
    }

    @Test
    void validationIdsAreUsedInOrderAndRequestedAgainAtTheMinimumLevel() throws Exception {
        final VoucherDevice device = new VoucherDevice(G2SSchemaVersion.getDefault(), LoggerFacade.getInstance(),
                DeviceId.FIRST, HOST);
        // The minimum level is 1 and the maximum is 5. With no ids held yet, more are needed and
        // none are available.
        device.update(VoucherDeviceProfile.fromElement(element("voucherProfile", "minLevelValidationIds", "1",
                "maxValidationIds", "5")));
        assertTrue(device.isVouchersNeeded());
        assertFalse(device.isVouchersAvailable());

        // Three ids arrive, A, B and C, to be handed out in that order.
        device.update(new VoucherValidationData(device, 3L, List.of(id("A"), id("B"), id("C")), false));

        assertTrue(device.isVouchersAvailable());
        // Three ids are above the minimum level of 1, so no more are needed yet.
        assertFalse(device.isVouchersNeeded());
        assertEquals(2, device.getValidationData().getNumValidationIds());
        assertEquals("A", device.getNextValidationId().getValidationId());
        assertEquals("B", device.getNextValidationId().getValidationId());
        // One id left: the minimum level is reached.
        assertTrue(device.isVouchersNeeded());

        // Once the life timer expires, every id still held is unusable. The next id is then null
        // rather than an exception.
        device.expireValidationDataLifeTimer();

        assertFalse(device.isNextValidationIdAvailable());
        assertNull(device.getNextValidationId());
    }

    @Test
    void multicastGroupServesTheDevicesItsEndPointNames() {
        // The manager is built for the default schema version, the same one the devices use.
        final DeviceManager manager = DeviceManagerFactoryImpl.newInstance().getDeviceManager(G2SSchemaVersion.getDefault());
        final CommunicationsDevice comms = new CommunicationsDevice(G2SSchemaVersion.getDefault(),
                LoggerFacade.getInstance(), HOST);
        final BonusDevice bonus1 = new BonusDevice(G2SSchemaVersion.getDefault(), LoggerFacade.getInstance(),
                DeviceId.getInstance(1), HOST);
        final BonusDevice bonus2 = new BonusDevice(G2SSchemaVersion.getDefault(), LoggerFacade.getInstance(),
                DeviceId.getInstance(2), HOST);
        manager.add(comms);
        manager.add(bonus1);
        manager.add(bonus2);
        final MulticastId group = new MulticastId("G2S_mcast-1");
        // The endpoint names only bonus device 2, so group G2S_mcast-1 serves that device alone.
        comms.addEndPoint(new CommunicationsDevice.CommunicationsDeviceMulticastEndPointImpl(group, DeviceClass.BONUS,
                DeviceId.getInstance(2), new MulticastLocation("239.1.1.1:5000"), null));

        // Bonus device 1 is registered with the same host but is not named by the endpoint, so it
        // is left out.
        assertEquals(List.of(bonus2), new ArrayList<>(manager.getAllDevices(BonusDevice.class, group)));
        // A group with no endpoint serves no device.
        assertTrue(manager.getAllDevices(BonusDevice.class, new MulticastId("G2S_mcast-2")).isEmpty());
    }

    @Test
    void logRequestGetsTheNewestEntriesFromItsLastSequence() {
        final GenericEgmLog<PlayerDeviceLogEntry> log = new GenericEgmLog<>(10);
        for (int i = 0; i < 5; i++) {
            // Five entries are added. The window below shows entries numbered 4 and 3 among them.
            log.add(new PlayerDeviceLogEntry());
        }
        // getLog takes a plain Object, so it can only reach these methods reflectively, by name.
        // Renaming them or making them non-public would break the lookup without a compile error.
        final Object request = new Object() {
            @SuppressWarnings("unused")
            public long getLastSequence() {
                return 4L;
            }

            @SuppressWarnings("unused")
            public int getTotalEntries() {
                return 2;
            }
        };

        // The window starts at sequence 4 and goes newest first for 2 entries. Entry 5 is newer
        // than the last sequence and is left out.
        final List<PlayerDeviceLogEntry> window = log.getLog(request);

        assertEquals(2, window.size());
        assertEquals(4L, window.get(0).getSequenceNumber());
        assertEquals(3L, window.get(1).getSequenceNumber());
    }
}
