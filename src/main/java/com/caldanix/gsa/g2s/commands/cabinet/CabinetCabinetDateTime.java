package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.Calendar;

import org.w3c.dom.Element;

import uber.prime.utils.DateUtil;

/**
 * cabinet.cabinetDateTime: the EGM's date and time.
 */
@AnnotationGSACommand(frameKey = CabinetCabinetDateTime.COMMAND_NAME, summary = CabinetCabinetDateTime.SUMMARY,
        commandTag = CabinetCabinetDateTime.COMMAND_NAME)
public class CabinetCabinetDateTime extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "cabinetDateTime";
    public static final String SUMMARY = "cabinet.cabinetDateTime";

    /**
     * The sending constructor always fills this; the parsed one takes whatever readDateTime
     * returns.
     */
    private Calendar cabinetDateTime;

    public CabinetCabinetDateTime(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.cabinetDateTime = G2sXml.readDateTime(node, "cabinetDateTime");
    }

    /** The EGM's answer, with its current time (of the EGM's clock). */
    public CabinetCabinetDateTime(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device) {
        super(schemaVersion, request, destination, device);
        // Taken once at construction, so the time sent is when the response was built, not when it
        // is written.
        this.cabinetDateTime = DateUtil.newInstance();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public Calendar getCabinetDateTime() {
        return this.cabinetDateTime;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The stored Calendar is written as it stands at write time, so any change made to that
        // object after construction shows up here.
        G2sXml.write(commandElement, "cabinetDateTime", this.cabinetDateTime);
    }
}
