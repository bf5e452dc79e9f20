package com.caldanix.gsa.g2s.commands.optionconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigLogEntry;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * optionConfig.optionChangeStatus: the state of an option change (its log entry) and when the option list last
 * changed, sent by the EGM in answer to setOptionChange, authorizeOptionChange, cancelOptionChange and
 * getOptionChangeStatus, or on its own when the change moves on.
 */
@AnnotationGSACommand(frameKey = OptionConfigOptionChangeStatus.COMMAND_NAME,
        summary = OptionConfigOptionChangeStatus.SUMMARY, commandTag = OptionConfigOptionChangeStatus.COMMAND_NAME)
public class OptionConfigOptionChangeStatus extends AbstractG2SCommand implements EgmResponse, EgmRequest {

    /**
     * The class is both an answer, to setOptionChange, authorizeOptionChange, cancelOptionChange
     * and getOptionChangeStatus, and a request of the EGM's own. Hence it names an expected
     * acknowledgement.
     */
    public static final String COMMAND_NAME = "optionChangeStatus";
    public static final String SUMMARY = "optionConfig.optionChangeStatus";
    public static final String EXPECTED_RESPONSE = "optionConfig.optionChangeStatusAck";
    public static final Class<OptionConfigOptionChangeStatusAck> EXPECTED_RESPONSE_CLASS =
            OptionConfigOptionChangeStatusAck.class;

    private final OptionConfigLogEntry changeStatus;
    private final Calendar listStateDateTime;

    public OptionConfigOptionChangeStatus(final G2sMessage message) {
        super(message);
        // The log entry's fields are read straight from the command element, not from a child, to
        // match writeTo on the command element in writeCommand.
        this.changeStatus = OptionConfigLogEntry.fromElement(message.getCommandNode());
        // Absent when the option list never changed, in which case the getter returns null.
        this.listStateDateTime = G2sXml.readDateTime(message.getCommandNode(), "listStateDateTime");
    }

    /** The EGM's answer to a request about the change. */
    public OptionConfigOptionChangeStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final OptionConfigLogEntry changeStatus, final Calendar listStateDateTime) {
        super(schemaVersion, request, destination, device);
        // The entry is stored as given, not copied. Changes made to it later show up in what is
        // written.
        this.changeStatus = changeStatus;
        this.listStateDateTime = listStateDateTime;
    }

    /** The EGM reports the change to the source's host in a request of its own. */
    public OptionConfigOptionChangeStatus(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final OptionConfigLogEntry changeStatus, final Calendar listStateDateTime) {
        super(schemaVersion, source, destination, device);
        // The session type and time to live are set only when the source carries no session type,
        // which makes the command a request expecting optionChangeStatusAck. A session type the
        // source already has is kept.
        if (source.getSessionType() == null) {
            setSessionType(G2sSessionType.REQUEST);
            setTimeToLive(DEFAULT_G2S_TIME_TO_LIVE);
        }
        this.changeStatus = changeStatus;
        this.listStateDateTime = listStateDateTime;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The change as its log entry holds it. */
    public OptionConfigLogEntry getChangeStatus() {
        return this.changeStatus;
    }

    /** When the EGM's option list last changed; null when never. */
    public Calendar getListStateDateTime() {
        return this.listStateDateTime;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The transactionId is written first, then the entry's own fields onto the same element,
        // then listStateDateTime. The entry must not be null.
        G2sXml.write(commandElement, "transactionId", this.changeStatus.getTransactionId());
        this.changeStatus.writeTo(commandElement);
        G2sXml.write(commandElement, "listStateDateTime", this.listStateDateTime);
    }
}
