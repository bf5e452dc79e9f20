package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * A host request to a device whose command element the user wrote: the envelope is built as for any host request,
 * the command element is copied as given.
 */
public class G2sSendMyCommand extends AbstractG2SCommand implements HostRequest {

    private final RawCommandElement command;

    public G2sSendMyCommand(final G2sDeviceIdentifier device, final Element commandElement) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.command = new RawCommandElement(commandElement);
    }

    @Override
    public String getCommandName() {
        return this.command.getName();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        this.command.copyInto(commandElement);
    }
}
