/*
 * WAT device writer that only supplies the "wat" tag name and passes the entries on, leaving all
 * reading and writing to the base class.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Collection;

public class HostWatDevice extends HostAbstractDevice {

    public HostWatDevice(final DeviceClass deviceClass, final DeviceId deviceId, final Collection<ModelViewEntry> args) {
        super("wat", deviceClass, deviceId, args);
    }


}
