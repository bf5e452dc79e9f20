package com.caldanix.g2s.scope.gui.main.device;

import com.caldanix.g2s.scope.engine.api.ApiManagerFactory;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.Collection;

/**
 * A very basic interface for capturing the 'send command' functionality for later reuse within the create bonus panel.
 * 
 */
public interface CommandControlPanel
{
    public void setActiveDeviceList(Collection<AbstractDevice> devices);

    public void setDevice(AbstractDevice deviceToIssueAgainst);

    /**
     * Sends one command against a single device on the given EGM without blocking the caller; the
     * command and its expected response arrive together as one string.
     */
    public void issueCommandAsync(G2SSchemaVersion g2SVersion, ApiManagerFactory apiManagerFactory,
            EgmId targetEgm, AbstractDevice deviceToIssueAgainst, String commandAndResponse);
}
