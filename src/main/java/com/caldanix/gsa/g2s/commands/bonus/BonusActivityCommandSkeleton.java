package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * The base of the bonus activity heart beat (to one device or to a multicast group): whether the bonus host is
 * active.
 */
public abstract class BonusActivityCommandSkeleton extends AbstractG2SCommand {

    private final boolean bonusActive;

    protected BonusActivityCommandSkeleton(final G2sMessage message) {
        super(message);
        // A message without bonusActive reads as active, the same default that
        // BonusBonusActivity(device) uses.
        this.bonusActive = G2sBeanXml.readBoolean(message.getCommandNode(), "bonusActive", true);
    }

    protected BonusActivityCommandSkeleton(final G2sDeviceIdentifier device, final boolean bonusActive) {
        // Built commands always take the current schema version, whatever version the receiving
        // side last spoke.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.bonusActive = bonusActive;
    }

    /** True while the bonus host is active. */
    public boolean isBonusActive() {
        return this.bonusActive;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Always written, even when false, so an outgoing command never leaves the attribute out.
        G2sXml.write(commandElement, "bonusActive", this.bonusActive);
    }
}
