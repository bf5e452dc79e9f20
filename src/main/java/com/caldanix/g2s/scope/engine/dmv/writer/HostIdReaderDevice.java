/*
 * Declares an id-reader device that adds nothing of its own. It passes the string "id-reader" and
 * its arguments to the base and inherits toXml unchanged.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Collection;

public class HostIdReaderDevice extends HostAbstractDevice {

    public HostIdReaderDevice(final DeviceClass deviceClass, final DeviceId deviceId,
        final Collection<ModelViewEntry> args) {
        super("id-reader", deviceClass, deviceId, args);
    }
}
