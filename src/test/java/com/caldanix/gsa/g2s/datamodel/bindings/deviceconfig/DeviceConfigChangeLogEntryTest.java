package com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigSetDeviceChange;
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

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A device change that hosts must authorize is seen as authorized once every one of them has.
 */
class DeviceConfigChangeLogEntryTest {

    @Test
    void changeIsAuthorizedOnceEveryHostHasAuthorizedIt() {
        final List<G2sAuthorizeItem> items = List.of(new G2sAuthorizeItemImpl(HostId.getInstance(3), TimeoutAction.ABORT,
                null), new G2sAuthorizeItemImpl(HostId.getInstance(4), TimeoutAction.ABORT, null));
        final DeviceConfigSetDeviceChange change = new DeviceConfigSetDeviceChange(
                G2sCommandDevice.of(DeviceClass.DEVICE_CONFIG, DeviceId.FIRST), 77L, ApplyCondition.IMMEDIATE,
                DisableCondition.IMMEDIATE, null, null, false, List.of(), items);
        final DeviceConfigChangeLogEntry entry = new DeviceConfigChangeLogEntry(32L, change);

        entry.update(HostId.getInstance(3), AuthorizationState.AUTHORIZED);
        assertFalse(entry.isAuthorized());

        entry.update(HostId.getInstance(4), AuthorizationState.AUTHORIZED);
        assertTrue(entry.isAuthorized());
    }
}
