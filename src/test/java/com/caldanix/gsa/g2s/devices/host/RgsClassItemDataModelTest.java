package com.caldanix.gsa.g2s.devices.host;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DeviceCmd;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigClassItemImpl;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The device list editor's model: a device of the EGM marked for deletion is sent as a removal, and a device the
 * editor added and then marked is simply not added.
 */
class RgsClassItemDataModelTest {

    @Test
    void anAddedDeviceMarkedForDeletionLeavesTheListWhileAnEgmDeviceIsRemoved() {
        // The EGM reports one note acceptor class item holding device 1, owned and configured by
        // host one.
        final DeviceConfigClassItemImpl reported = new DeviceConfigClassItemImpl(DeviceClass.NOTE_ACCEPTOR, true);
        reported.addDeviceItem(new DeviceConfigClassItemImpl.DeviceConfigDeviceItemImpl(DeviceId.getInstance(1),
                HostId.ONE, HostId.ONE, true, true));
        final RgsClassItemDataModel.RgsDeviceConfigClassItemImpl classItem =
                new RgsClassItemDataModel(List.of(reported)).getClassItems().get(0);

        // A device added in the editor and then marked is dropped from the list rather than sent,
        // so only device 1 remains.
        classItem.addNewDevice().markForDeletion();

        assertEquals(1, classItem.getRgsDeviceItems().size());
        final RgsClassItemDataModel.RgsDeviceConfigDeviceItemImpl egmDevice = classItem.getRgsDeviceItems().get(0);
        egmDevice.markForDeletion();
        // Device 1 came from the EGM, so marking it turns into a removal command.
        assertEquals(DeviceCmd.REMOVE_DEVICE, egmDevice.getDeviceCmd());
    }
}
