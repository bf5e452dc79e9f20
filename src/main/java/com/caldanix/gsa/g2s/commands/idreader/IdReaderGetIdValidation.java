package com.caldanix.gsa.g2s.commands.idreader;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * idReader.getIdValidation: the EGM asks the host to validate an ID (card) number.
 */
@AnnotationGSACommand(frameKey = IdReaderGetIdValidation.COMMAND_NAME, summary = IdReaderGetIdValidation.SUMMARY,
        commandTag = IdReaderGetIdValidation.COMMAND_NAME)
public class IdReaderGetIdValidation extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "getIdValidation";
    public static final String SUMMARY = "idReader.getIdValidation";
    /**
     * This request goes the other way from the host requests: the EGM asks, and the host answers
     * with idReader.setIdValidation.
     */
    public static final String EXPECTED_RESPONSE = "idReader.setIdValidation";
    public static final Class<IdReaderSetIdValidation> EXPECTED_RESPONSE_CLASS = IdReaderSetIdValidation.class;

    private String idNumber;
    /**
     * Held in milliseconds and carried as a long; no range is checked when it is read or set.
     */
    private long validationTimeOut;

    public IdReaderGetIdValidation(final G2sMessage message) {
        super(message);
        // Both values come from the command element, under the same names writeCommand uses.
        final Element node = message.getCommandNode();
        this.idNumber = G2sXml.readString(node, "idNumber");
        this.validationTimeOut = G2sXml.readLong(node, "validationTimeOut");
    }

    /** The EGM asks the host to validate the card of this ID number, within the time (ms). */
    public IdReaderGetIdValidation(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final String idNumber,
            final long validationTimeOut) {
        // Unlike the host requests, the source and destination are given by the caller, together
        // with the schema version.
        super(schemaVersion, source, destination, device);
        this.idNumber = idNumber;
        this.validationTimeOut = validationTimeOut;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public long getValidationTimeOut() {
        return this.validationTimeOut;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Both values are always written as held; they are not checked first.
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "validationTimeOut", this.validationTimeOut);
    }
}
