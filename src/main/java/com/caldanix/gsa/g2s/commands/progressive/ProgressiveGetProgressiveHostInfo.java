package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * progressive.getProgressiveHostInfo: the EGM asks the progressive host for the levels it runs. It has no fields.
 */
@AnnotationGSACommand(frameKey = ProgressiveGetProgressiveHostInfo.COMMAND_NAME,
        summary = ProgressiveGetProgressiveHostInfo.SUMMARY,
        commandTag = ProgressiveGetProgressiveHostInfo.COMMAND_NAME)
public class ProgressiveGetProgressiveHostInfo extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "getProgressiveHostInfo";
    public static final String SUMMARY = "progressive.getProgressiveHostInfo";
    public static final String EXPECTED_RESPONSE = "progressive.progressiveHostInfo";
    public static final Class<ProgressiveProgressiveHostInfo> EXPECTED_RESPONSE_CLASS = ProgressiveProgressiveHostInfo.class;

    public ProgressiveGetProgressiveHostInfo(final G2sMessage message) {
        super(message);
    }

    /** The EGM asks the source's host. */
    public ProgressiveGetProgressiveHostInfo(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device) {
        super(schemaVersion, source, destination, device);
        if (source.getSessionType() == null) {
            setSessionType(G2sSessionType.REQUEST);
            setTimeToLive(DEFAULT_G2S_TIME_TO_LIVE);
        }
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
