package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.core.types.CommandParams;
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
 * cabinet.setCabinetLockOut: the host locks the EGM out (or lets it go) for a time, with a text to show.
 */
@AnnotationGSACommand(frameKey = CabinetSetCabinetLockOut.COMMAND_NAME, summary = CabinetSetCabinetLockOut.SUMMARY,
        commandTag = CabinetSetCabinetLockOut.COMMAND_NAME)
public class CabinetSetCabinetLockOut extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setCabinetLockOut";
    public static final String SUMMARY = "cabinet.setCabinetLockOut";
    public static final String EXPECTED_RESPONSE = "cabinet.cabinetStatus";
    public static final Class<CabinetCabinetStatus> EXPECTED_RESPONSE_CLASS = CabinetCabinetStatus.class;

    /**
     * These defaults match the presentation defaults and the read fallbacks: with nothing given,
     * the command locks out with empty text and a time-out of 0.
     */
    private boolean lockOut = true;
    private String lockText = "";
    private long lockTimeOut = 0L;

    public CabinetSetCabinetLockOut(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // An absent or empty attribute keeps the default. Non-numeric lockTimeOut text throws
        // NumberFormatException.
        this.lockOut = G2sBeanXml.readBoolean(node, "lockOut", true);
        this.lockText = G2sBeanXml.readString(node, "lockText", "");
        this.lockTimeOut = G2sBeanXml.readLong(node, "lockTimeOut", 0L);
    }

    public CabinetSetCabinetLockOut(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /**
     * lockText is stored as given; unlike the state builder, null is not turned into "".
     */
    public CabinetSetCabinetLockOut(final G2sDeviceIdentifier device, final boolean lockOut, final String lockText,
            final long lockTimeOut) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.lockOut = lockOut;
        this.lockText = lockText;
        this.lockTimeOut = lockTimeOut;
    }

    public CabinetSetCabinetLockOut(final G2sDeviceIdentifier device, final CommandParams params) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Each value is looked up by its display name, then by its attribute name. "true" in any
        // case or "1" reads as true, and any other non-blank text as false.
        this.lockOut = G2sBeanXml.param(params, "Lock Out", "lockOut", true);
        this.lockText = G2sBeanXml.param(params, "Lock Text", "lockText", "");
        this.lockTimeOut = G2sBeanXml.param(params, "Lock Time Out", "lockTimeOut", 0L);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @AnnotationPresentation(name = "Lock Out", attributeTag = "lockOut", isEditable = true, defaultValue = "true")
    public boolean isLockOut() {
        return this.lockOut;
    }

    @AnnotationPresentation(name = "Lock Text", attributeTag = "lockText", isEditable = true, defaultValue = "")
    public String getLockText() {
        return this.lockText;
    }

    @AnnotationPresentation(name = "Lock Time Out", attributeTag = "lockTimeOut", isEditable = true, defaultValue = "0")
    public long getLockTimeOut() {
        return this.lockTimeOut;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "lockOut", this.lockOut);
        G2sXml.write(commandElement, "lockText", this.lockText);
        G2sXml.write(commandElement, "lockTimeOut", this.lockTimeOut);
    }
}
