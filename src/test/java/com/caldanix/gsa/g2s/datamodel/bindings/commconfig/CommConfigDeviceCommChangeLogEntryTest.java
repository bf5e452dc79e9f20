package com.caldanix.gsa.g2s.datamodel.bindings.commconfig;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.commands.commconfig.CommConfigSetCommChange;
import com.caldanix.gsa.g2s.core.enums.AuthorizationState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItemImpl;

import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A comm change that hosts must authorize is seen as authorized once every one of them has.
 */
class CommConfigDeviceCommChangeLogEntryTest {

    @Test
    void changeIsAuthorizedOnceEveryHostHasAuthorizedIt() {
        final List<G2sAuthorizeItem> items = List.of(new G2sAuthorizeItemImpl(HostId.getInstance(3), TimeoutAction.ABORT,
                null), new G2sAuthorizeItemImpl(HostId.getInstance(4), TimeoutAction.ABORT, null));
        final CommConfigSetCommChange change = new CommConfigSetCommChange(
                G2sCommandDevice.of(DeviceClass.COMM_CONFIG, DeviceId.FIRST), new CommConfigSetCommChangeDataSkeleton() {
                    @Override
                    public long getConfigurationId() {
                        return 901L;
                    }

                    @Override
                    public Collection<? extends G2sAuthorizeItem> getAuthorizeItems() {
                        return items;
                    }
                });
        final CommConfigDeviceCommChangeLogEntry entry = new CommConfigDeviceCommChangeLogEntry(31L, change);

        entry.update(HostId.getInstance(3), AuthorizationState.AUTHORIZED);
        assertFalse(entry.isAuthorizationDone());

        entry.update(HostId.getInstance(4), AuthorizationState.AUTHORIZED);
        assertTrue(entry.isAuthorizationDone());
        assertTrue(entry.isAuthorizationSuccessful());
    }
}
