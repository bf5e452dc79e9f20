/*
 * Storage device writer that keeps the base class output but replaces five status lookups with
 * constants, so its configuration id is always 0 and its enabled and locked flags are always
 * false, whatever the entries contain.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Collection;

public class HostStorageDevice extends HostAbstractDevice {

    public HostStorageDevice(final DeviceClass deviceClass, final DeviceId deviceId, final Collection<ModelViewEntry> args) {
        super("storage", deviceClass, deviceId, args);
    }

    @Override
    protected int getConfigurationId(final Collection<ModelViewEntry> args) {
        return 0;
    }

    @Override
    protected boolean getEgmEnabled(final Collection<ModelViewEntry> args) {
        return false;
    }

    @Override
    protected boolean getEgmLocked(final Collection<ModelViewEntry> args) {
        return false;
    }

    @Override
    protected boolean getHostEnabled(final Collection<ModelViewEntry> args) {
        return false;
    }

    @Override
    protected boolean getHostLocked(final Collection<ModelViewEntry> args) {
        return false;
    }
}
