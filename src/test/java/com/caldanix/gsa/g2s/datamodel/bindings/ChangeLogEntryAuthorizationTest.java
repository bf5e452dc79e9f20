package com.caldanix.gsa.g2s.datamodel.bindings;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.commands.commconfig.CommConfigSetCommChange;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigSetDeviceChange;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigSetOptionChange;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.AuthorizationState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommChangeLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigSetCommChangeDataSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigChangeLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigLogEntry;

import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A comm, device or option change that hosts 3 and 4 must authorize stops waiting once each host has answered: comm
 * and device changes once both have authorized, an option change also when a host timed out.
 */
class ChangeLogEntryAuthorizationTest {

    /**
     * Both hosts abort on timeout. One immutable list is shared by all three changes, and no test
     * changes it.
     */
    private static final List<G2sAuthorizeItem> HOSTS_3_AND_4 = List.of(
            new G2sAuthorizeItemImpl(HostId.getInstance(3), TimeoutAction.ABORT, null),
            new G2sAuthorizeItemImpl(HostId.getInstance(4), TimeoutAction.ABORT, null));

    @Test
    void commChangeIsAuthorizedOnceEveryHostHasAuthorizedIt() {
        // The anonymous skeleton supplies only the configuration id and the hosts that must
        // authorize. Everything else stays at the skeleton's defaults.
        final CommConfigSetCommChange change = new CommConfigSetCommChange(
                G2sCommandDevice.of(DeviceClass.COMM_CONFIG, DeviceId.FIRST), new CommConfigSetCommChangeDataSkeleton() {
                    @Override
                    public long getConfigurationId() {
                        return 901L;
                    }

                    @Override
                    public Collection<? extends G2sAuthorizeItem> getAuthorizeItems() {
                        return HOSTS_3_AND_4;
                    }
                });
        final CommConfigDeviceCommChangeLogEntry entry = new CommConfigDeviceCommChangeLogEntry(31L, change);

        entry.update(HostId.getInstance(3), AuthorizationState.AUTHORIZED);
        // Only one of the two hosts has answered, so the entry is still waiting.
        assertFalse(entry.isAuthorizationDone());

        entry.update(HostId.getInstance(4), AuthorizationState.AUTHORIZED);
        assertTrue(entry.isAuthorizationDone());
        // Both hosts authorized, so the entry is both done and successful.
        assertTrue(entry.isAuthorizationSuccessful());
    }

    @Test
    void deviceChangeIsAuthorizedOnceEveryHostHasAuthorizedIt() {
        final DeviceConfigSetDeviceChange change = new DeviceConfigSetDeviceChange(
                G2sCommandDevice.of(DeviceClass.DEVICE_CONFIG, DeviceId.FIRST), 77L, ApplyCondition.IMMEDIATE,
                DisableCondition.IMMEDIATE, null, null, false, List.of(), HOSTS_3_AND_4);
        final DeviceConfigChangeLogEntry entry = new DeviceConfigChangeLogEntry(32L, change);

        entry.update(HostId.getInstance(3), AuthorizationState.AUTHORIZED);
        // A device change entry reports both states through isAuthorized alone.
        assertFalse(entry.isAuthorized());

        entry.update(HostId.getInstance(4), AuthorizationState.AUTHORIZED);
        assertTrue(entry.isAuthorized());
    }

    @Test
    void optionChangeStopsWaitingOnceEveryHostHasAuthorizedOrTimedOut() {
        final OptionConfigSetOptionChange change = new OptionConfigSetOptionChange(
                G2sCommandDevice.of(DeviceClass.OPTION_CONFIG, DeviceId.FIRST), 33L, ApplyCondition.IMMEDIATE,
                DisableCondition.IMMEDIATE, null, null, false, List.of(), HOSTS_3_AND_4);
        final OptionConfigLogEntry entry = new OptionConfigLogEntry(31L, change);

        entry.update(HostId.getInstance(3), AuthorizationState.AUTHORIZED);
        assertFalse(entry.isAuthorized());

        // host 4 never answers: its timeout is marked on its status, as the EGM's option change thread does
        for (final G2sAuthorizeStatus status : entry.getAuthorizationStatuses()) {
            // Host ids are compared with equals, so the match does not depend on getInstance
            // returning the same object.
            if (HostId.getInstance(4).equals(status.getHostId())) {
                status.setAuthorizationState(AuthorizationState.TIMEOUT);
            }
        }
        // A timeout counts as an answer: the entry stops waiting, yet it is not successful.
        assertTrue(entry.isAuthorized());
        assertFalse(entry.isAuthorizationSuccessful());
    }
}
