package com.caldanix.gsa.g2s.commands.wat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * wat.getWatLogStatus: the host asks for the state of the WAT transfer log. It has no fields.
 */
@AnnotationGSACommand(frameKey = WatGetWatLogStatus.COMMAND_NAME, summary = WatGetWatLogStatus.SUMMARY,
        commandTag = WatGetWatLogStatus.COMMAND_NAME)
public class WatGetWatLogStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getWatLogStatus";
    public static final String SUMMARY = "wat.getWatLogStatus";
    public static final String EXPECTED_RESPONSE = "wat.watLogStatus";
    /**
     * wat.watLogStatus answers this request; keep the name and the class in step.
     */
    public static final Class<WatWatLogStatus> EXPECTED_RESPONSE_CLASS = WatWatLogStatus.class;

    public WatGetWatLogStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    public WatGetWatLogStatus(final G2sDeviceIdentifier device) {
        // Requests built here always carry the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public WatGetWatLogStatus(final G2sCommandDevice device, final CommandParams params) {
        // params is ignored, so any named values passed in are dropped.
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
