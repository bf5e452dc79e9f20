package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * wat.setWatCashOut: the host sets whether a cash out at the EGM goes to the player's wagering account.
 */
@AnnotationGSACommand(frameKey = WatSetWatCashOut.COMMAND_NAME, summary = WatSetWatCashOut.SUMMARY,
        commandTag = WatSetWatCashOut.COMMAND_NAME)
public class WatSetWatCashOut extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setWatCashOut";
    public static final String SUMMARY = "wat.setWatCashOut";
    public static final String EXPECTED_RESPONSE = "wat.watStatus";
    public static final Class<WatWatStatus> EXPECTED_RESPONSE_CLASS = WatWatStatus.class;

    /**
     * True sends cash outs to the wagering account. False is what both the one-argument
     * constructor and the parameter constructor fall back to.
     */
    private boolean cashOutToWAT;

    public WatSetWatCashOut(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.cashOutToWAT = G2sXml.readBoolean(node, "cashOutToWAT");
    }

    /** A request that sends (or stops sending) cash outs to the wagering account. */
    public WatSetWatCashOut(final G2sDeviceIdentifier device, final boolean cashOutToWAT) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.cashOutToWAT = cashOutToWAT;
    }

    /** Cash outs not sent to the wagering account. */
    public WatSetWatCashOut(final G2sDeviceIdentifier device) {
        this(device, false);
    }

    /** Built by the editors and scripts from named values: cashOutToWAT. */
    public WatSetWatCashOut(final G2sCommandDevice device, final CommandParams params) {
        // false is given as the default, which matches the one-argument constructor.
        this(device, G2sBeanXml.param(params, "Cash Out To WAT", "cashOutToWAT", false));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public boolean isCashOutToWAT() {
        return this.cashOutToWAT;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Written on every call, whatever its value.
        G2sXml.write(commandElement, "cashOutToWAT", this.cashOutToWAT);
    }
}
