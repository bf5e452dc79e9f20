package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * cabinet.resetStarted: the EGM answers that its processor reset has started. It has no fields.
 */
@AnnotationGSACommand(frameKey = CabinetResetStarted.COMMAND_NAME, summary = CabinetResetStarted.SUMMARY,
        commandTag = CabinetResetStarted.COMMAND_NAME)
public class CabinetResetStarted extends AbstractG2SCommand implements EgmResponse {

    /**
     * A response, so it declares no expected response of its own.
     */
    public static final String COMMAND_NAME = "resetStarted";
    public static final String SUMMARY = "cabinet.resetStarted";

    /**
     * Rebuilds a received response. The node has no fields, so nothing is read from it.
     */
    public CabinetResetStarted(final G2sMessage message) {
        super(message);
    }

    /**
     * Built from the cabinet.resetProcessor request it answers.
     */
    public CabinetResetStarted(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device) {
        super(schemaVersion, request, destination, device);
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
