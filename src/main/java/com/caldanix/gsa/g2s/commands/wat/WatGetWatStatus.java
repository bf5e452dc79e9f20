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
 * wat.getWatStatus: the host asks for the status of a WAT device. It has no fields.
 */
@AnnotationGSACommand(frameKey = WatGetWatStatus.COMMAND_NAME, summary = WatGetWatStatus.SUMMARY,
        commandTag = WatGetWatStatus.COMMAND_NAME)
public class WatGetWatStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getWatStatus";
    public static final String SUMMARY = "wat.getWatStatus";
    public static final String EXPECTED_RESPONSE = "wat.watStatus";
    /**
     * wat.watStatus answers this request; keep the name and the class in step.
     */
    public static final Class<WatWatStatus> EXPECTED_RESPONSE_CLASS = WatWatStatus.class;

    public WatGetWatStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    public WatGetWatStatus(final G2sDeviceIdentifier device) {
        // Requests built here always carry the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public WatGetWatStatus(final G2sCommandDevice device, final CommandParams params) {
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
