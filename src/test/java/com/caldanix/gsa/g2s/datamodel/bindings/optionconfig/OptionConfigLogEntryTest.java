package com.caldanix.gsa.g2s.datamodel.bindings.optionconfig;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigSetOptionChange;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.AuthorizationState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItemImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeStatus;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * An option change that hosts must authorize stops waiting once every host has authorized or timed out.
 */
class OptionConfigLogEntryTest {

    @Test
    void changeStopsWaitingOnceEveryHostHasAuthorizedOrTimedOut() {
        final List<G2sAuthorizeItem> items = List.of(new G2sAuthorizeItemImpl(HostId.getInstance(3), TimeoutAction.ABORT,
                null), new G2sAuthorizeItemImpl(HostId.getInstance(4), TimeoutAction.ABORT, null));
        final OptionConfigSetOptionChange change = new OptionConfigSetOptionChange(
                G2sCommandDevice.of(DeviceClass.OPTION_CONFIG, DeviceId.FIRST), 33L, ApplyCondition.IMMEDIATE,
                DisableCondition.IMMEDIATE, null, null, false, List.of(), items);
        final OptionConfigLogEntry entry = new OptionConfigLogEntry(31L, change);

        entry.update(HostId.getInstance(3), AuthorizationState.AUTHORIZED);
        assertFalse(entry.isAuthorized());

        // host 4 never answers: its timeout is marked on its status, as the EGM's option change thread does
        for (final G2sAuthorizeStatus status : entry.getAuthorizationStatuses()) {
            if (HostId.getInstance(4).equals(status.getHostId())) {
                status.setAuthorizationState(AuthorizationState.TIMEOUT);
            }
        }
        assertTrue(entry.isAuthorized());
        assertFalse(entry.isAuthorizationSuccessful());
    }
}
