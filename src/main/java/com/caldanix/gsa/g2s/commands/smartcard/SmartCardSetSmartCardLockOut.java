package com.caldanix.gsa.g2s.commands.smartcard;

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
 * smartCard.setSmartCardLockOut: the host locks out (or releases) a smart card device for a time.
 */
@AnnotationGSACommand(frameKey = SmartCardSetSmartCardLockOut.COMMAND_NAME,
        summary = SmartCardSetSmartCardLockOut.SUMMARY, commandTag = SmartCardSetSmartCardLockOut.COMMAND_NAME)
public class SmartCardSetSmartCardLockOut extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setSmartCardLockOut";
    public static final String SUMMARY = "smartCard.setSmartCardLockOut";
    public static final String EXPECTED_RESPONSE = "smartCard.smartCardStatus";
    public static final Class<SmartCardSmartCardStatus> EXPECTED_RESPONSE_CLASS = SmartCardSmartCardStatus.class;

    private boolean lockOut;
    /**
     * Starts as "" so lockText is not null before any constructor runs.
     */
    private String lockText = "";
    private long lockTimeOut;

    public SmartCardSetSmartCardLockOut(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.lockOut = G2sXml.readBoolean(node, "lockOut");
        this.lockText = G2sXml.readString(node, "lockText");
        this.lockTimeOut = G2sXml.readLong(node, "lockTimeOut");
        // A missing lockText attribute becomes "", so an inbound command never carries null text.
        if (this.lockText == null) {
            this.lockText = "";
        }
    }

    /** A request that locks (or unlocks) the device, showing the text, for the time-out (ms). */
    public SmartCardSetSmartCardLockOut(final G2sDeviceIdentifier device, final boolean lockOut,
            final String lockText, final long lockTimeOut) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.lockOut = lockOut;
        // Stored as given; unlike the inbound path, a null is kept here.
        this.lockText = lockText;
        this.lockTimeOut = lockTimeOut;
    }

    /** Not locked out. */
    public SmartCardSetSmartCardLockOut(final G2sDeviceIdentifier device) {
        // Not locked out, with empty text and a zero time-out.
        this(device, false, "", 0L);
    }

    /** Built by the editors and scripts from named values: lockOut, lockText, lockTimeOut. */
    public SmartCardSetSmartCardLockOut(final G2sCommandDevice device, final CommandParams params) {
        // Each param is looked up by display name and then by attribute name. Its defaults match
        // the one-argument constructor, so empty params give an unlocked request.
        this(device,
                G2sBeanXml.param(params, "Lock Out", "lockOut", false),
                G2sBeanXml.param(params, "Lock Text", "lockText", ""),
                G2sBeanXml.param(params, "Lock Time Out", "lockTimeOut", 0L));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public boolean isLockOut() {
        return this.lockOut;
    }

    public String getLockText() {
        return this.lockText;
    }

    public long getLockTimeOut() {
        return this.lockTimeOut;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Attribute names match those the message constructor reads.
        G2sXml.write(commandElement, "lockOut", this.lockOut);
        G2sXml.write(commandElement, "lockText", this.lockText);
        G2sXml.write(commandElement, "lockTimeOut", this.lockTimeOut);
    }
}
