package com.caldanix.gsa.g2s.commands.dft;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * dft.setDftLockOut: the host locks a DFT device out (for lockTimeOut milliseconds) or releases it.
 */
@AnnotationGSACommand(frameKey = DftSetDftLockOut.COMMAND_NAME, summary = DftSetDftLockOut.SUMMARY,
        commandTag = DftSetDftLockOut.COMMAND_NAME)
public class DftSetDftLockOut extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setDftLockOut";
    public static final String SUMMARY = "dft.setDftLockOut";
    public static final String EXPECTED_RESPONSE = "dft.dftStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = DftDftStatus.class;

    private boolean lockOut;
    private String lockText;
    private long lockTimeOut;

    public DftSetDftLockOut(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.lockOut = G2sXml.readBoolean(node, "lockOut");
        this.lockText = textOf(G2sXml.readString(node, "lockText"));
        this.lockTimeOut = G2sXml.readLong(node, "lockTimeOut");
    }

    public DftSetDftLockOut(final G2sDeviceIdentifier device, final boolean lockOut, final String lockText,
            final long lockTimeOut) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.lockOut = lockOut;
        this.lockText = lockText;
        this.lockTimeOut = lockTimeOut;
    }

    /** Built by the editors and scripts from named values: lockOut, lockText, lockTimeOut. */
    public DftSetDftLockOut(final G2sDeviceIdentifier device,
            final CommandParams params) throws CommandParamsException {
        this(device, params.getBooleanParam("lockOut"), params.getStringParam("lockText"),
                params.getLongParam("lockTimeOut"));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @AnnotationPresentation(name = "lockOut", isEditable = true, defaultValue = "true")
    public boolean isLockOut() {
        return this.lockOut;
    }

    @AnnotationPresentation(name = "lockText", isEditable = true, defaultValue = "")
    public String getLockText() {
        return this.lockText;
    }

    @AnnotationPresentation(name = "lockTimeOut", isEditable = true, defaultValue = "0")
    public long getLockTimeOut() {
        return this.lockTimeOut;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "lockOut", this.lockOut);
        G2sXml.write(commandElement, "lockText", this.lockText);
        G2sXml.write(commandElement, "lockTimeOut", this.lockTimeOut);
    }

    private static String textOf(final String value) {
        return (value == null) ? "" : value;
    }
}
