/*
 * Voucher device writer that only supplies the "voucher" tag name; every attribute lookup and
 * element write is inherited unchanged from the base class.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Collection;

public class HostVoucherDevice extends HostAbstractDevice {

    public HostVoucherDevice(final DeviceClass deviceClass, final DeviceId deviceId, final Collection<ModelViewEntry> args) {
        super("voucher", deviceClass, deviceId, args);
    }


}
