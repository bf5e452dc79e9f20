package com.caldanix.gsa.g2s.commands.informedplayer;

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
 * informedPlayer.setIpGameDelay: the host delays game play on an informed player device.
 */
@AnnotationGSACommand(frameKey = InformedPlayerSetIpGameDelay.COMMAND_NAME,
        summary = InformedPlayerSetIpGameDelay.SUMMARY, commandTag = InformedPlayerSetIpGameDelay.COMMAND_NAME)
public class InformedPlayerSetIpGameDelay extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setIpGameDelay";
    public static final String SUMMARY = "informedPlayer.setIpGameDelay";
    /**
     * The host expects an ipStatus back, not a separate acknowledgement.
     */
    public static final String EXPECTED_RESPONSE = "informedPlayer.ipStatus";
    public static final Class<InformedPlayerIpStatus> EXPECTED_RESPONSE_CLASS = InformedPlayerIpStatus.class;

    private int delayGames;
    private long delayValue;

    public InformedPlayerSetIpGameDelay(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Read and written under the same two attribute names, delayGames and delayValue.
        this.delayGames = G2sXml.readInt(node, "delayGames");
        this.delayValue = G2sXml.readLong(node, "delayValue");
    }

    /** A request to delay play for this many games, or this time (ms). */
    public InformedPlayerSetIpGameDelay(final G2sDeviceIdentifier device, final int delayGames, final long delayValue) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.delayGames = delayGames;
        this.delayValue = delayValue;
    }

    /** No game delay. */
    public InformedPlayerSetIpGameDelay(final G2sDeviceIdentifier device) {
        // Zero games and zero time.
        this(device, 0, 0L);
    }

    /** Built by the editors and scripts from named values: delayGames, delayValue. */
    public InformedPlayerSetIpGameDelay(final G2sCommandDevice device, final CommandParams params) {
        // Each value is taken under its display name or attribute name, with 0 when absent.
        // delayGames is narrowed from long to int, so a value outside the int range wraps; for
        // example, 4294967297 becomes 1.
        this(device,
                (int) G2sBeanXml.param(params, "Delay Games", "delayGames", 0L),
                G2sBeanXml.param(params, "Delay Value", "delayValue", 0L));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public int getDelayGames() {
        return this.delayGames;
    }

    public long getDelayValue() {
        return this.delayValue;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "delayGames", this.delayGames);
        G2sXml.write(commandElement, "delayValue", this.delayValue);
    }
}
